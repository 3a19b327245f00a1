/*
 * Fling animation for LoopView, run repeatedly on a Timer. Each run moves totalScrollY by a step
 * taken from the current velocity, slows the velocity by 20, and asks the view's handler to
 * redraw. When the velocity is nearly spent, it cancels its timer and reports the end of the
 * scroll.
 */
package com.brirovio.sina.libcommon.widget.datapicker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    final        float                 initialVelocity;
    final        Timer                 timer;
    final        LoopView              loopView;
                 float                 currentVelocity;

    LoopTimerTask(LoopView loopview, float velocity, Timer timer1) {
        loopView = loopview;
        initialVelocity = velocity;
        timer = timer1;
        // Sentinel meaning that the first run has not yet happened; run replaces it with the
        // clamped initial velocity.
        currentVelocity = 2.147484E+009F;
    }

    @Override
    public final void run() {
        if (currentVelocity == 2.147484E+009F) {
            // Speeds are clamped to ±2000. For example, a fling of 3500 starts at 2000, which
            // moves 20 px per run.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = initialVelocity;
            }
        }
        // Message 2000 makes the handler call LoopView.onScrollEnd on its own thread.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F)
            {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // Step = velocity × 10 / 1000, truncated. A positive velocity lowers totalScrollY.
            int i = (int) (currentVelocity * 10F / 1000F);
            loopView.totalScrollY = loopView.totalScrollY - i;
            if (!loopView.isLoop) {
                // In non-looping mode the scroll is clamped between the first and last item,
                // relative to positon. Setting ±40 here and then subtracting 20 leaves 20, so the
                // next run stops without moving further.
                if (loopView.totalScrollY <= (int) ((-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {
                    currentVelocity = 40F;
                    loopView.totalScrollY = (int) ((-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));
                } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {
                    loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));
                    currentVelocity = -40F;
                }
            }
            // The speed decays linearly towards zero. From 2000 it takes 99 runs to reach the stop
            // threshold of 20.
            if (currentVelocity < 0.0F) {
                currentVelocity = currentVelocity + 20F;
            } else {
                currentVelocity = currentVelocity - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
