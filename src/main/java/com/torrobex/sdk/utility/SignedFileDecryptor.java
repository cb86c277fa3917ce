/*
 * Checks an RSA signature over an encrypted file and, only if it matches, decrypts the file with
 * AES and writes the plaintext to a target file. decryptVerified reads the whole source into
 * memory and verifies the hex-encoded SHA1withRSA signature against the public key embedded in
 * loadPublicKey. It then decrypts with an AES key taken as the MD5 digest of the password bytes.
 * Any failure in reading, verifying, decrypting or writing returns false.
 */
package com.torrobex.sdk.utility;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SignedFileDecryptor {

    public static boolean decryptVerified(String password, File srcFile, String signature,
            File tarFile) {

        try {
            // The file is read whole into one array sized from its length, so its size must fit in
            // an int and in memory.
            byte[] data = new byte[(int) srcFile.length()];
            DataInputStream srcStream = new DataInputStream(new FileInputStream(srcFile));
            srcStream.readFully(data);
            srcStream.close();

            // The signature covers the encrypted bytes as stored, so it is checked before any
            // decryption is attempted.
            if (!verifySignature(hexToBytes(signature), data)) {
                return false; // verified failed
            }

            // getBytes uses the platform default charset, so the key derived from a non-ASCII
            // password depends on that charset.
            data = aesDecrypt(password.getBytes(), data);

            FileOutputStream tarStream = new FileOutputStream(tarFile);
            tarStream.write(data);
            tarStream.close();
        } catch (Exception ex) {
            AppLogger.error(ex);
            return false;
        }

        return true;
    }

    /**
     * Each pair of hex digits becomes one byte; for example, "0aff" gives 0x0a and 0xff (stored as
     * -1). An odd trailing digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes(String data) {
        byte[] raw = new byte[data.length() / 2];
        for (int i = 0; i < raw.length; ++i) {
            int idx = i * 2;
            String substr = data.substring(idx, idx + 2);
            raw[i] = (byte) Integer.parseInt(substr, 16);
        }
        return raw;
    }

    private static PublicKey loadPublicKey() throws NoSuchAlgorithmException,
            InvalidKeySpecException {

        String keyString = "30819f300d06092a864886f70d010101050003818d0030818902818100a84f535e7f4531973c4f966e2f0cac1594057ce2618bb7031ec46933638e03f6b8d08e2ef0a18d61605b13347f8648c2729596683dec96efb17c74635a4a3a0a71410ba42bdfcba51051e6213f7110926c16d4f40d570e4cc9d96a380a48d84a4aba9feffcf86f26434e20b55076eed4a8fcd67af3266f4453ec7cd72e47d1270203010001";
        // X509EncodedKeySpec takes the decoded bytes as a DER SubjectPublicKeyInfo structure,
        // which KeyFactory turns into an RSA key.
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(hexToBytes(keyString));

        // decode public key
        KeyFactory faceKeyFactory = KeyFactory.getInstance("RSA");
        return faceKeyFactory.generatePublic(x509);
    }

    private static boolean verifySignature(byte[] signature, byte[] data) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(loadPublicKey());
            verifier.update(data);
            // verify returns false on a mismatch, while a malformed signature or key throws and
            // falls through to false below.
            return verifier.verify(signature);
        } catch (Exception ex) {
            AppLogger.error(ex);
        }

        return false;
    }

    private static byte[] aesDecrypt(byte[] key, byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        MessageDigest digest = MessageDigest.getInstance("MD5");
        // MD5 always yields 16 bytes, so the AES key is 128 bits whatever the password length.
        byte[] hashed = digest.digest(key);

        SecretKeySpec skeySpec = new SecretKeySpec(hashed, "AES");
        // With PKCS5 padding, a wrong key usually shows up as BadPaddingException from doFinal,
        // which the caller turns into false; ECB mode takes no IV.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        byte[] decrypted = cipher.doFinal(data);
        return decrypted;
    }
}
