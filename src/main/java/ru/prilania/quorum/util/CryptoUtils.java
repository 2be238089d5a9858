/*
 * Static helpers with no state of their own beyond the keystore entry under KEY_ALIAS. The RSA
 * path must run in order: encode creates the pair on demand and returns text for the caller to
 * keep, then getCryptoObject gives a Cipher for the fingerprint scan, then decode uses that
 * unlocked Cipher. When getCryptoObject deletes an invalidated key, the next encode makes a new
 * pair, and text encoded under the old pair can no longer be decoded. The AES helpers are
 * independent of the keystore and of each other, apart from sharing aesKey and the IV-first
 * layout.
 */
package ru.prilania.quorum.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption for quick access. Every caller reaches it on API 23+ only.
 * <p>
 * encode/decode: the PIN is encrypted with the public half of an RSA key pair kept in the
 * "AndroidKeyStore". The private half needs a fingerprint for every use: getCryptoObject gives the
 * decrypting Cipher that a fingerprint scan unlocks, and decode then reads the PIN with it.
 * <p>
 * encryptWithPin/decryptWithPin: AES/GCM with a key made from the SHA-256 of the given string (the
 * PIN, or the auth token for the stored password). The random IV is put before the ciphertext and
 * the whole is Base64 (NO_WRAP). A wrong key fails the GCM tag check, so decryptWithPin gives null.
 */
public final class CryptoUtils {

    private static final String TAG = "CryptoUtils";

    private static final String KEY_STORE = "AndroidKeyStore";
    /**
     * encode, getCryptoObject and deleteKey all address the entry through this alias, so they
     * always act on the same key pair.
     */
    private static final String KEY_ALIAS = "ru.prilania.quorum.pin";

    /**
     * SHA-256 named here for the OAEP digest must be one of the digests that generateKeyPair
     * allows, or the keystore rejects decryption.
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    /**
     * Given on both sides, because the Android Keystore does OAEP with MGF1 SHA-1 while a plain
     * provider would take SHA-256 for MGF1 from the transformation name.
     */
    private static final OAEPParameterSpec OAEP_SPEC = new OAEPParameterSpec("SHA-256", "MGF1",
            MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the usual GCM nonce length. Worked size: a 4-byte text gives 4 ciphertext bytes
     * plus a 16-byte tag (128 bits) after the 12-byte IV, 32 bytes in all, which Base64 turns into
     * 44 characters.
     */
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;

    private CryptoUtils() {
    }

    /**
     * Encrypts the PIN with the public key, creating the key pair when absent. Needs no
     * fingerprint. Returns null if the keystore fails.
     */
    public static String encode(String pin) {
        try {
            KeyStore keyStore = getKeyStore();
            // Creating the pair on demand lets the first encode work with no separate setup step.
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                generateKeyPair();
            }
            // Reading the public key from the certificate needs no user authentication, which is
            // why encode can run without a fingerprint.
            PublicKey key = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
            // A copy rebuilt from the encoded key is an ordinary public key, free of the keystore
            // key's restrictions, so any provider can encrypt with it.
            PublicKey unrestricted = KeyFactory.getInstance(key.getAlgorithm())
                    .generatePublic(new X509EncodedKeySpec(key.getEncoded()));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, unrestricted, OAEP_SPEC);
            byte[] bytes = cipher.doFinal(pin.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP gives one line with no line breaks, and decode must use the same flag.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "encode", e);
            return null;
        }
    }

    /**
     * Decrypts what encode returned with the Cipher from getCryptoObject, after the fingerprint
     * has unlocked it. Returns null for null input or when decryption fails.
     */
    public static String decode(String encoded, Cipher cipher) {
        if (encoded == null || cipher == null) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // null.
            byte[] bytes = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decode", e);
            return null;
        }
    }

    /**
     * A Cipher set to decrypt with the private key, for a fingerprint scan to unlock. Creates the
     * key pair when absent. Returns null when the key can no longer be used: a key invalidated by
     * a newly enrolled fingerprint is deleted first, so the next encode makes a new pair.
     */
    public static FingerprintManagerCompat.CryptoObject getCryptoObject() {
        try {
            KeyStore keyStore = getKeyStore();
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                generateKeyPair();
            }
            // Keystore entries have no password, hence null.
            PrivateKey key = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            // init happens before the scan. A key made unusable by a change in enrolled
            // fingerprints throws KeyPermanentlyInvalidatedException at this point.
            cipher.init(Cipher.DECRYPT_MODE, key, OAEP_SPEC);
            return new FingerprintManagerCompat.CryptoObject(cipher);
        } catch (KeyPermanentlyInvalidatedException e) {
            Log.w(TAG, "key invalidated", e);
            deleteKey();
            return null;
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "getCryptoObject", e);
            return null;
        }
    }

    /**
     * Returns null for null text or key, or if encryption fails.
     */
    public static String encryptWithPin(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[GCM_IV_LENGTH];
            // A new random IV on every call means the same text and key give different output each
            // time, and GCM needs an IV that is not repeated under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(GCM_TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout: the 12-byte IV first, then the ciphertext with its tag, which is what
            // decryptWithPin splits apart.
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encryptWithPin", e);
            return null;
        }
    }

    /**
     * Returns null for null text or key, for a wrong key and for damaged text.
     */
    public static String decryptWithPin(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            // Input of 12 bytes or fewer holds no ciphertext after the IV, so it is turned away
            // before the cipher sees it.
            if (data.length <= GCM_IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // The IV is taken from the first 12 bytes of the same decoded array.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH));
            byte[] plain = cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        // SHA-256 always gives 32 bytes, so every string becomes a 256-bit AES key. The same
        // string always gives the same key, which is how decryptWithPin rebuilds the key that
        // encryptWithPin used.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    private static KeyStore getKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The Android keystore is loaded with no input stream.
        keyStore.load(null);
        return keyStore;
    }

    /**
     * The private key may be used only after the user authenticates (a fingerprint), each time.
     */
    private static void generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
        // The pair may encrypt and decrypt only with OAEP padding and a SHA-256 or SHA-512 digest,
        // and these limits are fixed when the key is created.
        generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setUserAuthenticationRequired(true)
                .build());
        // The returned pair is not kept, because the keystore stores it under the alias and
        // callers read it back from there.
        generator.generateKeyPair();
    }

    private static void deleteKey() {
        try {
            // A failed delete is only logged, and getCryptoObject still returns null.
            getKeyStore().deleteEntry(KEY_ALIAS);
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "deleteKey", e);
        }
    }
}
