/*
 * Drives the Saved Locations screen under Robolectric: listing, search, multi-select, delete,
 * export, manual add, edit and back. Most tests start through CompassActivity, so the 39 built-in
 * locations are present, and then act on rows built from the list's adapter and on the latest
 * dialog and toast. After each action the saved data is read back with loadMGRSList, so the checks
 * cover what was persisted as well as what is shown. One test changes the default Locale and sets
 * it back to US in a finally block.
 */
package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SavedLocationTest {

    /** Starts the app and opens Saved Locations from the start screen, as a user does. */
    static SavedLocation openSavedLocations() {
        // Going through CompassActivity runs the seeding, so the screen opens with 39 locations.
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        compass.findViewById(R.id.savedLocationBtn).performClick();
        return Robolectric.buildActivity(SavedLocation.class, shadowOf(compass).getNextStartedActivity()).setup().get();
    }

    static ListView list(SavedLocation screen) {
        return screen.findViewById(R.id.savedLocationLV);
    }

    static View row(SavedLocation screen, int position) {
        // A null convertView builds a new row on each call, so a row read after an action shows
        // the adapter's current data; the tests rely on clicks on such a row reaching the screen.
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static ArrayList<MGRS> stored(SavedLocation screen) {
        // Reads storage directly, apart from the list the screen holds in memory.
        return new MethodResource().loadMGRSList(screen, null);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String save(Dialog dialog, String name, String easting, String northing) {
        type(dialog, R.id.locationNameET, name);
        type(dialog, R.id.eastingET, easting);
        type(dialog, R.id.northingET, northing);
        dialog.findViewById(R.id.saveBtn).performClick();
        // Returns the latest toast, so if this click shows none, the text is left over from an
        // earlier action.
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog addManuallyDialog(SavedLocation screen) {
        screen.findViewById(R.id.chooseLocationBtn).performClick();
        // The choose button opens a chooser dialog, and its add-manually button opens the entry
        // dialog, which becomes the latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.addManuallyBtn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static int drawableOf(View row) {
        // Compares by the resource id that the logo's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.locationLogo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEachLocationsColourNameAndGridOrTheEmptyMessage() {
        // Built directly without CompassActivity, so nothing has been seeded and the empty message
        // shows.
        SavedLocation empty = Robolectric.buildActivity(SavedLocation.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.messageTV).getVisibility());

        SavedLocation screen = openSavedLocations();
        assertEquals(View.GONE, screen.findViewById(R.id.messageTV).getVisibility());
        assertEquals(39, list(screen).getAdapter().getCount());
        View sp1 = row(screen, 0);
        assertEquals("SP 1", text(sp1, R.id.locationNameTV));
        assertEquals("MGR: 645950 152220", text(sp1, R.id.locationDesTV));
        assertEquals(R.drawable.info_crosshair_green, drawableOf(sp1));
        // The check box appears only in multi-select mode.
        assertEquals(View.GONE, sp1.findViewById(R.id.check).getVisibility());
        assertEquals(R.drawable.info_crosshair_orange, drawableOf(row(screen, 9)));

        ArrayList<MGRS> locations = stored(screen);
        locations.get(0).setRef(4326);
        locations.get(0).setColourPos(2);
        // The list is saved and the screen rebuilt so that it reads the changed entry from
        // storage; with ref 4326 the row shows latitude and longitude to ten decimals instead of a
        // grid, and colour 2 gives the purple logo.
        new MethodResource().saveMGRSList(screen, locations);
        screen = Robolectric.buildActivity(SavedLocation.class).setup().get();
        sp1 = row(screen, 0);
        assertEquals("Lat: 1.3765838920\nLng: 103.8099095846", text(sp1, R.id.locationDesTV));
        assertEquals(R.drawable.info_crosshair_purple, drawableOf(sp1));
    }

    @Test
    public void searchFiltersAsTheUserTypesAndToastsTheCount() {
        SavedLocation screen = openSavedLocations();
        EditText search = screen.findViewById(R.id.searchET);
        View close = screen.findViewById(R.id.closeBtn);

        // The list filters as text is typed, without pressing search; the button only reports the
        // count.
        search.setText("sp");
        assertEquals(9, list(screen).getAdapter().getCount());
        assertEquals(View.VISIBLE, close.getVisibility());
        screen.findViewById(R.id.searchBtn).performClick();
        assertEquals("9 locations found", ShadowToast.getTextOfLatestToast());

        // Matching ignores case, a count of 1 uses the singular, and the IME search action works
        // like the button.
        search.setText("AcE");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("1 location found", ShadowToast.getTextOfLatestToast());
        assertEquals("ACE", text(row(screen, 0), R.id.locationNameTV));

        search.setText("zzz");
        screen.findViewById(R.id.searchBtn).performClick();
        assertEquals("No location found", ShadowToast.getTextOfLatestToast());

        // Closing clears the field, which brings back all 39 rows, and hides the close button.
        close.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(39, list(screen).getAdapter().getCount());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void selectButtonShowsCheckBoxesCheckAllAndTheSelectedCount() {
        SavedLocation screen = openSavedLocations();
        TextView count = screen.findViewById(R.id.selectionCountTV);
        // Multi-select shows the selection bar and the delete button, and disables search.
        screen.findViewById(R.id.multiSelectBtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multiSelectLL).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.deleteBtn).getVisibility());
        assertFalse(screen.findViewById(R.id.searchBtn).isEnabled());
        assertEquals("(0/39) Selected", count.getText().toString());

        View check = row(screen, 2).findViewById(R.id.check);
        assertEquals(View.VISIBLE, check.getVisibility());
        // The count reads (checked/total) Selected; check-all then checks all 39.
        check.performClick();
        assertEquals("(1/39) Selected", count.getText().toString());
        screen.findViewById(R.id.checkAll).performClick();
        assertEquals("(39/39) Selected", count.getText().toString());

        // A second click leaves multi-select and hides the check boxes again.
        screen.findViewById(R.id.multiSelectBtn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.multiSelectLL).getVisibility());
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.check).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndRemovesTheSelectedLocations() {
        SavedLocation screen = openSavedLocations();
        screen.findViewById(R.id.multiSelectBtn).performClick();
        // With nothing checked, delete only shows a toast and opens no dialog.
        screen.findViewById(R.id.deleteBtn).performClick();
        assertEquals("Please select at least 1 location to delete!", ShadowToast.getTextOfLatestToast());

        row(screen, 0).findViewById(R.id.check).performClick();
        row(screen, 1).findViewById(R.id.check).performClick();
        screen.findViewById(R.id.deleteBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2 locations will be deleted. Do you want to continue this action?", text(confirm, android.R.id.message));
        // The delete runs from the dialog's positive button, and idling lets it finish before
        // storage is read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 Location(s) deleted!", ShadowToast.getTextOfLatestToast());
        // SP 1 and SP 2 are gone, so 37 remain with SP 3 first, both in storage and on screen.
        assertEquals(37, stored(screen).size());
        assertEquals("SP 3", stored(screen).get(0).getName());
        assertEquals(37, list(screen).getAdapter().getCount());
    }

    @Test
    public void aSearchInMultiSelectModeKeepsEachCheckWithItsLocationAndLosesNoLocation() {
        SavedLocation screen = openSavedLocations();
        EditText search = screen.findViewById(R.id.searchET);
        View searchBtn = screen.findViewById(R.id.searchBtn);
        screen.findViewById(R.id.multiSelectBtn).performClick();
        search.setText("ace");
        searchBtn.performClick();
        // Row 0 of the "ace" filter is ACE. After the search is cleared, row 0 is SP 1, which must
        // be unchecked because the check belongs to ACE, not to the row position.
        row(screen, 0).findViewById(R.id.check).performClick();
        search.setText("");
        searchBtn.performClick();
        assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.check)).isChecked());

        search.setText("ace");
        searchBtn.performClick();
        // Only ACE is still checked, so deleting leaves 38 with SP 1 first.
        screen.findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(38, stored(screen).size());
        assertEquals("SP 1", stored(screen).get(0).getName());

        screen.findViewById(R.id.multiSelectBtn).performClick();
        search.setText("sp");
        searchBtn.performClick();
        // With the "sp" filter on, check-all counts all 38 locations, not just the filtered rows.
        screen.findViewById(R.id.checkAll).performClick();
        assertEquals("(38/38) Selected", text(screen.findViewById(R.id.multiSelectLL), R.id.selectionCountTV));
        screen.findViewById(R.id.checkAll).performClick();
        search.setText("sp");
        searchBtn.performClick();
        // After un-checking, searching again and toggling the mode, the list must show all 38
        // again.
        screen.findViewById(R.id.multiSelectBtn).performClick();
        assertEquals(38, list(screen).getAdapter().getCount());
    }

    @Test
    public void exportWritesTheSelectedLocationsToAFileAndSharesThem() {
        SavedLocation screen = openSavedLocations();
        screen.findViewById(R.id.multiSelectBtn).performClick();
        screen.findViewById(R.id.exportBtn).performClick();
        // Export, like delete, needs at least one checked location.
        assertEquals("Please select at least 1 location to export!", ShadowToast.getTextOfLatestToast());

        row(screen, 0).findViewById(R.id.check).performClick();
        screen.findViewById(R.id.exportBtn).performClick();
        // The toast gives the checked and total counts.
        assertEquals("Exporting (1/39) locations!", ShadowToast.getTextOfLatestToast());
        Dialog export = ShadowDialog.getLatestDialog();
        type(export, R.id.fileNameET, "route");
        export.findViewById(R.id.exportLocalBtn).performClick();
        // The typed name gets the .LOCATIONS ending, in a MilitaryNavigation folder on external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory(), "MilitaryNavigation/route.LOCATIONS");
        assertEquals(file.getAbsolutePath() + "\nCreated!", ShadowToast.getTextOfLatestToast());
        String json = new MethodResource().mReadJsonData(screen, file);
        assertTrue(json.contains("\"name\":\"SP 1\""));
        assertFalse(json.contains("SP 2"));

        // SP 1 is still checked, so the second export needs no new selection.
        screen.findViewById(R.id.exportBtn).performClick();
        export = ShadowDialog.getLatestDialog();
        type(export, R.id.fileNameET, "shared");
        export.findViewById(R.id.exportShareBtn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text lists each location, numbered from 1, with
        // its description and grid, and whose stream is the exported file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1: Location: SP 1\nDescription: T-junction at barrier\nMGR: 645950 152220"));
        File shared = new File(Environment.getExternalStorageDirectory(), "MilitaryNavigation/shared.LOCATIONS");
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shared.exists());
    }

    @Test
    public void addManuallyRejectsBadInputAndSavesTheLocationInWgs84() {
        SavedLocation screen = openSavedLocations();
        Dialog add = addManuallyDialog(screen);
        // Before anything is typed, the dialog shows only the position format.
        assertEquals("POS Format: W Malayan RSO (Kertau 1948)", text(add, R.id.locationdataTV));

        // Names are compared ignoring case, so "sp 2" clashes with "SP 2". A blank easting and a
        // grid that is not a number are also refused, each with its own toast, and the dialog
        // stays open.
        assertEquals("Location Name has been used before!", save(add, "sp 2", "644000", "152500"));
        assertEquals("Location Name, Eastings & Northings must not be empty!", save(add, "ZED", "", "152500"));
        assertEquals("Invalid Grid!", save(add, "ZED", "64.40.00", "152500"));
        assertTrue(add.isShowing());

        // Orange is colour 1. A valid save shows "Updated!", closes the dialog and adds the
        // location as the 40th.
        add.findViewById(R.id.orangeRdoBtn).performClick();
        assertEquals("Updated!", save(add, "ZED", "644000", "152500"));
        assertFalse(add.isShowing());
        MGRS zed = stored(screen).get(39);
        assertEquals("ZED", zed.getName());
        assertEquals(1, zed.getColourPos());
        // The stored latitude converts back to the typed grid.
        assertEquals(1.3792, zed.getLat(), 1e-3);
        assertEquals("644000 152500", zed.convertGrid());
        assertEquals(40, list(screen).getAdapter().getCount());
    }

    @Test
    public void aLocationAddedByHandCanBeFoundAndEdited() {
        SavedLocation screen = openSavedLocations();
        save(addManuallyDialog(screen), "ZED", "644000", "152500");

        ((EditText) screen.findViewById(R.id.searchET)).setText("zed");
        screen.findViewById(R.id.searchBtn).performClick();
        assertEquals("1 location found", ShadowToast.getTextOfLatestToast());
        // Row 0 of the filtered list is ZED, so the edit goes to index 39 and SP 1 at index 0 is
        // left untouched.
        row(screen, 0).findViewById(R.id.selectBtn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("ZED", text(edit, R.id.locationNameET));
        type(edit, R.id.locationDesET, "Track end");
        edit.findViewById(R.id.saveBtn).performClick();

        assertEquals("Updated!", ShadowToast.getTextOfLatestToast());
        ArrayList<MGRS> locations = stored(screen);
        assertEquals(40, locations.size());
        assertEquals("SP 1", locations.get(0).getName());
        assertEquals("ZED", locations.get(39).getName());
        assertEquals("Track end", locations.get(39).getDes());
    }

    @Test
    public void editDialogChecksAndSavesTheChangedLocation() {
        SavedLocation screen = openSavedLocations();
        row(screen, 0).findViewById(R.id.selectBtn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without saving.
        edit.findViewById(R.id.cancelBtn).performClick();
        assertFalse(edit.isShowing());

        row(screen, 1).findViewById(R.id.selectBtn).performClick();
        edit = ShadowDialog.getLatestDialog();
        // Row 1 is SP 2; its grid is shown and filled into the easting and northing fields.
        assertEquals("MGR: 646080 152350\nPOS Format: W Malayan RSO (Kertau 1948)", text(edit, R.id.locationdataTV));
        assertEquals("646080", text(edit, R.id.eastingET));
        assertEquals("152350", text(edit, R.id.northingET));
        // The entry being edited is skipped in the duplicate check, but "sp 1" still clashes with
        // row 0.
        assertEquals("Location Name has been used before!", save(edit, "sp 1", "646080", "152350"));
        assertEquals("Invalid Grid!", save(edit, "START", "6460.8.0", "152350"));

        edit.findViewById(R.id.purpleRdoBtn).performClick();
        // The new easting 646000 and purple (colour 2) are stored, and row 1 shows the new name.
        assertEquals("Updated!", save(edit, "START", "646000", "152350"));
        MGRS start = stored(screen).get(1);
        assertEquals("START", start.getName());
        assertEquals("646000 152350", start.convertGrid());
        assertEquals(2, start.getColourPos());
        assertEquals("START", text(row(screen, 1), R.id.locationNameTV));

        ArrayList<MGRS> locations = stored(screen);
        locations.get(0).setRef(4326);
        new MethodResource().saveMGRSList(screen, locations);
        // With SP 1 at ref 4326, the easting field holds the longitude formatted for the locale;
        // German uses a comma, as in "103,8099095846".
        Locale.setDefault(Locale.GERMANY);
        try {
            screen = Robolectric.buildActivity(SavedLocation.class).setup().get();
            row(screen, 0).findViewById(R.id.selectBtn).performClick();
            edit = ShadowDialog.getLatestDialog();
            assertEquals("103,8099095846", text(edit, R.id.eastingET));
            // Saving the untouched fields must parse the comma form back and leave the latitude as
            // it was, to within 1e-9.
            edit.findViewById(R.id.saveBtn).performClick();
            assertEquals("Updated!", ShadowToast.getTextOfLatestToast());
            assertEquals(1.3765838920, stored(screen).get(0).getLat(), 1e-9);
        } finally {
            // Set back so that later tests see US number formatting.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void backOpensTheStartScreen() {
        SavedLocation screen = openSavedLocations();
        screen.findViewById(R.id.backBtn).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
