/*
 * Runs a repeated-drop round in which one draggable stick, fcbx_bang, is dropped onto numbered
 * boxes. Each drop records a hit for that box, swaps the box's picture and lowers the remaining
 * count from 45. onCreate builds the views and posts message 0, so initGame (which fills boxList
 * and the hit counts and attaches the listener) runs 1000 ms later. On release, onTouch asks
 * whichBox for the box under the stick's center, calls rightAni on a hit and always returns the
 * stick to where it started. A box leaves boxList once its hits reach its limit, and at zero
 * remaining, message 1 posts nextLevel.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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

public class FangChuiBangXiang extends BaseGameActivity implements View.OnTouchListener{

	static Tuotuoapp app;
	static Context self;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	RelativeLayout fcbx_rl;
	RelativeLayout fcbx_box_rl;
	RelativeLayout fcbx_bang_box;
	ImageView fcbx_box_0, fcbx_box_1, fcbx_box_2, fcbx_box_3, fcbx_box_4, fcbx_box_5, fcbx_box_6;
	ImageView fcbx_box_7, fcbx_box_8, fcbx_box_9;
	/**
	 * fcbx_bang is the only view with a touch listener; fcbx_bang_copy shows the same picture and
	 * is hidden when one drop is left.
	 */
	ImageView fcbx_bang, fcbx_bang_copy;
	ImageView fcbx_tip;
	TextView fcbx_txt_sheng;
	TextView fcbx_txt_no;
	TextView fcbx_txt_gen;
	
	Typeface fontFace;
	/**
	 * Boxes still accepting drops; fcbx_box_0 is never added, so whichBox never returns it.
	 */
	List<ImageView> boxList;
	/**
	 * Drops left before the round ends; it starts at 45 in initGame and falls by one per hit.
	 */
	int bang_count;

	int yuan_left, yuan_right, yuan_bottom, yuan_top;
	int[] temp = {0, 0};
	

	/**
	 * Hits so far per box tag, "1" to "9", all starting at 0. Every box tag must be one of these
	 * keys, since rightAni unboxes the stored value.
	 */
	Map<String, Integer> box_count_map;
	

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

		setContentView(R.layout.fangchuibangxiang);
		self = this;
		app = (Tuotuoapp)getApplication();

		initView();
		// initGame runs from the handler after this delay, so the touch listener and boxList exist
		// only from then on.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public void initView() {
		// The assets must contain fonts/hbt.ttf; the three text views share this typeface.
		fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");

		fcbx_rl = (RelativeLayout) findViewById(R.id.fcbx_rl);
		fcbx_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		
		fcbx_box_rl = (RelativeLayout) findViewById(R.id.fcbx_box_rl);
		fcbx_bang_box = (RelativeLayout) findViewById(R.id.fcbx_bang_box);
		fcbx_bang_box.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_bang_box.dll"));
		
		fcbx_box_0 = (ImageView) findViewById(R.id.fcbx_box_0);
		fcbx_box_1 = (ImageView) findViewById(R.id.fcbx_box_1);
		fcbx_box_2 = (ImageView) findViewById(R.id.fcbx_box_2);
		fcbx_box_3 = (ImageView) findViewById(R.id.fcbx_box_3);
		fcbx_box_4 = (ImageView) findViewById(R.id.fcbx_box_4);
		fcbx_box_5 = (ImageView) findViewById(R.id.fcbx_box_5);
		fcbx_box_6 = (ImageView) findViewById(R.id.fcbx_box_6);
		fcbx_box_7 = (ImageView) findViewById(R.id.fcbx_box_7);
		fcbx_box_8 = (ImageView) findViewById(R.id.fcbx_box_8);
		fcbx_box_9 = (ImageView) findViewById(R.id.fcbx_box_9);
		
		// Each box starts on its "_0" picture; rightAni swaps in "_1", "_2" and so on as hits
		// accumulate.
		fcbx_box_0.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_0_0.dll"));
		fcbx_box_1.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_1_0.dll"));
		fcbx_box_2.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_2_0.dll"));
		fcbx_box_3.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_3_0.dll"));
		fcbx_box_4.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_4_0.dll"));
		fcbx_box_5.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_5_0.dll"));
		fcbx_box_6.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_6_0.dll"));
		fcbx_box_7.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_7_0.dll"));
		fcbx_box_8.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_8_0.dll"));
		fcbx_box_9.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_9_0.dll"));
		
		fcbx_bang = (ImageView) findViewById(R.id.fcbx_bang);
		fcbx_bang.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_bang.dll"));
		
		fcbx_bang_copy = (ImageView) findViewById(R.id.fcbx_bang_copy);
		fcbx_bang_copy.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_bang.dll"));
		
		fcbx_tip = (ImageView) findViewById(R.id.fcbx_tip);
		fcbx_tip.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_tip.dll"));
		
		fcbx_txt_sheng = (TextView) findViewById(R.id.fcbx_txt_sheng);
		fcbx_txt_no = (TextView) findViewById(R.id.fcbx_txt_no);
		fcbx_txt_gen = (TextView) findViewById(R.id.fcbx_txt_gen);
		fcbx_txt_sheng.setTypeface(fontFace);
		fcbx_txt_no.setTypeface(fontFace);
		fcbx_txt_gen.setTypeface(fontFace);
	}

	public void initGame() {
		boxList = new ArrayList<ImageView>();
		boxList.add(fcbx_box_1);
		boxList.add(fcbx_box_2);
		boxList.add(fcbx_box_3);
		boxList.add(fcbx_box_4);
		boxList.add(fcbx_box_5);
		boxList.add(fcbx_box_6);
		boxList.add(fcbx_box_7);
		boxList.add(fcbx_box_8);
		boxList.add(fcbx_box_9);
		
		box_count_map = new HashMap<String, Integer>();
		box_count_map.put("1", 0);
		box_count_map.put("2", 0);
		box_count_map.put("3", 0);
		box_count_map.put("4", 0);
		box_count_map.put("5", 0);
		box_count_map.put("6", 0);
		box_count_map.put("7", 0);
		box_count_map.put("8", 0);
		box_count_map.put("9", 0);
		
		this.bang_count = 45;
		
		fcbx_bang.setOnTouchListener(this);
		
		if(app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			
			Constant.playSound(self, soundPool, soundPoolMap, "icon_fcbx");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// With one drop left, the copy is hidden as that last drag begins.
			if(bang_count == 1) {
				fcbx_bang_copy.setVisibility(View.INVISIBLE);
			}
			v.bringToFront();
			if(app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Raw coordinates minus parent-relative left/top give a constant offset that keeps the
			// grab point. Example: raw y 500 on top 420 stores 80, and a move to raw y 560 lays
			// the top at 480.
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
			ImageView bang = (ImageView) v;
			ImageView cur = whichBox(bang);
			if(cur != null) {
				rightAni(cur, bang);
			}else {
				if(app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
			}
			
			// The stick snaps back after every release, hit or miss, so it can be dragged again
			// for the next drop.
			v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
			v.postInvalidate();
			break;
		}
		return true;
	}
	
	/**
	 * Box children sit inside fcbx_box_rl, so their bounds are shifted by the container's left/top
	 * before the stick's center is tested. Example: a container left of 100 and a box spanning
	 * 20..80 give a strict x range of 120..180. Returns the first match in boxList order, or null
	 * when nothing matches or the list is empty.
	 */
	public ImageView whichBox(ImageView bang) {
		ImageView cur = null;
		
		int bang_center_x = bang.getLeft() + bang.getWidth() / 2;
		int bang_center_y = bang.getTop() + bang.getHeight() / 2;
			
		for (ImageView imageView : boxList) {
			boolean yz_area_x = bang_center_x > (imageView.getLeft() + fcbx_box_rl.getLeft())
					&& bang_center_x < imageView.getRight() + fcbx_box_rl.getLeft();
			
			boolean yz_area_y = bang_center_y > imageView.getTop() + fcbx_box_rl.getTop()
					&& bang_center_y < imageView.getBottom() + fcbx_box_rl.getTop();
			
			if(yz_area_x && yz_area_y) {
				cur = imageView;
				break;
			}
		}
		return cur;
	}

	/**
	 * Each call counts one hit. For example, the second hit on tag "3" stores 2, shows
	 * "fcbx_box_3_2.dll" and plays "no2". Once hitCount equals limit, the box leaves boxList and
	 * whichBox ignores it from then on.
	 */
	public void rightAni(ImageView box, final ImageView bang) {
		//目标栈数量
		String tag = String.valueOf(box.getTag());
		int limit = T.integerValue(tag, 0);
		
		//打过的次数
		int hitCount = this.box_count_map.get(tag) + 1;
		this.box_count_map.put(tag, hitCount);
		box.setBackgroundDrawable(T.getImageFromAssets(self, "fcbx_box_"+tag+"_"+hitCount+".dll"));
		
		if(app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "no"+hitCount);
			Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
		}
		//打到目标 , 移除
		if(hitCount == limit) {
			boxList.remove(box);
		}
		// The label shows the drops remaining; at 0 the stick is hidden and nextLevel follows 1500
		// ms later via message 1.
		this.bang_count = bang_count - 1;
		fcbx_txt_no.setText(String.valueOf(bang_count));
		if(bang_count == 0) {
			bang.setVisibility(View.INVISIBLE);
			if(app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
			}
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Created on each resume and released in onPause, so sounds only play in between.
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
		// Removes any pending message 0 or 1, so neither initGame nor nextLevel can run after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Calls the inherited startActivity(); reached only via handler message 1.
	 */
	public void nextLevel() {
		startActivity();
	}
}
