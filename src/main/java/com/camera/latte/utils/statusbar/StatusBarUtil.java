package com.camera.latte.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.camera.latte.R;

public class StatusBarUtil {

    /**
     * Without the theme's colour the status bar takes the page background; with dark text its icons
     * are drawn dark so they stay readable on it.
     */
    public static void setStatusBar(Activity activity, boolean useThemeStatusBarColor, boolean darkText) {
        Window window = activity.getWindow();
        if (!useThemeStatusBarColor) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.bg_color));
        }
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
