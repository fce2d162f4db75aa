/*
 * Adapts VariantChooserRowTO to the structured select row accessor by reading and writing the
 * transfer object's own fields.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

public class VariantChooserRowDataAccessor implements IStructuredSelectPropertyData.IRowDataAccessor<VariantChooserRowTO> {

    @Override
    public String getRowKey(VariantChooserRowTO rowData) {
        return rowData.getRowKey();
    }

    @Override
    public String getParentRowKey(VariantChooserRowTO rowData) {
        return rowData.getParentRowKey();
    }

    @Override
    public String getText(String columnId, VariantChooserRowTO rowData) {
        // The column id is ignored, so every column shows the row's name.
        return rowData.getName();
    }

    @Override
    public void setText(String columnId, VariantChooserRowTO rowData, String text) {
        rowData.setName(text);
    }

    @Override
    public boolean mayHaveChildren(VariantChooserRowTO rowData) {
        return rowData.isMayHaveChildren();
    }

    @Override
    public boolean hasChildren(VariantChooserRowTO rowData) {
        // Answers from the same flag as mayHaveChildren.
        return rowData.isMayHaveChildren();
    }

    /**
     * Does nothing, so the flag set here is not stored and hasChildren keeps reporting the
     * transfer object's value.
     */
    @Override
    public void setHasChildren(VariantChooserRowTO rowData, boolean hasChildren) {
    }

}
