/*
 * Toolbar layout group that, unlike its base class, accepts action sets by storing them as child
 * groups and removing them the same way. It starts with a white background style. It also holds a
 * list of filter component groups, created empty on first read when none was set.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;

import java.util.ArrayList;
import java.util.List;

public class ToolBarGroup extends LayoutContainerGroup implements IFToolBar {

	private List<PropertiesGroup> filterComponents;
	
	public ToolBarGroup(String id) {
		super(id);
		// Applied in the constructor, so every toolbar starts with this background unless a later
		// setStyle replaces it.
		setStyle(IFStyles.StyleProperty.BACKGROUND_COLOR.makeStyle("#FFFFFF"));
	}

	private int getIntStyleValue(String styleProperty, int defaultValue) {
		IFStyles.Style style = IFStyles.getStyle(this, IFStyles.StyleProperty.getEnum(styleProperty));
		if (style != null) {
			try {
				return Integer.parseInt(style.getValue());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}
	
	@Override
	public void addActionSet(PropertiesGroupActionSet actionSet) {
		// Overrides the base class, which would throw, so action sets become ordinary children of
		// this group.
		addChild(actionSet);
	}

	@Override
	public void removeActionSet(PropertiesGroupActionSet actionSet) {
		removeChild(actionSet);
	}

	@Override
	public void setFilterComponents(List<PropertiesGroup> filterComponents) {
		// Keeps the given list reference; passing null makes the next getFilterComponents call
		// create a fresh empty list.
		this.filterComponents = filterComponents;
	}
	
	@Override
	public List<PropertiesGroup> getFilterComponents() {
		// Lazily creates the list and returns the stored list itself, so callers can add
		// components to it directly.
		if (filterComponents == null) {
			filterComponents = new ArrayList<>();
		}
		return filterComponents;
	}

}
