/*
 * Holds one featured gif entry with its id, title and view count. Equality and hashing use all
 * three fields, so the same gif with a changed view count counts as a different entry.
 */
package com.camera.latte.bean;

import android.os.Build;

import java.io.Serializable;
import java.util.Objects;

/**
 * Feature
 */
public class FeatureBean implements Serializable {

    private static final long serialVersionUID = -6793575333340197722L;

    public String gif_id;
    public String title;
    public int views;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FeatureBean that = (FeatureBean) o;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(gif_id, that.gif_id) &&
                    Objects.equals(title, that.title) &&
                    Objects.equals(views, that.views);
        } else {
            return gif_id.equals(that.gif_id) &&
                    title.equals(that.title) &&
                    views == that.views;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(gif_id, title, views);
    }
}
