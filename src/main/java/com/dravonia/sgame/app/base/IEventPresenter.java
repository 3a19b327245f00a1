package com.dravonia.sgame.app.base;

import com.dravonia.sgame.eventbus.EventReciveData;

/**
 * the event presenter interface
 */
public interface IEventPresenter {

    /**
     * init
     */
    boolean init();

    /**
     * release
     */
    boolean release(boolean isReboot);


    /**
     * 主分发接口
     */
    boolean onDealReciveData(EventReciveData data) ;
}
