/*
 * Plays the local user's own comments as scrolling items over a RelativeLayout, using DanmuPlayer
 * for queueing, line choice and animation. init must run before play. play wraps the text in a
 * PKDanmu and pushes it. initData passes each item straight on to the play queue. bindData then
 * fills the inflated row and reports its width, so the player knows how far to scroll it.
 */
package com.dravonia.sgame.main.pk.danma;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.data.user.LocalManager;

public class DanmaPresenter extends DanmuPlayer implements IBasePresenter<RelativeLayout>{

    @Override
    public boolean init( RelativeLayout rlroot ) {
        super.init( rlroot.getContext(), rlroot );

        return true;
    }

    public void play( final String content ) {

        PKDanmu danmu = new PKDanmu();
        // A comment played here is the user's own, shown with their head image and nickname.
        danmu.mUser = LocalManager.getInstance().self();
        danmu.content = content ;

        push( danmu );
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Clears the queues and cancels the running animations; pause and resume do nothing, so
        // running animations are left untouched by them.
        super.release();
    }



    @Override
    protected void initData( DanmuItem info ) {
        // No loading step is needed, so the item joins the play queue at once.
        onFinishInitData( info );
    }

    @Override
    public void onPlayBegin( FrameLayout rootlayout, DanmuItem info, int nWidth ) {

    }

    @Override
    public void onPlayEnd( FrameLayout rootlayout, DanmuItem info ) {


    }

    @Override
    public int bindData( DanmuItem info, FrameLayout rootlayout ) {

        // Only type 1 items get a computed width; returning 0 makes the player use one and a half
        // times the measured row width instead.
        if (info.getType() == 1){
            float flreturn = onSetDataAllMsg( rootlayout, info );

            return (int)flreturn;
        }

        return 0;
    }


    public float onSetDataAllMsg( FrameLayout rootlayout, DanmuItem info ) {

        PKDanmu danmu =(PKDanmu) info;
        float leftSpace = 0;
        try {
            SimpleDraweeView user_head_image = (SimpleDraweeView) rootlayout.findViewById( R.id.user_head_image );
            FrescoUtil.display(rootlayout.getContext(),danmu.mUser.getSmallImage(),user_head_image);
            TextView tv_user_nick =  rootlayout.findViewById( R.id.tv_user_nick );
            tv_user_nick.setText(danmu.mUser.getNickname());
            // The head-and-nick side is 96dp plus the nickname's text width; if any step in this
            // block throws, leftSpace stays 0 and only the content side counts.
            float leftSpaceStart = UIUtils.dip2px(rootlayout.getContext(),96);
            leftSpace = leftSpaceStart + getTextContentWidth( tv_user_nick );
        } catch ( Exception e ) { }

        TextView tv_contect = (TextView)rootlayout.findViewById( R.id.tv_contect );
        // The ten trailing spaces widen the measured content, leaving a gap after the text.
        tv_contect.setText( danmu.content + "          "  );
        float rightSpace = getTextContentWidth( tv_contect );
        float rightComWidth = UIUtils.dip2px(rootlayout.getContext(),90);
        float allWidth = rightSpace+rightComWidth;
        // The row is as wide as its wider side: nick 100px plus 96dp at density 2 (192px) gives
        // 292, content 300px plus 90dp (180px) gives 480, so 480 is returned as the distance the
        // row travels past the left edge.
        float length = allWidth > leftSpace ? allWidth : leftSpace;
        return length;
    }

}
