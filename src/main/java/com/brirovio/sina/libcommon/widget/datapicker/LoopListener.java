package com.brirovio.sina.libcommon.widget.datapicker;

// 通过一个接口来回调选择的值
public interface LoopListener {
    /**
     * Called with the index of the chosen item.
     */
    void onItemSelect(int index);
}
