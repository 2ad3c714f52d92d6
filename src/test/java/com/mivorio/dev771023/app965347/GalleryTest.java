/*
 * Robolectric tests of the Gallery200528 grid. They cover thumbnail sizing and loading through
 * ImageCache, the tap into the Gallery200528_Content viewer, and the Share and Set as wallpaper
 * context-menu actions. Those include the storage permission, an empty photo entry, and the
 * provider that serves shared photos. The static helpers are shared: idle runs main-looper work,
 * read drains and closes a stream, and longPress drives a context menu that Robolectric shows as
 * an AlertDialog.
 */
package com.mivorio.dev771023.app965347;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The asset folder that holds the grid's photos; entries of the photo index array are file
     * names inside it.
     */
    static final String FOLDER = "Gallery200528/gallery_965347_771023_200528/";

    private Gallery200528 grid;

    @Before
    public void setUp() {
        grid = Robolectric.buildActivity(Gallery200528.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] read(InputStream in) throws Exception {
        try {
            // readAllBytes needs Java 9 or later, and the finally closes the stream even when
            // reading fails.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** Long-presses a view and picks an item of the context menu that it opens. */
    static void longPress(android.view.View view, String item) {
        assertTrue(view.performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Every item with a matching title is clicked, since the loop does not stop at the first
        // match.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle().equals(item)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Runs the work the click posted, such as starting an intent or asking for a permission.
        idle();
    }

    private ImageView thumbnail(int position) {
        // Works only for positions whose view holder is laid out; for others
        // findViewHolderForAdapterPosition gives null.
        return (ImageView) grid.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void theGridShowsAThumbnailPerPhotoInColumnsSizedToTheScreen() throws Exception {
        int columns = ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount();
        int width = grid.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(3, grid.recyclerView.getAdapter().getItemCount());
        assertEquals(1, grid.recyclerView.getItemDecorationCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(i);
            // Each thumbnail is as wide as one column, with the remainder of the division dropped:
            // a 1000-pixel screen with 3 columns gives 333.
            assertEquals(width / columns, thumbnail.getLayoutParams().width);
            // Waits up to 100 rounds of 20 ms, about 2 seconds, for ThumbnailLoadTask to deliver;
            // the tag goes null only when it does.
            for (int wait = 0; wait < 100 && thumbnail.getTag() != null; wait++) {
                Thread.sleep(20);
                idle();
            }
            assertNull(thumbnail.getTag());
            String path = FOLDER + grid.getResources().getStringArray(R.array.Gallery200528_photo_index_files)[i];
            // A null task is fine here because the path must already be cached. assertSame proves
            // the view shows the very drawable that was cached.
            assertSame(thumbnail.getDrawable(), ImageCache.getInstance(grid).getDrawable(path, null));
        }
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() {
        grid.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery200528_Content.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position under index_position; -1 would mean the extra is
        // missing.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAsElseSetsItDirectly() throws Exception {
        // With the permission held and activities not yet checked, the chooser start succeeds and
        // is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(grid.recyclerView.findViewHolderForAdapterPosition(1).itemView, "Set as wallpaper");
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The photo is copied byte for byte into Pictures/Bird's Eye as wallpaper.jpg; position 1
        // is the green.jpg asset.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bird's Eye");
        byte[] photo = read(grid.getAssets().open(FOLDER + "green.jpg"));
        assertArrayEquals(photo, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));

        // Now the chooser resolves to nothing, so the photo is set directly through
        // WallpaperManager. The copy gets the next free name, wallpaper1.jpg, and the success
        // toast waits for the WALLPAPER_CHANGED broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        longPress(grid.recyclerView.findViewHolderForAdapterPosition(1).itemView, "Set as wallpaper");
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertNotNull(shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedStoragePermissionSetsNoWallpaper() {
        longPress(grid.recyclerView.findViewHolderForAdapterPosition(0).itemView, "Set as wallpaper");
        // Without the permission, the long-press asks for it with request code 2, and denying it
        // must start nothing.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Clears anything started earlier, so only a start made after the answer would be seen.
        shadowOf(grid).clearNextStartedActivities();
        grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** A grid whose first photo entry is empty, a new string as resources give, not the literal "". */
    public static class GridWithAnEmptyEntry extends Gallery200528 {
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is made once and reused, so every call sees the same Resources. Its
            // getStringArray blanks index 0 of every array fetched through it, not only the photo
            // list.
            if (resources == null) {
                Resources real = super.getResources();
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] array = super.getStringArray(id);
                        array[0] = new String();
                        return array;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void anEmptyEntryIsNeitherSharedNorSetAsWallpaper() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid = Robolectric.buildActivity(GridWithAnEmptyEntry.class).setup().get();
        // Neither action on the blank entry may start anything.
        longPress(grid.recyclerView.findViewHolderForAdapterPosition(0).itemView, "Share");
        longPress(grid.recyclerView.findViewHolderForAdapterPosition(0).itemView, "Set as wallpaper");
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void shareOffersThePhotoWhichTheProviderServes() throws Exception {
        longPress(grid.recyclerView.findViewHolderForAdapterPosition(0).itemView, "Share");
        // The chooser wraps the SEND intent in EXTRA_INTENT. Its EXTRA_STREAM Uri is read back
        // through the content resolver, which reaches FileAssetProvider, and the bytes must equal
        // the red.jpg asset at position 0.
        Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(read(grid.getAssets().open(FOLDER + "red.jpg")), read(grid.getContentResolver().openInputStream(photo)));
    }
}
