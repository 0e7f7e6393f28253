/*
 * Wraps Glide to load drawable resource ids or URL strings into an ImageView, either unchanged,
 * circle-cropped or with rounded corners from GlideRoundedCornersTransform. Corner radii are given
 * in dp and converted to pixels with DpiHelper, and the short loadOval overloads default to 5 dp.
 */
package com.camera.latte.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static void loadRes(Context context, ImageView imageView, int resId) {
        RequestOptions options = new RequestOptions();
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    /**
     * resId here is a String passed straight to Glide's load.
     */
    public static void loadUrlCircle(Context context, ImageView imageView, String resId) {
        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    public static void loadResCircle(Context context, ImageView imageView, int resId) {
        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    public static void loadOval(Context context, ImageView imageView, int resId) {
        loadOval(context, imageView, resId, 5);
    }

    /**
     * A radius of 5 dp at density 3 becomes (int)(15 + 0.5) = 15 px on all four corners.
     * optionalTransform skips resource types the transform cannot handle instead of failing.
     */
    public static void loadOval(Context context, ImageView imageView, int resId, int radius) {
        RequestOptions options = new RequestOptions()
                .optionalTransform(new GlideRoundedCornersTransform(DpiHelper.dip2px(radius), GlideRoundedCornersTransform.CornerType.ALL));
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    public static void loadOval(Context context, ImageView imageView, String url) {
        loadOval(context, imageView, url, 5);
    }

    public static void loadOval(Context context, ImageView imageView, String url, int radius) {
        // An empty or null URL returns before Glide is called, so the view keeps whatever image it
        // had.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .optionalTransform(new GlideRoundedCornersTransform(DpiHelper.dip2px(radius), GlideRoundedCornersTransform.CornerType.ALL));
        // The suffix test is exact and case sensitive, so "a.GIF" and "a.gif?x=1" take the normal
        // branch.
        if (url.endsWith(".gif")) {
            Glide.with(context).asGif().load(url).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }
}
