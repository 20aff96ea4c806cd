package com.pelsavio.ivp.dsrudecrypt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void indexOfUnquotedUnescapedSkipsQuotedAndEscaped() {
		assertEquals(6, StringUtilities.indexOfUnquotedUnescaped("a\"b,c\",d", ','));
		assertEquals(4, StringUtilities.indexOfUnquotedUnescaped("a\\,b,c", ','));
		assertEquals(3, StringUtilities.indexOfUnquotedUnescaped("\\\"a,b\"", ','));
		assertEquals(-1, StringUtilities.indexOfUnquotedUnescaped("\"a,b\"", ','));
		assertEquals(-1, StringUtilities.indexOfUnquotedUnescaped(null, ','));
	}

	@Test
	public void indexOfUnquotedSkipsQuoted() {
		assertEquals(5, StringUtilities.indexOfUnquoted("\"ab\" ab", "ab"));
		assertEquals(-1, StringUtilities.indexOfUnquoted("\"ab\"", "ab"));
		assertEquals(0, StringUtilities.indexOfUnquoted("", ""));
		try {
			StringUtilities.indexOfUnquoted(null, "ab");
			fail();
		} catch (NullPointerException e) {
			assertEquals("Neither string can be null.", e.getMessage());
		}
	}

	@Test
	public void getLongArrayFromCommaDelimitedStringOfIDs() {
		assertArrayEquals(new Long[] {7L}, StringUtilities.getLongArrayFromCommaDelimitedStringOfIDs("7"));
		assertArrayEquals(new Long[] {3L, 5L}, StringUtilities.getLongArrayFromCommaDelimitedStringOfIDs("3,5,"));
		assertEquals(0, StringUtilities.getLongArrayFromCommaDelimitedStringOfIDs("").length);
		assertEquals(0, StringUtilities.getLongArrayFromCommaDelimitedStringOfIDs(null).length);
		try {
			StringUtilities.getLongArrayFromCommaDelimitedStringOfIDs("1, 2");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void convertStringToUTF8() throws Exception {
		assertArrayEquals("\u00e9\u20ac".getBytes(StandardCharsets.UTF_8), StringUtilities.convertStringToUTF8("\u00e9\u20ac"));
		try {
			StringUtilities.convertStringToUTF8("a\ud800");
			fail();
		} catch (CharacterCodingException expected) {
		}
	}

	@Test
	public void parseXmlFileLeavesExternalEntitiesUnread() throws Exception {
		File secret = folder.newFile("secret.txt");
		Files.write(secret.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		String xml = "<!DOCTYPE r [<!ENTITY ext SYSTEM \"" + secret.toURI() + "\">]><r><a>text</a>&ext;</r>";
		org.w3c.dom.Document document = StringUtilities.parseXmlFile(xml, false);
		assertEquals("text", document.getElementsByTagName("a").item(0).getTextContent());
		assertFalse(document.getDocumentElement().getTextContent().contains("secret"));
	}

	@Test
	public void parseXmlFileUsesTheBuilderBoundToTheThread() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		StringUtilities.SecureDocumentBuilderHolder holder = new StringUtilities.SecureDocumentBuilderHolder(factory.newDocumentBuilder());
		String xml = "<n:r xmlns:n=\"urn:n\"/>";
		holder.bindToCurrentThread();
		try {
			assertEquals("urn:n", StringUtilities.parseXmlFile(xml, false).getDocumentElement().getNamespaceURI());
		} finally {
			holder.unbindFromCurrentThread();
		}
		assertNull(StringUtilities.parseXmlFile(xml, false).getDocumentElement().getNamespaceURI());
	}
}
