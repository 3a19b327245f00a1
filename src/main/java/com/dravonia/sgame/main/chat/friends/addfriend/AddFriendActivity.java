/*
 * Runs the add-friend screen around mRequests, the friend-request messages taken from the NIM
 * system inbox. loadRequests refills that list, and it runs again after each delete and each
 * agreement. answer sends the reply through FriendService and, only on success, stores the message
 * as passed or declined; an agreement then reloads the list, while a refusal goes on to
 * deleteRequest. A user search is handed to AddFriendPresenter, given this view in initData, and
 * onSearchUser shows its outcome. The four invite buttons share one title and one text carrying
 * the own uid.
 */
package com.dravonia.sgame.main.chat.friends.addfriend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.ThirdPlatformContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.message.list.UserSwipeMenuCreator;
import com.dravonia.sgame.user.UserMainActivity;
import com.dravonia.sgame.widget.SearchLayout;
import com.dravonia.sgame.yunxinim.helper.MessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding friends: the own id, the search for a user by id or phone number, invitations through
 * QQ, WeChat, Moments and Weibo, and the friend requests received. Tapping a request's button
 * agrees; swiping a request deletes it, refusing it first while it is open. Views are bound by
 * AddFriendActivity_ViewBinding.
 */
public class AddFriendActivity extends BaseActivity implements SearchLayout.OnSearchListener,
        AddFriendContract.IAddFriendView {

    /** The app's site, the link of an invitation. */
    private static final String INVITE_URL = "http://www.gameapp.example";

    Toolbar mToolbar;
    TextView mTvSelfId;
    SwipeMenuRecyclerView mRvNewFriendList;
    RelativeLayout relaGotoSearch;
    TextView tvTitle;
    SearchLayout searchLayout;
    LinearLayout linearAddTop;

    /**
     * The adapter is built on this list, so loadRequests clears and refills it in place and then
     * notifies the adapter instead of handing it a new list.
     */
    private final List<SystemMessage> mRequests = new ArrayList<>();
    private AddFriendAdapter mAddFriendAdapter;
    private AddFriendPresenter mAddFriendPresenter;
    private Tencent mTencent;
    private WbShareHandler mWbShareHandler;
    private IWXAPI mWxApi;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(mToolbar, this);
        baseBackToolBar.setTitle(getString(R.string.add_friend));
    }

    @Override
    protected void initData() {
        // The presenter is given this view before any search can start.
        mAddFriendPresenter = new AddFriendPresenter();
        mAddFriendPresenter.init(this);
        // The QQ, WeChat and Weibo handles made here are used only by the invite buttons below.
        mTencent = Tencent.createInstance(ThirdPlatformContext.QQOPEN.getQQAPPID(this), getApplicationContext());
        mWxApi = WXAPIFactory.createWXAPI(this, ThirdPlatformContext.LOGINFO.getWeixinAppid(this));
        mWxApi.registerApp(ThirdPlatformContext.LOGINFO.WEIXIN_APPID);
        mWbShareHandler = new WbShareHandler(this);
        mWbShareHandler.registerApp();
    }

    @Override
    protected void initView() {
        mTvSelfId.setText(getString(R.string.friends_self_id, "" + LocalManager.getInstance().self().getUid()));
        searchLayout.setOnSearchListener(this);
        mRvNewFriendList.setLayoutManager(new LinearLayoutManager(this));
        mRvNewFriendList.setSwipeMenuCreator(new UserSwipeMenuCreator(getApplicationContext()));
        mRvNewFriendList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The swiped row is found by adapter position; deleteRequest returns early when
                // that yields no item.
                menuBridge.closeMenu();
                deleteRequest(mAddFriendAdapter.getItem(menuBridge.getAdapterPosition()));
            }
        });
        mAddFriendAdapter = new AddFriendAdapter(R.layout.item_add_friend, mRequests);
        mAddFriendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SystemMessage message = mAddFriendAdapter.getItem(position);
                // The avatar opens the sender's profile, so the sender's account must be a numeric
                // uid or Long.parseLong throws NumberFormatException.
                if (view.getId() == R.id.sdv_user_head) {
                    UserMainActivity.startUserMainActivity(AddFriendActivity.this,
                            Long.parseLong(message.getFromAccount()), "");
                } else if (isOpen(message)) {
                    answer(message, true);
                }
            }
        });
        mAddFriendAdapter.bindToRecyclerView(mRvNewFriendList);
        loadRequests();
        // Opening the screen clears the unread count of the whole system inbox, not just of friend
        // requests.
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }

    /** The friend requests and their answers in the system inbox, newest first. */
    private void loadRequests() {
        // Reads at most 500 messages from offset 0 and keeps only the AddFriend ones, so requests
        // beyond the first 500 inbox messages are not listed.
        NIMClient.getService(SystemMessageService.class).querySystemMessages(0, 500).setCallback(
                new RequestCallbackWrapper<List<SystemMessage>>() {
                    @Override
                    public void onResult(int code, List<SystemMessage> messages, Throwable exception) {
                        // A failed query, a null result or a closing screen leaves the current
                        // list untouched.
                        if (code != ResponseCode.RES_SUCCESS || messages == null || isFinishing()) {
                            return;
                        }
                        mRequests.clear();
                        for (SystemMessage message : messages) {
                            if (message.getType() == SystemMessageType.AddFriend) {
                                mRequests.add(message);
                            }
                        }
                        mAddFriendAdapter.notifyDataSetChanged();
                    }
                });
    }

    private static boolean isOpen(SystemMessage message) {
        // Open means the helper still sees an action to take and the stored status is still init;
        // a request answered in either way no longer counts as open.
        return MessageHelper.isVerifyMessageNeedDeal(message) && message.getStatus() == SystemMessageStatus.init;
    }

    private void answer(final SystemMessage message, final boolean agree) {
        NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), agree)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // On failure nothing is stored or reloaded, so the request stays open and
                        // can be answered again.
                        if (code != ResponseCode.RES_SUCCESS) {
                            return;
                        }
                        // The stored status is what isOpen reads afterwards, which is why it is
                        // written before the list is reloaded or the message deleted.
                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(),
                                agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                        if (agree) {
                            loadRequests();
                        } else {
                            deleteRequest(message);
                        }
                    }
                });
    }

    private void deleteRequest(SystemMessage message) {
        if (message == null) {
            return;
        }
        // An open request is refused first, and its deletion continues from answer's callback; a
        // closed one is deleted at once and the list reloaded.
        if (isOpen(message)) {
            answer(message, false);
            return;
        }
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(message.getMessageId());
        loadRequests();
    }

    void searchFriend() {
        // The panel opens with a cleared field and the keyboard up; cancle and onBackPressed hide
        // both again.
        searchLayout.reset();
        searchLayout.setVisibility(View.VISIBLE);
        UtilSoftInput.showInput(searchLayout.getEditSearch());
    }

    @Override
    public void goSearch(String content) {
        mAddFriendPresenter.searchUser(content);
    }

    @Override
    public void cancle() {
        searchLayout.setVisibility(View.GONE);
        UtilSoftInput.hideInput(this, getWindow().getDecorView());
    }

    @Override
    public void onSearchUser(User user) {
        // A null user means no one matched the id or phone number.
        if (user == null) {
            Toast.makeText(this, R.string.friends_user_not_found, Toast.LENGTH_SHORT).show();
        } else {
            UserMainActivity.startUserMainActivity(this, user.getUid(), user.getBigImage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel and leaves the screen only once the panel is
        // hidden.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            cancle();
        } else {
            super.onBackPressed();
        }
    }

    private String inviteText() {
        // The own uid goes into the invite text so the receiver can search for it.
        return getString(R.string.friends_invite_text, "" + LocalManager.getInstance().self().getUid());
    }

    void onMIvInviteQqClicked() {
        Bundle params = new Bundle();
        // The default QQ share type carries title, summary and the link as target.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, getString(R.string.friends_invite_title));
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, inviteText());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, INVITE_URL);
        mTencent.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    void onMIvInviteWxClicked() {
        // The session scene sends the invitation to a WeChat chat.
        inviteByWeixin(SendMessageToWX.Req.WXSceneSession);
    }

    void onMIvInvitePyqClicked() {
        // The timeline scene posts the same webpage message to Moments.
        inviteByWeixin(SendMessageToWX.Req.WXSceneTimeline);
    }

    private void inviteByWeixin(int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = INVITE_URL;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = getString(R.string.friends_invite_title);
        message.description = inviteText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        mWxApi.sendReq(req);
    }

    void onMIvInviteWbClicked() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // Weibo gets a plain text object, so the link is appended to the text instead of being
        // sent as a webpage.
        message.textObject.text = inviteText() + " " + INVITE_URL;
        mWbShareHandler.shareMessage(message, false);
    }
}
