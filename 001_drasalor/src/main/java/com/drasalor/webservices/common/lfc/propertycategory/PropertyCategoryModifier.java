package com.drasalor.webservices.common.lfc.propertycategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryCreator;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryEraser;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.propertycategory.resources.PropertyCategoryResources;
import com.drasalor.webservices.common.transfers.objects.PropertyCategoryTO;
import com.drasalor.webservices.common.utils.Utils;

/**
 * Every successful create, update or delete sets the STAMP_TYPES stamp. A uniqueness violation on
 * create or update is reported as PROPERTYTYPES_CATEGORY_NAME_IN_USE.
 */
public class PropertyCategoryModifier {

	// the SQLAccess container
	private final SQLAccess sqlAccess;

	// the master data accessor interface
	private final IMasterAccessor masterAccessor;

	
	public PropertyCategoryModifier(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	
	
	
    /**
     * Creates a new article type property category.
     * @param categoryTO The property category to create as TO object
     * @return The key of the new property category
     * @exception ComoException in case of errors
     */
    public HirKeyObj createArticleTypePropertyCategory(PropertyCategoryTO categoryTO) throws ComoException {
    	// Article type and element type categories differ only in the destination type stored with
    	// the new record.
    	return createPropertyCategory(categoryTO, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
    }
	
    
    /**
     * Creates a new element type property category.
     * @param categoryTO The property category to create as TO object
     * @return The key of the new property category
     * @exception ComoException in case of errors
     */
    public HirKeyObj createElementTypePropertyCategory(PropertyCategoryTO categoryTO) throws ComoException {
    	return createPropertyCategory(categoryTO, HirDestinationTypeEnum.DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER);
    }
    
    
    
    
    /**
     * Creates a new property category.
     * @param categoryTO The property category to create as TO object
     * @param destinationType The destination type of the new property category
     * @return The key of the new property category
     * @exception ComoException in case of errors
     */
    private HirKeyObj createPropertyCategory(PropertyCategoryTO categoryTO, HirDestinationTypeEnum destinationType) throws ComoException {
    	
    	HirData hirData = null;
    	HirKeyObj retHirKey = null;
    	PropertyCategoryCreator creator = null;
        
        // Preconditions: the transfer object is non-null, the catalog type key is positive and the
        // name is non-empty. The name must also be non-null, because length() is called on it.
        SafeGuard.notNull(categoryTO, "The property category TO object must be not null");
        SafeGuard.isTrue(categoryTO.getCatalogTypeKey() > 0, "The catalog type key must be not 0");
        SafeGuard.isTrue(categoryTO.getName().length() > 0, "The property category name must be specified");
        
        // create the HIR object
        hirData = new HirData();

        // initiate the creation
        creator = new PropertyCategoryCreator(sqlAccess);

        // setup the HIR object
        hirData.setHirbezc(categoryTO.getName());
        // The master type is always catalog type, with the catalog type key as the master key. The
        // parent key and position number are taken from the transfer object unchecked.
        hirData.setHirmaskeyi(categoryTO.getCatalogTypeKey());
        hirData.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value);
        hirData.setHirdtys(destinationType.value);
        hirData.setHirhirkeyi(categoryTO.getParentPropertyCategoryKey());
        hirData.setHirnumi(categoryTO.getPositionNumber());

        // The stamp and the rights cache reset run only after the insert succeeded. A failing
        // stamp skips the cache reset.
        try {
            // then, create the new category
            retHirKey = creator.createPropertyCategory(hirData);

            // insert stamp
            updateStamp();
            
            // reset the right cache
            this.masterAccessor.getRightsChecker().resetCachedData();

        }
        catch (ComoException e) {
            // A uniqueness violation anywhere in the cause chain becomes the localized name-in-use
            // error, with the original exception kept as its cause.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                // throw an already exists exception
                throw ErrorsFactory.createException(
						ErrorId.PROPERTYTYPES_CATEGORY_NAME_IN_USE,
						masterAccessor.getLocale(),
						e
				);
            }
            // All other errors are rethrown unchanged.
            throw e;
        }

        return retHirKey;
    }

    
    
    
    /**
     * Updates the property category.
     * @param categoryTO The property category as TO object
     * @exception ComoException in case of errors
     */
    public void updatePropertyCategory(PropertyCategoryTO categoryTO) throws ComoException {
    	
    	HirData hirData = null;
        HirData oldHirData = null;
        PropertyCategoryUpdater updater = null;
        DataSetLoader loader = null;

        SafeGuard.notNull(categoryTO, "The property category TO object must be not null");
        SafeGuard.isTrue(categoryTO.getCatalogTypeKey() > 0, "The catalog type key must be not 0");
        SafeGuard.isTrue(categoryTO.getName().length() > 0, "The property category name must be specified");

        // then, get an instance of the updater
        updater = new PropertyCategoryUpdater(sqlAccess);

        // get an instance of the data set loader
        loader = new DataSetLoader(sqlAccess);

        // Loads the stored record by the transfer object key with 0 as the second key part. It is
        // cloned so that the updater receives both the old and the new state.
        try {

            // then, get the old HIR object
            oldHirData = (HirData) loader.load(new HirKeyObj(categoryTO.getKey(), 0));

            // has it been determined?
            if (oldHirData != null) {
                // yes, update the fields in the HIR object
                hirData = oldHirData.clone();
                // Only the name, position number, catalog type key and parent key change.
                // Destination and master type are kept from the stored record.
                hirData.setHirbezc(categoryTO.getName());
                hirData.setHirnumi(categoryTO.getPositionNumber());
                hirData.setHirmaskeyi(categoryTO.getCatalogTypeKey());
                hirData.setHirhirkeyi(categoryTO.getParentPropertyCategoryKey());

                // then, update the category
                updater.updatePropertyCategory(hirData, oldHirData);
            }
            
            // insert stamp
            updateStamp();
            
        }
        catch (ComoException e) {
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                // throw an already exists exception
                throw ErrorsFactory.createException(
						ErrorId.PROPERTYTYPES_CATEGORY_NAME_IN_USE,
						masterAccessor.getLocale(),
						e
				);
            }
            throw e;
        }
    }
    
	
	

    /**
	 * Checks if the property category can be deleted.
	 * @param key the property category key to delete
	 * @return the message if the property category cannot be deleted or an empty string if the property category can be deleted
	 * @throws ComoException in case of an error
	 */
	public String mayDeletePropertyCategory(HirKeyObj key) throws ComoException {

		// Returns an empty string when deletion is allowed, otherwise the localized categoryInUse
		// message. Callers must test for emptiness, not null.
		String retStr = null;
		
		// ask the DB
		if (!PropertyCategoryEraser.mayDelete(sqlAccess, key, true)) {
		    // get the not deleteable message
			retStr = Utils.getResourceString(PropertyCategoryResources.class, masterAccessor.getLocale(), "categoryInUse");
		}
		else {
			retStr = "";
		}
        
		return retStr;
	}
	
    
    

	/**
	 * Deletes the property category.
	 * @param key the property category key to delete
	 * @throws ComoException in case of an error
	 */
	public void deletePropertyCategory(HirKeyObj key) throws ComoException {

		// The stamp is set only if the delete returns without an exception.
		PropertyCategoryEraser.delete(sqlAccess, key, true, masterAccessor.getMasterDataAccessor());
        
        // insert stamp
        updateStamp();
	}
	

	
	
	/**
     * Sets the types modify stamp.
     * @exception ComoException in case of an error
     */
    private void updateStamp() throws ComoException {
    	
    	StampTools tools = null;
    	
        tools = new StampTools(sqlAccess);
        // All category changes share the STAMP_TYPES stamp rather than a stamp of their own.
        tools.setStamp(StampTools.STAMP_TYPES);    
    }
	
	
	
}
