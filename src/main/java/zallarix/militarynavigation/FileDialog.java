/*
 * Builds a folder browser from chained AlertDialogs. loadFileList fills currentPath and fileList,
 * and showDialog turns them into a titled list. Picking a folder or ".." reloads both and opens a
 * new dialog, while picking a file hands it to each FileSelectedListener in the order they were
 * added. A listener added any time before the pick is still called, because the list of listeners
 * is read when the file is chosen.
 */
package zallarix.militarynavigation;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses folders from a start folder and hands the picked file, one whose name ends with the
 * given ending, to every listener added.
 */
public class FileDialog {

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    /**
     * Entry for the parent folder, listed first and mapped back to getParentFile on click.
     */
    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private final String fileEndsWith;
    private final ArrayList<FileSelectedListener> fileListeners = new ArrayList<FileSelectedListener>();
    private File currentPath;
    private String[] fileList;

    public FileDialog(Activity activity, File path, String fileEndsWith) {
        this.activity = activity;
        this.fileEndsWith = fileEndsWith;
        loadFileList(path);
    }

    public void addFileListener(FileSelectedListener listener) {
        fileListeners.add(listener);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());
        builder.setItems(fileList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // fileList matches the shown items because it is only replaced just before
                // showDialog builds the next list.
                String fileChosen = fileList[which];
                File chosenFile = fileChosen.equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, fileChosen);
                if (chosenFile.isDirectory()) {
                    loadFileList(chosenFile);
                    showDialog();
                } else {
                    for (FileSelectedListener listener : fileListeners)
                        listener.fileSelected(chosenFile);
                }
            }
        });
        builder.show();
    }

    private void loadFileList(File path) {
        currentPath = path;
        ArrayList<String> names = new ArrayList<String>();
        // The root has no parent, so ".." is left out there.
        if (path.getParentFile() != null)
            names.add(PARENT_DIR);
        // listFiles returns null when the path is not a readable folder, and the list then holds
        // at most "..".
        File[] files = path.listFiles();
        if (files != null) {
            // Arrays.sort orders File objects by path name, so folders and then files each come
            // out in name order.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory())
                    names.add(file.getName());
            }
            for (File file : files) {
                // endsWith compares case-sensitively, so a file whose ending differs only in case
                // is not listed.
                if (file.isFile() && file.getName().endsWith(fileEndsWith))
                    names.add(file.getName());
            }
        }
        fileList = names.toArray(new String[0]);
    }
}
