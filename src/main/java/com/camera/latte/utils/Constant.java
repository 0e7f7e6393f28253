/*
 * Holds fixed public string constants: a default profile id and three short key names.
 */
package com.camera.latte.utils;

public class Constant {
    public static final String DEFAULT_PROFILE_ID = "52b7b47b5f807e04db2367b6b6a6a082";
    public static final String HEADER = "header";
    public static final String MY_GIF = "myGif";
    public static final String HEADERID = "headerId";
}
