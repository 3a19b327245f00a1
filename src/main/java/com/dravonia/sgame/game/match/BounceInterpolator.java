/*
 * Maps animation time to a decaying sine wave that settles on 1, giving the bounce used when match
 * cards slide back.
 */
package com.dravonia.sgame.game.match;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    double mAmplitude = 1;//振幅
    double mFrequency = 20;//频率

    public BounceInterpolator() {
    }

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        float factor =0.2f;
        // At time 0 this gives about 0.29; the 2^(-10t) factor shrinks each swing, so values
        // oscillate around 1 and settle there by the end.
        return (float) (Math.pow(2, -10 * time) * Math.sin((time - factor / 4) * (3 * Math.PI) / factor) + 1);
    }
}
