/*
 * A drag-and-drop matching screen: nineteen draggable images must each be dropped onto the target
 * image whose key equals the dragged view's tag. onCreate binds and paints every view, then posts
 * message 0 so initGame runs one second later, building the tag-to-target map, counting the
 * pieces, attaching this activity as touch listener and playing opening sounds. onTouch moves a
 * piece while the finger is down and, on release, either accepts it (hides it, shows the target,
 * decrements the count) or snaps it back to where it started. When the count reaches zero, message
 * 1 is posted and nextLevel runs 1.5 seconds later.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.annotation.SuppressLint;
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
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

public class CaiSeXiaoShuBang extends BaseGameActivity implements OnTouchListener{
	/**
	 * Static, so every instance of this screen shares the last application and context assigned in
	 * onCreate.
	 */
	static Tuotuoapp app;
	static Context self;
	/**
	 * Built anew in each onResume and handed to Constant.destroySound in onPause, so it is only
	 * set up while the screen is resumed.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	/**
	 * Number of pieces not yet placed, starting at the map size (19); reaching zero triggers the
	 * next level.
	 */
	int bang_count;
	/**
	 * Keys are the tags of the draggable views: "1" to "10" and "one" to "nine"; values are the
	 * target images they must land on.
	 */
	Map<String,ImageView> yz_map;
	/**
	 * Grab offset from ACTION_DOWN: raw touch point minus the view's left and top, so the view
	 * keeps its position under the finger while dragging.
	 */
	int[] temp = new int[]{0,0};
	/**
	 * Bounds the dragged view had at ACTION_DOWN, used to put it back after a missed drop.
	 */
	int yuan_left,yuan_top,yuan_right,yuan_bottom;
	
	RelativeLayout csxsb_rl;
	ImageView csxsb_box,csxsb_tip;
	ImageView csxsb_1,csxsb_2,csxsb_3,csxsb_4,csxsb_5,csxsb_6,csxsb_7,csxsb_8,csxsb_9,csxsb_10;
	ImageView csxsb_one,csxsb_two,csxsb_three,csxsb_four,csxsb_five,csxsb_six,csxsb_seven,csxsb_eight,csxsb_nine;
	ImageView csxsb_bang_1,csxsb_bang_2,csxsb_bang_3,csxsb_bang_4,csxsb_bang_5;
	ImageView csxsb_bang_6,csxsb_bang_7,csxsb_bang_8,csxsb_bang_9,csxsb_bang_10;
	ImageView csxsb_bang_one,csxsb_bang_two,csxsb_bang_three,csxsb_bang_four,csxsb_bang_five,csxsb_bang_six,csxsb_bang_seven,csxsb_bang_eight,csxsb_bang_nine;
	@SuppressLint("HandlerLeak")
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
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caisexiaoshubang);
		self = this;
		app = (Tuotuoapp) this.getApplication();
		initView();
		// Game setup is delayed by one second instead of running here; touch listeners are
		// attached only in initGame, so pieces cannot be dragged until then.
		handler.sendEmptyMessageDelayed(0, 1*1000);
	}
	public void initView(){
		// Must run after setContentView, since every lookup below searches the layout set there.
		csxsb_rl = (RelativeLayout) this.findViewById(R.id.csxsb_rl);
		csxsb_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		csxsb_box = (ImageView) this.findViewById(R.id.csxsb_box);
		csxsb_box.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_box.dll"));
		csxsb_tip = (ImageView) this.findViewById(R.id.csxsb_tip);
		csxsb_tip.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_tip.dll"));
		
		csxsb_1 = (ImageView) this.findViewById(R.id.csxsb_1);
		csxsb_2 = (ImageView) this.findViewById(R.id.csxsb_2);
		csxsb_3 = (ImageView) this.findViewById(R.id.csxsb_3);
		csxsb_4 = (ImageView) this.findViewById(R.id.csxsb_4);
		csxsb_5 = (ImageView) this.findViewById(R.id.csxsb_5);
		csxsb_6 = (ImageView) this.findViewById(R.id.csxsb_6);
		csxsb_7 = (ImageView) this.findViewById(R.id.csxsb_7);
		csxsb_8 = (ImageView) this.findViewById(R.id.csxsb_8);
		csxsb_9 = (ImageView) this.findViewById(R.id.csxsb_9);
		csxsb_10 = (ImageView) this.findViewById(R.id.csxsb_10);
		
		csxsb_one = (ImageView) this.findViewById(R.id.csxsb_one);
		csxsb_two = (ImageView) this.findViewById(R.id.csxsb_two);
		csxsb_three = (ImageView) this.findViewById(R.id.csxsb_three);
		csxsb_four = (ImageView) this.findViewById(R.id.csxsb_four);
		csxsb_five = (ImageView) this.findViewById(R.id.csxsb_five);
		csxsb_six = (ImageView) this.findViewById(R.id.csxsb_six);
		csxsb_seven = (ImageView) this.findViewById(R.id.csxsb_seven);
		csxsb_eight = (ImageView) this.findViewById(R.id.csxsb_eight);
		csxsb_nine = (ImageView) this.findViewById(R.id.csxsb_nine);
		
		csxsb_1.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_1.dll"));
		csxsb_2.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_2.dll"));
		csxsb_3.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_3.dll"));
		csxsb_4.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_4.dll"));
		csxsb_5.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_5.dll"));
		csxsb_6.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_6.dll"));
		csxsb_7.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_7.dll"));
		csxsb_8.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_8.dll"));
		csxsb_9.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_9.dll"));
		csxsb_10.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_10.dll"));
		
		csxsb_one.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_one.dll"));
		csxsb_two.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_two.dll"));
		csxsb_three.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_three.dll"));
		csxsb_four.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_four.dll"));
		csxsb_five.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_five.dll"));
		csxsb_six.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_six.dll"));
		csxsb_seven.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_seven.dll"));
		csxsb_eight.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_eight.dll"));
		csxsb_nine.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_nine.dll"));
		
		csxsb_bang_1 = (ImageView) this.findViewById(R.id.csxsb_bang_1);
		csxsb_bang_2 = (ImageView) this.findViewById(R.id.csxsb_bang_2);
		csxsb_bang_3 = (ImageView) this.findViewById(R.id.csxsb_bang_3);
		csxsb_bang_4 = (ImageView) this.findViewById(R.id.csxsb_bang_4);
		csxsb_bang_5 = (ImageView) this.findViewById(R.id.csxsb_bang_5);
		csxsb_bang_6 = (ImageView) this.findViewById(R.id.csxsb_bang_6);
		csxsb_bang_7 = (ImageView) this.findViewById(R.id.csxsb_bang_7);
		csxsb_bang_8 = (ImageView) this.findViewById(R.id.csxsb_bang_8);
		csxsb_bang_9 = (ImageView) this.findViewById(R.id.csxsb_bang_9);
		csxsb_bang_10 = (ImageView) this.findViewById(R.id.csxsb_bang_10);
		
		csxsb_bang_one = (ImageView) this.findViewById(R.id.csxsb_bang_one);
		csxsb_bang_two = (ImageView) this.findViewById(R.id.csxsb_bang_two);
		csxsb_bang_three = (ImageView) this.findViewById(R.id.csxsb_bang_three);
		csxsb_bang_four = (ImageView) this.findViewById(R.id.csxsb_bang_four);
		csxsb_bang_five = (ImageView) this.findViewById(R.id.csxsb_bang_five);
		csxsb_bang_six = (ImageView) this.findViewById(R.id.csxsb_bang_six);
		csxsb_bang_seven = (ImageView) this.findViewById(R.id.csxsb_bang_seven);
		csxsb_bang_eight = (ImageView) this.findViewById(R.id.csxsb_bang_eight);
		csxsb_bang_nine = (ImageView) this.findViewById(R.id.csxsb_bang_nine);
		
		// Each draggable view gets the same asset name as its target, so a piece and the slot it
		// belongs to show the same picture.
		csxsb_bang_1.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_1.dll"));
		csxsb_bang_2.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_2.dll"));
		csxsb_bang_3.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_3.dll"));
		csxsb_bang_4.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_4.dll"));
		csxsb_bang_5.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_5.dll"));
		csxsb_bang_6.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_6.dll"));
		csxsb_bang_7.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_7.dll"));
		csxsb_bang_8.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_8.dll"));
		csxsb_bang_9.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_9.dll"));
		csxsb_bang_10.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_10.dll"));
		
		csxsb_bang_one.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_one.dll"));
		csxsb_bang_two.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_two.dll"));
		csxsb_bang_three.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_three.dll"));
		csxsb_bang_four.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_four.dll"));
		csxsb_bang_five.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_five.dll"));
		csxsb_bang_six.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_six.dll"));
		csxsb_bang_seven.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_seven.dll"));
		csxsb_bang_eight.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_eight.dll"));
		csxsb_bang_nine.setBackgroundDrawable(T.getImageFromAssets(self, "csxsb_nine.dll"));
	}
	public void initGame(){
		// A fresh map is built on each call, so bang_count always restarts at 19 here.
		yz_map = new HashMap<String,ImageView>();
		yz_map.put("1", csxsb_1);
		yz_map.put("2", csxsb_2);
		yz_map.put("3", csxsb_3);
		yz_map.put("4", csxsb_4);
		yz_map.put("5", csxsb_5);
		yz_map.put("6", csxsb_6);
		yz_map.put("7", csxsb_7);
		yz_map.put("8", csxsb_8);
		yz_map.put("9", csxsb_9);
		yz_map.put("10", csxsb_10);
		
		yz_map.put("one", csxsb_one);
		yz_map.put("two", csxsb_two);
		yz_map.put("three", csxsb_three);
		yz_map.put("four", csxsb_four);
		yz_map.put("five", csxsb_five);
		yz_map.put("six", csxsb_six);
		yz_map.put("seven", csxsb_seven);
		yz_map.put("eight", csxsb_eight);
		yz_map.put("nine", csxsb_nine);
		// The count comes from the map rather than a constant, so adding or removing a key changes
		// how many placements end the level.
		bang_count = yz_map.size();
		
		csxsb_bang_1.setOnTouchListener(this);
		csxsb_bang_2.setOnTouchListener(this);
		csxsb_bang_3.setOnTouchListener(this);
		csxsb_bang_4.setOnTouchListener(this);
		csxsb_bang_5.setOnTouchListener(this);
		csxsb_bang_6.setOnTouchListener(this);
		csxsb_bang_7.setOnTouchListener(this);
		csxsb_bang_8.setOnTouchListener(this);
		csxsb_bang_9.setOnTouchListener(this);
		csxsb_bang_10.setOnTouchListener(this);
		
		csxsb_bang_one.setOnTouchListener(this);
		csxsb_bang_two.setOnTouchListener(this);
		csxsb_bang_three.setOnTouchListener(this);
		csxsb_bang_four.setOnTouchListener(this);
		csxsb_bang_five.setOnTouchListener(this);
		csxsb_bang_six.setOnTouchListener(this);
		csxsb_bang_seven.setOnTouchListener(this);
		csxsb_bang_eight.setOnTouchListener(this);
		csxsb_bang_nine.setOnTouchListener(this);
		
		// Both sounds go through the current soundPool, which onResume created before this delayed
		// call runs.
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_csxsb");
		}
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		final int X = (int)event.getRawX();
		final int Y = (int)event.getRawY();
		// The tag must be one of the nineteen yz_map keys: it selects the target on release and
		// forms the "no"+tag sound key.
		String tag = (String) view.getTag();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			if(app.isSound()){
				Constant.playSound(self, soundPool, soundPoolMap, "no"+tag);
			}
			// Raised above its siblings so the piece is drawn over the other images while being
			// dragged.
			view.bringToFront();
			if(app.isSound()){
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Mixes raw screen coordinates with parent-relative bounds; the mismatch cancels in
			// ACTION_MOVE, where the view moves by exactly the finger's travel.
			temp[0] = X-view.getLeft();
			temp[1] = Y-view.getTop();
			yuan_left = view.getLeft();
			yuan_right = view.getRight();
			yuan_top = view.getTop();
			yuan_bottom = view.getBottom();
		break;
		case MotionEvent.ACTION_UP:
			// A tag not present in yz_map gives null here, and the bounds checks below would then
			// fail.
			ImageView iv = yz_map.get(tag);
			// Only the dragged view's centre is tested: with left 100 and width 60 the centre is
			// 130, which lies inside a target spanning 110 to 170.
			int tuo_center_x = view.getLeft()+view.getWidth()/2;
			int tuo_center_y = view.getTop()+view.getHeight()/2;
			
			// Strict comparisons, so a centre exactly on a target edge counts as a miss.
			boolean left_right = tuo_center_x > iv.getLeft() 
					&& tuo_center_x < iv.getRight();
			boolean top_bottom = tuo_center_y > iv.getTop() 
					&& tuo_center_y < iv.getBottom();
			if(left_right && top_bottom){
				// The piece disappears and its target is shown, so a successful drop visually
				// replaces one with the other.
				view.setVisibility(View.INVISIBLE);
				iv.setVisibility(View.VISIBLE);
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				// Decremented once per accepted drop; nothing else raises it again until initGame
				// rebuilds the map.
				bang_count--;
				if(bang_count == 0){
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					// Delayed 1.5 seconds so the final sound can start before nextLevel runs.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}else{
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// Restores the bounds saved at ACTION_DOWN, returning the piece to its starting
				// spot.
				view.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				view.postInvalidate();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: grabbed 20 px right of its left edge, with raw X now 300, the new left is
			// 280 and the right is 280 plus the width, so the size never changes.
			int newleft = X - temp[0];
			int newtop = Y - temp[1];
			int newright = X+view.getWidth()-temp[0];
			int newbottom = Y - temp[1]+view.getHeight();
			// Sets the bounds directly instead of changing layout parameters, moving the view
			// without a new measure pass.
			view.layout(newleft, newtop, newright, newbottom);
			view.postInvalidate();
			break;
		}
		return true;
	}
	protected void onResume() {
		super.onResume();
		// 音乐
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);// 参数：1、最多可容纳的MediaPlayer的数量；2、流的类型；3、采样率转换质量（当前无效果，使用0作为默认）
		// Emptied together with the pool on each resume; any sound keys filled in by
		// Constant.playSound last only until the next pause.
		soundPoolMap = new HashMap<String, Integer>();
		
	}
	protected void onPause() {
		super.onPause();
		// Pairs with the creation in onResume; sounds started after this point would use the
		// released pool until the next resume.
		Constant.destroySound(soundPool, soundPoolMap);
	}
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null clears every pending message, so neither a pending initGame nor a pending
		// nextLevel can run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
	public void nextLevel(){
		// Delegates to the base class's no-argument startActivity; this is the only path that
		// leaves the screen after all pieces are placed.
		startActivity();
	}
}
