/*
 * Deletes a generic property type together with its sub-property types, and sets the user-rights
 * and types stamps. It removes the pfl and poz rows that refer to the types, then the pty rows
 * themselves. Unless told to skip them, it first refuses when pfl rows or assignments still refer
 * to the type. A transaction is opened only if the caller has none, and that transaction is then
 * committed or rolled back here.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.List;

public class GenericPropertyTypeEraser
{
    /**
     * Deletes the generic property and all its subproperties
     *
     * @param acc
     * @param key
     * @throws ComoException
     */
    public static void deleteGenericProperty(SQLAccess acc, PtyKeyObj key, IMasterDataAccessor masterDataAcc) throws ComoException
    {
        deleteGenericProperty(acc, key, masterDataAcc, false);
    }

    /**
     * With skipCheckForExistingPflPoz true, rows that still use the type are deleted instead of
     * causing an error.
     */
    public static void deleteGenericProperty(SQLAccess acc, PtyKeyObj key, IMasterDataAccessor masterDataAcc, boolean skipCheckForExistingPflPoz) throws ComoException
    {
        // startedTx records whether this call owns the transaction. success is set only after the
        // last step, so any exception leaves it false and leads to a rollback.
        boolean startedTx = false;
        boolean success = false;

        try {
            if (!acc.isInTransaction()) {
                startedTx = true;
                acc.beginWork();
            }
            if (!skipCheckForExistingPflPoz) {
                testIfPropertiesAreCreated(acc, key);
                GenericPropertyTypeAssignmentEraser.testAssignments(acc, key);
            }

            // The list holds the given key first, followed by every sub-property type key found
            // through the generic property types of the key's catalog type.
            GenericPropertyTypeAccessor propTypeAcc = masterDataAcc.getGenericPropertyTypes(masterDataAcc.getCatalogType(key));
            List<PtyKeyObj> propTypeKeys = new ArrayList<>();
            propTypeKeys.add(key);
            propTypeKeys.addAll(UserFieldAdminUtil.getGenericSubPropertyTypeKeys(propTypeAcc, key));


            //build the delete list to eliminate the propertytype itself or its subproperties
            StringBuilder keys = new StringBuilder();
            // Joins the numeric keys into a comma-separated list for the IN clauses, so keys 12,
            // 40 and 41 give "12, 40, 41".
            for (int i = 0; i < propTypeKeys.size(); i++) {
                if (i > 0) {
                    keys.append(", ");
                }
                keys.append(propTypeKeys.get(i).getPtykeyi());
            }

            // The pfl and poz rows that refer to the types are deleted before the pty rows
            // themselves.
            acc.compile(CMMessageFormat.format("DELETE FROM pfl WHERE pflptykeyi IN ({0})", keys.toString()));
            acc.execute();
            acc.compile(CMMessageFormat.format("DELETE FROM poz WHERE pozptykeyi IN ({0})", keys.toString()));
            acc.execute();
            acc.compile(CMMessageFormat.format("DELETE FROM pty WHERE ptykeyi IN ({0})", keys.toString()));
            acc.execute();

            StampTools st = new StampTools(acc);
            st.setStamp(StampId.USERRIGHTS);
            st.setStamp(StampId.TYPES);
            success = true;
        }
        finally {
            // Only a transaction opened by this method is committed here, and only when all steps
            // succeeded; otherwise it is rolled back. A failed commit is rolled back and rethrown.
            if (startedTx && !success) {
                acc.rollBack();
            }
            else if (startedTx) {
                try {
                    acc.commit();
                }
                catch (ComoException e) {
                    acc.rollBack();
                    throw e;
                }
            }
        }
    }


    /**
     * Throws CANNOT_DELETE_USED when at least one pfl row refers to the key. endSelect runs in the
     * finally block, so the select is closed on both paths.
     */
    public static void testIfPropertiesAreCreated(SQLAccess sqlAcc, PtyKeyObj key) throws ComoException
    {
        try {
            sqlAcc.compile("SELECT COUNT (pflptykeyi) FROM pfl WHERE pflptykeyi = :1");
            sqlAcc.bind(0, key.getPtykeyi());
            sqlAcc.execute();

            if (sqlAcc.getCount() > 0) {
                throw new ComoException("Property is in use by instances of this type.", ErrorType.CANNOT_DELETE_USED);
            }
        }
        finally {
            sqlAcc.endSelect();
        }
    }

}
