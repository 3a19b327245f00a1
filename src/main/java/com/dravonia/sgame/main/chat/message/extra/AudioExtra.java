/*
 * Drives the hold-to-talk voice panel of the chat input. A press on the record button asks for the
 * microphone permission and, if the finger is still down when it is granted, starts an MP3
 * recorder into a fresh cache file. Moving the finger out of the button's area switches the tip to
 * the cancel text, and releasing ends the take, marking it to be sent or dropped. When the
 * recorder reports completion, a take marked to be sent is uploaded through ChatUploadOption, with
 * its length stored under its file path. A successful upload answer becomes an EventAudioData
 * posted on the EventBus; failures show a toast.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.imbusiness.api.YxNimkit;
import com.brirovio.sina.libcommon.audio.Mp3Record;
import com.brirovio.sina.libcommon.audio.Mp3RecordListner;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.PermissionUtils;
import com.brirovio.sina.libcommon.utils.RuntimeRationale;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.brirovio.sina.libcommon.widget.PermissionSettingDialog;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.FileUploadData;
import com.dravonia.sgame.eventbus.EventAudioData;
import com.dravonia.sgame.main.chat.message.upload.ChatUploadOption;
import com.dravonia.sgame.main.chat.message.upload.IUploadListner;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sgame.widget.RecordImage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AudioExtra extends BaseExtra implements IUploadListner {


    private static final String TAG = AudioExtra.class.getSimpleName();
    private ChatUploadOption chatUploadOption;
    private Activity mContext;
    private String mAmrPath; // 录音文件
    /**
     * True from onRecordStart until onEndAudioRecord; it gates the cancel tip updates and the
     * failure toast.
     */
    private boolean started = false;
    /**
     * The cancel state last shown in the tip, reset to false at each recording start so the first
     * move outside shows the cancel tip.
     */
    private boolean cancelled = false;
    // The press is still held; a grant after the release starts no recording
    private boolean touching = false;
    /**
     * 是否松开手的时候发送语音 true 发送 false 不发送
     */
    private boolean ifSendAudio;
    private RecordImage iv_audio_record;
    private boolean isKeyboardShowed = true;
    private TextView tv_second;
    private TextView tv_record_tip;
    private Mp3Record mp3Record;
    /**
     * Holds the start time in milliseconds while recording, and the elapsed milliseconds once
     * onEndAudioRecord has run.
     */
    private long audioDuration;
    // Each take's length by its file, until its upload answers
    private final Map<String, Long> mDurations = new HashMap<>();

    public AudioExtra(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void init() {
        mRootView = mViewStub.inflate();
        // The inflated view's context is cast to Activity because the window flags and permission
        // requests below need one.
        mContext = (Activity) mRootView.getContext();
        initViews();
    }

    private void initViews() {

        tv_second = mRootView.findViewById(R.id.tv_second);
        tv_record_tip = mRootView.findViewById(R.id.tv_record_tip);
        iv_audio_record = mRootView.findViewById(R.id.iv_audio_record);
        iv_audio_record.setUseInAudioExtra(true);
        initAudioRecordButton();

    }


    private void initAudioRecordButton() {
        initAudioRecord();
        // The upload helper reports back to this object through the IUploadListner callbacks at
        // the end of the file.
        chatUploadOption = new ChatUploadOption(this);
        iv_audio_record.setMaxClickTime(YxNimkit.getOptions().audioRecordMaxTime * 700);
        iv_audio_record.setRecordListner(new RecordImage.IRecordListner() {
            @Override
            public void onStart() {
                // While AudioSercives reports open, no recording starts and the press only shows a
                // toast.
                if (AudioSercives.getInstance().isOpen()) {
                    ToastEx.showShort(App.sApp, App.sApp.getString(R.string.cannot_user_record_on_chat));
                } else {

                    ifSendAudio = true;
                    touching = true;
                    // Each press gets a new file name from the current time, so takes do not share
                    // a path and their mDurations keys stay apart.
                    String temPath = mContext.getCacheDir() + "/audio_chat" + System.currentTimeMillis();
                    mAmrPath = temPath + ".mp3";
                    LogUtils.d(TAG, "mAmrPath1=" + mAmrPath);
                    // Recording starts only inside the granted callback, if the press is still
                    // held (a prompt may come between). The recorder is started
                    // before onRecordStart sets started, so the cancel tip stays frozen until
                    // recording is running.
                    AndPermission.with(mContext).runtime().permission(new String[]{Manifest.permission.RECORD_AUDIO}).rationale(new RuntimeRationale(true)).onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (!touching) {
                                return;
                            }
                            onStartAudioRecord();

                            onRecordStart();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissionsDenied) {

                            if (AndPermission.hasAlwaysDeniedPermission(mContext, permissionsDenied)) {
                                PermissionUtils.showPermissionSettingDialog(mContext, permissionsDenied, false, new PermissionSettingDialog.OnDialogListerer() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        AndPermission.with(mContext).runtime().setting().onComeback(new Setting.Action() {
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
                    }).start();
                }
            }

            @Override
            public void onStop(MotionEvent event, boolean isEnd) {
                touching = false;
                // True when the finger was released outside the button's area, which makes this
                // take a cancelled one.
                boolean isOutside = isCancelled(iv_audio_record, event);
                ifSendAudio = isOutside;
                onEndAudioRecord(isOutside, isEnd);
            }

            @Override
            public void onMove(MotionEvent event) {
                boolean isOutside = isCancelled(iv_audio_record, event);
                ifSendAudio = isOutside;
                // Called on every move; cancelAudioRecord skips the update until recording has
                // started and the state changes.
                cancelAudioRecord(isOutside);
            }
        });
    }

    /**
     * 判断 talk_audio 手指的滑动的位置是否在 talk_audio的范围内
     * ture 不在范围内 false 在范围内
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        // A missing event counts as outside, so the take is treated as cancelled.
        if (null == event) {
            LogUtils.d(TAG, "event is null");
            return true;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Outside means left or right of the button, or more than 40 pixels above its top edge
            // in screen coordinates; a point below the button still counts as inside.
            if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                    || event.getRawY() < location[1] - 40) {
                return true;
            }
        }
        return false;
    }

    private void initAudioRecord() {
        mp3Record = new Mp3Record();

        mp3Record.setRecordListner(new Mp3RecordListner() {
            @Override
            public void onProgress(long nminiSecond) {
                tv_second.setVisibility(View.VISIBLE);
                // Milliseconds are truncated to whole seconds, e.g. 1999 gives 1 and 800 gives 0.
                int sec = (int) (nminiSecond / 1000);
                if (sec < 1) {
                    sec = 0;
                }
                tv_second.setText(sec + "");
            }

            @Override
            public void onComplete() {
                tv_second.setVisibility(View.GONE);
                // Only a take that ended inside the button is uploaded; the flag is cleared
                // afterwards so a later completion does not send the take again.
                if (ifSendAudio) {
                    uploadFile();
                    ifSendAudio = false;
                }
            }
        });
    }

    /**
     * 开始录音
     */
    private void onStartAudioRecord() {
        // Stores the start timestamp here; onEndAudioRecord subtracts it to get the length.
        audioDuration = System.currentTimeMillis();
        // Keeps the screen on while recording; onEndAudioRecord clears the flag again.
        mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mp3Record.startRecord(mAmrPath, YxNimkit.getOptions().audioRecordMaxTime);
        cancelled = false;
    }

    /**
     * 停止录音
     *
     * @param isCancel 是否取消发送语音
     */
    private void onEndAudioRecord(boolean isCancel, boolean isEnd) {
        // Decides whether the recorder's completion callback will upload this take.
        ifSendAudio = !isCancel;
        started = false;
        mContext.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mp3Record.stopRecord();
        // Turns the stored start time into elapsed milliseconds, e.g. a start of 10000 and a stop
        // of 13500 give 3500.
        audioDuration = System.currentTimeMillis() - audioDuration;

        // Resets the tip to the normal text for the next take.
        tv_record_tip.setText(R.string.recording_cancel);
        stopAudioRecordAnim();
    }

    /**
     * 是否取消发送语音
     *
     * @param isCancelled true 取消  false 不取消
     */
    private void cancelAudioRecord(boolean isCancelled) {
        // only update when the status changes
        if (started && cancelled != isCancelled) {
            // Remembering the shown state lets the next move compare against it; moves before
            // onRecordStart have no effect because started is still false.
            cancelled = isCancelled;
            updateTimerTip(isCancelled);
        }
    }

    /**
     * 更新定时器提示
     *
     * @param isCancelled
     */
    private void updateTimerTip(boolean isCancelled) {
        if (isCancelled) {
            tv_record_tip.setText(R.string.recording_cancel_tip);
        } else {
            tv_record_tip.setText(R.string.recording_cancel);
        }
    }

    /**
     * 开始录音动画
     */

    private void playAudioRecordAnim() {

    }

    /**
     * 停止录音动画
     */
    private void stopAudioRecordAnim() {

    }

    /**
     * 录音开始
     */
    public void onRecordStart() {
        // From here on, moving outside the button can switch the tip to the cancel text.
        started = true;
        updateTimerTip(false);
        playAudioRecordAnim();
    }

    /**
     * 录音失败
     */
    public void onRecordFail() {
        // A failure before recording has started shows no toast.
        if (started) {
            Toast.makeText(mContext, R.string.recording_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 达到超时时间
     */
    public void onRecordReachedMaxTime() {
        stopAudioRecordAnim();
        // The dialog's callback uploads the current file only when it reports a non-cancel click.
        CustomDialogUtil.ShowCustDialog(mContext, "标题", mContext.getString(R.string.recording_max_time), "删除", "取消", new CustomDialogUtil.CustomDlgOnClick() {
            @Override
            public void OnClick(boolean isCANCEL) {
                if (!isCANCEL) {
                    uploadFile();
                }
            }
        }, true);
    }


    /**
     * 暂停
     */
    public void onPause() {
        // Leaving the screen in the middle of a take ends it as cancelled, so the completion
        // callback does not upload it.
        if (mp3Record != null && mp3Record.isRecording()) {
            onEndAudioRecord(true, false);
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Releases the uploader and detaches the button's touch handling so no further takes
        // start.
        chatUploadOption.release();
        iv_audio_record.setOnTouchListener(null);
        iv_audio_record.reset();
    }

    @Override
    public void resume() {

    }


    private void uploadFile() {
        LogUtils.d(TAG, "mAmrPath2=" + mAmrPath);
        // The length is stored under this take's path before the upload, so the answer is matched
        // to its own take even if another recording changes audioDuration in the meantime.
        mDurations.put(mAmrPath, audioDuration);
        // The source id is turned into a string by appending it to an empty string.
        chatUploadOption.loadAuidoFile(mAmrPath, getmChatPairParam().getSourceId() + "");
    }

    @Override
    public void onUploading(String fileSrc) {
        LogUtils.d(TAG, "onUploading");
    }

    @Override
    public void onProgress(String fileSrc, float nPercent) {
    }

    @Override
    public void onResult(String fileSrc, int nSize, String json) {
        LogUtils.d(TAG, "onResult nIndex=" + fileSrc + "  json=" + json);
        try {
            // Backslashes are stripped from the answer before parsing; any parse or lookup
            // exception is caught and only printed.
            FileUploadData uploadData = GsonTools.parseData(json.replace("\\", ""), FileUploadData.class);
            // Code 0 is success; code -1000 below triggers the logout screen before the failure
            // toast.
            if (uploadData.getCode() == 0) {
                EventAudioData audioData = new EventAudioData();
                // Removes the stored length and converts it to whole seconds with a floor of 1,
                // e.g. 2700 ms gives 2 and 400 ms gives 1.
                int dua = (int) (mDurations.remove(fileSrc) / 1000);
                if (dua <= 1) {
                    dua = 1;
                }
                audioData.setAudioContent("语音消息：时长=" + dua);
                audioData.setAudioDuration(dua);
                audioData.setAudioUrl(uploadData.getData().getUrl());
                // Subscribers to EventAudioData receive the uploaded URL and the length in
                // seconds.
                EventBus.getDefault().post(audioData);
            } else {
                if (uploadData.getCode() == -1000) {
                    NotifyLogoutActivity.errorLogout();
                }
                ToastEx.showShort(mContext, "发送失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetError(String fileSrc, String msg) {
        LogUtils.d(TAG, "onNetError nIndex=" + fileSrc + "   msg=" + msg);
        // A network error only shows a toast; nothing is retried.
        ToastEx.showShort(mContext, "发送失败");
    }
}
