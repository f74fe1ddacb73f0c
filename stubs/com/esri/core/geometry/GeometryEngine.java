/*
 * Stand-in for the Esri geometry SDK's GeometryEngine, which is not served: project() hands the
 * work on to proj4j. See README.md.
 */
package com.esri.core.geometry;

import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class GeometryEngine {
    private static final CoordinateTransformFactory FACTORY = new CoordinateTransformFactory();

    /** Throws where the point cannot be projected, as the callers' catch blocks expect. */
    public static Point project(Point point, SpatialReference from, SpatialReference to) {
        ProjCoordinate result = new ProjCoordinate();
        FACTORY.createTransform(from.crs, to.crs).transform(new ProjCoordinate(point.getX(), point.getY()), result);
        if (!Double.isFinite(result.x) || !Double.isFinite(result.y))
            throw new IllegalArgumentException("Point cannot be projected");
        return new Point(result.x, result.y);
    }
}
