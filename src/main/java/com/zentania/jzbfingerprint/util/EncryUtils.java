/*
 * Encrypts and decrypts strings with an AES key held in the Android Keystore under a caller-chosen
 * alias, creating the key on first encryption. The encrypted form carries its own IV, which
 * decryptString reads back. Both methods catch every exception and return "" instead.
 */
package com.zentania.jzbfingerprint.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 用 AndroidKeyStore 里以 alias 为名的 AES 密钥加密、解密数据；出错时返回空串
 */
public class EncryUtils {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static EncryUtils instance;

    /**
     * Made lazily under the class lock; the instance holds no fields beyond itself.
     */
    public static synchronized EncryUtils getInstance() {
        if (instance == null) {
            instance = new EncryUtils();
        }
        return instance;
    }

    public String encryptString(String data, String alias, Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The Android Keystore has to be loaded before use, with no stream or password.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(alias, null);
            // A key is generated only when none exists under alias, so later calls reuse it.
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
                // The key is limited to CBC with PKCS7 padding, matching the transformation below;
                // any other transformation fails at init.
                generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                key = generator.generateKey();
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed in; the Keystore cipher makes a random one, read back with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
            // The output is the Base64 IV, a colon, then the Base64 ciphertext. A colon never
            // occurs in Base64, so decryptString can split on it.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Reverses encryptString with the key kept under alias; an unreadable value gives the empty string. */
    public String decryptString(String data, String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            // parts[0] holds the IV and parts[1] the ciphertext; input without a colon throws here
            // and yields "".
            String[] parts = data.split(":");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // With no key under alias, getKey returns null and init throws, which also gives "".
            cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(alias, null),
                    new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
