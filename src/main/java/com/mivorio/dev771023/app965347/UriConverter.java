/*
 * Maps a followed link to the Uri that an intent is started with.
 */
package com.mivorio.dev771023.app965347;

import android.net.Uri;

public final class UriConverter {

    private UriConverter() {
    }

    /**
     * The https form of a link with a host, such as "ftp://example.com/a" for
     * "https://example.com/a"; any other link is returned as it is.
     */
    public static Uri toWebUri(Uri uri) {
        if (uri.isHierarchical() && uri.getAuthority() != null) {
            return uri.buildUpon().scheme("https").build();
        }
        return uri;
    }

    /**
     * The Uri that the intent for a link is started with: the link itself, whatever the mode.
     */
    public static Uri convert(Uri uri, int mode) {
        return uri;
    }
}
