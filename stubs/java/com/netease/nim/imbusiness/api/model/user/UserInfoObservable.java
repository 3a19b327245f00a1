// Stand-in for the NetEase IM UI kit's UserInfoObservable. The in-process IM keeps no user
// profiles (the app's own web API does), so only notifyUserInfoChanged reports changes.
package com.netease.nim.imbusiness.api.model.user;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UserInfoObservable {

    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Tells the observers on the main looper. */
    public void notifyUserInfoChanged(final List<String> accounts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<UserInfoObserver> list;
                synchronized (UserInfoObservable.this) {
                    list = new ArrayList<>(observers);
                }
                for (UserInfoObserver o : list) {
                    o.onUserInfoChanged(accounts);
                }
            }
        });
    }
}
