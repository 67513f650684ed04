package com.zalrelor.uac.android.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class AES128Encryption {
	private static final String TAG = AES128Encryption.class.getSimpleName();
	/** The ALGORITHM. */
	private static final String KEY_ALGORITHM = "AES";

	/** The encryption ALGORITHM. */
	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	private static Key toKey(byte[] keybyte) {
		return new javax.crypto.spec.SecretKeySpec(keybyte, KEY_ALGORITHM);
	}

	private static byte[] encrypt(byte[] data, byte[] keybyte) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{

		Key k = toKey(keybyte);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	private static byte[] decrypt(byte[] data, byte[] keybyte) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{

		Key k = toKey(keybyte);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	/**
	 * java native AES128 encrypt: UTF-8 data and key (16 bytes) in, Base64 out; null on failure.
	 * 
	 * @param data
	 *            the data
	 * @param key
	 *            the key
	 * 
	 * @return the string
	 */
	public static String encrypt(String data, String key) {
		try {
			return Base64.encodeToString(encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			LOG.e(TAG, "encrypt failed", e);
			return null;
		}
	}

	/**
	 * java native AES128 decrypt: Base64 data and UTF-8 key in, UTF-8 text out; null on failure.
	 * 
	 * @param data
	 *            the data
	 * @param key
	 *            the key
	 * 
	 * @return the string
	 */
	public static String decrypt(String data, String key) {
		try {
			return new String(decrypt(Base64.decode(data, Base64.NO_WRAP), key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			LOG.e(TAG, "decrypt failed", e);
			return null;
		}
	}

}
