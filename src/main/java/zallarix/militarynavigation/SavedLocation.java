/*
 * Shows the saved MGRS locations from MethodResource in a ListView and lets the user search,
 * multi-select, delete, export, import and add them. MGRSList holds the locations. Each change
 * writes it back through saveMGRSList and hands it to a fresh CustomListAdapter. The flags given
 * to that adapter decide whether row check boxes show and whether they all start checked. The
 * selection field records the mode: true is normal browsing with live search, false is
 * multi-select with the multi-select bar and delete button. Delete and export read the adapter's
 * check states, so they depend on the multi-select adapter that selectionToggle or the check-all
 * box builds.
 */
package zallarix.militarynavigation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SavedLocation extends AppCompatActivity {

    MethodResource resource = new MethodResource();
    /**
     * Shared with every adapter built here. A search can narrow it until adapter.duplicateList()
     * puts the full list back, so code that saves or counts must restore it first.
     */
    ArrayList<MGRS> MGRSList = new ArrayList<MGRS>();
    /**
     * Filled by exportDialogClick and cleared at the start of each click, so earlier picks never
     * carry into a new export.
     */
    ArrayList<MGRS> exportList = new ArrayList<MGRS>();
    /**
     * Filled by deleteDialogClick and read by deleteItem once the user confirms; cleared on every
     * delete click.
     */
    ArrayList<MGRS> deleteList = new ArrayList<MGRS>();

    ListView list;
    TextView messageTV, selectionCountTV;
    EditText searchET;
    Button searchBtn, closeBtn;
    ImageButton multiSelectBtn, chooseLocationBtn, deleteBtn;
    LinearLayout multiSelectLL;
    CheckBox checkAll;

    /**
     * Every dialog this activity opens is built into these three fields. Each new dialog
     * overwrites them, so a listener that reads them acts on the dialog built last.
     */
    AlertDialog dialog;
    AlertDialog.Builder mBuilder;
    View mView;

    boolean isPass;
    String fileName;

    //CheckBox needs a boolean array to tell which checkBox is checked
    ArrayList<Boolean> positionArray = new ArrayList<Boolean>();

    /**
     * Lower-cased search text. selectionToggle and closeClick reset it to empty.
     */
    String text = "";
    /**
     * True in normal mode, with live search and no check boxes; false in multi-select mode. Only
     * selectionToggle changes it.
     */
    boolean selection = true;
    /**
     * Count of items picked for the pending delete. It appears in both the confirm dialog and the
     * final toast.
     */
    int deleteCount = 0;
    /**
     * Spatial reference code used to project typed eastings and northings and to stamp imported
     * locations. It comes from the posFormat setting.
     */
    int ref;
    /**
     * Backgrounds for multiSelectBtn: yellow while multi-select is on, green in normal mode.
     */
    Drawable yellow, green;

    CustomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locked to portrait, with the sensor choosing between normal and upside-down portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_location);

        list = (ListView) findViewById(R.id.savedLocationLV);
        messageTV = (TextView) findViewById(R.id.messageTV);
        searchET = (EditText) findViewById(R.id.searchET);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        selectionCountTV = (TextView) findViewById(R.id.selectionCountTV);
        multiSelectBtn = (ImageButton) findViewById(R.id.multiSelectBtn);
        chooseLocationBtn = (ImageButton) findViewById(R.id.chooseLocationBtn);
        deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
        checkAll = (CheckBox) findViewById(R.id.checkAll) ;
        multiSelectLL = (LinearLayout) findViewById(R.id.multiSelectLL);

        yellow = getResources().getDrawable(R.drawable.ui_button_yellow);
        green = getResources().getDrawable(R.drawable.ui_button_green);
        // Settings stores the value as a string, so it is parsed here. The default applies when no
        // setting has been saved yet.
        ref = Integer.parseInt(getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("posFormat", "3168"));

        // The loaded list decides whether the empty-list message shows. The first adapter is in
        // normal mode, with no check boxes.
        MGRSList = resource.loadMGRSList(this, MGRSList);
        initializeTextView(MGRSList);
        adapter = new CustomListAdapter(this, R.layout.row_location, MGRSList, false, false);
        list.setAdapter(adapter);

        list.setTextFilterEnabled(true);

        searchET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                text = searchET.getText().toString().toLowerCase(Locale.getDefault());
                // Live filtering runs only in normal mode. In multi-select mode typing only
                // updates text and the close button, and the keyboard's search action (filterText)
                // is the one way to filter.
                if(selection)
                {
                    adapter.filter(text);
                }

                // The close button shows only while the field has text, so clearing it through
                // closeClick also hides the button.
                if(text.length() != 0 )
                    closeBtn.setVisibility(View.VISIBLE);
                else
                    closeBtn.setVisibility(View.GONE);
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;
                // Only the keyboard search action is handled. Returning false for other actions
                // leaves them to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterText();
                    isConsumed = true;
                }
                return isConsumed;
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new adapter keeps the list it is given as its full list, so a search made
                // in multi-select mode is undone first.
                adapter.duplicateList();
                // Both branches show check boxes, and the third flag follows the check-all box.
                // Toggling it therefore rebuilds every row's check state over the restored full
                // list.
                if(isChecked)
                {
                    adapter = new CustomListAdapter(SavedLocation.this, R.layout.row_location, MGRSList, true, true);
                    list.setAdapter(adapter);
                }
                else
                {
                    adapter = new CustomListAdapter(SavedLocation.this, R.layout.row_location, MGRSList, true, false);
                    list.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Shows the empty-list message only when the given list has no items.
     */
    public void initializeTextView(ArrayList<MGRS> list) {
        if (list.size() > 0) {
            messageTV.setVisibility(View.GONE);
        } else {
            messageTV.setVisibility(View.VISIBLE);
        }
    }

    public void searchClick(View view){
        filterText();
    }

    /**
     * Filters with the current text and reports the adapter's match count. For example, 3 gives "3
     * locations found", 1 gives "1 location found" and 0 gives "No location found". The keyboard
     * is closed first, so the toast is not hidden behind it.
     */
    public void filterText(){

        text = searchET.getText().toString().toLowerCase(Locale.getDefault());
        int count = adapter.filter(text);

        String toastText;
        if(count == 1)
            toastText = "1 location found";
        else if(count > 1)
            toastText = Integer.toString(count) + " locations found";
        else
            toastText = "No location found";

        hideKeyboard();
        Toast.makeText(SavedLocation.this, toastText, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to close the keyboard from, so nothing is
        // done.
        View v = getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Collects the checked rows into deleteList and asks for confirmation. Nothing is removed
     * until YES calls deleteItem.
     */
    public void deleteDialogClick(View view){
        // positionArray is read by each shown item's index in the adapter's full list.
        positionArray = adapter.getpositionArray();
        deleteList.clear();
        deleteCount = 0;

        //list all selected items to be delete
        for(int i=0;i < MGRSList.size() ;i++)
        {
            // Only items still in MGRSList are checked, so rows hidden by a search are left out
            // even if ticked. Walking MGRSList in order keeps deleteList in list order.
            if(positionArray.get(adapter.fullList.indexOf(MGRSList.get(i))))
            {
                deleteList.add(MGRSList.get(i));
                deleteCount++;
            }
        }

        // No picks gives a toast and no dialog.
        if(deleteCount == 0)
        {
            Toast.makeText(this, "Please select at least 1 location to delete!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SavedLocation.this);
            alertDialog.setTitle("Delete Location?");
            alertDialog.setMessage(Integer.toString(deleteCount) + " locations will be deleted. Do you want to continue this action?");

            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteItem();
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Removes each picked item with List.remove, which drops the first equal element. It then
     * saves the list and returns to normal mode.
     */
    public void deleteItem() {
        // A search made in multi-select mode narrows MGRSList, so every item is put back before
        // the list is saved.
        adapter.duplicateList();
        for(int i=0;i < deleteList.size() ;i++)
            MGRSList.remove(deleteList.get(i));

        // The message is only ever shown here, because deleting cannot turn an empty list into a
        // non-empty one.
        if (MGRSList.size() == 0) {
            messageTV.setVisibility(View.VISIBLE);
        }

        resource.saveMGRSList(this, MGRSList);
        // This normal-mode adapter is replaced again by selectionToggle(true), which also clears
        // the search and resets the mode buttons.
        adapter = new CustomListAdapter(this, R.layout.row_location, MGRSList, false, false);
        list.setAdapter(adapter);
        selectionToggle(true);
        Toast.makeText(this, Integer.toString(deleteCount) + " Location(s) deleted!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks are gathered the same way as for delete. For example, 2 checked out of 5 shown gives
     * "Exporting (2/5) locations!" before the dialog opens.
     */
    public void exportDialogClick(View view) {

        int exportCount = 0;
        exportList.clear();

        positionArray = adapter.getpositionArray();

        //list all selected items to be exported
        for(int i=0;i < MGRSList.size() ;i++)
        {
            if(positionArray.get(adapter.fullList.indexOf(MGRSList.get(i))))
            {
                exportList.add(MGRSList.get(i));
                exportCount++;
            }
        }

        if(exportCount == 0)
        {
            Toast.makeText(this, "Please select at least 1 location to export!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(SavedLocation.this, "Exporting (" + Integer.toString(exportCount)
                    + "/" + Integer.toString(MGRSList.size()) + ") locations!", Toast.LENGTH_SHORT).show();
            exportDialog();
        }
    }

    /**
     * Both buttons write exportList under the typed name through mCreateAndSaveFile and then close
     * the dialog. The last argument is false for a local save and true for sharing.
     */
    public void exportDialog()
    {
        mBuilder = new AlertDialog.Builder(SavedLocation.this);
        mView = getLayoutInflater().inflate(R.layout.dialog_export_location, null);

        Button exportLocalBtn = (Button) mView.findViewById(R.id.exportLocalBtn);
        Button exportShareBtn = (Button) mView.findViewById(R.id.exportShareBtn);
        TextView pathTV = (TextView) mView.findViewById(R.id.pathTV);
        fileNameET = (EditText) mView.findViewById(R.id.fileNameET);

        // The label only shows where the file goes; mCreateAndSaveFile does the writing.
        pathTV.setText(Environment.getExternalStorageDirectory() + "/MilitaryNavigation/<filename>.LOCATIONS");

        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();

        exportLocalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fileName = fileNameET.getText().toString();
                isPass = resource.checkSpecialString(fileName);

                resource.mCreateAndSaveFile(mView.getContext(), fileName, exportList, false);
                dialog.cancel();
            }
        });

        exportShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileName = fileNameET.getText().toString();
                isPass = resource.checkSpecialString(fileName);

                resource.mCreateAndSaveFile(mView.getContext(), fileName, exportList, true);
                dialog.cancel();
            }
        });
    }

    /**
     * Flips between normal and multi-select mode.
     */
    public void selectionClick(View view){
        selectionToggle(false);
    }

    /**
     * Clears the search and restores the full list, then flips the mode. Passing true sets
     * selection to false first, so the else branch always runs and the result is normal mode.
     */
    public void selectionToggle(boolean forceSelection){

        text = "";
        searchET.setText("");
        // The text watcher refilters only in normal mode, so a search made in multi-select mode
        // is undone here.
        adapter.duplicateList();

        if(forceSelection)
            selection = false;

        // Entering multi-select: search button off, yellow button, multi-select bar and delete
        // button shown, add-location button hidden, and an adapter with check boxes all clear.
        if(selection)
        {
            //DISABLE SEARCH BUTTON
            searchBtn.setEnabled(false);

            //ENABLE YELLOW BUTTON
            multiSelectBtn.setBackground(yellow);

            //ENABLE LINEAR LAYOUT & DELETE BUTTON
            multiSelectLL.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);

            chooseLocationBtn.setVisibility(View.GONE);

            //MAKE ALL CHECK BOX VISIBLE
            adapter = new CustomListAdapter(this, R.layout.row_location, MGRSList, true, false);
            list.setAdapter(adapter);

            selection=false;
        }
        else
        {
            //ENABLE SEARCH BUTTON
            searchBtn.setEnabled(true);

            //ENABLE GREEN BUTTON
            multiSelectBtn.setBackground(green);

            //DISABLE LINEAR LAYOUT & DELETE BUTTON
            checkAll.setChecked(false);
            // If check-all was ticked, unticking it just above fires its listener, which briefly
            // sets a multi-select adapter. The normal-mode adapter built below replaces it.
            multiSelectLL.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);

            chooseLocationBtn.setVisibility(View.VISIBLE);

            //MAKE ALL CHECK BOX GONE
            adapter = new CustomListAdapter(this, R.layout.row_location, MGRSList, false, false);
            list.setAdapter(adapter);

            selection = true;
        }
    }

    /**
     * Forces normal mode, then offers two ways to add locations. Each choice closes this dialog
     * before opening the next one.
     */
    public void chooseLocationDialogClick(View view) {

        selectionToggle(true);

        mBuilder = new AlertDialog.Builder(SavedLocation.this);
        mView = getLayoutInflater().inflate(R.layout.dialog_choose_location, null);

        addManuallyBtn = (Button) mView.findViewById(R.id.addManuallyBtn);
        loadLocationBtn = (Button) mView.findViewById(R.id.loadLocationBtn);

        mBuilder.setView(mView);
        dialog = mBuilder.create();
        dialog.show();

        addManuallyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                addLocationManually();
            }
        });

        loadLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                loadLocationFileDialog();
            }
        });
    }

    //LOAD LOCATIONS DIALOG
    public void loadLocationFileDialog() {

        // The file picker starts at the root of external storage and is given the .LOCATIONS
        // extension.
        File mPath = new File(Environment.getExternalStorageDirectory() + "/");
        FileDialog fileDialog = new FileDialog(this, mPath, ".LOCATIONS");

        fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
            public void fileSelected(File file) {

                // A final copy, so the inner listener can use the chosen file.
                final File finalFile = file;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SavedLocation.this);
                alertDialog.setTitle("Load " + file.getName() + " ?");
                alertDialog.setMessage("Locations from " + file.getName() + " will be added to the current saved locations' list. Do you want to carry on this action?");

                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // mView is the view of the dialog built last (the choose-location
                                // dialog when reached through it). It is used here only for its
                                // Context.
                                String res = resource.mReadJsonData(mView.getContext(), finalFile);
                                // The toast count is the file's entry count, which includes
                                // entries that replaced existing ones by name.
                                int bindCount = bindLocation(res);
                                Toast.makeText(getApplicationContext(), Integer.toString(bindCount) + " locations added!", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            }
        });
        fileDialog.showDialog();
    }

    /**
     * Merges a JSON list into the saved list. A null string, text that is not such a list or a
     * null parse result returns 0 with no change. Existing entries whose name matches an imported
     * one, ignoring case, are replaced.
     * Returns the file's entry count, not the net growth. Example: saved [A, B] plus file [a, C]
     * gives [B, a, C] and returns 2.
     */
    public int bindLocation(String json) {

        ArrayList<MGRS> bindList = new ArrayList<MGRS>();
        ArrayList<MGRS> commonList = new ArrayList<MGRS>();
        Gson gson = new Gson();

        int bindCount = 0;

        if (json != null) {
            //use TypeToken with list to load multiple objects at once
            Type type = new TypeToken<List<MGRS>>() {
            }.getType();
            try {
                bindList = gson.fromJson(json, type);
            } catch (JsonParseException e) {
                return bindCount;
            }
            if (bindList == null)
                return bindCount;
            bindCount = bindList.size();

            // Each imported name is compared, ignoring case, with each saved name. Every saved
            // match is queued for removal.
            if(bindList != null && MGRSList != null)
            {
                for(int i = 0; i <bindList.size(); i++)
                {
                    for(int j = 0; j <MGRSList.size(); j++)
                    {
                        if(bindList.get(i).getName().equalsIgnoreCase(MGRSList.get(j).getName()))
                            commonList.add(MGRSList.get(j));
                    }
                }
            }

            if(commonList != null)
            {
                for(int i=0;i < commonList.size();i++)
                    MGRSList.remove(commonList.get(i));
            }

            // Imported entries take the current position format and are appended in file order.
            for(int i=0;i < bindList.size();i++)
            {
                bindList.get(i).setRef(ref);
                MGRSList.add(bindList.get(i));
            }

            if (MGRSList.size() > 0) {
                messageTV.setVisibility(View.GONE);
            }

            // Saved and redisplayed through a normal-mode adapter; the selection flag is left
            // unchanged.
            resource.saveMGRSList(this, MGRSList);
            adapter = new CustomListAdapter(this, R.layout.row_location, MGRSList, false, false);
            list.setAdapter(adapter);
        }
        return bindCount;
    }

    //ADD NEW LOCATION DIALOG
    public void addLocationManually() {

        // Builds the add dialog and keeps its widgets in the fields at the end of the class for
        // saveLocation to read. Save closes the dialog only when saving succeeds.
        mBuilder = new AlertDialog.Builder(SavedLocation.this);
        mView = getLayoutInflater().inflate(R.layout.dialog_addnewlocation, null);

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

        // Tells the user which position format the typed eastings and northings are read in.
        String locationdata = "POS Format: " + resource.getSpatialReferenceFromRef(ref);
        locationdataTV.setText(locationdata);

        mBuilder.setView(mView);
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
                saveLocation();
            }
        });
    }

    public void saveLocation() {
        int colourPos = 0;

        // Colour index: 0 green, 1 orange, 2 purple. It stays 0 when no radio button is checked.
        if (greenRdoBtn.isChecked())
            colourPos = 0;
        else if (orangeRdoBtn.isChecked())
            colourPos = 1;
        else if (purpleRdoBtn.isChecked())
            colourPos = 2;

        // The name is checked before anything else, so a used name is reported even when the grid
        // fields are empty.
        boolean isDuplicate = resource.checkDuplicate(MGRSList, locationNameET.getText().toString(), (MGRSList.size() + 1));

        String easting = eastingET.getText().toString();
        String northing = northingET.getText().toString();

        if(isDuplicate == false)
        {
            if(!easting.isEmpty() && !northing.isEmpty() && !locationNameET.getText().toString().isEmpty())
            {
                // Parsing and projection share one try. A non-numeric easting or northing or a
                // failed projection both end in "Invalid Grid!" and leave the dialog open for
                // correction.
                try {
                    SpatialReference srFrom = SpatialReference.create(ref);
                    // 4326 is WGS 84 longitude and latitude, so the projected X becomes longitude
                    // and Y becomes latitude.
                    SpatialReference srTo = SpatialReference.create(4326);
                    Point convertedPoint = (Point) GeometryEngine.project(new Point(Double.parseDouble(easting), Double.parseDouble(northing)), srFrom, srTo);

                    // A Location with an empty provider name, used only to carry the coordinates.
                    Location location = new Location("");
                    location.setLongitude(convertedPoint.getX());
                    location.setLatitude(convertedPoint.getY());

                    MGRS mgrsObj = new MGRS(locationNameET.getText().toString(), locationDesET.getText().toString(), location, convertedPoint.getY(), convertedPoint.getX(), 0, ref, colourPos);

                    // saveMGRSList is given the list and the new object. The reload afterwards
                    // makes MGRSList match what was stored.
                    resource.saveMGRSList(this, MGRSList, mgrsObj);
                    MGRSList = resource.loadMGRSList(this, MGRSList);

                    if (MGRSList.size() > 0) {
                        messageTV.setVisibility(View.GONE);
                    }

                    updateList(MGRSList);
                    dialog.cancel();
                    Toast.makeText(this, "Updated!", Toast.LENGTH_SHORT).show();
                }
                catch(Exception e)
                {
                    Toast.makeText(this, "Invalid Grid!", Toast.LENGTH_SHORT).show();
                }
            }
            else
                Toast.makeText(this, "Location Name, Eastings & Northings must not be empty!", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this, "Location Name has been used before!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the field with the given list and shows it in normal mode.
     */
    public void updateList(ArrayList<MGRS> newMGRSList) {
        this.MGRSList = newMGRSList;
        adapter = new CustomListAdapter(this, R.layout.row_location, MGRSList, false, false);
        list.setAdapter(adapter);
    }

    /**
     * Clearing the field fires the text watcher, which hides the close button and, in normal mode,
     * refilters with empty text.
     */
    public void closeClick(View view){
        text = "";
        searchET.setText("");
    }

    /**
     * Starts CompassActivity with a plain intent; this activity is not finished here.
     */
    public void backClick(View view){
        Intent intent = new Intent(this, CompassActivity.class);
        startActivity(intent);
    }

    //ADD NEW LOCATION LAYOUT
    TextView locationdataTV;
    /**
     * Widgets of the add-location dialog, reassigned each time addLocationManually inflates it.
     */
    EditText locationNameET, eastingET, northingET, locationDesET;
    Button cancelBtn, saveBtn;
    RadioGroup colourCodeRdoGrp;
    RadioButton greenRdoBtn, orangeRdoBtn, purpleRdoBtn;

    //CHOOSE LOCATION LAYOUT
    Button addManuallyBtn, loadLocationBtn;

    //EXPORT VARIABLE
    EditText fileNameET;
}
