/*
 * A full-screen launch animation run as a state machine: onDraw paints one frame for the current
 * state and posts a 4 ms delayed handler message, and the handler advances that state's counter or
 * moves to the next state. The sequence is START (pill with caption), then GOBACK (right end
 * shrinks left), GOfORWORD (it grows back), SHOWPRO (progress line with percentage), CLOSEO (both
 * ends meet at the centre), CLOSET (a centre line grows as the pill becomes one circle), OPEN
 * (black curtains part) and FINISH (view hidden). All geometry is computed once in init from the
 * display size taken as landscape.
 */
package com.sellario.vr.imageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 启动动画
 */
public class StartAnimationView2 extends View {

	/**
	 * Chooses the frame painter in onDraw; it is changed by the handler, the delayed START
	 * runnable, reStart and close.
	 */
	State state;
	/**
	 * Set in init to a tenth of the display's shorter side; the pill is 2 * radius tall.
	 */
	int radius;
	// 屏幕中心位置
	int xm, ym;
	// 高度为圆直径的矩形顶点位置
	int x1, y1, x2, y2;
	// 高度为圆直径的矩形顶点位置
	int x3, y3, x4, y4;
	// 初始页矩形宽度
	int rectWidth;
	Context context;
	// 屏幕宽度、高度
	int displayWidth = 0;
	int displayHeigth = 0;
	// 初始文字大小
	int textS;
	// 进度页文字大小
	int proTextS;
	// 白色条宽度与圆对齐值
	int proAlginR;
	// 白色条宽度
	int progressHeigth;
	// 白色条进度值宽度
	int progressWigth;
	// 矩形伸缩宽度
	int with;
	// 白色条当前进度宽度
	int proWigth;
	// 框合拢缩进值
	int closeW;
	// 合拢页中间线缩进值
	int closeTw;
	// 中间条长缩进值
	float lineL;
	// 开幕偏移值
	int openW;
	// 开幕动画速度
	int openV;
	// 白色条移动速度
	int proV;

	/**
	 * Each of the three constructors sets the same pixel sizes and speeds before calling init,
	 * because init reads rectWidth and proAlginR to place the pill.
	 */
	public StartAnimationView2(Context context) {
		super(context);
		displayWidth = 0;
		displayHeigth = 0;
		state = State.START;
		textS = 50;
		proTextS = 60;
		openV = 30;
		proV = 5;
		rectWidth = 250;
		progressHeigth = 10;
		proAlginR = 80;
		this.context = context;
		init(context);
	}

	public StartAnimationView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayWidth = 0;
		displayHeigth = 0;
		state = State.START;
		textS = 50;
		proTextS = 60;
		openV = 30;
		proV = 5;
		rectWidth = 250;
		progressHeigth = 10;
		proAlginR = 80;
		this.context = context;
		init(context);
	}

	public StartAnimationView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		displayWidth = 0;
		displayHeigth = 0;
		state = State.START;
		textS = 50;
		proTextS = 60;
		openV = 30;
		proV = 5;
		rectWidth = 250;
		progressHeigth = 10;
		proAlginR = 80;
		this.context = context;
		init(context);
	}

	/**
	 * Declared in the order the handler walks through the states; FINISH is terminal until
	 * reStart.
	 */
	public enum State {
		START, GOBACK, GOfORWORD, SHOWPRO, CLOSEO, CLOSET, OPEN, FINISH
	}

	/**
	 * Worked example for a 1920x1080 display: radius 108, xm 960, ym 540, x1 602, y1 432, y2 648,
	 * x3 = x4 = 1318, progressWigth = 1318 - 80 - 602 - 216 = 420.
	 */
	public void init(Context context) {
		state = State.START;
		getDisplayWidth(context);
		getDisplayHeigth(context);
		radius = displayHeigth / 10;
		xm = displayWidth / 2;
		ym = displayHeigth / 2;
		x1 = displayWidth / 2 - radius - rectWidth;
		y1 = displayHeigth / 2 - radius;
		x2 = x1;
		y2 = y1 + radius * 2;
		x3 = x2 + (radius + rectWidth) * 2;
		y3 = y2;
		x4 = x1 + (radius + rectWidth) * 2;
		y4 = y1;
		progressWigth = x4 - proAlginR - x1 - radius * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every frame repaints the whole view; FINISH draws nothing and only hides the view.
		switch (state) {
		case START:// 显示圆角文字框
			drawStart(canvas);
			break;
		case GOBACK:// 框缩小动画
			drawGoBack(canvas);
			break;
		case GOfORWORD:// 扩张动画（框恢复）
			drawGoForword(canvas);
			break;
		case SHOWPRO:// 显示一个白线
			drawShowPro(canvas);
			break;
		case CLOSEO:// 框合拢
			drawCloseO(canvas);
			break;
		case CLOSET:// 中间线缩短
			drawCloseT(canvas);
			break;
		case OPEN:// 开幕
			drawOpen(canvas);
			break;
		case FINISH:
			this.setVisibility(View.GONE);
			break;
		default:
			drawStart(canvas);
			break;
		}

	};

	/**
	 * 框缩小动画
	 * 
	 * @param canvas
	 */
	public void drawGoBack(Canvas canvas) {
		// The left half-circle stays fixed while the body's right edge and the right cap move left
		// by rectWidth * 2 - with. At with 0 that offset is 500 in the example, so the body's
		// right edge lands on x1 + radius and the body disappears.
		Paint p = new Paint();
		p.setAntiAlias(true);
		drawBackground(canvas, p);
		Shader mShader = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader);
		p.setColor(Color.RED);
		RectF oval = new RectF(x1, y1, x1 + radius * 2, y1 + radius * 2);
		canvas.drawArc(oval, 90, 180, true, p);
		canvas.drawRect(x1 + radius, y1, x3 - radius - (rectWidth * 2 - with),
				y3, p);
		RectF oval2 = new RectF(x3 - radius * 2 - (rectWidth * 2 - with), y3
				- radius * 2, x3 - (rectWidth * 2 - with), y3);
		canvas.drawArc(oval2, 90, -180, true, p);
		// Message 1 makes the handler shrink with further or switch to GOfORWORD; either way it
		// calls invalidate, and this method runs again.
		handler.sendEmptyMessageDelayed(1, 4l);
	}

	/**
	 * 扩张动画（框恢复）
	 * 
	 * @param canvas
	 */
	public void drawGoForword(Canvas canvas) {
		// Same moving right end as GOBACK, but the left end is a whole circle drawn last, so it
		// covers the body's left edge with its own gradient.
		Paint p = new Paint();
		p.setAntiAlias(true);
		drawBackground(canvas, p);

		Shader mShader2 = new LinearGradient(x1 + radius, y1, x3
				- (rectWidth * 2 - with), y1, new int[] { 0xFFFE9296,
				0xFFFB3B3A }, null, Shader.TileMode.MIRROR);
		p.setShader(mShader2);
		canvas.drawRect(x1 + radius, y1, x3 - radius - (rectWidth * 2 - with),
				y3, p);
		RectF oval2 = new RectF(x3 - radius * 2 - (rectWidth * 2 - with), y3
				- radius * 2, x3 - (rectWidth * 2 - with), y3);
		canvas.drawArc(oval2, 90, -180, true, p);
		Shader mShader1 = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader1);
		RectF oval = new RectF(x1, y1, x1 + radius * 2, y1 + radius * 2);
		canvas.drawArc(oval, 0, 360, true, p);

		handler.sendEmptyMessageDelayed(2, 4l);
	}

	/**
	 * 显示一个白线
	 * 
	 * @param canvas
	 */
	public void drawShowPro(Canvas canvas) {
		// The pill is at full size. The track runs along ym from the left circle's right edge to
		// proAlginR short of x4, and the white part covers proWigth pixels of it.
		Paint p = new Paint();
		p.setAntiAlias(true);
		drawBackground(canvas, p);

		Shader mShader2 = new LinearGradient(x1 + radius, y1, x3, y1,
				new int[] { 0xFFFE9296, 0xFFFB3B3A }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader2);
		canvas.drawRect(x1 + radius, y1, x3 - radius, y3, p);
		RectF oval2 = new RectF(x3 - radius * 2, y3 - radius * 2, x3, y3);
		canvas.drawArc(oval2, 90, -180, true, p);
		Shader mShader1 = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader1);
		RectF oval = new RectF(x1, y1, x1 + radius * 2, y1 + radius * 2);
		canvas.drawArc(oval, 0, 360, true, p);

		p.setShader(null);
		// The unfilled track under the white progress line.
		p.setColor(0xFFFD9596);
		p.setStrokeWidth(progressHeigth);
		canvas.drawLine(x1 + radius * 2, ym, x4 - proAlginR, ym, p);
		p.setColor(Color.WHITE);
		canvas.drawLine(x1 + radius * 2, ym, x1 + radius * 2 + proWigth, ym, p);

		// The percentage sits inside the left circle, in a box whose top is pushed down by half
		// the text size.
		Rect targetRect = new Rect(x1, y1 + proTextS / 2, x1 + radius * 2, y1
				+ radius * 2);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(proTextS);
		Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
		// Subtracting the font's top and bottom from the box edges and halving centres the glyphs
		// vertically in the box.
		int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
		// Integer division: in the example, proWigth 211 of 420 shows "50%".
		canvas.drawText(proWigth * 100 / progressWigth + "%",
				targetRect.centerX(), baseline, p);

		handler.sendEmptyMessageDelayed(3, 4l);
	}

	/**
	 * 框合拢
	 * 
	 * @param canvas
	 */
	public void drawCloseO(Canvas canvas) {
		// Both ends move toward the centre by closeW, and the "100%" caption moves with the left
		// circle. At closeW = rectWidth - radius (142 in the example), the left circle's right
		// edge and the right cap's left edge both reach xm.
		Paint p = new Paint();
		p.setAntiAlias(true);
		drawBackground(canvas, p);

		Shader mShader2 = new LinearGradient(x1 + radius + closeW, y1, x3
				- closeW, y1, new int[] { 0xFFFE9296, 0xFFFB3B3A }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader2);
		canvas.drawRect(x1 + radius + closeW, y1, x3 - radius - closeW, y3, p);
		RectF oval2 = new RectF(x3 - radius * 2 - closeW, y3 - radius * 2, x3
				- closeW, y3);
		canvas.drawArc(oval2, 90, -180, true, p);
		Shader mShader1 = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader1);
		RectF oval = new RectF(x1 + closeW, y1, x1 + radius * 2 + closeW, y1
				+ radius * 2);
		canvas.drawArc(oval, 0, 360, true, p);

		p.setShader(null);
		Rect targetRect = new Rect(x1 + closeW, y1 + proTextS / 2, x1 + radius
				* 2 + closeW, y1 + radius * 2);
		p.setColor(Color.WHITE);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(proTextS);
		Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
		int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
		canvas.drawText("100%", targetRect.centerX(), baseline, p);

		handler.sendEmptyMessageDelayed(4, 4l);
	}

	/**
	 * 框合拢&中间线缩短
	 * 
	 * @param canvas
	 */
	public void drawCloseT(Canvas canvas) {
		// lineL runs from 0 to 1 and scales the centre line's half-length (up to half the display
		// height) and its stroke (up to progressHeigth). The line is drawn before the pill so the
		// pill covers its middle.
		Paint p = new Paint();
		p.setAntiAlias(true);
		drawBackground(canvas, p);

		p.setColor(0xFFFB3B3A);
		p.setStrokeWidth(progressHeigth * lineL);
		canvas.drawLine(displayWidth / 2, ym + displayHeigth / 2 * lineL,
				displayWidth / 2, ym - displayHeigth / 2 * lineL, p);

		Shader mShader2 = new LinearGradient(x1 + radius + closeW, y1, x3
				- closeW, y1, new int[] { 0xFFFE9296, 0xFFFB3B3A }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader2);
		// With closeTw added, at closeTw = radius both the left circle and the right cap span xm -
		// radius to xm + radius, leaving one centred circle.
		canvas.drawRect(x1 + radius + closeW + closeTw, y1, x3 - radius
				- closeW - closeTw, y3, p);
		RectF oval2 = new RectF(x3 - radius * 2 - closeW - closeTw, y3 - radius
				* 2, x3 - closeW - closeTw, y3);
		canvas.drawArc(oval2, 90, -180, true, p);
		Shader mShader1 = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader1);
		RectF oval = new RectF(x1 + closeW + closeTw, y1, x1 + radius * 2
				+ closeW + closeTw, y1 + radius * 2);
		canvas.drawArc(oval, 0, 360, true, p);
		handler.sendEmptyMessageDelayed(5, 4l);
	}

	/**
	 * 开幕
	 * 
	 * @param canvas
	 */
	public void drawOpen(Canvas canvas) {
		// No background is painted here. The two black rectangles cover everything except a gap of
		// 2 * openW around xm, so whatever lies behind the view shows through.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		canvas.drawRect(xm + openW, 0, displayWidth, displayHeigth, p);
		canvas.drawRect(0, 0, xm - openW, displayHeigth, p);

		p.setColor(0xFFFB3B3A);
		p.setStrokeWidth(progressHeigth / 2);
		// Each red line is progressHeigth / 2 wide and centred a quarter of progressHeigth outside
		// the gap, so its inner edge lies on the gap's edge.
		canvas.drawLine(xm - progressHeigth / 4 - openW, 0, xm
				- progressHeigth / 4 - openW, displayHeigth, p);
		canvas.drawLine(xm + progressHeigth / 4 + openW, 0, xm
				+ progressHeigth / 4 + openW, displayHeigth, p);

		Shader mShader3 = new LinearGradient(x1 + radius + rectWidth - radius,
				y1, x3 - (rectWidth - radius), y1, new int[] { 0xFFFF6162,
						0xFFFF1820 }, null, Shader.TileMode.MIRROR);
		p.setShader(mShader3);
		// This simplifies to xm - radius + openW through xm + radius + openW: the centred circle's
		// right half moves right with the curtain.
		RectF oval2 = new RectF(x3 - radius * 2 - (rectWidth - radius) - radius
				+ openW, y3 - radius * 2, x3 - (rectWidth - radius) - radius
				+ openW, y3);
		canvas.drawArc(oval2, 90, -180, true, p);
		Shader mShader1 = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader1);
		// This simplifies to xm - radius - openW: the circle's left half moves left with the
		// curtain.
		RectF oval = new RectF(x1 + rectWidth - radius + radius - openW, y1, x1
				+ radius * 2 + rectWidth - radius + radius - openW, y1 + radius
				* 2);
		canvas.drawArc(oval, 90, 180, true, p);
		handler.sendEmptyMessageDelayed(6, 4l);
	}

	/**
	 * 显示初始状态
	 * 
	 * @param canvas
	 */
	public void drawStart(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		drawBackground(canvas, p);

		Shader mShader1 = new LinearGradient(x1, y1, x1 + 300, y3 + 200,
				new int[] { 0xFFFF6162, 0xFFFF1820 }, null,
				Shader.TileMode.MIRROR);
		p.setShader(mShader1);
		p.setColor(Color.RED);
		RectF oval = new RectF(x1, y1, x1 + radius * 2, y1 + radius * 2);
		canvas.drawArc(oval, 90, 180, true, p);
		canvas.drawRect(x1 + radius, y1, x3 - radius, y3, p);
		RectF oval2 = new RectF(x3 - radius * 2, y3 - radius * 2, x3, y3);
		canvas.drawArc(oval2, 90, -180, true, p);

		Rect targetRect = new Rect(x1 + radius, y1, x3 - radius, y3);
		p.setShader(null);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(textS);
		p.setColor(Color.WHITE);
		Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
		int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
		// The caption is centred in the body between the two end caps.
		canvas.drawText("正在进入VR模式", targetRect.centerX(), baseline, p);

		// Posted on the first START draw only, tagged with the GOBACK state: later draws of the
		// same START screen find it queued and add none.
		if (handler.hasMessages(0, State.GOBACK)) {
			return;
		}
		// The runnable is posted with State.GOBACK as its token. It starts GOBACK with with at
		// rectWidth * 2 - 1, so the first shrink step sees a nearly full pill.
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				state = State.GOBACK;
				with = rectWidth * 2 - 1;
				invalidate();
			}
		}, State.GOBACK, SystemClock.uptimeMillis() + 2000);
	}

	/**
	 * Returns the longer side of the default display so the layout always assumes landscape. Once
	 * set, the cached value is returned, so a later init reuses it.
	 */
	public int getDisplayWidth(Context context) {
		if (displayWidth != 0) {
			return displayWidth;
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			if (display.getWidth() < display.getHeight()) {
				displayWidth = display.getHeight();
			} else {
				displayWidth = display.getWidth();
			}
			return displayWidth;
		}
	}

	/**
	 * The shorter side of the default display, cached the same way as the width.
	 */
	public int getDisplayHeigth(Context context) {
		if (displayHeigth != 0) {
			return displayHeigth;
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			if (display.getWidth() > display.getHeight()) {
				displayHeigth = display.getHeight();
			} else {
				displayHeigth = display.getWidth();
			}
			return displayHeigth;
		}
	}

	/**
	 * Paints the whole display black, then leaves the paint red for the caller's next shapes.
	 */
	public void drawBackground(Canvas canvas, Paint p) {
		p.setColor(Color.BLACK);
		canvas.drawRect(0, 0, displayWidth, displayHeigth, p);
		p.setColor(Color.RED);
	}

	/**
	 * Clearing every queued message drops the pending START runnable and any frame message, so
	 * drawStart can post a fresh two-second delay.
	 */
	public void reStart() {
		init(context);
		handler.removeCallbacksAndMessages(null);
		this.setVisibility(View.VISIBLE);
		state = State.START;
		invalidate();
	}

	/**
	 * Removing all messages ends the frame chain, since each frame only continues through the
	 * message its draw method posts.
	 */
	public void close() {
		init(context);
		handler.removeCallbacksAndMessages(null);
		this.setVisibility(View.GONE);
		state = State.FINISH;
		invalidate();
	}

	/**
	 * Each message number matches one draw method. A case either steps its counter and redraws,
	 * which posts the same number again, or sets the next state.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 框缩小(右侧）
				if (with > 1) {
					// Example with rectWidth 250: with falls from 499 by 20 to 59, then by a fifth
					// to 48 and 39, then by 1 per frame down to 1.
					if (with > rectWidth / 4) {
						with -= 20;
					} else {
						if (with / 5 > 8) {
							with -= with / 5;
						} else {
							with--;
						}
					}
					invalidate();
				} else {
					with = 0;
					state = State.GOfORWORD;
					invalidate();
				}
				break;
			case 2:// 框恢复(左侧)
				if (with < rectWidth * 2) {
					// Grows by 15 per frame from 0 until it reaches rectWidth * 2, where it is
					// pinned and the progress line starts at 1 pixel.
					with += 15;
					invalidate();
				} else {
					with = rectWidth * 2;
					proWigth = 1;
					progressWigth = x4 - proAlginR - x1 - radius * 2;
					state = State.SHOWPRO;
					invalidate();
				}
				break;
			case 3:// 白线移动
				if (proWigth < progressWigth) {
					// proV pixels per frame; in the example, about 84 frames cover the 420-pixel
					// track.
					proWigth = proWigth + proV;
					invalidate();
				} else {
					// Leaving SHOWPRO restarts the close offset at 0 for CLOSEO.
					proWigth = 1;
					state = State.CLOSEO;
					closeW = 0;
					invalidate();
				}
				break;
			case 4:// 框合拢
				if (closeW < rectWidth - radius) {
					// Steps of 8, clamped at rectWidth - radius, where the two ends meet at xm.
					closeW = closeW + 8;
					if (closeW > rectWidth - radius) {
						closeW = rectWidth - radius;
					}
					invalidate();
				} else {
					state = State.CLOSET;
					closeTw = 0;
					invalidate();
				}
				break;
			case 5:// 中间线缩短
				if (closeTw < radius) {
					closeTw = closeTw + 8;
					if (closeTw > radius) {
						closeTw = radius;
					}
					// The fraction of radius covered so far, which drives the centre line's length
					// and width in drawCloseT.
					lineL = (float) closeTw / (float) radius;
					invalidate();
				} else {
					state = State.OPEN;
					// All offsets are zeroed before OPEN, so the curtain starts closed with the
					// halves together at the centre.
					closeW = 0;
					closeTw = 0;
					lineL = 0;
					openW = 0;
					with = 0;
					invalidate();
				}
				break;
			case 6:// 开幕
				if (openW < xm) {
					// Steps of openV, clamped at xm; at xm the left curtain has zero width and the
					// right one starts at the display's right edge.
					openW = openW + openV;
					if (openW > xm) {
						openW = xm;
					}
					invalidate();
				} else {
					state = State.FINISH;
					openW = 0;
					// The view is hidden here directly and not redrawn; FINISH in onDraw would
					// hide it too.
					StartAnimationView2.this.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}
