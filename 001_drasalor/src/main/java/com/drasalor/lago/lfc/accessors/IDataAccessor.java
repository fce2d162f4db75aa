package com.drasalor.lago.lfc.accessors;

/**
 * Interface for accessing different kind of datatypes.
 * This interface also provides a method to clear all stored data.
 * <p>
 *
 */
public interface IDataAccessor {

	/**
	 * All accessor interfaces shown here extend this one, so clear covers values of every level.
	 */
	public void clear();	
}
