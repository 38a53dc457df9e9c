/*
 * Plays games started through GameTestSupport to check the shared game screen's ads, music and
 * move to the next game. For a free account the bubble and the banner are visible, and the music
 * service is started with bgmusic set to game. Tapping the banner image creates AD.interstitialAd,
 * the banner's second child hides the banner, and the bubble opens AccountCenter marked as coming
 * from game. A screen built while IS_VIP is true hides both ads, stops MusicService on pause and
 * keeps the ads hidden on resume. startActivity() follows the shuxue catalogue order: a locked
 * next game sends the player to AccountCenter until VIP or the game's lock entry allows it, and
 * the last game just finishes.
 */
package cn.com.jalrenia.lingyang;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.shuxue.ChuFaBang;
import cn.com.jalrenia.lingyang.shuxue.ShuShuKan;
import cn.com.jalrenia.lingyang.shuxue.ShuZhiYuChouMa;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.lany.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BaseGameActivity and util.AD, seen in a game started from the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void adsShowForAFreeAccountAndGoForVip() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShuShuKan game = startGame(ShuShuKan.class, "shuxue");
        Intent music = null;
        // Drains the started-service queue and keeps the last intent, which is the one checked for
        // the music extra.
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) music = i;
        assertEquals("game", music.getStringExtra("bgmusic"));
        RelativeLayout bubble = (RelativeLayout) game.findViewById(R.id.adview_layout);
        RelativeLayout banner = (RelativeLayout) game.findViewById(R.id.jalrenia_ad_rl);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        BannerView ads = (BannerView) banner.getChildAt(0);
        // The banner's first page already has a background, so its image is in place before the
        // tap.
        assertNotNull(((ImageView) ads.getChildAt(0)).getBackground());

        // Cleared first, so the non-null check afterwards can only come from the banner tap.
        AD.interstitialAd = null;
        tap(game, ads);
        assertNotNull(AD.interstitialAd);
        assertNull(nextStarted());
        tap(game, banner.getChildAt(1));
        // The banner becomes INVISIBLE here, unlike the GONE of the VIP screen below.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        tap(game, bubble.getChildAt(0));
        Intent account = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.account.AccountCenter", account.getComponent().getClassName());
        assertEquals("game", account.getStringExtra("from"));

        T.putSP(game, "IS_VIP", "is_vip", "true");
        // A fresh screen reads IS_VIP as it is set up; the game already running is not rechecked.
        ActivityController<ShuShuKan> vip = Robolectric.buildActivity(ShuShuKan.class, game.getIntent()).setup();
        assertEquals(View.GONE, vip.get().findViewById(R.id.adview_layout).getVisibility());
        assertEquals(View.GONE, vip.get().findViewById(R.id.jalrenia_ad_rl).getVisibility());
        vip.pause();
        assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        T.putSP(game, "IS_VIP", "is_vip", "false");
        T.putSP(game, "AD", "ad", "false");
        // With both flags now false, resume still leaves the ads GONE.
        vip.resume();
        assertEquals(View.GONE, vip.get().findViewById(R.id.adview_layout).getVisibility());
        assertEquals(View.GONE, vip.get().findViewById(R.id.jalrenia_ad_rl).getVisibility());
    }

    @Test
    public void nextGameFollowsTheCatalogueAndItsLocks() {
        ShuZhiYuChouMa first = startGame(ShuZhiYuChouMa.class, "shuxue");
        // This is the game's own no-argument startActivity, which moves on to the next game; it is
        // not Activity.startActivity(Intent).
        first.startActivity();
        assertTrue(first.isFinishing());
        Intent next = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.shuxue.HuiSeChuangZhuBang", next.getComponent().getClassName());
        assertEquals("cn.com.jalrenia.lingyang.shuxue.HuiSeChuangZhuBang", next.getStringExtra("packName"));
        // The next game gets the same action string, class component and packName extra that
        // launchGame builds.
        assertEquals("android.intent.action.Main", next.getAction());

        ShuShuKan third = startGame(ShuShuKan.class, "shuxue");
        third.startActivity();
        assertEquals("cn.com.jalrenia.lingyang.account.AccountCenter", nextStarted().getComponent().getClassName());
        assertEquals("下一关教具需要观看视频或者VIP等级才能使用", ShadowToast.getTextOfLatestToast());
        assertEquals("cn.com.jalrenia.lingyang.shuxue.ChengPan", Constant.NEED_UNLOCK_PACKAGENAME);
        T.putSP(third, "IS_VIP", "is_vip", "true");
        third.startActivity();
        assertEquals("cn.com.jalrenia.lingyang.shuxue.ChengPan", nextStarted().getComponent().getClassName());
        T.putSP(third, "IS_VIP", "is_vip", "false");
        // The lock entry's file is LOCK_ plus the upper-cased class name, and its key is lock plus
        // the lower-cased one. Setting it to false opens ChengPan without VIP.
        T.putSP(third, "LOCK_CN.COM.JALRENIA.LINGYANG.SHUXUE.CHENGPAN", "lockcn.com.jalrenia.lingyang.shuxue.chengpan", "false");
        third.startActivity();
        assertEquals("cn.com.jalrenia.lingyang.shuxue.ChengPan", nextStarted().getComponent().getClassName());

        ChuFaBang last = startGame(ChuFaBang.class, "shuxue");
        last.startActivity();
        assertTrue(last.isFinishing());
        // ChuFaBang ends the section: it finishes and starts nothing.
        assertNull(nextStarted());
    }
}
