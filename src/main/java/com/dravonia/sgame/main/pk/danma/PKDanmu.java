/*
 * A scrolling item for the local user's text: priority 0 keeps the queue first-in first-out, type
 * 1 gets DanmaPresenter's computed width, and each scrolls for 20 seconds.
 */
package com.dravonia.sgame.main.pk.danma;

import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.User;

public class PKDanmu implements DanmuPlayer.DanmuItem {

    User mUser;
    String content;


    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getTime() {

        return 20;
    }

    @Override
    public int getLayoutId() {
        return R.layout.danmu_normal;
    }
}
