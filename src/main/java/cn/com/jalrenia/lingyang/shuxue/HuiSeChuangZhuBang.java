/*
 * Runs a drag-and-drop round in which nine cards are each dragged onto their own target. onCreate
 * binds the views and sets their backgrounds, then one second later handler message 0 calls
 * initGame. initGame maps the keys "1" to "9" to each target and card-background view, sets the
 * remaining count to nine and attaches this class as every card's touch listener. onTouch picks a
 * card up on down, moves it on move, and on up either places it on its target or snaps it back.
 * When the count reaches zero, message 1 calls nextLevel; the sound pool exists only between
 * onResume and onPause.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

public class HuiSeChuangZhuBang extends BaseGameActivity implements View.OnTouchListener {
    /**
     * Created fresh in onResume and passed to Constant.destroySound in onPause, so each playSound
     * call uses the pool of the current resume; it is null before the first onResume.
     */
    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;
    static Tuotuoapp app;
    static Context self;

    RelativeLayout hsczb_rl, hsczb_ban; // 跟布局,背景
    ImageView hsczb_box, hsczb_tip, hsczb_fk_1, hsczb_fk_2, hsczb_fk_3, hsczb_fk_4, hsczb_fk_5, hsczb_fk_6, hsczb_fk_7, hsczb_fk_8, hsczb_fk_9; // 蓝框，提示按钮，发卡
    ImageView hsczb_fkbg_1, hsczb_fkbg_2, hsczb_fkbg_3, hsczb_fkbg_4, hsczb_fkbg_5, hsczb_fkbg_6, hsczb_fkbg_7, hsczb_fkbg_8, hsczb_fkbg_9; // 发卡背景
    ImageView hsczb_yz_1, hsczb_yz_2, hsczb_yz_3, hsczb_yz_4, hsczb_yz_5, hsczb_yz_6, hsczb_yz_7, hsczb_yz_8, hsczb_yz_9; // 发卡阴影，用来计算落点
    /**
     * Cards still to be placed: set in initGame, lowered by one per successful drop, and the level
     * ends when it reaches zero.
     */
    int fk_count;

    /**
     * Both keyed by the card tag strings "1" to "9" and built only in initGame, the same method
     * that attaches the touch listener, so no drop can look them up before they exist.
     */
    Map<String, ImageView> yz_map, fkbg_map;

    /**
     * temp[0] and temp[1] are the raw screen x and y minus the card's left and top in its parent,
     * so a drag keeps the finger's offset from the card's top-left corner.
     */
    int[] temp = { 0, 0 }; // 保存记录点击事件前面，当前view 的左测和上测

    // 原位置，用于不能设置位置时还原
    int yuan_left;
    int yuan_right;
    int yuan_top;
    int yuan_bottom;

    /**
     * Message 0 starts the round and message 1 leaves for the next level; both are sent with a
     * delay, and onDestroy clears any still pending.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initGame();
                    break;
                case 1:
                    nextLevel();
                    break;
            } // end switch
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huisechuangzhubang);
        self = this;
        app = (Tuotuoapp) getApplication();
        initView(); // 初始化view
        // The round begins one second after creation rather than at once, running on the main
        // thread through the handler.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 初始化基本view
     */
    public void initView() {
        // Only finds views and sets their backgrounds; no listeners are attached here, so the
        // cards ignore touches until initGame runs.
        hsczb_rl = (RelativeLayout) findViewById(R.id.hsczb_rl);
        hsczb_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        hsczb_ban = (RelativeLayout) findViewById(R.id.hsczb_ban);
        hsczb_ban.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_ban.dll"));
        hsczb_box = (ImageView) findViewById(R.id.hsczb_box);
        hsczb_box.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_box.dll"));
        hsczb_tip = (ImageView) findViewById(R.id.hsczb_tip);
        hsczb_tip.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_tip.dll"));

        hsczb_fkbg_1 = (ImageView) findViewById(R.id.hsczb_fkbg_1);
        hsczb_fkbg_2 = (ImageView) findViewById(R.id.hsczb_fkbg_2);
        hsczb_fkbg_3 = (ImageView) findViewById(R.id.hsczb_fkbg_3);
        hsczb_fkbg_4 = (ImageView) findViewById(R.id.hsczb_fkbg_4);
        hsczb_fkbg_5 = (ImageView) findViewById(R.id.hsczb_fkbg_5);
        hsczb_fkbg_6 = (ImageView) findViewById(R.id.hsczb_fkbg_6);
        hsczb_fkbg_7 = (ImageView) findViewById(R.id.hsczb_fkbg_7);
        hsczb_fkbg_8 = (ImageView) findViewById(R.id.hsczb_fkbg_8);
        hsczb_fkbg_9 = (ImageView) findViewById(R.id.hsczb_fkbg_9);
        hsczb_fkbg_1.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_1.dll"));
        hsczb_fkbg_2.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_2.dll"));
        hsczb_fkbg_3.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_3.dll"));
        hsczb_fkbg_4.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_4.dll"));
        hsczb_fkbg_5.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_5.dll"));
        hsczb_fkbg_6.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_6.dll"));
        hsczb_fkbg_7.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_7.dll"));
        hsczb_fkbg_8.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_8.dll"));
        hsczb_fkbg_9.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fkbg_9.dll"));

        hsczb_yz_1 = (ImageView) findViewById(R.id.hsczb_yz_1);
        hsczb_yz_2 = (ImageView) findViewById(R.id.hsczb_yz_2);
        hsczb_yz_3 = (ImageView) findViewById(R.id.hsczb_yz_3);
        hsczb_yz_4 = (ImageView) findViewById(R.id.hsczb_yz_4);
        hsczb_yz_5 = (ImageView) findViewById(R.id.hsczb_yz_5);
        hsczb_yz_6 = (ImageView) findViewById(R.id.hsczb_yz_6);
        hsczb_yz_7 = (ImageView) findViewById(R.id.hsczb_yz_7);
        hsczb_yz_8 = (ImageView) findViewById(R.id.hsczb_yz_8);
        hsczb_yz_9 = (ImageView) findViewById(R.id.hsczb_yz_9);
        hsczb_yz_1.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_1.dll"));
        hsczb_yz_2.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_2.dll"));
        hsczb_yz_3.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_3.dll"));
        hsczb_yz_4.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_4.dll"));
        hsczb_yz_5.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_5.dll"));
        hsczb_yz_6.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_6.dll"));
        hsczb_yz_7.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_7.dll"));
        hsczb_yz_8.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_8.dll"));
        hsczb_yz_9.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_yz_9.dll"));

        hsczb_fk_1 = (ImageView) findViewById(R.id.hsczb_fk_1);
        hsczb_fk_2 = (ImageView) findViewById(R.id.hsczb_fk_2);
        hsczb_fk_3 = (ImageView) findViewById(R.id.hsczb_fk_3);
        hsczb_fk_4 = (ImageView) findViewById(R.id.hsczb_fk_4);
        hsczb_fk_5 = (ImageView) findViewById(R.id.hsczb_fk_5);
        hsczb_fk_6 = (ImageView) findViewById(R.id.hsczb_fk_6);
        hsczb_fk_7 = (ImageView) findViewById(R.id.hsczb_fk_7);
        hsczb_fk_8 = (ImageView) findViewById(R.id.hsczb_fk_8);
        hsczb_fk_9 = (ImageView) findViewById(R.id.hsczb_fk_9);
        hsczb_fk_1.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_1.dll"));
        hsczb_fk_2.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_2.dll"));
        hsczb_fk_3.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_3.dll"));
        hsczb_fk_4.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_4.dll"));
        hsczb_fk_5.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_5.dll"));
        hsczb_fk_6.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_6.dll"));
        hsczb_fk_7.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_7.dll"));
        hsczb_fk_8.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_8.dll"));
        hsczb_fk_9.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_fk_9.dll"));
    }

    /*
     * 初始化游戏环境
     */
    public void initGame() {
        // Keys must equal the tags read back in onTouch, because ACTION_UP looks up the target and
        // background by that tag; a card tag outside these keys gets null views there.
        yz_map = new HashMap<String, ImageView>();
        yz_map.put("1", hsczb_yz_1);
        yz_map.put("2", hsczb_yz_2);
        yz_map.put("3", hsczb_yz_3);
        yz_map.put("4", hsczb_yz_4);
        yz_map.put("5", hsczb_yz_5);
        yz_map.put("6", hsczb_yz_6);
        yz_map.put("7", hsczb_yz_7);
        yz_map.put("8", hsczb_yz_8);
        yz_map.put("9", hsczb_yz_9);

        fkbg_map = new HashMap<String, ImageView>();
        fkbg_map.put("1", hsczb_fkbg_1);
        fkbg_map.put("2", hsczb_fkbg_2);
        fkbg_map.put("3", hsczb_fkbg_3);
        fkbg_map.put("4", hsczb_fkbg_4);
        fkbg_map.put("5", hsczb_fkbg_5);
        fkbg_map.put("6", hsczb_fkbg_6);
        fkbg_map.put("7", hsczb_fkbg_7);
        fkbg_map.put("8", hsczb_fkbg_8);
        fkbg_map.put("9", hsczb_fkbg_9);

        // Counts the map entries, nine here, so adding or removing a target pair changes how many
        // drops finish the level.
        fk_count = yz_map.size();

        // 设置发卡 Touch 事件
        hsczb_fk_1.setOnTouchListener(this);
        hsczb_fk_2.setOnTouchListener(this);
        hsczb_fk_3.setOnTouchListener(this);
        hsczb_fk_4.setOnTouchListener(this);
        hsczb_fk_5.setOnTouchListener(this);
        hsczb_fk_6.setOnTouchListener(this);
        hsczb_fk_7.setOnTouchListener(this);
        hsczb_fk_8.setOnTouchListener(this);
        hsczb_fk_9.setOnTouchListener(this);

        if (app.isSound()) {
            // 提示声
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
            Constant.playSound(self, soundPool, soundPoolMap, "icon_hsczb");
        } // end if
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is compared directly with the action constants; any other value matches no
        // case and is consumed without effect.
        int action_event = event.getAction();
        // Raw coordinates are screen-based, so the offset stored in temp is taken against them
        // rather than against the view-local getX and getY.
        int current_x = (int) event.getRawX();
        int current_y = (int) event.getRawY();
        // The tag must be a String; it picks the number sound on down and the target pair on up.
        String num = (String) v.getTag();

        switch (action_event) {
            case MotionEvent.ACTION_DOWN:
                // 1. 先播放数字 num.音频
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "no" + num);
                } // end if
                  // 2. 点击时，放在最上层，这样才不会被覆盖
                v.bringToFront();

                // 3. 播放动作声
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "level_click");
                } // end if

                // 4.记录 当前view 的左测和上侧
                temp[0] = current_x - v.getLeft();
                temp[1] = current_y - v.getTop();

                // 5. 保存原位置
                yuan_left = v.getLeft();
                yuan_right = v.getRight();
                yuan_top = v.getTop();
                yuan_bottom = v.getBottom();

                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with temp 50,80, a move to raw 400,600 on a 120 by 90 card lays it out
                // from 350,520 to 470,610, so the grab point stays under the finger.
                int left = current_x - temp[0];
                int top = current_y - temp[1];
                int right = current_x + v.getWidth() - temp[0];
                int bottom = current_y - temp[1] + v.getHeight();

                // layout sets the card's frame directly without changing its LayoutParams.
                v.layout(left, top, right, bottom); // 重设 view 位置

                // 再次绘制view
                v.postInvalidate();

                break;
            case MotionEvent.ACTION_UP:
                // 设置发卡到位
                // 1.获取对应阴影 view
                ImageView yz_view = yz_map.get(num);
                ImageView fkbg_view = fkbg_map.get(num);

                // 2. 计算当前view 中心点位置
                int center_x = v.getLeft() + v.getWidth() / 2;
                int center_y = v.getTop() + v.getHeight() / 2;

                // 3. 计算阴影 view 的位置范围
                int yz_left = yz_view.getLeft() + hsczb_ban.getLeft();
                int yz_right = yz_view.getRight() + hsczb_ban.getLeft();
                int yz_top = yz_view.getTop() + hsczb_ban.getTop();
                int yz_bottom = yz_view.getBottom() + hsczb_ban.getTop();

                boolean i_x = false;
                boolean i_y = false;

                // 4.计算当前view 中心点是否落在对应阴影－larger 里面

                if (center_x > yz_left - yz_view.getWidth() && center_x < yz_right + yz_view.getWidth()) {
                    i_x = true;
                } // end if

                if (center_y > yz_top - yz_view.getHeight() && center_y < yz_bottom + yz_view.getHeight()) {
                    i_y = true;
                } // end if

                // On success the card and its background are hidden and the target's background is
                // replaced using the tag, so the placed state shows at the target.
                if (i_x && i_y) {
                    v.setVisibility(View.INVISIBLE);
                    fkbg_view.setVisibility(View.INVISIBLE); // 隐藏发卡背景
                    yz_view.setBackgroundDrawable(T.getImageFromAssets(self, "hsczb_z_" + num + ".dll"));
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
                    } // end if

                    // 5. 已成功盖章
                    fk_count = fk_count - 1; // 剩余发卡数量

                    // Message 1 is sent only by the drop that takes the count from one to zero,
                    // leaving 1.5 seconds between the closing sound and nextLevel.
                    if (fk_count == 0) {
                        if (app.isSound()) {
                            Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
                        }
                        handler.sendEmptyMessageDelayed(1, 1500);
                    } // end 判断所有发卡盖章

                } else {
                    // 不能设置时回到原位置
                    if (app.isSound()) {
                        // 提示声
                        Constant.playSound(self, soundPool, soundPoolMap, "jump");
                    }
                    // Restores the bounds saved on ACTION_DOWN, so a miss leaves the card where it
                    // was picked up.
                    v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
                    v.postInvalidate();
                } // end if 发卡拖动到位盖章

                break;
        }// end switch
        // Returning true consumes ACTION_DOWN, which makes the card receive the following move and
        // up events.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new pool and map on every resume pair with destroySound in onPause; the pool plays at
        // most four streams at once.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>();
    } // end onResume

    @Override
    protected void onPause() {
        super.onPause();
        Constant.destroySound(soundPool, soundPoolMap);
    } // end onPause

    @Override
    protected void onStop() {
        super.onStop();
    } // end onStop

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 0 or 1 so that initGame or nextLevel cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    } // end onDestroy

    /*
     * 跳转到下一题
     * 
     * @return void
     */
    public void nextLevel() {
        // Calls a no-argument startActivity inherited through BaseGameActivity, since Activity
        // itself has no such overload.
        startActivity();
    } // end nextLevel
}
