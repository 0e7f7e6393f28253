/*
 * Holds one category from the all-gifs response: its id, an overview image URL and its gifs. Two
 * categories are equal when id and overview URL match; the gif list is left out of equals and
 * hashCode, so categories with different gif lists still compare equal.
 */
package com.camera.latte.bean;

import android.os.Build;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 分组
 */
public class CategoryBean implements Serializable {

    private static final long serialVersionUID = -7953050215210416733L;

    public String category_id;
    public String overview_url;
    public List<GifInfoBean> gifs;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CategoryBean that = (CategoryBean) o;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(category_id, that.category_id) && Objects.equals(overview_url, that.overview_url);
        } else {
            return category_id.equals(that.category_id) && overview_url.equals(that.overview_url);
        }

    }

    @Override
    public int hashCode() {
        return Objects.hash(category_id, overview_url);
    }
}
