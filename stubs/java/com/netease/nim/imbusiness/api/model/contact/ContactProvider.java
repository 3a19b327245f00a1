// Stand-in for the NetEase IM UI kit's ContactProvider.
package com.netease.nim.imbusiness.api.model.contact;

public interface ContactProvider {

    boolean isMyFriend(String account);
}
