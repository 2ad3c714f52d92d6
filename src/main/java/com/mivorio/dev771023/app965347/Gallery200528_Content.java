/*
 * Shows a swipeable, full-screen gallery of photos bundled as assets. Each page is a
 * PhotoViewerFragment that the inner pager adapter builds from three parallel string arrays:
 * files, titles and captions. One caption-visibility flag, captionState, survives recreation
 * through the saved state. The activity pushes that flag to the visible fragments as pages scroll,
 * or when the captions menu item toggles it. The menus either share the current photo through a
 * content provider Uri or run the wallpaper flow: permission request, copy to public Pictures
 * storage, MediaStore lookup, then an attach-data chooser, with WallpaperManager as the direct
 * route.
 */
package com.mivorio.dev771023.app965347;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery200528_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Set to 2 before every permission request, so it matches the case 2 branch in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" extra of the
	 * launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once, when the activity is constructed. It removes the wallpaper menu entries and
	 * makes setWallpaper return at once.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, which is why it
	 * is held in a final field.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager write. It is cleared on failure, or by the
	 * receiver after it shows the success toast, so wallpaper changes made elsewhere show no
	 * toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption visibility shared by every page. It starts from captionsEnabled, is replaced from
	 * saved state in onCreate and onRestoreInstanceState, and is flipped by the captions menu
	 * item.
	 */
	private boolean captionState = captionsEnabled;
    /**
     * Fetched in onCreate and handed to every fragment that getItem creates, so it must be set
     * before the adapter builds its first page.
     */
    private ImageCache imageCache = null;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int initialIndex = -1;

    /**
     * Shared by all instances and only consulted by isParentReachable.
     */
    private static ThemeUtil themeUtil = new ThemeUtil();

    /**
     * Takes the base class's style and swaps each of the two unpinned variants for its pinned
     * counterpart. Any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int style = super.getDetailOverridesResId();

        // Map the requested style to the equivalent style that pins the toolbar
        if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    /**
     * Copies the asset for this page into a subfolder of the public Pictures directory under a
     * name not yet taken, and asks the media scanner to index it. Returns null only when the index
     * has no photo. If the copy throws, the failure is shown, the partial file is deleted and the
     * Uri is still returned, so callers check that the file exists.
     */
    private Uri copyImageToPictures(int index, boolean isWallpaper) {
        // An empty path means the index is out of range or its array entry is blank, and the copy
        // is abandoned with null.
        String imagePath = getPhotoPath(index);
        if (imagePath == "") {
            return null;
        }

        Uri imageUri = Uri.parse(imagePath);

        if (imageUri == null) {
            return null;
        }

        String filename = imageUri.getLastPathSegment();
        // The extension keeps its dot. For example, the segment "sunset.jpg" gives ".jpg".
        String extension = filename.substring(filename.lastIndexOf("."));

        // Wallpaper copies keep the source extension but take the base name "wallpaper", so
        // repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on, through uniqueFileUri.
        if (isWallpaper) {
            if (filename == null || "".equals(filename)) {
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
            }

            filename = "wallpaper";
        } else {
            if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
        }

        File newImageFile = null;

        File dir = null;

        // From API 8 the platform's public Pictures directory is used. Older builds assemble the
        // same location by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Bird's Eye");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bird's Eye");
        }

        // Creates the folder and any missing parents before a free name is searched for in it.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String uniqueFileUri = dir.getAbsolutePath();

        if (uniqueFileUri != null) {
            uniqueFileUri = uniqueFileUri(uniqueFileUri, filename, extension);
        }

        Uri newImageUri = null;

        if (uniqueFileUri != null) {
            newImageUri = Uri.parse(uniqueFileUri);

            if (newImageUri != null) {
                newImageFile = new File(newImageUri.getPath());
            }
        }

        if (newImageFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(imagePath), newImageFile);
                // The scan request lets the copy appear in MediaStore. setWallpaper looks the file
                // up there by path and inserts the row itself if the scan has not produced one
                // yet.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so the caller finds no file and offers none.
                newImageFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        }



        return newImageUri;
    }

    private static String uniqueFileUri(String dir, String filename, String extension) {
        String name = filename + extension;
        File file = new File(dir, name);
        int i = 0;

        for(; file.exists(); file = new File(dir, name)) {
            ++i;
            name = filename + i + extension;
        }

        return "file://" + dir + File.separator + name;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE. If it is already granted, the wallpaper is set for the
     * current page at once. Otherwise the system request is made, preceded by an explanation
     * dialog when the platform says one is due, and onRequestPermissionsResult carries on from
     * there.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation asynchronously
                String message = getString(R.string.file_save_permission_request);
                // Only the OK button leads to the permission request. Cancel just dismisses the
                // dialog, so no wallpaper is set.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery200528_Content.this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder dlgAlert  = new android.support.v7.app.AlertDialog.Builder(this);

                dlgAlert.setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * For code 2, a grant sets the wallpaper for the page current when the answer arrives, which
     * may differ from the page shown when it was asked. A denial or a cancelled request, which
     * gives empty arrays, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Shows a confirmation once a wallpaper set by this activity has been applied
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        /**
         * Fires on every system wallpaper change. It reacts only while a direct set from this
         * activity is pending, and clears the flag so each set gives one toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Out-of-range positions are skipped. instantiateItem returns the fragment already attached at
     * that position or creates one through getItem, and the overridden adapter method also records
     * it in fragmentRefs.
     */
    private void updateFragmentCaptions(int index, boolean captionsEnabled, boolean animate) {
        if (!(index < 0 || index >= pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);

            if (fragment != null) {
                fragment.setCaptionVisible(captionsEnabled, animate);
            }
        }
    }

    @Override public final void onPageScrollStateChanged(int index) { }

    /**
     * During a swipe, index is the left-hand page and index + 1 the one coming in. Both get the
     * current caption state without animation, and an index + 1 past the last page is dropped by
     * the range check.
     */
    @Override public final void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(index, captionState, false);
        updateFragmentCaptions(index + 1, captionState, false);
    }

    /**
     * Applies the caption state, without animation, to the page that has just become current.
     */
    @Override public final void onPageSelected(int index) {
        viewPager.e = null;
        updateFragmentCaptions(index, captionState, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies through an 8 KB buffer until read returns -1. Both streams are closed in finally.
     * Failures are printed and rethrown, so copyImageToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            // Log error and rethrow
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // Log error and rethrow
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Returns null when sharing is off or the index has no photo. Otherwise it wraps an
     * ACTION_SEND for image/jpeg in a chooser. The stream Uri is the file provider authority
     * followed by the same asset-relative path that getPhotoPath builds.
     */
    private Intent createShareIntent(int index) {
        if (!shareEnabled) {
            return null;
        }

        Intent imageIntent = null;

        if (shareEnabled) {
            imageIntent = new Intent(Intent.ACTION_SEND);
            imageIntent.setType("image/jpeg");

            String imagePath = getPhotoPath(index);

            if (imagePath == "") {
                imageIntent = null;
            } else {
                imageIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev771023.app965347.provider.FileAssetProvider/" + imagePath));
            }
        }

        if (imageIntent != null) {
            return Intent.createChooser(imageIntent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Trims the inflated menu of the captions and wallpaper items when those features are off.
     * Share is added in code as an always-visible toolbar action with an icon.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }

        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200528_activity_title);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Context items are told apart by group id, 1 for wallpaper and 3 for share, while their
        // item ids are all 0. onContextItemSelected switches on the group id to match.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }


        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Builds the asset-relative path as folder, subfolder and file name. It returns "" for an
     * index outside the array or a blank entry, which every caller treats as no photo. getItem
     * builds the same path separately, so both must change together.
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] imageNames = res.getStringArray(R.array.Gallery200528_photo_files);
        if (index < 0 || index >= imageNames.length || "".equals(imageNames[index])) {
            return "";
        }

        return "Gallery200528" + "/" + "gallery_965347_771023_200528" + "/" + imageNames[index];
    }

    /**
     * From API 9, or when ChooserUtil requires it, the asset is copied to storage, a MediaStore
     * Uri is found or created for it, and an attach-data chooser is offered. Only when no activity
     * handles that chooser and no fallback exists is the asset written straight to
     * WallpaperManager. Older builds always take the direct route at the end.
     */
    private void setWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserUtil.isChooserRequired()) {
            if (wallpaperEnabled) {
                String imagePath = getPhotoPath(index);
                if (imagePath == "") {
                    return;
                }
                Uri imageUri = copyImageToPictures(index, wallpaperEnabled);
                // The empty-path check just above means copyImageToPictures does not return null
                // here.
                File imageFile = new File(imageUri.getPath());
                String imageAbsolutePath = imageFile.getAbsolutePath();

                // Looks up the MediaStore row whose DATA column equals the copied file's absolute
                // path.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{imageAbsolutePath}, null);
                Uri imageMediaUri;

                // An existing row is reused by id; for example, id 42 gives
                // EXTERNAL_CONTENT_URI/42. Without a row, one is inserted if the file exists,
                // which covers a scan still in progress. If the copy failed there is no file, the
                // Uri stays null and no chooser opens.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imageAbsolutePath);
                    imageMediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    imageMediaUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (imageMediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageMediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets whichever app the user picks open the MediaStore Uri, even though it
                    // was granted to this app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // A fallback supplied by ChooserUtil takes priority over writing the
                        // wallpaper directly.
                        if (ChooserUtil.hasFallback()) {
                            ChooserUtil.showFallback(this);
                            return;
                        }

                        // No chooser available: set the wallpaper directly
                        try {
                            if (imagePath != "") {
                                InputStream inputStream = null;

                                try {
                                    // Raised before setStream, so the WALLPAPER_CHANGED broadcast
                                    // caused by this write finds it set and shows the success
                                    // toast.
                                    wallpaperPending = true;
                                    inputStream = getResources().getAssets().open(imagePath);
                                    WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                    try {
                                        wpManager.setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;

                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ne) {

                        }
                    }
                }
            }
            return;
        }

        // API 8 and below, when no chooser is required: the asset stream is written directly to
        // the system wallpaper.
        String imagePath = getPhotoPath(index);

        if (imagePath == "") {
            return;
        }

        InputStream inputStream = null;

        try {
            // Same ordering as the direct path above: the flag must be set before the write
            // triggers the broadcast.
            wallpaperPending = true;
            inputStream = getResources().getAssets().open(imagePath);
            WallpaperManager wpManager = WallpaperManager.getInstance(this);
            try {
                wpManager.setStream(inputStream);
            } finally {
                inputStream.close();
            }
            getActivityTitleForAnalytics();
        } catch (IOException e) {
            wallpaperPending = false;

            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Group 1 starts the permission-then-wallpaper flow, and group 3 shares the current page.
     * Group 2 is consumed with no action, and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = viewPager.getCurrentItem();

        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestWallpaperPermission();
                }

                return true;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(index);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Creates pages lazily and may discard them. fragmentRefs maps each position to a weak
     * reference of its live fragment, so the captions toggle can reach pages that are built but
     * off-screen without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        /**
         * Re-reads the three arrays on every call and indexes titles and captions by the file
         * index, so all three arrays need the same length and order. The new page starts with the
         * current captionState, so pages built after a toggle already match it.
         */
        @Override
        public final Fragment getItem(int index) {
            Resources res = getResources();
            if (res == null) {
                return null;
            }

            String[] imageNames = res.getStringArray(R.array.Gallery200528_photo_files);
            String[] titleNames = res.getStringArray(R.array.Gallery200528_photo_titles);
            String[] captionNames = res.getStringArray(R.array.Gallery200528_photo_captions);

            if (imageNames == null || titleNames == null || captionNames == null) {
                return null;
            }

            return PhotoViewerFragment.newInstance("Gallery200528" + "/" + "gallery_965347_771023_200528" + "/" + imageNames[index],
                    titleNames[index],
                    captionNames[index],
                    captionState,
                    imageCache);
            
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array alone.
            return getResources().getStringArray(R.array.Gallery200528_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> wr = fragmentRefs.get(position);

                if (wr != null) {
                    wr.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> wr = fragmentRefs.get(position);

            if (wr != null) {
                wr.clear();
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * The parent is reachable only when the "material" theme is enabled.
     */
    @Override
    protected boolean isParentReachable() {
        if(themeUtil.isThemeEnabled(this, "material"))
        {
            return true;
        }
        else
            {
            return false;
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onResume() {
        super.onResume();

        }

    @Override protected void onPause() {
        super.onPause();
        }

    /**
     * The order matters here. captionState and imageCache are set before the adapter exists, so
     * the first pages get them. The adapter is attached before setCurrentItem, so the requested
     * page can be selected.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery200528_activity_title);

        // After recreation, a missing key defaults to showing captions. A fresh start uses
        // captionsEnabled.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);



        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at density 2.0 this gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int selectedIndex = -1;
            Bundle b = getIntent().getExtras();
            if (b != null) {
                selectedIndex = b.getInt("index_position", -1);
            }
            // -1 means no usable extra, so the pager stays on its first page.
            if (selectedIndex != -1) {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes and onCreate reads.
     */
    @Override protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            captionState = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    @Override public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle == null) {
            return;
        }

        bundle.putBoolean("CaptionState", captionState);
    }

    /**
     * The captions toggle animates only the current page. Other live fragments found through the
     * weak references change at once, and collected or never-built pages pick the state up in
     * getItem.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                captionState = !captionState;
                int index = viewPager.getCurrentItem();
                updateFragmentCaptions(index, captionState, true);

                for(int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;

                    if (i == index || fragment == null) {
                        continue;
                    }

                    fragment.setCaptionVisible(captionState, false);
                }

                return true;
            case R.id.share: {
                // Shares whichever page is current when the item is tapped.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            }
            case R.id.set_as_wallpaper: {
                // Goes through the permission check, which calls setWallpaper itself when the
                // permission is already granted.
                requestWallpaperPermission();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with the registration in onCreate, so the receiver does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
}
