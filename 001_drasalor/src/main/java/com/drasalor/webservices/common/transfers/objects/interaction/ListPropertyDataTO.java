/*
 * Property-editor entry for a list control. Its selected options are kept as the XML of one
 * StringArrayTO, and its available options as the XML of a PropertyOptionTO array. Writes go
 * through Serializer, and reads go through Deserializer or HierarchicTOUtils, so each get rebuilds
 * objects from the stored text. A value set through setSerializedValue or setSelectedOptionsValues
 * is parsed first and kept only if it holds exactly one StringArrayTO. Failures from serializing
 * or parsing reach callers as unchecked RuntimeExceptions wrapping the cause.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;
import com.drasalor.webservices.common.transfers.tools.HierarchicTOUtils;

import java.util.List;

/**
 * value is a StringArrayTO, representing a string array 
 */
public class ListPropertyDataTO implements IPropertyDataTO {
	
	private String id = "";
	/**
	 * Starts as an empty string that has not passed the StringArrayTO check in setSerializedValue.
	 */
	private String serializedValue = "";
	private boolean readOnly = false;
	private boolean currentlyDontCare;
	/**
	 * Starts null, unlike styles, so a caller of its getter must handle null; the same holds for
	 * serializedValueConstrains.
	 */
	private String[] propertiesToSubmitOnChange;
	private boolean valueNull = false;
	private String validationMessage = "";
	private boolean valid = true;
	private String controlType = "";
	private boolean submitChangeEventOnFocusLost = false;
	private boolean visible = true;
	private boolean hidable = true;
	private String serializedPropertyOptions = "";
	private String defaultName = "";
	private String[] serializedValueConstrains;
	private boolean allowMultiselection = false;
	private boolean editable = false;
	private String prompt = "";
	private boolean showPrompt = true;
	private String[] styles = new String[0];
	private boolean serializedByIndex = false;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Wraps the array in a StringArrayTO, turns it into XML and stores it through
	 * setSerializedValue, so the text is parsed once more and checked before it is kept.
	 */
	public void setSelectedOptionsValues(String[] serializedValues)
	{
		try
		{
			StringArrayTO stringArrayTO = new StringArrayTO();
			stringArrayTO.setValues(serializedValues);
			setSerializedValue(Serializer.toXML(stringArrayTO));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Parses the stored XML and returns the values of its only object. A count other than one, or
	 * a first object that is not a StringArrayTO and so fails the cast, ends in a RuntimeException
	 * wrapping the cause.
	 */
	public String[] getSelectedOptionsVlaues()
	{
		try
		{
			List<Object> tos = Deserializer.fromXML(getSerializedValue());
			if (tos.size() != 1)
			{
				throw new RuntimeException("Expects 1 object: StringTOArray");
			}
			StringArrayTO stringArrayTO = (StringArrayTO)tos.get(0);
			return stringArrayTO.getValues();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public String getSerializedValue() {
		return serializedValue;
	}
	
	public void setPropertyOptions(PropertyOptionTO[] options)
	{
		// The null check sits outside the try, so this IllegalArgumentException reaches the caller
		// as is rather than wrapped; an empty array passes.
		if (options == null)
		{
			throw new IllegalArgumentException("The parameter options may not be NULL!");
		}
		try
		{
			this.serializedPropertyOptions = Serializer.toXML(options);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public PropertyOptionTO[] getPropertyOptions()
	{
		// Rebuilds the options from the stored XML on every call.
		return HierarchicTOUtils.getTOs(serializedPropertyOptions, PropertyOptionTO.class);
	}

	/**
	 * The field is replaced only after the text parses into exactly one StringArrayTO, so a
	 * rejected value leaves the old one in place.
	 */
	public void setSerializedValue(String serializedValue) {
		try
		{
			List<Object> tos = Deserializer.fromXML(serializedValue);
			if (tos == null || tos.size() != 1 || !(tos.get(0) instanceof StringArrayTO))
			{
				// This exception is thrown inside the try, so the catch below wraps it in a second
				// RuntimeException.
				throw new RuntimeException("serializedValue must be a StringArrayTO, containing the serialized datas of selected options!");
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		this.serializedValue = serializedValue;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isCurrentlyDontCare() {
		return currentlyDontCare;
	}

	public void setCurrentlyDontCare(boolean dontCare) {
		this.currentlyDontCare = dontCare;
	}

	public String[] getPropertiesToSubmitOnChange() {
		return propertiesToSubmitOnChange;
	}

	public void setPropertiesToSubmitOnChange(String[] properties) {
		this.propertiesToSubmitOnChange = properties;
	}

	public boolean isValueNull() {
		return valueNull;
	}

	public void setValueNull(boolean valueNull) {
		this.valueNull = valueNull;
	}

	public String getValidationMessage() {
		return validationMessage;
	}

	public void setValidationMessage(String message) {
		this.validationMessage = message;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public String[] getSerializedValueConstrains() {
		return serializedValueConstrains;
	}

	public void setSerializedValueConstrains(String[] valueConstrains) {
		this.serializedValueConstrains = valueConstrains;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isAllowMultiselection() {
		return allowMultiselection;
	}

	public void setAllowMultiselection(boolean allowMultiselection) {
		this.allowMultiselection = allowMultiselection;
	}

	public String getControlType() {
		return controlType;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public boolean isSubmitChangeEventOnFocusLost() {
		return submitChangeEventOnFocusLost;
	}

	public void setSubmitChangeEventOnFocusLost(boolean submitChangeEventOnFocusLost) {
		this.submitChangeEventOnFocusLost = submitChangeEventOnFocusLost;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public boolean isShowPrompt() {
		return showPrompt;
	}

	public void setShowPrompt(boolean showPrompt) {
		this.showPrompt = showPrompt;
	}

	public boolean isHidable() {
		return hidable;
	}

	public void setHidable(boolean hidable) {
		this.hidable = hidable;
	}

	public String[] getStyles() {
		return styles;
	}

	public void setStyles(String[] styles) {
		this.styles = styles;
	}

	public boolean isSerializedByIndex() {
		return serializedByIndex;
	}

	public void setSerializedByIndex(boolean serializedByIndex) {
		this.serializedByIndex = serializedByIndex;
	}
	
}
