/*
 * Declares the callbacks a bridge listener receives when property groups or single properties
 * change visibility, when a search item, the selection or a property changes, and when the column
 * width ratio changes.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;

import java.util.List;

public interface IBridgeListener {

	void propertiesGroupVisibilityChanged(String groupId, boolean visible);

	void propertiesGroupVisibilityChanged(List<IMenuOption> options);

	void propertyVisibilityChanged(String contextId, String propertyId, boolean visible);

	void propertySearchItemChanged(String contextId, String searchItem);

	void propertyPropertiesSelectionChanged(boolean visible);

	void propertyPropertieChanged();

	boolean initPropertiesSelectionBox();

	void bridgeColumnsWidthRatioChanged(int percentageWidth);
}
