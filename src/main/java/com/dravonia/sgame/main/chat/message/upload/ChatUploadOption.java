/*
 * Uploads chat audio and pictures as a multipart form and reports back to an IUploadListner on the
 * main thread. Each audio file goes out on its own new thread. Pictures are queued on one
 * HandlerThread and sent one after another, each as a scaled large copy and a half-size small
 * copy. Progress travels from the request bodies over EventBus to onUploadPercetn, and
 * EventImageReupload re-queues a picture this instance queued earlier. The constructor registers
 * with EventBus, so release is needed to unregister and stop the handlers.
 */
package com.dravonia.sgame.main.chat.message.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventFilePercent;
import com.dravonia.sgame.eventbus.EventImageReupload;
import com.dravonia.sgame.user.logic.UserHeadOption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatUploadOption {

    /**
     * This value is sent as the filetype field and folded into the sign. It also picks how
     * onGetLocalFile builds the file parts.
     */
    public static final int FILETYPE_PIC = 1;
    public static final int FILETYPE_AUDIO = 2;
    public static final String UPLOAD_FILE = "https://api.upload-host.example/uploadim";

    private HandlerThread mHandlerThread;
    private Handler mHandlerWork;

    /**
     * Bound to the constructing thread's looper. Every listener callback from an upload is posted
     * through it, and release sets it to null.
     */
    private Handler mHandler = new Handler();
    IUploadListner iUploadListner;
    // The pictures this option uploads: a re-send is for the option that sent the picture
    private final Set<String> mImageFiles = new HashSet<>();

    public ChatUploadOption(IUploadListner iUploadListner) {
        this.iUploadListner = iUploadListner;
        EventBus.getDefault().register(this);
    }


    /**
     * 上传音频
     *
     * @param file   音频地址
     * @param desUid 发送给谁上传的
     */

    public void loadAuidoFile(String file, String desUid) {
        uploadfile(file, FILETYPE_AUDIO, desUid);
    }

    public void loadImageFile(String file, String desUid) {
        mImageFiles.add(file);
        // The worker thread is created on the first picture and reused, so pictures upload one at
        // a time in queue order.
        if (null == mHandlerThread) {
            mHandlerThread = new HandlerThread("loadimage");
            mHandlerThread.start();
            mHandlerWork = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: {
                            doUploadFile((String) msg.obj, FILETYPE_PIC, desUid);
                            break;
                        }

                        default:
                            break;
                    }
                    return false;
                }
            });
        }


        Message msg = mHandlerWork.obtainMessage(0);
        msg.obj = file;
        UtilLog.error("upload", file);
        mHandlerWork.sendMessage(msg);
    }


    public void loadImageFiles(List<String> files, String desUid) {
        for (String file : files) {
            loadImageFile(file, desUid);
        }
    }


    private void uploadfile(final String file, final int filetype, final String objid) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                doUploadFile(file, filetype, objid);

            }
        }).start();

    }


    private void doUploadFile(final String file, final int filetype, final String objid) {
        // A picture that can't be read fails like a request, instead of ending the upload thread
        try {
            User self = LocalManager.getInstance().self();
            // Seconds since the epoch, sent as time and included in the sign.
            long time = System.currentTimeMillis() / 1000;
            File sdcache = App.sApp.getExternalCacheDir();
            int cacheSize = 10 * 1024 * 1024;
            // A new client with a 10 MB disk cache in the external cache directory is built for
            // every upload.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize))
                    .build();
            String uploadtype = "2";
            String ch1 = UtilPhone.i(App.sApp).getQId();
            String ch2 = "0";
            MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            mbody.addFormDataPart("uid", self.getUid() + "");
            mbody.addFormDataPart("mac", UtilPhone.i(App.sApp).getMac());
            mbody.addFormDataPart("token", self.getToken());
            mbody.addFormDataPart("objid", objid);

            // For pictures, this decodes and compresses on the current thread before any request
            // is sent.
            int nsize = onGetLocalFile(file, mbody, filetype);

            mbody.addFormDataPart("filetype", filetype + "");
            mbody.addFormDataPart("uploadtype", uploadtype);
            mbody.addFormDataPart("version", UtilPhone.i(App.sApp).getVersionName());
            mbody.addFormDataPart("client", GameContext.CLIENT_ID + "");
            mbody.addFormDataPart("ch1", ch1);
            mbody.addFormDataPart("ch2", ch2);
            mbody.addFormDataPart("time", "" + time);
            // The sign covers objid, filetype, uploadtype, version, time, client id, ch1 and ch2,
            // concatenated in that order. Uid, mac and token are not part of it, so changing any
            // signed field means changing this string too.
            mbody.addFormDataPart("sign", GameContext.getPublicSign(objid + filetype + uploadtype + UtilPhone.i(App.sApp).getVersionName() + time + GameContext.CLIENT_ID + ch1 + ch2));
            RequestBody requestBody = mbody.build();
            Request request = new Request.Builder()
                    .url(UPLOAD_FILE)
                    .post(requestBody)
                    .build();
            // After release the handler is null, so the request is skipped entirely.
            if (null != mHandler) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != iUploadListner) {
                            iUploadListner.onUploading(file);
                        }
                    }
                });

                // This call blocks the worker thread until the whole response body is read as a
                // string.
                String json = mOkHttpClient.newCall(request).execute().body().string();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != iUploadListner) {
                            iUploadListner.onResult(file, nsize, json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including one from reading or decoding the file, becomes onNetError
            // with the exception text.
            if (null != mHandler) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != iUploadListner) {
                            iUploadListner.onNetError(file, e.toString());
                        }
                    }
                });
            }
        }
    }


    /**
     * 把本地文件加入表单，图片带上传进度
     *
     * @return 大图压缩后的字节数，音频为 0
     */
    private int onGetLocalFile(String file, MultipartBody.Builder mbody, int fileType) {

        int fileSize;
        // Audio is sent as the raw file in file1 with an empty file2 field, and it reports size 0.
        if (fileType == FILETYPE_AUDIO) {
            mbody.addFormDataPart("file1", file, RequestBody.create(MediaType.parse("application/octet-stream"),
                    new File(file)));
            mbody.addFormDataPart("file2", "");
            fileSize = 0;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the dimensions without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            DisplayMetrics displayMetrics = App.sApp.getResources().getDisplayMetrics();
            int screenW = displayMetrics.widthPixels;
            int screenH = displayMetrics.heightPixels;
            int sampleSize;
            // The sample size is the larger whole-number ratio of picture to screen. For example,
            // 4000x3000 on a 1080x1920 screen gives 4000/1080 = 3 against 3000/1920 = 1, so 3. A
            // picture smaller than the screen gives 0, which is raised to 1.
            if (bitmapWidth / screenW > bitmapHeight / screenH) {
                sampleSize = bitmapWidth / screenW;
            } else {
                sampleSize = bitmapHeight / screenH;
            }
            options.inSampleSize = (sampleSize <= 0) ? 1 : sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bigBitmap = BitmapFactory.decodeFile(file, options);

            // 压缩成byte数组
            ByteArrayOutputStream ops_big = UserHeadOption.compressImage(bigBitmap, 1024);
            // file2 is added before file1, and multipart parts are written in the order they were
            // added. So the large copy's progress covers 0 to 0.7 and the small copy's covers 0.7
            // to 1.0.
            mbody.addFormDataPart("file2", "file2",
                    FileUploadRequestBody.create(file,
                            MediaType.parse("application/octet-stream"), ops_big.toByteArray(),
                            0, 0.7f));

            // The small copy is half the decoded width and height, compressed with 300 instead of
            // 1024.
            Bitmap photo_small_old = UserHeadOption.zoomImage(bigBitmap, bigBitmap.getWidth() / 2, bigBitmap.getHeight() / 2);
            ByteArrayOutputStream ops_small = UserHeadOption.compressImage(photo_small_old, 300);
            mbody.addFormDataPart("file1", "file1",
                    FileUploadRequestBody.create(file,
                            MediaType.parse("application/octet-stream"),
                            ops_small.toByteArray(), 0.7f, 0.3f));
            // Both bitmaps are recycled only after their bytes have been copied into the streams.
            photo_small_old.recycle();

            bigBitmap.recycle();

            // Only the large copy's byte count is reported to onResult.
            fileSize = ops_big.size();


        }
        return fileSize;
    }


    /**
     * 释放
     */
    public void release() {

        // Clearing the handlers drops any queued callbacks and pending pictures. Any exception
        // during teardown is ignored.
        try {
            mHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            mHandler = null;
            iUploadListner = null;
            if (null != mHandlerWork) {
                mHandlerWork.removeCallbacksAndMessages(null);
            }

            if (null != mHandlerThread) {
                // quitSafely stops the worker thread once the message it is handling returns.
                mHandlerThread.quitSafely();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Progress events are posted from the upload threads and delivered here on the main thread,
     * keyed by file path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPercetn(EventFilePercent filePercent) {
        if (null != iUploadListner) {
            iUploadListner.onProgress(filePercent.getFilePath(), filePercent.getPercent());
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onImageReupload(EventImageReupload event) {
        // This runs off the main thread. Only paths this instance queued before are sent again,
        // with the event's source id as the recipient.
        if (null != event && mImageFiles.contains(event.getImageUrl())) {
            loadImageFile(event.getImageUrl(), String.valueOf(event.getSourceId()));
        }
    }

    /**
     * A request body over an in-memory byte array that posts EventFilePercent as it writes. It
     * maps its own 0 to 1 progress into the slice from mFrom to mFrom + mPercent of the overall
     * upload.
     */
    public static class FileUploadRequestBody extends RequestBody {

        byte[] mFileContent;
        private float mPercent;
        private float mFrom;
        private String mFilePath;
        MediaType contentType;

        public FileUploadRequestBody(String filepath, MediaType contentType, byte[] fileContent, float from, float percent) {
            this.contentType = contentType;
            this.mFileContent = fileContent;
            this.mPercent = percent;
            this.mFrom = from;
            this.mFilePath = filepath;
        }

        public static RequestBody create(final String filepath, final MediaType contentType, final byte[] file, float from, float percent) {
            return new FileUploadRequestBody(filepath, contentType, file, from, percent);
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {

            // Writes in tenths: a 1005-byte array goes out as ten 100-byte chunks and then one
            // 5-byte chunk, with progress posted after each.
            int left = mFileContent.length / 10;
            int nSize = left;
            int offset = 0;
            do {
                sink.write(mFileContent, offset, nSize);
                offset += nSize;
                left = mFileContent.length - offset;
                if (left < nSize) {
                    nSize = left;
                }
                try {
                    // For example, from 0.7 with percent 0.3, half written gives 0.7 + 0.5 * 0.3 =
                    // 0.85. Posting failures are ignored, so they can't abort the write.
                    EventBus.getDefault().post(new EventFilePercent(mFilePath, mFrom + ((offset * 1f) / mFileContent.length * mPercent)));
                } catch (Exception e) {
                }
            } while (left > 0);
        }
    }


}
