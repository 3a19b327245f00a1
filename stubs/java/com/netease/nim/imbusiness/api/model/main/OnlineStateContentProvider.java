// Stand-in for the NetEase IM UI kit's OnlineStateContentProvider, implemented by the app.
package com.netease.nim.imbusiness.api.model.main;

public interface OnlineStateContentProvider {

    String getDetailDisplay(String account);
}
