/*
 * Uploads recorded audio for the signed-in user and fetches a random list of other users' audio.
 * updateAudio works in two steps: a signed request gets an upload token, then a new thread posts
 * the file with that token. updateAudioNew sends credentials and file in one multipart post on its
 * own thread. Both upload paths make blocking OkHttp calls off the main thread and post their
 * outcome to the listener through a Handler, always with rCode 0. relase clears the listener,
 * removes queued posts and drops the Handler.
 */
package com.dravonia.sgame.user.logic;

import android.os.Handler;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuidoOption {

    /**
     * Created on the thread that builds this object, which therefore needs a Looper; upload
     * threads post results through it so the listener runs on that thread.
     */
    private Handler mHandler = new Handler();
    IWebJsonListner mWebJsonListner;

    public UserAuidoOption(IWebJsonListner webJsonListner) {
        mWebJsonListner = webJsonListner;
    }

    /**
     * sort is sent and signed now; filePath is used only after the token reply arrives.
     */
    public void updateAudio(final String filePath, int sort) {
        //将音频文件传到服务器上
        User self = LocalManager.getInstance().self();
        // The sign input is sort, version name and time joined in that order.
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("uid", self.getUid())
                .add("mac", UtilPhone.i(App.sApp).getMac())
                .add("token", self.getToken())
                .add("sort", sort)
                .add("version", UtilPhone.i(App.sApp).getVersionName())
                .add("time", time)
                .add("sign", GameContext.getPublicSign(sort
                        + UtilPhone.i(App.sApp).getVersionName() + time))
                .post()
                .url("http://api.game.example/audiotoken")
                .setListner(new BaseHttpCallBack<String>() {

                    @Override
                    public String parse(String json) {
                        return json;
                    }

                    @Override
                    public void onData(String response) {
                        try {
                            UtilLog.log("userAudio", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing code reads as -1 and falls through to the logging branch.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                final String token = data.optString("token");
                                // The CDN upload blocks, so it runs on a new thread instead of
                                // inside this callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //三个参数，第一个是token，第二个是话筒获取录音的文件path,第三个是接口返回的json中的key
                                        updateFileToCDN(token, filePath, "");
                                    }
                                }).start();
                            } else if (code == JsonCallBack.TOKEN_INVALID) {
                                // An invalid token forces logout; neither this case nor the other
                                // error codes call the listener.
                                NotifyLogoutActivity.errorLogout();
                            } else {
                                UtilLog.error("updateAudio", "error code is " + code);
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is reported as a net error with rCode
                            // 0.
                            e.printStackTrace();
                            if (mWebJsonListner != null) {
                                mWebJsonListner.onNetError(0, e.toString());
                            }
                        }
                    }
                })
                .request();

    }

    /**
     * Runs on a worker thread; execute() blocks until a reply arrives or a timeout expires (15 s
     * connect, 20 s read and write).
     */
    private void updateFileToCDN(final String token, final String audiofile, final String audiokey) {

        // The 10 MB response cache lives in the app's external cache directory, so this path needs
        // external storage.
        File sdcache = App.sApp.getExternalCacheDir();
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize))
                .build();
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String uploadaudiourl = "https://api.game.example/uploadaudio";
        mbody.addFormDataPart("token", token);
        // The part is named file, and the full local path is sent as its filename.
        mbody.addFormDataPart("file", audiofile, RequestBody.create(MediaType.parse("application/octet-stream"), new File(audiofile)));
        RequestBody requestBody = mbody.build();
        Request request = new Request.Builder().url(uploadaudiourl).post(requestBody).build();

        try {
            // Any exception, including a failure to read the body, ends in onNetError rather than
            // onResult.
            Response response = mOkHttpClient.newCall(request).execute();
            final String json = response.body().string();
            // The result is handed to the Handler's thread, so the listener does not run on this
            // worker thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebJsonListner != null) {
                        mWebJsonListner.onResult(0, json);
                    }
                }
            });
        } catch (Exception e) {
            // After relase mHandler is null, so the error is dropped.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebJsonListner != null) {
                            mWebJsonListner.onNetError(0, e.toString());
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns at once; the whole upload, including reading the local user, runs on a new thread.
     */
    public void updateAudioNew(final String audiofile, final int sort) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doupdateAudioNew(audiofile, sort);
            }
        }).start();
        //将音频文件传到服务器上

    }

    /**
     * Blocks, so call it off the main thread. No token request is needed first: credentials and
     * file go in one multipart post.
     */
    public void doupdateAudioNew(final String audiofile, final int sort) {

        //将音频文件传到服务器上

        User self = LocalManager.getInstance().self();

        long time = System.currentTimeMillis() / 1000;

        File sdcache = App.sApp.getExternalCacheDir();

        int cacheSize = 10 * 1024 * 1024;

        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));

        OkHttpClient mOkHttpClient = builder
                .build();

        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        String uploadaudiourl = "https://api.game.example/uploadaudio";

        mbody.addFormDataPart("uid", self.getUid() + "");
        mbody.addFormDataPart("mac", UtilPhone.i(App.sApp).getMac());
        mbody.addFormDataPart("token", self.getToken());
        mbody.addFormDataPart("version", UtilPhone.i(App.sApp).getVersionName());
        mbody.addFormDataPart("sort", "" + sort);
        mbody.addFormDataPart("time", "" + time);
        // uploadtype is fixed at 2 and also ends the sign input. Example: version 1.0, sort 3,
        // time 1000 give "1.0" + "3" + "1000" + "2" = "1.0310002".
        mbody.addFormDataPart("uploadtype", "" + 2);
        mbody.addFormDataPart("sign", GameContext.getPublicSign(UtilPhone.i(App.sApp).getVersionName()
                + sort + time + 2));
        // The file part is named audio, with the full local path as its filename.
        mbody.addFormDataPart("audio", audiofile, RequestBody.create(MediaType.parse("application/octet-stream"), new File(audiofile)));
        RequestBody requestBody = mbody.build();
        Request request = new Request.Builder().url(uploadaudiourl).post(requestBody).build();

        try {
            Response response = mOkHttpClient.newCall(request).execute();
            final String json = response.body().string();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebJsonListner != null) {
                        mWebJsonListner.onResult(0, json);
                    }
                }
            });
        } catch (final Exception e) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebJsonListner != null) {
                            mWebJsonListner.onNetError(0, e.toString());
                        }
                    }
                });
            }

        }


    }


    /**
     * The callback handles the reply entirely; the sign input is the version name followed by the
     * time.
     */
    public void getOtherUserAuidos(BaseHttpCallBack callBack) {
        User self = LocalManager.getInstance().self();
        long nTime = System.currentTimeMillis() / 1000;
        IHttpClient iHttpClient = IHttpClient.create()
                .url("http://api.game.example/audiorand/index")
                .add("uid", self.getUid())
                .add("mac", UtilPhone.i(App.sApp).getMac())
                .add("token", self.getToken())
                .add("version", UtilPhone.i(App.sApp).getVersionName())
                .add("time", nTime);
        iHttpClient.add("sign", GameContext.getPublicSign(UtilPhone.i(App.sApp).getVersionName() + nTime));
        iHttpClient.setListner(callBack).post().request();
    }

    /**
     * Call when the owner goes away; queued result posts are removed and the listener is not
     * called afterwards.
     */
    public void relase() {
        mWebJsonListner = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
