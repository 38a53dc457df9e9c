/*
 * Runs the account screen: WeChat OAuth sign-in, a Parse account kept both on the server and
 * pinned in the local datastore, and VIP purchase through WeChat Pay. Login and payment leave the
 * Activity, and their results come back as values in shared preferences (a temporary login code
 * and a prepay id), which onResume reads through genAccountFromWxLogin and genAccountFromWxPay.
 * Every successful save ends in addAccountToLocal, which pins the object, records its id under
 * ACCOUNT_ID, clears both temporary values and calls refreshAccount to redraw from the local copy.
 * cur_local_account holds the loaded account and gates payment, logout and deletion, while a
 * looping asset sound plays whenever the screen is resumed.
 */
package cn.com.jalrenia.lingyang.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.lingyang.GameSettingDetail;
import cn.com.jalrenia.lingyang.Home;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.Tuotuoapp;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.lingyang.wxapi.pay.bean.PrepayIdInfo;
import cn.com.jalrenia.lingyang.wxapi.pay.common.NetWorkFactory;
import cn.com.jalrenia.lingyang.wxapi.pay.utils.WXpayUtils;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thoughtworks.xstream.XStream;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCenter extends Activity {

	/**
	 * Static reference to the most recently created instance; anonymous callbacks use it as the
	 * Context for toasts, preferences and intents.
	 */
	public static AccountCenter self;
	static Tuotuoapp app;

	private MediaPlayer mp;

	/**
	 * Both sound fields are recreated on every onResume and handed to Constant.destroySound in
	 * onPause.
	 */
	private static Map<String, Integer> soundPoolMap;

	private static SoundPool soundPool;

	CircleImageView account_info_head = null;

	RelativeLayout account_info_login_rl = null;
	RelativeLayout account_info_yinsi_rl = null;
	RelativeLayout account_vip_pay_rl = null;

	LinearLayout account_info_login_ll = null;
	LinearLayout account_info_detail_ll = null;

	CheckBox account_info_login_cb = null;

	TextView account_info_login_yinsi = null;
	TextView account_info_detail_nickname = null;
	TextView account_info_detail_vip = null;
	TextView account_center_price = null;
	TextView account_center_yuanjia = null;
	TextView account_vip_pay_rl_txt = null;

	Button account_logout_ll_contactus = null;
	Button account_logout_ll_logout = null;
	Button account_logout_ll_del = null;

	public static IWXAPI wx_api;
	private BroadcastReceiver wxRefreshReceiver;
	
	/**
	 * Account loaded by refreshAccount from the local datastore; null while signed out and also
	 * until that asynchronous load completes.
	 */
	ParseObject cur_local_account = null;

	/**
	 * 1 selects the permanent plan (vip 2, price read from VIP_PRICE); any other value selects a
	 * yearly plan at a fixed 500 fen that sets vip 1 and extends expireAt by 365 days. Nothing in
	 * this class changes it from 1.
	 */
	int cur_money_id = 1;

	/**
	 * Replaced by the "from" intent extra; only the value "home" makes the back key reopen Home,
	 * and a missing extra leaves it null, which behaves like any other value.
	 */
	String from = "game";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_center);

		self = this;
		app = (Tuotuoapp) self.getApplication();

		Intent startingIntent = self.getIntent();
		if (startingIntent != null) {
			from = startingIntent.getStringExtra("from");
		}

		// initView must run before initListener and refreshAccount because both use the view
		// fields; regToWx creates wx_api, which login and pay need.
		initView();
		initListener();
		genMoneyId();
		regToWx();
		refreshAccount();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		this.account_info_head = (CircleImageView) findViewById(R.id.account_info_head);

		this.account_info_login_rl = (RelativeLayout) findViewById(R.id.account_info_login_rl);
		this.account_info_yinsi_rl = (RelativeLayout) findViewById(R.id.account_info_yinsi_rl);
		this.account_vip_pay_rl = (RelativeLayout) findViewById(R.id.account_vip_pay_rl);

		this.account_info_login_ll = (LinearLayout) findViewById(R.id.account_info_login_ll);
		this.account_info_detail_ll = (LinearLayout) findViewById(R.id.account_info_detail_ll);

		this.account_info_login_yinsi = (TextView) findViewById(R.id.account_info_login_yinsi);
		this.account_info_detail_nickname = (TextView) findViewById(R.id.account_info_detail_nickname);
		this.account_info_detail_vip = (TextView) findViewById(R.id.account_info_detail_vip);
		this.account_center_price = (TextView) findViewById(R.id.account_center_price);
		this.account_center_yuanjia = (TextView) findViewById(R.id.account_center_yuanjia);
		this.account_vip_pay_rl_txt = (TextView) findViewById(R.id.account_vip_pay_rl_txt);

		this.account_logout_ll_contactus = (Button) findViewById(R.id.account_logout_ll_contactus);
		this.account_logout_ll_logout = (Button) findViewById(R.id.account_logout_ll_logout);
		this.account_logout_ll_del = (Button) findViewById(R.id.account_logout_ll_del);

		this.account_info_login_cb = (CheckBox) findViewById(R.id.account_info_login_cb);
	}

	/**
	 * 初始化监听
	 */
	public void initListener() {
		// The link spans below rely on exact character positions in this text, so editing the
		// wording means recomputing the offsets.
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("同意《用户协议》和《隐私政策》");
		ClickableSpan yhxyListener = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent it = new Intent();
				it.setClass(self, GameSettingDetail.class);
				it.putExtra("html", Constant.yonghuxieyi);
				self.startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws both links in white instead of the default link color.
				ds.setColor(Color.parseColor("#ffffff"));
			}
		};
		ClickableSpan yingsiListener = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent it = new Intent();
				it.setClass(self, GameSettingDetail.class);
				it.putExtra("html", Constant.yingsi);
				self.startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#ffffff"));
			}
		};
		// In the 15-character text, offsets 3 to 7 cover the four characters of the user agreement
		// title and offsets 10 to 14 cover the privacy policy title, excluding the brackets.
		style.setSpan(yhxyListener, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(yingsiListener, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the ClickableSpans would render but never receive clicks.
		account_info_login_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
		account_info_login_yinsi.setText(style);

		this.account_vip_pay_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a loaded account the login panel shakes; otherwise the button is
				// disabled to block double taps until pay's failure paths or genAccountFromWxPay
				// re-enable it.
				if (cur_local_account == null) {
					YoYo.with(Techniques.Shake).repeat(1).duration(1000).playOn(account_info_login_ll);
					Toast.makeText(self, "请先登陆！", Toast.LENGTH_SHORT).show();
				} else {
					account_vip_pay_rl.setEnabled(false);
					pay();
				}
			}
		});

		this.account_logout_ll_contactus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contactus();
			}
		});

		this.account_logout_ll_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});

		this.account_logout_ll_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delAccountDialog();
			}
		});
	}

	/**
	 * 向微信注册
	 */
	public void regToWx() {
		// The receiver re-registers the app id whenever WeChat broadcasts its refresh action; it
		// is unregistered in onDestroy.
		wx_api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
		wx_api.registerApp(Constant.WX_APP_ID);
		wxRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				wx_api.registerApp(Constant.WX_APP_ID);
			}
		};
		registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wxRefreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// A fresh SoundPool and map on each resume, matched by the destroySound call in onPause.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
		super.onResume();

		// refreshAccount runs asynchronously from onCreate, so on the first resume
		// cur_local_account may still be null; the payment result is then retried after 1000 ms.
		// If it is still null then, only the button is reset and the stored prepay id waits for a
		// later resume.
		genAccountFromWxLogin();
		if (this.cur_local_account != null) {
			genAccountFromWxPay();
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					genAccountFromWxPay();
				}
			}, 1000);
		}

		startSoundTip();
	}

	@Override
	protected void onPause() {
		super.onPause();

		stopSoundTip();
		Constant.destroySound(soundPool, soundPoolMap);
	}

	/**
	 * 微信登陆返回，生成用户
	 */
	public void genAccountFromWxLogin() {

		// An empty value means no pending login. The stored code is cleared only in
		// addAccountToLocal, so a failed exchange leaves it in place and it is retried on the next
		// resume.
		String accessToken = T.getSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");

		if(!T.isBlank(accessToken)){
			try {
				getAccessToken(accessToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 微信支付返回，处理账户
	 */
	public void genAccountFromWxPay() {
		// The buy button is restored first, so returning from WeChat Pay resets it whether or not
		// a prepay id is pending.
		this.account_vip_pay_rl.setEnabled(true);
		this.account_vip_pay_rl_txt.setText("立即购买");
		String prepayId = T.getSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
		if (!T.isBlank(prepayId) && cur_local_account != null) {
			String chanel = "unknown";
			try {
				// The channel comes from the UMENG_CHANNEL manifest meta-data and stays "unknown"
				// if the lookup throws.
				ApplicationInfo appInfo = self.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				chanel = appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (Exception e) {
				e.printStackTrace();
			}

			cur_local_account.put("channel", chanel);

			try {
				// Permanent plan: vip becomes 2 and expireAt is left untouched.
				if (cur_money_id == 1) {
					cur_local_account.put("vip", 2);
				} else {
					cur_local_account.put("vip", 1);
					Date local_expireAt = cur_local_account.getDate("expireAt");
					// A negative countDay makes the new expiry 365 days from now; otherwise 365
					// days are added to the stored expiry.
					Long countDay = T.dateDiff(new Date(), local_expireAt, 13);
					if (countDay < 0) {
						local_expireAt = T.dateAdd(T.getNow(), 365, TimeUnit.DAYS);
					} else {
						local_expireAt = T.dateAdd(local_expireAt, 365, TimeUnit.DAYS);
					}
					cur_local_account.put("expireAt", local_expireAt);
				}

				// pay() sets this constant to out_trade_no once the order is placed, linking the
				// account to its last order.
				cur_local_account.put("orderId", Constant.WX_PAY_PARTNER_ORDER_ID);

				// Save errors reported later through the callback only show a toast; this catch
				// handles only exceptions thrown while building the update, and those show the
				// refund dialog.
				updateAccountToServerAndLocal(cur_local_account);
			} catch (Exception e) {
				paySuccessButServerFailDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理支付成功但服务器发货异常的退款问题
	 */
	public void paySuccessButServerFailDialog() {

		// Tells the user that payment succeeded but delivery failed and asks them to request a
		// refund in WeChat Pay.
		String[] msgs = new String[]{"\n您已经支付成功了，但是由于未知原因导致发货失败，请您在微信支付中直接申请退款，我们将款项原路返回。",};

		int contentTextSizeDp = 16;

		// The plain click listeners are empty; the multi-click listeners do the dismissing, and
		// the negative button is hidden anyway.
		final MDDialog mdDialog = new MDDialog.Builder(self)//
		 .setContentView(R.layout.dialog_yingsi)//
		 .setIcon(R.drawable.allert)//
		 .setMessages(msgs)//
		 .setContentTextSizeDp(contentTextSizeDp)//
		 .setTitle("支付成功 发货异常")//
		 .setPositiveButton("我已知晓", new OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 }
		 })//
		 .setNegativeButton("关闭", new OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 }
		 })//
		 .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
			 @Override
			 public void onClick(Dialog dialog, View clickedView, View whichViewClicked) {
				 dialog.dismiss();
			 }
		 })//
		 .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
			 @Override
			 public void onClick(Dialog dialog, View clickedView, View whichViewClicked) {
				 dialog.dismiss();
			 }
		 })//
		 .setWidthMaxDp(600)//
		 .setShowTitle(true)//
		 .setShowButtons(true)//
		 .setShowNegativeButton(false)//
		 .setCancelable(true)//
		 .create();//
		mdDialog.show();
	}

	/**
	 * 根据code去 获取access_token
	 *
	 * @param code
	 */
	private void getAccessToken(String code) {
		// https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
		String WeChatTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"//
		 + "appid=" + Constant.WX_APP_ID + "&secret=" + Constant.WX_APP_SECRET + "&code=" + code
		 + "&grant_type=authorization_code";
		//发送请求 
		OkHttpUtils.get().url(WeChatTokenUrl).build().execute(new StringCallback() {

			//请求成功的回调方法
			@Override
			public void onResponse(String response, int id) {
				// 响应中含有access_token，不写入日志
				Log.i("TAG1", "onResponse");

				//获取openId accessToken
				try {
					// Both getString calls throw JSONException when a key is missing, for example
					// on an error body without openid, and that path shows the error toast.
					JSONObject jb = new JSONObject(response);
					// Only a non-blank openid and access_token continue to the user-info request.
					String openId = jb.getString("openid").toString().trim();
					String accessToken = jb.getString("access_token").toString().trim();
					//判空处理
					if(!T.isBlank(openId) && !T.isBlank(accessToken)){
						//调用获取用户信息接口
						getUserMesg(accessToken, openId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
				}
			}

			//请求异常后的回调方法
			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * 获取用户个人信息
	 *
	 * @param access_token
	 * @param openId
	 */
	private void getUserMesg(String access_token, final String openId) {
		// Second OAuth step: access token and openid fetch the profile, and the response must
		// contain nickname, headimgurl, openid and unionid, or a JSONException leads to the error
		// toast.
		String WeChatUserUrl = "https://api.weixin.qq.com/sns/userinfo?"//
		 + "access_token=" + access_token + "&openid=" + openId;
		//发送请求
		OkHttpUtils.get().url(WeChatUserUrl).build().execute(new StringCallback() {

			//请求成功的回调方法
			@Override
			public void onResponse(String response, int id) {
				Log.i("TAG1", "全部数据: " + response);
				//解析获取的用户信息
				try {
					JSONObject jb = new JSONObject(response);
					String nickname = jb.getString("nickname");
					String headimgurl = jb.getString("headimgurl");
					String open_id = jb.getString("openid");
					String union_id = jb.getString("unionid");
					if(!T.isBlank(openId)){

						// The openid from this response, not the parameter, is used to look up the
						// account.
						getAccountByOpenIdFromServer(open_id, union_id, nickname, headimgurl);
					}else{
						Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
				}
			}

			//请求异常后的回调方法
			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 根据openId 查询账户信息
	 *
	 * @param openId
	 * @param unionId
	 * @param nickName
	 * @param head
	 */
	public void getAccountByOpenIdFromServer(final String openId, final String unionId, final String nickName, final String head) {
		// Accounts are matched by openId only; a null result creates a new account, and a match
		// has its nickname, avatar and unionId overwritten with the fresh profile.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Account_LingYang");
		query.whereEqualTo("openId", openId);

		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject account, ParseException e) {
				if (account == null) {// 账号不存在，需要新增账号
					addAccountToServerAndLocal(openId, unionId, nickName, head);
				} else {// 更新用户信息
					account.put("nickName", nickName);
					account.put("head", head);
					account.put("unionId", unionId);
					updateAccountToServerAndLocal(account);
				}
			}
		});
	}

	/**
	 * New accounts start as non-VIP (vip 0) with expireAt set to the current time; the local pin
	 * happens only after the server save succeeds.
	 */
	public void addAccountToServerAndLocal(final String openId, final String unionId, final String nickName, final String head) {
		final ParseObject account = new ParseObject("Account_LingYang");
		account.put("openId", openId);
		account.put("unionId", unionId);
		account.put("nickName", nickName);
		account.put("head", head);
		account.put("vip", 0);
		account.put("expireAt", T.getNow());
		account.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					addAccountToLocal(account);
				} else {
					Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Shared by login updates and payment: the server save comes first, then the local pin, so the
	 * local copy is pinned only after the server accepted the change.
	 */
	public void updateAccountToServerAndLocal(final ParseObject account) {
		account.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					addAccountToLocal(account);
				} else {
					Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Pinning makes the object readable by refreshAccount's local query.
	 */
	public void addAccountToLocal(final ParseObject account) {
		account.pinInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					// After the pin, the id is stored, the screen refreshed and both temporary
					// values cleared, so neither the login code nor the prepay id is processed
					// again on the next resume.
					T.putSP(self, "ACCOUNT_ID", "account_id", account.getObjectId());
					refreshAccount();
					T.putSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
					T.putSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
				} else {
					Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 刷新用户信息
	 */
	public void refreshAccount() {
		// 获取本地用户id并显示用户信息，如果没有则显示未注册或者未登陆，用户足迹
		String account_id = T.getSP(self, "ACCOUNT_ID", "account_id", "");
		// No stored id means signed out: login panel shown, default avatar, IS_VIP forced to
		// false. The login click handler is attached only on this path.
		if (T.isBlank(account_id)) {
			this.account_info_login_ll.setVisibility(View.VISIBLE);
			this.account_info_detail_ll.setVisibility(View.GONE);
			this.account_info_head.setImageResource(R.drawable.icon_account_head);
			T.putSP(self, "IS_VIP", "is_vip", "false");
			this.account_info_login_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});
		} else {
			this.account_info_login_ll.setVisibility(View.GONE);
			this.account_info_detail_ll.setVisibility(View.VISIBLE);

			ParseQuery<ParseObject> query = ParseQuery.getQuery("Account_LingYang");
			// Reads only the pinned copy, with no network call; if the pin is missing the query
			// fails and cur_local_account keeps its previous value.
			query.fromLocalDatastore();
			query.getInBackground(account_id, new GetCallback<ParseObject>() {
				public void done(ParseObject account, ParseException e) {
					if (e == null) {
						cur_local_account = account;
						// A missing status reads as 0, and any non-zero status signs the user out
						// at once.
						int status = cur_local_account.getInt("status");
						if(status != 0){
							Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();
							logout();
							return;
						}

						String head = cur_local_account.getString("head");
						if (T.isBlank(head)) {
							account_info_head.setImageResource(R.drawable.icon_account_head);
						} else {
							// The callback can arrive after the Activity is destroyed, so the
							// image load is skipped then; Glide uses the application context.
							if (!self.isDestroyed()) {
								Glide.with(getApplicationContext())
								 .asBitmap()
								 .load(head)
								 .error(R.drawable.icon_account_head)
								 .into(account_info_head);
							}
						}

						String nickName = cur_local_account.getString("nickName");
						account_info_detail_nickname.setText(nickName);

						int vip = cur_local_account.getInt("vip");
						// vip 2 shows the VIP label and vip 1 leaves both the label and IS_VIP as
						// they were; any other value shows the normal-user label and sets IS_VIP
						// false.
						if (vip == 2) {
							account_info_detail_vip.setText("等级：VIP");
							T.putSP(self, "IS_VIP", "is_vip", "true");
						} else if (vip != 1) {
							account_info_detail_vip.setText("等级：普通用户");
							T.putSP(self, "IS_VIP", "is_vip", "false");
						}

					}
				}
			});
		}
	}

	/**
	 * With VIP_PRICE "1" this shows a price of 1 yuan and an original price of 21 yuan (the parsed
	 * value plus 20, or 0 plus 20 if it can't be parsed), restored in the month 30 days from now.
	 */
	public void genMoneyId() {
		String vipPrice = T.getSP(self, "VIP_PRICE", "vip_price", "1");
		this.account_center_price.setText("限时抢购：" + vipPrice + "元");

		int oriPrice = T.intValue(vipPrice, 0) + 20;
		Date oneMonth = T.dateAdd(T.getNow(), 30, TimeUnit.DAYS);
		String oneMonthFormat = T.format(oneMonth, "yyyy年MM月");
		String yuanjia = "(" + oneMonthFormat + "恢复原价" + oriPrice + "元)";
		this.account_center_yuanjia.setText(yuanjia);
	}

	/**
	 * Both early exits re-enable the buy button. A successful request leaves the app, and its code
	 * is picked up later by genAccountFromWxLogin.
	 */
	public void login() {
		// 微信授权实现
		if (!wx_api.isWXAppInstalled()) {
			Toast.makeText(self, "未安装微信客户端", Toast.LENGTH_SHORT).show();
			this.account_vip_pay_rl.setEnabled(true);
			this.account_vip_pay_rl_txt.setText("立即购买");
			return;
		}
		if (!this.account_info_login_cb.isChecked()) {
			YoYo.with(Techniques.Shake).repeat(1).duration(1000).playOn(account_info_yinsi_rl);
			Toast.makeText(self, "请先阅读并勾选同意协议", Toast.LENGTH_SHORT).show();
			this.account_vip_pay_rl.setEnabled(true);
			this.account_vip_pay_rl_txt.setText("立即购买");
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wx_api.sendReq(req);
	}

	public void pay() {
		String ACCOUNT_ID = T.getSP(self, "ACCOUNT_ID", "account_id", "");
		// Both the stored id and the loaded object are needed; each refusal below restores the
		// button before returning.
		if (T.isBlank(ACCOUNT_ID) || cur_local_account == null) {
			Toast.makeText(self, "请先登陆！", Toast.LENGTH_LONG).show();
			this.account_vip_pay_rl.setEnabled(true);
			this.account_vip_pay_rl_txt.setText("立即购买");
			return;
		}
		int vip = cur_local_account.getInt("vip");
		if (vip == 2) {
			Toast.makeText(self, "您已是尊贵的永久会员，无需再充值！", Toast.LENGTH_LONG).show();
			this.account_vip_pay_rl.setEnabled(true);
			this.account_vip_pay_rl_txt.setText("立即购买");
			return;
		}
		this.account_vip_pay_rl.setEnabled(false);
		this.account_vip_pay_rl_txt.setText("支付中...");

		// The stored price is in yuan; WeChat Pay takes fen, so VIP_PRICE "1" becomes 100.
		Integer vip_price = T.intValue(T.getSP(self, "VIP_PRICE", "vip_price", "1"), 500);
		
		vip_price = vip_price * 100;//微信规则单位是分

		// The yearly plan ignores VIP_PRICE and always charges 500 fen.
		final String total_fee = cur_money_id == 1 ? String.valueOf(vip_price) : "500";
		final Date now = new Date();
		// The trade number is the local time to the second, and it is kept for genAccountFromWxPay
		// through WX_PAY_PARTNER_ORDER_ID.
		final String out_trade_no = new SimpleDateFormat("yyyyMMddHHmmss").format(now);

		// 第一步：先下单获取prepayId: 然后再获取签名（结果和签名都存在支付响应中）
		String curTranceId = WXpayUtils.genNonceStr();
		// Step one places the unified order; step two sends the returned prepay id to WeChat as a
		// PayReq.
		OrederSendInfo orderInfo = new OrederSendInfo(Constant.WX_APP_ID, Constant.WX_PAY_PARTNER_ID, curTranceId, self.getString(R.string.app_name) + "会员充值", out_trade_no,
		 total_fee, "127.0.0.1", "www.shop.example", "APP");

		NetWorkFactory.UnfiedOrder(orderInfo, new NetWorkFactory.Listerner() {
			@Override
			public void Success(String o) {
				Constant.WX_PAY_PARTNER_ORDER_ID = out_trade_no;
				try {
					// XStream is limited to PrepayIdInfo through allowTypes before it parses the
					// order response XML.
					XStream xStream = new XStream();
					xStream.processAnnotations(PrepayIdInfo.class);
					Class<?>[] classes = new Class[]{PrepayIdInfo.class};
					xStream.allowTypes(classes);
					PrepayIdInfo result = (PrepayIdInfo) xStream.fromXML(o);
					String prepayId = result.getPrepay_id();
					// A blank prepay id sends nothing and leaves the button disabled until the
					// next onResume restores it.
					if (!T.isBlank(prepayId)) {
						// 第二步：发起微信支付请求
						PayReq req = new PayReq();
						WXpayUtils.genPayReq(prepayId, req);
						wx_api.sendReq(req);
					}
				} catch (Exception e) {
					Toast.makeText(self, "下单失败", Toast.LENGTH_SHORT).show();
					account_vip_pay_rl.setEnabled(true);
					account_vip_pay_rl_txt.setText("立即购买");
				}
			}

			@Override
			public void Faiulre(String e) {
				Toast.makeText(self, "下单失败", Toast.LENGTH_SHORT).show();
				account_vip_pay_rl.setEnabled(true);
				account_vip_pay_rl_txt.setText("立即购买");
			}
		});
	}

	public void contactus() {
		// The chat intent is started only when that package is installed; otherwise the user is
		// asked to install it.
		if (T.checkIsApkInstalledByPkgName(self, "com.tencent.mobileqq")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000"));
			self.startActivity(intent);
		} else {
			Toast.makeText(self, "请先安装QQ", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unpins the local copy and clears the stored id and VIP flag; refreshAccount then sees no id
	 * and shows the login panel, and the field is nulled last.
	 */
	public void logout() {
		if (this.cur_local_account != null) {
			this.cur_local_account.unpinInBackground();
			T.putSP(self, "ACCOUNT_ID", "account_id", "");
			T.putSP(self, "IS_VIP", "is_vip", "false");
			Toast.makeText(self, "退出登陆成功", Toast.LENGTH_LONG).show();
			refreshAccount();
			this.cur_local_account = null;
		} else {
			Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 删除账号对话框
	 */
	public void delAccountDialog() {
		// The negative button ("confirm deletion") runs delAccount after dismissing; the positive
		// one ("let me think") only dismisses.
		if (this.cur_local_account != null) {
			String[] msgs = new String[]{"\n1.当前账号所有数据将被清空\n"
			 + "2.会员VIP权益将被终止且不支持退款\n"
			 + "3.该操作无法撤回，请确认是否注销？"};

			int contentTextSizeDp = 16;

			final MDDialog mdDialog = new MDDialog.Builder(self)//
			 .setContentView(R.layout.dialog_yingsi)//
			 .setIcon(R.drawable.allert)//
			 .setMessages(msgs)//
			 .setContentTextSizeDp(contentTextSizeDp)//
			 .setTitle("注销账号 谨慎操作")//
			 .setPositiveButton("我再想想", new OnClickListener() {
				 @Override
				 public void onClick(View v) {
				 }
			 })//
			 .setNegativeButton("确定注销", new OnClickListener() {
				 @Override
				 public void onClick(View v) {
				 }
			 })//
			 .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
				 @Override
				 public void onClick(Dialog dialog, View clickedView, View whichViewClicked) {
					 dialog.dismiss();
				 }
			 })//
			 .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
				 @Override
				 public void onClick(Dialog dialog, View clickedView, View whichViewClicked) {
					 dialog.dismiss();
					 delAccount();
				 }
			 })//
			 .setWidthMaxDp(600)//
			 .setShowTitle(true)//
			 .setShowButtons(true)//
			 .setCancelable(true)//
			 .create();//
			mdDialog.show();
		} else {
			Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 注销账号
	 */
	public void delAccount() {
		// The server object is kept: the account is downgraded to vip 0 with expireAt set to now,
		// and logout runs only if that save succeeds. cur_local_account must be non-null, which
		// delAccountDialog checks.
		this.cur_local_account.put("vip", 0);
		this.cur_local_account.put("expireAt", T.getNow());
		this.cur_local_account.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					logout();
					Toast.makeText(self, "账号已注销", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(self, "注销账号失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 开始播放背景音乐
	 */
	public void startSoundTip() {
		try {
			// onPause only stops the player, so on a later resume the same instance is reset
			// before it gets a new data source.
			if (mp == null) {
				mp = new MediaPlayer();
			} else {
				mp.reset();
			}
			AssetFileDescriptor fd = getAssets().openFd("account_center_tip.ogg");
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			if (mp != null) {
				mp.setLooping(true);
				mp.prepare();
				mp.start();
				mp.setVolume(1f, 1f);

				// On a playback error the listener reloads the asset and restarts the loop;
				// returning false lets Android also call any completion listener.
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						try {
							mp.reset();
							AssetFileDescriptor fd = getAssets().openFd("account_center_tip.ogg");
							mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
							fd.close();
							mp.setLooping(true);
							mp.prepare();
							mp.start();
							mp.setVolume(1f, 1f);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
			}
		} catch (Exception e) {
			Log.i("TAG1", e.toString());
		}
	}

	/**
	 * 停止播放背景音乐
	 */
	public void stopSoundTip() {
		try {
			// Only stops; the player is released only by releaseSoundTip on the back key.
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseSoundTip() {
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unregisters from WeChat, releases the player, reopens Home with a fade when from is
		// "home", finishes, and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (wx_api != null) {
				wx_api.unregisterApp();
			}
			releaseSoundTip();
			if ("home".equals(from)) {
				Intent it = new Intent();
				it.setClass(self, Home.class);
				self.startActivity(it);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
