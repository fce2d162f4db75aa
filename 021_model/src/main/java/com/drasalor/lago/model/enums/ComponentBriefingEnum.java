package com.drasalor.lago.model.enums;

/**
 * Enumeration for component property 'komb_fls'
 *
 */
public enum ComponentBriefingEnum {

	/**
	 * Component does not contain briefing related components
	 */
	noBriefingComponent((short) 0x00),

	/**
	 * Component contains briefing related components
	 */
	briefingComponent((short) 0x01);

	public final short value;
	private static ComponentBriefingEnum enums[] = null;

	private ComponentBriefingEnum(short value) {
		this.value = value;
	}

	/**
	 * Maps the stored 'komb_fls' value 0 or 1 to its constant. Any other value returns null. The
	 * array is filled on the first call.
	 */
	public static ComponentBriefingEnum getEnum(short value) {

		if (null == enums) {
			enums = ComponentBriefingEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}
}
