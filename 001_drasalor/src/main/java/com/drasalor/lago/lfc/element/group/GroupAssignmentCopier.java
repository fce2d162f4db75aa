/*
 * Copies group assignments, which are ppz rows tying a parent pro element to a sub element within
 * one variant (kav), from source elements to their copies. copyIntoVariants sorts each source in
 * the BaseKeyMap by kind of copy. Sources whose targets all keep the same element key are copies
 * into other variants; these go to updateElementVariants, which replaces the target variant's rows
 * with SQL. All other sources go to copy, which loads the source children through
 * GroupAssignmentLoader and saves one new row per matching target pair. Both paths write through
 * the shared SQLAccess.
 */
package com.drasalor.lago.lfc.element.group;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GroupAssignmentCopier {

    private final SQLAccess sqlAcc;

    public GroupAssignmentCopier(SQLAccess sqlAcc) {
	this.sqlAcc = sqlAcc;
    }

    /**
     * Returns true only if every target keeps the source's prokeyi, so only the variant differs.
     * An empty array also returns true, but the caller skips empty arrays.
     */
    private static boolean isVariantCopy(ProKeyObj sourceKey, ProKeyObj[] targetKeys) {
	for (ProKeyObj targetKey : targetKeys) {
	    if (sourceKey.getProkeyi() != targetKey.getProkeyi()) {
		return false; // this is no variant copy
	    }
	}
	return true;
    }

    public void copyIntoVariants(BaseKeyMap copyMap) throws ComoException {
	Set<ProKeyObj> sourceKeys = copyMap.valueSet();

	Map<ProKeyObj, ProKeyObj[]> copy = new HashMap<ProKeyObj, ProKeyObj[]>();
	for (ProKeyObj sourceKey : sourceKeys) {
	    // The map is read in reverse: the source value yields the target keys it was copied to.
	    ProKeyObj[] targetKeys = (ProKeyObj[]) copyMap.keyArray(sourceKey, ProKeyObj.class);
	    if (targetKeys != null && targetKeys.length > 0) {
		if (isVariantCopy(sourceKey, targetKeys)) {
		    // The set drops repeated target variants, so each one is updated only once.
		    Set<KavKeyObj> targetVariants = new HashSet<KavKeyObj>();
		    for (ProKeyObj targetKey : targetKeys) {
			targetVariants.add(new KavKeyObj(targetKey.getProkavkeyi()));
		    }
		    updateElementVariants(new int[] { sourceKey.getProkeyi() }, new KavKeyObj(sourceKey.getProkavkeyi()), targetVariants.toArray(new KavKeyObj[targetVariants.size()]));
		} else {
		    // These sources are collected so that copy loads their children with a single loader
		    // call.
		    copy.put(sourceKey, targetKeys);
		}
	    }
	}
	if (copy.size() > 0) {
	    copy(copyMap, copy);
	}
    }

    private void copy(BaseKeyMap copyMap, Map<ProKeyObj, ProKeyObj[]> copy) throws ComoException {
	IntArray baseKeys = new IntArray();
	for (ProKeyObj sourceKey : copy.keySet()) {
	    baseKeys.add(sourceKey.getProkeyi());
	}

	GroupAssignmentLoader loader = new GroupAssignmentLoader(sqlAcc);
	// Passing false, false includes deleted and deactivated children.
	PpzData[] children = loader.getChildren(baseKeys.toArray(), false, false);

	// One key object is reused for every lookup and reset before each keyArray call.
	ProKeyObj childKey = new ProKeyObj();
	for (PpzData child : children) {
	    for (ProKeyObj sourceKey : copy.keySet()) {
		if (child.getPpzprokeyi() == sourceKey.getProkeyi()) {
		    // Only children in the source's own variant are copied; rows of other variants of the
		    // same parent are skipped.
		    if (child.getPpzkavkeyi() == sourceKey.getProkavkeyi()) {
			childKey.setProkeyi(child.getPpzsubkeyi());
			childKey.setProkavkeyi(child.getPpzkavkeyi());
			ProKeyObj[] targetChilds = (ProKeyObj[]) copyMap.keyArray(childKey, ProKeyObj.class);
			// A child that was not copied gets no new assignment.
			if (targetChilds == null || targetChilds.length == 0) {
			    continue;
			}

			for (ProKeyObj targetKey : copy.get(sourceKey)) {
			    for (ProKeyObj targetChild : targetChilds) {
				// Target parent and target child are paired by variant. For example, if the parent
				// was copied into variants 1 and 2 and the child into 2 and 3, only one row is
				// saved, for variant 2.
				if (targetKey.getProkavkeyi() == targetChild.getProkavkeyi()) {
				    // The copy keeps the other columns, such as ppzeidi, and rewrites only the
				    // three key columns.
				    PpzData newChild = new PpzData(child);
				    newChild.setPpzprokeyi(targetKey.getProkeyi());
				    newChild.setPpzkavkeyi(targetKey.getProkavkeyi());
				    newChild.setPpzsubkeyi(targetChild.getProkeyi());
				    DataHandler.saveRow(newChild, sqlAcc);
				}
			    }
			}
		    }
		}
	    }
	}
    }

 /**
  * For each target variant except the source, this deletes that variant's rows for the element
  * keys, then inserts the source variant's rows under the target variant. Both steps run in one
  * transaction, which is opened here only if none is active.
  */
 public void updateElementVariants(int[] elementKeys, KavKeyObj sourceVariant, KavKeyObj[] targetVariants) throws ComoException {
	if (elementKeys.length == 0) {
	    return;
	}

	String fields = DataHandler.parseSQL(new PpzData(), "%I", null, null, false);
	// Every ppzkavkeyi in the column list becomes bind :2, so the inserted rows carry the target
	// variant.
	String selFields = StringTools.searchAndReplace(fields, "ppzkavkeyi", ":2");

	// Here :1 is bound to the target variant, not the source.
	String deleteCmd = "DELETE FROM ppz WHERE ppzkavkeyi = :1 AND ppzprokeyi IN $PROKEYS$";
	// A row is copied only if both its parent and its sub element exist as pro rows in the target
	// variant. The NOT EXISTS blocks the whole insert if that variant already has rows for these
	// keys, which is why the deletes must run first.
	String copyCmd = "INSERT INTO ppz "
		+ "( " + fields + " ) "
		+ "SELECT " + selFields + " "
		+ "FROM ppz ppz_src "
		+ "WHERE ppz_src.ppzprokeyi IN $PROKEYS$ AND ppz_src.ppzkavkeyi = :1 "
		+ "AND EXISTS (SELECT 1 FROM pro WHERE prokeyi = ppzsubkeyi AND prokavkeyi = :2) "
		+ "AND EXISTS (SELECT 1 FROM pro WHERE prokeyi = ppzprokeyi AND prokavkeyi = :2) "
		+ "AND NOT EXISTS (SELECT 1 FROM ppz WHERE ppzprokeyi IN $PROKEYS$ AND ppzkavkeyi = :2)";

	// The keys are split into several IN lists, and each delete and insert runs once per list.
	String[] elementInClauses = SqlTools.getInClauses(elementKeys);

	for (int i = 0; i < targetVariants.length; i++) {
	    // Skipping the source variant keeps it from deleting its own rows and then copying from
	    // nothing.
	    if (!targetVariants[i].equals(sourceVariant)) {
		boolean bOpenedTransaction = false;
		try {
		    if (!sqlAcc.isInTransaction()) {
			sqlAcc.beginWork();
			bOpenedTransaction = true;
		    }

		    // All deletes for a variant finish before any insert, so the NOT EXISTS guard finds no
		    // rows left in any chunk.
		    for (int j = 0; j < elementInClauses.length; j++) {
			String cmd = StringTools.searchAndReplace(deleteCmd, "$PROKEYS$", elementInClauses[j]);
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, targetVariants[i].getKavkeyi());
			sqlAcc.execute();
		    }

		    for (int j = 0; j < elementInClauses.length; j++) {
			String cmd = StringTools.searchAndReplace(copyCmd, "$PROKEYS$", elementInClauses[j]);
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, sourceVariant.getKavkeyi());
			sqlAcc.bind(1, targetVariants[i].getKavkeyi());
			sqlAcc.execute();
		    }
		    // The method commits only a transaction it opened itself; otherwise the caller's
		    // transaction stays open.
		    if (bOpenedTransaction) {
			bOpenedTransaction = false;
			sqlAcc.commit();
		    }
		} catch (Throwable error) {
		    // The method rolls back only its own transaction. A failed rollback is just logged, so
		    // the original error still propagates.
		    if (bOpenedTransaction) {
			try {
			    sqlAcc.rollBack();
			} catch (Exception rollbackError) {
			    Logger.APPLICATION.error("Rollback failed.", rollbackError);
			}
		    }
		    // A ComoException passes through unchanged; any other Throwable is wrapped as
		    // COPY_UNEXPECTED_ERROR.
		    if (error instanceof ComoException) {
			throw (ComoException) error;
		    }
		    throw new ComoException("An unexpected error occurred while copying group-assignments", ErrorType.COPY_UNEXPECTED_ERROR, error);
		}
	    }
	}
    }

}
