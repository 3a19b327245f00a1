/*
 * Moves timer-thread requests onto this handler's looper thread: 1000 redraws the LoopView, 2000
 * runs its scroll-end step, and 3000 reports the selected item.
 */
package com.brirovio.sina.libcommon.widget.datapicker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            loopView.invalidate();
        }
        if (message.what == 2000) {
            LoopView.onScrollEnd(loopView);
        } else if (message.what == 3000) {
            loopView.itemSelected();
        }
        super.handleMessage(message);
    }
}
