/*
 * Holds app-wide settings that other classes read: server addresses, the Parse app id, ad slot
 * ids, WeChat ids, preference file names and agreement HTML. The fields that are not final can be
 * reassigned at run time, and the two empty strings carry state between screens. The two helpers
 * play short asset sounds through a SoundPool and map that the caller owns, then release them. The
 * same map must be passed to every playSound call and to the final destroySound, so that each key
 * is loaded only once.
 */
package cn.com.jalrenia.lingyang.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import java.util.Map;

/**
 * 常量和音效。
 */
public class Constant {

	// 配置服务（本机替身：stubs/config-server）
	public static String APP_SERVER_URL = "http://127.0.0.1:8089/config";
	// Parse Server（本机：stubs/）
	public static String PARSE_SERVER_URL = "http://127.0.0.1:1337/parse/";
	public static final String PARSE_SERVER_APPID = "lingyang";
	// 微信支付统一下单（本机替身：stubs/wxpay-server）
	public static String WX_PAY_UNIFIED_ORDER_URL = "http://127.0.0.1:8090/pay/unifiedorder";

	// 广告位id（占位）
	public static final String HW_SPLASH_SID = "hw_splash_sid";
	public static final String HW_INTER_SID = "hw_inter_sid";
	public static final String HW_REWARDVIDEO_SID = "hw_rewardvideo_sid";

	// 微信开放平台和商户号（占位：没有真实的凭据）
	public static final String WX_APP_ID = "wx0000000000000000";
	public static final String WX_APP_SECRET = "00000000000000000000000000000000";
	public static final String WX_PAY_PARTNER_ID = "0000000000";
	public static final String WX_PAY_API_KEY = "00000000000000000000000000000000";

	// SharedPreferences文件名，key为其小写
	public static final String WX_TEMP_LOGIN_CODE = "WX_TEMP_LOGIN_CODE";
	public static final String WX_TEMP_PREPAY_ID = "WX_TEMP_PREPAY_ID";

	// 需要解锁的关卡（类名）
	public static String NEED_UNLOCK_PACKAGENAME = "";
	// 当前支付订单号
	public static String WX_PAY_PARTNER_ORDER_ID = "";

	// "$$$$$$$" 由GameSettingDetail替换为应用名
	public static final String yonghuxieyi = "<h4>$$$$$$$用户协议</h4>"
			+ "<p>本页为$$$$$$$的用户协议。</p>";

	public static final String yingsi = "<h4>$$$$$$$隐私政策</h4>"
			+ "<p>本页为$$$$$$$的隐私政策。</p>";

	/**
	 * 播放音效。key对应assets中的 "sounds/" + key + ".wav"，第一次播放时加载，
	 * 加载完成后播放，声音id缓存在soundPoolMap中。没有对应文件的key不播放。
	 */
	public static void playSound(Context context, SoundPool soundPool, Map<String, Integer> soundPoolMap, String key) {
		// A cached id means the sample was loaded before, so it plays at once: full volume on both
		// channels, priority 0, no loop, normal rate.
		Integer soundId = soundPoolMap.get(key);
		if (soundId != null) {
			soundPool.play(soundId, 1, 1, 0, 0, 1);
			return;
		}
		// If openFd throws, nothing is cached, so a later call for the same key tries the file
		// again.
		try {
			AssetFileDescriptor afd = context.getAssets().openFd("sounds/" + key + ".wav");
			// The listener is set on the whole pool, so it replaces any earlier one. It plays the
			// sample only when loading succeeded (status 0).
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (status == 0) {
						pool.play(sampleId, 1, 1, 0, 0, 1);
					}
				}
			});
			// The id is cached as soon as load returns, before loading finishes, so a repeat call
			// for this key takes the play branch instead of loading again.
			soundPoolMap.put(key, soundPool.load(afd, 1));
			afd.close();
		} catch (IOException e) {
			// 没有这个音效文件
		}
	}

	/**
	 * 释放SoundPool，清空缓存的声音id。
	 */
	public static void destroySound(SoundPool soundPool, Map<String, Integer> soundPoolMap) {
		if (soundPool != null) {
			soundPool.release();
		}
		if (soundPoolMap != null) {
			soundPoolMap.clear();
		}
	}
}
