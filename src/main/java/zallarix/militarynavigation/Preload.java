/*
 * Seeds a saved list of named map points once, guarded by a flag in the "Settings" preferences.
 * checkIfLoad reads the stored list through MethodResource, appends a fixed set of points one at a
 * time through loadLocation, saves the list and only then sets the flag, so later calls skip the
 * seeding. loadLocation projects each grid easting/northing to longitude/latitude with the Esri
 * geometry engine and builds an MGRS record around an Android Location.
 */
package zallarix.militarynavigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;

/**
 * Keeps no fields; each call works only on the context and list passed to it.
 */
public class Preload {
    public void checkIfLoad(Context ctxt) {
        SharedPreferences settings = ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The flag is stored as a string and parsed, so a missing key counts as "0" and a
        // non-numeric stored value makes parseInt throw.
        int isLoaded = Integer.parseInt(settings.getString("isLoaded", "0"));
        // Only a value of exactly 0 triggers seeding; "1", or any other number, skips it.
        if (isLoaded == 0) {
            MethodResource resource = new MethodResource();
            // This empty list is handed to loadMGRSList and replaced by whatever that call
            // returns.
            ArrayList<MGRS> MGRSList = new ArrayList<>();
            // Loading the stored list first means the fixed points are appended after any entries
            // already saved, not written over them; the nine SP points below pass colourPos 0 and
            // every other point passes 1.
            MGRSList = resource.loadMGRSList(ctxt, MGRSList);

            //SP 1
            MGRSList = loadLocation(ctxt, MGRSList, "SP 1", "645950", "152220", "T-junction at barrier", 0);
            //SP 2
            MGRSList = loadLocation(ctxt, MGRSList, "SP 2", "646080", "152350", "Man-hole near bollard", 0);
            //SP 3
            MGRSList = loadLocation(ctxt, MGRSList, "SP 3", "646100", "152490", "Hump", 0);
            //SP 4
            MGRSList = loadLocation(ctxt, MGRSList, "SP 4", "646230", "152600", "Side gate", 0);
            //SP 5
            MGRSList = loadLocation(ctxt, MGRSList, "SP 5", "644640", "152830", "Log Point/CP JAR", 0);
            //SP 6
            MGRSList = loadLocation(ctxt, MGRSList, "SP 6", "646170", "152260", "Safety Pt 1", 0);
            //SP 7
            MGRSList = loadLocation(ctxt, MGRSList, "SP 7", "642800", "151680", "Safety Pt 2", 0);
            //SP 8
            MGRSList = loadLocation(ctxt, MGRSList, "SP 8", "643020", "151950", "Day End Pt", 0);
            //SP 9
            MGRSList = loadLocation(ctxt, MGRSList, "SP 9", "642800", "151620", "NEP (Barrier at Chestnut Drive)", 0);

            //ACE
            MGRSList = loadLocation(ctxt, MGRSList, "ACE", "644250", "153150", "Top of Knoll", 1);
            //AXE
            MGRSList = loadLocation(ctxt, MGRSList, "AXE", "643920", "153800", "Pt. 54", 1);
            //BAG
            MGRSList = loadLocation(ctxt, MGRSList, "BAG", "645000", "152400", "Top of Knoll", 1);
            //BAT
            MGRSList = loadLocation(ctxt, MGRSList, "BAT", "644120", "153950", "Top of Knoll", 1);
            //CAB
            MGRSList = loadLocation(ctxt, MGRSList, "CAB", "644200", "152730", "Side of track", 1);
            //CAN
            MGRSList = loadLocation(ctxt, MGRSList, "CAN", "644250", "153570", "Top of Knoll", 1);
            //CAR
            MGRSList = loadLocation(ctxt, MGRSList, "CAR", "644740", "153300", "On Spur", 1);
            //FAN
            MGRSList = loadLocation(ctxt, MGRSList, "FAN", "644900", "153770", "On Saddle", 1);
            //FAX
            MGRSList = loadLocation(ctxt, MGRSList, "FAX", "643860", "152350", "Top of Knoll", 1);
            //GAP
            MGRSList = loadLocation(ctxt, MGRSList, "GAP", "643990", "153010", "On Spur and side of track", 1);
            //JAR
            MGRSList = loadLocation(ctxt, MGRSList, "JAR", "644640", "152830", "Pt. 72", 1);
            //JOB
            MGRSList = loadLocation(ctxt, MGRSList, "JOB", "644530", "152500", "Top of Knoll and side of track", 1);
            //LAP
            MGRSList = loadLocation(ctxt, MGRSList, "LAP", "645150", "153390", "Top of Knoll", 1);
            //MAC
            MGRSList = loadLocation(ctxt, MGRSList, "MAC", "644030", "152120", "On Knoll", 1);
            //MAN
            MGRSList = loadLocation(ctxt, MGRSList, "MAN", "644810", "152200", "Top of Knoll", 1);
            //MAP
            MGRSList = loadLocation(ctxt, MGRSList, "MAP", "643400", "153180", "Top of Knoll", 1);
            //MAT
            MGRSList = loadLocation(ctxt, MGRSList, "MAT", "643040", "152630", "Spur", 1);
            //NEO
            MGRSList = loadLocation(ctxt, MGRSList, "NEO", "643370", "152380", "Along Y-junction", 1);
            //NOX
            MGRSList = loadLocation(ctxt, MGRSList, "NOX", "643400", "153410", "On Knoll", 1);
            //NET
            MGRSList = loadLocation(ctxt, MGRSList, "NET", "643230", "152460", "Top of Knoll", 1);
            //OAK
            MGRSList = loadLocation(ctxt, MGRSList, "OAK", "642810", "152330", "", 1);
            //OIL
            MGRSList = loadLocation(ctxt, MGRSList, "OIL", "642860", "152250", "", 1);
            //OWL
            MGRSList = loadLocation(ctxt, MGRSList, "OWL", "642800", "152590", "", 1);
            //PAD
            MGRSList = loadLocation(ctxt, MGRSList, "PAD", "644050", "153530", "Pt. 64", 1);
            //PIT
            MGRSList = loadLocation(ctxt, MGRSList, "PIT", "643450", "152730", "Sand pit", 1);
            //PAN
            MGRSList = loadLocation(ctxt, MGRSList, "PAN", "643510", "152210", "", 1);
            //PET
            MGRSList = loadLocation(ctxt, MGRSList, "PET", "643810", "152150", "", 1);
            //POD
            MGRSList = loadLocation(ctxt, MGRSList, "POD", "643680", "152550", "", 1);
            //RUB
            MGRSList = loadLocation(ctxt, MGRSList, "RUB", "644050", "152650", "Top of Knoll", 1);
            //SUN
            MGRSList = loadLocation(ctxt, MGRSList, "SUN", "643500", "152800", "On Knoll", 1);

            // The list is saved before the flag is written, so if saving throws the flag stays
            // unset and the next call seeds again.
            resource.saveMGRSList(ctxt, MGRSList);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isLoaded", "1");
            // apply stores the flag in the background without waiting or reporting failure.
            editor.apply();
        }
    }

    /**
     * Appends one point to MGRSList and returns that same list, which is why the caller can
     * reassign on every call. easting and northing must parse as doubles or a
     * NumberFormatException ends the seeding. For example "645950" and "152220" become
     * Point(645950.0, 152220.0) in the ref system before projection.
     */
    public ArrayList<MGRS> loadLocation(Context ctxt, ArrayList<MGRS> MGRSList, String locName, String easting, String northing, String locDes, int colourPos) {
        // ref names the source spatial reference by WKID and is also stored in each MGRS record.
        int ref = 3168;
        // Project the grid easting/northing into WGS84 (WKID 4326) longitude/latitude
        SpatialReference srFrom = SpatialReference.create(ref);
        SpatialReference srTo = SpatialReference.create(4326);
        // Easting is X and northing is Y, matching Point's (x, y) order.
        Point point = new Point(Double.parseDouble(easting), Double.parseDouble(northing));
        // project returns a general Geometry; the cast holds because projecting a Point gives back
        // a Point.
        Point convertedPoint = (Point) GeometryEngine.project(point, srFrom, srTo);
        Location location = new Location("");
        // In the WGS84 result X is longitude and Y is latitude, so they are set in that pairing.
        location.setLongitude(convertedPoint.getX());
        location.setLatitude(convertedPoint.getY());
        // The same coordinates go in twice, inside location and as separate arguments, with
        // latitude (Y) before longitude (X).
        MGRS mgrsObj = new MGRS(locName, locDes, location, convertedPoint.getY(), convertedPoint.getX(), 0.0F, ref, colourPos);
        MGRSList.add(mgrsObj);
        return MGRSList;
    }
}
