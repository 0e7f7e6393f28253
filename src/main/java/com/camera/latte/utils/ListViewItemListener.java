/*
 * Callback carrying a result object, a position, a flag and a message.
 */
package com.camera.latte.utils;

public interface ListViewItemListener
{
    void doPassActionListener(Object result, int pos, int flag, String msg);
}
