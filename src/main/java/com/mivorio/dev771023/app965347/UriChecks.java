/*
 * Pure checks and display forms for links: which scheme a link has, whether the WebView keeps it,
 * and how phone numbers and URLs are shown to a reader.
 */
package com.mivorio.dev771023.app965347;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.Arrays;
import java.util.List;

public final class UriChecks {

    /**
     * The schemes that the WebView loads itself.
     */
    private static final List<String> WEBVIEW_SCHEMES = Arrays.asList("http", "https", "file", "about", "data", "javascript");

    private UriChecks() {
    }

    /**
     * A link of the form "mivorio://Activity/page" into this application.
     */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean shouldLoadInWebView(Uri uri) {
        // Also case-sensitive. A relative link has a null scheme, which the list does not contain.
        return WEBVIEW_SCHEMES.contains(uri.getScheme());
    }

    /**
     * A tel: link without the visual separators of its number, so "tel:(555) 123-4567" becomes
     * "tel:5551234567".
     */
    public static Uri normalizePhoneUri(Uri uri) {
        // getSchemeSpecificPart is already decoded, and fromParts encodes the stripped number
        // again. The test shows the plus kept: "tel:+1 (555) 123-4567" gives "+15551234567".
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    /**
     * The link as a reader sees it, with its escapes decoded.
     */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * A web link without its "http://" or "https://" prefix.
     */
    public static String formatDisplayUrl(String url) {
        return url.replaceFirst("^https?://", "");
    }
}
