/*
 * Builds ACTION_SEND intents for an image or video content Uri and grants the receiver read access
 * to it. The intent can be pinned to one app package. The two targeted methods start it for a
 * result with request code SHARE, so the reply arrives in the activity's onActivityResult.
 */
package com.camera.latte.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.camera.latte.R;

public class ShareUtil {
    public static final int SHARE_WHATSAPP = 200;
    public static final int SHARE_INS = 300;
    public static final int SHARE_TW = 400;
    public static final int SHARE = 500;

    public static void shareTo(Activity activity,String app,Uri uri){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null package leaves the intent open to any matching app.
        share.setPackage(app);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // Add a pre-written message
        String shareCaption = "";
        // Only WhatsApp gets the caption; every other app receives an empty EXTRA_TEXT and an
        // empty chooser title.
        if ("com.whatsapp".equals(app)){
            shareCaption = activity.getResources().getString(R.string.share_caption);
        }
        share.putExtra(Intent.EXTRA_TEXT, shareCaption);
        // When a package is set, the chooser can only list that one app.
        activity.startActivityForResult(Intent.createChooser(share, shareCaption), SHARE);
    }

    public static void shareVideoTo(Activity activity,String app,Uri uri){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage(app);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("video/*");
        activity.startActivityForResult(share, SHARE);
    }

    /**
     * Uses startActivity, so no result comes back. addFlags keeps any existing flags, whereas
     * setFlags above replaces them.
     */
    public static void shareVideoToSystem(Activity activity, Uri uri){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
