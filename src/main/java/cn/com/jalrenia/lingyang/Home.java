/*
 * Drives the app's start screen. onCreate binds views and posts message 0, whose initGame runs the
 * intro animations, holds the enter button until the logo fade ends and starts a bubble loop that
 * reschedules itself through handler messages 3 and 4. Tapping enter cancels that loop and plays a
 * walk-and-zoom animation that opens Menu; the settings button opens GameSetting. onResume builds
 * the sound pool and shows the account badge from the local datastore, then from the server, while
 * onStart reads a remote config on a worker thread. The static bgSoundState tells onPause whether
 * MusicService should keep playing.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lingyang.account.AccountCenter;
import cn.com.jalrenia.lingyang.dialog.UpdateDialog;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.FindYouHttpPost;
import cn.com.jalrenia.lingyang.util.T;

import com.bumptech.glide.Glide;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Home extends Activity {
	/**
	 * Static Context set to this activity in onCreate; the listeners, the update thread and the
	 * Constant sound calls all reach the activity through it.
	 */
	static Context self;
	/**
	 * Rebuilt with its name map on every onResume and handed to Constant.destroySound in onPause,
	 * so sounds are only played between those two calls.
	 */
	private static SoundPool soundPool;
	private static Map<String, Integer> soundPoolMap;
	MediaPlayer mp;
	/**
	 * Application object; its isSound flag gates the click and logo sounds, and its isBgsound flag
	 * gates the MusicService handling in onPause.
	 */
	static Tuotuoapp app;
	
	RelativeLayout home_rl,home_account_rl;//背景RelativeLayout、账户中心入口
	ImageView home_sun,home_cloud_1,home_cloud_2,home_logo,home_enter,home_setting,home_jielade; 
	CircleImageView home_account_head;//账户头像
	TextView home_account_vip;//会员类型文字
	/**
	 * Either "close" or "open": homeEnterAni sets "open" just before starting Menu, and onPause
	 * reads it to keep MusicService running for that move, then resets it to "close".
	 */
	public static String bgSoundState;
	
	/**
	 * Created during construction on the main thread, so every message below runs on the UI
	 * thread; message 3 restarts the bubble loop and message 4 puts back the resting image, and
	 * both are removed before the walk animation and in onPause.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0://载入开场动画
				initGame();
				break;
			case 1:
				break;
			case 2:
				break;
			case 3://自动吹泡泡3秒后再次吹，必须比3500大，这样才泡泡会重画，否则泡泡不会动
				chuiPaoPaoAuto();
				break;
			case 4://提前跟换高亮图片
				home_jielade.setBackgroundDrawable(T.getImageFromAssets(self, "home_jielade_paopao_1.dll"));
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		self = this;
		app=(Tuotuoapp)getApplication();
		bgSoundState="close";
				
		initView();
		initAccount();
		// Posting instead of calling initGame directly defers the intro animations until after
		// onCreate has returned.
		handler.sendEmptyMessageDelayed(0,0);
		//加载全屏广告
		AD.loadFullVideoAd(self);
		// 加载激励视频广告
		AD.loadRewardVideo(self);
	}

	public void initView(){
		home_rl=(RelativeLayout) findViewById(R.id.home_rl);
		home_rl.setBackgroundDrawable(T.getImageFromAssets(self, "home_bg.dll"));
		
		home_sun=(ImageView) findViewById(R.id.home_sun);
		home_sun.setBackgroundDrawable(T.getImageFromAssets(self, "home_sun.dll"));
		
		home_cloud_1=(ImageView) findViewById(R.id.home_cloud_1);
		home_cloud_1.setBackgroundDrawable(T.getImageFromAssets(self, "home_cloud.dll"));

		home_cloud_2=(ImageView) findViewById(R.id.home_cloud_2);
		home_cloud_2.setBackgroundDrawable(T.getImageFromAssets(self, "home_cloud.dll"));
		
		home_logo=(ImageView) findViewById(R.id.home_logo);
		home_logo.setBackgroundDrawable(T.getImageFromAssets(self, "home_logo.dll"));
		
		home_enter=(ImageView) findViewById(R.id.home_enter);
		home_enter.setBackgroundDrawable(T.getImageFromAssets(self, "home_enter.dll"));
		
		home_setting=(ImageView) findViewById(R.id.home_setting);
		home_setting.setBackgroundDrawable(T.getImageFromAssets(self, "home_setting.dll"));
		
		home_jielade=(ImageView) findViewById(R.id.home_jielade);
		home_jielade.setBackgroundDrawable(T.getImageFromAssets(self, "home_jielade_paopao_1.dll"));
		
		home_paopao=(ImageView) findViewById(R.id.home_paopao);
		
		//版本号显示
		TextView jalrenia=(TextView) findViewById(R.id.jalrenia);
		try {
			// If the package lookup fails, the exception is only printed and the text keeps its
			// layout value.
			jalrenia.setText("版本：V" + self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void initAccount(){
		//账户中心
		home_account_rl=(RelativeLayout) findViewById(R.id.home_account_rl);
		
		//账户头像，会员类型
		home_account_head=(CircleImageView) findViewById(R.id.home_account_head);
		home_account_vip=(TextView) findViewById(R.id.home_account_vip);
	}
	
	/**
	 * Anchor view for every particle burst; both chuiPaoPao and chuiPaoPaoAuto emit from it.
	 */
	ImageView home_paopao;
	
	public void initGame(){
		// Re-enabled only by the logo fade listener below, so enter cannot be tapped during the
		// 3000 ms intro: 1500 ms fading in plus one reversed 1500 ms repeat.
		home_enter.setEnabled(false);
		Animation animation_xuanzhuang = AnimationUtils.loadAnimation(self,R.anim.xuanzhuang);
		animation_xuanzhuang.setInterpolator(new LinearInterpolator());
		home_sun.startAnimation(animation_xuanzhuang);
		
		AlphaAnimation animation_fade=new AlphaAnimation(0.0f, 1.0f);
		animation_fade.setDuration(1500);
		animation_fade.setRepeatCount(1);
		animation_fade.setRepeatMode(Animation.REVERSE);
		animation_fade.setInterpolator(new LinearInterpolator());
		animation_fade.setFillAfter(true);
		animation_fade.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				home_enter.setEnabled(true);
				
				//背景切换动画，并播放介绍音乐
				AnimationDrawable home_bg_animDrawable=new AnimationDrawable();
				// Two 500 ms frames; the drawable is not set one-shot, so the background keeps
				// alternating.
				home_bg_animDrawable.addFrame(T.getImageFromAssets(self, "home_bg.dll"),500);
				home_bg_animDrawable.addFrame(T.getImageFromAssets(self, "home_bg1.dll"),500);
				home_rl.setBackgroundDrawable(home_bg_animDrawable) ;
				home_bg_animDrawable.start();
				playIntroMusic();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				// Fires once when the fade begins, so the logo sound lines up with the fade-in.
				if(app.isSound()==true){
					Constant.playSound(self, Home.soundPool, Home.soundPoolMap, "home_logo");
				}
			}
		});
		home_logo.startAnimation(animation_fade);
		
		// Cloud 1 drifts 100 px right and 30 px down over 15.5 s; cloud 2 below moves only
		// sideways, 50 px over 10 s, so the two never move in step.
		TranslateAnimation animation_translate1=new TranslateAnimation(0f, 100f, 0f, 30f);
		animation_translate1.setDuration(15500);
		// INFINITE with REVERSE: the cloud drifts out and back forever.
		animation_translate1.setRepeatCount(Animation.INFINITE);
		animation_translate1.setRepeatMode(Animation.REVERSE);
		animation_translate1.setInterpolator(new LinearInterpolator());
		animation_translate1.setFillAfter(true);
		home_cloud_1.startAnimation(animation_translate1);
		
		TranslateAnimation animation_translate2=new TranslateAnimation(0f, 50f, 0f, 0f);
		animation_translate2.setDuration(10000);
		animation_translate2.setRepeatCount(Animation.INFINITE);
		animation_translate2.setRepeatMode(Animation.REVERSE);
		animation_translate2.setInterpolator(new LinearInterpolator());
		animation_translate2.setFillAfter(true);
		home_cloud_2.startAnimation(animation_translate2);

		
		home_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(app.isSound()==true){
					Constant.playSound(self, Home.soundPool, Home.soundPoolMap, "click");
				}
				// homeEnterAni runs only when the press animation ends, so the button's press
				// feedback finishes before the scene changes.
				final Animation animation_click = AnimationUtils.loadAnimation(self,R.anim.click);
				home_enter.startAnimation(animation_click);
				animation_click.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation arg0) {
						homeEnterAni();
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}
				});
			}
		});
		
		home_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(app.isSound()==true){
					Constant.playSound(self, Home.soundPool, Home.soundPoolMap, "box_click");
				}
				final Animation animation_click = AnimationUtils.loadAnimation(self,R.anim.click);
				home_setting.startAnimation(animation_click);
				animation_click.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation arg0) {
						// When background sound is on, bgSoundState is still "close" here, so the
						// pause that follows stops MusicService; onPause also finishes this
						// screen.
						Intent intent =new Intent();
						intent.setClass(self, GameSetting.class);
						startActivity(intent);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});
			}
		});
		// Called last so the bubble loop begins only after the intro listeners are in place.
		genJld();
	}
	

	public void genJld() {
		// Pressing shows the blowing image and fires one random burst; releasing restores the
		// resting image. Returning true keeps the view receiving the rest of the gesture, which
		// the ACTION_UP branch needs.
		home_jielade.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					home_jielade.setBackgroundDrawable(T.getImageFromAssets(self, "home_jielade_paopao_2.dll"));
					
					chuiPaoPao();
					
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					home_jielade.setBackgroundDrawable(T.getImageFromAssets(self, "home_jielade_paopao_1.dll"));
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		});
		
		//吹泡泡
		chuiPaoPaoAuto();
	}
	

	public void chuiPaoPao(){
		// Math.random() is in [0, 1), so i is 1 to 8 after rounding; for example 0.5 gives 4.5,
		// rounded to 5. Only values from 7.5 up round to 8 and only those below 1.5 round to 1, so
		// those two images come up half as often as the others.
		int i = (int) Math.round(Math.random()*7 + 1);
		int imgResId = R.mipmap.lizhi_paopao_4;
		 if(i==1){
			 imgResId = R.mipmap.lizhi_paopao_1;

		 }else if(i==2){
			 imgResId = R.mipmap.lizhi_paopao_2;

		 }else if(i==3){
			 imgResId = R.mipmap.lizhi_paopao_3;

		 }else if(i==4){
			 imgResId = R.mipmap.lizhi_paopao_4;

		 }else if(i==5){
			 imgResId = R.mipmap.lizhi_paopao_5;

		 }else if(i==6){
			 imgResId = R.mipmap.lizhi_paopao_6;

		 }else if(i==7){
			 imgResId = R.mipmap.lizhi_paopao_7;

		 }else if(i==8){
			 imgResId = R.mipmap.lizhi_paopao_8;
		 }
		//吹出随机一种泡泡
		ParticleSystem ps=new ParticleSystem((Activity) self, 20, imgResId, 10000);
		// Holds up to 20 particles that live 10000 ms; oneShot emits all 20 from home_paopao,
		// heading between 330 and 380 degrees, a range that wraps past 0, and scaling from 0.1 to
		// 0.4 during the first 2000 ms.
		ps.setSpeedModuleAndAngleRange(0f, 0.1f, 330, 380)
		.setAcceleration(0.00000f, 90)
		.setInitialRotationRange(0, 360)
		.setRotationSpeed(120)
		.setFadeOut(10000)
		.addModifier(new ScaleModifier(0.1f, 0.4f,  0, 2000))
		.oneShot(home_paopao, 20);
	}
	
	public void chuiPaoPaoAuto() {
		// Each cycle fires two fixed bursts instead of one random one, then reschedules itself.
		home_jielade.setBackgroundDrawable(T.getImageFromAssets(self, "home_jielade_paopao_2.dll"));
		//吹出第二种泡泡
		new ParticleSystem((Activity) self, 20, R.mipmap.lizhi_paopao_4, 10000)
		.setSpeedModuleAndAngleRange(0f, 0.1f, 330, 380)
		.setAcceleration(0.00000f, 90)
		.setInitialRotationRange(0, 360)
		.setRotationSpeed(120)
		.setFadeOut(10000)
		.addModifier(new ScaleModifier(0.1f, 0.4f,  0, 2000))
		.oneShot(home_paopao, 20);
		//吹出第一种泡泡
		new ParticleSystem((Activity) self, 20, R.mipmap.lizhi_paopao_5, 10000)
		.setSpeedModuleAndAngleRange(0f, 0.1f, 330, 380)
		.setAcceleration(0.00000f, 90)
		.setInitialRotationRange(0, 360)
		.setRotationSpeed(120)
		.setFadeOut(10000)
		.addModifier(new ScaleModifier(0.1f, 0.4f,  0, 2000))
		.oneShot(home_paopao, 20);
		
		// Message 3 reruns this method after 4000 ms, so bursts repeat every 4 s until
		// homeEnterAni or onPause removes it; message 4 swaps back to the resting image after 800
		// ms.
		handler.sendEmptyMessageDelayed(3, 4000);
		handler.sendEmptyMessageDelayed(4, 400*2);
	}
	
	public void homeEnterAni(){
		//截断泡泡吹动handler重画泡泡，必须放在泡泡跑动前面
		handler.removeMessages(3);
		// Both must be cleared before the walk frames are set: a pending message 4 would overwrite
		// the walk drawable with the resting image, and message 3 would start another burst cycle.
		handler.removeMessages(4);
		
		//接腊跑动
		AnimationDrawable walk_animDrawable=new AnimationDrawable();
		
		Drawable frame_1=T.getImageFromAssets(self, "home_jld_bag_walk_1.dll");
		Drawable frame_2=T.getImageFromAssets(self, "home_jld_bag_walk_2.dll");
		Drawable frame_3=T.getImageFromAssets(self, "home_jld_bag_walk_3.dll");
		Drawable frame_4=T.getImageFromAssets(self, "home_jld_bag_walk_4.dll");
		// Three rounds of the 1-2-3-4-3-2 sequence make 18 frames of 100 ms, 1800 ms in all, the
		// same length as the translation below.
		int speed=100;
		walk_animDrawable.addFrame(frame_1,speed);
		walk_animDrawable.addFrame(frame_2,speed);
		walk_animDrawable.addFrame(frame_3,speed);
		walk_animDrawable.addFrame(frame_4,speed);
		walk_animDrawable.addFrame(frame_3,speed);
		walk_animDrawable.addFrame(frame_2,speed);

		walk_animDrawable.addFrame(frame_1,speed);
		walk_animDrawable.addFrame(frame_2,speed);
		walk_animDrawable.addFrame(frame_3,speed);
		walk_animDrawable.addFrame(frame_4,speed);
		walk_animDrawable.addFrame(frame_3,speed);
		walk_animDrawable.addFrame(frame_2,speed);
		
		walk_animDrawable.addFrame(frame_1,speed);
		walk_animDrawable.addFrame(frame_2,speed);
		walk_animDrawable.addFrame(frame_3,speed);
		walk_animDrawable.addFrame(frame_4,speed);
		walk_animDrawable.addFrame(frame_3,speed);
		walk_animDrawable.addFrame(frame_2,speed);
		// One-shot so the walk stops on its last frame when the move ends instead of looping.
		walk_animDrawable.setOneShot(true);

		home_jielade.setBackgroundDrawable(walk_animDrawable) ;
		walk_animDrawable.start();

		// Offset from the view's right edge to half of T.getScreenWidth: a value of 1080 with the
		// right edge at 300 moves the view 240 px right.
		int x=T.getScreenWidth(self)/2 - home_jielade.getRight();//移动到屏幕左右居中
		// With enter's top at 1500 and this view's bottom at 900, the move is 1500 - 900 - 20 =
		// 580 px down, ending 20 px above the button.
		int y=home_enter.getTop() - home_jielade.getBottom()-20;//移动到离开始重画按钮稍微有些距离，观感好一点
		TranslateAnimation homeEnterAni=new TranslateAnimation(0f,x ,0f,y);
		homeEnterAni.setDuration(1800);
		homeEnterAni.setInterpolator(new LinearInterpolator());
		homeEnterAni.setRepeatCount(0);
		homeEnterAni.setFillAfter(true);
		home_jielade.startAnimation(homeEnterAni);
		
		// Zooms the whole background 1.2 times about its centre in 1200 ms; the end of this zoom,
		// not of the 1800 ms walk, triggers the move to Menu.
		ScaleAnimation homeRl_scale=new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		homeRl_scale.setDuration(1200);
		homeRl_scale.setRepeatCount(0);
		homeRl_scale.setFillAfter(true);
		homeRl_scale.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				// Must be set before startActivity, since starting Menu pauses this activity and
				// onPause reads the flag to decide whether to stop MusicService.
				bgSoundState="open";//必须
				Intent intent = new Intent();
				intent.setClass(Home.this, Menu.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		home_rl.startAnimation(homeRl_scale);
	}
	
	@Override
	protected void onResume() {
		// A fresh pool is needed on each resume because onPause hands the previous one to
		// Constant.destroySound.
		soundPool=new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap=new HashMap<String,Integer>();
		
		MobclickAgent.onResume(this);
		//从数据中心刷新帐户和头像，检查帐户状态
		refreshAccount();
		
		//从服务器下载帐户数据
		getAccountByObjectIdFromServer();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(app.isBgsound()==true){//音乐开
			// "close" means the screen is being left for anything other than Menu, so the music
			// service is stopped; "open" means the move to Menu is under way and only the flag is
			// reset.
			if(bgSoundState.equals("close")){//背景音乐状态为关闭, 则进程退出，如果为open，则是跳转状态
				Intent music= new Intent(Home.this, MusicService.class);
				stopService(music);
			}else{
				bgSoundState="close";
			}
		}
		
		// Also drops a still-pending message 0, so initGame cannot run after the pause.
		stopIntroMusic();
		Constant.destroySound(soundPool, soundPoolMap);
		
		MobclickAgent.onPause(this);
		handler.removeMessages(3);
		handler.removeMessages(4);
		// finish() runs on every pause, so this screen never stays in the back stack and a return
		// to it goes through onCreate again.
		finish();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN) {
			//退出程序，停止程序所有接口服务或功能
			genGuessYouLike();
			// Consumes back presses; genGuessYouLike decides between exiting at once and showing
			// the dialog.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	//启动检查更新线程
	@Override
	protected void onStart() {
		super.onStart();
		// Package and network lookups run off the UI thread; the JSON fields feed T.putSP and may
		// raise an update dialog.
		Thread threadUpdate =new Thread(){
			@Override
			public void run() {
				try {
					PackageInfo packageInfo=self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
					int versionCode = packageInfo.versionCode;
					JSONObject jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL);
					if(jsonObject!=null){
						String channelApp = jsonObject.optString("channel");
						if (!T.isBlank(channelApp)) {
							T.putSP(self, "CHANNEL", "channel", channelApp);
						}
						
						int serverNoAdValue=T.intValue(jsonObject.optString("noadvalue"),0);
						String serverAdValue=jsonObject.optString("ad");
						// Only a non-blank "ad" field writes the AD value: "true" writes "true"
						// unless versionCode equals noadvalue, so noadvalue 12 with versionCode 12
						// writes "false" and versionCode 13 writes "true"; any other text writes
						// "false".
						if(!T.isBlank(serverAdValue)){
							if("true".equals(serverAdValue)){
								if(versionCode == serverNoAdValue){
									T.putSP(self, "AD", "ad", "false");
								}else{
									T.putSP(self, "AD", "ad", "true");
								}
							}else{
								T.putSP(self, "AD", "ad", "false");
							}
						}
						
						String serverCpuUrl=jsonObject.optString("cpu_url");//获取到CPU地址
						if(!T.isBlank(serverCpuUrl)){
							T.putSP(self, "CPU_URL", "cpu_url", serverCpuUrl);
						}
						
						String vip_price=jsonObject.optString("vip_price");//获取到VIP单价
						if(!T.isBlank(vip_price)){
							T.putSP(self, "VIP_PRICE", "vip_price", vip_price);
						}
						
						//判断是否有更新
						String versionFromServerStr = jsonObject.optString("value");
						String versionName = jsonObject.optString("versionName");
						// An update is offered only when the server's "value", read with 0 as the
						// default, exceeds the installed versionCode: 15 against 14 shows the
						// dialog, 14 against 14 does not.
						if(T.intValue(versionFromServerStr, 0) > versionCode){
							// Showing a dialog from this worker thread needs its own Looper;
							// Looper.loop() below blocks here until the dismiss listener quits it,
							// which lets the thread end.
							Looper.prepare();//UI无法更新
							String updateTitle = Home.this.getString(R.string.dialog_msg_updateapp);
							String updateVersionName = Home.this.getString(R.string.dialog_msg_updateapp_version_name)+ versionName;
							//提示有更新版本
							UpdateDialog updateDialog = new UpdateDialog(self,R.style.dialog,updateTitle + updateVersionName, channelApp);
							// Closing the dialog ends this thread's loop.
							final Looper looper = Looper.myLooper();
							updateDialog.setOnDismissListener(dialog -> looper.quit());
							updateDialog.show();
							Looper.loop();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		};
		threadUpdate.start();
	}
	
	public void playIntroMusic() {// 播放拖脱介绍音乐
		try {
			// Any IllegalStateException or IOException here is swallowed; if mp is null
			// afterwards, nothing is played.
			mp = MediaPlayer.create(self, R.raw.home_shangke);
			if (mp != null)
				mp.prepare();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		if (mp != null) {
			mp.setVolume(1f, 1f);
			mp.start();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
				}
			});
			// Restarting on completion makes the intro track loop until stopIntroMusic releases
			// it.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.start();
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					try {
						// A released player cannot start again: a new one takes its place.
						player.release();
						// The recursive call assigns a new player to mp, which stopIntroMusic then
						// releases.
						playIntroMusic();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}
	}
	
	public void stopIntroMusic() {
		handler.removeMessages(0);
		if(mp!=null){
			mp.pause();
			mp.stop();
			mp.release();
		}
	}
	
	public void genGuessYouLike() {
		// "true" is the fallback, so without a stored value the dialog path is taken; only an
		// exact "false" exits the process straight away.
		String adValue = T.getSP(self, "AD", "ad", "true");
		if(adValue.equals("false")){
			Intent music = new Intent(Home.this, MusicService.class);
			Home.this.stopService(music);
			MobclickAgent.onKillProcess(self);	//在保证程序退出前调用该方法，否则会丢失统计数据
			System.exit(0);
		}else{
			new MDDialog.Builder(self)
			.setContentView(R.layout.dialog_guessyoulike)
			.setContentViewOperator(new MDDialog.ContentViewOperator() {
				@Override
				public void operate(Dialog dg, View contentView) {
					// The content click, positive and negative multi-listeners below each stop
					// MusicService, call MobclickAgent.onKillProcess and finish.
					dg.setCancelable(false);
					final RelativeLayout ad_jld_rl = (RelativeLayout) contentView.findViewById(R.id.ad_jld_rl);
					ad_jld_rl.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							T.installApp(self, "cn.com.jalrenia.xuexiyouxi");
							Intent music = new Intent(Home.this, MusicService.class);
							Home.this.stopService(music);
							MobclickAgent.onKillProcess(self);	//在保证程序退出前调用该方法，否则会丢失统计数据
							finish();
						}
					});
				}
			})
			.setTitle("佩奇玩的儿童学习游戏")
			.setNegativeButton("残忍拒绝", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			})
			.setPositiveButton("去应用市场下载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			})
			.setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
				@Override
				public void onClick(Dialog dialog, View which, View whichView) {
					dialog.dismiss();
					T.installApp(self, "cn.com.jalrenia.xuexiyouxi");
					Intent music = new Intent(Home.this, MusicService.class);
					Home.this.stopService(music);
					MobclickAgent.onKillProcess(self);	//在保证程序退出前调用该方法，否则会丢失统计数据
					finish();
				}
			}).setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
				@Override
				public void onClick(Dialog dialog, View which, View whichView) {
					dialog.dismiss();
					String adValue1 = T.getSP(self, "AD", "ad", "true");
					String isFirstQuit = T.getSP(self, "IS_FIRST_QUIT", "is_first_quit", "true");
					// Only the first refusal while the AD value is "true" calls T.installApp;
					// is_first_quit is then written as "false", so later refusals just quit.
					if("true".equals(adValue1) && isFirstQuit.equals("true")){
						T.installApp(self, "cn.com.jalrenia.xuexiyouxi");
						T.putSP(self, "IS_FIRST_QUIT", "is_first_quit", "false");
					}
					Intent music = new Intent(Home.this, MusicService.class);
					Home.this.stopService(music);
					MobclickAgent.onKillProcess(self);	//在保证程序退出前调用该方法，否则会丢失统计数据
					finish();
				}
			}).setWidthMaxDp(320)
			.setShowTitle(true)
			.setShowButtons(true)
			.setCancelable(false)
			.create()
			.show();
		}
	}
	
	//从数据中心刷新帐户和头像
	public void refreshAccount(){
		String accountID = T.getSP(self, "ACCOUNT_ID", "account_id", "");
		// Not signed in: shows the price offer, so the default "1" gives "1元畅玩", and writes is_vip
		// as "false".
		if(T.isBlank(accountID)){//检查登录
			home_account_head.setImageResource(R.drawable.icon_remove_ad);
			String vip_price=T.getSP(self, "VIP_PRICE", "vip_price","1");
			home_account_vip.setText(vip_price+"元畅玩");
			T.putSP(self, "IS_VIP", "is_vip", "false");
		}else{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Account_LingYang");
			// Reads only the locally pinned copy; getAccountByObjectIdFromServer pins the server
			// copy and calls this method again, so onResume shows cached data first and fresh data
			// after. A failed lookup leaves the badge as it was.
			query.fromLocalDatastore();
			query.getInBackground(accountID, new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject account, ParseException e) {
					if (e == null) {
						int status = account.getInt("status");
						if(status==0){//账户正常
							String head = account.getString("head");
							if(T.isBlank(head)){//判断头像
								home_account_head.setImageResource(R.drawable.icon_account_head);
							}else{
								Glide.with(self).asBitmap().load(head).into(home_account_head);
							}
							
							// vip 2 shows VIP, 1 keeps whatever is on screen, any other value
							// shows ordinary; only 2 and those other values write is_vip.
							int vipType = account.getInt("vip");
							if(vipType==2){
								home_account_vip.setText("VIP");
								T.putSP(self, "IS_VIP", "is_vip", "true");
							}else if(vipType!=1){//vip为1时保持当前显示
								home_account_vip.setText("普通");
								T.putSP(self, "IS_VIP", "is_vip", "false");
							}
						}else{//账户异常
							// A non-zero status signs the user out: the pinned copy is dropped and
							// the stored id blanked, so the next refresh takes the not-signed-in
							// branch.
							home_account_head.setImageResource(R.drawable.icon_remove_ad);
							home_account_vip.setText("无广告");
							account.unpinInBackground();//删除本地缓存
							T.putSP(self, "ACCOUNT_ID", "account_id", "");
							T.putSP(self, "IS_VIP", "is_vip", "false");
							Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
		
		//点击头像进入账户中心
		home_account_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the account centre marked as coming from home; the listener is reassigned
				// on every refreshAccount call, signed in or not.
				Intent intent =new Intent(self,AccountCenter.class);
				intent.putExtra("from", "home");
				self.startActivity(intent);
			}
		});
	}
	
	
	//从服务器下载帐户数据
	public void getAccountByObjectIdFromServer(){
		// Does nothing when signed out; a failed fetch is ignored and the cached badge stays.
		final String accountID = T.getSP(self, "ACCOUNT_ID", "account_id", "");
		if(!T.isBlank(accountID)){//检查登录
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Account_LingYang");
			query.getInBackground(accountID, new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject account, ParseException e) {
					if (e == null) {
						//以键值对的方式存储到本地数据库
						account.pinInBackground(new SaveCallback(){
							@Override
							public void done(ParseException e) {
								if(e==null){
									// The id is written only after pinning succeeds, so the
									// refreshAccount call that follows finds the fresh copy in the
									// local datastore.
									T.putSP(self, "ACCOUNT_ID", "account_id", account.getObjectId());//追加账户ID
									//重新刷新帐户和头像
									refreshAccount();
								}else{
									Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			});
		}
	}
}
