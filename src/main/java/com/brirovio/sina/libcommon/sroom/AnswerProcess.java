/*
 * Lazily created singleton that relays connection-state changes and answer proxy payloads to one
 * listener, turning the payload bytes into a String on the way. Calls made before setListner, or
 * after it is given null, are dropped.
 */
package com.brirovio.sina.libcommon.sroom;

public class AnswerProcess
{
    public interface IListner {
        void onConnectState(int nState);
        void onAnwserProxyData(long uid, String strJson);
    };

    static  AnswerProcess g_answer = null;

    private IListner mListner;

    public static AnswerProcess getInstance()
    {
        if (g_answer == null) {
            g_answer = new AnswerProcess();
        }
        return g_answer;
    }

    public void onConnectState(int nState) {
        if (mListner != null) {
            mListner.onConnectState(nState);
        }
    }

	/**
	 * szJson must be a byte[]; it is decoded with the platform default charset even when no
	 * listener is set, and the int id widens to the listener's long uid.
	 */
	public void onAnwserProxyData(int nId, Object szJson)
    {
        String strJson = new String((byte[])szJson);

        if (mListner != null) {
            mListner.onAnwserProxyData(nId, strJson);
        }
	}

    public void setListner(IListner listner) {
        mListner = listner;
    }
}
