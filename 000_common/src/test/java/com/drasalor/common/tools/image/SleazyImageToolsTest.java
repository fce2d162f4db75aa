package com.drasalor.common.tools.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The scale of a preview: a maximum size of 0 sets no limit. */
class SleazyImageToolsTest {

	@Test
	void zeroSizeSetsNoLimit() {
		assertEquals(0.1, SleazyImageTools.getScale(400, 200, 40, 40));
		assertEquals(0.1, SleazyImageTools.getScale(400, 200, 40, 0));
		assertEquals(0.1, SleazyImageTools.getScale(400, 200, 0, 20));
		assertEquals(1, SleazyImageTools.getScale(400, 200, 0, 0));
	}
}
