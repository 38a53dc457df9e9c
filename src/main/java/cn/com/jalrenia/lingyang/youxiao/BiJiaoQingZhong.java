/*
 * Runs a ten-round fruit-weighing game. Each round draws three fruit ids and seats them in pairs
 * on three balance scales, then tilts the first two scales to show which fruit of each pair is
 * heavier. It then asks for the heavier or lighter fruit on the third, red scale, and a larger id
 * counts as the heavier fruit. Each pan's tag holds the id of the fruit shown on it. The handler
 * drives the loop: message 0 starts a round via initGame, a tap on a red pan goes to checkPass,
 * and checkPass queues the next round or message 1 for the score dialog.
 */
package cn.com.jalrenia.lingyang.youxiao;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.ZDYProgress;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BiJiaoQingZhong extends BaseGameActivity {

	/**
	 * Static, so the anonymous callbacks reach the context, progress widget and app; onCreate
	 * overwrites them each time the activity is created.
	 */
	static Context self;
	static ZDYProgress zdy_pg;
	/**
	 * Count of correct taps in the current game; passed to showAlertDialog after the last round.
	 */
	static int score;
	ImageView bjqz_cheng_chi_1;
	ImageView bjqz_cheng_dizuo_1;
	RelativeLayout bjqz_cheng_pan_1_left;
	RelativeLayout bjqz_cheng_pan_1_right;
	ImageView bjqz_cheng_chi_2;
	ImageView bjqz_cheng_dizuo_2;
	RelativeLayout bjqz_cheng_pan_2_left;
	RelativeLayout bjqz_cheng_pan_2_right;
	ImageView bjqz_cheng_chi_3;
	ImageView bjqz_cheng_dizuo_3;
	RelativeLayout bjqz_cheng_pan_3_left;
	RelativeLayout bjqz_cheng_pan_3_right;
	ImageView bjqz_fruit_1_left;
	ImageView bjqz_fruit_1_right;

	ImageView bjqz_fruit_2_left;
	ImageView bjqz_fruit_2_right;

	ImageView bjqz_fruit_3_left;
	ImageView bjqz_fruit_3_right;

	public Typeface fontFace;
	public TextView tip;
	static Tuotuoapp app;

	/**
	 * Pool of fruit ids 1 to 6; each id names its image asset and also serves as its weight.
	 */
	List<Integer> allFruitList;
	/**
	 * Three ids for this round, sorted so indexes 0 and 2 hold the extremes and index 1 the middle
	 * one.
	 */
	List<Integer> curFruitList;
	/**
	 * Question texts, each written as text|index into curFruitList of the fruit that answers it.
	 */
	List<String> tip_list;
	/**
	 * Fruit id the player must tap on the red scale this round.
	 */
	int answer;
	/**
	 * Round number starting at 1; checkPass raises it before queuing what follows, so rounds 1 to
	 * 10 are played.
	 */
	int stepIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bijiaoqingzhong);
		self = this;
		app = (Tuotuoapp) getApplication();
		stepIndex = 1;
		score = 0;
		
		initView();
		// Starts round one a second after the views are set up, through the handler's message 0.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public void initView() {
		zdy_pg = (ZDYProgress) findViewById(R.id.zdy_pg);
		fontFace = Typeface.createFromAsset(self.getAssets(),
				"fonts/hbt.ttf");
		tip = (TextView) findViewById(R.id.tip);
		tip.setTypeface(fontFace);

		bjqz_cheng_chi_1 = (ImageView) findViewById(R.id.bjqz_cheng_chi_1);
		bjqz_cheng_chi_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_cheng_chi_yellow.dll"));

		bjqz_cheng_chi_2 = (ImageView) findViewById(R.id.bjqz_cheng_chi_2);
		bjqz_cheng_chi_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_cheng_chi_yellow.dll"));

		bjqz_cheng_chi_3 = (ImageView) findViewById(R.id.bjqz_cheng_chi_3);
		bjqz_cheng_chi_3.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_cheng_chi_red.dll"));

		bjqz_cheng_dizuo_1 = (ImageView) findViewById(R.id.bjqz_cheng_dizuo_1);
		bjqz_cheng_dizuo_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_cheng_dizuo.dll"));
		bjqz_cheng_dizuo_2 = (ImageView) findViewById(R.id.bjqz_cheng_dizuo_2);
		bjqz_cheng_dizuo_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_cheng_dizuo.dll"));
		bjqz_cheng_dizuo_3 = (ImageView) findViewById(R.id.bjqz_cheng_dizuo_3);
		bjqz_cheng_dizuo_3.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_cheng_dizuo.dll"));

		bjqz_cheng_pan_1_left = (RelativeLayout) findViewById(R.id.bjqz_cheng_pan_1_left);
		bjqz_cheng_pan_1_left.setBackgroundDrawable(T
				.getImageFromAssets(self, "bjqz_cheng_pan.dll"));

		bjqz_cheng_pan_2_left = (RelativeLayout) findViewById(R.id.bjqz_cheng_pan_2_left);
		bjqz_cheng_pan_2_left.setBackgroundDrawable(T
				.getImageFromAssets(self, "bjqz_cheng_pan.dll"));

		bjqz_cheng_pan_3_left = (RelativeLayout) findViewById(R.id.bjqz_cheng_pan_3_left);
		bjqz_cheng_pan_3_left.setBackgroundDrawable(T
				.getImageFromAssets(self, "bjqz_cheng_pan.dll"));

		bjqz_cheng_pan_1_right = (RelativeLayout) findViewById(R.id.bjqz_cheng_pan_1_right);
		bjqz_cheng_pan_1_right.setBackgroundDrawable(T
				.getImageFromAssets(self, "bjqz_cheng_pan.dll"));

		bjqz_cheng_pan_2_right = (RelativeLayout) findViewById(R.id.bjqz_cheng_pan_2_right);
		bjqz_cheng_pan_2_right.setBackgroundDrawable(T
				.getImageFromAssets(self, "bjqz_cheng_pan.dll"));

		bjqz_cheng_pan_3_right = (RelativeLayout) findViewById(R.id.bjqz_cheng_pan_3_right);
		bjqz_cheng_pan_3_right.setBackgroundDrawable(T
				.getImageFromAssets(self, "bjqz_cheng_pan.dll"));

		bjqz_fruit_1_left = (ImageView) findViewById(R.id.bjqz_fruit_1_left);
		bjqz_fruit_2_left = (ImageView) findViewById(R.id.bjqz_fruit_2_left);
		bjqz_fruit_3_left = (ImageView) findViewById(R.id.bjqz_fruit_3_left);
		bjqz_fruit_1_right = (ImageView) findViewById(R.id.bjqz_fruit_1_right);
		bjqz_fruit_2_right = (ImageView) findViewById(R.id.bjqz_fruit_2_right);
		bjqz_fruit_3_right = (ImageView) findViewById(R.id.bjqz_fruit_3_right);

	}

	/**
	 * Called at the start of every round, so the draw in initGame works from a freshly built pool.
	 */
	public void initData() {
		allFruitList = new ArrayList<Integer>();
		allFruitList.add(1);
		allFruitList.add(2);
		allFruitList.add(3);
		allFruitList.add(4);
		allFruitList.add(5);
		allFruitList.add(6);
	}

	public void initGame() {
		// Calls setStep on the progress widget once per round, then plays the level cue, plus a
		// pass cue from round two on.
		zdy_pg.setStep();
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "level_"
					+ stepIndex);
		}

		if (app.isSound() && (stepIndex > 1)) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
		}
		initData();
		// Earlier animations kept their end pose through fillAfter, so pans and beams stay tilted
		// from the last round until cleared here.
		bjqz_cheng_chi_1.clearAnimation();
		bjqz_cheng_chi_2.clearAnimation();
		bjqz_cheng_chi_3.clearAnimation();

		bjqz_cheng_pan_1_left.clearAnimation();
		bjqz_cheng_pan_2_left.clearAnimation();
		bjqz_cheng_pan_3_left.clearAnimation();

		bjqz_cheng_pan_1_right.clearAnimation();
		bjqz_cheng_pan_2_right.clearAnimation();
		bjqz_cheng_pan_3_right.clearAnimation();
		// checkPass disabled the red pans after the last tap; they are enabled again so the new
		// round can be answered.
		bjqz_cheng_pan_3_left.setEnabled(true);
		bjqz_cheng_pan_3_right.setEnabled(true);
		// The code below reads indexes 0 to 2, so this list must hold three ids.
		curFruitList = T.randomIntListByCount(allFruitList, 3);
		// Math.random() is in [0,1), so this rounds a value in [1,2) to 1 or 2, choosing ascending
		// or descending order about evenly.
		int raddom_index = (int) Math.round(Math.random() * 1 + 1);
		// Ascending: index 2 is the heaviest and 0 the lightest, so the heavy question points to 2
		// and the light one to 0.
		if (raddom_index == 1) {
			Collections.sort(curFruitList);
			tip_list = new ArrayList<String>();
			tip_list.add("请问红色称中哪一个水果重|2");
			tip_list.add("请问红色称中哪一个水果轻|0");
		} else {
			Collections.sort(curFruitList, new Comparator<Integer>() {
				@Override
				public int compare(Integer arg0, Integer arg1) {
					return arg1.compareTo(arg0);
				}
			});
			tip_list = new ArrayList<String>();
			tip_list.add("请问红色称中哪一个水果重|0");
			tip_list.add("请问红色称中哪一个水果轻|2");

		}
		// 放置一个重一个轻的
		bjqz_fruit_1_left.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_fruit_" + String.valueOf(curFruitList.get(0))
						+ ".dll"));
		bjqz_fruit_1_right
				.setBackgroundDrawable(T
						.getImageFromAssets(self, "bjqz_fruit_"
								+ String.valueOf(curFruitList.get(1)) + ".dll"));
		// Tags carry the ids that genCheng compares and checkPass checks against answer; scale 1
		// weighs index 0 against the middle index 1.
		bjqz_cheng_pan_1_left.setTag(curFruitList.get(0));
		bjqz_cheng_pan_1_right.setTag(curFruitList.get(1));
		// 重的和重的
		bjqz_fruit_2_left.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_fruit_" + String.valueOf(curFruitList.get(2))
						+ ".dll"));
		bjqz_fruit_2_right
				.setBackgroundDrawable(T
						.getImageFromAssets(self, "bjqz_fruit_"
								+ String.valueOf(curFruitList.get(1)) + ".dll"));
		// Scale 2 weighs index 2 against the same middle fruit, so scales 1 and 2 together rank
		// all three.
		bjqz_cheng_pan_2_left.setTag(curFruitList.get(2));
		bjqz_cheng_pan_2_right.setTag(curFruitList.get(1));

		// 轻的和重的
		bjqz_fruit_3_left.setBackgroundDrawable(T.getImageFromAssets(
				self, "bjqz_fruit_" + String.valueOf(curFruitList.get(0))
						+ ".dll"));
		bjqz_fruit_3_right
				.setBackgroundDrawable(T
						.getImageFromAssets(self, "bjqz_fruit_"
								+ String.valueOf(curFruitList.get(2)) + ".dll"));
		// The red scale holds the two extremes, so the answer is always on one of its pans.
		// Example: draws 5, 2, 4 sorted ascending give [2,4,5]. Scale 1 tilts toward 4 and scale 2
		// toward 5, and the heavy question's answer is 5 on the right pan.
		bjqz_cheng_pan_3_left.setTag(curFruitList.get(0));
		bjqz_cheng_pan_3_right.setTag(curFruitList.get(2));

		// With two tips this again yields 1 or 2, used as is for the sound name and minus one for
		// the list.
		raddom_index = (int) Math.round(Math.random() * (tip_list.size() - 1)
				+ 1);
		List<String> tipParts = T.string2List(tip_list.get(raddom_index - 1),
				"\\|");
		tip.setText(tipParts.get(0));
		// The part after the bar is an index into curFruitList; the id stored there becomes the
		// answer.
		answer = curFruitList.get(T.intValue(tipParts.get(1), 0));
		final int final_index = raddom_index;
		// The spoken question waits a second, after the level cue started above.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"bjqz_tip_" + final_index);
				}

			}
		}, 1000);

		// Only scales 1 and 2 tilt now; the red scale stays level until one of its pans is tapped.
		genCheng(bjqz_cheng_chi_1, bjqz_cheng_pan_1_left,
				bjqz_cheng_pan_1_right);
		genCheng(bjqz_cheng_chi_2, bjqz_cheng_pan_2_left,
				bjqz_cheng_pan_2_right);
		bjqz_cheng_pan_3_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkPass(bjqz_cheng_pan_3_left, bjqz_fruit_3_left);
			}
		});

		bjqz_cheng_pan_3_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkPass(bjqz_cheng_pan_3_right, bjqz_fruit_3_right);
			}
		});

	}

	/**
	 * Tilts one scale by comparing pan tags. The pan with the larger id moves 20 px down and the
	 * other 20 px up, while the beam turns 5 degrees about its centre toward the heavier side.
	 * Each motion lasts one second and keeps its end pose. Equal ids take the else branch and tilt
	 * as if the right pan were heavier.
	 */
	public void genCheng(ImageView cheng, RelativeLayout pan_left,
			RelativeLayout pan_right) {
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "bjqz_zhuangdong");
		}
		if ((Integer) pan_left.getTag() > (Integer) pan_right.getTag()) {
			Animation animation_left = new TranslateAnimation(0, 0, 0, 20);
			animation_left.setDuration(1000);
			animation_left.setFillAfter(true);
			pan_left.startAnimation(animation_left);

			Animation animation_right = new TranslateAnimation(0, 0, 0, -20);
			animation_right.setDuration(1000);
			animation_right.setFillAfter(true);
			pan_right.startAnimation(animation_right);

			// Negative degrees turn counter-clockwise, lowering the beam's left end under the
			// heavier left pan.
			Animation animation_cheng = new RotateAnimation(0, -5,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation_cheng.setDuration(1000);
			animation_cheng.setFillAfter(true);
			cheng.startAnimation(animation_cheng);
		} else {
			Animation animation_left = new TranslateAnimation(0, 0, 0, -20);
			animation_left.setDuration(1000);
			animation_left.setFillAfter(true);
			pan_left.startAnimation(animation_left);

			Animation animation_right = new TranslateAnimation(0, 0, 0, 20);
			animation_right.setDuration(1000);
			animation_right.setFillAfter(true);
			pan_right.startAnimation(animation_right);

			Animation animation_cheng = new RotateAnimation(0, 5,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation_cheng.setDuration(1000);
			animation_cheng.setFillAfter(true);
			cheng.startAnimation(animation_cheng);
		}

	}

	/**
	 * Handles a tap on a red-scale pan: scores it, reveals the red scale's tilt and schedules what
	 * comes next.
	 */
	public void checkPass(RelativeLayout pan, ImageView bjqz_fruit) {
		// Both pans are disabled first, so a second tap can neither score the round twice nor
		// queue another round.
		bjqz_cheng_pan_3_left.setEnabled(false);
		bjqz_cheng_pan_3_right.setEnabled(false);
		// Raised before the end check below, so the tenth tap brings it to 11.
		stepIndex++;
		// The tapped fruit shakes once, and the red scale tilts only when that shake ends.
		YoYo.with(Techniques.Tada).repeat(0).duration(1000)
				.onStart(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap,
									"hit");
						}
					}
				}).onEnd(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {
						genCheng(bjqz_cheng_chi_3, bjqz_cheng_pan_3_left,
								bjqz_cheng_pan_3_right);
					}
				}).playOn(bjqz_fruit);
		// The tag unboxes to int here, so ids are compared by value against answer.
		if ((Integer) pan.getTag() == answer) {
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "boy_yes");
			}
			score++;
		} else {
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "boy_wrong");
			}
		}

		// Either way the next step waits three seconds, letting the tilt and sounds finish.
		if (stepIndex >= 11) {
			handler.sendEmptyMessageDelayed(1, 3000);
		} else {
			handler.sendEmptyMessageDelayed(0, 3000);
		}

	}

	/**
	 * Created on the main thread: what 0 starts a round and what 1 shows the end dialog with the
	 * score.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame();
				break;
			case 1:
				showAlertDialog(score);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};

	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued round and dialog messages so none fire after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

}
