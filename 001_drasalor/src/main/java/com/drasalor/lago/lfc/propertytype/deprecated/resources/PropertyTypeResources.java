/*
 * Holds the resource keys for the fixed field values unused, yes and no; each constant's value is
 * its own name.
 */
package com.drasalor.lago.lfc.propertytype.deprecated.resources;

public class PropertyTypeResources {
	// fixed field values
	public static final String fixedFieldValueUnused = "fixedFieldValueUnused";
	public static final String fixedFieldValueYes = "fixedFieldValueYes";
	public static final String fixedFieldValueNo = "fixedFieldValueNo";
}
