/*
 * Builds and gates the app's ad surfaces: a pulsing bubble that opens AccountCenter, a shuffled
 * rotating banner of bundled images, a Huawei interstitial that shows as soon as it loads, and a
 * Huawei reward video that clears a level lock. Each entry point first checks the AD/ad and
 * IS_VIP/is_vip values from T.getSP, and stops or hides its layout when ads are off or the user is
 * VIP; the reward paths check only the VIP value. The reward video is a two-step flow over shared
 * static fields: loadRewardVideo fills rewardVideo and later sets rewardVideoIsLoad, and
 * showRewardVideo plays the ad only when both are set, otherwise it starts a load and sends the
 * user to AccountCenter. The view and show methods cast their Context to Activity, so callers must
 * pass an Activity.
 */
package cn.com.jalrenia.lingyang.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.account.AccountCenter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.lany.banner.SimpleBannerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AD {
	public static BannerView bannerView;
	/**
	 * Each showFullVideoAd call replaces this instance, and its load listener reads the field
	 * rather than a local copy.
	 */
	public static InterstitialAd interstitialAd;
	/**
	 * Set by loadRewardVideo and cleared by showRewardVideo right after show is called, so each
	 * RewardAd instance is shown at most once from here.
	 */
	public static RewardAd rewardVideo;
	/**
	 * Becomes true only in the load callback, not when loadAd is called, so a second
	 * loadRewardVideo call while a load is in flight starts another RewardAd.
	 */
	public static boolean rewardVideoIsLoad = false;

	/**
	 * Each builder returns early when its layout id is absent from the Activity, so on a screen
	 * with neither layout this does nothing.
	 */
	public static void genAD(Context context) {
		genBanner(context);
		genJalreNiaBanner(context);
	}

	public static void genBanner(final Context self) {
		final RelativeLayout adview_layout = (RelativeLayout) (((Activity) self).findViewById(R.id.adview_layout));
		if (adview_layout == null) {
			return;
		}

		// The checks are exact and case-sensitive: ads show unless the AD value is exactly
		// "false", and VIP applies only to exactly "true", so "FALSE" still shows ads.
		String adPaid = T.getSP(self, "AD", "ad", "true");
		String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
		if (adPaid.equals("false") || isVip.equals("true")) {
			adview_layout.setVisibility(View.GONE);
		} else {
			adview_layout.setVisibility(View.VISIBLE);
			// Clearing first means repeated calls leave a single bubble instead of stacking them.
			adview_layout.removeAllViews();

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) self
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int hight = dm.heightPixels;

			// Both dimensions come from the shorter screen side alone, so the bubble keeps the
			// same size when the device rotates.
			double hong = T.div(Math.min(width, hight), (double) 4, 2);
			double kuan = hong * T.div(72.0, 100.0, 2);
			ImageView bubble = new ImageView(self);
			bubble.setBackgroundResource(R.drawable.game_bubble);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					(int) kuan, (int) hong);
			// These margins are raw pixels, not density-scaled, so they look smaller on denser
			// screens.
			rlp.topMargin = 20;
			rlp.leftMargin = 10;
			rlp.rightMargin = 50;
			bubble.setLayoutParams(rlp);
			adview_layout.addView(bubble);

			bubble.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 弹出泡泡按钮
					Intent intent = new Intent(self, AccountCenter.class);
					intent.putExtra("from", "game");
					self.startActivity(intent);
				}
			});
			// repeat(-1) loops each animation without end; Pulse and Wobble run on the same view
			// at once, each on a 10-second cycle.
			YoYo.with(Techniques.Pulse).repeat(-1).duration(10 * 1000)
					.playOn(bubble);
			YoYo.with(Techniques.Wobble).repeat(-1).duration(10 * 1000)
					.playOn(bubble);
		}
	}

	public static void loadFullVideoAd(Context context) {

		String adPaid = T.getSP(context, "AD", "ad", "true");
		String isVip = T.getSP(context, "IS_VIP", "is_vip", "false");
		if (adPaid.equals("false") || isVip.equals("true")) {
			return;
		}
	}

	/**
	 * Builds a new InterstitialAd on every call and shows it from onAdLoaded, so the ad appears as
	 * soon as loading finishes, with no separate show step.
	 */
	public static void showFullVideoAd(final Context self) {
		String adPaid = T.getSP(self, "AD", "ad", "true");
		String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
		if (adPaid.equals("false") || isVip.equals("true")) {
			return;
		}
		interstitialAd = new InterstitialAd(self);
		interstitialAd.setAdId(Constant.HW_INTER_SID);
		AdParam adParam = new AdParam.Builder().build();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// 广告加载成功回调
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show((Activity) self);
				}
			}

			@Override
			public void onAdFailed(int errorCode) {
				// 广告加载失败回调
				Log.i( "TAG1", "interstitialAd error "+errorCode);
			}

			@Override
			public void onAdOpened() {
				// 广告打开回调
			}

			@Override
			public void onAdClicked() {
				// 广告点击回调
			}

			@Override
			public void onAdLeave() {
				// 广告离开应用回调
			}

			@Override
			public void onAdClosed() {
				// 广告关闭回调
			}

			@Override
			public void onAdImpression() {
				// 广告显示回调
			}
		});
		// Failures are only logged in onAdFailed, so a banner tap with no ad fill shows nothing.
		interstitialAd.loadAd(adParam);
	}

	/**
	 * Tapping a banner image goes through showFullVideoAd, so the interstitial's own AD/VIP gate
	 * applies again there.
	 */
	public static void genJalreNiaBanner(final Context self) {

		final RelativeLayout jalrenia_ad_rl = (RelativeLayout) (((Activity) self)
				.findViewById(R.id.jalrenia_ad_rl));
		if (jalrenia_ad_rl == null) {
			return;
		}
		String adPaid = T.getSP(self, "AD", "ad", "true");
		String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
		if (adPaid.equals("false") || isVip.equals("true")) {
			jalrenia_ad_rl.setVisibility(View.GONE);
		} else {
			jalrenia_ad_rl.setVisibility(View.VISIBLE);
			jalrenia_ad_rl.removeAllViews();

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) self
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int hight = dm.heightPixels;

			// The banner is a square one tenth of the screen width. On a 1080-pixel screen kuan is
			// 108 and the close icon is 108/5 = 21 pixels by integer division. The icon's left
			// margin of 108 equals the banner width, but the banner starts 10 pixels in, so the
			// icon overlaps the banner's last 10 pixels.
			int kuan = width / 10;

			// These names are prefixed with "ad/" and passed to T.getImageFromAssets in bindImage,
			// so a new image needs both an entry here and a file under that folder.
			List<String> urlList = new ArrayList<String>();
			urlList.add("banner_1.dll");
			urlList.add("banner_2.dll");
			urlList.add("banner_3.dll");
			urlList.add("banner_4.dll");
			urlList.add("banner_5.dll");
			urlList.add("banner_6.dll");
			urlList.add("banner_7.dll");
			urlList.add("banner_8.dll");
			urlList.add("banner_9.dll");
			urlList.add("banner_10.dll");
			urlList.add("banner_11.dll");
			urlList.add("banner_12.dll");
			urlList.add("banner_13.dll");
			urlList.add("banner_14.dll");
			urlList.add("banner_15.dll");
			urlList.add("banner_16.dll");
			urlList.add("banner_17.dll");
			urlList.add("banner_18.dll");
			urlList.add("banner_19.dll");
			urlList.add("banner_20.dll");
			urlList.add("banner_21.dll");
			urlList.add("banner_22.dll");
			urlList.add("banner_23.dll");
			urlList.add("banner_24.dll");
			urlList.add("banner_25.dll");
			urlList.add("banner_26.dll");
			urlList.add("banner_27.dll");
			urlList.add("banner_28.dll");
			urlList.add("banner_29.dll");
			urlList.add("banner_30.dll");
			urlList.add("banner_31.dll");
			urlList.add("banner_32.dll");
			urlList.add("banner_33.dll");
			urlList.add("banner_34.dll");
			urlList.add("banner_35.dll");
			urlList.add("banner_36.dll");
			urlList.add("banner_37.dll");
			urlList.add("banner_38.dll");

			// 随机打乱顺序
			Collections.shuffle(urlList);

			com.lany.banner.BannerView bv = new com.lany.banner.BannerView(self);
			// Each image stays 5000 ms before auto-play moves on.
			bv.setDelayTime(5000);
			bv.isAutoPlay(true);
			bv.setStyle(0);
			SimpleBannerAdapter simpleBannerAdapter = new SimpleBannerAdapter<String>(
					urlList) {

				@Override
				public void bindImage(ImageView imageView, String url) {
					imageView.setBackgroundDrawable(T.getImageFromAssets(self, "ad/" + url));

				}

				@Override
				public void bindTitle(TextView tv, String path) {
				}

				// The index and model are ignored: every image opens the same interstitial.
				@Override
				public void onItemClicked(int index, String model) {
					// 广告banner click
					showFullVideoAd(self);
				}
			};
			bv.setAdapter(simpleBannerAdapter);

			RelativeLayout.LayoutParams dllp = new RelativeLayout.LayoutParams(
					kuan, kuan);
			dllp.leftMargin = 10;
			dllp.bottomMargin = 5;
			bv.setLayoutParams(dllp);
			jalrenia_ad_rl.addView(bv);

			ImageView jalrenia_ad_colse_iv = new ImageView(self);
			jalrenia_ad_colse_iv
					.setBackgroundDrawable(T.getImageFromAssets(self, "ad/banner_close.dll"));
			RelativeLayout.LayoutParams xlp = new RelativeLayout.LayoutParams(
					kuan / 5, kuan / 5);
			xlp.topMargin = 5;
			xlp.leftMargin = dllp.width;
			jalrenia_ad_colse_iv.setLayoutParams(xlp);
			jalrenia_ad_rl.addView(jalrenia_ad_colse_iv);
			jalrenia_ad_colse_iv
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// INVISIBLE keeps the space reserved. The next genJalreNiaBanner call
							// makes it visible again.
							jalrenia_ad_rl.setVisibility(View.INVISIBLE);
						}
					});
		}
	}

	/** 延迟发送指定消息 */
	public static void genQQLockLevelRewardVideo(Context self, Handler handler, int msgId,
			long delayMillis) {
		// Only posts msgId to the handler after delayMillis; what follows depends on the handler's
		// handleMessage.
		handler.sendEmptyMessageDelayed(msgId, delayMillis);
	}

	/**
	 * Only the VIP value is checked here, not the AD flag, so users with ads turned off still load
	 * reward videos.
	 */
	public static void loadRewardVideo(Context self) {
		String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
		if (isVip.equals("true")) {
			return;
		}
		if (!rewardVideoIsLoad) {
			rewardVideo = new RewardAd(self, Constant.HW_REWARDVIDEO_SID);
			RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
				@Override
				public void onRewardedLoaded() {
					Log.i( "TAG1", "onRewardedLoaded ");
					// The flag is set only on success. After a failure it stays false, so the next
					// call builds a fresh RewardAd.
					rewardVideoIsLoad = true;
				}

				@Override
				public void onRewardAdFailedToLoad(int errorCode) {
					Log.i( "TAG1", "onRewardAdFailedToLoad "+errorCode);
				}
			};
			rewardVideo.loadAd(new AdParam.Builder().build(), rewardAdLoadListener);
		}
	}

	public static void showRewardVideo(final Context self) {
		String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
		if (isVip.equals("true")) {
			return;
		}
		// All three conditions must hold; isLoaded is checked again because the flag alone does
		// not prove the SDK still holds a playable ad.
		if (rewardVideo != null && rewardVideoIsLoad && rewardVideo.isLoaded()) {
			rewardVideo.show((Activity) self, new RewardAdStatusListener() {
				@Override
				public void onRewardAdOpened() {
					// 广告开始回调
				}

				@Override
				public void onRewardAdFailedToShow(int errorCode) {
					// 广告失败回调
					Log.i( "TAG1", "onRewardAdFailedToShow "+errorCode);
				}

				@Override
				public void onRewardAdClosed() {
					// 广告关闭回调
					loadRewardVideo(self);
					// 广告关闭后，检查关卡是否已解锁
					String NEED_UNLOCK_PACKAGENAME = Constant.NEED_UNLOCK_PACKAGENAME;
					// For a constant such as "com.x.Level", the key pair is "LOCK_COM.X.LEVEL" and
					// "lockcom.x.level", the same pair onRewarded writes.
					String lockStatus = T.getSP(self, "LOCK_" + NEED_UNLOCK_PACKAGENAME.toUpperCase(), "lock"
							+ NEED_UNLOCK_PACKAGENAME.toLowerCase(), "true");
					if (lockStatus.equals("false")) {
						// 已解锁，直接进入关卡
						String packName = NEED_UNLOCK_PACKAGENAME;
						// Starts the activity class named by the constant inside this app's own
						// package and passes that name as the packName extra.
						Intent appIntent = new Intent();
						appIntent.setComponent(new ComponentName(self
								.getPackageName(),
								packName));
						appIntent.putExtra("packName", packName);
						appIntent.setAction("android.intent.action.Main");
						self.startActivity(appIntent);
						((Activity) self).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					} else {
						// A close with the lock still "true" means onRewarded did not write
						// "false" first, so the user goes to AccountCenter instead of the level.
						Intent intent = new Intent();
						intent.putExtra("from", "game");
						intent.setClass(self, AccountCenter.class);
						self.startActivity(intent);
						Toast.makeText(self, "该教具需要观看完视频或者VIP等级才能使用", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onRewarded(Reward reward) {
					// 激励广告奖励达成回调
					// 解除锁卡状态
					String NEED_UNLOCK_PACKAGENAME = Constant.NEED_UNLOCK_PACKAGENAME;
					T.putSP(self, "LOCK_" + NEED_UNLOCK_PACKAGENAME.toUpperCase(),
							"lock" + NEED_UNLOCK_PACKAGENAME.toLowerCase(), "false");
					Toast.makeText(self, "恭喜您，解锁关卡成功。", Toast.LENGTH_LONG).show();
				}
			});
			// Cleared right after show rather than in a callback; the listener keeps using the ad
			// already shown, while the load started on close fills these fields again.
			rewardVideo = null;
			rewardVideoIsLoad = false;
		} else {
			// With no ready ad, this starts a load for the next attempt and sends the user to
			// AccountCenter with a hint toast.
			loadRewardVideo(self);
			Intent intent = new Intent();
			intent.putExtra("from", "game");
			intent.setClass(self, AccountCenter.class);
			self.startActivity(intent);
			Toast.makeText(self, "广告填充不足请多试几次，或者购买去广告功能", Toast.LENGTH_LONG).show();
		}
	}

}
