/*
 * Binds audio entries to square cells, loads each entry's user image and registers two play
 * buttons as click targets. Each cell's side is a random 70% to just under 100% of a maximum. That
 * maximum is worked out once, when the first item view is created, from the parent's shorter side.
 */
package com.dravonia.sgame.user.logic;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.OtherUserAudios;

import java.util.List;

public class UserAudioAdapter extends BaseQuickAdapter<OtherUserAudios.AudioInfo, BaseViewHolder> {


    /**
     * Largest cell side in pixels; it stays zero until init runs, so convert relies on getItemView
     * having run first.
     */
    private int mMaxSize;
    private boolean isInited;

    public UserAudioAdapter(int layoutResId, @Nullable List<OtherUserAudios.AudioInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherUserAudios.AudioInfo item) {

        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();

        // A new random size is drawn on every bind, so a recycled cell can change size when it is
        // bound again.
        int nSize = getItemSize();
        layoutParams.width = nSize;
        layoutParams.height = nSize;
        helper.itemView.setLayoutParams(layoutParams);

        SImageLoader.display(helper.itemView.getContext(),
                helper.getView(R.id.sdv_user_head),
                item.getUserImage());
        helper.addOnClickListener(R.id.iv_play_self);
        helper.addOnClickListener(R.id.iv_audio_play_anmi);

    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // init needs the parent's measured size; if the parent has not been laid out yet, width
        // and height are 0 and so is the maximum.
        init(parent);
        return super.getItemView(layoutResId, parent);
    }

    private void init(ViewGroup parent) {
        if (!isInited) {
            int nWidth = parent.getWidth();
            int height = parent.getHeight();
            isInited = true;
            int paddingsmall = UIUtils.dip2px(App.sApp.getApplicationContext(), 7);
            int nMaxSize = nWidth > height ? height : nWidth;
            // Example: parent 1080x1500 px with 7dp = 21 px gives 1080 / 3 - 21 = 339 px.
            mMaxSize = nMaxSize / 3 - paddingsmall;
        }
    }

    private int getItemSize() {
        // Math.random() already lies in [0,1), so % 1.0 changes nothing; values below 0.7 are
        // raised to 0.7, e.g. 339 * 0.7 gives 237 px.
        double scale = Math.random() % 1.0;
        if (scale < 0.7) {
            scale = 0.7;
        }
        return (int) (mMaxSize * scale);
    }

}
