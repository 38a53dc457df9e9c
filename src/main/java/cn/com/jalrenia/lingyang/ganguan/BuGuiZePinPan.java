/*
 * Runs a drag-and-drop fitting puzzle in which seventeen piece images are dragged by touch, and
 * each drop is tested against the hole images still open. Touch listeners and the hole list are
 * set up only when message 0 reaches the handler, so no piece can be dragged before that; the
 * handler is passed with that 0 to the AD call in onCreate. A drop whose center lands in a hole
 * with an equal tag slides into the hole and fills it, and any other drop snaps back. After the
 * seventeenth fill, message 1 arrives 1500 ms later and runs nextLevel. The sound pool exists only
 * between onResume and onPause.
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
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuGuiZePinPan extends BaseGameActivity implements OnTouchListener {

	/**
	 * Set in onCreate and used as the context for asset loading and sound calls.
	 */
	static Context self;
	static Tuotuoapp app;

	RelativeLayout bgzpp_rl;
	ImageView bgzpp_box, bgzpp_tip;
	ImageView bgzpp_fk_1, bgzpp_fk_2, bgzpp_fk_3, bgzpp_fk_4, bgzpp_fk_5,bgzpp_fk_6, bgzpp_fk_7, bgzpp_fk_8, bgzpp_fk_9, bgzpp_fk_10,
			  bgzpp_fk_11, bgzpp_fk_12, bgzpp_fk_13, bgzpp_fk_14, bgzpp_fk_15,bgzpp_fk_16, bgzpp_fk_17;
	ImageView bgzpp_dong_1, bgzpp_dong_2, bgzpp_dong_3, bgzpp_dong_4, bgzpp_dong_5,bgzpp_dong_6, bgzpp_dong_7, bgzpp_dong_8, bgzpp_dong_9, bgzpp_dong_10,
			  bgzpp_dong_11, bgzpp_dong_12, bgzpp_dong_13, bgzpp_dong_14, bgzpp_dong_15,bgzpp_dong_16, bgzpp_dong_17;

	/**
	 * Piece bounds saved on ACTION_DOWN and restored when a drop is rejected.
	 */
	int yuan_left, yuan_right, yuan_top, yuan_bottom;

	/**
	 * Holes still open: built in initGame and shrunk as each hole is filled, so a filled hole
	 * can't be matched again.
	 */
	List<ImageView> dongList;

	/**
	 * Created in onResume and released in onPause; both fields are null before the first onResume.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Finger offset inside the dragged piece, written on ACTION_DOWN and read on each ACTION_MOVE.
	 */
	int[] temp = new int[] { 0, 0 };
	ImageView target = null;
	/**
	 * Pieces still to place: reset to 17 in initGame and counted down once per finished slide.
	 */
	int zhu_count;

	/**
	 * Message 0 starts the game, and message 1 moves on after the last piece is placed.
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
		setContentView(R.layout.buguizepinpan);
		self = this;
		app = (Tuotuoapp) this.getApplication();
		initView();
		// initView only loads images; the game itself starts only when message 0 reaches the
		// handler.
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
	}

	public void initView() {

		bgzpp_rl = (RelativeLayout) findViewById(R.id.bgzpp_rl);

		bgzpp_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		bgzpp_box = (ImageView) findViewById(R.id.bgzpp_box);
		bgzpp_box.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_box.dll"));

		bgzpp_tip = (ImageView) findViewById(R.id.bgzpp_tip);
		bgzpp_tip.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_tip.dll"));
		
		bgzpp_dong_1 = (ImageView) findViewById(R.id.bgzpp_dong_1);
		bgzpp_dong_2 = (ImageView) findViewById(R.id.bgzpp_dong_2);
		bgzpp_dong_3 = (ImageView) findViewById(R.id.bgzpp_dong_3);
		bgzpp_dong_4 = (ImageView) findViewById(R.id.bgzpp_dong_4);
		bgzpp_dong_5 = (ImageView) findViewById(R.id.bgzpp_dong_5);
		bgzpp_dong_6 = (ImageView) findViewById(R.id.bgzpp_dong_6);
		bgzpp_dong_7 = (ImageView) findViewById(R.id.bgzpp_dong_7);
		bgzpp_dong_8 = (ImageView) findViewById(R.id.bgzpp_dong_8);
		bgzpp_dong_9 = (ImageView) findViewById(R.id.bgzpp_dong_9);
		bgzpp_dong_10 = (ImageView) findViewById(R.id.bgzpp_dong_10);
		bgzpp_dong_11 = (ImageView) findViewById(R.id.bgzpp_dong_11);
		bgzpp_dong_12 = (ImageView) findViewById(R.id.bgzpp_dong_12);
		bgzpp_dong_13 = (ImageView) findViewById(R.id.bgzpp_dong_13);
		bgzpp_dong_14 = (ImageView) findViewById(R.id.bgzpp_dong_14);
		bgzpp_dong_15 = (ImageView) findViewById(R.id.bgzpp_dong_15);
		bgzpp_dong_16 = (ImageView) findViewById(R.id.bgzpp_dong_16);
		bgzpp_dong_17 = (ImageView) findViewById(R.id.bgzpp_dong_17);

		bgzpp_fk_1 = (ImageView) findViewById(R.id.bgzpp_fk_1);
		bgzpp_fk_2 = (ImageView) findViewById(R.id.bgzpp_fk_2);
		bgzpp_fk_3 = (ImageView) findViewById(R.id.bgzpp_fk_3);
		bgzpp_fk_4 = (ImageView) findViewById(R.id.bgzpp_fk_4);
		bgzpp_fk_5 = (ImageView) findViewById(R.id.bgzpp_fk_5);
		bgzpp_fk_6 = (ImageView) findViewById(R.id.bgzpp_fk_6);
		bgzpp_fk_7 = (ImageView) findViewById(R.id.bgzpp_fk_7);
		bgzpp_fk_8 = (ImageView) findViewById(R.id.bgzpp_fk_8);
		bgzpp_fk_9 = (ImageView) findViewById(R.id.bgzpp_fk_9);
		bgzpp_fk_10 = (ImageView) findViewById(R.id.bgzpp_fk_10);
		bgzpp_fk_11 = (ImageView) findViewById(R.id.bgzpp_fk_11);
		bgzpp_fk_12 = (ImageView) findViewById(R.id.bgzpp_fk_12);
		bgzpp_fk_13 = (ImageView) findViewById(R.id.bgzpp_fk_13);
		bgzpp_fk_14 = (ImageView) findViewById(R.id.bgzpp_fk_14);
		bgzpp_fk_15 = (ImageView) findViewById(R.id.bgzpp_fk_15);
		bgzpp_fk_16 = (ImageView) findViewById(R.id.bgzpp_fk_16);
		bgzpp_fk_17 = (ImageView) findViewById(R.id.bgzpp_fk_17);

		bgzpp_fk_1.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_1.dll"));
		bgzpp_fk_2.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_2.dll"));
		bgzpp_fk_3.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_3.dll"));
		bgzpp_fk_4.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_4.dll"));
		bgzpp_fk_5.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_5.dll"));
		bgzpp_fk_6.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_6.dll"));
		bgzpp_fk_7.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_7.dll"));
		bgzpp_fk_8.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_8.dll"));
		bgzpp_fk_9.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_9.dll"));
		bgzpp_fk_10.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_10.dll"));
		bgzpp_fk_11.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_11.dll"));
		bgzpp_fk_12.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_12.dll"));
		bgzpp_fk_13.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_13.dll"));
		bgzpp_fk_14.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_14.dll"));
		bgzpp_fk_15.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_15.dll"));
		bgzpp_fk_16.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_16.dll"));
		bgzpp_fk_17.setBackgroundDrawable(T.getImageFromAssets(self, "bgzpp_17.dll"));

		
	}

	/**
	 * Must run after initView, since it uses the views found there. It resets the count, makes
	 * every piece draggable and rebuilds the hole list in numbered order, the order
	 * genTargetByList searches.
	 */
	public void initGame() {
		zhu_count = 17;
		bgzpp_fk_1.setOnTouchListener(this);
		bgzpp_fk_2.setOnTouchListener(this);
		bgzpp_fk_3.setOnTouchListener(this);
		bgzpp_fk_4.setOnTouchListener(this);
		bgzpp_fk_5.setOnTouchListener(this);
		bgzpp_fk_6.setOnTouchListener(this);
		bgzpp_fk_7.setOnTouchListener(this);
		bgzpp_fk_8.setOnTouchListener(this);
		bgzpp_fk_9.setOnTouchListener(this);
		bgzpp_fk_10.setOnTouchListener(this);
		bgzpp_fk_11.setOnTouchListener(this);
		bgzpp_fk_12.setOnTouchListener(this);
		bgzpp_fk_13.setOnTouchListener(this);
		bgzpp_fk_14.setOnTouchListener(this);
		bgzpp_fk_15.setOnTouchListener(this);
		bgzpp_fk_16.setOnTouchListener(this);
		bgzpp_fk_17.setOnTouchListener(this);
		
		dongList = new ArrayList<ImageView>();
		dongList.add(bgzpp_dong_1);
		dongList.add(bgzpp_dong_2);
		dongList.add(bgzpp_dong_3);
		dongList.add(bgzpp_dong_4);
		dongList.add(bgzpp_dong_5);
		dongList.add(bgzpp_dong_6);
		dongList.add(bgzpp_dong_7);
		dongList.add(bgzpp_dong_8);
		dongList.add(bgzpp_dong_9);
		dongList.add(bgzpp_dong_10);
		dongList.add(bgzpp_dong_11);
		dongList.add(bgzpp_dong_12);
		dongList.add(bgzpp_dong_13);
		dongList.add(bgzpp_dong_14);
		dongList.add(bgzpp_dong_15);
		dongList.add(bgzpp_dong_16);
		dongList.add(bgzpp_dong_17);
		// Both sounds go through the pool created in onResume, and only when sound is on.
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_bgzpp");
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		// Only pieces get this listener, so the cast holds.
		final ImageView piece = (ImageView) v;
		// Raw screen coordinates, while getLeft is relative to the parent; the offset stored below
		// absorbs that constant difference as long as the parent does not move.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// Draws the piece above the other pieces while it is dragged.
			piece.bringToFront();
			if (app.isSound()) {
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}

			// temp holds the finger's offset inside the piece: raw x minus the piece left, and raw
			// y minus the piece top. The move step subtracts it so the piece does not jump under the
			// finger.
			temp[0] = x - piece.getLeft();
			temp[1] = y - piece.getTop();

			yuan_left = piece.getLeft();
			yuan_right = piece.getRight();
			yuan_top = piece.getTop();
			yuan_bottom = piece.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:

			// Example: a piece with left 100, touched at raw x 130, gives temp[0] 30; a move to
			// raw x 200 then places the left edge at 170 and the right edge at 170 plus the width.
			int l = x - temp[0];
			int t = y - temp[1];
			int r = x + piece.getWidth() - temp[0];
			int b = y - temp[1] + piece.getHeight();
			piece.layout(l, t, r, b);
			piece.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			
			// Piece center at release, the same point genTargetByList tests.
			final int tx = piece.getLeft()+piece.getWidth()/2;
			final int ty = piece.getTop() +piece.getHeight()/2;
			target = genTargetByList(dongList, piece);

			// a piece only fits a hole with the same tag
			if (target != null) {
				// String.valueOf turns a null tag into the text null, so two untagged views count
				// as matching. Only the first hole found is checked, and on a mismatch no other
				// hole is tried.
				if (!String.valueOf(piece.getTag()).equals(String.valueOf(target.getTag()))) {
					target = null;
				}
			}

			if (target == null) {
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				
				// Puts the piece back at the bounds saved on ACTION_DOWN.
				piece.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
				piece.postInvalidate();
			
			} else {
				// Distance from the piece center to the hole center; for example, a hole center x
				// of 300 and a piece center x of 280 give px 20.
				int px = target.getLeft()+target.getWidth()/2 - tx;
				int py = target.getTop()+target.getHeight()/2 - ty;
				// The hole is kept here: a later drop sets target anew before this slide ends.
				final ImageView hole = target;
				TranslateAnimation ta = new TranslateAnimation(0, px, 0,py);
				ta.setDuration(200L);
				ta.setRepeatCount(0);
				// Keeps the piece drawn at the hole until onAnimationEnd hides it; without this
				// the piece would return to its drop spot when the animation ends.
				ta.setFillAfter(true);
				ta.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						
						// The hole takes the piece's image, is removed from dongList, and is
						// disabled along with the piece, so neither takes part again.
						piece.clearAnimation();
						piece.setVisibility(View.GONE);
						hole.setBackgroundDrawable(piece.getBackground());
						dongList.remove(hole);
						piece.setEnabled(false);
						hole.setEnabled(false);
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
						}
						
						// At zero, message 1 reaches the handler 1500 ms later; onDestroy removes
						// it if the activity goes away first.
						zhu_count--;
						if (zhu_count == 0) {
							if (app.isSound()) {
								Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
							}
							handler.sendEmptyMessageDelayed(1, 1500L);
						}
					}
				});
				piece.startAnimation(ta);
			}
			break;
		}
		// Returning true keeps the later MOVE and UP events of the gesture coming to this
		// listener.
		return true;
	}
	
	/**
	 * Returns the first hole in list whose bounds strictly contain btn's center, or null. A center
	 * exactly on an edge matches nothing, and an empty list gives null.
	 */
	public ImageView genTargetByList(List<ImageView> list, ImageView btn) {
		int x = btn.getLeft() + btn.getWidth() / 2;
		int y = btn.getTop() + btn.getHeight() / 2;
		
		// For these three pieces the list is reversed in place, so where holes overlap, the last
		// one wins. The change stays in dongList, so the next search runs in that reversed order
		// until another of these three reverses it again.
		if( btn.equals(bgzpp_fk_15) || btn.equals(bgzpp_fk_16) || btn.equals(bgzpp_fk_17)){
			Collections.reverse(list);
		}
		
		for (ImageView view : list) {
			if (x > view.getLeft() && x < view.getRight() && y > view.getTop() && y < view.getBottom()) {
				return view;
			}
		}

		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Four streams on the music stream, with a fresh map each resume, since onPause hands both
		// to destroySound.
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
		// Drops any pending message 0 or 1, so initGame or nextLevel won't run after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	
	/**
	 * Delegates to the inherited no-argument startActivity.
	 */
	public void nextLevel(){
		
		startActivity();
	}

}
