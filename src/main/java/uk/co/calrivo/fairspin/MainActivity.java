/*
 * Keeps the screen awake and colors the status and navigation bars to match the system night mode,
 * repainting them on create, resume and every configuration change. On resume and configuration
 * change it also reads whether system animations are on and passes that flag to the web page
 * through a JavaScript call.
 */
package uk.co.calrivo.fairspin;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        applySystemBars();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applySystemBars();
        syncMotionSetting();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applySystemBars();
        syncMotionSetting();
    }

    private void applySystemBars() {
        // Night mode is read from the current configuration, so the bars follow the new theme
        // after each change; light bar icons are requested only outside night mode.
        boolean darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int bg = Color.parseColor(darkMode ? "#0E1418" : "#ECEFF1");
        getWindow().setStatusBarColor(bg);
        getWindow().setNavigationBarColor(bg);

        WindowInsetsControllerCompat controller =
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(!darkMode);
        controller.setAppearanceLightNavigationBars(!darkMode);
    }

    private void syncMotionSetting() {
        boolean animationsEnabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animationsEnabled = ValueAnimator.areAnimatorsEnabled();
        } else {
            // Before API 26 the animator duration scale is read directly; a missing setting
            // defaults to 1.0, so only a scale of exactly zero counts as off.
            float animatorScale = Settings.Global.getFloat(
                getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1.0f
            );
            animationsEnabled = animatorScale != 0.0f;
        }
        // Nothing is sent while the bridge or its web view does not exist yet.
        if (getBridge() == null || getBridge().getWebView() == null) return;
        // Tell the web layer whether system animations are on
        getBridge().getWebView().post(() -> {
            // Posted to run on the web view's thread; the && guard makes this a no-op when the
            // page has not defined the function.
            getBridge().getWebView().evaluateJavascript(
                "window.__setAndroidAnimationsEnabled&&window.__setAndroidAnimationsEnabled(" + animationsEnabled + ")",
                null
            );
        });
    }
}
