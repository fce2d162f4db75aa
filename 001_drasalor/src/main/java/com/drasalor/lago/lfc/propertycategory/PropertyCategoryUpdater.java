/*
 * Maintains property categories and the links from property types to those categories in the
 * database. updatePropertyCategory validates an edited category row, rejects a rename to a name
 * already in use, writes the row and then bumps a change stamp through PropertyCategoryTools.
 * assignToCategory replaces the category link of each given property type. It deletes all existing
 * category links of those types in one statement, inserts new links when a positive category key
 * is given, and bumps the same stamp. These steps run inside one transaction, which it opens only
 * when the caller has none.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.List;

public final class PropertyCategoryUpdater {
    
    private final SQLAccess sqlAccess;
    /**
     * Template filled in by removeOldCategoryAssignment: %s receives the comma-joined ftykeyi
     * values, and the ohztyps filter limits the delete to property-type-to-category links, so
     * other ohz link types for the same objects stay.
     */
    private static final String removeOldAssignmentSQL =
        "DELETE FROM ohz WHERE ohzobjkeyi IN (%s) AND ohztyps = " + HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value;
    
    public PropertyCategoryUpdater(SQLAccess sqlAccess){
        this.sqlAccess = sqlAccess;
    }
    
    /**
     * Both rows must be non-null and have non-null names; oldData is read only to tell whether the
     * name changed.
     */
    public void updatePropertyCategory(HirData data, HirData oldData) throws ComoException{
        SafeGuard.isTrue(data.getHirbezc().length() > 0, "The property category name must be specified");
        SafeGuard.isTrue(data.getHirkeyi() != 0, "The property category key must be not 0");
        SafeGuard.isTrue(data.getHirmaskeyi() != 0, "The property category master key must be not 0");
        SafeGuard.isTrue(data.getHirmtys() == HirMasterTypeEnum.MASTER_CATTYPE.value, "Wrong master type");

        HirDestinationTypeEnum destinationType = HirDestinationTypeEnum.getEnum(data.getHirdtys());
        
        // The uniqueness query runs only on a rename, so saving an unchanged name never collides
        // with the row itself; it checks the new name under the master key, the parent key
        // hirhirkeyi and the destination type.
        if((!oldData.getHirbezc().equals(data.getHirbezc()))
           && PropertyCategoryTools.isNameInUse(sqlAccess, new KtyKeyObj(data.getHirmaskeyi()),
                                                new HirKeyObj(data.getHirhirkeyi(), 0), data.getHirbezc(),
                                                destinationType)){
            throw new ComoException("This name already exists",
                                    ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        
        DataHandler.updRow(data, sqlAccess);
        PropertyCategoryTools.updateStamp(sqlAccess);
    }

    /**
     * A categoryKey with hirkeyi of 0 or less only removes the existing links, which leaves the
     * given types without a category.
     */
    public void assignToCategory(List<FtyKeyObj> ftyKeys, HirKeyObj categoryKey) throws ComoException{
        boolean openedTransaction = false;
        
        // Checked before any transaction is opened, so a bad key leaves the database untouched.
        if(Lists.exists(ftyKeys, element -> element.getFtykeyi() <= 0)){
            throw new IllegalArgumentException("Invalid key");
        }
        
        try {
            // When the caller already has a transaction, it is joined, and commit and rollback
            // stay with that caller; only a transaction opened here is committed or rolled back
            // here.
            if(!sqlAccess.isInTransaction()){
                sqlAccess.beginWork();
                openedTransaction = true;
            }

            removeOldCategoryAssignment(ftyKeys);

            if(categoryKey.getHirkeyi() > 0){
                for(FtyKeyObj ftyKey : ftyKeys){
                    OhzData ohzData = new OhzData();
                    ohzData.setOhzhirkeyi(categoryKey.getHirkeyi());
                    ohzData.setOhzvarkeyi(0);
                    ohzData.setOhzobjkeyi(ftyKey.getFtykeyi());
                    ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value);
                    try {
                        DataHandler.insRow(ohzData, sqlAccess, true);
                    } catch(ComoException e){
                        // A uniqueness violation means the link already exists, so it is skipped;
                        // any other insert failure propagates and triggers the rollback below.
                        if(!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
                            throw e;
                        }else{/* ignore error, item was already in category, this is allowed! */}
                    }
                }
            }

            PropertyCategoryTools.updateStamp(sqlAccess);

            if (openedTransaction){
                // Because the flag is cleared before commit, a ComoException thrown by commit is
                // rethrown without a rollback attempt.
                openedTransaction = false;
                sqlAccess.commit();
            }
        }catch (ComoException e){
            if (openedTransaction){
                try{ 
                    sqlAccess.rollBack();   
                }catch (Exception e2){
                    Logger.SERVER.error(e2);
                }
            }
            throw e;   
        }
    }

    private void removeOldCategoryAssignment(List<FtyKeyObj> ftyKeys) throws ComoException{
        // An empty list has nothing to delete, and returning here also avoids an empty IN ()
        // clause.
        if(ftyKeys == null || ftyKeys.isEmpty()) return;
        
        // Example: keys 4 and 9 give "... WHERE ohzobjkeyi IN (4,9) AND ohztyps = " followed by
        // the assignment type value.
        String sql = String.format(removeOldAssignmentSQL,
                                   Lists.join(Lists.transform(ftyKeys, element -> element.getFtykeyi()), ","));
                
        sqlAccess.compile(sql);
        sqlAccess.execute();
    }

}
