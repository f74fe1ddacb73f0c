/*
 * Places a marker for each saved location, titled with its name and described by its description,
 * on a map whose type comes from the "posMapType" preference. All of this happens in onMapReady
 * once getMapAsync delivers the map, and the camera moves only when a location's name equals the
 * zoomLocationName extra.
 */
package zallarix.militarynavigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Shows every saved location on a map of the stored map type and moves the camera to the one
 * named by the "zoomLocationName" extra.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    MethodResource resource = new MethodResource();
    ArrayList<MGRS> MGRSList = new ArrayList<MGRS>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Settings stores the map type as a position in {"Satellite", "Hybrid", "Normal", "Terrain"}.
        int[] mapTypes = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_TERRAIN};
        // Stored as a string index: "3" picks MAP_TYPE_TERRAIN, and a value outside 0 to 3 makes
        // the array lookup throw ArrayIndexOutOfBoundsException.
        int posMapType = Integer.parseInt(getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("posMapType", "0"));
        map.setMapType(mapTypes[posMapType]);

        String zoomLocationName = getIntent().getStringExtra("zoomLocationName");
        // Loaded from storage each time the map is ready, so the markers show the list as last
        // saved.
        MGRSList = resource.loadMGRSList(this, MGRSList);
        for (MGRS mgrs : MGRSList) {
            LatLng position = new LatLng(mgrs.getLat(), mgrs.getLng());
            map.addMarker(new MarkerOptions().position(position).title(mgrs.getName()).snippet(mgrs.getDes()));
            // Exact, case-sensitive match. With no extra the name is compared to null and never
            // matches, so the camera stays where it is; if several names match, the last one in
            // the list decides the camera position.
            if (mgrs.getName().equals(zoomLocationName))
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
        }
    }
}
