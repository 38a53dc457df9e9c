/*
 * Runs a line-matching game between six question buttons and six answer buttons. onCreate loads
 * the images, and a Handler message one second later runs initGame. initGame tags the twelve
 * buttons and passes them as two ordered lists to a LianXianView, along with this activity's
 * handler and HANDLER_INDEX, then installs that view in the line layer. A message whose what
 * equals HANDLER_INDEX plays a sound and schedules message 1, which calls nextLevel after 1.5
 * seconds. Sounds use a SoundPool that exists only between onResume and onPause.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.LianXianView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交叉穿线
 */
public class JiaoChaChuanXian extends BaseGameActivity {

    /**
     * Set in onCreate; all asset and sound calls pass it, so they need onCreate to have run first.
     */
    static Context self = null;
    static Tuotuoapp app = null;

    // 背景,底
    RelativeLayout jccx_rl;
    ImageView jccx_bu;
    // 提示
    ImageView jccx_tip;
    // 显示线条层
    RelativeLayout jccx_lianxian;
    // q问题 a答案
    RelativeLayout jccx_q_1;
    RelativeLayout jccx_q_2;
    RelativeLayout jccx_q_3;
    RelativeLayout jccx_q_4;
    RelativeLayout jccx_q_5;
    RelativeLayout jccx_q_6;
    RelativeLayout jccx_a_1;
    RelativeLayout jccx_a_2;
    RelativeLayout jccx_a_3;
    RelativeLayout jccx_a_4;
    RelativeLayout jccx_a_5;
    RelativeLayout jccx_a_6;

    // 声音
    SoundPool soundPool = null;
    /**
     * Created in onResume and destroyed in onPause, so sounds played between those calls have a
     * pool to use.
     */
    Map<String, Integer> soundPoolMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaochachuanxian);
        self = this;
        app = (Tuotuoapp) getApplication();
        initView();
        // Message 0 calls initGame after one second, so the line view does not exist until then.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /** 给控件注册引用 */
    public void initView() {
        jccx_rl = (RelativeLayout) findViewById(R.id.jccx_rl);
        jccx_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        // Layer that hosts the LianXianView built in initGame; it is only looked up here.
        jccx_lianxian = (RelativeLayout) findViewById(R.id.jccx_lianxian);
        // 底
        jccx_bu = (ImageView) findViewById(R.id.jccx_bu);
        jccx_bu.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_bu.dll"));
        // 提示
        jccx_tip = (ImageView) findViewById(R.id.jccx_tip);
        jccx_tip.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_tip.dll"));
        // 纽扣
        jccx_q_1 = (RelativeLayout) findViewById(R.id.jccx_q_1);
        jccx_q_1.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_q_2 = (RelativeLayout) findViewById(R.id.jccx_q_2);
        jccx_q_2.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_q_3 = (RelativeLayout) findViewById(R.id.jccx_q_3);
        jccx_q_3.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_q_4 = (RelativeLayout) findViewById(R.id.jccx_q_4);
        jccx_q_4.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_q_5 = (RelativeLayout) findViewById(R.id.jccx_q_5);
        jccx_q_5.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_q_6 = (RelativeLayout) findViewById(R.id.jccx_q_6);
        jccx_q_6.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_a_1 = (RelativeLayout) findViewById(R.id.jccx_a_1);
        jccx_a_1.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_a_2 = (RelativeLayout) findViewById(R.id.jccx_a_2);
        jccx_a_2.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_a_3 = (RelativeLayout) findViewById(R.id.jccx_a_3);
        jccx_a_3.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_a_4 = (RelativeLayout) findViewById(R.id.jccx_a_4);
        jccx_a_4.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_a_5 = (RelativeLayout) findViewById(R.id.jccx_a_5);
        jccx_a_5.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
        jccx_a_6 = (RelativeLayout) findViewById(R.id.jccx_a_6);
        jccx_a_6.setBackgroundDrawable(T.getImageFromAssets(self, "jccx_niukou.dll"));
    }

    /** 初始化游戏数据 */
    public void initGame() {
        // 加Tag
        jccx_q_1.setTag("q_1");
        // Tags are assigned before the views are placed in the lists handed to LianXianView.
        jccx_q_2.setTag("q_2");
        jccx_q_3.setTag("q_3");
        jccx_q_4.setTag("q_4");
        jccx_q_5.setTag("q_5");
        jccx_q_6.setTag("q_6");
        jccx_a_1.setTag("a_1");
        jccx_a_2.setTag("a_2");
        jccx_a_3.setTag("a_3");
        jccx_a_4.setTag("a_4");
        jccx_a_5.setTag("a_5");
        jccx_a_6.setTag("a_6");

        // 问题集合
        List<RelativeLayout> leftViews = new ArrayList<RelativeLayout>();
        // Both lists are filled in numeric order, so index 0 holds q_1 in this list and a_1 in the
        // answer list.
        leftViews.add(jccx_q_1);
        leftViews.add(jccx_q_2);
        leftViews.add(jccx_q_3);
        leftViews.add(jccx_q_4);
        leftViews.add(jccx_q_5);
        leftViews.add(jccx_q_6);
        // 答案集合
        List<RelativeLayout> rightViews = new ArrayList<RelativeLayout>();
        rightViews.add(jccx_a_1);
        rightViews.add(jccx_a_2);
        rightViews.add(jccx_a_3);
        rightViews.add(jccx_a_4);
        rightViews.add(jccx_a_5);
        rightViews.add(jccx_a_6);
        // 线条层
        LianXianView lxView = new LianXianView(self, leftViews, rightViews, handler, HANDLER_INDEX,true);
        // 线条宽度20,白色
        lxView.setLineWidth(20);
        lxView.setLineColor(Color.WHITE);
        // Clears the layer first, so a repeated initGame leaves one line view instead of stacking
        // one per run.
        jccx_lianxian.removeAllViews();
        // The view added here was given this handler and HANDLER_INDEX; the HANDLER_INDEX case in
        // handleMessage expects msg.obj to be a Boolean.
        jccx_lianxian.addView(lxView);
        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
            Constant.playSound(self, soundPool, soundPoolMap, "icon_jccx");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Drops pending messages so initGame or nextLevel cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    // 数据回调
    public final int HANDLER_INDEX = 1001;
    /**
     * Bound to the looper of the thread that constructs the activity. HANDLER_INDEX is a final
     * field with a constant value, which lets it serve as a case label next to 0 and 1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // 初始化游戏
                initGame();
                break;
            case 1:
                nextLevel();
                break;
            case HANDLER_INDEX:
                // The cast throws if msg.obj is not a Boolean, and unboxing throws if it is null.
                boolean isRight = (Boolean) msg.obj;
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
                }
                // Message 1 calls nextLevel after 1.5 seconds.
                handler.sendEmptyMessageDelayed(1, 1500);
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Delegates to BaseGameActivity.startActivity(); it is reached only through message 1.
     */
    public void nextLevel(){
        startActivity();
    }
}
