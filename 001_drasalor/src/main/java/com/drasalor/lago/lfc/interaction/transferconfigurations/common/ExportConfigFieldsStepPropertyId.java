/*
 * Enumerates the property ids of the fields step, each wrapping the string id that the property
 * editor uses, and resolves a string id back to its constant through a map built on the first
 * lookup.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.HashMap;
import java.util.Map;

public enum ExportConfigFieldsStepPropertyId implements IPropertyId {

    FieldGroupLabel("FieldGroupLabel"),
    FieldTable("FieldTable"),
    SelectedFieldInTable("SelectedFieldInTable"),
    FieldTableHeaders("FieldTableHeaders"),
    CategoryPopup("CategoryPopup"),
    DatabaseFieldPopup("DatabaseFieldPopup"),
    /**
     * The string id differs from the constant name, so lookups must use "ApplyButton", not
     * "ApplyButtonLabel".
     */
    ApplyButtonLabel("ApplyButton"),
    AllFieldsButtonLabel("AllFieldsButtonLabel"),
    AllFieldsButtonTooltip("AllFieldsButtonTooltip"),
    CleanupButtonLabel("CleanupButtonLabel"),
    CleanupButtonTooltip("CleanupButtonTooltip"),
    PropertyTypeCombobox("PropertyTypeCombobox"),
    TextFieldEditorItem("TextFieldEditorItem"),
    InsertButtonLabel("InsertButtonLabel"),
    DeleteButtonLabel("DeleteButtonLabel");

    /**
     * Null until the first getEnum call fills it; later calls reuse the map.
     */
    private static Map<String, ExportConfigFieldsStepPropertyId> valueMap = null;

    private final String propId;

    ExportConfigFieldsStepPropertyId(String id) {
        this.propId = id;
    }

    @Override
    public String getPropertyId() {
        return this.propId;
    }

    public static ExportConfigFieldsStepPropertyId getEnum(String value) {
        if (valueMap == null) {
            valueMap = getValuesMap();
        }
        // Returns null for any string not in the map, including null.
        final ExportConfigFieldsStepPropertyId enumValue = valueMap.get(value);
        return enumValue;
    }

    private static Map<String, ExportConfigFieldsStepPropertyId> getValuesMap() {
        final Map<String, ExportConfigFieldsStepPropertyId> map = new HashMap<String, ExportConfigFieldsStepPropertyId>();
        final ExportConfigFieldsStepPropertyId[] valueArr = ExportConfigFieldsStepPropertyId.values();
        for (final ExportConfigFieldsStepPropertyId id : valueArr) {
            // Keyed on the string id rather than the constant name, which is why ApplyButtonLabel
            // is found under "ApplyButton".
            map.put(id.propId, id);
        }
        return map;
    }

}
