/*
 * Shows the chat's game list as pages of a ViewPager, each page a four-column grid of at most
 * eight games, with a CircleIndicator following the current page. init inflates the stub once,
 * builds the pages from GameListData and creates a GameLoading tagged TYPE_FROM_CHAT_LIST. Tapping
 * a game that is already loaded posts EventGameSelected at once. Tapping one that isn't shows its
 * SectorProgress and starts a load, and onGameLoadingState then updates that progress and posts
 * the remembered item when the load ends. onDestroy undoes the EventBus registration made in init.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.eventbus.EventGameSelected;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.dravonia.sgame.main.chat.emoji.CircleIndicator;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.widget.SectorProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameExtra extends BaseExtra implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Games per page; with four grid columns a full page is two rows.
     */
    private static final int PAGE_COUNT = 8;
    private ViewPager mViewPager;
    CircleIndicator mCircleIndicator;
    /**
     * Item last tapped; onGameLoadingState posts it when a load finishes, so a newer tap replaces
     * it.
     */
    private GameItems.GameItem mGameItem;
    private GameLoading mLoading;
    /**
     * Progress view inside the cell being loaded; while it is visible, further taps are ignored.
     */
    private SectorProgress mSpLoading;
    private boolean mIsInted;

    public GameExtra(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        // Only the inflate and setup are guarded; the EventBus registration above runs on every
        // init call.
        if (!mIsInted) {
            mIsInted = true;
            mRootView = mViewStub.inflate();
            findviews();
            initData();
            mLoading = new GameLoading();
            mLoading.init(mRootView.getContext(), GameLoading.TYPE_FROM_CHAT_LIST);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void onPause() {

    }

    private void findviews() {
        mViewPager = mRootView.findViewById(R.id.viewpager_games);
        mCircleIndicator = mRootView.findViewById(R.id.circleIndicator);
    }

    private void initData() {
        GameListData listData = new GameListData(mRootView.getContext(), null);
        GameItems gameItems = listData.getData();
        // Ceiling division: 17 games give (17 + 7) / 8 = 3 pages holding 8, 8 and 1 games; an
        // empty list gives 0 pages.
        int totalPages = (gameItems.getData().size() + PAGE_COUNT - 1) / PAGE_COUNT;
        // One iterator is shared across all pages, so each page picks up where the previous page
        // stopped.
        Iterator<GameItems.GameItem> iter = gameItems.getData().iterator();
        List<View> viewList = new ArrayList<>(totalPages);
        for (int i = 0; i < totalPages; i++) {
            RecyclerView recyclerView = new RecyclerView(mRootView.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);
            GridLayoutManager layoutManager = new GridLayoutManager(mRootView.getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            ChatGameAdapter adapter = new ChatGameAdapter(R.layout.item_chat_game);
            adapter.setOnItemClickListener(this);

            /**
             * 每个页面需要设置的数据
             */
            for (int nCount = 0; nCount < PAGE_COUNT && iter.hasNext(); nCount++) {
                adapter.addData(iter.next());
            }
            adapter.bindToRecyclerView(recyclerView);
            viewList.add(recyclerView);
        }

        // 每一个页面都是RecyclerView
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        mViewPager.setAdapter(adapter);
        mCircleIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A visible spinner means a load is running; ignoring the tap keeps mGameItem pointing at
        // the item being loaded.
        if (mSpLoading != null) {
            if (mSpLoading.getVisibility() == View.VISIBLE)
                return;
        }
        mGameItem = (GameItems.GameItem) adapter.getItem(position);
        if (mGameItem.isIsloaded()) {
            EventBus.getDefault().post(new EventGameSelected(mGameItem));
        } else {
            // sp_loading is looked up inside the tapped item view, so the progress appears on that
            // cell.
            mSpLoading = view.findViewById(R.id.sp_loading);
            if (mSpLoading != null)
                mSpLoading.setVisibility(View.VISIBLE);
            mLoading.loading(mGameItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadingState(EventLoadState state) {
        // Events tagged with any other type are ignored, so only loads started from this list are
        // handled.
        if (state == null || state.getTypeFrom() != GameLoading.TYPE_FROM_CHAT_LIST) {
            return;
        }
        if (state.isFinished()) {
            if (mSpLoading != null) {
                if (mSpLoading.getVisibility() == View.VISIBLE) {
                    mSpLoading.setVisibility(View.INVISIBLE);
                }
            }
            // Posts the item remembered at tap time, not an item taken from the event.
            EventBus.getDefault().post(new EventGameSelected(mGameItem));

        } else {
            if (mSpLoading != null)
                mSpLoading.setCurrentPogress(state.getNpercent());
        }
    }
}
