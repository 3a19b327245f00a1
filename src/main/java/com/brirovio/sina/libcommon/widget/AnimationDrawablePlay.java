/*
 * Plays the frames of an animation-list XML resource one at a time on an ImageView. loadXml parses
 * each item's drawable id and duration into mFrames and reads the oneshot flag. play or restart
 * then posts this Runnable on a Handler, and each run decodes the current frame through getBmp,
 * sets it on the view and reposts itself with the next frame's duration. Decoded bitmaps are held
 * as soft references in a static LruCache keyed by drawable id, shared by all instances. pause,
 * stop and release cancel pending posts, and release also evicts this animation's frames from the
 * cache.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 逐帧播放 animation-list 资源：解析 xml 中的各帧，按帧解码 bitmap 并设置到 ImageView 上，
 * 解码后的 bitmap 放入内存缓存。
 */
public class AnimationDrawablePlay implements Runnable {
    /**
     * 内存级别缓存
     */
    static LruCache<Integer, SoftReference<Bitmap>> animationCache;

    private ImageView mImageView;
    /**
     * Frames from the last loaded resource, in document order; every loadXml call clears and
     * refills the list.
     */
    ArrayList<MyFrame> mFrames = new ArrayList<MyFrame>();
    /**
     * Index of the frame the next run shows, kept in 0..size-1 by the modulo in run.
     */
    private int nCurIndex;
    /**
     * Once false, run returns at once, so a callback that is already queued sets no frame.
     */
    private boolean isPlay;
    /**
     * Comes from the animation-list oneshot attribute; it is true when the attribute is absent.
     */
    private boolean isLoop;
    /**
     * Resource id from the last play call; restart reloads it and does nothing while it is 0.
     */
    private int mResId;
    /**
     * Created in play on the calling thread's Looper, so frames are set on that thread; resume
     * reuses it.
     */
    private Handler mPlayHander;

    public boolean isRunning() {
        return isPlay;
    }

    public void stop() {
        pause();
    }

    public AnimationDrawablePlay(){

        // Each new instance replaces the shared static cache, so bitmaps cached by earlier
        // instances are dropped. LruCache counts entries here because sizeOf is not overridden, so
        // the limit is maxMemory/2 bitmaps, not bytes. It is kept within an int, since a heap
        // over 4 GB would overflow the cast.
        animationCache = new LruCache<Integer, SoftReference<Bitmap>>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 2));
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    /**
     * Each call builds a new instance, so the usual chain is i().with(view).play(id).
     */
    public static AnimationDrawablePlay i(){

        return new AnimationDrawablePlay();
    }

    public AnimationDrawablePlay with( ImageView iv ){

        setImageView(iv);

        return this;
    }

    /**
     * Returns null and does nothing when no ImageView is set, playback is already running, or the
     * view is not VISIBLE; otherwise it returns this. If the resource has no item tags,
     * mFrames.get(0) throws, the catch swallows it and isPlay stays false. The first frame appears
     * only after its own duration, not at once.
     */
    public AnimationDrawablePlay play( int nResouceId ){

        if (mImageView == null || isPlay){
            return null;
        }
        if (mImageView.getVisibility() != View.VISIBLE){
            return null;
        }
        mResId = nResouceId;
        loadXml(mImageView.getContext(), nResouceId);
        try {
            MyFrame frame = mFrames.get(0);
            // new Handler() binds to the current thread's Looper, so play must run on a thread
            // that has one, normally the main thread.
            mPlayHander = new Handler();
            mPlayHander.postDelayed(this, frame.duration);
            nCurIndex = 0;
            isPlay = true;
        }catch (Exception e){}

        return this;
    }

    /**
     * Acts only after a play has set mResId and while playback is stopped: release evicts the
     * cached bitmaps, the XML is parsed again and playback starts over from frame 0.
     */
    public void restart() {
        if (mResId == 0 || isPlay){
            return;
        }
        release();
        loadXml(mImageView.getContext(), mResId);
        try {
            MyFrame frame = mFrames.get(0);
            mPlayHander = new Handler();
            mPlayHander.postDelayed(this, frame.duration);
            nCurIndex = 0;
            isPlay = true;
        }catch (Exception e){}
    }

    /**
     * Returns the cached bitmap while its soft reference still holds it. Otherwise it decodes the
     * drawable and replaces the cache entry, so a bitmap cleared by the garbage collector is
     * rebuilt on next use.
     */
    private Bitmap getBmp(ImageView iv , Context context , int nResId){
        Bitmap bitmap;
        SoftReference<Bitmap> sbitmap = animationCache.get(nResId);

        if (sbitmap == null || sbitmap.get() == null){

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha channel, so
            // transparency in a frame is not kept.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(context.getResources(), nResId, options);

            animationCache.put(nResId, new SoftReference<>(bitmap));
        }else {

            bitmap = sbitmap.get();
        }

        return bitmap;
    }

    /**
     * Shows frame nCurIndex, then schedules the next frame after that frame's duration. With
     * durations 100, 200 and 300, play waits 100 ms; run shows frame 0 and waits 200, then shows
     * frame 1 and waits 300. Frame 2 appears at 600 ms and the index wraps to 0. A oneshot list
     * stops there with frame 2 on screen, while a looping one waits 100 and goes on.
     */
    @Override
    public void run() {
        if (!isPlay){
            return;
        }
        try {
            int nResId = mFrames.get(nCurIndex).resId;
            Bitmap bitmap = getBmp(mImageView, mImageView.getContext(), nResId);

            mImageView.setImageBitmap(bitmap);

            int nSize = mFrames.size();
            nCurIndex++;
            nCurIndex = nCurIndex % nSize;
            if (nCurIndex == 0 && !isLoop){
                isPlay = false;
            }else {
                UtilLog.log("animation", "duration: "+mFrames.get(nCurIndex).duration);
                mPlayHander.postDelayed(this, mFrames.get(nCurIndex).duration);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler.
     */
    public void pause(){
        isPlay = false;
        if (mPlayHander != null) {
            mPlayHander.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts again from frame 0 rather than from the paused frame, reusing the handler and frames
     * from the last play.
     */
    public void resume(){
        if (isPlay){
            return;
        }
        try{
            MyFrame frame = mFrames.get(0);
            mPlayHander.postDelayed(this, frame.duration);
            nCurIndex = 0;
            isPlay = true;
        }catch (Exception e){}
    }

    /**
     * mFrames is kept, so a later resume decodes the evicted frames again.
     */
    public void release(){
        pause();
        for (MyFrame f : mFrames) {
            animationCache.remove(f.resId);
        }
    }

    /**
     * Sum of all frame durations in ms, one pass through the list: 100, 200 and 300 give 600.
     * Returns 0 before any resource is loaded.
     */
    public int getDuration(){
        int nTotalTime = 0;
        for (MyFrame myFrame : mFrames) {
            nTotalTime += myFrame.duration;
        }
        return nTotalTime;
    }

    /**
     * Walks parser events until END_DOCUMENT. Each item tag becomes one MyFrame, and any attribute
     * it lacks keeps its default, resId 0 or duration 1000 ms. Other tags are ignored.
     */
    private void loadXml( Context context  , int resourceId){
        // 重新加载时丢弃上一次解析出的帧
        mFrames.clear();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("item")) {

                            int resId = 0;
                            int duration = 1000;
                            for (int index = 0; index < parser.getAttributeCount(); index++) {

                                if (parser.getAttributeName(index).equals("drawable")) {

                                    // Drops the first character of the attribute text, the
                                    // reference prefix, and parses the rest as a decimal resource
                                    // id.
                                    String str = parser.getAttributeValue(index).substring(1);
                                    resId = Integer.parseInt(str);
                                } else if (parser.getAttributeName(index).equals("duration")) {

                                    // Falls back to 1000 ms when the value cannot be read as an
                                    // integer.
                                    duration = parser.getAttributeIntValue(index, 1000);
                                }
                            }
                            MyFrame myFrame = new MyFrame();
                            myFrame.resId = resId;
                            myFrame.duration = duration;
                            mFrames.add(myFrame);
                        }else if (parser.getName().equals("animation-list")) {
                            // Without an oneshot attribute the list loops.
                            isLoop = true;

                            for (int index = 0; index < parser.getAttributeCount(); index++) {

                                if (parser.getAttributeName(index).equals("oneshot")) {

                                    // oneshot=true means play once, so isLoop is its negation.
                                    isLoop = !parser.getAttributeBooleanValue(index, false);
                                }
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * One parsed frame: a drawable resource id, and how long in ms run waits before showing it.
     */
    public static class MyFrame {
        int resId;
        int duration;
    }

}
