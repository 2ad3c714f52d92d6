/*
 * Shows a web page in a WebView inside a toolbar activity, loading a bundled asset page named by
 * the launching intent, a saved state, or a default content string, in that order of preference.
 * PageViewClient runs every navigation through handleUrl, which sends known schemes such as tel,
 * mailto, geo and market to other apps through intents and otherwise decides whether the WebView
 * loads the URL itself or hands it to an external app. Lifecycle callbacks pause and resume the
 * WebView and cookie syncing. The shared loading flag and refreshItem let the refresh menu item
 * show a spinner between page start and finish. ChromeClient answers geolocation prompts, keeping
 * a pending callback and origin in fields until onRequestPermissionsResult completes them.
 */
package com.mivorio.dev771023.app965347;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage883581 extends MivorioActivity {
    /**
     * Request code for the location permission request; onRequestPermissionsResult matches it to
     * route the answer to the stored geolocation callback.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT_LOCATION = 0x01;
    /**
     * Both location permissions are requested together, and the result counts as granted only when
     * every returned entry is granted.
     */
    private static final String[] locationPermissions    =  {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION  };

    /**
     * Shared by all instances and used here only to decide whether the parent screen is reachable.
     */
    private static final MivorioActivity.ThemeUtil themeUtil = new MivorioActivity.ThemeUtil();
	
	WebView webView;
	/**
	 * -1 means the theme has not been resolved yet, so onCreate resolves it once.
	 */
	int themeId = -1;

	/**
	 * Null until onCreateOptionsMenu runs, so every use of it checks for null first.
	 */
	MenuItem refreshItem;
    private int lastIndex = -1;
    /**
     * URL of the most recently started page other than about:blank. Refresh and the retry dialog
     * reload it, and error handling compares failing URLs against it.
     */
    private String currentUrl;
	/**
	 * True between onResume and onPause; the no-connection dialog is shown only while it is true.
	 */
	private boolean resumed;
    /**
     * When true, schemes not matched earlier in handleUrl go through the external-URL branch. When
     * false, sms and smsto links get their own branch, and the asset and about:blank checks become
     * reachable.
     */
    private boolean externalSchemes=true;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created in the middle of a
     * load can still start the spinner.
     */
    private boolean loading = false;
    /**
     * Controls both the WebView geolocation setting and whether prompts can be granted. While it
     * is false, every prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for built-in zoom, zoom support, overview mode and wide viewport in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Pending geolocation answer, held while the runtime permission request is in flight.
     * onRequestPermissionsResult invokes it with geoOrigin and then clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method, an
     * access failure or an exception thrown inside the method is swallowed, and nothing happens
     * while webView is null.
     */
    private void callWebViewMethod(String pName) {
        if (webView != null) {
            try {
                java.lang.reflect.Method mth = WebView.class.getMethod(pName);
                mth.invoke(webView);
            }
            catch (NoSuchMethodException ignore) {
            }
            catch (IllegalAccessException ignore) {
            }
            catch (InvocationTargetException ignore) {
            }
        }
    }

    /**
     * Guards the navigation-page extra against leaving the activity's asset folder. The extra is
     * appended directly after the class-named prefix, the URL is parsed, and false is returned for
     * a null path or for any path segment equal to "..". Example: "/help.html" passes, while
     * "/../other.html" yields a ".." segment and is rejected.
     */
    private static boolean isAssetPage(String pPage) {
        String path = Uri.parse("file:///android_asset/" + "Custompage883581" + pPage).getPath();
        if (path == null) {
            return false;
        }
        // The regex splits on both forward and back slashes, and trim also catches ".." padded
        // with spaces.
        for (String segment : path.split("[/\\\\]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps the refresh icon for an indeterminate ProgressBar; onPageFinished restores the icon by
     * setting the action view back to null.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            refreshItem.setActionView(new ProgressBar(this));
        }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage883581_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

    @Override
    protected boolean isParentReachable() {
        // Up navigation to the parent is offered only when the material theme is enabled.
        return themeUtil.isThemeEnabled(this, "material");
    }
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@SuppressLint({ "SetJavaScriptEnabled"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Custompage883581_activity_title);
		
		// Create the webview.
		CookieSyncManager.createInstance(this);
		// The layout set in setContentView must contain webView1, because every later setup step
		// dereferences it.
		webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        // Geolocation is turned on in the settings only when the flag is set. Prompts still reach
        // ChromeClient, which denies them while the flag is off.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
		webView.setWebViewClient(new PageViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

        // Setup local storage and offline functionality.
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are kept under the app's own data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
		// Mixed-content mode and third-party cookie control only exist from Lollipop on.
		// Compatibility mode lets some insecure content load on secure pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			//API level 7 doesn't have this method.
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads are handed to any app that can view the URL with its MIME type. If no such
        // activity exists, the URL goes to WallpaperSupport.openUrl instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    WallpaperSupport.openUrl(webView.getContext(), url);
                }
            }
        });

		// Load content for the page.
        String navPage = "";
        Intent callingIntent = getIntent();
        if (callingIntent != null) {
            navPage = callingIntent.getStringExtra("com.mivorio.dev771023.app965347.NAVIGATION_PAGE");
        }
        if ((navPage != null) && (!navPage.equals("")) && isAssetPage(navPage)) {
            String url = "file:///android_asset/" + "Custompage883581" + navPage;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
			// Restores the back/forward list written by onSaveInstanceState.
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Custompage883581_webview_content));
		}

        findViewById(R.id.contentAdLayout);
        // Ads are requested after the page load has been started.
        AdManager.loadAds();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// The item is kept so page callbacks can swap its action view. If a load began before the
		// menu existed, the spinner starts here, because onPageStarted could not reach the item
		// then.
		refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshAnimation();
        }
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first walks the WebView history, and only when no earlier page remains does the
	    // activity's default back handling run.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Refresh uses loadUrl(currentUrl) rather than reload. After an error has blanked the view
		// to about:blank, this brings back the real page. reload is used only when no page has
		// started yet.
		if (id == R.id.refresh) {
			if (webView != null) {
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				}
				else {
					webView.reload();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView, stops cookie syncing and clears resumed, so no dialog is shown while
        // the activity is in the background.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are consumed here only for the location request code while a prompt is pending.
        // Anything else goes to the superclass.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT_LOCATION) {
            if ((geoCallback == null) || (geoOrigin == null)) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            boolean locationGranted = true;
            // An empty results array, which happens when the request was interrupted, is treated
            // as a denial.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        locationGranted = false;
                        break;
                    }
                }
            } else {
                locationGranted = false;
            }
            // The last argument false tells the WebView not to retain the decision, so the origin
            // will prompt again on a later request.
            geoCallback.invoke(geoOrigin, locationGranted, false);
            // Clearing both fields means a later duplicate result finds nothing pending and falls
            // through to the superclass.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        // Lets showNoConnectionDialog show its dialog again now that the activity is in the
        // foreground.
        resumed = true;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved history is what onCreate restores when no asset page extra is present.
		webView.saveState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// The layout must provide webView1 and contentAdLayout, which onCreate looks up.
		setContentView(R.layout.webview_main);
	}
	
	private final class ChromeClient extends WebChromeClient {
		@Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuotaUsed, WebStorage.QuotaUpdater quotaUpdater) {
	      // Each time the quota is exceeded, it is raised to twice the estimated size. For
	      // example, an estimate of 5 MB yields a 10 MB quota.
	      quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
	    }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // There are three outcomes. While the flag is off, the prompt is denied. When both
            // permissions are already held, it is allowed at once. Otherwise the callback is
            // stored and the permissions are requested, with an explanation dialog first when the
            // system says one is due.
            if (geolocationEnabled) {
                if ((ContextCompat.checkSelfPermission(Custompage883581.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(Custompage883581.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before the request is made, so onRequestPermissionsResult can answer
                    // the WebView later.
                    geoCallback = callback;
                    geoOrigin = origin;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage883581.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(Custompage883581.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String msg = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // OK forwards to the system permission request; Cancel denies the
                                // origin straight away.
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage883581.this, locationPermissions, PERMISSION_CALLBACK_CONSTANT_LOCATION);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog with back or an outside touch counts as a denial.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage883581.this);
                        builder.setMessage(msg)
                            .setPositiveButton(android.R.string.ok, clickListener)
                            .setNegativeButton(android.R.string.cancel, clickListener);
                        builder.setOnCancelListener(cancelListener);
                        android.support.v7.app.AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // No explanation is due, so the permissions are requested directly.
                        ActivityCompat.requestPermissions(Custompage883581.this, locationPermissions, PERMISSION_CALLBACK_CONSTANT_LOCATION);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }
	private final class PageViewClient extends WebViewClient {

        /**
         * Last URL handled, launched or loaded. The about:blank case in handleUrl replays it so
         * the user is not stuck on a blank page.
         */
        String lastUrl = "";

        private void showNoConnectionDialog(final WebView pWebView, String pFailingUrl) {
            // Make sure this is from the current page and not an image or other resource.
            if ((currentUrl != null) && (currentUrl.equals(pFailingUrl))) {
                // Make the webview blank.
                pWebView.loadUrl("about:blank");
                // Give the option to retry now or later.
                if (resumed && (!isFinishing())) {
                    // The page is blanked in every case, but the dialog appears only while the
                    // activity is resumed and not finishing, so no window is shown for an activity
                    // that is in the background or going away.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage883581.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // currentUrl still holds the failed page here, because
                                // onPageStarted never records about:blank.
                                pWebView.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    android.support.v7.app.AlertDialog nointernet = builder.create();
                    nointernet.show();
                }
            }
        }

        /**
         * Sends the URI to whatever activity WallpaperSupport builds for this scheme. lastUrl is
         * recorded before the attempt, so it updates even when the launch fails. Any exception
         * shows a toast and returns false.
         */
        private boolean launchIntentForUri(Uri pUri, String pScheme) {
            // Record the last URI.
            lastUrl = pUri.toString();
            try {
                // Start the activity.
                Intent nextIntent = WallpaperSupport.createIntent(pUri, pScheme);
                startActivity(nextIntent);
                return true;
            } catch (Exception e) {
                // Error: If anything goes wrong opening the other activity, show an error message.
                Toast.makeText(
                        getApplicationContext(),
                        R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the link has been dealt with here and the WebView must not load it,
         * and false to let the WebView load it. Checks run in a fixed order: app links, tel, sms
         * and smsto only when externalSchemes is off, mailto, geo, market, vnd.youtube, then the
         * external branch when externalSchemes is on. The asset and about:blank checks are reached
         * only when externalSchemes is off.
         */
        private boolean handleUrl(WebView pWebView, Uri pUri) {
            String scheme = pUri.getScheme();
            String url = pUri.toString();
            if (UriChecks.isAppLink(pUri)) {
                // This is for handling application-specific links for this application in the form "mivorio://something/".
                if (!WallpaperSupport.openAppLink(Custompage883581.this, pUri)) {
                    Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(pUri)),
                        Toast.LENGTH_SHORT).show();
                }
                // This is an internal link so stay in this webview.
                lastUrl = pUri.toString();
                // Returns true even when opening the app link failed, so the WebView never tries
                // to load it.
                return true;
            }
            else if ("tel".equals(scheme)) {
                // Let another application handle these links.
                launchIntent(Intent.ACTION_DIAL, UriConverter.convert(UriChecks.normalizePhoneUri(pUri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if ((!externalSchemes) && (("sms".equals(scheme) || "smsto".equals(scheme)))) {
                // The launch result is ignored; true is returned either way, so the WebView never
                // loads sms links itself.
                launchIntentForUri(UriConverter.convert(pUri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                // Each external scheme is converted and handed to launchIntent. A failed launch
                // only shows its specific toast and still returns true.
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(pUri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(pUri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(pUri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(pUri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalSchemes) {
                Uri resultUri = null;
                try {
                    // URLs that the checks accept for in-page display return false here, so the
                    // WebView loads them itself.
                    if (UriChecks.shouldLoadInWebView(pUri)) {
                        // Let the webview load this url itself.
                        lastUrl = url;
                        return false;
                    }
                    // Try to convert the url to a nicer looking one with an "http" or "https" scheme.
                    resultUri = UriConverter.toWebUri(pUri);
                    // Convert the URI into a string.
                    url = resultUri.toString();
                    // Open the url in another application.
                    try {
                        WallpaperSupport.openUrl(pWebView.getContext(), url);
                    } catch (ActivityNotFoundException e) {
                        // Error: No application can open the url, show an error message.
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Record the new last URI.
                    lastUrl = url;
                    return true;
                }
                catch (Exception e) {
                    // Error: If anything goes wrong opening the url, show an error message.
                    if (UriChecks.shouldLoadInWebView(pUri)) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriChecks.formatDisplayUrl(UriChecks.getDisplayUrl(pUri))),
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (resultUri != null) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(resultUri)),
                                Toast.LENGTH_SHORT).show();
                        // Record the new last URI.
                        lastUrl = url;
                        return true;
                    }
                    else {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriChecks.getDisplayUrl(pUri)),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Record the new last URI.
                    lastUrl = url;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(url)) {
                // A navigation to about:blank replays the last recorded URL. If that URL has one
                // of the listed external schemes, it goes back through handleUrl; any other URL is
                // reloaded in the WebView. Either way true is returned, so the blank page itself
                // is not loaded through this path.
                Uri lastUri = Uri.parse(lastUrl);
                // Don't mess up the history for urls that are loaded by a schemes which force an about:blank to happen.
                boolean isSpecialScheme = false;
                if (lastUri != null) {
                    String scheme2 = lastUri.getScheme();
                    isSpecialScheme = "mivorio".equals(scheme2)
                        || "tel".equals(scheme2)
                        || "mailto".equals(scheme2)
                        || "geo".equals(scheme2)
                        || "market".equals(scheme2)
                        || "vnd.youtube".equals(scheme2)
                        || "sms".equals(scheme2)
                        || "smsto".equals(scheme2);
                }
                if (isSpecialScheme) {
                    // Process the previous url again so we don't get stuck.
                    handleUrl(pWebView, lastUri);
                    return true;
                }
                else {
                    // Load the previous url again so we don't get stuck.
                    pWebView.loadUrl(lastUrl);
                    return true;
                }
            }
            // Record the new last URI.
            lastUrl = url;
            return false;
        }

        /**
         * Starts an activity for the given action and URI, returning true on success. Any
         * exception returns false and shows pFailMessageId, unless that id is 0, which means no
         * toast.
         */
        private boolean launchIntent(String pAction, Uri pUri, int pFailMessageId) {
            // Record the last URI.
            lastUrl = pUri.toString();
            try {
                // Start the activity.
                Intent nextIntent = new Intent(pAction, pUri);
                startActivity(nextIntent);
                return true;
            } catch (Exception e) {
                // Error: If anything goes wrong opening the other activity, show an error message.
                if (pFailMessageId != 0) {
                    Toast.makeText(
                        getApplicationContext(),
                        pFailMessageId,
                        Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

		@Override
		public void onLoadResource(WebView view, String url) {
		}
		@Override
		public void onPageFinished(WebView webView, String url) {
            // Ends the loading state, restores the refresh icon and flushes cookies to storage.
            loading = false;
            if (refreshItem != null) {
                refreshItem.setActionView(null);
            }
			CookieSyncManager.getInstance().sync();
			// clearHistory empties the back/forward list, so the back key cannot return to the
			// blank page left behind by showNoConnectionDialog.
			if (url.equals("about:blank")) {
				// Tell the webview to forget about loading the about url.
				webView.clearHistory();
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, final Bitmap favicon) {
			// about:blank is never recorded, so currentUrl keeps pointing at the page that refresh
			// and retry should load.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
            loading = true;
			startRefreshAnimation();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
            // Older error callback with the failing URL as a string. showNoConnectionDialog reacts
            // only when that URL is the current page.
            showNoConnectionDialog(view, failingUrl);
		}
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // This newer callback can also fire for images and other resources. The URL comparison
            // in showNoConnectionDialog filters those out.
            showNoConnectionDialog(view, request.getUrl().toString());
		}
		@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		@Override
	    @TargetApi(Build.VERSION_CODES.N)
	    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // Request-based variant on newer platforms: routes the request URL through the same
            // handleUrl logic.
            return handleUrl(webView, request.getUrl());
	    }
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// A null or empty URL is swallowed with true, so the WebView does not navigate.
			// lastUrl records it as is.
			if (url == null || url.equals("")) {
                lastUrl = url;
				return true;
			}
            return handleUrl(webView, Uri.parse(url));
		}
	}

}
