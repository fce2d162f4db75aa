package com.drasalor.lago.resources.util;

import java.io.Serializable;

/**
 * Interface für allgemeine Bauteile Identifikation.
 * Diese Interface liefert die technische Nummer eines Bauteils. 
 *
 */
public interface BlockTextId extends Serializable {

	/**
	 * Technical number of the component. VirtualBlockTextId treats it as the first of a
	 * consecutive range.
	 */
	public int getId();
	
}
