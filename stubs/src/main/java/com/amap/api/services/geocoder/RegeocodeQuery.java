// Stand-in for the AMap search SDK's RegeocodeQuery (com.amap.api.services.geocoder.RegeocodeQuery): a
// point to name, with a search radius and coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String type;

    public RegeocodeQuery(LatLonPoint point, float radius, String type) {
        this.point = point;
        this.radius = radius;
        this.type = type;
    }
}
