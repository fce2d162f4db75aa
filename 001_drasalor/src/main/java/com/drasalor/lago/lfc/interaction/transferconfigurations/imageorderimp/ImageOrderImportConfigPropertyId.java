/*
 * Property ids for the image order import wizard pages, each holding the string that getPropertyId
 * returns; getEnum turns such a string back into its constant through a map built on first use.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration for the {@link ImageOrderImportConfig} properties.
 */
public enum ImageOrderImportConfigPropertyId implements IPropertyId {

	PreProcessorFileEditor("PreProcessorFileEditor"),
	PostProcessorFileEditor("PostProcessorFileEditor"),
	
	ImportFormatGroupLabel("ImportFormatGroupLabel"),
	Categories("Categories"),
	
	FieldGroupLabel("FieldGroupLabel"),
	FieldTable("FieldTable"),
	FieldTableHeaders("FieldTableHeaders"),
	DatabaseFieldPopup("DatabaseFieldPopup"),
	/**
	 * The id string here is "ApplyButton", not the constant name, so getEnum("ApplyButton")
	 * returns this constant while getEnum("ApplyButtonLabel") returns null.
	 */
	ApplyButtonLabel("ApplyButton"),
	
	AllFieldsButtonLabel("AllFieldsButtonLabel"),
	AllFieldsButtonTooltip("AllFieldsButtonTooltip"),
	
	CleanupButtonLabel("CleanupButtonLabel"),
	CleanupButtonTooltip("CleanupButtonTooltip"),
	
	PropertyTypeCombobox("PropertyTypeCombobox"),
	TextFieldEditorItem("TextFieldEditorItem"),

	InsertButtonLabel("InsertButtonLabel"),
	DeleteButtonLabel("DeleteButtonLabel")
		
	//
	;

	/** Map of property ids by property id string. */
	private static Map<String, ImageOrderImportConfigPropertyId> valueMap = null;

	/** Property id string */
	private final String propId;

	/**
	 * Constructor.
	 */
	private ImageOrderImportConfigPropertyId(final String id) {
		propId = id;
	}

	@Override
	public String getPropertyId() {
		return propId;
	}

	/**
	 * Gets the enumeration field of a given property id string.
	 * 
	 * @param value
	 *      property id string
	 * @return enumeration
	 */
	public static ImageOrderImportConfigPropertyId getEnum(final String value) {
		// The map is filled on the first call and reused after that; a string that no constant
		// holds yields null rather than an exception.
		if (valueMap == null) {
			valueMap = getValuesMap();
		}

		final ImageOrderImportConfigPropertyId enumValue = valueMap.get(value);

		return enumValue;
	}

	private static Map<String, ImageOrderImportConfigPropertyId> getValuesMap() {
		final Map<String, ImageOrderImportConfigPropertyId> map = new HashMap<>();

		final ImageOrderImportConfigPropertyId[] valueArr = values();
		for (final ImageOrderImportConfigPropertyId id : valueArr) {
			// Keyed by id string. If two constants shared a string, the one declared later would
			// replace the earlier, but the current strings are all distinct.
			map.put(id.propId, id);
		}

		return map;
	}
}
