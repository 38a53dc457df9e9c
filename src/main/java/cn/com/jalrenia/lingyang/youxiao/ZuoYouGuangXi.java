/*
 * Runs a ten-round shoe-sorting game in which each round shows a left-or-right prompt and five
 * randomly rotated shoe images, and tapping a shoe flies it onto the matching foot. initGame sets
 * up a round and stores each shoe's side, image number and starting angle in its view tag as
 * "side|number|angle". The click listener later splits that tag to pick the foot and undo the
 * rotation. The listener counts down answerCount, the number of shoes on the prompted side, and
 * sets isRight false on any wrong tap. When answerCount reaches zero, a message goes to the
 * handler two seconds later: what 0 starts the next round, and what 1 shows the score dialog after
 * round ten.
 */
package cn.com.jalrenia.lingyang.youxiao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.ZDYProgress;

import com.nineoldandroids.animation.ObjectAnimator;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

/***
 * 左右鞋子: 找出所有左脚或右脚的鞋子，点击后鞋子飞到对应的脚上。
 */
public class ZuoYouGuangXi extends BaseGameActivity {
    /**
     * Counts the rounds finished with no wrong tap, so it ranges from 0 to 10; it is reset in
     * onCreate and passed to showAlertDialog at the end.
     */
    static int score;
    static Context self;
    static Tuotuoapp app;

    static ZDYProgress zdy_pg;
    public Typeface fontFace;
    /**
     * Starts at 1 and goes up as each round ends; it also picks the level_N sound, and reaching 11
     * ends the game.
     */
    int stepIndex;// 当前关卡

    public TextView tip;

    ImageView zygx_foot_left;
    ImageView zygx_foot_right;

    ImageView zygx_shoe_1;
    ImageView zygx_shoe_2;
    ImageView zygx_shoe_3;
    ImageView zygx_shoe_4;
    ImageView zygx_shoe_5;

    List<String> allShoeList;// 9只鞋子
    List<String> curShoeList;// 5只鞋子
    List<String> tip_list;

    /**
     * The side the current round asks for, either "left" or "right", taken from the second part of
     * the chosen tip entry.
     */
    String answer;
    /**
     * Shoes on the prompted side not yet tapped; only correct taps lower it, so wrong taps never
     * end a round.
     */
    int answerCount;
    /**
     * Stays true only if no shoe of the wrong side was tapped this round, and gates the score
     * increment.
     */
    boolean isRight;

    /**
     * Message 0 sets up a new round and message 1 shows the result dialog; the click listener
     * sends both with a 2000 ms delay.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initGame();
                    break;
                case 1:
                    showAlertDialog(score);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zuoyouguangxi);

        self = this;
        app = (Tuotuoapp) getApplication();

        stepIndex = 1;
        score = 0;

        initView();
        // onCreate never calls initGame itself; within this class a round starts only when the
        // handler receives message 0.
        AD.genQQLockLevelRewardVideo(self, handler, 0, 100);

    }

    public void initView() {
        zdy_pg = (ZDYProgress) findViewById(R.id.zdy_pg);

        fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");
        tip = (TextView) findViewById(R.id.tip);
        tip.setTypeface(fontFace);

        zygx_foot_left = (ImageView) findViewById(R.id.zygx_foot_left);
        zygx_foot_right = (ImageView) findViewById(R.id.zygx_foot_right);

        zygx_shoe_1 = (ImageView) findViewById(R.id.zygx_shoe_1);
        zygx_shoe_2 = (ImageView) findViewById(R.id.zygx_shoe_2);
        zygx_shoe_3 = (ImageView) findViewById(R.id.zygx_shoe_3);
        zygx_shoe_4 = (ImageView) findViewById(R.id.zygx_shoe_4);
        zygx_shoe_5 = (ImageView) findViewById(R.id.zygx_shoe_5);
    }

    /**
     * Rebuilt at the start of every round: nine shoe numbers that go into image names, and two tip
     * entries in "prompt|side" form whose side part becomes answer.
     */
    public void initData() {
        allShoeList = new ArrayList<String>();
        allShoeList.add("1");
        allShoeList.add("2");
        allShoeList.add("3");
        allShoeList.add("4");
        allShoeList.add("5");
        allShoeList.add("6");
        allShoeList.add("7");
        allShoeList.add("8");
        allShoeList.add("9");

        tip_list = new ArrayList<String>();
        tip_list.add("请找出所有左脚鞋子|left");
        tip_list.add("请找出所有右脚鞋子|right");
    }

    public void initGame() {
        zdy_pg.setStep();

        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "level_"
                    + stepIndex);
        }
        // The level sound plays every round, and from round 2 on the pass sound also plays for the
        // round just finished.
        if (app.isSound() && stepIndex > 1) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
        }

        initData();

        // Undoes the previous round, which left shoes disabled, hidden and holding a filled-after
        // translation, and feet showing shoe images; all five shoes and both empty-foot images are
        // restored.
        zygx_shoe_1.setEnabled(true);
        zygx_shoe_2.setEnabled(true);
        zygx_shoe_3.setEnabled(true);
        zygx_shoe_4.setEnabled(true);
        zygx_shoe_5.setEnabled(true);
        zygx_shoe_1.setVisibility(View.VISIBLE);
        zygx_shoe_2.setVisibility(View.VISIBLE);
        zygx_shoe_3.setVisibility(View.VISIBLE);
        zygx_shoe_4.setVisibility(View.VISIBLE);
        zygx_shoe_5.setVisibility(View.VISIBLE);

        zygx_shoe_1.clearAnimation();
        zygx_shoe_2.clearAnimation();
        zygx_shoe_3.clearAnimation();
        zygx_shoe_4.clearAnimation();
        zygx_shoe_5.clearAnimation();

        zygx_foot_left.setBackgroundDrawable(T.getImageFromAssets(self,
                "zygx_foot_left_0.dll"));
        zygx_foot_right.setBackgroundDrawable(T
                .getImageFromAssets(self, "zygx_foot_right_0.dll"));

        // 提示及答案
        final int tipIndex = (int) Math.round(Math
                .random() * (tip_list.size() - 1) + 1);
        // 转化为实际索引
        List<String> listTip = T.string2List(
                tip_list.get(tipIndex - 1), "\\|");
        // tipIndex is 1 or 2: with two entries, random*1+1 lies in [1,2) and rounds to 1 below 1.5
        // and to 2 from 1.5, so each tip is about equally likely. The 1-based value also picks the
        // zygx_tip_ sound.
        tip.setText(listTip.get(0));
        answer = listTip.get(1);

        // The spoken tip waits one second, after the level and pass sounds above have started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap,
                            "zygx_tip_" + tipIndex);
                }
            }
        }, 1000);

        answerCount = 0;
        isRight = true;

        // 随机鞋子
        curShoeList = T.randomListByCount(allShoeList, 5);
        // 左右鞋子
        List<String> leftOrRights = new ArrayList<String>();
        String leftOrRight;
        // Each shoe's side is a coin flip, since a Math.random() result at or above 0.5 rounds to
        // 1 and gives right. answerCount tallies the matching sides: for
        // left,right,left,left,right with answer left, it ends at 3.
        for (int i = 0; i < 5; i++) {
            leftOrRight = (int) Math.round(Math.random()) == 1 ? "right"
                    : "left";
            if (answer.equals(leftOrRight)) {
                answerCount++;
            }

            leftOrRights.add(leftOrRight);
        }

        zygx_shoe_1.setBackgroundDrawable(T.getImageFromAssets(self,
                "zygx_shoe_" + leftOrRights.get(0) + "_"
                        + curShoeList.get(0) + ".dll"));
        zygx_shoe_2.setBackgroundDrawable(T.getImageFromAssets(self,
                "zygx_shoe_" + leftOrRights.get(1) + "_"
                        + curShoeList.get(1) + ".dll"));
        zygx_shoe_3.setBackgroundDrawable(T.getImageFromAssets(self,
                "zygx_shoe_" + leftOrRights.get(2) + "_"
                        + curShoeList.get(2) + ".dll"));
        zygx_shoe_4.setBackgroundDrawable(T.getImageFromAssets(self,
                "zygx_shoe_" + leftOrRights.get(3) + "_"
                        + curShoeList.get(3) + ".dll"));
        zygx_shoe_5.setBackgroundDrawable(T.getImageFromAssets(self,
                "zygx_shoe_" + leftOrRights.get(4) + "_"
                        + curShoeList.get(4) + ".dll"));

        // Tags must be set before setShoeRotation, which reads and extends them.
        zygx_shoe_1.setTag(leftOrRights.get(0) + "|" + curShoeList.get(0));
        zygx_shoe_2.setTag(leftOrRights.get(1) + "|" + curShoeList.get(1));
        zygx_shoe_3.setTag(leftOrRights.get(2) + "|" + curShoeList.get(2));
        zygx_shoe_4.setTag(leftOrRights.get(3) + "|" + curShoeList.get(3));
        zygx_shoe_5.setTag(leftOrRights.get(4) + "|" + curShoeList.get(4));

        // 旋转鞋子
        setShoeRotation(zygx_shoe_1);
        setShoeRotation(zygx_shoe_2);
        setShoeRotation(zygx_shoe_3);
        setShoeRotation(zygx_shoe_4);
        setShoeRotation(zygx_shoe_5);

        // setOnClickListener replaces the previous round's listener, so each shoe keeps just one.
        setShoeClickListener(zygx_shoe_1);
        setShoeClickListener(zygx_shoe_2);
        setShoeClickListener(zygx_shoe_3);
        setShoeClickListener(zygx_shoe_4);
        setShoeClickListener(zygx_shoe_5);
    }

    public void setShoeRotation(ImageView shoe) {
        // The angle runs from 10 to 360 degrees, because random*350+10 spans [10,360) before
        // rounding; it is appended to the tag so a click can rotate back from it.
        int startAngle = (int) Math.round(Math.random() * 350 + 10);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(shoe, "rotation",
                0f, startAngle);
        // A zero duration snaps the shoe to the angle at once and leaves its rotation property set
        // there.
        animator.setDuration(0);
        animator.start();

        // 标签追加旋转角度: 左右|鞋子编号|角度
        shoe.setTag(shoe.getTag() + "|" + startAngle);
    }

    public void setShoeClickListener(final ImageView shoe) {
        shoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flight leaves the shoe's touch area in place, so each shoe counts once.
                shoe.setEnabled(false);
                // The tag splits into side, shoe number and start angle; for example, "left|3|127"
                // gives the left foot, image 3 and angle 127.
                List<String> tagParts = T.string2List(
                        String.valueOf(shoe.getTag()), "\\|");
                final String lorr = tagParts.get(0);
                final String shoeIndex = tagParts.get(1);

                ImageView foot;
                if (lorr.equals("left")) {
                    foot = zygx_foot_left;
                } else {
                    foot = zygx_foot_right;
                }

                // Rotates back from the stored angle to upright over the same 1000 ms as the
                // flight, so the shoe lands straight.
                int startAngle = T.intValue(tagParts.get(2), 0);
                final ObjectAnimator animator = ObjectAnimator.ofFloat(shoe,
                        "rotation", startAngle, 0);
                animator.setDuration(1000);
                animator.start();

                // Moves the shoe so its horizontal centre meets the foot's and its top meets the
                // foot's top. With a foot at left 100, width 80 (centre 140), and a shoe at left
                // 300, width 60 (centre 330), offsetX is -190.
                int offsetX = (foot.getLeft() + foot.getWidth() / 2)
                        - (shoe.getLeft() + shoe.getWidth() / 2);
                int offsetY = foot.getTop() - shoe.getTop();
                TranslateAnimation ta = new TranslateAnimation(0, offsetX, 0,
                        offsetY);

                ta.setDuration(1000);
                ta.setRepeatCount(0);
                ta.setFillAfter(true); // 停留在动画结束的位置

                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (app.isSound()) {
                            Constant.playSound(self, soundPool, soundPoolMap,
                                    "xiuxiuxiu");
                        }
                    }

                    // Once the shoe lands, the foot image switches to the one for this shoe
                    // number, and 40 star particles living 1500 ms burst from that foot.
                    public void onAnimationEnd(Animation animation) {
                        if (app.isSound()) {
                            Constant.playSound(self, soundPool, soundPoolMap,
                                    "gaizhang");
                        }

                        // Clearing the filled-after animation would put the shoe back at its start
                        // spot, so it is made invisible in the same callback.
                        shoe.clearAnimation();
                        shoe.setVisibility(View.INVISIBLE);

                        ParticleSystem ps = new ParticleSystem(
                                (Activity) self, 40,
                                R.drawable.lizhi_star_yellow, 1500);
                        ps.setScaleRange(0.5f, 0.8f);
                        ps.setSpeedRange(0.1f, 0.25f);
                        ps.setAcceleration(0.0001f, 90);
                        ps.setRotationSpeedRange(90, 180);
                        ps.setFadeOut(200, new AccelerateInterpolator());

                        if (lorr.equals("left")) {
                            zygx_foot_left.setBackgroundDrawable(T
                                    .getImageFromAssets(self, "zygx_foot_left_"
                                            + shoeIndex + ".dll"));

                            ps.oneShot(zygx_foot_left, 40);
                        } else {
                            zygx_foot_right
                                    .setBackgroundDrawable(T
                                            .getImageFromAssets(self,
                                                    "zygx_foot_right_"
                                                            + shoeIndex
                                                            + ".dll"));
                            ps.oneShot(zygx_foot_right, 40);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // The answer check below runs as soon as the flight starts, not when it ends, so a
                // round can be scheduled to finish while a shoe is still flying; the 2000 ms delay
                // outlasts the 1000 ms flight.
                shoe.startAnimation(ta);

                if (lorr.equals(answer)) {
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap,
                                "boy_yes");
                    }

                    answerCount--;
                } else {
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap,
                                "boy_wrong");
                    }

                    isRight = false;
                }

                // All five shoes are disabled so that leftover ones cannot be tapped during the
                // two-second wait; initGame re-enables them.
                if (answerCount == 0) {
                    zygx_shoe_1.setEnabled(false);
                    zygx_shoe_2.setEnabled(false);
                    zygx_shoe_3.setEnabled(false);
                    zygx_shoe_4.setEnabled(false);
                    zygx_shoe_5.setEnabled(false);

                    stepIndex++;

                    if (isRight) {
                        score++;
                    }

                    // stepIndex reaches 11 after the tenth round, so ten rounds are played before
                    // the dialog.
                    if (stepIndex >= 11) {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending round and dialog messages so they do not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
