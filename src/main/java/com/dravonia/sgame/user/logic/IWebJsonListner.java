package com.dravonia.sgame.user.logic;

public interface IWebJsonListner{
    void onResult(int rCode, String nTag);
    void onNetError(int rCode, String erroMessage);
}
