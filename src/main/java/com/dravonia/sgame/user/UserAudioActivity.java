/*
 * Lets the signed-in user record a clip of up to 7 s from the microphone, play it back, delete it
 * and upload it as their profile audio. It also shows up to three randomly picked clips from other
 * users, which can be played remotely. Presses on RecordImage drive Mp3Record, and mIsEnd turns
 * true only once a long enough take has been written; that flag gates both the save button and the
 * save prompt on back. One AudioPlayer is shared by the own clip and the list, and onPlayEnd
 * decides which visuals to reset by comparing the played URL with mAmrPath. Uploads go through
 * UserAuidoOption and report back through onResult or onNetError, while rejection notifications
 * arriving over EventBus refresh the user and clear the local clip through onLoad.
 */
package com.dravonia.sgame.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.audio.AudioPlayer;
import com.brirovio.sina.libcommon.audio.Mp3Record;
import com.brirovio.sina.libcommon.audio.Mp3RecordListner;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.PermissionUtils;
import com.brirovio.sina.libcommon.utils.RuntimeRationale;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.PermissionSettingDialog;
import com.brirovio.sina.libcommon.widget.RoundProgressBar;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.AudioUpdateData;
import com.dravonia.sgame.beans.main.OtherUserAudios;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserAudio;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.manager.DownloadUtil;
import com.dravonia.sgame.user.logic.IWebJsonListner;
import com.dravonia.sgame.user.logic.UserAudioAdapter;
import com.dravonia.sgame.user.logic.UserAudioLayout;
import com.dravonia.sgame.user.logic.UserAuidoOption;
import com.dravonia.sgame.widget.RecordImage;
import com.dravonia.sgame.yunxinim.YXNotifacationManager;
import com.dravonia.sgame.yunxinim.event.P2PMsgEvent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player, web-result, download and user-update callbacks itself, so every one of
 * those results arrives on this activity and updates its fields and views directly.
 */
public class UserAudioActivity extends BaseActivity implements AudioPlayer.IAudioPlayLisnter, IWebJsonListner, DownloadUtil.OnDownloadListener, LocalManager.IUserListner {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_audio_record)
    RecordImage mRecordImage;

    @BindView(R.id.rpb_left_time)
    RoundProgressBar rpb_left_time;

    @BindView(R.id.iv_play_self)
    ImageView iv_play_self;

    @BindView(R.id.iv_audio_play_anmi)
    ImageView iv_audio_play_anmi;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.rv_other_users_auido)
    RecyclerView rv_other_users_auido;


    /**
     * Shown while an upload runs and dismissed in both onResult and onNetError.
     */
    LiveProgressDialog mProgressDialog;

    /**
     * Set only in the RECORD_AUDIO onGranted action; while it is false, onStart refuses to record
     * and leaves mTakeStart at 0.
     */
    private boolean mIsCanRecord;

    private Mp3Record mp3Record;

    /**
     * Path of the user's own clip: at first a fresh cache file, then replaced by the downloaded
     * file's path in onDownloadSuccess. Recording, playback, delete and upload all use it, and
     * onPlayEnd compares the player's URL against it.
     */
    private String mAmrPath;

    /**
     * Animation of the header clip, taken from iv_audio_play_anmi on first play and reused after
     * that.
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * Animation of the list row now playing; it is nulled when that row stops, so the next row
     * picks up its own drawable.
     */
    private AnimationDrawable mAnimationDrawableChild;

    /**
     * The header and the rows move through three states: no clip, clip ready, and playing.
     */
    private final static int STATE_NULL = 0;

    private final static int STATE_HAS = 1;

    private final static int STATE_PLAYING = 2;

    private AudioPlayer mAudioPlayer;

    /**
     * True only while a valid, unsaved take exists; a new recording start and a delete both clear
     * it.
     */
    private boolean mIsEnd;

    /** A take shorter than this is refused. */
    private static final long MIN_TAKE_MS = 1000;

    /** When the take being recorded started (ms), 0 while none is. */
    private long mTakeStart;

    /** The last take is long enough; it becomes the clip once its MP3 is written. */
    private boolean mTakeOk;

    /**
     * Backing list handed to the adapter; the callback swaps in the picked entries with
     * replaceData.
     */
    private List<OtherUserAudios.AudioInfo> mLstdata;

    private UserAudioAdapter mAudioAdapter;

    private UserAuidoOption mAuidoOption;

    /**
     * Position of the last tapped row, stored on each row click.
     */
    private int mPostion;
    private View mCurClickView;//记录点击的view

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_audio;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(toolbar, this);
        baseBackToolBar.setTitle(R.string.user_audio_title);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).init();
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so notification events reach
        // manageCustomNotification only while the activity lives.
        EventBus.getDefault().register(this);
        User mUser = LocalManager.getInstance().self();
        // An empty audio value or "0" means no saved clip; otherwise the saved clip is downloaded,
        // and onDownloadSuccess makes it the current clip.
        if (!TextUtils.isEmpty(mUser.getAudio()) && !"0".equals(mUser.getAudio())) {
            DownloadUtil.get().download(mUser.getAudioUrl(), DownloadUtil.AUDIO_MSG, this);
        }
        // The current time in the name gives each opening of the screen its own file, e.g.
        // cacheDir/audio_self<millis>.mp3.
        String temPath = getCacheDir() + "/audio_self" + System.currentTimeMillis();
        mAmrPath = temPath + ".mp3";
        mp3Record = new Mp3Record();
        mp3Record.setRecordListner(new Mp3RecordListner() {
            @Override
            public void onProgress(long nminiSecond) {

            }

            @Override
            public void onComplete() {
                // The MP3 is whole now: a long enough take can be played and saved.
                if (mTakeOk) {
                    mIsEnd = true;
                    tv_right.setTextColor(getResources().getColor(R.color.color_text_new));
                    changeAudioState(STATE_HAS);
                }
            }
        });

        // checkHasAudio always yields STATE_NULL, so the header starts empty until a download
        // succeeds.
        int state = checkHasAudio();
        changeAudioState(state);

        mAuidoOption = new UserAuidoOption(this);

        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setPlayListner(this);
        }

        // Must run after mAuidoOption is created, because it starts the list request through it.
        initOtherAuido();
    }

    @Override
    public void onDownloadSuccess(String path) {
        // A later recording writes to this same path, because startRecord is given mAmrPath.
        mAmrPath = path;
        changeAudioState(STATE_HAS);
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadFailed() {

    }

    private void initOtherAuido() {
        mLstdata = new ArrayList<>();

        // The request is fired before the adapter is attached, and the callback holds the adapter
        // only weakly, so a pending response does not keep it reachable.
        rv_other_users_auido.setLayoutManager(new UserAudioLayout());

        mAudioAdapter = new UserAudioAdapter(R.layout.item_user_audio, mLstdata);

        mAuidoOption.getOtherUserAuidos(new OtherAuidoCallBack(new WeakReference<>(mAudioAdapter)));

        rv_other_users_auido.setAdapter(mAudioAdapter);
        mAudioAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Resets the visuals of whatever is playing before mCurClickView is overwritten,
                // so stopPlayList still sees the previously tapped row.
                if (mAudioPlayer.isPlaying()) {
                    onPlayEnd(mAudioPlayer.getCurUrl());
                }
                mCurClickView = view;
                mPostion = position;
                onClickViewPos(adapter, view, position);
            }
        });
    }

    /**
     * Tapping the animation stops playback and restores the play icon, while tapping the play icon
     * streams that row's URL and shows the animation. The sibling view is found through the
     * parent, so both views must sit in the same row container.
     */
    private void onClickViewPos(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_audio_play_anmi:
                mAudioPlayer.stop();
                ImageView playself = ((ViewGroup) view.getParent()).findViewById(R.id.iv_play_self);
                changeChildAudioState(STATE_HAS, playself, (ImageView) view);
                break;
            case R.id.iv_play_self:
                OtherUserAudios.AudioInfo audioInfo = (OtherUserAudios.AudioInfo) adapter.getData().get(position);
                mAudioPlayer.playRemote(getApplicationContext(), audioInfo.getAudioUrl());

                ImageView anmi = ((ViewGroup) view.getParent()).findViewById(R.id.iv_audio_play_anmi);
                changeChildAudioState(STATE_PLAYING, (ImageView) view, anmi);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        mAudioPlayer.stop();
    }

    /**
     * Toggles which of a row's two views is visible. Stopping also drops the cached animation, so
     * the next row to play reads its own drawable.
     */
    private void changeChildAudioState(int stateOn, ImageView play_self, ImageView audio_play_anmi) {
        switch (stateOn) {
            case STATE_HAS:
                play_self.setVisibility(View.VISIBLE);

                if (mAnimationDrawableChild != null) {
                    mAnimationDrawableChild.stop();
                    mAnimationDrawableChild = null;
                }

                audio_play_anmi.setVisibility(View.INVISIBLE);
                break;
            case STATE_PLAYING:
                play_self.setVisibility(View.INVISIBLE);

                audio_play_anmi.setVisibility(View.VISIBLE);
                if (mAnimationDrawableChild == null) {
                    mAnimationDrawableChild = (AnimationDrawable) audio_play_anmi.getDrawable();
                }
                mAnimationDrawableChild.start();
                break;
        }
    }

    /**
     * Returns STATE_NULL in every case.
     */
    public int checkHasAudio() {
        return STATE_NULL;
    }

    @Override
    protected void initView() {
        mProgressDialog = new LiveProgressDialog(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.auido_eidt_save);
        // The 7000 ms press limit, startRecord's 7 and startProgress(7000) describe the same 7 s
        // cap and must change together.
        mRecordImage.setMaxClickTime(7000);
        mRecordImage.setRecordListner(new RecordImage.IRecordListner() {
            @Override
            public void onStart() {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.stop();
                }

                if (!mIsCanRecord) {
                    ToastEx.showShort(UserAudioActivity.this, getString(R.string.permission_recode_audio_hint));
                    return;
                }
                // Greys the save text while recording; mIsEnd being false also makes taps on it do
                // nothing.
                tv_right.setTextColor(Color.parseColor("#FF989898"));
                mIsEnd = false;
                mTakeStart = System.currentTimeMillis();
                // Records into mAmrPath, overwriting the previous take or the downloaded clip.
                mp3Record.startRecord(mAmrPath, 7);
                rpb_left_time.startProgress(7000);
            }

            @Override
            public void onStop(MotionEvent event, boolean isEnd) {
                // Nothing was recorded without the microphone.
                if (mTakeStart == 0) {
                    return;
                }
                mp3Record.stopRecord();
                // The take ended by the 7 s limit (isEnd) or lasted at least MIN_TAKE_MS. mIsEnd,
                // which gates the save button and the save prompt on back press, is set once the
                // MP3 is written (onComplete); a too-short take leaves it false.
                mTakeOk = isEnd || System.currentTimeMillis() - mTakeStart >= MIN_TAKE_MS;
                // Reset so that a second release without a new start is ignored by the check at
                // the top.
                mTakeStart = 0;
                // For example, a release after 600 ms with isEnd false gives 600 < 1000, so the
                // take is refused, a toast shows and onComplete leaves mIsEnd false.
                if (mTakeOk) {
                    rpb_left_time.setProgress(0);
                } else {
                    ToastEx.showShort(App.sApp, getString(R.string.audio_is_tooshort));
                }
                rpb_left_time.stop();
            }

            @Override
            public void onMove(MotionEvent event) {

            }
        });

        // onGranted is the only place that sets mIsCanRecord, so after a denial recording stays
        // refused for this activity. A permanent denial also shows a dialog that can open the
        // system permission settings.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .rationale(new RuntimeRationale(true))
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        mIsCanRecord = true;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissionsDenied) {
                        //拒绝权限之后出现提示教学dialog
                        if (AndPermission.hasAlwaysDeniedPermission(UserAudioActivity.this, permissionsDenied)) {
                            PermissionUtils.showPermissionSettingDialog(UserAudioActivity.this, permissionsDenied, false, new PermissionSettingDialog.OnDialogListerer() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    AndPermission.with(UserAudioActivity.this).runtime().setting().onComeback(new Setting.Action() {
                                        @Override
                                        public void onAction() {

                                        }
                                    }).start();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                })
                .start();

        // The back icon goes through onBackPressed, so the save prompt also applies to it.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * STATE_NULL and STATE_HAS differ only in the icon: both stop the animation and hide its view.
     * STATE_PLAYING caches the drawable the first time it is used.
     */
    private void changeAudioState(int stateOn) {
        switch (stateOn) {
            case STATE_NULL:
                iv_play_self.setImageResource(R.mipmap.audio_listen);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                iv_audio_play_anmi.setVisibility(View.GONE);
                break;
            case STATE_HAS:
                iv_play_self.setImageResource(R.mipmap.user_auido);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                iv_audio_play_anmi.setVisibility(View.GONE);
                break;
            case STATE_PLAYING:
                iv_play_self.setImageResource(R.mipmap.user_audio_play);
                iv_audio_play_anmi.setVisibility(View.VISIBLE);
                if (mAnimationDrawable == null) {
                    mAnimationDrawable = (AnimationDrawable) iv_audio_play_anmi.getDrawable();
                }
                mAnimationDrawable.start();
                break;
        }
    }

    /**
     * Does nothing when the clip file does not exist, for example before any recording or
     * download.
     */
    @OnClick(R.id.iv_play_self)
    protected void onClickPlaySelf() {
        File local = new File(mAmrPath);
        if (local.exists()) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.stop();
            }
            mAudioPlayer.playLocal(mAmrPath);

            changeAudioState(STATE_PLAYING);
        }

    }

    /**
     * Also clears mIsEnd, refills the progress ring to the full 7000 and shows the save text as
     * disabled. Any exception is swallowed.
     */
    @OnClick(R.id.iv_delete_audio)
    protected void onClickDelete() {
        try {
            File file = new File(mAmrPath);
            file.delete();
            file = new File(mAmrPath);
            file.delete();

            mIsEnd = false;
            rpb_left_time.setProgress(7000);
            tv_right.setTextColor(getResources().getColor(R.color.color_text_disable));
            changeAudioState(STATE_NULL);
        } catch (Exception e) {

        }
    }

    /**
     * A URL equal to mAmrPath means the own clip ended; any other URL is treated as the tapped
     * list row.
     */
    @Override
    public void onPlayEnd(String url) {
        if (mAmrPath != null && url.compareTo(mAmrPath) == 0) {
            changeAudioState(STATE_HAS);
        } else {
            stopPlayList();
        }
    }

    /**
     * Assumes mCurClickView is a row's play icon, because the cast below treats it as the
     * ImageView shown in the stopped state.
     */
    private void stopPlayList() {
        if (mCurClickView != null) {
            ImageView anmi = ((ViewGroup) mCurClickView.getParent()).findViewById(R.id.iv_audio_play_anmi);
            changeChildAudioState(STATE_HAS, (ImageView) mCurClickView, anmi);
        }
    }

    @Override
    public void onPrepared() {

    }

    /**
     * Backslashes are stripped from the JSON before parsing. Code 0 stores the new audio number,
     * saves locally, asks for a server refresh and closes the screen, while an invalid token logs
     * out. Any other code, or a parse failure, falls through to the failure toast.
     */
    @Override
    public void onResult(int nIndex, String json) {
        mProgressDialog.dismiss();
        try {
            UtilLog.log("userAudio", json);
            AudioUpdateData data = GsonTools.parseData(json.replace("\\", ""), AudioUpdateData.class);
            if (data.getCode() == 0) {
                User user = LocalManager.getInstance().self();
                user.setAudio("" + data.getData().getAudioNum());
                LocalManager.getInstance().saveToLocal();
                ToastEx.showShort(UserAudioActivity.this, getString(R.string.save_suc));
                LocalManager.getInstance().updateSelfFromServer(null);
                finish();
                return;
            } else if (data.getCode() == JsonCallBack.TOKEN_INVALID) {
                NotifyLogoutActivity.errorLogout();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToastEx.showShort(this, getString(R.string.save_faied));
    }

    @Override
    public void onNetError(int nIndex, String msg) {
        UtilLog.log("userAudio", msg);
        mProgressDialog.dismiss();
        ToastEx.showShort(this, getString(R.string.save_faied));
    }

    @OnClick(R.id.tv_right)
    public void onClickSaveAudio() {
        // Only a finished, long enough take can be uploaded.
        if (mIsEnd) {
            saveUserToSever();
        }
    }

    private void saveUserToSever() {
        File local = new File(mAmrPath);
        // When no file exists, nothing is sent and no progress dialog appears.
        if (local.exists()) {
            mProgressDialog.show();
            User self = LocalManager.getInstance().self();
            int sort = 0;

            // reuse the sort slot of the currently selected audio, if any
            if (self.getAudioList().size() > 0) {
                // For example, if the list holds numbers "3" (sort 1) and "5" (sort 2) and the
                // current audio is "5", the upload uses sort 2; with no match it stays 0.
                for (UserAudio temp : self.getAudioList()) {
                    if (temp.getAudioNum().compareTo(self.getAudio()) == 0) {
                        sort = temp.getSort();
                        break;
                    }
                }
            }

            mAuidoOption.updateAudioNew(mAmrPath, sort);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);
        if (mRecordImage != null) {
            mRecordImage.reset();
            mRecordImage.setOnTouchListener(null);
        }

        if (mAuidoOption != null) {
            mAuidoOption.relase();
        }
    }

    /**
     * Reached after updateSelfFromServer(this). It stops playback and clears the local clip by
     * running the delete button's handler, so the reset matches a manual delete.
     */
    @Override
    public void onLoad(int requestType, User user) {
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.stop();
        }
        findViewById(R.id.iv_delete_audio).performClick();

    }

    /**
     * Delivered on the main thread. A photo or audio rejection triggers a refresh with this
     * activity as listener, which then lands in onLoad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void manageCustomNotification(P2PMsgEvent p2PMsgEvent) {
        int eventType = p2PMsgEvent.getEventType();
        switch (eventType) {
            case YXNotifacationManager.EVENT_TYPE_REJECT_USER_PHOTO:
            case YXNotifacationManager.EVENT_TYPE_REJECT_USER_AUDIO:
                LocalManager.getInstance().updateSelfFromServer(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With an unsaved valid take the user is asked first; otherwise back behaves normally.
        if (mIsEnd) {
            backPressed();
        } else {
            super.onBackPressed();
        }

    }

    private void backPressed() {
        // Confirming uploads, and onResult closes the screen only on success; declining closes
        // without saving.
        CustomDialogUtil.ShowCustDialog(this, getString(R.string.tishi), "是否要保存？", "保存", "不保存", new CustomDialogUtil.CustomDlgOnClick() {
            @Override
            public void OnClick(boolean bCancel) {
                if (!bCancel) {
                    saveUserToSever();
                } else {
                    finish();
                }
            }
        }, false);
    }

    /**
     * Static, and holding the adapter only weakly, so it keeps no reference to the activity.
     */
    private static class OtherAuidoCallBack extends BaseHttpCallBack<OtherUserAudios> {

        private WeakReference<UserAudioAdapter> mReference;

        public OtherAuidoCallBack(WeakReference<UserAudioAdapter> reference) {
            this.mReference = reference;
        }

        @Override
        public OtherUserAudios parse(String json) {
            return GsonTools.parseData(json, OtherUserAudios.class);
        }

        @Override
        public void onData(OtherUserAudios data) {
            try {
                // An invalid token logs the user out, and no list is shown.
                if (data != null && data.getCode() == JsonCallBack.TOKEN_INVALID) {
                    NotifyLogoutActivity.errorLogout();
                    return;
                }

                // pick up to three random entries
                List<OtherUserAudios.AudioInfo> datas = data.getData();
                List<OtherUserAudios.AudioInfo> newDatas = new ArrayList<>(3);
                Random random = new Random();
                // Each pick removes the chosen entry, so nothing repeats. For example, 5 entries
                // give draws from 5, then 4, then 3, and 2 entries end the loop after two picks. A
                // null entry is removed without being added, so fewer than three may appear.
                for (int i = 0; i < 3 && datas.size() > 0; ++i) {
                    int nFirst = Math.abs(random.nextInt()) % data.getData().size();
                    if (datas.get(nFirst) != null) {
                        newDatas.add(datas.get(nFirst));
                    }
                    datas.remove(nFirst);
                }

                // Replaces the adapter's whole list with the picks.
                mReference.get().replaceData(newDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
