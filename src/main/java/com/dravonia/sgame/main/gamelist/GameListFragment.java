/*
 * Shows the home screen: a banner carousel, a grid of games and the user's avatar, with the
 * presenter fetching data and calling back into the view methods here. initView first builds the
 * grid from locally cached game data, then initData creates the presenter and asks for banners and
 * the game list, whose results arrive through onLoadBanner, onLoadGameList and
 * onLoadGameUserCount. Tapping a game either opens matchmaking or starts a download, and download
 * progress comes back as EventBus events that drive the tapped cell's sector indicator. The
 * activity's navigation bar gets a blurred copy of the scrolling grid as its background.
 */
package com.dravonia.sgame.main.gamelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brirovio.sina.libcommon.event.NetWorkState;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.image.banner.BannerImageLoader;
import com.brirovio.sina.libcommon.utils.BlurDrawable;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseFragment;
import com.dravonia.sgame.beans.main.BannerList;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.GameUserCount;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.dravonia.sgame.game.beans.MatchParam;
import com.dravonia.sgame.game.match.MatchActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.user.UserMainActivity;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.utils.NetWorkUtil;
import com.dravonia.sgame.utils.SoundManager;
import com.dravonia.sgame.web.WebActivity;
import com.dravonia.sgame.widget.SectorProgress;
import com.dravonia.sgame.yunxinim.YXNotifacationManager;
import com.dravonia.sgame.yunxinim.event.P2PMsgEvent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameListFragment extends BaseFragment implements GameListContract.IMainView,OnBannerListener {
    @BindView(R.id.rv_gamelist)
    RecyclerView                   rv_gamelist;
    @BindView(R.id.bn_game)
    Banner                         mBanner;
    @BindView(R.id.toolbar)
    Toolbar                        mToolbar;
    @BindView(R.id.srl_gamelist)
    SmartRefreshLayout             srl_gamelist;
    @BindView(R.id.tv_user_head)
    SimpleDraweeView               tv_user_head;
    @BindView(R.id.rl_web_view)
    RelativeLayout                 rl_web_view;
    @BindView(R.id.fly_empty_root)
    FrameLayout                    mFlyEmptyRoot;

    /**
     * Render wrappers shared by reference with mListAdapter, so the adapter sees every clear and
     * add made here; each change must be followed by a notify call before the grid shows it.
     */
    private List<GameItemRender> datas;
    private GameListAdapter      mListAdapter;
    private GameListPresenter    mGameListPresenter;
    private int                  bannerHeight;
    private View                 headView;
    /**
     * Last non-empty banner list shown, kept so it can be written into the saved instance state
     * and shown again when the view is recreated.
     */
    private BannerList           mBannerlist;
    /**
     * Blurred image of rv_gamelist, used as the navigation bar's background.
     */
    private BlurDrawable         mDrawable;
    private RelativeLayout       mNavigationBar;
    /**
     * Indicator inside the grid cell whose game is downloading; null until the first tap on a game
     * that is not loaded, and while it is visible further game taps are ignored.
     */
    private SectorProgress       mSpLoading;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // Needs datas already created by initView; true is passed only when the cache gave no
        // games, so with a cached grid the presenter just requests player counts and does not
        // fetch the list again.
        mGameListPresenter = new GameListPresenter();
        mGameListPresenter.init(this);
        mGameListPresenter.loadBannerImage();
        mGameListPresenter.loadGameList(datas.size()<=0);

        // Pull-to-refresh asks for a full reload; load-more is switched off in initView, so
        // onLoadmore has nothing to do.
        srl_gamelist.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mGameListPresenter.loadGameList(true);
                SoundManager.i().du();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Registered in onViewCreated, so a view made again (pager, back stack) registers anew.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mGameListPresenter.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadingState(EventLoadState state) {
        // Events from other loading sources are ignored; only downloads started from this list
        // move the indicator.
        if (state!=null&&state.getTypeFrom()==GameLoading.TYPE_FROM_MAIN_LIST) {
            //如果游戏加载完，则影藏进度
            if (state.isFinished()) {
                if (mSpLoading != null) {
                    if (mSpLoading.getVisibility() == View.VISIBLE) {
                        // The indicator is hidden only after the disappear animation ends, so the
                        // item-click guard keeps rejecting taps until then.
                        mSpLoading.startDisappearAnimation(new SectorProgress.DisappearListener() {
                            @Override
                            public void onDisappear() {
                                mSpLoading.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            } else {
                if (mSpLoading != null) {
                    // Unfinished states carry the download percentage.
                    mSpLoading.setCurrentPogress(state.getNpercent());
                }
            }

        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), mToolbar);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // A saved state puts the banners back without waiting for the network; onLoadBanner
        // ignores a null list.
        if(savedInstanceState!=null){
            mBannerlist = savedInstanceState.getParcelable("banner");
            onLoadBanner(mBannerlist);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mBannerlist is only ever set to a non-empty list, so the key is absent when no banners
        // were loaded.
        if(mBannerlist!=null){
            outState.putParcelable("banner",mBannerlist);
        }
    }

    @Override
    protected void initView() {
        mBanner.setImageLoader(new BannerImageLoader());
        datas = new ArrayList<>();
        // Paging is not used; the whole list arrives in one response.
        srl_gamelist.setEnableLoadmore(false);
        mListAdapter = new GameListAdapter(datas);
        // Reads the cached list with no listener, so this instance never calls back.
        GameListData mGameListData= new GameListData(getContext(),null);
        if(mGameListData!=null&&mGameListData.getData()!=null) {
            GameItems elements = mGameListData.getData();
            // More than nine games switch to three columns of small cells, otherwise two columns
            // of big ones: 12 games give a 3-column grid of TYPE_SMALL, 9 give 2 columns of
            // TYPE_BIG.
            boolean isShowSmall = (elements.getData().size() > 9) ? true : false;
            int lineCount = isShowSmall ? 3 : 2;
            rv_gamelist.setLayoutManager(new GridLayoutManager(getContext(), lineCount));
            for (GameItems.GameItem item : elements.getData()) {
                GameItemRender itemRender = new GameItemRender(item);
                itemRender.setShowType(isShowSmall ? GameItemRender.TYPE_SMALL : GameItemRender.TYPE_BIG);
                datas.add(itemRender);
            }
        }
        // Without an item animator, the notifyItemChanged calls made for player counts redraw each
        // cell in place without the default change animation.
        rv_gamelist.setItemAnimator(null);
        rv_gamelist.setAdapter(mListAdapter);
        // The empty placeholder shows only when the cache gave nothing.
        if (mListAdapter.getItemCount() > 0) {
            mFlyEmptyRoot.setVisibility(View.INVISIBLE);
        } else {
            mFlyEmptyRoot.setVisibility(View.VISIBLE);
        }
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps do nothing while offline.
                if (!NetWorkUtil.isOffline()) {
                    SoundManager.i().dun();

                    //如果在加载中，则返回处理
                    if (mSpLoading != null) {
                        if (mSpLoading.getVisibility() == View.VISIBLE) {
                            return;
                        }
                    }


                    // A downloaded game goes straight to matchmaking with its id; otherwise the
                    // tapped cell's own indicator becomes the tracked mSpLoading and the download
                    // begins.
                    if (mListAdapter.getItem(position).mGameItem.isIsloaded()) {
                        //开始匹配界面
                        int nGameId = mListAdapter.getItem(position).mGameItem.getS_id();
                        MatchParam param=new MatchParam(1,2,1,0,1,0,1,nGameId);
                        MatchActivity.start(getContext(), param);

                    } else {
                        // Looked up inside the tapped cell, so progress events animate the cell
                        // that was tapped.
                        mSpLoading = (SectorProgress) view.findViewById(R.id.sp_loading);
                        if (mSpLoading != null) {
                            mSpLoading.setVisibility(View.VISIBLE);
                        }
                        // Passes the main-list source type, the same constant onGameLoadingState
                        // filters events by.
                        GameLoading.i().init(getContext(), GameLoading.TYPE_FROM_MAIN_LIST);
                        GameLoading.i().loading(mListAdapter.getItem(position).mGameItem);
                    }
                }
            }
        });
        User user = LocalManager.getInstance().self();
        SImageLoader.display(getContext(), tv_user_head, user.getSmallImage());

        //模糊处理
        mDrawable = new BlurDrawable(rv_gamelist);
        mDrawable.setBlurRadius(12);
        mDrawable.setDownsampleFactor(8);
        mDrawable.setOverlayColor(Color.argb(128, 255, 255, 255));
        mDrawable.setDrawOffset(0, 0);
        // The host activity must be MainActivity, or this cast throws.
        mNavigationBar = ((MainActivity) getActivity()).getNavigateBar();
        mNavigationBar.setBackground(mDrawable);
        // Each scroll step invalidates the bar on the next animation frame, so its blurred
        // background is redrawn from the grid's new position.
        rv_gamelist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ViewCompat.postInvalidateOnAnimation(mNavigationBar);

            }
        });

    }

    @Override
    protected void setListener() {

    }

    @OnClick(R.id.tv_user_head)
    public void onUserHeadClicked() {
        // Opens the signed-in user's profile with their uid and large avatar; ignored while
        // offline.
        if (!NetWorkUtil.isOffline()) {
            UserMainActivity.startUserMainActivity(getContext(), LocalManager.getInstance().self().getUid(), LocalManager.getInstance().self().getBigImage());
        }
    }

    /**
     * The binding calls onListClicked and then onOrderClick for the same tap on iv_orderlist; both
     * are empty.
     */
    @OnClick(R.id.iv_orderlist)
    public void onListClicked() {
    }

    @OnClick(R.id.iv_orderlist)
    public void onOrderClick() {
    }

    @Override
    public void onLoadBanner(BannerList bannerList) {
        // A null or empty list keeps the banners already shown, and mBannerlist is not
        // overwritten.
        if (bannerList == null || bannerList.getData().size() == 0) {
            return;
        }
        mBannerlist=bannerList;

        // URLs are added in list order, which the presenter sorted by order_id, so a banner
        // position maps back to the same index in the presenter's list.
        List<String> urls = new ArrayList<>();
        for (BannerList.DataBean bean : bannerList.getData()) {
            urls.add(bean.getUrl());
        }

        if (urls.size() == 0) return;
        mBanner.setImages(urls);
        mBanner.start();
        mBanner.setOnBannerListener(this);
    }

    @Override
    public void onLoadGameList(boolean isrefresh,GameItems gameItems) {
        try {
            // A refresh drops the current items so the block below rebuilds them from gameItems.
            if (isrefresh) {
                datas.clear();
            }
        }catch (Exception e){

        }
        int nSize = datas.size();
        // Items are rebuilt only when the list is empty, so a call with isrefresh false on a
        // filled grid just redraws it; only isrefresh true replaces existing games.
        if (nSize <= 0) {
            gameItems.updateUrl();
            boolean isShowSmall = (gameItems.getData().size() > 9) ? true : false;
            int lineCount = isShowSmall ? 3 : 2;
            // The column count is chosen again from the new data by the same more-than-nine rule
            // as initView.
            rv_gamelist.setLayoutManager(new GridLayoutManager(getContext(), lineCount));
            for (GameItems.GameItem item : gameItems.getData()) {
                GameItemRender itemRender = new GameItemRender(item);
                itemRender.setShowType(isShowSmall ? GameItemRender.TYPE_SMALL : GameItemRender.TYPE_BIG);
                datas.add(itemRender);
            }
        }

        mListAdapter.notifyDataSetChanged();
        if (mListAdapter.getItemCount() > 0) {
            mFlyEmptyRoot.setVisibility(View.INVISIBLE);
        } else {
            mFlyEmptyRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadGameUserCount(GameUserCount userCount) {
        try {
            // Each shown game is matched to the count with the same s_id and only that cell is
            // redrawn; with n games and m counts this makes n×m comparisons.
            for (int i = 0; i < datas.size(); i++) {
                GameItems.GameItem item = datas.get(i).getGameItem();
                for (GameUserCount.PlayerInfoBean infoBean : userCount.getPlayer_info()) {
                    if (item.getS_id() == infoBean.getS_id()) {
                        item.setPlayCount(infoBean.getNum());
                        mListAdapter.notifyItemChanged(i);
                    }
                }
            }
            // Every list load in the presenter also requests counts, so the count reply is what
            // ends a pull-to-refresh.
            if (srl_gamelist.isRefreshing()) {
                srl_gamelist.finishRefresh();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void OnBannerClick(int position) {
        // The position is an index into the presenter's sorted banner list.
        mGameListPresenter.onClickBanner(position);
    }

    @Override
    public void onOpenWeb(BannerList.DataBean bean) {
        String href = bean.getHref();
        // open_type 2 sends the link to the system browser; any other value opens it in the in-app
        // WebActivity with the banner's title and screen setting.
        if (bean.getOpen_type() == 2) {
            jumpOutBrowser(getContext(), href);
        } else {
            WebActivity.startWebActivity(getContext(), href, bean.getTitle(), bean.getScreen());
        }
    }

    /**
     * 跳到系统浏览器
     */
    private void jumpOutBrowser(Context context, String url) {
        // A plain ACTION_VIEW intent, so the Uri's scheme decides which app handles it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reapplies the blur to the bar, which belongs to the activity rather
        // than this fragment, and resumes banner autoplay; becoming hidden stops autoplay. The
        // null checks cover calls made before the views exist.
        if (isVisibleToUser) {
            if (mNavigationBar != null) {
                if (mDrawable != null) {
                    mNavigationBar.setBackground(mDrawable);
                }
            }
            if (mBanner != null) {
                mBanner.start();
            }

        } else {
            if (mBanner != null) {
                mBanner.stopAutoPlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkAvalible(NetWorkState networkInfo) {
        // When connectivity returns, the banners, the game list (as a refresh) and the avatar are
        // loaded again.
        if (networkInfo.isAvailable()) {
            mGameListPresenter.loadBannerImage();
            mGameListPresenter.loadGameList(true);
            User user = LocalManager.getInstance().self();
            SImageLoader.display(getContext(), tv_user_head, user.getSmallImage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void manageCustomNotification(P2PMsgEvent p2PMsgEvent) {
        int evenType = p2PMsgEvent.getEventType();
        switch (evenType) {
            // A rejected photo or audio makes the user's own profile load again from the server.
            case YXNotifacationManager.EVENT_TYPE_REJECT_USER_PHOTO:
            case YXNotifacationManager.EVENT_TYPE_REJECT_USER_AUDIO:
                LocalManager.getInstance().updateSelfFromServer(null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoad(User user) {
        // The event's user is not read; the avatar comes from LocalManager's current self.
        User self = LocalManager.getInstance().self();
        SImageLoader.display(getContext(), tv_user_head, self.getSmallImage());
    }

}
