package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings for the element layout operation.
 */
public final class ElementLayoutSettings {
	/** The default logo name separator. */
	public static final String DEFAULT_LOGO_NAME_SEPARATOR = ";";

	/** Controls whether to add missing components on the element layout process. */
	private final boolean addMissingComponents;

	/** Controls whether to apply image component assignments. */
	private final boolean applyImageAssignments;

	/** Controls whether to mark newly created components as "new" in the print layout. */
	private final boolean markNewLogosAsPrint;

	/** Controls whether to mark newly created components as "new" in the internet layout. */
	private final boolean markNewLogosAsInternet;

	/** The separator used to split the logo names. */
	private final String logoNameSeparator;

	/** If {@code true}, redundant modifications of the element layout tree are suppressed. */
	private final boolean restrictiveElementLayoutBoundaries;

	/** If {@code true}, foreign components are silently ignored. */
	private final boolean skipForeignComponents;

	/** If {@code true}, foreign components are deleted. */
	private final boolean deleteForeignComponents;

	/**
	 * Creates a new instance.
	 * @param addMissingComponents controls whether component placeholders may be added to the model (might be specific to a customer)
	 * @param applyImageAssignments controls whether to apply image component assignments.
	 * @param markNewLogosAsPrint controls whether to mark newly created components as "new" in the print layout.
	 * @param markNewLogosAsInternet controls whether to mark newly created components as "new" in the internet layout.
	 * @param logoNameSeparator the separator for splitting logo information (usually <i>;</i>).
	 * @param restrictiveElementLayoutBoundaries controls whether redundant modifications of the element layout tree are suppressed.
	 * @param skipForeignComponents whether to skip (silently ignore) foreign components.
	 * @param deleteForeignComponents whether to delete foreign components.
	 */
	public ElementLayoutSettings(final boolean addMissingComponents, final boolean applyImageAssignments, final boolean markNewLogosAsPrint, final boolean markNewLogosAsInternet, final String logoNameSeparator, final boolean restrictiveElementLayoutBoundaries, final boolean skipForeignComponents, final boolean deleteForeignComponents) {
		// No validation is done here; getSettings never passes a null or empty separator.
		this.addMissingComponents = addMissingComponents;
		this.applyImageAssignments = applyImageAssignments;
		this.markNewLogosAsPrint = markNewLogosAsPrint;
		this.markNewLogosAsInternet = markNewLogosAsInternet;
		this.logoNameSeparator = logoNameSeparator;
		this.restrictiveElementLayoutBoundaries = restrictiveElementLayoutBoundaries;
		this.skipForeignComponents = skipForeignComponents;
		this.deleteForeignComponents = deleteForeignComponents;
	}

	/**
	 * @return controls whether component placeholders may be added to the model
	 */
	public boolean isAddMissingComponents() {
		return addMissingComponents;
	}

	/**
	 * Convenience method for toggling the {@link #addMissingComponents} property.
	 */
	public ElementLayoutSettings withAddMissingComponents(final boolean addMissingComponents) {
		// Returns this same instance when the value is unchanged; otherwise builds a copy with
		// every other field kept.
		if (this.addMissingComponents == addMissingComponents) return this;
		return new ElementLayoutSettings(addMissingComponents, applyImageAssignments, markNewLogosAsPrint, markNewLogosAsInternet, logoNameSeparator, restrictiveElementLayoutBoundaries, skipForeignComponents, deleteForeignComponents);
	}

	/**
	 * @return controls whether to apply image component assignments.
	 */
	public boolean isApplyImageAssignments() {
		return applyImageAssignments;
	}

	/**
	 * @return controls whether to mark newly created components as "new" in the print layout.
	 */
	public boolean isMarkNewLogosAsPrint() {
		return markNewLogosAsPrint;
	}

	/**
	 * @return controls whether to mark newly created components as "new" in the internet layout.
	 */
	public boolean isMarkNewLogosAsInternet() {
		return markNewLogosAsInternet;
	}

	/**
	 * @return the separator for splitting logo information (usually <i>;</i>).
	 */
	public String getLogoNameSeparator() {
		return logoNameSeparator;
	}

	/** @return if {@code true}, redundant modifications of the element layout tree are suppressed */
	public boolean isRestrictiveElementLayoutBoundaries() {
		return restrictiveElementLayoutBoundaries;
	}

	/** The default settings as used when no customer-specific settings are available. */
	private static final ElementLayoutSettings DEFAULT = new ElementLayoutSettings(true, /*applyImageAssignments*/false, /*markNewLogosAsPrint*/false, /*markNewLogosAsInternet*/false, /*logoNameSeparator*/DEFAULT_LOGO_NAME_SEPARATOR, /*restrictiveElementLayoutBoundaries*/false, /*skipForeignComponents*/false, /*deleteForeignComponents*/false);

	/** The settings-per-customer. */
	private static final Map<String, ElementLayoutSettings> _CustomerSettings = new HashMap<>();
	static {
		// register customer-specific settings here
		_CustomerSettings.put(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND, new ElementLayoutSettings(true, /*applyImageAssignments*/true, /*markNewLogosAsPrint*/true, /*markNewLogosAsInternet*/false, /*logoNameSeparator*/DEFAULT_LOGO_NAME_SEPARATOR, /*restrictiveElementLayoutBoundaries*/false, /*skipForeignComponents*/false, /*deleteForeignComponents*/false));
	}

	/**
	 * Retrieves the settings for the current customer.<br>
	 * For some settings customer-specific overrides are discovered within the central configuration settings.
	 *
	 * @param accessor the central configuration accessor
	 *
	 * @return the customer-specific settings
	 * @throws ComoException if a problem occurred
	 */
	public static ElementLayoutSettings getSettings(final IAccessor accessor) throws ComoException {
		// The customer value picks the preset, and the preset supplies the defaults for the
		// overrides below.
		final String customer = accessor.getValue("LAGO", "Admin", "Customer");
		ElementLayoutSettings pref = _CustomerSettings.get(customer);
		// An unknown customer, or no customer value, falls back to the generic defaults.
		if (pref == null) pref = DEFAULT;

		// This flag has no central configuration override; only the customer preset decides it.
		final boolean addMissingComponents = pref.isAddMissingComponents();

		// A configured value wins; the preset value is only the default used when the key is
		// absent.
		final boolean applyImageAssignments = accessor.getBooleanValue("LAGO", "Layout", "ApplyImageAssignments", pref.isApplyImageAssignments());
		final boolean markNewLogosAsPrint = accessor.getBooleanValue("LAGO", "Layout", "MarkLogosPrint", pref.isMarkNewLogosAsPrint());
		final boolean markNewLogosAsInternet = accessor.getBooleanValue("LAGO", "Layout", "MarkLogosInternet", pref.isMarkNewLogosAsInternet());

		String logoNameSeparator = accessor.getValue("LAGO", "Layout", "LogoNameSeparator");
		// An empty value counts as unset and falls back to the preset separator; whitespace is not
		// trimmed.
		if (logoNameSeparator == null || logoNameSeparator.isEmpty()) logoNameSeparator = pref.getLogoNameSeparator();

		final boolean restrictiveElementLayoutBoundaries = accessor.getBooleanValue("LAGO", "Layout", "RestrictiveElementLayoutBoundaries", pref.isRestrictiveElementLayoutBoundaries());

		// The foreign-component flags ignore the preset and default to false, so only central
		// configuration turns them on; both may be true at once.
		return new ElementLayoutSettings(addMissingComponents, applyImageAssignments, markNewLogosAsPrint, markNewLogosAsInternet, logoNameSeparator, restrictiveElementLayoutBoundaries, accessor.getBooleanValue("LAGO", "Layout", "SkipForeignComponents", /*skipForeignComponents*/false), accessor.getBooleanValue("LAGO", "Layout", "DeleteForeignComponents", /*deleteForeignComponents*/false));
	}

	/**
	 * @return whether to skip foreign components
	 */
	public boolean isSkipForeignComponents() {
		return skipForeignComponents;
	}

	/**
	 * @return whether to delete foreign components
	 */
	public boolean isDeleteForeignComponents() {
		return deleteForeignComponents;
	}
}
