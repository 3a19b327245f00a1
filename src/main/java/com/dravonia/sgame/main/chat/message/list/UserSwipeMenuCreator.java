/*
 * Supplies the swipe menu for chat list rows: one delete button on the right, sized in dp
 * converted to pixels with the stored context, for every view type except 1365.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.content.Context;
import android.graphics.Color;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

public class UserSwipeMenuCreator implements SwipeMenuCreator {

    private Context mContext;

    private static final int DEFAULT_WIDTH = 50;
    private static final int DEFAULT_HEIGHT = 68;
    private static final int DEFAULT_TEXTSIZE = 13;
    private static final String DEFAULT_COLOR_STR = "#FF62C0";

    private int mMenuWidth = DEFAULT_WIDTH;

    private int mMenuHeight = DEFAULT_HEIGHT;

    private int mTextSize = DEFAULT_TEXTSIZE;

    private String colorStr = DEFAULT_COLOR_STR;

    public UserSwipeMenuCreator(Context context) {
        this.mContext = context;
    }

    public UserSwipeMenuCreator(Context context, int width, int height, int textsize) {
        this.mContext = context;
        // Zero or negative arguments fall back to the defaults; for example, width 0 gives 50 dp.
        this.mMenuWidth = width <= 0 ? DEFAULT_WIDTH : width;
        this.mMenuHeight = height <= 0 ? DEFAULT_HEIGHT : height;
        this.mTextSize = textsize <= 0 ? DEFAULT_TEXTSIZE : textsize;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Rows of view type 1365 get no menu items.
        if (viewType != 1365) {
            // 操作按钮 Item 的创建都是通过这个 addMenuItem 方法
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            // Width and height are in dp and are converted on each call, while the text size is
            // passed as given. The color string is parsed each time a menu is created.
            deleteItem.setText(R.string.delete).setBackgroundColor(Color.parseColor(colorStr))
                    .setWidth(UIUtils.dip2px(getContext(), this.mMenuWidth))
                    .setHeight(UIUtils.dip2px(getContext(), this.mMenuHeight))
                    .setTextSize(mTextSize)
                    .setTextColor(Color.WHITE);
            rightMenu.addMenuItem(deleteItem);
        }
    }

    public Context getContext() {
        return mContext;
    }
}
