package com.drasalor.lago.views.text.markup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class FontAttributeTest {

	@Test
	void bitmaskMapsToAttributesAndBack() {
		List<FontAttribute> attributes = FontAttribute.fromBitmask((short) 0x0203);

		assertEquals(List.of(FontAttribute.ITALIC, FontAttribute.BOLD, FontAttribute.STRIKETHRU), attributes);
		assertEquals((short) 0x0203, FontAttribute.toBitmask(attributes));
	}

	@Test
	void undefinedBitmaskAndNoAttributesCorrespond() {
		assertTrue(FontAttribute.fromBitmask((short) -1).isEmpty());
		assertEquals((short) -1, FontAttribute.toBitmask(List.of()));
	}
}
