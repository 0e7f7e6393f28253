/*
 * Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves: only the
 * members the app calls. The activity that permission requests are made from.
 */
package org.devio.takephoto.model;

import android.app.Activity;

public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
