package ru.fendetra.securebox.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import ru.fendetra.securebox.adapter.item.SecureItem;

/**
 * RSA key pair and RSA encryption of short data (the AES key), and the text form config values
 * are stored in.
 */
public class CryptoUtils {

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * A new RSA 2048 key pair; the public key as X.509 and the private key as PKCS#8, both Base64.
     */
    public static SecureItem generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        SecureItem item = new SecureItem();
        item.setPublicKey(Base64Codec.encode(keyPair.getPublic().getEncoded()));
        item.setPrivateKey(Base64Codec.encode(keyPair.getPrivate().getEncoded()));
        return item;
    }

    public static byte[] rsaEncrypt(byte[] data, String publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey))));
        return cipher.doFinal(data);
    }

    public static byte[] rsaDecrypt(byte[] data, String privateKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey))));
        return cipher.doFinal(data);
    }

    /**
     * Base64 of the UTF-8 bytes; null stays null.
     */
    public static String encodeText(String text) {
        return null == text ? null : Base64Codec.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeText(String text) {
        return null == text ? null : new String(Base64Codec.decode(text), StandardCharsets.UTF_8);
    }

}
