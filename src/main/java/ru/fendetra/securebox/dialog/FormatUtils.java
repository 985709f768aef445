package ru.fendetra.securebox.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    /**
     * Fixed width, largest unit first, so the text sorts in time order: "2024-03-05 09:07:01".
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String[] SIZE_UNITS = {"KB", "MB", "GB", "TB"};

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /**
     * A byte count as text, e.g. "512" gives "512 B" and "1536" gives "1.5 KB". Text that is not a
     * number is returned as it is.
     */
    public static String formatSize(String bytes) {
        long size;
        try {
            size = Long.parseLong(bytes);
        } catch (NumberFormatException e) {
            return bytes;
        }
        if (size < 1024)
            return size + " B";
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit]);
    }
}
