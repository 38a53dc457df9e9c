/*
 * Shows a dialog with two touch targets, the body layout and a close text. Both targets dismiss
 * the dialog. Clicking the body first passes a fixed package name to T.installApp. If the checkbox
 * is ticked, either target stores a "false" value through T.putSP and sends an empty message 0 to
 * the supplied handler before dismissing.
 */
package cn.com.jalrenia.lingyang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.T;

/**
 * 广告提示对话框
 */
public class AdDialog extends Dialog{

	public Context context;
	/**
	 * Receives message 0 when the user opts out; the handler must be non-null, or the opt-out
	 * click throws inside the try.
	 */
	public Handler handler;
	
	/**
	 * 广告提示对话框构建函数
	 * @param context 上下文
	 * @param theme 主题
	 * @param handler 处理程序句柄
	 */
	public AdDialog(Context context, int theme,Handler handler) {
		super(context, theme);
		
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 初始化操作
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ad);
		
		RelativeLayout dialog_ad_rl = (RelativeLayout)findViewById(R.id.dialog_ad_rl);
		TextView dialog_ad_close = (TextView)findViewById(R.id.dialog_ad_close);
		final CheckBox dialog_ad_cb = (CheckBox)findViewById(R.id.dialog_ad_cb);
		
		// Order matters here. If T.installApp throws, the catch below skips the opt-out write and
		// the dismiss, so the dialog stays open.
		dialog_ad_rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try{
					T.installApp(context, "cn.com.jalrenia.xuexiyouxi");
					
					// The checkbox is read at click time, so ticking it any time before a click
					// counts.
					if(dialog_ad_cb.isChecked()){
						T.putSP(context, "AD_DIALOG_SHOW", "ad_dialog_show", "false");
						// Sent only after the value is stored, so whatever handles message 0 can
						// rely on it being written.
						handler.sendEmptyMessage(0);
					}
					
					dismiss();
				}catch(Exception ex){
					// Failures are only printed; the user sees no message and the dialog remains
					// showing.
					ex.printStackTrace();
				}
			}
		});
		
		// Same opt-out steps as the body click, but without the install call.
		dialog_ad_close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try{
					if(dialog_ad_cb.isChecked()){
						T.putSP(context, "AD_DIALOG_SHOW", "ad_dialog_show", "false");
						handler.sendEmptyMessage(0);
					}
					
					dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 初始化或从保存状态恢复时被调用
	 */
	protected void onStart() {
		super.onStart();

	}

}
