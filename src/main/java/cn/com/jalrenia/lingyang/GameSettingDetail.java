/*
 * Shows one HTML string from the "html" intent extra in a TextView with working links, after
 * putting the app name in place of a marker. A SoundPool and its map are created on each resume
 * and passed to Constant.destroySound on pause. The back key just finishes, returning to the
 * caller.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.util.Constant;

import java.util.HashMap;
import java.util.Map;

public class GameSettingDetail extends Activity {

    static Context self;
    static Tuotuoapp app;
    private static SoundPool soundPool;
    private static Map<String, Integer> soundPoolMap;
    String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting_detail);
        self = this;
        app = (Tuotuoapp) getApplication();
        if (getIntent() != null){
            // GameSetting and SplashActivity put the user agreement, privacy policy or about text
            // here.
            html = getIntent().getStringExtra("html");
            initView(html);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //初始化
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String, Integer>(); //建立一个HashMap
    }

    //页面进入后台
    @Override
    protected void onPause() {
        super.onPause();
        Constant.destroySound(soundPool,soundPoolMap);
    }

    public void initView(String htmlStr){
        // Every run of seven dollar signs becomes the app_name string, so shared HTML can name the
        // app.
        String str_show = htmlStr.replace("$$$$$$$", self.getString(R.string.app_name));
        TextView htmlView = (TextView) findViewById(R.id.yingsi_html);
        // Without LinkMovementMethod the link spans made by Html.fromHtml are drawn but do not
        // react to taps.
        htmlView.setMovementMethod(LinkMovementMethod.getInstance());//实现超链接功能
        htmlView.setText(Html.fromHtml(str_show));

    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
