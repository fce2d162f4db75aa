/*
 * Carries a canvas attach identifier as a plain mutable transport value.
 */
package com.drasalor.netix.component.canvas.transport.configuration;

public class NxCanvasConfigurationDTO {

	private String attachId;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

}
