/*
 * Defines the property identifiers of the user-field property editor, each with the string id that
 * getPropertyId returns. getEnum maps an id string back to its constant by a linear scan over a
 * cached copy of values(). userFields returns the five AttrUsrFld constants as a group.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum UserFieldPropertyId implements IPropertyId {
	NameEditor("NameEditor"),
	TypePopup("TypePopup"),
	ScopePopup("ScopePopup"),
	MenuPopup("MenuPopup"),
	MenuMultipleValuesCheckbox("MenuMultipleValuesCheckbox"),
	MenuManualValuesCheckbox("MenuManualValuesCheckbox"),
	ScriptEditor("ScriptEditor"),
	LengthEditor("LengthEditor"),
	EditableCheckbox("EditableCheckbox"),
	NotEmptyCheckbox("NotEmptyCheckbox"),
        FAZ_NOT_EMPTY_CHECKBOX("FAZ_NOT_EMPTY_CHECKBOX"),
	UniqueCheckbox("UniqueCheckbox"),
	PrivilegedCheckbox("PrivilegedCheckbox"),
        TextChunkCheckbox("TextChunkCheckbox"),
        PlchCheckbox("PlchCheckbox"),
        RestrictedPlchUpdCheckbox("RestrictedPlchUpdCheckbox"),
        RestrictedPlchUpdCheckbox2("RestrictedPlchUpdCheckbox2"),
        ExportForLagoMobileCheckbox("ExportForLagoMobileCheckbox"),
        EditableInTranslationCheckbox("EditableInTranslationCheckbox"),
	IndexableCheckbox("IndexableCheckbox"),
	IndexableArchive("IndexableArchive"),
	TYPE_CHANGE_WARNING("TypeChangeWarning"),
	CreateHeadVariant("createHeadVariant"),
	HideDuringExportCheckbox("HideDuringExportCheckbox"),
	Mandatory("Mandatory"),

	MenuPreset("MenuPreset"),
	MenuEdit("MenuEdit"),
	MenuManuallyAllowed("MenuManuallyAllowed"),
	MenuMultipleValues("MenuMultipleValues"),

	AttrUsrFld1("AttrUsrFld1"),
	AttrUsrFld2("AttrUsrFld2"),
	AttrUsrFld3("AttrUsrFld3"),
	AttrUsrFld4("AttrUsrFld4"),
	AttrUsrFld5("AttrUsrFld5"),

	AdditionalField1("AdditionalField1"),
	AdditionalField2("AdditionalField2"),
	AdditionalField3("AdditionalField3"),
	AdditionalField4("AdditionalField4"),
	AdditionalField5("AdditionalField5");

	/**
	 * Filled lazily on the first getEnum call so that values(), which returns a new array on each
	 * call, is copied only once.
	 */
	private static UserFieldPropertyId[] values = null;
	private final String id;

	UserFieldPropertyId(String id) {
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}

	/**
	 * Matches on the id string, not the constant name. Most ids equal their names, but not all:
	 * "TypeChangeWarning" returns TYPE_CHANGE_WARNING, while "TYPE_CHANGE_WARNING" returns null.
	 */
	public static UserFieldPropertyId getEnum(String value) {
		if(values == null)
			values = values();

		UserFieldPropertyId result = null;
		// Stops at the first match. Returns null when nothing matches, including for a null
		// argument, because id.equals(null) is false.
		for(int i = 0; i < values.length && result == null; ++i)
			if(values[i].id.equals(value))
				result = values[i];

		return result;
	}

	/**
	 * Builds a new array on each call, so a caller can modify it without affecting later calls.
	 */
	public static UserFieldPropertyId[] userFields() {
		return new UserFieldPropertyId[] {
				AttrUsrFld1,
				AttrUsrFld2,
				AttrUsrFld3,
				AttrUsrFld4,
				AttrUsrFld5
		};
	}
}
