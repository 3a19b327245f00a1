/*
 * Places children at random, distinct cells of a 3x3 grid over the RecyclerView. Cell size and
 * padding are worked out once, on the first layout, from the view's shorter and longer sides.
 * Every layout pass draws new positions, so children move on each relayout. Three positions are
 * drawn per pass: a fourth child is added and measured but not positioned, and later children are
 * not added.
 */
package com.dravonia.sgame.user.logic;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.app.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserAudioLayout extends RecyclerView.LayoutManager {

    /**
     * Positions drawn per pass, and so the most children that get a place.
     */
    private static final int RANDOM_SIZE_COUNT = 3;
    /**
     * Grid size on both axes; cell indices run 0..2.
     */
    private static final int RANDOM_SIZE_LAYOUT = 3;
    private boolean isInited;
    private int paddingHeight;
    private int mMaxSize;
    private int mPaddingWidth;

    public UserAudioLayout() {
        super();
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        // Drawn before init; drawing uses no sizes, so this order makes no difference.
        List<RandomViewPos> lstPos = getRandOnViewPos();
        init();
        for (int i = 0; i < getItemCount(); i++) {
            View scrap = recycler.getViewForPosition(i);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            int width = getDecoratedMeasuredWidth(scrap);
            int height = getDecoratedMeasuredHeight(scrap);
            //TODO 根据是几行，然后计算left top 不必算right bottom

            if (lstPos.size() <= 0) {
                break;
            }
            RandomViewPos pos = lstPos.remove(0);
            Rect rect = calcRect(pos);
            // Only the top-left comes from the grid; right and bottom come from the child's own
            // measured size.
            scrap.layout(rect.left, rect.top, rect.left + width, rect.top + height);
        }


    }

    private Rect calcRect(RandomViewPos pos) {
        Rect rect = new Rect();
        // Smaller scale means a larger offset. Example: padding 40, cell 339, x = 1, scale 0.7
        // gives 40 * 2.3 + 339 = 431.
        rect.left = (int) (mPaddingWidth * (pos.x + 2 - pos.scaleType) + mMaxSize * pos.x);
        rect.top = (int) (paddingHeight * (pos.y + 2 - pos.scaleType) + mMaxSize * pos.y);
        return rect;
    }


    /**
     * Runs once; later size changes are not picked up because isInited stays true.
     */
    private void init() {
        if (!isInited) {
            int nWidth = getWidth();
            int height = getHeight();
            isInited = true;
            int paddingsmall = UIUtils.dip2px(App.sApp.getApplicationContext(), 7);
            int nMaxSize = nWidth > height ? height : nWidth;
            int nbigSize = nWidth > height ? nWidth : height;
            mMaxSize = nMaxSize / RANDOM_SIZE_LAYOUT - paddingsmall;
            // Example: 1080x1500 with 7dp = 21 px gives cell 1080 / 3 - 21 = 339 and paddingBig
            // (500 - 339) / 3 = 53, which goes to height because height is the longer side.
            int paddingBig = (nbigSize / RANDOM_SIZE_LAYOUT - mMaxSize) / 3;
            if (nbigSize == nWidth) {
                mPaddingWidth = paddingBig;
                paddingHeight = paddingsmall;
            } else {
                mPaddingWidth = paddingsmall;
                paddingHeight = paddingBig;
            }
        }
    }

    //TODO NEAD OPTIMIZE TIME
    private List<RandomViewPos> getRandOnViewPos() {
        List<RandomViewPos> list = new ArrayList<>(RANDOM_SIZE_COUNT);
        Random random = new Random();

        while (list.size() < RANDOM_SIZE_COUNT) {
            // Random cell index on each axis, reduced to the 0..2 grid range.
            int nRadomx = Math.abs(random.nextInt()) % RANDOM_SIZE_LAYOUT;
            int nRadomy = Math.abs(random.nextInt()) % RANDOM_SIZE_LAYOUT;
            // Same clamping as the adapter: scale ends up in [0.7, 1).
            double scale = Math.random() % 1.0;
            if (scale < 0.7) {
                scale = 0.7;
            }
            // A repeated cell is thrown away and drawn again, so the loop runs until it has three
            // distinct cells out of nine.
            boolean neadContinue = false;
            for (RandomViewPos tmpPos : list) {
                if (tmpPos.x == nRadomx && tmpPos.y == nRadomy) {
                    neadContinue = true;
                    break;
                }
            }
            if (neadContinue) {
                continue;
            }
            RandomViewPos pos = new RandomViewPos(nRadomx, nRadomy, scale);
            list.add(pos);
        }
        return list;
    }

    /**
     * A grid cell plus a scale, used only to shift that cell's offset in calcRect.
     */
    public static class RandomViewPos {

        int x;
        int y;
        double scaleType;

        public RandomViewPos(int nx, int ny, double nscale) {
            x = nx;
            y = ny;
            scaleType = nscale;
        }

    }

}
