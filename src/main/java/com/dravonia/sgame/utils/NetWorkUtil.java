/*
 * Checks connectivity with SNetworkInfo on the application context; when offline it shows a short
 * net_work_error toast, and it returns true only when offline.
 */
package com.dravonia.sgame.utils;

import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;

public class NetWorkUtil {
    public static boolean isOffline(){
        boolean  isNeConnect= SNetworkInfo.i().isConnect(App.sApp);
        if(!isNeConnect){
            ToastEx.showShort(App.sApp,App.sApp.getString(R.string.net_work_error));
        }

        return !isNeConnect;
    }
}
