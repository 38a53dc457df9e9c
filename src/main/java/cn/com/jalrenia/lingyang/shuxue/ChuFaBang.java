/*
 * Runs a division drill in which each round picks a divisor and a quotient from 1 to 9, shows the
 * dividend ÷ divisor, and has the player press beads on a 9-wide grid until exactly the block of
 * divisor columns by quotient rows is pressed. initGame builds the round and installs a click
 * listener that keeps answerMap (answer cells still unpressed), noAnswerMap (wrong cells pressed)
 * and cur_beichushu (beads left) in step. handler starts rounds, moves to the next level and reads
 * the problem aloud as a chain of delayed messages, and resulthandler reads the whole equation
 * after a win. The sound pool exists from onResume to onPause, and onDestroy drops any pending
 * messages.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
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
import cn.com.jalrenia.lingyang.adapter.CHUFBAdapter;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 除法棒，题目为 被除数 ÷ 除数 的形式，除数和商均为1到9
 *
 */
public class ChuFaBang extends BaseGameActivity {

    static Context self;
    static Tuotuoapp app;
    static GridView chufb_gv;
    RelativeLayout chufb_rl;
    RelativeLayout chufb_ban;
    ImageView chufb_chushu;
    ImageView chufb_beichushu_iv;
    TextView chufb_beichushu_txt;
    TextView chufb_title;
    ImageView chufb_tip;
    int chushu;//除数
    int beichushu;//被除数
    int cur_beichushu;//现在的被除数，随着点击屏幕可以从大到小，恢复后可以从小到大
    int shang;//商
    static CHUFBAdapter adapter;
    /**
     * One label per grid cell, "1" to "81", passed to CHUFBAdapter; 81 cells make a 9×9 grid.
     */
    List<String> noList;
    /**
     * Number of rounds won so far; the fifth win leads to nextLevel instead of a new round.
     */
    int stepIndex;
    /**
     * answerMap shrinks as correct cells are pressed, while answerMapCopy keeps the round's full
     * answer set so the listener can tell a correct cell from a wrong one.
     */
    Map<Integer, Integer> answerMap;
    Map<Integer, Integer> answerMapCopy;
    Map<Integer, Integer> noAnswerMap;//存储你点击的答案不正确的id和数字
    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chufabang);
        self = ChuFaBang.this;
        app = (Tuotuoapp) this.getApplication();
        initView();
        initData();
        stepIndex = 0;
        // The ad helper is given handler and the value 0, which is the message code handler maps
        // to initGame.
        AD.genQQLockLevelRewardVideo(self, handler, 0, 1000);
    }


    public void initView() {
        chufb_rl = (RelativeLayout) this.findViewById(R.id.chufb_rl);
        chufb_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        chufb_ban = (RelativeLayout) this.findViewById(R.id.chufb_ban);
        chufb_ban.setBackgroundDrawable(T.getImageFromAssets(self, "chufb_ban.dll"));
        chufb_chushu = (ImageView) this.findViewById(R.id.chufb_chushu);
        chufb_chushu.setBackgroundDrawable(T.getImageFromAssets(self, "chufb_chushu_0.dll"));
        chufb_beichushu_iv = (ImageView) this.findViewById(R.id.chufb_beichushu_iv);
        chufb_beichushu_iv.setBackgroundDrawable(T.getImageFromAssets(self, "chufb_zhu_down.dll"));
        chufb_tip = (ImageView) this.findViewById(R.id.chufb_tip);
        chufb_tip.setBackgroundDrawable(T.getImageFromAssets(self, "chufb_tip.dll"));
        chufb_title = (TextView) this.findViewById(R.id.chufb_title);
        chufb_beichushu_txt = (TextView) this.findViewById(R.id.chufb_beichushu_txt);
        chufb_gv = (GridView) this.findViewById(R.id.chufb_gv);
        chufb_gv.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }


    public void initData() {
        noList = new ArrayList<String>();
        for (int i = 1; i < 82; i++) {
            noList.add(String.valueOf(i));
        }
    }

    /**
     * Called again for each round, so the adapter, maps and listener are all rebuilt and the
     * previous round's presses are discarded.
     */
    public void initGame(int step) {
        chufb_gv.setEnabled(true);
        adapter = new CHUFBAdapter(self, noList);
        chufb_gv.setAdapter(adapter);
        // Math.round(random*8+1) yields 1 to 9, but 1 and 9 each get half the chance of the middle
        // values, since only a half-unit interval rounds to them (random below 1/16 gives 1).
        chushu = (int) Math.round((Math.random() * 8 + 1));
        shang = (int) Math.round((Math.random() * 8 + 1));
        // The dividend is built as a product, so the division is always exact, and it is at most
        // 9×9 = 81.
        beichushu = chushu * shang;
        cur_beichushu = beichushu;

        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
            // On the first round the intro clip also plays, so reading the problem waits 1000 ms
            // instead of 500 ms; if sound is off, the problem is not read at all.
            if (step == 0) {
                Constant.playSound(self, soundPool, soundPoolMap, "icon_chufb");
                handler.sendEmptyMessageDelayed(2, 1000);
            } else {
                handler.sendEmptyMessageDelayed(2, 500);
            }

        }

        chufb_title.setText("题目：" + beichushu + " ÷ " + chushu);
        chufb_beichushu_txt.setText("还剩 " + beichushu + " 颗");
        chufb_chushu.setBackgroundDrawable(T.getImageFromAssets(self, "chufb_chushu_" + chushu + ".dll"));

        answerMap = new LinkedHashMap<Integer, Integer>();
        answerMapCopy = new LinkedHashMap<Integer, Integer>();
        noAnswerMap = new LinkedHashMap<Integer, Integer>();
        // The grid is treated as 9 columns wide, so moving down one row adds 9 to a cell number.
        int interval = 9;//间隔位一个数据占了9个位置

        // Example: chushu 3 and shang 2 give keys 1, 2, 3 and 10, 11, 12, the top-left block 3
        // wide and 2 tall; the j == 1 branch yields the same key the general formula would.
        for (int i = 1; i < chushu + 1; i++) {
            for (int j = 1; j < shang + 1; j++) {
                int key = 0;
                if (j == 1) {
                    key = i;
                    answerMap.put(key, key);
                    answerMapCopy.put(key, key);
                } else {
                    key = i + interval * (j - 1);
                    answerMap.put(key, key);
                    answerMapCopy.put(key, key);
                }
            }
        }


        chufb_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "level_click");
                }
                // position is 0-based while the answer keys are 1-based cell numbers.
                int cellNo = position + 1;
                ImageView iv = (ImageView) view.findViewById(R.id.chufb_gv_item_iv);
                String tag = String.valueOf(iv.getTag());
                // Only the tag "isClick" marks a pressed bead; any other tag, including an unset
                // one, counts as unpressed, so a second tap undoes a press.
                if (tag.equals("isClick")) {//如果是被点击时
                    iv.setBackgroundDrawable(T.getImageFromAssets(ChuFaBang.self, "chufb_zhu_over.dll"));
                    iv.setTag("noClick");
                    if (answerMapCopy.containsKey(cellNo)) {
                        answerMap.put(cellNo, cellNo);
                    } else {
                        noAnswerMap.remove(cellNo);
                    }
                    cur_beichushu++;
                } else {
                    // With no beads left, further presses are refused, so the number of pressed
                    // cells never exceeds the dividend.
                    if (cur_beichushu == 0) {
                        return;
                    }
                    iv.setBackgroundDrawable(T.getImageFromAssets(ChuFaBang.self, "chufb_zhu_down.dll"));
                    iv.setTag("isClick");
                    if (answerMapCopy.containsKey(cellNo)) {
                        answerMap.remove(cellNo);
                    } else {
                        noAnswerMap.put(cellNo, cellNo);
                    }
                    cur_beichushu--;
                }
                chufb_beichushu_txt.setText("还剩 " + cur_beichushu + " 颗");

                // Both maps are empty only when every answer cell is pressed and no wrong cell is;
                // for 3 ÷ 3 that means cells 1, 2, 3, 10, 11, 12, 19, 20, 21 are pressed and
                // cur_beichushu has reached 0.
                if (answerMap.size() == 0 && noAnswerMap.size() == 0) {//都被点击了，then胜利
                    // Disabling the grid blocks taps during the pause before the next round, which
                    // keeps a second win from being counted.
                    chufb_gv.setEnabled(false);
                    stepIndex++;
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
                    }
                    resulthandler.sendEmptyMessageDelayed(0, 1500);
                    // The equation is read out from 1500 ms, and at 6000 ms the fifth win goes to
                    // the next level while earlier wins start a new round.
                    if (stepIndex == 5) {
                        handler.sendEmptyMessageDelayed(1, 6000);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 6000);
                    }
                }
            }

        });
    }

    /**
     * Codes: 0 starts a round, 1 goes to the next level, and 2 to 5 read the problem as dividend,
     * "chufb_chuyi", divisor, one clip per message.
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
                    if (app.isSound()) {
                        int beichushu = ChuFaBang.this.beichushu;
                        if (app.isSound()) {
                            // Numbers are spoken from clips named "no" plus a value; a two-digit
                            // number not ending in 0 is split, so 42 plays "no40" and then, 800 ms
                            // later, message 5 carrying "2".
                            if (beichushu >= 0 && beichushu < 10) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no" + beichushu);
                                handler.sendEmptyMessageDelayed(3, 500);
                            } else if (beichushu >= 10 && beichushu < 100) {
                                String beichushuTmp = String.valueOf(beichushu);
                                String beichushuTmp2 = String.valueOf(beichushuTmp.charAt(1));//个位数
                                if (beichushuTmp2.equals("0")) {
                                    Constant.playSound(self, soundPool, soundPoolMap, "no" + beichushu);
                                    handler.sendEmptyMessageDelayed(3, 500);
                                } else {
                                    beichushuTmp2 = String.valueOf(beichushuTmp.charAt(0));//十位数
                                    Constant.playSound(self, soundPool, soundPoolMap, "no" + beichushuTmp2 + "0");
                                    // The ones digit travels in msg.obj, and case 5 plays it and
                                    // then continues the chain at case 3.
                                    Message message = handler.obtainMessage(5, String.valueOf(beichushuTmp.charAt(1)));
                                    handler.sendMessageDelayed(message, 800);
                                }
                            } else if (beichushu == 100) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no100");
                                handler.sendEmptyMessageDelayed(3, 500);
                            }
                        }
                    }
                    break;
                case 3:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "chufb_chuyi");
                        // The divisor clip follows 800 ms after "chufb_chuyi", which ends the
                        // reading of the problem.
                        handler.sendEmptyMessageDelayed(4, 800);
                    }
                    break;
                case 4:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + ChuFaBang.this.chushu);
                    }
                    break;
                case 5:
                    String onesDigit = (String) msg.obj;
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + onesDigit);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Reads the solved equation: dividend, "chufb_chuyi", divisor, "cfb_dengyu" and quotient, each
     * step scheduling the next; the dividend is split into tens and ones as in handler.
     */
    Handler resulthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (app.isSound()) {
                        int beichushu = ChuFaBang.this.beichushu;
                        if (app.isSound()) {
                            if (beichushu >= 0 && beichushu < 10) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no" + beichushu);
                                resulthandler.sendEmptyMessageDelayed(1, 500);
                            } else if (beichushu >= 10 && beichushu < 100) {
                                String beichushuTmp = String.valueOf(beichushu);
                                String beichushuTmp2 = String.valueOf(beichushuTmp.charAt(1));//个位数
                                if (beichushuTmp2.equals("0")) {
                                    Constant.playSound(self, soundPool, soundPoolMap, "no" + beichushu);
                                    resulthandler.sendEmptyMessageDelayed(1, 500);
                                } else {
                                    beichushuTmp2 = String.valueOf(beichushuTmp.charAt(0));//十位数
                                    Constant.playSound(self, soundPool, soundPoolMap, "no" + beichushuTmp2 + "0");
                                    // The message is obtained from handler, but sending it through
                                    // resulthandler makes resulthandler its target, so case 5
                                    // below receives it and resumes at case 1.
                                    Message message = handler.obtainMessage(5, String.valueOf(beichushuTmp.charAt(1)));
                                    resulthandler.sendMessageDelayed(message, 800);
                                }
                            } else if (beichushu == 100) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no100");
                                resulthandler.sendEmptyMessageDelayed(1, 500);
                            }
                        }
                    }
                    break;
                case 1:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "chufb_chuyi");
                        resulthandler.sendEmptyMessageDelayed(2, 800);
                    }
                    break;
                case 2:
                    if (app.isSound()) {
                        // If sound is switched off at any step, the chain stops there because the
                        // next message is only sent inside the check.
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + ChuFaBang.this.chushu);
                        resulthandler.sendEmptyMessageDelayed(3, 800);
                    }
                    break;
                case 3:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "cfb_dengyu");
                        resulthandler.sendEmptyMessageDelayed(4, 800);
                    }
                    break;
                case 4:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + ChuFaBang.this.shang);
                    }
                    break;
                case 5:
                    String onesDigit = (String) msg.obj;
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + onesDigit);
                        resulthandler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The pool and its map are created anew on each resume because onPause hands them to
        // Constant.destroySound.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); // 最多同时播放4个声音
        soundPoolMap = new HashMap<>();// 存放声音文件和id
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
        // A null token removes every pending message, so no delayed round start, level change or
        // speech runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        resulthandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called from handler code 1 after the fifth win; it uses the no-argument startActivity
     * inherited from BaseGameActivity.
     */
    public void nextLevel() {
        startActivity();
    }
}
