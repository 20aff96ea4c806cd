package com.pelsavio.ivp.dsrudecrypt;

import com.pelsavio.ivp.dsrudecrypt.util.DSRUUtilities;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Main {
	
	public static void main(String[] args) {
		
		if(args.length < 2) {
			System.exit(-1);
		}
		
		try {
			// load the input file
			Path inputFilePath = Paths.get(args[0]);
			byte[] inputFileContents = Files.readAllBytes(inputFilePath);
			
			Document document = DSRUUtilities.decryptDSRU(inputFileContents);
			
			removeUnusedData(document);
			removeSensitiveData(document);
			rearrange(document);
		
			TransformerFactory transformFactory = TransformerFactory.newInstance();
			transformFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			transformFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			transformFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			Transformer transformer = transformFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			Writer writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			
			Files.write(Paths.get(args[1]), writer.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch(Exception e) {
			e.printStackTrace();
			System.exit(-2);
		}
		
		System.exit(0); // normal exit
	}
	
	private static void removeUnusedData(Document document) {
		removeElements(document, "XSD");
		removeElements(document, "Info");
		removeElements(document, "PortLists");
		removeElements(document, "ConnectionTypeMetadatas");
		removeElements(document, "IntegrityRules");
		removeElements(document, "IntegrityRuleMetadatas");
		removeElements(document, "LogInspectionRules");
		removeElements(document, "LogInspectionRuleMetadatas");
		removeElements(document, "LogInspectionDecoders");
		removeElements(document, "LogInspectionDecoderMetadatas");
		removeElements(document, "DetectionRules");
		removeElements(document, "DetectionExpressions");
		removeElements(document, "RuleGroups");
		removeElements(document, "DeleteTargets");
		removeElements(document, "Software");
	}
	
	private static void removeSensitiveData(Document document) {
		removeElements(document, "EngineXML");
		removeElements(document, "RuleXML");
	}
	
	private static void rearrange(Document document) {
		NodeList vulnerabilities = document.getElementsByTagName("Vulnerability");
		for(int i = 0; i < vulnerabilities.getLength(); i++) {
			Element vulnerability = (Element)vulnerabilities.item(i);
			NodeList links = vulnerability.getElementsByTagName("Link");
			if(links.getLength() == 0) {
				continue;
			}
							
			Element linksElement = document.createElement("Links");
			vulnerability.appendChild(linksElement);

			int size = links.getLength();
			for(int j = 0; j < size; j++) {
				Element link = (Element)links.item(0); // required as the collection gets updated when an item is removed
				linksElement.appendChild(link);
			}
		}
	}
	
	private static void removeElements(Document document, String name) {
		NodeList elements = document.getElementsByTagName(name);
		int size = elements.getLength();
		for(int i = 0; i < size; i++) {
			Element element = (Element)elements.item(0);
			if(element.getPreviousSibling() != null && element.getPreviousSibling().getNodeType() == Node.TEXT_NODE) {
				element.getParentNode().removeChild(element.getPreviousSibling());
			}
			element.getParentNode().removeChild(element);
		}
	}
	
}
