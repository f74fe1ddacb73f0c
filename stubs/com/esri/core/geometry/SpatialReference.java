/*
 * Stand-in for the Esri geometry SDK's SpatialReference, which is not served: a well-known ID
 * (an EPSG code) read into a coordinate reference system by proj4j. See README.md.
 */
package com.esri.core.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;

public class SpatialReference {
    private static final CRSFactory FACTORY = new CRSFactory();

    final CoordinateReferenceSystem crs;

    private SpatialReference(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }

    /** Throws a RuntimeException for a code that proj4j's EPSG list does not hold. */
    public static SpatialReference create(int wkid) {
        return new SpatialReference(FACTORY.createFromName("EPSG:" + wkid));
    }
}
