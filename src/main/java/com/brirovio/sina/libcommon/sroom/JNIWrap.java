/*
 * Holds the single JRoomKernel instance and registers the app's callback objects with it;
 * GameService posts init onto its server thread.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.jroom.JRoomKernel;

public class JNIWrap
{
	public static JRoomKernel jRoomKernel = new JRoomKernel();

	/**
	 * Each callback comes from its class's getInstance except SdkProcess, which is created anew on
	 * every init call.
	 */
	public static void init() {
		jRoomKernel.initRoomProcess(new SdkProcess(),
				BaseProcess.getInstance(),
				MediaProcess.getInstance(),
				ValueAddedProcess.getInstance(),
				MpsProcess.getInstance(),
                AnswerProcess.getInstance(),
                GameProcess.getInstance());
	}
}
