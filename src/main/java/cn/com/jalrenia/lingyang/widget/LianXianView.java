/*
 * Turns touches into links. A press on a free left view starts a line that follows the finger, and
 * a release over a free right view stores the pair in links. onDraw redraws every link each frame
 * from the views' current positions. The links map is the only record of progress: once it holds
 * one entry per left view, sendResult runs once and the sent flag makes the view ignore all later
 * touches. Views are located by screen coordinates, so the linked views need not share this
 * layer's parent.
 */
package cn.com.jalrenia.lingyang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line layer: the user draws a line from each left view to a right view (one link a view). When every
 * left view is linked, the handler gets one message "what" whose obj is a Boolean: true when every
 * link joins "q_X" to "a_X" (the tag text after the two-character prefix), or always true when
 * "free" is set (any pairing counts).
 */
public class LianXianView extends View {
	private List<RelativeLayout> leftViews;
	private List<RelativeLayout> rightViews;
	private Handler handler;
	private int what;
	private boolean free;
	private Paint paint;
	// 已连: left view -> right view
	private Map<View, View> links = new HashMap<View, View>();
	// 正在画的线
	private View curLeft = null;
	private float curX, curY;
	/**
	 * Set before the result is sent. From then on onTouchEvent returns false for every event.
	 */
	private boolean sent = false;

	public LianXianView(Context context, List<RelativeLayout> leftViews, List<RelativeLayout> rightViews, Handler handler, int what, boolean free) {
		super(context);
		this.leftViews = leftViews;
		this.rightViews = rightViews;
		this.handler = handler;
		this.what = what;
		this.free = free;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setLineWidth(int width) {
		paint.setStrokeWidth(width);
	}

	public void setLineColor(int color) {
		paint.setColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 占满父布局给的大小
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	/** 控件在本层中的位置 */
	private Rect rectOf(View v) {
		int[] me = new int[2];
		int[] it = new int[2];
		getLocationOnScreen(me);
		v.getLocationOnScreen(it);
		// Subtracting the two screen positions puts the rect in this layer's own coordinates, the
		// same ones touch x and y use.
		int left = it[0] - me[0];
		int top = it[1] - me[1];
		return new Rect(left, top, left + v.getWidth(), top + v.getHeight());
	}

	private View hit(List<RelativeLayout> views, float x, float y) {
		for (View v : views) {
			// Both the key set and the value set are checked for either list, so a view counts as
			// free only if no link uses it. When views overlap, the first match in list order
			// wins.
			if (!links.containsKey(v) && !links.containsValue(v) && rectOf(v).contains((int) x, (int) y)) {
				return v;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sent) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			curLeft = hit(leftViews, event.getX(), event.getY());
			if (curLeft == null) {
				// Returning false on a down that misses every free left view means this view gets
				// none of that gesture's later events.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// A release away from any free right view drops the line without making a link.
			View right = curLeft == null ? null : hit(rightViews, event.getX(), event.getY());
			if (right != null) {
				links.put(curLeft, right);
			}
			curLeft = null;
			invalidate();
			// Checked on every release, so the result goes out on the release that links the last
			// left view.
			if (links.size() == leftViews.size()) {
				sendResult();
			}
			return true;
		// Any other action, such as a cancel, drops the line being drawn without making a link.
		default:
			curLeft = null;
			invalidate();
			return true;
		}
		// Down and move both end up here, which moves the loose end of the line to the finger.
		curX = event.getX();
		curY = event.getY();
		invalidate();
		return true;
	}

	private void sendResult() {
		sent = true;
		boolean right = true;
		for (Map.Entry<View, View> link : links.entrySet()) {
			// Tags are compared from their third character on, so "q_3" linked to "a_3" counts as
			// a match.
			String q = String.valueOf(link.getKey().getTag()).substring(2);
			String a = String.valueOf(link.getValue().getTag()).substring(2);
			if (!q.equals(a)) {
				right = false;
			}
		}
		handler.sendMessage(handler.obtainMessage(what, Boolean.valueOf(free || right)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Map.Entry<View, View> link : links.entrySet()) {
			Rect q = rectOf(link.getKey());
			Rect a = rectOf(link.getValue());
			canvas.drawLine(q.centerX(), q.centerY(), a.centerX(), a.centerY(), paint);
		}
		if (curLeft != null) {
			Rect q = rectOf(curLeft);
			canvas.drawLine(q.centerX(), q.centerY(), curX, curY, paint);
		}
	}
}
