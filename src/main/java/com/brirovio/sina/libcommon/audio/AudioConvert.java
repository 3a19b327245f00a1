package com.brirovio.sina.libcommon.audio;

public class AudioConvert {

    static {
        // The native methods below bind to this library, which loads once when the class is first
        // used.
        System.loadLibrary("wav2mp3");
    }

    /**
     * 将当前版本号返回为字符串
     */
    public native String getLameVersion();

    /**
     * @param sourcePath 输入源文件
     * @param tergetPath 输出目标文件
     */
    public native void convertmp3(String sourcePath, String tergetPath);
}
