/*
 * Callback for a server JSON reply or a network error, tagged by request code.
 */
package com.dravonia.sgame.user.logic;

public interface IWebJsonListner{
    void onResult(int rCode, String json);
    void onNetError(int rCode, String erroMessage);
}
