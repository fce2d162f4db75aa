package com.drasalor.lago.lfc.catalogvarianttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Updates project variant type data
 *
 */
public class CatalogVariantTypeUpdater {

    private final SQLAccess sqlAcc;

    public CatalogVariantTypeUpdater(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Checks uniqueness of name and import name and updates the dataset.
     *
     * @param kvt
     * @throws ComoException
     */
    public final void update(KvtData kvt) throws ComoException {

        // check data
        SafeGuard.isFalse(0 == kvt.getKvtkeyi(), "kvtkeyi must not be null");
        // Zero means the key is unset; both the row key and the project type key are required
        // before the update.
        SafeGuard.isFalse(0 == kvt.getKvtktykeyi(), "kvtktykeyi must not be null");

        // check uniqueness
        checkUniq( sqlAcc, kvt );

        // update
        DataHandler.updRow(kvt, sqlAcc);

        // The stamp is set only after the row update succeeded; a failed uniqueness check leaves
        // it unchanged.
        updateStamp();
    }
    
    /**
     * Checks if name and import name is unique within the project type and throws a {@link ComoException} if not.
     * 
     * @param acc
     * @param kvt
     * @throws ComoException 
     */
    static void checkUniq( SQLAccess acc, KvtData kvt ) throws ComoException {
        // An empty name skips the check, so several kvts may share an empty name; the name must
        // not be null. The NotEqual key condition excludes the row itself, so saving an unchanged
        // name does not conflict.
        if( !kvt.getKvtbezc().isEmpty() 
                && DataSetUtils.exists(KvtData.class).bind( new KvtData[]{ 
                    new KvtData.Builder().setKvtktykeyi(kvt.getKvtktykeyi()).setKvtbezc(kvt.getKvtbezc()).setKvtkeyi( kvt.getKvtkeyi(), ConditionEnum.NotEqual).build()
                }).execute(acc)) {
            throw new ComoException("Project variant type name already in use in this project type.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        
        // Same rule for the import name, also scoped to the project type.
        if( !kvt.getKvtinac().isEmpty() 
                && DataSetUtils.exists(KvtData.class).bind( new KvtData[]{ 
                    new KvtData.Builder().setKvtktykeyi( kvt.getKvtktykeyi() ).setKvtinac(kvt.getKvtinac()).setKvtkeyi( kvt.getKvtkeyi(), ConditionEnum.NotEqual).build()
                }).execute(acc)) {
            throw new ComoException("Project variant type import name (kvtinac) already in use in this project type.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
            
    }
    
    /**
     * Updates the project type variant columns of all {@link KvtData} in the specified array only.
     * All other columns will be loaded explicitly and remain unaltered.
     *
     * @param kvts the {@link KvtData} objects to be updated
     * @return the updated dataobjects
     * @throws ComoException
     */
    public final KvtData[] update(KvtData[] kvts) throws ComoException {
        // Each entry is replaced by a reloaded clone, so the passed objects stay unchanged, but
        // the passed array is overwritten and returned.
        for( int i = 0; i < kvts.length; i++ ) {
            KvtData kvt = kvts[i].clone();
            // Loading the stored row first keeps every column except kvtvf1c to kvtvf10c as it is
            // in the database.
            DataHandler.selRow(kvt,sqlAcc);
            kvt.setKvtvf1c( kvts[i].getKvtvf1c() );
            kvt.setKvtvf2c( kvts[i].getKvtvf2c() );
            kvt.setKvtvf3c( kvts[i].getKvtvf3c() );
            kvt.setKvtvf4c( kvts[i].getKvtvf4c() );
            kvt.setKvtvf5c( kvts[i].getKvtvf5c() );
            kvt.setKvtvf6c( kvts[i].getKvtvf6c() );
            kvt.setKvtvf7c( kvts[i].getKvtvf7c() );
            kvt.setKvtvf8c( kvts[i].getKvtvf8c() );
            kvt.setKvtvf9c( kvts[i].getKvtvf9c() );
            kvt.setKvtvf10c( kvts[i].getKvtvf10c() );
            DataHandler.updRow(kvt,sqlAcc);
            kvts[i] = kvt;
        }
        
        // One stamp covers the whole batch; it is set even for an empty array.
        updateStamp();
        return kvts;
    }

    private static final String SQL_DEL_OBZ = "DELETE FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzbnunamc = :3 ";

    /**
     * Set the assigned users for a specified project variant type.
     *
     * @param kvtkey the key of the project variant type to which the user keys
     * will be asssigned
     * @param bnukeys all user key objects that will be asssigned to the
     * specified project variant type
     * @throws ComoException
     */
    public final void setUserAssignments(KvtKeyObj kvtkey, BnuKeyObj[] bnukeys) throws ComoException {
        // Null is treated like an empty array, which removes all existing assignments.
        if (null == bnukeys) {
            bnukeys = new BnuKeyObj[0];
        }

        BnuKeyObj[] oldAssignedUsers = CatalogVariantTypeLoader.getUsersOfKvt(sqlAcc, kvtkey);

        // The set drops duplicate input keys, so each user is inserted at most once.
        Set<BnuKeyObj> usersToAssign = new HashSet<>();
        for (int i = 0; i < bnukeys.length; i++) {
            usersToAssign.add(bnukeys[i]);
        }

        // find all currently assigned users
        // that are not contained in usersToAssign
        Set<BnuKeyObj> usersToUnassign = new HashSet<>();
        // Example: assigned {a, b} and requested {b, c} give unassign {a} and, later, assign {c}.
        for (int i = 0; i < oldAssignedUsers.length; i++) {
            BnuKeyObj key = oldAssignedUsers[i];

            if (!usersToAssign.contains(key)) {
                usersToUnassign.add(key);
            }
        }

        // remove all keys which are already assigned
        // from usersToAssign
        // so that we do not need to reassign them
        for (int i = 0; i < oldAssignedUsers.length; i++) {
            // This must run after the unassign set is built; removing first would mark every old
            // user for deletion.
            usersToAssign.remove(oldAssignedUsers[i]);
        }

        // delete assignments that are no longer wanted
        Iterator<BnuKeyObj> it = usersToUnassign.iterator();
        while (it.hasNext()) {
            // The statement is compiled and bound anew for each user.
            sqlAcc.compile(SQL_DEL_OBZ);
            sqlAcc.bind(0, ObjectUserAssignmentEnum.VariantType.value);
            sqlAcc.bind(1, kvtkey.getKvtkeyi());
            // Rows are matched by user name only, the same column the loader returns.
            sqlAcc.bind(2, it.next().getBnunamc());

            sqlAcc.execute();
        }

        // insert the new assignments
        it = usersToAssign.iterator();
        while (it.hasNext()) {
            ObzData obzdata = new ObzData();
            obzdata.setObztyps(ObjectUserAssignmentEnum.VariantType.value);
            obzdata.setObzobjkeyi(kvtkey.getKvtkeyi());
            obzdata.setObzbnunamc(it.next().getBnunamc());
            DataHandler.insRow(obzdata, sqlAcc, false);
        }

        // The user-rights stamp is set once if any assignment was deleted or inserted.
        if (!usersToUnassign.isEmpty() || !usersToAssign.isEmpty()) {
            updateStampObz();
        }
    }

    private void updateStamp() throws ComoException {
        StampTools stampTools = new StampTools(sqlAcc);
        stampTools.setStamp(StampTools.STAMP_TYPES);
    }

    private void updateStampObz() throws ComoException {
        StampTools stampTools = new StampTools(sqlAcc);
        stampTools.setStamp(StampTools.STAMP_USERRIGHTS);
    }
}
