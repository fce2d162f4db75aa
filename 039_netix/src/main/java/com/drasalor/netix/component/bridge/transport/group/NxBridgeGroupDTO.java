/*
 * Plain bean carrying a group's id, label and two display flags. Fields start as null or false,
 * and the setters store what they get without checks.
 */
package com.drasalor.netix.component.bridge.transport.group;

/**
 * Group attributes; the units travel separately.
 */
public class NxBridgeGroupDTO {

	private String id;
	private String label;
	private boolean visible;
	private boolean growing;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isGrowing() {
		return growing;
	}

	public void setGrowing(boolean growing) {
		this.growing = growing;
	}
}
