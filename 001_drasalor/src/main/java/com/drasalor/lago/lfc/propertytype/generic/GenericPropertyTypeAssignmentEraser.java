package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.generic.GenericPropertyEraser;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for removing an assignment of a generic property type to an object. 
 */
public class GenericPropertyTypeAssignmentEraser {
    
    /**
     * Counts assignments of the property type to any object.
     */
    private static final String testAssignments =
        "SELECT COUNT(pozptykeyi) FROM poz WHERE pozptykeyi = :1";
    
    /**
     * {0} receives a comma-separated key list, for example 12, 15, 17. It is inserted as text, not
     * bound.
     */
    private static final String delAssignments =
        "DELETE FROM poz WHERE pozobjkeyi = :1 AND pozmtys = :2 AND pozptykeyi IN ({0})";
    
    /**
     * Deletes the property assignment according the selected data and removes assigned generic properties.
     *
     * @param sqlAcc Database access.
     * @param key Generic object key.
     * @param masterDataAcc Master data accessor.
     * @throws ComoException All exceptions are encapsulated.
     */
    public static void deletePropertyAssignment(final SQLAccess sqlAcc, final PozKeyObj key,
        final IMasterDataAccessor masterDataAcc) throws ComoException {
        
        
        boolean startedTx = false;
        boolean success = false;
        
        try {
            
        // Own transaction only if none is open. Otherwise the caller commits.
        if (!sqlAcc.isInTransaction()) {
            startedTx = true;
            sqlAcc.beginWork();
        }
        
        PtyKeyObj propTypeKey = new PtyKeyObj(key.getPozptykeyi());
        
        // Runs before any delete, so an exception here leaves poz unchanged.
        GenericPropertyTypeEraser.testIfPropertiesAreCreated(sqlAcc, 
            propTypeKey);
                
        GenericPropertyTypeAccessor propTypeAcc =
            masterDataAcc.getGenericPropertyTypes(masterDataAcc.
                getCatalogType(propTypeKey));
        
        List<PtyKeyObj> propTypeKeys = new ArrayList<PtyKeyObj>();
        propTypeKeys.add(propTypeKey);
        // The main type and all its sub-types are removed together.
        propTypeKeys.addAll(UserFieldAdminUtil.getGenericSubPropertyTypeKeys(
            propTypeAcc, propTypeKey));
            
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < propTypeKeys.size(); i++) {
            if (i > 0) {
                keys.append(", ");
            }
            keys.append(propTypeKeys.get(i).getPtykeyi());
        }

        sqlAcc.compile(CMMessageFormat.format(delAssignments, 
            new Object[] {keys.toString()}));
        sqlAcc.bind(0, key.getPozobjkeyi());
        sqlAcc.bind(1, key.getPozmtys());
        sqlAcc.execute();
        
        // Properties of the object are erased for every removed property type, after their
        // assignments are gone.
        new GenericPropertyEraser(sqlAcc).erase(key.getPozobjkeyi(), 
            GenericPropertyMasterEnum.getEnum(key.getPozmtys()),
            propTypeKeys.toArray(new PtyKeyObj[propTypeKeys.size()]));
        
        StampTools st = new StampTools(sqlAcc);
        st.setStamp(StampId.USERRIGHTS);
        st.setStamp(StampId.TYPES);
        success = true;
        
        } finally {
            if (startedTx && !success) {
                sqlAcc.rollBack();
            } else if (startedTx) {
                try {
                    sqlAcc.commit();
                } catch (ComoException e) {
                    sqlAcc.rollBack();
                    throw e;
                }
            }
        }
    }

    /**
     * Tests if the given generic property type is still assigned to an object.
     * The action is rejected if so.
     * 
     * @param acc Database access.
     * @param key Key identifying the deleted property.
     * @throws ComoException If the property is still in use
     */
    public static void testAssignments(final SQLAccess acc, final PtyKeyObj key)
            throws ComoException {
        try {
            acc.compile(testAssignments);
            acc.bind(0, key.getPtykeyi());
            acc.execute();
            
            // COUNT always returns one row. Any positive count rejects the deletion with
            // CANNOT_DELETE_USED.
            if (acc.fetch() && acc.getLongValue(0) > 0) {
                throw new ComoException("Property is still in use!",
                        ErrorType.CANNOT_DELETE_USED);
            }
        } finally {
            // Ends the select even when the in-use exception is thrown.
            acc.endSelect();
        }
    }
}
