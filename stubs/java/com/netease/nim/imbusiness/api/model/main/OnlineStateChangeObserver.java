// Stand-in for the NetEase IM UI kit's OnlineStateChangeObserver, implemented by the app.
package com.netease.nim.imbusiness.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {

    void onlineStateChange(Set<String> accounts);
}
