/*
 * Saves admin-edited user fields of a property type. setPropertyUserFields copies the typed list
 * into a list of IAdminUserFieldTO and passes it to setUserFieldsImpl. That method converts each
 * entry to a UserFieldTO and then to an ILagoField, resolves the property type's catalog type and
 * stores all fields with one PropertyTypeUpdater.saveFields call. Nothing is saved when the list
 * is empty.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyTypeUpdater;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.IAdminUserFieldTO;

import java.util.ArrayList;
import java.util.List;

public class UserFieldsAdminUpdater
{
	/** access to the sql database */
    private final SQLAccess sqlAccess;
    /** access to the master data layer */
    private final IMasterAccessor masterAccessor;
    
    /** Creates a new instance of UserFieldsAdminUpdater */
    public UserFieldsAdminUpdater(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }

    
    /**
     * Converts the fields in input order, so the array given to saveFields matches the order of
     * the caller's list.
     */
    private void setUserFieldsImpl(FtyKeyObj propertyTypeKey, List<IAdminUserFieldTO> userFields) throws ComoException
    {
    	PropertyTypeUpdater updater = null;
    	UserFieldTO userField = null;
    	List<ILagoField> lagoFields = null;
    	KtyKeyObj ktyKey = null;
    	
    	lagoFields = new ArrayList<ILagoField>();
        updater = new PropertyTypeUpdater(sqlAccess);
        
        // saveFields is given the catalog type, resolved from the property type key, together with
        // the property type key itself.
        ktyKey = masterAccessor.getMasterDataAccessor().getCatalogType(propertyTypeKey);
    	for(int i=0; i<userFields.size(); i++)
    	{
    		userField = UtilsUserFieldsConverter.convertToUserField(userFields.get(i));
    		lagoFields.add(UserFieldTools.getLagoField(userField));
    	}

    	// An empty input list skips saveFields entirely, so stored fields are left untouched.
    	if(lagoFields.size() > 0)
    	{
    		updater.saveFields(ktyKey, propertyTypeKey, lagoFields.toArray(new ILagoField[lagoFields.size()]));
    	}
    }

    public void setPropertyUserFields(FtyKeyObj propertyTypeKey, List<AdminPropertyUserFieldTO> userFields) throws ComoException
    {
    	List<IAdminUserFieldTO> userFieldsArr = null;
    	
    	userFieldsArr = new ArrayList<IAdminUserFieldTO>();
    	// The copy is needed because a List of AdminPropertyUserFieldTO is not assignable to a
    	// List of IAdminUserFieldTO under Java generics.
    	for(IAdminUserFieldTO userField : userFields)
    	{
    		userFieldsArr.add(userField);
    	}
    	
    	setUserFieldsImpl(propertyTypeKey, userFieldsArr);
    }
}
