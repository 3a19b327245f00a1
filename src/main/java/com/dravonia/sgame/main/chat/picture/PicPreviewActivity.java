/*
 * Shows one chosen image before it is sent in chat. On launch it opens either the camera or the
 * gallery picker, depending on the type extra. The camera path first runs a runtime-permission
 * flow and then writes to the file path generated in initData. The picker result is resolved to a
 * content Uri. Either result replaces the single entry in mUriList, which backs the pager adapter.
 * The send button turns that Uri back into a file path, posts it with the type on the EventBus and
 * closes. initView reads mType and hands mUriList to the adapter, so initData must have run first.
 */
package com.dravonia.sgame.main.chat.picture;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.PermissionUtils;
import com.brirovio.sina.libcommon.utils.RuntimeRationale;
import com.brirovio.sina.libcommon.widget.PermissionSettingDialog;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.eventbus.EventImageUpload;
import com.dravonia.sgame.main.chat.adapter.DraweePagerAdapter;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.widget.MultiTouchViewPager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicPreviewActivity extends BaseActivity {

    /**
     * Intent extra key for the ChatPairUser, read back as a Parcelable in initData.
     */
    public static final String PARAMS_PAIR = "PARAMS_PAIR";

    /**
     * Intent extra key for the source type, TYPE_CAMERA or TYPE_ALBUM; a missing extra falls back
     * to TYPE_CAMERA.
     */
    public static final String PARAMS_TYPE = "PARAMS_TYPE";
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_ALBUM = 1;
    @BindView(R.id.tv_retake_photo)
    TextView mTvRetakePhoto;

    /**
     * Source chosen at launch; it picks the retake label and what retake does, and it is forwarded
     * with the uploaded path.
     */
    private int mType;
    private ChatPairUser mChatPairParam;
    /**
     * Path the camera is told to write to; the same path is read again for request 1000, so every
     * retake targets this one file.
     */
    private String mImgPath;

    /**
     * Holds at most one Uri string, because each result clears it before adding. The adapter is
     * built from this list object, so the list is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<String> mUriList;
    private DraweePagerAdapter mDraweePagerAdapter;


    public static void startActivity(Activity activity, ChatPairUser pair,
                                     int type) {
        Intent intent = new Intent(activity, PicPreviewActivity.class);
        intent.putExtra(PARAMS_TYPE, type);
        intent.putExtra(PARAMS_PAIR, pair);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_pic_preview;
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra(PARAMS_TYPE, TYPE_CAMERA);
        mChatPairParam = getIntent().getParcelableExtra(PARAMS_PAIR);

        mImgPath = FileUtils.generateImgePathInStoragePath(this);
        mUriList = new ArrayList<>();
    }

    @BindView(R.id.view_pager)
    MultiTouchViewPager viewPager;

    @Override
    protected void initView() {
        // The camera waits for permission before opening, while the picker starts at once with
        // request code 2000, which onActivityResult matches.
        if (mType == TYPE_CAMERA) {
            mTvRetakePhoto.setText(R.string.re_take_photo);
            requestPermission(Manifest.permission.CAMERA);
        } else {
            mTvRetakePhoto.setText(R.string.re_select_photo);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2000);
        }

        viewPager.setOffscreenPageLimit(3);
        // The adapter starts from the still-empty list; the first result fills it.
        mDraweePagerAdapter = new DraweePagerAdapter(mUriList);
        viewPager.setAdapter(mDraweePagerAdapter);
    }

    private void onOpenCamera() {

        try {
            Uri cameraUri;
            File file = new File(mImgPath);
            if (Build.VERSION.SDK_INT >= 24) {
                cameraUri = FileProvider.getUriForFile(PicPreviewActivity.this,
                        AppUtils.getAppPackageName(PicPreviewActivity.this) + ".fileprovider", file);
            } else {
                cameraUri = Uri.fromFile(file);
            }

            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定开启系统相机的Action
            intent.putExtra("output", cameraUri);
            startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求权限
     * 并且向用户解释为什么需要的权限
     */
    private void requestPermission(final String... permissions) {

        // On grant, it opens the camera. If a permission is permanently denied, a dialog offers
        // the system settings page; confirming opens settings, and cancelling closes the screen. A
        // plain denial shows a toast and closes the screen.
        AndPermission.with(this).runtime().permission(permissions).rationale(new RuntimeRationale(true)).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                onOpenCamera();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissionsDenied) {
                if (AndPermission.hasAlwaysDeniedPermission(PicPreviewActivity.this, permissionsDenied)) {

                    PermissionUtils.showPermissionSettingDialog(PicPreviewActivity.this, permissionsDenied, false, new PermissionSettingDialog.OnDialogListerer() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            AndPermission.with(PicPreviewActivity.this).runtime().setting().onComeback(new Setting.Action() {
                                @Override
                                public void onAction() {
                                    // Asks again after the user returns from settings; if the
                                    // permission is still denied, the same dialog appears, so the
                                    // loop ends only when the user grants the permission or
                                    // cancels.
                                    requestPermission(permissions);
                                }
                            }).start();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });

                } else {
                    Toast.makeText(PicPreviewActivity.this, getString(R.string.permission_open_camera), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }).start();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri uri;

        // Cancelling either the camera or the picker closes the whole preview, even during a
        // retake, so nothing is sent.
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            // Camera result: the file at mImgPath is mapped to a media content Uri so the pager
            // can load it.
            if (requestCode == 1000) {
                File photoFile = new File(mImgPath);
                if (Build.VERSION.SDK_INT > 22) {
                    uri = FileUtils.getImageContentUri(this, photoFile);
                } else {
                    uri = FileUtils.getImageContentUri(this, photoFile);
                }
                mUriList.clear();
                mUriList.add(uri.toString());
                mDraweePagerAdapter.notifyDataSetChanged();
            }
            // Picker result: from API 19 the returned Uri goes through GetKikatUtil.getUri, and
            // earlier versions use it as is. data is checked first because getData is called on
            // it.
            if (data != null && requestCode == 2000) {
                Uri thisUri = data.getData();
                if (Build.VERSION.SDK_INT >= 19) {
                    uri = GetKikatUtil.getUri(this, thisUri);
                } else {
                    uri = thisUri;
                }
                mUriList.clear();
                mUriList.add(uri.toString());
                mDraweePagerAdapter.notifyDataSetChanged();
            }

        }
    }


    @OnClick({R.id.cv_send, R.id.tv_retake_photo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_send:
                // Nothing to send until a capture or pick came back with an image.
                if (mUriList.isEmpty()) {
                    break;
                }
                // The current pager page picks the image, which is index 0 when there is one
                // entry. Its Uri is turned back into a file path for the upload event.
                Uri uri = Uri.parse(mUriList.get(viewPager.getCurrentItem()));
                String realFilePath = GetKikatUtil.getPath(this, uri);
                EventBus.getDefault().post(new EventImageUpload(realFilePath, mType));
                finish();
                break;
            case R.id.tv_retake_photo:
                // Retake repeats the launch from initView, and its result replaces the list entry.
                if (mType == TYPE_CAMERA) {
                    requestPermission(Manifest.permission.CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 2000);
                }
                break;
            default:
                break;
        }
    }

}
