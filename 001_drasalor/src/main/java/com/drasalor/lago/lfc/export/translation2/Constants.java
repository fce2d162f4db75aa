/*
 * String constants for the translation transfer XML: an encoding name, two namespace prefix
 * declarations with their URIs, a DTD file name, element names and attribute names. The class is
 * package-private and its private constructor prevents instances. The exporters here write
 * Document, Element and Component elements using the Id, Name, Global, FirstPage and LastPage
 * attributes.
 */
package com.drasalor.lago.lfc.export.translation2;

final class Constants {

	private Constants() {
		// constants class, do not instantiate
	}
	
	public static final String XML_STRUCT_ENCODING = "UTF-8";

	public static final String XML_STRUCT_NAMESPACE_INDESIGN = "xmlns:aic";
	public static final String XML_STRUCT_NAMESPACE_INDESIGN_URI = "http://ns.adobe.com/AdobeInCopy/2.0/";

	public static final String XML_STRUCT_NAMESPACE_XPRESS = "xmlns:cmxp";
	public static final String XML_STRUCT_NAMESPACE_XPRESS_URI = "http://ns.drasalor.com/";

	public static final String XML_STRUCT_DTD = "translationtransfer.dtd";

	public static final String XML_TRANSLATION = "TranslationTransfer";

	public static final String XML_CATALOG = "Catalog";
	public static final String XML_SOURCE = "Source";
	public static final String XML_TARGET = "Target";
	
	public static final String XML_DOCUMENTS = "Documents";
	public static final String XML_ELEMENTS = "Elements";

	public static final String XML_DOCUMENT = "Document";
	public static final String XML_ELEMENT = "Element";
	public static final String XML_COMPONENT = "Component";

	/**
	 * Attribute values are always written as strings. Global holds "TRUE" or "FALSE", and the page
	 * attributes hold decimal numbers.
	 */
	public static final String XML_ATTR_ID = "Id";
	public static final String XML_ATTR_VARIANT_ID = "VariantId";
	public static final String XML_ATTR_GLOBAL = "Global";
	public static final String XML_ATTR_FIRST_PAGE = "FirstPage";
	public static final String XML_ATTR_LAST_PAGE = "LastPage";
	public static final String XML_ATTR_NAME = "Name";

}
