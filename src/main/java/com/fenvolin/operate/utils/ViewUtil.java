/*
 * Provides a loading dialog held in one static field, plus a long toast helper.
 * createLoadingDialog builds and shows a dialog only when none is currently showing, and
 * cancelLoadingDialog cancels whichever one the field holds, so a show and its cancel can come
 * from different screens.
 */
package com.fenvolin.operate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.operate.R;

public class ViewUtil {
    /**
     * 显示dialog
     */
    public static Dialog loadingDialog;

    /**
     * 释放loadingdialog
     */
    public static void cancelLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden, so calling it more than once
        // has no further effect.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * 弹出对话框
     */
    public static void createLoadingDialog(final Activity context, String msg, boolean cancel) {

        // A null activity makes the whole call do nothing.
        if (context != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
            ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
            TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

            // With no message the text view is hidden, leaving only the animated image.
            if (TextUtils.isEmpty(msg)) {
                tipTextView.setVisibility(View.GONE);
            }
            // 加载动画
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation( context, R.anim.loading_animation);
            // 使用ImageView显示动画
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            tipTextView.setText(msg);// 设置加载信息
            // If a dialog is already showing, the view inflated above is dropped and the existing
            // dialog stays, so its message is not updated.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                // An activity embedded in a parent activity uses the parent as the dialog's
                // context.
                if (context.getParent() != null) {
                    loadingDialog = new Dialog(context.getParent(), R.style.loading_dialog);
                } else {
                    loadingDialog = new Dialog(context, R.style.loading_dialog);
                }
                loadingDialog.setCancelable(cancel);
                loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                loadingDialog.setContentView(layout);
                // A finishing activity gets the dialog assigned but not shown, so
                // cancelLoadingDialog later treats it as not showing.
                if (!context.isFinishing()) {
                    loadingDialog.show();
                }
            }
        }
    }

    public static void showToast(Context con, String content) {
        Toast.makeText(con, content, Toast.LENGTH_LONG).show();
    }

}
