/*
 * Checks the MGRS and MethodResource conversions and the duplicate-name rule without opening any
 * screen. mgrs builds a bare location with an empty description, a Location with an empty
 * provider, zero accuracy and colour 0.
 */
package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MGRSTest {

    private final MethodResource resource = new MethodResource();

    private static MGRS mgrs(String name, double lat, double lng, int ref) {
        return new MGRS(name, "", new Location(""), lat, lng, 0, ref, 0);
    }

    @Test
    public void convertGridProjectsToTheGridAndShowsLatLngFor4326() {
        // A null context is passed to loadLocation; the grid 645950 152220 must come back
        // unchanged from both conversions.
        MGRS sp1 = new Preload().loadLocation(null, new ArrayList<MGRS>(), "SP 1", "645950", "152220", "", 0).get(0);
        assertEquals(1.37658, sp1.getLat(), 1e-5);
        assertEquals(103.80991, sp1.getLng(), 1e-5);
        assertEquals("645950 152220", sp1.convertGrid());
        assertEquals("645950 152220", resource.convertGrid(sp1.getLng(), sp1.getLat(), 3168));

        MGRS latLng = mgrs("A", 1.5, 103.25, 4326);
        // With ref 4326 the output is latitude and then longitude, each with ten decimals.
        assertEquals("Lat: 1.5000000000\nLng: 103.2500000000", latLng.convertGrid());
        assertEquals("Lat: 1.5000000000\nLng: 103.2500000000", resource.convertGrid(103.25, 1.5, 4326));
    }

    @Test
    public void aProjectionThatFailsGivesInvalidGrid() {
        // An unknown code and a latitude beyond 90 both give the same message.
        assertEquals("Invalid POS Format!", mgrs("A", 1.3, 103.8, 9999999).convertGrid());
        assertEquals("Invalid POS Format!", resource.convertGrid(103.8, 95, 3168));
    }

    @Test
    public void checkDuplicateSkipsTheEditedEntryOnlyWhenEditing() {
        ArrayList<MGRS> list = new ArrayList<>(Arrays.asList(mgrs("ACE", 0, 0, 3168), mgrs("Bag", 0, 0, 3168)));
        // The last argument is the index of the entry being edited, and that entry is skipped.
        // "ace" matches only index 0, so there is no duplicate, while "BAG" matches "Bag" ignoring
        // case. An index past the end skips nothing.
        assertFalse(resource.checkDuplicate(list, "ace", 0));
        assertTrue(resource.checkDuplicate(list, "BAG", 0));
        assertTrue(resource.checkDuplicate(list, "ace", list.size() + 1));
        assertFalse(resource.checkDuplicate(list, "CAB", list.size() + 1));
    }
}
