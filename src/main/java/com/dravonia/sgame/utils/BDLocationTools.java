/*
 * Singleton wrapper around the Baidu LocationClient that obtains one location fix and broadcasts
 * it as an EventLocation on EventBus. initBaidu must run before start(). start() either begins
 * locating or, if a fix with a city is already cached, re-posts that cached event. The first
 * callback caches and posts the fix, then calls stop(), which unregisters this listener and stops
 * the client.
 */
package com.dravonia.sgame.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dravonia.sgame.eventbus.EventLocation;

import org.greenrobot.eventbus.EventBus;

public class BDLocationTools extends BDAbstractLocationListener{

    private static BDLocationTools sLocationTools;
    public LocationClient mLocationClient = null;
    private EventLocation mEventLocation;
    /**
     * Set while the client is running, so stop() unregisters and stops the client only once.
     */
    boolean isStart;

    private BDLocationTools(){}

    public static BDLocationTools i(){
        if(sLocationTools==null)
            sLocationTools=new BDLocationTools();
        return sLocationTools;
    }

    public BDLocationTools initBaidu(Context context){
        mLocationClient=new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms with GPS on and bd09ll coordinates, plus a Wi-Fi cache
        // timeout of 5 * 60 * 1000 = 300000 ms. Only the first result is used, because the
        // callback stops the client.
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        return this;
    }

    public void start(){
        if(mEventLocation==null||mEventLocation.city==null) {
            mLocationClient.start();
            isStart=true;
        }else
            EventBus.getDefault().post(mEventLocation);
    }

    public void stop(){
        if(isStart){
            isStart=false;
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        double dLatitude = location.getLatitude(); //获取纬度信息
        double dLontitude = location.getLongitude(); //获取经度信息
        float fRadius = location.getRadius();    //获取定位精度
        String strCoorType = location.getCoorType(); //获取经纬度坐标类型
        int nErrorCode = location.getLocType();//获取定位类型、定位错误返回码
        String strAddress = location.getAddrStr();  //获取地址信息
        String strCountry = location.getCountry(); //获取国家
        String strProvience = location.getProvince();    //获取省份
        String strCity = location.getCity();  //获取城市
        String strDistrict = location.getDistrict();  //获取区县
        String strTown = location.getStreet();  //获取街道信息
        // Only latitude, longitude and city go into the event, and a null city makes the next
        // start() locate again.
        mEventLocation=new EventLocation(dLatitude,dLontitude,strCity);
        EventBus.getDefault().post(mEventLocation);

        stop();
    }

    public EventLocation getEventLocation(){
        return mEventLocation;
    }
}
