package com.drasalor.lago.model.enums;

/**
 * Flags for component templates
 *
 */
public enum ComponentTemplateFlags {
	/**
	 * It is allowed to adjust layout (page size and layout view geometry)
	 */
	KYP_MAYLAYOUT(1),

	/**
	 * Align frame to template top
	 */
	KYP_ALIGNFRAMETOP(2),

	/**
	 * Align frame to template left
	 */
	KYP_ALIGNFRAMELEFT(4),

	/**
	 * Align frame to template bottom
	 */
	KYP_ALIGNFRAMEBOTTOM(8),

	/**
	 * Align frame to template right
	 */
	KYP_ALIGNFRAMERIGHT(16),

	/**
	 * Use this template when component copy is being created
	 */
	KYP_USEONCOMPCOPY(32),

	/**
	 * Placeholders is upper case enabled
	 */
	KYP_PLACEHOLDERS_UPPERCASE(64),

	/**
	 * Use this template when component-content copy is being created
	 */
	KYP_USEONCOMPCOPY_CONTENT(128);

	/**
	 * Each flag is a distinct bit, so a template's flags combine with OR, e.g. KYP_ALIGNFRAMETOP |
	 * KYP_ALIGNFRAMELEFT = 2 | 4 = 6.
	 */
	public final int value;

	private ComponentTemplateFlags(int value) {
		this.value = value;
	}
}
