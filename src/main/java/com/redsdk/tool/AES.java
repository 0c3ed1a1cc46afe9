package com.redsdk.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts report fields with this class's own key. The result is URL-safe Base64 without line
 * breaks, so it fits a query parameter.
 */
public class AES {
	private static final byte[] KEY = "belvalix-stats-k".getBytes();

	public String encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(data), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
