/*
 * Singleton that plays five short sounds from raw resources through one SoundPool. Every play
 * method calls init() first, which creates the pool and loads all five sounds on the first call
 * only, so no separate setup call is needed.
 */
package com.dravonia.sgame.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;

public class SoundManager {
    SoundPool mSoundPool;
    private static SoundManager sSoundManager;

    private int mDing;
    private int mDu;
    private int mDun;
    private int mMsg;
    private int mSou;

    public static SoundManager i(){
        if(sSoundManager==null)
            sSoundManager=new SoundManager();
        return sSoundManager;
    }

    /**
     * Guards init() so the pool is created and the sounds are loaded only once.
     */
    boolean isInted;
    public void init(){
        if(!isInted){
            isInted=true;
            // At most 4 sounds play at once, on the music stream.
            mSoundPool= new SoundPool(4, AudioManager.STREAM_MUSIC,0);
            mDing=mSoundPool.load(App.sApp,R.raw.ding,1);
            mDu=mSoundPool.load(App.sApp,R.raw.du,1);
            mDun=mSoundPool.load(App.sApp,R.raw.dun,1);
            mMsg=mSoundPool.load(App.sApp,R.raw.msg,1);
            mSou=mSoundPool.load(App.sApp,R.raw.sou,1);
        }
    }

    public void ding(){
        init();
        // Plays at full volume on both channels, priority 1, no loop (0) and normal rate 1.
        // SoundPool loads asynchronously, so a sound played right after its first load may not be
        // ready yet.
        mSoundPool.play(mDing, 1, 1, 1, 0, 1);
    }

    public void du(){
        init();
        mSoundPool.play(mDu, 1, 1, 1, 0, 1);
    }

    public void dun(){
        init();
        mSoundPool.play(mDun, 1, 1, 1, 0, 1);
    }

    public void msg(){
        init();
        mSoundPool.play(mMsg, 1, 1, 1, 0, 1);
    }

    public void sou(){
        init();
        mSoundPool.play(mSou, 1, 1, 1, 0, 1);
    }

}
