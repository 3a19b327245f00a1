/*
 * Keeps an ordered list of event presenters, calling init on each as it is registered and release
 * on each when it is removed or when release() runs. dispatch hands an incoming event to the
 * presenters in registration order and stops at the first one that returns false.
 */
package com.dravonia.sgame.game.subpresenter;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.dravonia.sgame.app.base.IEventPresenter;
import com.dravonia.sgame.eventbus.EventReciveData;

import java.util.ArrayList;
import java.util.List;

public class SubPresenterManager {
    List<IEventPresenter> mEventPresenters;

    public SubPresenterManager() {

    }

    public void registPresenter(IEventPresenter eventPresenter) {
        if (mEventPresenters == null) {
            mEventPresenters = new ArrayList<>();
        }
        // Dispatch follows registration order, and a presenter added twice is visited twice for
        // each event.
        mEventPresenters.add(eventPresenter);
        eventPresenter.init();
    }

    /**
     * Needs an earlier registPresenter call, because the list is only created there.
     */
    public void unregistPresenter(IEventPresenter eventPresenter) {
        mEventPresenters.remove(eventPresenter);
        eventPresenter.release(false);
    }

    public void release() {
        if (mEventPresenters != null) {
            for (IEventPresenter iEventPresenter : mEventPresenters) {
                iEventPresenter.release(false);
            }
            mEventPresenters.clear();
        }
    }

    public boolean dispatch(EventReciveData eventReciveData) {
        if (mEventPresenters != null) {
            for (IEventPresenter iEventPresenter : mEventPresenters) {
                if (!iEventPresenter.onDealReciveData(eventReciveData)) {
                    break;
                }
            }
            // Returns true whenever the list exists, even when it is empty after release() or when
            // a presenter stopped the loop early. It returns false only before the first
            // registration.
            return true;
        } else {
            UtilLog.error(SubPresenterManager.class.getSimpleName(), "on deal with" + eventReciveData.getProtecal().getMsg());
        }
        return false;
    }
}
