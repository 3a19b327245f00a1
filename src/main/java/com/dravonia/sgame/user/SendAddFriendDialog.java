/*
 * Shows a full-width input dialog pinned to the bottom of the screen and prefilled with a given
 * message, where the user types a short text that is handed to SendDanMuListener. Field filters
 * cap input at 20 characters and refuse a lone space, and sendMsg also rejects empty text or text
 * over 30 bytes in GB2312. The dialog closes when the field reports a back key release, when a
 * layout pass shows the field moved back down, or when the listener refuses the text.
 */
package com.dravonia.sgame.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;

import java.io.UnsupportedEncodingException;

public class SendAddFriendDialog extends Dialog {

    private static final String TAG = "SendDanMuDialog";
    private Context mContext;

    private SendDanMuListener listener;
    private SoftKeyboardListenEditText mAddfriendEt;
    private TextView mTvCancle;
    private TextView mTvOK;
    private String defaultMsg="";



    /**
     * Last y seen below the maximum, and the largest y seen, for the field since the last dismiss;
     * 0 means not yet recorded.
     */
    private int mExpandMinY;
    private int mExpandMaxY;

    public SendAddFriendDialog(@NonNull Context context, SendDanMuListener listener,String msg) {
        super(context, R.style.Send_DanMu_Dialog);
        mContext = context;
        this.defaultMsg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_addfriend_dialog);

        // Stretches the window to the display width; with bottom gravity the dialog sits as a
        // strip along the bottom edge.
        getWindow().getAttributes().width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        mAddfriendEt = findViewById(R.id.et_msg);
        mTvCancle = findViewById(R.id.tv_cancle);
        mTvOK = findViewById(R.id.tv_ok);

        mAddfriendEt.setText(defaultMsg);
        mAddfriendEt.setListener(new SoftKeyboardListenEditText.OnSoftKeyboardDownListener() {
            @Override
            public void down() {
                if (isShowing())
                    dismiss();
            }
        });
        // On each layout pass a y at or past the maximum raises the maximum and any other y
        // becomes the minimum; once both are non-zero, a y greater than the minimum dismisses.
        // Example: y 1800 sets max 1800, y 1000 sets min 1000, then y 1800 again keeps max and,
        // being greater than 1000, closes the dialog.
        findViewById(R.id.root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mAddfriendEt != null) {
                    int[] l = new int[2];
                    mAddfriendEt.getLocationOnScreen(l);
                    Log.d(TAG, " y "+l[1]);
                    if (l[1] >= mExpandMaxY) {
                        mExpandMaxY = l[1];
                    } else {
                        mExpandMinY = l[1];
                    }
                    if (mExpandMinY != 0 && mExpandMaxY != 0) {
                        if (l[1] > mExpandMinY) {
                            if (isShowing())
                                dismiss();
                        }

                    }
                }
            }
        });
        // The length filter caps the field at 20 characters; the second filter turns an insertion
        // equal to a single space into nothing, and returning null keeps any other change as
        // typed.
        mAddfriendEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) return "";
                return null;
            }
        }});
        mAddfriendEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int stat, int before, int count) {
                UIUtils.setEditText(s,mAddfriendEt, 15, R.string.input_max_tips_15);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAddfriendEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The second argument is the editor action id, compared with the value of
                // KEYCODE_BACK; a non-null sendMsg result becomes the consumed flag, and null
                // falls through to false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Boolean result = sendMsg();
                    if (result != null) {
                        return result;
                    }
                }

                return false;
            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput(true);dismiss();
            }
        });

        mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
    }

    /**
     * Trims the text and measures it in GB2312 bytes: 15 Chinese characters at 2 bytes each give
     * 30 and pass, 16 give 32 and bring a tip, a dismiss and false. Empty text only shows a tip
     * and returns true, leaving the dialog open. Otherwise the field is cleared and the listener's
     * answer returned; null comes back only if GB2312 is unsupported.
     */
    @Nullable
    private Boolean sendMsg() {
        try {
            String sendText = mAddfriendEt.getText().toString().trim();
            byte[] namevalue = sendText.getBytes("gb2312");
            if(namevalue.length>30){
                ToastEx.showShort(mContext,mContext.getResources().getString(R.string.input_max_tips_15));
                dismiss();
                return  false;
            }
            if (sendText.length()<=0) {
                ToastEx.showShort(mContext,mContext.getResources().getString(R.string.please_input_something));
                return true;
            }
            boolean result = listener.send(sendText);
            clearInput(true);
            if (result == false)
                dismiss();
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keyboard is hidden before super.dismiss removes the window whose token it uses; the y
     * trackers and default message are then reset so the next show starts from zero.
     */
    @Override
    public void dismiss() {
        hideSoftInput();
        super.dismiss();
        mExpandMinY = 0;
        mExpandMaxY = 0;
        defaultMsg = "";
    }


    /**
     * Returning false from send makes the dialog dismiss itself; true keeps it open with a cleared
     * field.
     */
    public interface SendDanMuListener {
        boolean send(String text);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void clearInput(boolean clear){
        if(clear) {mAddfriendEt.setText("");
        }
    }
}
