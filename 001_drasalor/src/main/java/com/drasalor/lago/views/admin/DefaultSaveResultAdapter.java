/*
 * Turns the raw object returned by a save into a list of key strings: null gives an empty list, an
 * Integer or a String gives a one-element list, and a list whose first element is a String gives a
 * list of strings.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class DefaultSaveResultAdapter implements ISaveResultAdapter<String> {

	@Override
	public List<String> adaptResult(final Object saveResult) {
		if (saveResult == null) {
			return Collections.emptyList();
		} else if (saveResult instanceof Integer) {
			// An Integer is converted to text, so 42 becomes ["42"].
			return Arrays.asList(String.valueOf(saveResult));
		} else if (saveResult instanceof List) {
			List<?> castedList = (List<?>) saveResult;
			// An empty list, or one whose first element is not a String, is not returned here and
			// falls through to the String check below.
			if (!castedList.isEmpty()
					&& castedList.get(0) instanceof String) {
				return castedList.stream().map(String.class::cast)
						.collect(Collectors.toList());
			}
		}
		SafeGuard.isTrue(saveResult instanceof String,
				"saveResult instanceof String was expected.");

		return Arrays.asList((String) saveResult);
	}

	@Override
	public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
		// No additional transfer objects are supplied for any row keys.
		return null;
	}

}
