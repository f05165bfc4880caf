package com.garsazo.photostamp.support;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the web scripts in a URL query (AES, URL-safe Base64 text).
 */
public class EncyptToPhp {

	private static final byte[] KEY = "PhotoStampToPhp!".getBytes(StandardCharsets.UTF_8);

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
