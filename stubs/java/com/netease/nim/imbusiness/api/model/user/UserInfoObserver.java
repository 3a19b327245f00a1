// Stand-in for the NetEase IM UI kit's UserInfoObserver, implemented by the app.
package com.netease.nim.imbusiness.api.model.user;

import java.util.List;

public interface UserInfoObserver {

    void onUserInfoChanged(List<String> accounts);
}
