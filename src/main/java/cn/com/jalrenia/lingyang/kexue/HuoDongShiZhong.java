/*
 * Runs a clock-reading quiz: a random target time is shown as text, the player turns the hands of
 * a MyClockView, and the clock's static kedu_hour and kedu_min angles are checked against the
 * target. One Handler drives the flow: what 0 starts a round through initGame, 99 checks the
 * clock, and 1 calls nextLevel after five correct answers. stepIndex counts correct rounds, and
 * hour_kedu and min_kedu hold the current target. The sound pool exists only between onResume and
 * onPause.
 */
package cn.com.jalrenia.lingyang.kexue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.MyClockView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuoDongShiZhong extends BaseGameActivity {

	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	RelativeLayout hdsz_rl;
	ImageView hdsz_tip;
	TextView hdsz_title;
	ImageView hdsz_bang;
	MyClockView myClockView;
	
	int handlerIndex;
	int stepIndex;
	boolean isInitGame;
	int hour_kedu = 0;
	int min_kedu = 0;
	/**
	 * These are the target candidates. A 0 stands for twelve o'clock or for zero minutes, so in
	 * checkTimeRight both give a hand angle of 0°.
	 */
	String hours = "1,2,3,4,5,6,7,8,9,10,11,0";
	String mins = "5,10,15,20,25,30,35,40,45,50,55,0";
	
	static Context self;
	static Tuotuoapp app;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame(stepIndex);
				break;
			case 1:
				nextLevel();
				break;
			case 99:
				// A correct answer advances stepIndex and queues the next step after 1500 ms. A
				// wrong answer only plays a sound and keeps the same target.
				if(checkTimeRight(MyClockView.kedu_hour, MyClockView.kedu_min)){
					stepIndex++;
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					//达到5关就前往下一关卡
					if(stepIndex >= 5){
						handler.sendEmptyMessageDelayed(1, 1500);
					}else{
						handler.sendEmptyMessageDelayed(0, 1500);
					}
				}else{
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "jump");
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodongshizhong);
        self = this;
        app = (Tuotuoapp)getApplication();
        isInitGame = false;
		initView();
		stepIndex = 0;
		// Receives the handler together with 0, the what code whose case calls initGame. stepIndex
		// must already be 0 so that the first round also plays the game hint.
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000);
    }
    
    public void initView(){
    	hdsz_rl = (RelativeLayout) findViewById(R.id.hdsz_rl);
		//设置背景
		Drawable gameBG = T.getImageFromAssets(self, "game_bg.dll");
		hdsz_rl.setBackgroundDrawable(gameBG);
		
		hdsz_bang = (ImageView) findViewById(R.id.hdsz_bang);
		Drawable gameBang = T.getImageFromAssets(self, "hdsz_bang.dll");
		hdsz_bang.setBackgroundDrawable(gameBang);
		
		hdsz_tip = (ImageView) findViewById(R.id.hdsz_tip);
		Drawable tipIcon = T.getImageFromAssets(self, "hdsz_tip.dll");
		hdsz_tip.setBackgroundDrawable(tipIcon);
		
		hdsz_title = (TextView)findViewById(R.id.hdsz_title);
		
		//设置时钟
		myClockView = (MyClockView)findViewById(R.id.hdsz_clock);
		// Passed to myClockView.init as the message code, which matches case 99 in the handler.
		handlerIndex = 99;
		// the instance is discarded; the constructor hands the handler to the clock view
		new MyClockView(self, handler);
		
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Hand sizes depend on the measured width of hdsz_bang, which is known only after layout.
    	// The bitmaps are therefore rebuilt on each focus change until initGame sets isInitGame.
    	if(!isInitGame){
    		int parentWidth = hdsz_bang.getWidth();
    		//设置正方形的背景和控制按钮的位置
    		int sideWidth = parentWidth/4*3;
    		int handWidth = sideWidth/10;
    		int handPointWidth = sideWidth/12;
    		
    		Bitmap bgImage = T.drawableToBitmap(T.getImageFromAssets(self, "hdsz_clock.dll"), sideWidth, sideWidth);
    		Bitmap shizhen = T.drawableToBitmap(T.getImageFromAssets(self, "hdsz_shizhen.dll"), handWidth, handWidth*2);
    		Bitmap fenzhen = T.drawableToBitmap(T.getImageFromAssets(self, "hdsz_fenzhen.dll"), handPointWidth, handWidth*3);
    		
    		myClockView.init(handlerIndex, bgImage, shizhen, fenzhen);
    		myClockView.setPointOffset(20, 20);
    		myClockView.invalidate();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
   
    public void initGame(int stepIndex){
    	isInitGame = true;
    	//播放背景音乐
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			if(stepIndex == 0){
				//播放游戏提示
				Constant.playSound(self, soundPool, soundPoolMap, "icon_hdsz");
			}
		}
		
		//初始化时钟时间
		randTimeText();
    }
    
    public void randTimeText(){
    	//时间：[1-12]
    	List<String> hourList = T.string2List(hours, ",");
    	int hLength = hourList.size();
    	double hrandom = Math.random();
    	// Maps a random value in [0,1) to an index from 0 to hLength-1. With 12 entries and r =
    	// 0.5, 0.5*11+1 = 6.5 rounds to 7, which gives index 6, the hour "7".
    	int index_hour = (int)Math.round(hrandom*(hLength-1)+1)-1;
    	String hour_str = hourList.get(index_hour);
    	hour_kedu = T.intValue(hour_str, 0);
    	// hour_kedu keeps 0 for the angle check, while the title shows 12.
    	if(hour_str.equals("0")){
    		hour_str = "12";
    	}
    	
    	//时间：分钟
    	List<String> minList = T.string2List(mins, ",");
    	int mLength = minList.size();
    	double mrandom = Math.random();
    	int index_min = (int)Math.round(mrandom*(mLength-1)+1)-1;
    	String min_str = minList.get(index_min);
    	min_kedu = T.intValue(min_str, 0);
    	// Minutes are zero-padded for display only; min_kedu keeps the plain number.
    	if(min_str.equals("5")){
    		min_str = "05";
    	}
    	if(min_str.equals("0")){
    		min_str = "00";
    	}
    	hdsz_title.setText("题目："+hour_str+":"+min_str);
    }
    
    public boolean checkTimeRight(int kedu_hour, int kedu_min){
    	// Angles are in degrees, 30 per hour mark and 6 per minute. For a 3:15 target the hour
    	// hand may be anywhere in [90,120), but the minute hand must be exactly 90.
    	int start_hour = hour_kedu*30;
    	int start_min = min_kedu*6;
    	if(kedu_hour >= start_hour && kedu_hour < start_hour+30){
    		if(start_min == kedu_min){
    			return true;
    		}
    	}
    	return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	myClockView.onKeyDown(keyCode, event);
    	return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// The pool is created anew on every resume, because onPause hands the previous one to
		// Constant.destroySound.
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
		// Drops pending delayed round and level messages so that none reach initGame or nextLevel
		// after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}
}
