// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: a plain square and a label that reads
// "Loading..." while more is loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ClassicsFooter extends RelativeLayout implements RefreshFooter {

    private static final String TEXT_PULL = "Pull up to load more";
    private static final String TEXT_LOADING = "Loading...";

    private final ImageView mProgressView;
    private final TextView mTitleText;

    public ClassicsFooter(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mProgressView = new ImageView(context);
        // The gray square stands in for the progress drawable, which the library's ClassicsFooter
        // spins while loading; nothing animates here.
        mProgressView.setBackgroundColor(Color.GRAY);
        mTitleText = new TextView(context);
        mTitleText.setText(TEXT_PULL);
        mTitleText.setTextColor(Color.DKGRAY);
        mTitleText.setPadding(dp(8), 0, 0, 0);
        row.addView(mProgressView);
        row.addView(mTitleText);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(row, params);
        setDrawableSize(20);
    }

    public ClassicsFooter setDrawableSize(float dp) {
        mProgressView.setLayoutParams(new LinearLayout.LayoutParams(dp(dp), dp(dp)));
        return this;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        mTitleText.setText(TEXT_LOADING);
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        // The label goes straight back to the pull text; the library's footer first shows a
        // finished or failed message.
        mTitleText.setText(TEXT_PULL);
    }
}
