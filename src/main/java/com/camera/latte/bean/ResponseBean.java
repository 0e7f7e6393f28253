/*
 * Payload of the all-gifs request, carrying the category, featured and trending lists.
 */
package com.camera.latte.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseBean implements Serializable {
    private static final long serialVersionUID = 3421223676501426630L;

    public List<CategoryBean> categories;
    public List<FeatureBean> feature;
    public List<String> trendings;

}
