package me.nereo.multi_image_selector.bean;

/**
 * One image of the device's gallery.
 */
public class Image {
    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
