/*
 * Runs a menu screen with five category buttons, an animated character area (menu_lingyang) and a
 * three-step daily feeding panel. onCreate loads the art, then posts message 0 to the handler,
 * which calls initGame. initGame flashes the character area and starts a chain of button flashes,
 * where each flash's end callback starts the next one. The chain ends by fading in the food panel,
 * and FoodShowCallback then enables the foods allowed by the stored progress. A button tap plays a
 * short animation and posts message 1, which opens the chosen screen; the static bgSoundState set
 * there tells onPause whether to stop MusicService. The sound pool is rebuilt in every onResume
 * and destroyed in every onPause, so sounds can only play between the two.
 */
package cn.com.jalrenia.lingyang;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lingyang.account.AccountCenter;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity's background art is loaded with T.getImageFromAssets from asset files ending in
 * ".dll", and the "_over" and "_down" variants of each button image mark its idle and pressed
 * looks.
 */
public class Menu extends Activity
{
    /**
     * Static handle to the current instance, used as the Context in listeners and runnables and
     * referenced as Menu.self in onResume; it is reassigned in every onCreate.
     */
    static Context self;
    static Tuotuoapp app;
    RelativeLayout menu_rl, menu_lingyang, food_rl, food_eat_rl;
    ImageView menu_ganguang_btn, menu_shuxue_btn, menu_kexue_btn, menu_youxiao_btn, menu_vip_btn,
            food_naipin, food_huluobo, food_jitui;
    // 声音池
    SoundPool soundPool = null;
    /**
     * Either "close" or "open". onPause stops MusicService only when it is "close", so "open" lets
     * background music carry over into the next screen for a single pause.
     */
    public static String bgSoundState;
    /**
     * Created together with soundPool in onResume and passed with it to every Constant.playSound
     * and Constant.destroySound call.
     */
    Map<String, Integer> soundPoolMap = null;
    /**
     * Runs on the main thread. It serves two purposes: delaying the intro (what 0) and delaying
     * navigation until a button's 1250 ms animation has played (what 1, with the category string
     * in obj).
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Posted once from onCreate, 500 ms after the layout is set.
                case 0:
                    initGame();
                    break;
                // The category string comes from a button listener: "ganguan", "shuxue", "kexue",
                // "youxiao" or "vip".
                case 1:
                    String type = (String) msg.obj;
                    // Every category except "vip" sets "open", so the pause caused by
                    // startActivity below keeps the music running; for "vip" the pause stops it.
                    if ("vip".equals(type))
                        bgSoundState = "close";
                    else
                        bgSoundState = "open";
                    Intent intent = new Intent();
                    // "vip" opens AccountCenter with from=game, and every other type opens Mulu
                    // with the type passed on unchanged.
                    if ("vip".equals(type))
                    {
                        intent.putExtra("from", "game");
                        intent.setClass(self, AccountCenter.class);
                    } else
                    {
                        intent.setClass(self, Mulu.class);
                        intent.putExtra("type", type);
                    }
                    self.startActivity(intent);
                    // Must follow startActivity to replace the default transition with a fade.
                    Menu.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        self = this;
        app = (Tuotuoapp) this.getApplication();
        // Starts as "close" so that leaving this screen by any path other than message 1 stops the
        // music.
        bgSoundState = "close";
        initView();
        // The intro runs after 500 ms rather than immediately; the buttons get no click listeners
        // until then, because setBtnClickListener is only called from initGame.
        handler.sendEmptyMessageDelayed(0, 500);
        AD.loadFullVideoAd(self);
        AD.loadRewardVideo(self);
    }

    /**
     * Only binds views and sets their idle backgrounds; the character area starts on
     * menu_null_bg_1, which is also the last frame of the intro blink.
     */
    public void initView()
    {
        menu_rl = (RelativeLayout) this.findViewById(R.id.menu_rl);
        menu_rl.setBackgroundDrawable(T.getImageFromAssets(self, "menu_bg.dll"));
        menu_lingyang = (RelativeLayout) this.findViewById(R.id.menu_lingyang);
        menu_lingyang.setBackgroundDrawable(T.getImageFromAssets(self, "menu_null_bg_1.dll"));
        food_rl = (RelativeLayout) this.findViewById(R.id.food_rl);
        food_rl.setBackgroundDrawable(T.getImageFromAssets(self, "food_bg.dll"));
        food_eat_rl = (RelativeLayout) this.findViewById(R.id.food_eat_rl);
        menu_ganguang_btn = (ImageView) this.findViewById(R.id.menu_ganguang_btn);
        menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_over.dll"));
        menu_shuxue_btn = (ImageView) this.findViewById(R.id.menu_shuxue_btn);
        menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_over.dll"));
        menu_kexue_btn = (ImageView) this.findViewById(R.id.menu_kexue_btn);
        menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_over.dll"));
        menu_youxiao_btn = (ImageView) this.findViewById(R.id.menu_youxiao_btn);
        menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_over.dll"));
        menu_vip_btn = (ImageView) this.findViewById(R.id.menu_vip_btn);
        menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_over.dll"));
        food_huluobo = (ImageView) this.findViewById(R.id.food_huluobo);
        food_huluobo.setBackgroundDrawable(T.getImageFromAssets(self, "food_huluobo.dll"));
        food_naipin = (ImageView) this.findViewById(R.id.food_naipin);
        food_naipin.setBackgroundDrawable(T.getImageFromAssets(self, "food_naipin.dll"));
        food_jitui = (ImageView) this.findViewById(R.id.food_jitui);
        food_jitui.setBackgroundDrawable(T.getImageFromAssets(self, "food_jitui.dll"));
    }

    /**
     * Starts two things at the same moment: a 4000 ms blink of the character area, and the first
     * flash of the button chain (ganguang, then shuxue, kexue, youxiao, vip, then the food panel).
     * It also attaches the click listeners.
     */
    public void initGame()
    {
        // Sixteen frames alternating bg_2 and bg_1 at 250 ms each, which gives 16 × 250 = 4000 ms
        // and ends on bg_1.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_2.dll"), 250);
        animationDrawable.addFrame(T.getImageFromAssets(self, "menu_null_bg_1.dll"), 250);
        // One-shot, so the drawable stops on its last frame instead of looping.
        animationDrawable.setOneShot(true);
        menu_lingyang.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        if (app.isSound())
            Constant.playSound(self, soundPool, soundPoolMap, "menu_null");
        // The alpha stays at 1.0 throughout, so this animation only serves as a timer. Each pass
        // lasts 250 ms, and one reversed repeat gives two passes, about 500 ms per button.
        Animation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(250);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
            }

            // Puts back the idle image and hands off to the next button; this listener is the only
            // link between the steps of the chain.
            @Override
            public void onAnimationEnd(Animation animation)
            {
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_over.dll"));
                BtnShuXueAni();
            }

            // Fires between the two passes and shows the pressed image for the second 250 ms.
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_down.dll"));
            }
        });
        menu_ganguang_btn.startAnimation(animation);
        // Listeners are attached here rather than in onCreate, so taps before the intro starts
        // have no effect.
        setBtnClickListener();
    }

    /**
     * The five category listeners share one pattern: two sounds, the tapped button drawn pressed
     * and the others idle, then a 5-frame, 1250 ms animation of the character area with navigation
     * posted after the same 1250 ms. The three food listeners only call eatFoodAni.
     */
    public void setBtnClickListener()
    {
        menu_ganguang_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (app.isSound())
                {
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
                    Constant.playSound(self, soundPool, soundPoolMap, "menu_ganguang");
                }
                // All five buttons are reset each time, so only the tapped one stays pressed even
                // after an earlier tap.
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_down.dll"));
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_over.dll"));
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_over.dll"));
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_over.dll"));
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_over.dll"));
                // Five frames of 250 ms each add up to 1250 ms, which matches the navigation delay
                // below, so the screen changes when the animation ends.
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_ganguang_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_ganguang_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_ganguang_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_ganguang_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_ganguang_bg_1.dll"), 250);
                animationDrawable.setOneShot(true);
                menu_lingyang.setBackgroundDrawable(animationDrawable);
                animationDrawable.start();
                // This button sends the type string "ganguan", which is what Mulu receives in its
                // "type" extra.
                handler.sendMessageDelayed(handler.obtainMessage(1, "ganguan"), 1250);
            }
        });
        menu_shuxue_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (app.isSound())
                {
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
                    Constant.playSound(self, soundPool, soundPoolMap, "menu_shuxue");
                }
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_over.dll"));
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_down.dll"));
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_over.dll"));
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_over.dll"));
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_over.dll"));
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_shuxue_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_shuxue_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_shuxue_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_shuxue_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_shuxue_bg_1.dll"), 250);
                animationDrawable.setOneShot(true);
                menu_lingyang.setBackgroundDrawable(animationDrawable);
                animationDrawable.start();
                handler.sendMessageDelayed(handler.obtainMessage(1, "shuxue"), 1250);
            }
        });
        menu_kexue_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (app.isSound())
                {
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
                    Constant.playSound(self, soundPool, soundPoolMap, "menu_kexue");
                }
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_over.dll"));
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_over.dll"));
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_down.dll"));
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_over.dll"));
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_over.dll"));
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kexue_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kexue_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kexue_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kexue_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kexue_bg_1.dll"), 250);
                animationDrawable.setOneShot(true);
                menu_lingyang.setBackgroundDrawable(animationDrawable);
                animationDrawable.start();
                handler.sendMessageDelayed(handler.obtainMessage(1, "kexue"), 1250);
            }
        });
        menu_youxiao_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (app.isSound())
                {
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
                    Constant.playSound(self, soundPool, soundPoolMap, "menu_youxiao");
                }
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_over.dll"));
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_over.dll"));
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_over.dll"));
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_down.dll"));
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_over.dll"));
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_1.dll"), 250);
                animationDrawable.setOneShot(true);
                menu_lingyang.setBackgroundDrawable(animationDrawable);
                animationDrawable.start();
                T.getSP(self, "FOOD_FINISH", "food_finish", "false"); // 初始状态未完成幼小衔接食养
                // Hides the feeding panel before moving on; it appears again only when the intro
                // chain reaches FoodShowCallback.
                food_rl.setVisibility(View.INVISIBLE);
                handler.sendMessageDelayed(handler.obtainMessage(1, "youxiao"), 1250);
            }
        });
        menu_vip_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (app.isSound())
                {
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
                    Constant.playSound(self, soundPool, soundPoolMap, "menu_vip");
                }
                menu_ganguang_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_ganguang_btn_over.dll"));
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_over.dll"));
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_over.dll"));
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_over.dll"));
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_down.dll"));
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kan_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kan_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kan_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kan_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_kan_bg_1.dll"), 250);
                animationDrawable.setOneShot(true);
                menu_lingyang.setBackgroundDrawable(animationDrawable);
                animationDrawable.start();
                // Message 1 with "vip" sets bgSoundState to "close", so music stops when
                // AccountCenter opens.
                handler.sendMessageDelayed(handler.obtainMessage(1, "vip"), 1250);
            }
        });
        // Each food passes its short name; eatFoodAni maps it to the view and to the asset
        // "food_<name>_icon.dll".
        food_naipin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eatFoodAni("naipin");
            }
        });
        food_huluobo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                eatFoodAni("huluobo");
            }
        });
        food_jitui.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                eatFoodAni("jitui");
            }
        });
    }

    /**
     * The second link in the chain, with the same 250 ms, two-pass timer as in initGame; its end
     * callback starts BtnKeXueAni.
     */
    public void BtnShuXueAni()
    {
        Animation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(250);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_over.dll"));
                BtnKeXueAni();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                menu_shuxue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_shuxue_btn_down.dll"));
            }
        });
        menu_shuxue_btn.startAnimation(animation);
    }

    /**
     * The third link; its end callback starts BtnYouXiaoAni.
     */
    public void BtnKeXueAni()
    {
        Animation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(250);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_over.dll"));
                BtnYouXiaoAni();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                menu_kexue_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_kexue_btn_down.dll"));
            }
        });
        menu_kexue_btn.startAnimation(animation);
    }

    /**
     * The fourth link; its end callback starts BtnVipAni.
     */
    public void BtnYouXiaoAni()
    {
        Animation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(250);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_over.dll"));
                BtnVipAni();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                menu_youxiao_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_youxiao_btn_down.dll"));
            }
        });
        menu_youxiao_btn.startAnimation(animation);
    }

    /**
     * The last link. Instead of another button, its end callback fades food_rl in over 500 ms, and
     * FoodShowCallback then sets the food states.
     */
    public void BtnVipAni()
    {
        Animation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(250);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "box_click");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_over.dll"));
                // FoodShowCallback runs when the fade ends, so the food states are set only after
                // the panel has appeared.
                YoYo.with(Techniques.FadeIn).duration(500).onEnd(new FoodShowCallback()).playOn(food_rl);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                menu_vip_btn.setBackgroundDrawable(T.getImageFromAssets(self, "menu_vip_btn_down.dll"));
            }
        });
        menu_vip_btn.startAnimation(animation);
    }

    /**
     * Flies a copy of the tapped food toward the screen centre, then animates the character area
     * and records the feeding with createFoodDay. All three foods are disabled while this runs.
     */
    public void eatFoodAni(String name)
    {
        // Any name other than "naipin" or "huluobo" selects food_jitui.
        ImageView imageView = name.equals("naipin") ? food_naipin : name.equals("huluobo") ? food_huluobo : food_jitui;
        // Dimmed foods (alpha 0.4 set by FoodShowCallback) are ignored, so only full-alpha foods
        // can be eaten.
        if (imageView.getAlpha() != 1) return;
        // The horizontal position adds the panel's left offset to the food's offset inside it,
        // while the vertical position uses only the food's own top.
        int left = imageView.getLeft() + food_rl.getLeft();
        int top = imageView.getTop();
        final ImageView iv = new ImageView(self);
        // The copy is square, with both sides equal to the original's width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageView.getWidth(), imageView.getWidth());
        params.leftMargin = left;
        params.topMargin = top;
        iv.setLayoutParams(params);
        iv.setBackgroundDrawable(T.getImageFromAssets(self, "food_" + name + "_icon.dll"));
        food_eat_rl.addView(iv);
        // Moves the centre of the copy to the screen centre. Example: a screen 1080 wide, left 700
        // and width 100 give 540 − (700 + 50) = −210, which is 210 px to the left.
        int toLeft = T.getScreenWidth(self) / 2 - (left + imageView.getWidth() / 2);
        int toTop = T.getScreenHeight(self) / 2 - (top + imageView.getHeight() / 2);
        Animation animation = new TranslateAnimation(0, toLeft, 0, toTop);
        animation.setDuration(400);
        animation.setInterpolator(new LinearInterpolator());
        // Four repeats mean the 400 ms flight is set to run five times.
        animation.setRepeatCount(4);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Blocks taps on any food until the runnable below enables them again.
                food_naipin.setEnabled(false);
                food_huluobo.setEnabled(false);
                food_jitui.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "eat");
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_1.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_2.dll"), 250);
                animationDrawable.addFrame(T.getImageFromAssets(self, "menu_youxiao_bg_1.dll"), 250);
                animationDrawable.setOneShot(true);
                menu_lingyang.setBackgroundDrawable(animationDrawable);
                animationDrawable.start();
                // Waits 1250 ms, the length of the five 250 ms frames above, before recording the
                // feeding and enabling the foods.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        createFoodDay(name);
                        food_naipin.setEnabled(true);
                        food_huluobo.setEnabled(true);
                        food_jitui.setEnabled(true);
                    }
                }, 1250);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                // The first repeat removes the flying copy from food_eat_rl and plays the drool
                // sound.
                if (app.isSound())
                    Constant.playSound(self, soundPool, soundPoolMap, "eat_koushui");
                food_eat_rl.removeView(iv);
            }
        });
        iv.startAnimation(animation);
    }

    /**
     * Moves the stored progress forward one step. The stored value "date,step" is stepped 0→1 by
     * naipin, 1→2 by huluobo and 2→3 by jitui, and each step writes T.format() as the new date.
     * Any other food and step pair leaves the stored value unchanged.
     */
    public void createFoodDay(String foodName)
    {
        // When nothing is stored, the default "0000-00-00,0" parses to step "0". The second
        // element is the step, not a date, despite its variable name.
        List<String> list = T.string2List(T.getSP(self, "FOOD", "food", "0000-00-00,0"), ",");
        String lastDate = list.get(0), today = list.get(1);
        // This method does not check whether a day has passed. Day gating comes from
        // FoodShowCallback dimming the next food until its stored date is at least one day old,
        // and the panel is only refreshed on the next intro.
        if (foodName.equals("naipin") && today.equals("0"))
        {
            T.putSP(self, "FOOD", "food", T.format() + ",1");
            food_naipin.setBackgroundDrawable(T.getImageFromAssets(self, "food_naipin_1.dll"));
            TastyToast.makeText(getApplicationContext(), "第一天喂食完成，明天再来", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        } else if (foodName.equals("huluobo") && today.equals("1"))
        {
            T.putSP(self, "FOOD", "food", T.format() + ",2");
            food_huluobo.setBackgroundDrawable(T.getImageFromAssets(self, "food_huluobo_1.dll"));
            TastyToast.makeText(getApplicationContext(), "第二天喂食完成，明天再来", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        } else if (foodName.equals("jitui") && today.equals("2"))
        {
            T.putSP(self, "FOOD", "food", T.format() + ",3");
            food_jitui.setBackgroundDrawable(T.getImageFromAssets(self, "food_jitui_1.dll"));
            TastyToast.makeText(getApplicationContext(), "第三天喂食完成，获得奖励", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            // Sets the completion flag read under "FOOD_FINISH"; the youxiao button reads the same
            // key.
            T.putSP(self, "FOOD_FINISH", "food_finish", "true");
            // The reward dialog is shown only on the step from 2 to 3, so it appears once per
            // completed cycle unless the stored progress is reset.
            new MDDialog.Builder(self)
                    .setContentView(R.layout.dialog_food)
                    .setContentViewOperator(new MDDialog.ContentViewOperator()
                    {
                        @Override
                        public void operate(Dialog dialog, View contentView)
                        {
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            TextView textView = (TextView) contentView.findViewById(R.id.dialog_food_txt);
                            textView.setText("解锁《幼小衔接》大分类功能：\n1.知识衔接\n2.思维衔接\n3.能力衔接\n\n后续功能将持续更新，请继续支持我们。");
                        }
                    })
                    .setTitle("获得以下奖励")
                    .setIcon(R.mipmap.gift)
                    .setShowNegativeButton(false)
                    .setPositiveButton("关闭", new View.OnClickListener()
                    {
                        // Left empty; closing is handled by the multi-click listener below.
                        @Override
                        public void onClick(View view) { }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener()
                    {
                        // Dismisses the dialog; tapping outside or pressing back also closes it
                        // because it is cancelable.
                        @Override
                        public void onClick(Dialog dialog, View whichButton, View contentView)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setPrimaryTextColor(0xff3ed2c4)
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    /**
     * Back handles only the key-down event; other keys and the key-up go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // Set to "close" so the onPause triggered by finish stops the music before
                    // Home is shown.
                    bgSoundState = "close";
                    Intent intent = new Intent();
                    intent.setClass(self, Home.class);
                    startActivity(intent);
                    Menu.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the sound pool and map each time, because onPause hands both to
     * Constant.destroySound, and restarts MusicService with the "home" track when background sound
     * is on.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // 为声音池实例化对象，MAX_STREAMS:允许同时播放声音的最大数，此处允许同时播放4个声音
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // Starts out empty; Constant.playSound receives it along with the pool.
        soundPoolMap = new HashMap<>();
        if (app.isBgsound())
        {
            Intent intent = new Intent(Menu.self, MusicService.class);
            intent.putExtra("bgmusic", "home");
            startService(intent);
        }
    }

    /**
     * When background sound is on: a "close" state stops MusicService. An "open" state keeps it
     * playing this time and resets to "close", so the next pause stops it unless message 1 sets
     * "open" again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (app.isBgsound())
        {
            // Example: tapping shuxue sets "open", and the pause from opening Mulu keeps the music
            // and resets the state. Pressing back leaves "close", so the music stops.
            if (bgSoundState.equals("close"))
                stopService(new Intent(self, MusicService.class));
            else
                bgSoundState = "close";
        }
        // Runs on every pause whatever the sound settings, so any sound played after this and
        // before the next onResume uses the destroyed pool.
        Constant.destroySound(soundPool, soundPoolMap);
    }

    /**
     * Shows the panel and sets each food's alpha and enabled state from the stored "date,step"
     * value. The food at the current step unlocks only when the stored date is at least one
     * calendar day earlier than now, and foods already eaten show their "_1" image.
     */
    class FoodShowCallback implements YoYo.AnimatorCallback
    {
        @Override
        public void call(Animator animator)
        {
            food_rl.setVisibility(View.VISIBLE);
            // Its default "0,0" differs from createFoodDay's default, but both give step "0", and
            // the step-0 branch does not use diff.
            List<String> list = T.string2List(T.getSP(self, "FOOD", "food", "0,0"), ",");
            String lastDate = list.get(0), today = list.get(1);
            // The day difference counts in Calendar.DATE units between the stored date and now.
            // Example: a date stored yesterday gives 1, which unlocks the next food; a date stored
            // today gives 0, which keeps it dimmed.
            long diff = T.dateDiff(T.dateValue(lastDate, new Date()), T.getNow(), Calendar.DATE);
            // Step 0 makes only naipin available, whatever the date.
            if (today.equals("0"))
            {
                food_naipin.setAlpha(1);
                food_huluobo.setAlpha(0.4f);
                food_jitui.setAlpha(0.4f);
                food_naipin.setEnabled(true);
                food_huluobo.setEnabled(false);
                food_jitui.setEnabled(false);
            } else if (today.equals("1"))
            {
                food_naipin.setAlpha(1);
                food_jitui.setAlpha(0.4f);
                food_naipin.setEnabled(true);
                food_jitui.setEnabled(false);
                food_naipin.setBackgroundDrawable(T.getImageFromAssets(self, "food_naipin_1.dll"));
                // At step 1, huluobo becomes available only on a later day than the naipin
                // feeding.
                if (diff > 0)
                {
                    food_huluobo.setAlpha(1);
                    food_huluobo.setEnabled(true);
                } else
                {
                    food_huluobo.setAlpha(0.4f);
                    food_huluobo.setEnabled(false);
                }
            } else if (today.equals("2"))
            {
                food_naipin.setAlpha(1);
                food_huluobo.setAlpha(1);
                food_naipin.setEnabled(true);
                food_huluobo.setEnabled(true);
                food_naipin.setBackgroundDrawable(T.getImageFromAssets(self, "food_naipin_1.dll"));
                food_huluobo.setBackgroundDrawable(T.getImageFromAssets(self, "food_huluobo_1.dll"));
                if (diff > 0)
                {
                    food_jitui.setAlpha(1);
                    food_jitui.setEnabled(true);
                } else
                {
                    food_jitui.setAlpha(0.4f);
                    food_jitui.setEnabled(false);
                }
            } else if (today.equals("3"))
            {
                // At step 3 every food is shown full and enabled; taps still play the animation,
                // but createFoodDay no longer changes anything.
                food_naipin.setAlpha(1);
                food_huluobo.setAlpha(1);
                food_jitui.setAlpha(1);
                food_naipin.setEnabled(true);
                food_huluobo.setEnabled(true);
                food_jitui.setEnabled(true);
                food_naipin.setBackgroundDrawable(T.getImageFromAssets(self, "food_naipin_1.dll"));
                food_huluobo.setBackgroundDrawable(T.getImageFromAssets(self, "food_huluobo_1.dll"));
                food_jitui.setBackgroundDrawable(T.getImageFromAssets(self, "food_jitui_1.dll"));
            }
        }
    }

    /**
     * Hides the food panel when given as the end callback of a YoYo animation.
     */
    class FoodHideCallback implements YoYo.AnimatorCallback
    {
        @Override
        public void call(Animator animator)
        {
            food_rl.setVisibility(View.INVISIBLE);
        }
    }
}
