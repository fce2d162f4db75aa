package com.drasalor.netix.component.resources;

/**
 * Icon should have a unique identificator
 *
 */
public interface IIconId {
	
	
	/**
	 * Returns a relative path to the location of the icon file
	 * 
	 */
	String getPath();
}
