/*
 * Runs a ten-round matching game in which the player links three pictures in a top row to the same
 * pictures in a shuffled bottom row. initGame picks three images and tags each top slot "q_" and
 * each bottom slot "a_" with the image name. It then hands both slot lists to a LianXianView,
 * which reports back through handler with message code 1001 and a Boolean. genResult scores that
 * report and plays feedback animations. Two seconds later it posts message 0 for the next round or
 * message 1 for the score dialog.
 */
package cn.com.jalrenia.lingyang.youxiao;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.LianXianView;
import cn.com.jalrenia.lingyang.widget.ZDYProgress;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XingZhuangYingZi extends BaseGameActivity {
  static Tuotuoapp app;

  static Context self;

  /**
   * Counts correct rounds in this activity. onCreate resets it, and the dialog shows it.
   */
  static int score;

  static ZDYProgress zdy_pg;

  public Typeface fontFace;

  public TextView tip;

  /**
   * Round counter, starting at 1. genResult raises it before choosing between message 0 and
   * message 1.
   */
  int stepIndex;

  RelativeLayout xzyz_lianxian;

  ImageView xzyz_q_iv_1;

  ImageView xzyz_q_iv_2;

  ImageView xzyz_q_iv_3;

  ImageView xzyz_a_iv_1;

  ImageView xzyz_a_iv_2;

  ImageView xzyz_a_iv_3;

  RelativeLayout xzyz_q_rl_1;

  RelativeLayout xzyz_q_rl_2;

  RelativeLayout xzyz_q_rl_3;

  RelativeLayout xzyz_a_rl_1;

  RelativeLayout xzyz_a_rl_2;

  RelativeLayout xzyz_a_rl_3;

  /**
   * Pool of image names, refilled by initData at the start of each round.
   */
  List<String> allXZList;

  /**
   * The names for the current round. After the shuffle, its order matches the bottom row, not the
   * top row.
   */
  List<String> curXZList;

  /**
   * Passed to LianXianView as the message code for its result. The handler's case 1001 must keep
   * the same value, or results go unhandled.
   */
  public int HANDLER_INDEX = 1001;

  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          initGame();
          break;
        case 1:
          showAlertDialog(score);
          break;
        case 1001:
          // obj must be a Boolean. The cast fails on any other type, and unboxing fails on null.
          boolean isCorrect = (Boolean) msg.obj;
          genResult(isCorrect);
          break;
      }
      super.handleMessage(msg);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.xingzhuangyingzi);

    self = this;
    app = (Tuotuoapp) this.getApplication();

    stepIndex = 1;
    score = 0;

    initView();

    // The first round is started by message 0 rather than by a direct call to initGame.
    AD.genQQLockLevelRewardVideo(self, handler, 0, 500L);
  }

  public void initView() {

    zdy_pg = (ZDYProgress) this.findViewById(R.id.zdy_pg);

    fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");

    tip = (TextView) this.findViewById(R.id.tip);
    tip.setTypeface(fontFace);

    xzyz_lianxian = (RelativeLayout) this.findViewById(R.id.xzyz_lianxian);

    xzyz_q_rl_1 = (RelativeLayout) this.findViewById(R.id.xzyz_q_rl_1);
    xzyz_q_rl_2 = (RelativeLayout) this.findViewById(R.id.xzyz_q_rl_2);
    xzyz_q_rl_3 = (RelativeLayout) this.findViewById(R.id.xzyz_q_rl_3);
    xzyz_a_rl_1 = (RelativeLayout) this.findViewById(R.id.xzyz_a_rl_1);
    xzyz_a_rl_2 = (RelativeLayout) this.findViewById(R.id.xzyz_a_rl_2);
    xzyz_a_rl_3 = (RelativeLayout) this.findViewById(R.id.xzyz_a_rl_3);

    xzyz_q_iv_1 = (ImageView) this.findViewById(R.id.xzyz_q_iv_1);
    xzyz_q_iv_2 = (ImageView) this.findViewById(R.id.xzyz_q_iv_2);
    xzyz_q_iv_3 = (ImageView) this.findViewById(R.id.xzyz_q_iv_3);
    xzyz_a_iv_1 = (ImageView) this.findViewById(R.id.xzyz_a_iv_1);
    xzyz_a_iv_2 = (ImageView) this.findViewById(R.id.xzyz_a_iv_2);
    xzyz_a_iv_3 = (ImageView) this.findViewById(R.id.xzyz_a_iv_3);
  }

  public void initData() {
    allXZList = new ArrayList<String>();

    allXZList.add("zjcf_veg_8");
    allXZList.add("zjcf_veg_7");
    allXZList.add("zjcf_veg_6");
    allXZList.add("zjcf_veg_5");
    allXZList.add("zjcf_veg_4");
    allXZList.add("zjcf_veg_2");
    allXZList.add("zjcf_veg_1");

    allXZList.add("zjcf_meat_10");
    allXZList.add("zjcf_meat_9");
    allXZList.add("zjcf_meat_8");
    allXZList.add("zjcf_meat_7");
    allXZList.add("zjcf_meat_6");
    allXZList.add("zjcf_meat_5");
    allXZList.add("zjcf_meat_4");
    allXZList.add("zjcf_meat_3");
    allXZList.add("zjcf_meat_1");

    allXZList.add("zjcf_fruit_8");
    allXZList.add("zjcf_fruit_7");
    allXZList.add("zjcf_fruit_6");
    allXZList.add("zjcf_fruit_4");
    allXZList.add("zjcf_fruit_3");
    allXZList.add("zjcf_fruit_1");

    allXZList.add("zjcf_rice_6");
    allXZList.add("zjcf_rice_4");
    allXZList.add("zjcf_rice_3");
    allXZList.add("zjcf_rice_2");
    allXZList.add("zjcf_rice_1");
  }

  public void initGame() {

    zdy_pg.setStep();

    if (app.isSound()) {
      Constant.playSound(self, soundPool, soundPoolMap, "level_" + stepIndex);
    }
    if (app.isSound() && stepIndex > 1) {
      Constant.playSound(self, soundPool, soundPoolMap, "pass");
    }

    if (app.isSound() && stepIndex == 1) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "xzyz_tip");
          }
        }
      }, 800);
    }

    // Rebuilding the pool each round gives T.randomListByCount the full list of 27 names every
    // time.
    initData();

    // get(0) to get(2) are read below, so the returned list must hold at least three names.
    curXZList = T.randomListByCount(allXZList, 3);

    xzyz_q_iv_1.setBackgroundDrawable(T.getImageFromAssets(self, curXZList.get(0) + ".dll"));
    xzyz_q_iv_2.setBackgroundDrawable(T.getImageFromAssets(self, curXZList.get(1) + ".dll"));
    xzyz_q_iv_3.setBackgroundDrawable(T.getImageFromAssets(self, curXZList.get(2) + ".dll"));

    // The tags are set before the shuffle, so top slot n carries the nth picked name.
    xzyz_q_rl_1.setTag("q_" + curXZList.get(0));
    xzyz_q_rl_2.setTag("q_" + curXZList.get(1));
    xzyz_q_rl_3.setTag("q_" + curXZList.get(2));

    // The shuffle only reorders the bottom row, e.g. top veg_8, meat_3, rice_1 could become bottom
    // rice_1, veg_8, meat_3.
    Collections.shuffle(curXZList);

    xzyz_a_iv_1.setBackgroundDrawable(T.getImageFromAssets(self, curXZList.get(0) + ".dll"));
    xzyz_a_iv_2.setBackgroundDrawable(T.getImageFromAssets(self, curXZList.get(1) + ".dll"));
    xzyz_a_iv_3.setBackgroundDrawable(T.getImageFromAssets(self, curXZList.get(2) + ".dll"));

    xzyz_a_rl_1.setTag("a_" + curXZList.get(0));
    xzyz_a_rl_2.setTag("a_" + curXZList.get(1));
    xzyz_a_rl_3.setTag("a_" + curXZList.get(2));

    // Both lists follow the on-screen slot order, top row first, then bottom row.
    List<RelativeLayout> qrl = new ArrayList<RelativeLayout>();
    qrl.add(xzyz_q_rl_1);
    qrl.add(xzyz_q_rl_2);
    qrl.add(xzyz_q_rl_3);

    List<RelativeLayout> arl = new ArrayList<RelativeLayout>();
    arl.add(xzyz_a_rl_1);
    arl.add(xzyz_a_rl_2);
    arl.add(xzyz_a_rl_3);

    // Result reports from the line view come back to handler under HANDLER_INDEX.
    LianXianView lianxianview = new LianXianView(self, qrl, arl, handler, HANDLER_INDEX, false);
    lianxianview.setLineWidth(20);
    // Opaque ARGB colour for the drawn lines.
    lianxianview.setLineColor(0xFFFA9807);

    // Removing the old views first keeps only this round's line view, so the lines from the last
    // round disappear.
    xzyz_lianxian.removeAllViews();
    xzyz_lianxian.addView(lianxianview);
  }

  public void genResult(boolean isCorrect) {
    // Raised before scoring, so the tenth result raises it to 11 and ends the game.
    stepIndex++;

    // A right answer makes all six slots play Tada together; a wrong one gives each slot a
    // different motion.
    if (isCorrect) {
      if (app.isSound()) {
        Constant.playSound(self, soundPool, soundPoolMap, "boy_yes");
      }

      score++;

      YoYo.with(Techniques.Tada).repeat(0).duration(1000).playOn(xzyz_q_rl_1);
      YoYo.with(Techniques.Tada).repeat(0).duration(1000).playOn(xzyz_q_rl_2);
      YoYo.with(Techniques.Tada).repeat(0).duration(1000).playOn(xzyz_q_rl_3);

      YoYo.with(Techniques.Tada).repeat(0).duration(1000).playOn(xzyz_a_rl_1);
      YoYo.with(Techniques.Tada).repeat(0).duration(1000).playOn(xzyz_a_rl_2);
      YoYo.with(Techniques.Tada).repeat(0).duration(1000).playOn(xzyz_a_rl_3);

    } else {
      if (app.isSound()) {
        Constant.playSound(self, soundPool, soundPoolMap, "boy_wrong");
      }

      YoYo.with(Techniques.Shake).repeat(0).duration(1000).playOn(xzyz_q_rl_1);
      YoYo.with(Techniques.Swing).repeat(0).duration(1000).playOn(xzyz_q_rl_2);
      YoYo.with(Techniques.Landing).repeat(0).duration(1000).playOn(xzyz_q_rl_3);

      YoYo.with(Techniques.Wobble).repeat(0).duration(1000).playOn(xzyz_a_rl_1);
      YoYo.with(Techniques.Wave).repeat(0).duration(1000).playOn(xzyz_a_rl_2);
      YoYo.with(Techniques.Shake).repeat(0).duration(1000).playOn(xzyz_a_rl_3);
    }

    // The 2000 ms delay lets the 1000 ms feedback animations finish before the next round redraws
    // the slots.
    if (stepIndex >= 11) {
      handler.sendEmptyMessageDelayed(1, 2000);
    } else {
      handler.sendEmptyMessageDelayed(0, 2000);
    }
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
    // Drops any pending round, dialog or result message so that none runs after the activity is
    // gone.
    handler.removeCallbacksAndMessages(null);
  }
}
