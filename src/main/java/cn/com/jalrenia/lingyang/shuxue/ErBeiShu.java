/*
 * Runs a drag-and-drop matching round. Seven draggable ebs_fk_* pieces must each be dropped onto
 * the ebs_yz_* view with the same tag, in the order held by yzSortList. onCreate builds the views
 * and that order, and initGame runs only when the handler receives message 0; it wires the touch
 * listeners and sets the first target tag. onTouch moves a piece with the finger and, on release,
 * either snaps it back or hands it to rightFKAni, whose animation end advances stepIndex and
 * counts down fk_count. When fk_count reaches zero, message 1 runs nextLevel.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErBeiShu extends BaseGameActivity implements View.OnTouchListener{

	/**
	 * Set in onCreate and shared as statics; the anonymous handler and animation listener read
	 * them.
	 */
	static Tuotuoapp app;
	static Context self;
	/**
	 * Created in onResume and passed to Constant.destroySound in onPause, so sounds only play
	 * while the activity is resumed.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	ImageView ebs_box;
	ImageView ebs_tip;
	ImageView ebs_yz_1;
	ImageView ebs_yz_2;
	ImageView ebs_yz_3;
	ImageView ebs_yz_4;
	ImageView ebs_yz_5;
	ImageView ebs_yz_6;
	ImageView ebs_yz_7;
	ImageView ebs_fk_1;
	ImageView ebs_fk_2;
	ImageView ebs_fk_3;
	ImageView ebs_fk_4;
	ImageView ebs_fk_5;
	ImageView ebs_fk_6;
	ImageView ebs_fk_7;
	RelativeLayout ebs_rl;
	/**
	 * Keyed by the same tags as the pieces, "1" to "7". It is filled in initGame, so onTouch and
	 * the animation end depend on initGame having run first.
	 */
	Map<String, ImageView> yz_map;
	/**
	 * Required drop order of target tags; stepIndex indexes into it and cur_yz_tag holds the
	 * current entry.
	 */
	List<String> yzSortList;
	String cur_yz_tag;
	int stepIndex;
	/**
	 * Layout bounds of the piece at ACTION_DOWN, restored when a drop fails.
	 */
	int yuan_left, yuan_right, yuan_bottom, yuan_top;
	
	/**
	 * Offset from the raw touch point to the piece's left/top at ACTION_DOWN, so the piece keeps
	 * its grab point while dragged.
	 */
	int[] temp = {0, 0};
	/**
	 * Pieces still to place; it starts at yz_map's size (7), and reaching 0 ends the round.
	 */
	int fk_count;

	/**
	 * Message 0 starts the round through initGame and message 1 leaves it through nextLevel;
	 * onDestroy drops both.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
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

		setContentView(R.layout.erbeishu);
		self = this;
		app = (Tuotuoapp)getApplication();

		initView();
		// Must run before initGame, which reads yzSortList.get(stepIndex).
		initData();
		this.stepIndex = 0;
		// The handler is passed here; nothing else in this class calls initGame except the
		// handler's message 0 case.
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000);
	}

	public void initView() {
		ebs_rl = (RelativeLayout) findViewById(R.id.ebs_rl);
		ebs_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		
		ebs_box = (ImageView) findViewById(R.id.ebs_box);
		ebs_box.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_box.dll"));
		
		ebs_tip = (ImageView) findViewById(R.id.ebs_tip);
		ebs_tip.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_tip.dll"));
		
		ebs_yz_1 = (ImageView) findViewById(R.id.ebs_yz_1);
		ebs_yz_1.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_1.dll"));
		
		ebs_yz_2 = (ImageView) findViewById(R.id.ebs_yz_2);
		ebs_yz_2.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_2.dll"));
		
		ebs_yz_3 = (ImageView) findViewById(R.id.ebs_yz_3);
		ebs_yz_3.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_3.dll"));
		
		ebs_yz_4 = (ImageView) findViewById(R.id.ebs_yz_4);
		ebs_yz_4.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_4.dll"));
		
		ebs_yz_5 = (ImageView) findViewById(R.id.ebs_yz_5);
		ebs_yz_5.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_5.dll"));
		
		ebs_yz_6 = (ImageView) findViewById(R.id.ebs_yz_6);
		ebs_yz_6.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_6.dll"));
		
		ebs_yz_7 = (ImageView) findViewById(R.id.ebs_yz_7);
		ebs_yz_7.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_yz_7.dll"));
		
		ebs_fk_1 = (ImageView) findViewById(R.id.ebs_fk_1);
		ebs_fk_1.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_1.dll"));
		
		ebs_fk_2 = (ImageView) findViewById(R.id.ebs_fk_2);
		ebs_fk_2.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_2.dll"));
		
		ebs_fk_3 = (ImageView) findViewById(R.id.ebs_fk_3);
		ebs_fk_3.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_3.dll"));
		
		ebs_fk_4 = (ImageView) findViewById(R.id.ebs_fk_4);
		ebs_fk_4.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_4.dll"));
		
		ebs_fk_5 = (ImageView) findViewById(R.id.ebs_fk_5);
		ebs_fk_5.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_5.dll"));
		
		ebs_fk_6 = (ImageView) findViewById(R.id.ebs_fk_6);
		ebs_fk_6.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_6.dll"));
		
		ebs_fk_7 = (ImageView) findViewById(R.id.ebs_fk_7);
		ebs_fk_7.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_7.dll"));
	}
	
	/**
	 * Targets must be filled in this order: "1", then "3", "4", "7", "6", "5", "2". The list size
	 * (7) also bounds stepIndex in the animation end.
	 */
	public void initData() {
		this.yzSortList = new ArrayList<String>();
		this.yzSortList.add("1");
		this.yzSortList.add("3");
		this.yzSortList.add("4");
		this.yzSortList.add("7");
		this.yzSortList.add("6");
		this.yzSortList.add("5");
		this.yzSortList.add("2");
	}

	public void initGame() {
		this.yz_map = new HashMap<String, ImageView>();
		this.yz_map.put("1", ebs_yz_1);
		this.yz_map.put("2", ebs_yz_2);
		this.yz_map.put("3", ebs_yz_3);
		this.yz_map.put("4", ebs_yz_4);
		this.yz_map.put("5", ebs_yz_5);
		this.yz_map.put("6", ebs_yz_6);
		this.yz_map.put("7", ebs_yz_7);
		
		ebs_fk_1.setOnTouchListener(this);
		ebs_fk_2.setOnTouchListener(this);
		ebs_fk_3.setOnTouchListener(this);
		ebs_fk_4.setOnTouchListener(this);
		ebs_fk_5.setOnTouchListener(this);
		ebs_fk_6.setOnTouchListener(this);
		ebs_fk_7.setOnTouchListener(this);

		// stepIndex is 0 on the first call, so the first accepted piece is the one tagged "1".
		this.cur_yz_tag = this.yzSortList.get(stepIndex);
		
		this.fk_count = yz_map.size();
		if(app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			
			Constant.playSound(self, soundPool, soundPoolMap, "icon_ebs");		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		String tag = (String) v.getTag();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			v.bringToFront();
			if(app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// getRawX/Y are screen coordinates, while getLeft/getTop are relative to the parent;
			// storing the difference absorbs that constant gap. Example: raw x 300 on a piece at
			// left 250 stores 50, so a later raw x of 400 lays the piece's left at 350.
			temp[0] = x - v.getLeft();
			temp[1] = y - v.getTop();
			yuan_left=v.getLeft();
			yuan_right=v.getRight();
			yuan_top=v.getTop();
			yuan_bottom=v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			int left = x - temp[0];
			int top = y - temp[1];
			int right = x + v.getWidth() - temp[0];
			int bottom = y - temp[1] + v.getHeight();
			v.layout(left, top, right, bottom);
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Success needs both conditions: the piece is the one the current step asks for, and
			// its center lies strictly inside the target with the same tag. Otherwise the "jump"
			// sound plays and the piece returns to its ACTION_DOWN bounds.
			boolean isRight = tag.equals(this.cur_yz_tag);
			ImageView cur = this.yz_map.get(tag);

			int fk_center_x = v.getLeft() + v.getWidth() / 2;
			int fk_center_y = v.getTop() + v.getHeight() / 2;
			
			boolean yz_area_x = fk_center_x > cur.getLeft() 
					&& fk_center_x < cur.getRight();
			
			boolean yz_area_y = fk_center_y > cur.getTop()
					&& fk_center_y < cur.getBottom();
			
			if(yz_area_x && yz_area_y && isRight) {
				// Disabled views do not get their OnTouchListener called, so this blocks other
				// drags until the animation end re-enables them.
				setAllFKEnable(false);
				rightFKAni((ImageView) v, cur);
			}else {
				if(app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}
			break;
		}
		return true;
	}
	
	public void setAllFKEnable(boolean enable) {
		ebs_fk_1.setEnabled(enable);
		ebs_fk_2.setEnabled(enable);
		ebs_fk_3.setEnabled(enable);
		ebs_fk_4.setEnabled(enable);
		ebs_fk_5.setEnabled(enable);
		ebs_fk_6.setEnabled(enable);
		ebs_fk_7.setEnabled(enable);
	}

	public void rightFKAni(final ImageView fk, final ImageView yz) {
		// dx/dy carry the piece's center onto the target's center. Example: a target center of
		// (400, 300) and a piece center of (380, 310) give dx 20 and dy -10.
		int yz_center_x = yz.getLeft() + yz.getWidth() / 2;
		int yz_center_y = yz.getTop() + yz.getHeight() / 2;
		
		int fk_center_x = fk.getLeft() + fk.getWidth() / 2;
		int fk_center_y = fk.getTop() + fk.getHeight() / 2;
		
		int dx = yz_center_x - fk_center_x;
		int dy = yz_center_y - fk_center_y;
		
		// TranslateAnimation moves only the drawing, not the layout. Without fill-after the piece
		// would reappear at its layout position, which is why the end callback hides it.
		TranslateAnimation ta = new TranslateAnimation(0, dx, 0, dy);
		ta.setDuration(200);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				fk.setVisibility(View.INVISIBLE);
				String index = (String) fk.getTag();
				// The target takes the dragged piece's own asset name, e.g. tag "4" loads
				// "ebs_fk_4.dll", so the piece appears to sit in its slot.
				yz.setBackgroundDrawable(T.getImageFromAssets(self, "ebs_fk_"+index+".dll"));
				setAllFKEnable(true);
				
				// The next target is made visible and becomes cur_yz_tag. After the last entry,
				// stepIndex reaches the list size and cur_yz_tag keeps its old value.
				stepIndex++;
				if(stepIndex < yzSortList.size()) {
					String nextTag = yzSortList.get(stepIndex);
					ImageView nextYZ = yz_map.get(nextTag);
					if(nextYZ != null) {
						nextYZ.setVisibility(View.VISIBLE);
						cur_yz_tag = nextTag;
					}
				}
				// Counts successes independently of stepIndex; at 0, nextLevel runs 1500 ms later
				// via message 1.
				fk_count--;
				if(fk_count == 0) {
					if(app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});
		fk.startAnimation(ta);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Up to 4 simultaneous streams on the music stream; the map starts empty for
		// Constant.playSound to use.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,0);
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
		// Removes pending messages, including a delayed message 1, so nextLevel cannot fire after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reached only through handler message 1; it calls the inherited startActivity().
	 */
	public void nextLevel() {
		startActivity();
	}
}
