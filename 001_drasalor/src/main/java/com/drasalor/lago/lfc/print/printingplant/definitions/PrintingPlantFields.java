package com.drasalor.lago.lfc.print.printingplant.definitions;

import com.drasalor.lago.lfc.fields.DataSetFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.DruData;

/**
 * Field definitions of the printing plant dataset.
 */
public class PrintingPlantFields extends DataSetFields
{
    /**
     * The builder keeps only global definitions whose field code starts with this prefix.
     */
    public static final String DRU_USRFLD_PREFIX = "druvf";
    public static final int DRU_USRFLD_COUNT = 10;

    /**
     * Default constructor.
     */
    public PrintingPlantFields()
    {
        super(new DruData());
    }

    /**
     * Creates an empty user field.
     * 
     * @param fieldId
     *            the number of the user field.
     * @return the new user field.
     */
    public static ILagoField createEmptyUserField(int fieldId)
    {
        // Gives callers outside this package access to the package-private tools class.
        return PrintingPlantDefintionsTools.createEmptyUserField(fieldId);
    }
}
