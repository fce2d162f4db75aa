/*
 * Horizontally divided layout group that stores the minimum, maximum and current split position in
 * plain percent fields. These default to 20, 80 and 30, and the getters and setters read and write
 * them directly.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHDividedBox;

public class HDividedBoxGroup extends LayoutContainerGroup implements IFHDividedBox {

	private int minSplitPositionInPercent;
	private int maxSplitPositionInPercent;
	private int splitPositionInPercent;
	
	public HDividedBoxGroup(String id) {
		super(id);
		// The defaults keep the split at 30 percent, inside the 20 to 80 percent range.
		minSplitPositionInPercent = 20;
		maxSplitPositionInPercent = 80;
		splitPositionInPercent = 30;
	}

	@Override
	public int getMaxSplitPositionInPercent() {
		return maxSplitPositionInPercent;
	}

	@Override
	public int getMinSplitPositionInPercent() {
		return minSplitPositionInPercent;
	}

	@Override
	public int getSplitPositionInPercent() {
		return splitPositionInPercent;
	}

	@Override
	public void setMaxSplitPositionInPercent(int maxSplitPositionInPercent) {
		this.maxSplitPositionInPercent = maxSplitPositionInPercent;
	}

	@Override
	public void setMinSplitPositionInPercent(int minSplitPositionInPercent) {
		this.minSplitPositionInPercent = minSplitPositionInPercent;
	}

	@Override
	public void setSplitPositionInPercent(int splitPositionInPercent) {
		// Stores the value as given; nothing here clamps it between the minimum and maximum or
		// keeps min below max.
		this.splitPositionInPercent = splitPositionInPercent;
	}

}
