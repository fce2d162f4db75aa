/*
 * Checks the vertical grid lines that a page grid yields for a fixed column width with a gap.
 */
package com.drasalor.lago.lfc.layout.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.DpgData;

import org.junit.jupiter.api.Test;

/**
 * Grid lines of a page.
 */
class PageGridTest {

	@Test
	void fixedColumnsWithGapStayInsidePage() {
		DpgData grid = new DpgData();
		grid.setDpghori(Fixed.float2FixValue(70));
		grid.setDpghgai(Fixed.float2FixValue(10));
		// Columns of 70 with gaps of 10 on a width of 300 give lines at 0, 70, 80, 150, 160, 230
		// and 240. The last column is cut at the page edge, 300, instead of ending at 310.
		PageGridLines lines = new PageGrid(grid).getGridLines(0, 1, 300, 300);
		assertArrayEquals(new float[] { 0, 70, 80, 150, 160, 230, 240, 300 }, lines.getVertGrid(), 0.01f);
	}
}
