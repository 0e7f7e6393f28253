package me.nereo.multi_image_selector.utils;

/**
 * value is untyped Object, so receivers cast it themselves.
 */
public interface GridViewItemListener {
    /**
     * Callback for an action on a grid item.
     */
    void doPassActionListener(Object value, int item, int mode, String action);
}
