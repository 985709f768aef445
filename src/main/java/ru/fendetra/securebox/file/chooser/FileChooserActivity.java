/*
 * Lets the user walk the folder tree from the external storage root and returns a file or a folder
 * as a file uri. showFolder fills entries and the row names in the same order, so a tapped row
 * position indexes straight into entries. Tapping a folder calls showFolder again. Tapping a file,
 * or pressing the select button, calls returnFile, which sets the result and finishes.
 */
package ru.fendetra.securebox.file.chooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.fendetra.securebox.R;

/**
 * Browses folders from external storage. A tapped file is returned as the result's data uri; in
 * directory mode only folders are listed and the select button returns the current folder.
 */
public class FileChooserActivity extends Activity {

    /**
     * A boolean extra; when it is absent the chooser picks files.
     */
    public static final String EXTRA_DIRECTORY_MODE = "directory_mode";

    private boolean directoryMode;
    /**
     * The folder now on screen; the select button returns this one.
     */
    private File currentFolder;
    /**
     * Parallel to the rows shown: the parent folder first (the ".." row), then the entries.
     */
    private final List<File> entries = new ArrayList<File>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser_layout);
        directoryMode = getIntent().getBooleanExtra(EXTRA_DIRECTORY_MODE, false);

        Button select = (Button) findViewById(R.id.selectFolder);
        // In file mode the button is hidden, so only a tapped file ends the activity with a
        // result.
        if (directoryMode) {
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnFile(currentFolder);
                }
            });
        } else {
            select.setVisibility(View.GONE);
        }

        list = (ListView) findViewById(R.id.fileList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches entries because showFolder adds to entries and names in
                // step.
                File file = entries.get(position);
                // The ".." entry is a folder too, so tapping it moves up one level.
                if (file.isDirectory())
                    showFolder(file);
                else
                    returnFile(file);
            }
        });
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        entries.clear();
        List<String> names = new ArrayList<String>();
        // The root has no parent, so no ".." row appears there.
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            names.add("..");
        }
        // An unreadable folder lists nothing.
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorted by path name, so folders and files are mixed in name order.
            Arrays.sort(files);
            for (File file : files) {
                // In directory mode files are skipped entirely, so they take no row and no
                // position.
                if (directoryMode && !file.isDirectory())
                    continue;
                entries.add(file);
                // The trailing slash marks folders only in the text; entries keeps the File
                // itself.
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        ((TextView) findViewById(R.id.currentPath)).setText(folder.getPath());
        // A new adapter for each folder replaces the old rows; names and entries now have equal
        // length.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.file_chooser_row, R.id.fileName, names));
    }

    private void returnFile(File file) {
        // Serves both a tapped file and the current folder from the select button.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
