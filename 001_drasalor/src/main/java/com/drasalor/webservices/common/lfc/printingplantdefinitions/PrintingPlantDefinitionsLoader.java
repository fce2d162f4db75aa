/*
 * Turns the printing plant field definitions from master data into an array of UserFieldTO entries
 * with localized names. getUserFields walks indices 4 to 13 in ascending order and passes each one
 * to addUserFieldImpl. That method skips undefined fields or replaces them with empty
 * placeholders, then adds the converted field to a shared list. A ComoException from the
 * constructor's resource lookup becomes a RuntimeException.
 */
package com.drasalor.webservices.common.lfc.printingplantdefinitions;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.print.printingplant.definitions.PrintingPlantFields;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.List;

public class PrintingPlantDefinitionsLoader
{
    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;
    private final IFieldsResourcesAccessor fieldsResourcesAccessor;
    
    public PrintingPlantDefinitionsLoader(final SQLAccess sqlAccess,
                                    final IMasterAccessor masterAccessor) 
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
        try
        {
            this.fieldsResourcesAccessor = this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
        }
        catch(ComoException e)
        {
            throw new RuntimeException("Can't load the fields resources", e);
        }
    }
    
    /**
     * Returns an empty array when master data has no printing plant definitions. includeUndefined
     * must not be null, because it is unboxed.
     */
    public UserFieldTO[] getUserFields(final Boolean includeUndefined) throws ComoException
    {
        List<UserFieldTO> fields = null;
        IFields defs = null;
        fields = new ArrayList<UserFieldTO>();
        defs = this.masterAccessor.getMasterDataAccessor().getPrintingPlantFields();
        if(defs!=null)
        {
            // A new UserFieldTools is built on each call and shared by all ten index lookups.
            final UserFieldTools userFieldTools = new UserFieldTools(this.sqlAccess,this.masterAccessor.getMasterDataAccessor(),this.masterAccessor.getLocale());
            addUserFieldImpl(defs,4,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,5,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,6,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,7,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,8,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,9,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,10,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,11,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,12,userFieldTools,fields,includeUndefined);
            addUserFieldImpl(defs,13,userFieldTools,fields,includeUndefined);
        }
        return fields.toArray(new UserFieldTO[fields.size()]);
    }
    
    /**
     * When includeUndefined is true, an undefined index gets an empty placeholder from
     * PrintingPlantFields, so all ten indices appear in the result.
     */
    private void addUserFieldImpl(final IFields defs, final int idx, final UserFieldTools tools, final List<UserFieldTO> array, final Boolean includeUndefined) throws ComoException
    {
        UserFieldTO userField = null;
        ILagoField lagoField = null;
        lagoField = defs.getField(idx);
        if(lagoField==null && includeUndefined)
        {
            lagoField = PrintingPlantFields.createEmptyUserField(idx);
        }
        if(lagoField!=null)
        {
            // idx - 4 maps indices 4 to 13 onto positions 0 to 9. For example, idx 9 passes 5.
            userField = tools.getUserField(lagoField,idx - 4 ,idx,null);
            // Names are looked up under the Global resource type with key 0, because these fields
            // belong to no article or catalog type.
            userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.Global, 0, userField.getRealDBModelName(),this.masterAccessor.getLocale()) );
            array.add(userField);
        }
    }
}
