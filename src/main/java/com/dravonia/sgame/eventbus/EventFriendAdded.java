/*
 * Accumulates strings across add calls into one list, which is created only on the first add.
 */
package com.dravonia.sgame.eventbus;

import java.util.ArrayList;
import java.util.List;

public class EventFriendAdded {

    List<String> mLst;
    public void add(List<String> lst){
        if(mLst == null){
            mLst = new ArrayList<>();
        }
        mLst.addAll(lst);
    }
    /**
     * Returns null until add has run once, and otherwise returns the internal list itself.
     */
    public List<String> getLst(){
        return mLst;
    }

}
