/*
 * Searches for a user by query text over HTTP, then turns the first match's uid into a full User
 * through LocalManager and hands it to the view. The presenter is its own HTTP callback and its
 * own user listener, so init must store the view before searchUser runs. A parsed reply ends in
 * onSearchUser, with null when nothing matches. The exception is an invalid token, which logs out
 * instead.
 */
package com.dravonia.sgame.main.chat.friends.addfriend;

import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.beans.SearchResult;

import java.util.List;

public class AddFriendPresenter extends BaseHttpCallBack<SearchResult> implements AddFriendContract.IAddFriendPresenter<AddFriendContract.IAddFriendView>, LocalManager.IUserListner {

    AddFriendContract.IAddFriendView mAddFriendView;
    @Override
    public boolean init(AddFriendContract.IAddFriendView o) {
        mAddFriendView = o;
        // Stores the view and returns false; IBasePresenter defines what the return value means.
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void searchUser(String queryInfo) {
        User user = LocalManager.getInstance().self();
        // The timestamp is in whole seconds and goes into both the request and the signature.
        long nTime = System.currentTimeMillis() / 1000;
        // The sign is an MD5 of uid, timestamp, the literal query name and token joined with no
        // separators. For example, uid 42 at second 1000 gives "421000query_uid_phone_info"
        // followed by the token. getBytes uses the platform default charset.
        String md5src = "" + user.getUid() + nTime + "query_uid_phone_info" + user.getToken();
        IHttpClient.create().add("uid", user.getUid()).add("token", user.getToken()).add("queryinfo", queryInfo)
                .add("timestamp", nTime)
                .add("sign", MD5.getMD5(md5src.getBytes()))
                .url("https://service.example:2080/cgi-bin/query_uid_phone_info.fcgi")
                .setListner(this)
                .request();
    }

    @Override
    public SearchResult parse(String text) {
        return GsonTools.parseData(text, SearchResult.class);
    }

    @Override
    public void onData(SearchResult data) {
        if(data.getCode() == 0){
            List<SearchResult.SearchUser> info = data.getInfo();
            if(info != null && info.size() > 0){
                SearchResult.SearchUser user = data.getInfo().get(0);

                // Only the first match is used. The lookup uses request type 0, and onLoad below
                // receives the result.
                LocalManager.getInstance().getUserById(0,user.getUid(),this);
            }else{
                mAddFriendView.onSearchUser(null);
            }
        }else if(data.getCode() == JsonCallBack.TOKEN_INVALID){
            // The view is not notified here; the session is ended instead.
            NotifyLogoutActivity.errorLogout();
        }else{
            mAddFriendView.onSearchUser(null);
        }

    }

    @Override
    public void onLoad(int requestType, User user) {
        mAddFriendView.onSearchUser(user);
    }
}
