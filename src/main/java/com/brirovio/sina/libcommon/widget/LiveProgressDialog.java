/*
 * Loading dialog with a fixed 185 dp width that shows a frame animation and an optional caption.
 * The progress type picks which of two ImageViews is visible. onWindowFocusChanged sets the
 * animation as that view's background and starts it, and dismiss stops it. show and dismiss are
 * both guarded by isShowing, so repeated calls do nothing.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.UIUtils;

public class LiveProgressDialog extends ProgressDialog {

    private ImageView gif_progress;

    private ImageView round_progress;

    private String mLoadingText;

    /**
     * Window width in pixels, converted from widthdp in the constructors.
     */
    private int width;

    private int widthdp=185;
    /**
     * Read on focus change and on dismiss, so set it before showing the dialog.
     */
    private ProgressType mProgressType = ProgressType.DEFAULT_ROUND;
    private Context context;

    public LiveProgressDialog(Context context) {

        super(context, R.style.TransDialog);
        this.context = context;
        this.width = UIUtils.dip2px(context, widthdp);
    }

    public LiveProgressDialog(Context context, int theme) {
        super(context, theme);
        this.width = UIUtils.dip2px(context, widthdp);
    }

    public ProgressType getmProgressType() {
        return mProgressType;
    }

    public void setmProgressType(ProgressType mProgressType) {
        this.mProgressType = mProgressType;

    }

    /**
     * The caption is applied in onCreate. When it is null or empty, the text view is left
     * untouched.
     */
    public LiveProgressDialog(Context context, String strText) {
        this(context, R.style.TransDialog);
        mLoadingText = strText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
        params.alpha = 1.0F;
        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);

        gif_progress = (ImageView) findViewById(R.id.gif_progress);
        round_progress = (ImageView) findViewById(R.id.round_progress);


        if (mLoadingText != null && mLoadingText.length() > 0) {
            TextView textLoading = (TextView) findViewById(R.id.loading_text);
            textLoading.setText(mLoadingText);
        }
    }

    @Override
    public void show() {
        if (!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss(){
        if (isShowing()) {
            super.dismiss();
            try{
                AnimationDrawable ani;
                if (getmProgressType() == ProgressType.DEFAULT_ROUND) {
                    ani = (AnimationDrawable) round_progress.getBackground();
                }else if (getmProgressType() == ProgressType.GIT_ANIMAL){
                    ani = (AnimationDrawable) gif_progress.getBackground();
                }else {
                    ani = (AnimationDrawable) round_progress.getBackground();
                }
                ani.stop();
            }catch (Exception e){}

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        if (getmProgressType() == ProgressType.DEFAULT_ROUND) {
            round_progress.setVisibility(View.VISIBLE);
            gif_progress.setVisibility(View.GONE);
            round_progress.setBackgroundResource(R.drawable.round_progress_ani);
            AnimationDrawable ani;
            ani = (AnimationDrawable) round_progress.getBackground();
            ani.start();
        } else {
            round_progress.setVisibility(View.GONE);
            gif_progress.setVisibility(View.VISIBLE);
            gif_progress.setBackgroundResource(R.drawable.round_progress_ani);
            AnimationDrawable ani;
            ani = (AnimationDrawable) gif_progress.getBackground();
            ani.start();

        }
    }

    /**
     * toString gives the numeric id, "0" or "1", not the constant name.
     */
    public enum ProgressType {
        DEFAULT_ROUND(0), GIT_ANIMAL(1);
        private int EnumID;

        private ProgressType(int EnumID) {
            this.EnumID = EnumID;
        }

        // 返回枚举项对应的整数值的字符串形式
        @Override
        public String toString() {
            return String.valueOf(this.EnumID);
        }
    }
}
