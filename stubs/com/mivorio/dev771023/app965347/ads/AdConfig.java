/*
 * Stand-in for the ad service's settings, which is not rebuilt here: the ad type that the screens
 * read, with no ad network behind it.
 */
package com.mivorio.dev771023.app965347.ads;

public final class AdConfig {

    public static int adType = 0;

    private AdConfig() {
    }
}
