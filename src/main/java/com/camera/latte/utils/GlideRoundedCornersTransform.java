/*
 * Glide bitmap transformation that clips an image to a rounded rectangle of a fixed pixel radius.
 * It draws the source through a clamped shader into a pooled bitmap of the same size. equals,
 * hashCode and the disk cache key are all built from the radius and corner type. Glide can
 * therefore reuse cached results for equal transforms and keeps results for different radii apart.
 */
package com.camera.latte.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a bitmap by the given radius in pixels.
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    /**
     * ALL is the only value, and the drawing code does not read the corner type; it only takes
     * part in equality and cache keys.
     */
    public enum CornerType {
        ALL
    }

    private static final String ID = "com.camera.latte.utils.GlideRoundedCornersTransform";

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output is sized to the input bitmap, not to outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The output needs an alpha channel so the area outside the rounded corners stays
        // transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Every pixel inside the rounded rectangle samples the source through the shader at the
        // same coordinates, so the image is clipped rather than scaled.
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two transforms are equal only when both radius and corner type match, which keeps equals
        // consistent with hashCode and the cache key.
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).radius == radius
                && ((GlideRoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the ID, the radius and the corner type joined as text; radius 12 with ALL
        // gives the class ID followed by "12.0ALL".
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
