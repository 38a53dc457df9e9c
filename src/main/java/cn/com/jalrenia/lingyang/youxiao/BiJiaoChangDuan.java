/*
 * A stick-length comparison game that runs ten rounds and then shows a score dialog. The handler's
 * message 0 starts a round in initGame: it shuffles five coloured stick images, gives each stick a
 * random width and a random left offset, and picks one of four prompts whose suffix indexes the
 * ascending widths to fix the answer width. A tap goes to checkPass, which locks all sticks and
 * slides them to the left edge one after another. When the fifth slide ends, it compares the
 * tapped stick's width tag with the answer, then posts message 0 for the next round or message 1
 * for the dialog. Score and step state live in fields that these callbacks share.
 */
package cn.com.jalrenia.lingyang.youxiao;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import java.util.List;

public class BiJiaoChangDuan extends BaseGameActivity {
	/**
	 * Each stick carries its pixel width as its tag, set in setMubanNewWH and read back in
	 * checkPass.
	 */
	ImageView bjcd_muban_1,bjcd_muban_2,bjcd_muban_3,bjcd_muban_4,bjcd_muban_5;
	public Typeface fontFace;
	static Tuotuoapp app;
	/**
	 * Five stick drawables, reshuffled at the start of every round so colours land on different
	 * sticks.
	 */
	List<Drawable> pic_list;
	/**
	 * Each entry is "prompt|index", where index points into width_list after it is sorted
	 * ascending.
	 */
	List<String> tip_list;
	List<Integer> width_list;
	static Context self;
	public TextView tip;
	static ZDYProgress zdy_pg;
	/**
	 * Reset in onCreate, raised by one per correct round, and passed to showAlertDialog after the
	 * last round.
	 */
	static int score;
	/**
	 * Round counter starting at 1; checkPass raises it once per answered round before choosing the
	 * next step.
	 */
	int stepIndex;
	/**
	 * Holds a width, not a view index, so a stick is judged by comparing its width tag with this
	 * value.
	 */
	int answer;//答案
	/**
	 * What 0 means here: start a new round; 1 means show the final dialog with the current score.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				initGame();
				break;
			case 1:
				showAlertDialog(score);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bijiaochangduan);
		self = this;
		app  = (Tuotuoapp)getApplication();
		stepIndex = 1;
		score = 0;
		initView();
		initData();
		// The first round starts one second after the views and data are ready.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	public void initView(){
		zdy_pg = (ZDYProgress)findViewById(R.id.zdy_pg);
		fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");
		tip = (TextView) findViewById(R.id.tip);
		tip.setTypeface(fontFace);
		bjcd_muban_1 = (ImageView) findViewById(R.id.bjcd_muban_1);
		bjcd_muban_2 = (ImageView) findViewById(R.id.bjcd_muban_2);
		bjcd_muban_3 = (ImageView) findViewById(R.id.bjcd_muban_3);
		bjcd_muban_4 = (ImageView) findViewById(R.id.bjcd_muban_4);
		bjcd_muban_5 = (ImageView) findViewById(R.id.bjcd_muban_5);
	}
	public void initData(){
		pic_list = new ArrayList<Drawable>();
		pic_list.add(T.getImageFromAssets(self, "bjcd_muban_blue.dll"));
		pic_list.add(T.getImageFromAssets(self, "bjcd_muban_brown.dll"));
		pic_list.add(T.getImageFromAssets(self, "bjcd_muban_green.dll"));
		pic_list.add(T.getImageFromAssets(self, "bjcd_muban_pink.dll"));
		pic_list.add(T.getImageFromAssets(self, "bjcd_muban_yellow.dll"));
		
		tip_list = new ArrayList<String>();
		// With five sorted widths, index 4 is the longest, 3 the second longest, 1 the second
		// shortest and 0 the shortest.
		tip_list.add("请找出最长的木棒|4");
		tip_list.add("请找出第二长的木棒|3");
		tip_list.add("请找出最短的木棒|0");
		tip_list.add("请找出第二短的木棒|1");
	}
	public void initGame(){
		zdy_pg.setStep();
		if(app.isSound())
			Constant.playSound(self, soundPool, soundPoolMap, "level_"+stepIndex);
		// The extra "pass" sound plays only from the second round on.
		if(app.isSound()&&stepIndex>1)
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
		// The previous round left every stick disabled and held at its slid position by fillAfter,
		// so sticks are re-enabled and their animations cleared before the new layout.
		bjcd_muban_1.setEnabled(true);
		bjcd_muban_2.setEnabled(true);
		bjcd_muban_3.setEnabled(true);
		bjcd_muban_4.setEnabled(true);
		bjcd_muban_5.setEnabled(true);
		
		bjcd_muban_1.clearAnimation();
		bjcd_muban_2.clearAnimation();
		bjcd_muban_3.clearAnimation();
		bjcd_muban_4.clearAnimation();
		bjcd_muban_5.clearAnimation();
		
		Collections.shuffle(pic_list);
		bjcd_muban_1.setBackgroundDrawable(pic_list.get(0));
		bjcd_muban_2.setBackgroundDrawable(pic_list.get(1));
		bjcd_muban_3.setBackgroundDrawable(pic_list.get(2));
		bjcd_muban_4.setBackgroundDrawable(pic_list.get(3));
		bjcd_muban_5.setBackgroundDrawable(pic_list.get(4));

		width_list = new ArrayList<Integer>();
		// Five values come back from T.randomCommon and are used directly as stick widths in
		// pixels.
		int[] widths = T.randomCommon(10, T.getScreenWidth(self)-10, 5);
		for(int i=0;i<widths.length;i++){
			width_list.add(widths[i]);
		}
		
		setMubanNewWH(bjcd_muban_1, width_list.get(0));
		setMubanNewWH(bjcd_muban_2, width_list.get(1));
		setMubanNewWH(bjcd_muban_3, width_list.get(2));
		setMubanNewWH(bjcd_muban_4, width_list.get(3));
		setMubanNewWH(bjcd_muban_5, width_list.get(4));
		
		// Sorting comes after the widths are applied, so the sticks keep their random order on
		// screen while the list becomes ascending, e.g. 120,300,80,250,40 becomes
		// 40,80,120,250,300, and "|3" selects 250.
		Collections.sort(width_list);
		
		// Math.random()*3+1 lies in [1,4); rounding gives 1 for [1,1.5), 2, 3, and 4 for [3.5,4),
		// so prompts 1 and 4 each come up one time in six, and 2 and 3 one time in three.
		final int raddom_index = (int)Math.round(Math.random()*(tip_list.size()-1)+1);
		List<String> tp = T.string2List(tip_list.get(raddom_index-1), "\\|");
		tip.setText(tp.get(0));
		// The prompt's numeric suffix picks the target width from the sorted list.
		answer = width_list.get(T.intValue(tp.get(1), 0));
		
		// The spoken prompt, chosen by the same 1-based index, plays one second after the round is
		// laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(app.isSound())
					Constant.playSound(self, soundPool, soundPoolMap, "bjcd_tip_"+raddom_index);
			}
		}, 1000);
		
	}
	public void setMubanNewWH(final ImageView muban,int w){
		// The cast below needs the stick's parent to be a RelativeLayout; another parent would
		// raise a ClassCastException.
		ViewGroup.LayoutParams lp = muban.getLayoutParams();
		lp.width = w;
		muban.setLayoutParams(lp);
		int scWidth = T.getScreenWidth(self) - w;
		// The margin is between 1 and screen width minus w, so the stick's right end stays on
		// screen, e.g. screen 720, w 300 gives a margin of 1 to 420.
		int leftMargin = (int)Math.round(Math.random()*(scWidth-1)+1);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) muban
				.getLayoutParams();
		lp2.leftMargin = leftMargin;
		muban.setLayoutParams(lp2);
		muban.setTag(w);
		// A new listener replaces the old one each round and keeps a reference to this stick for
		// checkPass.
		muban.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkPass(muban);
			}
		});
	}
	public void checkPass(final ImageView muban){
		if(app.isSound())
			Constant.playSound(self, soundPool, soundPoolMap, "hit");
		// Every stick is disabled at once, so further taps are ignored until the next round
		// re-enables them.
		bjcd_muban_1.setEnabled(false);
		bjcd_muban_2.setEnabled(false);
		bjcd_muban_3.setEnabled(false);
		bjcd_muban_4.setEnabled(false);
		bjcd_muban_5.setEnabled(false);
		
		// The five slides start at 0, 400, 800, 1200 and 1600 ms and each lasts 500 ms. Moving
		// each stick left by its own getLeft lines every stick up at the parent's left edge so the
		// lengths can be compared.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = new TranslateAnimation(0, -bjcd_muban_1.getLeft(), 0, 0);
				animation.setDuration(500);//设置动画持续时间
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(app.isSound())
							Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
					}
				});
				bjcd_muban_1.startAnimation(animation);
			}
		}, 0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = new TranslateAnimation(0, -bjcd_muban_2.getLeft(), 0, 0);
				animation.setDuration(500);//设置动画持续时间
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(app.isSound())
							Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
					}
				});
				bjcd_muban_2.startAnimation(animation);
			}
		}, 400);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = new TranslateAnimation(0, -bjcd_muban_3.getLeft(), 0, 0);
				animation.setDuration(500);//设置动画持续时间
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(app.isSound())
							Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
					}
				});
				bjcd_muban_3.startAnimation(animation);
			}
		}, 800);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = new TranslateAnimation(0, -bjcd_muban_4.getLeft(), 0, 0);
				animation.setDuration(500);//设置动画持续时间
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(app.isSound())
							Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
					}
				});
				bjcd_muban_4.startAnimation(animation);
			}
		}, 1200);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = new TranslateAnimation(0, -bjcd_muban_5.getLeft(), 0, 0);
				animation.setDuration(500);//设置动画持续时间
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Judging waits for the end of the fifth slide, about 2.1 seconds after
						// the tap, so the result shows with all sticks aligned.
						if(app.isSound())
							Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
						stepIndex++;
						if((Integer)muban.getTag()==answer){
							if(app.isSound())
								Constant.playSound(self, soundPool, soundPoolMap, "boy_yes");
							score++;
							YoYo.with(Techniques.Flash).repeat(0).duration(1000).playOn(muban);
						}else{
							if(app.isSound())
								Constant.playSound(self, soundPool, soundPoolMap, "boy_wrong");
							YoYo.with(Techniques.Shake).repeat(0).duration(1000).playOn(muban);
						}
						// stepIndex reaches 11 after the tenth answer, which ends the game.
						if(stepIndex>=11){
							handler.sendEmptyMessageDelayed(1, 2000);
						}else{
							handler.sendEmptyMessageDelayed(0, 2000);
						}
					}
				});
				bjcd_muban_5.startAnimation(animation);
			}
		}, 1600);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears messages still waiting on the shared handler, so no new round or dialog starts
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
