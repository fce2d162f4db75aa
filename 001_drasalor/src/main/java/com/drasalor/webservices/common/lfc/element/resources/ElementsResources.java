/*
 * Resource keys for the alternative names of fixed element fields, read through
 * Utils.getResourceString with this class by ElementTypeFieldsLoader.
 */
package com.drasalor.webservices.common.lfc.element.resources;

public class ElementsResources {
	public static final String name = "name";
	public static final String info = "info";
	public static final String wpFrom = "wpFrom";
	public static final String wpTo = "wpTo";
	public static final String posNumber = "posNumber";
	public static final String posNumberType = "posNumberType";
	public static final String flashArt = "flashArt";
	public static final String flashPrice = "flashPrice";
}
