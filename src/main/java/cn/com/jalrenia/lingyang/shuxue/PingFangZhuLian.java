/*
 * Steps a child through the squares of 1 to 10, one step per screen: a picture, the
 * repeated-addition sum, and the title row "n 2 = n×n" for the current step. The handler drives
 * the flow with message codes: 0 shows step stepIndex through initGame, 1 moves to the next level,
 * and 2 plays that step's narration. Tapping the next row runs a click animation, and when it ends
 * stepIndex goes up and either the next step or the level change is queued. The sound pool is
 * built in onResume and destroyed in onPause.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingFangZhuLian extends BaseGameActivity {

	static Tuotuoapp app;
	RelativeLayout pfzl_rl;
	ImageView pfzl_zl, pfzl_next, pfzl_tip;
	LinearLayout pfzl_next_ll;
	TextView pfzl_info, pfzl_title_dengyu, pfzl_title_jieguo, pfzl_title_pingfang, pfzl_title_shu, pfzl_next_txt;
	Typeface fontFace;
	static Context self;
	List<String> infoList;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Current step, 1 to 10; it reaches 11 only after the last step, which leads to the level
	 * change instead of initGame.
	 */
	int stepIndex;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The code in msg.what picks the action; every message is sent with a delay from the
			// methods below.
			switch (msg.what) {
			case 0:
				initGame(stepIndex);
				break;

			case 1:
				nextLevel();
				break;

			case 2:
				if (app.isSound()) {
					// The sound key is read when the message is handled, not when it was sent, so
					// a step-3 message plays "pfzl_3".
					Constant.playSound(self, soundPool, soundPoolMap, "pfzl_" + stepIndex);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pingfangzhulian);
		self = this;
		app = (Tuotuoapp) this.getApplication();
		initView();
		initData();

		stepIndex = 1;

		// initGame is reached only through message 0, and the other sender of 0 is the next button
		// that initGame itself sets up, so the first step appears only when this call delivers
		// message 0 to the handler.
		AD.genQQLockLevelRewardVideo(PingFangZhuLian.self, handler, 0, 1000L);
	}

	public void initView() {
		// One typeface is loaded here and applied to all six text views below.
		fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");
		pfzl_rl = (RelativeLayout) this.findViewById(R.id.pfzl_rl);
		pfzl_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		pfzl_zl = (ImageView) this.findViewById(R.id.pfzl_zl);
		pfzl_next = (ImageView) this.findViewById(R.id.pfzl_next);
		pfzl_tip = (ImageView) this.findViewById(R.id.pfzl_tip);
		pfzl_tip.setBackgroundDrawable(T.getImageFromAssets(self, "pfzl_tip.dll"));
		pfzl_next_ll = (LinearLayout) this.findViewById(R.id.pfzl_next_ll);
		pfzl_info = (TextView) findViewById(R.id.pfzl_info);
		pfzl_title_dengyu = (TextView) findViewById(R.id.pfzl_title_dengyu);
		pfzl_title_jieguo = (TextView) findViewById(R.id.pfzl_title_jieguo);
		pfzl_title_pingfang = (TextView) findViewById(R.id.pfzl_title_pingfang);
		pfzl_title_shu = (TextView) findViewById(R.id.pfzl_title_shu);
		pfzl_next_txt = (TextView) findViewById(R.id.pfzl_next_txt);
		pfzl_info.setTypeface(fontFace);
		pfzl_title_dengyu.setTypeface(fontFace);
		pfzl_title_jieguo.setTypeface(fontFace);
		pfzl_title_pingfang.setTypeface(fontFace);
		pfzl_title_shu.setTypeface(fontFace);
		pfzl_next_txt.setTypeface(fontFace);
	}

	/**
	 * Entry i-1 holds the sum for step i, so the ten entries cover steps 1 to 10.
	 */
	public void initData() {
		infoList = new ArrayList<String>();
		infoList.add("1 = 1");
		infoList.add("2+2 = 4");
		infoList.add("3+3+3 = 9");
		infoList.add("4+4+4+4 = 16");
		infoList.add("5+5+5+5+5 = 25");
		infoList.add("6+6+6+6+6+6 = 36");
		infoList.add("7+7+7+7+7+7+7 = 49");
		infoList.add("8+8+8+8+8+8+8+8 = 64");
		infoList.add("9+9+9+9+9+9+9+9+9 = 81");
		infoList.add("10+10+10+10+10+10+10+10+10+10 = 100");

	}

	public void initGame(int i) {
		// Guards infoList.get(i - 1) against steps past 10; step 11 is sent to nextLevel and never
		// comes here.
		if (i > 10)
			return;

		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
		}

		// Step 1 also plays the "icon_pfzl" intro, so its narration waits 1200 ms rather than 500
		// ms to follow it.
		if (i == 1) {
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "icon_pfzl");
			}
			handler.sendEmptyMessageDelayed(2, 1200);
		} else {
			handler.sendEmptyMessageDelayed(2, 500);
		}

		// Picture asset per step, for example step 4 loads "pfzl_4.dll".
		pfzl_zl.setBackgroundDrawable(T.getImageFromAssets(self, "pfzl_" + i + ".dll"));
		pfzl_info.setText(infoList.get(i - 1));
		pfzl_title_dengyu.setText("=");
		pfzl_title_pingfang.setText("2");
		pfzl_title_shu.setText(String.valueOf(i));
		// For i = 7 the title row reads 7, 2, =, 49.
		pfzl_title_jieguo.setText(String.valueOf(i * i));

		// After the last step the label says "next level"; otherwise it names the next square,
		// such as "next question: the square of 5".
		if (i == 10) {
			pfzl_next_txt.setText("下一关");
		} else {
			pfzl_next_txt.setText("下一题：" + (i + 1) + "的平方");
		}

		pfzl_next.setBackgroundDrawable(T.getImageFromAssets(self, "pfzl_next.dll"));
		// Turns the row back on after onAnimationEnd turned it off on the previous tap.
		pfzl_next_ll.setEnabled(true);
		// The listeners are set again on each step; each new one replaces the one before it.
		pfzl_next_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next(pfzl_next_ll);
			}
		});

		// A tap on the picture or on any part of the equation replays the narration at once.
		pfzl_zl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(2, 0);
			}
		});
		pfzl_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(2, 0);
			}
		});
		pfzl_title_dengyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(2, 0);
			}
		});
		pfzl_title_jieguo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(2, 0);
			}
		});
		pfzl_title_pingfang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(2, 0);
			}
		});
		pfzl_title_shu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(2, 0);
			}
		});
	}

	public void next(LinearLayout button) {
		Animation anim = AnimationUtils.loadAnimation(self, R.anim.click);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "click");
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The step advances only after the click animation ends, so a tap mid-animation
				// does not skip ahead; the button stays off until initGame shows the next step.
				pfzl_next_ll.setEnabled(false);
				stepIndex += 1;

				// Going from 10 to 11 ends the level: the praise sound plays and nextLevel follows
				// after 1500 ms; other steps show the next one after 500 ms.
				if (stepIndex == 11) {
					// 过关了，进入下一关
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
		button.startAnimation(anim);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new pool and map are made on each resume to pair with the destroy in onPause.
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
		// Drops queued messages so that a delayed initGame, level change or sound does not run
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		// Hands off to the base class's no-argument startActivity.
		startActivity();
	}
}
