package com.zalrelor.uac.android.common.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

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
		byte[] cipheredResult = cipher.doFinal(data);
		return cipheredResult;
	}

	private static byte[] decrypt(byte[] data, byte[] keybyte) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{

		Key k = toKey(keybyte);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, k);
		byte[] cipheredResult = cipher.doFinal(data);
		return cipheredResult;
	}

	/**
	 * java native AES128 encrypt.
	 * 
	 * @param data
	 *            the data
	 * @param key
	 *            the key
	 * 
	 * @return the string
	 */
	public static native String encrypt(String data, String key);

	/**
	 * java native AES128 decrypt.
	 * 
	 * @param data
	 *            the data
	 * @param key
	 *            the key
	 * 
	 * @return the string
	 */
	public static native String decrypt(String data, String key);

}
