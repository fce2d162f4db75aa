/*
 * Transport base of canvas objects, holding an id and a type; NxCanvasRasterFieldDTO extends it
 * with its drawing fields.
 */
package com.drasalor.netix.component.canvas.transport.data;

/**
 * Common transport fields of every canvas object.
 */
public class NxCanvasObjectDTO {

	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
