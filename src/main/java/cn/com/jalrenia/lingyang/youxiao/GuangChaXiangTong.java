/*
 * Runs a ten-round matching game in which a reference fish and three candidate fish swim across
 * the screen, and the player taps the candidate whose variant matches the reference. The handler's
 * message 0 starts a round through initGame, and message 1 shows the score dialog. initGame picks
 * the images, tags each fish with its variant and schedules fishAni for all four fish. A tap goes
 * to checkPass, which scores it and sets isClickFish. From then on each animator cancels itself at
 * its next repeat, and the last cancellation advances stepIndex and posts the next message.
 */
package cn.com.jalrenia.lingyang.youxiao;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.ZDYProgress;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuangChaXiangTong extends BaseGameActivity {
  static Tuotuoapp app;

  static Context self;

  /**
   * Counts correct taps across all rounds. onCreate resets it to 0, and message 1 passes it to
   * showAlertDialog.
   */
  static int score;

  static ZDYProgress zdy_pg;

  public Typeface fontFace;

  public TextView tip;

  /**
   * Round number, starting at 1. It picks the level_N sound, and reaching 11 ends the game.
   */
  int stepIndex;

  boolean isPauseActivity;

  ImageView gcxt_fish_1;

  ImageView gcxt_fish_2;

  ImageView gcxt_fish_3;

  ImageView gcxt_fish_4;

  RelativeLayout gcxt_paopao_rl;

  /**
   * Set by checkPass. While it is true, each fish animator cancels itself at its next repeat
   * instead of starting another pass.
   */
  boolean isClickFish;

  /**
   * Holds the three variant ids "1" to "3". It is shuffled each round so that fish 2 to 4 show all
   * three variants in a random order.
   */
  List<String> fishList;

  /**
   * Variant id shown by fish 1 in the current round. The candidate whose tag equals it is the
   * correct tap.
   */
  String answer;

  /**
   * Last translationX reported by an animator whose fish carries the answer tag. checkPass uses it
   * to place the bubble burst.
   */
  float currentFishXValue;

  List<ObjectAnimator> aniList;

  /**
   * Message 0 starts a round and message 1 shows the final score. onDestroy drops either one if it
   * is still pending.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          initGame();
          break;
        case 1:
          showAlertDialog(score);
          break;
      }
      super.handleMessage(msg);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.guangchaxiangtong);

    self = this;
    app = (Tuotuoapp) this.getApplication();

    stepIndex = 1;
    score = 0;

    initView();
    initData();

    // Hands over handler with message code 0. initGame is not called directly here, so the first
    // round waits for that message.
    AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
  }

  public void initView() {

    zdy_pg = (ZDYProgress) this.findViewById(R.id.zdy_pg);

    fontFace = Typeface.createFromAsset(self.getAssets(), "fonts/hbt.ttf");

    tip = (TextView) this.findViewById(R.id.tip);
    tip.setTypeface(fontFace);

    gcxt_paopao_rl = (RelativeLayout) this.findViewById(R.id.gcxt_paopao_rl);

    gcxt_fish_1 = (ImageView) this.findViewById(R.id.gcxt_fish_1);
    gcxt_fish_2 = (ImageView) this.findViewById(R.id.gcxt_fish_2);
    gcxt_fish_3 = (ImageView) this.findViewById(R.id.gcxt_fish_3);
    gcxt_fish_4 = (ImageView) this.findViewById(R.id.gcxt_fish_4);
  }

  public void initData() {
    fishList = new ArrayList<String>();

    fishList.add("1");
    fishList.add("2");
    fishList.add("3");
  }

  public void initGame() {

    zdy_pg.setStep();

    if (app.isSound()) {
      Constant.playSound(self, soundPool, soundPoolMap, "level_" + stepIndex);
    }
    if (app.isSound() && stepIndex > 1) {
      Constant.playSound(self, soundPool, soundPoolMap, "pass");
    }

    // The tip is delayed 800 ms so that it does not start together with the level sound.
    if (app.isSound() && stepIndex == 1) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "gcxt_tip");
          }
        }
      }, 800);
    }

    // Clears the previous round's bubbles and re-enables the candidates that checkPass disabled.
    resumeAllStatus();

    isClickFish = false;
    // onPause sets it and onResume clears it; a round starts with it cleared as well.
    isPauseActivity = false;

    // Math.round over [1, 8) gives 1 to 8, e.g. 0.95*7+1 = 7.65 rounds to 8. The two end values
    // come up half as often as the middle ones.
    int fishType = (int) Math.round(Math.random() * 7 + 1);

    // The same rounding over [1, 3) gives "1", "2" or "3", with "2" twice as likely as either end.
    answer = String.valueOf((int) Math.round(Math.random() * 2 + 1));

    Collections.shuffle(fishList);

    // Fish 1 always shows the answer variant. Because fishList holds each id once, exactly one of
    // fish 2 to 4 shows it too.
    gcxt_fish_1.setBackgroundDrawable(T.getImageFromAssets(self,
      "gcxt_fish_" + fishType + "_" + answer + ".dll"));
    gcxt_fish_2.setBackgroundDrawable(T.getImageFromAssets(self,
      "gcxt_fish_" + fishType + "_" + fishList.get(0) + ".dll"));
    gcxt_fish_3.setBackgroundDrawable(T.getImageFromAssets(self,
      "gcxt_fish_" + fishType + "_" + fishList.get(1) + ".dll"));
    gcxt_fish_4.setBackgroundDrawable(T.getImageFromAssets(self,
      "gcxt_fish_" + fishType + "_" + fishList.get(2) + ".dll"));

    // These tags carry the variant id that checkPass and the update listener compare against
    // answer.
    gcxt_fish_1.setTag(answer);
    gcxt_fish_2.setTag(fishList.get(0));
    gcxt_fish_3.setTag(fishList.get(1));
    gcxt_fish_4.setTag(fishList.get(2));

    // A fresh list each round. fishAni takes each animator out as it stops; the last one out ends
    // the round.
    aniList = new ArrayList<ObjectAnimator>();

    // Starts are 1200 ms apart, so the fish enter one after another rather than as a group.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        fishAni(gcxt_fish_1);
      }
    }, 100);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        fishAni(gcxt_fish_2);
      }
    }, 1300);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        fishAni(gcxt_fish_3);
      }
    }, 2500);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        fishAni(gcxt_fish_4);
      }
    }, 3700);

    // Fish 1 gets no listener because it is the reference; only fish 2 to 4 can be picked.
    gcxt_fish_2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkPass(gcxt_fish_2);
      }
    });

    gcxt_fish_3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkPass(gcxt_fish_3);
      }
    });

    gcxt_fish_4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkPass(gcxt_fish_4);
      }
    });
  }

  public void resumeAllStatus() {
    gcxt_paopao_rl.removeAllViews();

    gcxt_fish_2.setEnabled(true);
    gcxt_fish_3.setEnabled(true);
    gcxt_fish_4.setEnabled(true);

    gcxt_fish_2.clearAnimation();
    gcxt_fish_3.clearAnimation();
    gcxt_fish_4.clearAnimation();
  }

  public void fishAni(final ImageView fish) {
    // Moves the fish from fully off the left edge (-width) to the right screen edge, restarting
    // every 10 s until cancelled.
    ObjectAnimator ani =
      ObjectAnimator.ofFloat(fish, "translationX", -fish.getWidth(), T.getScreenWidth(self));

    ani.setInterpolator(new AccelerateDecelerateInterpolator());
    ani.setRepeatCount(ValueAnimator.INFINITE);
    ani.setDuration(10000);
    ani.setRepeatMode(ValueAnimator.RESTART);

    ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator arg0) {
        // Fish 1 carries the same tag as the correct candidate, so both write here, and the value
        // follows whichever updated last.
        if (String.valueOf(fish.getTag()).equals(answer)) {
          currentFishXValue = (Float) arg0.getAnimatedValue();
        }
      }
    });

    ani.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationEnd(Animator arg0) {
      }

      @Override
      public void onAnimationCancel(Animator arg0) {
        // While the activity is paused, a cancel neither removes the animator nor advances the
        // round.
        if (isPauseActivity) {
          return;
        }

        // Only the last of the four to stop advances the round, so the step moves forward once.
        // Round 11 triggers the dialog instead of a new round.
        aniList.remove(arg0);
        if (aniList.isEmpty()) {

          stepIndex++;

          if (stepIndex >= 11) {
            handler.sendEmptyMessageDelayed(1, 0);
          } else {
            handler.sendEmptyMessageDelayed(0, 0);
          }
        }
      }

      @Override
      public void onAnimationRepeat(Animator arg0) {
        // Cancelling at a repeat lets each fish finish its current pass before it stops. cancel
        // then calls onAnimationCancel.
        if (isClickFish) {
          arg0.cancel();
        }
      }

      @Override
      public void onAnimationStart(Animator arg0) {
        // Each fish stays hidden until its own animator starts. It then bobs with an endless
        // bounce on top of the sideways move.
        fish.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.Bounce).repeat(YoYo.INFINITE).duration(2000).onStart(new YoYo.AnimatorCallback() {
          @Override
          public void call(Animator animator) {
          }
        }).onEnd(new YoYo.AnimatorCallback() {
          @Override
          public void call(Animator animator) {
          }
        }).playOn(fish);
      }
    });
    ani.start();
    // The animator is added after start, so onAnimationCancel can find it in aniList only once
    // this line has run.
    aniList.add(ani);
  }

  public void checkPass(ImageView fish) {
    // All candidates are disabled at once, so no second tap is taken in the same round.
    gcxt_fish_2.setEnabled(false);
    gcxt_fish_3.setEnabled(false);
    gcxt_fish_4.setEnabled(false);

    // From here the round ends whether the tap was right or wrong.
    isClickFish = true;

    if (String.valueOf(fish.getTag()).equals(answer)) {

      score++;

      if (app.isSound()) {
        Constant.playSound(self, soundPool, soundPoolMap, "boy_yes");
        Constant.playSound(self, soundPool, soundPoolMap, "bjdx_boat_wrong");
      }

      YoYo.with(Techniques.FadeOutDown).duration(2000).playOn(fish);

      final ImageView bubbleView = new ImageView(self);

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10, 10);

      // Horizontal centre of the answer fish, e.g. 300 plus half of a 200 px wide fish gives x =
      // 400. y is half the screen height.
      int x = (int) currentFishXValue + fish.getWidth() / 2;
      int y = T.getScreenHeight(self) / 2;

      params.setMargins(x, y, x + bubbleView.getWidth(), y + bubbleView.getHeight());

      bubbleView.setLayoutParams(params);

      gcxt_paopao_rl.addView(bubbleView);

      // The holder stays invisible; bubbleView only serves as the emission point for the particle
      // burst below.
      gcxt_paopao_rl.setVisibility(View.INVISIBLE);

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // Emits 30 bubble particles once from bubbleView, each living 2000 ms while it fades and
          // scales.
          new ParticleSystem((Activity) self, 30, R.mipmap.lizhi_paopao_1, 2000).setSpeedModuleAndAngleRange(0f, 0.1f,
            330, 380).setAcceleration(0f, 90).setInitialRotationRange(0, 360).setRotationSpeed(120).setFadeOut(2000)
            .addModifier(new ScaleModifier(0.2f, 0.3f, 0, 2000)).oneShot(bubbleView, 30);
        }
      }, 10);

    } else {
      if (app.isSound()) {
        Constant.playSound(self, soundPool, soundPoolMap, "boy_wrong");
      }

      // A wrong tap only flashes the fish. isClickFish is already set, so the round still ends.
      YoYo.with(Techniques.Flash).duration(2000).playOn(fish);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    isPauseActivity = false;
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Keeps onAnimationCancel from advancing the round while the activity is not in front.
    isPauseActivity = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops any pending round or dialog message so that neither runs after the activity is gone.
    handler.removeCallbacksAndMessages(null);
  }
}
