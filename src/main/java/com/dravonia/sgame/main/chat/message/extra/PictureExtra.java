/*
 * Fills a horizontal strip of the device's pictures from MediaStore once storage read permission
 * is granted, keeping each readable image's path and pixel size in mPictures, the list the adapter
 * shows. Taps flip a picture's selected flag. The send button posts one EventImageUpload on the
 * default EventBus for each selected picture, tagged as an album picture, and clears the flags.
 * init has to run first, since it inflates mRootView and creates the adapter the other methods
 * use.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravonia.sgame.R;
import com.dravonia.sgame.eventbus.EventImageUpload;
import com.dravonia.sgame.main.chat.adapter.PictureAdapter;
import com.dravonia.sgame.main.chat.beans.PictureBean;
import com.dravonia.sgame.main.chat.picture.PicPreviewActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The strip of the device's pictures, newest first: a tap selects or deselects one, send hands
 * the selected ones to the "more" panel (ShowExtra, which opens this strip) to be sent.
 */
public class PictureExtra extends BaseExtra implements BaseQuickAdapter.OnItemClickListener {

    private final List<PictureBean> mPictures = new ArrayList<>();
    private PictureAdapter mPictureAdapter;

    public PictureExtra(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void init() {
        // A ViewStub inflates only once, so init must not be called a second time.
        mRootView = mViewStub.inflate();
        RecyclerView list = mRootView.findViewById(R.id.rv_picture_list);
        list.setLayoutManager(new LinearLayoutManager(mRootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPictureAdapter = new PictureAdapter(R.layout.item_picture, mPictures);
        mPictureAdapter.setOnItemClickListener(this);
        mPictureAdapter.bindToRecyclerView(list);
        mRootView.findViewById(R.id.tv_send_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelected();
            }
        });
        // If the permission is refused nothing is loaded and the strip stays empty.
        AndPermission.with(mRootView.getContext()).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadPictures(mRootView.getContext());
                    }
                }).start();
    }

    private void loadPictures(Context context) {
        // Only the file path column is read, ordered by date added, newest first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads width and height without loading any pixels.
        options.inJustDecodeBounds = true;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Reset for each file, so a height left from the previous file can't let a file that
            // fails to decode into the list.
            options.outHeight = 0;
            BitmapFactory.decodeFile(path, options);
            // The strip scales each picture by its height; a file that isn't a picture is left out.
            if (options.outHeight > 0) {
                mPictures.add(new PictureBean(path, options.outWidth, options.outHeight));
            }
        }
        cursor.close();
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Flipping the flag and refreshing just that row leaves the other rows as they are.
        mPictures.get(position).setSelected(!mPictures.get(position).isSelected());
        mPictureAdapter.notifyItemChanged(position);
    }

    private void sendSelected() {
        // Pictures are posted in strip order, newest first, not in the order they were tapped.
        for (PictureBean picture : mPictures) {
            if (picture.isSelected()) {
                picture.setSelected(false);
                // getData holds the file path set in loadPictures, hence the cast to String.
                EventBus.getDefault().post(new EventImageUpload((String) picture.getData(), PicPreviewActivity.TYPE_ALBUM));
            }
        }
        // One full refresh redraws every row whose selected mark was just cleared.
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        mPictureAdapter.releaseResources();
    }

    @Override
    public void resume() {
    }

    @Override
    public void onPause() {
    }
}
