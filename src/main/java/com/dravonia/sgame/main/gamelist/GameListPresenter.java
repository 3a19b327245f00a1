/*
 * Fetches the home screen's data and hands it to the fragment through GameListContract.IMainView.
 * Banners come from an HTTP POST, are parsed and sorted by order_id, and are kept so a banner tap
 * can be turned back into its link. The game list comes from GameListData, cached first and then
 * fetched again, with GameListData calling onGetData or onFailed; each list load also requests
 * per-game player counts through PlatformLogic, whose reply lands in userCountCallBack. init must
 * run before any other method, since it sets the view and creates GameListData.
 */
package com.dravonia.sgame.main.gamelist;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.brirovio.sina.libcommon.webutil.IHttpRequest;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.BannerList;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.GameUserCount;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.PlatformLogic;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

public class GameListPresenter implements GameListContract.IMainPresenter,GameListData.IGameListLisnter {

    GameListContract.IMainView mMainView;
    private GameListData mGameListData;
    /**
     * Last parsed banner list, sorted; null until the first reply, and onClickBanner indexes into
     * it.
     */
    private BannerList                          mLst;
    @Override
    public boolean init(Object mainView) {
        // The view must be a GameListFragment, since getContext casts it to one.
        mMainView = (GameListContract.IMainView) mainView;
        mGameListData=new GameListData(getContext(),this);

        return true;
    }

    private Context getContext(){
        GameListFragment fragment= (GameListFragment) mMainView;
        return fragment.getContext();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadBannerImage() {
        int type = 2;
        IHttpClient.create()
                .add("type", type)
                .add("ch1",  GameContext.CHANLE_MAIN)
                .add("ch2",  GameContext.CHANLE_SUB)
                .add("version", UtilPhone.i(App.sApp).getVersionName())
                .post()
                .setListner(new BaseHttpCallBack<BannerList>() {
                    @Override
                    public BannerList parse(String content) {
                        BannerList data = null;
                        try {
                            data = GsonTools.parseData(content, BannerList.class);

                            // Ascending by order_id: ids 3, 1, 2 become 1, 2, 3.
                            Collections.sort(data.getData(), new Comparator<BannerList.DataBean>() {
                                @Override
                                public int compare(BannerList.DataBean o1, BannerList.DataBean o2) {
                                    return o1.getOrder_id() - o2.getOrder_id();
                                }
                            });
                        } catch (Exception e) {
                            // Any parse or sort failure records the error and returns null.
                            setError(e.toString());
                            data = null;
                        }
                        return data;
                    }

                    @Override
                    public void onData(BannerList data) {
                        // Stored before the view shows it, so a tap resolves positions against the
                        // same sorted order.
                        mLst = data;
                        mMainView.onLoadBanner(data);
                    }

                    @Override
                    public void onFailure(IHttpRequest req, IOException e) {
                    }
                })
                .url("https://api.gamehub.example/banner")
                .request();
    }

    @Override
    public void onClickBanner(int pos) {
        // pos is a banner position, and the fragment built its URLs in this list's order.
        BannerList.DataBean dataBean = mLst.getData().get(pos);
        mMainView.onOpenWeb(dataBean);
    }

    @Override
    public void loadGameList(boolean refresh) {
        // Cached data, which can be null.
        GameItems games = mGameListData.getData();
        // Counts are requested on every call, refresh or not.
        PlatformLogic.i().updateGameUerCount(userCountCallBack,games);
        if(refresh){
            if (games != null) {
                // Passed as false so the view shows the cached games without clearing a filled
                // grid; the network fetch then delivers newer data through onGetData.
                mMainView.onLoadGameList(false,games);
            }
            mGameListData.getGameList();
        }
    }

    @Override
    public void onGetData(boolean isNew, GameItems gameItems) {
        mMainView.onLoadGameList(isNew,gameItems);
        PlatformLogic.i().updateGameUerCount(userCountCallBack,gameItems);
    }

    BaseHttpCallBack<GameUserCount> userCountCallBack = new BaseHttpCallBack<GameUserCount>() {
        @Override
        public GameUserCount parse(String s) {
            GameUserCount userCount = null;
            try {
                userCount = GsonTools.parseData(s, GameUserCount.class);
            } catch (Exception ex) {
                this.setError(ex.toString());
            }
            return userCount;
        }

        @Override
        public void onData(GameUserCount userCount) {
            // An invalid-token code logs the user out and skips the view update; otherwise the
            // counts, null after a parse error, go to the view.
            if(userCount!=null&&userCount.getCode()==JsonCallBack.TOKEN_INVALID) {
                NotifyLogoutActivity.errorLogout();
            }else{
                mMainView.onLoadGameUserCount(userCount);
            }

        }
    };

    @Override
    public void onFailed(String msg) {
        // Failures are only logged; the view is not told.
        UtilLog.error("gameList",msg);
    }

}
