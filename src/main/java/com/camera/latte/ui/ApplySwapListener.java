/*
 * Click handler that opens ApplyActivity for one GIF, passing the GIF and the ordinal of where it
 * was clicked. For the two search sources it first uploads the GIF's download URL through
 * LatteClient behind a loading dialog; on status 1 the returned data becomes gif_id and url
 * becomes downloadUrl before launching, otherwise the error text stays in the dialog, which closes
 * after three seconds. Profile clicks and the remaining sources launch at once, each logging its
 * own analytics event.
 */
package com.camera.latte.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.network.latte.LatteClient;
import com.camera.latte.utils.GeneralLogger;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.TrackAction;

import org.json.JSONObject;

public class ApplySwapListener implements View.OnClickListener {

    private final Context ctx;
    private final GifInfoBean gif;
    /**
     * Sent to ApplyActivity as its ordinal, so reordering the enum constants changes the number
     * the receiver reads.
     */
    private final Source source;

    public enum Source {
        PROFILE, FEATURE, CATEGORY, SEARCH, SEARCH_TRENDING
    }

    /**
     * Must be non-null when source is SEARCH or SEARCH_TRENDING, since only those paths use it and
     * they call it without a null check.
     */
    private LoadingDialogUtil loadingDialog;

    public ApplySwapListener(Context ctx, GifInfoBean gif, Source source) {
        this(ctx, gif, source, null);
    }

    public ApplySwapListener(Context ctx, GifInfoBean gif, Source source, LoadingDialogUtil loadingDialog) {
        this.ctx = ctx;
        this.gif = gif;
        this.source = source;
        this.loadingDialog = loadingDialog;
    }

    private JSONObject gifInfoProperty(){
        JSONObject property = new JSONObject();
        Logger.set(property,"gif_id",this.gif.gif_id);
        return property;
    }



    @Override
    public void onClick(View v) {
        // Search GIFs are uploaded first, and the id from the response replaces gif_id before
        // ApplyActivity opens.
        if(source == Source.SEARCH || source == Source.SEARCH_TRENDING) {
            Logger.logEvent(source == Source.SEARCH ? "SEARCH_GIF_CLICK" : "SEARCH_TRENDING_CLICK");
            loadingDialog.showLoading(ctx.getString(R.string.analyze_gif));
            LatteClient.instance().upload(gif.downloadUrl).subscribe(
                    response->{
                        // Any status other than 1 counts as a failure; message.body is both logged
                        // and shown in the dialog.
                        if(response.status != 1){
                            Logger.logEvent("SEARCH_ANALYZE_FAIL",getApiErrorProperty(response.message.body));
                            showErrorMessage(response.message.body);
                        }else{
                            gif.gif_id = response.data;
                            // The dialog is dismissed only on success; failure paths leave it to
                            // showErrorMessage.
                            loadingDialog.getAlertDialog().dismiss();
                            // After a successful upload url holds the uploaded downloadUrl, so
                            // ApplyActivity receives that address.
                            gif.url = gif.downloadUrl;
                            Logger.logEvent("SEARCH_ANALYZE_SUCCESS",gifInfoProperty());
                            Intent i = new Intent(ctx, ApplyActivity.class);
                            i.putExtra(IntentConfig.INTENT_DATA, gif);
                            i.putExtra(IntentConfig.INTENT_SOURCE, source.ordinal());
                            ctx.startActivity(i);
                        }
                    },
                    e -> {
                        // Network or other stream errors log the fixed text Api_exception instead
                        // of a server message, and show the generic network error string.
                        LogUtil.e("applyswap","exception:",e);
                        Logger.logEvent("SEARCH_ANALYZE_FAIL",getApiErrorProperty("Api_exception"));
                        String msg = ctx.getString(R.string.network_error);
                        showErrorMessage(msg);
                    }
            );
        }else if(source==Source.PROFILE){
            // Home clicks also record a CLICK action for the raw gif_id through GeneralLogger.
            Logger.logEvent("HOME_GIF_CLICK",gifInfoProperty());
            GeneralLogger.logRawGifAction(gif.gif_id, TrackAction.CLICK);
            Intent i = new Intent(ctx, ApplyActivity.class);
            i.putExtra(IntentConfig.INTENT_DATA, gif);
            i.putExtra(IntentConfig.INTENT_SOURCE, source.ordinal());
            ctx.startActivity(i);
        }else{
            // FEATURE and CATEGORY reach this branch, logging a check event and opening
            // ApplyActivity with the gif_id they already carry.
            JSONObject property = new JSONObject();
            Logger.set(property,"gif_id",gif.gif_id);
            Logger.logEvent("HOME_CHECK_GENERATED_GIF",property);

            Intent i = new Intent(ctx, ApplyActivity.class);
            i.putExtra(IntentConfig.INTENT_DATA, gif);
            i.putExtra(IntentConfig.INTENT_SOURCE, source.ordinal());
            ctx.startActivity(i);
        }


    }
    /**
     * Keeps the dialog open with the message, lets a tap outside close it early, and dismisses it
     * after 3000 ms either way. new Handler() uses the calling thread's Looper, so this must run
     * on a thread that has one.
     */
    private void showErrorMessage(String msg){
        loadingDialog.setMsg(msg);
        loadingDialog.getAlertDialog().setCanceledOnTouchOutside(true);
        Handler handler = new Handler();
        handler.postDelayed(
                ()->{
                    loadingDialog.getAlertDialog().dismiss();
                },3000);
    }

    /**
     * Wraps one error text under the key error for the analytics event.
     */
    private JSONObject getApiErrorProperty(String message){
        JSONObject property = new JSONObject();
        Logger.set(property,"error",message);
        return property;
    }
}
