/*
 * Runs the chat's extra panel of camera, album and picture-strip buttons, and sends the pictures
 * picked elsewhere. init inflates the stub, wires the three buttons and registers on EventBus.
 * Each EventImageUpload then posts a waiting EventImageSend and hands the file to
 * ChatUploadOption. Its callbacks (onUploading, onProgress, onResult, onNetError) become further
 * EventImageSend states keyed by local path. mUploading is the state those callbacks share, so
 * progress that comes after an answer is dropped, and onDestroy undoes the registration and
 * releases the uploader.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.FileUploadData;
import com.dravonia.sgame.eventbus.EventImageSend;
import com.dravonia.sgame.eventbus.EventImageUpload;
import com.dravonia.sgame.main.chat.interfaces.ChatContract;
import com.dravonia.sgame.main.chat.message.upload.ChatUploadOption;
import com.dravonia.sgame.main.chat.message.upload.IUploadListner;
import com.dravonia.sgame.main.chat.picture.PicPreviewActivity;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "more" panel: camera, album and (in friend chats) the strip of recent pictures. It sends
 * every picture chosen (EventImageUpload, from the preview or the strip): announces it, uploads
 * it and reports each upload state as an EventImageSend.
 */
public class ShowExtra extends BaseExtra implements View.OnClickListener, IUploadListner {

    /**
     * Created in init with this panel as its listener; every upload callback below comes from it.
     */
    private ChatUploadOption mChatUploadOption;
    // Pictures between their upload's start and its answer: progress events of a picture may
    // still be delivered after the answer, and must not show it as uploading again.
    private final Set<String> mUploading = new HashSet<>();

    public ShowExtra(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void init() {
        // init must run before setiChatPresenter or onClick, since both read views from mRootView.
        mRootView = mViewStub.inflate();
        mRootView.findViewById(R.id.tv_extra_camera).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_extra_album).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_extra_picture).setOnClickListener(this);
        mChatUploadOption = new ChatUploadOption(this);
        // Must be paired with the unregister in onDestroy; otherwise the bus keeps a reference to
        // this panel and keeps delivering pictures to it.
        EventBus.getDefault().register(this);
    }

    /** The strip opens through the chat presenter, which temporary chats don't hand in. */
    @Override
    public void setiChatPresenter(ChatContract.IChatPresenter iChatPresenter) {
        super.setiChatPresenter(iChatPresenter);
        // With no presenter the button is GONE, so the tv_extra_picture case in onClick is only
        // reachable once a presenter is set.
        mRootView.findViewById(R.id.tv_extra_picture).setVisibility(iChatPresenter == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The inflated view's context is cast to the hosting Activity, which PicPreviewActivity is
        // started from.
        Activity activity = (Activity) mRootView.getContext();
        switch (v.getId()) {
            case R.id.tv_extra_camera:
                // Camera and album differ only in the type handed to the preview.
                PicPreviewActivity.startActivity(activity, getmChatPairParam(), PicPreviewActivity.TYPE_CAMERA);
                break;
            case R.id.tv_extra_album:
                PicPreviewActivity.startActivity(activity, getmChatPairParam(), PicPreviewActivity.TYPE_ALBUM);
                break;
            case R.id.tv_extra_picture:
                getiChatPresenter().showExtra(ExtraPresenter.EXTRA_INDEX_PICTURE);
                break;
            default:
                break;
        }
    }

    /** A new picture: its row first (state 0), then the upload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageUpload(EventImageUpload event) {
        // The waiting row is posted before the upload starts, so listeners know the path before
        // any begin, progress or result for it; the chat pair's source id goes to the uploader as
        // a string.
        EventBus.getDefault().post(imageSend(event.getRealFilePath(), EventImageSend.STATE_WAIT, 0));
        mChatUploadOption.loadImageFile(event.getRealFilePath(), String.valueOf(getmChatPairParam().getSourceId()));
    }

    private static EventImageSend imageSend(String filePath, int state, float percent) {
        EventImageSend send = new EventImageSend();
        send.setLocalPath(filePath);
        send.setState(state);
        send.setPercent(percent);
        return send;
    }

    @Override
    public void onUploading(String filePath) {
        // Marking the path lets onProgress pass percentages on until onResult or onNetError
        // removes it.
        mUploading.add(filePath);
        EventBus.getDefault().post(imageSend(filePath, EventImageSend.STATE_BEGIN, 0));
    }

    @Override
    public void onProgress(String filePath, float percent) {
        if (mUploading.contains(filePath)) {
            EventBus.getDefault().post(imageSend(filePath, EventImageSend.STATE_UPLOADING, percent));
        }
    }

    @Override
    public void onResult(String filePath, int size, String json) {
        // Removed before parsing, so even an answer that fails to parse stops later progress for
        // this path.
        mUploading.remove(filePath);
        FileUploadData data = null;
        try {
            // The answer may come with escaped slashes.
            data = GsonTools.parseData(json.replace("\\", ""), FileUploadData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only code 0 with a data body counts as sent; for example, code 0 with null data, or json
        // that fails to parse and leaves data null, goes to the failed branch.
        if (data != null && data.getCode() == 0 && data.getData() != null) {
            EventImageSend send = imageSend(filePath, EventImageSend.STATE_UPLOADED, 1);
            send.setmBigUrl(data.getData().getUrl());
            send.setmSmallUrl(data.getData().getSmall_url());
            send.setSize(size);
            EventBus.getDefault().post(send);
        } else {
            // Code -1000 triggers a logout as well as the failed state.
            if (data != null && data.getCode() == -1000) {
                NotifyLogoutActivity.errorLogout();
            }
            // onNetError removes the path again and posts STATE_FAILED with percent 0.
            onNetError(filePath, json);
        }
    }

    @Override
    public void onNetError(String filePath, String error) {
        mUploading.remove(filePath);
        EventBus.getDefault().post(imageSend(filePath, EventImageSend.STATE_FAILED, 0));
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no new EventImageUpload reaches the uploader after it is
        // released.
        EventBus.getDefault().unregister(this);
        mChatUploadOption.release();
    }

    @Override
    public void resume() {
    }

    @Override
    public void onPause() {
    }
}
