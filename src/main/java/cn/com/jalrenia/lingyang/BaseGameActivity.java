/*
 * Works out which game follows the current one and opens it, with sound, ads and analytics tied to
 * the screen's lifecycle. onCreate reads the current package name from the intent and stores the
 * next entry's name and VIP flag from Mulu's list in static fields. startActivity then reads those
 * fields to close, send a locked game to the reward video, or open the next screen. onResume
 * builds a fresh SoundPool that onPause hands to Constant.destroySound, so showAlertDialog's
 * sounds need a resumed screen.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseGameActivity extends Activity {
    public static String packName = "";
    public static String nextPackName = "";
    /**
     * These static fields are shared by all instances, and self points to the most recently
     * created one.
     */
    static Tuotuoapp app;
    public static Map<String, Integer> soundPoolMap;
    public static SoundPool soundPool;
    public static BaseGameActivity self;
    public static List<String> packname_list;
    public static String nextIsShowVipIcon = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        app = ((Tuotuoapp) self.getApplication());
        Intent intent = getIntent();
        if (intent!=null) {
            packName = intent.getStringExtra("packName");

            packname_list = Mulu.packname_list;
            List<String> pn_list = new ArrayList<String>();
            List<String> pn_list_iswhat_vip = new ArrayList<String>();
            if (packname_list!=null){
                // each entry is "packageName|...|vipFlag"
                for (String pn :  packname_list) {
                    List<String> pn_str = T.string2List(pn, "\\|");
                    pn_list.add(pn_str.get(0));
                    pn_list_iswhat_vip.add(pn_str.get(2));
                }
                // indexOf gives -1 when packName is absent, so the index becomes 0 and the first
                // entry is picked; with entries a, b, c and current "a", index 1 picks "b".
                int curindex = pn_list.indexOf(packName)+1;

                nextPackName = pn_list.get(curindex);
                nextIsShowVipIcon = pn_list_iswhat_vip.get(curindex);
            }


        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        super.onResume();
        // Plays up to four streams on the music stream, and is rebuilt on each resume because
        // onPause releases the previous pool.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>();

        // onPause checks the same setting before stopping the service, so start and stop stay
        // paired.
        if (app.isBgsound()) {
            Intent go = new Intent(self,MusicService.class);
            go.putExtra("bgmusic","game");
            startService(go);
        }
        MobclickAgent.onResume(this);
        AD.genAD(self);
    }

    protected void onPause() {
        super.onPause();
        Constant.destroySound(soundPool, soundPoolMap);
        MobclickAgent.onPause(this);
        if (app.isBgsound()) {
            stopService(new Intent(self,MusicService.class));
        }
    }


    public void startActivity() {
        // For these names the screen just closes and nothing else is launched.
        if ("more".equals(nextPackName)|| "cn.com.jalrenia.tuotuo".equals(nextPackName)||
                "cn.com.jalrenia.tutule".equals(nextPackName)||"cn.com.jalrenia.xuexiyouxi".equals(nextPackName)) {
            finish();
        } else {
            finish();
            // The defaults are non-VIP and locked, so a game with no stored preference counts as
            // locked.
            String vip = T.getSP(self, "IS_VIP", "is_vip", "false");
            String lock = T.getSP(self, "LOCK_" + nextPackName.toUpperCase(), "lock" + nextPackName.toLowerCase(), "true");

            // Only games flagged "vip" that are locked for a non-VIP user take this branch, and
            // the pending package is stored in Constant before the video is shown.
            if (nextIsShowVipIcon.equals("vip")&&lock.equals("true")&&vip.equals("false")){

                Constant.NEED_UNLOCK_PACKAGENAME = nextPackName;
                AD.showRewardVideo(self);

                Toast.makeText(self,"下一关教具需要观看视频或者VIP等级才能使用",Toast.LENGTH_LONG).show();
                return;
            }


            Intent intent = new Intent();
            // Each list entry is also used as an activity class name inside this app's package.
            intent.setComponent(new ComponentName(self.getPackageName(), nextPackName));
            intent.putExtra("packName", nextPackName);
            intent.setAction("android.intent.action.Main");
            self.startActivity(intent);
            self.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }
    }


    /**
     * For result 3, the code plays "score_3" and shows the asset "score_3.dll". The sounds play
     * only when sound is enabled, but the image is always shown.
     */
    public void showAlertDialog(int result) {
        if(app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
            Constant.playSound(self, soundPool, soundPoolMap, "score_"+result);
        }
        ImageView imageView = (ImageView) findViewById(R.id.score);
        imageView.setVisibility(View.VISIBLE);
        imageView.bringToFront();
        imageView.setBackgroundDrawable(T.getImageFromAssets(self, "score_"+result+".dll"));
    }
}
