package com.drasalor.netix.component.canvas.core.data;

/**
 * The kinds of canvas objects.
 */
public enum NxCanvasObjectTypeEnum {

	RASTER_FIELD("RASTER_FIELD");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxCanvasObjectTypeEnum(final String value) {
		this.value = value;
	}
}
