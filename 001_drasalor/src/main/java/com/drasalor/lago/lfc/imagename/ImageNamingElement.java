/*
 * Holds one element row for renaming: its key (element and variant), the index of the identifier
 * field to write, and the identifier value as read from the database, which renaming compares
 * against the newly built name.
 */
package com.drasalor.lago.lfc.imagename;

import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Wrapping class for naming elements
 * 
 *
 */
class ImageNamingElement {

	private final ProKeyObj elementKey;
	private final int elementIdField;
	private String elementIdValue;
		
	public ImageNamingElement(ProKeyObj elementKey, int elementIdField, String eleId) {
		this.elementKey = elementKey;
		this.elementIdValue = eleId;
		this.elementIdField = elementIdField;
	}

	public String getElementIdentifikator() {
		return this.elementIdValue;
	}
	
	public ProKeyObj getElementKey() {
		return this.elementKey;
	}
	
	public int getElementVariant() {
		return this.elementKey.getProkavkeyi();
	}

	public int getElementIdField() {
		return elementIdField;
	}
}
