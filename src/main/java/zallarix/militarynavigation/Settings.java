/*
 * Lets the user pick the position format, map type and compass units, kept as strings in the
 * "Settings" preferences. onCreate reads the three values and loadSpinner shows them as spinner
 * selections. updateClick writes the chosen values back, re-stamps every saved location with the
 * new format and opens CompassActivity.
 */
package zallarix.militarynavigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class Settings extends AppCompatActivity {

    Spinner formatSpinner, mapSpinner, compassUnitsSpinner;
    MethodResource resource = new MethodResource();
    /**
     * ref is a spatial reference code and epsgSpinner is its index in the format spinner;
     * MethodResource converts between the two.
     */
    int ref, posMapType, epsgSpinner, compassUnits;

    String[] stringEPSG, mapTypeList, compassUnitsList;

    ArrayList<MGRS> MGRSList = new ArrayList<MGRS>();

    MGRS mgrsObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SharedPreferences s = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Each value is parsed from a string, with a default for a first run.
        ref = Integer.parseInt(s.getString("posFormat", "3168"));
        posMapType = Integer.parseInt(s.getString("posMapType", "0"));
        compassUnits = Integer.parseInt(s.getString("compassUnits", "0"));
        loadSpinner();
    }

    public void loadSpinner() {

        formatSpinner = (Spinner) findViewById(R.id.formatSpinner);
        mapSpinner = (Spinner) findViewById(R.id.mapSpinner);
        compassUnitsSpinner = (Spinner) findViewById(R.id.compassUnitsSpinner);

        stringEPSG = resource.getSpatialReference();
        // Spinner position is the stored index, so posMapType 0 is Satellite and compassUnits 0 is
        // Mils.
        mapTypeList = new String[]{"Satellite", "Hybrid", "Normal", "Terrain"};
        compassUnitsList = new String[]{"Mils", "Degrees"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stringEPSG);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);

        // Maps the stored code to its position in the format spinner.
        epsgSpinner = resource.getEPSGFromRef(ref);
        formatSpinner.setSelection(epsgSpinner);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mapTypeList);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mapSpinner.setAdapter(adapter2);
        mapSpinner.setSelection(posMapType);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, compassUnitsList);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compassUnitsSpinner.setAdapter(adapter3);
        compassUnitsSpinner.setSelection(compassUnits);
    }

    public void updateClick(View view) {

        epsgSpinner = formatSpinner.getSelectedItemPosition();
        // Maps the chosen spinner position back to a code for storage.
        ref = resource.getSpatialReferenceValue(epsgSpinner);
        posMapType = mapSpinner.getSelectedItemPosition();
        compassUnits = compassUnitsSpinner.getSelectedItemPosition();

        SharedPreferences s = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putString("posFormat", Integer.toString(ref));
        editor.putString("posMapType", Integer.toString(posMapType));
        editor.putString("compassUnits", Integer.toString(compassUnits));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read of posFormat sees the new value.
        editor.apply();

        //apply the new position format to all saved locations
        MGRSList = resource.loadMGRSList(this, MGRSList);
        for (int i = 0; i < MGRSList.size(); i++)
            MGRSList.get(i).setRef(ref);

        resource.saveMGRSList(this, MGRSList);

        Toast.makeText(getApplicationContext(), "Settings Updated!", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this, CompassActivity.class);
        startActivity(intent);
    }

    public void backClick(View view){
        Intent intent = new Intent(this, CompassActivity.class);
        startActivity(intent);
    }
}
