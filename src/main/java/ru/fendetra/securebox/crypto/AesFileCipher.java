/*
 * Encrypts and decrypts whole files with one AES key held in the instance, streaming the data and
 * reporting progress. The key must be set with generateKey or setKey before either file method
 * runs. encryptFile writes a fresh IV and then the ciphertext, and decryptFile reads that IV back
 * before decrypting the rest. Both hand the streaming to copy, which feeds 8 KB chunks through the
 * cipher and posts percent updates through showProgress.
 */
package ru.fendetra.securebox.crypto;

import android.os.Handler;
import android.widget.ProgressBar;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding file encryption. The output starts with the random 16-byte IV. Progress in
 * percent goes to the progress bar through the handler when both are given.
 */
public class AesFileCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * One AES block; CBC needs an IV of exactly this many bytes.
     */
    private static final int IV_LENGTH = 16;

    private final Handler handler;
    private final ProgressBar progressBar;
    /**
     * Raw key bytes; stays null until generateKey or setKey runs, and the file methods cannot
     * build a key spec without it.
     */
    private byte[] key;

    public AesFileCipher(Handler handler, ProgressBar progressBar) {
        this.handler = handler;
        this.progressBar = progressBar;
    }

    public void generateKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // 128 bits, so getKeyBytes yields 16 bytes.
        generator.init(128);
        key = generator.generateKey().getEncoded();
    }

    /**
     * Returns the internal array itself, so changing its contents changes the key in use.
     */
    public byte[] getKeyBytes() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void encryptFile(File in, File out) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV for every file, so the same plaintext under the same key gives different
        // output each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        InputStream input = new FileInputStream(in);
        try {
            OutputStream output = new FileOutputStream(out);
            try {
                // Written unencrypted in front of the ciphertext; decryptFile depends on this
                // exact layout to read it back.
                output.write(iv);
                copy(cipher, input, output, in.length());
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Throws (BadPaddingException and the like) when in is not our ciphertext under this key; the
     * partial output is then deleted.
     */
    public void decryptFile(File in, File out) throws IOException, GeneralSecurityException {
        InputStream input = new FileInputStream(in);
        try {
            byte[] iv = new byte[IV_LENGTH];
            int read = 0;
            // A single read may return fewer bytes than asked, so it loops until all 16 are in; a
            // file shorter than 16 bytes ends in EOFException.
            while (read < IV_LENGTH) {
                int count = input.read(iv, read, IV_LENGTH - read);
                if (count < 0) {
                    throw new EOFException();
                }
                read += count;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            OutputStream output = new FileOutputStream(out);
            // Stays false if copy throws, which marks the output as incomplete.
            boolean done = false;
            try {
                // The total leaves out the IV already read; for example, a 1,040-byte file gives a
                // progress range of 1,024 bytes.
                copy(cipher, input, output, in.length() - IV_LENGTH);
                done = true;
            } finally {
                // Closed before the delete so the file is no longer held open.
                output.close();
                if (!done) {
                    out.delete();
                }
            }
        } finally {
            input.close();
        }
    }

    private void copy(Cipher cipher, InputStream input, OutputStream output, long total)
            throws IOException, GeneralSecurityException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        int count;
        // Runs until read returns -1 at the end of the stream.
        while ((count = input.read(buffer)) > 0) {
            byte[] chunk = cipher.update(buffer, 0, count);
            // update can return null when the input so far does not complete a block and the
            // cipher is still holding it.
            if (null != chunk) {
                output.write(chunk);
            }
            done += count;
            // Example: 4,096 of 16,384 bytes gives 4,096*100/16,384 = 25. The product is computed
            // as a long, so large files do not overflow. A total of zero reports 100 at once
            // instead of dividing by zero.
            int percent = total > 0 ? (int) (done * 100 / total) : 100;
            // Posts only when the whole percent changes, not once per 8 KB chunk.
            if (percent != lastPercent) {
                lastPercent = percent;
                showProgress(percent);
            }
        }
        // doFinal writes the last padded block when encrypting, or checks and strips the padding
        // when decrypting; a wrong key or a foreign file fails here.
        output.write(cipher.doFinal());
        showProgress(100);
    }

    private void showProgress(final int percent) {
        // With no handler or no bar, the cipher runs without any progress output.
        if (null != handler && null != progressBar) {
            // Posted so that the view is changed on the handler's thread rather than on the thread
            // running copy.
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setMax(100);
                    progressBar.setProgress(percent);
                }
            });
        }
    }

}
