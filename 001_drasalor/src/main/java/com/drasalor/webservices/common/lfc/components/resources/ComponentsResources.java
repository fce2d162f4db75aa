/*
 * Holds string constants that name component kinds: format, text, picture, free box, table, logo,
 * layout and internet. Each constant's value is spelled exactly like its field name.
 */
package com.drasalor.webservices.common.lfc.components.resources;

public class ComponentsResources {
	
	public static final String typeFormat = "typeFormat";
	public static final String typeText = "typeText";
	public static final String typePict = "typePict";
	public static final String typeFtBox = "typeFtBox";
	public static final String typeTable = "typeTable";
	public static final String typeLogo = "typeLogo";
	public static final String typeLayout = "typeLayout";
	public static final String typeInternet = "typeInternet";
}
