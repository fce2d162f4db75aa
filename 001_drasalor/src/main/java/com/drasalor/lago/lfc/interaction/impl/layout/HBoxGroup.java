/*
 * Horizontal box layout group whose horizontal gap lives in an integer property named
 * horizontalGap, created with a default of 2. The getter and setter read and write that property.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;

public class HBoxGroup extends LayoutContainerGroup implements IFHBox {
	
	private final IntegerProperty horizontalGap;
	
	public HBoxGroup(String id) {
		super(id);
		// The gap is created as a group property, not a plain field, so it is stored alongside the
		// group's other properties, starting at 2.
		horizontalGap = newIntegerProperty("horizontalGap", 2);
	}
	
	@Override
	public int getHorizontalGap() {
		return horizontalGap.getValue();
	}

	@Override
	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap.setValue(horizontalGap);
	}

}
