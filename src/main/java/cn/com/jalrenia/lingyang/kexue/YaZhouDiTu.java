/*
 * Asks the player to find Asian countries on a tap-able map, ten rounds per game, with the same
 * flow as the world-map quiz but "yzdt_" assets and clips. onCreate builds the views, picks the
 * question list, queues the first round and loads the map; the map's click listener then drives
 * later rounds through handler messages. Round progress lives in stepIndex and the expected
 * hot-area id in answer, both written by the listener or initGame and read by the handler. Sounds
 * play only while the pool made in onResume is alive, since onPause destroys it.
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

public class YaZhouDiTu extends BaseGameActivity {

	RelativeLayout yzdt_rl;
	HotClickView mHotView;
	TextView yzdt_title;
	RelativeLayout yzdt_bang;
	ImageView yzdt_tip;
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
	 * Dispatch by code: 0 starts round stepIndex, 1 leaves through nextLevel, 2 speaks the country
	 * to find and chains 3 (the "where is it" prompt) 800 ms later, 4 speaks the name carried in
	 * msg.obj.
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
				// The clip is "yzdt_" plus the answer id, e.g. "yzdt_riben" for the round whose
				// entry is "riben,日本".
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap,
							"yzdt_" + answer);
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
				// msg.obj is the area id of a wrong tap, set by the listener through
				// obtainMessage(4, id).
				String id = (String) msg.obj;
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "yzdt_"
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
		setContentView(R.layout.yazhouditu);
		self = this;
		app = (Tuotuoapp) getApplication();
		initView();
		stepIndex = 0;
		initData();
		// Round 0 waits one second; sounds in initGame need the pool that onResume creates.
		handler.sendEmptyMessageDelayed(0, 1000);
		initMap();
	}

	public void initView() {
		yzdt_rl = (RelativeLayout) findViewById(R.id.yzdt_rl);
		yzdt_rl.setBackgroundDrawable(T.getImageFromAssets(self,
				"game_bg.dll"));
		yzdt_bang = (RelativeLayout) findViewById(R.id.yzdt_bang);
		yzdt_bang.setBackgroundDrawable(T.getImageFromAssets(self,
				"yzdt_bang.dll"));
		yzdt_tip = (ImageView) findViewById(R.id.yzdt_tip);
		yzdt_tip.setBackgroundDrawable(T.getImageFromAssets(self,
				"yzdt_tip.dll"));
		mHotView = (HotClickView) findViewById(R.id.yzdt_hotview);
		yzdt_title = (TextView) findViewById(R.id.yzdt_title);
	}

	/**
	 * Twenty-nine "id,label" pairs; the id before the comma is compared with HotArea ids from
	 * yzdt_map.xml, and the Chinese label after it is shown as the question.
	 */
	public void initData() {
		allShengFenList = new ArrayList<String>();
		allShengFenList.add("eluosi,俄罗斯");
		allShengFenList.add("hasakesitan,哈萨克斯坦");
		allShengFenList.add("mengguguo,蒙古国");
		allShengFenList.add("tuerqi,土耳其");
		allShengFenList.add("wuzibiekesitan,乌兹别克斯坦");
		allShengFenList.add("jierjisisitan,吉尔吉斯斯坦");
		allShengFenList.add("zhongguo,中国");
		allShengFenList.add("chaoxian,朝鲜");
		allShengFenList.add("hanguo,韩国");
		allShengFenList.add("riben,日本");
		allShengFenList.add("yuedan,约旦");
		allShengFenList.add("xuliya,叙利亚");
		allShengFenList.add("yilake,伊拉克");
		allShengFenList.add("yilan,伊朗");
		allShengFenList.add("afuhan,阿富汗");
		allShengFenList.add("bajisitan,巴基斯坦");
		allShengFenList.add("shatealabo,沙特阿拉伯");
		allShengFenList.add("yemen,也门");
		allShengFenList.add("aman,阿曼");
		allShengFenList.add("yindu,印度");
		allShengFenList.add("niboer,尼泊尔");
		allShengFenList.add("miandian,缅甸");
		allShengFenList.add("taiguo,泰国");
		allShengFenList.add("laowo,老挝");
		allShengFenList.add("jianpuzhai,柬埔寨");
		allShengFenList.add("yuenan,越南");
		allShengFenList.add("feilvbin,菲律宾");
		allShengFenList.add("malaixiya,马来西亚");
		allShengFenList.add("yindunixiya,印度尼西亚");
		// Indexes 0 to 9 of the result are used as rounds, so fewer than ten entries would fail in
		// initGame at shengFenList.get.
		shengFenList = T.randomListByCount(allShengFenList, 10);
	}

	/**
	 * The prompt delay is 1000 ms on the first round, leaving room for the "icon_yzdt" intro, and
	 * 500 ms after that; the title is set even with sound off.
	 */
	public void initGame(int curIndex) {
		mHotView.setCanClick(true);
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			if (curIndex == 0) {
				Constant.playSound(self, soundPool, soundPoolMap, "icon_yzdt");
				handler.sendEmptyMessageDelayed(2, 1000);
			} else {
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}
		cur_shengfen = shengFenList.get(curIndex);
		List<String> curList = T.string2List(cur_shengfen, ",");
		answer = curList.get(0);
		yzdt_title.setText("题目：" + curList.get(1));
	}

	/**
	 * The map is scaled to 1920x1497 before its hot areas are read from yzdt_map.xml; finally
	 * closes the XML stream even when a step throws.
	 */
	protected void initMap() {
		mHotView = (HotClickView) findViewById(R.id.yzdt_hotview);
		Bitmap bm;
		InputStream xmlIs = null;
		AssetManager asset = getResources().getAssets();
		try {
			bm = T.drawableToBitmap(T.getImageFromAssets(
					self, "yzdt_map.dll"), 1920, 1497);
			xmlIs = asset.open("yzdt_map.xml");
			mHotView.setImageBitmap(xmlIs, bm, (short) 3);
			mHotView.setOnClickListener(new HotClickView.OnClickListener() {

				@Override
				public void OnClick(View v, HotArea hotArea) {
					// Disabling clicks and removing codes 2 and 3 first stops a queued prompt from
					// speaking over the answer feedback.
					mHotView.setCanClick(false);
					handler.removeMessages(2);
					handler.removeMessages(3);
					if (hotArea.getAreaId() != null
							&& answer.equals(hotArea.getAreaId())) {
						// stepIndex counts correct answers and is also the index of the next round
						// passed to initGame by code 0.
						stepIndex++;
						if (app.isSound()) {
							Constant.playSound(self, soundPool, soundPoolMap,
									"right_nitaibangle");
						}
						// Ten correct answers end the game: clicks stay off and code 1 calls
						// nextLevel 1.5 s later.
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
						// On a miss the same round continues; clicks come back at once while the
						// tapped country's name is spoken 800 ms later through code 4.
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
		// A new pool with room for 4 streams and an empty clip map are made on each resume,
		// replacing the ones onPause destroyed.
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
		// Clears all pending messages so no queued round, prompt or nextLevel call fires once the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}

}
