/*
 * Checks that widening one rectangle in a 100-by-100 area pushes its right neighbour along by the
 * same amount.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.drasalor.common.tools.types.DoubleRect;

class FixedPushAwayTest {

	@Test
	void widenedRectangleTranslatesItsRightNeighbour() {
		FixedPushAway<String> pushAway = new FixedPushAway<>(new DoubleRect(0, 0, 100, 100), 2,
				PushAwayMode.NEAREST_NEIGHBOUR);
		pushAway.add("a", new DoubleRect(10, 10, 40, 40), false, false);
		pushAway.add("b", new DoubleRect(50, 10, 90, 40), true, false);

		// Rectangle a grows on the right from 40 to 45. Rectangle b then moves 5 to the right,
		// from 50–90 to 55–95, so it keeps both its width of 40 and its gap of 10.
		assertTrue(pushAway.resize("a", new DoubleRect(10, 10, 45, 40)));
		assertEquals(45, pushAway.get("a").getRight());
		assertEquals(55, pushAway.get("b").getLeft());
		assertEquals(95, pushAway.get("b").getRight());
	}
}
