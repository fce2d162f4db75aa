package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.extenders.HirSortItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class HirLoader {

    private SQLAccess acc;

    /**
     * The anchor selects the start rows given as (hirkeyi, hirvarkeyi) tuples. The recursion
     * follows hirhirkeyi only within the same hirvarkeyi, so a subtree never crosses variants. The
     * start rows themselves are part of the result.
     */
    @JUnitSQL(params = {"%HIRKEYS%=((1,11),(1,12))", "%A=*"})
    private static final String SELECT_ALL_CHILDREN_SQL = ""
            + "WITH RECURSIVE children( hirkeyi, hirvarkeyi )  AS ( SELECT hir.hirkeyi, hir.hirvarkeyi "
            + "FROM hir WHERE ( hirkeyi, hirvarkeyi ) IN %HIRKEYS% UNION ALL SELECT hir.hirkeyi, hir.hirvarkeyi "
            + "FROM hir, children WHERE hir.hirhirkeyi = children.hirkeyi AND hir.hirvarkeyi = children.hirvarkeyi ) "
            + "SELECT %A FROM hir, children WHERE hir.hirkeyi = children.hirkeyi AND hir.hirvarkeyi = children.hirvarkeyi";

    /**
     * A root is a row whose hirhirkeyi is 0 or NULL. :1 is the master key and :2 the master type.
     */
    private static final String GER_ROOT_KEYS = "SELECT hirkeyi, hirvarkeyi FROM hir WHERE (hirhirkeyi = 0 OR hirhirkeyi IS NULL)\n"
            + "AND hirmaskeyi = :1 AND hirmtys = :2 %VARIANTS% %SORTING%\n";

    private static final String GET_ROOT_KEYS_FOR_DEST_MASTER
            = "SELECT hirkeyi, hirvarkeyi FROM hir WHERE (hirhirkeyi = 0 OR hirhirkeyi IS NULL)\n"
            + "AND hirmaskeyi = :1 AND hirmtys = :2 AND hirdtys = :3 %VARIANTS% %SORTING%";
    private static final String GET_ROOT_KEYS_FOR_DEST
            = "SELECT hirkeyi, hirvarkeyi FROM hir WHERE (hirhirkeyi = 0 OR hirhirkeyi IS NULL)\n"
            + "AND hirdtys = :1 %VARIANTS% %SORTING%";

    private static final String GET_ALLKEYS = "SELECT hirkeyi, hirvarkeyi FROM hir\n"
            + "WHERE hirmaskeyi = :1 AND hirmtys = :2 %VARIANTS% %SORTING%";

    private static final String GET_ALL_KEYS_FOR_DEST
            = "SELECT %A FROM %T WHERE hirmaskeyi = :1 AND hirmtys = :2\n"
            + "AND hirdtys = :3 %VARIANTS%";

    public HirLoader(SQLAccess acc) {
        this.acc = acc;
    }

    public HirKeyObj[] getRootKeys(HirMasterTypeEnum masterType, int masterKey,
                                   int[] varkeys, SortItemData[] sortItems) throws ComoException {
        String SqlCmd = replaceVariants(varkeys, GER_ROOT_KEYS);
        SqlCmd = replaceSorting(sortItems, SqlCmd);

        Query<HirKeyObj> query = new Query<>(SqlCmd, HirKeyObj.class, acc);

        query.bind(0, masterKey);
        query.bind(1, masterType.value);

        // No matching rows yields an empty array, never null.
        return query.list().stream().toArray(HirKeyObj[]::new);
    }

    public HirKeyObj[] getRootKeysForDest(HirMasterTypeEnum masterType, int masterKey, HirDestinationTypeEnum destType,
                                          int[] varkeys, SortItemData[] sortItems) throws ComoException {
        String SqlCmd = replaceVariants(varkeys, GET_ROOT_KEYS_FOR_DEST_MASTER);
        SqlCmd = replaceSorting(sortItems, SqlCmd);

        Query<HirKeyObj> query = new Query<>(SqlCmd, HirKeyObj.class, acc);

        query.bind(0, masterKey);
        query.bind(1, masterType.value);
        query.bind(2, destType.value);

        return query.list().stream().toArray(HirKeyObj[]::new);
    }

    public HirKeyObj[] getRootKeysForDest(HirDestinationTypeEnum destType,
                                          int[] varkeys, SortItemData[] sortItems) throws ComoException {
        String SqlCmd = replaceVariants(varkeys, GET_ROOT_KEYS_FOR_DEST);
        SqlCmd = replaceSorting(sortItems, SqlCmd);

        Query<HirKeyObj> query = new Query<>(SqlCmd, HirKeyObj.class, acc);

        query.bind(0, destType.value);

        return query.list().stream().toArray(HirKeyObj[]::new);
    }

    public HirKeyObj[] getRootKeysForDest(String user, HirMasterTypeEnum masterType, int masterKey, HirDestinationTypeEnum destType,
                                          int[] varkeys, SortItemData[] sortItems) throws ComoException {
        return getRootKeysForDest(user, null, masterType, masterKey, destType, varkeys, sortItems);
    }

    public HirKeyObj[] getRootKeysForDest(String user, String hierarchyName, HirMasterTypeEnum masterType, int masterKey, HirDestinationTypeEnum destType,
                                          int[] varkeys, SortItemData[] sortItems) throws ComoException {
        // Rows with an empty or NULL user name are shared and match every user alongside the
        // user's own rows.
        String Sql = "SELECT hirkeyi, hirvarkeyi FROM hir WHERE (hirhirkeyi = 0 OR hirhirkeyi IS NULL) AND "
                + ((hierarchyName != null && !hierarchyName.isEmpty()) ? " hirbezc LIKE :6 AND " : "")
                + "(hirbnunamc = :1 OR hirbnunamc IS NULL OR hirbnunamc = :2) AND hirmaskeyi = :3 AND hirmtys = :4 AND hirdtys = :5 %VARIANTS% %SORTING%";

        Sql = replaceVariants(varkeys, Sql);
        Sql = replaceSorting(sortItems, Sql);

        Query<HirKeyObj> query = new Query<>(Sql, HirKeyObj.class, acc);

        // Bind index i fills placeholder :i+1 wherever it stands in the text, so :1 is the empty
        // user name and :6 is bound at index 5 even though it appears first.
        query.bind(0, "");
        query.bind(1, user);
        query.bind(2, masterKey);
        query.bind(3, masterType.value);
        query.bind(4, destType.value);
        // :6 is in the statement only when a hierarchy name is given, so it is bound only then.
        if (hierarchyName != null && !hierarchyName.isEmpty()) {
            query.bind(5, hierarchyName);
        }
        return query.list().stream().toArray(HirKeyObj[]::new);
    }

    public HirKeyObj[] getChildrenKeys(String user, int hirkeyi, int[] varkeys, SortItemData[] sortItems)
            throws ComoException {
        return getChildrenKeys(user, null, hirkeyi, varkeys, sortItems);
    }

    /**
     * Loads the hirkeys of all entries in the table hir, where a specified key
     * is their parent. To get all entries, which have the node with hirkeyi
     * {@code hirkeyi} as parent, for all hirvarkeys, leave the parameter
     * {@code varkeys} null, for a single hirvarkey value pass a single-element
     * array and for several hirvarkey values pass an array containing the
     * permitted hirvarkeys.
     *
     * @param user          Name of the user or null for all users.
     * @param hierarchyName Hierarchy description for filtering, or null or empty for no filtering.
     * @param hirkeyi       Primary key identifying the parent hirkey.
     * @param varkeys       The list of hirvarkeys.
     * @param sortItems     Sort items for order by clauses.
     * @return Returns a composite key object array with the requested keys.
     */
    public HirKeyObj[] getChildrenKeys(String user, String hierarchyName, int hirkeyi, int[] varkeys, SortItemData[] sortItems)
            throws ComoException {
        // Roots carry hirhirkeyi 0, so asking for the children of 0 would list roots. An empty
        // result is returned instead.
        if (0 == hirkeyi) {
            return new HirKeyObj[0];
        }

        String hirvarClause;

        // Null means every variant. Keys are written into the statement as literals, not bound.
        if (null == varkeys) {
            hirvarClause = "/*all hir vars*/ ";
        } else if (1 == varkeys.length) {
            hirvarClause = "AND hirvarkeyi = " + varkeys[0] + " ";
        } else {
            InClauseCreator gen = new InClauseCreator("hirvarkeyi");

            for (int i = 0; i < varkeys.length; i++) {
                gen.addkey(varkeys[i]);
            }
            hirvarClause = "AND " + gen.getClause() + " ";
        }

        String hirbnunamcClause;
        if (null == user) {
            hirbnunamcClause = "";
        } else {
            // Rows without a user name stay visible next to the given user's rows.
            hirbnunamcClause = "AND (hirbnunamc = '' OR hirbnunamc IS NULL OR hirbnunamc = :2)";
        }

        // the hierarchy name takes the placeholder after the user, if a user is given
        String hierarchyParam = null == user ? ":2" : ":3";

        String SqlCmd = "SELECT hirkeyi, hirvarkeyi FROM hir hir WHERE hirhirkeyi = :1 "
                + hirvarClause
                + hirbnunamcClause + ((hierarchyName != null && !hierarchyName.isEmpty()) ? " AND hirbezc LIKE " + hierarchyParam + " " : "")
                + "\n AND EXISTS(SELECT 1 FROM hir hirparent "
                + " WHERE hirparent.hirkeyi = hir.hirhirkeyi AND hirparent.hirvarkeyi = hir.hirvarkeyi "
                + "AND hirparent.hirmaskeyi = hir.hirmaskeyi AND hirparent.hirmtys = hir.hirmtys)\n %SORTING%";

        SqlCmd = replaceSorting(sortItems, SqlCmd);

        Query<HirKeyObj> query = new Query<>(SqlCmd, HirKeyObj.class, acc);

        query.bind(0, hirkeyi);
        // With no user the hierarchy name fills :2, otherwise :3, matching hierarchyParam above.
        if (hierarchyName != null && !hierarchyName.isEmpty()) {
            query.bind(null == user ? 1 : 2, hierarchyName);
        }

        if (null != user) {
            query.bind(1, user);
        }

        return query.list().stream().toArray(HirKeyObj[]::new);
    }

    /**
     * Loads the hirkeys of all entries in the table hir, where the couple
     * {@code masterType, masterKey} is mapped. To get the entries for all
     * hirvarkeys, leave the parameter {@code varkeys} null, for a single
     * hirvarkey value pass a single-element array and for several hirvarkey
     * values, pass an array containing the permitted hirvarkeys.
     *
     * @param masterType The master type.
     * @param masterKey  The mapped master.
     * @param varkeys    The list of the hirvarkeys.
     * @param sortItems  The sort items for the resulting hirkeys.
     * @return Returns an array with the hirkeys of all items for the mapped
     * master.
     */
    public HirKeyObj[] getAllKeys(HirMasterTypeEnum masterType, int masterKey,
                                  int[] varkeys, SortItemData[] sortItems) throws ComoException {
        String SqlCmd = replaceVariants(varkeys, GET_ALLKEYS);
        SqlCmd = replaceSorting(sortItems, SqlCmd);

        Query<HirKeyObj> query = new Query<>(SqlCmd, HirKeyObj.class, acc);

        query.bind(0, masterKey);
        query.bind(1, masterType.value);

        return query.list().stream().toArray(HirKeyObj[]::new);
    }

    /**
     * Loads the hirkeys of all entries in the table hir, where the couple
     * {@code masterKey, destType} is mapped. To get the entries for all
     * hirvarkeys, leave the parameter {@code varkeys} null, for a single
     * hirvarkey value pass a single-element array and for several hirvarkey
     * values, pass an array containing the permitted hirvarkeys.
     *
     * @param masterType The master type.
     * @param masterKey  The mapped master.
     * @param destType   The destination type.
     * @param varkeys    The list of the hirvarkeys.
     * @param sortItems  The sort items for the resulting hirkeys.
     * @return Returns an array with the hirkeys of all items for the mapped
     * master and destination.
     */
    public HirKeyObj[] getAllKeysForDest(HirMasterTypeEnum masterType, int masterKey, HirDestinationTypeEnum destType,
                                         int[] varkeys, SortItemData[] sortItems) throws ComoException {
        return getAllKeysForDest(null, masterType, masterKey, destType, varkeys, sortItems);
    }

    public HirKeyObj[] getAllKeysForDest(String user, HirMasterTypeEnum masterType, int masterKey,
                                         HirDestinationTypeEnum destType, int[] varkeys, SortItemData[] sortItems) throws ComoException {
        return getAllForDest(HirKeyObj.class, user, masterType, masterKey, destType, varkeys, sortItems).toArray(HirKeyObj[]::new);
    }

    public <T extends AbstractDataSet> List<T> getAllForDest(Class<T> cls, String user, HirMasterTypeEnum masterType, int masterKey,
                                                             HirDestinationTypeEnum destType, int[] varkeys, SortItemData[] sortItems) throws ComoException {
        // %A and %T are not replaced in this class. The user clause uses :4 and is bound only when
        // a user is given.
        String SqlCmd = GET_ALL_KEYS_FOR_DEST;
        if (null != user) {
            SqlCmd = SqlCmd + " AND ( hirbnunamc = :4 OR hirbnunamc IS NULL OR hirbnunamc = '' )";
        }

        // Appended last so any ORDER BY ends the statement, after the optional user clause.
        SqlCmd = SqlCmd + " %SORTING%";

        SqlCmd = replaceVariants(varkeys, SqlCmd);
        SqlCmd = replaceSorting(sortItems, SqlCmd);

        Query<T> query = new Query<>(SqlCmd, cls, acc);

        query.bind(0, masterKey);
        query.bind(1, masterType.value);
        query.bind(2, destType.value);

        if (null != user) {
            query.bind(3, user);
        }

        return query.list();
    }

    /**
     * Replaces the variants in a query.
     *
     * @param varkeys The list of hirvarkeys.
     * @param SqlCmd  The SQL query, where the variants shall be replaced.
     * @return The query with the replaced variants.
     */
    private String replaceVariants(int[] varkeys, String SqlCmd) {
        String retStr = null;

        // More than 250 variant keys drops the variant filter entirely, as do null and an empty
        // array, so every variant is returned. For example, {3, 7} becomes " AND hirvarkeyi
        // IN(3,7)".
        if (varkeys != null && varkeys.length > 0 && varkeys.length <= 250) {
            StringBuilder strVarkeys = new StringBuilder();

            strVarkeys.append(" AND hirvarkeyi IN(");

            for (int i = 0; i < varkeys.length; i++) {
                if (i > 0) {
                    strVarkeys.append(',');
                }

                strVarkeys.append(Integer.toString(varkeys[i]));
            }

            strVarkeys.append(')');

            retStr = SqlCmd.replace("%VARIANTS%", strVarkeys.toString());
        } else {
            retStr = SqlCmd.replace("%VARIANTS%", "");
        }

        return retStr;
    }

    private String replaceSorting(SortItemData[] sortItems, String Sql) {
        StringBuilder strSort = new StringBuilder();

        if (sortItems != null && sortItems.length > 0) {
            for (SortItemData sortItem : sortItems) {
                short sortKey = sortItem.getField();
                String fieldName = HirSortItemDataExt.GetSortFieldName(sortKey);

                // A sort field with no known column name discards the whole ORDER BY, including
                // fields already appended, so the query comes back unsorted rather than partly
                // sorted. For example, fields mapping to "hirbezc", "" yield no ORDER BY at all.
                // Fields are always ascending, since no direction is appended.
                if (fieldName.isEmpty()) {
                    strSort = new StringBuilder();
                    break;
                } else {
                    if (!strSort.isEmpty()) {
                        strSort.append(", ");
                    } else {
                        strSort.append(" ORDER BY ");
                    }

                    strSort.append(fieldName);
                }
            }
        }

        return Sql.replace("%SORTING%", strSort.toString());
    }

    /**
     * Loads the HirData entries starting with the HirData entry for the passed
     * hirkey and ending with its ancestor without any ancestor.
     * <p>
     * <ul>
     * <li>The HirData for the passed hirkey.</li>
     * <li>The entry stored with the hirkeyi value of {@code hirdata.hirhirkeyi}
     * and the corresponding hirvarkeyi value.
     * <li>The entry stored with the hirkeyi value of the child's
     * {@code hirdata.hirhirkeyi} and the corresponding hirvarkeyi value.</li>
     * <li>...</li>
     * <li>A child with {@code 0 == hirchild.hirhirkeyi}</li>
     * </ul>
     *
     * @param hirkey The primary key of the requested HirData item.
     * @return The HirData entries from the passed key up to its topmost ancestor.
     * @throws ComoException Thrown in case of any database access errors.
     */

    public HirData[] getHirAndAncestorDatas(HirKeyObj hirkey) throws ComoException {
        List<HirData> hirdatas = new ArrayList<>();
        DataSetLoader dao = new DataSetLoader(acc);

        // Walks upward until hirhirkeyi is 0 or negative, keeping the variant key of each row.
        // Element 0 is the passed entry and the last is the root. A key of 0 or less yields an
        // empty array, and hirkey must not be null.
        for (HirKeyObj key = hirkey; 0 < key.getHirkeyi(); ) {
            HirData hir = (HirData) dao.load(key);

            // A missing ancestor aborts the whole walk instead of returning a partial chain.
            if (null == hir) {
                throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
            }

            hirdatas.add(hir);
            key = new HirKeyObj(hir.getHirhirkeyi(), hir.getHirvarkeyi());
        }

        return hirdatas.toArray(new HirData[hirdatas.size()]);
    }

    /**
     * Search folders are addressed with variant key 0, and the folder itself is not in the result.
     */
    public List<HirKeyObj> loadSearchFolderChildrenKeys(int folderKey) throws ComoException {
        return loadChildrenHierarchy(Arrays.asList(new HirKeyObj[]{new HirKeyObj(folderKey, 0)}))
                .stream().map(HirData::createKeyObj).toList();
    }

    public boolean isSearchFolderInUsage(int folderKey) throws ComoException {
        List<UntData> conds = getSearchFolderInUsageCond(folderKey);
        return DataSetTools.exists(acc, UntData.class, conds);
    }

    public List<String> loadSearchFolderInUsage(int folderKey) throws ComoException {
        ArrayList<String> ret = new ArrayList<>();
        List<UntData> conds = getSearchFolderInUsageCond(folderKey);
        List<UntData> untDatas = DataSetTools.getRows(acc, UntData.class, conds);
        // Each referencing unt row is resolved to its hir entry under variant 0.
        List<HirKeyObj> hirKeys = untDatas.stream().map(untData -> new HirKeyObj(untData.getUnthirkeyi(), 0)).toList();
        List<HirData> hirDatas = DataSetTools.getRows(acc, HirData.class, hirKeys);
        for (HirData hirData : hirDatas) {
            // One line per referencing entry, e.g. "Folder A: view1, view2". Each entry rescans
            // all unt rows.
            String usage = hirData.getHirbezc() + ": "
                    + untDatas.stream().filter(untData -> untData.getUnthirkeyi() == hirData.getHirkeyi())
                    .map(UntData::getUntbezc).collect(Collectors.joining(", "));
            ret.add(usage);
        }
        return ret;
    }

    /**
     * One condition per key: the folder itself first, then every descendant folder.
     */
    private List<UntData> getSearchFolderInUsageCond(int folderKey) throws ComoException {
        List<HirKeyObj> childrenKeys = loadSearchFolderChildrenKeys(folderKey);
        ArrayList<UntData> conds = new ArrayList<>();
        UntData untData = new UntData();
        untData.setUnthirkeyi(folderKey);
        conds.add(untData);
        childrenKeys.forEach(hirKey -> {
            UntData untDataCld = new UntData();
            untDataCld.setUnthirkeyi(hirKey.getHirkeyi());
            conds.add(untDataCld);
        });
        return conds;
    }

    public boolean hasChildren(int folderKey) {
        try {
            // Keys of 0 or less report no children without touching the database.
            List<? extends Object> children = folderKey > 0 ? loadSearchFolderChildrenKeys(folderKey) : Collections.emptyList();
            return !children.isEmpty();
        } catch (ComoException e) {
            String errMsg = AbstractStandardModuleView.getSimpleName(this) + " - cannot load folder children hirkey:" + folderKey;
            Logger.APPLICATION.error(errMsg, e);
        }

        return false;
    }

    /**
     * Returns only direct children, matched on parent key and the same variant; the parents
     * themselves are not included.
     */
    public HirData[] getChildrenForParents(HirKeyObj[] parentKeys) throws ComoException {
        int numFields = HirData.numHirFields();
        StringBuilder sqlBuf = new StringBuilder();
        for (int fieldIdx = 0; fieldIdx < numFields; fieldIdx++) {
            if (fieldIdx > 0) {
                sqlBuf.append(", ");
            }
            sqlBuf.append(HirData.getHirFieldName(fieldIdx));
        }
        // The column list comes from HirData's field metadata, so it follows that class's field
        // order.
        sqlBuf.insert(0, "SELECT ");
        sqlBuf.append(" FROM hir WHERE (hirhirkeyi, hirvarkeyi) IN %KEYS%");
        String[] hirKeyIn = SqlTools.getInClauses(parentKeys, new SqlTools.DataSetKeyDescriptor(HirKeyObj.class));
        ArrayList<HirData> resultList = new ArrayList<>();
        // getInClauses may split the keys into several IN lists. One query runs per list, and the
        // results are concatenated in list order.
        for (int i = 0; i < hirKeyIn.length; i++) {
            String sqlCmd = sqlBuf.toString().replace("%KEYS%", hirKeyIn[i]);
            acc.compile(sqlCmd);
            acc.execute();
            HirData data = new HirData();
            while (DataHandler.fetchRow(data, acc, null)) {
                // fetchRow refills the same instance, so each row must be cloned before the next
                // fetch.
                resultList.add(data.clone());
            }
            acc.endSelect();
        }
        return resultList.toArray(new HirData[resultList.size()]);
    }

    /**
     * Returns every descendant of the given keys on all levels, excluding the start entries.
     */
    public List<HirData> loadChildrenHierarchy(List<HirKeyObj> currHir) throws ComoException {
        String[] hirKeysArr = SqlTools.getInClauses(currHir, new SqlTools.DataSetKeyDescriptor(HirKeyObj.class));
        List<HirData> result = new ArrayList<>();
        for (String hirKeys : hirKeysArr) {
            HirData hirData = new HirData();
            // the fields of %A are those of hir, not of the children it is joined with
            acc.compile(DataHandler.parseSQL(hirData, StringTools.searchAndReplace(SELECT_ALL_CHILDREN_SQL, "%HIRKEYS%", hirKeys), "hir", null, false));
            acc.execute();
            while (DataHandler.fetchRow(hirData, acc, null)) {
                // The recursive query returns the start rows as well. The check relies on
                // HirKeyObj equality. A skipped row's instance is reused for the next fetch. Rows
                // are not deduplicated, so a start key that descends from another start key has
                // its subtree returned twice.
                if (!currHir.contains(hirData.createKeyObj())) {
                    // prevents the start entries themselves from being added
                    result.add(hirData);
                    hirData = new HirData();
                }
            }
            acc.endSelect();
        }
        return result;
    }

    /**
     * Unlike the HirData overload, this one keeps the start entries in the result, because the
     * recursive query returns the anchor rows too.
     */
    public <T extends AbstractDataSet> List<T> loadChildrenHierarchy(Class<T> cls, List<HirKeyObj> currHir) throws ComoException {
        String[] hirKeysArr = SqlTools.getInClauses(currHir, new SqlTools.DataSetKeyDescriptor(HirKeyObj.class));
        List<T> result = new ArrayList<>();
        for (String hirKeys : hirKeysArr) {
            T hirData = DataHandler.newDataSet(cls);
            acc.compile(DataHandler.parseSQL(hirData, StringTools.searchAndReplace(SELECT_ALL_CHILDREN_SQL, "%HIRKEYS%", hirKeys), "hir", null, false));
            acc.execute();
            while (DataHandler.fetchRow(hirData, acc, null)) {
                result.add(hirData);
                hirData = DataHandler.newDataSet(cls);
            }
            acc.endSelect();
        }
        return result;
    }

}
