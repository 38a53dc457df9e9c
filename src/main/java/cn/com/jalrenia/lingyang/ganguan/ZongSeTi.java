/*
 * Runs a drag-and-drop matching screen: each ti image view must be dropped onto the ying view
 * stored under the same tag, in order of the current tag starting at "1". onCreate loads the views
 * and their asset backgrounds, then the handler runs initGame one second later, which attaches the
 * touch listener, fills ying_map and sets the counters. onTouch moves a piece with the finger; on
 * release it either animates the piece onto its ying through rightFKAni or snaps it back. Each
 * finished animation advances cur_ying_tag and lowers ti_count, and when the count reaches zero
 * the handler calls nextLevel after 1.5 s.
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

public class ZongSeTi extends BaseGameActivity implements View.OnTouchListener {
	static Tuotuoapp app;
	/**
	 * Assigned in onCreate and used as the Context for every asset load and sound call.
	 */
	static Context self;
	RelativeLayout zst_rl;
	ImageView zst_ying_1,zst_ying_2,zst_ying_3,zst_ying_4,zst_ying_5;
	ImageView zst_ying_6,zst_ying_7,zst_ying_8,zst_ying_9,zst_ying_10;
	ImageView zst_ti_1,zst_ti_2,zst_ti_3,zst_ti_4,zst_ti_5;
	ImageView zst_ti_6,zst_ti_7,zst_ti_8,zst_ti_9,zst_ti_10;
	ImageView zst_tip;
	
	/**
	 * Tag of the only ying that accepts a drop right now; onTouch rejects any piece whose tag
	 * differs, even if it lands on its own ying.
	 */
	String cur_ying_tag;
	
	/**
	 * Keys are decimal strings so rightFKAni can find the next ying by number; filled only in
	 * initGame, so it is null before the delayed message runs.
	 */
	Map<String, ImageView> ying_map;
	
	/**
	 * Pieces still to place; starts at the map size (10) and reaching zero ends the level.
	 */
	int ti_count;
	
	/**
	 * Created in onResume and handed to Constant.destroySound in onPause, so every sound call goes
	 * through the current pair.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	/**
	 * Finger offset from the view's left/top taken on ACTION_DOWN, e.g. raw x 300 on a view at
	 * left 250 gives 50, so a move to x 400 puts left at 350 and the grab point stays under the
	 * finger.
	 */
	int[] temp = new int[] { 0, 0 };
	
	/**
	 * Bounds from ACTION_DOWN, restored when a drop is rejected.
	 */
	int yuan_left,yuan_right,yuan_top,yuan_bottom;
	
	/**
	 * Message 0 runs initGame and message 1 runs nextLevel; other values fall through to the
	 * superclass.
	 */
	Handler handler = new Handler() {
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

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zongseti);
        self = this;
        app = (Tuotuoapp)getApplication();
        initView();
        // Listeners are attached only when this message runs, so pieces cannot be dragged during
        // the first second.
        handler.sendEmptyMessageDelayed(0, 1000);
    }
    
    public void initView(){
    	zst_rl = (RelativeLayout)findViewById(R.id.zst_rl);
    	zst_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
    	zst_ying_1 = (ImageView)findViewById(R.id.zst_ying_1);
    	zst_ying_2 = (ImageView)findViewById(R.id.zst_ying_2);
    	zst_ying_3 = (ImageView)findViewById(R.id.zst_ying_3);
    	zst_ying_4 = (ImageView)findViewById(R.id.zst_ying_4);
    	zst_ying_5 = (ImageView)findViewById(R.id.zst_ying_5);
    	zst_ying_6 = (ImageView)findViewById(R.id.zst_ying_6);
    	zst_ying_7 = (ImageView)findViewById(R.id.zst_ying_7);
    	zst_ying_8 = (ImageView)findViewById(R.id.zst_ying_8);
    	zst_ying_9 = (ImageView)findViewById(R.id.zst_ying_9);
    	zst_ying_10 = (ImageView)findViewById(R.id.zst_ying_10);
    	
    	zst_ti_1 = (ImageView)findViewById(R.id.zst_ti_1);
    	zst_ti_2 = (ImageView)findViewById(R.id.zst_ti_2);
    	zst_ti_3 = (ImageView)findViewById(R.id.zst_ti_3);
    	zst_ti_4 = (ImageView)findViewById(R.id.zst_ti_4);
    	zst_ti_5 = (ImageView)findViewById(R.id.zst_ti_5);
    	zst_ti_6 = (ImageView)findViewById(R.id.zst_ti_6);
    	zst_ti_7 = (ImageView)findViewById(R.id.zst_ti_7);
    	zst_ti_8 = (ImageView)findViewById(R.id.zst_ti_8);
    	zst_ti_9 = (ImageView)findViewById(R.id.zst_ti_9);
    	zst_ti_10 = (ImageView)findViewById(R.id.zst_ti_10);
    	
    	zst_tip = (ImageView)findViewById(R.id.zst_tip);
    	
    	zst_ying_1.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_1.dll"));
    	zst_ying_2.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_2.dll"));
    	zst_ying_3.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_3.dll"));
    	zst_ying_4.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_4.dll"));
    	zst_ying_5.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_5.dll"));
    	zst_ying_6.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_6.dll"));
    	zst_ying_7.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_7.dll"));
    	zst_ying_8.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_8.dll"));
    	zst_ying_9.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_9.dll"));
    	zst_ying_10.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ying_10.dll"));
    	
    	zst_ti_1.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_1.dll"));
    	zst_ti_2.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_2.dll"));
    	zst_ti_3.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_3.dll"));
    	zst_ti_4.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_4.dll"));
    	zst_ti_5.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_5.dll"));
    	zst_ti_6.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_6.dll"));
    	zst_ti_7.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_7.dll"));
    	zst_ti_8.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_8.dll"));
    	zst_ti_9.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_9.dll"));
    	zst_ti_10.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_10.dll"));
    	
    	zst_tip.setBackgroundDrawable(T.getImageFromAssets(self, "zst_tip.dll"));
    }

    public void initGame() {
    	
		// 绑定滑动事件
		zst_ti_1.setOnTouchListener(this);
		zst_ti_2.setOnTouchListener(this);
		zst_ti_3.setOnTouchListener(this);
		zst_ti_4.setOnTouchListener(this);
		zst_ti_5.setOnTouchListener(this);
		zst_ti_6.setOnTouchListener(this);
		zst_ti_7.setOnTouchListener(this);
		zst_ti_8.setOnTouchListener(this);
		zst_ti_9.setOnTouchListener(this);
		zst_ti_10.setOnTouchListener(this);
		
		// 放置对应标签集合
		
		ying_map = new HashMap<String, ImageView>();
		// Ten distinct keys, so ti_count below becomes 10.
		ying_map.put("1", zst_ying_1);
		ying_map.put("2", zst_ying_2);
		ying_map.put("3", zst_ying_3);
		ying_map.put("4", zst_ying_4);
		ying_map.put("5", zst_ying_5);
		ying_map.put("6", zst_ying_6);
		ying_map.put("7", zst_ying_7);
		ying_map.put("8", zst_ying_8);
		ying_map.put("9", zst_ying_9);
		ying_map.put("10", zst_ying_10);
		
		cur_ying_tag = "1";
		
		ti_count = ying_map.size();
		
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap,
					"pass");
			Constant.playSound(self, soundPool, soundPoolMap,
					"icon_zst");
		}
		
	}

    @Override
	protected void onResume() {
		super.onResume();
		// A new pool each resume, with up to 4 streams on the music stream; the id map starts
		// empty.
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
		// Drops pending messages so initGame or nextLevel cannot run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Raw screen coordinates; subtracting the saved offset turns them back into the
		// parent-relative positions that layout() takes.
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		String tag = (String)v.getTag();
		boolean result = false;
		
			switch(action){
				case MotionEvent.ACTION_DOWN:
					// Draws the dragged piece above its siblings.
					v.bringToFront();
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "level_click");
					}
					
					temp[0] = x - v.getLeft();
					temp[1] = y - v.getTop();
					
					yuan_left = v.getLeft();
					yuan_right = v.getRight();
					yuan_top = v.getTop();
					yuan_bottom = v.getBottom();
					
					break;
				case MotionEvent.ACTION_MOVE:
	    			int left = x - temp[0];
					int top = y - temp[1];
					// Right and bottom keep the view's size: right = left + width.
					int right =  x + v.getWidth() - temp[0];
					int bottom =  y + v.getHeight() - temp[1];
					v.layout(left, top, right, bottom);
					v.postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
					// 判断拖放的位置是否在对应的影子内
					
					result = tag.equals(cur_ying_tag);
					
					ImageView iv_ying = ying_map.get(tag);
					
					// The piece's center must lie strictly inside the ying's bounds, e.g. left 100
					// and width 80 give center 140, which is inside a ying spanning 120 to 200.
					int center_x = v.getLeft() + v.getWidth()/2;
					int center_y = v.getTop() + v.getHeight()/2;
					
					boolean inside_x = false;
					boolean inside_y = false;
					
					inside_x =  center_x > iv_ying.getLeft() && center_x < iv_ying.getRight();
					inside_y = center_y > iv_ying.getTop() && center_y < iv_ying.getBottom();
								
					boolean inside = inside_x && inside_y;
					
					
					if (inside && result) {
						ImageView iv_fk = (ImageView)v;
						// Disabled views do not get touch-listener callbacks, so no other piece
						// can be dragged while the animation runs.
						setAllTIEnable(false);
						rightFKAni(iv_fk,iv_ying);
					} else {
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap, "jump");
						}
						// Puts the piece back where the drag began.
						v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
						v.postInvalidate();
					}
					break;
			} 
		// Returning true on ACTION_DOWN is what makes the later MOVE and UP events arrive.
		return true;
	}
	
    public void setAllTIEnable(boolean flag){
    	zst_ti_1.setEnabled(flag);
		zst_ti_2.setEnabled(flag);
		zst_ti_3.setEnabled(flag);
		zst_ti_4.setEnabled(flag);
		zst_ti_5.setEnabled(flag);
		zst_ti_6.setEnabled(flag);
		zst_ti_7.setEnabled(flag);
		zst_ti_8.setEnabled(flag);
		zst_ti_9.setEnabled(flag);
		zst_ti_10.setEnabled(flag);
    }
    
    public void rightFKAni(final ImageView fk, final ImageView yz){
		int startX = 0;// 开始x坐标
		// Distance between the two centers, e.g. ying center 400 and piece center 380 give 20; the
		// animation starts at offset 0 from the piece's current spot.
		int endX = (yz.getLeft() + yz.getWidth()/2) - (fk.getLeft() + fk.getWidth()/2);// 结束x坐标
		int startY = 0;// 开始y坐标
		int endY =(yz.getTop() + yz.getHeight()/2) - (fk.getTop() + fk.getHeight()/2);// 结束y坐标
		
		// The translation only moves the drawing, not the layout bounds; the piece is hidden at
		// the end, so its bounds are not used again.
		TranslateAnimation animation = new TranslateAnimation(startX, endX, startY, endY);

    	animation.setDuration(200);
    	
    	animation.setRepeatCount(0);
    	animation.setAnimationListener(new Animation.AnimationListener() {
    		
    		@Override
    		public void onAnimationStart(Animation animation) {
    			if (app.isSound()) {
    					Constant.playSound(self, soundPool, soundPoolMap,
    							"gaizhang");
    			}
    			}
    		
    		@Override
    		public void onAnimationRepeat(Animation animation) {}
    		
    		@Override
    		public void onAnimationEnd(Animation animation) {
    			//隐藏拖动的图块，并在影子处显示
    			fk.setVisibility(View.INVISIBLE);
    			String ying_tag = (String)fk.getTag();
    			// The ying now shows the piece's own asset, named with the same pattern as in
    			// initView.
    			yz.setBackgroundDrawable(T.getImageFromAssets(self, "zst_ti_"+ying_tag+".dll"));
    			
    			// Re-enables every piece, including the placed one, which is now invisible.
    			setAllTIEnable(true);
    			
    			// The next key is the string form of T.intValue(ying_tag, 0) plus one; when no
    			// ying is stored under it, cur_ying_tag keeps its value.
    			String next_ying_tag = String.valueOf(T.intValue(ying_tag,0) + 1);
    			ImageView next_ying_iv = ying_map.get(next_ying_tag);
    			if (null != next_ying_iv){
    					next_ying_iv.setVisibility(View.VISIBLE);
    					cur_ying_tag = next_ying_tag;
    				}
    			
    			// One fewer piece left; at zero a success sound plays and message 1 is sent after
    			// 1500 ms.
    			ti_count--;
				if (ti_count == 0){
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap,
								"right_nitaibangle");
					}
						handler.sendEmptyMessageDelayed(1, 1500);
				}
    		} 
    	});
    	fk.startAnimation(animation);
		
	}


	public void nextLevel() {
		// Reached only through handler message 1, after the last piece is placed.
		startActivity();
	}

	
}
