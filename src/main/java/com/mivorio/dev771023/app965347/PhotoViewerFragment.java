/*
 * Builds one viewer page from its arguments bundle. newInstance stores the asset path, title,
 * caption and caption flag, and onCreateView reads them back to load the photo and fill in the
 * text. setCaptionVisible writes the flag into the same bundle before touching any view, so the
 * bundle stays the one holder of caption state when the view is rebuilt.
 */
package com.mivorio.dev771023.app965347;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, loaded with Glide, with its title and caption. A
 * long-press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * These keys are shared by newInstance, onCreateView and setCaptionVisible, and all three must
     * use the same ones.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private View captionPanel;

    /**
     * The cache is the app's one ImageCache, which the page does not need: Glide caches the photo.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + getArguments().getString(ARG_ASSET_PATH))).into(photo);
        // Registering the photo makes a long-press open the activity's context menu for it; the
        // activity owns the menu items and their handling.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(ARG_CAPTION));
        // The panel is kept so setCaptionVisible can reach it later. It is null before
        // onCreateView runs, and then only the flag is stored.
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation here, so the page appears already in its saved state.
        setCaptionVisible(getArguments().getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true. The state is kept
     * in the arguments, so a page created or restored later shows it too.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // The arguments must be set, as newInstance sets them; a fragment made by the plain
        // constructor has none to write into.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel != null) {
            // Started before the change, so that a hidden panel fades out before it goes.
            if (animate) {
                captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
