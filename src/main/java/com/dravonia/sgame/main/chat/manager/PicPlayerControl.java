/*
 * Keeps an ordered list of image paths and shows them in a full-screen dialog as a horizontal
 * RecyclerView that snaps one page at a time, opened at a chosen path. The dialog, views and
 * adapter are built on the first showPic with that call's context and then reused. Paths can be
 * added at either end at any time, because the adapter shares the list. release dismisses and
 * drops the dialog, so the next showPic builds it again.
 */
package com.dravonia.sgame.main.chat.manager;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravonia.sgame.R;

import java.util.LinkedList;
import java.util.List;

public class PicPlayerControl implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    //--全部图片地址
    List<String> lstPics = new LinkedList<>();
    private PicAdapter mPicAdapter;

    private Dialog mDialog;

    public PicPlayerControl() {

    }

    public void pushBack(List<String> lstPaths) {
        lstPics.addAll(lstPaths);
    }

    public void pushPre(List<String> lstPaths) {
        lstPics.addAll(0, lstPaths);
    }

    public void pushBack(String path) {
        lstPics.add(path);
    }

    public void pushPre(String path) {
        lstPics.add(0, path);
    }

    public void showPic(String picPath, final Context context) {

        // Built only once; later calls reuse this dialog even when a different context is passed.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.PicPlayerDialog);
            mDialog.setContentView(R.layout.dialog_pic_player);
            mRecyclerView = mDialog.findViewById(R.id.vp_main_content);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);

            mPicAdapter = new PicAdapter(R.layout.item_pic_player, lstPics);

            // Tapping any image closes the viewer.
            mPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                }
            });

            mPicAdapter.bindToRecyclerView(mRecyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            mDialog.findViewById(R.id.iv_back).setOnClickListener(this);

        }

        // Paths may have been pushed since the views were built.
        mPicAdapter.notifyDataSetChanged();
        // Matches paths by exact string equality; if none matches, the index stays 0 and the first
        // image is shown.
        int nIndex = 0;
        for (int i = 0; i < lstPics.size(); ++i) {
            if (lstPics.get(i).compareTo(picPath) == 0) {
                nIndex = i;
                break;
            }
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(nIndex, 0);

        mDialog.show();
    }

    /**
     * Wired to the back button, which only hides the dialog so it can be shown again.
     */
    @Override
    public void onClick(View v){
        mDialog.dismiss();
    }

    /**
     * Expects showPic to have run first, because mDialog is used directly here.
     */
    public void release() {
        mDialog.dismiss();
        mDialog = null;
    }
}
