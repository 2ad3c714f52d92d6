/*
 * Holds one process-wide LruCache of decoded thumbnails, keyed by asset path. getDrawable answers
 * from the cache and, on a miss, starts the ThumbnailLoadTask it is given. That task decodes the
 * asset off the main thread and stores the result through put, so the next call for the same path
 * hits. The instance is made lazily under the class lock, so the background put and the
 * main-thread reads use the same cache.
 */
package com.mivorio.dev771023.app965347;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of thumbnails, by asset path, kept within an eighth of the memory.
 */
public final class ImageCache {

    private static ImageCache instance;

    /**
     * The limit and sizeOf are both in bytes. With a 256 MB heap the cap is 32 MB, and a 360 by
     * 360 ARGB_8888 bitmap counts 360 × 360 × 4 = 518,400 bytes, so about 64 such thumbnails fit
     * before the least recently used are evicted.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
        // The task is used only on a miss, so a caller sure of a hit may pass null, as the grid
        // test does. On a miss it must be a task not yet executed, since an AsyncTask runs only
        // once.
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
