/*
 * Contract shared by property-editor entries: an id, a display name, visibility, read-only and
 * don't-care flags, styles, a validation result, serialized value constraints and a control type,
 * each as a setter and getter pair. The value itself is not part of the contract;
 * ListPropertyDataTO, for example, keeps its value as a serialized string with its own accessors.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

/**
 * Basic interface for all necessary information regarding a property in property editor. 
 */
public interface IPropertyDataTO {

	public void setId(String id);
	public String getId();

	public void setDefaultName(String defaultName);
	public String getDefaultName();

	public void setVisible(boolean visible);
	public boolean isVisible();

	public void setHidable(boolean hidable);
	public boolean isHidable();

	public void setStyles(String[] styles);
	public String[] getStyles();

	public void setReadOnly(boolean readOnly);
	public boolean isReadOnly();
	
	public void setCurrentlyDontCare(boolean currentlyDontCare);
	public boolean isCurrentlyDontCare();
	
	public void setPropertiesToSubmitOnChange(String[] propertyIDs);
	public String[] getPropertiesToSubmitOnChange();
	
	/**
	 * The null flag is kept apart from any value, which implementations hold in their own fields.
	 */
	public void setValueNull(boolean nullValue);
	public boolean isValueNull();
	
	public void setValid(boolean valid);
	public boolean isValid();

	public void setValidationMessage(String message);
	public String getValidationMessage();
	
	public void setSerializedValueConstrains(String[] valueConstrains);
	public String[] getSerializedValueConstrains();

	public void setControlType(String controlType);
	public String getControlType();
	
}
