package com.drasalor.lago.lfc.export411.xml2.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Prices in cents as the XML exports write them.
 */
class XmlFormatterTest {

	@Test
	void negativePriceKeepsItsSignInFrontOfTheEuros() {
		XmlFormatter formatter = new XmlFormatter();
		assertEquals("123.45", formatter.formatPrice("12345"));
		assertEquals("-0.05", formatter.formatPrice("-5"));
		assertEquals("-0.12", formatter.formatPrice("-12"));
		assertEquals("-1.23", formatter.formatPrice("-123"));
		// the older XML export formats its prices the same way
		assertEquals("-0.05", com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatter.doFormatPrice("-5", true));
		assertEquals("-0.12", com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatter.doFormatPrice("-12", true));
	}
}
