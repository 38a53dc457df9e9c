/*
 * Runs a number-finding game over a grid of the numbers 1 to 100. Each round picks a random
 * target, shows it in the title, speaks it and waits for a tap on the matching cell. The handler
 * drives the timing: message 0 starts a round, 2 speaks the prompt, 3 speaks the number, 4 speaks
 * a trailing ones digit, and 1 moves on to the next level. onCreate binds views, fills the list
 * and resets stepIndex, then passes the handler to AD.genQQLockLevelRewardVideo. Each correct tap
 * raises stepIndex, and the fifth ends the level.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.adapter.LXSBAdapter;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LianXuShuBang extends BaseGameActivity {
    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;
    static Tuotuoapp app;
    Context self;

    RelativeLayout lxsb_rl, lxsb_bang;
    ImageView lxsb_tip;
    GridView lxsb_gv;
    TextView lxsb_title;

    /**
     * Strings "1" to "100" in order; built once in initData and handed to a new adapter every
     * round.
     */
    List<String> noList;
    LXSBAdapter adapter;

    /**
     * Correct answers so far; passed to initGame to tell the first round from later ones, and
     * reaching five ends the level.
     */
    int stepIndex; // 点击步骤
    /**
     * 0 until the first initGame, then 1 to 100; onResume uses the 0 to tell that no round has
     * started.
     */
    int cur_no; // 当前点击数字

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initGame(stepIndex); // 生成随机数，播放音效
                    break;
                case 1:
                    nextLevel();
                    break;
                case 2:
                    // delay 播放 “找出数字”
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "lxsb_title");
                        // The number is spoken 1.3 s after the prompt, and only when sound is on;
                        // with sound off, neither message 3 nor message 4 is ever queued.
                        handler.sendEmptyMessageDelayed(3, 1300);
                    } // end

                    break;
                case 3:
                    // 播放随机数语音
                    if (app.isSound()) {
                        if (cur_no >= 0 && cur_no < 10) {
                            // 0-9
                            Constant.playSound(self, soundPool, soundPoolMap, "no" + cur_no);

                        } else if (cur_no >= 10 && cur_no < 100) {
                            // 10-99
                            String noStr = String.valueOf(cur_no);
                            // This branch always has two digits, so charAt(1) is the ones digit.
                            // Example: 47 plays no40 now and sends message 4 carrying "7", which
                            // plays no7 800 ms later; 30 plays no30 alone.
                            String onesDigit = String.valueOf(noStr.charAt(1));

                            if (onesDigit.equals("0")) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no" + cur_no);
                            } else {
                                String tensDigit = String.valueOf(noStr.charAt(0));
                                Constant.playSound(self, soundPool, soundPoolMap, "no" + tensDigit + "0");
                                Message message = handler.obtainMessage(4, onesDigit);
                                handler.sendMessageDelayed(message, 800);
                            } // end if cur_no 10-99

                        } else if (cur_no == 100) {
                            Constant.playSound(self, soundPool, soundPoolMap, "no100");
                        } // end if
                    } // end if

                    break;
                case 4:
                    // 播放个位数
                    String onesDigit = (String) msg.obj;
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + onesDigit);
                    }
                    break;

            } // end switch
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lianxushubang);
        self = this;
        app = (Tuotuoapp) getApplication();
        initView(); // 初始化view
        initData(); // 初始化数据
        stepIndex = 0;

        // Receives the handler, message number 0 and a 1000 ms delay; in this class nothing else
        // sends message 0 until a round exists, so the first round starts only when a message 0
        // reaches the handler.
        AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
    }

    /**
     * 初始化view
     */
    public void initView() {
        lxsb_rl = (RelativeLayout) findViewById(R.id.lxsb_rl);
        lxsb_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        lxsb_bang = (RelativeLayout) findViewById(R.id.lxsb_bang);
        lxsb_bang.setBackgroundDrawable(T.getImageFromAssets(self, "lxsb_bang.dll"));
        lxsb_tip = (ImageView) findViewById(R.id.lxsb_tip);
        lxsb_tip.setBackgroundDrawable(T.getImageFromAssets(self, "lxsb_tip.dll"));
        lxsb_gv = (GridView) findViewById(R.id.lxsb_gv);
        // A transparent selector hides the grid's default press highlight.
        lxsb_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lxsb_title = (TextView) findViewById(R.id.lxsb_title);

    }

    /**
     * 初始化数据 数字从1-100
     */
    public void initData() {
        noList = new ArrayList<String>();
        // 获取1-100
        for (int i = 1; i < 101; i++) {
            noList.add(String.valueOf(i));
        } // end for

    }

    /**
     * 初始化游戏环境
     * 
     * @param index 当前步骤，0 表示首次
     * @return void
     */
    public void initGame(int index) {

        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
        }
        lxsb_gv.setEnabled(true);

        // A new adapter is set each round over the same list, so the grid rebuilds its cells.
        adapter = new LXSBAdapter(self, noList);
        lxsb_gv.setAdapter(adapter);

        // 生成1-100的伪随机数
        cur_no = (int) Math.round(Math.random() * (noList.size() - 1) + 1);
        lxsb_title.setText("请找出数字 " + cur_no);

        // 播放随机数
        if (index == 0) {
            // 播放首次题目原则
            if (app.isSound()) {
                Constant.playSound(self, soundPool, soundPoolMap, "icon_lxsb");
            }
            handler.sendEmptyMessageDelayed(2, 1800);

        } else {
            // delay 播放 “找出数字”
            handler.sendEmptyMessageDelayed(2, 1300);

        }

        // 点选数字事件
        lxsb_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabling first blocks further taps until a wrong answer or the next initGame
                // enables the grid again.
                lxsb_gv.setEnabled(false);
                if (app.isSound()) {
                    // 提示声
                    Constant.playSound(self, soundPool, soundPoolMap, "level_click");
                }
                // Tag and cur_no are compared as strings, so the cell's tag must print as the
                // plain number.
                String clickedNo = String.valueOf(view.getTag());
                String cur = String.valueOf(cur_no);
                if (clickedNo.equals(cur)) {
                    // 找到目标位置
                    stepIndex++;
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
                    } // end if

                    // 改变当前数字样式
                    TextView xsb_gv_item_txt = (TextView) view.findViewById(R.id.lxsb_gv_item_txt);
                    xsb_gv_item_txt.setTextSize(22);
                    // ARGB color with alpha 0x99, so the orange text is partly transparent.
                    xsb_gv_item_txt.setTextColor(0x99FF8B02);
                    xsb_gv_item_txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // 是否完成游戏
                    if (stepIndex == 5) {
                        handler.sendEmptyMessageDelayed(1, 1500);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1500);
                    } // end if
                } else {
                    // 没找到目标位置
                    lxsb_gv.setEnabled(true);
                    if (app.isSound()) {
                        // 否的声音
                        Constant.playSound(self, soundPool, soundPoolMap, "jump");
                    } // end if
                } // end if
            } // end onItemClick
        }); // end lxsb_gv
    } // end initGame()

    @Override
    protected void onResume() {
        super.onResume();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>();
        // A round still waiting for its answer speaks its prompt again, since onPause removed it.
        if (cur_no > 0 && lxsb_gv.isEnabled() && !handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, 1300);
        }
    } // end onResume

    @Override
    protected void onPause() {
        super.onPause();
        // Only the speech messages are removed here, and onResume speaks the prompt again; a
        // pending message 0 or 1 is removed in onDestroy.
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        Constant.destroySound(soundPool, soundPoolMap);
    } // end onPause

    @Override
    protected void onStop() {
        super.onStop();
    } // end onStop

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops a pending message 0 or 1, so no new round or level change starts after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    } // end onDestroy

    /**
     * * 跳转到下一题
     * 
     * @return void
     */
    public void nextLevel() {
        // Calls the same no-argument startActivity from the base class, 1.5 s after the fifth
        // correct tap.
        startActivity();
    }

}
