/*
 * Holds one saved location: its name, description, colour index, accuracy, a position as
 * latitude/longitude in 4326, and the reference code ref in which it is displayed. convertEast and
 * convertNorth project lat/lng into ref on each call, and convertGrid joins the two into display
 * text. The Expose annotations mark the fields Gson includes when it serialises only annotated
 * fields.
 */
package zallarix.militarynavigation;

import android.location.Location;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.google.gson.annotations.Expose;

import java.text.DecimalFormat;

public class MGRS {
    @Expose
    private String name, des;
    @Expose
    private Location loc;
    @Expose
    private double lat, lng;
    @Expose
    private float acc;
    @Expose
    private int ref, colourPos;

    /**
     * Leaves strings and loc null and numbers zero; ref 0 is not 4326, so the convert methods take
     * the projection path.
     */
    public MGRS () {

    }

    public MGRS (String locationName, String locationDes, Location finalLocation, double finalLat, double finalLng, float finalAcc, int finalRef, int colour) {
        name = locationName;
        des = locationDes;
        loc = finalLocation;
        lat = finalLat;
        lng = finalLng;
        acc = finalAcc;
        ref = finalRef;
        colourPos = colour;
    }

    public String convertGrid () {
        String mgrGrid;

        // 4326 puts latitude first, e.g. "Lat: 1.3521000000\nLng: 103.8198000000". Other
        // references give easting, a space, then northing, or "Invalid POS Format!" when either
        // projection returned "".
        if (ref == 4326)
            mgrGrid = "Lat: " + convertNorth() + "\nLng: " + convertEast();
        else {
            if (!(convertEast().equals("")) && !(convertNorth().equals(""))) {
                mgrGrid = convertEast() + " " + convertNorth();
            } else {
                mgrGrid = "Invalid POS Format!";
            }
        }

        return mgrGrid;
    }

    public String convertEast () {
        String mgrEast;

        if(ref == 4326) {
            // Always ten fraction digits, with optional leading integer digits, so 0.5 gives
            // ".5000000000" and 103.8198 gives "103.8198000000". The separator follows the default
            // locale.
            DecimalFormat f = new DecimalFormat("##.0000000000");

            mgrEast = f.format(lng);
        }
        else {
            mgrEast = "";

            try {
                SpatialReference srFrom = SpatialReference.create(4326);
                SpatialReference srTo = SpatialReference.create(ref);

                // Point takes x then y, so longitude goes first.
                Point point = new Point(lng, lat);
                Point convertedPoint = (Point) GeometryEngine.project(point, srFrom, srTo);

                // Rounds to the nearest whole unit of the target reference, e.g. 372345.6 becomes
                // "372346". Any exception from an unknown ref or a failed projection leaves "".
                int east = (int) Math.round(convertedPoint.getX());
                mgrEast = Integer.toString(east);
            } catch (Exception e) {

            }
        }

        return mgrEast;
    }

    public String convertNorth () {
        String mgrNorth;

        if(ref == 4326) {
            DecimalFormat f = new DecimalFormat("##.0000000000");

            mgrNorth = f.format(lat);
        }
        else {
            mgrNorth = "";

            try {
                SpatialReference srFrom = SpatialReference.create(4326);
                SpatialReference srTo = SpatialReference.create(ref);

                Point point = new Point(lng, lat);
                Point convertedPoint = (Point) GeometryEngine.project(point, srFrom, srTo);

                // Same projection as convertEast, keeping Y instead of X.
                int north = (int) Math.round(convertedPoint.getY());
                mgrNorth = Integer.toString(north);
            } catch (Exception e) {

            }
        }

        return mgrNorth;
    }

    public void setName (String locationName) {
        name = locationName;
    }

    public String getName () {
        return name;
    }

    public void setDes (String locationDes) {
        des = locationDes;
    }

    public String getDes () {
        return des;
    }

    public void setLoc (Location finalLocation) {
        loc = finalLocation;
    }

    public Location getLoc () {
        return loc;
    }

    public void setLat (double finalLat) {
        lat = finalLat;
    }

    public double getLat () {
        return lat;
    }

    public void setLng (double finalLng) {
        lng = finalLng;
    }

    public double getLng () {
        return lng;
    }

    public void setAcc (float finalAcc) {
        acc = finalAcc;
    }

    public float getAcc () {
        return acc;
    }

    public void setRef (int finalRef) {
        ref = finalRef;
    }

    public int getRef () {
        return ref;
    }

    public void setColourPos (int colour) {
        colourPos = colour;
    }

    public int getColourPos () {
        return colourPos;
    }
}
