package com.pelsavio.ivp.dsrudecrypt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

public class ZipUtilitiesTest {

	@Test
	public void roundTripKeepsNameAndBytes() throws Exception {
		byte[] content = new byte[5000];
		new Random(1).nextBytes(content);
		ZipUtilities.ZipFile file = ZipUtilities.unzip(ZipUtilities.zip("entry.bin", content));
		assertEquals("entry.bin", file.getFileName());
		assertArrayEquals(content, file.getFile());
	}

	@Test
	public void bytesThatAreNotAZipThrow() {
		try {
			ZipUtilities.unzip(new byte[] {1, 2, 3});
			fail();
		} catch (Exception e) {
			assertEquals("Unable to get expected file from zip.", e.getMessage());
		}
	}
}
