package com.drasalor.webservices.common.lfc.commontexts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.commontexts.CommonTextCreator;
import com.drasalor.lago.lfc.commontexts.CommonTextHierarchyEraser;
import com.drasalor.lago.lfc.commontexts.CommonTextUpdater;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.commontexts.resources.CommonTextsResources;
import com.drasalor.webservices.common.transfers.objects.CommonTextTO;
import com.drasalor.webservices.common.utils.Utils;

/**
 * Creates, updates and deletes common texts. Each successful change to the hierarchy sets the
 * types stamp.
 */
public class CommonTextModifier
{
    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;

    public CommonTextModifier(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }

    public HirKeyObj createCommonText(CommonTextTO textTO) throws ComoException
    {
        HirData hirData = null;
        HirKeyObj retHirKey = null;
        CommonTextCreator creator = null;

        // Assure consistency of arguments
        SafeGuard.notNull(textTO, "The common text TO object must be not null");
        // Zero and negative catalog type keys are both rejected.
        SafeGuard.isTrue(textTO.getCatalogTypeKey() > 0, "The catalog type key must be not 0");
        SafeGuard.isTrue(textTO.getName().length() > 0, "The common text name must be specified");

        // Create HirData object
        hirData = new HirData();
        creator = new CommonTextCreator(sqlAccess);

        // Fill HirData object
        hirData.setHirbezc(textTO.getName());
        hirData.setHirmaskeyi(textTO.getCatalogTypeKey());
        // New entries are always stored with the catalog-type master type and the lexicon text
        // folder destination type. Updates never change these two values.
        hirData.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value);
        hirData.setHirdtys(HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value);
        hirData.setHirhirkeyi(textTO.getParentCommonTextKey());
        hirData.setHirnumi(textTO.getPositionNumber());

        try
        {
            // Create entry in database
            retHirKey = creator.createCommonText(hirData);
            // After changes of hierarchy the stamp number of types must be updated
            updateStamp();
            // After changes by permissions the cached data by checking the right authorization
            // must be reset
            masterAccessor.getRightsChecker().resetCachedData();
            
            return (retHirKey);
        }
        catch (ComoException e)
        {
            // A uniqueness violation is reported as a name-in-use error in the user's locale, with
            // the original exception as its cause. All other errors are rethrown unchanged.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
            {
                throw ErrorsFactory.createException(ErrorId.COMMONTEXTS_NAME_IN_USE, 
                                                    masterAccessor.getLocale(),
                                                    e);
            }
            throw e;
        }
    }

    /**
     * Updates an existing common text.
     * 
     * @param textTO      the common text TO object with its new attributes
     * @throws ComoException      error by update of data
     */
    public void updateCommonText(CommonTextTO textTO) throws ComoException
    {
        HirData hirData = null;
        HirData oldHirData = null;
        CommonTextUpdater updater = null;
        DataSetLoader loader = null;

        // Assure consistency of arguments
        SafeGuard.notNull(textTO, "The common text TO object must be not null");
        SafeGuard.isTrue(textTO.getCatalogTypeKey() > 0, "The catalog type key must be not 0");
        SafeGuard.isTrue(textTO.getName().length() > 0, "The common text name must be specified");

        // Create updater and loader objects
        updater = new CommonTextUpdater(sqlAccess);
        loader = new DataSetLoader(sqlAccess);

        try
        {
            // Load old HirData object from database
            oldHirData = (HirData) loader.load(new HirKeyObj(textTO.getKey(), 0));

            // If no entry exists for the key, the update does nothing: no error is raised, nothing
            // is written and the stamp stays as it was.
            if (oldHirData != null)
            {
                // Clone old HirData object (otherwise the changes overtake automatically
                // to the old HirData object)
                hirData = oldHirData.clone();
                
                // Adapt HirData object
                hirData.setHirbezc(textTO.getName());
                hirData.setHirnumi(textTO.getPositionNumber());
                hirData.setHirmaskeyi(textTO.getCatalogTypeKey());
                hirData.setHirhirkeyi(textTO.getParentCommonTextKey());

                // Update entry in database
                updater.updateCommonText(hirData, oldHirData);

                // After changes of hierarchy the stamp number of types must be updated
                updateStamp();
            } // if
        } 
        catch (ComoException e)
        {
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
            {
                throw ErrorsFactory.createException(ErrorId.COMMONTEXTS_NAME_IN_USE, 
                                                    masterAccessor.getLocale(),
                                                    e);

            }
            throw e;
        }
    }

    /**
     * Check a assigned common text entry. This check is needed before it can go
     * on with deletion of it.
     * 
     * @param key      key of assigned common text entry
     * @return  contains either an empty string if no reference was found, otherwise
     *          an request message about of deletion prevention
     * @throws ComoException      error by check
     */
    public String mayDeleteCommonText(HirKeyObj key) throws ComoException
    {
        String retStr = null;

        if (!CommonTextHierarchyEraser.mayDelete(sqlAccess, key))
        {
            retStr = Utils.getResourceString(CommonTextsResources.class,
                                             masterAccessor.getLocale(),
                                             "commonTextInUse");
        }
        else
        {
            retStr = "";
        }
        return retStr;
    }

    /**
     * Deletes an existing common text.
     * 
     * @param key      key of the common text entry
     * @throws ComoException      error by delete of data
     */
    public void deleteCommonText(HirKeyObj key) throws ComoException
    {
        // The stamp is set only if the delete returns without an exception.
        CommonTextHierarchyEraser.delete(sqlAccess, key);
        // After changes of hierarchy the stamp number of types must be updated
        updateStamp();
    }

    /**
     * Marks type data as changed by setting STAMP_TYPES. A new StampTools is built on the shared
     * SQL access for each call.
     */
    private void updateStamp() throws ComoException
    {
        StampTools tools = null;
        tools = new StampTools(sqlAccess);
        tools.setStamp(StampTools.STAMP_TYPES);
    }
}
