package com.pelsavio.ivp.dsrudecrypt.util;

/**
 * Simple container class for holding the private key used to encrypt and decrypt files.
 */
public class PrivateKey {
	
	/**
	 * The private key used for encrypting and decrypting files.
	 */
	private String privateKey;
	
	public PrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	
	public String getKeyString() {
		return privateKey;
	}
}
