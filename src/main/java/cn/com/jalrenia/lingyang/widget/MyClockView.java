package cn.com.jalrenia.lingyang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The clock of HuoDongShiZhong: a dial with an hour and a minute hand the user turns with a
 * finger (or the arrow keys). Each finished turn is reported to the game's handler with the code
 * given to init; the game then reads kedu_hour and kedu_min.
 */
public class MyClockView extends View {

	/** Hand angles in degrees, clockwise from 12 o'clock, 0 to 359. The minute hand keeps to 6 degree ticks. */
	public static int kedu_hour = 0;
	public static int kedu_min = 0;
	/** The game hands its handler over through an instance it does not keep, so the inflated clock reads it here. */
	static Handler handler;

	int what;
	Bitmap bgImage;
	Bitmap shizhen;
	Bitmap fenzhen;
	/** How far each hand's tail reaches past the centre, in px. */
	int hourOffset;
	int minOffset;
	/** The hand being turned: the minute hand, or else the hour hand. */
	boolean isMin;

	public MyClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		kedu_hour = 0;
		kedu_min = 0;
	}

	public MyClockView(Context context, Handler handler) {
		super(context);
		MyClockView.handler = handler;
	}

	public void init(int what, Bitmap bgImage, Bitmap shizhen, Bitmap fenzhen) {
		this.what = what;
		this.bgImage = bgImage;
		this.shizhen = shizhen;
		this.fenzhen = fenzhen;
	}

	public void setPointOffset(int hourOffset, int minOffset) {
		this.hourOffset = hourOffset;
		this.minOffset = minOffset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgImage == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawBitmap(bgImage, cx - bgImage.getWidth() / 2f, cy - bgImage.getHeight() / 2f, null);
		drawHand(canvas, shizhen, kedu_hour, hourOffset, cx, cy);
		drawHand(canvas, fenzhen, kedu_min, minOffset, cx, cy);
	}

	void drawHand(Canvas canvas, Bitmap hand, int kedu, int offset, float cx, float cy) {
		canvas.save();
		canvas.rotate(kedu, cx, cy);
		canvas.drawBitmap(hand, cx - hand.getWidth() / 2f, cy + offset - hand.getHeight(), null);
		canvas.restore();
	}

	/** Distance from the point (dx, dy), taken from the centre, to the tip of a hand. */
	double tipDistance(int kedu, int length, float dx, float dy) {
		double a = Math.toRadians(kedu);
		return Math.hypot(dx - length * Math.sin(a), dy + length * Math.cos(a));
	}

	void setKedu(int kedu) {
		kedu = (kedu % 360 + 360) % 360;
		if (isMin) {
			kedu_min = Math.round(kedu / 6f) * 6 % 360;
		} else {
			kedu_hour = kedu;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bgImage == null) {
			return false;
		}
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// the hand whose tip is nearer the finger is taken
			isMin = tipDistance(kedu_min, fenzhen.getHeight() - minOffset, dx, dy)
					< tipDistance(kedu_hour, shizhen.getHeight() - hourOffset, dx, dy);
			break;
		case MotionEvent.ACTION_MOVE:
			setKedu((int) Math.round(Math.toDegrees(Math.atan2(dx, -dy))));
			break;
		case MotionEvent.ACTION_UP:
			handler.sendEmptyMessage(what);
			break;
		}
		return true;
	}

	/** Up and down choose the hand, left and right turn it back or on by one tick (a minute or an hour). */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (bgImage == null) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			isMin = true;
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			isMin = false;
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			setKedu(isMin ? kedu_min - 6 : kedu_hour - 30);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			setKedu(isMin ? kedu_min + 6 : kedu_hour + 30);
			break;
		default:
			return false;
		}
		handler.sendEmptyMessage(what);
		return true;
	}
}
