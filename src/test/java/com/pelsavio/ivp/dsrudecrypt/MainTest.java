package com.pelsavio.ivp.dsrudecrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.pelsavio.ivp.dsrudecrypt.util.DSRUUtilitiesTest;
import com.pelsavio.ivp.dsrudecrypt.util.StringUtilities;

public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Root>\n"
			+ "  <XSD>schema</XSD>\n"
			+ "  <Info>info</Info>\n"
			+ "  <Software>software</Software>\n"
			+ "  <Vulnerabilities>\n"
			+ "    <Vulnerability>\n"
			+ "      <Name>CVE-1</Name>\n"
			+ "      <RuleXML>secret</RuleXML>\n"
			+ "      <Link>a</Link>\n"
			+ "      <Link>b</Link>\n"
			+ "    </Vulnerability>\n"
			+ "    <Vulnerability>\n"
			+ "      <Name>CVE-2</Name>\n"
			+ "      <Link>c</Link>\n"
			+ "    </Vulnerability>\n"
			+ "    <Vulnerability>\n"
			+ "      <Name>CVE-3</Name>\n"
			+ "    </Vulnerability>\n"
			+ "  </Vulnerabilities>\n"
			+ "  <EngineXML>secret</EngineXML>\n"
			+ "</Root>\n";

	/** Runs Main in a child JVM, as it calls System.exit; returns its exit code. */
	private int run(File output, String... args) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		List<String> command = new ArrayList<String>(Arrays.asList(java, "-cp", classes, Main.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
		return process.waitFor();
	}

	@Test
	public void writesStrippedAndRearrangedXml() throws Exception {
		Path input = folder.newFile("in.dsru").toPath();
		Files.write(input, DSRUUtilitiesTest.dsru(XML, 0, 1, 2, 3, 4, 5, 6, 7, 32));
		File output = new File(folder.getRoot(), "out.xml");

		assertEquals(0, run(folder.newFile("log"), input.toString(), output.getPath()));

		Document document = StringUtilities.parseXmlFile(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8), false);
		for (String removed : new String[] {"XSD", "Info", "Software", "RuleXML", "EngineXML"}) {
			assertEquals(removed, 0, document.getElementsByTagName(removed).getLength());
		}
		assertEquals(3, document.getElementsByTagName("Name").getLength());
		NodeList vulnerabilities = document.getElementsByTagName("Vulnerability");
		int[] linkCounts = {2, 1, 0};
		for (int i = 0; i < vulnerabilities.getLength(); i++) {
			Element vulnerability = (Element)vulnerabilities.item(i);
			NodeList links = vulnerability.getElementsByTagName("Links");
			assertEquals(linkCounts[i] == 0 ? 0 : 1, links.getLength());
			assertEquals(linkCounts[i], vulnerability.getElementsByTagName("Link").getLength());
			if (linkCounts[i] > 0) {
				assertEquals(linkCounts[i], ((Element)links.item(0)).getElementsByTagName("Link").getLength());
			}
		}
	}

	@Test
	public void failsWithExitCodes() throws Exception {
		File log = folder.newFile("log");
		assertEquals(255, run(log, "only-one-argument"));

		Path input = folder.newFile("in.dsru").toPath();
		Files.write(input, XML.getBytes(StandardCharsets.UTF_8));
		File output = new File(folder.getRoot(), "out.xml");
		assertEquals(254, run(log, input.toString(), output.getPath()));
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Invalid DSRU File"));
		assertFalse(output.exists());
	}
}
