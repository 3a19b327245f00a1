/*
 * Loads friend users for MyFriendActivity and keeps their online status current. init stores the
 * activity and registers an online-state observer when the kit enables it; destroy unregisters it,
 * so the two calls must be paired. getMyFriends reads account ids from FriendDataCache, rebuilding
 * the cache once if the list is empty, and turns them into Users through LocalManager. It tags
 * each user with an online label and a pinyin-based index letter, sorts the list and hands it to
 * the activity. The observer then forwards each later change one account at a time.
 */
package com.dravonia.sgame.main.chat.friends.myfriend.interfaces;

import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.imbusiness.impl.cache.FriendDataCache;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.friends.myfriend.MyFriendActivity;
import com.dravonia.sgame.utils.HanziToPinyin;
import com.dravonia.sgame.yunxinim.event.OnlineState;
import com.dravonia.sgame.yunxinim.event.OnlineStateCode;
import com.dravonia.sgame.yunxinim.event.OnlineStateEventCache;
import com.dravonia.sgame.yunxinim.event.OnlineStateEventManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class MyFriendPresenter<T> implements MyFriendContract.IMyFriendPresenter<T> {


    /**
     * Set only by init, so init must run before getMyFriends or any online-state callback.
     */
    MyFriendActivity myFriendActivity;

    @Override
    public boolean init(T data) {
        // Throws ClassCastException if the data passed in is not a MyFriendActivity.
        myFriendActivity = (MyFriendActivity) data;
        registerOnlineStateChangeListener(true);
        return true;
    }

    /**
     * true adds the observer and false removes it; when online state is disabled, both calls do
     * nothing.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (YxNimkit.enableOnlineState()) {
            YxNimkit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        registerOnlineStateChangeListener(false);
    }

    @Override
    public void getMyFriends() {
        List<String> friendAccounts = FriendDataCache.getInstance().getMyFriendAccounts();
        // Only an empty list triggers a rebuild; a null list skips it and ends in the else branch,
        // which shows null.
        if (friendAccounts!=null&&friendAccounts.size()<=0) {
            FriendDataCache.getInstance().buildCache();
            friendAccounts = FriendDataCache.getInstance().getMyFriendAccounts();
        }
        if (friendAccounts!=null&&friendAccounts.size()>0) {
            LocalManager.getInstance().getUserById(friendAccounts, new LocalManager.IUsersListner() {
                @Override
                public void onLoad(List<User> users) {
                    for (User user:users) {
                        // The uid is turned into the String account key that the online-state
                        // subscription and cache use.
                        OnlineStateEventManager.checkSubscribe("" + user.getUid());
                        OnlineState onlineState = OnlineStateEventCache.getOnlineState("" + user.getUid());
                        if (onlineState != null) {
                            // Offline or unknown state becomes an empty label, which both adapters
                            // show as no status.
                            user.setOnLineState(onlineState.getOnlineState() == OnlineStateCode.Online ? myFriendActivity.getString(R.string.on_line) : "");
                        }else{
                            user.setOnLineState("");
                        }
                        String pinyin=HanziToPinyin.getPinYin(user.getNickname());
                        // Takes the first pinyin character, so the pinyin must not be empty, or
                        // substring throws StringIndexOutOfBoundsException.
                        String index=pinyin.substring(0,1);
                        index=index.toUpperCase();
                        char firstChar=index.charAt(0);
                        // For example, pinyin "zhang" gives "Z", while a nickname starting with
                        // "7" falls into the "#" group.
                        if (firstChar >= 'A' && firstChar <= 'Z'){
                            user.setFirstChar(index);
                        }else{
                            user.setFirstChar("#");
                        }
                        user.setPinyin(pinyin);
                    }
                    Collections.sort(users, new Comparator<User>() {
                        @Override
                        public int compare(User o1, User o2) {
                            // '#' has a lower code than every letter, so the "#" group sorts
                            // before A to Z.
                            int com1=o1.getFirstChar().compareToIgnoreCase(o2.getFirstChar());
                            if (com1==0){
                                // Within one letter, users are ordered by uid; uids 5 and 9 give
                                // -4, so 5 comes first.
                                com1= (int) (o1.getUid()-o2.getUid());
                            }
                            return com1;
                        }
                    });
                    if (myFriendActivity != null) myFriendActivity.showMyFriends(users);
                }
            });
        } else {
            // With no friend accounts, null rather than an empty list is passed to the view.
            if (myFriendActivity != null) myFriendActivity.showMyFriends(null);
        }
    }


    /**
     * Each account string must parse as a long for Long.valueOf; a missing cached state is
     * reported as offline.
     */
    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            for (String acount:accounts) {
                OnlineStateEventManager.checkSubscribe(acount);
                OnlineState onlineState = OnlineStateEventCache.getOnlineState(acount);
                boolean isOnline = false;
                if (onlineState != null) isOnline = onlineState.getOnlineState() == OnlineStateCode.Online;
                myFriendActivity.onUpdateUserState(Long.valueOf(acount), isOnline);
            }
        }
    };


}
