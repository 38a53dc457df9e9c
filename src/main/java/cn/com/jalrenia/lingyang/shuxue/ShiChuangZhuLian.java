/*
 * Runs a number-recognition round game: each round shows three numbers taken from the tens 10 to
 * 100 and an image chosen by one of them, and the player taps the matching number. onCreate builds
 * the views and posts message 0, and the handler turns that into initGame. Each tap goes through
 * checkPass, which posts message 0 for another round or, on the fifth correct pick, message 1 to
 * move on. stepIndex is the only state carried between rounds. The sound pool used by every
 * playSound call exists only between onResume and onPause.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 识窗猪脸
 */
public class ShiChuangZhuLian extends BaseGameActivity {

	TextView sczl_answer_1,sczl_answer_2,sczl_answer_3;
	ImageView sczl_zhu,sczl_tip;
	Context self;
	static Tuotuoapp app;
	/**
	 * allNoList holds the ten candidate values; noList holds the three drawn for the current
	 * round.
	 */
	List<String> allNoList,noList;
	/**
	 * The correct value for this round, compared against the tapped view's tag in checkPass.
	 */
	String answer;
	Typeface fontFace;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	/**
	 * Number of correct picks so far; reaching 5 ends the level.
	 */
	int stepIndex;
	RelativeLayout sczl_rl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shichuangzhulian);
		self=this;
		app=(Tuotuoapp) getApplication();
		initView();
		stepIndex=0;
		// The first round starts after one second, and by then onResume has run and created the
		// sound pool that initGame plays through.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**初始化view*/
	public void initView(){
		fontFace = Typeface.createFromAsset(self.getAssets(),"fonts/hbt.ttf");
		sczl_rl=(RelativeLayout)findViewById(R.id.sczl_rl);
		sczl_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		sczl_zhu=(ImageView)findViewById(R.id.sczl_zhu);
		sczl_tip=(ImageView)findViewById(R.id.sczl_tip);
		sczl_tip.setBackgroundDrawable(T.getImageFromAssets(self, "sczl_tip.dll"));
		sczl_answer_1=(TextView)findViewById(R.id.sczl_answer_1);
		sczl_answer_2=(TextView)findViewById(R.id.sczl_answer_2);
		sczl_answer_3=(TextView)findViewById(R.id.sczl_answer_3);
		sczl_answer_1.setTypeface(fontFace);
		sczl_answer_2.setTypeface(fontFace);
		sczl_answer_3.setTypeface(fontFace);
	}
	
	/**初始化数据*/
	public void initData(){
		// Rebuilt on each call from initGame, so every round draws from the full set of ten
		// values.
		allNoList=new ArrayList<String>();
		allNoList.add("10");
		allNoList.add("20");
		allNoList.add("30");
		allNoList.add("40");
		allNoList.add("50");
		allNoList.add("60");
		allNoList.add("70");
		allNoList.add("80");
		allNoList.add("90");
		allNoList.add("100");
	}
	
	/**初始化游戏*/
	public void initGame(final int stepIndex){
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			// Only the first round plays the game's name sound, then waits 1000 ms before the
			// title (message 2); later rounds wait 500 ms. When sound is off, no title message is
			// posted.
			if(stepIndex==0){
				Constant.playSound(self, soundPool, soundPoolMap, "icon_sczl");
				handler.sendEmptyMessageDelayed(2, 1000);
			}else{
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}
		initData();
		// The three get calls below need noList to hold at least three entries.
		noList=T.randomListByCount(allNoList, 3);
		sczl_answer_1.setText(noList.get(0));
		sczl_answer_2.setText(noList.get(1));
		sczl_answer_3.setText(noList.get(2));
		// The tag carries the value that checkPass compares; the displayed text is not read back.
		sczl_answer_1.setTag(noList.get(0));
		sczl_answer_2.setTag(noList.get(1));
		sczl_answer_3.setTag(noList.get(2));
		// Resets the size and colour that checkPass changes on the correct choice in the previous
		// round.
		sczl_answer_1.setTextSize(45);
		sczl_answer_1.setTextColor(0x99345B82);
		sczl_answer_2.setTextSize(45);
		sczl_answer_2.setTextColor(0x99345B82);
		sczl_answer_3.setTextSize(45);
		sczl_answer_3.setTextColor(0x99345B82);
		sczl_answer_1.setEnabled(true);
		sczl_answer_2.setEnabled(true);
		sczl_answer_3.setEnabled(true);
		// Math.random() is in [0,1), so with three entries index is 1, 2 or 3, each a third of the
		// time, and index-1 is 0..2.
		int index=(int)(Math.random()*noList.size())+1;
		answer=noList.get(index-1);
		// The picture is looked up by the answer, so for answer "40" the asset is "sczl_40.dll".
		sczl_zhu.setBackgroundDrawable(T.getImageFromAssets(self, "sczl_"+ answer+ ".dll"));
		// Listeners are set again each round and replace the previous ones; the anonymous classes
		// reach the fields of the activity.
		sczl_answer_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPass(sczl_answer_1);
			}
		});
		sczl_answer_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPass(sczl_answer_2);
			}
		});
		sczl_answer_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPass(sczl_answer_3);
			}
		});
	}
	
	/**检查是否过关*/
	public void checkPass(TextView textView){
		// All three are disabled first so no second tap counts while the result sound and delay
		// play out.
		sczl_answer_1.setEnabled(false);
		sczl_answer_2.setEnabled(false);
		sczl_answer_3.setEnabled(false);
		if(String.valueOf(textView.getTag()).equals(answer)){
			stepIndex++;
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
			}
			textView.setTextSize(50);
			textView.setTextColor(0x99FF8B02);
			// For example, going from 4 to 5 correct posts message 1 (nextLevel) after 1.5 s; any
			// lower count posts message 0 for a fresh round.
			if(stepIndex==5){
				handler.sendEmptyMessageDelayed(1, 1500);
			}else{
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}else{
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "jump");
			}
			// A wrong pick leaves stepIndex unchanged and lets the player try again on the same
			// round.
			sczl_answer_1.setEnabled(true);
			sczl_answer_2.setEnabled(true);
			sczl_answer_3.setEnabled(true);
		}
	}
	
	/**
	 * Message codes: 0 starts a round, 1 leaves for the next level, 2 plays the title sound.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame(stepIndex);
				break;
			case 1:
				nextLevel();
				break;
			case 2:
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "sczl_title");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Created here and released in onPause, so sounds only play while the activity is in the
		// foreground.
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
		// Drops pending round, title and nextLevel messages so none run after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel(){
		startActivity();
	}
}
