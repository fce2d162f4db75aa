/*
 * Panel layout group that, at construction, marks itself as a layout group and sets
 * horizontal-vertical to true.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;

public class VPanel extends LayoutContainerGroup implements IFPanel {

	public VPanel(String id) {
		super(id);
		setLayoutGroup(true);
		setHorizontalVertical(true);
	}

}
