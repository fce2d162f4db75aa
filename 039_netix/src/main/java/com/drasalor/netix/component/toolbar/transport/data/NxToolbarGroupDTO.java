/*
 * Transport form of a toolbar group, which carries only its id.
 */
package com.drasalor.netix.component.toolbar.transport.data;

/**
 * A toolbar group.
 */
public class NxToolbarGroupDTO {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
