/*
 * Helpers for the saved-locations screens. Two parallel tables map coordinate-system names to EPSG
 * codes, and convertGrid projects a WGS 84 longitude/latitude into the chosen system. The save and
 * load methods keep a list of MGRS objects as one JSON string in private SharedPreferences.
 * saveLocation reloads the stored list, checks the new name against it with checkDuplicate, and
 * only then appends and writes. mCreateAndSaveFile writes the same JSON to a .LOCATIONS file on
 * external storage and can share it; mReadJsonData reads such a file back as text.
 */
package zallarix.militarynavigation;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MethodResource {

    /**
     * Display names for the coordinate systems, indexed in step with getSpatialReferenceREF: both
     * arrays have 126 entries, so index 0 pairs "W Malayan RSO (Kertau 1948)" with 3168 and index
     * 1 pairs "Latitude, Longitude" with 4326. Adding or moving a name here needs the same change
     * there.
     */
    public String[] getSpatialReference() {
        String[] stringEPSG = {"W Malayan RSO (Kertau 1948)", "Latitude, Longitude",
                "UTM zone 1N (WGS 84)", "UTM zone 2N (WGS 84)", "UTM zone 3N (WGS 84)", "UTM zone 4N (WGS 84)",
                "UTM zone 5N (WGS 84)", "UTM zone 6N (WGS 84)", "UTM zone 7N (WGS 84)", "UTM zone 8N (WGS 84)",
                "UTM zone 9N (WGS 84)", "UTM zone 10N (WGS 84)", "UTM zone 11N (WGS 84)", "UTM zone 12N (WGS 84)",
                "UTM zone 13N (WGS 84)", "UTM zone 14N (WGS 84)", "UTM zone 15N (WGS 84)", "UTM zone 16N (WGS 84)",
                "UTM zone 17N (WGS 84)", "UTM zone 18N (WGS 84)", "UTM zone 19N (WGS 84)", "UTM zone 20N (WGS 84)",
                "UTM zone 21N (WGS 84)", "UTM zone 22N (WGS 84)", "UTM zone 23N (WGS 84)", "UTM zone 24N (WGS 84)",
                "UTM zone 25N (WGS 84)", "UTM zone 26N (WGS 84)", "UTM zone 27N (WGS 84)", "UTM zone 28N (WGS 84)",
                "UTM zone 29N (WGS 84)", "UTM zone 30N (WGS 84)", "UTM zone 31N (WGS 84)", "UTM zone 32N (WGS 84)",
                "UTM zone 33N (WGS 84)", "UTM zone 34N (WGS 84)", "UTM zone 35N (WGS 84)", "UTM zone 36N (WGS 84)",
                "UTM zone 37N (WGS 84)", "UTM zone 38N (WGS 84)", "UTM zone 39N (WGS 84)", "UTM zone 40N (WGS 84)",
                "UTM zone 41N (WGS 84)", "UTM zone 42N (WGS 84)", "UTM zone 43N (WGS 84)", "UTM zone 44N (WGS 84)",
                "UTM zone 45N (WGS 84)", "UTM zone 46N (WGS 84)", "UTM zone 47N (WGS 84)", "UTM zone 47N (Indian 1975)",
                "UTM zone 48N (WGS 84)", "UTM zone 51N (WGS 84)", "UTM zone 51N (DGN95)", "UTM zone 51N (ID74)",
                "UTM zone 51N (Hu Tzu Shan)", "UTM zone 52N (WGS 84)", "UTM zone 53N (WGS 84)", "UTM zone 54N (WGS 84)",
                "UTM zone 55N (WGS 84)", "UTM zone 56N (WGS 84)", "UTM zone 57N (WGS 84)", "UTM zone 58N (WGS 84)",
                "UTM zone 59N (WGS 84)", "UTM zone 60N (WGS 84)",
                "UTM zone 1S (WGS 84)", "UTM zone 2S (WGS 84)", "UTM zone 3S (WGS 84)", "UTM zone 4S (WGS 84)",
                "UTM zone 5S (WGS 84)", "UTM zone 6S (WGS 84)", "UTM zone 7S (WGS 84)", "UTM zone 8S (WGS 84)",
                "UTM zone 9S (WGS 84)", "UTM zone 10S (WGS 84)", "UTM zone 11S (WGS 84)", "UTM zone 12S (WGS 84)",
                "UTM zone 13S (WGS 84)", "UTM zone 14S (WGS 84)", "UTM zone 15S (WGS 84)", "UTM zone 16S (WGS 84)",
                "UTM zone 17S (WGS 84)", "UTM zone 18S (WGS 84)", "UTM zone 19S (WGS 84)", "UTM zone 20S (WGS 84)",
                "UTM zone 21S (WGS 84)", "UTM zone 22S (WGS 84)", "UTM zone 23S (WGS 84)", "UTM zone 24S (WGS 84)",
                "UTM zone 25S (WGS 84)", "UTM zone 26S (WGS 84)", "UTM zone 27S (WGS 84)", "UTM zone 28S (WGS 84)",
                "UTM zone 29S (WGS 84)", "UTM zone 30S (WGS 84)", "UTM zone 31S (WGS 84)", "UTM zone 32S (WGS 84)",
                "UTM zone 33S (WGS 84)", "UTM zone 34S (WGS 84)", "UTM zone 35S (WGS 84)", "UTM zone 36S (WGS 84)",
                "UTM zone 37S (WGS 84)", "UTM zone 38S (WGS 84)", "UTM zone 39S (WGS 84)", "UTM zone 40S (WGS 84)",
                "UTM zone 41S (WGS 84)", "UTM zone 42S (WGS 84)", "UTM zone 43S (WGS 84)", "UTM zone 44S (WGS 84)",
                "UTM zone 45S (WGS 84)", "UTM zone 46S (WGS 84)", "UTM zone 47S (WGS 84)", "UTM zone 48S (WGS 84)",
                "UTM zone 49S (WGS 84)", "UTM zone 50S (WGS 84)", "UTM zone 51S (WGS 84)", "UTM zone 52S (WGS 84)",
                "UTM zone 53S (WGS 84)", "UTM zone 54S (WGS 84)", "UTM zone 55S (WGS 84)", "UTM zone 56S (WGS 84)",
                "UTM zone 57S (WGS 84)", "UTM zone 58S (WGS 84)", "UTM zone 59S (WGS 84)", "UTM zone 60S (WGS 84)",
                "UPS North", "UPS South"};
        return stringEPSG;
    }

    /**
     * EPSG codes in the same order as the names in getSpatialReference. The non-WGS 84 entries sit
     * between the northern zones at the same positions as their names, so a code's position is not
     * derived from its zone number.
     */
    public int[] getSpatialReferenceREF() {
        int[] refEPSG = {3168, 4326,
                32601, 32602, 32603, 32604, 32605, 32606, 32607, 32608, 32609, 32610, 32611, 32612, 32613, 32614, 32615, 32616, 32617, 32618, 32619, 32620,
                32621, 32622, 32623, 32624, 32625, 32626, 32627, 32628, 32629, 32630, 32631, 32632, 32633, 32634, 32635, 32636, 32637, 32638, 32639, 32640,
                32641, 32642, 32643, 32644, 32645, 32646, 32647, 24047, 32648, 32651, 23871, 23851, 3829, 32652, 32653, 32654, 32655, 32656, 32657, 32658,
                32659, 32660,
                32701, 32702, 32703, 32704, 32705, 32706, 32707, 32708, 32709, 32710, 32711, 32712, 32713, 32714, 32715, 32716, 32717, 32718, 32719, 32720,
                32721, 32722, 32723, 32724, 32725, 32726, 32727, 32728, 32729, 32730, 32731, 32732, 32733, 32734, 32735, 32736, 32737, 32738, 32739, 32740,
                32741, 32742, 32743, 32744, 32745, 32746, 32747, 32748, 32749, 32750, 32751, 32752, 32753, 32754, 32755, 32756, 32757, 32758, 32759, 32760,
                32661, 32761};
        return refEPSG;
    }

    /**
     * This takes a list position, not an EPSG code. Position 1 gives 4326. A position outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    public int getSpatialReferenceValue(int position) {
        int[] refEPSG = getSpatialReferenceREF();
        return refEPSG[position];
    }

    /**
     * Finds the position of the EPSG code ref in the code table, then returns the name at that
     * position. If ref is not in the table, index stays 0 and the first name is returned.
     */
    public String getSpatialReferenceFromRef(int ref) {
        int i, index = 0;
        int[] refEPSG = getSpatialReferenceREF();

        for (i = 0; i < refEPSG.length; i++) {
            if(refEPSG[i]==ref){
                index = i;
                break;
            }
        }

        String[] stringEPSG = getSpatialReference();
        return stringEPSG[index];
    }

    /**
     * Despite the name, this returns the list position of ref, not an EPSG code; it is the inverse
     * of getSpatialReferenceValue. An absent code also yields 0, the same as the position of 3168.
     */
    public int getEPSGFromRef(int ref){
        int i, index = 0;
        int[] refEPSG = getSpatialReferenceREF();

        for (i = 0; i < refEPSG.length; i++) {
            if(refEPSG[i]==ref){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only positions 0 to 2 are valid; any other value throws ArrayIndexOutOfBoundsException.
     */
    public String getColourCode(int colourPos) {
        String[] colourCode = {"#1f7f5c", "#de8550", "#6b5b8c"};
        return colourCode[colourPos];
    }

    /**
     * Case-insensitive name check against the list. When position is a valid index, that entry is
     * skipped so an edited location can keep its own name. With position == size, nothing is
     * skipped because no index equals size. Any larger value goes to the else branch and checks
     * every entry.
     */
    public boolean checkDuplicate(ArrayList<MGRS> MGRSList, String name, int position) {
        boolean isDuplicate = false;

        if (position <= MGRSList.size()) { //if editing existing fav
            for (int i = 0; i < MGRSList.size(); i++) {
                // Example: editing entry 2 of ["Base", "Hill", "Camp"] with name "camp" finds no
                // clash, because only entries 0 and 1 are compared.
                if (i != position) { //skip the location that is being edited
                    if (name.equalsIgnoreCase(MGRSList.get(i).getName())) { //check if name is similar to other fav's name
                        isDuplicate = true;
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < MGRSList.size(); i++) {
                if (name.equalsIgnoreCase(MGRSList.get(i).getName())) {
                    isDuplicate = true;
                    break;
                }
            }
        }

        return isDuplicate;
    }

    public boolean checkSpecialString(String text) {
        // matches() must cover the whole text, so this is true only when text is exactly one of
        // these symbols. "@" gives true; "a@" or "@@" give false.
        Pattern pattern = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
        Matcher matcher = pattern.matcher(text);

        return matcher.matches();
    }

    /**
     * Returns true only when the location was stored. An empty name or a name already in the
     * stored list shows a toast and leaves the dialog open.
     */
    public boolean saveLocation(Context ctxt, ArrayList<MGRS> MGRSList, MGRS mgrsObj, AlertDialog dialog){
        boolean isSaved = false;
        // The caller's list is emptied, and the fresh copy from preferences comes back as a
        // separate list object.
        MGRSList.clear();
        ArrayList<MGRS> loadList = loadMGRSList(ctxt, MGRSList); //to get updated Fav List
        // Passing size + 1 sends checkDuplicate down its branch that compares every stored name,
        // because the new location has no position yet.
        boolean isDuplicate = checkDuplicate(loadList, mgrsObj.getName(), loadList.size() + 1); //check for duplicated name in fav list

        if (mgrsObj.getName().equals("")) {
            Toast.makeText(ctxt.getApplicationContext(), "Please provide a valid location name!", Toast.LENGTH_SHORT).show();
        } else if (isDuplicate) { //if new fav's name is duplicated
            Toast.makeText(ctxt.getApplicationContext(), "Location Name has been used before!", Toast.LENGTH_SHORT).show();
        } else { //if new fav's name is unique

            // Appends mgrsObj to the reloaded list and rewrites the whole stored JSON, so entries
            // saved since the caller last loaded are kept.
            saveMGRSList(ctxt,loadList,mgrsObj);

            dialog.cancel();
            Toast.makeText(ctxt.getApplicationContext(), "Location Saved!", Toast.LENGTH_SHORT).show();

            isSaved = true;
        }

        return isSaved;
    }

    public ArrayList<MGRS> saveMGRSList(Context ctxt, ArrayList<MGRS> MGRSList, MGRS mgrsObj){
        MGRSList.add(mgrsObj);
        SharedPreferences sharedPrefs = ctxt.getSharedPreferences("MGRSList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type type = new TypeToken<List<MGRS>>() {}.getType();
        String json = gson.toJson(MGRSList, type);
        editor.putString("myJson", json);
        editor.apply();
        return MGRSList;
    }

    /**
     * Same storage as the overload above but writes the list as given, for callers that have
     * already edited or removed entries.
     */
    public void saveMGRSList(Context ctxt, ArrayList<MGRS> MGRSList) {
        SharedPreferences sharedPrefs = ctxt.getSharedPreferences("MGRSList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type type = new TypeToken<List<MGRS>>() {
        }.getType();
        String json = gson.toJson(MGRSList, type);
        editor.putString("myJson", json);
        editor.apply();
    }

    /**
     * The incoming list argument is ignored and replaced. With nothing stored yet, the result is a
     * new empty list rather than null.
     */
    public ArrayList<MGRS> loadMGRSList(Context ctxt, ArrayList<MGRS> MGRSList) {
        MGRSList = new ArrayList<MGRS>();
        SharedPreferences sharedPrefs = ctxt.getSharedPreferences("MGRSList", Context.MODE_PRIVATE);
        // A plain Gson is used for reading: the @Expose filter only limits what the save methods
        // write.
        Gson gson = new Gson();
        String json = sharedPrefs.getString("myJson", null);
        if (json != null) {
            Type type = new TypeToken<List<MGRS>>() {
            }.getType();
            MGRSList = gson.fromJson(json, type);
        }
        return MGRSList;
    }

    /**
     * For 4326 this returns latitude and longitude text; for any other code it projects from WGS
     * 84 and returns rounded "easting northing" in metres of the target system. If creating the
     * reference or projecting throws, the text stays "Invalid POS Format!".
     */
    public String convertGrid(double lng, double lat, int ref) {
        String mgrGrid;
        if (ref == 4326) { //4326 = Latitude, Longitude
            // The pattern always gives ten decimals with no forced leading zero. For example, 3.1
            // becomes "3.1000000000" and 0.5 becomes ".5000000000".
            DecimalFormat tenDForm = new DecimalFormat("##.0000000000");
            mgrGrid = "Lat: " + tenDForm.format(lat) + "\nLng: " + tenDForm.format(lng);
        } else {
            mgrGrid = "Invalid POS Format!";
            try {
                SpatialReference srFrom = SpatialReference.create(4326); //WGS 84, latitude/longitude
                SpatialReference srTo = SpatialReference.create(ref); //To grid position format
                // The Point takes x then y, so longitude goes first, matching the lng-first
                // parameter order.
                Point p = new Point(lng, lat);
                Point ptTo = (Point) GeometryEngine.project(p, srFrom, srTo);
                // Rounding to the nearest metre: for example, an x of 512345.6 becomes easting
                // 512346.
                int easting = (int) Math.round(ptTo.getX());
                int northing = (int) Math.round(ptTo.getY());
                mgrGrid = Integer.toString(easting) + " " + Integer.toString(northing);
            } catch (Exception e) {
            }
        }
        return mgrGrid;
    }

    /**
     * Writes loadList as JSON to <external storage>/MilitaryNavigation/<fileName>.LOCATIONS. When
     * isShareExport is true, it then opens a chooser to send the file with a readable summary;
     * otherwise it toasts the file path. Any failure while creating or writing shows "Error
     * creating file!" instead.
     */
    public void mCreateAndSaveFile(Context ctxt, String fileName, ArrayList<MGRS> loadList, boolean isShareExport) {

        //convert loadList to GSON format
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type type = new TypeToken<List<MGRS>>() {
        }.getType();

        // Uses the same @Expose-filtered format as the preferences store, so mReadJsonData output
        // can be parsed with the same List<MGRS> type.
        String mJsonResponse = gson.toJson(loadList, type);

        FileOutputStream fos = null;
        Writer out = null;
        File LocDir, LocFile = null;
        Uri LocUri = null;
        boolean isWritten = false;

        try {
            //save file w locations in list
            LocDir = new File(Environment.getExternalStorageDirectory() + "/MilitaryNavigation/");
            // mkdirs creates any missing parent folders; its result is not checked, so a failure
            // shows up when the FileOutputStream is opened.
            if (!LocDir.exists())
                LocDir.mkdirs();
            LocFile = new File(Environment.getExternalStorageDirectory() + "/MilitaryNavigation/" + fileName + ".LOCATIONS");
            LocUri = Uri.fromFile(LocFile);

            ContentResolver contentResolver = ctxt.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type1 = contentResolver.getType(LocUri);
            mime.getExtensionFromMimeType(type1);

            // Opening the stream creates the file or truncates an existing file with the same
            // name.
            fos = new FileOutputStream(LocFile);
            out = new OutputStreamWriter(fos);
            out.write(mJsonResponse);
            // The flush pushes the JSON through the writer into fos before fos is closed in the
            // finally block.
            out.flush();
            isWritten = true;

        } catch (Throwable e) {
            Toast.makeText(ctxt, "Error creating file!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // The share or toast runs only when the stream was opened and the write succeeded.
            if (fos != null) try {
                fos.close();

                if (isWritten && isShareExport == true) { //export mode -> share locations file
                    String putExtraText = "";

                    putExtraText = putExtraText + "[INSTRUCTIONS]\n1. Download the " + fileName + ".LOCATIONS file in this attachment into your local device.\n2. Open up Military Navigation app and choose the 'Load Locations from File' option from the Add Location options menu.\n3. Once successfully loaded, the new locations should be added into your 'Saved Locations' list.\n\n";
                    // The summary header takes its position format from the first entry only, so
                    // sharing needs a non-empty list. An empty list throws
                    // IndexOutOfBoundsException, which this IOException catch does not handle.
                    putExtraText = putExtraText + "POSITION FORMAT: " + getSpatialReferenceFromRef(loadList.get(0).getRef()) + "\n\n\n";
                    for (int i = 0; i < loadList.size(); i++) {
                        // Numbering starts at 1. Each entry's grid text comes from
                        // MGRS.convertGrid, so it follows that entry's own ref.
                        putExtraText = putExtraText + Integer.toString(i+1) + ": Location: " + loadList.get(i).getName() + "\nDescription: " + loadList.get(i).getDes() + "\nMGR: " + loadList.get(i).convertGrid() + "\n\n";
                    }

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("file/*");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    i.putExtra(Intent.EXTRA_SUBJECT, fileName + " LOCATIONS" + " [Military Navigation]");
                    i.putExtra(Intent.EXTRA_TEXT, putExtraText);
                    i.putExtra(Intent.EXTRA_STREAM, LocUri);
                    ctxt.startActivity(Intent.createChooser(i, "Send Locations..."));

                } else if (isWritten) { //save mode -> show created file path
                    Toast.makeText(ctxt, LocFile.getAbsolutePath() + "\nCreated!", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException ex) {
            }
            // The writer is closed after its underlying stream; any IOException from this second
            // close is ignored.
            if (out != null) try {
                out.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Asks for confirmation, then tries to open a file picker at the parent of LocDir's path. NO
     * only closes the dialog.
     */
    public void openFolder(Context ctxt, File LocDir){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctxt);
        alertDialog.setTitle("Open File Location?");
        alertDialog.setMessage(LocDir.getAbsolutePath());

        //set positive and negative buttons
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //open directory using default file manager
                Uri selectedUri = Uri.parse(LocDir.getAbsolutePath().substring(0, LocDir.getAbsolutePath().lastIndexOf("/")));
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(selectedUri, "file/*"); //force data to open in file, rather than images/audio
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                // startActivity runs only when at least one activity can handle the intent, which
                // avoids ActivityNotFoundException.
                List<ResolveInfo> resInfoList = ctxt.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resInfoList.size() > 0) {
                    ctxt.startActivity(intent);
                }

                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns the whole file as text with "\n" after each line, including the last. It returns
     * null when the file does not exist, after a toast, or when any error happens while reading,
     * because res is set only after the loop finishes.
     */
    public String mReadJsonData(Context ctxt, File file) {
        FileInputStream fis = null;
        String res = null;
        BufferedReader inputReader = null;

        if (file.exists() == false) {
            Toast.makeText(ctxt, "File not found!", Toast.LENGTH_SHORT).show();
            res = null;
        } else {
            try {
                fis = new FileInputStream(file);
                inputReader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder strBuilder = new StringBuilder();
                String line;
                while ((line = inputReader.readLine()) != null) {
                    strBuilder.append(line + "\n");
                }
                res = strBuilder.toString();
            } catch (Throwable e) {
            } finally {
                // Both the raw stream and the reader are closed on their own, so a failure closing
                // one still lets the other be tried.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return res;
    }
}
