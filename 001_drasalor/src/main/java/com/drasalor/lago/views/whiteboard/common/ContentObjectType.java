/*
 * Lists the kinds of whiteboard content that tag an identifier.
 */
package com.drasalor.lago.views.whiteboard.common;

public enum ContentObjectType {
	SPREAD, PAGE, RASTER_FIELD, ELEMENT, COMPONENT, DOCUMENT_INFO
}
