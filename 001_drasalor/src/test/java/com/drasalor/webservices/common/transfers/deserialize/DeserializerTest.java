/*
 * Checks that Deserializer.fromXML skips the newlines and indentation between tags, so the var
 * holding value 3 inside the CriteriaV3TO class element ends up in idT of the first list entry.
 */
package com.drasalor.webservices.common.transfers.deserialize;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;

import java.util.List;

import org.junit.jupiter.api.Test;

class DeserializerTest {

	@Test
	void readsANumberFromIndentedXml() throws Exception {
		final List<CriteriaV3TO> criterias = Deserializer.fromXML("<transfers>\n  <class name='CriteriaV3TO'>\n    <var name='idT' type='0'>\n"
				+ "      <value>3</value>\n    </var>\n  </class>\n</transfers>");
		assertEquals(3, criterias.get(0).idT);
	}
}
