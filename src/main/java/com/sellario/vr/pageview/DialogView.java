/*
 * Compound view that inflates dialog_view into itself and marks one of two choices, tv_360 or
 * tv_3D, by giving it the red box background and the other the gray one. Every constructor runs
 * initView, so both text views exist before setType can be called.
 */
package com.sellario.vr.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellario.vr.R;

public class DialogView extends LinearLayout {

    Context activity;

    TextView tv_360;
    TextView tv_3D;
/**
 * Starts true, but no background is set until setType is first called; is360 only remembers the
 * last choice.
 */
boolean is360=true;




    public DialogView(Context context) {
        super(context);
        activity=context;
        initView();
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity=context;
        initView();
    }

    public DialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity=context;
        initView();
    }

    private void initView() {

        View.inflate(activity, R.layout.dialog_view,this);
        tv_360= (TextView) findViewById(R.id.tv_360);
        tv_3D= (TextView) findViewById(R.id.tv_3D);


    }

    /**
     * true shows 360 red and 3D gray; false the other way round.
     */
    public  void setType(boolean b360)
    {
        is360=b360;
        if(b360)
        {
            tv_360.setBackgroundResource(R.drawable.red_button_box);
            tv_3D.setBackgroundResource(R.drawable.gray_button_box);
        }
        else
        {

            tv_360.setBackgroundResource(R.drawable.gray_button_box);
            tv_3D.setBackgroundResource(R.drawable.red_button_box);

        }
    }


}
