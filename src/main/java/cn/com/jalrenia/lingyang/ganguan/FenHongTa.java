/*
 * Runs a drag-and-drop puzzle screen with eight draggable pieces (fk) and eight matching targets
 * (yz), which must be placed in ascending tag order. onCreate loads every image, then a handler
 * message one second later runs initGame, which attaches touch listeners and builds the
 * tag-to-target map. onTouch moves a piece with the finger. On release, a piece whose tag equals
 * cur_yz_tag and whose center lies inside its target is animated onto that target by rightFKAni,
 * which advances cur_yz_tag and decrements fk_count. When fk_count reaches zero, a second handler
 * message moves on to the next level.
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
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 【分红塔】
 */
public class FenHongTa extends BaseGameActivity implements OnTouchListener{

	static Tuotuoapp app;
	static Context self;
	
	/**
	 * Created in onResume and handed to Constant.destroySound in onPause, so every playSound call
	 * depends on the activity being resumed.
	 */
	SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;
    
	RelativeLayout fht_rl;
	ImageView fht_tip;
	
	ImageView fht_yz_1;
	ImageView fht_yz_2;
	ImageView fht_yz_3;
	ImageView fht_yz_4;
	ImageView fht_yz_5;
	ImageView fht_yz_6;
	ImageView fht_yz_7;
	ImageView fht_yz_8;
	
	ImageView fht_fk_1;
	ImageView fht_fk_2;
	ImageView fht_fk_3;
	ImageView fht_fk_4;
	ImageView fht_fk_5;
	ImageView fht_fk_6;
	ImageView fht_fk_7;
	ImageView fht_fk_8;
	
	/**
	 * Bounds of the dragged piece captured on ACTION_DOWN, so a rejected drop on ACTION_UP can put
	 * the piece back exactly where it started.
	 */
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;
	/**
	 * Offset from the touch point to the piece's top-left corner, set on ACTION_DOWN and
	 * subtracted on ACTION_MOVE so the piece does not jump under the finger.
	 */
	int[] temp = {0,0};
	/**
	 * Tag of the only target that currently accepts a piece; it starts at "1" and is advanced by
	 * one after each successful drop.
	 */
	String cur_yz_tag;
	Map<String,ImageView> yz_map;
	
	/**
	 * Pieces still to be placed; initGame sets it to the map size (8), and reaching 0 triggers the
	 * next level.
	 */
	int fk_count;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenhongta);
		self = this;
		app = (Tuotuoapp)getApplication();
		initView();
		// Pieces only receive touch listeners in initGame, so nothing can be dragged during this
		// one-second delay.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	public void initView(){
		fht_rl = (RelativeLayout)findViewById(R.id.fht_rl);
		fht_rl.setBackgroundDrawable(T.getImageFromAssets(self,"game_bg.dll"));
		
		fht_yz_1 = (ImageView)findViewById(R.id.fht_yz_1);
		fht_yz_1.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_1.dll"));
		
		fht_yz_2 = (ImageView)findViewById(R.id.fht_yz_2);
		fht_yz_2.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_2.dll"));
		
		fht_yz_3 = (ImageView)findViewById(R.id.fht_yz_3);
		fht_yz_3.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_3.dll"));
		
		fht_yz_4 = (ImageView)findViewById(R.id.fht_yz_4);
		fht_yz_4.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_4.dll"));
		
		fht_yz_5 = (ImageView)findViewById(R.id.fht_yz_5);
		fht_yz_5.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_5.dll"));
		
		fht_yz_6 = (ImageView)findViewById(R.id.fht_yz_6);
		fht_yz_6.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_6.dll"));
		
		fht_yz_7 = (ImageView)findViewById(R.id.fht_yz_7);
		fht_yz_7.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_7.dll"));
		
		fht_yz_8 = (ImageView)findViewById(R.id.fht_yz_8);
		fht_yz_8.setBackgroundDrawable(T.getImageFromAssets(self,"fht_yz_8.dll"));
		
		fht_fk_1 = (ImageView)findViewById(R.id.fht_fk_1);
		fht_fk_1.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_1.dll"));
		
		fht_fk_2 = (ImageView)findViewById(R.id.fht_fk_2);
		fht_fk_2.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_2.dll"));
		
		fht_fk_3 = (ImageView)findViewById(R.id.fht_fk_3);
		fht_fk_3.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_3.dll"));
		
		fht_fk_4 = (ImageView)findViewById(R.id.fht_fk_4);
		fht_fk_4.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_4.dll"));
		
		fht_fk_5 = (ImageView)findViewById(R.id.fht_fk_5);
		fht_fk_5.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_5.dll"));
		
		fht_fk_6 = (ImageView)findViewById(R.id.fht_fk_6);
		fht_fk_6.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_6.dll"));
		
		fht_fk_7 = (ImageView)findViewById(R.id.fht_fk_7);
		fht_fk_7.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_7.dll"));
		
		fht_fk_8 = (ImageView)findViewById(R.id.fht_fk_8);
		fht_fk_8.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_8.dll"));
		
		fht_tip = (ImageView)findViewById(R.id.fht_tip);
		fht_tip.setBackgroundDrawable(T.getImageFromAssets(self,"fht_tip.dll"));
	}
	public void initGame(){
		fht_fk_1.setOnTouchListener(this);
		fht_fk_2.setOnTouchListener(this);
		fht_fk_3.setOnTouchListener(this);
		fht_fk_4.setOnTouchListener(this);
		fht_fk_5.setOnTouchListener(this);
		fht_fk_6.setOnTouchListener(this);
		fht_fk_7.setOnTouchListener(this);
		fht_fk_8.setOnTouchListener(this);
		
		yz_map = new HashMap<String, ImageView>();
		yz_map.put("1", fht_yz_1);
		yz_map.put("2", fht_yz_2);
		yz_map.put("3", fht_yz_3);
		yz_map.put("4", fht_yz_4);
		yz_map.put("5", fht_yz_5);
		yz_map.put("6", fht_yz_6);
		yz_map.put("7", fht_yz_7);
		yz_map.put("8", fht_yz_8);
		
		// Because matching starts at "1" and only ever moves up by one, dropping any other piece
		// first is rejected even when it sits over its own target.
		cur_yz_tag = "1";
		fk_count = yz_map.size();
		if(app.isSound()){
			Constant.playSound(self,soundPool,soundPoolMap,"pass");
			Constant.playSound(self,soundPool,soundPoolMap,"icon_fht");
		}
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// A new pool is built on every resume because onPause gives the previous one to
		// destroySound; onResume runs before the delayed initGame, so its sounds have a pool to
		// use.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}
	@Override
	protected void onPause() {
		super.onPause();
		Constant.destroySound(soundPool,soundPoolMap);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any pending message 0 or 1 so that initGame or nextLevel cannot run after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		String fk_tag = (String)v.getTag();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				v.bringToFront();
				if(app.isSound())Constant.playSound(self,soundPool,soundPoolMap,"level_click");
				// Example: a raw x of 300 on a piece whose left is 250 gives temp[0] = 50; a later
				// move to x = 320 then lays the piece out with left = 270.
				temp[0] =x - v.getLeft();
				temp[1] =y - v.getTop(); 
				yuan_left = v.getLeft();
				yuan_right = v.getRight();
				yuan_top = v.getTop();
				yuan_bottom = v.getBottom();
				break;
			case MotionEvent.ACTION_MOVE:
				int left=x - temp[0];  
                int top=y - temp[1];  
                int right =x + v.getWidth() - temp[0];  
                int bottom=y - temp[1] + v.getHeight();  
                // Lays out the view directly at the new bounds while keeping its width and height
                // unchanged.
                v.layout(left, top, right, bottom); 
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				// 匹配成功 
				boolean isSame = fk_tag.equals(cur_yz_tag);
				// yz_map is keyed by "1" to "8", so the piece's view tag selects its own target
				// whatever cur_yz_tag is.
				ImageView iv_yz = yz_map.get(fk_tag);
				
				// 中心点坐标
				int fk_x = v.getLeft()+v.getWidth()/2;
				int fk_y = v.getTop()+v.getHeight()/2;
				
				// The comparisons are strict, so a center lying exactly on a target edge counts as
				// a miss.
				boolean isX = fk_x > iv_yz.getLeft() && fk_x < iv_yz.getRight();
				boolean isY = fk_y > iv_yz.getTop() && fk_y < iv_yz.getBottom();
				
				if(isX && isY && isSame){
					ImageView fk = (ImageView)v;
					// Android skips an OnTouchListener on a disabled view, so disabling every
					// piece blocks a second drag while the snap animation runs.
					setAllFKEnable(false);
					rightFKAni(fk,iv_yz);
				}else{
					if(app.isSound())Constant.playSound(self,soundPool,soundPoolMap,"jump");
					// A wrong piece or a miss snaps the piece back to the bounds saved on
					// ACTION_DOWN.
					v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom); 
					v.postInvalidate();
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	public void setAllFKEnable(boolean bool){
		fht_fk_1.setEnabled(bool);
		fht_fk_2.setEnabled(bool);
		fht_fk_3.setEnabled(bool);
		fht_fk_4.setEnabled(bool);
		fht_fk_5.setEnabled(bool);
		fht_fk_6.setEnabled(bool);
		fht_fk_7.setEnabled(bool);
		fht_fk_8.setEnabled(bool);
	}
	
	public void rightFKAni(final ImageView fk,final ImageView yz){
		// Distance between the two centers in pixels, because this TranslateAnimation constructor
		// takes absolute deltas. For example, a target center of 400 and a piece center of 320
		// give 80.
		int toXDelta= (yz.getLeft()+yz.getWidth()/2)-(fk.getLeft()+fk.getWidth()/2);
	    int fromXDelta= 0;
	    int toYDelta= (yz.getTop()+yz.getHeight()/2)-(fk.getTop()+fk.getHeight()/2);
	    int fromYDelta  = 0;
	    TranslateAnimation animation = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
	    animation.setDuration(200);
	    animation.setRepeatCount(0);
	    animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if(app.isSound())Constant.playSound(self,soundPool,soundPoolMap,"gaizhang");
			}
			
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				// 设置完成图层 
				fk.setVisibility(View.INVISIBLE);
				String tag = (String)fk.getTag();
				yz.setBackgroundDrawable(T.getImageFromAssets(self,"fht_fk_"+tag+".dll"));
				// 容许点击其他不规则
				setAllFKEnable(true);
				// 设置下一个不规则图层
				String next_fk_tag = String.valueOf(T.intValue(tag,0) + 1);
				ImageView next_iv_yz = yz_map.get(next_fk_tag);
				if(next_iv_yz != null){
					next_iv_yz.setVisibility(View.VISIBLE);
					cur_yz_tag = next_fk_tag;
				}
				// 当前拼出图形减1
				fk_count--;
				if(fk_count == 0){
					// 进入下一关 
					if(app.isSound())Constant.playSound(self,soundPool,soundPoolMap,"right_nitaibangle");
					// Waits 1.5 seconds so the completion sound can play before message 1 calls
					// nextLevel.
					handler.sendEmptyMessageDelayed(1,1500);
				}
			}
		});
	    fk.startAnimation(animation);
	}
	
	public void nextLevel(){
		startActivity();
	}
	
	/**
	 * Message 0 starts the game after the initial delay, and message 1 moves to the next level;
	 * both are removed in onDestroy.
	 */
	Handler handler = new Handler(){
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

	
}
