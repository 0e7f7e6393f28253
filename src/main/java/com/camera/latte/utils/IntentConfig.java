/*
 * Names the string keys for intent extras and two int codes, 101 and 102, for requests and results
 * passed between activities.
 */
package com.camera.latte.utils;

public class IntentConfig
{
    public static String INTENT_ID = "id";

    public static String INTENT_DATA = "data";

    public static String INTENT_INDEX = "index";

    public static String INTENT_TYPE = "type";

    public static String INTENT_TITLE = "title";
    
    public static String INTENT_CATEGORY = "category";

    public static String INTENT_SOURCE = "source";
    
    public static String INTENT_SEARCH_TEXT ="searchText";

    /**
     * Activity之间交互
     */
    public static int INTENT_REQUEST = 101;

    public static int INTENT_RESULT = 102;

}
