/*
 * Robolectric tests of the Custompage883581 web screen, driven through the WebViewClient, download
 * listener and chrome client that the screen installs on its WebView. Each test gets a fresh
 * activity from setUp. follow feeds one link through shouldOverrideUrlLoading and returns the
 * intent the screen started for it. Robolectric records started activities instead of running
 * them, and checkActivities(true) makes a start fail when nothing resolves the intent; that is how
 * the tests reach the no-app paths.
 */
package com.mivorio.dev771023.app965347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {

    private static final String PAGE = "https://example.com/";

    private ActivityController<Custompage883581> controller;
    private Custompage883581 page;
    private WebViewClient client;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so the WebView and
        // its client exist when the fields are read.
        controller = Robolectric.buildActivity(Custompage883581.class).setup();
        page = controller.get();
        client = shadowOf(page.webView).getWebViewClient();
    }

    private Intent follow(String url) {
        // True means the screen handled the link and the WebView will not load it.
        // getNextStartedActivity then takes the intent off the queue, and gives null if nothing
        // was started.
        assertTrue(url, client.shouldOverrideUrlLoading(page.webView, url));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void linksGoWhereTheirSchemeSends() {
        Intent dial = follow("tel:+1 (555) 123-4567");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The separators are removed and the leading plus stays.
        assertEquals("+15551234567", dial.getData().getSchemeSpecificPart());
        // Each of these schemes is passed on unchanged as a VIEW intent.
        for (String url : new String[] {"mailto:a@example.com", "geo:0,0?q=park", "market://details?id=x", "vnd.youtube:abc", "spotify:track:1"}) {
            Intent view = follow(url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // A non-web scheme with a host is rewritten to https, as UriConverter.toWebUri does.
        assertEquals("https://example.com/a", follow("ftp://example.com/a").getDataString());
        // http(s) and about links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, PAGE));
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "about:blank"));
    }

    @Test
    public void aLinkThatNoAppTakesShowsItsToast() {
        // From here on, a start with no resolving activity fails, so the screen shows a toast
        // instead; mail links get their own message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        follow("mailto:a@example.com");
        assertEquals(page.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
        follow("ftp://example.com/a");
        assertEquals(page.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinksOpenScreensOfThisApp() {
        // The host picks the screen class. For a Custompage883581, the path is then loaded from
        // that screen's asset folder.
        assertEquals(Gallery200528.class.getName(), follow("mivorio://Gallery200528/").getComponent().getClassName());

        Intent other = follow("mivorio://Custompage883581/other.html");
        Custompage883581 opened = Robolectric.buildActivity(Custompage883581.class, other).setup().get();
        assertEquals("file:///android_asset/Custompage883581/other.html", shadowOf(opened.webView).getLastLoadedUrl());

        // A path that climbs out with "../" is not loaded, and the opened screen falls back to its
        // default content from the string resource.
        Intent escaping = follow("mivorio://Custompage883581/../x");
        Custompage883581 refused = Robolectric.buildActivity(Custompage883581.class, escaping).setup().get();
        assertEquals(page.getString(R.string.Custompage883581_webview_content), shadowOf(refused.webView).getLastLoadedUrl());

        // An unknown screen starts nothing, so follow returns null, and the toast names the link.
        assertNull(follow("mivorio://NoSuchScreen/"));
        assertEquals("Could not open mivorio://NoSuchScreen/", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshAnimatesWhileLoadingAndReloadsThePage() {
        // Idling runs posted work, so the options menu and its refresh item exist before the page
        // events arrive.
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageStarted(page.webView, PAGE, null);
        // Loading swaps the refresh item's action view for a ProgressBar, and finishing removes
        // it.
        assertTrue(page.refreshItem.getActionView() instanceof ProgressBar);
        client.onPageFinished(page.webView, PAGE);
        assertNull(page.refreshItem.getActionView());

        // After another page has loaded, refresh goes back to PAGE rather than reloading
        // about:blank.
        page.webView.loadUrl("about:blank");
        assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aFailingMainPageIsBlankedWithRetryButAFailingImageIsNot() {
        client.onPageStarted(page.webView, PAGE, null);
        // The failing URL differs from the page that started, so it counts as a sub-resource and
        // no dialog appears.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE + "logo.png");
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        // The main page's failure blanks the WebView. The dialog's positive button, once the
        // looper idles, loads the page again.
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aDownloadGoesToAnAppForItsTypeElseItsUrlIsOpened() {
        String url = PAGE + "guide.pdf";
        // checkActivities is still off here, so the typed VIEW intent is recorded even though
        // nothing handles PDF.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        Intent typed = shadowOf(page).getNextStartedActivity();
        assertEquals("application/pdf", typed.getType());
        assertEquals(url, typed.getDataString());

        // From here only https VIEW intents resolve, through the fake browser. An unknown type
        // therefore cannot be handed over, and the URL is opened without a type instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/x-unknown", 1);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNull(opened.getType());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void locationIsDeniedWithoutAsking() {
        // Starts at null so that, if the callback is never called, unboxing in assertFalse throws
        // and the test fails instead of passing.
        final Boolean[] allowed = {null};
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE,
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        // The prompt is answered with false at once, and no runtime permission is asked for.
        assertNull(shadowOf(page).getLastRequestedPermission());
    }

    @Test
    public void backWalksTheHistoryWhichSurvivesARecreate() {
        // Two history entries give the back key something to walk to. After recreate, the new
        // activity must still hold them for the key to be consumed.
        shadowOf(page.webView).pushEntryToHistory(PAGE);
        shadowOf(page.webView).pushEntryToHistory(PAGE + "next");
        controller.recreate();
        page = controller.get();
        // true means the key was used to go back once instead of finishing the screen.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
    }
}
