/*
 * Holds a file path and a float percent, both fixed by the constructor (path first, then percent)
 * with no setters.
 */
package com.dravonia.sgame.eventbus;

public class EventFilePercent {
    public EventFilePercent(String mFilePath,float percent){
        this.percent = percent;
        this.filePath = mFilePath;
    }
    private float percent;

    public float getPercent() {
        return percent;
    }

    public String getFilePath() {
        return filePath;
    }

    private String filePath;
}
