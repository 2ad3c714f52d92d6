/*
 * Subclasses answer the abstract questions, which onCreate and the Up handler read. The order in
 * onCreate matters: the detail style must be in the theme before any view inflates, and the ad
 * hook is posted rather than called. ThemeUtil ties a theme's resource name to the id that
 * ThemeResolver reads from the manifest.
 */
package com.mivorio.dev771023.app965347;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * The base of every screen: applies the detail style, sets the content view, shows or hides the
 * action bar and its Up button, and loads the ads once the screen is up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the app runs with a theme whose name holds a given word.
     */
    public static class ThemeUtil {
        /**
         * Both sides are lower-cased with Locale.US, which makes the match case-blind and keeps
         * locale rules such as the Turkish dotless i out of it, so an entry name "AppTheme_Dark"
         * matches "dark". The manifest must name a theme, because resource id 0 has no entry name
         * to look up.
         */
        public boolean isThemeEnabled(Context context, String word) {
            String themeName = context.getResources().getResourceEntryName(ThemeResolver.resolveThemeId(context));
            return themeName.toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US));
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names, tried in this order when Up is pressed.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * Decides whether the action bar shows its Up button.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * The style laid over the theme of a detail activity.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style is applied before super.onCreate and before setContentView inflates the
            // layout, so the overriding attributes are already in the theme when the views read
            // them. With force set to true, they replace values the theme already has.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme has none, and then neither hiding it nor the Up
        // setting applies.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // Set even when the bar is hidden.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Runs once the window is attached, so the ads do not hold up the screen.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    public void onDelayedAdLoad() {
    }

    /**
     * Up starts the first parent screen whose class exists, other than this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // For example, with {"a.Missing", "a.ThisScreen", "a.Home"} pressed from a.ThisScreen,
            // the first name throws and is skipped, the second is this class, and a.Home is
            // started. CLEAR_TOP returns to an a.Home already in the task and finishes the screens
            // above it, instead of stacking a new one. If no name qualifies, the super call
            // handles the item.
            for (String className : getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(className);
                    if (parent != getClass()) {
                        startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // The next name is tried.
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }
}
