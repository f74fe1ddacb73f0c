/*
 * Opens the map from the first saved-location row with the map type preference set to "3". It then
 * checks for the terrain type, for the camera on SP 1's coordinates and for one marker for each of
 * the 39 locations.
 */
package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void mapButtonOpensTheStoredMapTypeCentredOnTheRowsLocation() {
        SavedLocation screen = SavedLocationTest.openSavedLocations();
        // commit writes synchronously, so MapsActivity reads "3" during setup.
        screen.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("posMapType", "3").commit();
        SavedLocationTest.row(screen, 0).findViewById(R.id.mapBtn).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("SP 1", intent.getStringExtra("zoomLocationName"));

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Loaded from storage to compare against the exact coordinates the camera should centre
        // on.
        MGRS sp1 = new MethodResource().loadMGRSList(maps, null).get(0);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map[0].getMapType());
        assertEquals(sp1.getLat(), map[0].getCameraPosition().target.latitude, 0);
        assertEquals(sp1.getLng(), map[0].getCameraPosition().target.longitude, 0);
        assertEquals(39, map[0].getMarkers().size());
        assertEquals("SP 1", map[0].getMarkers().get(0).getTitle());
        assertEquals("T-junction at barrier", map[0].getMarkers().get(0).getSnippet());
    }
}
