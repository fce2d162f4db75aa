/*
 * Parses a small XML fragment with the standard DOM parser and calls the private static
 * removeEmptyTags on its root element through reflection. It then checks which children of the
 * root survive.
 */
package com.drasalor.lago.lfc.export.trados;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * An empty placeholder drops the tags around it while the story's nodes are walked backwards.
 */
class TradosWriterTest {

	@Test
	void emptyPlaceholderAtTheEndRemovesItsTagsAndKeepsTheRest() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<Text><a/><b/>" + TradosWriter.EMPTY_PLACEHOLDER + "<c/></Text>")));
		// The method is private, so it is looked up by name and parameter type and made
		// accessible. Passing null as the receiver at the call works only because it is static.
		Method removeEmptyTags = TradosWriter.class.getDeclaredMethod("removeEmptyTags", org.w3c.dom.Node.class);
		removeEmptyTags.setAccessible(true);

		removeEmptyTags.invoke(null, document.getDocumentElement());

		// Only the first element, a, may remain; b, the placeholder and c all have to be gone for
		// the count to be one.
		assertEquals(1, document.getDocumentElement().getChildNodes().getLength());
		assertEquals("a", document.getDocumentElement().getFirstChild().getNodeName());
	}
}
