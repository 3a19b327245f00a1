// Stand-in for the NetEase IM UI kit's ContactChangedObserver, implemented by the app.
package com.netease.nim.imbusiness.api.model.contact;

import java.util.List;

public interface ContactChangedObserver {

    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);
}
