/*
 * Downloads a URL on OkHttp's background threads into a given directory, naming the file after the
 * URL's last path segment. Progress, success with the absolute file path, and failure are posted
 * to the main looper before they reach the listener, so listeners always run on the UI thread.
 * get() lazily creates the single instance and, on that first call, fills the audio and picture
 * cache directory paths. These paths stay empty strings until get() has run once.
 */
package com.dravonia.sgame.main.chat.manager;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Stays empty until the first get() call, which sets it to the "audioMsg" folder under the app
     * cache directory.
     */
    public static String AUDIO_MSG = "";
    public static String PICTURE_MSG = "";

    private static DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient;

    /**
     * Not synchronized; the cache paths are assigned only when the instance is first created.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
            AUDIO_MSG = App.sApp.getCacheDir() +"/audioMsg/";
            PICTURE_MSG = App.sApp.getCacheDir() +"/pictureMsg/";
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }


    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, which is why
        // every listener call goes through mDelivery.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                sendDownloadFail(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int nCode = response.code();
                LogUtils.d("MainActivity",nCode+"");
                // Any status other than 200, including other 2xx codes, is reported as a failure,
                // and the body is not read.
                if(nCode != 200){
                    sendDownloadFail(listener);
                }else {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    String savePath = isExistDir(saveDir);
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length, which makes every
                        // computed progress value negative.
                        long total = response.body().contentLength();
                        File file = new File(savePath, getNameFromUrl(url));
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        String path = file.getAbsolutePath();
                        // Each read returns at most 2048 bytes, and every chunk posts its own
                        // progress update.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Float division avoids integer truncation; for example, 1024 of 4096
                            // bytes gives 0.25 * 100 = 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            downloadProgress(progress, listener);
                        }
                        fos.flush();
                        // 下载完成
                        downloadSuccess(listener, path);
                    } catch (Exception e) {
                        sendDownloadFail(listener);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }

            }
        });
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread; each one tolerates a
     * null listener.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    private void downloadSuccess(final OnDownloadListener listener,final String path) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadSuccess(path);
                }
            }
        });
    }

    private void downloadProgress(final int progress, final OnDownloadListener listener) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloading(progress);
                }
            }
        });
    }


    private void sendDownloadFail(final OnDownloadListener listener) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * mkdirs returns false when the directory already exists, and createNewFile then leaves the
     * existing path alone; the absolute path is returned either way.
     */
    private String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    @NonNull
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
