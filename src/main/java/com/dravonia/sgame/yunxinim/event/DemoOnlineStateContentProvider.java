package com.dravonia.sgame.yunxinim.event;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.netease.nim.imbusiness.api.model.main.OnlineStateContentProvider;

/**
 * The text the UI kit shows for an account's online state: "Online", or nothing.
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getDetailDisplay(String account) {
        OnlineState state = OnlineStateEventCache.getOnlineState(account);
        return state != null && state.getOnlineState() == OnlineStateCode.Online ? App.sApp.getString(R.string.on_line) : "";
    }
}
