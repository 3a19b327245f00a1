package com.dravonia.sgame.eventbus;

/**
 * A location fix (BDLocationTools posts it); the login requests send it along.
 */
public class EventLocation {
    public double latitude;
    public double longitude;
    /** null when the fix has no address. */
    public String city;

    public EventLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }
}
