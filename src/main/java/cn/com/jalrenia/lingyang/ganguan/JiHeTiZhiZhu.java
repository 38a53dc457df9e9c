/*
 * Runs a drag-and-drop screen with nine draggable layouts in three groups (zf, sj, y), each of
 * which must be dropped on the target image whose map key equals the layout's tag. initView binds
 * the views and loads their backgrounds from assets. initGame is reached through handler message
 * 0; it builds two tag-keyed maps, sets the remaining count to nine and attaches the touch
 * listener. onTouch moves a layout with the finger and, on release, either snaps it back or calls
 * rightAni, which slides it onto the matching fixed layout and chains into downAni. Each finished
 * downAni lowers the count, and at zero message 1 leads to nextLevel.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class JiHeTiZhiZhu extends BaseGameActivity implements View.OnTouchListener {
	/**
	 * Set in onCreate and used as the Context for asset loading and sound playback. Both statics
	 * are overwritten by each new instance.
	 */
	static Context self;
	static Tuotuoapp app;
	RelativeLayout jhtzz_rl;
	/**
	 * The dong_* images are the drop targets looked up through dong_map. jhtzz_box and jhtzz_tip
	 * only receive backgrounds here.
	 */
	ImageView jhtzz_box, jhtzz_tip,jhtzz_dong_zhengfang_1,jhtzz_dong_zhengfang_2,jhtzz_dong_zhengfang_3,
		    jhtzz_dong_yuan_1,jhtzz_dong_yuan_2,jhtzz_dong_yuan_3,jhtzz_dong_shanjiao_1,jhtzz_dong_shanjiao_2,jhtzz_dong_shanjiao_3;
	/**
	 * These layouts, together with the shanjiao and yuan groups below, are the fixed layouts keyed
	 * in zhu_map. rightAni makes the matching one visible after a successful drop, and downAni
	 * animates its first two children.
	 */
	LinearLayout jhtzz_zhu_zhengfang_1,jhtzz_zhu_zhengfang_2,jhtzz_zhu_zhengfang_3;

	ImageView jhtzz_zhu_zhengfang_1_1,jhtzz_zhu_zhengfang_1_2,jhtzz_zhu_zhengfang_1_3,
		    jhtzz_zhu_zhengfang_2_1,jhtzz_zhu_zhengfang_2_2,jhtzz_zhu_zhengfang_2_3,
		    jhtzz_zhu_zhengfang_3_1,jhtzz_zhu_zhengfang_3_2,jhtzz_zhu_zhengfang_3_3;

	LinearLayout jhtzz_zhu_shanjiao_1,jhtzz_zhu_shanjiao_2,jhtzz_zhu_shanjiao_3;
	
	ImageView jhtzz_zhu_shanjiao_1_1,jhtzz_zhu_shanjiao_1_2,jhtzz_zhu_shanjiao_1_3,
		    jhtzz_zhu_shanjiao_2_1,jhtzz_zhu_shanjiao_2_2,jhtzz_zhu_shanjiao_2_3,
			jhtzz_zhu_shanjiao_3_1,jhtzz_zhu_shanjiao_3_2,jhtzz_zhu_shanjiao_3_3;


	LinearLayout jhtzz_zhu_yuan_1,jhtzz_zhu_yuan_2,jhtzz_zhu_yuan_3;
	
	ImageView jhtzz_zhu_yuan_1_1,jhtzz_zhu_yuan_1_2,jhtzz_zhu_yuan_1_3,
		    jhtzz_zhu_yuan_2_1,jhtzz_zhu_yuan_2_2,jhtzz_zhu_yuan_2_3,
			jhtzz_zhu_yuan_3_1,jhtzz_zhu_yuan_3_2,jhtzz_zhu_yuan_3_3;
	
	/**
	 * These, with the sj and y groups below, are the draggable layouts. initGame attaches the
	 * touch listener to these nine, and their String tags select entries in both maps.
	 */
	LinearLayout jhtzz_zhu_zf_1,jhtzz_zhu_zf_2,jhtzz_zhu_zf_3;
	
	ImageView jhtzz_zhu_zf_1_1,jhtzz_zhu_zf_1_2,jhtzz_zhu_zf_1_3,
		    jhtzz_zhu_zf_2_1,jhtzz_zhu_zf_2_2,jhtzz_zhu_zf_2_3,
			jhtzz_zhu_zf_3_1,jhtzz_zhu_zf_3_2,jhtzz_zhu_zf_3_3;
	
	LinearLayout jhtzz_zhu_sj_1,jhtzz_zhu_sj_2,jhtzz_zhu_sj_3;
	
	ImageView jhtzz_zhu_sj_1_1,jhtzz_zhu_sj_1_2,jhtzz_zhu_sj_1_3,
		    jhtzz_zhu_sj_2_1,jhtzz_zhu_sj_2_2,jhtzz_zhu_sj_2_3,
			jhtzz_zhu_sj_3_1,jhtzz_zhu_sj_3_2,jhtzz_zhu_sj_3_3;
	
	LinearLayout jhtzz_zhu_y_1,jhtzz_zhu_y_2,jhtzz_zhu_y_3;
	
	ImageView jhtzz_zhu_y_1_1,jhtzz_zhu_y_1_2,jhtzz_zhu_y_1_3,
		    jhtzz_zhu_y_2_1,jhtzz_zhu_y_2_2,jhtzz_zhu_y_2_3,
			jhtzz_zhu_y_3_1,jhtzz_zhu_y_3_2,jhtzz_zhu_y_3_3;

	/**
	 * Created in onResume and released in onPause, so sounds can only play between those
	 * callbacks. Every Constant.playSound call receives this pool and soundPoolMap.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	/**
	 * Both maps use the same nine keys, y_1 through zf_3. A draggable layout's tag must equal one
	 * of them for onTouch to find its target.
	 */
	Map<String,ImageView> dong_map;
	Map<String,LinearLayout> zhu_map;
	
	/**
	 * Drops still to complete. It is set to nine in initGame and decremented once per finished
	 * downAni.
	 */
	int zhu_count;
	
	/**
	 * Offset of the finger from the dragged view's left and top edges, captured on ACTION_DOWN and
	 * reused for every ACTION_MOVE.
	 */
	int[] temp = { 0, 0 };

	/**
	 * Bounds of the dragged view at ACTION_DOWN, restored on a missed drop. There is only one set,
	 * so it always describes the most recent drag.
	 */
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;
	
	/**
	 * Message 0 starts the game and message 1 advances to the next screen. onDestroy clears
	 * pending messages, so a delayed message 1 cannot fire after the activity is gone.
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
		this.setContentView(R.layout.jihetizhizhu);
		self = this;
		app = (Tuotuoapp) getApplication();
		// initView must run before initGame, which reads the fields it binds.
		initView();
		
		// Touch handling is not set up here. initGame runs only when the handler receives what 0,
		// and the handler is passed to this call along with 0 and 1000L.
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
	}

	/**
	 * Looks up each view by id and gives most of them a background decoded from an asset file
	 * through T.getImageFromAssets. Nothing is interactive after this method.
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		
		jhtzz_rl=(RelativeLayout)findViewById(R.id.jhtzz_rl);
		jhtzz_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		
		jhtzz_box = (ImageView) findViewById(R.id.jhtzz_box);
		jhtzz_box.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_box.dll"));
		jhtzz_tip = (ImageView) findViewById(R.id.jhtzz_tip);
		jhtzz_tip.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_tip.dll"));
		
		jhtzz_dong_yuan_1=(ImageView)findViewById(R.id.jhtzz_dong_yuan_1);
		jhtzz_dong_yuan_2=(ImageView)findViewById(R.id.jhtzz_dong_yuan_2);
		jhtzz_dong_yuan_3=(ImageView)findViewById(R.id.jhtzz_dong_yuan_3);
		jhtzz_dong_shanjiao_1=(ImageView)findViewById(R.id.jhtzz_dong_shanjiao_1);
		jhtzz_dong_shanjiao_2=(ImageView)findViewById(R.id.jhtzz_dong_shanjiao_2);
		jhtzz_dong_shanjiao_3=(ImageView)findViewById(R.id.jhtzz_dong_shanjiao_3);
		jhtzz_dong_zhengfang_1=(ImageView)findViewById(R.id.jhtzz_dong_zhengfang_1);
		jhtzz_dong_zhengfang_2=(ImageView)findViewById(R.id.jhtzz_dong_zhengfang_2);
		jhtzz_dong_zhengfang_3=(ImageView)findViewById(R.id.jhtzz_dong_zhengfang_3);

		jhtzz_dong_yuan_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_yuan_1.dll"));
		jhtzz_dong_yuan_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_yuan_2.dll"));
		jhtzz_dong_yuan_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_yuan_3.dll"));
		jhtzz_dong_shanjiao_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_shanjiao_1.dll"));
		jhtzz_dong_shanjiao_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_shanjiao_2.dll"));
		jhtzz_dong_shanjiao_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_shanjiao_3.dll"));
		jhtzz_dong_zhengfang_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_zhengfang_1.dll"));
		jhtzz_dong_zhengfang_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_zhengfang_2.dll"));
		jhtzz_dong_zhengfang_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_dong_zhengfang_3.dll"));
		

		jhtzz_zhu_zhengfang_1=(LinearLayout)findViewById(R.id.jhtzz_zhu_zhengfang_1);
		jhtzz_zhu_zhengfang_2=(LinearLayout)findViewById(R.id.jhtzz_zhu_zhengfang_2);
		jhtzz_zhu_zhengfang_3=(LinearLayout)findViewById(R.id.jhtzz_zhu_zhengfang_3);
		
		jhtzz_zhu_zhengfang_1_1=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_1_1);
		jhtzz_zhu_zhengfang_1_2=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_1_2);
		jhtzz_zhu_zhengfang_1_3=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_1_3);

		jhtzz_zhu_zhengfang_2_1=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_2_1);
		jhtzz_zhu_zhengfang_2_2=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_2_2);
		jhtzz_zhu_zhengfang_2_3=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_2_3);

		jhtzz_zhu_zhengfang_3_1=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_3_1);
		jhtzz_zhu_zhengfang_3_2=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_3_2);
		jhtzz_zhu_zhengfang_3_3=(ImageView)findViewById(R.id.jhtzz_zhu_zhengfang_3_3);
		
		jhtzz_zhu_zhengfang_1_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_1_1.dll"));
		jhtzz_zhu_zhengfang_1_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_1_2.dll"));
		jhtzz_zhu_zhengfang_1_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_1_3.dll"));
	
		jhtzz_zhu_zhengfang_2_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_2_1.dll"));
		jhtzz_zhu_zhengfang_2_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_2_2.dll"));
		jhtzz_zhu_zhengfang_2_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_2_3.dll"));

		jhtzz_zhu_zhengfang_3_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_3_1.dll"));
		jhtzz_zhu_zhengfang_3_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_3_2.dll"));
		jhtzz_zhu_zhengfang_3_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_3_3.dll"));
	
		
		jhtzz_zhu_shanjiao_1=(LinearLayout)findViewById(R.id.jhtzz_zhu_shanjiao_1);
		jhtzz_zhu_shanjiao_2=(LinearLayout)findViewById(R.id.jhtzz_zhu_shanjiao_2);
		jhtzz_zhu_shanjiao_3=(LinearLayout)findViewById(R.id.jhtzz_zhu_shanjiao_3);
		
		jhtzz_zhu_shanjiao_1_1=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_1_1);
		jhtzz_zhu_shanjiao_1_2=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_1_2);
		jhtzz_zhu_shanjiao_1_3=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_1_3);

		jhtzz_zhu_shanjiao_2_1=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_2_1);
		jhtzz_zhu_shanjiao_2_2=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_2_2);
		jhtzz_zhu_shanjiao_2_3=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_2_3);
	
		jhtzz_zhu_shanjiao_3_1=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_3_1);
		jhtzz_zhu_shanjiao_3_2=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_3_2);
		jhtzz_zhu_shanjiao_3_3=(ImageView)findViewById(R.id.jhtzz_zhu_shanjiao_3_3);
	
		jhtzz_zhu_shanjiao_1_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_1_1.dll"));
		jhtzz_zhu_shanjiao_1_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_1_2.dll"));
		jhtzz_zhu_shanjiao_1_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_1_3.dll"));
	
		jhtzz_zhu_shanjiao_2_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_2_1.dll"));
		jhtzz_zhu_shanjiao_2_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_2_2.dll"));
		jhtzz_zhu_shanjiao_2_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_2_3.dll"));

		jhtzz_zhu_shanjiao_3_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_3_1.dll"));
		jhtzz_zhu_shanjiao_3_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_3_2.dll"));
		jhtzz_zhu_shanjiao_3_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_3_3.dll"));
	
		jhtzz_zhu_yuan_1=(LinearLayout)findViewById(R.id.jhtzz_zhu_yuan_1);
		jhtzz_zhu_yuan_2=(LinearLayout)findViewById(R.id.jhtzz_zhu_yuan_2);
		jhtzz_zhu_yuan_3=(LinearLayout)findViewById(R.id.jhtzz_zhu_yuan_3);
	
		
		jhtzz_zhu_yuan_1_1=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_1_1);
		jhtzz_zhu_yuan_1_2=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_1_2);
		jhtzz_zhu_yuan_1_3=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_1_3);

		jhtzz_zhu_yuan_2_1=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_2_1);
		jhtzz_zhu_yuan_2_2=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_2_2);
		jhtzz_zhu_yuan_2_3=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_2_3);
	
		jhtzz_zhu_yuan_3_1=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_3_1);
		jhtzz_zhu_yuan_3_2=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_3_2);
		jhtzz_zhu_yuan_3_3=(ImageView)findViewById(R.id.jhtzz_zhu_yuan_3_3);
	
		jhtzz_zhu_yuan_1_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_1_1.dll"));
		jhtzz_zhu_yuan_1_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_1_2.dll"));
		jhtzz_zhu_yuan_1_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_1_3.dll"));
	
		jhtzz_zhu_yuan_2_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_2_1.dll"));
		jhtzz_zhu_yuan_2_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_2_2.dll"));
		jhtzz_zhu_yuan_2_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_2_3.dll"));

		jhtzz_zhu_yuan_3_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_3_1.dll"));
		jhtzz_zhu_yuan_3_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_3_2.dll"));
		jhtzz_zhu_yuan_3_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_3_3.dll"));
	
		
		jhtzz_zhu_zf_1=(LinearLayout)findViewById(R.id.jhtzz_zhu_zf_1);
		jhtzz_zhu_zf_2=(LinearLayout)findViewById(R.id.jhtzz_zhu_zf_2);
		jhtzz_zhu_zf_3=(LinearLayout)findViewById(R.id.jhtzz_zhu_zf_3);
		
		
		jhtzz_zhu_zf_1_1=(ImageView)findViewById(R.id.jhtzz_zhu_zf_1_1);
		jhtzz_zhu_zf_1_2=(ImageView)findViewById(R.id.jhtzz_zhu_zf_1_2);
		jhtzz_zhu_zf_1_3=(ImageView)findViewById(R.id.jhtzz_zhu_zf_1_3);

		jhtzz_zhu_zf_2_1=(ImageView)findViewById(R.id.jhtzz_zhu_zf_2_1);
		jhtzz_zhu_zf_2_2=(ImageView)findViewById(R.id.jhtzz_zhu_zf_2_2);
		jhtzz_zhu_zf_2_3=(ImageView)findViewById(R.id.jhtzz_zhu_zf_2_3);
	
		jhtzz_zhu_zf_3_1=(ImageView)findViewById(R.id.jhtzz_zhu_zf_3_1);
		jhtzz_zhu_zf_3_2=(ImageView)findViewById(R.id.jhtzz_zhu_zf_3_2);
		jhtzz_zhu_zf_3_3=(ImageView)findViewById(R.id.jhtzz_zhu_zf_3_3);
	
		// The draggable zf set reuses the zhengfang asset names, so each piece shows the same
		// images as the target layout it is swapped for. The sj and y sets below reuse shanjiao
		// and yuan the same way.
		jhtzz_zhu_zf_1_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_1_1.dll"));
		jhtzz_zhu_zf_1_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_1_2.dll"));
		jhtzz_zhu_zf_1_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_1_3.dll"));
	
		jhtzz_zhu_zf_2_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_2_1.dll"));
		jhtzz_zhu_zf_2_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_2_2.dll"));
		jhtzz_zhu_zf_2_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_2_3.dll"));

		jhtzz_zhu_zf_3_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_3_1.dll"));
		jhtzz_zhu_zf_3_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_3_2.dll"));
		jhtzz_zhu_zf_3_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_zhengfang_3_3.dll"));

		jhtzz_zhu_sj_1=(LinearLayout)findViewById(R.id.jhtzz_zhu_sj_1);
		jhtzz_zhu_sj_2=(LinearLayout)findViewById(R.id.jhtzz_zhu_sj_2);
		jhtzz_zhu_sj_3=(LinearLayout)findViewById(R.id.jhtzz_zhu_sj_3);
	
		
		jhtzz_zhu_sj_1_1=(ImageView)findViewById(R.id.jhtzz_zhu_sj_1_1);
		jhtzz_zhu_sj_1_2=(ImageView)findViewById(R.id.jhtzz_zhu_sj_1_2);
		jhtzz_zhu_sj_1_3=(ImageView)findViewById(R.id.jhtzz_zhu_sj_1_3);

		jhtzz_zhu_sj_2_1=(ImageView)findViewById(R.id.jhtzz_zhu_sj_2_1);
		jhtzz_zhu_sj_2_2=(ImageView)findViewById(R.id.jhtzz_zhu_sj_2_2);
		jhtzz_zhu_sj_2_3=(ImageView)findViewById(R.id.jhtzz_zhu_sj_2_3);
	
		jhtzz_zhu_sj_3_1=(ImageView)findViewById(R.id.jhtzz_zhu_sj_3_1);
		jhtzz_zhu_sj_3_2=(ImageView)findViewById(R.id.jhtzz_zhu_sj_3_2);
		jhtzz_zhu_sj_3_3=(ImageView)findViewById(R.id.jhtzz_zhu_sj_3_3);
	
		jhtzz_zhu_sj_1_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_1_1.dll"));
		jhtzz_zhu_sj_1_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_1_2.dll"));
		jhtzz_zhu_sj_1_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_1_3.dll"));
	
		jhtzz_zhu_sj_2_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_2_1.dll"));
		jhtzz_zhu_sj_2_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_2_2.dll"));
		jhtzz_zhu_sj_2_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_2_3.dll"));

		jhtzz_zhu_sj_3_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_3_1.dll"));
		jhtzz_zhu_sj_3_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_3_2.dll"));
		jhtzz_zhu_sj_3_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_shanjiao_3_3.dll"));
	
		jhtzz_zhu_y_1=(LinearLayout)findViewById(R.id.jhtzz_zhu_y_1);
		jhtzz_zhu_y_2=(LinearLayout)findViewById(R.id.jhtzz_zhu_y_2);
		jhtzz_zhu_y_3=(LinearLayout)findViewById(R.id.jhtzz_zhu_y_3);
	
		
		jhtzz_zhu_y_1_1=(ImageView)findViewById(R.id.jhtzz_zhu_y_1_1);
		jhtzz_zhu_y_1_2=(ImageView)findViewById(R.id.jhtzz_zhu_y_1_2);
		jhtzz_zhu_y_1_3=(ImageView)findViewById(R.id.jhtzz_zhu_y_1_3);

		jhtzz_zhu_y_2_1=(ImageView)findViewById(R.id.jhtzz_zhu_y_2_1);
		jhtzz_zhu_y_2_2=(ImageView)findViewById(R.id.jhtzz_zhu_y_2_2);
		jhtzz_zhu_y_2_3=(ImageView)findViewById(R.id.jhtzz_zhu_y_2_3);
	
		jhtzz_zhu_y_3_1=(ImageView)findViewById(R.id.jhtzz_zhu_y_3_1);
		jhtzz_zhu_y_3_2=(ImageView)findViewById(R.id.jhtzz_zhu_y_3_2);
		jhtzz_zhu_y_3_3=(ImageView)findViewById(R.id.jhtzz_zhu_y_3_3);
	
		jhtzz_zhu_y_1_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_1_1.dll"));
		jhtzz_zhu_y_1_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_1_2.dll"));
		jhtzz_zhu_y_1_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_1_3.dll"));
	
		jhtzz_zhu_y_2_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_2_1.dll"));
		jhtzz_zhu_y_2_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_2_2.dll"));
		jhtzz_zhu_y_2_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_2_3.dll"));

		jhtzz_zhu_y_3_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_3_1.dll"));
		jhtzz_zhu_y_3_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_3_2.dll"));
		jhtzz_zhu_y_3_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhtzz_zhu_yuan_3_3.dll"));
	
		
	}

	public void initGame() {

		// The maps and the count are rebuilt each time this runs, so a repeated message 0 starts
		// over with fresh maps and a count of nine.
		dong_map=new HashMap<String, ImageView>();
		dong_map.put("y_1", jhtzz_dong_yuan_1);
		dong_map.put("y_2", jhtzz_dong_yuan_2);
		dong_map.put("y_3", jhtzz_dong_yuan_3);
		
		dong_map.put("sj_1", jhtzz_dong_shanjiao_1);
		dong_map.put("sj_2", jhtzz_dong_shanjiao_2);
		dong_map.put("sj_3", jhtzz_dong_shanjiao_3);

        dong_map.put("zf_1", jhtzz_dong_zhengfang_1);
        dong_map.put("zf_2", jhtzz_dong_zhengfang_2);
        dong_map.put("zf_3", jhtzz_dong_zhengfang_3);

        
        zhu_map=new HashMap<String, LinearLayout>();
        zhu_map.put("y_1", jhtzz_zhu_yuan_1);
		zhu_map.put("y_2", jhtzz_zhu_yuan_2);
		zhu_map.put("y_3", jhtzz_zhu_yuan_3);

		zhu_map.put("sj_1", jhtzz_zhu_shanjiao_1);
		zhu_map.put("sj_2", jhtzz_zhu_shanjiao_2);
		zhu_map.put("sj_3", jhtzz_zhu_shanjiao_3);

		zhu_map.put("zf_1", jhtzz_zhu_zhengfang_1);
		zhu_map.put("zf_2", jhtzz_zhu_zhengfang_2);
		zhu_map.put("zf_3", jhtzz_zhu_zhengfang_3);
		
		// The map holds nine entries, so nine successful drops are needed before downAni schedules
		// the next screen.
		zhu_count= dong_map.size();

        // Listeners go only on the draggable layouts. The target layouts and images get no touch
        // handling.
        jhtzz_zhu_zf_1.setOnTouchListener(this);
		jhtzz_zhu_zf_2.setOnTouchListener(this);
		jhtzz_zhu_zf_3.setOnTouchListener(this);

		jhtzz_zhu_sj_1.setOnTouchListener(this);
		jhtzz_zhu_sj_2.setOnTouchListener(this);
		jhtzz_zhu_sj_3.setOnTouchListener(this);

		jhtzz_zhu_y_1.setOnTouchListener(this);
		jhtzz_zhu_y_2.setOnTouchListener(this);
		jhtzz_zhu_y_3.setOnTouchListener(this);
		
		// app.isSound() gates every sound played in this class.
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_jhtzz");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new pool allowing up to four simultaneous streams is made on each resume, replacing
		// the one destroyed in onPause.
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
		// Drops any pending message 0 or 1 so neither initGame nor nextLevel runs on a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		// Raw coordinates are relative to the screen, while getLeft and getTop are relative to the
		// parent. Storing their difference on DOWN keeps the view at the same spot under the
		// finger, provided the parent does not move.
		int Rawx = (int) event.getRawX();
		int Rawy = (int) event.getRawY();
		int l, r, t, b;
		
		// The tag must be a String. It is used only on ACTION_UP to pick the target from both
		// maps.
		String tag=(String) v.getTag();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// bringToFront lets the dragged layout draw above its siblings while it moves.
			v.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Example: a finger at raw x 400 on a view whose left is 350 stores 50. A later move
			// to raw x 480 then puts the left edge at 430.
			temp[0] = Rawx - v.getLeft();
			temp[1] = Rawy - v.getTop();
			
			yuan_left=v.getLeft();
			yuan_right=v.getRight();
			yuan_top=v.getTop();
			yuan_bottom=v.getBottom();
			break;

		case MotionEvent.ACTION_MOVE:
			// The view keeps its size, because right and bottom are computed as the new left and
			// top plus its width and height.
			l = Rawx - temp[0];
			t = Rawy - temp[1];
			r = Rawx + v.getWidth() - temp[0];
			b = Rawy - temp[1] + v.getHeight();
			// layout() repositions the view directly without touching its layout params.
			v.layout(l, t, r, b);
			v.postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			
			ImageView dong_yuan=dong_map.get(tag);
			LinearLayout zhu_yuan=zhu_map.get(tag);
			
			// The drop test uses the dragged view's horizontal centre and a point 5 px above its
			// bottom, and both must fall strictly inside the target image's bounds. Example: a
			// target spanning x 100 to 200 and y 300 to 400, with a view of left 120, width 60 and
			// bottom 380, gives 150 and 375, which is a hit.
			int v_center=(v.getLeft()+v.getWidth()/2);
			int v_bottom=v.getBottom()-5;
			
			boolean isX=v_center>dong_yuan.getLeft() && v_center<dong_yuan.getRight();
			boolean isY=v_bottom>dong_yuan.getTop() && v_bottom<dong_yuan.getBottom();
			
			if (isX && isY) {
				// The cast holds because only LinearLayouts are given this listener.
				rightAni((LinearLayout) v,zhu_yuan);
			}else {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// On a miss, the bounds saved on DOWN put the view back where the drag started.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}
			
			break;

		}
		// Returning true consumes every event, so the view keeps receiving MOVE and UP for the
		// same gesture.
		return true;
	}
	
	/**
	 * 将拖动的柱子平移到目标位置
	 */
	public void rightAni(final LinearLayout fk,final LinearLayout yz) {

		// moveX holds the horizontal and moveY the vertical distance between the two layouts'
		// centres. Example: target centre x 300 and dragged centre x 250 give moveX 50.
		int moveX = yz.getLeft()+(yz.getWidth()/2) - (fk.getLeft()+(fk.getWidth()/2));
		int moveY = yz.getTop()+(yz.getHeight()/2)- (fk.getTop()+(fk.getHeight()/2));
		// The translation only changes where fk is drawn, not its layout position, which is why fk
		// is hidden at the end instead of being left in place.
		TranslateAnimation translate = new TranslateAnimation(0f, moveX, 0f,
				moveY);

		// Lasts 200 ms and plays once.
		translate.setDuration(200);
		translate.setRepeatCount(0);

		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dragged layout disappears and the target layout appears in the same
				// callback, and only then does the target's pressing animation begin.
				fk.setVisibility(View.INVISIBLE);
				yz.setVisibility(View.VISIBLE);
				downAni(yz);
			}
		});

		fk.startAnimation(translate);

		
	}
	
	/**
	 * Plays the pressing effect on a target layout: child 1 shrinks vertically toward its bottom
	 * while child 0 slides down, and the end of the slide counts one completed drop. The layout
	 * must hold ImageViews at indexes 0 and 1.
	 */
	public void downAni(LinearLayout layout) {
		final ImageView down=(ImageView)layout.getChildAt(0);
		ImageView ml=(ImageView)layout.getChildAt(1);
		
		// With the pivot at the bottom-left corner, scaling to 0.7 moves only the top edge down,
		// by 30 percent of the height.
		ViewHelper.setPivotX(ml, 0);
		ViewHelper.setPivotY(ml, ml.getHeight());
		ObjectAnimator.ofFloat(ml, "scaleY", 1.0f, 0.7f).setDuration(1000).start();
		
		// b is 30 percent of the height plus 4 px, computed in integer steps. Example: a height of
		// 200 gives a 20 and b 64, against a 60 px shrink. A height of 205 also gives 64, because
		// a is truncated.
		int a=ml.getHeight()/10;
		int b=a*3+4;
		
		// Uses the same 1000 ms as the scale so both move together. setFillAfter keeps child 0 at
		// its lowered position after the animation ends.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, b);
		animation.setDuration(1000);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "bingo");
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				
				// Only this end callback lowers the count, so a drop is counted once its pressing
				// animation has finished.
				zhu_count--;
				
				if (zhu_count==0) {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					// Message 1 follows 1.5 s after the last drop, and onDestroy removes it if the
					// activity ends first.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});
		
		down.startAnimation(animation);
	}
	
	public void nextLevel(){
		
		// This is the whole effect of message 1: it calls the no-argument startActivity from
		// BaseGameActivity.
		startActivity();
		
	}
}
