/*
 * Draws grouped section headers for a RecyclerView, with items grouped by the name GroupListener
 * returns for each data position. getItemOffsets reserves a header-height gap above the first item
 * of each group and a thin divider gap above every other grouped item. onDrawOver paints dividers
 * into those gaps and a header band with the group name. The topmost visible child always gets a
 * band pinned to the top edge, and it is pushed up when that child is the last row of its group.
 * When hasHeader is set, adapter position 0 is skipped and later positions are shifted down by one
 * before being passed to the listener. isLastLineInGroup is aware of grid layouts and uses a
 * lazily filled cache of group start positions.
 */
package com.dravonia.sgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.R;

public class StickyDecoration extends RecyclerView.ItemDecoration {
    /**
     * A null group name from this listener means the item is ungrouped: it gets no offset and only
     * divider drawing.
     */
    private GroupListener groupListener;
    private Paint mGroutPaint;
    private Paint mDividePaint;
    private int mSideMargin;
    private boolean isAlignLeft; //获取是否组头左对齐
    private TextPaint mTextPaint;
    private int mGroupHeight;
    private int mDivideHeight;
    /**
     * Maps a data position to the first position of its group; an absent key reads as 0, so a 0
     * entry is always recomputed.
     */
    private SparseIntArray firstInGroupCash = new SparseIntArray(100);//keyPosition，valueFirstPositionInGroup
    private int headerCount;//存在头部viewholder数量
    boolean hasHeader;//是否存在多头部viewholder

    public StickyDecoration(Context context, boolean hasHeader, GroupListener groupListener) {
        this.hasHeader = hasHeader;
        // The divider height is a raw 2 pixels, while the header height, side margin and text size
        // are converted from dp.
        mDivideHeight = 2;
        headerCount = 1;
        mSideMargin = UIUtils.dip2px(context, 10);
        mGroupHeight = UIUtils.dip2px(context, 20);

        mDividePaint = new Paint();
        mDividePaint.setColor(context.getResources().getColor(R.color.transparent33));
        mGroutPaint = new Paint();
        mGroutPaint.setColor(context.getResources().getColor(R.color.transparent));

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(UIUtils.dip2px(context, 14));
        mTextPaint.setColor(context.getResources().getColor(R.color.white));
        // This is the only assignment, so text is left aligned and the right-aligned branches
        // below are not taken.
        isAlignLeft = true;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        this.groupListener = groupListener;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view); //当前view的position
        parent.getAdapter().getItemCount();
        if (hasHeader) {
            // With one header, adapter position 0 gets no offset and adapter position 3 is looked
            // up as data position 2.
            if (position > headerCount - 1) {
                position = position - headerCount;
                String groupId = null;
                if (groupListener != null) {
                    groupId = groupListener.getGroupName(position);
                }
                if (groupId != null) {
                    // A group's first item gets the full header height so the band drawn in
                    // onDrawOver sits in empty space above it.
                    if (isFirstInGroup(position)) {
                        outRect.top = mGroupHeight;
                    } else {
                        outRect.top = mDivideHeight;
                    }
                }
            }
        } else {
            String groupId = null;
            if (groupListener != null) {
                groupId = groupListener.getGroupName(position);
            }
            if (groupId != null) {
                if (isFirstInGroup(position)) {
                    outRect.top = mGroupHeight;
                } else {
                    outRect.top = mDivideHeight;
                }
            }

        }
    }

    private boolean isLastColum(int position, int childCount) {
        if (position == childCount - 1)
            return true;
        return false;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        LogUtils.d("onDrawOver", "onDrawOver");

        //-----分隔线-----
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        // Bands and dividers span the width inside the RecyclerView's horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        String preGroupName = "";
        String curGroupName = "";
        if (hasHeader) {
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(childView); //当前view的position
                // The header view at adapter position 0 is skipped; the shift by 1 matches
                // headerCount.
                if (position > 0) {
                    position = position - 1;
                    if (groupListener != null) {
                        curGroupName = groupListener.getGroupName(position);
                        // The first visible child and data position 0 have no previous item to
                        // compare with, so the previous name is set to the current one.
                        if (i == 0 || position == 0) {//第一个view
                            preGroupName = curGroupName;
                        } else {
                            preGroupName = groupListener.getGroupName(position - 1);//前一个的名称
                        }
                    }
                    // This is false for the first visible child, so the top child always takes the
                    // header branch, and that keeps a band on screen while scrolling.
                    boolean isSameInGroup = !(i == 0 || position == 0 || !TextUtils.equals(curGroupName, preGroupName));
                    LogUtils.d("onDrawOver", "isSameInGroup=" + isSameInGroup + "    i=" + i + "   curGroupName=" + curGroupName + "   preGroupName=" + preGroupName);
                    if (isSameInGroup || curGroupName == null) { //不是头部viewholder
                        LogUtils.d("onDrawOver", "绘制分割线");
                        if (mDivideHeight != 0) {
                            float bottom = childView.getTop();
                            // Example: with a header height of 60 px, a child whose top is at 40
                            // px would put its divider under the pinned band, so drawing moves on
                            // to the next child.
                            if (bottom < mGroupHeight) continue;  //当间距小于组头对齐，终止绘制
                            c.drawRect(left, bottom - mDivideHeight, right, bottom, mDividePaint);
                        }

                    } else {
                        LogUtils.d("onDrawOver", "[绘制悬浮]");
                        /*
                         * 计算当前最大的占位区高度，若后一条组名和当前不同且当前组会滚动起来（第一条除外），最大占位区会是当前mGroupHeight
                         */
                        int bottom = Math.max(mGroupHeight, childView.getTop() + parent.getPaddingTop());
                        if (position + 1 < itemCount) {//防止下一个越界
                            int viewBottom = childView.getBottom();
                            boolean isLastLine = isLastLineInGroup(parent, position);
                            //当前组最后一个item的bottom<当前最大的占位区高度
                            if (isLastLine && viewBottom < bottom) {
                                bottom = viewBottom; //bottom为当前组最后一个item的itemview的bottom（即itemview全部进入占位区）
                            }
                        }
                        c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroutPaint);
                        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                        // This centres the text vertically. Example: with a 60 px header, fm.top
                        // -40 and fm.bottom 10, the text is 50 tall, so baseLine = bottom - 5 - 10
                        // = bottom - 15.
                        float baseLine = bottom - (mGroupHeight - (fm.bottom - fm.top)) / 2 - fm.bottom;
                        float textWidth = mTextPaint.measureText(curGroupName);
                        //计算文字位置
                        float marginLeft = isAlignLeft ? 0 : right - textWidth; //文字居左/居右
                        // Taking abs first keeps repeated draws from flipping the sign back and
                        // forth: the margin is positive for left alignment and negative for right.
                        mSideMargin = Math.abs(mSideMargin);
                        mSideMargin = isAlignLeft ? mSideMargin : -mSideMargin;//文字间距
                        c.drawText(curGroupName, mSideMargin + left + marginLeft, baseLine, mTextPaint);

                        //绘制分割线
                        if (mDivideHeight != 0) {
                            float bottom2 = childView.getTop();
                            LogUtils.d("onDrawOver", "mDivideHeight=" + mDivideHeight + "   bottom2=" + bottom2 + "   mGroupHeight=" + mGroupHeight);
                            if (bottom2 < mGroupHeight) continue;  //当间距小于组头对齐，终止绘制
                            c.drawRect(left, bottom2 - mDivideHeight, right, bottom2, mDividePaint);
                            // A group that starts after data position 0 also gets a divider line
                            // at the top of its header gap.
                            if (position != 0 && !TextUtils.equals(curGroupName, preGroupName)) {
                                c.drawRect(left, bottom2 - mGroupHeight, right, bottom2 - mGroupHeight + mDivideHeight, mDividePaint);
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(childView); //当前view的position
                if (groupListener != null) {
                    curGroupName = groupListener.getGroupName(position);
                    if (i == 0) {//第一个view
                        preGroupName = curGroupName;
                    } else {
                        preGroupName = groupListener.getGroupName(position - 1);//前一个的名称
                    }
                }
                boolean isSameInGroup = !(i == 0 || !TextUtils.equals(curGroupName, preGroupName));
                LogUtils.d("onDrawOver", "isSameInGroup=" + isSameInGroup + "    i=" + i + "   curGroupName=" + curGroupName + "   preGroupName=" + preGroupName);
                if (isSameInGroup || curGroupName == null) { //不是头部viewholder
                    LogUtils.d("onDrawOver", "[绘制分割线]");
                    if (mDivideHeight != 0) {
                        float bottom = childView.getTop();
                        LogUtils.d("onDrawOver", "mDivideHeight=" + mDivideHeight + "   bottom=" + bottom + "   mGroupHeight=" + mGroupHeight);
                        if (bottom < mGroupHeight) continue;  //当间距小于组头对齐，终止绘制
                        c.drawRect(left, bottom - mDivideHeight, right, bottom, mDividePaint);
                        // The adapter's final item also gets a line along its own bottom edge.
                        if (position == parent.getAdapter().getItemCount() - 1){
                            c.drawRect(left, childView.getBottom() - mDivideHeight, right, childView.getBottom(), mDividePaint);
                        }
                    }
                } else {
                    LogUtils.d("onDrawOver", "[绘制悬浮]");
                    /*
                     * 计算当前最大的占位区高度，若后一条组名和当前不同且当前组会滚动起来（第一条除外），最大占位区会是当前mGroupHeight
                     */
                    int bottom = Math.max(mGroupHeight, childView.getTop() + parent.getPaddingTop());
                    if (position + 1 < itemCount) {//防止下一个越界
                        int viewBottom = childView.getBottom();
                        boolean isLastLine = isLastLineInGroup(parent, position);
                        //当前组最后一个item或者最后一个位置的bottom<当前最大的占位区高度
                        if (isLastLine&&viewBottom < bottom) {
                            bottom = viewBottom; //bottom为当前组最后一个item的itemview的bottom（即itemview全部进入占位区）
                        }
                    }
                    c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroutPaint);
                    Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                    float baseLine = bottom - (mGroupHeight - (fm.bottom - fm.top)) / 2 - fm.bottom;
                    float textWidth = mTextPaint.measureText(curGroupName);
                    //计算文字位置
                    float marginLeft = isAlignLeft ? 0 : right - textWidth; //文字居左/居右
                    mSideMargin = Math.abs(mSideMargin);
                    mSideMargin = isAlignLeft ? mSideMargin : -mSideMargin;//文字间距
                    c.drawText(curGroupName, mSideMargin + left + marginLeft, baseLine, mTextPaint);

                    //绘制分割线
                    if (mDivideHeight != 0) {
                        float bottom2 = childView.getTop();
                        LogUtils.d("onDrawOver", "mDivideHeight=" + mDivideHeight + "   bottom2=" + bottom2 + "   mGroupHeight=" + mGroupHeight);
                        if (bottom2 < mGroupHeight) continue;  //当间距小于组头对齐，终止绘制
                        c.drawRect(left, bottom2 - mDivideHeight, right, bottom2, mDividePaint);
                        if (position != 0 && !TextUtils.equals(curGroupName, preGroupName)) {
                            c.drawRect(left, bottom2 - mGroupHeight, right, bottom2 - mGroupHeight + mDivideHeight, mDividePaint);
                        }
                        if (position == parent.getAdapter().getItemCount() - 1) {
                            c.drawRect(left, childView.getBottom() - mDivideHeight, right, childView.getBottom(), mDividePaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否是组中的最后一行
     */
    protected boolean isLastLineInGroup(RecyclerView recyclerView, int position) {
        // In a linear list this compares the name with the next position. In a grid it jumps to
        // the start of the next row: with span 3, a group starting at 4 and position 8, (8-4)%3=1
        // gives findCount 2, so position 10 is compared.
        String curGroupName = null;
        String nextGroupName = null;
        if (groupListener != null) {
            curGroupName = groupListener.getGroupName(position);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            int findCount = 1;
            if (manager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) manager).getSpanCount();
                int firstPositioninGroup = getFirstInGroupWithCash(position);
                findCount = spanCount - (position - firstPositioninGroup) % spanCount;//寻找下一组开始的位置
            }
            // Any exception from getGroupName counts as the same group, so the result is then
            // false.
            try {
                nextGroupName = groupListener.getGroupName(position + findCount);//下一个的名称
            } catch (Exception e) {
                nextGroupName = curGroupName;
            }
        }
        // TextUtils.equals treats two nulls as equal, so with no listener this returns false.
        return !TextUtils.equals(curGroupName, nextGroupName);
    }

    protected int getFirstInGroupWithCash(int position) {
        int firstInGroup;
        if (firstInGroupCash.get(position) == 0) {
            firstInGroup = getFirstInGroup(position);
            firstInGroupCash.put(position, firstInGroup);
        } else {
            firstInGroup = firstInGroupCash.get(position);
        }
        return firstInGroup;
    }

    /**
     * Walks back one position per recursive call until the name changes. With names A,A,B,B,B,
     * position 4 goes to 3, then 2, and returns 2 because position 1 holds A. The recursion depth
     * equals the distance to the group start.
     */
    private int getFirstInGroup(int position) {
        if (position == 0) {
            return 0;
        } else if (TextUtils.equals(groupListener.getGroupName(position), groupListener.getGroupName(position - 1))) {
            return getFirstInGroup(position - 1);
        } else {
            //当前组名与前一个不相同
            return position;
        }
    }


    /**
     * 判断Item是否是组中的第一个Item
     *
     * @param pos 当前Item的位置
     * @return true:是该组中的第一个Item false:非
     */
    private boolean isFirstInGroup(int pos) {
        // Position 0 is always first. Without a listener both names are "", so no other position
        // counts as first; two null names also compare equal and give false.
        String preGroupName, groupName;
        if (pos == 0) {
            LogUtils.d("true");
            return true;
        } else {
            preGroupName = "";
            groupName = "";
            if (groupListener != null) {
                preGroupName = groupListener.getGroupName(pos - 1);
                groupName = groupListener.getGroupName(pos);
            }
        }
        return !TextUtils.equals(preGroupName, groupName);
    }


    /**
     * 组信息获取类
     */
    public interface GroupListener {
        String getGroupName(int position);
    }


}
