/*
 * Offers every HistoryAction constant in declaration order as an immutable list, with no operator
 * for any user field.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import java.util.List;

/**
 * Data Provider for history actions
 *
 */
public class HistoryActionDataProvider implements ISearchDataProvider {

	@Override
	public List<HistoryAction> getValues() {
		return List.of(HistoryAction.values());
	}

	@Override
	public boolean hasOperator(String userField) {
		return false;
	}
}
