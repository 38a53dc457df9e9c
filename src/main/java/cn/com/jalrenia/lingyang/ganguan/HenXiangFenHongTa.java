/*
 * Runs an ordered drag-and-drop round with eight pieces and eight shadow targets, where only the
 * piece whose tag equals cur_ying_tag is accepted, starting with "1". A drop counts when the piece
 * centre falls strictly inside the shadow mapped to its own tag. Then all pieces are disabled, the
 * piece slides onto the shadow, the shadow takes the piece's image, the next shadow is shown and
 * the expected tag moves forward. After eight successes a delayed handler message calls nextLevel.
 * Sound uses a pool rebuilt in onResume and passed to Constant.destroySound in onPause.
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

public class HenXiangFenHongTa extends BaseGameActivity implements OnTouchListener {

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
	 * Bounds of the dragged piece, captured on ACTION_DOWN and restored when a drop is rejected.
	 */
	int yuan_left,yuan_top,yuan_right,yuan_bottom;
	
	RelativeLayout hxfht_rl;
	ImageView hxfht_ying_1,hxfht_ying_2,hxfht_ying_3,hxfht_ying_4,hxfht_ying_5,hxfht_ying_6, hxfht_ying_7,hxfht_ying_8 ;
	ImageView hxfht_ti_1,hxfht_ti_2,hxfht_ti_3,hxfht_ti_4,hxfht_ti_5,hxfht_ti_6,hxfht_ti_7,hxfht_ti_8;
	ImageView hxfht_tip;
	
	/**
	 * Keys "1" to "8" map to shadow views; onTouch needs each piece's String tag to be one of
	 * these keys, or the lookup returns null.
	 */
	Map<String,ImageView> ying_map;
	/**
	 * Tag of the only piece accepted right now; rightFKAni's end callback moves it to the shadow
	 * it has just revealed.
	 */
	String cur_ying_tag;
	/**
	 * Successes still needed: set from the map size in initGame and lowered by one per finished
	 * slide.
	 */
	int ti_count;
	
	/**
	 * Message 0 starts the round, sent 1000 ms after onCreate; message 1 moves on to the next
	 * level, sent 1500 ms after the eighth piece lands.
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
		setContentView(R.layout.henxiangfenhongta);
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
		hxfht_rl = (RelativeLayout)findViewById(R.id.hxfht_rl);
		hxfht_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		
		hxfht_ying_1 = (ImageView)findViewById(R.id.hxfht_ying_1);
		hxfht_ying_2 = (ImageView)findViewById(R.id.hxfht_ying_2);
		hxfht_ying_3 = (ImageView)findViewById(R.id.hxfht_ying_3);
		hxfht_ying_4 = (ImageView)findViewById(R.id.hxfht_ying_4);
		hxfht_ying_5 = (ImageView)findViewById(R.id.hxfht_ying_5);
		hxfht_ying_6 = (ImageView)findViewById(R.id.hxfht_ying_6);
		hxfht_ying_7 = (ImageView)findViewById(R.id.hxfht_ying_7);
		hxfht_ying_8 = (ImageView)findViewById(R.id.hxfht_ying_8);
		
		hxfht_ti_1 = (ImageView)findViewById(R.id.hxfht_ti_1);
		hxfht_ti_2 = (ImageView)findViewById(R.id.hxfht_ti_2);
		hxfht_ti_3 = (ImageView)findViewById(R.id.hxfht_ti_3);
		hxfht_ti_4 = (ImageView)findViewById(R.id.hxfht_ti_4);
		hxfht_ti_5 = (ImageView)findViewById(R.id.hxfht_ti_5);
		hxfht_ti_6 = (ImageView)findViewById(R.id.hxfht_ti_6);
		hxfht_ti_7 = (ImageView)findViewById(R.id.hxfht_ti_7);
		hxfht_ti_8 = (ImageView)findViewById(R.id.hxfht_ti_8);
		hxfht_tip = (ImageView)findViewById(R.id.hxfht_tip);
		
		hxfht_ying_1.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_1.dll"));
		hxfht_ying_2.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_2.dll"));
		hxfht_ying_3.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_3.dll"));
		hxfht_ying_4.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_4.dll"));
		hxfht_ying_5.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_5.dll"));
		hxfht_ying_6.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_6.dll"));
		hxfht_ying_7.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_7.dll"));
		hxfht_ying_8.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ying_8.dll"));
		
		hxfht_ti_1.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_1.dll"));
		hxfht_ti_2.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_2.dll"));
		hxfht_ti_3.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_3.dll"));
		hxfht_ti_4.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_4.dll"));
		hxfht_ti_5.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_5.dll"));
		hxfht_ti_6.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_6.dll"));
		hxfht_ti_7.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_7.dll"));
		hxfht_ti_8.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_8.dll"));
		hxfht_tip.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_tip.dll"));
	}
	
	/**
	 * 初始化游戏
	 */
	public void initGame(){
		 
		hxfht_ti_1.setOnTouchListener(this);
		hxfht_ti_2.setOnTouchListener(this);
		hxfht_ti_3.setOnTouchListener(this);
		hxfht_ti_4.setOnTouchListener(this);
		hxfht_ti_5.setOnTouchListener(this);
		hxfht_ti_6.setOnTouchListener(this);
		hxfht_ti_7.setOnTouchListener(this);
		hxfht_ti_8.setOnTouchListener(this);
		
		ying_map = new HashMap<String, ImageView>();
		ying_map.put("1", hxfht_ying_1);
		ying_map.put("2", hxfht_ying_2);
		ying_map.put("3", hxfht_ying_3);
		ying_map.put("4", hxfht_ying_4);
		ying_map.put("5", hxfht_ying_5);
		ying_map.put("6", hxfht_ying_6);
		ying_map.put("7", hxfht_ying_7);
		ying_map.put("8", hxfht_ying_8);
		
		cur_ying_tag = "1";//当前游戏要放置的影子1
		// Always 8 here, because the eight keys are distinct.
		ti_count = ying_map.size();
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_hxfht");
		}
	}
	
	public void nextLevel(){
		startActivity();
	}
	
	 
	@Override
	protected void onResume() {
		super.onResume();
		// A new pool is made on each resume; sounds played from initGame, onTouch or the animation
		// callbacks use whichever pool exists at that moment.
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
			// temp[0] = 50, and a MOVE to raw x 400 lays it out at left 350.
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
			// Any piece other than the expected one is rejected, even when it sits over its own
			// shadow.
			boolean right = tag.equals(cur_ying_tag);
			// yz is the piece's own shadow, looked up by its tag.
			ImageView yz = ying_map.get(tag);
			// Hit test uses the piece centre with strict bounds: a piece with left 100 and width
			// 80 has centre 140, which counts for a shadow spanning 120 to 200 but not for one
			// whose left edge is exactly 140.
			int fk_x = v.getLeft()+v.getWidth()/2;
			int fk_y =  v.getTop()+v.getHeight()/2;
			boolean left_right = fk_x > yz.getLeft() && fk_x < yz.getRight();
			boolean top_bottom = fk_y > yz.getTop() && fk_y < yz.getBottom();
			if (left_right && top_bottom && right) {
				// A View's OnTouchListener is called only while the view is enabled, so disabling
				// every piece blocks new drags during the 200 ms slide; the end callback enables
				// them again.
				setAllTIEnable(false);
			    rightFKAni((ImageView)v, yz);
			}else{
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// On a rejected drop the piece snaps back to the bounds saved at ACTION_DOWN.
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
	 * 设置所有贴图是否可用
	 */
	public void setAllTIEnable(boolean enabled){
		hxfht_ti_1.setEnabled(enabled);
		hxfht_ti_2.setEnabled(enabled);
		hxfht_ti_3.setEnabled(enabled);
		hxfht_ti_4.setEnabled(enabled);
		hxfht_ti_5.setEnabled(enabled);
		hxfht_ti_6.setEnabled(enabled);
		hxfht_ti_7.setEnabled(enabled);
		hxfht_ti_8.setEnabled(enabled);
	}
	
	/**
	 * 贴图影子移动动画
	 */
	public void rightFKAni(final ImageView fk,final ImageView yz){
		// Offset between the two centres: piece centre (140, 90) and shadow centre (160, 100) give
		// x = 20 and y = 10, and the animation slides the piece by that much.
		int x = yz.getLeft()+yz.getWidth()/2 - (fk.getLeft()+fk.getWidth()/2);
		int y = yz.getTop()+yz.getHeight()/2 - (fk.getTop()+fk.getHeight()/2);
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
				// The animation moves only the drawing, so the piece is hidden and its image is
				// set on the shadow, which leaves the piece looking placed.
				fk.setVisibility(View.INVISIBLE);
				String fk_tag = (String)fk.getTag();
				yz.setBackgroundDrawable(T.getImageFromAssets(self, "hxfht_ti_"+fk_tag+".dll"));
				setAllTIEnable(true);
				// The next expected tag is the piece's number plus one, as text. Placing "3"
				// reveals shadow "4" and makes "4" expected; after "8" the key "9" is absent, so
				// nothing new is shown and cur_ying_tag stays "8".
				int num = T.intValue(fk_tag, 0);
				String tag = (num+1)+"";
				ImageView next_yz = ying_map.get(tag);
				if (next_yz != null) {
					next_yz.setVisibility(View.VISIBLE);
					cur_ying_tag = tag;
				}
				// The eighth success brings the count to zero and schedules message 1, which calls
				// nextLevel 1500 ms later.
				ti_count--;
				if (ti_count == 0) {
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
