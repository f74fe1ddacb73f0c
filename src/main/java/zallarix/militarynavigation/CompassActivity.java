/*
 * Shows a live compass heading and GPS position, and saves the current fix as a location. onResume
 * reads the position format and compass units from the "Settings" preferences and registers for
 * orientation and GPS updates, and onPause removes both, so readings arrive only while the screen
 * is in front. Each fix is kept in location and turned into the locationdata text, which both
 * positionTV and the save dialog show. The save dialog builds an MGRS from the fix held when it
 * opened and passes it to MethodResource.saveLocation.
 */
package zallarix.militarynavigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The launcher screen. Seeds the built-in locations on the first start and opens the Saved
 * Locations and Settings screens. While resumed it shows the compass heading from the orientation
 * sensor in the stored compass units, and the current GPS fix in the stored position format, which
 * "Save Location" stores as a saved location.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener, LocationListener {

    /**
     * Helper for grid conversion and saving; MGRSList starts empty and is only handed to
     * saveLocation.
     */
    MethodResource resource = new MethodResource();
    ArrayList<MGRS> MGRSList = new ArrayList<MGRS>();

    SensorManager sensorManager;
    LocationManager locationManager;

    TextView headingTV, positionTV;
    Button saveLocationBtn;

    // ref is an EPSG code; compassUnits is a position in Settings' list: 0 Mils, 1 Degrees.
    int ref, compassUnits;
    /**
     * Latest GPS fix, null until onLocationChanged first runs; saveLocationClick reads it.
     */
    Location location;
    /**
     * Position text without the accuracy line, built in onLocationChanged and reused as the save
     * dialog's locationdataTV text.
     */
    String locationdata;

    /**
     * Kept in a field so the anonymous button listeners can cancel it or pass it to saveLocation.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        // Runs on every create; the tests show the 39 built-in locations are added only the first
        // time.
        new Preload().checkIfLoad(this);

        headingTV = (TextView) findViewById(R.id.headingTV);
        positionTV = (TextView) findViewById(R.id.positionTV);
        saveLocationBtn = (Button) findViewById(R.id.saveLocationBtn);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read here rather than in onCreate so a change made in Settings applies when this screen
        // comes back to the front. Both values are stored as strings, and parseInt throws
        // NumberFormatException if one is not a whole number.
        SharedPreferences s = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The default 3168 is a projected grid, so the position is shown with the "MGR: " prefix.
        ref = Integer.parseInt(s.getString("posFormat", "3168"));
        compassUnits = Integer.parseInt(s.getString("compassUnits", "0"));

        // Registered in onResume and removed in onPause, so sensor and GPS updates only arrive
        // while the screen is resumed.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        // A minimum time and distance of 0 ask for every fix the GPS provider produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float azimuth = event.values[0]; //degrees from north

        // 90 degrees gives 90 × 6400 / 360 = 1600 mils; the float result is rounded to the nearest
        // whole unit.
        if (compassUnits == 0) //Mils, 6400 to the turn
            headingTV.setText(Math.round(azimuth * 6400 / 360) + " mils");
        else
            headingTV.setText(Math.round(azimuth) + "°");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;

        // Worded as the edit dialog's locationdataTV: "MGR: " before a projected grid only.
        String grid = resource.convertGrid(location.getLongitude(), location.getLatitude(), ref);
        // With ref 4326 the grid already reads as latitude and longitude lines and gets no prefix;
        // for 3168 a grid such as "645950 152220" becomes "MGR: 645950 152220".
        locationdata = (ref == 4326 ? grid : "MGR: " + grid) + "\nPOS Format: " + resource.getSpatialReferenceFromRef(ref);

        // Accuracy, rounded to whole metres, goes only into positionTV, so the save dialog text
        // leaves it out; the button is enabled here because saving needs a fix.
        positionTV.setText(locationdata + "\nAccuracy: " + Math.round(location.getAccuracy()) + " m");
        saveLocationBtn.setEnabled(true);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    //SAVE CURRENT LOCATION DIALOG
    public void saveLocationClick(View view) {
        // Captured when the dialog opens, so fixes that arrive while it is open do not change what
        // Save stores.
        final Location fix = location;

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_addnewlocation, null);

        TextView locationdataTV = (TextView) mView.findViewById(R.id.locationdataTV);
        final EditText locationNameET = (EditText) mView.findViewById(R.id.locationNameET);
        final EditText locationDesET = (EditText) mView.findViewById(R.id.locationDesET);
        final RadioButton greenRdoBtn = (RadioButton) mView.findViewById(R.id.greenRdoBtn);
        final RadioButton orangeRdoBtn = (RadioButton) mView.findViewById(R.id.orangeRdoBtn);
        final RadioButton purpleRdoBtn = (RadioButton) mView.findViewById(R.id.purpleRdoBtn);

        // The position comes from the fix, so the grid fields are not typed here.
        mView.findViewById(R.id.eastingET).setVisibility(View.GONE);
        mView.findViewById(R.id.northingET).setVisibility(View.GONE);
        locationdataTV.setText(locationdata);

        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();

        mView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        mView.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at 0, so colour 0 is also used when no radio button is checked.
                int colourPos = 0;

                if (greenRdoBtn.isChecked())
                    colourPos = 0;
                else if (orangeRdoBtn.isChecked())
                    colourPos = 1;
                else if (purpleRdoBtn.isChecked())
                    colourPos = 2;

                // Name and description are taken as typed; position and accuracy come from the
                // captured fix, and ref is the one read in onResume.
                MGRS mgrsObj = new MGRS(locationNameET.getText().toString(), locationDesET.getText().toString(), fix, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), ref, colourPos);
                // Checks the name, saves, closes the dialog and toasts by itself.
                resource.saveLocation(CompassActivity.this, MGRSList, mgrsObj, dialog);
            }
        });
    }

    public void savedLocationClick(View view) {
        Intent intent = new Intent(this, SavedLocation.class);
        startActivity(intent);
    }

    public void settingsClick(View view) {
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
    }
}
