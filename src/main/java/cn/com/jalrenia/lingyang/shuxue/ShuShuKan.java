/*
 * Runs a drag-and-drop counting game with five pieces tagged "1" to "5" and five matching columns.
 * A handler message sent one second after onCreate calls initGame, which resets the per-piece
 * counters and attaches the touch listener. Dropping piece n with its centre inside column n
 * advances that column's image one stage; after n drops the piece is hidden and the count of
 * unfinished columns falls. When every column is finished, a second delayed message calls
 * nextLevel. The sound pool is rebuilt in onResume and released in onPause, so sounds only play
 * between those calls.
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

public class ShuShuKan extends BaseGameActivity implements OnTouchListener {
	RelativeLayout ssk_rl;
	ImageView ssk_ban,ssk_tip; 
	ImageView ssk_no_1,ssk_no_2,ssk_no_3,ssk_no_4,ssk_no_5;
	ImageView ssk_zhu_1,ssk_zhu_2,ssk_zhu_3,ssk_zhu_4,ssk_zhu_5;
	ImageView ssk_z_1,ssk_z_2,ssk_z_3,ssk_z_4,ssk_z_5;
	ImageView ssk_z_1_copy,ssk_z_2_copy,ssk_z_3_copy,ssk_z_4_copy,ssk_z_5_copy;
	static Context self;
	static Tuotuoapp app;
	// 音效
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	/**
	 * Successful drops per piece; cur_n_count runs from 0 up to n and is reset only by initGame.
	 */
	int cur_1_count,cur_2_count,cur_3_count,cur_4_count,cur_5_count;
	
	Map<String, ImageView> zhu_map;//存储所有柱子的集合
	/**
	 * Columns not yet filled; starts at 5 and reaches 0 when every piece has been placed n times.
	 */
	int zhu_count;//柱子总数量
	
	//拖动图片代码
	int yuan_left, yuan_right, yuan_top, yuan_bottom;
	/**
	 * Offset from the touch point to the piece's top-left corner, kept for the length of one drag.
	 */
	int[] temp = { 0, 0 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shushukan);
		self = this;
		app = (Tuotuoapp) getApplication();
		initView();
		// Delays initGame by one second through message 0, so touch listeners are attached only
		// once it runs.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	public void initView(){
		ssk_rl = (RelativeLayout) findViewById(R.id.ssk_rl);
		ssk_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		ssk_ban = (ImageView) findViewById(R.id.ssk_ban);
		ssk_ban.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_ban.dll"));
		ssk_tip = (ImageView) findViewById(R.id.ssk_tip);
		ssk_tip.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_tip.dll"));
		ssk_no_1 = (ImageView) findViewById(R.id.ssk_no_1);
		ssk_no_2 = (ImageView) findViewById(R.id.ssk_no_2);
		ssk_no_3 = (ImageView) findViewById(R.id.ssk_no_3);
		ssk_no_4 = (ImageView) findViewById(R.id.ssk_no_4);
		ssk_no_5 = (ImageView) findViewById(R.id.ssk_no_5);
		ssk_zhu_1 = (ImageView) findViewById(R.id.ssk_zhu_1);
		ssk_zhu_2 = (ImageView) findViewById(R.id.ssk_zhu_2);
		ssk_zhu_3 = (ImageView) findViewById(R.id.ssk_zhu_3);
		ssk_zhu_4 = (ImageView) findViewById(R.id.ssk_zhu_4);
		ssk_zhu_5 = (ImageView) findViewById(R.id.ssk_zhu_5);
		ssk_z_1 = (ImageView) findViewById(R.id.ssk_z_1);
		ssk_z_2 = (ImageView) findViewById(R.id.ssk_z_2);
		ssk_z_3 = (ImageView) findViewById(R.id.ssk_z_3);
		ssk_z_4 = (ImageView) findViewById(R.id.ssk_z_4);
		ssk_z_5 = (ImageView) findViewById(R.id.ssk_z_5);
		ssk_z_1_copy = (ImageView) findViewById(R.id.ssk_z_1_copy);
		ssk_z_2_copy = (ImageView) findViewById(R.id.ssk_z_2_copy);
		ssk_z_3_copy = (ImageView) findViewById(R.id.ssk_z_3_copy);
		ssk_z_4_copy = (ImageView) findViewById(R.id.ssk_z_4_copy);
		ssk_z_5_copy = (ImageView) findViewById(R.id.ssk_z_5_copy);
		
		ssk_no_1.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_no_1.dll"));
		ssk_no_2.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_no_2.dll"));
		ssk_no_3.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_no_3.dll"));
		ssk_no_4.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_no_4.dll"));
		ssk_no_5.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_no_5.dll"));
		ssk_zhu_1.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_zhu_1_0.dll"));
		ssk_zhu_2.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_zhu_2_0.dll"));
		ssk_zhu_3.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_zhu_3_0.dll"));
		ssk_zhu_4.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_zhu_4_0.dll"));
		ssk_zhu_5.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_zhu_5_0.dll"));
		ssk_z_1.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_1.dll"));
		ssk_z_2.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_2.dll"));
		ssk_z_3.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_3.dll"));
		ssk_z_4.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_4.dll"));
		ssk_z_5.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_5.dll"));
		ssk_z_1_copy.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_1.dll"));
		ssk_z_2_copy.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_2.dll"));
		ssk_z_3_copy.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_3.dll"));
		ssk_z_4_copy.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_4.dll"));
		ssk_z_5_copy.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_z_5.dll"));
	}
	
	//初始化数据属性
	public void initGame(){
		zhu_map = new HashMap<String, ImageView>();
		zhu_map.put("1", ssk_zhu_1);
		zhu_map.put("2", ssk_zhu_2);
		zhu_map.put("3", ssk_zhu_3);
		zhu_map.put("4", ssk_zhu_4);
		zhu_map.put("5", ssk_zhu_5);
		
		// Taken from the map size (5) rather than a literal, so it stays in step with the entries
		// above.
		zhu_count = zhu_map.size();
		cur_1_count = 0;
		cur_2_count = 0;
		cur_3_count = 0;
		cur_4_count = 0;
		cur_5_count = 0;
		
		ssk_z_1.setOnTouchListener(this);
		ssk_z_2.setOnTouchListener(this);
		ssk_z_3.setOnTouchListener(this);
		ssk_z_4.setOnTouchListener(this);
		ssk_z_5.setOnTouchListener(this);
		
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_ssk");
		}
	}
	
	//拖动控制
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		// The tag must be one of "1" to "5"; ACTION_UP looks it up in zhu_map to find the target
		// column.
		String no = (String)v.getTag();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int cur = T.intValue(no, 0);//当前点击的拖动片数字tag
			
			// The copy under piece n is hidden when exactly one drop remains, i.e. cur_n_count ==
			// n-1. For piece 3 after two drops, 3-2 == 1 hides it; for piece 1 this happens on the
			// first press.
			if(no.equals("1")){
				if(cur - cur_1_count == 1){
					ssk_z_1_copy.setVisibility(View.INVISIBLE);
				}
			}else if(no.equals("2")){
				if(cur - cur_2_count == 1){
					ssk_z_2_copy.setVisibility(View.INVISIBLE);
				}
			}else if(no.equals("3")){
				if(cur - cur_3_count == 1){
					ssk_z_3_copy.setVisibility(View.INVISIBLE);
				}
			}else if(no.equals("4")){
				if(cur - cur_4_count == 1){
					ssk_z_4_copy.setVisibility(View.INVISIBLE);
				}
			}else if(no.equals("5")){
				if(cur - cur_5_count == 1){
					ssk_z_5_copy.setVisibility(View.INVISIBLE);
				}
			}
			
			
			// 控制该图片在手指拖动中一直处于顶层状态并播放声音
			v.bringToFront();
			if(app.isSound()){
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// 换算原点
			temp[0] = x - v.getLeft();
			temp[1] = y - v.getTop();// top边界高
			// 记录图片初始位置
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:// 手指拖动绘图.
			int left = x - temp[0];
			int top = y - temp[1];
			// Width and height are added to keep the piece's size unchanged while only its
			// position moves.
			int right = x + v.getWidth() - temp[0];
			int bottom = y + v.getHeight() - temp[1];
			v.layout(left, top, right, bottom);
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			ImageView luozis = zhu_map.get(no);
			int no_x = v.getLeft() + v.getWidth() / 2;//拖动片中点
			int no_y = v.getTop() + v.getHeight() / 2;
			boolean is_right_x = false;
			boolean is_right_y = false;
			
			//判断是否在对应的空间内
			if(no_x > luozis.getLeft() && no_x < luozis.getRight()){
				is_right_x = true;
			}
			if(no_y > luozis.getTop() && no_y < luozis.getBottom()){
				is_right_y = true;
			}
			if(is_right_x && is_right_y){
				rightAni(no, (ImageView) v, luozis);
			}else{
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
			}
			// Runs on hits and misses alike; after the final drop of a piece it is already
			// invisible, so only its position resets.
			v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
			v.postInvalidate();
			break;
		}
		return true;
	}
	
	//放置到柱子上成功的动画处理
	public void rightAni(String no,ImageView piece,ImageView zhu){
		// Stays 0 if the tag is outside "1" to "5", which would then select a stage-0 image name.
		int count = 0;
		
		if(no.equals("1")){
			count = ++cur_1_count;
		}else if(no.equals("2")){
			count = ++cur_2_count;
		}else if(no.equals("3")){
			count = ++cur_3_count;
		}else if(no.equals("4")){
			count = ++cur_4_count;
		}else if(no.equals("5")){
			count = ++cur_5_count;
		}
		
		// The column image follows the drop count: the third drop of piece 4 loads
		// "ssk_zhu_4_3.dll".
		zhu.setBackgroundDrawable(T.getImageFromAssets(self, "ssk_zhu_" +
				no + "_" + count+ ".dll"));
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "no" + count);
			Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
		}
		//判断是否已经放完该柱子
		if(count == T.intValue(no, 0)){
			zhu_count--;
			piece.setVisibility(View.INVISIBLE);
		}
		//判断是否已经放完所有柱子
		if(zhu_count == 0){
			if(app.isSound()){
				Constant.playSound(self, soundPool, soundPoolMap, 
						"right_nitaibangle");
			}
			// The 1.5 second delay lets the closing sound start before nextLevel runs.
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new pool and name map are created each time the activity resumes, matching the release
		// in onPause.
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
		// Drops any pending initGame or nextLevel message so neither runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	public void nextLevel() {
		startActivity();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 starts the round from onCreate; message 1 advances the level from
			// rightAni.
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
