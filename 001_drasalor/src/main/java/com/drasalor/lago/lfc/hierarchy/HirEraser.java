package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to delete existing HIR entities.
 */
public class HirEraser {

    /**
     * The only DB access of the class.
     */
    private SQLAccess sqlAcc;

    /**
     * Constructor. Just sets the given args and does nothing more.
     * As side effect an instance of the class is created.
     *
     * @param sqlAcc The only DB access of the class. Mandatory.
     */
    public HirEraser(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
        this.sqlAcc = sqlAcc;
    }

    /**
     * Deletes a hir from the database.
     * As side effect the sub-hirs of the deleted HIR and the assignments of the deleted HIRs are removed as well.
     *
     * @param hirKey The key of the HIR to be deleted. Mandatory.
     * @throws ComoException There's an error with the DB access/connection.
     */
    public void delete(HirKeyObj hirKey) throws ComoException {
        SafeGuard.notNull(hirKey, "The hierarchy key is missing");
        // The cleanup below works on the whole table, not just this subtree. It also removes
        // orphans left by earlier deletes.
        DataHandler.delRow(hirKey, sqlAcc);

        // Children are removed before assignments, so the ohz rows of cascaded sub-hirs are
        // removed too. The reverse order would leave those rows in place.
        removePendingChildrenForDeletedHirs();
        removeAssignmentsForDeletedHirs();
    }

    /**
     * Deletes the HIRs numerated in the given list.
     *
     * @param hirKeys The keys of the HIR to be deleted. Must be neither null nor empty.
     * @throws ComoException Generic crash inside the deleting, or logic behind (see {@link DataSetTools#delRows}.
     */
    public void delete(List<HirKeyObj> hirKeys) throws ComoException {
        SafeGuard.notNull(hirKeys, "The hierarchy keys is missing");
        // An empty list is rejected, not treated as a no-op.
        SafeGuard.notEmptyArray(hirKeys.toArray(), "The hierarchy keys is empty");

        DataSetTools.delRows(sqlAcc, hirKeys);
        
        removePendingChildrenForDeletedHirs();        
        removeAssignmentsForDeletedHirs();
    }

    /**
     * Deletes the HIR with the given hirkeyi in all variants.
     * As side effect the HIRs "sub entries" (sub-hirs) are deleted in cascade.
     *
     * @param hirKey The key of the HIR to be deleted. Mandatory.
     * @return The keys of the deleted HIRs in all variants.
     * @throws ComoException There's an error with the DB access/connection.
     */
    public HirKeyObj[] deleteInAllVariants(int hirKey) throws ComoException {
        String SQLCmd = null;

        // The variants are collected before the delete, because afterwards the rows are gone. A
        // key with no rows gives an empty array, and the cleanup still runs.
        SQLCmd = "SELECT hirvarkeyi FROM hir WHERE hirkeyi = :1";

        sqlAcc.compile(SQLCmd);
        sqlAcc.bind(0, hirKey);
        sqlAcc.execute();
        List<HirKeyObj> deleted = new ArrayList<HirKeyObj>();
        while (sqlAcc.fetch()) {
            int hirvarkeyi = sqlAcc.getLongValue(0);
            HirKeyObj hirKeyObj = new HirKeyObj(hirKey, hirvarkeyi);
            deleted.add(hirKeyObj);
        }

        SQLCmd = "DELETE FROM hir WHERE hirkeyi = :1";
        sqlAcc.compile(SQLCmd);
        sqlAcc.bind(0, hirKey);
        sqlAcc.execute();

        removePendingChildrenForDeletedHirs();
        removeAssignmentsForDeletedHirs();
        // Only this method clears the ocz cluster assignments. The two delete methods leave them
        // in place.
        removePendingClusterAssignments();
        
        return deleted.toArray(new HirKeyObj[deleted.size()]);
    }
    
    /**
     * Removes children of deleted HIRs.
    */
    private void removePendingChildrenForDeletedHirs() throws ComoException {        
        String SQLCmd = null;

        //DELETE all sub-hirs (recursively), if they... are still in database but not there anymore (their parent hir was deleted)
        SQLCmd = "DELETE FROM hir h1 WHERE h1.hirhirkeyi <> 0 AND h1.hirhirkeyi IS NOT NULL AND "
                + "NOT EXISTS(SELECT 1 FROM hir h2 WHERE h2.hirkeyi = h1.hirhirkeyi AND h2.hirvarkeyi = h1.hirvarkeyi)";

        // The parent is matched in the same variant, so a row whose parent exists only in another
        // variant counts as an orphan and is deleted.
        sqlAcc.compile(SQLCmd);
        sqlAcc.execute();

        // Each pass removes only one level of orphans. Recursion repeats until a pass deletes
        // nothing. A root with three levels below it takes three deleting passes plus one empty
        // pass.
        if (0 < sqlAcc.getCount()) {
            Logger.APPLICATION.trace(sqlAcc.getCount() + " sub hir rows deleted from DB.");
            removePendingChildrenForDeletedHirs();
        }
    }
    
    /**
     * Removes assignments of that deleted HIRs.
    */
    private void removeAssignmentsForDeletedHirs() throws ComoException {
        String SQLCmd = null;

        //finally DELETE group-- and linked assignment from OHZ, if it is still in DB but it not there anymore (the assigned HIR was deleted)
        SQLCmd = "DELETE FROM ohz WHERE NOT EXISTS(SELECT 1 FROM hir WHERE ohzhirkeyi = hirkeyi AND ohzvarkeyi = hirvarkeyi )";
        // An assignment is kept only if the HIR exists with both the same key and the same
        // variant.
        sqlAcc.compile(SQLCmd);           
        sqlAcc.execute();
    }
    
    /**
     * Removes cluster assignments of HIRs which don't exist anymore.
     */
    private void removePendingClusterAssignments() throws ComoException {
        String command = "DELETE FROM ocz "
                        + "WHERE "
                        + " ocztyps IN ( "
                        + ":1, :2, :3 "
                        + ") "
                        + "AND "
                        + " NOT EXISTS ( "
                        + "SELECT 1 FROM hir WHERE oczobjkeyi = hirkeyi AND "
                        + " ocztyps IN ( "
                        + ":1, :2, :3 "
                        + ") "
                        + ") ";
        sqlAcc.compile(command);
        // The same three type values are bound to :1 to :3, and each placeholder appears twice in
        // the statement. The subquery matches by key alone, so a cluster row stays while any
        // variant of that key still exists.
        sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_HIR_ADC.value);
        sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_HIR_FTY.value);
        sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_HIR_SFO.value);
        sqlAcc.execute();
    }
}
