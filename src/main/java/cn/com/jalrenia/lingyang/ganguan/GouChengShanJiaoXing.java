/*
 * Runs a drag-and-drop matching round: one second after creation the four movable pieces get touch
 * handling, a drag moves a piece with the finger, and a drop whose piece centre lands inside the
 * view mapped to the piece's tag slides it into place. Each success lowers sjx_count, and when it
 * reaches zero a second delayed handler message calls nextLevel. Sound calls go through soundPool,
 * which is rebuilt in onResume and handed to Constant.destroySound in onPause.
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
import android.view.animation.Animation.AnimationListener;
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

public class GouChengShanJiaoXing extends BaseGameActivity implements OnTouchListener {

	/**
	 * Static, so each newly created instance of this activity overwrites app and self for all
	 * instances.
	 */
	static Tuotuoapp app;
	static Context self;
	//音效
	SoundPool soundPool = null;
	Map<String,Integer> soundPoolMap = null;
	
	int[] temp = new int[]{0, 0}; //记录触点相对控件左上角的偏移
	
	/**
	 * Bounds of the dragged piece, captured on ACTION_DOWN and restored when a drop misses.
	 */
	int yuan_left,yuan_top,yuan_right,yuan_bottom;
	
	RelativeLayout gcsjx_rl;
	ImageView gcsjx_bg_1,gcsjx_bg_2,gcsjx_bg_3,gcsjx_bg_4;
	ImageView gcsjx_sjx_1,gcsjx_sjx_2,gcsjx_sjx_3,gcsjx_sjx_4,gcsjx_sjx_bg;
	ImageView gcsjx_tip;
	
	/**
	 * Pieces still to place: set from the map size in initGame and lowered by one per finished
	 * slide.
	 */
	int sjx_count ; 
	
	/**
	 * Keys are piece tags "1" to "4" and values are target views; onTouch needs each draggable
	 * piece's String tag to be one of these keys, or the lookup returns null.
	 */
	Map<String,ImageView> sjx_map;
	
	/**
	 * Message 0 starts the round, sent 1000 ms after onCreate; message 1 moves on to the next
	 * level, sent 1500 ms after the last piece lands.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gouchengshanjiaoxing);
		self = this;
		app = (Tuotuoapp)getApplication();
		
		initView();
		
		// Touch listeners are attached only in initGame, so pieces can't be dragged during this
		// first second.
		handler.sendEmptyMessageDelayed(0, 1000);
		 
	}
	
	/**
	 * 初始化View
	 */
	public void initView(){
		gcsjx_rl = (RelativeLayout)findViewById(R.id.gcsjx_rl);
		gcsjx_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		
		gcsjx_bg_1 = (ImageView)findViewById(R.id.gcsjx_bg_1);
		gcsjx_bg_1.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_1.dll"));
		
		gcsjx_bg_2 = (ImageView)findViewById(R.id.gcsjx_bg_2);
		gcsjx_bg_2.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_2.dll"));
		
		gcsjx_bg_3 = (ImageView)findViewById(R.id.gcsjx_bg_3);
		gcsjx_bg_3.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_3.dll"));
		
		gcsjx_bg_4 = (ImageView)findViewById(R.id.gcsjx_bg_4);
		gcsjx_bg_4.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_4.dll"));
		
		
		gcsjx_sjx_1 = (ImageView)findViewById(R.id.gcsjx_sjx_1);
		gcsjx_sjx_1.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_1.dll"));
		
		gcsjx_sjx_2 = (ImageView)findViewById(R.id.gcsjx_sjx_2);
		gcsjx_sjx_2.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_2.dll"));
		
		gcsjx_sjx_3 = (ImageView)findViewById(R.id.gcsjx_sjx_3);
		gcsjx_sjx_3.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_3.dll"));
		
		gcsjx_sjx_4 = (ImageView)findViewById(R.id.gcsjx_sjx_4);
		gcsjx_sjx_4.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_4.dll"));
		
		gcsjx_sjx_bg = (ImageView)findViewById(R.id.gcsjx_sjx_bg);
		gcsjx_sjx_bg.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_sjx_bg.dll"));
		
		gcsjx_tip = (ImageView)findViewById(R.id.gcsjx_tip);
		
		gcsjx_tip.setBackgroundDrawable(T.getImageFromAssets(self, "gcsjx_tip.dll"));
	}
	
	/**
	 * 初始化游戏
	 */
	public void initGame(){
		sjx_map = new HashMap<String, ImageView>();
		sjx_map.put("1", gcsjx_bg_1);
		sjx_map.put("2", gcsjx_bg_2);
		sjx_map.put("3", gcsjx_bg_3);
		sjx_map.put("4", gcsjx_bg_4);
		// Always 4 here, because the four keys are distinct.
		sjx_count = sjx_map.size();
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_gcsjx");
		}
		gcsjx_sjx_1.setOnTouchListener(this);
		gcsjx_sjx_2.setOnTouchListener(this);
		gcsjx_sjx_3.setOnTouchListener(this);
		gcsjx_sjx_4.setOnTouchListener(this);
	}
	
	public void nextLevel(){
		startActivity();
	}
	
	 
	@Override
	protected void onResume() {
		super.onResume();
		// A new pool is made on each resume; sounds played from initGame or onTouch use whichever
		// pool exists at that moment.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String,Integer>();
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
		// Drops pending start or next-level messages so neither runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int c_x = (int)event.getRawX();
        int c_y = (int)event.getRawY();
        String tag = (String)v.getTag();
        switch (action) {
		case MotionEvent.ACTION_DOWN: 
			// Raised above its siblings so the dragged piece draws over the others.
			v.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Only the difference between raw and layout coordinates is kept, so the piece follows
			// the finger's movement. Example: DOWN at raw x 300 on a piece with left 250 gives
			// temp[0] = 50, and a MOVE to raw x 400 lays it out at left 350, 100 px to the right.
			temp[0] = c_x - v.getLeft();   
			temp[1] = c_y - v.getTop();  
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break; 
		case MotionEvent.ACTION_MOVE: 
			v.layout(c_x-temp[0], c_y-temp[1], c_x+v.getWidth()-temp[0], c_y -temp[1]+v.getHeight());  
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP: 
			ImageView sjx = sjx_map.get(tag);
			// Hit test uses the piece centre with strict bounds: a piece with left 100 and width
			// 80 has centre 140, which counts for a target spanning 120 to 200 but not for one
			// whose left edge is exactly 140.
			int fk_x = v.getLeft()+v.getWidth()/2;
			int fk_y =  v.getTop()+v.getHeight()/2;
			boolean left_right = fk_x > sjx.getLeft() && fk_x < sjx.getRight();
			boolean top_bottom = fk_y > sjx.getTop() && fk_y < sjx.getBottom();
			if (left_right && top_bottom) {
				rightAni((ImageView)v, sjx);
			}else{
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// On a miss the piece snaps back to the bounds saved at ACTION_DOWN.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}
			break;
		}
		 
		// Returning true consumes the gesture, which keeps MOVE and UP events coming to this
		// listener.
		return true;
	}
	
	/**
	 * 三角形移到目标位置的动画
	 */
	public void rightAni(final ImageView fk,final ImageView yz){
		// Offset between the two centres: piece centre (140, 90) and target centre (160, 100) give
		// x = 20 and y = 10, and the animation slides the piece by that much.
		int x = yz.getLeft()+yz.getWidth()/2 - (fk.getLeft()+fk.getWidth()/2);
		int y = yz.getTop()+yz.getHeight()/2 - (fk.getTop()+fk.getHeight()/2);
		// TranslateAnimation shifts only the drawing, not the layout bounds, so the end callback
		// swaps visibility instead of relying on where the piece ends up.
		TranslateAnimation ta = new TranslateAnimation(0, x, 0, y);
		ta.setDuration(200);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new AnimationListener() { 
			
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
				yz.setVisibility(View.VISIBLE);
				fk.setVisibility(View.INVISIBLE);
				// The fourth finished slide brings the count to zero and schedules message 1,
				// which calls nextLevel 1500 ms later.
				sjx_count--;
				if (sjx_count == 0) {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});
		fk.startAnimation(ta);
	}
}
