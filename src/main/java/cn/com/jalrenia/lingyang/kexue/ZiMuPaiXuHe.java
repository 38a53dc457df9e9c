/*
 * A drag-and-drop alphabet game: 26 letter tiles in shuffled order must each be dropped onto the
 * box for the same letter. initView binds each letter to its box view, then shuffles the letters
 * over the tile views and tags each tile with its letter. onTouch moves a tile with the finger; on
 * release it checks whether the tile's centre lies inside its box, animating a hit into the box
 * and snapping a miss back. zmCount tracks unplaced letters, and at zero message 1 calls
 * nextLevel; message 0, whose handler and code are passed to AD.genQQLockLevelRewardVideo in
 * onCreate, plays the opening sounds.
 */
package cn.com.jalrenia.lingyang.kexue;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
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

/**
 * 字母排序盒
 */
public class ZiMuPaiXuHe extends BaseGameActivity  implements View.OnTouchListener {
	
	/** UI组件 */
	RelativeLayout zmpxh_rl;
	ImageView zmpxh_box_0;
	ImageView zmpxh_tip;
	
	/** 游戏组件 */
	static Tuotuoapp app;
	static Context self;
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	/**
	 * Looked up on release by the dragged tile's tag to find the target box.
	 */
	Map<String,ImageView> box_map; // 字母对应的盒子ImageView集合
	List<String> zmList; //字母集合
	int zmCount;
	/**
	 * These offsets and the saved bounds below are one shared set, overwritten on each
	 * ACTION_DOWN, so they describe only the tile pressed last.
	 */
	int[] touchOffset = { 0, 0 }; // 按下点相对控件的偏移
	int yuan_left,yuan_right,yuan_top,yuan_bottom;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				
				//读取字母排序盒
				initGame();
				
				break;
			case 1:
				
				//进入下一关
				nextLevel();
				
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zimupaixuhe);
		self = this;
		app = (Tuotuoapp)getApplication();
		
		initView();
		
		//广告处理
		AD.genQQLockLevelRewardVideo(self,handler,0,1000);
	}
	
	/**
	 * 初始化UI组件
	 */
	public void initView(){
		
		zmpxh_rl = (RelativeLayout)findViewById(R.id.zmpxh_rl);
		zmpxh_rl.setBackgroundDrawable(T.getImageFromAssets(self,"game_bg.dll"));
		
		zmpxh_box_0 = (ImageView)findViewById(R.id.zmpxh_box_0); //空盒子
		zmpxh_box_0.setBackgroundDrawable(T.getImageFromAssets(self,"zmpxh_box_0.dll"));
		
		zmpxh_tip = (ImageView)findViewById(R.id.zmpxh_tip); //题目
		zmpxh_tip.setBackgroundDrawable(T.getImageFromAssets(self,"zmpxh_tip.dll"));
		
		zmList = new ArrayList<String>();
		zmList.add("a");
		zmList.add("b");
		zmList.add("c");
		zmList.add("d");
		zmList.add("e");
		zmList.add("f");
		zmList.add("g");
		zmList.add("h");
		zmList.add("i");
		zmList.add("j");
		zmList.add("k");
		zmList.add("l");
		zmList.add("m");
		zmList.add("n");
		zmList.add("o");
		zmList.add("p");
		zmList.add("q");
		zmList.add("r");
		zmList.add("s");
		zmList.add("t");
		zmList.add("u");
		zmList.add("v");
		zmList.add("w");
		zmList.add("x");
		zmList.add("y");
		zmList.add("z");
		// Starts at 26 and drops by one per tile placed in its box.
		zmCount = zmList.size();
		
		box_map = new HashMap<String,ImageView>();
		
		for(String key : zmList){
			// The view id is built from the letter, so the layout must define zmpxh_box_a through
			// zmpxh_box_z.
			ImageView view = (ImageView)findViewById(getResources().getIdentifier("zmpxh_box_" + key, "id", self.getPackageName()));
			view.setBackgroundDrawable(T.getImageFromAssets(self,"zmpxh_box_" + key + ".dll"));
			box_map.put(key, view);
		}
		
		// Shuffled only after the boxes are bound, so boxes keep alphabetical ids while tiles get
		// a random order.
		Collections.shuffle(zmList); //随机排序
		
	    //26个字母滚出
	    for(int i=0;i<26;i++){
	    	
	    	// Slot i+1 shows letter i of the shuffled list; if "q" comes first, view zmpxh_1 shows
	    	// zmpxh_q.dll and carries tag "q".
	    	ImageView zmpxh_zm = (ImageView)findViewById(getResources().getIdentifier("zmpxh_"+(i+1), "id", self.getPackageName()));
	    	zmpxh_zm.setBackgroundDrawable(T.getImageFromAssets(self,"zmpxh_"+zmList.get(i)+".dll"));
	    	
	    	zmpxh_zm.setTag(zmList.get(i)); //zimu对象
	    	zmpxh_zm.setOnTouchListener(this); //设置Touch监听
	    }
	}
	
	/**
	 * 初始化关卡
	 */
	public void initGame(){
		
		if(app.isSound()){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			//题目话术
			Constant.playSound(self, soundPool, soundPoolMap, "icon_zmpxh");
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		int eventX = (int) event.getRawX();
		int eventY = (int) event.getRawY();
		// The tag set in initView names the letter, used for the sound key and the box lookup.
		String zimu = String.valueOf(v.getTag());
		
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			
			if(app.isSound()){
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
				Constant.playSound(self, soundPool, soundPoolMap, "zhimu_"+zimu);
			}
			
			// Offset between the finger's screen position and the tile's left and top; with the
			// finger at raw x 300 over a tile at left 260 the offset is 40, so moving to 350
			// places the left edge at 310.
			touchOffset[0] = eventX - v.getLeft();
			touchOffset[1] = eventY - v.getTop();
			// Saved so a missed drop can restore the tile's starting bounds.
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// 移动的距离
			int move_left = eventX - touchOffset[0];
			int move_top = eventY - touchOffset[1];
			int move_right = eventX + v.getWidth() - touchOffset[0];
			int move_bottom = eventY - touchOffset[1] + v.getHeight();
			v.layout(move_left, move_top, move_right, move_bottom); // 这个函数即是据点的图片移动
			v.postInvalidate(); // 刷新数据
			break;
			
		case MotionEvent.ACTION_UP:
			
			ImageView ziMuBox = box_map.get(zimu);
			
			// The tile's centre point decides the drop, not its edges.
			int ziMuTop = v.getTop()+v.getHeight()/2;
			int ziMuLeft = v.getLeft()+v.getWidth()/2;
			
			int topBorder = ziMuBox.getTop();
			int bottomBorder = ziMuBox.getBottom();
			int leftBorder = ziMuBox.getLeft();
			int rightBorder = ziMuBox.getRight();
			
			Boolean verticalBorder = false;
			Boolean horizontalBorder = false;
			// Strict comparisons: with a box from 100 to 200, a centre of 150 is inside while
			// exactly 100 or 200 is a miss.
			if(ziMuLeft > leftBorder && ziMuLeft < rightBorder){
				verticalBorder = true;
			}
			if(ziMuTop > topBorder && ziMuTop < bottomBorder){
				horizontalBorder = true;
			}
			
			if(verticalBorder && horizontalBorder){
				// A disabled view no longer has its touch listener called, so a placed tile cannot
				// be dragged or counted again.
				v.setEnabled(false);
				// 移动方式
				AnimationSet animationSet = new AnimationSet(false);
				
				// Difference of the two centres; a box centre of 150 and a tile centre of 170
				// gives dx -20, moving the tile left.
				int dx = ziMuBox.getLeft()+ziMuBox.getWidth()/2 - (v.getLeft()+v.getWidth()/2); //中点相减 相当于dx
				int dy = ziMuBox.getTop()+ziMuBox.getHeight()/2 - (v.getTop()+v.getHeight()/2); //中点相减 相当于dy
				
				TranslateAnimation translateAnimation = new TranslateAnimation(0,dx, 0, dy);
				translateAnimation.setDuration(400);
				translateAnimation.setRepeatCount(0);
				translateAnimation.setFillAfter(true);
				// 缩小比率
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setInterpolator(new LinearInterpolator());
				scaleAnimation.setDuration(400);
				scaleAnimation.setRepeatCount(0);
				scaleAnimation.setFillAfter(true);
				
				// 叠加动画
				animationSet.setFillAfter(true);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(translateAnimation);
				v.startAnimation(animationSet);
				
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				
				zmCount -= 1;
				// Reached after all 26 tiles are placed; the next level starts 1.5 s later.
				if(zmCount==0){
					if(app.isSound()){
						Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}else{
				if(app.isSound()){
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
				// A miss puts the tile back at the bounds recorded on ACTION_DOWN.
				v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom); // 这个函数即是据点的图片复原			
				v.postInvalidate(); // 刷新数据
			}
			
			break;
		}
		
		// Consuming every event is what keeps MOVE and UP events coming to this listener after
		// DOWN.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on each resume because onPause destroys the pool and its sound map.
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
		// Removes any pending message 1 so nextLevel does not run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void nextLevel() {
		startActivity();
	}
	
}
