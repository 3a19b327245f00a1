/*
 * Singleton IMpsProcess callback registered with the room kernel by JNIWrap.init; its only
 * callback, onMpsNotify, receives an encoding byte and a text buffer and ignores both.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.IMpsProcess;

public class MpsProcess implements IMpsProcess {

	private final static String TAG = MpsProcess.class.getSimpleName();
	private static MpsProcess mpsProcess = null;

	private MpsProcess() {

	}

	public static MpsProcess getInstance() {
		if (mpsProcess == null) {
			mpsProcess = new MpsProcess();
		}
		return mpsProcess;
	}

	@Override
	public void onMpsNotify(byte u8MsgEncoding, String fpDataBuf) {

	}
}
