/*
 * Keeps one shared loading dialog in a static field and shows it for a given context. Each show
 * call reuses the dialog if it belongs to the same context, and otherwise dismisses it and builds
 * a new one. dismissLoadingDialog clears the field so that the next show starts fresh. The
 * back-key variants add a listener that asks for confirmation before dismissing.
 */
package com.lanbelio.client.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lanbelio.client.R;
import com.lanbelio.client.widget.LoadingDialog;

public class DialogHelper {
	
	private static LoadingDialog loadingDialog;

	/**
	 * 显示加载dialog
	 * 
	 * @param context
	 */
	public static LoadingDialog showLoadingDialog(final Context context) {

		if (context == null) {
			return null;
		}

		if (loadingDialog == null) {

			loadingDialog = new LoadingDialog(context);
		} else {

			// Reference comparison: a dialog built for another context is replaced, not reused.
			if (loadingDialog.getContext() != context) {

				dismissLoadingDialog();
				loadingDialog = new LoadingDialog(context);
			}
		}

		// Any exception from isShowing or show is swallowed, so the dialog is still returned even
		// if it never appeared.
		try {

			if (!loadingDialog.isShowing()) {
				
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
		return loadingDialog;
	}
	
	/**
	 * 显示加载dialog（可设置加载动画的点击后退操作）
	 * @param context
	 * @param clickBack 如果设置为true,点击back键时会提示取消加载动作
	 * @return
	 */
	public static LoadingDialog showLoadingDialog(final Context context, boolean clickBack) {
		
		LoadingDialog pd = showLoadingDialog(context);
		// pd is null only when context was null, and then no listener is bound.
		if(clickBack && pd != null){
			
			bindOnBackKeyListener(context, pd);
		}
		
		return pd;
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param context
	 * @param msg 加载的显示信息
	 */
	public static LoadingDialog showLoadingDialog(final Context context, String msg) {

		if (context == null) {
			return null;
		}

		if (loadingDialog == null) {

			loadingDialog = new LoadingDialog(context);
		} else {

			if (loadingDialog.getContext() != context) {

				// 已经生成的对象的上下文不一致
				dismissLoadingDialog();
				loadingDialog = new LoadingDialog(context);
			}
		}
		// The message is set on reused dialogs too, replacing any text an earlier call left.
		loadingDialog.setShowMsg(msg);
		
		try {

			if (!loadingDialog.isShowing()) {
				
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
		return loadingDialog;
	}
	
	/**
	 * 显示加载dialog（可设置加载动画的点击后退操作）
	 * @param context
	 * @param msg 加载的显示信息
	 * @param clickBack 如果设置为true,点击back键时会提示取消加载动作
	 * @return
	 */
	public static LoadingDialog showLoadingDialog(final Context context, String msg, boolean clickBack) {
		
		if (context == null) {
			return null;
		}
		
		LoadingDialog pd = showLoadingDialog(context, msg);
		if(clickBack){
			
			bindOnBackKeyListener(context, pd);
		}
		
		return pd;
	}
	
	/**
	 * 绑定键盘点击BACK键时事件，
	 * 
	 * @param context
	 * @param pd
	 */
	public static void bindOnBackKeyListener(final Context context, LoadingDialog pd){
		
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Only the down event opens the prompt, so one press gives one prompt; returning
				// false still leaves the key to the dialog's own handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					switch (keyCode) {
					// 点击BACK键时事件
					case KeyEvent.KEYCODE_BACK:

						new AlertDialog.Builder(context, R.style.alertDialogStyle).setMessage("是否停止正在进行的操作?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dismissLoadingDialog();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create().show();

						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * 关闭loadingDialog
	 */
	public static void dismissLoadingDialog() {
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			
			try {
				
				loadingDialog.dismiss();
				// Cleared only after a successful dismiss; a dialog that is not showing stays in
				// the field and is reused.
				loadingDialog = null;
			} catch (Exception e) {}
		}
	}
}
