/*
 * Runs a ten-round map quiz over continents and oceans: each round shows one name in the title,
 * the player taps a region of a hot-spot map, and each correct tap advances until the tenth, after
 * which nextLevel is called. One Handler orders everything by message code: 0 starts a round, 1
 * finishes, 2 and 3 speak the question prompts, and 4 names a wrongly tapped area. The click
 * listener and the handler share stepIndex (the round number) and answer (the expected area id).
 * The sound pool exists only between onResume and onPause, and every playSound call runs against
 * it.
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

public class ShiJieDiTu extends BaseGameActivity {

	RelativeLayout sjdt_rl;
	HotClickView mHotView;
	TextView sjdt_title;
	RelativeLayout sjdt_bang;
	ImageView sjdt_tip;
	int stepIndex;
	static Tuotuoapp app;
	Context self;
	String answer;
	String cur_shengfen;
	List<String> shengFenList;
	List<String> allShengFenList;

	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;

	/**
	 * Codes chain: 0 runs initGame, which may queue 2; 2 speaks the answer's clip and queues 3 800
	 * ms later; a tap cancels 2 and 3 so a pending prompt does not talk over the feedback.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initGame(stepIndex);
				break;
			case 1:
				nextLevel();
				break;
			case 2:
				// Clip names prefix the answer id, e.g. answer "ouzhou" plays "sjdt_ouzhou"; code
				// 3 is only queued while sound is on.
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"sjdt_" + answer);
					handler.sendEmptyMessageDelayed(3, 800);
				}
				break;
			case 3:
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"zgdt_zainali");
				}
				break;
			case 4:
				String id = (String) msg.obj;
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "sjdt_"
							+ id);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shijieditu);
		self = this;
		app = (Tuotuoapp) getApplication();
		initView();
		stepIndex = 0;
		initData();
		// The first round is queued one second ahead rather than called directly; initGame plays
		// through soundPool, which is built in onResume.
		handler.sendEmptyMessageDelayed(0, 1000);
		initMap();
	}

	public void initView() {
		sjdt_rl = (RelativeLayout) findViewById(R.id.sjdt_rl);
		sjdt_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));
		sjdt_bang = (RelativeLayout) findViewById(R.id.sjdt_bang);
		sjdt_bang.setBackgroundDrawable(T.getImageFromAssets(self,
				"sjdt_bang.dll"));
		sjdt_tip = (ImageView) findViewById(R.id.sjdt_tip);
		sjdt_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"sjdt_tip.dll"));
		mHotView = (HotClickView) findViewById(R.id.sjdt_hotview);
		sjdt_title = (TextView) findViewById(R.id.sjdt_title);
	}

	/**
	 * Each entry is "id,label": the id must equal a hot-area id from sjdt_map.xml and complete a
	 * "sjdt_" clip name, and the label goes into the title.
	 */
	public void initData() {
		allShengFenList = new ArrayList<String>();
		allShengFenList.add("yazhou,亚洲");
		allShengFenList.add("ouzhou,欧洲");
		allShengFenList.add("feizhou,非洲");
		allShengFenList.add("beimeizhou,北美洲");
		allShengFenList.add("nanmeizhou,南美洲");
		allShengFenList.add("dayangzhou,大洋洲");
		allShengFenList.add("nanjizhou,南极洲");
		allShengFenList.add("taipingyang,太平洋");
		allShengFenList.add("daxiyang,大西洋");
		allShengFenList.add("yinduyang,印度洋");
		allShengFenList.add("beibingyang,北冰洋");
		// Rounds read indexes 0 to 9 of shengFenList, so it must hold at least ten of these eleven
		// entries.
		shengFenList = T.randomListByCount(allShengFenList, 10);
	}

	/**
	 * Round 0 also plays the intro clip and waits 1000 ms before the prompt, later rounds 500 ms;
	 * with sound off no prompt is queued and only the title changes.
	 */
	public void initGame(int curIndex) {
		mHotView.setCanClick(true);
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			if (curIndex == 0) {
				Constant.playSound(self, soundPool, soundPoolMap, "icon_sjdt");
				handler.sendEmptyMessageDelayed(2, 1000);
			} else {
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}
		cur_shengfen = shengFenList.get(curIndex);
		List<String> curList = T.string2List(cur_shengfen, ",");
		answer = curList.get(0);
		sjdt_title.setText("题目：" + curList.get(1));
	}

	/**
	 * The stream is closed in finally whether or not loading throws; an exception before
	 * setOnClickListener leaves the map without a tap handler.
	 */
	protected void initMap() {
		mHotView = (HotClickView) findViewById(R.id.sjdt_hotview);
		Bitmap bm;
		InputStream xmlIs = null;
		AssetManager asset = getResources().getAssets();
		try {
			bm = T.drawableToBitmap(T.getImageFromAssets(
					self, "sjdt_map.dll"), 1920, 1497);
			xmlIs = asset.open("sjdt_map.xml");
			mHotView.setImageBitmap(xmlIs, bm, (short) 3);
			mHotView.setOnClickListener(new HotClickView.OnClickListener() {

				@Override
				public void OnClick(View v, HotArea hotArea) {
					// Taps are disabled and pending prompts dropped first, so a second tap cannot
					// count while feedback plays.
					mHotView.setCanClick(false);
					handler.removeMessages(2);
					handler.removeMessages(3);
					if (hotArea.getAreaId() != null
							&& answer.equals(hotArea.getAreaId())) {
						stepIndex++;
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap,
									"right_nitaibangle");
						}
						// The tenth correct tap makes stepIndex 10 and code 1 ends the game after
						// 1.5 s; otherwise code 0 starts round stepIndex after the same pause.
						if (stepIndex >= 10) {
							mHotView.setCanClick(false);
							handler.sendEmptyMessageDelayed(1, 1500);
						} else {
							handler.sendEmptyMessageDelayed(0, 1500);
						}
					} else {
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap,
									"jump");
							Constant.playSound(self, soundPool, soundPoolMap,
									"zgdt_zhelishi");
						}
						// A wrong tap, or one on an area with a null id, keeps the round: taps are
						// re-enabled at once and the tapped area's name clip follows 800 ms later.
						mHotView.setCanClick(true);
						handler.sendMessageDelayed(handler.obtainMessage(4,
								hotArea.getAreaId()), 800);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeInputStream(xmlIs);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume because onPause destroys pool and map; at most 4 streams play at
		// once.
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
		// Drops every queued message so no delayed round, prompt or nextLevel runs after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}

}
