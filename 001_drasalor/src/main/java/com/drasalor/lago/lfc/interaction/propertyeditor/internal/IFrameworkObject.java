/*
 * Contract for tree nodes that carry an id, a parent id, named properties, styles and an ordered
 * child list, and that report property and child-list changes to listeners.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

public interface IFrameworkObject extends IFrameworkPropertyChangeProvider, IChildListChangeProvider {

	public String getObjectId();

	public String getParentId();
	
	public void setParentId(String parentId);
	/*
	 * Properties
	 */
	Set<IFrameworkObjectProperty<?>> getObjectProperties();
	
	boolean isConfigurationProperty(String propertyName);
	
    List<IFrameworkObject> getChildren();

	public void addChild(IFrameworkObject child);
	
	/**
	 * Places the child after the sibling with id relativeToId; FrameworkObject appends on a null
	 * id and throws on an unknown one.
	 */
	public void addChild(IFrameworkObject child, String relativeToId);
	
	public void removeChild(IFrameworkObject child);
	
	public void removeAllChildren();

	public List<PropertyChangeListener> getPropertyChangeListeners();
	
	/* styles */
	
	public Set<IFStyles.Style> getStyles();
	
	public void setStyle(IFStyles.Style style);

	public int getCalculatedChildrenWidth();
	
}
