/*
 * Shows at most one CustomDialog at a time, using the static isShow flag and mDlg. All three
 * ShowCustDialog overloads set a title and message and a positive button that calls
 * OnClick(false). The negative button, which calls OnClick(true), is added only when its label is
 * non-empty. Either button then runs CloseDialog. The dismiss listener clears isShow and mDlg,
 * which lets the next dialog open.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.widget.CustomDialog;

public class CustomDialogUtil {
	
	private static CustomDialog mDlg;
	
	private CustomDlgOnClick             mOnClick;
	/**
	 * While true, every ShowCustDialog call returns at once; setIsShow lets a caller reset it by
	 * hand.
	 */
	public static boolean isShow=false;
	
	public static void  setIsShow(boolean show){
		isShow=show;
	}

	/**
	 * The callback does nothing, so both buttons only close the dialog, and it stays cancellable.
	 */
	public static void showQuitDialog(final Context activity){
			ShowCustDialog(activity, activity.getString(R.string.tishi), activity.getString(R.string.quit_room), activity.getString(R.string.queding),activity.getString(R.string.cancel), new CustomDlgOnClick(){
				@Override
				public void OnClick(boolean bConfirm) {
				}
			}, true);
	}
	//对话框退出事件
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first Back press; repeated presses return false, and
			// setCancelable(false) still blocks cancelling.
			if (keyCode== KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)
				return true;// false 不响应事件, 否者 true响应事件
			else
				return false;
		}
	};
	

	/**
	 * 自定义对话框，退出间显示
	 * 
	 * @param acty 上下文
	 * @param strContent  对话内容
	 * @param onClick  接口
	 * @param ifCancle 是否可以取消
	 */
	public static void ShowCustDialog(Context acty, String strContent,
			CustomDlgOnClick onClick, boolean ifCancle) {
		// The cancel label always comes from R.string.cancel. onClick must not be null, or
		// pressing a button throws.
		if (isShow) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(acty);
		builder.setTitle(acty.getString(R.string.tishi));
		builder.setMessage(strContent);
		builder.setPositiveButton(acty.getString(R.string.queding),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						onClick.OnClick(false);
						CloseDialog();
					}
				});
		// 设此按键点击时，可以去掉Dialog
		if (!TextUtils.isEmpty(acty.getString(R.string.cancel))) {
			builder.setNegativeButton(acty.getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onClick.OnClick(true);
							CloseDialog();
						}
					});
		}
		mDlg = builder.create();

		// A non-cancellable dialog ignores Back and outside touches, so it closes only through its
		// buttons.
		if (!ifCancle) {
			mDlg.setOnKeyListener(keylistener);
			mDlg.setCancelable(false);
		}

		mDlg.show();
		
		// Set after show(). Dismissing runs this listener, which resets the single-dialog guard.
		mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {  
            @Override  
            public void onDismiss(DialogInterface dialog) {
            	isShow=false;
            	mDlg=null;
            }  
        }); 
		// Set only after the dialog is shown, so an exception during create or show leaves the
		// guard off.
		isShow=true;
	}

	/**
	 * 自定义对话框，退出间显示
	 * 
	 * @param acty 上下文
	 * @param strPompt 提示的标题
	 * @param strContent  对话内容
	 * @param onClick  接口
	 * @param ifCancle 是否可以取消
	 */
	public static void ShowCustDialog(Context acty, String strPompt, String strContent,
			String strConfirm, String strCancel, CustomDlgOnClick onClick,
			boolean ifCancle) {
		if (isShow) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(acty);
		builder.setTitle(strPompt);
		builder.setMessage(strContent);
		builder.setPositiveButton(strConfirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						onClick.OnClick(false);
						CloseDialog();
					}
				});

		// Passing an empty or null strCancel gives a dialog with only the positive button.
		if (!TextUtils.isEmpty(strCancel)) {
			builder.setNegativeButton(strCancel,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onClick.OnClick(true);
							CloseDialog();
						}
					});
		}
		mDlg = builder.create();

		if (!ifCancle) {
			mDlg.setOnKeyListener(keylistener);
			mDlg.setCancelable(false);
		}

		mDlg.show();
		mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {  
            @Override  
            public void onDismiss(DialogInterface dialog) {
            	isShow=false;
            	mDlg=null;
            }  
        }); 
		isShow=true;
	}
	
	public static void ShowCustDialog(Context acty, String strPompt, String strContent, String strConfirm,
	        String strCancel, boolean ifCancle, int resIdTiCol, int resIdOK, int resIdCancel, CustomDlgOnClick onClick) {
	    if (isShow) {
	        return;
	    }
	    CustomDialog.Builder builder = new CustomDialog.Builder(acty);
	    builder.setTitle(strPompt);
	    builder.setMessage(strContent);
	    // Same flow as the other overloads, with the three resource ids also passed to
	    // builder.setColor.
	    builder.setColor(resIdTiCol, resIdOK, resIdCancel);
	    builder.setPositiveButton(strConfirm, new android.content.DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	            onClick.OnClick(false);
	            CloseDialog();
	        }
	    });

	    if (!TextUtils.isEmpty(strCancel)) {
	        builder.setNegativeButton(strCancel, new android.content.DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                onClick.OnClick(true);
	                CloseDialog();
	            }
	        });
	    }
	    mDlg = builder.create();

	    if (!ifCancle) {
	        mDlg.setOnKeyListener(keylistener);
	        mDlg.setCancelable(false);
	    }

	    mDlg.show();
	    mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	            isShow = false;
	            mDlg = null;
	        }
	    });
	    isShow = true;
	}

	/**
	 * Does nothing if the dialog is already gone; dismiss also triggers the listener that clears
	 * isShow.
	 */
	private static void CloseDialog() {
		if (mDlg != null) {
			mDlg.dismiss();
			mDlg = null;
		}
	}
	
	public interface CustomDlgOnClick {
		public void OnClick(boolean bConfirm);
	}

}
