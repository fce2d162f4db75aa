package com.drasalor.lago.lfc.print.printingplant.definitions;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

/**
 * Static helper methods for the printing plant definitions.
 */
final class PrintingPlantDefintionsTools
{
    /**
     * Creates an unused, editable user field for the given field number.
     */
    public static ILagoField createEmptyUserField(int fieldId)
    {
        AbstractLagoField retField = null;
        int flags = 0;

        if (fieldId < 4 && fieldId > 13)
        {
            return retField;
        }
        
        // Flags start at 0; only editable and not-placeholder are set.
        flags = LagoFieldFlags.setEditable(flags);
        flags = LagoFieldFlags.setNotPlaceholder(flags);
        
        // FIELDTYPE_UNUSED makes saveUserFields skip this field. The column name comes from
        // DruData for the given number.
        retField = new AbstractLagoField("unused",
                FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "",
                DruData.getDruFieldName(fieldId), "",
                FieldScopeEnum.SCOPE_VARIANT);
        
        return retField;
    }

    /**
     * Changes the printing plant definitions timestamp.
     *  
     * @throws ComoException if some data handler fails.
     */
    public static void updateStamp(SQLAccess sqlAccess) throws ComoException
    {
        StampTools tools = null;
        
        // A new StampTools is created for each call on the given connection access.
        tools = new StampTools(sqlAccess);
        // Saving and removing user fields each call this once per batch to mark the definitions as
        // changed.
        tools.setStamp(StampTools.STAMP_PRINTING_PLANT_DEFINITIONS);
    }
}
