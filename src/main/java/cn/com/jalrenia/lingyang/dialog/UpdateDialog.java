/*
 * Shows an update prompt with a text and two buttons. One button opens a market details page
 * through a system chooser. The other opens the channel address given at construction. Each
 * button, once its activity has started, dismisses the dialog and stops MusicService. If starting
 * the activity throws, neither of those happens, and a short toast is shown instead.
 */
package cn.com.jalrenia.lingyang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.lingyang.MusicService;
import cn.com.jalrenia.lingyang.R;

/**
 * 更新提示对话框
 */
public class UpdateDialog extends Dialog{

	public Context context;
	
	public String content; //提示内容
	
	/**
	 * Parsed as a URI only when the webpage button is clicked, so a bad value shows up then,
	 * through the toast path.
	 */
	public String channel; //更新渠道网址
	
	public Handler handler;
	
	/**
	 * 更新确认对话框构建函数
	 * @param context 上下文
	 * @param theme 主题
	 * @param content 提示内容
	 * @param channel 更新渠道网址
	 */
	public UpdateDialog(Context context, int theme, String content, String channel) {
		super(context, theme);
		this.context = context;
		this.content = content;
		this.channel = channel;
	}

	/**
	 * 初始化操作
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		
		TextView dialog_confirm_content = (TextView)findViewById(R.id.dialog_confirm_content);
		// Content is applied once in onCreate; changing the field later does not update the text.
		dialog_confirm_content.setText(content);
		
		//跳转应用市场
		Button dialog_update_market  = (Button)findViewById(R.id.dialog_update_market);
		dialog_update_market .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				try{
					Intent promptInstall = new Intent();
					promptInstall.setAction(Intent.ACTION_VIEW);
					// Tells the system this launch was not a direct user action, which affects
					// user-leaving callbacks in the current activity.
					promptInstall.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					promptInstall.setData(Uri.parse("market://details?id=cn.com.jalrenia.lingyang"));
					// The chooser lists every app that can handle the market URI, with a title
					// from dialog_msg_download_market.
					Intent chooser = Intent.createChooser(promptInstall, context.getString(R.string.dialog_msg_download_market));
					context.startActivity(chooser);
					
					// Runs only after startActivity returns, so a failed launch keeps both the
					// dialog and the music service running.
					dismiss();
					Intent intent = new Intent(context,MusicService.class); 
					context.stopService(intent);
					
				}catch(Exception ex){
					// Reached when no activity can take the intent, since
					// ActivityNotFoundException is an Exception.
					Toast.makeText(context, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		//跳转指定的渠道网址
		Button dialog_update_webpage = (Button)findViewById(R.id.dialog_update_webpage);
		dialog_update_webpage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				try{
					// Uses the plain ACTION_VIEW intent with no chooser and no extra flags.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel)));
					
					dismiss();
					Intent intent = new Intent(context,MusicService.class); 
					context.stopService(intent);
					
				}catch(Exception ex){
					// The same dialog_msg_installmarket toast is reused for a failed web launch.
					Toast.makeText(context, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 初始化或从保存状态恢复时（也可以全新启动）被调用
	 */
	protected void onStart() {
		super.onStart();

	}

}
