/*
 * Lists edit operations as constants: swapping, moving or resizing, assigning and changing layout.
 */
package com.drasalor.webservices.common.transfers.enums;

public enum Operation {

	SWAP_PAGES,
	SWAP_RASTER_FIELDS,
	SWAP_ELEMENTS,
	MOVE_OR_RESIZE_RASTER_FIELDS,
	ASSIGN_ELEMENT_TO_RASTER_FIELD,
	CHANGE_RASTER_LAYOUT_AND_CONTENT,
	MOVE_RASTER_LAYOUT_AND_CONTENT_TO_PAGE;
}
