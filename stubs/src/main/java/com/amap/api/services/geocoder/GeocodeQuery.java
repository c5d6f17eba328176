// Stand-in for the AMap search SDK's GeocodeQuery (com.amap.api.services.geocoder.GeocodeQuery): a place
// name (and city) to find.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName, city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }
}
