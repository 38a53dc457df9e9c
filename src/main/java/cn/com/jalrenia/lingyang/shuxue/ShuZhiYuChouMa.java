/*
 * Runs one round of a drag-and-drop matching game: ten draggable number images must each be
 * dropped onto their matching target, and the round ends when all ten are placed. onCreate loads
 * every image from assets, then posts a delayed message that makes the handler call initGame.
 * initGame pairs targets and number slots by the string keys "1" to "10" and makes onTouch the
 * touch listener for the draggable images. onTouch reads each dragged view's tag and uses it as
 * that key. The shared counter no_count falls with each correct drop, and at zero a second delayed
 * message makes the handler call nextLevel.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

public class ShuZhiYuChouMa extends BaseGameActivity implements View.OnTouchListener {

	/**
	 * Static references set in onCreate; self is the Context passed to every asset load and sound
	 * call.
	 */
	static Context self;
	static Tuotuoapp app;

	RelativeLayout szycm_rl;
	ImageView szycm_tip;
	ImageView szycm_yp_1, szycm_yp_2, szycm_yp_3, szycm_yp_4, szycm_yp_5,
			szycm_yp_6, szycm_yp_7, szycm_yp_8, szycm_yp_9, szycm_yp_10;
	ImageView szycm_no_1, szycm_no_2, szycm_no_3, szycm_no_4, szycm_no_5,
			szycm_no_6, szycm_no_7, szycm_no_8, szycm_no_9, szycm_no_10;
	ImageView szycm_fk_no_1, szycm_fk_no_2, szycm_fk_no_3, szycm_fk_no_4,
			szycm_fk_no_5, szycm_fk_no_6, szycm_fk_no_7, szycm_fk_no_8,
			szycm_fk_no_9, szycm_fk_no_10;

	// 声音池
	SoundPool soundPool = null;
	/**
	 * Filled and released by Constant's sound helpers; a new, empty map is created in each
	 * onResume.
	 */
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Both maps use the same keys "1" to "10" and are built in initGame, so they stay null until
	 * the delayed message 0 has run.
	 */
	Map<String, ImageView> no_map;
	Map<String, ImageView> yp_map;

	/**
	 * Number of images still to place; it starts at no_map.size(), which is 10.
	 */
	int no_count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuzhiyuchouma);
		self = this;

		app = (Tuotuoapp) getApplication();
		this.initView();
		// Message 0 runs initGame one second later, after initView has found every view.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public void initView() {

		szycm_rl = (RelativeLayout) findViewById(R.id.szycm_rl);
		// Asset names are passed to T.getImageFromAssets as they stand and set as view
		// backgrounds.
		szycm_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));
		
		szycm_tip = (ImageView) findViewById(R.id.szycm_tip);
		szycm_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_tip.dll"));

		szycm_yp_1 = (ImageView) findViewById(R.id.szycm_yp_1);
		szycm_yp_2 = (ImageView) findViewById(R.id.szycm_yp_2);
		szycm_yp_3 = (ImageView) findViewById(R.id.szycm_yp_3);
		szycm_yp_4 = (ImageView) findViewById(R.id.szycm_yp_4);
		szycm_yp_5 = (ImageView) findViewById(R.id.szycm_yp_5);
		szycm_yp_6 = (ImageView) findViewById(R.id.szycm_yp_6);
		szycm_yp_7 = (ImageView) findViewById(R.id.szycm_yp_7);
		szycm_yp_8 = (ImageView) findViewById(R.id.szycm_yp_8);
		szycm_yp_9 = (ImageView) findViewById(R.id.szycm_yp_9);
		szycm_yp_10 = (ImageView) findViewById(R.id.szycm_yp_10);

		// 云盘
		szycm_yp_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_1.dll"));
		szycm_yp_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_2.dll"));
		szycm_yp_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_3.dll"));
		szycm_yp_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_4.dll"));
		szycm_yp_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_5.dll"));
		szycm_yp_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_6.dll"));
		szycm_yp_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_7.dll"));
		szycm_yp_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_8.dll"));
		szycm_yp_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_9.dll"));
		szycm_yp_10.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_yp_10.dll"));

		// 数字
		szycm_no_1 = (ImageView) findViewById(R.id.szycm_no_1);
		szycm_no_2 = (ImageView) findViewById(R.id.szycm_no_2);
		szycm_no_3 = (ImageView) findViewById(R.id.szycm_no_3);
		szycm_no_4 = (ImageView) findViewById(R.id.szycm_no_4);
		szycm_no_5 = (ImageView) findViewById(R.id.szycm_no_5);
		szycm_no_6 = (ImageView) findViewById(R.id.szycm_no_6);
		szycm_no_7 = (ImageView) findViewById(R.id.szycm_no_7);
		szycm_no_8 = (ImageView) findViewById(R.id.szycm_no_8);
		szycm_no_9 = (ImageView) findViewById(R.id.szycm_no_9);
		szycm_no_10 = (ImageView) findViewById(R.id.szycm_no_10);

		// 数字
		szycm_no_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_1.dll"));
		szycm_no_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_2.dll"));
		szycm_no_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_3.dll"));
		szycm_no_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_4.dll"));
		szycm_no_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_5.dll"));
		szycm_no_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_6.dll"));
		szycm_no_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_7.dll"));
		szycm_no_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_8.dll"));
		szycm_no_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_9.dll"));
		szycm_no_10.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_10.dll"));

		szycm_fk_no_1 = (ImageView) findViewById(R.id.szycm_fk_no_1);
		szycm_fk_no_2 = (ImageView) findViewById(R.id.szycm_fk_no_2);
		szycm_fk_no_3 = (ImageView) findViewById(R.id.szycm_fk_no_3);
		szycm_fk_no_4 = (ImageView) findViewById(R.id.szycm_fk_no_4);
		szycm_fk_no_5 = (ImageView) findViewById(R.id.szycm_fk_no_5);
		szycm_fk_no_6 = (ImageView) findViewById(R.id.szycm_fk_no_6);
		szycm_fk_no_7 = (ImageView) findViewById(R.id.szycm_fk_no_7);
		szycm_fk_no_8 = (ImageView) findViewById(R.id.szycm_fk_no_8);
		szycm_fk_no_9 = (ImageView) findViewById(R.id.szycm_fk_no_9);
		szycm_fk_no_10 = (ImageView) findViewById(R.id.szycm_fk_no_10);
		
		//反馈图片
		szycm_fk_no_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_1.dll"));
		szycm_fk_no_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_2.dll"));
		szycm_fk_no_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_3.dll"));
		szycm_fk_no_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_4.dll"));
		szycm_fk_no_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_5.dll"));
		szycm_fk_no_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_6.dll"));
		szycm_fk_no_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_7.dll"));
		szycm_fk_no_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_8.dll"));
		szycm_fk_no_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"szycm_no_9.dll"));
		szycm_fk_no_10.setBackgroundDrawable(T.getImageFromAssets(
				self, "szycm_no_10.dll"));
	}

	public void initGame() {
		/**
		 * 云盘
		 */
		yp_map = new HashMap<String, ImageView>();
		yp_map.put("1", szycm_yp_1);
		yp_map.put("2", szycm_yp_2);
		yp_map.put("3", szycm_yp_3);
		yp_map.put("4", szycm_yp_4);
		yp_map.put("5", szycm_yp_5);
		yp_map.put("6", szycm_yp_6);
		yp_map.put("7", szycm_yp_7);
		yp_map.put("8", szycm_yp_8);
		yp_map.put("9", szycm_yp_9);
		yp_map.put("10", szycm_yp_10);
		/**
		 * 数字
		 */
		no_map = new HashMap<String, ImageView>();
		no_map.put("1", szycm_no_1);
		no_map.put("2", szycm_no_2);
		no_map.put("3", szycm_no_3);
		no_map.put("4", szycm_no_4);
		no_map.put("5", szycm_no_5);
		no_map.put("6", szycm_no_6);
		no_map.put("7", szycm_no_7);
		no_map.put("8", szycm_no_8);
		no_map.put("9", szycm_no_9);
		no_map.put("10", szycm_no_10);
		
		
		// Ten distinct keys give 10 here, and each correct drop lowers it by one.
		no_count = no_map.size();

		/**
		 * 反馈图片触摸监听
		 */
		szycm_fk_no_1.setOnTouchListener(this);
		szycm_fk_no_2.setOnTouchListener(this);
		szycm_fk_no_3.setOnTouchListener(this);
		szycm_fk_no_4.setOnTouchListener(this);
		szycm_fk_no_5.setOnTouchListener(this);
		szycm_fk_no_6.setOnTouchListener(this);
		szycm_fk_no_7.setOnTouchListener(this);
		szycm_fk_no_8.setOnTouchListener(this);
		szycm_fk_no_9.setOnTouchListener(this);
		szycm_fk_no_10.setOnTouchListener(this);
		// This uses the soundPool created in onResume, so it needs onResume to have run before
		// message 0 is handled.
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_szycm");
		}

	}

	/**
	 * 按下时触点相对图片的偏移
	 */
	int temp[] = { 0, 0 };
	/**
	 * 拖动前图片的原始位置
	 */
	int yuan_left, yuan_right, yuan_top, yuan_bottom;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		/**
		 * 图片识别的tag
		 */
		String tag = (String) v.getTag();
		// The tag picks the number sound on press, and on release it picks the target and slot
		// from the maps, so each draggable view's tag must equal one of the keys "1" to "10".
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "no" + tag);
			}
			v.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// This is the finger's offset inside the image. For example, a touch at x 250 on an
			// image whose left edge is 230 gives 20, so each move puts the left edge 20 pixels
			// left of the finger and the image does not jump under it.
			temp[0] = x - v.getLeft();
			temp[1] = y - v.getTop();

			// The bounds saved on press are where the image is put back if it is not dropped on
			// its target.
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();

			break;
		case MotionEvent.ACTION_MOVE:
			// Width and height are kept while the left and top edges follow the finger minus the
			// saved offset. With an offset of 20, moving the finger to x 300 puts the left edge at
			// 280.
			v.layout(x - temp[0], y - temp[1], x + v.getWidth() - temp[0], y
					- temp[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			/**
			 * 判断手松开时图片中心是否落在对应云盘上
			 */
			ImageView yp = yp_map.get(tag);
			ImageView no = no_map.get(tag);
			// The drop is judged by the image's centre. For example, left 130 and width 60 give a
			// centerX of 160.
			int centerX = v.getLeft() + v.getWidth() / 2;
			int centerY = v.getTop() + v.getHeight() / 2;

			boolean xbool = false;
			boolean ybool = false;

			// The test is strict, so a centre exactly on a target edge fails. With the target
			// spanning 100 to 200, a centerX of 160 passes.
			if (centerX > yp.getLeft() && centerX < yp.getRight()) {
				xbool = true;
			}
			// The vertical range runs from the top of the target to the bottom of the matching
			// number slot, not to the bottom of the target.
			if (centerY > yp.getTop() && centerY < no.getBottom()) {
				ybool = true;
			}

			if (xbool && ybool) {
				// A hidden image gets no more touches, so each tag can lower no_count only once.
				v.setVisibility(View.INVISIBLE);
				no.setVisibility(View.VISIBLE);
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"gaizhang");
				}
				// When the count reaches zero, all ten images have been hidden, one per tag.
				no_count--;
				if (no_count == 0) {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap,
								"right_nitaibangle");
					}
					// The 1.5-second delay lets the closing sound start before message 1 calls
					// nextLevel.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			} else {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// A miss puts the image back at the bounds saved on press.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}
			break;
		}
		// Returning true consumes the press, so the move and release events of the same gesture
		// still reach this listener.
		return true;
	}

	/**
	 * Message 0 starts the game and message 1 leaves it; this Handler is created on the thread
	 * that builds the activity, so both run there.
	 */
	Handler handler = new Handler() {
		@Override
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

	@Override
	protected void onResume() {
		super.onResume();
		// A new pool that plays up to four sounds at once is created on each resume, because
		// onPause releases the old one.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pool and its map are released on every pause and rebuilt in onResume.
		Constant.destroySound(soundPool, soundPoolMap);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so that initGame or nextLevel cannot run after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		// The next screen is chosen by the inherited startActivity().
		startActivity();
	}

}
