/*
 * Manages the chat input's extra panels in a five-slot array indexed by the EXTRA_INDEX constants.
 * Each show method calls initExtra, which on first use creates that slot's panel from its
 * ViewStub, inflates it and hands it the presenter and pair user, then makes it the only visible
 * panel. init must run first, since it allocates the array and stores the root used for ViewStub
 * lookups. The presenter and pair user reach a panel only when it is created, so later setter
 * calls do not update panels that already exist.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.view.ViewStub;
import android.widget.FrameLayout;

import com.dravonia.sgame.R;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.interfaces.ChatContract;
import com.dravonia.sgame.main.chat.interfaces.IExtraPresenter;

public class ExtraPresenter implements IExtraPresenter<FrameLayout> {
    /**
     * 无扩展面板
     */
    public static final int EXTRA_INDEX_NULL = -1;
    /**
     * 语音输入区域
     */
    public static final int EXTRA_INDEX_AUDIO = 0;
    /**
     * 游戏列表
     */
    public static final int EXTRA_INDEX_GAME = 1;
    /**
     * 图片列表
     */
    public static final int EXTRA_INDEX_PICTURE = 2;
    /**
     * 表情输入
     */
    public static final int EXTRA_INDEX_EMOJI = 3;
    /**
     * Highest slot index; the array size of 5 covers indices 0 to 4.
     */
    public static final int EXTRA_INDEX_SHOW_EXTRA = 4;
    private FrameLayout mRlviewRoot;
    /**
     * 各扩展面板
     */
    private BaseExtra[] mBaseExtra;
    public ChatPairUser mChatPairParam = null;
    ChatContract.IChatPresenter iChatPresenter;


    public ChatPairUser getmChatPairParam() {
        return mChatPairParam;
    }

    public void setmChatPairParam(ChatPairUser mChatPairParam) {
        this.mChatPairParam = mChatPairParam;
    }

    public ChatContract.IChatPresenter getiChatPresenter() {
        return iChatPresenter;
    }

    public void setiChatPresenter(ChatContract.IChatPresenter iChatPresenter) {
        this.iChatPresenter = iChatPresenter;
    }


    @Override
    public boolean init(FrameLayout rlviewRoot) {
        this.mRlviewRoot = rlviewRoot;
        // Slots stay null until their panel is first shown; resume, pause and destroy skip null
        // slots.
        mBaseExtra = new BaseExtra[5];
        return true;
    }

    @Override
    public void resume() {
        for (BaseExtra ex : mBaseExtra) {
            if (ex != null) {
                ex.resume();
            }
        }
    }

    @Override
    public void pause() {
        for (BaseExtra ex : mBaseExtra) {
            if (ex != null) {
                ex.onPause();
            }
        }
    }

    @Override
    public void destroy() {
        for (BaseExtra baseExtra : mBaseExtra) {
            if (baseExtra != null) {
                baseExtra.onDestroy();
            }
        }
    }

    @Override
    public void showAudioRecord() {
        initExtra(EXTRA_INDEX_AUDIO, R.id.vs_audio_input);
    }

    @Override
    public void showPicturesInput() {
        initExtra(EXTRA_INDEX_PICTURE, R.id.vs_picture_list);
    }

    @Override
    public void showGameList() {
        initExtra(EXTRA_INDEX_GAME, R.id.vs_game_list);
    }

    @Override
    public void showExtra() {
        initExtra(EXTRA_INDEX_SHOW_EXTRA, R.id.vs_chat_show_extra);
    }

    @Override
    public void showEmojiInput() {
        initExtra(EXTRA_INDEX_EMOJI, R.id.vs_emoji_input);
    }

    private void initExtra(int nIndex, int nRes) {
        // Panels are created once; later calls only switch visibility.
        if (mBaseExtra[nIndex] == null) {
            ViewStub viewStub = mRlviewRoot.findViewById(nRes);
            // Only the five slot constants map to a panel; EXTRA_INDEX_NULL is not a slot.
            switch (nIndex) {
                case EXTRA_INDEX_AUDIO:
                    mBaseExtra[nIndex] = new AudioExtra(viewStub);
                    break;
                case EXTRA_INDEX_GAME:
                    mBaseExtra[nIndex] = new GameExtraEx(viewStub);
                    break;
                case EXTRA_INDEX_PICTURE:
                    mBaseExtra[nIndex] = new PictureExtra(viewStub);
                    break;
                case EXTRA_INDEX_EMOJI:
                    mBaseExtra[nIndex] = new EmojiExtra(viewStub);
                    break;
                case EXTRA_INDEX_SHOW_EXTRA:
                    mBaseExtra[nIndex] = new ShowExtra(viewStub);
                    break;
            }
            // The panel's init runs before the presenter and pair user are set, so they are not
            // available inside init.
            mBaseExtra[nIndex].init();
            mBaseExtra[nIndex].setiChatPresenter(iChatPresenter);
            mBaseExtra[nIndex].setmChatPairParam(mChatPairParam);
        }

        show(nIndex);
    }


    private void show(int nIndex) {
        // Hides every other panel that has been created; the requested slot is non-null because
        // initExtra filled it.
        for (int i = 0; i < mBaseExtra.length; i++) {
            BaseExtra baseExtra = mBaseExtra[i];
            if (i != nIndex) {
                if (baseExtra != null) {
                    baseExtra.hide();

                }
            } else {
                baseExtra.show();
            }
        }
    }


}
