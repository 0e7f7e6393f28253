/*
 * Shows alert dialogs built from custom layouts. Each showDialog overload fills in defaults and
 * forwards to the full showDialog, which inflates dialog_layout, shows the dialog and swaps in
 * that view. It then wires both buttons to dismiss the dialog and call one shared listener.
 * showCameraHideDialog uses the same window setup with a single confirm button that reports
 * through ListViewItemListener.
 */
package com.camera.latte.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.camera.latte.R;

public class DialogUtil {

    /**
     * Shared slot that diolagDismiss closes; null until a caller stores a dialog in it.
     */
    public static ProgressDialog progressDialog;

    public static void diolagDismiss() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Message only: empty title, hidden cancel button, and the confirm button keeps the layout's
     * own text.
     */
    public static void showDialog(Context context, String msg, View.OnClickListener clickListener) {
        showDialog(context, "", msg, "",  "", 1, clickListener);
    }

    public static void showDialog(Context context, String msg) {
        showDialog(context, "", msg, "", "", 1, null);
    }

    /**
     * msg2 labels the confirm button; cancel stays hidden because its text is empty.
     */
    public static void showDialog(Context context, String msg,String msg2, View.OnClickListener clickListener) {
        showDialog(context, "", msg, msg2, "", 2, clickListener);
    }

    public static void showDialog(Context context, String msg,String msg2) {
        showDialog(context, "", msg, msg2, "", 2, null);
    }

    /**
     * Here the first text is the title, msg2 the message and msg3 the confirm label; there is no
     * cancel button and no listener.
     */
    public static void showDialog(Context context, String title,String msg2,String msg3) {
        showDialog(context, title, msg2, msg3, "", 4, null);
    }

    public static void showDialog(Context context, String title,String msg2,String msg3, int diaType) {
        showDialog(context, title, msg2, msg3, "", diaType, null);
    }

    /**
     * Only this overload shows both buttons: msg2 labels confirm and msg3 labels cancel.
     */
    public static void showDialog(Context context, String msg, String msg2, String msg3, View.OnClickListener clickListener) {
        showDialog(context, "", msg, msg2, msg3, 3, clickListener);
    }

    /**
     * @param context context
     * @param msg1    提示文本
     * @param msg2    确定按钮文字
     * @param msg3    取消按钮文字
     * @Title: showDialog
     */
    public static void showDialog(final Context context, String title, String msg1, String msg2, String msg3, int type, final View.OnClickListener listener) {
        // An empty msg2 keeps the confirm button's layout text, and an empty msg3 hides the cancel
        // button.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_layout, null);

        // For a non-Activity context the cast throws and the exception is caught, so activity
        // stays null. The finishing check is then skipped and the dialog still shows.
        Activity activity = null;
        try {
            activity = (Activity) context;
        } catch (Exception e) {
        }

        // Returns before show() when the Activity is finishing, so no dialog is attached to a
        // closing window.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        alertDialog.setCancelable(true);
        // show() comes before setting the window content because the AlertDialog installs its own
        // content when shown, which would replace a view set earlier.
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.setCanceledOnTouchOutside(false);//使除了dialog以外的地方不能被点击
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.dialogStyle);//添加动画
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView msgTextView = (TextView) view.findViewById(R.id.tv_message_diolag);
        TextView sureView = (TextView) view.findViewById(R.id.tv_sure);
        TextView cancleView = (TextView) view.findViewById(R.id.tv_cancel);

        if (!TextUtils.isEmpty(msg2)) {
            sureView.setText(msg2);
        }
        if (!TextUtils.isEmpty(msg3)) {
            cancleView.setText(msg3);
            cancleView.setVisibility(View.VISIBLE);
        } else {
            cancleView.setVisibility(View.GONE);
        }

        titleView.setText(title);
        msgTextView.setText(msg1);

        // Dismisses first, then passes the clicked view to the listener, which must check the
        // view's id to tell confirm from cancel.
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        cancleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * @Title: showCameraHideDialog
     * @Description: use to show camera hide
     */
    public static void showCameraHideDialog(final Context context, final ListViewItemListener itemListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_camera_hide, null);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.setCanceledOnTouchOutside(false);//使除了dialog以外的地方不能被点击
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.dialogStyle);//添加动画

        TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);

        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // itemListener is called without a null check and always gets null, 0, 0 and an
                // empty string, so it only signals that confirm was pressed.
                alertDialog.dismiss();
                itemListener.doPassActionListener(null, 0, 0, "");
            }
        });
    }
}
