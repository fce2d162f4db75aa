/*
 * Holds the element pickup options read from the central configuration section
 * LAGO/ElementFieldCopier. These are whether existing elements are updated, which voting mode
 * chooses the source element, whether deleted elements may serve as sources, and which element
 * fields are copied. The static loader reads all four values, rejects unsupported voting modes and
 * builds the instance. The getters return exactly what was passed to the constructor.
 */
package com.drasalor.lago.lfc.pickup.elementfieldcopier;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;

public class ElePickupSettings {
	private boolean updateExistingElements;
	private ElementVotingMode elementFilter;
	private boolean copyFromDeletedElements;

	/**
	 * Pro-fields to be copied from the source-element to the target-element.
	 */
	private String[] pickupElementFields;

	public ElePickupSettings(
			boolean updateExistingElements,
			ElementVotingMode elementFilter,
			boolean copyFromDeletedElements,
			String[] pickupElementFields) {
		super();
		this.pickupElementFields = new String[] { "" };
		this.updateExistingElements = updateExistingElements;
		this.elementFilter = elementFilter;
		this.copyFromDeletedElements = copyFromDeletedElements;
		this.pickupElementFields = pickupElementFields;
	}

	public boolean isUpdateExistingElements() {
		return this.updateExistingElements;
	}

	public ElementVotingMode getElementFilter() {
		return this.elementFilter;
	}

	public boolean isCopyFromDeletedElements() {
		return this.copyFromDeletedElements;
	}

	/**
	 * Returns the array held by this object, so a caller that changes its entries changes the
	 * settings.
	 */
	public String[] getPickupElementFields() {
		return this.pickupElementFields;
	}

	public static ElePickupSettings loadSettingsFromCentralConfig(IAccessor centralConfigAcc)
			throws ComoException {
		String theEleFields =
				centralConfigAcc.getValue("LAGO", "ElementFieldCopier", "PickupElementFields");
		// The field list is one comma-separated configuration value; each entry is later resolved
		// to a field by name when copying.
		String[] pickupEleFields = StringTools.stringToArray(theEleFields, ",");

		boolean updateExistingElements =
				centralConfigAcc.getBooleanValue(
						"LAGO", "ElementFieldCopier", "UpdateExistingElements", false);

		// 2 is passed as the default, and the number is mapped to a voting mode before the check
		// below.
		int theEleFilter = centralConfigAcc.getIntValue("LAGO", "ElementFieldCopier",
				"ElementFilter", 2); // 2=default
		ElementVotingMode elementFilter = ElementVotingMode.valueOf(theEleFilter);

		// only 1=newest or 2=last updated elements are allowed
		if (elementFilter != ElementVotingMode.VOTE_FOR_NEWEST &&
				elementFilter != ElementVotingMode.VOTE_FOR_LAST_UPDATED) {
			// Any other mode fails with an unchecked exception, not ComoException, so callers that
			// only catch ComoException will not handle it.
			throw new RuntimeException("Only elementFilter 1 or 2 (newest/last updated ) is valid in section LAGO/ElementFieldCopier. Found: " + theEleFilter);
		}

		// Like UpdateExistingElements, this reads with a default of false.
		boolean copyFromDeletedElements =
				centralConfigAcc.getBooleanValue(
						"LAGO", "ElementFieldCopier", "CopyFromDeletedElements", false);

		return new ElePickupSettings(updateExistingElements, elementFilter, copyFromDeletedElements,
				pickupEleFields);
	}
}
