/*
 * Runs a drag-and-drop matching round where nine draggable shape images must each be dropped onto
 * the slot image that shows the same picture. onCreate loads all the artwork and passes the
 * handler to the ad helper. A message with what 0 on that handler calls initGame, which resets the
 * counter and makes the shapes draggable. onTouch follows each drag, either accepting a drop and
 * counting it down or snapping the shape back, and at zero it posts what 1, which calls nextLevel.
 * The sound pool exists only between onResume and onPause.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

public class SiFangPinPang extends BaseGameActivity implements
        OnTouchListener {

    /**
     * Set in onCreate before initView runs, because initView and every sound call pass it as the
     * Context.
     */
    static Context self;
    /**
     * Slots sfpp_1 to sfpp_9 and shapes sfpp_shape_1 to sfpp_shape_9 are paired by number and
     * given the same asset, so a shape's number names its slot.
     */
    ImageView sfpp_tip, sfpp_box, sfpp_1, sfpp_2, sfpp_3, sfpp_4, sfpp_5,
            sfpp_6, sfpp_7, sfpp_8, sfpp_9, sfpp_shape_1, sfpp_shape_2,
            sfpp_shape_3, sfpp_shape_4, sfpp_shape_5, sfpp_shape_6,
            sfpp_shape_7, sfpp_shape_8, sfpp_shape_9;
    RelativeLayout sfpp_rl;
    static Tuotuoapp app;

    /**
     * zhu_count is the number of shapes still to place. The yuan_ fields hold the dragged shape's
     * bounds at touch-down so that a failed drop can restore them.
     */
    int zhu_count, yuan_left, yuan_top, yuan_right, yuan_bottom;

    /**
     * Null until onResume creates it, and handed to cleanup in onPause.
     */
    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sifangpinpang);
        self = this;
        app = (Tuotuoapp) getApplication();
        initView();
        // Touch listeners are attached only in initGame, which the handler runs on a message with
        // what 0, so shapes cannot be dragged before that.
        AD.genQQLockLevelRewardVideo(self, handler, 0, 1000L);
    }

    public void initView() {
        sfpp_rl = (RelativeLayout) findViewById(R.id.sfpp_rl);
        sfpp_rl.setBackgroundDrawable(T.getImageFromAssets(self,
                "game_bg.dll"));

        sfpp_box = (ImageView) findViewById(R.id.sfpp_box);
        sfpp_box.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_box.dll"));
        sfpp_tip = (ImageView) findViewById(R.id.sfpp_tip);
        sfpp_tip.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_tip.dll"));
        sfpp_1 = (ImageView) findViewById(R.id.sfpp_1);
        sfpp_2 = (ImageView) findViewById(R.id.sfpp_2);
        sfpp_3 = (ImageView) findViewById(R.id.sfpp_3);
        sfpp_4 = (ImageView) findViewById(R.id.sfpp_4);
        sfpp_5 = (ImageView) findViewById(R.id.sfpp_5);
        sfpp_6 = (ImageView) findViewById(R.id.sfpp_6);
        sfpp_7 = (ImageView) findViewById(R.id.sfpp_7);
        sfpp_8 = (ImageView) findViewById(R.id.sfpp_8);
        sfpp_9 = (ImageView) findViewById(R.id.sfpp_9);

        // Each slot gets the same image as its numbered shape, so the player matches by picture.
        sfpp_1.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_1.dll"));
        sfpp_2.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_2.dll"));
        sfpp_3.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_3.dll"));
        sfpp_4.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_4.dll"));
        sfpp_5.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_5.dll"));
        sfpp_6.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_6.dll"));
        sfpp_7.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_7.dll"));
        sfpp_8.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_8.dll"));
        sfpp_9.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_9.dll"));

        sfpp_shape_1 = (ImageView) findViewById(R.id.sfpp_shape_1);
        sfpp_shape_2 = (ImageView) findViewById(R.id.sfpp_shape_2);
        sfpp_shape_3 = (ImageView) findViewById(R.id.sfpp_shape_3);
        sfpp_shape_4 = (ImageView) findViewById(R.id.sfpp_shape_4);
        sfpp_shape_5 = (ImageView) findViewById(R.id.sfpp_shape_5);
        sfpp_shape_6 = (ImageView) findViewById(R.id.sfpp_shape_6);
        sfpp_shape_7 = (ImageView) findViewById(R.id.sfpp_shape_7);
        sfpp_shape_8 = (ImageView) findViewById(R.id.sfpp_shape_8);
        sfpp_shape_9 = (ImageView) findViewById(R.id.sfpp_shape_9);

        sfpp_shape_1.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_1.dll"));
        sfpp_shape_2.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_2.dll"));
        sfpp_shape_3.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_3.dll"));
        sfpp_shape_4.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_4.dll"));
        sfpp_shape_5.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_5.dll"));
        sfpp_shape_6.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_6.dll"));
        sfpp_shape_7.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_7.dll"));
        sfpp_shape_8.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_8.dll"));
        sfpp_shape_9.setBackgroundDrawable(T.getImageFromAssets(self,
                "sfpp_shape_9.dll"));

    }

    /**
     * Resets the count to nine, one per successful drop, and registers this activity as the touch
     * listener of every shape.
     */
    public void initGame() {
        zhu_count = 9;

        sfpp_shape_1.setOnTouchListener(this);
        sfpp_shape_2.setOnTouchListener(this);
        sfpp_shape_3.setOnTouchListener(this);
        sfpp_shape_4.setOnTouchListener(this);
        sfpp_shape_5.setOnTouchListener(this);
        sfpp_shape_6.setOnTouchListener(this);
        sfpp_shape_7.setOnTouchListener(this);
        sfpp_shape_8.setOnTouchListener(this);
        sfpp_shape_9.setOnTouchListener(this);
        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
            Constant.playSound(self, soundPool, soundPoolMap, "icon_sfpp");
        }
    }

    /**
     * Dispatches on message.what: 0 starts the round, 1 moves on to the next level, and any other
     * value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    initGame();
                    break;
                case 1:
                    nextLevel();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // The tag must be a String holding the slot number, because ACTION_UP builds the slot id
        // from it.
        String tag = (String) view.getTag();
        ImageView target;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raises the dragged shape above its siblings so it is drawn over the other views
                // while it moves.
                view.bringToFront();
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap,
                            "level_click");
                }
                // temp holds the finger's offset from the view's top-left corner. rawX is
                // screen-relative and getLeft is parent-relative, but ACTION_MOVE subtracts the
                // same offset, so the parent's position cancels out. For example, a finger at raw
                // 300 on a view with left 250 stores 50, and moving the finger to 340 lays the
                // view out at left 290.
                temp[0] = rawX - view.getLeft();
                temp[1] = rawY - view.getTop();
                yuan_left = view.getLeft();
                yuan_right = view.getRight();
                yuan_top = view.getTop();
                yuan_bottom = view.getBottom();
                break;
            case MotionEvent.ACTION_UP: {
                // The matching slot has the id "sfpp_" + the dragged shape's tag
                target = (ImageView) findViewById(getResources()
                        .getIdentifier("sfpp_" + tag, "id", self.getPackageName()));
                // A drop counts only when the shape's center lies strictly inside the slot's
                // bounds. For example, a 100-wide view at left 200 has its center at 250: that
                // matches a slot spanning 220 to 320, but not one whose left edge is exactly 250.
                int centerX = view.getLeft() + view.getWidth() / 2;
                int centerY = view.getTop() + view.getHeight() / 2;
                boolean insideX = (centerX > target.getLeft())
                        && (centerX < target.getRight());
                boolean insideY = (centerY > target.getTop())
                        && (centerY < target.getBottom());
                if (insideX && insideY) {
                    target.setVisibility(View.VISIBLE);
                    // Hiding the shape also stops it receiving further touches, so each shape
                    // lowers the count at most once.
                    view.setVisibility(View.INVISIBLE);
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap,
                                "gaizhang");
                    }
                    --this.zhu_count;
                    if (this.zhu_count == 0) {
                        if (app.isSound()) {
                            Constant.playSound(self, soundPool, soundPoolMap,
                                    "right_nitaibangle");
                        }
                        // After 1500 ms the handler receives what 1 and calls nextLevel.
                        this.handler.sendEmptyMessageDelayed(1, 1500L);
                    }
                } else {
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "jump");
                    }
                    // Snaps the shape back to the bounds saved at touch-down.
                    view.layout(yuan_left, yuan_top, yuan_right,
                            yuan_bottom);
                    view.postInvalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Keeps the finger on the same spot of the shape by subtracting the offset saved
                // at touch-down. The shape's width and height stay unchanged.
                int left = rawX - temp[0];
                int top = rawY - temp[1];
                int right = rawX + view.getWidth() - temp[0];
                int bottom = rawY - temp[1] + view.getHeight();
                view.layout(left, top, right, bottom);
                view.postInvalidate();
                break;
            }
        }
        // Returning true consumes the gesture, which is needed for MOVE and UP events to keep
        // reaching this listener after DOWN.
        return true;
    }

    /**
     * One array is shared by all nine shapes. Each ACTION_DOWN overwrites it and ACTION_MOVE reads
     * it.
     */
    int temp[] = {0, 0};

    @Override
    protected void onResume() {
        super.onResume();
        // Allows up to four sounds at once on the music stream. A fresh pool and map are built on
        // every resume.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pool and its map to the shared cleanup when the activity leaves the
        // foreground.
        Constant.destroySound(soundPool, soundPoolMap);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message, such as the delayed what 1, so nextLevel does not run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called from the handler on a message with what 1, which onTouch posts once all nine shapes
     * are placed.
     */
    public void nextLevel() {
        startActivity();
    }
}
