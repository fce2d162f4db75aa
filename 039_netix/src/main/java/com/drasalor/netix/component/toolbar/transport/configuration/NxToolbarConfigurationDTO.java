/*
 * Transport object that carries only a toolbar's attach id for its configuration.
 */
package com.drasalor.netix.component.toolbar.transport.configuration;

public class NxToolbarConfigurationDTO {
	private String attachId;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
}
