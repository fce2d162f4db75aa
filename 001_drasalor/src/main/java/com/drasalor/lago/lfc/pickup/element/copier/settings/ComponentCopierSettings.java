/*
 * Builds fixed pickup configuration objects for the component copier: a component filter, a
 * category filter and component update settings. Each static getter creates a new object on every
 * call, so callers may change what they get back without affecting later calls. Only the component
 * filter depends on the passed settings, through its filter mode; the other two are constant.
 */
package com.drasalor.lago.lfc.pickup.element.copier.settings;

import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilterMode;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettings;
import com.drasalor.lago.lfc.pickup.element.Settings;

public class ComponentCopierSettings {

	/**
	 * Private constructor, since the class only offers static factory methods.
	 */
	private ComponentCopierSettings() {

	}

	public static ComponentFilter getComponentFilter(final Settings settings) {
		final ComponentFilter filter = new ComponentFilter();
		final boolean pickupTextCmps = true;
		final boolean pickupLayoutObjectCmps = true;
		final boolean pickupImageCmps = true;
		final boolean pickupTableCmps = true;
		final boolean pickupLogoCmps = true;
		final boolean pickupCopyTextCmps = true;
		final boolean pickupFTBoxCmps = true;
		final boolean pickupGlobalCmps = true;
		final boolean pickupPlacedCmps = true;
		// This is the only flag that is not final. It starts false and becomes true only in
		// ALLCOMPONENTS mode, so any other mode picks up placed components alone.
		boolean pickupUnplacedCmps = false;
		final boolean pickupPrintCmps = true;
		final boolean pickupInternetCmps = true;
		final boolean pickupBriefingCmps = true;

		// Modes are compared by their value field, not by reference. Settings must not be null and
		// must return a non-null mode, or this line throws NullPointerException.
		if (settings.getCopyComponentFilterMode().value == ComponentFilterMode.ALLCOMPONENTS.value) {
			pickupUnplacedCmps = true;
		}

		filter.setPickupTextCmps(pickupTextCmps);
		filter.setPickupLayoutObjectCmps(pickupLayoutObjectCmps);
		filter.setPickupImageCmps(pickupImageCmps);
		filter.setPickupTableCmps(pickupTableCmps);
		filter.setPickupLogoCmps(pickupLogoCmps);
		filter.setPickupCopyTextCmps(pickupCopyTextCmps);
		filter.setPickupFTBoxCmps(pickupFTBoxCmps);
		filter.setPickupGlobalCmps(pickupGlobalCmps);
		filter.setPickupPlacedCmps(pickupPlacedCmps);
		filter.setPickupUnplacedCmps(pickupUnplacedCmps);
		filter.setPickupPrintCmps(pickupPrintCmps);
		filter.setPickupInternetCmps(pickupInternetCmps);
		filter.setPickupBriefingCmps(pickupBriefingCmps);
		return filter;
	}

	/**
	 * Takes no settings, so every call yields an equal filter built with the constructor flag set
	 * to true.
	 */
	public static CategoryFilter getCategoryFilter() {
		final CategoryFilter filter = new CategoryFilter(true);
		return filter;
	}

	/**
	 * All three update flags are switched off, so the copier never updates existing components.
	 */
	public static ComponentUpdateSettings getCmpUpdateSettings() {
		final ComponentUpdateSettings updateSettings = new ComponentUpdateSettings();
		final boolean updateCmps = false;
		final boolean updateCoreTextOnly = false;
		final boolean removeCoreTextFormatting = false;
		updateSettings.setUpdateCmps(updateCmps);
		updateSettings.setUpdateCoreTextOnly(updateCoreTextOnly);
		updateSettings.setRemoveCoreTextFormatting(removeCoreTextFormatting);
		return updateSettings;
	}

}
