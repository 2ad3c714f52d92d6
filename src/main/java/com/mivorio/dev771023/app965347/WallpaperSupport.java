/*
 * Static helpers that hand a link either to another app or to a screen of this app, and a fixed
 * false from isDisabled.
 */
package com.mivorio.dev771023.app965347;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Opens the URL in another app. An ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent for an sms or smsto link: smsto writes a message, sms views the conversation.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Starts the screen that "mivorio://Screen/page" names, with "/page" as its navigation page.
     * Returns false when this app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, "com.mivorio.dev771023.app965347." + uri.getHost());
        try {
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // The path reaches the screen as it stands, "../" included. The CustomPage test shows the
        // screen refusing such a path itself.
        activity.startActivity(new Intent().setComponent(screen)
                .putExtra("com.mivorio.dev771023.app965347.NAVIGATION_PAGE", uri.getPath()));
        return true;
    }
}
