/*
 * Shows a grid of photo thumbnails packaged as app assets and lets the user open one, set it as
 * wallpaper, or share it. onCreate sizes square thumbnails from the screen and hands them to
 * PhotoAdapter, whose holders report taps to onPhotoSelected and build a long-press menu whose
 * item ids carry the adapter position. onContextItemSelected sends wallpaper requests through a
 * storage-permission check, which may resume in onRequestPermissionsResult, before setAsWallpaper
 * copies the asset to public storage, finds or registers it in MediaStore and offers it to a
 * chooser. Sharing instead points a content URI at the asset. The wallpaperPending flag is shared
 * between the direct WallpaperManager paths and WallpaperReceiver, which is registered in onCreate
 * and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery200528  extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Static so the nested static ThumbnailHolder can read these flags when it decides whether to
     * offer a context menu and which items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is initialised, so a later change reported by
     * WallpaperSupport is not seen while the class stays loaded.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private static ThemeUtil themeUtil = new ThemeUtil();

    /**
     * Resolved in onCreate only while it still holds -1.
     */
    int themeId = -1;
    PhotoAdapter adapter;
    private int selectedPosition = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails or when
     * WallpaperReceiver reports the change, so the success toast belongs only to those direct
     * writes.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Request code handed to requestPermissions; 2 is the value onRequestPermissionsResult matches
     * for the wallpaper flow.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting for the storage permission; read again by
     * onRequestPermissionsResult once the permission is granted.
     */
    private int pendingPosition;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Both are computed from the display size in onCreate and stay 0 until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with item spacing; 0 or any other value selects a
     * LinearLayoutManager.
     */
    private int layoutType = 1;


    private Uri exportPhotoToStorage(int selectedItem, boolean isWallpaper) {

        String filename = getPhotoPath(selectedItem);
        if (filename != "") {
            Uri uri = Uri.parse(filename);
            if (uri != null) {

                String pathSegment = uri.getLastPathSegment();
                // The extension keeps its dot and is taken from the last dot onward, so "a.b.jpg"
                // gives ".jpg".
                String extension = pathSegment.substring(pathSegment
                        .lastIndexOf("."));
                if (isWallpaper) {
                    if (pathSegment != null && !"".equals(pathSegment)) {
                        extension = pathSegment.substring(pathSegment
                                .lastIndexOf("."));
                        pathSegment = "wallpaper";
                    } else {
                        pathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (pathSegment == null || "".equals(pathSegment)) {
                    pathSegment = "image";
                    extension = ".jpg";
                }

                File directory = null;
                // Froyo and later use the platform's public Pictures directory; older releases
                // build the same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bird's Eye");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Bird's Eye");
                }

                // The result of mkdirs is not checked, so a directory that cannot be created only
                // shows up later as an IOException from the copy.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String exportUniqueUri = directory.getAbsolutePath();
                if (exportUniqueUri != null) {
                    exportUniqueUri = uniqueFileUri(exportUniqueUri, pathSegment, extension);
                }
                uri = exportUniqueUri != null ? Uri.parse(exportUniqueUri) : null;
                File exportFile = uri != null ? new File(uri.getPath()) : null;
                if (exportFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the APK. Otherwise it
                        // throws an IOException, which is caught below: the failure is shown, and
                        // the URI of the missing file is still returned.
                        AssetFileDescriptor exportAFD = getResources().getAssets().openFd(filename);
                        copyAssetToFile(exportAFD, exportFile);
                        // Asks the media scanner to index the new file so that galleries and the
                        // MediaStore lookup in setAsWallpaper can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and offers none.
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            return uri;
        }
        return null;
    }

    private static String uniqueFileUri(String dir, String filename, String ext) {
        String newFilename = filename + ext;

        File file = new File(dir, newFilename);
        int unique = 0;

        for(; file.exists(); file = new File(dir, newFilename)) {
            unique++;
            newFilename = filename + unique + ext;
        }
        return "file://" + dir + File.separator + newFilename;
    }

    /**
     * Streams the asset into dst in 8 KB chunks until read returns -1, overwriting any existing
     * file. Errors are printed and rethrown so the caller can delete the partial file and show a
     * toast. Both streams are closed in finally, the input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int len;

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery's asset folder, or returns ""
     * when that array entry is empty. The position indexes photo_files while the grid is built
     * from photo_index_files, so the entries of the two arrays must correspond in the same order.
     * A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int selectedItem) {
        String[] photoFiles =
                getResources().getStringArray(R.array.Gallery200528_photo_files);
        if (!"".equals(photoFiles[selectedItem])) {
            return "Gallery200528/gallery_965347_771023_200528/" + photoFiles[selectedItem];
        }
        return "";
    }

    /**
     * On Gingerbread and later, or when ChooserUtil requires a chooser, the asset is exported to
     * public storage, turned into a MediaStore content URI and offered through an
     * ACTION_ATTACH_DATA chooser, so the user picks the app that applies it. On older releases the
     * asset stream is written straight into WallpaperManager. Nothing happens when wallpapers are
     * disabled or the photo entry is empty.
     */
    private void setAsWallpaper(int item) {
        String filename;
        InputStream inputStream;
        Cursor cursor;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserUtil.isChooserRequired()) {
                if (wallpaperEnabled) {
                    filename = getPhotoPath(item);
                    if (filename != "") {
                        Uri uri = exportPhotoToStorage(item, wallpaperEnabled);
                        File file = new File(uri.getPath());

                        String imagePath = file.getAbsolutePath();
                        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int imageIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageIndex));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the app chosen by the user access to the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app handles ATTACH_DATA, ChooserUtil's fallback takes
                                // over if it has one; otherwise the asset is applied directly with
                                // WallpaperManager, as in the pre-Gingerbread branch.
                                if (ChooserUtil.hasFallback()) {
                                    ChooserUtil.showFallback(this);
                                    return;
                                }
                                try {
                                    if (filename != "") {
                                        try {
                                            // Set before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast it triggers finds
                                            // the flag and shows the success toast.
                                            wallpaperPending = true;
                                            inputStream = getResources().getAssets().open(filename);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                // Closed in finally so the asset stream is released
                                                // even when setStream throws.
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            return;
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    /** Ignore */
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path: the asset is read from the APK and applied, with no export and no
                // use of external storage.
                filename = getPhotoPath(item);
                if (filename != "") {
                    try {
                        wallpaperPending = true;
                        inputStream = getResources().getAssets().open(filename);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int position) {
        Intent intent = null;

        try {
            Class selectedActivity =
                    Class.forName("com.mivorio.dev771023.app965347.Gallery200528_Content");
            intent = new Intent(this, selectedActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException ex) {
            /** Not found */
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200528_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent link is offered only when the "material" theme is enabled for this activity.
        return themeUtil.isThemeEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // tells which action was picked. -1 is RecyclerView.NO_POSITION, so an item whose holder
        // had no position goes to the superclass.
        int selectedPosition = item.getItemId();
        if (selectedPosition == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            // Wallpaper: the position is kept in pendingPosition because, when a permission
            // request is needed, the work resumes later in onRequestPermissionsResult under
            // request code 2.
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingPosition = selectedPosition;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED) {

                        // When the user has declined before, a dialog explains the need first and
                        // requests the permission only after OK; Cancel leaves the wallpaper
                        // unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final String message =
                                    getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery200528.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // nothing to do here
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, handler)
                                    .setNegativeButton(android.R.string.cancel, handler)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }

                    } else {
                        // The permission is already held, so the wallpaper is set right away.
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            // onCreateContextMenu never adds group 2, so this case only consumes the event.
            case 2:
                return true;
            case 3:
                // Share: the asset path is appended to the app's asset provider authority, so
                // receivers read the image straight from the APK with no export and no storage
                // permission. The MIME type is always image/jpeg, whatever the file's extension.
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        String filename;
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        filename = getPhotoPath(selectedPosition);
                        if (filename != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev771023.app965347.provider.FileAssetProvider/" + filename));
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        } else {
                            // Empty photo entry: nothing is shared, but the event is still
                            // reported as handled.
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole activity lifetime, including while the activity is stopped.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Gallery200528_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side; the column count is then
            // rounded up and the size reduced so the columns fill the width exactly. Example
            // 1000x1600: min(333, 533) = 333, 1000 / 333 = 3, 3 < 3.003 so 4 columns, and the size
            // becomes 1000 / 4 = 250. On 1080x1920 the division is exact, giving 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            columnCount += columnCount < ((double)display.getWidth() / thumbnailSize) ? 1 : 0;
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Repeats the ad step from onCreate once the superclass triggers its delayed ad load.
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving the receiver registered would leak it
        // past the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause () {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 2 comes from the wallpaper flow in onContextItemSelected. An empty
        // grantResults array, as when the request is interrupted, leaves the wallpaper unset;
        // other codes go to the superclass.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the asset names from photo_index_files to square thumbnail cells loaded through the
     * shared ImageCache. It keeps the photo-click listener and the thumbnail size and passes both
     * to every holder it creates.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        int arrayResId = R.array.Gallery200528_photo_index_files;
        private final LayoutInflater inflater;
        String[] photoFiles;
        private ImageCache imageCache = null;

        private OnPhotoClickListener listener;
        private int thumbnailSize;

        Resources resources;

        public PhotoAdapter(final Context context, final int thumbnailSize,
                            final OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The asset path is stored as the ImageView's tag before the cache lookup. When the cache
         * already holds the drawable, it is shown at once and the tag is cleared; otherwise the
         * ThumbnailLoadTask built for this view and path goes to the cache.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailHolder view = (ThumbnailHolder)holder;
            if (view != null && view.thumbnail != null) {
                String filename = "Gallery200528/gallery_965347_771023_200528/" + photoFiles[position];
                final ThumbnailLoadTask task = new ThumbnailLoadTask(view.thumbnail, filename);
                view.thumbnail.setTag(filename);
                final BitmapDrawable drawable = imageCache.getDrawable(filename, task);
                if (drawable != null) {
                    view.thumbnail.setImageDrawable(drawable);
                    view.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself.
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, this.thumbnailSize, this.listener);
        }

        /**
         * Holder for one cell: its ImageView is forced to a thumbnailSize square, taps go to the
         * listener, and a long press builds the wallpaper and share menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private OnPhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context-menu listener is installed only when at least one of the two actions
                // is enabled, so otherwise a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the layout is changing,
                    // and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    this.listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id and the group id marks the action, 1
                // for wallpaper and 3 for share, matching the cases in onContextItemSelected.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Toasts only when this activity applied the wallpaper directly; changes made by other
            // apps or through the chooser path leave the flag false and show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
