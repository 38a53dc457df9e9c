/*
 * Runs a drag-and-match counting game: each of eleven pieces is dragged onto the target with the
 * same key, with two pieces keyed 51 and 52. onCreate loads all images and posts message 0, whose
 * handler calls initGame; initGame builds the key-to-target map, sets the counter of pieces left
 * and only then attaches this activity as the touch listener of every piece. onTouch handles a
 * whole drag: on down it records the grab offset and the starting bounds, on move it follows the
 * finger, and on up it either drops the piece into its target or snaps it back. When the last
 * piece is placed, message 1 leads to nextLevel.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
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
 * 数数帮助我 
 */
public class ShuShuBangZhu extends BaseGameActivity implements View.OnTouchListener{

	/**
	 * Offset of the finger from the piece's top-left corner, set on ACTION_DOWN and used on every
	 * ACTION_MOVE.
	 */
	int[] temp = { 0, 0 }; // 临时数组
	/**
	 * The yuan_ fields keep the bounds the dragged piece had at ACTION_DOWN, so a missed drop can
	 * put it back; all pieces share them.
	 */
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;
	/**
	 * Pieces still to be placed; the game ends when it reaches 0.
	 */
	int bang_count;
	static Context self;
	static Tuotuoapp app;
	RelativeLayout ssbz_rl;
	ImageView ssbz_tip,ssbz_yz_1,ssbz_yz_2,ssbz_yz_3,ssbz_yz_4,
	ssbz_yz_51,ssbz_yz_52,ssbz_yz_6,ssbz_yz_7,ssbz_yz_8,ssbz_yz_9,ssbz_yz_10,
	ssbz_bang_1,ssbz_bang_2,ssbz_bang_3,ssbz_bang_4,ssbz_bang_51,ssbz_bang_52,
	ssbz_bang_6,ssbz_bang_7,ssbz_bang_8,ssbz_bang_9,ssbz_bang_10;
	/**
	 * Maps each piece's tag to its target view; a piece matches only the target stored under its
	 * own tag.
	 */
	Map<String,ImageView> yz_map;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shushubangzhu);
		self=this;
		app=(Tuotuoapp) this.getApplication();
		initView();
		// Touch handling starts only after this delayed message runs initGame, so pieces cannot be
		// dragged during the first second.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**初始化view*/
	public void initView(){
		ssbz_rl=(RelativeLayout)findViewById(R.id.ssbz_rl);
		ssbz_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		ssbz_yz_1=(ImageView)findViewById(R.id.ssbz_yz_1);
		ssbz_yz_2=(ImageView)findViewById(R.id.ssbz_yz_2);
		ssbz_yz_3=(ImageView)findViewById(R.id.ssbz_yz_3);
		ssbz_yz_4=(ImageView)findViewById(R.id.ssbz_yz_4);
		ssbz_yz_51=(ImageView)findViewById(R.id.ssbz_yz_51);
		ssbz_yz_52=(ImageView)findViewById(R.id.ssbz_yz_52);
		ssbz_yz_6=(ImageView)findViewById(R.id.ssbz_yz_6);
		ssbz_yz_7=(ImageView)findViewById(R.id.ssbz_yz_7);
		ssbz_yz_8=(ImageView)findViewById(R.id.ssbz_yz_8);
		ssbz_yz_9=(ImageView)findViewById(R.id.ssbz_yz_9);
		ssbz_yz_10=(ImageView)findViewById(R.id.ssbz_yz_10);
		ssbz_yz_1.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_1.dll"));
		ssbz_yz_2.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_2.dll"));
		ssbz_yz_3.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_3.dll"));
		ssbz_yz_4.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_4.dll"));
		ssbz_yz_51.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_51.dll"));
		ssbz_yz_52.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_52.dll"));
		ssbz_yz_6.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_6.dll"));
		ssbz_yz_7.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_7.dll"));
		ssbz_yz_8.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_8.dll"));
		ssbz_yz_9.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_9.dll"));
		ssbz_yz_10.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_yz_10.dll"));
		ssbz_bang_1=(ImageView)findViewById(R.id.ssbz_bang_1);
		ssbz_bang_2=(ImageView)findViewById(R.id.ssbz_bang_2);
		ssbz_bang_3=(ImageView)findViewById(R.id.ssbz_bang_3);
		ssbz_bang_4=(ImageView)findViewById(R.id.ssbz_bang_4);
		ssbz_bang_51=(ImageView)findViewById(R.id.ssbz_bang_51);
		ssbz_bang_52=(ImageView)findViewById(R.id.ssbz_bang_52);
		ssbz_bang_6=(ImageView)findViewById(R.id.ssbz_bang_6);
		ssbz_bang_7=(ImageView)findViewById(R.id.ssbz_bang_7);
		ssbz_bang_8=(ImageView)findViewById(R.id.ssbz_bang_8);
		ssbz_bang_9=(ImageView)findViewById(R.id.ssbz_bang_9);
		ssbz_bang_10=(ImageView)findViewById(R.id.ssbz_bang_10);
		ssbz_bang_1.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_1.dll"));
		ssbz_bang_2.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_2.dll"));
		ssbz_bang_3.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_3.dll"));
		ssbz_bang_4.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_4.dll"));
		ssbz_bang_51.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_51.dll"));
		ssbz_bang_52.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_52.dll"));
		ssbz_bang_6.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_6.dll"));
		ssbz_bang_7.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_7.dll"));
		ssbz_bang_8.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_8.dll"));
		ssbz_bang_9.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_9.dll"));
		ssbz_bang_10.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_10.dll"));
		ssbz_tip=(ImageView)findViewById(R.id.ssbz_tip);
		ssbz_tip.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_tip.dll"));
	}
	
	/**初始化游戏*/
	public void initGame(){
		yz_map=new HashMap<String, ImageView>();
		yz_map.put("1", ssbz_yz_1);
		yz_map.put("2", ssbz_yz_2);
		yz_map.put("3", ssbz_yz_3);
		yz_map.put("4", ssbz_yz_4);
		yz_map.put("51", ssbz_yz_51);
		yz_map.put("52", ssbz_yz_52);
		yz_map.put("6", ssbz_yz_6);
		yz_map.put("7", ssbz_yz_7);
		yz_map.put("8", ssbz_yz_8);
		yz_map.put("9", ssbz_yz_9);
		yz_map.put("10", ssbz_yz_10);
		// Eleven distinct keys were put, so eleven pieces must be placed.
		bang_count=yz_map.size();
		ssbz_bang_1.setOnTouchListener(this);
		ssbz_bang_2.setOnTouchListener(this);
		ssbz_bang_3.setOnTouchListener(this);
		ssbz_bang_4.setOnTouchListener(this);
		ssbz_bang_51.setOnTouchListener(this);
		ssbz_bang_52.setOnTouchListener(this);
		ssbz_bang_6.setOnTouchListener(this);
		ssbz_bang_7.setOnTouchListener(this);
		ssbz_bang_8.setOnTouchListener(this);
		ssbz_bang_9.setOnTouchListener(this);
		ssbz_bang_10.setOnTouchListener(this);
		// This runs through the pool that onResume created; the one-second start delay leaves time
		// for that.
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_ssbz");
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // The tag names both the piece's sound and its target key, and every piece's tag must be a
        // String.
        String tag=(String)v.getTag();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	if (app.isSound()) {
        		// Both 51 and 52 are counted as five and share the "no5" sound.
        		if(tag.equals("51")||tag.equals("52")){
        			Constant.playSound(self, soundPool, soundPoolMap, "no5");
        		}else{
        			Constant.playSound(self, soundPool, soundPoolMap, "no"+tag);
        		}
			}
        	// Raising the piece keeps it drawn above the others while it moves.
        	v.bringToFront();
        	if (app.isSound()) {
        		Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Raw screen coordinates minus parent-relative position: e.g. a touch at raw x 300 on
			// a piece with left 250 gives 50. The gap between screen and parent coordinates stays
			// constant during the drag, so subtracting it back out later cancels it.
			temp[0] = x - v.getLeft();
			temp[1] = y - v.getTop();

			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			// Keeps the grab offset: with offset 50 and the finger at raw x 400, the new left is
			// 350, and width and height stay unchanged.
			v.layout(x - temp[0], y - temp[1], x + v.getWidth() - temp[0], y - temp[1]+ v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Every draggable piece's tag must be a key of yz_map, or yz is null here.
			ImageView yz=yz_map.get(tag);
			// The drop counts when the piece's centre lies strictly inside the target's bounds.
			int halfWidth=v.getWidth()/2;
			int halfHeight=v.getHeight()/2;
			int centerX=v.getLeft()+halfWidth;
			int centerY=v.getTop()+halfHeight;
			boolean flagX=false;
			boolean flagY=false;
			// E.g. a piece 100 wide with left 350 has centre 400, which is inside a target
			// spanning 380 to 480, so flagX is set. A centre exactly on an edge does not count.
			if(centerX>yz.getLeft()&&centerX<yz.getRight()){
				flagX=true;
			}
			if(centerY>yz.getTop()&&centerY<yz.getBottom()){
				flagY=true;
			}
			if(flagX&&flagY){
				// The placed piece is hidden and its image is drawn on the target instead, using
				// the same "ssbz_b_" asset name the piece was loaded with.
				v.setVisibility(View.INVISIBLE);
				yz.setBackgroundDrawable(T.getImageFromAssets(self, "ssbz_b_"+tag+".dll"));
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				bang_count--;
				// After the eleventh successful drop the counter hits 0 and nextLevel follows 1.5
				// s later.
				if(bang_count==0){
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}else{
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// A miss restores the bounds recorded on ACTION_DOWN.
				v.layout(yuan_left,yuan_top,yuan_right,yuan_bottom);
				v.postInvalidate();
			}
			break;
		}
		// Returning true keeps the gesture, so this view goes on to receive the ACTION_MOVE and
		// ACTION_UP events.
		return true;
	}
	
	/**
	 * Message codes: 0 starts the game, 1 leaves for the next level.
	 */
	Handler handler=new Handler(){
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
		// Removes a pending start or nextLevel message so neither runs after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel(){
		startActivity();
	}
}
