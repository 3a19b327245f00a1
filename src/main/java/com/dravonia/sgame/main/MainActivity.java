/*
 * Builds the main screen in initView: two fragment pages in a ViewPager, two text tabs that select
 * them, and three more bar entries that start other activities. A tab click sets the pager's page.
 * The pager's page-change callback then recolours the tabs, so the colours follow swipes as well
 * as taps. The fragments are created once and held in mPages, which the pager adapter reads by
 * index.
 */
package com.dravonia.sgame.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.main.chat.ChatFragment;
import com.dravonia.sgame.main.chat.friends.addfriend.AddFriendActivity;
import com.dravonia.sgame.main.chat.friends.myfriend.MyFriendActivity;
import com.dravonia.sgame.main.gamelist.GameListFragment;
import com.dravonia.sgame.user.UserAudioActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tab pages in a pager (the game list, then the conversations), under a
 * bottom bar whose tabs turn the pages and which also opens the friend list, adding a friend and
 * the voice intro.
 */
public class MainActivity extends BaseActivity {

    private RelativeLayout mNavigateBar;

    /**
     * The page order must match the order of the tab array: index 0 is the games page, index 1 the
     * chat page. The colour loop relies on that match.
     */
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
        final ViewPager pager = (ViewPager) findViewById(R.id.vp_main);
        mPages.add(new GameListFragment());
        mPages.add(new ChatFragment());
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so the
        // list hands out the instances it was filled with.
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
        final TextView[] tabs = {(TextView) findViewById(R.id.tv_tab_games), (TextView) findViewById(R.id.tv_tab_chat)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    // The selected tab gets main_tab_select and the other gets app_text_grey. For
                    // example, swiping to page 1 colours the chat tab and greys the games tab.
                    // Adding the listener fires no selection for the first page.
                    tabs[i].setTextColor(getResources().getColor(i == position ? R.color.main_tab_select : R.color.app_text_grey));
                }
            }
        });
        opens(R.id.tv_tab_friends, MyFriendActivity.class);
        opens(R.id.tv_tab_add_friend, AddFriendActivity.class);
        opens(R.id.tv_tab_voice, UserAudioActivity.class);
    }

    /**
     * Binds a bar view to start the given activity from this one, with no extras.
     */
    private void opens(int tabId, final Class<?> activity) {
        findViewById(tabId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    /** The bottom bar, over the lower edge of the pages. */
    public RelativeLayout getNavigateBar() {
        return mNavigateBar;
    }
}
