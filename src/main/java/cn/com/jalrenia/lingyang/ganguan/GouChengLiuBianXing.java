/*
 * Runs a level where six shape pieces are dragged onto six outline targets, each piece to its own.
 * onCreate binds the views and schedules message 0 one second later. That message runs initGame,
 * which maps piece tags "1" to "6" to their targets, sets lbx_count to six and only then attaches
 * touch listeners. onTouch drags a piece and on release tests whether its centre lies inside its
 * own target. A hit starts rightAni, which slides the piece onto the target, then shows the target
 * and hides the piece. Each finished slide decrements lbx_count, and reaching zero sends message 1
 * to go to the next level.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

public class GouChengLiuBianXing extends BaseGameActivity implements
		View.OnTouchListener {

	RelativeLayout gclbx_rl;
	ImageView gclbx_lbx_1;
	ImageView gclbx_lbx_2;
	ImageView gclbx_lbx_3;
	ImageView gclbx_lbx_4;
	ImageView gclbx_lbx_5;
	ImageView gclbx_lbx_6;
	ImageView gclbx_lbx_bg;

	ImageView gclbx_bg_1;
	ImageView gclbx_bg_2;
	ImageView gclbx_bg_3;
	ImageView gclbx_bg_4;
	ImageView gclbx_bg_5;
	ImageView gclbx_bg_6;
	
	ImageView gclbx_tip;

	static Tuotuoapp app;
	Context self;

	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Maps each piece's tag to the one target it may land on; every draggable piece's tag must be
	 * one of these keys.
	 */
	Map<String, ImageView> lbx_map;
	/**
	 * Pieces still to be placed; starts at the map size and counts down in onAnimationEnd.
	 */
	int lbx_count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gouchengliubianxing);
		self = GouChengLiuBianXing.this;
		app = (Tuotuoapp) getApplication();
		initView();
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public void initView() {
		gclbx_rl = (RelativeLayout) findViewById(R.id.gclbx_rl);
		gclbx_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));

		gclbx_bg_1 = (ImageView) findViewById(R.id.gclbx_bg_1);
		gclbx_bg_1.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_1.dll"));

		gclbx_bg_2 = (ImageView) findViewById(R.id.gclbx_bg_2);
		gclbx_bg_2.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_2.dll"));

		gclbx_bg_3 = (ImageView) findViewById(R.id.gclbx_bg_3);
		gclbx_bg_3.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_3.dll"));

		gclbx_bg_4 = (ImageView) findViewById(R.id.gclbx_bg_4);
		gclbx_bg_4.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_4.dll"));

		gclbx_bg_5 = (ImageView) findViewById(R.id.gclbx_bg_5);
		gclbx_bg_5.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_5.dll"));

		gclbx_bg_6 = (ImageView) findViewById(R.id.gclbx_bg_6);
		gclbx_bg_6.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_6.dll"));

		gclbx_lbx_1 = (ImageView) findViewById(R.id.gclbx_lbx_1);
		gclbx_lbx_1.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_1.dll"));

		gclbx_lbx_2 = (ImageView) findViewById(R.id.gclbx_lbx_2);
		gclbx_lbx_2.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_2.dll"));

		gclbx_lbx_3 = (ImageView) findViewById(R.id.gclbx_lbx_3);
		gclbx_lbx_3.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_3.dll"));

		gclbx_lbx_4 = (ImageView) findViewById(R.id.gclbx_lbx_4);
		gclbx_lbx_4.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_4.dll"));

		gclbx_lbx_5 = (ImageView) findViewById(R.id.gclbx_lbx_5);
		gclbx_lbx_5.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_5.dll"));

		gclbx_lbx_6 = (ImageView) findViewById(R.id.gclbx_lbx_6);
		gclbx_lbx_6.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_6.dll"));

		gclbx_lbx_bg = (ImageView) findViewById(R.id.gclbx_lbx_bg);
		gclbx_lbx_bg.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_lbx_bg.dll"));
		
		gclbx_tip = (ImageView) findViewById(R.id.gclbx_tip);
		gclbx_tip.setBackgroundDrawable(T
				.getImageFromAssets(self, "gclbx_tip.dll"));
	}

	public void initGame() {
		lbx_map = new HashMap<String, ImageView>();
		lbx_map.put("1", gclbx_bg_1);
		lbx_map.put("2", gclbx_bg_2);
		lbx_map.put("3", gclbx_bg_3);
		lbx_map.put("4", gclbx_bg_4);
		lbx_map.put("5", gclbx_bg_5);
		lbx_map.put("6", gclbx_bg_6);
		
		lbx_count = lbx_map.size();

		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_gclbx");
		}

		// Listeners are attached last, so no drag can reach onTouch before lbx_map and lbx_count
		// exist.
		gclbx_lbx_1.setOnTouchListener(this);
		gclbx_lbx_2.setOnTouchListener(this);
		gclbx_lbx_3.setOnTouchListener(this);
		gclbx_lbx_4.setOnTouchListener(this);
		gclbx_lbx_5.setOnTouchListener(this);
		gclbx_lbx_6.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	protected void onPause() {
		super.onPause();
		Constant.destroySound(soundPool, soundPoolMap);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Per-drag state shared by all six pieces: the touch offset and the bounds at drag start, used
	 * to snap a rejected piece back.
	 */
	int[] temp = { 0, 0 };
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;

	/**
	 * Always returns true so the view keeps getting MOVE and UP events for the gesture it started.
	 */
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction(); // 得到动作
		int x = (int) event.getRawX(); // 得到触屏点的X坐标
		int y = (int) event.getRawY(); // 得到触屏点的Y坐标
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		String tag = (String) v.getTag();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 得到相对x，y坐标点
			v.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Only differences of this offset are used, so mixing raw screen coordinates with
			// parent-relative bounds still moves the piece by exactly the finger's displacement.
			temp[0] = x - v.getLeft();
			temp[1] = y - v.getTop();

			// 记录起来
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			left = x - temp[0];
			top = y - temp[1];
			right = x + v.getWidth() - temp[0];
			bottom = y + v.getHeight() - temp[1];
			v.layout(left, top, right, bottom);
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			boolean y_in = false;
			boolean x_in = false;
			boolean flag = false;

			// The hit test compares the piece's centre with its own target's bounds, strictly on
			// every edge: a piece with left 200 and width 60 has centre x 230, which must lie
			// strictly between the target's left and right.
			ImageView img = lbx_map.get(tag);
			int img_x = v.getLeft() + v.getWidth() / 2;
			int img_y = v.getTop() + v.getHeight() / 2;
			if (img_x > img.getLeft() && img_x < img.getRight()) {
				x_in = true;
			}
			if (img_y > img.getTop() && img_y < img.getBottom()) {
				y_in = true;
			}

			if (x_in && y_in) {
				flag = true;
			}

			if (flag) {
				rightAni((ImageView) v, img);
			} else {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// A miss restores the bounds recorded on ACTION_DOWN.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}
			break;
		}

		return true;
	}

	/**
	 * Slides the piece so its centre meets the target's centre. For a target with left 100 and
	 * width 80 (centre 140) and a piece with left 200 and width 60 (centre 230), to_x is -90. The
	 * offsets are measured from the drop point, where onTouch already laid the piece out.
	 */
	public void rightAni(ImageView img, ImageView img_bg) {
		// 计算x方向的位移
		int to_x = img_bg.getLeft() + img_bg.getWidth() / 2
				- (img.getLeft() + img.getWidth() / 2);

		// 计算y方向的位移
		int to_y = img_bg.getTop() + img_bg.getHeight() / 2
				- (img.getTop() + img.getHeight() / 2);

		// No fill-after is set, so the translation is not kept once it ends; the piece is hidden
		// at that moment and the target shown in its place.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, to_x,
				0, to_y);
		translateAnimation.setDuration(200);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The target at its fixed spot now shows the shape, and the moved piece is hidden.
				img_bg.setVisibility(View.VISIBLE);
				img.setVisibility(View.INVISIBLE);

				// Counts completed pieces; when the sixth animation ends, the count is zero, the
				// win sound plays and the next level is scheduled 1500 ms later.
				lbx_count--;
				if (lbx_count == 0) {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap,
								"right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}

			}

		});
		img.startAnimation(translateAnimation);
	}

	public void nextLevel() {
		startActivity();
	}

	/**
	 * Message 0 starts the game and message 1 advances to the next level. The same messages are
	 * cleared in onDestroy.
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
		};
	};
}
