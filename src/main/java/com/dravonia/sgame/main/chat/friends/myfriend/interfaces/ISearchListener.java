/*
 * Callbacks for the stages of a friend search, named after AsyncTask's steps, with matching users
 * delivered to onPostExecute.
 */
package com.dravonia.sgame.main.chat.friends.myfriend.interfaces;

import com.dravonia.sgame.beans.main.User;

import java.util.ArrayList;

public interface ISearchListener {

    void onPreExecute();
    void doInBackground();
    void onPostExecute(ArrayList<User> users);
    void onCancelled();

}
