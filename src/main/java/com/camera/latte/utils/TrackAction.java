/*
 * Enumerates kinds of user actions; the trailing comma after DELETE is legal Java.
 */
package com.camera.latte.utils;

public enum TrackAction {
    CLICK, APPLY_SWAP, SAVE, SHARE, SHARE_MORE, DELETE, 
}
