package com.drasalor.lago.model.enums;

/**
 * Status of briefing related subcomponents
 *
 */
public enum ComponentBriefingStatusEnum {

	/**
	 * At least one subcomponent is not completed
	 */
	InWork((short) 0x00),

	/**
	 * All subcomponents are completed
	 */
	Completed((short) 0x01);

	public final short value;
	private static ComponentBriefingStatusEnum enums[] = null;

	private ComponentBriefingStatusEnum(short value) {
		this.value = value;
	}

	/**
	 * Maps a stored status 0 or 1 to its constant. Any other value returns null. The array is
	 * filled on the first call.
	 */
	public static ComponentBriefingStatusEnum getEnum(short value) {

		if (null == enums) {
			enums = ComponentBriefingStatusEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}
}
