/*
 * Enumerates shared property names. Each constant carries the string used as a property name, and
 * getEnum maps such a string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

public enum CommonProperty {
	// common
	NAME("name"), DEFAULT_ICON("defaultIcon"), ENABLED("enabled"), 
	TOOLTIP("toolTip"), TEXT("text"), TOGGLE("toggle"),
	VISIBLE("visible"), HIDABLE("hidable"),LAST_VISIBLE("lastVisible"),
	SELECTED("selected"),
	VALIDATION_RESULT("validationResult"), 
	// component
	SUBMIT_CHANGEE_EVENT_ON_FOCUS_LOST("submitChangeEventOnFocusLost"), ;

	public final String value;

	public static CommonProperty[] allValues;
	static {
		allValues = values();
	}

	private CommonProperty(final String name) {
		value = name;
	}

	/**
	 * Scans the cached values array in order and returns null when no constant's value matches, so
	 * getEnum("visible") gives VISIBLE and an unknown name gives null.
	 */
	public static CommonProperty getEnum(String name) {
		for (CommonProperty property : allValues) {
			if (property.value.equals(name)) {
				return property;
			}
		}
		return null;
	}

}
