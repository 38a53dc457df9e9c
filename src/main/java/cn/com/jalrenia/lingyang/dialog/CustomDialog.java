/*
 * Builds a dialog whose background and two button images come from asset names given at
 * construction. Touches outside the dialog do not close it. Both buttons report to one
 * OnCloseListener, with a flag telling confirm from cancel. Neither button dismisses the dialog
 * itself, so closing is left to the listener. The confirm image can be swapped later with
 * setBtnLoadFinish.
 */
package cn.com.jalrenia.lingyang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.T;

/**
 * 自定义对话框
 * @ClassName: CustomDialog 
 */
public class CustomDialog extends Dialog{

	public Context context; //上下文
	/**
	 * Each of the three names is passed to T.getImageFromAssets once, in onCreate; changing them
	 * afterwards has no effect on the shown images.
	 */
	public String iv_bg; //对话框背景图片名
	public String iv_confirm; //确认按钮图片名
	public String iv_cancel; //取消按钮图片名
	
	/**
	 * Kept as a field only so setBtnLoadFinish can reach it; it stays null until onCreate runs.
	 */
	ImageView dialog_custom_btn_confirm;
	
	/**
	 * May be null, in which case both buttons do nothing and the dialog can only be closed by code
	 * or the back key.
	 */
	public OnCloseListener listener; //监听
	
	/**
	 * 自定义对话框构建函数
	 * @param context 上下文
	 * @param theme 主题
	 * @param iv_bg 对话框背景图片名
	 * @param iv_confirm 确认按钮图片名
	 * @param iv_cancel 取消按钮图片名
	 * @param listener 监听
	 */
	public CustomDialog(Context context, int theme, String iv_bg, String iv_confirm, String iv_cancel, OnCloseListener listener) {
		super(context, theme);
		
		this.context = context;
		this.iv_bg = iv_bg;
		this.iv_confirm = iv_confirm;
		this.iv_cancel = iv_cancel;
		
		this.listener = listener;
	}

	/**
	 * 初始化操作
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom);
		// Combined with the buttons not dismissing, this keeps the dialog open until the listener
		// or a back press closes it.
		setCanceledOnTouchOutside(false);

		ImageView dialog_custom_bg = (ImageView)findViewById(R.id.dialog_custom_bg);
		dialog_custom_btn_confirm = (ImageView)findViewById(R.id.dialog_custom_btn_confirm);
		ImageView dialog_custom_btn_cancel = (ImageView)findViewById(R.id.dialog_custom_btn_cancel);
		
		dialog_custom_bg.setBackgroundDrawable(T.getImageFromAssets(context, iv_bg));
		dialog_custom_btn_confirm.setBackgroundDrawable(T.getImageFromAssets(context, iv_confirm));
		dialog_custom_btn_cancel.setBackgroundDrawable(T.getImageFromAssets(context, iv_cancel));
		
		// The dialog is passed so the listener can dismiss it; v lets it tell which view was
		// pressed.
		dialog_custom_btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(CustomDialog.this, v, true);
				}
			}
		});
		dialog_custom_btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(listener != null){
					// The cancel path is the same call with false, so one listener handles both
					// outcomes.
					listener.onClick(CustomDialog.this, v, false);
				}
			}
		});
	}
	
	/**
	 * 设置确认按钮
	 */
	public void setBtnLoadFinish(){
		// Must be called after onCreate, since the button field is null before then. The new asset
		// name is fixed and overrides the one given at construction.
		dialog_custom_btn_confirm.setBackgroundDrawable(T.getImageFromAssets(context, "videoad_dialog_btn_confirm.dll"));
	}
	
	/** 
	 * 关闭监听接口 * 
	 */  
	public interface OnCloseListener {  
		/** 
		 * 监听的对话框，如果isConfirm为true，则为确定按钮；否则为取消按钮 * @param dialog 对话框 * @param isConfirm 是否为确定按钮 */
		void onClick(Dialog dialog, View v, boolean isConfirm); 
		} }
