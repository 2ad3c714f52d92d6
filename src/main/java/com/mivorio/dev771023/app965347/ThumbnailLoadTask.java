/*
 * Each instance runs once, off the main thread. doInBackground decodes the asset in two passes
 * through decode, first for its bounds only and then sampled down, and stores the result in
 * ImageCache. onPostExecute then hands it to the view on the main thread. The view's tag is the
 * handshake with whoever started the load.
 */
package com.mivorio.dev771023.app965347;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an asset in the background, scaled down to the view's size, and caches it. The view gets
 * it only while its tag still names that asset, since a recycled view may wait for another.
 */
public final class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private final int size;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Uses the fixed pixel width from the layout params. MATCH_PARENT (-1), WRAP_CONTENT (-2)
        // or 0 all become 1, which lets the sampling loop halve the image until its smaller side
        // is 1 to 2 pixels.
        this.size = Math.max(1, imageView.getLayoutParams().width);
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        AssetManager assets = imageView.getContext().getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
            // kept. If the stream is not an image they stay at -1, the loop below never runs, and
            // the second pass is tried at full size.
            decode(assets, options);
            // Halves the size while both sides stay at least the view's size.
            options.inSampleSize = 1;
            // For example, a 1000 by 800 asset with size 200 gives 800/2 = 400 and then 800/4 =
            // 200, both at least 200, before 800/8 = 100 stops the loop. inSampleSize is then 4,
            // and the bitmap is 250 by 200.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The asset is opened a second time, because the first pass used up its stream.
            Bitmap bitmap = decode(assets, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            // The drawable is cached on the background thread before onPostExecute, so it stays
            // cached even if the view has moved on to another asset.
            ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing asset gives null, and onPostExecute then leaves the view unchanged.
            return null;
        }
    }

    private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag check drops the result when the view now waits for another asset. Clearing the
        // tag afterwards marks the load as delivered, which the grid test polls for, and a second
        // task for the same path then leaves the view alone.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
