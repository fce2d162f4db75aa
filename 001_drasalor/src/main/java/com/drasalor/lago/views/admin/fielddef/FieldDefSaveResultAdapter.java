/*
 * Turns the raw result of a field-definition save into the row key of the saved field. The first
 * FdfKeyObj's database field name is converted into a field number for the defType given at
 * construction, and that number is returned as a one-element string list.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.lago.lfc.fields.model.FieldDefConverter;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FieldDefSaveResultAdapter implements ISaveResultAdapter<String>
{
    protected final FieldDefType defType;

    public FieldDefSaveResultAdapter(FieldDefType defType)
    {
        this.defType = defType;
    }
    
    @Override
    public List<String> adaptResult(Object saveResult)
    {
        // Anything else, including null, an empty list or a list that starts with another type,
        // yields an empty list; elements after the first are ignored.
        if (saveResult instanceof List<?> && !((List<?>) saveResult).isEmpty() && ((List<?>) saveResult).get(0) instanceof FdfKeyObj)
        {
            List<?> compositeSaveResult = (List<?>) saveResult;
            FdfKeyObj fdfKeyObj = (FdfKeyObj) compositeSaveResult.get(0);
            int fieldNumber = FieldDefConverter.getFieldNumberFromDbFieldName(fdfKeyObj.getFdffldc(), defType);
            // A field number of 12 becomes the list ["12"].
            return Arrays.asList(Integer.toString(fieldNumber));            
        }
        return Collections.emptyList();
    }

    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
    {
        // No additional transfer objects are supplied for any row keys; callers receive null, not
        // an empty list.
        return null;
    }
}
