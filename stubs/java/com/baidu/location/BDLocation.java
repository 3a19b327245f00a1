// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it.
package com.baidu.location;

/**
 * Getters over package fields that only LocationClient fills; radius, country, province, district
 * and street stay 0 or null.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String coorType;
    int locType;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
