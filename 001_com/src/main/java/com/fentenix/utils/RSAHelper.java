/*
 * Decodes the key and the signature from Base64, feeds the text's UTF-8 bytes to a verifier and
 * reports whether they match.
 */
package com.fentenix.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RSAHelper {
	/** True when sign (Base64) is the MD5withRSA signature of content under the Base64 X.509 public key. */
	public static boolean verify(String content, String publicKey, String sign) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
		Signature signature = Signature.getInstance("MD5withRSA");
		// The decoded key must be a DER SubjectPublicKeyInfo; any other bytes throw
		// InvalidKeySpecException.
		signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
		signature.update(content.getBytes("UTF-8"));
		// Input that is not Base64 throws IllegalArgumentException from the decoder, and signature
		// bytes of the wrong form can throw SignatureException instead of returning false.
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}
}
