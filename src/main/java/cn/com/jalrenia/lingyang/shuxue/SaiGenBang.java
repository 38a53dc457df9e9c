/*
 * Runs a drag-and-drop matching game with nine cards in a row and nine target images. Each card's
 * tag is looked up in bang_map to find the one target it belongs to. onCreate loads the drawables
 * and, after one second, the handler runs initGame. initGame shuffles the cards into the row and
 * wires the touch and click listeners. onTouch drags a card; on release it checks whether the
 * card's centre lies inside its target, running rightAni's two chained slides on a hit and
 * snapping the card back on a miss. Each finished match lowers pai_count, and reaching zero sends
 * message 1 to nextLevel; sounds use a SoundPool rebuilt in onResume and released in onPause.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

/**
 * The activity is its own touch listener for every card, so onTouch serves all nine cards and
 * tells them apart only by the touched view and its tag.
 */
public class SaiGenBang extends BaseGameActivity implements View.OnTouchListener {
	/**
	 * Kept static so the anonymous listeners and animation callbacks can pass this activity as the
	 * Context for asset and sound calls.
	 */
	static Context self;
	static Tuotuoapp app;
	RelativeLayout sgb_rl;
	ImageView sgb_tip;
	RelativeLayout sgb_pai_rl_1, sgb_pai_rl_2, sgb_pai_rl_3, sgb_pai_rl_4, sgb_pai_rl_5,
			sgb_pai_rl_6, sgb_pai_rl_7, sgb_pai_rl_8, sgb_pai_rl_9;
	ImageView sgb_bang_1, sgb_bang_2, sgb_bang_3, sgb_bang_4, sgb_bang_5, sgb_bang_6, sgb_bang_7,
			sgb_bang_8, sgb_bang_9;
	ImageView sgb_pai_1 ,sgb_pai_2,sgb_pai_3,sgb_pai_4,sgb_pai_5,sgb_pai_6,sgb_pai_7,sgb_pai_8,sgb_pai_9;
	LinearLayout sgb_pai_ll;

	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Offset of the finger from the card's left and top, taken at ACTION_DOWN, so each move keeps
	 * the same point of the card under the finger.
	 */
	int[] temp = { 0, 0 };

	/**
	 * Card containers in shuffled order; initGame rebuilds the list each time it runs.
	 */
	List<RelativeLayout> paiList;
	/**
	 * Cards not yet matched; set to 9 in initGame and lowered once at the end of each successful
	 * second slide.
	 */
	int pai_count;
	/**
	 * The card's bounds at ACTION_DOWN, restored when the card is dropped outside its target.
	 */
	int yuan_left, yuan_right, yuan_top, yuan_bottom;
	/**
	 * Maps the keys "1" to "9" to the nine target images; onTouch uses a card's tag as the key.
	 */
	Map<String, ImageView> bang_map;

	/**
	 * Message 0 starts the game and message 1 moves on; onDestroy clears both so neither runs
	 * after the activity is gone.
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
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.saigenbang);
		self = this;
		app = (Tuotuoapp) getApplication();
		initView();

		// The one-second delay means initGame runs after onResume has created the SoundPool that
		// its opening sounds use.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Only finds views and sets asset drawables; all nine targets share one image, while each card
	 * gets its own numbered image.
	 */
	public void initView() {
		sgb_rl = (RelativeLayout) findViewById(R.id.sgb_rl);
		sgb_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));
		
		sgb_pai_ll=(LinearLayout)findViewById(R.id.sgb_pai_ll);

		sgb_tip = (ImageView) findViewById(R.id.sgb_tip);
		sgb_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_tip.dll"));

		sgb_pai_rl_1 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_1);
		sgb_pai_rl_2 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_2);
		sgb_pai_rl_3 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_3);
		sgb_pai_rl_4 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_4);
		sgb_pai_rl_5 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_5);
		sgb_pai_rl_6 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_6);
		sgb_pai_rl_7 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_7);
		sgb_pai_rl_8 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_8);
		sgb_pai_rl_9 = (RelativeLayout) findViewById(R.id.sgb_pai_rl_9);

		sgb_bang_1 = (ImageView) findViewById(R.id.sgb_bang_1);
		sgb_bang_2 = (ImageView) findViewById(R.id.sgb_bang_2);
		sgb_bang_3 = (ImageView) findViewById(R.id.sgb_bang_3);
		sgb_bang_4 = (ImageView) findViewById(R.id.sgb_bang_4);
		sgb_bang_5 = (ImageView) findViewById(R.id.sgb_bang_5);
		sgb_bang_6 = (ImageView) findViewById(R.id.sgb_bang_6);
		sgb_bang_7 = (ImageView) findViewById(R.id.sgb_bang_7);
		sgb_bang_8 = (ImageView) findViewById(R.id.sgb_bang_8);
		sgb_bang_9 = (ImageView) findViewById(R.id.sgb_bang_9);

		sgb_bang_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		sgb_bang_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_bang.dll"));
		
		sgb_pai_1=(ImageView)findViewById(R.id.sgb_pai_1);
		sgb_pai_2=(ImageView)findViewById(R.id.sgb_pai_2);
		sgb_pai_3=(ImageView)findViewById(R.id.sgb_pai_3);
		sgb_pai_4=(ImageView)findViewById(R.id.sgb_pai_4);
		sgb_pai_5=(ImageView)findViewById(R.id.sgb_pai_5);
		sgb_pai_6=(ImageView)findViewById(R.id.sgb_pai_6);
		sgb_pai_7=(ImageView)findViewById(R.id.sgb_pai_7);
		sgb_pai_8=(ImageView)findViewById(R.id.sgb_pai_8);
		sgb_pai_9=(ImageView)findViewById(R.id.sgb_pai_9);

		sgb_pai_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_1.dll"));
		sgb_pai_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_2.dll"));
		sgb_pai_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_3.dll"));
		sgb_pai_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_4.dll"));
		sgb_pai_5.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_5.dll"));
		sgb_pai_6.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_6.dll"));
		sgb_pai_7.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_7.dll"));
		sgb_pai_8.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_8.dll"));
		sgb_pai_9.setBackgroundDrawable(T.getImageFromAssets(self,
				"sgb_pai_9.dll"));

	}

	// 初始化
	public void initGame() {

		bang_map = new HashMap<String, ImageView>();
		bang_map.put("1", sgb_bang_1);
		bang_map.put("2", sgb_bang_2);
		bang_map.put("3", sgb_bang_3);
		bang_map.put("4", sgb_bang_4);
		bang_map.put("5", sgb_bang_5);
		bang_map.put("6", sgb_bang_6);
		bang_map.put("7", sgb_bang_7);
		bang_map.put("8", sgb_bang_8);
		bang_map.put("9", sgb_bang_9);

		paiList = new ArrayList<RelativeLayout>();
		paiList.add(sgb_pai_rl_1);
		paiList.add(sgb_pai_rl_2);
		paiList.add(sgb_pai_rl_3);
		paiList.add(sgb_pai_rl_4);
		paiList.add(sgb_pai_rl_5);
		paiList.add(sgb_pai_rl_6);
		paiList.add(sgb_pai_rl_7);
		paiList.add(sgb_pai_rl_8);
		paiList.add(sgb_pai_rl_9);
		// Counted before shuffling; the list size is 9, so nine matches are needed to finish.
		pai_count = paiList.size();
		Collections.shuffle(paiList);

		
		// Removing and re-adding the containers in list order makes the shuffled order the
		// on-screen order of the row.
		sgb_pai_ll.removeAllViews();
		for (RelativeLayout rl : paiList) {
			sgb_pai_ll.addView(rl);
			rl.setOnTouchListener(this);
		}

		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_sgb");
		}

		setBangClickListener();
	}

	/**
	 * Each target, when clicked, plays the sound named "no" plus its current tag; rightAni changes
	 * a target's tag to "1" plus the card tag after a match, so the name changes too, for example
	 * from "no3" to "no13" for card tag "3".
	 */
	public void setBangClickListener() {

		sgb_bang_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});

		sgb_bang_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});

		sgb_bang_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});

		sgb_bang_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});
		sgb_bang_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});
		sgb_bang_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});
		sgb_bang_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});
		sgb_bang_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});
		sgb_bang_9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = String.valueOf(v.getTag());
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "no"
							+ tag);
				}
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Raw coordinates are screen-based while getLeft and getTop are parent-relative; the
		// offset in temp absorbs the difference, so moves only need the raw position.
		int currentX = (int) event.getRawX();
		int currentY = (int) event.getRawY();
		String tag = (String) v.getTag();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raises the card row so a dragged card is drawn above the targets.
			sgb_pai_ll.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "no" + tag);
			}
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}

			// Example: raw X 500 with card left 420 gives an offset of 80; a move to raw X 600
			// then lays the card out at left 520.
			temp[0] = currentX - v.getLeft();
			temp[1] = currentY - v.getTop();
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:// 当屏幕检测到手指在移动时执行

			int left = currentX - temp[0];
			int top = currentY - temp[1];
			int right = currentX - temp[0] + v.getWidth();
			int bottom = currentY - temp[1] + v.getHeight();
			// Positions the view directly by layout rather than by layout params, so the drag
			// never changes the row's layout params.
			v.layout(left, top, right, bottom);
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			boolean inX = false;
			boolean inY = false;
			// A tag with no key in bang_map gives null here.
			ImageView bang = bang_map.get(tag);
			// The card's centre must fall strictly inside the target's bounds; with a target
			// spanning 200 to 300, a centre exactly at 300 counts as a miss.
			int pai_center_x = v.getLeft() + v.getWidth() / 2;
			int pai_center_y = v.getTop() + v.getHeight() / 2;
			if (pai_center_x > bang.getLeft()
					&& pai_center_x < bang.getRight()) {
				inX = true;
			}
			if (pai_center_y > bang.getTop()
					&& pai_center_y < bang.getBottom()) {
				inY = true;
			}

			if (inX && inY) {
				rightAni((RelativeLayout) v, bang);
			} else {
				// 播放错误声音
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// A miss puts the card back at the bounds saved at touch down.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();

			}

			break;
		}
		// Returning true consumes ACTION_DOWN, which is what lets this view keep receiving MOVE
		// and UP for the same gesture.
		return true;
	}

	/**
	 * The first slide carries the card's centre to the target's right edge plus a quarter of the
	 * card width; with target right 300 and card width 80, the centre lands at 300 + 40 - 20 =
	 * 320.
	 */
	public void rightAni(final RelativeLayout pai, final ImageView bang) {
		final String tag = String.valueOf(pai.getTag());
		int from_x = pai.getLeft() + pai.getWidth() / 2;
		int from_y = pai.getTop() + pai.getHeight() / 2;
		final int cheBian_center_x = bang.getRight() + pai.getWidth() / 2
				- pai.getWidth() / 4;
		final int cheBian_center_y = bang.getTop() + bang.getHeight() / 2;
		TranslateAnimation ta = new TranslateAnimation(0f, cheBian_center_x
				- from_x, 0f, cheBian_center_y - from_y);
		ta.setDuration(400);
		ta.setRepeatCount(0);
		// Fill-after keeps the card drawn at the end point until onAnimationEnd lays it out there
		// for real.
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
				// Left equals the target's right minus a quarter of the card width, which is where
				// the first slide left the card, so the second slide starts without a jump.
				int left = bang.getRight() - pai.getWidth() / 4;
				int top = cheBian_center_y - pai.getHeight() / 2;
				int right = left + pai.getWidth();
				int bottom = top + pai.getHeight();
				pai.layout(left, top, right, bottom);

				int n_x = pai.getLeft();

				// The second slide is horizontal only and ends a quarter of the pai's width left
				// of the bang's centre. With bang left 200, width 100 and the pai at 280, cheBian2
				// is 200 + 50 - 20 = 230 and dx is -50.
				int cheBian2 = bang.getLeft() + bang.getWidth() / 2
						- pai.getWidth() / 4;

				int dx = cheBian2 - n_x;

				// The second slide uses a new animation on the same view, replacing the first
				// one's fill-after state.
				TranslateAnimation ta = new TranslateAnimation(0f, dx, 0f, 0f);
				ta.setDuration(400);
				ta.setRepeatCount(0);
				ta.setFillAfter(true);
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap,
									"no1" + tag);
							Constant.playSound(self, soundPool, soundPoolMap,
									"gaizhang");
						}
						// Changing the target's tag changes which sound its click listener plays
						// afterwards.
						bang.setTag("1" + tag);

						// A disabled view no longer passes touch events to its OnTouchListener, so
						// a matched card cannot be dragged again or counted twice.
						pai.setEnabled(false);

						pai_count--;
						// Reached only after the ninth match's second slide ends; the 1500 ms
						// delay gives the closing sound time before the next level.
						if (pai_count == 0) {

							if (app.isSound()) {
								Constant.playSound(self, soundPool,
										soundPoolMap, "right_nitaibangle");
							}

							handler.sendEmptyMessageDelayed(1, 1500);
						}
					}
				});

				pai.startAnimation(ta);

			}
		});
		pai.startAnimation(ta);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new pool with at most four simultaneous streams and an empty name map is made on every
		// resume, because onPause releases the previous ones.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the pool on each pause; sounds played before the next onResume use the released
		// objects.
		Constant.destroySound(soundPool, soundPoolMap);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending start and next-level messages so neither runs on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Calls the no-argument startActivity, which Activity itself lacks, so it comes from
	 * BaseGameActivity.
	 */
	public void nextLevel() {
		startActivity();

	}
}
