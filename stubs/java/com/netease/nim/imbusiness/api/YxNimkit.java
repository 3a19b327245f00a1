// Stand-in for the NetEase IM UI kit's entry class: glue over the in-process IM SDK stand-in.
package com.netease.nim.imbusiness.api;

import android.content.Context;

import com.netease.nim.imbusiness.api.model.contact.ContactChangedObservable;
import com.netease.nim.imbusiness.api.model.contact.ContactProvider;
import com.netease.nim.imbusiness.api.model.main.OnlineStateChangeObservable;
import com.netease.nim.imbusiness.api.model.main.OnlineStateContentProvider;
import com.netease.nim.imbusiness.api.model.user.UserInfoObservable;
import com.netease.nim.imbusiness.common.util.sys.ScreenUtil;
import com.netease.nim.imbusiness.impl.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Keeps the UI options and observables in statics that init replaces, and answers account and
 * friend questions from NIMClient and FriendDataCache.
 */
public class YxNimkit {

    private static UIKitOptions options = new UIKitOptions();

    private static OnlineStateContentProvider onlineStateContentProvider;

    private static ContactChangedObservable contactChangedObservable = new ContactChangedObservable();

    private static UserInfoObservable userInfoObservable = new UserInfoObservable();

    private static OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();

    private static final ContactProvider contactProvider = new ContactProvider() {
        @Override
        public boolean isMyFriend(String account) {
            return FriendDataCache.getInstance().isMyFriend(account);
        }
    };

    /** Call after NIMClient.init; observers of an earlier start are dropped. */
    public static void init(Context context, UIKitOptions uiKitOptions) {
        options = uiKitOptions != null ? uiKitOptions : new UIKitOptions();
        // An observable fetched before init keeps its observers but is no longer the one the
        // getters return.
        contactChangedObservable = new ContactChangedObservable();
        userInfoObservable = new UserInfoObservable();
        onlineStateChangeObservable = new OnlineStateChangeObservable();
        ScreenUtil.init(context);
        FriendDataCache.getInstance().registerObservers();
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static String getAccount() {
        return NIMClient.getCurrentAccount();
    }

    /**
     * The in-process IM has a single client, so no other account is ever online to subscribe to.
     */
    public static boolean enableOnlineState() {
        return false;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    /** Logs the account out of the IM. */
    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }
}
