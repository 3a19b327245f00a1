// Stand-in for the Baidu location SDK's LocationClient, a device that is not rebuilt: start()
// posts one fix to the registered listeners on the main looper, stop() takes back a fix not yet
// delivered. The fix is set by the system property bdlocation.fix=latitude,longitude,city
// (default DEFAULT_FIX); locType is 61 (GPS) with setOpenGps(true), else 161 (network); the
// city, also given as the address, only with setIsNeedAddress(true).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String FIX_PROPERTY = "bdlocation.fix";
    public static final String DEFAULT_FIX = "39.9042,116.4074,北京市";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            BDLocation location = fix();
            for (BDAbstractLocationListener l : new ArrayList<>(mListeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mHandler.post(mReport);
    }

    public void stop() {
        mHandler.removeCallbacks(mReport);
    }

    private BDLocation fix() {
        String[] parts = System.getProperty(FIX_PROPERTY, DEFAULT_FIX).split(",", 3);
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        location.coorType = mOption.coorType;
        location.locType = mOption.openGps ? 61 : 161;
        if (mOption.isNeedAddress && parts.length > 2) {
            location.city = parts[2].trim();
            location.addrStr = location.city;
        }
        return location;
    }
}
