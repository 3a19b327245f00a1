/*
 * Presenter for the chat's extra input area, with one call to show each panel.
 */
package com.dravonia.sgame.main.chat.interfaces;

import com.dravonia.sgame.app.base.IBasePresenter;

public interface IExtraPresenter<T> extends IBasePresenter<T> {

    void showEmojiInput();

    void showAudioRecord();

    void showPicturesInput();

    void showGameList();

    void showExtra();
}
