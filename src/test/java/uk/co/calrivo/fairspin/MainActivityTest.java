/*
 * Checks MainActivity's window painting, web view creation and animations flag under Robolectric,
 * using LaunchApp to build each launch from the launcher intent and to render the window and the
 * last evaluated script as strings. Each test breaks one input (window flags and colours, animator
 * scale, night mode, SDK level and the scale setting), drives a resume or configuration change,
 * and compares the strings again.
 */
package uk.co.calrivo.fairspin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.animation.ValueAnimator;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The day-mode window line: screen kept on, light grey bars, dark icons.
     */
    private static final String DAY = "kept on true, status #ECEFF1 dark icons true, navigation #ECEFF1 dark icons true";
    /**
     * The guard skips the call when the page has not defined the function. Tests append "true)" or
     * "false)".
     */
    private static final String SEND = "window.__setAndroidAnimationsEnabled&&window.__setAndroidAnimationsEnabled(";

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh controller.
     */
    private final ActivityController<MainActivity> controller = LaunchApp.fromLauncher();

    @Test
    public void launchKeepsScreenOnPaintsBarsAndCreatesWebView() {
        // Only create runs, which shows the window and web view are set up before start or resume.
        MainActivity activity = controller.create().get();
        assertEquals(DAY, LaunchApp.window(activity));
        assertNotNull(activity.getBridge().getWebView());
    }

    @Test
    public void resumeRestoresWindowAndSendsAnimationsFlag() {
        MainActivity activity = controller.setup().get();
        assertEquals(SEND + "true)", LaunchApp.lastJavascript(activity));
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().setStatusBarColor(0);
        // With the window spoiled and the animator scale at zero, the resume must repaint the bars
        // and send false.
        ValueAnimator.setDurationScale(0f);
        controller.pause().resume();
        assertEquals(DAY, LaunchApp.window(activity));
        assertEquals(SEND + "false)", LaunchApp.lastJavascript(activity));
    }

    @Test
    public void nightModeSwitchRepaintsSameActivityAndResendsFlag() {
        MainActivity activity = controller.setup().get();
        ValueAnimator.setDurationScale(0f);
        RuntimeEnvironment.setQualifiers("+night");
        // The controller keeps the same activity across the change, so the repaint and flag come
        // from this instance, now in the dark palette.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals("kept on true, status #0E1418 dark icons false, navigation #0E1418 dark icons false",
            LaunchApp.window(activity));
        assertEquals(SEND + "false)", LaunchApp.lastJavascript(activity));
    }

    @Test
    public void beforeApi26TheScaleSettingDecidesAndAMissingOneCountsAsOn() {
        MainActivity activity = controller.setup().get();
        // SDK_INT 25 selects the pre-26 path, where the global setting decides. A missing setting
        // still yields true even with the animator scale at zero.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        Settings.Global.putString(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, null);
        ValueAnimator.setDurationScale(0f);
        controller.pause().resume();
        assertEquals(SEND + "true)", LaunchApp.lastJavascript(activity));
        // An explicit zero scale setting turns the flag off.
        Settings.Global.putFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        controller.pause().resume();
        assertEquals(SEND + "false)", LaunchApp.lastJavascript(activity));
    }
}
