/*
 * Toolbar component holding a list of action sets, added and removed one at a time, and a
 * separately set list of properties groups used as filter components.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;

import java.util.List;

public interface IFToolBar extends IFComponent {

	void addActionSet(PropertiesGroupActionSet actionSet);

	void removeActionSet(PropertiesGroupActionSet actionSet);

	List<PropertiesGroupActionSet> getActionSets();

	void setFilterComponents(List<PropertiesGroup> filterComponents);

	List<PropertiesGroup> getFilterComponents();
}
