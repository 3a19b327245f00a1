package com.dravonia.sgame.app.base;

/**
 * the base presenter interface
 */
public interface IBasePresenter<T> {

    /**
     * init
     */
    boolean init(T params);

    /**
     * destroy
     */
    void destroy();

    /**
     * pause
     */
    void pause();

    /**
     * resume
     */
    void resume();
}
