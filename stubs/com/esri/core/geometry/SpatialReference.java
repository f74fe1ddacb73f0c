/*
 * Stand-in for the Esri geometry SDK's SpatialReference, which is not served: a well-known ID
 * (an EPSG code) read into a coordinate reference system by proj4j. See README.md.
 */
package com.esri.core.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;

import java.util.HashMap;
import java.util.Map;

public class SpatialReference {
    private static final CRSFactory FACTORY = new CRSFactory();
    /** proj4j reads its EPSG list on each look-up (a few ms), and every grid shown asks again. */
    private static final Map<Integer, CoordinateReferenceSystem> READ = new HashMap<>();

    final CoordinateReferenceSystem crs;

    private SpatialReference(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }

    /** Throws a RuntimeException for a code that proj4j's EPSG list does not hold. */
    public static SpatialReference create(int wkid) {
        CoordinateReferenceSystem crs = READ.get(wkid);
        if (crs == null) {
            crs = FACTORY.createFromName("EPSG:" + wkid);
            READ.put(wkid, crs);
        }
        return new SpatialReference(crs);
    }
}
