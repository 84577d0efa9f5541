package com.sellario.vr.imageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The age picker of the profile screens. A plain NumberPicker, so that the screens' reflection
 * on NumberPicker's divider fields reaches it.
 */
public class MyNumberPiocker extends NumberPicker {

    /**
     * Adds nothing, so it behaves exactly as NumberPicker.
     */
    public MyNumberPiocker(Context context) {
        super(context);
    }

    public MyNumberPiocker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
