/*
 * Creates a property type after checking that no other property type in the same catalog type
 * already has its name, compared in upper case. It then inserts the row, updates the property type
 * stamp and returns the new row's key.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

public class GenericPropertyTypeCreator
{
    private SQLAccess sqlAccess;

    public GenericPropertyTypeCreator(SQLAccess sqlAccess)
    {
        this.sqlAccess = sqlAccess;
    }



    public PtyKeyObj createPropertyType(PtyData data) throws ComoException
    {

        PtyData namePtyData = new PtyData();
        // The upper-case condition makes the duplicate check ignore case, and the catalog type key
        // limits the check to one catalog type.
        namePtyData.setPtybezc(data.getPtybezc(), ConditionEnum.Upper);
        namePtyData.setPtyktykeyi(data.getPtyktykeyi());
        if (DataSetUtils.exists(PtyData.class).bind(namePtyData).execute(sqlAccess)) {
            throw new ComoException("This name '" + data.getPtybezc() + "' already exists.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }

        DataHandler.insRow(data, sqlAccess, true);
        PropertyTypeTools.updateStamp(sqlAccess);

        return data.createKeyObj();
    }

}
