/*
 * Starts the given intent from the given activity with no check that any app can take it, so an
 * ActivityNotFoundException reaches the caller.
 */
package com.mivorio.dev771023.app965347;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
