/*
 * Encrypts and decrypts strings with AES under one fixed key and carries the result as Base64
 * text. decrypt reverses encrypt only because both use the same key and transformation.
 */
package com.garsazo.photostamp.support;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of values the program stores (AES, Base64 text).
 */
public class Encryption {

	/**
	 * AES needs a key of 16, 24 or 32 bytes, and changing this key leaves values stored earlier
	 * undecryptable.
	 */
	private static final byte[] KEY = "PhotoStampCipher".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String text) throws SupportException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new SupportException(e);
		}
	}

	public static String decrypt(String text) throws SupportException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any cipher, padding or Base64 failure, such as text that encrypt did not produce,
			// surfaces as SupportException.
			throw new SupportException(e);
		}
	}
}
