package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handler class to synchronize a hierarchy in the variants specified by the parameter.
 * 
 */
public class HirSynchronizer {

    private final SQLAccess sqlAcc;
    private final DataSetLoader loader;
    private final HirLoader hirLoader;
    private final HirCreator hirCreator;
    private final OhzLoader ohzLoader;
    private final OhzCreator ohzCreator;

    /**
     * Set when copying any node fails, and never reset, so it stays set for the lifetime of this
     * instance and affects later calls.
     */
    private boolean throwUniqConstraint;

    /**
     * Constructor handling the specified sql-access
     * 
     * @param sqlAcc
     */
    public HirSynchronizer(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
        this.loader = new DataSetLoader(sqlAcc);
        this.hirLoader = new HirLoader(sqlAcc);
        this.hirCreator = new HirCreator(sqlAcc);
        this.ohzLoader = new OhzLoader(sqlAcc);
        this.ohzCreator = new OhzCreator(sqlAcc);
    }

    /**
     * Copy the source hierarchies into variants (recursively)
     * 
     * @param sourceHierarchies the roots of the hierarchies to be copied into variants
     * @param targetVars the target variants, where to find equal destinations
     * @param copyWholeHierarchy
     * @param copyAssignments
     * @param assignmentType
     * @return the keys of the new copies
     * @throws ComoException
     */
    public HirKeyObj[] synchronize(HirKeyObj[] sourceHierarchies, int[] targetVars, boolean copyWholeHierarchy,
            boolean copyAssignments, HirAssignmentTypeEnum assignmentType) throws ComoException {
        List<HirKeyObj> added = new ArrayList<>();
        // Each source root is handled on its own, so a key listed twice is loaded and copied
        // twice.
        for (HirKeyObj sourceKey : sourceHierarchies) {
            HirData sourceData = (HirData) loader.load(sourceKey);
            List<HirData> sourceHirs = new ArrayList<>();
            sourceHirs.add(sourceData);
            // The source node goes first, and loadHierarchy returns every node after its parent,
            // so parents are copied before their children.
            if (copyWholeHierarchy) {
                // No user is given, so the user-independent lookup is used. The search is limited
                // to the source node's own variant and recurses through all levels.
                sourceHirs.addAll(loadHierarchy(null, sourceData.getHirkeyi(), sourceData.getHirmaskeyi(),
                        HirMasterTypeEnum.getEnum(sourceData.getHirmtys()),
                        HirDestinationTypeEnum.getEnum(sourceData.getHirdtys()), new int[] {sourceData.getHirvarkeyi()},
                        null, true, hirLoader, loader));
            }
            List<HirKeyObj> currAdded = copyIntoVariants(sourceHirs, targetVars, copyAssignments, assignmentType);
            if (currAdded != null && currAdded.size() > 0) {
                added.addAll(currAdded);
            }
        }
        // The uniqueness error is raised only when nothing at all was copied. If some copies
        // succeed, they are returned and the failed nodes are dropped silently.
        if (throwUniqConstraint && added.isEmpty()) {
            throw new ComoException(ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        return added.toArray(new HirKeyObj[added.size()]);
    }

    /**
     * Copy (synchronize) the hierarchies of a master object into some other variants
     * 
     * @param subhir
     * @param targetVars the target variants, where to find equal destinations
     * @param copyOhz
     * @return new copies in the target variants
     * @throws ComoException
     */
    private List<HirKeyObj> copyIntoVariants(List<HirData> subhir, int[] targetVars, boolean copyOhz,
            HirAssignmentTypeEnum type) throws ComoException {
        List<HirKeyObj> added = new ArrayList<>();
        // A failure on one node is caught per node, so the remaining nodes are still tried.
        for (HirData source : subhir) {
            try {
                HirKeyObj[] newHirs = hirCreator.addHirInVariants(source, targetVars, false, true);
                for (HirKeyObj n : newHirs) {
                    // Null entries from addHirInVariants are skipped and never returned.
                    if (n != null) {
                        added.add(n);
                    }
                }
                // Assignments are copied only after the node itself was added without an
                // exception.
                if (copyOhz) {
                    copyAssignments(source, newHirs, targetVars, type);
                }
            } catch (ComoException e) {
                // remember the constraint-violation
                throwUniqConstraint = true;
            }
        }
        return added;
    }

    /**
     * Only assignments of the given type are taken. Rows that no longer load are skipped, and
     * position numbers are kept because detection is off.
     */
    private void copyAssignments(HirData source, HirKeyObj[] newHirs, int[] targetVars, HirAssignmentTypeEnum type)
            throws ComoException {
        OhzKeyObj[] assignments = new OhzKeyObj[0];
        OhzKeyObj[] ohzKeys = ohzLoader.getByType(source.createKeyObj(), type);
        for (OhzKeyObj o : ohzKeys) {
            OhzData ohzData = (OhzData) loader.load(o);
            if (ohzData != null) {
                ohzCreator.addOhzInVariants(ohzData, targetVars, false);
            }
        }

    }

    /**
     * @param targetKvts all the target kvts where to find the appropriate kavs
     * @param sourceKav used to obtain the katkeyi in order to find the target kav
     * @return
     */
    private int[] fetchTargetKavsFromKvt(int[] targetKvts, KavKeyObj sourceKav) throws ComoException {
        List<Integer> variants = new ArrayList<>();
        // One query runs for each IN clause returned by getInClauses, and the results of all of
        // them are appended in order.
        String[] inClauses = SqlTools.getInClauses(targetKvts);
        for (String inClause : inClauses) {
            // The subquery reads the source kav's kavkatkeyi, so only kavs of the target kvts that
            // share it are returned.
            String command = "SELECT kavkeyi FROM kav WHERE kavkvtkeyi IN $TARGET_KVTS$ AND kavkatkeyi = (SELECT kavkatkeyi FROM kav WHERE kavkeyi =:1 )";
            command = StringTools.searchAndReplace(command, "$TARGET_KVTS$", inClause);
            sqlAcc.compile(command);
            sqlAcc.bind(0, sourceKav.getKavkeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                variants.add(sqlAcc.getLongValue(0));
            }
        }

        int[] retVal = new int[variants.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = variants.get(i).intValue();
        }
        return retVal;
    }

    /**
     * Load all hierarchy defined by the arguments
     * 
     * @param user
     * @param parentKey
     * @param masterKey
     * @param masterTypeEnum
     * @param destTypeEnum
     * @param varKeys
     * @param sortItems
     * @param loadCompleteHierarchy
     * @param hirLoader
     * @param loader
     * @return
     * @throws ComoException
     */
    public static List<HirData> loadHierarchy(String user, int parentKey, int masterKey,
            HirMasterTypeEnum masterTypeEnum, HirDestinationTypeEnum destTypeEnum, int[] varKeys,
            SortItemData[] sortItems, boolean loadCompleteHierarchy, HirLoader hirLoader, DataSetLoader loader)
            throws ComoException {
        List<HirData> hirData = new ArrayList<HirData>();
        HirKeyObj[] hirKeys = new HirKeyObj[0];

        // A parent key of 0 loads the root nodes of the destination. Children are loaded only when
        // exactly one variant is given; otherwise the result is empty.
        if (parentKey == 0) {
            // A null or empty user falls back to the user-independent lookup.
            if (user != null && !user.isEmpty()) {
                hirKeys = hirLoader.getRootKeysForDest(user, masterTypeEnum, masterKey, destTypeEnum, varKeys,
                        sortItems);
            } else {
                hirKeys = hirLoader.getRootKeysForDest(masterTypeEnum, masterKey, destTypeEnum, varKeys, sortItems);
            }
        } else if (varKeys.length == 1) {
            if (user != null && !user.isEmpty()) {
                hirKeys = hirLoader.getChildrenKeys(user, parentKey, varKeys, sortItems);
            } else {
                hirKeys = hirLoader.getChildrenKeys(null, parentKey, varKeys, sortItems);
            }
        }

        // A null or empty key array gives an empty list, never null.
        if (hirKeys != null && hirKeys.length > 0) {
            HirData[] newHiers = loader.loadAll(hirKeys, HirData.class);
            hirData.addAll(Arrays.asList(newHiers));

            // Each child level is limited to its parent's own variant. All siblings come first,
            // then each sibling's subtree, so every node follows its parent.
            if (loadCompleteHierarchy) {
                for (HirData newParent : newHiers) {
                    List<HirData> children = loadHierarchy(user, newParent.getHirkeyi(), masterKey, masterTypeEnum,
                            destTypeEnum, new int[] {newParent.getHirvarkeyi()}, sortItems, loadCompleteHierarchy,
                            hirLoader, loader);
                    hirData.addAll(children);
                }
            }
        }
        return hirData;
    }

}
