/*
 * Holds one GIF result. Each media entry maps string keys to variants, and each variant has a URL
 * and a list of dimensions.
 */
package com.camera.latte.network.tenor;

import java.util.List;
import java.util.Map;

public class TenorGif {
    public String id;
    public String title;
    public String url;
    public List<String> tags;
    public List<Map<String, TenorGifVariant>> media;

    public static class TenorGifVariant {
        public String url;
        public List<Integer> dims;
    }
}
