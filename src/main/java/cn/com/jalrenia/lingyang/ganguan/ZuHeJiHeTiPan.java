/*
 * Runs a shape-sorting board with fifteen draggable pieces, each of which must be dropped on the
 * one of five holes named by the first part of its tag. onCreate loads every image and then passes
 * the handler and code 0 to AD. initGame runs only when the handler receives what 0; it builds the
 * hole and filled-shape maps, attaches the touch listener to the pieces and sets the
 * remaining-piece count. onTouch drags a piece with the finger and, on release, either accepts it
 * (hide the piece, show its filled twin, decrement the count) or snaps it back to where the drag
 * began. When the count reaches zero, the handler gets what 1 after 1500 ms and calls nextLevel.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合几何题盘
 */
public class ZuHeJiHeTiPan extends BaseGameActivity implements OnTouchListener{
	/**
	 * Held statically and set in onCreate; its isSound() gates every sound call in this class.
	 */
	static Tuotuoapp app;
	/**
	 * Created in onResume and released in onPause, and passed with soundPoolMap to every
	 * Constant.playSound call, so sounds only play in the resumed state.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	RelativeLayout zhjhtp_rl;
	ImageView zhjhtp_box;
	ImageView zhjhtp_tip;

	/**
	 * setContentView must come before initView so findViewById can find the views, and self must
	 * be set first because initView loads assets through it. No touch listener is attached here,
	 * so pieces cannot be dragged until the handler runs initGame.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zuhejihetipan);
		self = this;
		app = (Tuotuoapp)getApplication();
		this.initView();
		AD.genQQLockLevelRewardVideo(self,handler,0,1000L);
	}

	public void initView(){
		// 初始化游戏背景
		zhjhtp_rl = (RelativeLayout) this.findViewById(R.id.zhjhtp_rl);
		// Each image is fetched by asset name through T.getImageFromAssets and set as the view's
		// background, not as its image source.
		zhjhtp_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));

		// 初始化盒子
		zhjhtp_box = (ImageView) this.findViewById(R.id.zhjhtp_box);
		zhjhtp_box.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_box.dll"));
		//题目背景
		zhjhtp_tip = (ImageView) this.findViewById(R.id.zhjhtp_tip);
		zhjhtp_tip.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_tip.dll"));
		
		// 初始化洞
		zhjhtp_dong_yx = (ImageView) this.findViewById(R.id.zhjhtp_dong_yx);
		zhjhtp_dong_cfx = (ImageView) this.findViewById(R.id.zhjhtp_dong_cfx);
		zhjhtp_dong_sjx = (ImageView) this.findViewById(R.id.zhjhtp_dong_sjx);
		zhjhtp_dong_zfx = (ImageView) this.findViewById(R.id.zhjhtp_dong_zfx);
		zhjhtp_dong_wbx = (ImageView) this.findViewById(R.id.zhjhtp_dong_wbx);
		zhjhtp_dong_yx.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_dong_yx.dll"));
		zhjhtp_dong_cfx.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_dong_cfx.dll"));
		zhjhtp_dong_sjx.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_dong_sjx.dll"));
		zhjhtp_dong_zfx.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_dong_zfx.dll"));
		zhjhtp_dong_wbx.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_dong_wbx.dll"));
		
		// 初始化放入洞后显示的图形
		zhjhtp_yx_red = (ImageView) this.findViewById(R.id.zhjhtp_yx_red);
		zhjhtp_cfx_yellow = (ImageView) this.findViewById(R.id.zhjhtp_cfx_yellow);
		zhjhtp_cfx_blue = (ImageView) this.findViewById(R.id.zhjhtp_cfx_blue);
		zhjhtp_sjx_red = (ImageView) this.findViewById(R.id.zhjhtp_sjx_red);
		zhjhtp_sjx_blue = (ImageView) this.findViewById(R.id.zhjhtp_sjx_blue);
		zhjhtp_sjx_green = (ImageView) this.findViewById(R.id.zhjhtp_sjx_green);
		zhjhtp_zfx_blue = (ImageView) this.findViewById(R.id.zhjhtp_zfx_blue);
		zhjhtp_zfx_yellow = (ImageView) this.findViewById(R.id.zhjhtp_zfx_yellow);
		zhjhtp_zfx_green = (ImageView) this.findViewById(R.id.zhjhtp_zfx_green);
		zhjhtp_zfx_red = (ImageView) this.findViewById(R.id.zhjhtp_zfx_red);
		zhjhtp_wbx_green = (ImageView) this.findViewById(R.id.zhjhtp_wbx_green);
		zhjhtp_wbx_blue = (ImageView) this.findViewById(R.id.zhjhtp_wbx_blue);
		zhjhtp_wbx_red = (ImageView) this.findViewById(R.id.zhjhtp_wbx_red);
		zhjhtp_wbx_red1 = (ImageView) this.findViewById(R.id.zhjhtp_wbx_red1);
		zhjhtp_wbx_yellow = (ImageView) this.findViewById(R.id.zhjhtp_wbx_yellow);
		
		zhjhtp_yx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_yx_red.dll"));
		zhjhtp_cfx_yellow.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_cfx_yellow.dll"));
		zhjhtp_cfx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_cfx_blue.dll"));
		zhjhtp_sjx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_sjx_red.dll"));
		zhjhtp_sjx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_sjx_blue.dll"));
		zhjhtp_sjx_green.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_sjx_green.dll"));
		zhjhtp_zfx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_blue.dll"));
		zhjhtp_zfx_yellow.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_yellow.dll"));
		zhjhtp_zfx_green.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_green.dll"));
		zhjhtp_zfx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_red.dll"));
		zhjhtp_wbx_green.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_green.dll"));
		zhjhtp_wbx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_blue.dll"));
		zhjhtp_wbx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_red.dll"));
		zhjhtp_wbx_red1.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_red1.dll"));
		zhjhtp_wbx_yellow.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_yellow.dll"));
		
		// 初始化可拖动的方块
		zhjhtp_fk_yx_red = (ImageView) this.findViewById(R.id.zhjhtp_fk_yx_red);
		zhjhtp_fk_cfx_yellow = (ImageView) this.findViewById(R.id.zhjhtp_fk_cfx_yellow);
		zhjhtp_fk_cfx_blue = (ImageView) this.findViewById(R.id.zhjhtp_fk_cfx_blue);
		zhjhtp_fk_sjx_red = (ImageView) this.findViewById(R.id.zhjhtp_fk_sjx_red);
		zhjhtp_fk_sjx_blue = (ImageView) this.findViewById(R.id.zhjhtp_fk_sjx_blue);
		zhjhtp_fk_sjx_green = (ImageView) this.findViewById(R.id.zhjhtp_fk_sjx_green);
		zhjhtp_fk_zfx_blue = (ImageView) this.findViewById(R.id.zhjhtp_fk_zfx_blue);
		zhjhtp_fk_zfx_yellow = (ImageView) this.findViewById(R.id.zhjhtp_fk_zfx_yellow);
		zhjhtp_fk_zfx_green = (ImageView) this.findViewById(R.id.zhjhtp_fk_zfx_green);
		zhjhtp_fk_zfx_red = (ImageView) this.findViewById(R.id.zhjhtp_fk_zfx_red);
		zhjhtp_fk_wbx_green = (ImageView) this.findViewById(R.id.zhjhtp_fk_wbx_green);
		zhjhtp_fk_wbx_blue = (ImageView) this.findViewById(R.id.zhjhtp_fk_wbx_blue);
		zhjhtp_fk_wbx_red = (ImageView) this.findViewById(R.id.zhjhtp_fk_wbx_red);
		zhjhtp_fk_wbx_red1 = (ImageView) this.findViewById(R.id.zhjhtp_fk_wbx_red1);
		zhjhtp_fk_wbx_yellow = (ImageView) this.findViewById(R.id.zhjhtp_fk_wbx_yellow);
		
		// Each draggable piece gets the same asset as its filled counterpart, so swapping one for
		// the other on a hit keeps the same picture.
		zhjhtp_fk_yx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_yx_red.dll"));
		zhjhtp_fk_cfx_yellow.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_cfx_yellow.dll"));
		zhjhtp_fk_cfx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_cfx_blue.dll"));
		zhjhtp_fk_sjx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_sjx_red.dll"));
		zhjhtp_fk_sjx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_sjx_blue.dll"));
		zhjhtp_fk_sjx_green.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_sjx_green.dll"));
		zhjhtp_fk_zfx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_blue.dll"));
		zhjhtp_fk_zfx_yellow.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_yellow.dll"));
		zhjhtp_fk_zfx_green.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_green.dll"));
		zhjhtp_fk_zfx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_zfx_red.dll"));
		zhjhtp_fk_wbx_green.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_green.dll"));
		zhjhtp_fk_wbx_blue.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_blue.dll"));
		zhjhtp_fk_wbx_red.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_red.dll"));
		zhjhtp_fk_wbx_red1.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_red1.dll"));
		zhjhtp_fk_wbx_yellow.setBackgroundDrawable(T.getImageFromAssets(self, "zhjhtp_wbx_yellow.dll"));
	}
	
	/**
	 * Holes, one per shape; initGame keys them in dong_map by the first tag segment, and onTouch
	 * tests a dropped piece's centre against the matching one.
	 */
	ImageView zhjhtp_dong_yx;
	ImageView zhjhtp_dong_cfx;
	ImageView zhjhtp_dong_sjx;
	ImageView zhjhtp_dong_zfx;
	ImageView zhjhtp_dong_wbx;

	/**
	 * Filled shapes, one per piece, made VISIBLE when their piece lands in the right hole; zhu_map
	 * keys them by the piece's full tag.
	 */
	ImageView zhjhtp_yx_red;
	ImageView zhjhtp_cfx_yellow;
	ImageView zhjhtp_cfx_blue;
	ImageView zhjhtp_sjx_red;
	ImageView zhjhtp_sjx_blue;
	ImageView zhjhtp_sjx_green;
	ImageView zhjhtp_zfx_blue;
	ImageView zhjhtp_zfx_yellow;
	ImageView zhjhtp_zfx_green;
	ImageView zhjhtp_zfx_red;
	ImageView zhjhtp_wbx_green;
	ImageView zhjhtp_wbx_blue;
	ImageView zhjhtp_wbx_red;
	ImageView zhjhtp_wbx_red1;
	ImageView zhjhtp_wbx_yellow;

	/**
	 * Draggable pieces; each view's tag must equal a zhu_map key and begin with a dong_map key, or
	 * onTouch gets a null hole or filled shape on release.
	 */
	ImageView zhjhtp_fk_yx_red;
	ImageView zhjhtp_fk_cfx_yellow;
	ImageView zhjhtp_fk_cfx_blue;
	ImageView zhjhtp_fk_sjx_red;
	ImageView zhjhtp_fk_sjx_blue;
	ImageView zhjhtp_fk_sjx_green;
	ImageView zhjhtp_fk_zfx_blue;
	ImageView zhjhtp_fk_zfx_yellow;
	ImageView zhjhtp_fk_zfx_green;
	ImageView zhjhtp_fk_zfx_red;
	ImageView zhjhtp_fk_wbx_green;
	ImageView zhjhtp_fk_wbx_blue;
	ImageView zhjhtp_fk_wbx_red;
	ImageView zhjhtp_fk_wbx_red1;
	ImageView zhjhtp_fk_wbx_yellow;
	
	Map<String, ImageView> dong_map;
	Map<String, ImageView> zhu_map;
	
	/**
	 * Pieces not yet placed; set to 15 by initGame and decremented on each hit, and zero triggers
	 * the level-complete message.
	 */
	int zhu_count;

	/**
	 * Called from the handler on what 0. Calling it again would rebuild both maps and reset
	 * zhu_count to 15 without restoring hidden pieces.
	 */
	public void initGame(){
		dong_map = new HashMap<String, ImageView>();
		dong_map.put("yx", zhjhtp_dong_yx);
		dong_map.put("cfx", zhjhtp_dong_cfx);
		dong_map.put("sjx", zhjhtp_dong_sjx);
		dong_map.put("zfx", zhjhtp_dong_zfx);
		dong_map.put("wbx", zhjhtp_dong_wbx);
		
		zhu_map = new HashMap<String, ImageView>();
		zhu_map.put("yx_red", zhjhtp_yx_red);
		zhu_map.put("cfx_yellow", zhjhtp_cfx_yellow);
		zhu_map.put("cfx_blue", zhjhtp_cfx_blue);
		zhu_map.put("sjx_red", zhjhtp_sjx_red);
		zhu_map.put("sjx_blue", zhjhtp_sjx_blue);
		zhu_map.put("sjx_green", zhjhtp_sjx_green);
		zhu_map.put("zfx_blue", zhjhtp_zfx_blue);
		zhu_map.put("zfx_yellow", zhjhtp_zfx_yellow);
		zhu_map.put("zfx_green", zhjhtp_zfx_green);
		zhu_map.put("zfx_red", zhjhtp_zfx_red);
		zhu_map.put("wbx_green", zhjhtp_wbx_green);
		zhu_map.put("wbx_blue", zhjhtp_wbx_blue);
		zhu_map.put("wbx_red", zhjhtp_wbx_red);
		zhu_map.put("wbx_red1", zhjhtp_wbx_red1);
		zhu_map.put("wbx_yellow", zhjhtp_wbx_yellow);
		
		// All fifteen keys are distinct, so this gives 15, one per draggable piece.
		zhu_count = zhu_map.size();
		
		zhjhtp_fk_yx_red.setOnTouchListener(this);
		zhjhtp_fk_cfx_yellow.setOnTouchListener(this);
		zhjhtp_fk_cfx_blue.setOnTouchListener(this);
		zhjhtp_fk_sjx_red.setOnTouchListener(this);
		zhjhtp_fk_sjx_blue.setOnTouchListener(this);
		zhjhtp_fk_sjx_green.setOnTouchListener(this);
		zhjhtp_fk_zfx_blue.setOnTouchListener(this);
		zhjhtp_fk_zfx_yellow.setOnTouchListener(this);
		zhjhtp_fk_zfx_green.setOnTouchListener(this);
		zhjhtp_fk_zfx_red.setOnTouchListener(this);
		zhjhtp_fk_wbx_green.setOnTouchListener(this);
		zhjhtp_fk_wbx_blue.setOnTouchListener(this);
		zhjhtp_fk_wbx_red.setOnTouchListener(this);
		zhjhtp_fk_wbx_red1.setOnTouchListener(this);
		zhjhtp_fk_wbx_yellow.setOnTouchListener(this);
		
		// Plays two sounds in sequence once the board is ready, only when sound is enabled.
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_zhjhtp");
		}
	}
	
	/**
	 * Shared static context assigned in onCreate and used for asset loading and every playSound
	 * call.
	 */
	static Context self;
	
	/**
	 * Offset of the finger from the dragged view's left and top edges, recorded on ACTION_DOWN so
	 * the view keeps the same grip while moving.
	 */
	int[] temp = {0,0};
	
	/**
	 * Bounds of the view at ACTION_DOWN, restored on a missed drop so the piece jumps back to
	 * where the drag started.
	 */
	int yuan_left;
	int yuan_top;
	int yuan_right;
	int yuan_bottom;

	public boolean onTouch(View view, MotionEvent motionevent) {
		int action = motionevent.getAction();
		int x = (int) motionevent.getRawX();
		int y = (int) motionevent.getRawY();
		// tag 形如 "形状_颜色"，第一段对应洞的类型
		String tag = (String) view.getTag();
		// The tag must split into at least two parts, since get(1) below throws otherwise.
		List<String> tags = T.string2List(tag, "_");
		
		String dong_key = tags.get(0);
		String zhu_key = tags.get(1);
		
		switch (action) {
		//在按下的时候记录手指在按钮内的偏移和按钮原来的位置
		case MotionEvent.ACTION_DOWN:
			// Raises the touched piece above its siblings so it draws over the other pieces while
			// dragged.
			view.bringToFront();
			if(app.isSound()){
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// For example, a raw x of 300 on a view whose left is 250 stores 50, so a finger later
			// at 400 places the left edge at 350.
			temp[0] = x - view.getLeft();//指头的位置
			temp[1] = y - view.getTop();//按钮的位置
			yuan_left = view.getLeft();
			yuan_right = view.getRight();
			yuan_top = view.getTop();
			yuan_bottom = view.getBottom();
			break;
		//在移动的时候计算2个差值。手指的位置减去起始的位置，就是滑动的距离
		case MotionEvent.ACTION_MOVE:
			// 按手指位置重新布局
			int l = x - temp[0];
			int t = y - temp[1];
			int r = x + view.getWidth() - temp[0];
			int b = y - temp[1] + view.getHeight();
			view.layout(l, t, r, b);
			view.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Chosen by the shape part of the tag, so every piece of one shape is tested against
			// the same hole.
			ImageView dong = dong_map.get(dong_key);
			// Looked up by the full tag, not zhu_key, because several pieces share a colour and
			// only the full tag is unique.
			ImageView zhu = zhu_map.get(tag);
			// Only the piece's centre is tested. For example, left 100 and width 80 give centreX
			// 140.
			int centerX = view.getLeft() + view.getWidth()/2;
			int centerY = view.getTop() + view.getHeight()/2;
			
			// The comparisons are strict, so a centre lying exactly on a hole edge counts as a
			// miss. A hole spanning 120 to 200 accepts centreX 140.
			boolean isHit_x = centerX > dong.getLeft() && centerX < dong.getRight();
			boolean isHit_y = centerY > dong.getTop() && centerY < dong.getBottom();
			
			if(isHit_x && isHit_y){
				// Hides the dragged piece and reveals the fixed filled shape in its place.
				view.setVisibility(View.INVISIBLE);
				zhu.setVisibility(View.VISIBLE);
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				
				// Reaches zero only after all fifteen pieces have landed.
				zhu_count--;
				if(zhu_count == 0){
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					// The 1500 ms delay lets the completion sound start before the handler calls
					// nextLevel. onDestroy clears this message if the activity ends first.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}else{
				if(app.isSound()){
    				Constant.playSound(self, soundPool, soundPoolMap, "jump");
    			}
				// Restores the bounds saved on ACTION_DOWN, undoing the whole drag.
				view.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				view.postInvalidate();
			}
			break;
		default:
			break;
		}
		// 消费事件
		return true;
	}
	
	protected void onResume() {
		super.onResume();
		//初始化声音资源
		soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	protected void onPause() {
		super.onPause();
		// 释放声音资源
		Constant.destroySound(soundPool, soundPoolMap);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and callback, so a queued initGame or
		// nextLevel cannot run on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Drives the two state changes on the main thread: what 0 starts the board and what 1 advances
	 * the level. Other codes are ignored.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame();
				break;
			case 1:
				nextLevel();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Delegates to the inherited no-argument startActivity.
	 */
	public void nextLevel(){
		startActivity();
	}
}
