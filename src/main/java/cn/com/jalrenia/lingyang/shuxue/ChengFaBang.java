/*
 * Runs a multiplication drill on a 100-cell grid: each round picks two factors from 1 to 10, shows
 * them as text, and the child must mark exactly the rectangle of cells that holds that many items.
 * initGame builds the target cells into answerMap, with a fixed copy in answerMapCopy, and starts
 * noAnswerMap empty; the grid click listener moves cells between these maps as they are toggled. A
 * round is won when every target cell is marked and no other cell is. Then resulthandler reads the
 * equation and its product aloud, and handler, six seconds later, starts the next round or, after
 * the fifth win, calls nextLevel. Speech steps are chained delayed messages, and all sounds go
 * through the SoundPool made in onResume and released in onPause.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import cn.com.jalrenia.lingyang.adapter.CFBAdapter;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChengFaBang extends BaseGameActivity
{
    RelativeLayout cfb_rl;
    RelativeLayout cfb_ban;
    ImageView cfb_tip;
    TextView cfb_title;
    TextView cfb_beichengshu;
    /**
     * Static, as are adapter, self and app, so they hold the values of the most recently created
     * instance; self and app are reassigned in each onCreate.
     */
    static GridView cfb_gv;

    List<String> noList;
    static CFBAdapter adapter;

    /**
     * Number of grid rows the answer covers; chengshu is the number of columns. Both are 1 to 10
     * once initGame has run.
     */
    int beichengshu;
    int chengshu;

    /**
     * Target cells not yet marked; it shrinks as correct cells are marked and regains them when
     * they are unmarked.
     */
    Map<Integer, Integer> answerMap;
    /**
     * The full target set, not changed after initGame, used to decide whether a clicked cell
     * belongs to the answer.
     */
    Map<Integer, Integer> answerMapCopy;
    /**
     * Marked cells that are not part of the answer; it must be empty for a win.
     */
    Map<Integer, Integer> noAnswerMap;

    static Context self;
    static Tuotuoapp app;

    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;

    /**
     * Count of rounds won; five wins end the level.
     */
    int stepIndex;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.chengfabang);

        self = ChengFaBang.this;
        app = (Tuotuoapp) getApplication ();

        initView ();

        initData ();

        stepIndex = 0;

        // Within this class, handler message 0, which runs initGame, is otherwise sent only after
        // a round is won; handler is handed to this call.
        AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);

    }

    public void initView ()
    {
        cfb_rl = (RelativeLayout) findViewById(R.id.cfb_rl);
        cfb_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        cfb_ban = (RelativeLayout) findViewById(R.id.cfb_ban);
        cfb_ban.setBackgroundDrawable(T.getImageFromAssets(self, "cfb_ban.dll"));
        cfb_tip = (ImageView) findViewById (R.id.cfb_tip);
        cfb_tip.setBackgroundDrawable(T.getImageFromAssets (self, "cfb_tip.dll"));
        cfb_title = (TextView) findViewById (R.id.cfb_title);
        cfb_beichengshu = (TextView) findViewById (R.id.cfb_beichengshu);
        cfb_gv = (GridView) findViewById (R.id.cfb_gv);
        cfb_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initData ()
    {
        noList = new ArrayList<String> ();
        // Labels "1" to "100", one per grid cell, so zero-based cell position p shows p + 1.
        for (int i = 1; i < 101; i++)
        {
            noList.add (String.valueOf (i));
        }
    }

    /**
     * The parameter shadows the field of the same name and only sets the delay before the equation
     * is read. Building a new adapter resets every cell's look from the previous round.
     */
    public void initGame (int stepIndex)
    {
        cfb_gv.setEnabled(true);
        adapter = new CFBAdapter (self, noList);
        cfb_gv.setAdapter (adapter);

        // Math.random() * 9 + 1 lies in [1, 10), so rounding gives 1 to 10, with 1 and 10 each
        // about half as likely as the middle values.
        beichengshu = (int) Math.round (Math.random () * 9 + 1);
        chengshu = (int) Math.round (Math.random () * 9 + 1);

        // With sound on, handler messages 2, 3 and 4 read the equation aloud; the first round
        // waits a second instead of half a second, leaving room for the game's title sound. With
        // sound off, nothing is queued.
        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
            if (stepIndex == 0) {
                Constant.playSound(self, soundPool, soundPoolMap, "icon_cfb");
                handler.sendEmptyMessageDelayed(2, 1000);
            } else {
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }

        String title = String.valueOf (beichengshu) + " X " + String.valueOf (chengshu);
        cfb_title.setText (title);
        cfb_beichengshu.setText (String.valueOf (beichengshu));

        answerMap = new LinkedHashMap<Integer, Integer> ();
        answerMapCopy = new LinkedHashMap<Integer, Integer> ();
        noAnswerMap = new LinkedHashMap<Integer, Integer> ();
        // Grid positions (1..100, ten per row) that form a chengshu x beichengshu block
        for (int j = 1; j < chengshu + 1; j++) {
            for (int i = 1; i < beichengshu + 1; i++) {
                if (i == 1) {
                    answerMap.put(j, j);
                    answerMapCopy.put(j, j);
                } else {
                    // From row 2 on, the cell number is (i - 1) tens plus column j: i = 3, j = 4
                    // gives "24", cell 24, row 3 column 4 of a ten-wide grid. Column 10 cannot be
                    // written that way, so j == 10 gives i followed by "0": i = 3 gives 30, the
                    // last cell of row 3.
                    int value = T.intValue(j == 10 ? i + "0" : "" + (i - 1) + j, 0);
                    answerMap.put(value, value);
                    answerMapCopy.put(value, value);
                }
            }
        }

        cfb_gv.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                if (app.isSound()) Constant.playSound(ChengFaBang.self, soundPool, soundPoolMap, "level_click");

                // Grid positions are zero-based; the answer numbers are 1 to 100.
                int answerValue = position + 1;

                ImageView iv = (ImageView) view.findViewById (R.id.cfb_gv_item_iv);
                // The image view's tag records whether the cell is marked; any tag other than
                // "isClick", including none, counts as unmarked.
                if (String.valueOf (iv.getTag ()).equals ("isClick"))
                {
                    iv.setBackgroundDrawable(T.getImageFromAssets(self, "cfb_zhu_over.dll"));
                    iv.setTag ("noClick");
                    // Unmarking a target cell puts it back among the cells still to find;
                    // unmarking any other cell clears it from the wrong marks.
                    if (answerMapCopy.containsKey (answerValue))
                    {
                        answerMap.put (answerValue, answerValue);
                    }
                    else
                    {
                        noAnswerMap.remove (answerValue);
                    }
                }
                else
                {
                    iv.setBackgroundDrawable(T.getImageFromAssets(self, "cfb_zhu_down.dll"));
                    iv.setTag ("isClick");
                    // Marking a target cell removes it from what is still missing; marking any
                    // other cell records a wrong mark that must be undone before the round can
                    // end.
                    if (answerMapCopy.containsKey (answerValue))
                    {
                        answerMap.remove (answerValue);
                    }
                    else
                    {
                        noAnswerMap.put (answerValue, answerValue);
                    }
                }

                // Example: 2 X 3 has six target cells; the round ends only on the click that
                // leaves all six marked and nothing else marked.
                if (answerMap.size () == 0 && noAnswerMap.size () == 0)
                {
                    // Disabling the grid stops further toggles from changing the maps while the
                    // result is read and the next round is pending.
                    cfb_gv.setEnabled(false);
                    ChengFaBang.this.stepIndex++;
                    if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
                    resulthandler.sendEmptyMessageDelayed(0, 1500);
                    // After the fifth win, handler message 1 moves on through nextLevel; otherwise
                    // message 0 builds a new round. The 6000 ms leave time for the read-out chain
                    // that starts at 1500 ms.
                    if (ChengFaBang.this.stepIndex == 5) {
                        handler.sendEmptyMessageDelayed(1, 6000);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 6000);
                    }
                }
            }
        });
    }
    @Override
    protected void onResume ()
    {
        super.onResume ();

        // A new pool is made on each resume because onPause releases it; every playSound call is
        // given this pool and map.
        soundPool = new SoundPool (4,//最多支持4个音效同时播放，第一个参数可以设置支持多少个声音
                android.media.AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer> ();
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        Constant.destroySound(soundPool, soundPoolMap);
    }

    @Override
    protected void onStop ()
    {
        super.onStop ();
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        // Drops pending speech and round messages so none of them runs initGame or plays sounds
        // after the activity is gone.
        handler.removeCallbacksAndMessages (null);
        resulthandler.removeCallbacksAndMessages (null);
    }

    /**
     * Message 0 starts a round, 1 leaves the level, and 2 to 4 read the first factor, the times
     * word and the second factor as a chain, each step queueing the next only while sound is on.
     */
    Handler handler = new Handler ()
    {
        @Override
        public void handleMessage (Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    initGame(stepIndex);
                    break;
                case 1:
                    nextLevel();
                    break;
                case 2:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + beichengshu);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                    break;
                case 3:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "cfb_chengyi");
                        handler.sendEmptyMessageDelayed(4, 800);
                    }
                    break;
                case 4:
                    if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "no" + chengshu);
                    break;
                default:
                    break;
            }
            super.handleMessage (msg);
        }
    };

    /**
     * Reads the full equation after a win: 0 the first factor, 1 the times word, 2 the second
     * factor, 3 the equals word, 4 the product, 5 the units digit of a two-digit product. Each
     * step queues the next only while sound is on.
     */
    Handler resulthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + beichengshu);
                        resulthandler.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                case 1:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "cfb_chengyi");
                        resulthandler.sendEmptyMessageDelayed(2, 800);
                    }
                    break;
                case 2:
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "no" + chengshu);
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
                        int result = beichengshu * chengshu;
                        if (app.isSound()) {
                            // The product of two factors from 1 to 10 is 1 to 100, so these three
                            // ranges cover every case.
                            if (result >= 0 && result < 10) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no" + result);
                            } else if (result >= 10 && result < 100) {
                                String resultStr = String.valueOf(result);
                                char second = resultStr.charAt(1);
                                // Whole tens such as 40 have their own sound and are played as
                                // one, "no40".
                                if (String.valueOf(second).equals("0")) {
                                    Constant.playSound(self, soundPool, soundPoolMap, "no" + result);
                                } else {
                                    // Tens first, then the units digit after a delay
                                    char first = resultStr.charAt(0);
                                    Constant.playSound(self, soundPool, soundPoolMap, "no" + String.valueOf(first) + "0");
                                    // For 24 this plays "no20" now and "no4" 800 ms later. Sending
                                    // through resulthandler makes it the message's target, so case
                                    // 5 below handles it.
                                    Message message = handler.obtainMessage(5, String.valueOf(second));
                                    resulthandler.sendMessageDelayed(message, 800);
                                }
                            } else if (result == 100) {
                                Constant.playSound(self, soundPool, soundPoolMap, "no" + result);
                            }
                        }
                    }
                    break;
                case 5:
                    String secondStr = (String) msg.obj;
                    if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "no" + secondStr);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hands off to the base class's startActivity() once five rounds are won.
     */
    public void nextLevel()
    {
        startActivity ();
    }

}
