/*
 * Turns a press on an image view into a recording session for an IRecordListner, timing each step
 * with a Handler on the creating thread's Looper. A press held for 300 ms starts recording.
 * Releasing or cancelling the touch stops it, and a stop also fires by itself once the set maximum
 * time has passed. The touched flag and nState are shared between onTouchEvent and the handler
 * callback: a release before the start drops the session, and only the first of the two possible
 * stops reaches the listener.
 */
package com.dravonia.sgame.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.dravonia.sgame.R;

@SuppressLint("AppCompatCustomView")
public class RecordImage extends ImageView {

    /**
     * Message codes: a RECORD_STOP with arg1 1 comes from the time limit, and one with arg1 0
     * comes from a release.
     */
    private static final int RECORD_START = 1;
    private static final int RECORD_STOP = 2;
    private Handler mHandler;
    private IRecordListner mRecordListner;
    /**
     * True from ACTION_DOWN until release or cancel; the delayed start reads it to confirm the
     * finger is still down.
     */
    private boolean touched = false;
    /**
     * Delay in milliseconds from start to the automatic stop; with the default 0 the stop is
     * queued with no delay and fires right after onStart.
     */
    private long nMaxClickTime;
    private int nState = 0; // 0处于停止状态,1正在录制，2已经停止

    /**
     * When true, the background swaps between the pressed and normal drawables as the finger goes
     * down and up.
     */
    private boolean useInAudioExtra = false;

    public boolean isUseInAudioExtra() {
        return useInAudioExtra;
    }

    public void setUseInAudioExtra(boolean useInAudioExtra) {
        this.useInAudioExtra = useInAudioExtra;
    }

    public RecordImage(Context context) {
        super(context);
        init();
    }

    public RecordImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecordImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Handler(Callback) binds to the Looper of the constructing thread, normally the UI
        // thread, so callbacks run in order with touch events.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Without a listener every message is dropped, so neither start nor stop changes
                // nState.
                if (mRecordListner == null) {
                    return false;
                }
                switch (msg.what) {
                    case RECORD_START:
                        if (touched) {
                            nState = 1;
                            mRecordListner.onStart();
                            // Clears a stop left over from an earlier session so it cannot end
                            // this one early.
                            if (mHandler.hasMessages(RECORD_STOP))
                                mHandler.removeMessages(RECORD_STOP);
                            Message msg1 = new Message();
                            msg1.what = RECORD_STOP;
                            msg1.arg1 = 1;
                            // The timeout stop sets no obj, so onStop receives a null event for
                            // it.
                            mHandler.sendMessageDelayed(msg1, nMaxClickTime);
                        }

                        break;
                    case RECORD_STOP:
                        // Only the first stop of a session reaches the listener, because it moves
                        // nState to 2. For example, with a 10 s limit, a release at 1 s sends
                        // onStop(copy, false), and the timeout at 10.3 s then finds nState at 2
                        // and does nothing.
                        if (nState == 1) {
                            nState = 2;
                            mRecordListner.onStop((MotionEvent) msg.obj, msg.arg1 == 1);
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (useInAudioExtra){
                    this.setBackgroundResource(R.mipmap.chat_fun_audio_pressed);
                }

                UtilLog.log("record", "down");
                touched = true;
                // Returning true claims the gesture, so MOVE, UP and CANCEL are delivered here;
                // the start waits 300 ms to tell a tap from a hold.
                mHandler.sendEmptyMessageDelayed(RECORD_START, 300);
                return true;

            case MotionEvent.ACTION_MOVE:
                touched = true;
                if (mRecordListner != null) {
                    // Moves are passed on in every state, including before the start and after the
                    // stop.
                    mRecordListner.onMove(event);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (useInAudioExtra){
                    this.setBackgroundResource(R.mipmap.chat_fun_audio);
                }

                UtilLog.log("record", "up");
                touched = false;

                // A start still pending means a short tap, so it is dropped and no stop is sent.
                // Otherwise the stop carries a copy of this event with arg1 0, since the framework
                // recycles the event after dispatch.
                if (mHandler.hasMessages(RECORD_START))
                {
                    mHandler.removeMessages(RECORD_START);
                } else
                {
                    Message msg = new Message();
                    msg.what = RECORD_STOP;
                    msg.arg1 = 0;
                    msg.obj = MotionEvent.obtain(event);
                    mHandler.sendMessage(msg);

                }

                break;
        }
        return super.onTouchEvent(event);
    }

    public IRecordListner getRecordListner() {
        return mRecordListner;
    }

    public void setRecordListner(IRecordListner recordListner) {
        mRecordListner = recordListner;
    }

    public long getnMaxClickTime() {
        return nMaxClickTime;
    }

    public void setMaxClickTime(long nMaxClickTimemis) {
        this.nMaxClickTime = nMaxClickTimemis;
    }

    /**
     * Drops every pending start and stop, detaches the listener, and leaves the handler field
     * null.
     */
    public void reset() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mRecordListner = null;
    }

    public interface IRecordListner {
        void onMove(MotionEvent event);

        void onStart();

        void onStop(MotionEvent event, boolean isLongPress);
    }
}
