// Stand-in for the NetEase IM UI kit's ContactChangedObservable: FriendDataCache reports the IM's
// friend changes here, on the main looper.
package com.netease.nim.imbusiness.api.model.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    private synchronized List<ContactChangedObserver> observers() {
        return new ArrayList<>(observers);
    }

    public void notifyAddedOrUpdated(List<String> accounts) {
        for (ContactChangedObserver o : observers()) {
            o.onAddedOrUpdatedFriends(accounts);
        }
    }

    public void notifyDelete(List<String> accounts) {
        for (ContactChangedObserver o : observers()) {
            o.onDeletedFriends(accounts);
        }
    }
}
