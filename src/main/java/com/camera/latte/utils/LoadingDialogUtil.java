/*
 * Shows a loading dialog with an optional message that neither back press nor an outside touch can
 * close; only hideLoadDialog closes it. Each instance keeps one AlertDialog across showLoading
 * calls but re-inflates its content every time. It forwards dismissal to a listener that may be
 * set at any point.
 */
package com.camera.latte.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.camera.latte.R;

public class LoadingDialogUtil {
    private AlertDialog alertDialog;
    private View contentView;
    private DialogInterface.OnDismissListener dismissListener;
    private static LoadingDialogUtil instance;
    private Context context;
    private TextView tvMsg;

    /**
     * Builds a new instance on every call and overwrites the static field, so two calls give two
     * independent dialogs.
     */
    public static LoadingDialogUtil getInstance(Context context) {
        instance = new LoadingDialogUtil(context);
        return instance;
    }

    public LoadingDialogUtil(Context context) {
        this.context = context;
    }

    public void showLoading(String msg) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context, R.style.dialog).create();
        }

        // The listener field is read when dismissal happens, so setOnDismissListener works whether
        // it is called before or after showLoading.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

        contentView = View.inflate(context, R.layout.small_loading_view, null);

        tvMsg = (TextView) contentView.findViewById(R.id.loading_txt);

        // An empty or null msg keeps the layout's default loading text.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }

        alertDialog.show();
        alertDialog.getWindow().setContentView(contentView);
        alertDialog.setCanceledOnTouchOutside(false);// 使除了dialog以外的地方不能被点击
        alertDialog.setCancelable(false);
        alertDialog.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public AlertDialog getAlertDialog(){
        return alertDialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * tvMsg is set only by showLoading, so calling this first throws NullPointerException.
     */
    public void setMsg(String msg){
        tvMsg.setText(msg);
    }

    public void hideLoadDialog() {
        // Does nothing if showLoading was never called.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

}
