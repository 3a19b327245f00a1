/*
 * Shows the chat's games in two linked horizontal galleries: a front one the user picks from, and
 * a smaller, blurred back one that scrolls the other way whenever the front scrolls. init inflates
 * the stub once, fills both adapters from GameListData, flips the root's visibility and starts a
 * 50 ms Handler loop that spins the RotateDrawable behind the selected front card. Selecting a
 * card moves the margins and the animated drawable to it through onPlayRotation. Tapping an
 * unloaded card loads it through the shared GameLoading instance, and onGameLoadingState reports
 * progress and posts EventGameSelected. The prepare button instead posts the centered card
 * directly, and onDestroy unregisters from EventBus and stops the loop.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.eventbus.EventGameSelected;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.dravonia.sgame.main.chat.emoji.CircleIndicator;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.widget.GalleryRecyclerView;
import com.dravonia.sgame.widget.SectorProgress;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameExtraEx extends BaseExtra implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private static final int MSG_UPDATE = 1;
    private GalleryRecyclerView galleryFront;
    private GalleryRecyclerView galleryBack;
    private ChatGameAdapterEx mAdapterExFront;
    private ChatGameAdapterEx mAdapterBack;
    CircleIndicator mCircleIndicator;
    private GameItems.GameItem mGameItem;
    private SectorProgress mSpLoading;
    private boolean mIsInted;
    private View mSub;
    private Handler mHandler;
    private RotateDrawable mRotateDrawable;
    /**
     * Current RotateDrawable level, 0 to 10000 in steps of 100; it carries over when the selection
     * changes, so a new card starts at the old angle.
     */
    private int nCount;
    /**
     * Card that currently has the 7 dp margins; clearCard resets it before another card receives
     * them.
     */
    private CardView mCard_content;

    public GameExtraEx(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        if (!mIsInted) {
            mIsInted = true;
            mRootView = mViewStub.inflate();
            findviews();
            initData();
            // Flips the visibility the inflated root starts with; show() flips it the same way
            // afterwards.
            mRootView.setVisibility(mRootView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Periodically advances the rotation level of the selected card's background
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (mRotateDrawable != null) {
                        // Drawable levels run from 0 to 10000. At +100 every 50 ms the level goes
                        // 0, 100, ... 10000 and then wraps to 0 on the next tick, so one cycle is
                        // about 101 ticks, just over 5 s.
                        nCount += 100;
                        if (nCount > 10000) {
                            nCount = 0;
                        }
                        mRotateDrawable.setLevel(nCount);
                    } else {
                        // With no card selected yet, this falls back to the first child laid out
                        // in the front gallery, once there is one. Its iv_back must hold a
                        // RotateDrawable.
                        View v = galleryFront.getLayoutManager().getChildAt(0);
                        if (v != null) {
                            onPlayRotation(v);
                            mRotateDrawable.setLevel(nCount);
                        }
                    }
                    // Reschedules itself every 50 ms until onDestroy.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 50);
                    // Returning false also lets the Handler's own handleMessage run; for a plain
                    // Handler that method does nothing.
                    return false;
                }
            });
            // First tick; each later tick is scheduled by the callback itself.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 50);

        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // A null token removes every pending message, which ends the 50 ms loop so it stops
            // touching the views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void onPause() {

    }

    private void findviews() {
        galleryFront = mRootView.findViewById(R.id.gallery);
        galleryBack = mRootView.findViewById(R.id.gallery1);
        mRootView.findViewById(R.id.btn_prepare).setOnClickListener(this);
    }

    private void initData() {
        initFrontGallery();
        initBackGallery();
        GameListData listData = new GameListData(mRootView.getContext(), null);
        List<GameItems.GameItem> gameItems = listData.getData().getData();
        mAdapterExFront.addData(gameItems);
        // The back list holds indices 3 to size-2, then 0 and 1, then 3 to size-2 again: for 10
        // games that is 6 + 2 + 6 = 14 entries. Index 2 and the last game never appear in it.
        mAdapterBack.addData(gameItems.subList(3, gameItems.size() - 1));
        mAdapterBack.addData(gameItems.subList(0, 2));
        mAdapterBack.addData(gameItems.subList(3, gameItems.size() - 1));
    }

    private void initFrontGallery() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mRootView.getContext(), OrientationHelper.HORIZONTAL, false);
        galleryFront.setCanAlpha(true);
        galleryFront.setCanScale(true);
        // Front cards use a base scale of 0.7 and alpha of 0.95, against 0.4 and 0.35 in the back
        // gallery.
        galleryFront.setBaseScale(0.7f);
        galleryFront.setBaseAlpha(0.95f);
        galleryFront.setToBig(true);
        galleryFront.setLayoutManager(mLinearLayoutManager);
        mAdapterExFront = new ChatGameAdapterEx(R.layout.item_gallery);
        mAdapterExFront.setOnItemClickListener(this);
        galleryFront.setAdapter(mAdapterExFront);
        galleryFront.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                // Each newly centered card takes the margins and the rotation from the previous
                // one.
                onPlayRotation(view);
            }
        });
        galleryFront.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back gallery moves 0.625 of the distance in the opposite direction, so dx =
                // 80 scrolls it by -50 px. The int cast truncates, so dx = 1 gives 0 and the back
                // gallery doesn't move.
                galleryBack.scrollBy((int) (-dx * 0.625f), dy);
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void onPlayRotation(View view) {
        // Clears the previous card's margins first, so only one card carries them at a time.
        clearCard();
        ImageView imageView = view.findViewById(R.id.iv_back);
        mCard_content = view.findViewById(R.id.card_content);
        // This cast requires iv_back in the item layout to hold a RotateDrawable; from here on the
        // Handler loop animates this drawable.
        mRotateDrawable = (RotateDrawable) imageView.getDrawable();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCard_content.getLayoutParams();
        // 7 dp converted to pixels for the screen density and applied to all four sides.
        int dip2px = UIUtils.dip2px(mRootView.getContext(), 7);
        layoutParams.bottomMargin = dip2px;
        layoutParams.topMargin = dip2px;
        layoutParams.rightMargin = dip2px;
        layoutParams.leftMargin = dip2px;
        mCard_content.setLayoutParams(layoutParams);
    }

    private void clearCard() {
        if (mCard_content != null) {
            // Any exception while restoring the margins is swallowed, leaving the old card as it
            // was.
            try {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCard_content.getLayoutParams();
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                mCard_content.setLayoutParams(layoutParams);
            } catch (Exception e) {

            }
        }
    }

    private void initBackGallery() {
        // reverseLayout is true, so back items are laid out starting from the end of the row.
        LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(mRootView.getContext(), OrientationHelper.HORIZONTAL, true);
        galleryBack.setCanAlpha(true);
        galleryBack.setCanScale(true);
        galleryBack.setBaseScale(0.4f);
        galleryBack.setBaseAlpha(0.35f);
        galleryBack.setLayoutManager(mLinearLayoutManager1);
        mAdapterBack = new ChatGameAdapterEx(R.layout.item_gallery_small);
        // Back cards are drawn blurred; this adapter gets no click listener, so only front cards
        // respond to taps.
        mAdapterBack.setBlur(true);
        galleryBack.setAdapter(mAdapterBack);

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
            mSpLoading = view.findViewById(R.id.sp_loading);
            if (mSpLoading != null)
                mSpLoading.setVisibility(View.VISIBLE);
            // The shared loader is initialized with TYPE_FROM_CHAT_LIST on every tap, which is the
            // same type onGameLoadingState filters on.
            GameLoading.i().init(mRootView.getContext(), GameLoading.TYPE_FROM_CHAT_LIST);
            GameLoading.i().loading(mGameItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadingState(EventLoadState state) {
        // Events tagged with any other type are ignored.
        if (state == null || state.getTypeFrom() != GameLoading.TYPE_FROM_CHAT_LIST) {
            return;
        }
        if (state.isFinished()) {
            if (mSpLoading != null) {
                if (mSpLoading.getVisibility() == View.VISIBLE) {
                    mSpLoading.setVisibility(View.INVISIBLE);
                }
            }
            // Posts the item remembered at tap time, not one taken from the event.
            EventBus.getDefault().post(new EventGameSelected(mGameItem));

        } else {
            if (mSpLoading != null)
                mSpLoading.setCurrentPogress(state.getNpercent());
        }
    }

    @Override
    public void show() {
        // Before init there is no root view, so show does nothing.
        if (mRootView != null) {
            mRootView.setVisibility(mRootView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Takes the centered front card, not the last tapped one, and posts it without checking
        // isIsloaded or starting a load.
        mGameItem = mAdapterExFront.getItem(galleryFront.getCurrentPosition());
        EventBus.getDefault().post(new EventGameSelected(mGameItem));
    }
}
