package com.drasalor.lago.lfc.imagename;

import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

/**
 * Contains the filter condition for renaming components.
 */
class ComponentFilter {
	/** Is renamed a component. */
	private final boolean isRenameCmp;
	/** Component category. */
	private final RakKeyObj category;
	/** Component type. */
	private final ComponentTypeEnum cmpType;
	/** Is renamed a component in briefing. */
	private final boolean isBriefingCmp;
	/** Status of briefing component for which not to rename. */
	private final short withoutBriefingStatus;

	/**
	 * Creates a component filter.
	 *
	 * @param isRenameCmp
	 *            true, if we rename a component otherwise false
	 * @param category
	 *            component category
	 * @param isBriefingCmp
	 *            true, if we rename a briefing component, otherwise false
	 * @param cmpType
	 *            component type
	 * @param withoutBriefingStatus
	 *            status of the briefing component for which not to rename
	 */
	public ComponentFilter(boolean isRenameCmp, RakKeyObj category, boolean isBriefingCmp, ComponentTypeEnum cmpType,
			short withoutBriefingStatus) {
		this.isRenameCmp = isRenameCmp;
		this.category = category;
		this.isBriefingCmp = isBriefingCmp;
		this.cmpType = cmpType;
		this.withoutBriefingStatus = withoutBriefingStatus;
	}

	/**
	 * Gives the component category.
	 *
	 * @return the component category
	 */
	public RakKeyObj getCategory() {
		return category;
	}

	/**
	 * Is renamed a component.
	 *
	 * @return true, if components are renamed, otherwise false
	 */
	public boolean isRenameCmp() {
		return isRenameCmp;
	}

	/**
	 * Combines the conditions.
	 *
	 * @param component
	 *            component which may be renamed
	 *
	 * @return true, if the component matches all conditions
	 */
	public boolean mayRenameCmp(KomData component) {
		// In briefing mode a component whose kombfls is zero is rejected before any other
		// condition is checked.
		if (isBriefingCmp && component.getKombfls() == 0) {
			return false;
		}

		// In briefing mode a component whose kombsts equals the excluded status is never renamed,
		// even if type and category match.
		if (isBriefingCmp && withoutBriefingStatus == component.getKombsts()) {
			return false;
		}

		// The type must match exactly. cmpType must not be null, or reading its value throws a
		// NullPointerException for every component.
		if (cmpType.value != component.getKomtyps()) {
			return false;
		}

		// A null category means no category restriction, so components of every category pass this
		// check.
		if (category != null) {
			if (category.getRakkeyi() != component.getKomrakkeyi()) {
				return false;
			}
		}

		return true;
	}

}
