/*
 * Keeps mContacts, the list the adapter shows, and rebuilds it from the IM recent contacts.
 * loadContacts queries them; showContacts puts a system entry first and adds a bean for every
 * other contact. It then loads those contacts' users and their game records. The recent-contact
 * observer, registered in initData and removed in onDestroyView, reloads the list on every change.
 * The query, the user load and the record lookup all answer later, so each callback checks
 * getView() first.
 */
package com.dravonia.sgame.main.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseFragment;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.adapter.RecentContactAdapter;
import com.dravonia.sgame.main.chat.beans.RecentContactBean;
import com.dravonia.sgame.main.chat.interfaces.IGameResultListner;
import com.dravonia.sgame.main.chat.message.list.UserSwipeMenuCreator;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation page of the main screen: the system messages first, then every IM
 * conversation, newest first, with its last message, time, unread count and the peer's game
 * record. A tap opens the chat, a swipe deletes the conversation.
 */
public class ChatFragment extends BaseFragment implements IGameResultListner {

    /** The IM account of the system notices. */
    private static final String SYSTEM_ACCOUNT = "10000";

    private SwipeMenuRecyclerView mRvContacts;
    private RecentContactAdapter mAdapter;
    private final List<RecentContactBean> mContacts = new ArrayList<>();
    /**
     * Gets this fragment as its listener, so the lookup's answers come back to onResult and
     * onNetError.
     */
    private final GetPlayerMatchResult mMatchResult = new GetPlayerMatchResult(this);

    /**
     * Ignores the changed list and reloads all the recent contacts.
     */
    private final Observer<List<RecentContact>> mRecentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadContacts();
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initView() {
        mRvContacts = getView().findViewById(R.id.rv_recent_contact);
        mRvContacts.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContacts.setSwipeMenuCreator(new UserSwipeMenuCreator(getContext(), 50, 72, 13));
        mRvContacts.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // Every menu item deletes the conversation, because the item is not checked. A
                // null bean, from a position out of range, is ignored.
                RecentContactBean bean = mAdapter.getItem(menuBridge.getAdapterPosition());
                if (bean != null) {
                    // Deletes it as a one-to-one session; loadContacts then rebuilds the list
                    // instead of removing the row locally.
                    NIMClient.getService(MsgService.class).deleteRecentContact2(bean.getAccount(), SessionTypeEnum.P2P);
                    loadContacts();
                }
            }
        });
        mAdapter = new RecentContactAdapter(mContacts);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 is always the system entry, so tapping it opens the system account.
                openChat(mAdapter.getItem(position).getAccount());
            }
        });
        mAdapter.bindToRecyclerView(mRvContacts);
    }

    @Override
    protected void initData() {
        // true registers the observer; the matching false in onDestroyView removes it, so it does
        // not outlive the view.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentObserver, true);
        loadContacts();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentObserver, false);
        super.onDestroyView();
    }

    private void loadContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // A failed query or a null list leaves the shown list unchanged.
                        if (code == ResponseCode.RES_SUCCESS && recents != null && getView() != null) {
                            showContacts(recents);
                        }
                    }
                });
    }

    private void showContacts(List<RecentContact> recents) {
        // The list is rebuilt from scratch each time, so no stale or duplicate rows remain.
        mContacts.clear();
        // The system entry is added even when it has no conversation, and it gets a recent contact
        // only if one matches SYSTEM_ACCOUNT. For example, three recents, one of them the system,
        // give three rows with the system first.
        RecentContactBean system = new RecentContactBean();
        system.setAccount(SYSTEM_ACCOUNT);
        mContacts.add(system);
        List<String> accounts = new ArrayList<>();
        for (RecentContact recent : recents) {
            if (SYSTEM_ACCOUNT.equals(recent.getContactId())) {
                system.setRecentContact(recent);
            } else {
                RecentContactBean bean = new RecentContactBean(recent);
                bean.setAccount(recent.getContactId());
                mContacts.add(bean);
                accounts.add(recent.getContactId());
            }
        }
        // Shows the rows at once; the users reach the adapter later through setUsers.
        mAdapter.notifyDataSetChanged();
        // Skips the lookup when the system entry is the only row.
        if (!accounts.isEmpty()) {
            LocalManager.getInstance().getUserById(accounts, new LocalManager.IUsersListner() {
                @Override
                public void onLoad(List<User> users) {
                    if (getView() != null) {
                        mAdapter.setUsers(users);
                        mMatchResult.getMatchResult(users);
                    }
                }
            });
        }
    }

    private void openChat(String account) {
        // The system entry is titled with the msg_shield_system string; any other chat is titled
        // with its account id.
        ChatActivity.startChat(getContext(), account, mAdapter.getUser(account),
                SYSTEM_ACCOUNT.equals(account) ? getString(R.string.msg_shield_system) : account);
    }

    /** The users now carry their game records. */
    @Override
    public void onResult(int result, List<User> users) {
        if (getView() != null) {
            // Redraws the rows; it reads neither result nor users.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Network errors of the record lookup are ignored; the rows stay without records.
     */
    @Override
    public void onNetError(int netType, String errorMessage) {
    }
}
