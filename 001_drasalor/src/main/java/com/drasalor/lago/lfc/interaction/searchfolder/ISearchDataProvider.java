package com.drasalor.lago.lfc.interaction.searchfolder;

import java.util.List;

/**
 * Interface for providers which provide values and operators for filter
 *
 */
public interface ISearchDataProvider {

	List<?> getValues();

	/**
	 * The implementations shown here return false for every userField.
	 */
	boolean hasOperator(String userField);
}
