/*
 * Holds a structured-data property for the framework: the selection is kept as XML of one
 * StringArrayTO, and flags, messages, row data and other serialized pieces are kept as plain
 * strings and arrays. setSelectedKeys wraps the keys in a StringArrayTO, serializes it and passes
 * the XML to setSerializedValue. That setter deserializes the XML and stores it only if it yields
 * exactly one StringArrayTO. getSelectedOptionsVlaues runs the reverse path, deserializing the
 * stored XML and returning the array inside. The other members are plain accessors, many of them
 * implementing the two interfaces.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.List;

public class StructuredDataServicePropertyDataTO implements IPropertyDataTO,IFrameworkObjectTO
{
	private String id = "";
	/**
	 * Changes only through setSerializedValue, so every stored value except this initial one has
	 * passed the single-StringArrayTO check.
	 */
	private String serializedValue = "";
	private boolean readOnly = false;
	private boolean currentlyDontCare;
	/**
	 * Starts null, unlike the arrays further down that start empty.
	 */
	private String[] propertiesToSubmitOnChange;
	private boolean valueNull = false;
	private String validationMessage = "";
	private boolean valid = true;
	private String defaultName = "";
	/**
	 * Also starts null rather than empty.
	 */
	private String[] serializedValueConstrains;
	private String controlType = "";
	private boolean submitChangeEventOnFocusLost = false;
	private boolean visible = true;	
	private boolean hidable = true;
	private String serializedFrameworObjectProperties;
	/**
	 * Starts at -1 until set.
	 */
	private int structuredDataType = -1;
	/**
	 * This field and the serialized fields below start null, not empty, until set.
	 */
	private String serialized_initializationTO = null;
	private String textForEmptyDisplay = null;
	private boolean mustBeRefreshed = false;
	private String[] invalidData = new String[0];
	private String[] additionalData = new String[0];
	private boolean selectFirstRowOnInitilization;
	private String serializedStructuredDataInfoTO = null;
	private String serializedRowDatas = null;
	private boolean multiselectionSupported = false;
	private String[] rowsVisible = new String[0];
	private String[] styles = new String[0];

	@Override
	public String getId() {
		return id;
	}

	public int getStructuredDataType() {
		return structuredDataType;
	}

	/**
	 * Stored without a range check.
	 */
	public void setStructuredDataType(int structuredDataType) {
		this.structuredDataType = structuredDataType;
	}

	public String getSerialized_initializationTO() {
		return serialized_initializationTO;
	}

	public void setSerialized_initializationTO(String serialized_initializationTO) {
		this.serialized_initializationTO = serialized_initializationTO;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	public void setSelectedKeys(String[] keys)
	{
		try
		{
			StringArrayTO stringArrayTO = new StringArrayTO();
			stringArrayTO.setValues(keys);
			// Goes through setSerializedValue rather than the field, so the freshly built XML is
			// deserialized once more and checked before it is stored.
			this.setSerializedValue(Serializer.toXML(stringArrayTO));
		}catch(Exception e) {
			// Wraps any failure from toXML or from the check, so callers handle only unchecked
			// exceptions.
			throw new RuntimeException(e);
		}
	}
	
	public String[] getSelectedOptionsVlaues()
	{
		try
		{
			// No null check here, so a null list fails at size() and is wrapped by the catch below
			// like every other failure.
			List<Object> tos = Deserializer.fromXML(getSerializedValue());
			if(tos.size()!=1)
			{
				throw new RuntimeException("Expects 1 object: StringTOArray");
			}
			// A different object type raises a ClassCastException, which is also wrapped.
			StringArrayTO stringArrayTO = (StringArrayTO) tos.get(0);
			return stringArrayTO.getValues();
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getSerializedValue() {
		return serializedValue;
	}

	public void setSerializedValue(String serializedValue) {
		try
		{
			// Deserializes the whole string only to check it; the parsed list is discarded and the
			// original string is stored.
			List<Object> tos = Deserializer.fromXML(serializedValue);
			if(tos==null || tos.size()!=1 || !(tos.get(0) instanceof StringArrayTO))
			{
				// Thrown inside the try, so the catch wraps it again; callers see a
				// RuntimeException whose cause carries this message.
				throw new RuntimeException("serializedValue must be a StringArrayTO, containing the serialized datas of selected options!");
			}
		}catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		// Runs only after the check succeeds, so a rejected value leaves the previous value in
		// place.
		this.serializedValue = serializedValue;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public boolean isCurrentlyDontCare() {
		return currentlyDontCare;
	}

	@Override
	public void setCurrentlyDontCare(boolean currentlyDontCare) {
		this.currentlyDontCare = currentlyDontCare;
	}

	@Override
	public String[] getPropertiesToSubmitOnChange() {
		// Returns null until set, because the field has no initializer.
		return propertiesToSubmitOnChange;
	}

	@Override
	public void setPropertiesToSubmitOnChange(String[] propertiesToSubmitOnChange) {
		this.propertiesToSubmitOnChange = propertiesToSubmitOnChange;
	}

	@Override
	public boolean isValueNull() {
		return valueNull;
	}

	@Override
	public void setValueNull(boolean valueNull) {
		this.valueNull = valueNull;
	}

	@Override
	public String getValidationMessage() {
		return validationMessage;
	}

	@Override
	public void setValidationMessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String getDefaultName() {
		return defaultName;
	}

	@Override
	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	@Override
	public String[] getSerializedValueConstrains() {
		// Returns null until set, unlike getStyles or getInvalidData.
		return serializedValueConstrains;
	}

	@Override
	public void setSerializedValueConstrains(String[] valueConstrains) {
		this.serializedValueConstrains = valueConstrains;
	}

	public String getTextForEmptyDisplay() {
		// Null until set.
		return textForEmptyDisplay;
	}

	public void setTextForEmptyDisplay(String textForEmptyDisplay) {
		this.textForEmptyDisplay = textForEmptyDisplay;
	}

	@Override
	public String getControlType() {
		return controlType;
	}
	
	@Override
	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public String getSerializedRowDatas() {
		return serializedRowDatas;
	}

	public void setSerializedRowDatas(String serializedRowDatas) {
		// Stored as an opaque string; nothing here parses or checks it.
		this.serializedRowDatas = serializedRowDatas;
	}

	public String getSerializedStructuredDataInfoTO() {
		return serializedStructuredDataInfoTO;
	}

	public void setSerializedStructuredDataInfoTO(
			String serializedStructuredDataInfoTO) {
		// Kept as an opaque string, with no parsing or checks.
		this.serializedStructuredDataInfoTO = serializedStructuredDataInfoTO;
	}

	public boolean isMustBeRefreshed() {
		return mustBeRefreshed;
	}

	public void setMustBeRefreshed(boolean mustBeRefreshed) {
		// False until set.
		this.mustBeRefreshed = mustBeRefreshed;
	}

	public String[] getInvalidData() {
		return invalidData;
	}

	public void setInvalidData(String[] invalidData) {
		// Stores the reference as given, so null replaces the initial empty array.
		this.invalidData = invalidData;
	}

	public String[] getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String[] additionalData) {
		// Like setInvalidData, this stores the reference as given.
		this.additionalData = additionalData;
	}

	public boolean isMultiselectionSupported() {
		return multiselectionSupported;
	}

	public void setMultiselectionSupported(boolean multiselectionSupported) {
		this.multiselectionSupported = multiselectionSupported;
	}

	public boolean isSubmitChangeEventOnFocusLost() {
		return submitChangeEventOnFocusLost;
	}

	public void setSubmitChangeEventOnFocusLost(boolean submitChangeEventOnFocusLost) {
			// Stored as given; nothing here acts on it.
			this.submitChangeEventOnFocusLost = submitChangeEventOnFocusLost;
	}

	public String[] getRowsVisible() {
		return rowsVisible;
	}

	public void setRowsVisible(String[] rowsVisible) {
		// Stores the reference as given, so null can replace the initial empty array.
		this.rowsVisible = rowsVisible;
	}

	public void setSelectFirstRowOnInitilization(boolean selectFirstRow)
	{
		// The setter and getter names are spelled differently, but both use this one field, which
		// is false until set.
		selectFirstRowOnInitilization = selectFirstRow;
	}

	public boolean isSelectFirstRowOnIntialization()
	{
		return selectFirstRowOnInitilization;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		  this.visible = visible;
	}

	@Override
    public boolean isHidable()
    {
        return hidable;
    }
	
    @Override
    public void setHidable(boolean hidable)
    {
        this.hidable = hidable;
    }

	@Override
	public String getSerializedFrameworObjectProperties()
	{
		return serializedFrameworObjectProperties;
	}

	@Override
	public void setSerializedFrameworObjectProperties(String serializedFramweworkObjectProperties)
	{
		// Stored as an opaque string; it starts null.
		this.serializedFrameworObjectProperties = serializedFramweworkObjectProperties;
	}

	@Override
	public String[] getStyles()
	{
		return styles;
	}

	@Override
	public void setStyles(String[] styles)
	{
		// Stores the reference as given; the array starts empty.
		this.styles = styles;
	}
	
}
