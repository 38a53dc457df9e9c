/*
 * Draws one dot per page of an attached ViewPager, with the current page in orange and the others
 * in white, and follows page changes. Nothing is drawn until attach2ViewPage has been called, nor
 * while the pager has no adapter. The page listener redraws the dots and also passes each newly
 * selected page to the given handler.
 */
package cn.com.jalrenia.lingyang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的页码圆点：每页一个圆点，当前页高亮。
 */
public class BezierRoundView extends View {
	private ViewPager viewPager;
	private Handler handler;
	private int curPage = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BezierRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定ViewPager。翻页时重画圆点，并向handler发送消息 what=1，obj=页码(Integer)。
	 */
	public void attach2ViewPage(ViewPager vp, Handler h) {
		this.viewPager = vp;
		this.handler = h;
		// Starting from the pager's current item keeps the highlight correct when attaching after
		// a page has already been chosen.
		this.curPage = vp.getCurrentItem();
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPage = position;
				invalidate();
				handler.sendMessage(handler.obtainMessage(1, position));
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// The radius is a quarter of the view height and the centres sit four radii apart, so the
		// row is centred. For example, width 300, height 20 and 3 pages give radius 5, space 20
		// and centres at x = 130, 150 and 170.
		float radius = getHeight() / 4f;
		float space = radius * 4;
		float left = (getWidth() - space * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == curPage ? 0xFFFA9807 : Color.WHITE);
			canvas.drawCircle(left + space * i, getHeight() / 2f, radius, paint);
		}
	}
}
