/*
 * Stand-in for the ad service, which is not rebuilt here: loadAds() shows no ad and only counts
 * the loads that the screens ask for.
 */
package com.mivorio.dev771023.app965347;

public final class AdManager {

    /**
     * Exists only in this stub. It is never reset, so it grows across tests, which read
     * differences.
     */
    static int loadCount = 0;

    private AdManager() {
    }

    public static void loadAds() {
        loadCount++;
    }
}
