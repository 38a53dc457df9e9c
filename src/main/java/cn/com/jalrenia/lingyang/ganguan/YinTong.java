/*
 * Runs one puzzle screen. After a one-second delay the six tappable items get click handlers. A
 * tapped item rises by half its height, slides to the centre of yt_yt, disappears and starts
 * yt_yt's labelled shake, with matching sounds. Control passes from handler message 0 to initGame,
 * from clicks to ytAni and then ytWork, and, only for the item tagged "maipian", back through
 * handler message 1 to nextLevel. The sound pool lives between onResume and onPause, and pending
 * handler messages are dropped in onDestroy.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.MusicService;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.YaoRotateAnim;

import java.util.HashMap;
import java.util.Map;

public class YinTong extends BaseGameActivity {

	/**
	 * Both are static and are set again in every onCreate; initView and all the listeners read
	 * assets, sounds and the sound settings through them.
	 */
	static Tuotuoapp app;
	static Context self;
	/**
	 * Both are null until the first onResume, are rebuilt on every resume and are handed to
	 * Constant.destroySound on every pause; each playSound call passes the current pair.
	 */
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	/**
	 * The eight numbered images only get backgrounds in initView; no listener or animation in this
	 * class touches them.
	 */
	ImageView yt_1;
	ImageView yt_2;
	ImageView yt_4;
	ImageView yt_6;
	ImageView yt_8;
	ImageView yt_10;
	ImageView yt_12;
	ImageView yt_14;
	ImageView yt_maipian;
	ImageView yt_shaizhi;
	ImageView yt_zhuzhi;
	ImageView yt_yaqian;
	ImageView yt_shui;
	ImageView yt_sha;
	ImageView yt_yt;
	ImageView yt_tip;
	TextView yt_yt_txt;
	Typeface fontFace;
	RelativeLayout yt_rl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yintong);
		self = this;
		app = (Tuotuoapp)getApplication();
		initView();
		// Because of the delay, the items have no click listeners during the first second;
		// initGame then runs on the main thread through the handler.
		handler.sendEmptyMessageDelayed(0, 1000);
	}		
	
	/**
	 * Depends on self being set first, as onCreate does, because the font and every image are read
	 * through self's assets.
	 */
	public void initView(){
		fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");
		yt_rl = (RelativeLayout)findViewById(R.id.yt_rl);

		// Every image here, the background included, is loaded from an asset file through
		// T.getImageFromAssets rather than from drawable resources.
		yt_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		
		yt_1 = (ImageView)findViewById(R.id.yt_1);
		yt_2 = (ImageView)findViewById(R.id.yt_2);
		yt_4 = (ImageView)findViewById(R.id.yt_4);
		yt_6 = (ImageView)findViewById(R.id.yt_6);
		yt_8 = (ImageView)findViewById(R.id.yt_8);
		yt_10 = (ImageView)findViewById(R.id.yt_10);
		yt_12 = (ImageView)findViewById(R.id.yt_12);
		yt_14 = (ImageView)findViewById(R.id.yt_14);
		
		yt_maipian = (ImageView)findViewById(R.id.yt_maipian);
		yt_shaizhi = (ImageView)findViewById(R.id.yt_shaizhi);
		yt_zhuzhi = (ImageView)findViewById(R.id.yt_zhuzhi);	
		yt_yaqian = (ImageView)findViewById(R.id.yt_yaqian);
		yt_shui = (ImageView)findViewById(R.id.yt_shui);
		yt_sha = (ImageView)findViewById(R.id.yt_sha);
		
		yt_yt = (ImageView)findViewById(R.id.yt_yt);
		yt_tip = (ImageView)findViewById(R.id.yt_tip);
		yt_yt_txt = (TextView)findViewById(R.id.yt_yt_txt);
		yt_yt_txt.setTypeface(fontFace);	
		
		yt_1.setBackgroundDrawable(T.getImageFromAssets(self, "yt_1.dll"));
		yt_2.setBackgroundDrawable(T.getImageFromAssets(self, "yt_2.dll"));
		yt_4.setBackgroundDrawable(T.getImageFromAssets(self, "yt_4.dll"));
		yt_6.setBackgroundDrawable(T.getImageFromAssets(self, "yt_6.dll"));
		yt_8.setBackgroundDrawable(T.getImageFromAssets(self, "yt_8.dll"));
		yt_10.setBackgroundDrawable(T.getImageFromAssets(self, "yt_10.dll"));
		yt_12.setBackgroundDrawable(T.getImageFromAssets(self, "yt_12.dll"));
		yt_14.setBackgroundDrawable(T.getImageFromAssets(self, "yt_14.dll"));

		yt_maipian.setBackgroundDrawable(T.getImageFromAssets(self, "yt_maipian.dll"));
		yt_shaizhi.setBackgroundDrawable(T.getImageFromAssets(self, "yt_shaizhi.dll"));
		yt_zhuzhi.setBackgroundDrawable(T.getImageFromAssets(self, "yt_zhuzhi.dll"));
		yt_yaqian.setBackgroundDrawable(T.getImageFromAssets(self, "yt_yaqian.dll"));
		yt_shui.setBackgroundDrawable(T.getImageFromAssets(self, "yt_shui.dll"));
		yt_sha.setBackgroundDrawable(T.getImageFromAssets(self, "yt_sha.dll"));
		yt_yt.setBackgroundDrawable(T.getImageFromAssets(self, "yt_yt.dll"));
		yt_tip.setBackgroundDrawable(T.getImageFromAssets(self, "yt_tip.dll"));
	
	}
	
	/**
	 * Called once from the handler. Each of the six items disables all six before it animates, and
	 * so does yt_yt before it shakes, so only one item can be in flight at a time.
	 */
	public void initGame(){
		// The level-start sounds play once and only when the app's sound setting is on; the same
		// isSound check guards every sound in this class.
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_yt");
		}
		
		yt_maipian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllYTEnable(false);
				ytAni((ImageView)v);
			}
		});
		
		yt_shaizhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllYTEnable(false);
				ytAni((ImageView)v);
			}
		});
		
		yt_zhuzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllYTEnable(false);
				ytAni((ImageView)v);
			}
		});
		
		yt_yaqian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllYTEnable(false);
				ytAni((ImageView)v);
			}
		});
		
		yt_shui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllYTEnable(false);
				ytAni((ImageView)v);
			}
		});
		
		yt_sha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAllYTEnable(false);
				ytAni((ImageView)v);
			}
		});
		
		yt_yt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled items mean that an item flies or yt_yt already shakes; a new shake would
				// replace that one, and with it the level-end check in ytWork.
				if(!yt_maipian.isEnabled()){
					return;
				}
				setAllYTEnable(false);
				YaoRotateAnim ytAni = YaoRotateAnim.getCustomRotateAnim();
				ytAni.setDuration(2000);
				ytAni.setRepeatCount(0);
				ytAni.setInterpolator(new CycleInterpolator(3));
				ytAni.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(app.isSound()){
							Constant.playSound(self, soundPool, soundPoolMap, "yt_"+cur_tag);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Re-enables the six items that the tap on yt_yt disabled; yt_yt itself is
						// never disabled.
						setAllYTEnable(true);
					}
				});
				yt_yt.startAnimation(ytAni);
				
			}
		});
	}

	// 0: start the game, 1: go to the next level
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any other what value matches no case and is only passed on to the superclass.
			switch(msg.what){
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
	
	/**
	 * Holds the most recent tapped item's tag. It is read later by the yt_yt listener for its
	 * sound.
	 */
	String cur_tag;
	
	/**
	 * String.valueOf turns a missing view tag into "null" rather than throwing, so the equals
	 * checks below never see null. The final local tag carries this flight's tag into ytWork.
	 */
	public void ytAni(final ImageView iv){
		final String tag = cur_tag = String.valueOf(iv.getTag());
		// Every item except "sha" fades yt_yt and its label out during the flight. fillAfter keeps
		// them invisible until ytWork clears the label's animation and replaces yt_yt's animation
		// with the shake.
		if(!cur_tag.equals("sha")){
			AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
			alphaAni.setDuration(800);
			alphaAni.setRepeatCount(0);
			alphaAni.setFillAfter(true);
			yt_yt.startAnimation(alphaAni);
			yt_yt_txt.startAnimation(alphaAni);
		}
		
		// The first leg rises by half the item's height. For a 120-pixel item lucheng is 60, so
		// the view moves 60 pixels up in 800 ms.
		final int lucheng = iv.getHeight()/2;
		TranslateAnimation transAni = new TranslateAnimation(0.0f, 0.0f, 0.0f, -lucheng);
		transAni.setDuration(800);
		transAni.setRepeatCount(0);
		transAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "click");
					Constant.playSound(self, soundPool, soundPoolMap, "bingo");
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The rise has no fillAfter, so the view would snap back when it ends. Moving the
				// view's bounds up by lucheng keeps it where the rise left it. With top 400 and
				// height 120, the new bounds run from 340 to 460, and the offsets below are
				// measured from there.
				int top = iv.getTop()-lucheng;
				int bot = iv.getHeight()+top;
				iv.layout(iv.getLeft(),  top, iv.getRight(), bot);
				
				// This is the offset from the item's centre to yt_yt's centre. For example, a
				// yt_yt centre x of 300 and an item centre x of 100 give x_offset 200.
				int x_offset = yt_yt.getLeft()+yt_yt.getWidth()/2-(iv.getLeft()+iv.getWidth()/2);
				// Works like x_offset: a yt_yt centre y of 200 and an item centre y of 400 give
				// -200, so the item moves up.
				int y_offset = yt_yt.getTop()+yt_yt.getHeight()/2-(iv.getTop()+iv.getHeight()/2);
				TranslateAnimation transAni = new TranslateAnimation(0.0f, x_offset, 0.0f, y_offset);
				transAni.setDuration(800);
				transAni.setRepeatCount(0);
				transAni.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(app.isSound()){
							Constant.playSound(self, soundPool, soundPoolMap, "bingo");
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE keeps the item from reappearing at its raised place when the slide
						// ends, and it also keeps the item from taking further taps.
						iv.setVisibility(View.GONE);
						ytWork(tag);
					}
				});
				iv.startAnimation(transAni);
			
			}
		});
		iv.startAnimation(transAni);
		
		
		
	}
	
	/**
	 * Touches the six tappable items only; yt_yt and the numbered images keep their state.
	 */
	public void setAllYTEnable(boolean state){
		yt_maipian.setEnabled(state);
		yt_shaizhi.setEnabled(state);
		yt_zhuzhi.setEnabled(state);	
		yt_yaqian.setEnabled(state);
		yt_shui.setEnabled(state);		
		yt_sha.setEnabled(state);
	}
	
	/**
	 * Runs when an item has landed on yt_yt. It shows the label for the tag, plays the name sound
	 * and then shakes yt_yt for 2000 ms.
	 */
	public void ytWork(final String tag){
		// Clearing the label's animation drops the fade's fillAfter, which would otherwise keep
		// the label invisible despite setVisibility.
		yt_yt_txt.clearAnimation();
		yt_yt.setVisibility(View.VISIBLE);
		yt_yt_txt.setVisibility(View.VISIBLE);
		// A tag not listed below leaves the label empty, but the name and shake sounds are still
		// looked up from that tag.
		String txt = "";
		if("maipian".equals(tag)){
			txt = "麦片";
		}else if("sha".equals(tag)){
			txt = "  沙";
		}else if("shaizhi".equals(tag)){
			txt = "骰子";
		}else if("shui".equals(tag)){
			txt = "  水";
		}else if("yaqian".equals(tag)){
			txt = "牙签";
		}else if("zhuzhi".equals(tag)){
			txt = "珠子";
		}
		yt_yt_txt.setText(txt);
		
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "yt_name_" + tag);
		}
		YaoRotateAnim ytAni = YaoRotateAnim.getCustomRotateAnim();
		ytAni.setDuration(2000);
		ytAni.setRepeatCount(0);
		// CycleInterpolator(3) swings the rotation back and forth three times within the 2000 ms.
		ytAni.setInterpolator(new CycleInterpolator(3));
		ytAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "yt_" + tag);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Every tag re-enables the items, so after any other item the player can tap
				// again; the used item stays GONE.
				setAllYTEnable(true);
				// Only "maipian" leads on, and that happens 1500 ms after the shake ends.
				if(tag.equals("maipian")){
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});
		yt_yt.startAnimation(ytAni);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a new pool with up to 4 simultaneous streams on the music stream,
		// together with an empty map of sound names.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
		// Stops MusicService whenever background music is enabled; the extra has no effect on
		// which service stopService matches.
		if(app.isBgsound()){
			Intent svc = new Intent(self, MusicService.class);
			svc.putExtra("bgmusic", "game"); 
			stopService(svc);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pool is released on every pause; onResume builds a fresh one before the screen shows
		// again.
		Constant.destroySound(soundPool, soundPoolMap);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every message keeps a pending initGame or nextLevel from running after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Activity has no startActivity without arguments, so this call resolves to a method of
	 * BaseGameActivity. It is reached only through handler message 1.
	 */
	public void nextLevel(){
		startActivity();
	}
	
}
