package cn.com.jalrenia.lingyang.widget.hotarea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A map picture with tappable areas. The areas come from an XML stream of
 * <Area areaId="..." pts="left,top,right,bottom"/> elements in the pixels of the bitmap. A tap,
 * while clicking is allowed, reports the first area in file order that holds the point; a tap on
 * no area reports nothing.
 */
public class HotClickView extends View {

	public interface OnClickListener {
		void OnClick(View v, HotArea hotArea);
	}

	Bitmap mBitmap;
	List<HotArea> areaList = new ArrayList<HotArea>();
	Matrix mMatrix = new Matrix();
	float scale = 1;
	float transX;
	float transY;
	/** Off until the game asks its first question. */
	boolean canClick = false;
	OnClickListener mListener;
	float downX;
	float downY;
	int touchSlop;

	public HotClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Reads all areas now, since the caller closes the stream right after. The only fit the games
	 * pass is 3: the whole bitmap is fitted inside the view, centred.
	 */
	public void setImageBitmap(InputStream is, Bitmap bitmap, short fit) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		areaList.clear();
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && "Area".equals(parser.getName())) {
				String[] pt = parser.getAttributeValue(null, "pts").split(",");
				int[] pts = new int[4];
				for (int i = 0; i < 4; i++) {
					pts[i] = Integer.parseInt(pt[i].trim());
				}
				areaList.add(new HotArea(parser.getAttributeValue(null, "areaId"), pts));
			}
		}
		mBitmap = bitmap;
		fitImage(getWidth(), getHeight());
		invalidate();
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	void fitImage(int w, int h) {
		if (mBitmap == null || w == 0 || h == 0) {
			return;
		}
		scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
		transX = (w - mBitmap.getWidth() * scale) / 2;
		transY = (h - mBitmap.getHeight() * scale) / 2;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(transX, transY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// a finger that moved away is no tap; holding long still is
			if (!canClick || mListener == null || Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				break;
			}
			float x = (event.getX() - transX) / scale;
			float y = (event.getY() - transY) / scale;
			for (HotArea area : areaList) {
				if (area.contains(x, y)) {
					mListener.OnClick(this, area);
					break;
				}
			}
			break;
		}
		return true;
	}
}
