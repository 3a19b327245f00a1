/*
 * Shows a friend list with a letter index bar, sticky letter headers, swipe-to-delete, a slide-in
 * search panel and per-friend online labels. The presenter delivers the list through
 * showMyFriends, which refills the single myFriends list that the adapter, the index bar, the
 * letter lookup and the search task all read. Contact and user-info observers reload the whole
 * list on any change. A handler requests online states every 60 seconds once a non-empty list
 * arrives, and onGetUserOnlineState turns each reply's times into labels. Observers, the EventBus
 * subscription and the timer are set up in initData and released in onDestroy.
 */
package com.dravonia.sgame.main.chat.friends.myfriend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.api.model.contact.ContactChangedObserver;
import com.netease.nim.imbusiness.api.model.user.UserInfoObserver;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserOnlineState;
import com.dravonia.sgame.main.UserReport;
import com.dravonia.sgame.main.chat.friends.myfriend.adapter.MyFriendAdapter;
import com.dravonia.sgame.main.chat.friends.myfriend.interfaces.ISearchListener;
import com.dravonia.sgame.main.chat.friends.myfriend.interfaces.MyFriendContract;
import com.dravonia.sgame.main.chat.friends.myfriend.interfaces.MyFriendPresenter;
import com.dravonia.sgame.main.chat.message.list.UserSwipeMenuCreator;
import com.dravonia.sgame.user.UserMainActivity;
import com.dravonia.sgame.widget.SearchFriendLayout;
import com.dravonia.sgame.widget.SideBar;
import com.dravonia.sgame.widget.StickyDecoration;
import com.dravonia.sgame.yunxinim.FriendshipManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, as the search panel's listener and as the index bar's listener, so
 * all three call back into this one activity on the main thread.
 */
public class MyFriendActivity extends BaseActivity implements SearchFriendLayout.OnSearchListener,
        MyFriendContract.IMyFriendView, SideBar.OnTouchingLetterChangedListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_myfriend)
    SwipeMenuRecyclerView recyclerMyfriend;
    @BindView(R.id.search_friend_layout)
    SearchFriendLayout searchLayout;
    @BindView(R.id.sidebar)
    SideBar sideBar;
    @BindView(R.id.fly_empty_root)
    FrameLayout mFlyEmptyRoot;

    /**
     * Shared by the adapter, which was built on this same instance, so it must be cleared and
     * refilled in place rather than reassigned.
     */
    ArrayList<User> myFriends = new ArrayList<>();
    MyFriendAdapter myFriendAdapter;
    StickyDecoration stickyDecoration;
    LinearLayoutManager linearLayoutManager;


    MyFriendPresenter myFriendPresenter;

    private UserInfoObserver userInfoObserver;

    /**
     * Holds the searches started by goSearch so that a newer query can cancel and detach the older
     * ones before they report.
     */
    List<SearchTask> searchTasks = new ArrayList<>();
    /**
     * Created in initData and used by updateUserOnline, so updateUserOnline must not run before
     * initData.
     */
    private RereshHandler mHandler;

    @Override protected int setLayoutId() {
        return R.layout.activity_myfriend;
    }

    @Override protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(mToolbar, this);
        baseBackToolBar.setTitle(getString(R.string.my_friend_list_title));
        TextView tv_title = mToolbar.findViewById(R.id.tv_title);
        tv_title.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Turns off dark status-bar icons, giving light icons that match the white toolbar title.
     */
    @Override protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(false).init();
    }

    @Override protected void initData() {
        myFriendPresenter = new MyFriendPresenter();
        myFriendPresenter.init(this);
        registerObservers(true);
        EventBus.getDefault().register(this);
        // The handler holds the activity only weakly, so a delayed refresh message waiting in the
        // queue does not keep a closed activity alive.
        mHandler = new RereshHandler(new WeakReference(this));
    }

    /**
     * Runs the periodic online-state refresh; there is at most one pending MSG_REFRES at a time.
     */
    private static class RereshHandler extends Handler {
        public static final int MSG_REFRES = 1;

        WeakReference<MyFriendActivity> mWeakReference;

        public RereshHandler(WeakReference<MyFriendActivity> mWeakReference) {
            this.mWeakReference = mWeakReference;
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRES:
                    try {
                        // If the activity has been collected, get() returns null and the exception
                        // is swallowed. Because updateUserOnline is then never reached, nothing is
                        // rescheduled and the cycle stops.
                        mWeakReference.get().updateUserOnline();
                    } catch (Exception e) {

                    }
                    break;
            }

        }

        public void updateOnTimer() {
            // Drops any pending refresh before queuing a new one, so repeated calls push the next
            // refresh 60 seconds later instead of stacking several.
            if (hasMessages(MSG_REFRES)) {
                removeMessages(MSG_REFRES);
            }
            sendEmptyMessageDelayed(MSG_REFRES, 60 * 1000);
        }
    }

    /**
     * Re-arms the timer before sending the request, so each handled message schedules the next one
     * and the refresh repeats every 60 seconds.
     */
    public void updateUserOnline() {
        mHandler.updateOnTimer();
        UserReport.getLiveingStateEx(myFriends);
    }

    /**
     * Builds the index bar letters from consecutive changes of first character, so the list is
     * expected to be grouped by initial. For example, initials a, a, b, c give A, B, C, but a, b,
     * a would give A, B, A. Entries with a null initial are skipped without resetting the
     * comparison. A null list leaves the bar unchanged.
     */
    private void initSlideData(ArrayList<User> contacts) {
        if (contacts != null) {
            ArrayList<String> index = new ArrayList<>();
            String tempFirstChar = "";
            for (User contactItem : contacts) {
                if (contactItem.getFirstChar() != null) {
                    // The comparison uses the initial as stored (case-sensitive), while the letter
                    // added to the bar is upper-cased.
                    if (!tempFirstChar.equals(contactItem.getFirstChar())) {
                        index.add(contactItem.getFirstChar().toUpperCase());
                    }
                    tempFirstChar = UIUtils.emptyIfNull(contactItem.getFirstChar());
                }
            }
            int size = index.size();
            String[] data = index.toArray(new String[size]);
            sideBar.setIndexAZ(data);
        }
    }

    /**
     * Registers or unregisters both the contact observer and the user-info observer in one call,
     * so initData and onDestroy stay symmetric.
     */
    private void registerObservers(boolean register) {
        YxNimkit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    @Override protected void initView() {
        searchLayout.setOnSearchListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        myFriendAdapter = new MyFriendAdapter(R.layout.item_myfriend_list, myFriends);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerMyfriend.setLayoutManager(linearLayoutManager);
        recyclerMyfriend.setItemAnimator(null);
        // Headers are drawn where getGroupName changes between adjacent rows, so rows sharing a
        // first character form one group.
        stickyDecoration = new StickyDecoration(this, false, new StickyDecoration.GroupListener() {
            @Override public String getGroupName(int position) {
                //获取组名，用于判断是否是同一组
                if (position >= 0) {
                    User bean = myFriendAdapter.getData().get(position);
                    return bean.getFirstChar();
                }
                return "";
            }
        });
        recyclerMyfriend.addItemDecoration(stickyDecoration);
        recyclerMyfriend.setSwipeMenuCreator(
                new UserSwipeMenuCreator(getApplicationContext(), 50, 90, 13));

        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override public void onItemClick(SwipeMenuBridge menuBridge) {
                // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
                menuBridge.closeMenu();
                // 菜单在RecyclerView的Item中的Position：
                int adapterPosition = menuBridge.getAdapterPosition();
                // The position is captured now and read back from myFriends only when the dialog
                // answers.
                deleteFriend(adapterPosition);
            }
        };
        recyclerMyfriend.setSwipeMenuItemClickListener(mMenuItemClickListener);
        myFriendAdapter.bindToRecyclerView(recyclerMyfriend);
        // The list is normally still empty here, so the empty view shows until showMyFriends fills
        // the list.
        if (myFriendAdapter.getItemCount() > 0) {
            mFlyEmptyRoot.setVisibility(View.INVISIBLE);
        } else {
            mFlyEmptyRoot.setVisibility(View.VISIBLE);
        }
        // The result comes back through showMyFriends, which fills the list and updates the index
        // bar.
        myFriendPresenter.getMyFriends();
        myFriendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user1 = myFriendAdapter.getItem(position);
                // The uid is read from myFriends and the image from the adapter item; both index
                // the same list.
                UserMainActivity.startUserMainActivity(MyFriendActivity.this,
                        myFriends.get(position).getUid(), user1.getBigImage());
            }
        });

    }

    /**
     * Asks before removing the friend at a list position. The list is not edited here; rows change
     * only when refreshFriends reloads after a contact observer callback.
     */
    private void deleteFriend(int position) {
        CustomDialogUtil.ShowCustDialog(MyFriendActivity.this, "提示", "确定删除好友关系", "删除", "取消",
                new CustomDialogUtil.CustomDlgOnClick() {
                    @Override public void OnClick(boolean bConfirm) {
                        // The request is sent only when the dialog reports bConfirm as false.
                        if (!bConfirm) {
                            // The uid is turned into a String because the IM call takes an account
                            // string.
                            FriendshipManager.delFriend(myFriends.get(position).getUid() + "",
                                    new RequestCallback<Void>() {
                                        @Override public void onSuccess(Void aVoid) {
                                            Toast.makeText(MyFriendActivity.this,
                                                    R.string.remove_friend_success,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override public void onFailed(int code) {
                                            // A timeout gets the localized no-network message. Any
                                            // other failure shows its raw response code.
                                            if (code == ResponseCode.RES_ETIMEOUT) {
                                                Toast.makeText(MyFriendActivity.this,
                                                        R.string.network_is_not_available,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(MyFriendActivity.this,
                                                        "on failed:" + code, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }

                                        @Override public void onException(Throwable throwable) {
                                            UtilLog.log("sgametime", "onException");
                                        }
                                    });
                        }
                    }
                }, true);
    }

    /**
     * 我的好友
     *
     * @param myFriends
     */
    @Override public void showMyFriends(List<User> myFriends) {
        // The list is cleared first, so null or empty input leaves it empty and shows the empty
        // view. The online refresh timer starts only when there is at least one friend. The index
        // bar shows the initials of the list as it now is.
        this.myFriends.clear();
        if (myFriends != null && myFriends.size() != 0) {
            // Refills the shared list, then rebuilds the index bar and starts the online refresh
            // cycle before redrawing.
            this.myFriends.addAll(myFriends);
            initSlideData(this.myFriends);
            updateUserOnline();
            myFriendAdapter.notifyDataSetChanged();
            if (myFriendAdapter.getItemCount() > 0) {
                if (mFlyEmptyRoot != null) mFlyEmptyRoot.setVisibility(View.INVISIBLE);
            } else {
                if (mFlyEmptyRoot != null) mFlyEmptyRoot.setVisibility(View.VISIBLE);
            }
        } else {
            initSlideData(this.myFriends);
            myFriendAdapter.notifyDataSetChanged();
            if (myFriendAdapter.getItemCount() > 0) {
                mFlyEmptyRoot.setVisibility(View.INVISIBLE);
            } else {
                mFlyEmptyRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 用户上下线更新
     *
     * @param id
     * @param online
     */
    @Override public void onUpdateUserState(long id, boolean online) {
        // Only online events are handled. An offline event leaves the current label until the next
        // periodic refresh replaces it.
        if (myFriends == null) {
            return;
        }
        if (!online) {
            return;
        }
        try {
            // Stops at the first row with a matching uid. Any exception while reading rows is
            // swallowed, so a failed update leaves the list as it was.
            for (int i = 0; i < myFriendAdapter.getItemCount(); ++i) {
                User item = myFriendAdapter.getItem(i);
                if (item.getUid() == id) {
                    item.setOnLineState(getString(R.string.on_line));
                    myFriendAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates the observer once and reuses it, so the instance later passed to
     * unregisterUserInfoObserver is the same one that was registered.
     */
    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override public void onUserInfoChanged(List<String> accounts) {
                    // Any profile change among the listed accounts reloads the whole list rather
                    // than patching single rows.
                    MyFriendActivity.this.refreshFriends(false);
                }
            };
        }

        YxNimkit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            YxNimkit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    /**
     * Every contact event reloads the full list. Additions and deletions also log each affected
     * account first.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {



        @Override public void onAddedOrUpdatedFriends(List<String> accounts) {
            for(String account : accounts) {
                UtilLog.log("sgametime", "add=" + account);
            }
            MyFriendActivity.this.refreshFriends(false);
        }

        @Override public void onDeletedFriends(List<String> accounts) {
            for(String account : accounts) {
                UtilLog.log("sgametime", "del=" + account);
            }
            MyFriendActivity.this.refreshFriends(false);
        }

        @Override public void onAddUserToBlackList(List<String> account) {
            MyFriendActivity.this.refreshFriends(false);
        }

        @Override public void onRemoveUserFromBlackList(List<String> account) {
            MyFriendActivity.this.refreshFriends(false);
        }
    };

    /**
     * The single reload path for observer events; it asks the presenter again, and the answer
     * arrives in showMyFriends.
     */
    private void refreshFriends(boolean showProgress) {
        myFriendPresenter.getMyFriends();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Reverses initData: observers, the EventBus subscription and the presenter are released.
        registerObservers(false);
        EventBus.getDefault().unregister(this);
        myFriendPresenter.destroy();
        if (searchLayout!=null) {
            searchLayout.clear();
        }
        // Clears any queued refresh so no message is left for this activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override public void onTouchingLetterChanged(String s) {
        int postion = getPositionForSection(s);
        // With no match the list jumps to the top. Otherwise the first match comes to the top (the
        // list has no header row to skip).
        if (postion != -1) {
            linearLayoutManager.scrollToPositionWithOffset(postion, 0);
        } else {
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }

        LogUtils.d("onTouchingLetter", "s=" + s + "   postion=" + postion);
    }

    /**
     * Returns the index of the first friend whose initial equals the section, ignoring case, or -1
     * if none match. For example, initials a, b, b with section "B" give 1. An empty section
     * returns -1 at once, and friends with no initial are skipped.
     */
    public int getPositionForSection(String section) {
        int postion = -1;
        if (TextUtils.isEmpty(section)) {
            return postion;
        }
        for (int i = 0; i < myFriends.size(); i++) {
            String firstChar = myFriends.get(i).getFirstChar();
            if (TextUtils.isEmpty(firstChar)) {
                continue;
            }
            if (firstChar.equalsIgnoreCase(section)) {
                postion = i;
                break;
            }
        }
        return postion;
    }

    /**
     * Slides the toolbar down from just above the screen (its own height plus the status bar) to
     * its place in 150 ms, hiding and resetting the search panel as the motion starts.
     */
    private void showTitle() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mToolbar, "translationY",
                -(mToolbar.getHeight() + UtilPhone.i(this).getStatusBarHeight()), 0);
        objectAnimator.setDuration(150);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                searchLayout.setVisibility(View.GONE);
                searchLayout.resetData();
            }

            @Override public void onAnimationEnd(Animator animation) {

            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Slides the toolbar up by its height plus the status bar in 150 ms. Only when the motion ends
     * is the search panel reset, shown and given the keyboard, so the panel appears where the
     * toolbar was.
     */
    private void dismissTitle() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mToolbar, "translationY", 0,
                -(mToolbar.getHeight() + UtilPhone.i(this).getStatusBarHeight()));
        objectAnimator.setDuration(150);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                searchLayout.reset();
                searchLayout.setVisibility(View.VISIBLE);
                UtilSoftInput.showInput(searchLayout.getEditSearch());
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Each new query cancels every earlier search and clears its listener first, so an older,
     * slower search cannot overwrite the panel with stale results.
     */
    @Override public void goSearch(String account) {
        if (searchTasks != null) {
            for(SearchTask searchTask : searchTasks) {
                searchTask.setiSearchListener(null);
                searchTask.cancel(true);
            }
            searchTasks.clear();
        }
        SearchTask searchTask = new SearchTask(account, new ISearchListener() {
            @Override public void onPreExecute() {

            }

            @Override public void doInBackground() {

            }

            @Override public void onPostExecute(ArrayList<User> users) {
                // The panel receives null when there are no friends to search, and an empty list
                // when friends exist but none match.
                MyFriendActivity.this.searchLayout.searchResult(users);
            }

            @Override public void onCancelled() {

            }
        });
        searchTask.execute();
        searchTasks.add(searchTask);
    }

    /**
     * Called by the search panel to close itself: the toolbar returns and the keyboard is hidden.
     */
    @Override public void cancle() {
        showTitle();
        UtilSoftInput.hideInput(this, getWindow().getDecorView());
    }

    /**
     * While the search panel is open, back closes the panel instead of leaving the screen.
     */
    @Override public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            showTitle();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.tv_notification_cancle) public void onClick(View view) {

        // Opens search by sliding the toolbar away; the panel is shown when that animation ends.
        dismissTitle();
    }

    /**
     * Filters myFriends off the main thread and hands the matches to its listener. Results are
     * collected in its own list, one per query.
     */
    private class SearchTask extends AsyncTask<Void, Void, ArrayList<User>> {

        ISearchListener iSearchListener;
        String searchStr;
        ArrayList<User> users = new ArrayList<>();

        public SearchTask(String searchStr, ISearchListener iSearchListener) {
            this.searchStr = searchStr;
            this.iSearchListener = iSearchListener;
        }

        public void setiSearchListener(ISearchListener iSearchListener) {
            this.iSearchListener = iSearchListener;
        }

        @Override protected void onPreExecute() {
            if (this.isCancelled()) {

            } else {
                if (iSearchListener != null) {
                    iSearchListener.onPreExecute();
                }
                super.onPreExecute();
            }
        }

        /**
         * Matches when the nickname or pinyin contains the query, with case taken into account. An
         * empty query matches every friend, since contains("") is always true.
         */
        @Override protected ArrayList<User> doInBackground(Void... voids) {
            if (this.isCancelled()) {
                return null;
            } else {
                if (iSearchListener != null) {
                    iSearchListener.doInBackground();
                }
                if (myFriends != null && myFriends.size() > 0) {
                    for(User user : myFriends) {
                        if (user.getNickname().contains(searchStr) || user.getPinyin()
                                .contains(searchStr)) {
                            users.add(user);
                        }
                    }
                    // Checks again after the loop so a search cancelled while it ran returns null
                    // instead of its matches.
                    if (this.isCancelled()) {
                        return null;
                    }
                    return users;
                }
            }
            return null;
        }

        @Override protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (this.isCancelled()) {

            }
        }

        @Override protected void onPostExecute(ArrayList<User> users) {
            // AsyncTask calls onCancelled instead of this method once cancel has been requested,
            // and goSearch has also cleared the listener, so a stale result is dropped in either
            // case.
            if (this.isCancelled()) {

            } else {
                if (iSearchListener != null) {
                    iSearchListener.onPostExecute(users);
                }
                super.onPostExecute(users);
            }
        }

        @Override protected void onCancelled() {
            if (iSearchListener != null) {
                iSearchListener.onCancelled();
            }
            super.onCancelled();
        }
    }

    /**
     * Turns each reply's times into labels. The thresholds treat the difference as seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onGetUserOnlineState(
            UserOnlineState event) {
        // A reply with a non-zero error code is ignored and the old labels stay.
        if (event.getErrcode() != 0) {
            return;
        }
        long nCurTime = event.getnTime();
        for (UserOnlineState.OnlinState item : event.getInfo()) {
            for (int i = 0; i < myFriendAdapter.getItemCount(); ++i) {
                User user = myFriendAdapter.getItem(i);
                if (user.getUid() == item.getId()) {
                    long nDiff = nCurTime - item.getLive_time();
                    // Under 70 seconds counts as online. For example, 150 gives 150 / 60 = 2 with
                    // the minute label, 7200 gives 2 with the hour label, and five days give 5,
                    // which is capped to 3 with the day label.
                    if (nDiff < 70) {
                        user.setOnLineState(getString(R.string.user_state_online));
                    } else if (nDiff < 60 * 60) {
                        user.setOnLineState(
                                nDiff / 60 + getString(R.string.user_state_online_minute));
                    } else if (nDiff < 24 * 60 * 60) {
                        user.setOnLineState(
                                nDiff / (60 * 60) + getString(R.string.user_state_online_hour));
                    } else {
                        long day = nDiff / (24 * 60 * 60);
                        if (day > 3) {
                            day = 3;
                        }
                        user.setOnLineState(day + getString(R.string.user_state_online_day));
                    }
                    // Each matching row is redrawn on its own. The scan does not stop early, so
                    // every row with that uid is updated.
                    myFriendAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
