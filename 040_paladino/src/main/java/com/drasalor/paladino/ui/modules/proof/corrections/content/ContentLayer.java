/*
 * Assigns each kind of correction canvas content a fixed integer layer, which the components
 * return from getZorder.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

public enum ContentLayer {

	ELEMENT_BOUNDING_BOX(0),
	COMPONENT_AREA(1),
	ELEMENT_RATING(2),
	STICKER(3),
	CORRECTION_MARK(4),
	CORRECTION_MARK_INFO(5);
	
	
	public final int value;
	
	
	private ContentLayer( final int value)
	{
		this.value = value;
	}
	
}
