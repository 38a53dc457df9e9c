/*
 * Draws a fixed row of ten rounded segments. Each setStep call fills one more segment in orange,
 * from the left, until all ten are filled. No method moves the step back.
 */
package cn.com.jalrenia.lingyang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 关卡进度条：一共10格，每调用一次setStep()前进一格。
 */
public class ZDYProgress extends View {
	private int maxStep = 10;
	private int step = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ZDYProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 前进一格，到最后一格为止。
	 */
	public void setStep() {
		// Calls after the tenth leave step at 10 but still redraw.
		if (step < maxStep) {
			step++;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float space = getHeight() / 4f;
		// Nine gaps, each a quarter of the height, share the width with ten equal segments. For
		// example, width 345 and height 20 give a gap of 5 and a segment width of 30.
		float w = (getWidth() - space * (maxStep - 1)) / maxStep;
		float radius = getHeight() / 2f;
		for (int i = 0; i < maxStep; i++) {
			paint.setColor(i < step ? 0xFFFA9807 : Color.WHITE);
			rect.set(i * (w + space), 0, i * (w + space) + w, getHeight());
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
