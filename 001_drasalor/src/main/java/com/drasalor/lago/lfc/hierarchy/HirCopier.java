package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The class copies hier entries.
 *<p>
 * The sub-HIRs are copied recursively.<br>
 * It is possible to add filter to block the copying of designated hir enties and to manipulate the copied hirs - see {@link HirCopierFilter}.
 * </p>
 */
public class HirCopier {

    /**
     * The default SQLAccess
     */
    private final SQLAccess sqlAcc;

    /**
     * Reader for HIR data sets.
     */
    private final HirLoader loader;

    /**
     * Reader for general data sets.
     */
    private final DataSetLoader dao;

    /**
     * Creator for HIR data sets.
     */
    private final HirCreator creator;

    /**
     * Copy+paste filter for HIR.
     */
    private final HirCopierFilter hirCopierFilter;

    /**
     * The sorting used for getting the sub-HIRs.
     */
    private final SortItemData[] sortItems;

    /**
     * Constructor. Sets the given arguments and does nothing more.
     *
     * @param sqlAcc    The default {@link com.drasalor.common.tools.database.SQLAccess}. Mandatory.
     * @param hirCopierFilter A filter to restrict the HIR to be copied and poss. executing additional operations. Mandatory.
     */
    public HirCopier(SQLAccess sqlAcc, HirCopierFilter hirCopierFilter) {

        // Only sqlAcc is checked. A null hirCopierFilter fails only when the first loaded HIR
        // reaches the filter.
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
        //set the sort items for HIR
        this.sortItems = new SortItemData[1];
        this.sortItems[0] = new SortItemData();
        sortItems[0].setField((short) 3);

        this.sqlAcc = sqlAcc;
        this.dao = new DataSetLoader(sqlAcc);
        this.hirCopierFilter = hirCopierFilter;

        //Always create new loader, new creator objects by constructor
        loader = new HirLoader(this.sqlAcc);
        creator = new HirCreator(this.sqlAcc);
    }

    /**
     * Creates the copy of a HIR (with sub-HIRs) into the given master with a new name and below an optional new parent.
     * <p>
     * <ul>
     * <li>Meant as handler for single HIR. When having couple HIRs to be copied it's SUGGESTED to use the private method {@link #copy} with the whole arrays!</li>
     * </ul>
     * </p>
     * @param key                 The key of the og HIR. Mandatory.
     * @param newName             The name of the copy. Optional.
     * @param newHirMasterKey     The new parent master hir mandatory. (Normally the same as the master of the og hir.)
     * @param newhirParentKey     The new parent hir. Optional. If not given the new parent will be on zero-level.
     * @param detectPositionNumber The flag to indicate if the positionnumber shall be detected. (If no, then the og position number will be kept.)
     * @return                  A {@link List} of HirKeyObj identifying the copies.
     */
    public List<HirKeyObj> copy(HirKeyObj key, String newName, int newHirMasterKey, HirKeyObj newhirParentKey, boolean detectPositionNumber) throws ComoException {
        // A null firstLevelNewKeys marks the start of the recursion. A null newName keeps the
        // original name.
        return copy(new HirKeyObj[]{key}, new String[]{newName}, newHirMasterKey, newhirParentKey, detectPositionNumber, null);
    }

    /**
     * Creates copies of HIRs (with sub-HIRs). Offers also some degree of customization of the created hir data set in {@link HirCopierFilter}.
     *
     * @param keys                 The keys of the HIRs to be copied. Mandatory.
     * @param newNames             The names of the copies. Optional. If given the number of items must match the number of keys!
     * @param newHirMasterKey      The new parent master hir mandatory. (Normally the same as the master of the og hir.)
     * @param newhirParentKey      The new parent hir. Optional. If not given the new parent will be on zero-level.
     * @param detectPositionNumber The flag to indicate if the positionnumber shall be detected. (If no, then the og position number will be kept.)
     * @param firstLevelNewKeys    The keys of the first level copies, used to avoid copying a copy again. Null at the start of the recursion.
     * @return                     A {@link List} of HirKeyObj identifying the copies, null if no keys are given.
     */
    private List<HirKeyObj> copy(HirKeyObj[] keys, String[] newNames, int newHirMasterKey, HirKeyObj newhirParentKey,
            boolean detectPositionNumber, List<HirKeyObj> firstLevelNewKeys) throws ComoException {

        // This has to be read before firstLevelNewKeys is replaced below. Only the top call
        // records its copies in that list.
        boolean recursionStart = null == firstLevelNewKeys;

        // Empty or null keys give null, not an empty list. The check after the recursive call
        // relies on this.
        if (null == keys || 0 == keys.length) {
            return null;
        }

        if (null != newNames) {
            // newNames[i] is paired with originals[i]. This relies on loadAll returning one row
            // per key, in key order.
            SafeGuard.isTrue(keys.length == newNames.length, "Error calling HirCopier");
        }

        //go through keys load HirData and its children, too
        HirData[] originals = dao.loadAll(keys, HirData.class);

        List<HirKeyObj> newkeys = new ArrayList<HirKeyObj>(originals.length);

        // A single list is shared by the whole recursion. It holds only the copies made at the top
        // level.
        if (recursionStart) {
            firstLevelNewKeys = new ArrayList<HirKeyObj>();
        }

        // Children are requested in this order, so their copies are inserted, and detected
        // position numbers handed out, in the same order.
        SortItemData[] sortItems = {new SortItemData()};
        sortItems[0].setField((short) 3);

        for (int i = 0; i < originals.length; i++) {
            //filter out what must be copied...
            if (!hirCopierFilter.shouldBeCopied(originals[i])) {
                // A rejected HIR also skips its whole subtree, because the recursion only runs for
                // entries that were copied.
                continue;
            }
            HirKeyObj oldkey = originals[i].createKeyObj();
            // If a HIR is copied below itself or its own subtree, its fresh copy turns up among
            // the children being copied. Skipping top-level copies stops the recursion from
            // copying copies without end.
            if (firstLevelNewKeys.contains(oldkey)) {
                continue;
            }
            // The copy is changed from here on, and the loaded original stays as it was for the
            // child lookup via oldkey.
            HirData copy = originals[i].clone();

            // Key 0 marks a new row. addHir resets the key to 0 as well.
            copy.setHirkeyi(0);
            // With no parent the copy goes to zero level with parent key 0. In the recursion the
            // parent is the new copy, so children hang below the copy of their own parent.
            copy.setHirhirkeyi(null == newhirParentKey ? 0 : newhirParentKey.getHirkeyi());
            copy.setHirmaskeyi(newHirMasterKey);
            if (null != newNames && null != newNames[i]) {
                copy.setHirbezc(newNames[i]);
            }

            //optional changes
            hirCopierFilter.applyChangesOnCopy(copy);

            //- execute the copying calling the HirCreator
            HirKeyObj newkey = creator.addHir(copy, detectPositionNumber);
            newkeys.add(newkey);
            if (recursionStart) {
                firstLevelNewKeys.add(newkey);
            }
            //look for any subhir underneath... and copy them one level deeper
            List<HirKeyObj> newkeysOfChildren = copy(
                    loader.getChildrenKeys(null, oldkey.getHirkeyi(), new int[]{oldkey.getHirvarkeyi()}, sortItems),
                    null, newHirMasterKey, newkey, detectPositionNumber, firstLevelNewKeys);
            //process the findings
            if (null != newkeysOfChildren && !newkeysOfChildren.isEmpty()) {
                // Children are looked up under the original key and variant, keep their names
                // because newNames is null, and hang below newkey. Their keys follow their
                // parent's key, so the list is in depth-first order.
                newkeys.addAll(newkeysOfChildren);
            }
        }

        // This is an empty list, not null, when every entry was filtered out or skipped.
        return newkeys;
    }

    /**
     * The HIR copy filter defines which HIRs should be copied. Optionally it is also possible to add some functionality to make some modifications.
     */
    public interface HirCopierFilter {

        /**
         * Is positioned after the original Hir is loaded but before the hir copy will graft to the tree, that contains the new hir also.
         * Can be used to apply additional rule validations, process changes to DB or just to implement restrictions
         * for hir objects to get copied.
         *
         * @param original The "to be copied original" hir
         * @return true if the hir may be copied, else false.
         */
        boolean shouldBeCopied(HirData original);

        /**
         * Is positioned after the copy is created but before the hir copy will graft to the tree, that contains the new hir also.
         * The new hir has no ID so far. If changes to DB must be done it should be done in a second step by processing the new hir after being created.
         * This may be helpful to apply some rules like an decremented position number to ensure all children of a parent get a unique value.
         *
         * @param copy The copy of the original hir where operations/updates may be applied to.
         */
        void applyChangesOnCopy(HirData copy);
    }
}
