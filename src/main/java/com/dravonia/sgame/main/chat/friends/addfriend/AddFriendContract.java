/*
 * Pairs the add-friend screen with its presenter: the presenter runs a user search and returns the
 * user it found, or null, to the view.
 */
package com.dravonia.sgame.main.chat.friends.addfriend;

import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.beans.main.User;

public class AddFriendContract {

    public interface IAddFriendView{

        void onSearchUser(User user);
    }

    public interface IAddFriendPresenter<T> extends IBasePresenter<T>{

        void searchUser(String queryInfo);
    }
}
