/*
 * Builds condition text over the kompfls, komifls and kombfls fields from a set of media choices;
 * the constants give the stored value for each on or off state.
 */
package com.drasalor.lago.model.enums;

import java.util.Set;

public enum ComponentMediaFlagEnum {

	/**
	 * Print uses inverted values, with 0 for on and 1 for off, so a code alone cannot identify a
	 * constant.
	 */
	PRINT_ON(0),
	PRINT_OFF(1),
	
	INTERNET_ON(1),
	INTERNET_OFF(0),
	
	BRIEFING_ON(1),
	BRIEFING_OFF(0);
	
	public final short value;
	
	private ComponentMediaFlagEnum(int value) {
		this.value = (short)value;
	}
	
	public static String getMediaStatement(Set<ComponentMediaFlagEnum> componentMedia) {
		// Returns null when no on-constant is present, and the empty string when all three
		// on-constants are.
		if (componentMedia == null || componentMedia.isEmpty()
				|| (!componentMedia.contains(BRIEFING_ON) && !componentMedia.contains(INTERNET_ON) && !componentMedia.contains(PRINT_ON))) {
			return null;
		}
		
		if (componentMedia.contains(BRIEFING_ON) && componentMedia.contains(INTERNET_ON) && componentMedia.contains(PRINT_ON)) {
			return "";
		}
		
		StringBuilder componentQuery = new StringBuilder();
		componentQuery.append("( ");
		boolean added = false;
		if (componentMedia.contains(PRINT_ON)) {
			componentQuery.append("kompfls = ");
			componentQuery.append(PRINT_ON.value);
			added = true;
		}

		if (componentMedia.contains(INTERNET_ON)) {
			if (added) {
				componentQuery.append(" OR ");
			}
			componentQuery.append("komifls = ");
			componentQuery.append(INTERNET_ON.value);
			added = true;
		}
		if (componentMedia.contains(BRIEFING_ON)) {
			if (added) {
				componentQuery.append(" OR ");
			}
			componentQuery.append("kombfls = ");
			componentQuery.append(BRIEFING_ON.value);
		}
		componentQuery.append(" )");
		
		// Without briefing, e.g. {PRINT_ON}, the result is "( kompfls = 0 ) AND kombfls = 0"; with
		// briefing alone it becomes "( kombfls = 1 ) AND kompfls = 1 AND komifls = 0".
		if (componentMedia.contains(PRINT_ON) || componentMedia.contains(INTERNET_ON)){
			if (!componentMedia.contains(BRIEFING_ON)) {
				componentQuery.append(" AND ");
				componentQuery.append("kombfls = ");
				componentQuery.append(BRIEFING_OFF.value);
			}
		} else {
			componentQuery.append(" AND ");
			componentQuery.append("kompfls = ");
			componentQuery.append(PRINT_OFF.value);
			componentQuery.append(" AND ");
			componentQuery.append("komifls = ");
			componentQuery.append(INTERNET_OFF.value);
		}
		
		return componentQuery.toString();
	}
}
