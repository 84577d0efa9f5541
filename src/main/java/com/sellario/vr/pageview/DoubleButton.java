/*
 * Two-tab selector that inflates doublebutton_myvideo into itself, with text view tv_down paired
 * with line v1 and tv_local with line v2. A tap on either tab first calls the listener, then shows
 * that tab's text and line in selectColor. The other tab's text takes the myvideo_nomal color and
 * its line takes unSelectColor. XML attributes may set both labels, the text size and both colors,
 * and taps are only wired up in setOnButtonClickListener.
 */
package com.sellario.vr.pageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellario.vr.R;
import com.sellario.vr.tools.DensityUtils;

public class DoubleButton extends LinearLayout implements View.OnClickListener {

   private Context activity;
    private TextView tv_down;
    private TextView tv_local;
    private View topLine,btomLine;

    /**
     * ButtonOneClick belongs to tv_down and ButtonTowClick to tv_local.
     */
    public interface OnButtonClickListener{
        public void ButtonOneClick();
        public void ButtonTowClick();
    }

    private OnButtonClickListener onButtonClickListener;
  /**
   * Opaque red by default; the selectedColor attribute overrides it.
   */
  int selectColor=0xffff0000;
    /**
     * Alpha byte 0x00 makes this fully transparent, so the unselected line vanishes; it colors
     * only lines, never text.
     */
    int unSelectColor=0x00ffffff;
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_down:
                onButtonClickListener.ButtonOneClick();
                setSelectView(true);
                break;
            case R.id.tv_local:

                onButtonClickListener.ButtonTowClick();
                setSelectView(false);
                break;
        }
    }

    /**
     * Click handlers are attached here, not in initView, so until this runs a tap does nothing;
     * calling it again just replaces the listener.
     */
    public void setOnButtonClickListener(OnButtonClickListener ob)
    {
        tv_down.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        this.onButtonClickListener=ob;
    }
    public DoubleButton(Context context) {
        super(context);
        activity=context;
        // With no attributes, the layout's own labels and text size stay and only the field colors
        // apply.
        initView(null);
    }

    public DoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity=context;
        initView(attrs);
    }

    public DoubleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity=context;
        initView(attrs);
    }

  public void setText(String s1,String s2)
  {
      tv_down.setText(s1);
      tv_local.setText(s2);
  }
  public  void setSelectView(boolean isLeft)
  {
      if(isLeft)
      {
          tv_down.setTextColor(selectColor);
          topLine.setBackgroundColor(selectColor);
          tv_local.setTextColor( activity.getResources().getColor(R.color.myvideo_nomal));
          btomLine.setBackgroundColor(unSelectColor);
      }else
      {
          tv_down.setTextColor(activity.getResources().getColor(R.color.myvideo_nomal));
          topLine.setBackgroundColor(unSelectColor);
          tv_local.setTextColor( selectColor);
          btomLine.setBackgroundColor(selectColor);
      }
  }
    public void initView(AttributeSet attrs)
    {
        View.inflate(activity, R.layout.doublebutton_myvideo,this);
         tv_down= (TextView) findViewById(R.id.tv_down);
         tv_local= (TextView) findViewById(R.id.tv_local);
        topLine= findViewById(R.id.v1);
        btomLine= findViewById(R.id.v2);
        if(attrs!=null)
        {
            TypedArray typedArray=activity.obtainStyledAttributes(attrs,R.styleable.DoubleButton);
            tv_down.setText(typedArray.getString(R.styleable.DoubleButton_valueLeft));
            tv_local.setText(typedArray.getString(R.styleable.DoubleButton_valueRight));

          // The size is read in pixels, 26 when unset, and converted by DensityUtils.px2dp;
          // setTextSize(float) then takes that number as sp.
          float  textsize=   DensityUtils.px2dp(activity,typedArray.getDimension(R.styleable.DoubleButton_fontSize,26));
            tv_local.setTextSize(textsize);
            tv_down.setTextSize(textsize);

            selectColor=typedArray.getColor(R.styleable.DoubleButton_selectedColor,0xffff0000);
            // Without that attribute, the unselected line keeps the field's transparent default.
            unSelectColor=typedArray.getColor(R.styleable.DoubleButton_unselectedColor,unSelectColor);
        }
        // Starts with the left tab selected without calling the listener, which may not be set yet
        // anyway.
        setSelectView(true);


    }

}
