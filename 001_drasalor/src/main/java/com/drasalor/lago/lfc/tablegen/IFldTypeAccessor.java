package com.drasalor.lago.lfc.tablegen;

/**
 * This interface defines the functionality to get and set an integer value
 * denoting a field type.
 */
public interface IFldTypeAccessor {

	/**
	 * Return the field type related to this specific DB column.
	 * 
	 * @return - field type
	 */
	int getFldType();

	/**
	 * Set the field type related to this specific DB column.
	 * 
	 * @param fldType
	 *            - field type
	 */
	void setFldType(int fldType);
}
