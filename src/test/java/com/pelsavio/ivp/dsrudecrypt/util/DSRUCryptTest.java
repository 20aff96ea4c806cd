package com.pelsavio.ivp.dsrudecrypt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DSRUCryptTest {

	@Test
	public void roundTripUsesAesWithTheMd5OfTheKey() throws Exception {
		byte[] plain = "some plain text of more than one block".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = DSRUCrypt.encrypt(plain, new PrivateKey("key"));
		assertFalse(Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));
		assertArrayEquals(plain, DSRUCrypt.decrypt(encrypted, new PrivateKey("key")));

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] md5 = MessageDigest.getInstance("MD5").digest("key".getBytes(StandardCharsets.UTF_8));
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5, "AES"));
		assertArrayEquals(plain, cipher.doFinal(encrypted));
	}
}
