/*
 * Turns the cipher.key setting into a 128-bit AES key and uses it to encrypt and decrypt strings.
 * getInstance makes the key once from the phrase. Each encryptString call draws a fresh random IV
 * and puts it at the front of the Base64 output, where decryptString looks for it. Failures of the
 * crypto library come back as CipherException.
 */
package com.dravavik.util.commerce;

import com.dravavik.util.auxil.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts secrets that are kept in the database, such as vendor logins and card numbers, with
 * AES under the key phrase of the settings (cipher.key).
 */
public class Cipher
{
    private SecretKeySpec myKey;

    private Cipher(SecretKeySpec key)
    {
        myKey = key;
    }

    public static Cipher getInstance(Context cxt) throws CipherException
    {
        String phrase = cxt.contextProperties().getProperty("cipher.key");
        if (phrase == null) {
            throw new CipherException("no cipher.key is set");
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(phrase.getBytes(StandardCharsets.UTF_8));
            // The first 16 of the 32 SHA-256 bytes make a 128-bit key, so the same phrase always
            // gives the same key.
            return new Cipher(new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        }
        catch (GeneralSecurityException e) {
            throw new CipherException(e.toString());
        }
    }

    /**
     * @return the Base64 text of a random IV followed by the encrypted UTF-8 bytes
     */
    public String encryptString(String plain) throws CipherException
    {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, myKey, new IvParameterSpec(iv));
            byte[] enc = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Copies the IV into a longer array, leaving room after its 16 bytes for the
            // ciphertext: a 5-byte plaintext pads to one 16-byte block, so out is 32 bytes.
            byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.getEncoder().encodeToString(out);
        }
        catch (GeneralSecurityException e) {
            throw new CipherException(e.toString());
        }
    }

    /**
     * @return the plain text of a value made by encryptString
     */
    public String decryptString(String text) throws CipherException
    {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, myKey, new IvParameterSpec(in, 0, 16));
            return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64 raises IllegalArgumentException in the decoder and is reported the same
            // way as a wrong key or bad padding.
            throw new CipherException(e.toString());
        }
    }
}
