/*
 * Vertical box layout group whose vertical gap lives in an integer property named verticalGap,
 * created with a default of 2. The getter and setter read and write that property.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;

public class VBoxGroup extends LayoutContainerGroup implements IFVBox {

	private final IntegerProperty verticalGap;
	
	public VBoxGroup(String id) {
		super(id);
		verticalGap = newIntegerProperty("verticalGap", 2);
	}

	@Override
	public int getVerticalGap() {
		return verticalGap.getValue();
	}

	@Override
	public void setVerticalGap(int verticalGap) {
		this.verticalGap.setValue(verticalGap);
	}

}
