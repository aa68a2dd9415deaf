/*
 * Static helpers that change an activity's window chrome by rewriting the decor view's system UI
 * visibility flags. Immersive mode is switched with XOR, so toggleImmersiveMode reverses itself.
 * enableImmersiveMode and disableImmersiveMode first read the state through
 * isImmersiveModeEnabled, so they toggle only when the state differs from the one requested.
 */
package com.ixvalio.camera_scanner.helpers.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

public class CsActivityHelper {
    /**
     * Hides the status bar and the action bar.
     */
    public static void enableFullscreen(final Activity activity) {
        // Replaces the whole visibility value with the fullscreen flag alone, so any flags set
        // earlier are cleared rather than kept.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Toggle immersive mode with some flags.
     */
    public static void toggleImmersiveMode(final Activity activity) {
        int currentFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // XOR flips each flag, so a flag already set is cleared and a second call restores the
        // original value; the extra flags below are flipped only on API levels that support them.
        int newFlags = currentFlags ^ View.SYSTEM_UI_FLAG_LOW_PROFILE ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE ^ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newFlags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newFlags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newFlags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(newFlags);
    }

    /**
     * Check if immersive is enabled.
     */
    public static Boolean isImmersiveModeEnabled(final Activity activity) {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the layout-hide-navigation bit is tested: OR-ing it in leaves the value unchanged
        // exactly when that bit is already set.
        return ((systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == systemUiVisibility);
    }

    /**
     * Enable immersive mode by toggling immersive mode.
     */
    public static void enableImmersiveMode(final Activity activity) {
        if (!isImmersiveModeEnabled(activity)) {
            toggleImmersiveMode(activity);
        }
    }

    /**
     * Disable immersive mode by toggling immersive mode.
     */
    public static void disableImmersiveMode(final Activity activity) {
        if (isImmersiveModeEnabled(activity)) {
            toggleImmersiveMode(activity);
        }
    }
}
