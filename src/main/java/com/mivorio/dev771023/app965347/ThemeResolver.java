/*
 * Reads the theme resource id that the manifest sets for the application; the id is 0 when none is
 * set.
 */
package com.mivorio.dev771023.app965347;

import android.content.Context;

public final class ThemeResolver {

    private ThemeResolver() {
    }

    /**
     * The theme the app runs with, as the manifest gives it.
     */
    public static int resolveThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
