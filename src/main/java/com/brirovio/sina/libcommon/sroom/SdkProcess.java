/*
 * Bridges the kernel's new-task signal to GameService: each onNewTaskEvent queues a message whose
 * handling calls JRoomKernel.solveTask on the service thread.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.ISdkProcess;

public class SdkProcess implements ISdkProcess
{
	private final static String TAG = SdkProcess.class.getSimpleName();

	/*
    任务事件，该事件有SDK主动调用，调用后，子线程会等待主模块或者其他业务模块调用守护进程处理任务列表
		起源模块：子进程（网络线程）
		触发时机：子进程
	*/

	@Override
	public void onNewTaskEvent()
	{
		// Needs GameService.sServer to be set by onInit first; sendEmptyMessage only queues, so
		// this call returns at once.
		GameService.sServer.getHandler().sendEmptyMessage(GameService.TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS);
	}
}
