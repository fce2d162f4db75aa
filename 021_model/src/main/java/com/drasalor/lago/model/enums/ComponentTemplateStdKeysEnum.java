/*
 * Maps int keys of system-inserted frame templates to constants through an array of values()
 * filled at class load.
 */
package com.drasalor.lago.model.enums;

/**
 * The standard frame templates inserted automatically by the system
 *
 */
public enum ComponentTemplateStdKeysEnum {

	RAWTEXT(-1);

	public final int value;
	private static final ComponentTemplateStdKeysEnum enums[] = ComponentTemplateStdKeysEnum
			.values();

	private ComponentTemplateStdKeysEnum(int value) {
		this.value = value;
	}

	public static ComponentTemplateStdKeysEnum getEnum(int value) {

		ComponentTemplateStdKeysEnum enumValue = null;
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				enumValue = enums[i];
				break;
			}
		}

		// Only -1 matches, giving RAWTEXT; any other key returns null.
		return enumValue;
	}
}
