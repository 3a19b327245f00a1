/*
 * Counts down chat rows by adapter position, with each map entry holding a deadline in
 * milliseconds. Once a second, a Handler tick writes the remaining whole seconds into the
 * adapter's render item and refreshes that row with payload 1. The first add starts the tick, and
 * release stops it; shift keeps keys aligned when rows are inserted.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.os.Handler;

import com.brirovio.sina.libcommon.utils.channel.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemTimer {

    public Map<Integer, Long> getMapSelectMap() {
        return mapSelectMap;
    }

    private Map<Integer, Long> mapSelectMap = new HashMap<>();//位置 -> 截止时间(ms)
    private Handler mHandler;
    private WeakReference<ChatMessageAdapter> mAdapterWeakReference;
    private boolean mIsStarted = false;
    private boolean mIsStop = false;

    public ItemTimer(WeakReference<ChatMessageAdapter> adapterWeakReference) {
        mAdapterWeakReference = adapterWeakReference;
    }

    public void add(int nPos) {
        // The default countdown is 60 000 ms from now. Adding an existing position replaces its
        // deadline.
        long nTime = System.currentTimeMillis() + 60000;
        mapSelectMap.put(nPos, nTime);
        start();

    }

    public void add(int nPos, long remianTimeMS) {

        long nTime = System.currentTimeMillis() + remianTimeMS;
        mapSelectMap.put(nPos, nTime);
        start();

    }

    public void remove(int nPos) {
        mapSelectMap.remove(new Integer(nPos));
    }

    /**
     * Moves the countdowns of positions at or after nFrom down by nCount, for rows inserted there.
     */
    public void shift(int nFrom, int nCount) {
        // Moved entries go into a separate map first, so a new key can't overwrite an entry that
        // hasn't moved yet. For example, nFrom 3 and nCount 2 turn keys 1, 3, 7 into 1, 5, 9.
        Map<Integer, Long> moved = new HashMap<>();
        for (Iterator<Map.Entry<Integer, Long>> iterator = mapSelectMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, Long> entry = iterator.next();
            if (entry.getKey() >= nFrom) {
                moved.put(entry.getKey() + nCount, entry.getValue());
                iterator.remove();
            }
        }
        mapSelectMap.putAll(moved);
    }

    private void start() {
        if (!mIsStarted) {
            mIsStarted = true;

            // Handler() binds to the calling thread's looper, so the first add must run on a
            // thread that has one.
            mHandler = new Handler();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    long nCur = System.currentTimeMillis();
                    Iterator<Map.Entry<Integer, Long>> iterator = mapSelectMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Long> entry = iterator.next();
                        int nPost = entry.getKey();
                        long time = entry.getValue();
                        // Integer division truncates: a deadline 59 500 ms away gives 59, and
                        // anything under 1000 ms gives 0.
                        long left = (time - nCur) / 1000;
                        LogUtils.d("ItemTimer", "nPost=" + nPost + "    left=" + left);
                        ChatMessageRender render = mAdapterWeakReference.get().getItem(nPost);
                        render.setMsgWaitTime(left);
                        mAdapterWeakReference.get().notifyItemChanged(nPost, 1);
                        // An entry is dropped only after its 0 or negative value has been sent, so
                        // the binder sees the zero it needs to mark the row expired.
                        if (left <= 0) {
                            iterator.remove();
                        }
                    }

                    // Ticking goes on even with an empty map. mIsStarted is never cleared, so no
                    // add restarts the tick after release.
                    if (!mIsStop)
                        mHandler.postDelayed(this, 1000);

                }
            }, 1000);
        }

    }

    public void release() {
        mIsStop = true;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
