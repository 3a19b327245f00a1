/*
 * Timer task that scrolls LoopView step by step until a target index is selected, posting redraws,
 * then cancels its timer and reports the scroll end.
 */
package com.brirovio.sina.libcommon.widget.datapicker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    final        int                   targetIndex;
    final        Timer                 timer;
    final        LoopView              loopView;
                 float                 speed;
                 float                 remainingDistance;

    MyTimerTask(LoopView loopview, int index, Timer timer1) {
        loopView = loopview;
        targetIndex = index;
        timer = timer1;
        remainingDistance = 2.147484E+009F;
        speed = 0.0F;
    }

    @Override
    public final void run() {
        if (remainingDistance == 2.147484E+009F) {
            // On the first run, the distance in pixels to the target is computed, with the sign
            // opposite to the speed. If the target is already selected the distance is 0 and the
            // next check stops at once.
            remainingDistance = (targetIndex - LoopView.getSelectItem(loopView)) * loopView.lineSpacingMultiplier
                    * loopView.maxTextHeight;
            if (targetIndex > LoopView.getSelectItem(loopView)) {
                speed = -1000F;
            } else {
                speed = 1000F;
            }
        }
        if (Math.abs(remainingDistance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) (speed * 10F / 1000F);
            int j = i;
            // A normal step is 10 px. The last step covers only the truncated remainder, e.g. 4.5
            // left gives a step of 4 and leaves 0.5, which is below 1 and so ends the scroll.
            if (Math.abs(remainingDistance) < Math.abs(i))
                j = (int) -remainingDistance;
            loopView.totalScrollY = loopView.totalScrollY - j;
            remainingDistance = remainingDistance + j;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
