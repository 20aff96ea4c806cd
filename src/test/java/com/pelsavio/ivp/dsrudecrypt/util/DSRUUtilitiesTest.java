package com.pelsavio.ivp.dsrudecrypt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.w3c.dom.Document;

public class DSRUUtilitiesTest {

	/**
	 * Makes a DSRU file: the zipped XML wrapped by the class's own writing direction, behind the
	 * count byte and the codes.
	 */
	public static byte[] dsru(String xml, int... codes) throws Exception {
		byte[] functions = new byte[codes.length];
		for (int i = 0; i < codes.length; i++) {
			functions[i] = (byte)codes[i];
		}
		Method executeFunctions = DSRUUtilities.class.getDeclaredMethod("executeFunctions", boolean.class, byte[].class, byte[].class);
		executeFunctions.setAccessible(true);
		return file(functions, (byte[])executeFunctions.invoke(null, true, functions,
				ZipUtilities.zip("data.xml", xml.getBytes(StandardCharsets.UTF_8))));
	}

	/** The count byte, the codes, then the payload. */
	private static byte[] file(byte[] functions, byte[] payload) {
		byte[] file = new byte[1 + functions.length + payload.length];
		file[0] = (byte)functions.length;
		System.arraycopy(functions, 0, file, 1, functions.length);
		System.arraycopy(payload, 0, file, 1 + functions.length, payload.length);
		return file;
	}

	@Test
	public void decryptsEachKindOfLayer() throws Exception {
		int[][] layers = {{}, {0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {31}, {32}, {56}};
		for (int[] codes : layers) {
			Document document = DSRUUtilities.decryptDSRU(dsru("<Root><Name>CVE-1 \u00fc</Name></Root>", codes));
			assertEquals("CVE-1 \u00fc", document.getElementsByTagName("Name").item(0).getTextContent());
		}
	}

	@Test
	public void readsLayersMadeByHandWithThePlaceholderKeys() throws Exception {
		byte[] zipped = ZipUtilities.zip("data.xml", "<Root/>".getBytes(StandardCharsets.UTF_8));
		byte[] ska = ZipUtilities.zip("abcd1234.bin", DSRUCrypt.encrypt(ZipUtilities.zip("any", zipped),
				new PrivateKey("SKA_KEY_31_PLACEHOLDERabcd1234.bin")));
		byte[] skb = DSRUCrypt.encrypt(ska, new PrivateKey("SKB_KEY_56_PLACEHOLDER"));
		byte[] flippedReversed = new byte[skb.length];
		for (int i = 0; i < skb.length; i++) {
			flippedReversed[skb.length - 1 - i] = (byte)(skb[i] ^ 0x01); // bit flip (1), then reverse (2)
		}
		byte[] file = file(new byte[] {0, 31, 56, 1, 2}, flippedReversed);
		assertEquals("Root", DSRUUtilities.decryptDSRU(file).getDocumentElement().getTagName());
	}

	@Test
	public void keyTableLayersCountTheKeyNumberFromTheTablesFirstCode() throws Exception {
		byte[] zipped = ZipUtilities.zip("any", ZipUtilities.zip("data.xml", "<Root/>".getBytes(StandardCharsets.UTF_8)));
		byte[] a = ZipUtilities.zip("0.g1", DSRUCrypt.encrypt(zipped, new PrivateKey("SKA_KEY_07_PLACEHOLDERg1")));
		byte[] b = ZipUtilities.zip("1.g2", DSRUCrypt.encrypt(a, new PrivateKey("SKB_KEY_33_PLACEHOLDERg2")));
		assertEquals("Root", DSRUUtilities.decryptDSRU(file(new byte[] {0, 3, 4}, b)).getDocumentElement().getTagName());
	}

	@Test
	public void unsupportedCodeGivesNull() throws Exception {
		byte[] file = dsru("<Root/>", 6);
		file[1] = 57;
		assertNull(DSRUUtilities.decryptDSRU(file));
	}
}
