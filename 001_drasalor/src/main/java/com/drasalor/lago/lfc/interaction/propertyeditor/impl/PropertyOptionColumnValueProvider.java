/*
 * Adapts property options to a structured column display and to row access. Row keys come from the
 * option's real key and parent key. Every column shows the option's text, and every row is treated
 * as a leaf. Dates are formatted with the CMDate format for the locale given at construction.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Provider for structured property options
 */
public class PropertyOptionColumnValueProvider implements IColumnValueProvider<IPropertyOption<?>>,
        IStructuredSelectPropertyData.IRowDataAccessor<IPropertyOption<?>>
{
    private final Locale locale;

    /**
     * Creates the provider for the given locale
     */
    public PropertyOptionColumnValueProvider(final Locale locale)
    {
        this.locale = locale;
    }

    @Override
    public String getParentRowKey(final IPropertyOption<?> rowData)
    {
        // A null row yields an empty string instead of a key, and the row-key and text getters
        // follow the same rule.
        return rowData != null ? rowData.getParentKey() : "";
    }

    @Override
    public String getRowKey(final IPropertyOption<?> rowData)
    {
        return rowData != null ? rowData.getRealKey() : "";
    }

    @Override
    public boolean hasChildren(final IPropertyOption<?> rowData)
    {
        // Rows are always reported as having no children, so the structure stays flat.
        return false;
    }

    @Override
    public boolean mayHaveChildren(final IPropertyOption<?> rowData)
    {
        return false;
    }

    @Override
    public void setHasChildren(final IPropertyOption<?> rowData, final boolean hasChildren)
    {
        // not used
    }

    /**
     * Edits are ignored, because the option text is read-only here.
     */
    @Override
    public void setText(final String columnId, final IPropertyOption<?> rowData, final String text)
    {
    }

    @Override
    public String getText(final String columnId, final IPropertyOption<?> rowData)
    {
        // Ignores the column id: getValue returns the option text for any column.
        return getValue(columnId, rowData);
    }

    @Override
    public String getValue(final String columnId, final IPropertyOption<?> rowData)
    {
        return rowData != null ? rowData.getText() : "";
    }

    @Override
    public DateFormat getDateFormat()
    {
        // Looks up the format on each call from the locale fixed in the constructor.
        return CMDate.getInstance(locale).getDateFormat();
    }
}
