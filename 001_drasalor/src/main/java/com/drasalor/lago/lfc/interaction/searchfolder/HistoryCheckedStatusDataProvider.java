/*
 * Offers YES and NO, in that order, as an immutable list of filter values, with no operator for
 * any user field.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import java.util.List;

/**
 * Data Provider for history status
 *
 */
public class HistoryCheckedStatusDataProvider implements ISearchDataProvider {

	@Override
	public List<HistoryCheckedStatus> getValues() {
		return List.of(HistoryCheckedStatus.values());
	}

	@Override
	public boolean hasOperator(String userField) {
		return false;
	}
}
