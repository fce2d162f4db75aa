/*
 * Vertically divided layout group that adds nothing beyond the container behaviour of
 * LayoutContainerGroup.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVDividedBox;

public class VDividedBoxGroup extends LayoutContainerGroup implements IFVDividedBox {

	public VDividedBoxGroup(String id) {
		super(id);
	}

}
