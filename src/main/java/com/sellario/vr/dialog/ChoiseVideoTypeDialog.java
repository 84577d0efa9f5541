/*
 * Builds a single-choice dialog listing nine video projection formats and keeps the user's pick in
 * static state. creatChoiseVideoTypeDialog inflates the layout, caches the views in static fields
 * and in textViews, and gives each option a click handler that passes its own index to
 * setBackgroundType. setListener must then attach the confirm handler, and areYouSureShow shows
 * the dialog, installs the inflated view and sizes the window. Because every field is static,
 * creating a second dialog replaces the views and listeners shared with the first. The confirm
 * handler should call getType before dismissing, because dismissal resets the type to VR.
 */
package com.sellario.vr.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellario.vr.R;

public class ChoiseVideoTypeDialog {
    /**
     * Currently chosen format string. It starts as VR, setBackgroundType changes it, and the
     * dismiss listener installed by areYouSureShow sets it back to VR.
     */
    private static String type = "vr";
    /**
     * Layout inflated by creatChoiseVideoTypeDialog and installed as window content only in
     * areYouSureShow, so the dialog must be created before it is shown.
     */
    private static View view;
    /**
     * Kept so areYouSureShow can read the screen size through this activity's window manager.
     */
    private static Activity activity;
    private static TextView tvCancle;
    private static TextView tvSure;
    private static TextView tv360, tv_360lr, tv_360tb, tv_3Dlr, tv_3Dtb, tv_2D, tv_180lr, tv_180tb, tv_2Dyy;
    /**
     * Format strings returned by getType. setBackgroundType maps index 0 to VR and so on in
     * declaration order, through index 8 to YY.
     */
    static final String VR = "vr";
    static final String VRLR = "vr_letf_right";
    static final String VRTB = "vr_top_bottom";
    static final String DLR = "3d_left_right";
    static final String DTB = "3d_top_bottom";
    static final String NOMAL = "2d_common";
    static final String HLR = "180_left_right";
    static final String HTB = "180_top_bottom";
    static final String YY = "2d_cinema";
    /**
     * Option views in the same index order as the setBackgroundType cases, so setBackAndText(num)
     * highlights exactly the option that produced num.
     */
    static TextView[] textViews = new TextView[9];

    public static Dialog creatChoiseVideoTypeDialog(Activity context, String title) {
        activity = context;
        // Created empty; its content is set from view after show in areYouSureShow.
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        //获取对话框当前的布局视图
        view = LayoutInflater.from(activity).inflate(R.layout.choise_video_type_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvCancle = (TextView) view.findViewById(R.id.cancle);
        tvSure = (TextView) view.findViewById(R.id.sure);
        tv360 = (TextView) view.findViewById(R.id.tv_360);
        tv_360lr = (TextView) view.findViewById(R.id.tv_360lr);
        tv_360tb = (TextView) view.findViewById(R.id.tv_360tb);
        tv_3Dlr = (TextView) view.findViewById(R.id.tv_3Dlr);
        tv_3Dtb = (TextView) view.findViewById(R.id.tv_3Dtb);
        tv_2D = (TextView) view.findViewById(R.id.tv_2D);
        tv_180lr = (TextView) view.findViewById(R.id.tv_180lr);
        tv_180tb = (TextView) view.findViewById(R.id.tv_180tb);
        tv_2Dyy = (TextView) view.findViewById(R.id.tv_2Dyy);

        // Keep this order aligned with the switch in setBackgroundType. For example, index 3 is
        // tv_3Dlr, which maps to DLR.
        textViews[0]=tv360;
        textViews[1]=tv_360lr;
        textViews[2]=tv_360tb;
        textViews[3]=tv_3Dlr;
        textViews[4]=tv_3Dtb;
        textViews[5]=tv_2D;
        textViews[6]=tv_180lr;
        textViews[7]=tv_180tb;
        textViews[8]=tv_2Dyy;

        // Each option passes its fixed index. Clicking tv_180lr sends 6, which highlights that
        // view and sets type to HLR.
        tv360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(0);
            }
        });
        tv_360lr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(1);
            }
        });
        tv_360tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(2);
            }
        });
        tv_3Dlr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(3);
            }
        });
        tv_3Dtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(4);
            }
        });
        tv_2D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(5);
            }
        });
        tv_180lr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(6);
            }
        });
        tv_180tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(7);
            }
        });
        tv_2Dyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundType(8);
            }
        });
        // Default Cancel only dismisses. setListener can replace this handler.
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
     * Must run after creatChoiseVideoTypeDialog, or tvSure is still null. cancelListener is applied
     * only when non-null, so a null keeps the built-in dismiss on Cancel.
     */
    public static void setListener(View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        tvSure.setOnClickListener(sureListener);
        if (cancelListener != null) {
            tvCancle.setOnClickListener(cancelListener);
        }
    }

    /**
     * Returns the last picked format, or VR if nothing has been picked since the last dismissal.
     * Read it before dismissing the dialog.
     */
    public static String getType() {
        return type;
    }

    /**
     * Paints option num red on the red box and every other option grey on the plain box. A num
     * outside 0..8 turns all nine grey. Null slots, as before the first create, are skipped.
     */
    public static void setBackAndText(int num) {
        for(int i=0;i<9;i++){
            if(textViews[i]!=null) {
                if (i != num) {
                    textViews[i].setBackgroundResource(R.drawable.selectmovice_nomal_box);
                    // ARGB colours: 0xff808080 is opaque grey and 0xffff0000 below is opaque red.
                    textViews[i].setTextColor(0xff808080);
                } else {
                    textViews[i].setBackgroundResource(R.drawable.selectmovice_red_box);
                    textViews[i].setTextColor(0xffff0000);
                }
            }
        }
    }

    /**
     * Repaints first, then maps the index to a format string. An index outside 0..8 matches no
     * case, so the type keeps its previous value while every option turns grey.
     */
    public static void setBackgroundType(int num) {
        setBackAndText(num);
        switch (num) {
            case 0:
                type = VR;
                break;
            case 1:
                type = VRLR;
                break;
            case 2:
                type = VRTB;
                break;
            case 3:
                type = DLR;
                break;
            case 4:
                type = DTB;
                break;
            case 5:
                type = NOMAL;
                break;
            case 6:
                type = HLR;
                break;
            case 7:
                type = HTB;
                break;
            case 8:
                type = YY;
                break;
        }
    }

    public static void areYouSureShow(final Dialog dialog) {
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        dialog.show();
        // Every dismissal, whether from Cancel, back or a confirm handler, resets the type so the
        // next session starts at VR.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                type = VR;
            }
        });
        Window dialogWindow = dialog.getWindow();

        // 设置窗口的内容页面
        dialogWindow.setContentView(view);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        // 获取屏幕信息
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // The window is 40% of the screen height and 80% of its width. On a 1080x1920 display that
        // gives 768 px tall and 864 px wide.
        lp.height = (int) (display.getHeight() * 0.4);
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Same as the other overload, but the caller chooses the width fraction and the height is 70%.
     * With scale 0.9 on a 1080x1920 display, the window is 972 px wide and 1344 px tall.
     */
    public static void areYouSureShow(final Dialog dialog, float scale) {
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                type = VR;
            }
        });
        Window dialogWindow = dialog.getWindow();

        // 设置窗口的内容页面
        dialogWindow.setContentView(view);

        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        // 获取屏幕信息
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.height = (int) (display.getHeight() * 0.7);
        lp.width = (int) (display.getWidth() * scale);
        dialog.getWindow().setAttributes(lp);

    }
}
