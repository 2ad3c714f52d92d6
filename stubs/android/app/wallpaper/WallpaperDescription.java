/*
 * Stand-in for a class of Android 16 that Android 15 lacks. Robolectric 4.18.1's shadow of
 * WallpaperManager names it in its methods, so that WallpaperManager can't load on SDK 35 without
 * it. Nothing calls it; on a device the platform's own class, where there is one, comes first.
 */
package android.app.wallpaper;

/**
 * Declares no fields or methods, unlike the Android 16 platform class it is named after.
 */
public final class WallpaperDescription {
}
