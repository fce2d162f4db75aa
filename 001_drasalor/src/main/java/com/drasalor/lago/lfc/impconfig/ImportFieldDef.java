/*
 * Pairs one TransferField from the transfer configuration with its row index in the workflow data,
 * a foreign-key flag and an optional user field. Index and flags are read through from the
 * TransferField, which stays package-visible so that ImpWorkflowDef can change its flags in place.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.tools.fields.IField;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.Objects;

public class ImportFieldDef
{
    TransferBaseConfig.TransferField transferField;
    
    // Zeilen-Index in den Workflow-Daten (negativ bei zusätzlichen Feldern)
    private int rowIndex;

    boolean foreignKey;
    
    // User Field
    private IField field;

    ImportFieldDef(TransferBaseConfig.TransferField transferFieldParam,int rowIndexParam,boolean foreignKeyParam,IField fieldParam)
    {
        if (transferFieldParam == null) throw new IllegalArgumentException("TransferField must not be null");

        transferField = transferFieldParam;
        rowIndex = rowIndexParam;
        foreignKey = foreignKeyParam;
        field = fieldParam;
    }
    
    @Override
    public String toString()
    {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("ImportFieldDef [transferField=");
        buffer.append(transferField);
        buffer.append(", field=");
        buffer.append(field);
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Transfer indexes are one-based, so a stored 3 gives column 2 and a stored 0 gives -1, which
     * callers treat as not read from the input.
     */
    public int getFieldIndex()
    {
        return transferField.getFieldIndex() - 1;
    }

    public UnkCategoryEnum getCategory()
    {
        return transferField.getCategory();
    }

    /**
     * A negative row index returns the plain name and any other returns the full name, so name
     * lookups in ImpWorkflowDef depend on this split.
     */
    public String getFieldName()
    {
        if (rowIndex < 0) // ist ein "zusaetzliches" Kategorie-Feld
        {
            return transferField.getFieldName();
        }
        else // Feld aus den Workflow-Daten (bzw. User-Field)
        {
            return transferField.getFullName();
        }
    }
    
    public boolean getKeyFlag()
    {
        return transferField.getKeyFlag();
    }
    
    public boolean getUpdateFlag()
    {
        return transferField.getUpdateFlag();
    }
    
    public boolean getReverseFlag()
    {
        return transferField.getReverseFlag();
    }
    
    public int getRowIndex()
    {
        return rowIndex;
    }

    public boolean isForeignKey()
    {
        return foreignKey;
    }

    public final IField getField()
    {
        return field;
    }

    @Override
    public int hashCode()
    {
        // Uses only rowIndex. Equal objects share it, so the equals contract holds, and all fields
        // with the same row index hash alike.
        return rowIndex;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Compares the transfer field, row index, foreign-key flag and user field; the user field
        // may be null on either side.
        if (obj == this) return true;

        if (obj instanceof ImportFieldDef)
        {
            ImportFieldDef impField = (ImportFieldDef)obj;
            return
                transferField.equals(impField.transferField) &&
                (rowIndex == impField.rowIndex) &&
                (foreignKey == impField.foreignKey) &&
                Objects.equals(field, impField.field);
        }
        else
        {
            return false;
        }
    }
}
