/*
 * Static helpers for a download progress dialog. creatUpdateDialog inflates the layout and keeps
 * the cancel button, progress bar and size text in static fields. areYouSureShow shows the dialog
 * and installs that layout at 80% of the screen width. setProgress updates the bar and a
 * "current/total MB" label, and it does nothing until a dialog has been created. Because the
 * fields are static, only the most recently created dialog receives updates.
 */
package com.sellario.vr.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellario.vr.R;

public class UpdateDownloadDialog {

    private static View view;
    private static Activity activity;
    private static TextView tvCancle;
    private static ProgressBar progressBar;
    private static TextView cu_tota;

    /**
     * Sets the title. Cancel dismisses by default until setListener supplies a replacement.
     */
    public static Dialog creatUpdateDialog(Activity context, String title) {
        activity = context;
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        //获取对话框当前的布局视图
        view = LayoutInflater.from(activity).inflate(R.layout.update_download_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvCancle = (TextView) view.findViewById(R.id.cancle);
        cu_tota = (TextView) view.findViewById(R.id.cu_tota);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvTitle.setText(title);
        return dialog;
    }

    /**
     * Must run after creatUpdateDialog. A null argument keeps the default dismiss.
     */
    public static void setListener(View.OnClickListener cancelListener) {
        if (cancelListener != null) {
            tvCancle.setOnClickListener(cancelListener);
        }
    }

    /**
     * progress goes straight to the bar, whose maximum comes from the layout. Byte counts are
     * divided by 1024 twice and rounded, so 5,767,168 of 20,971,520 bytes shows "6MB/20MB". Only
     * progressBar is checked, since cu_tota is assigned alongside it in create.
     */
    public static void setProgress(int progress, float current, float total) {
        float currentF = current / 1024f / 1024f;
        float totalF = total / 1024f / 1024f;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            cu_tota.setText(Math.round(currentF) + "MB" + "/" + Math.round(totalF) + "MB");
        }
    }

    /**
     * Shows first, then replaces the window content with the inflated layout. Only the width is
     * set, to 80% of the screen (864 px on a 1080-wide display), so the height keeps its default.
     */
    public static void areYouSureShow(Dialog dialog) {
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        // 设置窗口的内容页面
        dialogWindow.setContentView(view);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        // 获取屏幕信息
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

    }
}
