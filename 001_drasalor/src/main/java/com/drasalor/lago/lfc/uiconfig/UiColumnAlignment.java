/*
 * Horizontal column alignments; getEnum maps a constant's name to it and returns null instead of
 * throwing for unknown names.
 */
package com.drasalor.lago.lfc.uiconfig;

public enum UiColumnAlignment {
    LEFT,
    CENTER,
    RIGHT,
    ;
	
    public final String value = this.toString();
 	
	public static UiColumnAlignment getEnum(final String value) {
		try {
			return UiColumnAlignment.valueOf(value);
		} catch(IllegalArgumentException exception) {
			// Unbekannter Enum-Wert
			return null;
		}
	}
	
}
