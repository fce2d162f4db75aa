package com.drasalor.lago.views.proof.correctiondocument.correctionmark;

import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionTableColumnId;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.Comparator;

/**
 * Orders correction mark rows by their correction number (numerically; a missing number counts as 0).
 */
public class CorrectionMarkHelperComparator implements Comparator<CorrectionMarkHelper> {

	@Override
	public int compare(final CorrectionMarkHelper o1, final CorrectionMarkHelper o2) {
		return Integer.compare(number(o1), number(o2));
	}

	private static int number(final CorrectionMarkHelper row) {
		return NumberUtils.toInt(row.getValueByColumnId(CorrectionTableColumnId.Number));
	}
}
