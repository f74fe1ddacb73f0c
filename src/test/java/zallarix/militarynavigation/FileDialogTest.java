/*
 * Exercises FileDialog through the Saved Locations load button. The test browses a folder on
 * external storage, picks a .LOCATIONS file, confirms the import and checks the merged list and
 * the toast, then loads a malformed file. names reads the items a dialog lists and pick clicks one
 * of them, so each step uses the same list a user would see.
 */
package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {

    private static ArrayList<Object> names(AlertDialog dialog) {
        ArrayList<Object> names = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
            names.add(dialog.getListView().getAdapter().getItem(i));
        return names;
    }

    /** Picks the item with this name in the latest file dialog and returns the dialog that follows. */
    private static AlertDialog pick(String name) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        int position = names(picker).indexOf(name);
        // Builds the item's view from the adapter so that performItemClick runs the dialog's item
        // listener at that position; idling the looper lets the dismiss and the next dialog happen
        // before the check.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // An AlertDialog closes on an item click, so the latest dialog returned is the one that
        // this pick opened.
        assertFalse(picker.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadBrowsesToALocationsFileAndMergesItByName() throws Exception {
        SavedLocation screen = SavedLocationTest.openSavedLocations();
        File folder = new File(Environment.getExternalStorageDirectory(), "routes");
        folder.mkdirs();
        // This file lacks the .LOCATIONS ending, so the root list shows only ".." and the "routes"
        // folder.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        try (FileWriter out = new FileWriter(new File(folder, "day1.LOCATIONS"))) {
            // Two entries: "sp 1" differs from the built-in "SP 1" only in case, and "HILL" is
            // new.
            out.write("[{\"name\":\"sp 1\",\"des\":\"New start\",\"lat\":1.38,\"lng\":103.8,\"ref\":4326,\"colourPos\":2},"
                    + "{\"name\":\"HILL\",\"des\":\"\",\"lat\":1.37,\"lng\":103.81,\"ref\":4326,\"colourPos\":1}]");
        }

        screen.findViewById(R.id.chooseLocationBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.loadLocationBtn).performClick();
        assertEquals(Arrays.asList("..", "routes"), names((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals(Arrays.asList("..", "day1.LOCATIONS"), names(pick("routes")));
        AlertDialog confirm = pick("day1.LOCATIONS");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 locations added!", ShadowToast.getTextOfLatestToast());
        ArrayList<MGRS> locations = new MethodResource().loadMGRSList(screen, null);
        // 39 − 1 + 2 = 40: the old "SP 1" is dropped and both imported entries go to the end, so
        // "SP 2" becomes first and "sp 1" sits at index 38.
        assertEquals(40, locations.size());
        assertEquals("SP 2", locations.get(0).getName());
        assertEquals("sp 1", locations.get(38).getName());
        assertEquals("New start", locations.get(38).getDes());
        // The file's ref of 4326 is not kept; the stored entry has 3168.
        assertEquals(3168, locations.get(38).getRef());
        assertEquals("HILL", locations.get(39).getName());

        try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "bad.LOCATIONS"))) {
            // A single JSON object rather than an array, so nothing is imported and the count
            // stays at 40.
            out.write("{\"name\":\"CAMP\"}");
        }
        screen.findViewById(R.id.chooseLocationBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.loadLocationBtn).performClick();
        pick("bad.LOCATIONS").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 locations added!", ShadowToast.getTextOfLatestToast());
        assertEquals(40, new MethodResource().loadMGRSList(screen, null).size());
    }

}
