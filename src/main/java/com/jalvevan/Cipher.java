/*
 * Keeps one AES key derived from a secret and converts strings to Base64 ciphertext and back,
 * where each output is the 16-byte IV followed by the ciphertext. The application shares one
 * instance, so stored values and network responses decrypt with the same key.
 */
package com.jalvevan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES (CBC, a random IV in front of the data) under a key made from a secret,
 * and writes the result as Base64 text.
 */
public final class Cipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public Cipher(String secret) {
        try {
            // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the secret's length;
            // a null secret fails inside the try and surfaces as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call means equal texts encrypt differently, so ciphertexts
            // cannot be compared to find equal plaintexts.
            random.nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf puts the IV first at full output length, and arraycopy fills in the data
            // after it. For example, 5 bytes of text pad to a 16-byte block, giving 32 bytes, or
            // 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the text, or null for null or for data that this key did not encrypt
     */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The input is trimmed first, so surrounding whitespace such as a trailing newline is
            // accepted. Input shorter than 16 bytes makes the IV spec throw, which also ends in
            // null.
            byte[] in = Base64.getDecoder().decode(text.trim());
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wrong key, bad padding, non-Base64 text and truncated input all return null, so
            // callers cannot tell a failure apart from a null value.
            return null;
        }
    }
}
