/*
 * Groups the presenter and view interfaces of the game-list screen. The presenter loads the game
 * list and the banners and handles banner taps, and the view receives the loaded data and opens a
 * banner's web page.
 */
package com.dravonia.sgame.main.gamelist;

import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.beans.main.BannerList;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.GameUserCount;

public class GameListContract {

    public interface IMainPresenter<T> extends IBasePresenter<T> {

        /**
         * isRefresh comes back through onLoadGameList, so the view knows which kind of load the
         * data belongs to.
         */
        void loadGameList(boolean isRefresh);

        void loadBannerImage();

        void onClickBanner(int position);

    }

    public interface IMainView{

        void onLoadBanner(BannerList datas);

        void onLoadGameUserCount(GameUserCount datas);

        void onLoadGameList(boolean isRefresh, GameItems datas);

        void onOpenWeb(BannerList.DataBean bannerBean);

    }

}
