/*
 * Layout container with a split position in percent plus minimum and maximum split percentages;
 * the interface itself does not enforce that the position lies between them.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

public interface IFHDividedBox extends IFLayoutContainer {

	int getMaxSplitPositionInPercent();

	int getMinSplitPositionInPercent();

	int getSplitPositionInPercent();

	void setMaxSplitPositionInPercent(int maxSplitPositionInPercent);

	void setMinSplitPositionInPercent(int minSplitPositionInPercent);

	void setSplitPositionInPercent(int splitPositionInPercent);
}
