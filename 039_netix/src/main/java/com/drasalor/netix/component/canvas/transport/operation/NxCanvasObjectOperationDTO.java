package com.drasalor.netix.component.canvas.transport.operation;

/**
 * Canvas operation naming the object it applies to.
 */
public class NxCanvasObjectOperationDTO extends NxCanvasOperationDTO {

	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
