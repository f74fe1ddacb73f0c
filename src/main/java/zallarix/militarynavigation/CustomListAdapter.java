/*
 * Shows saved locations as list rows and supports three actions per row: ticking rows in
 * multi-select mode, opening a location on the map, and editing a location in a dialog. The edit
 * dialog projects the entered coordinates to WGS84 (4326) and saves the list. MGRSList is the
 * adapter's backing list and filter narrows it, while fullList and positionArray keep every item
 * and its tick flag in full-list order. Editing runs itemSelected, then showSaveDialog, which
 * restores MGRSList to the full list so that the full-list index found by name is also a valid
 * MGRSList index. saveLocation then runs when Save is tapped; the dialog views are adapter fields,
 * so it reads the dialog opened last.
 */
package zallarix.militarynavigation;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for saved locations. MGRSList is the list given to ArrayAdapter, so it is what the rows
 * show. fullList keeps every item so that filter and duplicateList can rebuild MGRSList from it.
 */
public class CustomListAdapter extends ArrayAdapter<MGRS> {
    /**
     * itemSelected and saveLocation cast this to SavedLocation, so the activity must be one; it
     * also supplies selectionCountTV.
     */
    final Activity context;
    /**
     * Each getView call overwrites these row view fields, so they point at the last row drawn; the
     * row listeners do not read them.
     */
    ImageView locationLogo;
    TextView locationNameTV, locationDesTV, selectionCountTV;
    ImageButton mapBtn, selectBtn;
    CheckBox check;

    MethodResource resource = new MethodResource();

    //Edit Location
    ArrayList<MGRS> MGRSList = new ArrayList<>();
    ArrayList<MGRS> fullList = new ArrayList<>();
    /**
     * One tick flag per fullList item, in the same order; the constructor fills it and the shown
     * code only sets entries after that.
     */
    ArrayList<Boolean> positionArray = new ArrayList<Boolean>();
    AlertDialog.Builder mBuilder;
    AlertDialog dialog;
    View mView;

    TextView locationdataTV, posFormatTV;
    EditText locationNameET, eastingET, northingET, locationDesET;
    RadioGroup colourCodeRdoGrp;
    RadioButton greenRdoBtn, orangeRdoBtn, purpleRdoBtn;
    Button cancelBtn, saveBtn, deleteBtn;

    /**
     * Set once in the constructor; decides whether rows show their checkbox.
     */
    boolean multiSelect = false;

    /**
     * Number of ticked rows shown as "(n/total) Selected"; the checkbox listener adjusts it step
     * by step rather than recounting.
     */
    int selectionCount = 0;

    /**
     * list becomes both the ArrayAdapter's data and MGRSList, so clearing or refilling MGRSList
     * changes what the rows show; fullList holds the same item references separately.
     * selectionCountTV comes from the activity's layout, so that layout must be set first.
     */
    public CustomListAdapter(Activity context, int textViewResourceId, ArrayList<MGRS> list, boolean select, boolean isCheckAll) {
        super(context, textViewResourceId, list);
        this.context = context;
        MGRSList = list;
        fullList.addAll(list);
        multiSelect = select;
        selectionCountTV = (TextView) context.findViewById(R.id.selectionCountTV);

        for (int i = 0; i < MGRSList.size(); i++) {
            positionArray.add(isCheckAll);

            // With isCheckAll every flag starts true and the count ends at the item count, e.g. 4
            // items give "(4/4) Selected"; otherwise the count stays 0 and the label reads "(0/4)
            // Selected".
            if (isCheckAll) {
                if (i < list.size())
                    selectionCount = i + 1;
            }
        }

        selectionCountTV.setText("(" + Integer.toString(selectionCount) + "/" + Integer.toString(fullList.size()) + ") Selected");
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final View rowView = inflater.inflate(R.layout.row_location, null, true);

        locationLogo = (ImageView) rowView.findViewById(R.id.locationLogo);
        locationNameTV = (TextView) rowView.findViewById(R.id.locationNameTV);
        locationDesTV = (TextView) rowView.findViewById(R.id.locationDesTV);
        selectBtn = (ImageButton) rowView.findViewById(R.id.selectBtn);
        mapBtn = (ImageButton) rowView.findViewById(R.id.mapBtn);

        check = (CheckBox) rowView.findViewById(R.id.check);
        // Hidden by default; only multi-select mode shows the checkbox.
        check.setVisibility(View.GONE);

        if (multiSelect) {
            check.setVisibility(View.VISIBLE);
            check.setTag(position);
            // The flag is restored before the listener is attached, so drawing a row does not
            // change selectionCount. positionArray is indexed by the item's position in fullList,
            // so a flag stays with its item while a search narrows MGRSList.
            final int fullPosition = fullList.indexOf(MGRSList.get(position));
            check.setChecked(positionArray.get(fullPosition));

            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        positionArray.set(fullPosition, true);

                        selectionCount++;
                    }
                    else {
                        positionArray.set(fullPosition, false);

                        selectionCount--;
                    }

                    selectionCountTV.setText("(" + Integer.toString(selectionCount) +
                            "/" + Integer.toString(fullList.size()) + ") Selected");
                }
            });
        }
        else
            check.setVisibility(View.GONE);

        locationNameTV.setText(MGRSList.get(position).getName());

        // 4326 rows show the Lat/Lng lines from convertGrid; other references get a prefix, e.g.
        // "MGR: 372346 143210".
        if (MGRSList.get(position).getRef() == 4326)
            locationDesTV.setText(MGRSList.get(position).convertGrid());
        else
            locationDesTV.setText("MGR: " + MGRSList.get(position).convertGrid());

        int colourPos = MGRSList.get(position).getColourPos();

        // 1 is orange and 2 is purple; anything else, including 0 and out-of-range values, is
        // green.
        if (colourPos == 1)
            locationLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.info_crosshair_orange));
        else if (colourPos == 2)
            locationLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.info_crosshair_purple));
        else
            locationLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.info_crosshair_green));

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected(position);
            }
        });

        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Loading Map...", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(context, MapsActivity.class);
                // The map screen receives the location only by its name, under the key
                // zoomLocationName.
                intent.putExtra("zoomLocationName", MGRSList.get(position).getName());
                context.startActivity(intent);

                Toast.makeText(context, MGRSList.get(position).getName(), Toast.LENGTH_LONG).show();
            }
        });

        return rowView;
    }

    /**
     * Maps a position in the possibly filtered MGRSList to the first fullList item whose name
     * matches ignoring case, falling back to 0 when none does. E.g. with fullList Alpha, Bravo and
     * a filter showing only Bravo at 0, the dialog gets position 1.
     */
    public void itemSelected (int position) {
        String selectionName = MGRSList.get(position).getName();
        int newPosition = 0;

        for (int i = 0; i < fullList.size(); i++) {
            if (selectionName.equalsIgnoreCase(fullList.get(i).getName())) {
                newPosition = i;
                break;
            }
        }

        // The item is read before showSaveDialog resets MGRSList, so it is the row that was
        // tapped.
        showSaveDialog(MGRSList.get(position), newPosition, position);
        ((SavedLocation) context).selectionToggle(true);
    }

    /**
     * position is a fullList index. duplicateList runs first so MGRSList equals fullList and that
     * index addresses it directly.
     */
    public void showSaveDialog(final MGRS mgrsObj, final int position, final int oldPosition) {
        duplicateList();

        mBuilder = new AlertDialog.Builder(context);
        mView = context.getLayoutInflater().inflate(R.layout.dialog_editlocation, null);

        locationdataTV = (TextView) mView.findViewById(R.id.locationdataTV);
        locationNameET = (EditText) mView.findViewById(R.id.locationNameET);
        eastingET = (EditText) mView.findViewById(R.id.eastingET);
        northingET = (EditText) mView.findViewById(R.id.northingET);
        locationDesET = (EditText) mView.findViewById(R.id.locationDesET);
        colourCodeRdoGrp = (RadioGroup) mView.findViewById(R.id.colourCodeRdoGrp);
        greenRdoBtn = (RadioButton) mView.findViewById(R.id.greenRdoBtn);
        orangeRdoBtn = (RadioButton) mView.findViewById(R.id.orangeRdoBtn);
        purpleRdoBtn = (RadioButton) mView.findViewById(R.id.purpleRdoBtn);
        cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);
        saveBtn = (Button) mView.findViewById(R.id.saveBtn);
        deleteBtn = (Button) mView.findViewById(R.id.deleteBtn);

        locationNameET.setText(mgrsObj.getName());
        locationDesET.setText(mgrsObj.getDes());
        eastingET.setText(mgrsObj.convertEast());
        northingET.setText(mgrsObj.convertNorth());
        int colourPos = mgrsObj.getColourPos();

        // A colourPos outside 0 to 2 leaves no button checked, and saveLocation then stores 0
        // (green) unless the user picks one.
        if (colourPos == 0)
            greenRdoBtn.setChecked(true);
        else if (colourPos == 1)
            orangeRdoBtn.setChecked(true);
        else if (colourPos == 2)
            purpleRdoBtn.setChecked(true);

        String locationdata;

        if (mgrsObj.getRef() == 4326)
            locationdata = mgrsObj.convertGrid() + "\nPOS Format: " + resource.getSpatialReferenceFromRef(mgrsObj.getRef());
        else
            locationdata = "MGR: " + mgrsObj.convertGrid() + "\nPOS Format: " + resource.getSpatialReferenceFromRef(mgrsObj.getRef());

        locationdataTV.setText(locationdata);
        mBuilder.setView(mView);

        // A new dialog replaces the field on each call, and the Cancel and Save listeners act on
        // that field.
        dialog = mBuilder.create();
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocation(mgrsObj, position);
            }
        });
    }

    /**
     * Checks in order that the name is unused (checkDuplicate gets MGRSList, the new name and the
     * edited index), that name, easting and northing are filled in, and that they project. Any
     * failed check only shows a toast and keeps the dialog open.
     */
    public void saveLocation (MGRS mgrsObj, int position) {
        int colourPos = 0;

        // Reads the radio buttons of the dialog showSaveDialog built, so it must run after that.
        if (greenRdoBtn.isChecked())
            colourPos = 0;
        else if (orangeRdoBtn.isChecked())
            colourPos = 1;
        else if (purpleRdoBtn.isChecked())
            colourPos = 2;

        boolean isDuplicate = resource.checkDuplicate(MGRSList, locationNameET.getText().toString(), position);

        String easting = eastingET.getText().toString();
        String northing = northingET.getText().toString();

        if (!isDuplicate) {
            if (!easting.isEmpty() && !northing.isEmpty() && !locationNameET.getText().toString().isEmpty()) {
                // Entered values are in the item's own reference and are projected to 4326 for
                // storage. With ref 4326, easting is longitude and northing is latitude, and the
                // projection maps onto itself. A decimal comma, as convertEast writes it in such
                // locales, is read as a point. A non-numeric field or a failed projection lands in
                // the catch, and nothing is saved.
                try {
                    SpatialReference srFrom = SpatialReference.create(mgrsObj.getRef());
                    SpatialReference srTo = SpatialReference.create(4326);

                    Point point = new Point(Double.parseDouble(easting.replace(',', '.')), Double.parseDouble(northing.replace(',', '.')));
                    Point convertedPoint = (Point) GeometryEngine.project(point, srFrom, srTo);

                    Location location = new Location("");

                    location.setLongitude(convertedPoint.getX());
                    location.setLatitude(convertedPoint.getY());

                    // mgrsObj is the same object fullList holds, so the edit appears in both
                    // lists; its ref is kept, and only the stored 4326 position changes.
                    mgrsObj.setLat(convertedPoint.getY());
                    mgrsObj.setLng(convertedPoint.getX());
                    mgrsObj.setLoc(location);
                    mgrsObj.setName(locationNameET.getText().toString());
                    mgrsObj.setDes(locationDesET.getText().toString());
                    mgrsObj.setColourPos(colourPos);

                    // MGRSList holds every item at this point, so the whole list is passed for
                    // saving, not a filtered part.
                    MGRSList.set(position, mgrsObj);
                    resource.saveMGRSList(context, MGRSList);

                    locationNameET.setText(mgrsObj.getName());
                    locationDesET.setText(mgrsObj.getDes());

                    notifyDataSetChanged();
                    dialog.cancel();

                    ((SavedLocation) context).updateList(MGRSList);

                    Toast.makeText(context, "Updated!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "Invalid Grid!", Toast.LENGTH_SHORT).show();
                }
            }
            else
                Toast.makeText(context, "Location Name, Eastings & Northings must not be empty!", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(context, "Location Name has been used before!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds MGRSList from fullList, keeping items whose name contains the text, with both
     * lowercased in the default locale. Empty text restores all items, and null throws a
     * NullPointerException. E.g. "camp" keeps "Base Camp" and "CAMP 2" but drops "Ridge". Returns
     * the match count. positionArray is untouched, and getView looks flags up by fullList index,
     * so ticks survive filtering.
     */
    public int filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());

        MGRSList.clear();

        if (charText.length() == 0)
            MGRSList.addAll(fullList);
        else {
            for (MGRS wp : fullList) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText))
                    MGRSList.add(wp);
            }
        }

        int count = MGRSList.size();
        notifyDataSetChanged();

        return count;
    }

    /**
     * Undoes any filter in place. The same list object must be refilled because it is the one
     * ArrayAdapter holds. It does not notify the adapter itself.
     */
    public void duplicateList () {
        MGRSList.clear();
        MGRSList.addAll(fullList);
    }

    /**
     * Returns the live flag list; index i is the tick for fullList item i, whatever the current
     * filter.
     */
    public ArrayList<Boolean> getpositionArray() {
        return positionArray;
    }
}
