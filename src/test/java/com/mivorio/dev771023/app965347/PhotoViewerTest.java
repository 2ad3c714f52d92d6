/*
 * Tests the photo viewer, opened on the photo at index 1. Before each test, setUp clears Glide's
 * singleton, builds the activity and idles via GalleryTest.idle, so pages and posted work exist
 * before anything is read. page() asks the pager adapter for the PhotoViewerFragment at an index
 * and returns its view, and captions() reads that page's caption panel visibility.
 */
package com.mivorio.dev771023.app965347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Kept so a test can call recreate(). After recreate, viewer must be read again, because the
     * controller then holds a new activity.
     */
    private ActivityController<Gallery200528_Content> controller;
    private Gallery200528_Content viewer;

    @Before
    public void setUp() throws Exception {
        // A fresh Glide: one left from an earlier test may wait for loads whose results that test
        // never delivered.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // The field is private and static, so reflection with a null target clears it. The next
        // Glide use then builds a new instance.
        glide.set(null, null);
        // index_position 1 picks the second photo, which the first test expects as the current
        // item.
        controller = Robolectric.buildActivity(Gallery200528_Content.class, new Intent().putExtra("index_position", 1)).setup();
        viewer = controller.get();
        GalleryTest.idle();
    }

    private View page(int index) {
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, index)).getView();
    }

    private int captions(int index) {
        return page(index).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void theViewerOpensAtTheGivenPhotoWithItsTitleAndCaption() {
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo.", ((TextView) page(1).findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captions(1));
    }

    @Test
    public void theCaptionsItemHidesAndShowsCaptionsOnEveryPageAcrossPagingAndRecreate() {
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, captions(1));
        // Page 0 is checked too, so the toggle must reach pages other than the one on screen.
        assertEquals(View.GONE, captions(0));
        // false skips the smooth scroll, so page 2 is current right away and only needs idling.
        viewer.viewPager.setCurrentItem(2, false);
        GalleryTest.idle();
        assertEquals(View.GONE, captions(2));

        controller.recreate();
        viewer = controller.get();
        GalleryTest.idle();
        // The current item after recreate is read rather than assumed to be 2, while hidden
        // captions must survive the restore.
        assertEquals(View.GONE, captions(viewer.viewPager.getCurrentItem()));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captions(viewer.viewPager.getCurrentItem()));
    }

    @Test
    public void shareAndSetAsWallpaperWorkFromTheMenuAndFromALongPress() {
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        // Share starts a chooser wrapping the send intent. Its stream URI is the provider
        // authority plus GalleryTest.FOLDER plus green.jpg, the file for index 1.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.mivorio.dev771023.app965347.provider.FileAssetProvider/" + GalleryTest.FOLDER + "green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The permission is granted first, so this covers the granted path that ends in a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());

        View photo = page(1).findViewById(R.id.photo);
        // Long press offers the same actions by label, and each must yield the same intents as the
        // menu items.
        GalleryTest.longPress(photo, "Share");
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        GalleryTest.longPress(photo, "Set as wallpaper");
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void glideDecodesThePhotosAsArgb8888() throws Exception {
        ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
        // Decoding finishes off the main thread, so this polls up to 250 times at 20 ms (about 5
        // s), idling each round to deliver the result. If it is still null, the cast below fails.
        for (int wait = 0; wait < 250 && photo.getDrawable() == null; wait++) {
            Thread.sleep(20);
            GalleryTest.idle();
        }
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }
}
