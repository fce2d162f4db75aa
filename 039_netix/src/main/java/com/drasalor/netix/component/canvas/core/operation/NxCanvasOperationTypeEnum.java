package com.drasalor.netix.component.canvas.core.operation;

/**
 * Whether a canvas operation concerns a single object or the whole canvas.
 */
public enum NxCanvasOperationTypeEnum {

	OBJECT_OPERATION("OBJECT_OPERATION"), CANVAS_OPERATION("CANVAS_OPERATION");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxCanvasOperationTypeEnum(final String value) {
		this.value = value;
	}
}
