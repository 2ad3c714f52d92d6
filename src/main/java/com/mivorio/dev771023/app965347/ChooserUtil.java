/*
 * Gives fixed answers for how a wallpaper is offered: a chooser is always required and no fallback
 * is reported, while showFallback hands the user to the system's own picker.
 */
package com.mivorio.dev771023.app965347;

import android.app.Activity;
import android.content.Intent;

public final class ChooserUtil {

    private ChooserUtil() {
    }

    /**
     * A wallpaper is always offered through a "set as" chooser.
     */
    public static boolean isChooserRequired() {
        return true;
    }

    /**
     * There is no fallback, so when no app takes the chooser the wallpaper is set directly.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
