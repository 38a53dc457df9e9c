/*
 * Runs a drag-and-match round: ten pieces appear one at a time in shuffled order, and each must be
 * dropped onto the shadow view whose yz_map key equals the piece's tag. onCreate builds the views,
 * and a delayed handler message then starts initGame, which reveals the first piece. onTouch drags
 * it and either snaps it back or hands it to rightFKAni, whose animation end paints the shadow,
 * reveals the next piece or, after the last one, schedules nextLevel. The SoundPool is created in
 * onResume and released in onPause, so sounds only play while the activity is in the foreground.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangBang extends BaseGameActivity implements OnTouchListener{
	static Context self;
	static Tuotuoapp app;
	ImageView cb_tip;
	RelativeLayout cb_rl;
	ImageView cb_b_1,cb_b_2,cb_b_3,cb_b_4,cb_b_5,cb_b_6,cb_b_7,cb_b_8,cb_b_9,cb_b_10;
	ImageView cb_yz_1,cb_yz_2,cb_yz_3,cb_yz_4,cb_yz_5,cb_yz_6,cb_yz_7,cb_yz_8,cb_yz_9,cb_yz_10;
	 /**
	  * Keys are the strings "1" to "10"; onTouch and rightFKAni look up the target shadow with the
	  * dragged view's tag, so each piece's tag must equal one of these keys.
	  */
	 Map<String, ImageView> yz_map; 
	/**
	 * Offset from the touch point to the piece's left/top edge, taken on ACTION_DOWN so the piece
	 * keeps its grip point while it moves.
	 */
	int[] temp={0,0};
	ImageView cur_b;
	/**
	 * The yuan_ fields hold the piece's bounds at press time for snapping back; b_count is the
	 * number of pieces not yet placed, counting down from 10.
	 */
	int yuan_top,yuan_bottom,yuan_left,yuan_right,b_count;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	List<ImageView> bList;
	/**
	 * Message 0 starts the round, message 1 leaves it; both are sent delayed, and onDestroy clears
	 * any that are still pending.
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
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changbang);
		self = this;
		app = (Tuotuoapp) getApplication();
		initView();
		handler.sendEmptyMessageDelayed(0, 1000);	
	}

	public void initView() {
		cb_rl = (RelativeLayout) findViewById(R.id.cb_rl);
		cb_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				 "game_bg.dll"));
		cb_yz_1=(ImageView) findViewById(R.id.cb_yz_1);
		cb_yz_2=(ImageView) findViewById(R.id.cb_yz_2);
		cb_yz_3=(ImageView) findViewById(R.id.cb_yz_3);
		cb_yz_4=(ImageView) findViewById(R.id.cb_yz_4);
		cb_yz_5=(ImageView) findViewById(R.id.cb_yz_5);
		cb_yz_6=(ImageView) findViewById(R.id.cb_yz_6);
		cb_yz_7=(ImageView) findViewById(R.id.cb_yz_7);
		cb_yz_8=(ImageView) findViewById(R.id.cb_yz_8);
		cb_yz_9=(ImageView) findViewById(R.id.cb_yz_9);
		cb_yz_10=(ImageView) findViewById(R.id.cb_yz_10);
		
		cb_b_1=(ImageView) findViewById(R.id.cb_b_1);
		cb_b_2=(ImageView) findViewById(R.id.cb_b_2);
		cb_b_3=(ImageView) findViewById(R.id.cb_b_3);
		cb_b_4=(ImageView) findViewById(R.id.cb_b_4);
		cb_b_5=(ImageView) findViewById(R.id.cb_b_5);
		cb_b_6=(ImageView) findViewById(R.id.cb_b_6);
		cb_b_7=(ImageView) findViewById(R.id.cb_b_7);
		cb_b_8=(ImageView) findViewById(R.id.cb_b_8);
		cb_b_9=(ImageView) findViewById(R.id.cb_b_9);
		cb_b_10=(ImageView) findViewById(R.id.cb_b_10);
		
		cb_tip=(ImageView) findViewById(R.id.cb_tip);
		cb_yz_1.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_1.dll"));
		cb_yz_2.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_2.dll"));
		cb_yz_3.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_3.dll"));
		cb_yz_4.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_4.dll"));
		cb_yz_5.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_5.dll"));
		cb_yz_6.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_6.dll"));
		cb_yz_7.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_7.dll"));
		cb_yz_8.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_8.dll"));
		cb_yz_9.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_9.dll"));
		cb_yz_10.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_yz_10.dll"));
		
		cb_b_1.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_1.dll"));
		cb_b_2.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_2.dll"));
		cb_b_3.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_3.dll"));
		cb_b_4.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_4.dll"));
		cb_b_5.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_5.dll"));
		cb_b_6.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_6.dll"));
		cb_b_7.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_7.dll"));
		cb_b_8.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_8.dll"));
		cb_b_9.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_9.dll"));
		cb_b_10.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_b_10.dll"));
		
		cb_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				 "cb_tip.dll"));
	}

	public void initGame() {
		//随机打乱出场顺序
		bList=new ArrayList<ImageView>();
		bList.add(cb_b_1);
		bList.add(cb_b_2);
		bList.add(cb_b_3);
		bList.add(cb_b_4);
		bList.add(cb_b_5);
		bList.add(cb_b_6);
		bList.add(cb_b_7);
		bList.add(cb_b_8);
		bList.add(cb_b_9);
		bList.add(cb_b_10);
		Collections.shuffle(bList);
		//设置影子映射
		yz_map = new HashMap<String, ImageView>();
		yz_map.put("1", cb_yz_1);
		yz_map.put("2", cb_yz_2);
		yz_map.put("3", cb_yz_3);
		yz_map.put("4", cb_yz_4);
		yz_map.put("5", cb_yz_5);
		yz_map.put("6", cb_yz_6);
		yz_map.put("7", cb_yz_7);
		yz_map.put("8", cb_yz_8);
		yz_map.put("9", cb_yz_9);
		yz_map.put("10", cb_yz_10);
		// b_count starts at 10, so the index below is 10 - 10 = 0, the first shuffled piece;
		// rightFKAni reuses the same formula.
		b_count=yz_map.size();
		cur_b=bList.get(yz_map.size()-b_count);
	    cur_b.setVisibility(View.VISIBLE);
	    // Only a revealed piece gets this listener, so only the current piece can be dragged.
	    cur_b.setOnTouchListener(this);
		
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_cb");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume because onPause destroys the previous pool; the map is passed to
		// every Constant.playSound call.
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
		handler.removeCallbacksAndMessages(null);
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		//得到此时手指所按图片的ID
		String id=(String)v.getTag();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raises the pressed piece so it is drawn above the other views while it is dragged.
			v.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap,
						"level_click");
			}			
			// Example: a press at raw (250, 400) on a piece with left 200 and top 350 stores (50,
			// 50).
			temp[0]=x-v.getLeft();
			temp[1]=y-v.getTop();
			yuan_left=v.getLeft();
			yuan_right=v.getRight();
			yuan_top=v.getTop();
			yuan_bottom=v.getBottom();	
			break;
		case MotionEvent.ACTION_MOVE:
			// Repositions the piece under the finger minus the stored offset, keeping its width
			// and height unchanged.
			v.layout(x-temp[0], y-temp[1], x+v.getWidth()-temp[0], y-temp[1]+v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
				// Hit test: the piece's centre must lie strictly inside the shadow's bounds, so a
				// centre exactly on an edge fails. Example: left 100 and width 80 give fk_x 140,
				// which passes for a shadow spanning 120 to 200 horizontally.
				ImageView fk_yz=yz_map.get(id);
				int fk_x = v.getLeft() + v.getWidth() / 2;
				int fk_y = v.getTop() + v.getHeight() / 2;
				boolean x_ok = fk_x > fk_yz.getLeft() && fk_x < fk_yz.getRight();
				boolean y_ok = fk_y > fk_yz.getTop() && fk_y < fk_yz.getBottom();
				if (x_ok && y_ok) {
					ImageView fk=(ImageView)v;
					// Pieces stay disabled while the slide animation runs; onAnimationEnd enables
					// them again.
					setAllTIEnable(false);
					rightFKAni(fk,fk_yz);
				} else {
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "jump");
					}
					// A miss restores the bounds recorded on ACTION_DOWN.
					v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);	
					v.postInvalidate();
				}
			break;
		}
		return true;
	}
	/**
	 * Sets the enabled state of all ten pieces, whether or not they are visible yet.
	 */
	public void setAllTIEnable(boolean isOpen){
		cb_b_1.setEnabled(isOpen);
		cb_b_2.setEnabled(isOpen);
		cb_b_3.setEnabled(isOpen);
		cb_b_4.setEnabled(isOpen);
		cb_b_5.setEnabled(isOpen);
		cb_b_6.setEnabled(isOpen);
		cb_b_7.setEnabled(isOpen);
		cb_b_8.setEnabled(isOpen);
		cb_b_9.setEnabled(isOpen);
		cb_b_10.setEnabled(isOpen);
	}
	public void rightFKAni(final ImageView fk,final ImageView yz){
		// The animation slides the piece by the difference between its centre and the shadow's
		// centre. Example: centres (140, 300) and (160, 250) give a move of 20 across and -50
		// down.
		int fk_cen_x=fk.getLeft() + fk.getWidth() / 2;
		int fk_cen_y=fk.getTop() + fk.getHeight() / 2;
		int yz_cen_x=yz.getLeft() + yz.getWidth() / 2;
		int yz_cen_y=yz.getTop() + yz.getHeight() / 2;
		TranslateAnimation ta = new TranslateAnimation(0, yz_cen_x-fk_cen_x, 0, yz_cen_y-fk_cen_y);
		ta.setDuration(200);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"gaizhang");
				}
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The piece is hidden and the shadow takes the piece's image, chosen from "cb_b_"
				// plus the tag, so the shadow now looks filled.
				fk.setVisibility(View.GONE);
				String id=(String)fk.getTag();
				yz.setBackgroundDrawable(T.getImageFromAssets(self,
						"cb_b_"+id+".dll"));
				setAllTIEnable(true);
				// Reaching zero means all ten pieces are placed; nextLevel then runs 1.5 s after
				// the final sound starts.
				b_count--;
				if(b_count==0)
				{
					if(app.isSound())
					{
						Constant.playSound(self, soundPool, soundPoolMap,
								"right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}
				else
				{
					// Example: after the first drop b_count is 9, so index 10 - 9 = 1 picks the
					// second shuffled piece.
					cur_b=bList.get(yz_map.size()-b_count);
					cur_b.setVisibility(View.VISIBLE);
					cur_b.setOnTouchListener(ChangBang.this);
				}
			}
		});
		fk.startAnimation(ta);
	}
	/**
	 * Reached only through handler message 1, sent once the last piece is placed; the shown code
	 * has no other call to it.
	 */
	public void nextLevel() {
		startActivity();
	}
}
