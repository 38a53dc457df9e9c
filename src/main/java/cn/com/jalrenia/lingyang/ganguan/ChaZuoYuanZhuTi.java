/*
 * Runs a drag-and-drop matching round: ten pillar views are shuffled into a row, and each must be
 * dragged onto the hole whose map key equals the pillar's tag string. One second after creation,
 * the handler runs initGame, which builds the hole map and pillar list. On release, onTouch checks
 * the pillar against its hole and either snaps it back or hands it to rightChaAni, whose chained
 * animations sink it and decrement zhu_count. When the count reaches zero, the handler calls
 * nextLevel. The sound pool is rebuilt in onResume and released in onPause, so sounds depend on
 * the activity being resumed.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChaZuoYuanZhuTi extends BaseGameActivity implements OnTouchListener {
	/**
	 * Static Context used for asset loading and sound calls, including from the animation
	 * listeners.
	 */
	static Context self;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	static Tuotuoapp app;
	/**
	 * Grab offsets set on ACTION_DOWN: raw X minus the view's left, and raw Y minus its top.
	 */
	int[] temp = { 0, 0 };
	RelativeLayout czyzt_rl;
	ImageView czyzt_dizuo_back, czyzt_dizuo_front;
	ImageView czyzt_tip;
	LinearLayout czyzt_zhu_ll;
	// 洞
	ImageView czyzt_dong_1, czyzt_dong_2, czyzt_dong_3, czyzt_dong_4,
			czyzt_dong_5, czyzt_dong_6, czyzt_dong_7, czyzt_dong_8,
			czyzt_dong_9, czyzt_dong_10;
	// 柱子
	ImageView czyzt_zhu_1, czyzt_zhu_2, czyzt_zhu_3, czyzt_zhu_4,
			czyzt_zhu_5, czyzt_zhu_6, czyzt_zhu_7, czyzt_zhu_8, czyzt_zhu_9,
			czyzt_zhu_10;

	/**
	 * Bounds the dragged pillar had at ACTION_DOWN; a missed drop restores them.
	 */
	int yuan_left, yuan_right, yuan_top, yuan_bottom;
	// 洞的map
	Map<String, ImageView> dong_map;
	List<ImageView> zhuList;
	/**
	 * Pillars not yet placed; set to 10 in initGame and decremented once per completed drop.
	 */
	int zhu_count;

	/**
	 * Message 0 starts the round and message 1 advances the level; both are posted with delays
	 * from this class.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame();
				break;
			case 1:
				nextLevel();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chazuoyuanzhuti);
		self = this;
		app = (Tuotuoapp) getApplication();
		initView();
		// initView has already found every view, so initGame can fill its map and list with
		// non-null references one second later.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public void initView() {
		czyzt_rl = (RelativeLayout) findViewById(R.id.czyzt_rl);
		czyzt_rl.setBackgroundDrawable(T
				.getImageFromAssets(self, "game_bg.dll"));
		czyzt_zhu_ll = (LinearLayout) findViewById(R.id.czyzt_zhu_ll);
		czyzt_dizuo_back = (ImageView) findViewById(R.id.czyzt_dizuo_back);
		czyzt_dizuo_back.setBackgroundDrawable(T.getImageFromAssets(
				self, "czyzt_dizuo_back.dll"));
		czyzt_dizuo_front = (ImageView) findViewById(R.id.czyzt_dizuo_front);
		czyzt_dizuo_front.setBackgroundDrawable(T.getImageFromAssets(
				self, "czyzt_dizuo_front.dll"));
		czyzt_tip = (ImageView) findViewById(R.id.czyzt_tip);
		czyzt_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_tip.dll"));
		czyzt_dong_1 = (ImageView) findViewById(R.id.czyzt_dong_1);
		czyzt_dong_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_1.dll"));

		czyzt_dong_2 = (ImageView) findViewById(R.id.czyzt_dong_2);
		czyzt_dong_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_2.dll"));

		czyzt_dong_3 = (ImageView) findViewById(R.id.czyzt_dong_3);
		czyzt_dong_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_3.dll"));

		czyzt_dong_4 = (ImageView) findViewById(R.id.czyzt_dong_4);
		czyzt_dong_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_4.dll"));

		czyzt_dong_5 = (ImageView) findViewById(R.id.czyzt_dong_5);
		czyzt_dong_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_5.dll"));
		czyzt_dong_6 = (ImageView) findViewById(R.id.czyzt_dong_6);
		czyzt_dong_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_6.dll"));

		czyzt_dong_7 = (ImageView) findViewById(R.id.czyzt_dong_7);
		czyzt_dong_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_7.dll"));

		czyzt_dong_8 = (ImageView) findViewById(R.id.czyzt_dong_8);
		czyzt_dong_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_8.dll"));
		czyzt_dong_9 = (ImageView) findViewById(R.id.czyzt_dong_9);
		czyzt_dong_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_9.dll"));

		czyzt_dong_10 = (ImageView) findViewById(R.id.czyzt_dong_10);
		czyzt_dong_10.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_dong_10.dll"));

		czyzt_zhu_1 = (ImageView) findViewById(R.id.czyzt_zhu_1);
		czyzt_zhu_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_1.dll"));

		czyzt_zhu_2 = (ImageView) findViewById(R.id.czyzt_zhu_2);
		czyzt_zhu_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_2.dll"));

		czyzt_zhu_3 = (ImageView) findViewById(R.id.czyzt_zhu_3);
		czyzt_zhu_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_3.dll"));

		czyzt_zhu_4 = (ImageView) findViewById(R.id.czyzt_zhu_4);
		czyzt_zhu_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_4.dll"));

		czyzt_zhu_5 = (ImageView) findViewById(R.id.czyzt_zhu_5);
		czyzt_zhu_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_5.dll"));
		czyzt_zhu_6 = (ImageView) findViewById(R.id.czyzt_zhu_6);
		czyzt_zhu_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_6.dll"));
		czyzt_zhu_7 = (ImageView) findViewById(R.id.czyzt_zhu_7);
		czyzt_zhu_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_7.dll"));

		czyzt_zhu_8 = (ImageView) findViewById(R.id.czyzt_zhu_8);
		czyzt_zhu_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_8.dll"));
		czyzt_zhu_9 = (ImageView) findViewById(R.id.czyzt_zhu_9);
		czyzt_zhu_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_9.dll"));
		czyzt_zhu_10 = (ImageView) findViewById(R.id.czyzt_zhu_10);
		czyzt_zhu_10.setBackgroundDrawable(T.getImageFromAssets(self,
				"czyzt_zhu_10.dll"));
	}

	public void initGame() {
		// Keys "1" to "10" must match the pillar tags, because onTouch looks up a pillar's hole
		// with its tag.
		dong_map = new HashMap<String, ImageView>();
		dong_map.put("1", czyzt_dong_1);
		dong_map.put("2", czyzt_dong_2);
		dong_map.put("3", czyzt_dong_3);
		dong_map.put("4", czyzt_dong_4);
		dong_map.put("5", czyzt_dong_5);
		dong_map.put("6", czyzt_dong_6);
		dong_map.put("7", czyzt_dong_7);
		dong_map.put("8", czyzt_dong_8);
		dong_map.put("9", czyzt_dong_9);
		dong_map.put("10", czyzt_dong_10);
		zhuList = new ArrayList<ImageView>();
		zhuList.add(czyzt_zhu_1);
		zhuList.add(czyzt_zhu_2);
		zhuList.add(czyzt_zhu_3);
		zhuList.add(czyzt_zhu_4);
		zhuList.add(czyzt_zhu_5);
		zhuList.add(czyzt_zhu_6);
		zhuList.add(czyzt_zhu_7);
		zhuList.add(czyzt_zhu_8);
		zhuList.add(czyzt_zhu_9);
		zhuList.add(czyzt_zhu_10);
		// Taken before the shuffle; it is the size of the list, so 10.
		zhu_count = zhuList.size();
		Collections.shuffle(zhuList);
		// The pillars already sit in this layout, and a view can't be added while it still has a
		// parent, so the layout is emptied before the shuffled order is re-added.
		czyzt_zhu_ll.removeAllViews();
		for (ImageView zhu : zhuList) {
			czyzt_zhu_ll.addView(zhu);
			zhu.setOnTouchListener(this);
		}
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_czyzt");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int X = (int) event.getRawX();
		int Y = (int) event.getRawY();
		String zhu_temp = (String) v.getTag();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raises the whole pillar row above its siblings so the dragged pillar draws over the
			// holes and base.
			czyzt_zhu_ll.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			temp[0] = X - v.getLeft();
			// Grab offsets are raw X minus left and raw Y minus top; ACTION_MOVE subtracts the same
			// values, so the grab point stays under the finger. E.g. raw Y 500, top 300 gives 200;
			// moving to 520 puts the top at 320.
			temp[1] = Y - v.getTop();
			// 得到imageview最开始的各点位置
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			// Saved for the snap-back in ACTION_UP; each new grab overwrites them.
			yuan_bottom = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			// Subtracting the grab offsets keeps the view's size and moves it with the finger.
			int left = X - temp[0];
			int top = Y - temp[1];
			int right = X - temp[0] + v.getWidth();
			int bottom = Y - temp[1] + v.getHeight();
			v.layout(left, top, right, bottom);
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			boolean is_x = false;
			boolean is_y = false;
			// The tag selects the pillar's only valid hole; a drop on any other hole fails.
			ImageView temp_dong = dong_map.get(zhu_temp);
			int dong_left = temp_dong.getLeft();
			int zhu_left = v.getLeft();
			// Horizontal test uses the pillar's centre, strictly inside the hole. E.g. left 100,
			// width 40 gives 120, which passes for a hole spanning 110–160.
			int center = zhu_left + v.getWidth() / 2;
			int dong_right = temp_dong.getRight();
			int zhu_bottom = v.getBottom();
			if (center > dong_left && center < dong_right) {
				is_x = true;
			}
			int dong_top = temp_dong.getTop();
			int dong_bottom = temp_dong.getBottom();
			// Vertical test uses the pillar's bottom edge, strictly between the hole's top and
			// bottom.
			if (zhu_bottom > dong_top && zhu_bottom < dong_bottom) {
				is_y = true;
			}
			if (is_x && is_y) {
				ImageView zhu = (ImageView) v;
				// Pillars stay disabled until the second animation ends, where they are
				// re-enabled.
				setAllZhuEnable(false);
				rightChaAni(zhu, temp_dong);
			} else {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// Puts the pillar back at the bounds recorded on ACTION_DOWN.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}
			break;
		}
		// Consuming every event keeps MOVE and UP events coming to this listener after DOWN.
		return true;
	}

	public void rightChaAni(final ImageView zhu, final ImageView dong) {
		// Horizontal distance between centres. E.g. hole left 200, width 60 gives 230; pillar left
		// 100, width 40 gives 120; lucheng is 110.
		int dong_center = dong.getLeft() + dong.getWidth() / 2;
		int zhu_center = zhu.getLeft() + zhu.getWidth() / 2;
		final int lucheng = dong_center - zhu_center;// 相隔的路程
		TranslateAnimation ta = new TranslateAnimation(0, lucheng, 0, 0);
		ta.setDuration(400);
		ta.setRepeatCount(0);
		ta.setFillAfter(true);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "bingo");
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Moves the real layout by the same lucheng the animation covered, so the next
				// steps measure from the pillar's new spot.
				int last_zhu_left = zhu.getLeft() + lucheng;
				int last_zhu_right = last_zhu_left + zhu.getWidth();
				zhu.layout(last_zhu_left, zhu.getTop(), last_zhu_right,
						zhu.getBottom());
				// Drop distance down to 5 px above the front base's bottom. E.g. base bottom 600,
				// pillar bottom 450 gives 145.
				int gao = czyzt_dizuo_front.getBottom() - zhu.getBottom() - 5;// 脚底下需要隐藏的高度
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, gao);
				ta.setDuration(400);
				ta.setRepeatCount(0);
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Raising the front base over the pillar row hides the pillar's lower part
						// as it moves down.
						czyzt_dizuo_front.bringToFront();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Once sunk, the pillar is hidden and the hole's background is replaced by
						// an image named from the same tag.
						zhu.setVisibility(View.INVISIBLE);
						String tag = (String) zhu.getTag();
						dong.setBackgroundDrawable(T
								.getImageFromAssets(self, "czyzt_gai_" + tag
										+ ".dll"));
						ImageView iv = new ImageView(self);
						iv.setBackgroundDrawable(T.getImageFromAssets(
								self, "czyzt_gaizhi.dll"));
						// Adds an 18×33 marker centred horizontally on the hole, with its bottom
						// at the hole's vertical centre. E.g. hole left 200, width 60, top 400,
						// height 80 gives left 221 and top 407.
						LayoutParams lp = new LayoutParams(18, 33);
						int left = dong.getLeft() + dong.getWidth() / 2
								- lp.width / 2;
						int top = dong.getTop() + dong.getHeight() / 2
								- lp.height;
						lp.setMargins(left, top, left + lp.width, top + lp.height);
						iv.setLayoutParams(lp);
						czyzt_rl.addView(iv);
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap,
									"gaizhang");
						}
						setAllZhuEnable(true);
						zhu_count--;
						// Reaching zero means all ten pillars are placed; message 1 then calls
						// nextLevel after 1.5 s.
						if (zhu_count == 0) {
							if (app.isSound()) {
								Constant.playSound(self, soundPool,
										soundPoolMap, "right_nitaibangle");
							}
							handler.sendEmptyMessageDelayed(1, 1500);
						}
					}
				});
				zhu.startAnimation(ta);
			}
		});
		zhu.startAnimation(ta);
	}

	/**
	 * 当动画执行的时候，需要将主题不能再点击了
	 */
	public void setAllZhuEnable(boolean b) {
		czyzt_zhu_1.setEnabled(b);
		czyzt_zhu_2.setEnabled(b);
		czyzt_zhu_3.setEnabled(b);
		czyzt_zhu_4.setEnabled(b);
		czyzt_zhu_5.setEnabled(b);
		czyzt_zhu_6.setEnabled(b);
		czyzt_zhu_7.setEnabled(b);
		czyzt_zhu_8.setEnabled(b);
		czyzt_zhu_9.setEnabled(b);
		czyzt_zhu_10.setEnabled(b);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new pool and name map are created on each resume, replacing the ones released in
		// onPause.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.destroySound(soundPool, soundPoolMap);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any pending start or next-level message so neither runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		// Runs from the handler's message 1, posted 1.5 s after the last pillar is placed.
		startActivity();
	}
}
