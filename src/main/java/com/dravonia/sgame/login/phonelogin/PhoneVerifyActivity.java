/*
 * Handles the SMS code step of phone login. initData reads a cached gid, asks SignInOut to send a
 * code to the number from the intent, and registers for location events. smsListner parses the
 * reply, stores the returned gid in ACache for later sends and shows where the code went. initView
 * starts a 60-second countdown that a TimeLeft runnable advances once a second through a Handler.
 * The resend label stays disabled until time runs out. Tapping next sends the number, the code and
 * the latest location to SignInOut.phoneLogin.
 */
package com.dravonia.sgame.login.phonelogin;

import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.eventbus.EventLocation;
import com.dravonia.sgame.login.phonelogin.logic.SignInOut;
import com.dravonia.sgame.login.phonelogin.logic.UserLoginCallBack;
import com.dravonia.sgame.utils.BDLocationTools;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyActivity extends BaseActivity {
    /**
     * ACache key under which the gid from the last successful send is kept as a string.
     */
    private static final String GID_KEY = "phone.gid";
    /**
     * Countdown length in seconds before the resend label can be tapped.
     */
    private static final int WAIT_TIME = 60;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_verify_tip)
    TextView tvVerifyTip;
    @BindView(R.id.tv_time_left)
    TextView tvTimeLeft;
    @BindView(R.id.vet_code)
    VerificationCodeEditText codeEditText;
    private int mGid;
    private String mPhone;
    private ACache mACache;
    private TimeLeft timeLeft;
    private EventLocation mLocation;
    /**
     * Time of the latest send in whole seconds. The countdown is measured from this value rather
     * than by counting ticks, so late ticks do not stretch it.
     */
    private long mCurTime;
    private Handler handler;
    private LiveProgressDialog mLiveProgressDialog;
    /**
     * parse returns the gid when "code" is 0, otherwise null after setError; that null reaches
     * onError, which hands it to onData as a failed send.
     */
    private BaseHttpCallBack<Integer> smsListner = new BaseHttpCallBack<Integer>() {
        @Override
        public Integer parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing or non-numeric "code" becomes -1 and counts as a failure. A missing
                // "gid" inside data gives 0.
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    int gid = jsonData.optInt("gid", 0);
                    return gid;
                } else {
                    setError("error code is" + code);
                }
            } catch (JSONException e) {
                setError(e.toString());
            }
            return null;
        }

        @Override
        public void onData(Integer gid) {
            if (gid == null) {
                ToastEx.showShort(App.sApp, getString(R.string.smg_send_failed_tip));
            } else {
                // The cached gid is read back by initData the next time this screen opens.
                mACache.put(GID_KEY, gid + "");
                tvVerifyTip.setText(getString(R.string.code_send) + mPhone);
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            onData(null);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_verifycode;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.main_tab_select)
                .init();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(toolbar, this);
    }

    @Override
    protected void initData() {
        mACache = ACache.get(this);
        String gidStr;
        try {
            gidStr = mACache.getAsString(GID_KEY);
            // If the lookup or the conversion throws, the empty catch leaves mGid at its default
            // of 0, and 0 is what gets sent.
            mGid = Integer.valueOf(gidStr);
        } catch (Exception e) {

        }
        mPhone = getIntent().getStringExtra(PhoneLoginActivity.PHONE);
        // The send is asynchronous; its reply arrives later in smsListner.
        SignInOut.sendSms(mPhone, mGid, smsListner);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mCurTime = System.currentTimeMillis() / 1000;
        timeLeft = new TimeLeft(new WeakReference<>(this));
        handler = new Handler();
        // The first tick is posted here. Each later tick is posted by setCodeTime while time
        // remains.
        handler.postDelayed(timeLeft, 1000);
        setCodeTime(WAIT_TIME);
        mLiveProgressDialog = new LiveProgressDialog(this);
        iv_next.setEnabled(false);
        codeEditText.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = charSequence.toString();
                // At least four characters enable the next button.
                if (!TextUtils.isEmpty(code) && code.length() >= 4) {
                    iv_next.setEnabled(true);
                } else {
                    iv_next.setEnabled(false);
                }
            }

            @Override
            public void onInputCompleted(CharSequence charSequence) {

            }
        });
    }

    /**
     * Shows the remaining seconds and, while left is positive, posts timeLeft again for one second
     * later. At zero or below it stops rescheduling and enables the resend label. Example: a send
     * at t=100 and a tick at t=115 give 60-15=45 seconds shown. Exceptions are ignored.
     */
    public void setCodeTime(long left) {
        try {
            if (left <= 0) {
                tvTimeLeft.setText(getString(R.string.retry_code));
                tvTimeLeft.setEnabled(true);
                tvTimeLeft.setTextColor(getResources().getColor(R.color.tc_retry_error));
            } else {
                tvTimeLeft.setText(left + getString(R.string.left_second) + getString(R.string.retry_code));
                tvTimeLeft.setEnabled(false);
                tvTimeLeft.setTextColor(getResources().getColor(R.color.tc_retry_code));
                handler.postDelayed(timeLeft, 1000);
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.iv_next)
    public void onViewNextClicked() {
        String code = codeEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastEx.showShort(this, getString(R.string.code_nead));
        }
        mLiveProgressDialog.show();
        // mLocation is null until a location event has arrived.
        SignInOut.phoneLogin(mPhone, code, mLocation, new UserLoginCallBack(new WeakReference<>(this), mLiveProgressDialog));
    }

    public void checkIsNewUser() {
    }

    @OnClick(R.id.tv_time_left)
    public void onViewLeftClicked() {
        codeEditText.setText("");
        SignInOut.sendSms(mPhone, mGid, smsListner);
        mCurTime = System.currentTimeMillis() / 1000;
        setCodeTime(WAIT_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BDLocationTools.i().initBaidu(App.sApp).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocation(EventLocation location) {
        this.mLocation = location;
        BDLocationTools.i().initBaidu(App.sApp).stop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Countdown tick that holds the activity weakly, so queued posts do not keep a finished
     * activity alive. Each run computes the time left as WAIT_TIME minus the whole seconds elapsed
     * since mCurTime, and setCodeTime decides whether to post again.
     */
    private static class TimeLeft implements Runnable {
        WeakReference<PhoneVerifyActivity> phoneVerifyActivityWeakReference;

        public TimeLeft(WeakReference<PhoneVerifyActivity> phoneVerifyActivityWeakReference) {
            this.phoneVerifyActivityWeakReference = phoneVerifyActivityWeakReference;
        }

        @Override
        public void run() {
            PhoneVerifyActivity activity = phoneVerifyActivityWeakReference.get();
            // Returning without calling setCodeTime ends the chain once the activity has been
            // collected.
            if (activity == null) {
                return;
            }
            long nNow = System.currentTimeMillis() / 1000 - activity.mCurTime;
            long nLeft = WAIT_TIME - nNow;
            activity.setCodeTime(nLeft);
        }
    }


}
