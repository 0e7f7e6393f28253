/*
 * Converts dp to pixels and back using the app's display density, rounding by adding 0.5 before
 * truncating: at density 2.75, 10 dp becomes 28 px.
 */
package com.camera.latte.utils;

import com.camera.latte.MyApplication;

public class DpiHelper {
    public static float getDensity() {
        return MyApplication.getContext().getResources().getDisplayMetrics().density;
    }
    public static int dip2px(float dip) {
        return (int) (dip * getDensity() + 0.5f);
    }
    public static int px2dip(float px) {
        return (int) (px /getDensity()+ 0.5f);
    }

}
