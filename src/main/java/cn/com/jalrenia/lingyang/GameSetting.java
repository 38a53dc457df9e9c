/*
 * Settings screen whose onCreate binds five rows to destinations. The user agreement, privacy
 * policy and about rows each open GameSettingDetail with an HTML string in the "html" extra. The
 * feedback row opens Feedback, and the report row hands a web address to whatever app handles
 * ACTION_VIEW. The about HTML is assembled once at creation from the package's version name and
 * application label. The static self field, set early in onCreate, is the context every click
 * handler uses for its intent, and the back key fades back to Home.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.util.Constant;

public class GameSetting extends Activity {

    // 获取上下文
    public static GameSetting self;
    static Tuotuoapp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts empty so the about text can still be built when the package lookup below throws;
        // the heading is then empty.
        String appName = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting);
        // Static, so it points at the most recently created settings screen; the click handlers
        // below read it when they build their intents.
        self = this;
        app = (Tuotuoapp) self.getApplication();

        RelativeLayout yonghuxieyi = findViewById(R.id.setting_yonghuxieyi);
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                // GameSettingDetail reads this key in its onCreate and renders the value as HTML.
                intent.putExtra("html", Constant.yonghuxieyi);
                GameSetting.this.startActivity(intent);
            }
        });

        RelativeLayout yinsi = findViewById(R.id.setting_yingsi);
        yinsi.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("html", Constant.yingsi);
                GameSetting.this.startActivity(intent);
            }
        });

        RelativeLayout jubao = findViewById(R.id.setting_jubao);
        jubao.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // No target class is set, so the system picks the app that handles the web URI,
                // usually a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);    //这里则是填充intent需要打开的URL
                intent.setData(Uri.parse("https://www.gdjubao.cn/jb/mindex.html"));
                GameSetting.this.startActivity(intent);

            }
        });

        RelativeLayout feedback = findViewById(R.id.setting_feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(self, Feedback.class);
                GameSetting.this.startActivity(intent);
            }
        });
        String version = "";
        try {
            // versionName feeds the V line of the about text; a NameNotFoundException leaves both
            // version and appName empty.
            version = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionName;
            int labelRes = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).applicationInfo.labelRes;
            // labelRes is the resource id of the application label, so the name shown follows the
            // current locale's string.
            appName = self.getResources().getString(labelRes);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Built once here and captured by the about listener, which is why it is final; if the
        // lookup failed it reads 版本：V with nothing after it.
        final String aboutus = "<br><h4>"+appName+"</h4>版本：V"+version+"<br>开发商：示例科技有限公司<br>邮箱：contact@studio.example<br>地址：示例市示例路1号";
        RelativeLayout about = findViewById(R.id.setting_about);
        about.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("html", aboutus);
                GameSetting.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is taken: the activity starts Home itself instead
        // of returning to whatever launched it, then finishes so it is not left on the stack.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent();
            intent.setClass(self, Home.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
