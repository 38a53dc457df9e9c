/*
 * Runs a drag-to-place puzzle screen: the player drags a white piece onto eight sticks on the left
 * half of the screen and a black piece onto eight sticks on the right half, and each stick takes
 * up to four drops of one colour. Layout and images load in onCreate, but the stick lists,
 * counters and touch listeners exist only after the handler receives message 0. onTouch drags a
 * piece and, on release, asks whichMuGun for the stick under it and passes that stick to mugunAni.
 * mugunAni records coverage in the stick's tag and lowers the counters, and once both reach zero,
 * nextLevel runs 1.5 seconds later.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 死子棋
 */
public class SiZiQi  extends BaseGameActivity implements OnTouchListener{
	
	/**
	 * Set in onCreate and used by every asset load and sound call in this activity.
	 */
	static Context self;
	static Tuotuoapp app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.siziqi);
		self = this;
		app = (Tuotuoapp)getApplication();
		initView();
		// The handler and message code 0 go to AD here. Until a message 0 reaches the handler,
		// initGame has not run, so the stick lists are null and neither piece has a touch
		// listener.
		AD.genQQLockLevelRewardVideo( self , handler , 0 , 1000L );
	}
	
	
	Typeface fontFace;
	
	/**
	 * 初始化视图和图片资源
	 */
	public void initView(){
		fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");
		
		/**
		 * 根布局
		 */
		szq_rl = ( RelativeLayout )findViewById( R.id.szq_rl );
		szq_rl.setBackgroundDrawable( T.getImageFromAssets( self , "game_bg.dll" ) );
		// The drag state below is shared by both pieces, so a second finger joins the first one's
		// touches instead of dragging the other piece.
		szq_rl.setMotionEventSplittingEnabled( false );
		
		szq_pan = ( ImageView )findViewById( R.id.szq_pan );
		szq_qz_bai = ( ImageView )findViewById( R.id.szq_qz_bai );
		szq_qz_hei = ( ImageView )findViewById( R.id.szq_qz_hei );
		szq_qz_bai_copy = ( ImageView )findViewById( R.id.szq_qz_bai_copy );
		szq_qz_hei_copy = ( ImageView )findViewById( R.id.szq_qz_hei_copy );
		szq_tip = ( ImageView )findViewById( R.id.szq_tip );
		
		szq_pan.setBackgroundDrawable( T.getImageFromAssets( self , "szq_pan.dll" ) );
		szq_qz_bai.setBackgroundDrawable( T.getImageFromAssets( self , "szq_qz_bai.dll" ) );
		szq_qz_hei.setBackgroundDrawable( T.getImageFromAssets( self , "szq_qz_hei.dll" ) );
		szq_qz_bai_copy.setBackgroundDrawable( T.getImageFromAssets( self , "szq_qz_bai.dll" ) );
		szq_qz_hei_copy.setBackgroundDrawable( T.getImageFromAssets( self , "szq_qz_hei.dll" ) );
		
		szq_tip.setBackgroundDrawable( T.getImageFromAssets( self , "szq_tip.dll" ) );
		
		
		
		szq_mugun_1 = ( ImageView )findViewById( R.id.szq_mugun_1 );
		szq_mugun_2 = ( ImageView )findViewById( R.id.szq_mugun_2 );
		szq_mugun_3 = ( ImageView )findViewById( R.id.szq_mugun_3 );
		szq_mugun_4 = ( ImageView )findViewById( R.id.szq_mugun_4 );
		szq_mugun_5 = ( ImageView )findViewById( R.id.szq_mugun_5 );
		szq_mugun_6 = ( ImageView )findViewById( R.id.szq_mugun_6 );
		szq_mugun_7 = ( ImageView )findViewById( R.id.szq_mugun_7 );
		szq_mugun_8 = ( ImageView )findViewById( R.id.szq_mugun_8 );
		szq_mugun_9 = ( ImageView )findViewById( R.id.szq_mugun_9 );
		szq_mugun_10 = ( ImageView )findViewById( R.id.szq_mugun_10 );
		szq_mugun_11 = ( ImageView )findViewById( R.id.szq_mugun_11 );
		szq_mugun_12 = ( ImageView )findViewById( R.id.szq_mugun_12 );
		szq_mugun_13 = ( ImageView )findViewById( R.id.szq_mugun_13 );
		szq_mugun_14 = ( ImageView )findViewById( R.id.szq_mugun_14 );
		szq_mugun_15 = ( ImageView )findViewById( R.id.szq_mugun_15 );
		szq_mugun_16 = ( ImageView )findViewById( R.id.szq_mugun_16 );
		
		szq_mugun_1.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_2.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_3.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_4.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_5.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_6.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_7.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_8.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_9.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_10.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_11.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_12.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_13.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_14.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_15.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		szq_mugun_16.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun.dll" ) );
		
		
		szq_bai_txt_ke = (TextView)findViewById(R.id.szq_bai_txt_ke);
		szq_bai_txt_sheng = (TextView)findViewById(R.id.szq_bai_txt_sheng);
		szq_bai_txt_no = (TextView)findViewById(R.id.szq_bai_txt_no);
		szq_hei_txt_ke = (TextView)findViewById(R.id.szq_hei_txt_ke);
		szq_hei_txt_sheng = (TextView)findViewById(R.id.szq_hei_txt_sheng);
		szq_hei_txt_no = (TextView)findViewById(R.id.szq_hei_txt_no);
		
		
		szq_bai_txt_ke.setTypeface(fontFace);
		szq_bai_txt_sheng.setTypeface(fontFace);
		szq_bai_txt_no.setTypeface(fontFace);
		szq_hei_txt_ke.setTypeface(fontFace);
		szq_hei_txt_sheng.setTypeface(fontFace);
		szq_hei_txt_no.setTypeface(fontFace);
		
		
	}
	
	/**
	 * Message 0 starts the game with initGame. Message 1 is posted by mugunAni when both sides are
	 * finished and leads to nextLevel. Any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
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
	
	public void nextLevel(){	
		startActivity();
	}
	
	SoundPool soundPool = null;
	Map<String, Integer> soundPoolMap = null;
	
	RelativeLayout szq_rl;
	ImageView szq_pan;
	ImageView szq_qz_bai;
	ImageView szq_qz_hei;
	ImageView szq_qz_bai_copy;
	ImageView szq_qz_hei_copy;
	ImageView szq_tip;
	
	ImageView szq_mugun_1;
	ImageView szq_mugun_2;
	ImageView szq_mugun_3;
	ImageView szq_mugun_4;
	ImageView szq_mugun_5;
	ImageView szq_mugun_6;
	ImageView szq_mugun_7;
	ImageView szq_mugun_8;
	ImageView szq_mugun_9;
	ImageView szq_mugun_10;
	ImageView szq_mugun_11;
	ImageView szq_mugun_12;
	ImageView szq_mugun_13;
	ImageView szq_mugun_14;
	ImageView szq_mugun_15;
	ImageView szq_mugun_16;
	
	
	
	/**
	 * Pieces each side still has to place, shown in the matching "no" text view. Each starts at 32
	 * because each side has eight sticks and each stick holds four pieces.
	 */
	int cur_bai_count;
	int cur_hei_count;
	/**
	 * Sticks that can still accept drops. mugunAni removes a stick once it holds four pieces, so
	 * whichMuGun no longer finds it.
	 */
	List<ImageView> leftMuGunList;
	List<ImageView> rightMuGunList;
	
	
	TextView szq_bai_txt_ke;
	TextView szq_bai_txt_sheng;
	TextView szq_bai_txt_no;
	TextView szq_hei_txt_ke;
	TextView szq_hei_txt_sheng;
	TextView szq_hei_txt_no;
	
	
	public void initGame(){
		
		if( app.isSound() ){
			Constant.playSound(self, soundPool, soundPoolMap, "pass");
			Constant.playSound(self, soundPool, soundPoolMap, "icon_szq");
		}
		
		// Sticks 1, 2, 5, 6, 9, 10, 13 and 14 are the left board and take the white piece. Sticks
		// 3, 4, 7, 8, 11, 12, 15 and 16 are the right board and take the black piece.
		leftMuGunList = new ArrayList<ImageView>();
		leftMuGunList.add( szq_mugun_1 );
		leftMuGunList.add( szq_mugun_2 );
		leftMuGunList.add( szq_mugun_5 );
		leftMuGunList.add( szq_mugun_6 );
		leftMuGunList.add( szq_mugun_9 );
		leftMuGunList.add( szq_mugun_10 );
		leftMuGunList.add( szq_mugun_13 );
		leftMuGunList.add( szq_mugun_14 );
		
		rightMuGunList = new ArrayList<ImageView>();
		rightMuGunList.add( szq_mugun_3 );
		rightMuGunList.add( szq_mugun_4 );
		rightMuGunList.add( szq_mugun_7 );
		rightMuGunList.add( szq_mugun_8 );
		rightMuGunList.add( szq_mugun_11 );
		rightMuGunList.add( szq_mugun_12 );
		rightMuGunList.add( szq_mugun_15 );
		rightMuGunList.add( szq_mugun_16 );
		
		cur_bai_count = 32;  //当前左边 白棋 盘面中一共还存在的棋子
		cur_hei_count = 32;  //当前右边 黑棋 盘面中一共还存在的棋子
		
		/**
		 * 设置白棋和黑棋的touchlisten
		 */
		szq_qz_bai.setOnTouchListener( this );
		szq_qz_hei.setOnTouchListener( this );
		
	}
	
	int[] temp = {0,0};  //记录图片坐标,移动旗子的时候,旗子的大小是不变的,
	//手指点击会出现在图片的任意位置,所以对 手指点击 和 左边的偏移量 需要计算.
	int yuan_left;
	int yuan_right;
	int yuan_top;
	int yuan_bottom;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// getRawX/getRawY are screen coordinates, while getLeft/getTop are relative to the parent.
		// The offset stored on ACTION_DOWN absorbs that gap as long as the parent does not move
		// during the drag.
		int action = event.getAction();
		int x_moved = (int) event.getRawX();
		int y_moved = (int) event.getRawY();
		
		String whichqz = (String)v.getTag(); //哪个方的棋子,白或则黑
		
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Raises the piece above the sticks so it is drawn on top of them while it is dragged.
			v.bringToFront();
			if( app.isSound() ){
				Constant.playSound(self, soundPool, soundPoolMap, "level_click");
			}
			temp[0] = x_moved - v.getLeft();
			temp[1] = y_moved - v.getTop() ;
			//记录原位置
			yuan_left = v.getLeft();
			yuan_right = v.getRight();
			yuan_top = v.getTop();
			yuan_bottom = v.getBottom();
		break;
		case MotionEvent.ACTION_MOVE:
			// Keeps the finger at the same point inside the piece. Example: down at raw x 300 with
			// left 260 gives temp[0] = 40, so a move to x 350 puts left at 310 with the width
			// unchanged.
			int left = x_moved - temp[0];
			int top = y_moved - temp[1];
			int right = x_moved + v.getWidth() - temp[0];
			int bottom = y_moved - temp[1] + v.getHeight();
			v.layout( left, top, right, bottom );
			v.postInvalidate();
		break;
		case MotionEvent.ACTION_UP:
			// This lookup must run before the piece is laid out back at its original bounds,
			// because whichMuGun reads the piece's dropped position.
			ImageView cur_mugun = whichMuGun(  (ImageView)v  );
			if( cur_mugun != null ){
				mugunAni( (ImageView)v , cur_mugun );
			}
			else{
				if( app.isSound() ){
					Constant.playSound(self, soundPool, soundPoolMap, "jump");
				}
			}						
			//恢复原位置
			v.layout( yuan_left, yuan_top, yuan_right, yuan_bottom);
			v.postInvalidate();			
		break;
		default:
		break;
		}
		// Returning true consumes ACTION_DOWN, which is needed for this view to keep receiving the
		// MOVE and UP events of the same gesture.
		return true;
	}
	
	
	/**
	 * Holds the side chosen by the last whichMuGun call. mugunAni removes full sticks from this
	 * same list, so it depends on whichMuGun having run first for the same drop.
	 */
	List<ImageView> mugunList;
	public ImageView whichMuGun( ImageView v ){
		ImageView cur_mugun = null;
		
		//棋子的中心点坐标
		int centerPoint = v.getLeft() + (v.getWidth()/2);
		int bottomPoint = v.getBottom();
		
		// The side is chosen from the drop point, not from the piece's colour. A white piece
		// dropped on the right half is therefore tested against the right sticks, and mugunAni
		// then rejects it only if the stick already holds black.
		if( centerPoint >= T.getScreenWidth( self )/2 ){
			mugunList = rightMuGunList;
		}
		else{
			mugunList = leftMuGunList;
		}
		
		List<ImageView> tempList = new ArrayList<ImageView>(); 
		
		for( ImageView mugun: mugunList ){
			// A stick matches when the bottom edge lies within its vertical span, inclusive, and
			// the centre lies in [left, right).
			if( bottomPoint >= mugun.getTop() && bottomPoint <= mugun.getBottom() &&
					centerPoint >= mugun.getLeft() && centerPoint < mugun.getRight() ){
				tempList.add( mugun );
			}
		}
		
		if( tempList.size() == 1 ){
			cur_mugun = tempList.get(0);
		}
		else if( tempList.size() > 1 ){
			//此时有两个木棍都盖上了此旗子
			//盖上最正中的一个
			Map<Integer, ImageView> map = new HashMap<Integer, ImageView>();
			List<Integer> dis_list = new ArrayList<Integer>();
			int dis;
			
			// Distances are measured between stick centres and the drop centre. Example: centre
			// 200 with sticks centred at 180 and 230 gives 20 and 30, so the stick at 180 wins. If
			// two distances are equal, the later stick in the list overwrites the earlier one in
			// the map.
			for( ImageView imageview: tempList ){
				dis = imageview.getLeft() + imageview.getWidth() / 2;
				dis = Math.abs( dis - centerPoint );
				map.put( dis , imageview );
				dis_list.add( dis );
			}
			
			int min_dis = Collections.min( dis_list );
	        
			cur_mugun = map.get( min_dis );	
	         
		}
		
		return cur_mugun;
	}
	
	
	public void mugunAni( ImageView v , ImageView c_v ){
		String myqz = String.valueOf( v.getTag() );  //当前自己的棋子
		// A stick with a null tag is still empty. Its tag becomes "<colour>,<count>", which the
		// next branch splits on the comma.
		if( c_v.getTag() == null ){ //无旗子
			c_v.setTag( myqz + ",1" );  //设置棋子和所占格子
			// The image name carries the colour and the count, for example "szq_mugun_bai_1.dll"
			// after the first white drop.
			c_v.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun_" + myqz + "_" + "1.dll" ) );
			
			if( app.isSound() ){
				Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
			}
			
			if( myqz.equals( "bai") ){
				cur_bai_count --;
				szq_bai_txt_no.setText( String.valueOf( cur_bai_count ) );
			}
			else{
				cur_hei_count --;
				szq_hei_txt_no.setText( String.valueOf( cur_hei_count ) );
			}
			
		}
		else{ //已经有旗子
			List<String> list = T.string2List(String.valueOf( c_v.getTag() ),",");
			String c_myqz = list.get(0);
			if( c_myqz.equals( myqz ) ){ //还是自己的棋子
				
				// Reads the count stored after the comma and adds one, so the second white drop
				// gives tag "bai,2" and image "szq_mugun_bai_2.dll".
				int c_cover_count = T.intValue(list.get(1), 1);
				c_cover_count ++;
				
				c_v.setTag( c_myqz + "," + c_cover_count );
				c_v.setBackgroundDrawable( T.getImageFromAssets( self , "szq_mugun_" + myqz + "_" + c_cover_count + ".dll" ) );
				
				if( app.isSound() ){
					Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
				}
				
				// At four pieces the stick leaves the active list. This keeps each stick at four
				// or fewer and the counter from going below zero.
				if( c_cover_count == 4){  //如果是盖上4个棋子
					mugunList.remove( c_v );
				}
				
				if( myqz.equals( "bai") ){
					cur_bai_count --;
					szq_bai_txt_no.setText( String.valueOf( cur_bai_count ) );
				}
				else{
					cur_hei_count --;
					szq_hei_txt_no.setText( String.valueOf( cur_hei_count ) );
				}
				
			}
			else{   //是别人的棋子
				if( app.isSound() ){
					Constant.playSound( self, soundPool, soundPoolMap, "jump");
				}
			}
		}
		
		// Hides both images of the finished colour, so that piece can no longer be dragged.
		if( cur_bai_count == 0 ){//代表白旗子吃完
			szq_qz_bai.setVisibility( View.INVISIBLE );
			szq_qz_bai_copy.setVisibility( View.INVISIBLE );
		}
		if( cur_hei_count == 0 )
		{//代表黑旗吃完了
			szq_qz_hei.setVisibility( View.INVISIBLE);
			szq_qz_hei_copy.setVisibility( View.INVISIBLE );
		}
		if( cur_bai_count == 0 && cur_hei_count == 0 ){//代表所有的旗子都吃完了
			if( app.isSound() ){
				Constant.playSound( self, soundPool, soundPoolMap, "right_nitaibangle");
			}
			// The 1500 ms delay lets the finishing sound play before message 1 reaches nextLevel.
			handler.sendEmptyMessageDelayed( 1, 1500 );
		}
				
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Created on every resume and released in onPause. Sounds therefore play only while the
		// activity is in the foreground, and the name-to-id map starts empty each time.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.destroySound( soundPool, soundPoolMap );
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending message 0 or message 1, so a destroyed activity neither starts a game
		// nor opens the next screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	
}
