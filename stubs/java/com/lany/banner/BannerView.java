package com.lany.banner;

// Stand-in for the lany banner view: shows the adapter's items one at a time (an image with a
// title over its foot), moves on to the next every delay while auto play is on, and hands a tap
// to the adapter's onItemClicked.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class BannerView extends FrameLayout {
	private ImageView image;
	private TextView title;
	private SimpleBannerAdapter<?> adapter;
	private int index, delayTime = 3000;
	private boolean autoPlay;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			index = (index + 1) % adapter.data.size();
			adapter.bind(index, image, title);
			handler.postDelayed(this, delayTime);
		}
	};

	public BannerView(Context context) {
		super(context);
		image = new ImageView(context);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null && adapter.data.size() > 0) {
					adapter.click(index);
				}
			}
		});
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void isAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		play();
	}

	/** Indicator style; this stand-in draws no indicator. */
	public void setStyle(int style) {
	}

	public void setAdapter(SimpleBannerAdapter<?> adapter) {
		this.adapter = adapter;
		index = 0;
		if (adapter.data.size() > 0) {
			adapter.bind(0, image, title);
		}
		play();
	}

	private void play() {
		handler.removeCallbacks(next);
		if (autoPlay && adapter != null && adapter.data.size() > 1 && isAttachedToWindow()) {
			handler.postDelayed(next, delayTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		play();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
