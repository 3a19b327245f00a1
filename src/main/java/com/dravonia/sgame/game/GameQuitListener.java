/*
 * Dialog click handler for leaving a game: on confirm it calls the page's quit hook, opens
 * MainActivity when the game was not opened from a chat message (mMsgId 0), then finishes the
 * activity; cancel does nothing.
 */
package com.dravonia.sgame.game;

import android.content.Intent;

import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.dravonia.sgame.main.MainActivity;

class GameQuitListener implements CustomDialogUtil.CustomDlgOnClick {
    final GameActivity activity;
     GameQuitListener(GameActivity activity) {
        this.activity = activity;
    }
    @Override
    public void OnClick(boolean bCancel) {
        if(!bCancel){
            activity.onUserQuit();
           if(activity.mMsgId == 0){
                Intent i = new Intent(activity,MainActivity.class);
                activity.startActivity(i);
            }
            activity.finish();
        }
    }
}
