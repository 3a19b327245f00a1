/*
 * Maps animation progress t to 2^(-10t)·sin((t−0.1)·5π)+1, so t=0 gives sin(−π/2)+1 = 0; the curve
 * then swings past 1 and settles near 1 (about 1.001 at t=1).
 */
package com.dravonia.sgame.game.match;

import android.view.animation.Interpolator;

/**
 * 衰减的正弦振荡，形成弹簧回弹效果
 */
public class SpringInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float arg = 0.4f;
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - arg / 4) * (2 * Math.PI) / arg) + 1);

    }
}
