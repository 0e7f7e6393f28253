/*
 * Reads screen sizes in pixels from the context's display metrics. dp conversion and the package
 * check are passed on to other utilities.
 */
package com.camera.latte.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The context is not used; the conversion is left entirely to DpiHelper.dip2px.
     */
    public static int dip2px(Context context, float dip) {
        return DpiHelper.dip2px(dip);
    }

    /**
     * Passes straight to PackageUtils, so an empty package name gives false there.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        return PackageUtils.checkAppInstalled(context, packageName);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
