/*
 * Keeps one shared record of connectivity for the whole process. initNetWorkState sets the type of
 * the active network and the broadcast receiver updates it, and isWifi reports from that value.
 * The receiver also forwards each connectivity broadcast to EventBus as a NetWorkState event.
 * isConnect, initNetWorkState and the receiver all overwrite the same manager and network-info
 * fields.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirovio.sina.libcommon.event.NetWorkState;

import org.greenrobot.eventbus.EventBus;

public class SNetworkInfo {
    private static SNetworkInfo sNetWork = new SNetworkInfo();
    private ConnectivityManager mConnectivityManager = null;
    private NetworkInfo netInfo = null;
    /**
     * Holds a ConnectivityManager type, or -1 after a broadcast with no usable network. It starts
     * at 0, which equals TYPE_MOBILE, so isWifi stays false until Wi-Fi is seen.
     */
    private int mInitNetWorkState = 0;
    private int nCurIPS = 3;

    private boolean isRegister = false;

    private SNetworkInfo() {

    }

    public static SNetworkInfo i() {
        return sNetWork;
    }

    public void initNetWorkState(Context context) {
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no available network, the stored type keeps its previous value.
        if (netInfo != null && netInfo.isAvailable()) {
            mInitNetWorkState = netInfo.getType();
        }
    }

    public boolean isConnect(Context context) {
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable();
    }

    public void registerReceiver(Context context) {
        isRegister = true;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers with the application context, so unregistering must use that same context.
        context.getApplicationContext().registerReceiver(myNetReceiver, mFilter);
    }

    public void unRegisterReceiver(Context context) {
        try {
            // isRegister stops a second call from unregistering a receiver that is no longer
            // registered.
            if (myNetReceiver != null && isRegister) {
                isRegister = false;
                context.getApplicationContext().unregisterReceiver(myNetReceiver);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public int getnCurIPS() {
        return nCurIPS;
    }

    /**
     * Input that is not a number is logged, and the previous value is kept.
     */
    public void setnCurIPS(String nCurIPS) {
        try {
            this.nCurIPS = Integer.valueOf(nCurIPS);
        } catch (NumberFormatException e) {
            UtilLog.log("NetInfo", e.toString());
        }
    }

    /**
     * 网络类型：
     * 1 - WiFi
     * 0 - 移动网络
     * 9 - 以太网
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Posted for every connectivity broadcast, even when netInfo is null.
                EventBus.getDefault().post(new NetWorkState(netInfo));
                if (netInfo != null && netInfo.isAvailable()) {
                    netInfo.getTypeName();
                    // Wi-Fi and mobile replace the stored type when it differs, while Ethernet or
                    // any other type leaves it unchanged. Example: with 1 (Wi-Fi) stored, a mobile
                    // broadcast (0) stores 0, so isWifi turns false.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && mInitNetWorkState != netInfo.getType()) {//wifi
                        mInitNetWorkState = netInfo.getType();
                    } else if ((netInfo.getType() == ConnectivityManager.TYPE_ETHERNET && mInitNetWorkState == netInfo.getType())) {
                        // 以太网未变化，不处理
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && mInitNetWorkState != netInfo.getType()) {//3g
                        mInitNetWorkState = netInfo.getType();
                    }
                } else {
                    mInitNetWorkState = -1;
                }
            }
        }
    };

    public boolean isWifi() {
        return mInitNetWorkState == ConnectivityManager.TYPE_WIFI;
    }

}
