package com.dravonia.sgame.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.main.gamelist.GameListFragment;
import com.dravonia.sgame.user.UserAudioActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tab pages in a pager (the game list first), under a bottom bar that also
 * opens the friend list, adding a friend and the voice intro.
 */
public class MainActivity extends BaseActivity {

    private static final String MY_FRIEND_ACTIVITY = "com.dravonia.sgame.main.chat.friends.myfriend.MyFriendActivity";
    private static final String ADD_FRIEND_ACTIVITY = "com.dravonia.sgame.main.chat.friends.addfriend.AddFriendActivity";

    private RelativeLayout mNavigateBar;

    private final List<Fragment> mPages = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Before the pages exist: the game list page styles this bar.
        mNavigateBar = (RelativeLayout) findViewById(R.id.rl_navigate_bar);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_main);
        mPages.add(new GameListFragment());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
        opens(R.id.tv_tab_friends, MY_FRIEND_ACTIVITY);
        opens(R.id.tv_tab_add_friend, ADD_FRIEND_ACTIVITY);
        opens(R.id.tv_tab_voice, UserAudioActivity.class.getName());
    }

    private void opens(int tabId, final String activity) {
        findViewById(tabId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(MainActivity.this, activity));
            }
        });
    }

    /** The bottom bar, over the lower edge of the pages. */
    public RelativeLayout getNavigateBar() {
        return mNavigateBar;
    }
}
