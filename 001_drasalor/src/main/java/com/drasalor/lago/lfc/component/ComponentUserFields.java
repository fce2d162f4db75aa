package com.drasalor.lago.lfc.component;

/** Default user fields are defined here.  
 * TODO: Make an own database table to store the user field descriptions
 */

public class ComponentUserFields {

	/**
	 * The fields are public and not final, so a change to COPY_TEXT is seen by every user of it.
	 */
	public int fieldIndex;
	public int fieldValue;


	// user field definitions with index and value
	public static final ComponentUserFields	COPY_TEXT = new ComponentUserFields (16, 0);
	
	public ComponentUserFields(int userFieldNumber, int value) {
		this.fieldIndex = userFieldNumber;
		this.fieldValue = value;
	}

}
