/*
 * Binds a voice-message row. bind finds where the audio lives, either in the IM message's local
 * extension or in the item itself, and downloads it when no local path is known. It then draws the
 * head image, bubble width, duration, unread dot and play animation. The views it looks up and the
 * sent-by-self flag are kept in fields, so downloadStatusChanged and audioPlayStatusChanged,
 * including calls made later from download callbacks, act on the views of the most recent bind.
 * Download and play states live on the ChatMessageRender item, which keeps them across rebinds.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.manager.AudioPlayerControl;
import com.dravonia.sgame.main.chat.manager.DownloadUtil;

import java.util.List;
import java.util.Map;

public class BindAudioMessage extends BaseChatMessageBindImpl {

    /**
     * True when the item type is MSG_TYPE_AUDIO_SELF; status updates leave the progress and fail
     * views alone for such rows.
     */
    private boolean mRight;
    private ImageView mImageVoice;
    private ProgressBar mProgressBar;
    private ImageView mivFail;

    public BindAudioMessage() {
    }

    public BindAudioMessage(String photo) {
        super(photo);
    }

    @Override
    public void bind(BaseViewHolder helper, final ChatMessageRender item, List<Object> payloads) {


        mImageVoice = helper.getView(R.id.iv_voice);
        mProgressBar = helper.getView(R.id.progress);
        mivFail = helper.getView(R.id.iv_fail);
        mRight = item.getItemType() == ChatMessageRender.MSG_TYPE_AUDIO_SELF;
        final int iduration = item.getDuration();
        IMMessage message = item.getImMessage();

        String url = "";
        String localPath = "";

        if (message != null) {

            // A message without a local extension gets a copy of its remote one, saved back
            // through MsgService so that later reads find it.
            Map<String,Object> localExtensionPre = message.getLocalExtension();
            if( localExtensionPre == null){
                message.setLocalExtension(message.getRemoteExtension());
                NIMClient.getService(MsgService.class).updateIMMessage(message);
            }

            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension != null) {
                // Only extension type 6 supplies the url and localPath keys; other types leave
                // both empty.
                int type = (int) localExtension.get("type");
                if (type == 6) {
                    url = (String) localExtension.get("url");
                    localPath = (String) localExtension.get("localPath");
                }
            }
        } else {
            // Without an IM message, the item's own audio value serves as both download source and
            // local path, so a download starts only when that value is empty.
            url = item.getChatAudio();
            localPath = url;
        }


        // An empty local path starts a download; its callbacks update both the item state and this
        // row's progress and fail views.
        if(TextUtils.isEmpty(localPath)  ){
            DownloadUtil.get().download(url, DownloadUtil.AUDIO_MSG,
                    new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {

                            // On success the local file path is kept on the item and written to
                            // both the local and remote extensions, then persisted, so the next
                            // bind finds localPath and skips the download.
                            item.setChatAudio(path);

                            if(message != null){
                                Map<String, Object> localExtension = message.getLocalExtension();
                                localExtension.put("localPath", path);
                                message.setLocalExtension(localExtension);
                                message.setRemoteExtension(localExtension);
                                NIMClient.getService(MsgService.class).updateIMMessage(message);
                            }
                            item.setAudioDownloadStatus(AudioDownloadStatus.transferred);
                            downloadStatusChanged(item.getAudioDownloadStatus());

                        }

                        @Override
                        public void onDownloading(int progress) {
                            // Every progress report sets the state to transferring again; the
                            // percentage itself is not shown.
                            item.setAudioDownloadStatus(AudioDownloadStatus.transferring);
                            downloadStatusChanged(item.getAudioDownloadStatus());
                        }

                        @Override
                        public void onDownloadFailed() {

                            item.setAudioDownloadStatus(AudioDownloadStatus.fail);
                            downloadStatusChanged(item.getAudioDownloadStatus());

                        }
                    });
        }
        else{
            // A known local path counts as already downloaded.
            item.setAudioDownloadStatus(AudioDownloadStatus.transferred);
            item.setChatAudio(localPath);
            downloadStatusChanged(item.getAudioDownloadStatus());
        }


        SimpleDraweeView sdv_user_icon = helper.getView(R.id.sdv_user_head);
        String tag = (String) helper.itemView.getTag();
        String photoUrl = "";
        // Received audio shows the binder's photo URL, or a built-in icon for session 10000; own
        // audio shows the local user's small image from LocalManager.
        if (item.getItemType() == ChatMessageRender.MSG_TYPE_AUDIO) {

            photoUrl = getUserHeadUrl();
            if (tag == null || tag.length() <= 0) {
                // The built-in icon branch sets no tag, so later binds of this view check again.
                if (message != null && message.getSessionId().equals("10000")) {//系统消息
                    sdv_user_icon.setImageResource(R.mipmap.icon_xitongxiaoxi);
                } else {
                    SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, photoUrl);
                    helper.itemView.setTag(photoUrl);
                }
            }
        } else {
            photoUrl = LocalManager.getInstance().self().getSmallImage();
            if (tag == null || tag.length() <= 0) {
                SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, photoUrl);
                helper.itemView.setTag(photoUrl);
            }
        }
        // 音频消息
        RelativeLayout audioView = helper.getView(R.id.rela_audio_content);
        setAudioBubbleWidth(audioView, iduration);


        // Registers the bubble for the adapter's child-click handling.
        helper.addOnClickListener(R.id.rela_audio_content);

        // Draws the static voice frame first; audioPlayStatusChanged below may replace it with the
        // animation.
        resetVoice(mImageVoice, mRight);

        // 显示音频时长
        helper.setText(R.id.tv_duration,  iduration + "\"");


        // The unread dot appears only for received messages that are not yet marked read.
        AudioReadStatus audioReadStatus = item.getAudioReadStatus();

        if (mRight) {
            // 自己啦的语音
            helper.setVisible(R.id.iv_unread, false);
        } else {

            if (audioReadStatus == AudioReadStatus.read) {// 已读  隐藏
                helper.setVisible(R.id.iv_unread, false);

            } else {// 未读 显示
                helper.setVisible(R.id.iv_unread, true);

            }
        }

        // 播放状态
        AudioPlayStatus audioPlayStatus = item.getAudioPlayStatus();
        // Restoring the stored play state lets a rebound row restart its animation while the audio
        // is still playing.
        audioPlayStatusChanged(audioPlayStatus);

    }

    /**
     * Sets the non-animated voice icon for the sender side.
     */
    private void resetVoice(View itemView, boolean isMine) {
        if (!isMine) {
            itemView.setBackgroundResource(R.mipmap.audio_voice3);
        } else {
            itemView.setBackgroundResource(R.mipmap.audio_self_voice3);
        }
    }

    /**
     * Reads the maximum record time from the YxNimkit options and sets the bubble's layout width
     * in pixels.
     */
    private void setAudioBubbleWidth(View itemView, int audioSecond) {
        long duration = audioSecond;
        int currentBubbleWidth = calculateBubbleWidth(duration, YxNimkit.getOptions().audioRecordMaxTime);


        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = currentBubbleWidth;
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Worked example with ScreenUtil.screenMin at 1080: max is 648, min is 202 and the span is
     * 446; 10 seconds gives atan(1)·2/π = 0.5, so 202 + 223 = 425. A zero or negative duration
     * gives 202, and anything above MAX_TIME gives 648.
     */
    private int calculateBubbleWidth(long duration, int MAX_TIME) {
        /**
         * 气泡宽度值为反正切曲线，在最大宽度和最小宽度之间缩放，气泡宽度随声音时长增大而增加，增长幅度越来越小。
         */
        int maxAudioBubbleWidth = getAudioMaxEdge();
        int minAudioBubbleWidth = getAudioMinEdge();

        // 最小宽度与最大宽度之差
        int maxTimeSpan = maxAudioBubbleWidth - minAudioBubbleWidth;

        int currentBubbleWidth;
        if (duration <= 0) {

            currentBubbleWidth = minAudioBubbleWidth;

        } else if (duration > 0 && duration <= MAX_TIME) { // 正切曲线有自变量趋于0时函数值也趋于0的特性
            // Multiplying by 2/π scales atan of a positive value into (0,1), so the width
            // approaches the maximum without reaching it as duration grows.
            currentBubbleWidth = (int) (maxTimeSpan * (2 / Math.PI) * Math.atan(duration / 10.0) + minAudioBubbleWidth);

        } else {

            currentBubbleWidth = maxAudioBubbleWidth;
        }

        // 确保当前计算的气泡宽度在最小值和最大值之间
        if (currentBubbleWidth < minAudioBubbleWidth) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (currentBubbleWidth > maxAudioBubbleWidth) {
            currentBubbleWidth = maxAudioBubbleWidth;
        }

        return currentBubbleWidth;
    }

    /**
     * Largest bubble width: 60% of ScreenUtil.screenMin, truncated to int.
     */
    public static int getAudioMaxEdge() {
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    /**
     * Smallest bubble width: 18.75% of ScreenUtil.screenMin, truncated to int.
     */
    public static int getAudioMinEdge() {
        return (int) (0.1875 * ScreenUtil.screenMin);
    }


    /**
     * Shows the spinner while transferring and the fail icon on failure, and hides both otherwise;
     * rows sent by self are left untouched in every case. It uses the views saved by the last
     * bind.
     */
    public void downloadStatusChanged(AudioDownloadStatus audioDownloadStatus) {
        switch (audioDownloadStatus) {
            case def:// 普通
                if (!mRight) {
                    mProgressBar.setVisibility(View.GONE);
                    mivFail.setVisibility(View.GONE);
                }

                break;
            case transferring:// 传输中
                if (!mRight) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mivFail.setVisibility(View.GONE);
                }

                break;
            case transferred:  //已完成
                if (!mRight) {
                    mProgressBar.setVisibility(View.GONE);
                    mivFail.setVisibility(View.GONE);
                }

                break;
            case fail: // 失败
                if (!mRight) {
                    mProgressBar.setVisibility(View.GONE);
                    mivFail.setVisibility(View.VISIBLE);
                }

                break;
            default:
                if (!mRight) {
                    mProgressBar.setVisibility(View.GONE);
                    mivFail.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Maps play state to the voice icon: def resets it, playing starts the frame animation, and
     * complete and error stop it.
     */
    public void audioPlayStatusChanged(AudioPlayStatus audioPlayStatus) {
        switch (audioPlayStatus) {
            case def:// 默认
                resetVoice(mImageVoice, mRight);
                break;
            case playing:// 播放中
                playAnim(mImageVoice, mRight);

                break;
            case complete:  //播放完成
                stopAnim(mImageVoice, mRight);
                break;
            case error: // 播放错误
                stopAnim(mImageVoice, mRight);

                // A playback error also turns off automatic playback of the next message on the
                // shared player control.
                AudioPlayerControl.getInstance().setAutoPlayNext(false);

                break;
            default:
                stopAnim(mImageVoice, mRight);
                break;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void playAnim(View iv_voice, boolean isMine) {
        // The animated drawable has to be set as the background before start can be called on it.
        initPlayAnim(iv_voice, isMine);
        if (iv_voice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation= (AnimationDrawable) iv_voice.getBackground();
            animation.start();
        }
    }

    private void stopAnim(View iv_voice, boolean isMine) {
        // Only an animated background is stopped and reset; a static frame is left as it is.
        if (iv_voice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation= (AnimationDrawable) iv_voice.getBackground();
            animation.stop();
            resetVoice(iv_voice, isMine);
        }

    }


    private void initPlayAnim(View iv_voice, boolean isMine) {
        if (!isMine) {
            iv_voice.setBackgroundResource(R.drawable.audio_voice);
        } else {
            iv_voice.setBackgroundResource(R.drawable.audio_voice_self);
        }
    }
}
