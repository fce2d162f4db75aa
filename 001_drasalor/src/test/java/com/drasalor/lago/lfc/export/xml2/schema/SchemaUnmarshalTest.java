/*
 * Each test unmarshals a short XML string into one schema class, using a context built from
 * Lago35Transfer alone, and then walks the resulting object tree. Mixed text must keep strings and
 * element objects interleaved in document order. Attributes must arrive as numbers, and nested
 * lists must be reachable through their getters.
 */
package com.drasalor.lago.lfc.export.xml2.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * The import builds its JAXB context from Lago35Transfer only and unmarshals single elements (Product,
 * Document, ...), so those classes must be reachable from it.
 */
class SchemaUnmarshalTest {

	/**
	 * Passing the target type lets a fragment whose root is Product or RasterField bind to that
	 * class even though the context was built from Lago35Transfer. getValue unwraps the
	 * JAXBElement that this unmarshal overload returns.
	 */
	private static <T> T unmarshal(String xml, Class<T> type) throws JAXBException {
		Unmarshaller unmarshaller = JAXBContext.newInstance(Lago35Transfer.class).createUnmarshaller();
		return unmarshaller.unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
	}

	@Test
	void productTextKeepsMixedContentInOrder() throws JAXBException {
		Product product = unmarshal("<Product><Text>a <b>bold <i>x</i></b><br/>c<ul><li>one</li></ul></Text></Product>", Product.class);

		List<Object> content = product.getText().getContent();
		// The five entries are the string "a ", the b element, the br element, the string "c" and
		// the ul element, so the trailing space of the first string is kept.
		assertEquals(5, content.size());
		assertEquals("a ", content.get(0));
		B bold = assertInstanceOf(B.class, content.get(1));
		assertEquals("bold ", bold.getContent().get(0));
		assertInstanceOf(I.class, bold.getContent().get(1));
		assertInstanceOf(Br.class, content.get(2));
		assertEquals("c", content.get(3));
		Ul list = assertInstanceOf(Ul.class, content.get(4));
		assertEquals(List.of("one"), list.getLi().get(0).getContent());
	}

	@Test
	void rasterFieldReadsDepartmentsAndBounds() throws JAXBException {
		RasterField rasterField = unmarshal("<RasterField><Departments><Department Name='d1'/><Department Name='d2'/></Departments>"
				+ "<Bounds X='1.5' Y='2' Width='3' Height='4'/></RasterField>", RasterField.class);

		assertEquals(2, rasterField.getDepartments().getDepartment().size());
		// X is written as 1.5 and Height as the plain integer 4, yet both are compared as doubles.
		assertEquals(1.5, rasterField.getBounds().getX());
		assertEquals(4.0, rasterField.getBounds().getHeight());
	}

	@Test
	void transferReadsLanguagesAndChannels() throws JAXBException {
		Lago35Transfer transfer = unmarshal("<Lago35Transfer><Languages><Language Id='LAN1' Name='de' Locale='de_DE'/></Languages>"
				+ "<CatalogType Id='KTY1' Name='kt'><Channels><Channel Id='CHA2' Name='web'/></Channels></CatalogType></Lago35Transfer>",
				Lago35Transfer.class);

		// Languages sit directly under the root, while channels are nested under CatalogType and
		// Channels, so both list paths are exercised.
		assertEquals("de_DE", transfer.getLanguages().getLanguage().get(0).getLocale());
		assertEquals("web", transfer.getCatalogType().getChannels().getChannel().get(0).getName());
	}
}
