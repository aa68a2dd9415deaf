/*
 * Checks under Robolectric how CsActivityHelper changes an activity's system UI. It covers
 * immersive mode through enable, disable and toggle, and it covers fullscreen. Each result is read
 * back from the decor view's visibility flags and from the action bar.
 */
package com.ixvalio.camera_scanner.helpers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fullscreen and the immersive mode. */
@RunWith(RobolectricTestRunner.class)
public class CsActivityHelperTest {
    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own activity.
     * setup() runs that activity to resumed, so its window and decor view exist.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void immersiveModeTogglesAndEnableOrDisableOnlyActWhenNeeded() {
        // The second enable must leave the mode as the first enable left it, and the second
        // disable below is checked the same way.
        CsActivityHelper.enableImmersiveMode(activity);
        CsActivityHelper.enableImmersiveMode(activity);
        assertTrue(CsActivityHelper.isImmersiveModeEnabled(activity));

        CsActivityHelper.disableImmersiveMode(activity);
        CsActivityHelper.disableImmersiveMode(activity);
        assertFalse(CsActivityHelper.isImmersiveModeEnabled(activity));
        // After disable, the decor view must read 0, which means every system UI flag is cleared,
        // not only the immersive ones.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());

        // The mode is off at this point, so one toggle must turn it on.
        CsActivityHelper.toggleImmersiveMode(activity);
        assertTrue(CsActivityHelper.isImmersiveModeEnabled(activity));
    }

    @Test
    public void fullscreenHidesTheStatusBarAndTheActionBar() {
        CsActivityHelper.enableFullscreen(activity);

        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
        // This line needs the activity to have an action bar; if getActionBar() returned null, the
        // call would throw.
        assertFalse(activity.getActionBar().isShowing());
    }
}
