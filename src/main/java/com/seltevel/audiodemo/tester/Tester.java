package com.seltevel.audiodemo.tester;

/**
 * A test run of the audio path that can be started and stopped.
 */
public abstract class Tester {

    public abstract boolean startTesting();

    public abstract boolean stopTesting();
}
