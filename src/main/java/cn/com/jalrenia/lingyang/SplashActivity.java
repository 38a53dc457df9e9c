/*
 * Launch screen that holds back startup until the user agrees in a dialog that cannot be
 * cancelled; declining closes the activity. Until then this class initializes no SDK and sends no
 * config request. After consent, getServerIsAd initializes the SDKs, finds the splash ad view and
 * fetches a JSON config on a background thread, passing a derived ad flag and the show_cpu value
 * to T.putSP. The thread then posts message 0, and the main-thread handler either loads a Huawei
 * splash ad or goes straight to Home. Every exit path ends in jump, which guards against starting
 * Home twice.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.FindYouHttpPost;
import cn.com.jalrenia.lingyang.util.T;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Set when the ad is clicked; the next onResume, after the user comes back from the ad's
     * landing page, then moves on to Home.
     */
    boolean isGoToHome = false;
    /**
     * Latch that makes jump act once, whichever of ad dismissal, ad failure or onResume calls it
     * first.
     */
    boolean isJump = false;
    private SplashView splashView;
    Context self;
    static Tuotuoapp app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        self = this;
        app = (Tuotuoapp) this.getApplication();

        initYingSiDialog(self);
        ImageView ltLogo = this.findViewById(R.id.splash_bg);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoon_in);
        ltLogo.startAnimation(animation);
    }
    public void initView() {
        // 查找页面控件
        splashView = findViewById(R.id.splash_ad_view);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // False on the first resume, so the dialog and ad flow are not cut short; only a prior ad
        // click makes this jump.
        if (isGoToHome) {
            jump();
        }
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
        Log.i(TAG, "SplashActivity onDestroy.");
        super.onDestroy();
    }
    private void jump() {
        // Example: an ad is clicked and later dismissed; onAdDismissed and onResume both call
        // jump, but only the first starts Home.
        if (!isJump) {
            isJump = true;
            Intent intent = new Intent(this, Home.class);
            SplashActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            SplashActivity.this.finish();
        }
    }

    public void getServerIsAd() {
        // SDK setup happens only here, which is reached after agreement or when the consent value
        // read back is not "false".
        Tuotuoapp.appInit(self);

        // splashView has to be looked up before the handler can reach loadSplashAd.
        initView();
        Thread waitingThread = new Thread() {
                @Override
                public void run() {
                    try{
                        // Any exception here, in the request or in the parsing, skips the config
                        // update but not the message sent below.
                        int verCode = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionCode;
                        JSONObject json;
                        json = FindYouHttpPost.get(Constant.APP_SERVER_URL); // 获取配置信息
                        if (json != null){
                            // noadvalue names a version code that gets no ads; it goes through
                            // T.intValue with 0 as the fallback argument.
                            int noadvalue = T.intValue(json.optString("noadvalue"),0);
                            String getAdRePont = json.optString("ad");
                            // A blank or missing ad field means no T.putSP call is made for the AD
                            // keys.
                            if (!T.isBlank(getAdRePont)) {
                                if ("true".equals(getAdRePont)) {
                                    // Example: ad "true", noadvalue "12" and versionCode 12 pass
                                    // "false", so that build skips the ad; versionCode 13 passes
                                    // "true". Any ad value other than "true" passes "false".
                                    if (verCode == noadvalue) {
                                        T.putSP(self, "AD", "ad", "false");
                                    }else{
                                        T.putSP(self, "AD", "ad", "true");
                                    }
                                }else{
                                    T.putSP(self, "AD", "ad", "false");
                                }
                            }
                            String getShowCPU = json.optString("show_cpu");
                            if(!T.isBlank(getShowCPU)){
                                T.putSP(self, "SHOW_CPU", "show_cpu", getShowCPU);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the splash always moves on even when the request fails.
                    handler.sendEmptyMessage(0);
                }
        };
        waitingThread.start();

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and start activities.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0) {
                howToShowSplash();
            }
            super.handleMessage(msg);
        }
    };

    public void howToShowSplash(){
        // The ad loads only when the AD value is "true" and the IS_VIP value is "false"; any other
        // pair goes straight to Home.
        String thisIsShowAD = T.getSP(self, "AD", "ad", "true");
        String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
        if (thisIsShowAD.equals("true") ) {
            if(isVip.equals("false")){
                loadSplashAd();
            }else{
                jump();
            }
        }else{
            jump();
        }
    }

    public  void loadSplashAd() {
        AdParam adParam = new AdParam.Builder().build();

        // Only the click matters for navigation: it defers the jump to onResume instead of leaving
        // while the landing page opens.
        splashView.setAdDisplayListener(new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                Log.i(TAG, "SplashAdDisplayListener onAdShowed.");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "SplashAdDisplayListener onAdClick.");
                //  设置标记,用于表明onResume()中是否调用跳转Home页面方法
                isGoToHome = true;
            }
        });

        splashView.setLogo(findViewById(R.id.logo_area));
        splashView.setAudioFocusType(1);
        // Loads in portrait with the slot id in Constant.HW_SPLASH_SID; load failure and dismissal
        // both continue to Home, so the splash cannot stall.
        splashView.load(Constant.HW_SPLASH_SID, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                adParam, new SplashView.SplashAdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "SplashAdLoadListener onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.i(TAG, "SplashAdLoadListener onAdFailedToLoad, errorCode: " + errorCode);
                        jump();
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(TAG, "SplashAdLoadListener onAdDismissed.");
                        jump();
                    }
                });
    }

    public void initYingSiDialog(Context self){
        String is_agree_yingsi = T.getSP(self, "IS_AGREE_YINGSI", "is_agree_yingsi", "false");
        // Any value other than "false" counts as already agreed and skips the dialog.
        if (is_agree_yingsi.equals("false")){
            new MDDialog.Builder(self)
                .setContentView(R.layout.dialog_yingsi)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(Dialog mDialog, View contentView) {
                        // Together with the builder's setCancelable(false) below, back and outside
                        // taps cannot close the dialog, so the user has to press a button.
                        mDialog.setCancelable(false);
                        TextView yingsi = (TextView) contentView.findViewById(R.id.dialog_yingsi_txt);
                        SpannableStringBuilder style = new SpannableStringBuilder();
                        style.append("欢迎和感谢下载使用我们的app，我们公司非常重视对用户的隐私保护和个人信息保护，在使用本软件前请用户先认真阅读《用户协议》和《隐私政策》中的全部条款，如您同意，请点击“同意”并接受全部条款，开始使用我们的软件。");
                        //设置部分文字点击事件
                        ClickableSpan clickableSpan_yonghu = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent();
                                intent.setClass(self, GameSettingDetail.class);
                                intent.putExtra("html", Constant.yonghuxieyi);
                                self.startActivity(intent);
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#3698fd"));
                                ds.setUnderlineText(false);
                                ds.bgColor = Color.parseColor("#FFFFFF");
                            }
                        };
                        ClickableSpan clickableSpan_yinsi = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent();
                                intent.setClass(self, GameSettingDetail.class);
                                intent.putExtra("html", Constant.yingsi);
                                self.startActivity(intent);
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#3698fd"));
                                ds.setUnderlineText(false);
                                ds.bgColor = Color.parseColor("#FFFFFF");
                            }
                        };

                        // Each span covers the last six characters of its prefix, which is exactly
                        // the bracketed title, so 《用户协议》 and then 《隐私政策》 become tappable.
                        style.setSpan(clickableSpan_yonghu, "欢迎和感谢下载使用我们的app，我们公司非常重视对用户的隐私保护和个人信息保护，在使用本软件前请用户先认真阅读《用户协议》".length()-6, "欢迎和感谢下载使用我们的app，我们公司非常重视对用户的隐私保护和个人信息保护，在使用本软件前请用户先认真阅读《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(clickableSpan_yinsi, "欢迎和感谢下载使用我们的app，我们公司非常重视对用户的隐私保护和个人信息保护，在使用本软件前请用户先认真阅读《用户协议》和《隐私政策》".length()-6, "欢迎和感谢下载使用我们的app，我们公司非常重视对用户的隐私保护和个人信息保护，在使用本软件前请用户先认真阅读《用户协议》和《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Needed for the ClickableSpans to receive taps.
                        yingsi.setMovementMethod(LinkMovementMethod.getInstance());
                        yingsi.setText(style);
                    }
                })
                .setTitle("用户协议和隐私政策")
                .setNegativeButton("暂不使用",new View.OnClickListener() {
                    // The action for this button is given by setNegativeButtonMultiListener.
                    public void onClick(View v) {}
                })
                .setPositiveButton("同意使用", new View.OnClickListener() {
                    public void onClick(View v) {}
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                        // Consent is passed to T.putSP under the key checked at the top of this
                        // method, before getServerIsAd runs.
                        T.putSP(self, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
                        getServerIsAd();
                    }
                })
                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                        // Declining ends the splash without initializing anything.
                        SplashActivity.this.finish();
                    }
                })
                .setWidthMaxDp(600)
                .setShowTitle(true)
                .setShowButtons(true)
                .setCancelable(false)
                .create().show();
        }else{
            getServerIsAd();
        }
    }
}
