/*
 * Encrypts and decrypts property strings with DES in CBC mode with PKCS5 padding, using a key
 * built from a fixed string and a fixed eight-byte IV, both set up once in the constructor. Any
 * failure in setup or in either method is printed and swallowed, so encrypt and decrypt return
 * null instead of throwing.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class PropertyEncrypter {
	private final String DEFAULT_ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	private final byte[] ivbytes = { (byte) 0xC5, (byte) 0xC4, (byte) 0xC7, (byte) 0xC1, (byte) 0xD4, (byte) 0xC5,
			(byte) 0xE2, (byte) 0xC8 };

	private KeySpec keySpec;
	private SecretKeyFactory keyFactory;
	private Cipher cipher;
	private IvParameterSpec iv;

	/**
	 * If any step here throws, the fields after it stay null, and every later encrypt or decrypt
	 * call ends in its catch and returns null.
	 */
	PropertyEncrypter() {
		try {
			iv = new IvParameterSpec(ivbytes);

			keySpec = new DESKeySpec(DEFAULT_ENCRYPTION_KEY.getBytes());
			keyFactory = SecretKeyFactory.getInstance("DES");
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String encrypt(String unencryptedString) {
		String encryptedString = null;

		try {
			// The shared Cipher is re-initialised with its mode on each call, so encrypt and
			// decrypt can alternate on one instance.
			SecretKey key = keyFactory.generateSecret(keySpec);

			// use ENCRYPT_MODE for encrypting and DECRYPT_MODE for decrypting
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			// String.getBytes uses the platform default charset, so the ciphertext depends on it.
			byte[] cleartext = unencryptedString.getBytes();

			byte[] ciphertext = cipher.doFinal(cleartext);

			encryptedString = UtilDataConversions.bytesToString(ciphertext, ciphertext.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptedString;
	}

	public String decrypt(String encryptedString) {
		String decryptedString = null;

		try {
			SecretKey key = keyFactory.generateSecret(keySpec);

			// use ENCRYPT_MODE for encrypting and DECRYPT_MODE for decrypting
			cipher.init(Cipher.DECRYPT_MODE, key, iv);

			byte[] cleartext = BaseData.stringToBytes(encryptedString, null, null);
			byte[] ciphertext = cipher.doFinal(cleartext);
			decryptedString = UtilDataConversions.ASCIIBytesToString(ciphertext, ciphertext.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedString;
	}
}
