package com.pelsavio.ivp.dsrudecrypt.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class with encrypt/decrypt functionality.
 */
public class DSRUCrypt {
	
	/**
	 * Encrypts the specified bytes using the specified private key.
	 * 
	 * @param plainTextBytes The bytes to encrypt.
	 * @param privateKey The private key to use to encrypt the bytes.
	 * @return the encrypted bytes.
	 * @throws GeneralSecurityException Thrown when something goes wrong during the encrypting of the bytes.
	 */
	public static byte[] encrypt(byte[] plainTextBytes, PrivateKey privateKey) throws GeneralSecurityException, UnsupportedEncodingException {
		return crypt(plainTextBytes, privateKey, Cipher.ENCRYPT_MODE);
	}
	
	/**
	 * Decrypts the specified bytes using the specified private key.
	 * 
	 * @param encryptedBytes The bytes to decrypt.
	 * @param privateKey The private key to use to decrypt the bytes.
	 * @return the decrypted bytes.
	 * @throws Exception Thrown when something goes wrong during the decrypting of the bytes.
	 */
	public static byte[] decrypt(byte[] encryptedBytes, PrivateKey privateKey) throws Exception {
		return crypt(encryptedBytes, privateKey, Cipher.DECRYPT_MODE);
	}
	
	/**
	 * Encrypts or decrypts the specified bytes using the specified private key.
	 * 
	 * @param message The bytes to encrypt or decrypt.
	 * @param privateKey The private key to use to encrypt or decrypt the bytes.
	 * @param opmode The mode to use, Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
	 * @return the encrypted or decrypted bytes.
	 * @throws GeneralSecurityException Thrown when something goes wrong during the encrypt or decrypting of the bytes.
	 */
	private static byte[] crypt(byte[] message, PrivateKey privateKey, int opmode) throws GeneralSecurityException, UnsupportedEncodingException {
	    // key = md5 hash of input key string
		byte[] key = generateKey(privateKey);
	    SecretKeySpec skeyspec = new SecretKeySpec(key, "AES");
	    Cipher cipher = Cipher.getInstance("AES");
	    cipher.init(opmode, skeyspec);
	    return cipher.doFinal(message);
	}
	
	/**
	 * Generates the key for encryption and decryption.
	 * 
	 * @param privateKey The private key to use in generating the key.
	 * @return The generated key.
	 * @throws NoSuchAlgorithmException Thrown if MD5 algorithm is not found.
	 * @throws UnsupportedEncodingException Thrown if the UTF8 encoding is not found.
	 */
	private static byte[] generateKey(PrivateKey privateKey) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		 MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		 messageDigest.update(privateKey.getKeyString().getBytes("UTF8"));
		 byte[] key = messageDigest.digest();
		 return key;
	}
	
}
