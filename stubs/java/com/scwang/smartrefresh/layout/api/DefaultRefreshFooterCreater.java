// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreater: makes the footer of every
// layout that is created after it is set.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
