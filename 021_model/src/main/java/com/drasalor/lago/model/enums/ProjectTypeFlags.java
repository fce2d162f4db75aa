package com.drasalor.lago.model.enums;

public class ProjectTypeFlags {
	/*
	 * flag, if the property assignments should be handled strict
	 */
	public static final int STRICT_PROPERTY_ASSIGNMENTS = 0x1;
}
