/*
 * Describes one gif: its id, display and download URLs, a meme id, a header image URL and its
 * pixel size. Only gif_id and headerUrl take part in equals and hashCode, so two beans with the
 * same id and header URL are equal even if their other URLs or size differ.
 */
package com.camera.latte.bean;

import android.os.Build;

import java.io.Serializable;
import java.util.Objects;

/**
 * GifInfo
 */
public class GifInfoBean implements Serializable {

    private static final long serialVersionUID = -5692360619850611100L;

    public String gif_id;
    public String url;
    public String downloadUrl;
    public String memeId;
    public String headerUrl;
    public int width;
    public int height;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GifInfoBean that = (GifInfoBean) o;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(gif_id, that.gif_id) && Objects.equals(headerUrl, that.headerUrl);
        } else {
            return gif_id.equals(that.gif_id) && headerUrl.equals(that.headerUrl);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(gif_id, headerUrl);
    }
}
