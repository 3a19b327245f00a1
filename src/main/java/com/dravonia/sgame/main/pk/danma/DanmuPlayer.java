/*
 * Scrolls queued items across a RelativeLayout from right to left on up to four horizontal lines.
 * push adds an item to a waiting list and posts MSG_INITDATA. The handler takes the
 * highest-priority item and hands it to the subclass's initData, which calls onFinishInitData to
 * move it to the play list and post MSG_PLAYING. Playing claims one of ten ShowInfo slots and a
 * free line, inflates the item's layout and animates its translationX. When the animation ends,
 * the slot and line are freed and MSG_PLAYING is posted again, so waiting items start as space
 * opens; init must run before push.
 */
package com.dravonia.sgame.main.pk.danma;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DanmuPlayer {



	/**
	 * Handler message codes: MSG_INITDATA takes one waiting item into initData, and MSG_PLAYING
	 * tries to start the best item in the play list.
	 */
	private static final int MSG_INITDATA = 1;
	private static final int MSG_PLAYING = 2;

	public static final int state_none = 0;
	public static final int state_playing = 1;
	public static final int state_playwaiting = 2;
	public static final int state_playend = 3;

	/**
	 * Lines are numbered 0 to 3, and calcPlayBegin tries 1 to 3 before 0.
	 */
	public static final int LINE_MAX = 4;
	/**
	 * A playing slot always holds a line no other playing slot holds, so at most LINE_MAX of these
	 * ten slots move at once.
	 */
	private static final int MAX_PLAYINGCOUNT =10;

	/**
	 * getTime is the scroll duration in seconds (0 means 10), getPriority orders both queues, and
	 * getLayoutId is inflated anew for each play.
	 */
	public interface DanmuItem {

		int getType();
		int getTime();		// 显示时间(s)
		int getPriority();	// 优先级
		int getLayoutId();	// 布局ID
	}

	/**
	 * Per-slot state for one on-screen item: its inflated view, whether it is moving, its line,
	 * its rect at zero translation and its animator.
	 */
	public static class ShowInfo {
		public static final int LINE_1 = 0;
		public static final int LINE_2 = 1;

		int type;
		FrameLayout mRootLayout;
		boolean isPlaying;
		Rect mRect;
		int nLine;	// 行号
		/**
		 * Set to 1 when a slot starts playing; calcPlayBegin counts a line as taken only when this
		 * is 1 and isPlaying is true.
		 */
		int npalying =0;//重画的时候播放状态
		ObjectAnimator mAnimator;	// the slot's last animation, cancelled by release()

		public ShowInfo() {
			isPlaying = false;
			mRootLayout = null;
		}
		public ShowInfo(FrameLayout rootlayout, boolean isplaying) {
			mRootLayout = rootlayout;
			isPlaying = isplaying;
		}
		public FrameLayout getRootLayout() {
			return mRootLayout;
		}
		public void setRootLayout(FrameLayout rootlayout) {
			mRootLayout = rootlayout;
		}
		public boolean isPlaying() {
			return isPlaying;
		}
		public void setPlaying(boolean isplaying) {
			this.isPlaying = isplaying;
		}
		public Rect getRect() {
			return mRect;
		}
		public void setRect(Rect rect) {
			this.mRect = rect;
		}
		public int getnLine() {
			return nLine;
		}
		public void setnLine(int nline) {
			this.nLine = nline;
		}

		/**
		 * Right-top corner in the root's coordinates is the stored rect's right plus the current
		 * translation; right 480 at translationX 600 gives x 1080, and a slot not playing returns
		 * (0,0).
		 */
		public Point getRightTop(){
			Point ptRt=new Point();
			if(isPlaying){

				ptRt.x=(int)(mRect.right+mRootLayout.getTranslationX());
				ptRt.y=mRect.top;
			}
			return ptRt;
		}

		public int getNpalying() {
			return npalying;
		}

		public void setNpalying(int npalying) {
			this.npalying = npalying;
		}

		//type
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}



	RelativeLayout mRootFrame;
	private Context mContext;
	/**
	 * Filled in init; getShow reuses any slot whose isPlaying is false.
	 */
	private ShowInfo[] mShowInfos =new ShowInfo[MAX_PLAYINGCOUNT];
	private List<DanmuItem> mData;
	private List<DanmuItem> mDataPlay;
	/**
	 * Holds only the latest animator started; each slot keeps its own in mAnimator for release.
	 */
	private ObjectAnimator mObjectAnimator;

	/**
	 * Built without a Looper argument, so messages run on the looper of the thread that constructs
	 * the player.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg ) {
			switch (msg.what) {
				case MSG_INITDATA : {
					// Each push adds one item and posts one message, and release clears the lists
					// and pending messages together, so a message here finds at least one item.
					int nIndex = getNextToPlay( mData );
					DanmuItem info = mData.get( nIndex );
					mData.remove(nIndex);

					initData( info );
				} break;
				case MSG_PLAYING : {
					if(mDataPlay.size() > 0){

						int nIndex = getNextToPlay( mDataPlay );
						DanmuItem info = mDataPlay.get( nIndex );

						// If no slot or line is free the item stays in the list, and the next
						// animation end posts MSG_PLAYING to retry it.
						if (play( info ) ) {
							mDataPlay.remove( nIndex );
						}
					}
				} break;
			}
			return false;
		}
	});

	public boolean init(Context context, RelativeLayout root ) {
		// bringToFront draws the items above the root's siblings; the lists and slots are created
		// here, so push before init fails.
		mRootFrame= root;
		mRootFrame.bringToFront();

		mData = new ArrayList<>();
		mDataPlay = new ArrayList<>();
		mContext = context.getApplicationContext();
		for(int i=0;i<MAX_PLAYINGCOUNT;i++){
			mShowInfos[i] = new ShowInfo();
		}
		return true;
	}

	/**
	 * Returns the index of the first item with the highest priority; with all priorities 0 nothing
	 * beats the start value, so index 0 is chosen and the list plays first-in first-out. Among
	 * priority-2 ties the later item wins if its type is at least its predecessor's, otherwise the
	 * predecessor is taken. An empty list returns 0.
	 */
	private int getNextToPlay( List<DanmuItem> mData ) {

		int nPriopity = 0;
		int nIndex = 0;
		for ( int i = 0; i < mData.size(); ++i ) {
			if ( mData.get( i ).getPriority() > nPriopity ) {
				nIndex = i;
				nPriopity = mData.get( i ).getPriority();
			} else if ( mData.get( i ).getPriority() == nPriopity && mData.get( i ).getPriority() == 2 ) {

				// i is at least 1 here, because at i 0 a priority of 2 is above the starting 0 and
				// takes the first branch.
				if ( mData.get( i ).getType() >= mData.get(i-1).getType()) {
					nIndex = i;
					nPriopity = mData.get( i ).getPriority();
				}else if(i>1){
					nIndex = i-1;
					nPriopity = mData.get(i-1).getPriority();
				}else{
					nIndex = 0;
					nPriopity = mData.get( 0 ).getPriority();
				}
			}
		}

		return nIndex;
	}

	/**
	 * Claims the first slot that is not moving, records the type and inflates a fresh view with no
	 * parent, or returns -1 when all ten are moving. The slot is not marked playing here, so if no
	 * line is free it stays open for the next try.
	 */
	public int getShow( DanmuItem info ) {
		int i;
		for ( i = 0; i < MAX_PLAYINGCOUNT; ++i ) {
			//没有播放完成的弹幕
			if ( !mShowInfos[i].isPlaying()) {

				mShowInfos[i].setType(info.getType());

				FrameLayout rllayout = (FrameLayout) LayoutInflater.from(mContext).
						inflate(info.getLayoutId(), null);
				mShowInfos[i].setRootLayout( rllayout );

				break;
			}
		}

		return i == MAX_PLAYINGCOUNT ? -1 : i;
	}

	public void push( DanmuItem info ) {
		mData.add( info );
		mHandler.sendEmptyMessage( MSG_INITDATA );
	}

	private int calcPlayBegin( int nIndex) {
		int nLine = -1;

		for (int nTmpLine = 1; nTmpLine < LINE_MAX; ++nTmpLine) {
			boolean isLinePlaying = false;
			for (int i = 0; i < MAX_PLAYINGCOUNT; ++i) {
				if (i == nIndex) {
					continue;
				}

				ShowInfo info = mShowInfos[i];
				if (info.isPlaying && info.getnLine() == nTmpLine && info.getNpalying() == 1) {
					isLinePlaying = true;
					break;
				}
			}

			if (!isLinePlaying) {
				nLine = nTmpLine;
				break;
			}


		}

		if ( nLine == -1 ) {
			int nTmpLine = 0;
			boolean isLinePlaying = false;
			for ( int i = 0; i < MAX_PLAYINGCOUNT; ++i ) {
				if ( i == nIndex ) {
					continue;
				}

				ShowInfo info = mShowInfos[i];
				if ( info.isPlaying && info.getnLine() == nTmpLine && info.getNpalying() == 1 ) {
					isLinePlaying = true;
					break;
				}
			}

			if ( !isLinePlaying ) {
				nLine = nTmpLine;
			}
		}

		return nLine;
	}

	private int calcLineTop( int nLine ) {
		return UIUtils.dip2px( mContext, 65.0F ) * nLine;
	}

	private boolean play( DanmuItem info  ) {
		boolean isplaying = false;

		//获取一个可用的rootFrame
		int nIndex = getShow( info );
		if ( nIndex != -1 ) {
			ShowInfo showInfo = mShowInfos[nIndex];
			int nLine = calcPlayBegin( nIndex );

			if ( nLine!= -1 ) {

				// Marking the slot before the animation starts keeps its line reserved for the
				// next calcPlayBegin call.
				showInfo.setPlaying( true );
				showInfo.setNpalying(1);
				isplaying = true;

				play(info, showInfo,nLine);
			}
		}

		return isplaying;
	}

	private void play( DanmuItem info, final ShowInfo showInfo, int nLine ) {


		final FrameLayout rootlayout = showInfo.getRootLayout();
		if (rootlayout == null) {
			return;
		}
		//绑定布局
		if ( rootlayout.getParent() == null ) {
			// A freshly inflated view has no parent, so it is attached here; the end handler
			// detaches it again.
			mRootFrame.addView( rootlayout );
		}
		int contentLength = bindData( info, rootlayout );
		
		int nContentWidth=0;

		// Measuring with no size limit gives the row's natural width and height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootlayout.measure(widthMeasureSpec, widthMeasureSpec);
		// A nonzero width from bindData sets the scroll distance, while 0 falls back to 1.5 times
		// the measured width, so 200px gives 300.
		if(contentLength==0){
			nContentWidth =rootlayout.getMeasuredWidth()*3/2;
		}else{
			nContentWidth=contentLength;
		}
		final int finalWidth=nContentWidth;
		int nShowHeight = rootlayout.getMeasuredHeight();


		int showtime = 0;
		if(info.getTime() == 0) {
			showtime = 10;
		}else{
			showtime = info.getTime();
		}
		// Slides from the screen's right edge to minus the content width, so the item enters fully
		// off-screen and leaves fully past the left edge over getTime seconds.
		mObjectAnimator = ObjectAnimator.ofFloat(rootlayout, "translationX",
							getScreenWidth(mRootFrame.getContext()), 0 - nContentWidth)
							.setDuration( showtime * 1000 );
		showInfo.mAnimator = mObjectAnimator;

		int nTop = calcLineTop(nLine);

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp.setMargins(0, nTop, 0, 0);
		rootlayout.setLayoutParams(rllp);

		// The rect is in unscrolled coordinates; getRightTop adds the live translation to it.
		Rect rtTmp = new Rect( 0, nTop, nContentWidth, nTop + nShowHeight );
		showInfo.setRect( rtTmp );
		showInfo.setnLine( nLine );

		mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate( ValueAnimator animation ) {

                if (showInfo.getNpalying()==1){
                    float a =(float)animation.getAnimatedValue();
					int nLeft = (int) a;
				}

			}
		});

		mObjectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart( Animator animation ) {

				onPlayBegin( rootlayout, info,finalWidth);
			}
			@Override
			public void onAnimationRepeat( Animator animation ) {

			}
			@Override
			public void onAnimationEnd( Animator animation ) {

                try {
					onPlayEnd( rootlayout, info );

                    // Resets the view and clears the slot's layout so getShow inflates a new one
                    // next time; exceptions here are ignored so the slot is still freed below.
                    rootlayout.setTranslationX( getScreenWidth( mRootFrame.getContext() ) );
                    ViewGroup parent = (ViewGroup)rootlayout.getParent();
                    if ( parent != null )
                    	parent.removeView( rootlayout );

                    showInfo.setRootLayout( null );

				} catch ( Exception e ) { }

				// Freeing the slot and its line, then posting MSG_PLAYING, starts the next waiting
				// item; a cancel from release also reaches this handler.
				showInfo.setPlaying( false);

				mHandler.sendEmptyMessage( MSG_PLAYING );
			}

			@Override
			public void onAnimationCancel( Animator animation ) { }

		});

		mObjectAnimator.setInterpolator( new LinearInterpolator() );
		mObjectAnimator.start();
	}
	/**
	 * Subclasses call this once an item is ready; it joins the play list and a play attempt is
	 * posted.
	 */
	protected void onFinishInitData( DanmuItem info ) {
        mDataPlay.add(info);
        mHandler.sendEmptyMessage( MSG_PLAYING );
    }


	public abstract int bindData( DanmuItem info, FrameLayout rootlayout );
	public abstract void onPlayBegin( FrameLayout rootlayout, DanmuItem info, int nWidth );
	public abstract void onPlayEnd( FrameLayout rootlayout, DanmuItem info );
	protected abstract void initData( DanmuItem info );

	/**
	 * Width in pixels of the view's text drawn with its own paint, as one line and without
	 * padding.
	 */
	protected float getTextContentWidth(TextView tv_content_zj) {
		TextPaint tp = tv_content_zj.getPaint();
		return tp.measureText(tv_content_zj.getText().toString());
	}

	private int setLinearParams( RelativeLayout rllayout, int contentLen, int dp_leftMargin ) {

		int nContentWidth = 0;

		ViewGroup.LayoutParams ll = rllayout.getLayoutParams();
		if ( ll != null ) {
			ll.width = UIUtils.dip2px( mContext,dp_leftMargin ) * 2
					+ contentLen;
			nContentWidth = ll.width;
		}

		rllayout.setLayoutParams(ll);

		return nContentWidth;
	}

	private int getScreenWidth( Context context ) {
		// The context must be an Activity, so the root layout has to belong to one or the cast
		// throws.
		Display display = ( (Activity) context ).getWindowManager().getDefaultDisplay();

		int width = 0;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			Point size = new Point();
			display.getSize( size );
			width = size.x;
		} else {
			width = display.getWidth();
		}


		return width;
	}

	/**
	 * Drops the waiting items, then cancels every slot's animation; the end handler removes each
	 * view, and with the queues empty nothing starts after it.
	 */
	public void release() {
		// mData is null before init, so the lists are then left alone.
		if (mData != null) {
			mData.clear();
			mDataPlay.clear();
		}
		for (ShowInfo showInfo : mShowInfos) {
			if (showInfo != null && showInfo.mAnimator != null) {
				showInfo.mAnimator.cancel();
			}
		}
		// Runs after the cancels because each cancel runs the end handler, which posts
		// MSG_PLAYING; removing messages last drops those too.
		mHandler.removeCallbacksAndMessages(null);
	}

}
