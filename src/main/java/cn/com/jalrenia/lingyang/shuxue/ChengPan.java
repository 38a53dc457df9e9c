/*
 * Runs a balance-scale counting game: the orange pan holds a weight of one to six, the beam tips
 * toward it, and the child drags red weights onto the red pan until the two sides match. initData
 * shuffles the six counts once, and each round initGame takes the next count by stepIndex, then
 * tips the beam and shifts the pans in proportion to it. onTouch moves the dragged weight; on
 * release over the red pan, rightAni raises the red count. When the red count reaches the orange
 * one, chengPanAni levels the scale, and once that animation ends handler starts the next round
 * or, after all six, calls nextLevel.
 */
package cn.com.jalrenia.lingyang.shuxue;

import android.content.Context;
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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChengPan extends BaseGameActivity implements View.OnTouchListener {

    RelativeLayout cp_rl;
    ImageView cp_chi;
    ImageView cp_dizuo;
    ImageView cp_orange;
    ImageView cp_red;
    ImageView cp_red_qz;
    ImageView cp_red_qz_copy;
    ImageView cp_tip;

    /**
     * Weight on the orange pan this round, 1 to 6; it is also the beam tilt in degrees.
     */
    int cur_qz_count;

    /**
     * Holds "1" to "6" in random order, so each count comes up once per level and the level has as
     * many rounds as the list has entries.
     */
    List<String> qzList;

    static Context self;
    static Tuotuoapp app;

    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;

    /**
     * Finger offset from the dragged view's top-left corner, set on touch down and used while
     * moving so the view does not jump under the finger.
     */
    int[] temp = {0, 0};
    /**
     * Bounds of the dragged weight at touch down, restored on release.
     */
    int yuan_left, yuan_top, yuan_right, yuan_bottom;

    /**
     * Rounds finished, which is also the index of the next count in qzList.
     */
    int stepIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chengpan);

        self = ChengPan.this;
        app = (Tuotuoapp) getApplication();

        initView();

        initData();

        stepIndex = 0;

        // The first round starts after one second through handler message 0, the same path later
        // rounds use.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void initView() {
        cp_rl = (RelativeLayout) findViewById(R.id.cp_rl);
        cp_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        cp_chi = (ImageView) findViewById(R.id.cp_chi);
        cp_dizuo = (ImageView) findViewById(R.id.cp_dizuo);
        cp_orange = (ImageView) findViewById(R.id.cp_orange);
        cp_red = (ImageView) findViewById(R.id.cp_red);
        cp_red_qz_copy = (ImageView) findViewById(R.id.cp_red_qz_copy);
        cp_red_qz = (ImageView) findViewById(R.id.cp_red_qz);
        cp_tip = (ImageView) findViewById(R.id.cp_tip);

        cp_chi.setBackgroundDrawable(T.getImageFromAssets(self, "cp_chi.dll"));
        cp_dizuo.setBackgroundDrawable(T.getImageFromAssets(self, "cp_dizuo.dll"));
        cp_orange.setBackgroundDrawable(T.getImageFromAssets(self, "cp_orange_0.dll"));
        cp_red.setBackgroundDrawable(T.getImageFromAssets(self, "cp_red_0.dll"));
        cp_red_qz_copy.setBackgroundDrawable(T.getImageFromAssets(self, "cp_red_qz.dll"));
        cp_red_qz.setBackgroundDrawable(T.getImageFromAssets(self, "cp_red_qz.dll"));
        cp_tip.setBackgroundDrawable(T.getImageFromAssets(self, "cp_tip.dll"));
    }

    public void initData() {
        qzList = new ArrayList<String>();
        qzList.add("1");
        qzList.add("2");
        qzList.add("3");
        qzList.add("4");
        qzList.add("5");
        qzList.add("6");

        Collections.shuffle(qzList);
    }

    /**
     * The parameter shadows the field and picks which shuffled count this round uses.
     */
    public void initGame(int stepIndex) {
        if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "pass");
        if (stepIndex == 0 && app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "icon_cp");

        // The red pan's tag counts the weights dropped this round; rightAni reads and raises it,
        // so it restarts at "0" here.
        cp_red.setTag("0");
        cp_red.setBackgroundDrawable(T.getImageFromAssets(self, "cp_red_0.dll"));

        // A value that does not parse gives 0, which the list never holds.
        cur_qz_count = T.intValue(qzList.get(stepIndex), 0);

        cp_orange.setBackgroundDrawable(T.getImageFromAssets(self, "cp_orange_" + cur_qz_count + ".dll"));

        if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "no" + cur_qz_count);

        // Re-enabling lets the touch listener run again after chengPanAni disabled the weight at
        // the end of the last round.
        cp_red_qz.setEnabled(true);
        cp_red_qz.setOnTouchListener(ChengPan.this);

        // Tilt the scale beam and move both pans according to the weight
        ObjectAnimator animator = ObjectAnimator.ofFloat(cp_chi, "rotation", 0, -cur_qz_count);
        animator.setDuration(1000);
        animator.setRepeatCount(0);
        animator.start();

        // Each unit of weight shifts the pans by 6 pixels: a count of 4 turns the beam to -4
        // degrees, lowers the orange pan by 24 and raises the red pan by 24, all over one second.
        int rate = 6;
        int start = cur_qz_count * rate;

        // Animating "Y" leaves getTop() unchanged, so the layout top is the resting position here
        // and again in chengPanAni.
        int orange_curTop = cp_orange.getTop ();
        int orange_rate_value = start + orange_curTop;
        ObjectAnimator orange_animator = ObjectAnimator.ofFloat (cp_orange, "Y", orange_curTop, orange_rate_value);
        orange_animator.setRepeatCount (0);
        orange_animator.setDuration (1000);
        orange_animator.start ();

        int red_curTop = cp_red.getTop ();
        int red_rate_value = -start + (red_curTop);
        ObjectAnimator red_animator = ObjectAnimator.ofFloat (cp_red, "Y", red_curTop, red_rate_value);
        red_animator.setRepeatCount (0);
        red_animator.setDuration (1000);
        red_animator.start ();

    }

    @Override
    protected void onResume() {
        super.onResume();

        soundPool = new SoundPool(4,//最多支持4个音效同时播放，第一个参数可以设置支持多少个声音
                android.media.AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the pool made in onResume; a new one is made on the next resume.
        Constant.destroySound(soundPool, soundPoolMap);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending round start or level exit from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 0 starts the round at stepIndex; message 1 leaves the level.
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
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hands off to the base class's startActivity() once all counts are balanced.
     */
    public void nextLevel() {
        startActivity();
    }

    /**
     * Only the red weight cp_red_qz is registered. Returning true keeps the touch stream, so move
     * and up events arrive.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = motionEvent.getAction ();
        int screenX = (int)motionEvent.getRawX ();
        int screenY = (int)motionEvent.getRawY ();

        String qz = (String) view.getTag ();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                view.bringToFront ();
                if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "no" + qz);
                if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "level_click");
                // The offset is the raw finger position minus the view's left and top; subtracting
                // it again during moves keeps the grab point under the finger.
                temp[0] = screenX - view.getLeft ();
                temp[1] = screenY - view.getTop ();
                yuan_left = view.getLeft ();
                yuan_right = view.getRight ();
                yuan_top = view.getTop ();
                yuan_bottom = view.getBottom ();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: grabbed 30 px right of its left edge, with the finger at raw x 200, the
                // view's left becomes 170 and its right 170 plus its width.
                int left = screenX - temp[0];
                int top = screenY - temp[1];
                int right = screenX + view.getWidth () - temp[0];
                int bottom = screenY - temp[1] + view.getHeight ();

                view.layout (left, top, right, bottom);
                view.postInvalidate ();
                break;
            case MotionEvent.ACTION_UP:
                ImageView red = cp_red;
                ImageView weight = (ImageView) view;
                // A drop counts only if the weight's center lies strictly inside the red pan's
                // layout bounds, which leave out the pan's animated Y offset; a center on the edge
                // misses.
                int qz_center_x = weight.getLeft () + weight.getWidth ()/2;
                int qz_center_y = weight.getTop () + weight.getHeight ()/2;
                boolean checkX = qz_center_x > red.getLeft () && qz_center_x < red.getRight ();
                boolean checkY = qz_center_y > red.getTop () && qz_center_y < red.getBottom ();

                if (checkX && checkY)
                {
                    rightAni (weight, red);
                }
                else
                {
                    if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "jump");
                }

                // Put the dragged weight back where it started
                view.layout (yuan_left, yuan_top, yuan_right, yuan_bottom);
                view.postInvalidate ();
                break;
        }
        return true;
    }

    /**
     * cp is cp_red when called from onTouch; the new count goes back into cp_red's tag and image,
     * so tag "2" becomes 3 and shows cp_red_3.
     */
    public void rightAni (ImageView qz, ImageView cp)
    {
        String tag = String.valueOf (cp.getTag ());
        int newTag = T.intValue (tag, 0) + 1;
        String color = "cp_red_" + newTag + ".dll";
        cp_red.setBackgroundDrawable(T.getImageFromAssets(self, color));
        cp_red.setTag (String.valueOf (newTag));

        if (app.isSound())
        {
            Constant.playSound(self, soundPool, soundPoolMap, "no" + newTag);
            Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
        }

        // Only an exact match balances the scale and ends the round.
        if (newTag == cur_qz_count)
        {
            stepIndex ++;
            if (app.isSound()) Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
            chengPanAni ();
        }

    }

    public void chengPanAni ()
    {
        // Android delivers touches to a listener only on enabled views, so no further drops count
        // while the scale levels and the next round is pending.
        cp_red_qz.setEnabled(false);

        // Reverses the tilt from initGame with the same 6-pixel-per-unit offsets, moving from the
        // tipped positions back to the layout tops.
        ObjectAnimator animator = ObjectAnimator.ofFloat (cp_chi, "rotation", -cur_qz_count, 0);
        animator.setDuration (1000);
        animator.setRepeatCount (0);
        animator.start ();

        int rate = 6;
        int start = cur_qz_count * rate;

        int orange_curTop = cp_orange.getTop ();
        int orange_rate_value = start + orange_curTop;
        ObjectAnimator orange_animator = ObjectAnimator.ofFloat (cp_orange, "Y", orange_rate_value, orange_curTop);
        orange_animator.setRepeatCount (0);
        orange_animator.setDuration (1000);
        orange_animator.start ();

        int red_curTop = cp_red.getTop ();
        int red_rate_value = -start + red_curTop;
        ObjectAnimator red_animator = ObjectAnimator.ofFloat (cp_red, "Y", red_rate_value, red_curTop);
        red_animator.setRepeatCount (0);
        red_animator.setDuration (1000);
        // The next step waits for the red pan to settle; only onAnimationEnd does anything.
        red_animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After all six counts are balanced, handler message 1 calls nextLevel; otherwise
                // message 0 starts the next round 1.5 s later.
                if (stepIndex == qzList.size()) {
                    handler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    handler.sendEmptyMessageDelayed(0, 1500);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        red_animator.start ();

    }

}
