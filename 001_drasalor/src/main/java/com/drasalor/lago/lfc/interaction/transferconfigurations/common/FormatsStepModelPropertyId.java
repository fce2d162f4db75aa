/*
 * Enumerates the property identifiers of a formats step, grouped into date, currency and other
 * format settings, plus an import options label. Each constant passes a string equal to its own
 * name, and getPropertyId hands that string to the property editor through IPropertyId.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum FormatsStepModelPropertyId implements IPropertyId
{
    
    // Date Format
    DateFormatGroupLabel("DateFormatGroupLabel"),
    DateFormatPopup("DateFormatPopup"),
    DateTimeFormatPopup("DateTimeFormatPopup"),
    
    // Currency Format
    CurrencyFormatGroupLabel("CurrencyFormatGroupLabel"),
    MillenialSeparatorEditor("MillenialSeparatorEditor"),
    DecimalSeparatorEditor("DecimalSeparatorEditor"),
    ColumnSeparatorPopup("ColumnSeparatorPopup"),
    ColumnSeparatorEditor("ColumnSeparatorEditor"),
    StringQuotePopup("StringQuotePopup"),
    StringQuoteEditor("StringQuoteEditor"),
    
    // Others
    OtherFormatGroupLabel("OtherFormatGroupLabel"),
    AssignmentPopup("AssignmentPopup"),
    AssignmentEditor("AssignmentEditor"),
    DelimiterPopup("DelimiterPopup"),
    DelimiterEditor("DelimiterEditor"),
    ValueDelimiterPopup("ValueDelimiterPopup"),
    ValueDelimiterEditor("ValueDelimiterEditor"),
    ImportFormatOptionsGroupLabel("ImportFormatOptionsGroupLabel");
    
    /**
     * Set once in the constructor and returned unchanged, so renaming a constant keeps its old id
     * string unless the constructor argument is changed too.
     */
    private final String propId;
    private FormatsStepModelPropertyId(String id)
    {
        propId = id;
    }
    
    
    @Override
    public String getPropertyId()
    {
        return propId;
    }
    
}
