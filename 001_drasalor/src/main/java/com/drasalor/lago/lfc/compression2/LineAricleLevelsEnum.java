/*
 * Levels a line article can be defined on. get matches names ignoring case and returns null when
 * nothing matches.
 */
package com.drasalor.lago.lfc.compression2;

public enum LineAricleLevelsEnum {
	Article,Property;
	
	public static LineAricleLevelsEnum get(String string) {
		for(LineAricleLevelsEnum level : values()) {
			if(level.name().toLowerCase().equals(string.toLowerCase())) {
				return level;
			}
		}
		return null;
	}
	
}
