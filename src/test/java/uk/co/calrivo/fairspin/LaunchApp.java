/*
 * Starts the app as a launcher does, with Robolectric as Android, and prints what its window and
 * web view got; README.md gives the command.
 */
package uk.co.calrivo.fairspin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs under Robolectric so the launch can be printed without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** The host's part: a WebView provider, as a device has, and the launcher's intent. */
    static ActivityController<MainActivity> fromLauncher() {
        // The web view needs a current provider package, so this is registered before the activity
        // is built.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent is the same one a launcher sends. Only the
        // controller is built here, so callers choose how far to drive the lifecycle.
        return Robolectric.buildActivity(MainActivity.class,
            context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * The keep-screen-on flag, the bar colours as six hex digits, and whether each bar has dark
     * icons (a light appearance) go into one comparable line; for example 0xFFECEFF1 masked with
     * 0xFFFFFF prints as #ECEFF1.
     */
    static String window(MainActivity activity) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat bars = new WindowInsetsControllerCompat(window, window.getDecorView());
        return String.format("kept on %b, status #%06X dark icons %b, navigation #%06X dark icons %b",
            (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0,
            window.getStatusBarColor() & 0xFFFFFF, bars.isAppearanceLightStatusBars(),
            window.getNavigationBarColor() & 0xFFFFFF, bars.isAppearanceLightNavigationBars());
    }

    static String lastJavascript(MainActivity activity) {
        // Idling the main looper first runs any posted script evaluation, so the read below sees
        // it. Only the most recent script is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void start() {
        // A qualifiers property such as "+night" sets the device configuration before setup, so
        // the printed window reflects that mode.
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers);
        MainActivity activity = fromLauncher().setup().get();
        System.out.println(window(activity) + "\nweb view evaluated " + lastJavascript(activity));
    }
}
