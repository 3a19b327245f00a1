/*
 * Prepares and uploads a user photo, and deletes uploaded photos. compressBitmapAndUpload
 * stretches the source to 720x720 and 200x200 and adjusts saturation by 30. It JPEG-compresses the
 * two images toward 200 KB and 20 KB and sends both in one signed multipart post. OkHttp's enqueue
 * runs the call asynchronously and calls the listener from its own worker thread. Deletion goes
 * through IHttpClient and reports to the caller's callback.
 */
package com.dravonia.sgame.user.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.image.ImageSaturation;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserHeadOption {
    /**
     * Size targets in KB for the big and small images passed to compressImage.
     */
    public static final int BIGIMG_KB = 200;
    public static final int SMALLIMG_KB = 20;
    private IWebJsonListner mUploadListner;

    public UserHeadOption(IWebJsonListner uploadListner) {
        mUploadListner = uploadListner;
    }


    /**
     * The sign input is version name, sort and time joined in that order.
     */
    private void uploadUserImage(Context context, final int rCode, String userId, String token, byte[] bBig, byte[] bSmall, String sort) {
        File sdcache = context.getExternalCacheDir();
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));

        OkHttpClient mOkHttpClient = builder
                .build();

        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String uploadphotourl = "https://api.game.example/uploadimg";
        // Both images go as parts with no filename: simg holds the small one, bimg the big one.
        mbody.addFormDataPart("simg", null, RequestBody.create(MediaType.parse("application/octet-stream"), bSmall));
        mbody.addFormDataPart("bimg", null, RequestBody.create(MediaType.parse("application/octet-stream"), bBig));
        long nTime = System.currentTimeMillis() / 1000;
        mbody.addFormDataPart("uid", userId);
        mbody.addFormDataPart("mac", UtilPhone.i(App.sApp).getMac());
        mbody.addFormDataPart("token", token);
        mbody.addFormDataPart("version", UtilPhone.i(App.sApp).getVersionName());
        mbody.addFormDataPart("sort", sort);
        mbody.addFormDataPart("time", "" + nTime);
        mbody.addFormDataPart("sign", GameContext.getPublicSign(UtilPhone.i(App.sApp).getVersionName()
                + sort + nTime));
        RequestBody requestBody = mbody.build();
        Request request = new Request.Builder().url(uploadphotourl).post(requestBody).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so a listener
        // that touches UI must switch threads itself.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mUploadListner != null) {
                    mUploadListner.onNetError(rCode, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mUploadListner != null) {
                    // The raw body string goes to the listener whatever the HTTP status.
                    mUploadListner.onResult(rCode, response.body().string());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and does the scaling and repeated JPEG encoding before the
     * upload is queued.
     */
    public void compressBitmapAndUpload(Context context, final int rCode, Bitmap photo, String userId, String token, int sortid) {
        // Stretches to exactly 720x720 regardless of aspect ratio; a 1080x1920 photo is scaled by
        // 0.667 and 0.375.
        Bitmap photo_big = ImageSaturation.ChangeSaturation(zoomImage(photo, 720, 720), 30);

        ByteArrayOutputStream ops_big = compressImage(photo_big, BIGIMG_KB);
        UtilLog.log("tou", "" + photo_big.getHeight());

        Bitmap photo_small = ImageSaturation.ChangeSaturation(zoomImage(photo, 200, 200), 30);
        ByteArrayOutputStream ops_small = compressImage(photo_small, SMALLIMG_KB);

        byte[] bBig = ops_big.toByteArray();
        byte[] pSmall = ops_small.toByteArray();

        uploadUserImage(context, rCode, userId, token, bBig, pSmall, sortid + "");
    }


    /**
     * 缩放图片到指定宽高
     *
     * @param bgimage   原图
     * @param newWidth  目标宽度
     * @param newHeight 目标高度
     * @return 新的bitmap
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        UtilLog.log("zoomImage", "width=" + width + "&height=" + height);
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

        // 计算宽高缩放率
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        UtilLog.log("zoomImage", "scaleWidth=" + scaleWidth + "&scaleHeight=" + scaleHeight);
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Takes the whole source and lets the matrix resize it, so the result is about newWidth x
        // newHeight pixels after rounding.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    /**
     * 压缩图片
     *
     * @param image 需要压缩的图
     * @param kb    压缩的大概kb
     * @return 压缩后的数据
     */

    public static ByteArrayOutputStream compressImage(Bitmap image, int kb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Sizes are compared in whole KB, so the loop stops once length / 1024 <= kb; a target of
        // 200 accepts up to 205823 bytes.
        while (baos.toByteArray().length / 1024 > kb) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            // Quality is lowered after each encode, so the passes run at 100, 100, 90, 80 and so
            // on.
            options -= 10;// 每次都减少10
        }
        return baos;
    }


    /**
     * The sign input is version name, photo id and time joined in that order; the reply goes
     * straight to the callback.
     */
    public void deleteUserPhoto(long phontoId, BaseHttpCallBack callBack) {
        User self = LocalManager.getInstance().self();
        long ntime = System.currentTimeMillis() / 1000;
        IHttpClient.create().url("http://api.game.example/deleteimg")
                .add("uid", self.getUid())
                .add("mac", UtilPhone.i(App.sApp).getMac())
                .add("token", self.getToken())
                .add("version", UtilPhone.i(App.sApp).getVersionName())
                .add("id", phontoId)
                .add("time", ntime)
                .add("sign", GameContext.getPublicSign(UtilPhone.i(App.sApp).getVersionName() + phontoId + ntime))
                .post()
                .setListner(callBack)
                .request();
    }
}
