/*
 * Runs a drag-and-drop level where ten piece images are dragged into four holes, and each hole
 * accepts pieces only in an order set by view tags of the form name_color. onCreate binds the
 * views in initView. initGame runs when the handler gets message 0; it builds the list of open
 * holes and only then attaches the touch listener, so onTouch always sees a filled dongList. On
 * release, onTouch asks checkInDong for the hole under the piece and checkXrRightDong whether the
 * piece may go in, and snaps the piece back if either says no. Once every hole is complete,
 * message 1 moves on to the next level.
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

public class FenShuXiaoRen extends BaseGameActivity implements View.OnTouchListener {

	RelativeLayout fsxr_rl;
	ImageView fsxr_ban;
	ImageView fsxr_dong;
	RelativeLayout fsxr_dong_1;
	RelativeLayout fsxr_dong_2;
	RelativeLayout fsxr_dong_3;
	RelativeLayout fsxr_dong_4;

	ImageView fsxr_xr_2_front_1;
	ImageView fsxr_xr_2_front_2;
	ImageView fsxr_xr_2_red;
	ImageView fsxr_xr_2_orange;

	ImageView fsxr_xr_3_front_1;
	ImageView fsxr_xr_3_front_2;
	ImageView fsxr_xr_3_yellow_left;
	ImageView fsxr_xr_3_yellow_right;
	ImageView fsxr_xr_3_blue_left;
	ImageView fsxr_xr_3_blue_right;
	
	ImageView fsxr_tip;

	/**
	 * Holes still open. A hole leaves this list when its last piece lands, so checkInDong no
	 * longer finds it and later drops over it snap back; an empty list means the level is won.
	 */
	List<RelativeLayout> dongList;

	static Tuotuoapp app;
	static Context self;

	/**
	 * Created in every onResume and handed to Constant.destroySound in onPause, so sounds are only
	 * played between those two calls.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenshuxiaoren);
		self = FenShuXiaoRen.this;
		app = (Tuotuoapp) getApplication();
		initView();
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000);
	}

	public void initView() {
		fsxr_rl = (RelativeLayout) findViewById(R.id.fsxr_rl);
		fsxr_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));

		fsxr_dong_1 = (RelativeLayout) findViewById(R.id.fsxr_dong_1);
		fsxr_dong_1.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_dong_2.dll"));
		
		fsxr_dong_2 = (RelativeLayout) findViewById(R.id.fsxr_dong_2);
		fsxr_dong_2.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_dong_2.dll"));
		
		fsxr_dong_3 = (RelativeLayout) findViewById(R.id.fsxr_dong_3);
		fsxr_dong_3.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_dong_2.dll"));
		
		fsxr_dong_4 = (RelativeLayout) findViewById(R.id.fsxr_dong_4);
		fsxr_dong_4.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_dong_2.dll"));

		fsxr_ban = (ImageView) findViewById(R.id.fsxr_ban);
		fsxr_ban.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_ban.dll"));

		fsxr_dong = (ImageView) findViewById(R.id.fsxr_dong);
		fsxr_dong.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_dong.dll"));

		fsxr_xr_2_front_1 = (ImageView) findViewById(R.id.fsxr_xr_2_front_1);
		fsxr_xr_2_front_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "fsxr_xr_2_front.dll"));

		fsxr_xr_2_front_2 = (ImageView) findViewById(R.id.fsxr_xr_2_front_2);
		fsxr_xr_2_front_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "fsxr_xr_2_front.dll"));

		fsxr_xr_2_red = (ImageView) findViewById(R.id.fsxr_xr_2_red);
		fsxr_xr_2_red.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_xr_2_red.dll"));

		fsxr_xr_2_orange = (ImageView) findViewById(R.id.fsxr_xr_2_orange);
		fsxr_xr_2_orange.setBackgroundDrawable(T.getImageFromAssets(
				self, "fsxr_xr_2_orange.dll"));

		fsxr_xr_3_front_1 = (ImageView) findViewById(R.id.fsxr_xr_3_front_1);
		fsxr_xr_3_front_1.setBackgroundDrawable(T.getImageFromAssets(
				self, "fsxr_xr_3_front.dll"));

		fsxr_xr_3_front_2 = (ImageView) findViewById(R.id.fsxr_xr_3_front_2);
		fsxr_xr_3_front_2.setBackgroundDrawable(T.getImageFromAssets(
				self, "fsxr_xr_3_front.dll"));

		fsxr_xr_3_yellow_left = (ImageView) findViewById(R.id.fsxr_xr_3_yellow_left);
		fsxr_xr_3_yellow_left
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fsxr_xr_3_yellow_left.dll"));

		fsxr_xr_3_yellow_right = (ImageView) findViewById(R.id.fsxr_xr_3_yellow_right);
		fsxr_xr_3_yellow_right
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fsxr_xr_3_yellow_right.dll"));

		fsxr_xr_3_blue_left = (ImageView) findViewById(R.id.fsxr_xr_3_blue_left);
		fsxr_xr_3_blue_left.setBackgroundDrawable(T
				.getImageFromAssets(self, "fsxr_xr_3_blue_left.dll"));

		fsxr_xr_3_blue_right = (ImageView) findViewById(R.id.fsxr_xr_3_blue_right);
		fsxr_xr_3_blue_right
				.setBackgroundDrawable(T.getImageFromAssets(self,
						"fsxr_xr_3_blue_right.dll"));

		fsxr_tip = (ImageView) findViewById(R.id.fsxr_tip);
		fsxr_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"fsxr_tip.dll"));
	}

	/**
	 * Only these ten views get the listener; the hole views and the tip do not react to touch.
	 */
	public void initGame() {
		dongList = new ArrayList<RelativeLayout>();
		dongList.add(fsxr_dong_1);
		dongList.add(fsxr_dong_2);
		dongList.add(fsxr_dong_3);
		dongList.add(fsxr_dong_4);

		fsxr_xr_2_front_1.setOnTouchListener(this);
		fsxr_xr_2_front_2.setOnTouchListener(this);
		fsxr_xr_2_red.setOnTouchListener(this);
		fsxr_xr_2_orange.setOnTouchListener(this);

		fsxr_xr_3_front_1.setOnTouchListener(this);
		fsxr_xr_3_front_2.setOnTouchListener(this);
		fsxr_xr_3_yellow_left.setOnTouchListener(this);
		fsxr_xr_3_yellow_right.setOnTouchListener(this);
		fsxr_xr_3_blue_left.setOnTouchListener(this);
		fsxr_xr_3_blue_right.setOnTouchListener(this);
		
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_fsxr");
		}
	}

	/**
	 * Per-drag state shared by every piece: temp is the touch offset from the piece's top-left
	 * corner, and the yuan fields are its bounds when the drag began, used to snap it back; they
	 * hold one drag at a time.
	 */
	int[] temp = { 0, 0 };
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;

	/**
	 * Always returns true to consume the gesture, so this view keeps receiving MOVE and UP after
	 * DOWN.
	 */
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		boolean rule = true;
		int action = event.getAction(); // 得到动作
		int x = (int) event.getRawX(); // 得到触屏点的X坐标
		int y = (int) event.getRawY(); // 得到触屏点的Y坐标
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		ImageView img = (ImageView) v;
		String tag = (String) img.getTag();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 得到相对x，y坐标点
			img.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			// The offset mixes raw screen coordinates with parent-relative bounds; only
			// differences are used later, so the gap between the two systems cancels out.
			temp[0] = x - img.getLeft();
			temp[1] = y - img.getTop();

			// 记录起来
			yuan_left = img.getLeft();
			yuan_right = img.getRight();
			yuan_top = img.getTop();
			yuan_bottom = img.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves the piece by the raw touch displacement: with a touch at raw x 300 and left
			// 250, temp[0] is 50, and a move to raw x 320 puts left at 270 while the width is
			// kept.
			left = x - temp[0];
			top = y - temp[1];
			right = x + img.getWidth() - temp[0];
			bottom = y + img.getHeight() - temp[1];
			img.layout(left, top, right, bottom);
			img.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// If no hole is under the piece, rule is false; if a hole rejects it, flag stays
			// false; either way the piece goes back to its starting bounds.
			RelativeLayout dong = checkInDong(img);
			if (dong == null) {
				rule = false;
				flag = true;
			} else {
				flag = checkXrRightDong(img, dong);
			}

			if (!flag || !rule) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				img.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				img.postInvalidate();
			}
			
			// Runs after every release; the list only empties when the last hole is closed by an
			// accepted front piece. The 1500 ms delay lets the win sound start before nextLevel.
			if (dongList.size() == 0) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"right_nitaibangle");
				}
				handler.sendEmptyMessageDelayed(1, 1500);
			}
			break;
		}

		return true;
	}

	/**
	 * Returns the first open hole, in dongList order, that holds the probe point, or null if none
	 * does. The probe is the piece's centre x and a y 10 px above its bottom edge. x must lie
	 * strictly inside the hole's left and right, and y strictly between the top of fsxr_dong and
	 * the hole's bottom.
	 */
	public RelativeLayout checkInDong(ImageView img) {
		for (RelativeLayout dong : dongList) {
			int x = img.getLeft() + img.getWidth() / 2;
			int y = img.getBottom() - 10;
			boolean xIn = false;
			boolean yIn = false;

			if (x > dong.getLeft() && x < dong.getRight()) {
				xIn = true;
			}

			if (y > fsxr_dong.getTop() && y < dong.getBottom()) {
				yIn = true;
			}

			if (xIn && yIn) {
				return dong;
			}
		}

		return null;
	}

	/**
	 * Judges the piece from the hole's child count, which rises by one per accepted piece, and
	 * from tags split at the first underscore: "2_red" gives name "2" and color "red". Both tags
	 * must contain an underscore. On acceptance the piece is copied into the hole and the original
	 * is hidden.
	 */
	public boolean checkXrRightDong(ImageView img, RelativeLayout dong) {
		boolean flag = false;

		int childCount = dong.getChildCount();
		String xrTag = String.valueOf(img.getTag());

		String nameStr = xrTag.substring(0, xrTag.indexOf("_"));
		String colorStr = xrTag.substring(xrTag.indexOf("_") + 1,
				xrTag.length());

		// Empty hole: any piece except the two fronts may go in first. The hole takes that piece's
		// tag so later pieces are matched against it.
		if (childCount == 0) {
			if (!xrTag.equals("2_front") && !xrTag.equals("3_front")) {
				flag = true;
				dong.setTag(xrTag);
			}
		} else if (childCount == 1) {
			String dongTag = String.valueOf(dong.getTag());
			String dongNameStr = dongTag.substring(0, dongTag.indexOf("_"));
			String dongColorStr = dongTag.substring(dongTag.indexOf("_") + 1,
					dongTag.length());

			// One piece in: a "2" front closes a hole started by a "2" piece and removes it from
			// dongList. A "3" piece goes in only if its color equals the first piece's color, e.g.
			// "3_blue" after "3_blue".
			if (nameStr.equals("2") && nameStr.equals(dongNameStr)
					&& colorStr.equals("front")) {
				flag = true;
				dongList.remove(dong);
			} else if (nameStr.equals("3") && nameStr.equals(dongNameStr)
					&& colorStr.equals(dongColorStr)) {
				flag = true;
			}
		} else if (childCount == 2) {
			String dongTag = String.valueOf(dong.getTag());
			String dongNameStr = dongTag.substring(0, dongTag.indexOf("_"));
			String dongColorStr = dongTag.substring(dongTag.indexOf("_") + 1,
					dongTag.length());
			// Two pieces in: only a "3" front on a "3" hole is accepted, and it closes the hole.
			if (nameStr.equals("3") && nameStr.equals(dongNameStr)
					&& colorStr.equals("front")) {
				flag = true;
				dongList.remove(dong);
			}
		}

		if (flag) {
			// The copy uses the piece's own background drawable and size. The dragged piece is
			// made invisible rather than removed from the layout.
			ImageView im = new ImageView(self);
			im.setBackgroundDrawable(img.getBackground());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					img.getWidth(), img.getHeight());
			dong.addView(im, lp);

			img.setVisibility(View.INVISIBLE);
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Allows four sounds at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}

	protected void onPause() {
		super.onPause();
		Constant.destroySound(soundPool, soundPoolMap);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a delayed initGame or nextLevel cannot run after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}

	/**
	 * Message 0 starts the game and message 1 advances to the next level. Any other value is
	 * passed to the superclass only.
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
}
