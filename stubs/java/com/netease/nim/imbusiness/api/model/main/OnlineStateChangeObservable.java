// Stand-in for the NetEase IM UI kit's OnlineStateChangeObservable: the app's online-state code
// reports changes through notifyOnlineStateChange.
package com.netease.nim.imbusiness.api.model.main;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OnlineStateChangeObservable {

    private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

    public synchronized void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Tells the observers on the main looper. */
    public void notifyOnlineStateChange(final Set<String> accounts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnlineStateChangeObserver> list;
                synchronized (OnlineStateChangeObservable.this) {
                    list = new ArrayList<>(observers);
                }
                for (OnlineStateChangeObserver o : list) {
                    o.onlineStateChange(accounts);
                }
            }
        });
    }
}
