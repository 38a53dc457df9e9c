/*
 * Runs a drag-and-drop shape puzzle in which ten blue pieces are dragged onto ten red targets.
 * onCreate loads every image through initView, then a Handler message posted one second later runs
 * initGame. initGame maps each piece's tag to its red target and only then attaches the touch
 * listener. onTouch moves the touched piece with the finger and, on release, either snaps it back
 * to where the drag began or hands it to rightAni, which slides it onto the target and counts it
 * as placed. When that count reaches zero, a second delayed message calls nextLevel. The SoundPool
 * is rebuilt in onResume and released in onPause, so sounds have a pool only between those calls.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.BaseGameActivity;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 几何签扳
 * 
 * 拖曳操作
 * 
 * 10个几何图形
 */
public class JiHeQianBan extends BaseGameActivity implements View.OnTouchListener {

    /**
     * Set in onCreate; every asset and sound call below passes self, so none of them may run
     * before onCreate has set it.
     */
    static Context self = null;
    /**
     * Its isSound() result gates every sound played in this activity.
     */
    static Tuotuoapp app = null;
    // 载体
    RelativeLayout jhqb_rl;
    // 红色的提示图形
    ImageView jhqb_red_zhengfangxing;
    ImageView jhqb_red_tuoyuanxing;
    ImageView jhqb_red_liubianxing;
    ImageView jhqb_red_tixing;
    ImageView jhqb_red_dunxing;
    ImageView jhqb_red_changfangxing;
    ImageView jhqb_red_huaxing;
    ImageView jhqb_red_shangjiaoxing;
    ImageView jhqb_red_jiaonangxing;
    ImageView jhqb_red_yuanxing;
    // 蓝色的操作图形
    ImageView jhqb_blue_liubianxing;
    ImageView jhqb_blue_shangjiaoxing;
    ImageView jhqb_blue_yuanxing;
    ImageView jhqb_blue_huaxing;
    ImageView jhqb_blue_tixing;
    ImageView jhqb_blue_tuoyuanxing;
    ImageView jhqb_blue_dunxing;
    ImageView jhqb_blue_jiaonangxing;
    ImageView jhqb_blue_zhengfangxing;
    ImageView jhqb_blue_changfangxing;
    // 10个块
    ImageView jhqb_ban_1;
    ImageView jhqb_ban_2;
    ImageView jhqb_ban_3;
    ImageView jhqb_ban_4;
    ImageView jhqb_ban_5;
    ImageView jhqb_ban_6;
    ImageView jhqb_ban_7;
    ImageView jhqb_ban_8;
    ImageView jhqb_ban_9;
    ImageView jhqb_ban_10;
    // 提示
    ImageView jhqb_tip;
    // 声音
    SoundPool soundPool = null;
    /**
     * Both are created anew in onResume and handed to Constant.destroySound in onPause, so each
     * resume starts with a new pool and an empty map.
     */
    Map<String, Integer> soundPoolMap = null;
    // 区域Map
    Map<String, ImageView> qb_map;
    /**
     * qb_map is keyed by the blue pieces' view tags, and onTouch finds a dropped piece's target by
     * that tag; qb_count holds the pieces still to place, starts at the map size of ten, and
     * reaches zero when the level is done.
     */
    int qb_count = 0;
    
    // 移动使用到的
    int[] temp = { 0, 0 };
    
    // 控件初始位置
    int yuan_left;
    /**
     * Bounds of the piece at ACTION_DOWN, kept so a wrong drop can put it back exactly where the
     * drag began.
     */
    int yuan_right;
    int yuan_top;
    int yuan_bottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiheqianban);
        self = this;
        app = (Tuotuoapp) getApplication();
        initView();
        // Message 0 makes the handler call initGame after one second; until then no piece has a
        // touch listener, so nothing can be dragged.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /** 加载视图 */
    public void initView() {
        // 背景
        jhqb_rl = (RelativeLayout) findViewById(R.id.jhqb_rl);
        jhqb_rl.setBackgroundDrawable(T.getImageFromAssets(self, "game_bg.dll"));
        // 块
        jhqb_ban_1 = (ImageView) findViewById(R.id.jhqb_ban_1);
        jhqb_ban_1.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_2 = (ImageView) findViewById(R.id.jhqb_ban_2);
        jhqb_ban_2.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_3 = (ImageView) findViewById(R.id.jhqb_ban_3);
        jhqb_ban_3.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_4 = (ImageView) findViewById(R.id.jhqb_ban_4);
        jhqb_ban_4.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_5 = (ImageView) findViewById(R.id.jhqb_ban_5);
        jhqb_ban_5.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_6 = (ImageView) findViewById(R.id.jhqb_ban_6);
        jhqb_ban_6.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_7 = (ImageView) findViewById(R.id.jhqb_ban_7);
        jhqb_ban_7.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_8 = (ImageView) findViewById(R.id.jhqb_ban_8);
        jhqb_ban_8.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_9 = (ImageView) findViewById(R.id.jhqb_ban_9);
        jhqb_ban_9.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        jhqb_ban_10 = (ImageView) findViewById(R.id.jhqb_ban_10);
        jhqb_ban_10.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_ban.dll"));
        // 红色的图形
        jhqb_red_zhengfangxing = (ImageView) findViewById(R.id.jhqb_red_zhengfangxing);
        jhqb_red_zhengfangxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_zhengfangxing.dll"));
        jhqb_red_tuoyuanxing = (ImageView) findViewById(R.id.jhqb_red_tuoyuanxing);
        jhqb_red_tuoyuanxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_tuoyuanxing.dll"));
        jhqb_red_liubianxing = (ImageView) findViewById(R.id.jhqb_red_liubianxing);
        jhqb_red_liubianxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_liubianxing.dll"));
        jhqb_red_tixing = (ImageView) findViewById(R.id.jhqb_red_tixing);
        jhqb_red_tixing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_tixing.dll"));
        jhqb_red_dunxing = (ImageView) findViewById(R.id.jhqb_red_dunxing);
        jhqb_red_dunxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_dunxing.dll"));
        jhqb_red_changfangxing = (ImageView) findViewById(R.id.jhqb_red_changfangxing);
        jhqb_red_changfangxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_changfangxing.dll"));
        jhqb_red_huaxing = (ImageView) findViewById(R.id.jhqb_red_huaxing);
        jhqb_red_huaxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_huaxing.dll"));
        jhqb_red_shangjiaoxing = (ImageView) findViewById(R.id.jhqb_red_shangjiaoxing);
        jhqb_red_shangjiaoxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_shangjiaoxing.dll"));
        jhqb_red_jiaonangxing = (ImageView) findViewById(R.id.jhqb_red_jiaonangxing);
        jhqb_red_jiaonangxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_jiaonangxing.dll"));
        jhqb_red_yuanxing = (ImageView) findViewById(R.id.jhqb_red_yuanxing);
        jhqb_red_yuanxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_red_yuanxing.dll"));
        // 蓝色的图形
        jhqb_blue_liubianxing = (ImageView) findViewById(R.id.jhqb_blue_liubianxing);
        jhqb_blue_liubianxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_liubianxing.dll"));
        jhqb_blue_shangjiaoxing = (ImageView) findViewById(R.id.jhqb_blue_shangjiaoxing);
        jhqb_blue_shangjiaoxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_shangjiaoxing.dll"));
        jhqb_blue_yuanxing = (ImageView) findViewById(R.id.jhqb_blue_yuanxing);
        jhqb_blue_yuanxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_yuanxing.dll"));
        jhqb_blue_huaxing = (ImageView) findViewById(R.id.jhqb_blue_huaxing);
        jhqb_blue_huaxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_huaxing.dll"));
        jhqb_blue_tixing = (ImageView) findViewById(R.id.jhqb_blue_tixing);
        jhqb_blue_tixing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_tixing.dll"));
        jhqb_blue_tuoyuanxing = (ImageView) findViewById(R.id.jhqb_blue_tuoyuanxing);
        jhqb_blue_tuoyuanxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_tuoyuanxing.dll"));
        jhqb_blue_dunxing = (ImageView) findViewById(R.id.jhqb_blue_dunxing);
        jhqb_blue_dunxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_dunxing.dll"));
        jhqb_blue_jiaonangxing = (ImageView) findViewById(R.id.jhqb_blue_jiaonangxing);
        jhqb_blue_jiaonangxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_jiaonangxing.dll"));
        jhqb_blue_zhengfangxing = (ImageView) findViewById(R.id.jhqb_blue_zhengfangxing);
        jhqb_blue_zhengfangxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_zhengfangxing.dll"));
        jhqb_blue_changfangxing = (ImageView) findViewById(R.id.jhqb_blue_changfangxing);
        jhqb_blue_changfangxing.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_changfangxing.dll"));
        // 提示
        jhqb_tip = (ImageView) findViewById(R.id.jhqb_tip);
        jhqb_tip.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_tip.dll"));
    }

    /**
     * 初始化游戏数据
     * 
     */
    public void initGame() {
        // 以图形名为key,红色的指示图为value
        qb_map = new HashMap<String, ImageView>();
        // The lookup must exist before the listeners below are attached, since onTouch reads it on
        // every release.
        qb_map.put("zhengfangxing", jhqb_red_zhengfangxing);
        qb_map.put("tuoyuanxing", jhqb_red_tuoyuanxing);
        qb_map.put("liubianxing", jhqb_red_liubianxing);
        qb_map.put("tixing", jhqb_red_tixing);
        qb_map.put("dunxing", jhqb_red_dunxing);
        qb_map.put("changfangxing", jhqb_red_changfangxing);
        qb_map.put("huaxing", jhqb_red_huaxing);
        qb_map.put("shangjiaoxing", jhqb_red_shangjiaoxing);
        qb_map.put("jiaonangxing", jhqb_red_jiaonangxing);
        qb_map.put("yuanxing", jhqb_red_yuanxing);
        // Ten distinct keys, so qb_count starts at 10.
        qb_count = qb_map.size();
        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "pass");
            Constant.playSound(self, soundPool, soundPoolMap, "icon_jhqb");
        }
        // 给蓝图设置监听,用于移动
        jhqb_blue_liubianxing.setOnTouchListener(this);
        // Listeners are attached last, so no drag can reach onTouch before qb_map and qb_count are
        // ready.
        jhqb_blue_shangjiaoxing.setOnTouchListener(this);
        jhqb_blue_yuanxing.setOnTouchListener(this);
        jhqb_blue_huaxing.setOnTouchListener(this);
        jhqb_blue_tixing.setOnTouchListener(this);
        jhqb_blue_tuoyuanxing.setOnTouchListener(this);
        jhqb_blue_dunxing.setOnTouchListener(this);
        jhqb_blue_jiaonangxing.setOnTouchListener(this);
        jhqb_blue_zhengfangxing.setOnTouchListener(this);
        jhqb_blue_changfangxing.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Up to four sounds at once on the music stream; rebuilt on every resume because onPause
        // releases the previous pool.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>();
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
        // Drops a pending message 0 or 1, so initGame or nextLevel does not run after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves during the drag, and
        // coordinates relative to it would shift with it.
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        String tag = (String) v.getTag();

        switch (action) {
        case MotionEvent.ACTION_DOWN:// 当按下时
            // Draws the dragged piece above its siblings so it is not hidden under other pieces or
            // targets while it moves.
            v.bringToFront();
            if (app.isSound()) {
                Constant.playSound(self, soundPool, soundPoolMap, "level_click");
            }
            // temp keeps the finger's offset from the piece's left and top edges, so the piece
            // does not jump under the finger; for example, a finger at raw x 300 over a piece
            // whose left is 250 gives temp[0] = 50.
            temp[0] = rawX - v.getLeft(); // 获取手指所在位置距离view左边的距离
            temp[1] = rawY - v.getTop();// 获取view顶部到手指所在位置的距离
            yuan_left = v.getLeft();
            yuan_right = v.getRight();
            yuan_top = v.getTop();
            yuan_bottom = v.getBottom();
            break;

        case MotionEvent.ACTION_MOVE: // 手指移动
            // Continuing the example, a move to raw x 400 gives left 350 and right 350 plus the
            // width, so the piece keeps its size and its 50-pixel grip offset.
            int left = rawX - temp[0];
            int top = rawY - temp[1];
            int right = rawX + v.getWidth() - temp[0];
            int bottom = rawY - temp[1] + v.getHeight();
            // Positions the view directly inside its parent instead of changing its layout params.
            v.layout(left, top, right, bottom); // 设置view在容器中的位置
            v.postInvalidate();
            break;

        case MotionEvent.ACTION_UP: // 当释放时
            // 获取Map中对应的目标图形
            ImageView qp = qb_map.get(tag);
            // The tag must be one of the ten qb_map keys, or qp is null and the bounds checks
            // below fail. The drop is judged by the piece's centre only: left 350 and width 100
            // give yuan_x 400, which is inside a target spanning 380 to 480. The comparisons are
            // strict, so a centre exactly on a target edge counts as a miss.
            int yuan_x = v.getLeft() + v.getWidth() / 2;
            int yuan_y = v.getTop() + v.getHeight() / 2;
            // 判断yuan_x坐标,
            boolean isInx = false;
            boolean isIny = false;
            if (yuan_x > qp.getLeft() && yuan_x < qp.getRight()) {
                isInx = true;
            }
            // 判断yuan_y坐标
            if (yuan_y > qp.getTop() && yuan_y < qp.getBottom()) {
                isIny = true;
            }
            if (isInx && isIny) {
                rightAni((ImageView) v, qp);
            } else {
                // Wrong drop: the piece is laid out again at the bounds saved on ACTION_DOWN.
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "jump");
                }
                // 需要弹起到原地
                v.layout(yuan_left, yuan_top, yuan_right, yuan_bottom);
                v.postInvalidate();
            }
            break;
        }
        // Returning true consumes ACTION_DOWN, which lets this listener receive the following MOVE
        // and UP events of the same gesture.
        return true;
    }

    /**
     * 放到正确图形上面播放动画效果
     * 
     * @param view 拖动的蓝色图形
     * @param qp 目标红色图形
     */
    public void rightAni(final ImageView view, final ImageView qp) {
        // 计算需要平移的距离
        int movX = qp.getLeft() + qp.getWidth() / 2 - (view.getLeft() + view.getWidth() / 2);
        // Difference between the two centres: a target centred at x 430 and a piece centred at x
        // 400 give movX 30, a 30-pixel slide to the right.
        int movY = qp.getTop() + qp.getHeight() / 2 - (view.getTop() + view.getHeight() / 2);
        // The animation only shifts where the piece is drawn; its layout bounds do not change, and
        // onAnimationEnd hides the piece and repaints the target instead of moving it.
        TranslateAnimation ta = new TranslateAnimation(0, movX, 0, movY);
        ta.setDuration(200);
        ta.setRepeatCount(0);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画完成后隐藏蓝色图形,目标位置换成蓝色图片
                view.setVisibility(View.INVISIBLE);
                // The target is repainted with the blue asset named after the piece's tag, so each
                // tag must also match an asset name.
                String tag = (String) view.getTag();
                qp.setBackgroundDrawable(T.getImageFromAssets(self, "jhqb_blue_"+ tag +".dll"));
                // Counted only when the slide ends, so the level finishes after the last animation
                // has played.
                qb_count--;
                if(qb_count==0){
                    if (app.isSound()) {
                        Constant.playSound(self, soundPool, soundPoolMap, "right_nitaibangle");
                    }
                    // Message 1 makes the handler call nextLevel after 1.5 seconds.
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        });
        view.startAnimation(ta);
    }
    
    /**
     * Bound to the looper of the thread that constructs the activity; what 0 starts the game, what
     * 1 moves on, and other values are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                initGame();
                break;
            case 1:
                nextLevel();
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    
    /**
     * Delegates to BaseGameActivity.startActivity(); it is called only from message 1, after every
     * piece is placed.
     */
    public void nextLevel(){
        startActivity();
    }
}
