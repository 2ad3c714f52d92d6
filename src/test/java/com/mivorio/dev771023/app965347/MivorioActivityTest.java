/*
 * Robolectric checks of behaviour shared by the screens: which activity the manifest launches and
 * what it loads, where Up leads, which screen gets the detail style, and that ads load again once
 * a screen shows. Each test builds fresh activities. Only the ad test reads shared static state,
 * AdManager.loadCount, so it compares counts before and after rather than absolute values.
 */
package com.mivorio.dev771023.app965347;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

    @Test
    public void launcherShowsItsTitleAndLoadsItsPage() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Custompage883581.class.getName(), launcher.getComponent().getClassName());
        Custompage883581 page = Robolectric.buildActivity(Custompage883581.class, launcher).setup().get();

        assertEquals("Welcome", page.getSupportActionBar().getTitle());
        String url = page.getString(R.string.Custompage883581_webview_content);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // Stripping the asset URL prefix gives the path inside assets. open throws if no such
        // asset is packaged, which fails the test.
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void upStartsTheParentScreenButNeverTheScreenItself() {
        Gallery200528 grid = Robolectric.buildActivity(Gallery200528.class).setup().get();
        assertTrue(grid.getSupportActionBar().isShowing());
        assertTrue(grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Up on the grid is reported handled and starts the launcher page.
        assertEquals(Custompage883581.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

        Custompage883581 page = Robolectric.buildActivity(Custompage883581.class).setup().get();
        // On the launcher page Up is not handled and nothing is started, so Up never restarts the
        // same screen.
        assertFalse(page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void onlyTheViewerTakesTheDetailStyleWithItsActionBarPinned() {
        Gallery200528_Content viewer = Robolectric.buildActivity(Gallery200528_Content.class).setup().get();
        TypedArray overlay = viewer.obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
        // The default of true means this passes only when the theme sets the attribute explicitly
        // to false.
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
        int dark = viewer.getResources().getColor(R.color.detail_background);
        assertEquals(dark, ((ColorDrawable) viewer.getWindow().getDecorView().getBackground()).getColor());
        Gallery200528 grid = Robolectric.buildActivity(Gallery200528.class).setup().get();
        // The grid passes if its background is not a ColorDrawable at all or has a different
        // colour.
        assertFalse(grid.getWindow().getDecorView().getBackground() instanceof ColorDrawable
                && ((ColorDrawable) grid.getWindow().getDecorView().getBackground()).getColor() == dark);
    }

    @Test
    public void adsLoadAgainOnceTheScreenIsUp() {
        ActivityController<Gallery200528> controller = Robolectric.buildActivity(Gallery200528.class).create();
        // Sampled after create(), so loads made during creation are not counted. Only start,
        // resume, visible and posted work add to it.
        int loads = AdManager.loadCount;
        controller.start().resume().visible();
        // Runs tasks posted to the main looper, so a load that is posted rather than called
        // directly is still counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loads + 1, AdManager.loadCount);
    }
}
