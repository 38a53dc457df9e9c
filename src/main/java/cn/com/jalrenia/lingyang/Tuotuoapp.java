/*
 * Application object shared by the activities and MusicService through getApplication casts. It
 * holds the sound and background-music switches and the name of the track now playing. onCreate
 * stores the application context for getAppContext. appInit, called from SplashActivity after
 * consent, sets up Umeng analytics, a StrictMode VM policy, Huawei ads and the Parse client in
 * that order.
 */
package cn.com.jalrenia.lingyang;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import cn.com.jalrenia.lingyang.util.Constant;

import com.huawei.hms.ads.HwAds;
import com.huawei.openalliance.ad.inter.HiAd;
import com.parse.Parse;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class Tuotuoapp extends Application
{

    public boolean sound = true;
    public boolean bgsound = true;

    /**
     * null until MusicService records the first track; MusicService writes the string "null" when
     * it is destroyed.
     */
    public String bgsoundName = null;

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isBgsound() {
        return bgsound;
    }

    public void setBgsound(boolean bgsound) {
        this.bgsound = bgsound;
    }

    public String getBgsoundName() {
        return bgsoundName;
    }

    public void setBgsoundName(String bgsoundName) {
        this.bgsoundName = bgsoundName;
    }

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process here; getAppContext returns null if called before this runs.
        context = getApplicationContext();
    }

    public static void appInit(Context context) {
        Tuotuoapp.initUmeng(context);//友盟
        Tuotuoapp.initStrictMode();
        Tuotuoapp.initHuaweiAd(context);//华为广告
        Tuotuoapp.initParseServer(context);//Parse服务器
    }

    /**
     * Finds this process's entry by matching pids among the running processes; returns null for a
     * null context or when no entry matches.
     */
    public static String getProcessName(Context context) {
        if (context == null){
            return null;
        }

        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()){
            if (processInfo.pid == android.os.Process.myPid()){
                return processInfo.processName;
            }
        }

        return null;
    }

    public static void initUmeng(Context context)
    {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,null);
        // AUTO lets Umeng collect page views by itself, without manual page-start and page-end
        // calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

    public static void initHuaweiAd(Context context) {
        HwAds.init(context);
        HiAd.getInstance(context).enableUserInfo(true);
        HiAd.getInstance(context).initLog(true, Log.INFO); // 开启SDK日志
    }

    public static void initParseServer(Context context) {// Parse服务器
        // enableLocalDataStore turns on Parse's on-device object store; applicationId and server
        // come from Constant.
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(Constant.PARSE_SERVER_APPID)
                .server(Constant.PARSE_SERVER_URL)
                .enableLocalDataStore()
                .build()
        );
    }

    public static void initStrictMode() {
        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    public static Context getAppContext() {
        return Tuotuoapp.context;
    }

}
