/*
 * Static helpers that add and delete friends through the NIM FriendService. Each helper forwards
 * the asynchronous result to a callback supplied by the caller, and that callback may be null.
 * addFriend first checks the network and rejects adding the logged-in account, showing a toast and
 * returning in either case. delFriend runs no checks before it sends the request.
 */
package com.dravonia.sgame.yunxinim;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.imbusiness.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.dravonia.sgame.R;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;

/**
 * <p>描述：云信IM好友相关<p>
 */
public class FriendshipManager {

    /**
     * 添加好友(可附加验证消息
     * <p>
     *
     * @param activity    activity，用于显示吐司
     * @param account     要添加的好友帐号
     * @param msg         附加消息
     * @param addDirectly 是否需要验证，true表示直接添加，false表示需要验证
     * @param requestCallback 结果的回调函数
     */
    public static void addFriend(final Activity activity, String account, String msg, boolean addDirectly, final RequestCallback<Void> requestCallback) {
        // When there is no network, only a toast is shown and the method returns, so the caller's
        // callback never fires.
        if (!NetworkUtil.isNetAvailable(activity)) {
            Toast.makeText(activity, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares against the account stored at login. A null or empty account skips this check
        // and is passed on to the SDK.
        if (!TextUtils.isEmpty(account) && account.equals(YXLoginSP.getUserAccount())){
            Toast.makeText(activity, "不能加自己为好友", Toast.LENGTH_SHORT).show();
            return;
        }
        // true becomes DIRECT_ADD and false becomes VERIFY_REQUEST. The msg text travels with the
        // request in both cases.
        VerifyType verifyType = addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        // The request is asynchronous, so the callback runs later and not inside this method.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType, msg))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // A null callback is allowed; the result is then dropped.
                        if (requestCallback!=null){
                            requestCallback.onSuccess(param);
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        if (requestCallback!=null){
                            requestCallback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (requestCallback!=null){
                            requestCallback.onException(exception);
                        }
                    }
                });
        // This log runs right after the request is sent, before any result arrives.
        UtilLog.log("sgametime", "onAddFriendByVerify");
    }



    /**
     * Sends a delete request with no network or account check and forwards the result to the
     * callback when it is not null.
     */
    public static void delFriend(String account,final RequestCallback<Void> requestCallback){
        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (requestCallback!=null){
                    requestCallback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (requestCallback!=null){
                    requestCallback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (requestCallback!=null){
                    requestCallback.onException(exception);
                }
            }
        });
    }
}
