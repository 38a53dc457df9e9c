/*
 * Runs a solar-system quiz on a tappable map: each round names one of eleven bodies and shows a
 * short description, and the player taps that body's area on a HotClickView built from an image
 * and an area file. initData fills the question list and descriptions, initGame takes the entry at
 * stepIndex and sets answer, and the click listener compares the tapped area id with answer. One
 * Handler sequences the rounds (0), the move to the next level after ten correct taps (1), the
 * spoken prompts (2, then 3) and naming a wrongly tapped body (4). Taps are blocked while feedback
 * and the next round are pending.
 */
package cn.com.jalrenia.lingyang.kexue;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.hotarea.FileUtils;
import cn.com.jalrenia.lingyang.widget.hotarea.HotArea;
import cn.com.jalrenia.lingyang.widget.hotarea.HotClickView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiuDaXingXing extends BaseGameActivity {

	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	RelativeLayout jdxx_rl;
	ImageView jdxx_tip;
	TextView jdxx_title;
	TextView jdxx_intro;
	RelativeLayout jdxx_bang;
	
	static Context self;
	static Tuotuoapp app;
	/**
	 * The id part of the current entry. It is compared with tapped area ids and also builds the
	 * jdxx_ sound name.
	 */
	String answer;
	int stepIndex;
    List<String> shengFenList;
    List<String> allShengFenList;
    Map<String, String> infoMap;
    String cur_shengfen;
    HotClickView mHotView;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame(stepIndex);
				break;
			case 1:
				nextLevel();
				break;
			// Prompt chain: message 2 speaks the target body's name, then 800 ms later message 3
			// plays the zgdt_zainali cue. The chain starts only when sound is on.
			case 2:
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "jdxx_"+answer);
					handler.sendEmptyMessageDelayed(3, 800);
				}
				break;
			case 3:
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "zgdt_zainali");
				}
				break;
			case 4:
				// obj carries the id of the wrongly tapped area, so that body's own name sound is
				// played.
				String objAnswer = (String) msg.obj;
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "jdxx_"+objAnswer);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiudaxingxing);
        self = this;
        app = (Tuotuoapp)getApplication();
		initView();
		stepIndex = 0;
		// Must run before the first initGame, which reads shengFenList and infoMap.
		initData();
		AD.genQQLockLevelRewardVideo(self, handler, 0, 1000);
		initMap();
    }
    

    public void initView(){
    	jdxx_rl = (RelativeLayout) findViewById(R.id.jdxx_rl);
		//设置背景
		Drawable gameBG = T.getImageFromAssets(self, "game_bg.dll");
		jdxx_rl.setBackgroundDrawable(gameBG);
		
		jdxx_bang = (RelativeLayout) findViewById(R.id.jdxx_bang);
		Drawable gameBang = T.getImageFromAssets(self, "jdxx_bang.dll");
		jdxx_bang.setBackgroundDrawable(gameBang);
		
		jdxx_tip = (ImageView) findViewById(R.id.jdxx_tip);
		Drawable tipIcon = T.getImageFromAssets(self, "jdxx_tip.dll");
		jdxx_tip.setBackgroundDrawable(tipIcon);
		
		mHotView = (HotClickView) findViewById(R.id.jdxx_hotview);
		jdxx_title = (TextView)findViewById(R.id.jdxx_title);
		jdxx_intro = (TextView)findViewById(R.id.jdxx_intro);
    }
    
    public void initData(){
    	allShengFenList = new ArrayList<String>();
    	// Each entry is "id,name". The id is what a tapped area id must equal, and it is also the
    	// infoMap key.
    	allShengFenList.add("taiyan,太阳");
    	allShengFenList.add("yueqiu,月球");
    	allShengFenList.add("shuixing,水星");
    	allShengFenList.add("jinxing,金星");
    	allShengFenList.add("diqiu,地球");
    	allShengFenList.add("huoxing,火星");
    	allShengFenList.add("muxing,木星");
    	allShengFenList.add("tuxing,土星");
    	allShengFenList.add("tianwangxing,天王星");
    	allShengFenList.add("haiwangxing,海王星");
    	allShengFenList.add("mingwangxing,冥王星");
    	
    	//九大星星
    	int randCount = 11;
    	shengFenList = T.randomListByCount(allShengFenList, randCount);
    	
    	//内涵
    	infoMap = new HashMap<String, String>();
    	infoMap.put("taiyan", "太阳是这个家的妈妈，是主宰太阳系的中体，在太阳系家中的所有天体宝宝都围绕着它运动，是地球的生命之源。");
    	infoMap.put("yueqiu", "月亮妹妹每天都跟着地球哥哥跑来跑去，晚上的时候还会给地球哥哥照明。");
    	infoMap.put("shuixing", "在第一条轨道上住着水星大哥，他呀，动作最慢，是距离太阳妈妈最近的行星。");
    	infoMap.put("jinxing", "在第二条轨道上住着金星姐姐，是最爱干净的一个。");
    	infoMap.put("diqiu", "地球住在第三条轨道上，是宇宙中最为精彩绝伦的一个天体。");
    	infoMap.put("huoxing", "第四条轨道上住着火星弟弟，他呀，和地球姐姐的感情最好，所以他要住在地球姐姐的旁边。");
    	infoMap.put("muxing", "木星弟弟，他住在第五条轨道上，是太阳系九兄弟中最胖的一个，其他所有行星兄弟加在一起还不够它的一半。");
    	infoMap.put("tuxing", "土星妹妹，住在第六条轨道上，她最喜欢漂亮了，老戴着一个美丽的光环。");
    	infoMap.put("tianwangxing", "天王星弟弟，住在第七条轨道上，是最乖的一个。");
    	infoMap.put("haiwangxing", "海王星弟弟，住在第八条轨道上，他很强壮不怕冷。");
    	infoMap.put("mingwangxing", "冥王星弟弟最不怕冷了，因为他住的地方有零下200摄氏度以下呢");
    }
    
    
	public void initGame(int stepIndex){
		// Turns taps back on after the click listener disabled them during the previous round's
		// feedback.
		mHotView.setCanClick(true);
		//播放背景音乐
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			if(stepIndex == 0){
				//播放游戏提示
				Constant.playSound(self, soundPool, soundPoolMap, "icon_jdxx");
				// The first round waits 1000 ms instead of 500 ms, which leaves room for the game
				// hint sound.
				handler.sendEmptyMessageDelayed(2, 1000);
			}else{
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}
		
		//从集合中提取一个数据
		cur_shengfen = shengFenList.get(stepIndex);
		//根据数据指定题目
		List<String> curData = T.string2List(cur_shengfen, ",");
		answer = curData.get(0);
		jdxx_title.setText("题目："+curData.get(1));
		String intro = infoMap.get(curData.get(0));
		//设置提示
		jdxx_intro.setText("提示："+intro);
	}
	
	protected void initMap(){
		mHotView = (HotClickView)findViewById(R.id.jdxx_hotview);
		AssetManager assetsManager = getResources().getAssets();
		InputStream inputStream = null;
		try {
			Drawable dll_drawable = T.getImageFromAssets(self, "jdxx_map.dll");
			
			// The map is rendered at a fixed 1920×1497 and then paired with the area definitions
			// read from jdxx_map.xml.
			Bitmap bitmap = T.drawableToBitmap(dll_drawable, 1920, 1497);
			inputStream = assetsManager.open("jdxx_map.xml");
			// 设置图片和区域数据
			mHotView.setImageBitmap(inputStream, bitmap, (short) 3);
			
			mHotView.setOnClickListener(new HotClickView.OnClickListener() {
				
				@Override
				public void OnClick(View v, HotArea hotArea) {
					// Taps outside any area, or on an area without an id, are ignored and leave
					// clicks enabled.
					if (hotArea == null || T.isBlank(hotArea.getAreaId())) {
						return;
					} else {
						// Blocks further taps and cancels pending name prompts so that they do not
						// play over the feedback.
						mHotView.setCanClick(false);
						handler.removeMessages(2);
						handler.removeMessages(3);
						if(answer.equals(hotArea.getAreaId())){
							stepIndex++;
							
							//温馨提示
							if(app.isSound()){
								Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
							}
							
							//达到10关就前往下一关卡
							if(stepIndex >= 10){
								mHotView.setCanClick(false);
								handler.sendEmptyMessageDelayed(1, 1500);
							}else{
								handler.sendEmptyMessageDelayed(0, 1500);
							}
						}else{
							if(app.isSound()){
								Constant.playSound(self, soundPool, soundPoolMap, "jump");
								Constant.playSound(self, soundPool, soundPoolMap, "zgdt_zhelishi");
							}
							// A wrong tap keeps the same target and re-enables clicks at once; 800
							// ms later, message 4 names the body that was tapped.
							mHotView.setCanClick(true);
							handler.sendMessageDelayed(handler.obtainMessage(4, hotArea.getAreaId()), 800);
						}
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not loading succeeded. Any exception above is only printed.
			FileUtils.closeInputStream(inputStream);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// The pool is created anew on every resume, because onPause hands the previous one to
		// Constant.destroySound.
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
		// Removes pending prompt, round and level messages so that none run after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}
}
