package ru.fendetra.securebox.file.chooser.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileChooserHelper {

    /**
     * The intent FileChooserActivity answers; it returns the picked file as a file:// uri.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static File getFileFromUri(Uri uri) {
        return new File(uri.getPath());
    }
}
