/*
 * Creates the key-value CONFIG database and seeds it on first creation. onCreate first generates a
 * key pair through CryptoUtils and a fresh AES key through AesFileCipher, encrypts the AES key
 * bytes with the public key, Base64-encodes the result and hands both to SettingsWriter. Only
 * after that succeeds does it insert rows: the public, private and wrapped AES keys, then fixed
 * defaults for the other settings, some passed through CryptoUtils.encodeText and the rest stored
 * as literal text.
 */
package ru.fendetra.securebox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.adapter.item.SecureItem;
import ru.fendetra.securebox.crypto.AesFileCipher;
import ru.fendetra.securebox.crypto.Base64Codec;
import ru.fendetra.securebox.crypto.CryptoUtils;
import ru.fendetra.securebox.crypto.SettingsWriter;

public class ConfigDbHelper extends SQLiteOpenHelper {

    public ConfigDbHelper(Context context) {
        super(context, "ru.fendetra.securebox.provider.db.ConfigProvider", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // PARAM_NAME is the primary key, so a second insert with the same name fails and db.insert
        // returns -1 instead of adding a duplicate.
        db.execSQL("CREATE TABLE CONFIG (PARAM_NAME TEXT PRIMARY KEY, PARAM_VALUE TEXT);");
        // One ContentValues is reused for every row; each row puts both PARAM_NAME and
        // PARAM_VALUE, so nothing from the previous row is left behind.
        ContentValues values = new ContentValues();

        SecureItem secureItem;
        String aesKey;

        // Create the key pair and the key wrapped with its public key
        try {
            secureItem = CryptoUtils.generateKeyPair();
            // Null arguments: here the cipher only generates a key and exposes its bytes, and no
            // other method is called on it.
            final AesFileCipher fileCipher = new AesFileCipher(null, null);
            fileCipher.generateKey();
            // The raw AES key bytes are encrypted with the new public key and then Base64-encoded,
            // so the matching private key is needed to recover them.
            aesKey = Base64Codec.encode(CryptoUtils.rsaEncrypt(fileCipher.getKeyBytes(), secureItem.getPublicKey()));
            // The key material reaches SettingsWriter before any CONFIG row exists; if this
            // throws, no rows are inserted.
            SettingsWriter.writeSettings(secureItem, aesKey);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        values.put("PARAM_NAME", ConfigItems.PUBLIC_KEY.getName());
        values.put("PARAM_VALUE", CryptoUtils.encodeText(secureItem.getPublicKey()));
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.PRIVATE_KEY.getName());
        values.put("PARAM_VALUE", CryptoUtils.encodeText(secureItem.getPrivateKey()));
        db.insert("CONFIG", null, values);

        // aesKey is already Base64 text and goes through encodeText a second time, so reading it
        // back means undoing encodeText, then Base64, then the public-key encryption.
        values.put("PARAM_NAME", ConfigItems.AES_KEY.getName());
        values.put("PARAM_VALUE", CryptoUtils.encodeText(aesKey));
        db.insert("CONFIG", null, values);

        // Booleans and numbers are stored as text, e.g. "true" here and "15" for SESSION_TIMEOUT,
        // because PARAM_VALUE is TEXT.
        values.put("PARAM_NAME", ConfigItems.FIRST_START.getName());
        values.put("PARAM_VALUE", "true");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.SESSION_TIMEOUT.getName());
        values.put("PARAM_VALUE", "15");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.ADV_KEY.getName());
        // Stored exactly as written, without encodeText, unlike the three key rows above.
        values.put(
                "PARAM_VALUE",
                "VFBQSVBxSFVJbnJ4b3JwTkB+N0lIWExNSEhWSkhYP0hUUFBJSm5SSkhYTEg4fVVvUFo8WzpIP24+gU85"
                        + "aj5bdloyaH9APFhcXz9JXl5ROWB3VldaSF1qbEo+X2o4dUxybGwyeVVYSHxOc1t3dzc/"
                        + "TD1MSmg6bzhAdV5Zf3k+W2GCTU1bfzdRX1U4gnp3c3VdTnyBWlZaOTl0cUo8TUpuUU16ajZaTk48ej+Bc25zfz59"
                        + "cnRgU3ZUVHt3S15We0BuVGt8Wn6COVhTckB/YFNSb1pPNmFvOnV9NkhLfHM2VlVTUmB6X4FaaWw5fUlLcX99bT1qU2"
                        + "5ac2B2WVpzelVdSE5ub3lbUXhMMm5Ve1yBSIJsbFpzaWp+X0B6VFtadE19SD9cTmpqN2AyaX5Vb1lTcj5KSW89UzpcPX"
                        + "Q7T3ZyPWoydjlXblVPQHM+THxtVzduXmFdaHp2NnhVTl5La31+f2l3fkxbP05SeIEySDZJd21vWX18SmpPazpgcExpek"
                        + "BZdVhQS0hYSEk=");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.ZIP_KEY.getName());
        values.put("PARAM_VALUE", "KCorLGhremh6a2Z6bGp8eWxJdn+CcHdXaHp6fnZ5azhmO0A3OEA6");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.PURCHASED_ACCOUNTS.getName());
        // This is the only literal default passed through encodeText; every other literal value is
        // written verbatim.
        values.put("PARAM_VALUE", CryptoUtils.encodeText("_!#$_sec"));
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.PAY_KEY.getName());
        values.put("PARAM_VALUE", "aWhqcnx3Zmx1anmBd3s=");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.PAYLOAD.getName());
        values.put(
                "PARAM_VALUE",
                "WnRuPWmCb0hrXTxhbTpyMl45TkpbXDhpbYJrWV84XDtudXc6" + "ajpda1t1gUlec2FoVltzN2pcdj9bXHd8XFw4PWhxYWhbcjs/bHEySQ==");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.LANGUAGE.getName());
        values.put("PARAM_VALUE", "def");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.RATED.getName());
        values.put("PARAM_VALUE", "false");
        db.insert("CONFIG", null, values);

        values.put("PARAM_NAME", ConfigItems.LAUNCH_COUNT.getName());
        values.put("PARAM_VALUE", "0");
        db.insert("CONFIG", null, values);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

}
