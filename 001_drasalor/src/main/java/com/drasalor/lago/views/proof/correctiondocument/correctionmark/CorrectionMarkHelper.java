/*
 * Wraps one structured-data row so its cells can be read by column id instead of by position,
 * pairing the row's values with a parallel array of ids from the caller.
 */
package com.drasalor.lago.views.proof.correctiondocument.correctionmark;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionTableColumnId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class for grid's data mapping.
 *
 */
@SuppressWarnings("serial")
public class CorrectionMarkHelper {
	

	private List<String> columnValues;
	private List<String> columnIds;

	public CorrectionMarkHelper(final StructuredDataTO delegate, final String[] columnIds) {
		// The two lists must line up one-to-one, because a value's position is found through the
		// id at the same position.
		SafeGuard.sameSize(Arrays.asList(delegate.getColumnData()), Arrays.asList(columnIds),
				"Both collections must be same size.");
		this.columnValues = Arrays.asList(delegate.getColumnData());
		this.columnIds = Arrays.asList(columnIds);
	}

	public String getValueByColumnId(final CorrectionTableColumnId columnId) {
		return columnValues.get(getColumnIndex(columnId.name()));
	}

	public String getValueByColumnId(final String columnId) {
		return columnValues.get(getColumnIndex(columnId));
	}

	private int getColumnIndex(String columnId) {
		// On duplicate ids the first one wins; an unknown id gives -1, so the get in the callers
		// then throws IndexOutOfBoundsException.
		return columnIds.indexOf(columnId);
	}

}
