/*
 * A map quiz that picks ten provinces from a fixed list of 32 "pinyin,name" pairs and asks the
 * player to tap each one on a hot-area map. A Handler drives the flow: message 0 sets up a round,
 * 2 and 3 play the spoken question, 4 names a wrongly tapped area, and 1 calls nextLevel. onCreate
 * loads the data before posting message 0, and the map click listener compares the tapped area id
 * with the pinyin half stored in answer. The sound pool is built in onResume and destroyed in
 * onPause.
 */
package cn.com.jalrenia.lingyang.kexue;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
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

/**
 * 中国地图
 */
public class ZhongGuoDiTu extends BaseGameActivity {
	
	/** UI组件 */
	RelativeLayout zgdt_rl;
	RelativeLayout zgdt_bang;
	ImageView zgdt_tip;
	TextView zgdt_title;
	HotClickView mHotView;
	
	/** 变量 */
	int stepIndex; //当前步骤索引值
	List<String> allShengFenList; //省份词汇集合
	List<String> shengFenList; //随机选取十个省份词汇集合
	String answer;
	String cur_shengfen; //当前省份名称
	
	/** 游戏组件 */
	static Tuotuoapp app;
	static Context self;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread, where the views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				
				//初始化关卡
				initGame(stepIndex);
				
				break;
			case 1:
				
				//进入下一关
				nextLevel();
				
				break;
			// The question is spoken and message 3 follows 800 ms later, but only with sound on;
			// the click listener removes pending 2 and 3 so a prompt does not play after a tap.
			case 2:
				
				//问题
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "zgdt_"+answer);
					handler.sendEmptyMessageDelayed(3, 800);
				}
				
				break;
			case 3:
				
				//在哪里
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "zgdt_zainali");
				}
				break;
			case 4:
				
				//这是哪里
				String id = (String)msg.obj;
				if(app.isSound())
					Constant.playSound(self, soundPool, soundPoolMap, "zgdt_"+id);
				
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhongguoditu);
		self = this;
		app = (Tuotuoapp) getApplication();
		
		initView();
		
		// stepIndex and shengFenList must be ready before message 0 runs initGame; the one-second
		// delay also lets initMap finish loading the map first.
		stepIndex = 0; //关卡进程数
		initData(); //读取省份数据词汇
		handler.sendEmptyMessageDelayed(0, 1000);
		
		initMap();
	}
	
	/**
	 * 初始化UI组件
	 */
	public void initView(){
		
		zgdt_rl = (RelativeLayout)findViewById(R.id.zgdt_rl);
		zgdt_rl.setBackgroundDrawable(T.getImageFromAssets(self,"game_bg.dll"));
		
		zgdt_bang = (RelativeLayout)findViewById(R.id.zgdt_bang);
		zgdt_bang.setBackgroundDrawable(T.getImageFromAssets(self,"zgdt_bang.dll"));
		
		zgdt_tip = (ImageView)findViewById(R.id.zgdt_tip);
		zgdt_tip.setBackgroundDrawable(T.getImageFromAssets(self,"zgdt_tip.dll"));
		
		mHotView = (HotClickView) findViewById(R.id.zgdt_hotview); //热点地图
		
		zgdt_title = (TextView)findViewById(R.id.zgdt_title);
		
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		allShengFenList = new ArrayList<String>();
		allShengFenList.add("beijing,北京");
		allShengFenList.add("tianjin,天津");
		allShengFenList.add("shanghai,上海");
		allShengFenList.add("chongqing,重庆");
		allShengFenList.add("heilongjiang,黑龙江");
		allShengFenList.add("liaoning,辽宁");
		allShengFenList.add("jilin,吉林");
		allShengFenList.add("hebei,河北");
		allShengFenList.add("henan,河南");
		allShengFenList.add("hubei,湖北");
		allShengFenList.add("hunan,湖南");
		allShengFenList.add("shandong,山东");
		allShengFenList.add("shanxi,山西"); 
		allShengFenList.add("shangxi,陕西");
		allShengFenList.add("anhui,安徽");
		allShengFenList.add("zhejiang,浙江");
		allShengFenList.add("jiangsu,江苏");
		allShengFenList.add("fujian,福建");
		allShengFenList.add("guangdong,广东");
		allShengFenList.add("hainan,海南");
		allShengFenList.add("sichuan,四川");
		allShengFenList.add("yunnan,云南");
		allShengFenList.add("guizhou,贵州");
		allShengFenList.add("qinghai,青海");
		allShengFenList.add("gansu,甘肃");
		allShengFenList.add("jiangxi,江西");
		allShengFenList.add("taiwan,台湾");
		allShengFenList.add("neimenggu,内蒙古");
		allShengFenList.add("ningxia,宁夏");
		allShengFenList.add("xinjiang,新疆");
		allShengFenList.add("xizang,西藏");
		allShengFenList.add("guangxi,广西");
		
		// initGame reads indices 0 through 9 of this list, so it must hold at least ten entries.
		shengFenList = T.randomListByCount(allShengFenList, 10);
	}
	
	/**
	 * 初始化关卡
	 */
	public void initGame(int index){
		
		// Re-enables tapping, which the click listener turns off after every tap.
		mHotView.setCanClick(true);
		
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
						
			// The first round plays the game's intro and waits 1000 ms before asking; later rounds
			// ask after 500 ms.
			if(index == 0){
				Constant.playSound(self, soundPool, soundPoolMap, "icon_zgdt");
				handler.sendEmptyMessageDelayed(2, 1000);
			}else{
				handler.sendEmptyMessageDelayed(2, 500);
			}
			
		}
		
		// The entry is split on the comma, so "hubei,湖北" gives answer "hubei" and the title
		// "题目：湖北"; the answer must equal an area id from zgdt_map.xml.
		cur_shengfen = shengFenList.get(index);
		List<String> curList = T.string2List(cur_shengfen, ",");
		answer = curList.get(0);
		
		// 设置题目
		zgdt_title.setText("题目：" + curList.get(1));
	}
	
	/**
	 * 创建一个热点地图
	 */
	protected void initMap() {
		
		mHotView = (HotClickView) findViewById(R.id.zgdt_hotview); //热点地图
		InputStream is = null;
		AssetManager assets = getResources().getAssets();
		
		try{
			Bitmap normalBmp;
			// The map image is scaled to 1920 by 1497 and handed to the view together with the
			// area definitions read from zgdt_map.xml.
			normalBmp = T.drawableToBitmap(T.getImageFromAssets(self,"zgdt_map.dll"),1920,1497);
			is = assets.open("zgdt_map.xml");
			mHotView.setImageBitmap(is, normalBmp, (short) 3);
			mHotView.setOnClickListener(new HotClickView.OnClickListener() {
				@Override
				public void OnClick(View v, HotArea area) {
					
					// Tapping is turned off at once so further taps during the 1.5 s delay cannot
					// count again.
					mHotView.setCanClick(false);
					
					handler.removeMessages(2);
					handler.removeMessages(3);
					
					// A tap on an area without an id counts as wrong. Each correct tap advances
					// stepIndex; after the tenth, message 1 leaves the game, otherwise message 0
					// sets up the next province.
					if(area.getAreaId() != null && answer.equals(area.getAreaId())){
						
						stepIndex += 1;
						
						if(app.isSound()){
							Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
						}
						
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
						// A wrong tap leaves stepIndex unchanged, so the same question stays, and
						// the tapped place is named 800 ms later.
						mHotView.setCanClick(true);
	                     
						Message message = handler.obtainMessage();
	                     message.what=4;
	                     message.obj=area.getAreaId();
	                     handler.sendMessageDelayed(message, 800);
						
					}
					
				}
			});
			
		}catch(Exception ex){
			// Failures are only printed, so the map can be left without an image or click areas.
			ex.printStackTrace();
		}finally {
			// Runs whether or not loading failed, so the asset stream is closed either way.
			FileUtils.closeInputStream(is);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on every resume because onPause destroys the pool and its sound map.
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
		// Drops pending delayed messages so none runs initGame or plays sounds after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}
	
}
