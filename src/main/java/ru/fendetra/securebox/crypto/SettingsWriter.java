package ru.fendetra.securebox.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.adapter.item.SecureItem;

/**
 * Keeps the keys made with the config table in a properties file. There is no Context here, so
 * the file goes to java.io.tmpdir, which Android sets to the app's cache folder.
 */
public class SettingsWriter {

    private static final String FILE_NAME = "securebox.settings";

    public static void writeSettings(SecureItem secureItem, String aesKey) throws IOException {
        Properties settings = new Properties();
        settings.setProperty(ConfigItems.PUBLIC_KEY.getName(), secureItem.getPublicKey());
        settings.setProperty(ConfigItems.PRIVATE_KEY.getName(), secureItem.getPrivateKey());
        settings.setProperty(ConfigItems.AES_KEY.getName(), aesKey);
        OutputStream output = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), FILE_NAME));
        try {
            settings.store(output, null);
        } finally {
            output.close();
        }
    }

}
