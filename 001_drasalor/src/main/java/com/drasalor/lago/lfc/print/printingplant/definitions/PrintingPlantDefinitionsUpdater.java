package com.drasalor.lago.lfc.print.printingplant.definitions;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

/**
 * Helper class for saving and removing of printing plant user fields.
 */
public final class PrintingPlantDefinitionsUpdater
{
    /**
     * The connection access used for every row and for the stamp.
     */
    private final SQLAccess sqlAccess;
  
    /**
     * Default constructor.
     */
    public PrintingPlantDefinitionsUpdater(SQLAccess sqlAccess)
    {
        this.sqlAccess = sqlAccess;
    }

    /**
     * Saves the given user defined fields for the printing plant.
     * 
     * @param lagoFields
     *            field array with the modified field information set.
     * @throws ComoException
     *             if some data access fails.
     */
    public void saveUserFields(ILagoField[] lagoFields) throws ComoException
    {
        FdfData fdfData = null;

        if (lagoFields != null)
        {
            for (ILagoField lagoField : lagoFields)
            {
                // Null entries and unused fields are not written.
                if (lagoField != null && lagoField.getType() != FieldTypesEnum.FIELDTYPE_UNUSED)
                {
                    // Store the field into the field definitions table.
                    fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
                    // The master type is always global, the one the data provider reads. The
                    // object key is always 0, whatever the field held.
                    fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_GLOBAL.value);
                    fdfData.setFdfobjkeyi(0);

                    DataHandler.saveRow(fdfData, sqlAccess);
                }
            }
            // Finally increase the printing plant definitions stamp.
            PrintingPlantDefintionsTools.updateStamp(sqlAccess);
        }
    }

    /**
     * Removes the given user defined fields for the printing plant.
     * 
     * @param lagoFields
     *            field array with the data.
     * @throws ComoException
     *             if some data access fails.
     */
    public void removeUserFields(ILagoField[] lagoFields) throws ComoException
    {
        FdfData fdfData = null;

        if (lagoFields != null)
        {
            for (ILagoField lagoField : lagoFields)
            {
                // Unlike saving, unused fields are removed too; only null entries are skipped.
                if (lagoField != null)
                {
                    // Delete the field from the field definitions table.
                    fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
                    // Same master type and object key as in saveUserFields.
                    fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_GLOBAL.value);
                    fdfData.setFdfobjkeyi(0);
                    
                    DataHandler.delRow(fdfData, sqlAccess);
                }
            }
            // Finally increase the printing plant definitions stamp.
            PrintingPlantDefintionsTools.updateStamp(sqlAccess);
        }
    }
}
