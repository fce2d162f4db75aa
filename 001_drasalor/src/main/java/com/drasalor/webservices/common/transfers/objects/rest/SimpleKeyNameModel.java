/*
 * A REST bean pairing a display name with one integer key part and a selected flag; until a setter
 * stores something else, it carries an empty name, key part 0 and false.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class SimpleKeyNameModel {

	private String displayName = "";
	private int keyPart1 = 0;
	private boolean selected = false;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getKeyPart1() {
		return keyPart1;
	}

	public void setKeyPart1(int keyPart1) {
		this.keyPart1 = keyPart1;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
