/*
 * Groups the friend-list contract: the presenter fetches friends, and the view receives the list
 * and later online changes keyed by uid.
 */
package com.dravonia.sgame.main.chat.friends.myfriend.interfaces;

import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.beans.main.User;

import java.util.List;

public class MyFriendContract {

    public interface IMyFriendView {

        void showMyFriends(List<User> friends);

        void onUpdateUserState(long uid, boolean isOnLine);

    }

    public interface IMyFriendPresenter<T> extends IBasePresenter<T> {

        void getMyFriends();

    }



}
