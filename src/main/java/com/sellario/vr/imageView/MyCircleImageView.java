package com.sellario.vr.imageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, after isDrawCircle(true), shows its image cut to a circle with a border ring;
 * otherwise it draws as a plain ImageView.
 */
public class MyCircleImageView extends ImageView {

    private boolean drawCircle;
    /**
     * The default colour is opaque black; only its alpha matters to DST_IN.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyCircleImageView(Context context) {
        this(context, null);
    }

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The seat avatars set only a colour, so the ring has a width of its own (px).
        borderPaint.setStrokeWidth(2);
    }

    public void isDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Width of the border ring in pixels. */
    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawCircle) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side. For example, 100x60 gives 30.
        float radius = Math.min(cx, cy);
        // The image is drawn into a layer and everything outside the circle is cleared.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawCircle(cx, cy, radius, maskPaint);
        // Restored before the ring is drawn, so the mask does not cut the ring.
        canvas.restoreToCount(save);
        float border = borderPaint.getStrokeWidth();
        // A width of 0 draws no ring.
        if (border > 0) {
            // Inset by half the stroke so the ring stays inside the circle. For example, radius 30
            // and width 2 draw at 29, covering 28 to 30.
            canvas.drawCircle(cx, cy, radius - border / 2, borderPaint);
        }
    }
}
