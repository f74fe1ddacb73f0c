/*
 * Stand-in for the Esri geometry SDK's Point, which is not served: only the members that the app
 * calls. See README.md.
 */
package com.esri.core.geometry;

public class Point {
    private final double x, y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
