/*
 * Holds an item's visibility: whether it is visible, whether it may be hidden, and whether it is
 * the last visible one.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IHidable {
	
	public boolean isVisible();

	public void setVisible(boolean visible);

	public boolean isHidable();

	public void setHidable(boolean hidable);
	
	public boolean isLastVisible();
	
	public void setLastVisible(boolean lastVisible);
}
