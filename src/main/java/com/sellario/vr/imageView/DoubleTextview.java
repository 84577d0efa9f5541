/*
 * A TextView that, once isShow(false) is called, cuts its text at the end of its second laid-out
 * line and adds "..." while drawing. When the text already fits in two lines and has no trailing
 * dots, it tells the registered listener with false.
 */
package com.sellario.vr.imageView;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class DoubleTextview extends TextView {

	private OnTextDraw onTextDraw;
	
	public DoubleTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DoubleTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleTextview(Context context) {
		super(context);
	}

	private boolean isShow=true;
	public void isShow(boolean isShow){
		this.isShow=isShow;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(this.getLayout().getLineCount()>2&&!isShow){
			// getLineEnd(1) is the offset just past the second line, and one more character is
			// dropped to make room for the dots; setText triggers a new layout and draw with the
			// shortened text.
			setText(TextUtils.concat(this.getText().subSequence(0,this.getLayout().getLineEnd(1)-1),"..."));
		 }else if(this.getLayout().getLineCount()<=2&&!this.getText().toString().endsWith("...")){
			 if(onTextDraw!=null)
				 onTextDraw.onTextDraw(false);
		 }
	};
	public void setTextOnDrawListener(OnTextDraw onDrawListener){
		this.onTextDraw=onDrawListener;
	}
	
	public interface OnTextDraw{
		public void onTextDraw(boolean isShow);
	}
	
}
