package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

/**
 * Validates the search criteria tree recursively.
 *
 */
public class SearchCriteriaValidator {
	/**
	 * Validates the given criteria group and all nested groups; only visible properties are checked.
	 *
	 * @return true if valid, false if not
	 */
	public static boolean validate(final PropertiesGroup criteriaGroup) {
		boolean result = true;
		for (IFrameworkObject child : criteriaGroup.getChildren()) {
			if (child instanceof PropertiesGroup) {
				// A nested group's result replaces the running result, and the first invalid
				// nested group ends the scan. An empty group counts as valid.
				result = validate((PropertiesGroup) child);
				if (!result) {
					break;
				}
			}
			// Hidden properties are skipped even when their state is INVALID.
			if (child instanceof DefaultPropertyData<?> p //
					&& p.isVisible() //
					&& p.getValidationResult().getState().equals(IValidationResult.State.INVALID)) {
				result = false;
				break;
			}
		}
		return result;
	}
}
