package com.drasalor.lago.lfc.layout.elementlayout.logo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Cutting prefix and suffix from logo names.
 */
class LogoNameTransformatorTest {

	@Test
	void separatorInsidePrefixKeepsRestOfName() {
		assertEquals("CDEF", new LogoNameTransformator(3, "_").transform("AB_CDEF"));
	}
}
