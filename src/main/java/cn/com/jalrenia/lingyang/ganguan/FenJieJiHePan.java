/*
 * Runs one drag-and-drop matching level. There are three shape groups (zfx, lbx, yx), each in
 * sizes 3, 2 and 1 and in several colours. initView loads every background from assets. initGame,
 * which runs when the handler gets message 0, builds the lookup maps and attaches the touch
 * listener to the draggable pieces. onTouch moves a piece with the finger and, on release, checks
 * whether the piece's centre lies inside the hole for its shape and size. A hit hides the piece
 * and shows its fixed twin; after the last hit, message 1 opens the next activity. The sound pool
 * exists only between onResume and onPause.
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

public class FenJieJiHePan extends BaseGameActivity implements OnTouchListener {
	/**
	 * Static, so the most recently created instance of this activity overwrites it. It is used as
	 * the Context for every asset load and sound call in this class.
	 */
	static Context self;
	static Tuotuoapp app;

	RelativeLayout fjjhp_rl;

	ImageView fjjhp_box, fjjhp_tip;
	/**
	 * Hole targets, one per shape and size. All colours of the same shape and size share one hole.
	 */
	ImageView fjjhp_dong_zfx_3, fjjhp_dong_zfx_2, fjjhp_dong_zfx_1,
			fjjhp_dong_lbx_3, fjjhp_dong_lbx_2, fjjhp_dong_lbx_1,
			fjjhp_dong_yx_3, fjjhp_dong_yx_2, fjjhp_dong_yx_1;

	/**
	 * Fixed images, one per shape, size and colour. A matching drop makes the corresponding one
	 * visible.
	 */
	ImageView fjjhp_lbx_3_blue, fjjhp_lbx_3_yellow, fjjhp_lbx_3_green,
			fjjhp_lbx_2_orange, fjjhp_lbx_2_yellow, fjjhp_lbx_1_red;
	ImageView fjjhp_zfx_3_blue, fjjhp_zfx_3_yellow, fjjhp_zfx_3_green,
			fjjhp_zfx_2_orange, fjjhp_zfx_2_yellow, fjjhp_zfx_1_red;
	ImageView fjjhp_yx_3_blue, fjjhp_yx_3_yellow, fjjhp_yx_3_green,
			fjjhp_yx_2_orange, fjjhp_yx_2_yellow, fjjhp_yx_1_red;

	/**
	 * Draggable pieces, the only views given this class as touch listener. Their tags must have
	 * the form shape_size_colour, because onTouch rebuilds map keys from the tag.
	 */
	ImageView fjjhp_fk_lbx_3_blue, fjjhp_fk_lbx_3_yellow, fjjhp_fk_lbx_3_green,
			fjjhp_fk_lbx_2_orange, fjjhp_fk_lbx_2_yellow, fjjhp_fk_lbx_1_red;
	ImageView fjjhp_fk_zfx_3_blue, fjjhp_fk_zfx_3_yellow, fjjhp_fk_zfx_3_green,
			fjjhp_fk_zfx_2_orange, fjjhp_fk_zfx_2_yellow, fjjhp_fk_zfx_1_red;
	ImageView fjjhp_fk_yx_3_blue, fjjhp_fk_yx_3_yellow, fjjhp_fk_yx_3_green,
			fjjhp_fk_yx_2_orange, fjjhp_fk_yx_2_yellow, fjjhp_fk_yx_1_red;

	/**
	 * Both maps stay null until initGame runs, so a touch event arriving before message 0 would
	 * fail on dong_map.get.
	 */
	Map<String, ImageView> zhu_map, dong_map;
	/**
	 * Pieces not yet placed. It starts at zhu_map.size() and reaching 0 ends the level.
	 */
	int zhu_count;

	// SoundPool
	SoundPool soundPool = null;
	/**
	 * Replaced in every onResume and passed to Constant.destroySound in onPause.
	 */
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Finger offset inside the dragged view, captured on ACTION_DOWN: index 0 is x, index 1 is y.
	 */
	int[] temp = { 0, 0 };
	int yuan_left, yuan_right, yuan_top, yuan_bottom;// 移动前的左、右、上、下

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenjiejihepan);
		self = this;
		app = (Tuotuoapp) this.getApplication();
		initView();
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
	}

	@SuppressWarnings({ "deprecation" })
	public void initView() {
		fjjhp_rl = (RelativeLayout) findViewById(R.id.fjjhp_rl);
		fjjhp_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));

		fjjhp_box = (ImageView) findViewById(R.id.fjjhp_box);
		fjjhp_box.setBackgroundDrawable(T.getImageFromAssets(self,
				"fjjhp_box.dll"));

		fjjhp_tip = (ImageView) findViewById(R.id.fjjhp_tip);
		fjjhp_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"fjjhp_tip.dll"));

		fjjhp_dong_zfx_3 = (ImageView) findViewById(R.id.fjjhp_dong_zfx_3);
		fjjhp_dong_zfx_2 = (ImageView) findViewById(R.id.fjjhp_dong_zfx_2);
		fjjhp_dong_zfx_1 = (ImageView) findViewById(R.id.fjjhp_dong_zfx_1);
		fjjhp_dong_lbx_3 = (ImageView) findViewById(R.id.fjjhp_dong_lbx_3);
		fjjhp_dong_lbx_2 = (ImageView) findViewById(R.id.fjjhp_dong_lbx_2);
		fjjhp_dong_lbx_1 = (ImageView) findViewById(R.id.fjjhp_dong_lbx_1);
		fjjhp_dong_yx_3 = (ImageView) findViewById(R.id.fjjhp_dong_yx_3);
		fjjhp_dong_yx_2 = (ImageView) findViewById(R.id.fjjhp_dong_yx_2);
		fjjhp_dong_yx_1 = (ImageView) findViewById(R.id.fjjhp_dong_yx_1);
		fjjhp_dong_zfx_3.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_zfx_3.dll"));
		fjjhp_dong_zfx_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_zfx_2.dll"));
		fjjhp_dong_zfx_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_zfx_1.dll"));
		fjjhp_dong_lbx_3.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_lbx_3.dll"));
		fjjhp_dong_lbx_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_lbx_2.dll"));
		fjjhp_dong_lbx_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_lbx_1.dll"));
		fjjhp_dong_yx_3.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_yx_3.dll"));
		fjjhp_dong_yx_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_yx_2.dll"));
		fjjhp_dong_yx_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_dong_yx_1.dll"));

		fjjhp_lbx_3_blue = (ImageView) findViewById(R.id.fjjhp_lbx_3_blue);
		fjjhp_lbx_3_yellow = (ImageView) findViewById(R.id.fjjhp_lbx_3_yellow);
		fjjhp_lbx_3_green = (ImageView) findViewById(R.id.fjjhp_lbx_3_green);
		fjjhp_lbx_2_orange = (ImageView) findViewById(R.id.fjjhp_lbx_2_orange);
		fjjhp_lbx_2_yellow = (ImageView) findViewById(R.id.fjjhp_lbx_2_yellow);
		fjjhp_lbx_1_red = (ImageView) findViewById(R.id.fjjhp_lbx_1_red);

		fjjhp_zfx_3_blue = (ImageView) findViewById(R.id.fjjhp_zfx_3_blue);
		fjjhp_zfx_3_yellow = (ImageView) findViewById(R.id.fjjhp_zfx_3_yellow);
		fjjhp_zfx_3_green = (ImageView) findViewById(R.id.fjjhp_zfx_3_green);
		fjjhp_zfx_2_orange = (ImageView) findViewById(R.id.fjjhp_zfx_2_orange);
		fjjhp_zfx_2_yellow = (ImageView) findViewById(R.id.fjjhp_zfx_2_yellow);
		fjjhp_zfx_1_red = (ImageView) findViewById(R.id.fjjhp_zfx_1_red);

		fjjhp_yx_3_blue = (ImageView) findViewById(R.id.fjjhp_yx_3_blue);
		fjjhp_yx_3_yellow = (ImageView) findViewById(R.id.fjjhp_yx_3_yellow);
		fjjhp_yx_3_green = (ImageView) findViewById(R.id.fjjhp_yx_3_green);
		fjjhp_yx_2_orange = (ImageView) findViewById(R.id.fjjhp_yx_2_orange);
		fjjhp_yx_2_yellow = (ImageView) findViewById(R.id.fjjhp_yx_2_yellow);
		fjjhp_yx_1_red = (ImageView) findViewById(R.id.fjjhp_yx_1_red);

		fjjhp_lbx_3_blue.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_lbx_3_blue.dll"));
		fjjhp_lbx_3_yellow.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_lbx_3_yellow.dll"));
		fjjhp_lbx_3_green.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_lbx_3_green.dll"));
		fjjhp_lbx_2_orange
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fjjhp_lbx_2_orange.dll"));
		fjjhp_lbx_2_yellow
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fjjhp_lbx_2_yellow.dll"));
		fjjhp_lbx_1_red.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_lbx_1_red.dll"));
		fjjhp_zfx_3_blue.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_zfx_3_blue.dll"));
		fjjhp_zfx_3_yellow.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_zfx_3_yellow.dll"));
		fjjhp_zfx_3_green.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_zfx_3_green.dll"));
		fjjhp_zfx_2_orange
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fjjhp_zfx_2_orange.dll"));
		fjjhp_zfx_2_yellow
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fjjhp_zfx_2_yellow.dll"));
		fjjhp_zfx_1_red.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_zfx_1_red.dll"));
		fjjhp_yx_3_blue.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_3_blue.dll"));
		fjjhp_yx_3_yellow.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_3_yellow.dll"));
		fjjhp_yx_3_green.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_3_green.dll"));
		fjjhp_yx_2_orange.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_2_orange.dll"));
		fjjhp_yx_2_yellow.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_2_yellow.dll"));
		fjjhp_yx_1_red.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_1_red.dll"));

		// The draggable pieces reuse the fixed images' asset names, so a dragged piece looks the
		// same as the image it reveals on a correct drop.
		fjjhp_fk_lbx_3_blue = (ImageView) findViewById(R.id.fjjhp_fk_lbx_3_blue);
		fjjhp_fk_lbx_3_yellow = (ImageView) findViewById(R.id.fjjhp_fk_lbx_3_yellow);
		fjjhp_fk_lbx_3_green = (ImageView) findViewById(R.id.fjjhp_fk_lbx_3_green);
		fjjhp_fk_lbx_2_orange = (ImageView) findViewById(R.id.fjjhp_fk_lbx_2_orange);
		fjjhp_fk_lbx_2_yellow = (ImageView) findViewById(R.id.fjjhp_fk_lbx_2_yellow);
		fjjhp_fk_lbx_1_red = (ImageView) findViewById(R.id.fjjhp_fk_lbx_1_red);

		fjjhp_fk_zfx_3_blue = (ImageView) findViewById(R.id.fjjhp_fk_zfx_3_blue);
		fjjhp_fk_zfx_3_yellow = (ImageView) findViewById(R.id.fjjhp_fk_zfx_3_yellow);
		fjjhp_fk_zfx_3_green = (ImageView) findViewById(R.id.fjjhp_fk_zfx_3_green);
		fjjhp_fk_zfx_2_orange = (ImageView) findViewById(R.id.fjjhp_fk_zfx_2_orange);
		fjjhp_fk_zfx_2_yellow = (ImageView) findViewById(R.id.fjjhp_fk_zfx_2_yellow);
		fjjhp_fk_zfx_1_red = (ImageView) findViewById(R.id.fjjhp_fk_zfx_1_red);

		fjjhp_fk_yx_3_blue = (ImageView) findViewById(R.id.fjjhp_fk_yx_3_blue);
		fjjhp_fk_yx_3_yellow = (ImageView) findViewById(R.id.fjjhp_fk_yx_3_yellow);
		fjjhp_fk_yx_3_green = (ImageView) findViewById(R.id.fjjhp_fk_yx_3_green);
		fjjhp_fk_yx_2_orange = (ImageView) findViewById(R.id.fjjhp_fk_yx_2_orange);
		fjjhp_fk_yx_2_yellow = (ImageView) findViewById(R.id.fjjhp_fk_yx_2_yellow);
		fjjhp_fk_yx_1_red = (ImageView) findViewById(R.id.fjjhp_fk_yx_1_red);

		fjjhp_fk_lbx_3_blue.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_lbx_3_blue.dll"));
		fjjhp_fk_lbx_3_yellow.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_lbx_3_yellow.dll"));
		fjjhp_fk_lbx_3_green.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_lbx_3_green.dll"));
		fjjhp_fk_lbx_2_orange.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_lbx_2_orange.dll"));
		fjjhp_fk_lbx_2_yellow.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_lbx_2_yellow.dll"));
		fjjhp_fk_lbx_1_red.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_lbx_1_red.dll"));

		fjjhp_fk_zfx_3_blue.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_zfx_3_blue.dll"));
		fjjhp_fk_zfx_3_yellow.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_zfx_3_yellow.dll"));
		fjjhp_fk_zfx_3_green.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_zfx_3_green.dll"));
		fjjhp_fk_zfx_2_orange.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_zfx_2_orange.dll"));
		fjjhp_fk_zfx_2_yellow.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_zfx_2_yellow.dll"));
		fjjhp_fk_zfx_1_red.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_zfx_1_red.dll"));

		fjjhp_fk_yx_3_blue.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_3_blue.dll"));
		fjjhp_fk_yx_3_yellow.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_yx_3_yellow.dll"));
		fjjhp_fk_yx_3_green.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_yx_3_green.dll"));
		fjjhp_fk_yx_2_orange.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_yx_2_orange.dll"));
		fjjhp_fk_yx_2_yellow.setBackgroundDrawable(T
				.getImageFromAssets(self, "fjjhp_yx_2_yellow.dll"));
		fjjhp_fk_yx_1_red.setBackgroundDrawable(T.getImageFromAssets(
				self, "fjjhp_yx_1_red.dll"));
	}

	/**
	 * Keys in dong_map are the shape and size parts of a tag. Keys in zhu_map are full tags. Both
	 * must match the draggable pieces' tags exactly, or the lookups in onTouch return null.
	 */
	public void initGame() {
		dong_map = new HashMap<String, ImageView>();
		dong_map.put("zfx_3", fjjhp_dong_zfx_3);
		dong_map.put("zfx_2", fjjhp_dong_zfx_2);
		dong_map.put("zfx_1", fjjhp_dong_zfx_1);
		dong_map.put("lbx_3", fjjhp_dong_lbx_3);
		dong_map.put("lbx_2", fjjhp_dong_lbx_2);
		dong_map.put("lbx_1", fjjhp_dong_lbx_1);
		dong_map.put("yx_3", fjjhp_dong_yx_3);
		dong_map.put("yx_2", fjjhp_dong_yx_2);
		dong_map.put("yx_1", fjjhp_dong_yx_1);

		zhu_map = new HashMap<String, ImageView>();
		zhu_map.put("lbx_3_blue", fjjhp_lbx_3_blue);
		zhu_map.put("lbx_3_yellow", fjjhp_lbx_3_yellow);
		zhu_map.put("lbx_3_green", fjjhp_lbx_3_green);
		zhu_map.put("lbx_2_orange", fjjhp_lbx_2_orange);
		zhu_map.put("lbx_2_yellow", fjjhp_lbx_2_yellow);
		zhu_map.put("lbx_1_red", fjjhp_lbx_1_red);
		zhu_map.put("zfx_3_blue", fjjhp_zfx_3_blue);
		zhu_map.put("zfx_3_yellow", fjjhp_zfx_3_yellow);
		zhu_map.put("zfx_3_green", fjjhp_zfx_3_green);
		zhu_map.put("zfx_2_orange", fjjhp_zfx_2_orange);
		zhu_map.put("zfx_2_yellow", fjjhp_zfx_2_yellow);
		zhu_map.put("zfx_1_red", fjjhp_zfx_1_red);
		zhu_map.put("yx_3_blue", fjjhp_yx_3_blue);
		zhu_map.put("yx_3_yellow", fjjhp_yx_3_yellow);
		zhu_map.put("yx_3_green", fjjhp_yx_3_green);
		zhu_map.put("yx_2_orange", fjjhp_yx_2_orange);
		zhu_map.put("yx_2_yellow", fjjhp_yx_2_yellow);
		zhu_map.put("yx_1_red", fjjhp_yx_1_red);

		// 18 distinct keys give 18 drops needed to finish. Adding a piece means adding it to
		// zhu_map, its hole to dong_map and a listener below.
		zhu_count = zhu_map.size();

		// 给柱子设置监听器
		fjjhp_fk_lbx_3_blue.setOnTouchListener(this);
		fjjhp_fk_lbx_3_yellow.setOnTouchListener(this);
		fjjhp_fk_lbx_3_green.setOnTouchListener(this);
		fjjhp_fk_lbx_2_orange.setOnTouchListener(this);
		fjjhp_fk_lbx_2_yellow.setOnTouchListener(this);
		fjjhp_fk_lbx_1_red.setOnTouchListener(this);
		fjjhp_fk_zfx_3_blue.setOnTouchListener(this);
		fjjhp_fk_zfx_3_yellow.setOnTouchListener(this);
		fjjhp_fk_zfx_3_green.setOnTouchListener(this);
		fjjhp_fk_zfx_2_orange.setOnTouchListener(this);
		fjjhp_fk_zfx_2_yellow.setOnTouchListener(this);
		fjjhp_fk_zfx_1_red.setOnTouchListener(this);
		fjjhp_fk_yx_3_blue.setOnTouchListener(this);
		fjjhp_fk_yx_3_yellow.setOnTouchListener(this);
		fjjhp_fk_yx_3_green.setOnTouchListener(this);
		fjjhp_fk_yx_2_orange.setOnTouchListener(this);
		fjjhp_fk_yx_2_yellow.setOnTouchListener(this);
		fjjhp_fk_yx_1_red.setOnTouchListener(this);

		// Both sounds play only after the game is ready and only if sound is enabled in the app.
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_fjjhp");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		String tag = (String) v.getTag();// 形如 lbx_3_blue
		// Reading parts.get(2) needs at least three parts. A tag like lbx_3 would make List.get
		// throw.
		List<String> parts = T.string2List(tag, "_");
		String zhu = parts.get(0);
		String side = parts.get(1);
		String colour = parts.get(2);
		switch (action) {
		case MotionEvent.ACTION_DOWN:// 按下
			// Raises the piece so it is drawn above siblings while it is dragged.
			v.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// Example: a touch at raw x 300 on a view whose left edge is 250 stores 50, so the
			// piece keeps its grip point instead of jumping.
			temp[0] = x - v.getLeft();
			temp[1] = y - v.getTop();
			// 获得移动状态下的几个坐标属性
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			// Continuing the example: moving to x 320 gives left 270 and right 270 plus the width,
			// so the size never changes during the drag.
			int left = x - temp[0];
			int top = y - temp[1];
			int right = x + v.getWidth() - temp[0];
			int bottom = y - temp[1] + v.getHeight();

			// layout() moves the view directly without touching its layout params.
			v.layout(left, top, right, bottom);
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:// 弹起
			boolean flag_x = false, flag_y = false;
			// For tag lbx_3_blue, the hole key is lbx_3 and the image key is the full tag. So any
			// colour of lbx size 3 fits the same hole but reveals its own image.
			ImageView dong = dong_map.get(zhu + "_" + side);
			ImageView image = zhu_map.get(tag);
			// Only the piece's centre is tested, not its whole bounds. A drop counts even if the
			// edges overhang the hole.
			int movexv = v.getLeft() + v.getWidth() / 2;
			int moveyv = v.getTop() + v.getHeight() / 2;
			int movexd = dong.getLeft();
			int moveyd = dong.getTop();
			int widthd = dong.getWidth();
			int heightd = dong.getHeight();

			// Strict bounds: with hole left 100 and width 80, centre x must be 101 to 179. A
			// centre exactly on an edge misses.
			if (movexv > movexd && movexv < movexd + widthd) {
				flag_x = true;
			}
			if (moveyv > moveyd && moveyv < moveyd + heightd) {
				flag_y = true;
			}

			if (flag_x && flag_y) {// 中心落在洞内
				// Hiding the piece stops further touches on it under standard Android dispatch, so
				// each piece is counted once.
				v.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				// Decremented only on a hit, so misses can be repeated without limit.
				zhu_count--;
				if (zhu_count == 0) {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap,
								"right_nitaibangle");
					}
					// The 1500 ms delay lets the success sound start before the handler calls
					// nextLevel.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			} else {// no
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// 移动到原来的位置
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				v.postInvalidate();
			}

			break;
		}
		// Returning true for every action, including ones not handled, keeps MOVE and UP events
		// coming to this view.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Create SoundPool
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the sound resources. A touch sound played between onPause and the next onResume
		// would use the destroyed pool.
		Constant.destroySound(soundPool, soundPoolMap);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending what 1, so a level finished just before destruction does not start the
		// next activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Delegates to the inherited startActivity().
	 */
	public void nextLevel() {
		startActivity();
	}

	// 异步消息处理机制
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 prepares the level and what 1 leaves it. Any other code is ignored apart from
			// the super call.
			switch (msg.what) {
			case 0:// 初始化下一关
				initGame();
				break;
			case 1:// 进入下一关
				nextLevel();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
