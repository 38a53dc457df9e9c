/*
 * Runs a drag-and-drop matching puzzle with twenty-five draggable pieces, keyed by colour and
 * number from red_1 to green_5. Each piece must be dropped onto the target view with the same key,
 * and that key's pillar view is then shown in its place. onCreate looks up the views and their
 * asset images through initView. initGame builds the key maps, resets the remaining count and
 * attaches the touch listeners, but it runs only when the handler receives message 0. onTouch
 * drags a piece with raw coordinates; on release it either snaps the piece back or hands it to
 * rightAni, which animates it onto its pillar and counts it off. When the count hits zero, message
 * 1 reaches the handler 1500 ms later and nextLevel moves on.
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

import java.util.HashMap;
import java.util.Map;

/**
 * This one activity is the touch listener for every draggable piece, so a single set of drag
 * fields (temp and the yuan_ bounds) serves all of them; the multi-touch note in initView relies
 * on that.
 */
public class YuanZhuTiJieTi extends BaseGameActivity implements OnTouchListener {
	/**
	 * Set to the current activity in onCreate and passed as the context to every asset, sound and
	 * AD helper call; being static, it refers to the most recently created instance.
	 */
	static Context self = null;
	/**
	 * The application object, read for isSound before every sound this class plays.
	 */
	static Tuotuoapp app = null;
	//音效
	SoundPool soundPool = null;
	/**
	 * Both this map and soundPool are recreated empty in each onResume and handed to
	 * Constant.destroySound in onPause, so sounds are played through a pool that exists only while
	 * the activity is resumed.
	 */
	Map<String, Integer> soundPoolMap = null;
	
	//资源 id
	RelativeLayout yztjt_rl;
	//题目
	ImageView yztjt_tip;
	//围板
	ImageView yztjt_ban;
	
	//放置目标
	ImageView yztjt_dong_red_1;
	/**
	 * Target spots, one per key; on release, onTouch tests the piece only against the target whose
	 * key equals the piece's tag.
	 */
	ImageView yztjt_dong_red_2;
	ImageView yztjt_dong_red_3;
	ImageView yztjt_dong_red_4;
	ImageView yztjt_dong_red_5;
	ImageView yztjt_dong_blue_1;
	ImageView yztjt_dong_blue_2;
	ImageView yztjt_dong_blue_3;
	ImageView yztjt_dong_blue_4;
	ImageView yztjt_dong_blue_5;
	ImageView yztjt_dong_orange_1;
	ImageView yztjt_dong_orange_2;
	ImageView yztjt_dong_orange_3;
	ImageView yztjt_dong_orange_4;
	ImageView yztjt_dong_orange_5;
	ImageView yztjt_dong_yellow_1;
	ImageView yztjt_dong_yellow_2;
	ImageView yztjt_dong_yellow_3;
	ImageView yztjt_dong_yellow_4;
	ImageView yztjt_dong_yellow_5;
	ImageView yztjt_dong_green_1;
	ImageView yztjt_dong_green_2;
	ImageView yztjt_dong_green_3;
	ImageView yztjt_dong_green_4;
	ImageView yztjt_dong_green_5;
	
	//放对后显示的柱子
	ImageView yztjt_zhu_red_1;
	/**
	 * Pillars shown at the targets; rightAni animates a piece toward one of these views' centre
	 * and then makes that view visible.
	 */
	ImageView yztjt_zhu_red_2;
	ImageView yztjt_zhu_red_3;
	ImageView yztjt_zhu_red_4;
	ImageView yztjt_zhu_red_5;
	ImageView yztjt_zhu_blue_1;
	ImageView yztjt_zhu_blue_2;
	ImageView yztjt_zhu_blue_3;
	ImageView yztjt_zhu_blue_4;
	ImageView yztjt_zhu_blue_5;
	ImageView yztjt_zhu_orange_1;
	ImageView yztjt_zhu_orange_2;
	ImageView yztjt_zhu_orange_3;
	ImageView yztjt_zhu_orange_4;
	ImageView yztjt_zhu_orange_5;
	ImageView yztjt_zhu_yellow_1;
	ImageView yztjt_zhu_yellow_2;
	ImageView yztjt_zhu_yellow_3;
	ImageView yztjt_zhu_yellow_4;
	ImageView yztjt_zhu_yellow_5;
	ImageView yztjt_zhu_green_1;
	ImageView yztjt_zhu_green_2;
	ImageView yztjt_zhu_green_3;
	ImageView yztjt_zhu_green_4;
	ImageView yztjt_zhu_green_5;
	
	//可拖动的柱子
	ImageView yztjt_z_red_1;
	/**
	 * Draggable pieces. Each reuses the image of the pillar with the same colour and number, so
	 * the swap done in rightAni shows the same picture at its new place.
	 */
	ImageView yztjt_z_red_2;
	ImageView yztjt_z_red_3;
	ImageView yztjt_z_red_4;
	ImageView yztjt_z_red_5;
	ImageView yztjt_z_blue_1;
	ImageView yztjt_z_blue_2;
	ImageView yztjt_z_blue_3;
	ImageView yztjt_z_blue_4;
	ImageView yztjt_z_blue_5;
	ImageView yztjt_z_orange_1;
	ImageView yztjt_z_orange_2;
	ImageView yztjt_z_orange_3;
	ImageView yztjt_z_orange_4;
	ImageView yztjt_z_orange_5;
	ImageView yztjt_z_yellow_1;
	ImageView yztjt_z_yellow_2;
	ImageView yztjt_z_yellow_3;
	ImageView yztjt_z_yellow_4;
	ImageView yztjt_z_yellow_5;
	ImageView yztjt_z_green_1;
	ImageView yztjt_z_green_2;
	ImageView yztjt_z_green_3;
	ImageView yztjt_z_green_4;
	ImageView yztjt_z_green_5;
	
	//放置目标对象
	Map<String, ImageView> dong_map;
	//柱子对象
	Map<String, ImageView> zhu_map;
	
	//拖动初始坐标
	int [] temp = {0, 0};
	
	/**
	 * Bounds of the touched piece saved on ACTION_DOWN and put back on ACTION_UP when the drop
	 * misses its target.
	 */
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;
	
	/**
	 * Pieces still to be placed; set to the map size of 25 in initGame and lowered by one at the
	 * end of each placement animation.
	 */
	int zhu_count;
	
	/**
	 * Created during construction, so it handles messages on the main thread. Code 0 starts a
	 * round through initGame, code 1 moves on through nextLevel, and any other code is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					initGame();
				break;
				case 1:
					nextLevel();
				break;
				default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Loads the layout and images, then passes self, the handler, 0 and 1000L to the AD helper. 0
	 * is the code the handler maps to initGame, which is where the touch listeners are attached,
	 * so the pieces ignore touches until that message arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yuanzhutijieti);
		// self must be set before initView, which passes it to every asset load.
		YuanZhuTiJieTi.self = this;
		app = (Tuotuoapp)this.getApplication();
		initView();
        AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
	}
	
	/**
	 * Only looks up views and sets their backgrounds from assets; it builds no maps and attaches
	 * no listeners, so nothing here depends on the game having started.
	 */
	public void initView() {
		yztjt_rl = (RelativeLayout)findViewById(R.id.yztjt_rl);
		yztjt_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
		// The drag state is shared by all pillars, so a second finger joins the first one's
		// touches instead of dragging another pillar.
		yztjt_rl.setMotionEventSplittingEnabled(false);
		yztjt_tip = (ImageView)findViewById(R.id.yztjt_tip);
		yztjt_tip.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_tip.dll"));
		yztjt_ban = (ImageView)findViewById(R.id.yztjt_ban);
		yztjt_ban.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_ban.dll"));
		
		yztjt_dong_red_1 = (ImageView)findViewById(R.id.yztjt_dong_red_1);
		yztjt_dong_red_2 = (ImageView)findViewById(R.id.yztjt_dong_red_2);
		yztjt_dong_red_3 = (ImageView)findViewById(R.id.yztjt_dong_red_3);
		yztjt_dong_red_4 = (ImageView)findViewById(R.id.yztjt_dong_red_4);
		yztjt_dong_red_5 = (ImageView)findViewById(R.id.yztjt_dong_red_5);
		yztjt_dong_blue_1 = (ImageView)findViewById(R.id.yztjt_dong_blue_1);
		yztjt_dong_blue_2 = (ImageView)findViewById(R.id.yztjt_dong_blue_2);
		yztjt_dong_blue_3 = (ImageView)findViewById(R.id.yztjt_dong_blue_3);
		yztjt_dong_blue_4 = (ImageView)findViewById(R.id.yztjt_dong_blue_4);
		yztjt_dong_blue_5 = (ImageView)findViewById(R.id.yztjt_dong_blue_5);
		yztjt_dong_orange_1 = (ImageView)findViewById(R.id.yztjt_dong_orange_1);
		yztjt_dong_orange_2 = (ImageView)findViewById(R.id.yztjt_dong_orange_2);
		yztjt_dong_orange_3 = (ImageView)findViewById(R.id.yztjt_dong_orange_3);
		yztjt_dong_orange_4 = (ImageView)findViewById(R.id.yztjt_dong_orange_4);
		yztjt_dong_orange_5 = (ImageView)findViewById(R.id.yztjt_dong_orange_5);
		yztjt_dong_yellow_1 = (ImageView)findViewById(R.id.yztjt_dong_yellow_1);
		yztjt_dong_yellow_2 = (ImageView)findViewById(R.id.yztjt_dong_yellow_2);
		yztjt_dong_yellow_3 = (ImageView)findViewById(R.id.yztjt_dong_yellow_3);
		yztjt_dong_yellow_4 = (ImageView)findViewById(R.id.yztjt_dong_yellow_4);
		yztjt_dong_yellow_5 = (ImageView)findViewById(R.id.yztjt_dong_yellow_5);
		yztjt_dong_green_1 = (ImageView)findViewById(R.id.yztjt_dong_green_1);
		yztjt_dong_green_2 = (ImageView)findViewById(R.id.yztjt_dong_green_2);
		yztjt_dong_green_3 = (ImageView)findViewById(R.id.yztjt_dong_green_3);
		yztjt_dong_green_4 = (ImageView)findViewById(R.id.yztjt_dong_green_4);
		yztjt_dong_green_5 = (ImageView)findViewById(R.id.yztjt_dong_green_5);
		
		// All five targets of one colour share a single image; only their positions in the layout
		// tell them apart.
		yztjt_dong_red_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_red.dll"));
		yztjt_dong_red_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_red.dll"));
		yztjt_dong_red_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_red.dll"));
		yztjt_dong_red_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_red.dll"));
		yztjt_dong_red_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_red.dll"));
		yztjt_dong_blue_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_blue.dll"));
		yztjt_dong_blue_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_blue.dll"));
		yztjt_dong_blue_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_blue.dll"));
		yztjt_dong_blue_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_blue.dll"));
		yztjt_dong_blue_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_blue.dll"));
		yztjt_dong_orange_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_orange.dll"));
		yztjt_dong_orange_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_orange.dll"));
		yztjt_dong_orange_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_orange.dll"));
		yztjt_dong_orange_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_orange.dll"));
		yztjt_dong_orange_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_orange.dll"));
		yztjt_dong_yellow_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_yellow.dll"));
		yztjt_dong_yellow_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_yellow.dll"));
		yztjt_dong_yellow_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_yellow.dll"));
		yztjt_dong_yellow_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_yellow.dll"));
		yztjt_dong_yellow_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_yellow.dll"));
		yztjt_dong_green_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_green.dll"));
		yztjt_dong_green_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_green.dll"));
		yztjt_dong_green_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_green.dll"));
		yztjt_dong_green_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_green.dll"));
		yztjt_dong_green_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_dong_green.dll"));
		
		yztjt_zhu_red_1 = (ImageView)findViewById(R.id.yztjt_zhu_red_1);
		yztjt_zhu_red_2 = (ImageView)findViewById(R.id.yztjt_zhu_red_2);
		yztjt_zhu_red_3 = (ImageView)findViewById(R.id.yztjt_zhu_red_3);
		yztjt_zhu_red_4 = (ImageView)findViewById(R.id.yztjt_zhu_red_4);
		yztjt_zhu_red_5 = (ImageView)findViewById(R.id.yztjt_zhu_red_5);
		yztjt_zhu_blue_1 = (ImageView)findViewById(R.id.yztjt_zhu_blue_1);
		yztjt_zhu_blue_2 = (ImageView)findViewById(R.id.yztjt_zhu_blue_2);
		yztjt_zhu_blue_3 = (ImageView)findViewById(R.id.yztjt_zhu_blue_3);
		yztjt_zhu_blue_4 = (ImageView)findViewById(R.id.yztjt_zhu_blue_4);
		yztjt_zhu_blue_5 = (ImageView)findViewById(R.id.yztjt_zhu_blue_5);
		yztjt_zhu_orange_1 = (ImageView)findViewById(R.id.yztjt_zhu_orange_1);
		yztjt_zhu_orange_2 = (ImageView)findViewById(R.id.yztjt_zhu_orange_2);
		yztjt_zhu_orange_3 = (ImageView)findViewById(R.id.yztjt_zhu_orange_3);
		yztjt_zhu_orange_4 = (ImageView)findViewById(R.id.yztjt_zhu_orange_4);
		yztjt_zhu_orange_5 = (ImageView)findViewById(R.id.yztjt_zhu_orange_5);
		yztjt_zhu_yellow_1 = (ImageView)findViewById(R.id.yztjt_zhu_yellow_1);
		yztjt_zhu_yellow_2 = (ImageView)findViewById(R.id.yztjt_zhu_yellow_2);
		yztjt_zhu_yellow_3 = (ImageView)findViewById(R.id.yztjt_zhu_yellow_3);
		yztjt_zhu_yellow_4 = (ImageView)findViewById(R.id.yztjt_zhu_yellow_4);
		yztjt_zhu_yellow_5 = (ImageView)findViewById(R.id.yztjt_zhu_yellow_5);
		yztjt_zhu_green_1 = (ImageView)findViewById(R.id.yztjt_zhu_green_1);
		yztjt_zhu_green_2 = (ImageView)findViewById(R.id.yztjt_zhu_green_2);
		yztjt_zhu_green_3 = (ImageView)findViewById(R.id.yztjt_zhu_green_3);
		yztjt_zhu_green_4 = (ImageView)findViewById(R.id.yztjt_zhu_green_4);
		yztjt_zhu_green_5 = (ImageView)findViewById(R.id.yztjt_zhu_green_5);
		
		// Unlike the targets, each pillar has its own image for its colour and number.
		yztjt_zhu_red_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_1.dll"));
		yztjt_zhu_red_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_2.dll"));
		yztjt_zhu_red_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_3.dll"));
		yztjt_zhu_red_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_4.dll"));
		yztjt_zhu_red_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_5.dll"));
		yztjt_zhu_blue_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_1.dll"));
		yztjt_zhu_blue_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_2.dll"));
		yztjt_zhu_blue_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_3.dll"));
		yztjt_zhu_blue_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_4.dll"));
		yztjt_zhu_blue_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_5.dll"));
		yztjt_zhu_orange_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_1.dll"));
		yztjt_zhu_orange_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_2.dll"));
		yztjt_zhu_orange_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_3.dll"));
		yztjt_zhu_orange_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_4.dll"));
		yztjt_zhu_orange_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_5.dll"));
		yztjt_zhu_yellow_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_1.dll"));
		yztjt_zhu_yellow_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_2.dll"));
		yztjt_zhu_yellow_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_3.dll"));
		yztjt_zhu_yellow_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_4.dll"));
		yztjt_zhu_yellow_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_5.dll"));
		yztjt_zhu_green_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_1.dll"));
		yztjt_zhu_green_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_2.dll"));
		yztjt_zhu_green_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_3.dll"));
		yztjt_zhu_green_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_4.dll"));
		yztjt_zhu_green_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_5.dll"));
		
		yztjt_z_red_1 = (ImageView)findViewById(R.id.yztjt_z_red_1);
		yztjt_z_red_2 = (ImageView)findViewById(R.id.yztjt_z_red_2);
		yztjt_z_red_3 = (ImageView)findViewById(R.id.yztjt_z_red_3);
		yztjt_z_red_4 = (ImageView)findViewById(R.id.yztjt_z_red_4);
		yztjt_z_red_5 = (ImageView)findViewById(R.id.yztjt_z_red_5);
		yztjt_z_blue_1 = (ImageView)findViewById(R.id.yztjt_z_blue_1);
		yztjt_z_blue_2 = (ImageView)findViewById(R.id.yztjt_z_blue_2);
		yztjt_z_blue_3 = (ImageView)findViewById(R.id.yztjt_z_blue_3);
		yztjt_z_blue_4 = (ImageView)findViewById(R.id.yztjt_z_blue_4);
		yztjt_z_blue_5 = (ImageView)findViewById(R.id.yztjt_z_blue_5);
		yztjt_z_orange_1 = (ImageView)findViewById(R.id.yztjt_z_orange_1);
		yztjt_z_orange_2 = (ImageView)findViewById(R.id.yztjt_z_orange_2);
		yztjt_z_orange_3 = (ImageView)findViewById(R.id.yztjt_z_orange_3);
		yztjt_z_orange_4 = (ImageView)findViewById(R.id.yztjt_z_orange_4);
		yztjt_z_orange_5 = (ImageView)findViewById(R.id.yztjt_z_orange_5);
		yztjt_z_yellow_1 = (ImageView)findViewById(R.id.yztjt_z_yellow_1);
		yztjt_z_yellow_2 = (ImageView)findViewById(R.id.yztjt_z_yellow_2);
		yztjt_z_yellow_3 = (ImageView)findViewById(R.id.yztjt_z_yellow_3);
		yztjt_z_yellow_4 = (ImageView)findViewById(R.id.yztjt_z_yellow_4);
		yztjt_z_yellow_5 = (ImageView)findViewById(R.id.yztjt_z_yellow_5);
		yztjt_z_green_1 = (ImageView)findViewById(R.id.yztjt_z_green_1);
		yztjt_z_green_2 = (ImageView)findViewById(R.id.yztjt_z_green_2);
		yztjt_z_green_3 = (ImageView)findViewById(R.id.yztjt_z_green_3);
		yztjt_z_green_4 = (ImageView)findViewById(R.id.yztjt_z_green_4);
		yztjt_z_green_5 = (ImageView)findViewById(R.id.yztjt_z_green_5);
		
		yztjt_z_red_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_1.dll"));
		yztjt_z_red_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_2.dll"));
		yztjt_z_red_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_3.dll"));
		yztjt_z_red_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_4.dll"));
		yztjt_z_red_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_red_5.dll"));
		yztjt_z_blue_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_1.dll"));
		yztjt_z_blue_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_2.dll"));
		yztjt_z_blue_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_3.dll"));
		yztjt_z_blue_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_4.dll"));
		yztjt_z_blue_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_blue_5.dll"));
		yztjt_z_orange_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_1.dll"));
		yztjt_z_orange_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_2.dll"));
		yztjt_z_orange_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_3.dll"));
		yztjt_z_orange_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_4.dll"));
		yztjt_z_orange_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_orange_5.dll"));
		yztjt_z_yellow_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_1.dll"));
		yztjt_z_yellow_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_2.dll"));
		yztjt_z_yellow_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_3.dll"));
		yztjt_z_yellow_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_4.dll"));
		yztjt_z_yellow_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_yellow_5.dll"));
		yztjt_z_green_1.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_1.dll"));
		yztjt_z_green_2.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_2.dll"));
		yztjt_z_green_3.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_3.dll"));
		yztjt_z_green_4.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_4.dll"));
		yztjt_z_green_5.setBackgroundDrawable(T.getImageFromAssets(self, "yztjt_zhu_green_5.dll"));
	}
	
	/**
	 * Builds both key-to-view maps and resets the count before attaching the touch listener, so
	 * onTouch never runs with null maps. The keys join colour and number with an underscore and
	 * must equal the pieces' tags.
	 */
	public void initGame() {
		dong_map = new HashMap<String, ImageView>();
		dong_map.put("red_1", yztjt_dong_red_1);
		dong_map.put("red_2", yztjt_dong_red_2);
		dong_map.put("red_3", yztjt_dong_red_3);
		dong_map.put("red_4", yztjt_dong_red_4);
		dong_map.put("red_5", yztjt_dong_red_5);
		dong_map.put("blue_1", yztjt_dong_blue_1);
		dong_map.put("blue_2", yztjt_dong_blue_2);
		dong_map.put("blue_3", yztjt_dong_blue_3);
		dong_map.put("blue_4", yztjt_dong_blue_4);
		dong_map.put("blue_5", yztjt_dong_blue_5);
		dong_map.put("orange_1", yztjt_dong_orange_1);
		dong_map.put("orange_2", yztjt_dong_orange_2);
		dong_map.put("orange_3", yztjt_dong_orange_3);
		dong_map.put("orange_4", yztjt_dong_orange_4);
		dong_map.put("orange_5", yztjt_dong_orange_5);
		dong_map.put("yellow_1", yztjt_dong_yellow_1);
		dong_map.put("yellow_2", yztjt_dong_yellow_2);
		dong_map.put("yellow_3", yztjt_dong_yellow_3);
		dong_map.put("yellow_4", yztjt_dong_yellow_4);
		dong_map.put("yellow_5", yztjt_dong_yellow_5);
		dong_map.put("green_1", yztjt_dong_green_1);
		dong_map.put("green_2", yztjt_dong_green_2);
		dong_map.put("green_3", yztjt_dong_green_3);
		dong_map.put("green_4", yztjt_dong_green_4);
		dong_map.put("green_5", yztjt_dong_green_5);
		
		zhu_map = new HashMap<String, ImageView>();
		zhu_map.put("red_1", yztjt_zhu_red_1);
		zhu_map.put("red_2", yztjt_zhu_red_2);
		zhu_map.put("red_3", yztjt_zhu_red_3);
		zhu_map.put("red_4", yztjt_zhu_red_4);
		zhu_map.put("red_5", yztjt_zhu_red_5);
		zhu_map.put("blue_1", yztjt_zhu_blue_1);
		zhu_map.put("blue_2", yztjt_zhu_blue_2);
		zhu_map.put("blue_3", yztjt_zhu_blue_3);
		zhu_map.put("blue_4", yztjt_zhu_blue_4);
		zhu_map.put("blue_5", yztjt_zhu_blue_5);
		zhu_map.put("orange_1", yztjt_zhu_orange_1);
		zhu_map.put("orange_2", yztjt_zhu_orange_2);
		zhu_map.put("orange_3", yztjt_zhu_orange_3);
		zhu_map.put("orange_4", yztjt_zhu_orange_4);
		zhu_map.put("orange_5", yztjt_zhu_orange_5);
		zhu_map.put("yellow_1", yztjt_zhu_yellow_1);
		zhu_map.put("yellow_2", yztjt_zhu_yellow_2);
		zhu_map.put("yellow_3", yztjt_zhu_yellow_3);
		zhu_map.put("yellow_4", yztjt_zhu_yellow_4);
		zhu_map.put("yellow_5", yztjt_zhu_yellow_5);
		zhu_map.put("green_1", yztjt_zhu_green_1);
		zhu_map.put("green_2", yztjt_zhu_green_2);
		zhu_map.put("green_3", yztjt_zhu_green_3);
		zhu_map.put("green_4", yztjt_zhu_green_4);
		zhu_map.put("green_5", yztjt_zhu_green_5);
		
		// 25 entries, one per key, so a round ends after 25 successful drops.
		zhu_count = dong_map.size();
		
		yztjt_z_red_1.setOnTouchListener(this);
		yztjt_z_red_2.setOnTouchListener(this);
		yztjt_z_red_3.setOnTouchListener(this);
		yztjt_z_red_4.setOnTouchListener(this);
		yztjt_z_red_5.setOnTouchListener(this);
		yztjt_z_blue_1.setOnTouchListener(this);
		yztjt_z_blue_2.setOnTouchListener(this);
		yztjt_z_blue_3.setOnTouchListener(this);
		yztjt_z_blue_4.setOnTouchListener(this);
		yztjt_z_blue_5.setOnTouchListener(this);
		yztjt_z_orange_1.setOnTouchListener(this);
		yztjt_z_orange_2.setOnTouchListener(this);
		yztjt_z_orange_3.setOnTouchListener(this);
		yztjt_z_orange_4.setOnTouchListener(this);
		yztjt_z_orange_5.setOnTouchListener(this);
		yztjt_z_yellow_1.setOnTouchListener(this);
		yztjt_z_yellow_2.setOnTouchListener(this);
		yztjt_z_yellow_3.setOnTouchListener(this);
		yztjt_z_yellow_4.setOnTouchListener(this);
		yztjt_z_yellow_5.setOnTouchListener(this);
		yztjt_z_green_1.setOnTouchListener(this);
		yztjt_z_green_2.setOnTouchListener(this);
		yztjt_z_green_3.setOnTouchListener(this);
		yztjt_z_green_4.setOnTouchListener(this);
		yztjt_z_green_5.setOnTouchListener(this);
		
		// Plays through the pool and map created by the latest onResume.
		if (app.isSound()) {
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_yztjt");
		}
	}
	
	@Override
	protected void onResume() {
		// Creates a new pool for up to 4 streams at once on the music stream, plus an empty name
		// map. A new pair is needed on every resume because onPause hands the old pair to
		// destroySound.
		super.onResume();
		//音频处理
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
	}
	
	/**
	 * Releases the pool and map through Constant.destroySound; the next onResume replaces both.
	 */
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
		// A null token removes every pending message, including a delayed message 1, so nextLevel
		// cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Shared by all 25 pieces. Returning true for every event keeps MOVE and UP coming to the
	 * piece that received DOWN.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// getAction is not masked, so down and up events from a second finger match none of the
		// cases below.
		int action = e.getAction();
		// Raw screen coordinates stay fixed while the piece moves, unlike getX and getY, which are
		// relative to the moving view. The constant offset between screen and parent coordinates
		// cancels out through temp.
		int x = (int)e.getRawX();
		int y = (int)e.getRawY();
		String tag = (String)v.getTag();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				// Draws the grabbed piece above its siblings while it is dragged.
				v.bringToFront();
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "level_click");
				}
				// These values are the grab offset. temp[0] is the raw x minus the view's left and
				// temp[1] is the raw y minus the view's top, so the point under the finger stays
				// fixed. For example, touching at raw y 700 on a view whose top is 500 gives 200;
				// moving to raw y 750 then sets the top to 550.
				temp[0] = x - v.getLeft();
				temp[1] = y - v.getTop();
				
				yuan_left = v.getLeft();
				yuan_right = v.getRight();
				yuan_top = v.getTop();
				yuan_bottom = v.getBottom();
			break;
			case MotionEvent.ACTION_MOVE:
				// The new bounds keep both the grab offset and the view's size. For example,
				// temp[0] 40, width 100 and raw x 300 give l 260 and r 360.
				int l = x - temp[0];
				int t = y - temp[1];
				int r = x + v.getWidth() - temp[0];
				int b = y + v.getHeight() - temp[1];
				// Moves the view directly through layout, without changing its layout params.
				v.layout(l, t, r, b);
				v.postInvalidate();
			break;
			case MotionEvent.ACTION_UP:
				// The piece's tag picks both its own target and its own pillar, so a piece only
				// counts on the target with the same key. Every tag must be one of the 25 keys,
				// because get returns null for any other.
				ImageView dong_view = dong_map.get(tag);
				ImageView zhu_view = zhu_map.get(tag);
				// The drop point is the piece's horizontal centre, 5 pixels above its bottom, so
				// the base of the piece decides the hit. For example, left 200, width 80 and
				// bottom 600 give 240 and 595, which hits a target spanning 220 to 280 across and
				// 560 to 620 down.
				int vx = v.getLeft() + v.getWidth()/2;
				int vy = v.getBottom() - 5;
				boolean for_x = false;
				// Strict comparisons, so a drop point exactly on a target edge counts as a miss.
				if (vx > dong_view.getLeft() && vx < dong_view.getRight()) {
					for_x = true;
				}
				boolean for_y = false;
				if (vy > dong_view.getTop() && vy < dong_view.getBottom()) {
					for_y = true;
				}
				// On a hit the piece stays at its dropped bounds, and rightAni's animation starts
				// from there.
				if (for_x && for_y) {
					rightAni((ImageView)v, zhu_view);
				} else {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "jump");
					}
					// On a miss the piece goes back to the bounds saved on DOWN.
					v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
					v.postInvalidate();
				}
			break;
		}
		return true;
	}
	
	/**
	 * Moves the drawing of piece fk so that its centre lands on yz's centre over 200 ms, then
	 * hides fk and shows yz. The animation does not change fk's layout bounds; only the visibility
	 * swap makes the piece appear to end up at the pillar.
	 */
	public void rightAni(final ImageView fk, final ImageView yz) {
		int fk_x = fk.getLeft() + fk.getWidth()/2;
		int fk_y = fk.getTop() + fk.getHeight()/2;
		int yz_x = yz.getLeft() + yz.getWidth()/2;
		int yz_y = yz.getTop() + yz.getHeight()/2;
		// The deltas are measured centre to centre. For example, fk with left 100 and width 80 has
		// centre 140, and yz with left 300 and width 60 has centre 330, so x is 190.
		int x = yz_x - fk_x;
		int y = yz_y - fk_y;
		// This constructor takes absolute pixel offsets. They start at 0, so the motion begins
		// from the piece's current bounds.
		TranslateAnimation ta = new TranslateAnimation(0, x, 0, y);
		ta.setDuration(200);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the piece and showing the pillar in the same callback makes the piece
				// appear to turn into the pillar.
				fk.setVisibility(View.INVISIBLE);
				yz.setVisibility(View.VISIBLE);
				if (app.isSound()) {
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				// The count drops when the animation ends, not when the drop lands, so the last
				// piece finishes moving before the round can end.
				zhu_count--;
				if (zhu_count == 0) {
					if (app.isSound()) {
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					// Message 1 reaches the handler 1500 ms later and runs nextLevel; onDestroy
					// removes it if the activity is destroyed first.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});
		fk.startAnimation(ta);
	}
	
	/**
	 * Reached only through handler message 1 after all 25 pieces are placed. It calls a
	 * no-argument startActivity that is not Android's own, so the superclass chain provides it.
	 */
	public void nextLevel() {
		startActivity();
	}
}
