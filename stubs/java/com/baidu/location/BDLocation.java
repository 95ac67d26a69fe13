// Stand-in for the Baidu Location SDK (com.baidu.location): one fix, from Android's LocationManager and Geocoder.
package com.baidu.location;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final transient Address mAddress;
    private final List<Poi> mPoiList = new ArrayList<>();

    /** A fix without an address; NaN coordinates are a failed fix, reported as Double.MIN_VALUE. */
    BDLocation(double latitude, double longitude, Address address) {
        mLatitude = Double.isNaN(latitude) ? Double.MIN_VALUE : latitude;
        mLongitude = Double.isNaN(longitude) ? Double.MIN_VALUE : longitude;
        mAddress = address;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddress == null ? null : mAddress.getAddressLine(0);
    }

    public String getCountry() {
        return mAddress == null ? null : mAddress.getCountryName();
    }

    public String getProvince() {
        return mAddress == null ? null : mAddress.getAdminArea();
    }

    public String getCity() {
        return mAddress == null ? null : mAddress.getLocality();
    }

    public String getDistrict() {
        return mAddress == null ? null : mAddress.getSubLocality();
    }

    public String getStreet() {
        return mAddress == null ? null : mAddress.getThoroughfare();
    }

    public String getTown() {
        return mAddress == null ? null : mAddress.getSubAdminArea();
    }

    public String getAdCode() {
        // Returns Android's postal code, unlike the Baidu SDK, where the adcode is the
        // administrative division code.
        return mAddress == null ? null : mAddress.getPostalCode();
    }

    /** No POI service here: always empty. */
    public List<Poi> getPoiList() {
        return mPoiList;
    }

    @Override
    public String toString() {
        return "BDLocation{" + mLatitude + "," + mLongitude + " " + getAddrStr() + "}";
    }
}
