/*
 * Loading overlay that inflates layout_progress, tints itself with a translucent background and
 * spins its image endlessly. The one-argument constructor casts the context to an Activity and
 * attaches the view to the window's decor view, covering the whole window. The ViewGroup variant
 * adds it to the given group, while the XML constructors leave placement to the layout and leave
 * activity unset.
 */
package com.sellario.vr.pageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellario.vr.R;

/**
 * 进度窗口
 */
public class ProgressView extends RelativeLayout {

private Context context;

/**
 * One RotateAnimation is built in initView and reused by each startAni.
 */
private Animation rotateAnim;
    private ImageView imageView;

    public ProgressView(Context context) {
        super(context);
        this.context=context;
        // A context that is not an Activity throws ClassCastException here.
        activity= (Activity) context;
        View.inflate(this.context, R.layout.layout_progress,this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        initView();


    }

    private Activity activity;
    @Override
    protected void onDraw(Canvas canvas) {

        // Starts the spin again only when the image has none (stopped, or dropped when the view
        // left its window), so a running spin goes on turning.
        if (imageView.getAnimation() == null) {
            startAni();
        }
        super.onDraw(canvas);
    }

    public ProgressView(Context context, ViewGroup group) {
        super(context);
        this.context=context;
        activity= (Activity) context;
        View.inflate(this.context, R.layout.layout_progress,this);
        group.addView(this);
        initView();


    }



    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View.inflate(this.context, R.layout.layout_progress,this);
        initView();

    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        View.inflate(this.context, R.layout.layout_progress,this);
        initView();

    }

    private void initView()
    {

        // Alpha 0x55 is 85 of 255, about a third opaque, so what lies beneath stays visible.
        setBackgroundColor(0x55C4C4CC);
          imageView= (ImageView) findViewById(R.id.image);
          // Pivots at half width and half height, so the image turns about its center, one full
          // turn each 1000 ms at a constant rate.
          rotateAnim= new RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
          rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setFillAfter(true);
          rotateAnim.setDuration(1000);

        imageView.startAnimation(rotateAnim);
    }


    /**
     * Runs for 400 ms over this whole overlay; after a fade-out the view is only invisible and
     * stays attached.
     */
    public void fade(boolean fadeIn)
    {
        Animation animation;
        if(fadeIn)
        {
            animation=new AlphaAnimation(0f,1f);
        }else
        {
            animation=new AlphaAnimation(1f,0f);
        }

        animation.setDuration(400);
        startAnimation(animation);
        animation.setFillAfter(true);
    }




    /**
     * Because onDraw restarts the spin whenever the image has no animation, a stop only lasts
     * until the next redraw.
     */
    public void stopAni()
    {
       imageView.clearAnimation();
    }
    public void startAni()
    {

        imageView.startAnimation(this.rotateAnim);
    }

}
