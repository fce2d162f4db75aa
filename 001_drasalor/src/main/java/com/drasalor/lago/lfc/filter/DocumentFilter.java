package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.hierarchy.threading.DepartmentSearchAccessorLFC;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DocumentFilter extends DocumentFilterSQL {
    
    private final SQLAccess acc;

    /**
     * Creates Document Filter with given database access.
     * @param sqlAcc database access, must not be null
     */
    public DocumentFilter(SQLAccess sqlAcc) {
        // The dialect flag and upper function come from the given access, so the access must
        // already be connected to its database.
        super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
        acc = sqlAcc;
    }

    /**
     * Generates search SQL, executes it and get the result documents.
     * 
     * @param maySeeAllDocumentsInCatalogsNotInWork
     *            flag if the user may see all documents in catalog &quot;not in
     *            work&quot;
     * @param maySeeAllDocuments
     *            flag if the user may see all documents
     * @param user
     *            user name, may be null.
     * @param katkey
     *            catalog
     * @param kavkeys
     *            catalog version keys
     * @param searchConfig
     *            configuration used to customized some specific search
     * @param searchItemList
     *            search items, may be null
     * @param inputDokkeys
     *            document keys to filter
     * @param sortItems
     *            list of fields (and Sort instructions) used for sorting, may
     *            be null
     * @param rightsChecker
     *            rights checker used for the department access
     * @return list of keys for the filtered documents
     * @throws ComoException
     */
    public SearchfilterData[] getDokkeys(String user,
            boolean maySeeAllDocuments,
            boolean maySeeAllDocumentsInCatalogsNotInWork, KatKeyObj katkey,
            KavKeyObj[] kavkeys, SearchConfig searchConfig,
            SearchItemData[] searchItemList, DokKeyObj[] inputDokkeys,
            SortItemData[] sortItems, RightsChecker rightsChecker)
            throws ComoException {
        // A separate generator with the same dialect settings as this instance builds the
        // statement.
        DocumentFilterSQL filterSql = new DocumentFilterSQL(
                WhereClauseGenerator.isOracle(acc),
                acc.getDb().getUpperFunc());
        String sql = filterSql.getSQLString(null, user, maySeeAllDocuments,
                maySeeAllDocumentsInCatalogsNotInWork, null, null, katkey,
                kavkeys, searchConfig, searchItemList, inputDokkeys,
                sortItems, createDepartmentAccessor(katkey, rightsChecker));
        acc.compile(sql);
        acc.execute();
        ArrayList<SearchfilterData> arrList = new ArrayList<SearchfilterData>();
        while (acc.fetch()) {
            SearchfilterData data = new SearchfilterData();
            // Column positions 0, 1, 2 must match the select order of the generated statement.
            // key2 and key3 are always 0 for documents.
            data.setKey(acc.getLongValue(0));
            data.setKey2(0);
            data.setKey3(0);
            data.setKavkey(acc.getLongValue(1));
            data.setVersion(acc.getShortValue(2));
            arrList.add(data);
        }
        SearchfilterData[] resultData = new SearchfilterData[arrList.size()];
        arrList.toArray(resultData);
        return resultData;
    }

    /** Creates the department accessor for the catalog type of the given catalog.
     * @param katkey catalog
     * @param rightsChecker rights checker
     * @return department accessor */
    private DepartmentSearchAccessorLFC createDepartmentAccessor(KatKeyObj katkey, RightsChecker rightsChecker) throws ComoException {
        IDataSetLoader loader = new DataSetLoader(acc);
        // The catalog must exist and load as KatData; only its catalog type key is used for the
        // department accessor.
        KatData katData = (KatData) loader.load(katkey);
        IMasterDataAccessor createAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
        DepartmentSearchAccessorLFC departmentSearchAccessorLFC = new DepartmentSearchAccessorLFC(rightsChecker, createAccessor, new KtyKeyObj(katData.getKatktykeyi()));
        return departmentSearchAccessorLFC;
    }

    /**
     * Generates search SQL, executes it and get the result documents.
     * 
     * @param katkey
     *            catalog, may be null
     * @param kavkeys
     *            catalog version keys
     * @param pavkey
     *            key passed to the statement generator
     * @param searchItems
     *            search items, may be null
     * @param orderFields
     *            list of fields (and Sort instructions) used for sorting, may
     *            be null
     * @return list of keys for the filtered documents
     * @throws ComoException
     */
    public SearchfilterData[] getDokkeys(KatKeyObj katkey, KavKeyObj[] kavkeys,
            PavKeyObj pavkey, SearchItemData[] searchItems,
            SortItemData[] orderFields) throws ComoException {
        DocumentFilterSQLStatement generator = new DocumentFilterSQLStatement(
                WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc(),
                pavkey);
        // This field order fixes the column positions read by the fetch loop below.
        generator.addField(DOKKEYI);
        generator.addField(DOKKAVKEYI);
        generator.addField(DOKVNRS);
        createSQL(generator, katkey, kavkeys, searchItems, orderFields, null,
                false);
        String sql = generator.getSql();
        acc.compile(sql);
        acc.execute();
        ArrayList<SearchfilterData> arrList = new ArrayList<SearchfilterData>();
        while (acc.fetch()) {
            SearchfilterData data = new SearchfilterData();
            data.setKey(acc.getLongValue(0));
            data.setKey2(0);
            data.setKey3(0);
            data.setKavkey(acc.getLongValue(1));
            data.setVersion(acc.getShortValue(2));
            arrList.add(data);
        }
        SearchfilterData[] resultData = new SearchfilterData[arrList.size()];
        arrList.toArray(resultData);
        return resultData;
    }

    /**
     * Extract possible values of a given dok field.
     * 
     * @param maySeeAllDocuments
     *            flag indicating whether all documents may be seen
     * @param maySeeAllDocumentsInCatalogsNotInWork
     *            flag indicating whether all documents in not work catalogs may
     *            be seen
     * @param user
     *            user name, may be null.
     * @param fieldTable
     *            table part name of retrieved field
     * @param fieldFunction
     *            function name for retrieved field
     * @param fieldName
     *            field name
     * @param katkey
     *            catalog key
     * @param kavkeys
     *            catalog version keys, may be null or empty
     * @param searchConfig
     *            config used for extended search
     * @param segments
     *            list of segments, may be null
     * @param orderFields
     *            fields used for sorting, may be null
     * @param rightsChecker
     *            rights checker used for the department access
     * @return distinct values of the field
     * @throws ComoException
     */
    public DataSet[] getDokSingleField(String fieldTable, String fieldFunction,
            String fieldName, String user, boolean maySeeAllDocuments,
            boolean maySeeAllDocumentsInCatalogsNotInWork, KatKeyObj katkey,
            KavKeyObj[] kavkeys, SearchConfig searchConfig,
            SearchItemData[] segments, SortItemData[] orderFields, RightsChecker rightsChecker)
            throws ComoException {
        boolean isAllDepartments = false;
        Object selectFieldOrFunction;
        // A null or empty function selects the plain column; otherwise the column is wrapped in
        // the function.
        if (null == fieldFunction || fieldFunction.isEmpty()) {
            selectFieldOrFunction = fieldName;
        } else {
            selectFieldOrFunction = new AbstractFilterSQLStatement.FieldSqlInfo(
                    fieldTable, fieldFunction, false, fieldName);
        }
        String sql;
        if (EnumFields.DEP_DEPKEYI.fieldName().equals(fieldName)) {
            DocumentFilterSQL filterSql = new DocumentFilterSQL(
                    WhereClauseGenerator.isOracle(acc),
                    acc.getDb().getUpperFunc());
            // Restricts each branch to the (dokkeyi, dokkavkeyi) pairs of the full document
            // search. The search runs without input keys or sort items, so only its row set
            // counts.
            String sql2 = "(dokkeyi, dokkavkeyi) IN (SELECT dokkeyi, dokkavkeyi FROM ("
                    + filterSql.getSQLString(null, user,
                            maySeeAllDocuments,
                            maySeeAllDocumentsInCatalogsNotInWork, null, null,
                            katkey, kavkeys, searchConfig, segments, null,
                            null, createDepartmentAccessor(katkey, rightsChecker)) + ") tmp1)";
            // When the filter allows the no-assignment node, the per-department rights check below
            // is skipped and every fetched department is kept.
            isAllDepartments = filterSql.isAllowNoAssignmentNode(searchConfig,
                    segments);
            // Lists the departments in the catalog's filtered documents. MINUS, UNION ALL and
            // UNION have equal precedence and run left to right. So the dpg/rfp departments minus
            // those of documents with rfa rows come first. Then the odz departments of the rfa
            // rows are appended. The two later UNION branches add the rfa and odz departments of
            // rfa rows whose rfaflgi is even, and drop duplicates from the whole result. Every
            // branch repeats sql2 and the catalog key, so katkey must not be null here.
            sql = "select DISTINCT rfpdepkeyi from dok, dpg, rfp\n"
                    + "   where dokkeyi = dpgdokkeyi and dokkavkeyi = dpgkavkeyi\n"
                    + "   and dpgraskeyi = rfpraskeyi\n" + "   and dokkatkeyi = "
                    + String.valueOf(katkey.getKatkeyi()) + "\n" + "   and "
                    + sql2 + "\n"
                    + " minus (\n"
                    + " select rfadepkeyi from dok, rfa\n"
                    + "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi\n"
                    + "   and dokkatkeyi = " + String.valueOf(katkey.getKatkeyi()) + "\n" + "   and " + sql2
                    + ")\n"
                    + " union all\n"
                    + " select odzdepkeyi from dok, rfa, odz\n"
                    + "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi and\n"
                    + " rfakeyi = odzobjkeyi and rfakavkeyi = odzvarkeyi and odztyps = "
                    + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value + "\n" + " and dokkatkeyi = "
                    + String.valueOf(katkey.getKatkeyi()) + "\n" + "   and " + sql2
                    + "\n"
                    + " union\n"
                    + " select rfadepkeyi from dok, rfa\n"
                    + "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi\n"
                    + "   and mod( rfaflgi, 2 ) = 0 \n" + "   and " + sql2 + "\n"
                    + "   and dokkatkeyi = " + String.valueOf(katkey.getKatkeyi()) + "\n"
                    + " union\n"
                    + " select odzdepkeyi from dok, rfa, odz\n"
                    + "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi and\n"
                    + "   rfakeyi = odzobjkeyi and rfakavkeyi = odzvarkeyi and odztyps = "
                    + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value + "\n"
                    + "   and mod( rfaflgi, 2 ) = 0\n" + "   and dokkatkeyi = "
                    + String.valueOf(katkey.getKatkeyi()) + "\n" + "   and " + sql2;
        } else {
            sql = super.getSQLString(selectFieldOrFunction, user,
                    maySeeAllDocuments,
                    maySeeAllDocumentsInCatalogsNotInWork, null, null, katkey,
                    kavkeys, searchConfig, segments, null, orderFields,
                    createDepartmentAccessor(katkey, rightsChecker));
        }
        acc.compile(sql);
        acc.execute();
        // LinkedHashSet keeps the first-fetch order, so the ORDER BY of the statement survives,
        // and repeated values are kept once.
        Set<DataSet> list = new LinkedHashSet<DataSet>();
        while (acc.fetch()) {
            DataSet data = AbstractFilterSQLStatement.fetchFieldAsDataSet(acc,
                    0);
            if (null != data
                    && EnumFields.DEP_DEPKEYI.fieldName().equals(fieldName)) {
                int value = ((LongData) data).getValue();
                // Reads as 0 == value || (!isAllDepartments && !mayAccess). A fetched 0 is always
                // dropped, and other departments are dropped only when rights are checked and deny
                // access.
                if (0 == value || !isAllDepartments
                        && !rightsChecker
                                .mayAccessDepartment(new DepKeyObj(value))) {
                    continue;
                }
            }
            // A NULL department row becomes a LongData with value 0. So in the result, 0 stands
            // only for rows with no department, never for a fetched 0.
            if (EnumFields.DEP_DEPKEYI.fieldName().equals(fieldName)
                    && null == data) {
                LongData longData = new LongData();
                longData.setValue(0);
                list.add(longData);
                continue;
            }
            list.add(data);
        }
        DataSet[] resultData = list.toArray(new DataSet[list.size()]);
        return resultData;
    }

    /** Adds fields, order and where clauses for the document search to the given generator. */
    private void createSQL(DocumentFilterSQLStatement generator,
            KatKeyObj katkey, KavKeyObj[] kavkeys, SearchItemData[] searchItems,
            SortItemData[] orderFields, EnumFields[] additionalFields,
            boolean additionalWobFields) throws ComoException {
        if (additionalFields != null) {
            // Additional fields with index 0, 1 or 25 are selected under an alias, e.g. a field x
            // becomes "x AS PLUS_x". This keeps the select names distinct.
            Set<Integer> fieldsForAsPlus = Set.of(Integer.valueOf(0),
                    Integer.valueOf(1),
                    Integer.valueOf(25));
            for (int i = 0; i < additionalFields.length; i++) {
                String addFieldName = DokData
                        .getDokFieldName(additionalFields[i].fieldIndex);
                if (fieldsForAsPlus.contains(Integer.valueOf(additionalFields[i].fieldIndex))) {
                    generator.addField(addFieldName + " AS PLUS_" + addFieldName);
                } else {
                    generator.addField(addFieldName);
                }

            }
        }
        if (additionalWobFields) {
            generator.addField("dokwob.wobkeyi");
            generator.addField("dokwob.wobabpkeyi");
            generator.addField("dokwob.wobstakeys");
            generator.addField("dokwob.wobzplkeyi");
            generator.addField("dokwob.wobobjkeyi");
            generator.addField("dokwob.wobtyps");
            generator.addField("dokwob.wobvarkeyi");
            generator.addField("dokwob.wobdfsd");
            generator.addField("dokwob.wobdstd");
        }
        // Only the first sort item is used. A null or empty array means no sort key.
        DocSortItemDataExt sortKey = null != orderFields
                && 0 < orderFields.length
                        ? DocSortItemDataExt.getEnum(orderFields[0].getField())
                        : DocSortItemDataExt.DocSortKeyNone;
        String fieldName = generator.getFieldName(sortKey);
        // if it's KOB_PAGINA, the order is not only dokkeyi+kavkeyi
        boolean addDoksneiSubOrder = true, addKavbezcSubOrder = true;
        // Picks the tie-breaking orders per sort key. With no sort key none are added. A doc key
        // or snes sort skips the doksnei sub-order, a kav sort skips kvtbezc, and a pagina sort
        // adds its own order and switches the primary field to PAGPOSC.
        switch (sortKey) {
        case DocSortKeyNone:
            addKavbezcSubOrder = addDoksneiSubOrder = false;
            break;
        case DocSortKeyDocKey:
        case DocSortKeySnes:
            addDoksneiSubOrder = false;
            break;
        case DocSortKeyKav:
            addKavbezcSubOrder = false;
            break;
        case DocSortKeyPagina:
            addPaginaOrderBy(generator);
            fieldName = PAGPOSC;
            break;
        default:
            break;
        }
        // The primary order field is added only once, since the pagina branch may already have
        // added it.
        if (!generator.hasOrderBy(fieldName)) {
            generator.addOrderBy(fieldName);
        }
        if (addDoksneiSubOrder) {
            generator.addOrderBy(DOKSNEI);
        }
        if (addKavbezcSubOrder) {
            generator.addOrderBy(KVTBEZC);
        }
        // generate the join tables on demand (build a new string each element
        // appending to DocumentFilterSQLStatement)
        generator.appendVariantsClause(katkey, kavkeys);
        generator.appendVariantsOfFolioClause(true);
        generator.appendWhereClause(searchItems);
        // Must run after all other clauses are appended, because it inspects the generated text
        // for "JOIN kav". With null or empty kavkeys no IN restriction is added.
        if (hasJoinKav(generator.toString(), kavkeys)) {
            InClauseCreator inClauseCreator = new InClauseCreator(
                    KavData.FIELDINFO[0].getField());
            Arrays.stream(kavkeys).forEach(k -> inClauseCreator.addkey(k));
            generator.appendWhereClause(inClauseCreator.getClause(), false);
        }
    }

    /** Checks whether the statement joins the kav table and catalog version keys are given.
     * @param sql statement text
     * @param kavkeys catalog version keys, may be null
     * @return true if a kav join exists and keys are given */
    private boolean hasJoinKav(String sql, KavKeyObj[] kavkeys) {
        return sql.contains("JOIN kav") && kavkeys != null && kavkeys.length != 0;
    }

    /**
     * Converts plain search result data (long,long,long,...,long,short) to
     * document keys.
     * 
     * @param rawData
     *            raw search result data
     * @return converted document key list
     */
    public static final DokKeyObj[] getDokkeys(SearchfilterData[] rawData) {
        // A null array gives an empty result. key2, key3 and version are not carried into the
        // keys.
        int length = null == rawData ? 0 : rawData.length;
        DokKeyObj[] keys = new DokKeyObj[length];
        for (int dataIx = 0; dataIx < length; dataIx++) {
            SearchfilterData searchfilterdata = rawData[dataIx];
            DokKeyObj elekey = new DokKeyObj();
            elekey.setDokkeyi(searchfilterdata.getKey());
            elekey.setDokkavkeyi(searchfilterdata.getKavkey());
            keys[dataIx] = elekey;
        }
        return keys;
    }

    /**
     * Adds rights "where" section to given search item list. The rights section
     * is only added if not all documents are allowed.
     * 
     * @param searchItemList
     *            search item list
     * @param user
     *            user to filter
     * @param rightsChecker 
     *            rights checker of the user
     */
    public static void addRightsSearchItem(List<SearchItemData> searchItemList,
            String user, RightsChecker rightsChecker) {
        DocumentRightsChecker drc = rightsChecker.createDocumentRightsChecker();
        String rightsClause = getRightsClause(user,
                drc.maySeeAllDocuments(),
                drc.maySeeAllDocumentsInCatalogsNotInWork());
        if (null != rightsClause) {
            // Item 50 is a connector placed only between items, so a list never starts with it.
            // Nothing is added when the user may see all documents.
            SearchItemData AND = SearchItemDataExt
                    .create((short) 50);
            if (!searchItemList.isEmpty()) {
                searchItemList.add(AND);
            }
            searchItemList.add(SearchItemDataExt.create("dok", rightsClause));
        }
    }

    /** Builds the rights where clause for the user, or null if all documents may be seen. */
    public static String getRightsClause(String user, boolean maySeeAllDocuments,
            boolean maySeeAllDocumentsInCatalogsNotInWork) {
        if (!maySeeAllDocuments) {
            // quotes in the user name are doubled for the SQL literal
            String quotedUser = null == user ? null : user.replace("'", "''");
            // A document is visible if it is assigned to the user directly in obz, or through a
            // group the user belongs to in baz. With the not-in-work flag, every document in a
            // catalog with katspes 1 or 2 is visible as well.
            String rightsClause = "("
                    + (maySeeAllDocumentsInCatalogsNotInWork
                            ? "EXISTS( SELECT 1 FROM kat WHERE dokkatkeyi = katkeyi AND katspes IN (1,2)) OR "
                            : "")
                    + "EXISTS( SELECT 1 FROM obz obz2 WHERE dokkeyi = obz2.obzobjkeyi AND dokkavkeyi = obz2.obzvarkeyi"
                    + " AND obz2.obztyps = " + LagoDbObjType.DBOBJTYPE_DOK.value
                    + " AND  ( obz2.obzbnunamc = \'" + quotedUser + "\' "
                    + " OR EXISTS (SELECT 1 FROM baz baz2 WHERE baz2.bazagrkeyi = obz2.obzagrkeyi AND baz2.bazbnunamc = \'" + quotedUser + "\') )) )";
            return rightsClause;
        }
        return null;
    }

    /**
     * Converts plain search result data (long,long,long,...,long,short) to
     * document keys.
     * 
     * @param rawData
     *            raw search result data
     * @return converted document key list
     */
    public static DokKeyObj[] toDokKeys(SearchfilterData[] rawData) {
        int length = null == rawData ? 0 : rawData.length;
        DokKeyObj[] keys = new DokKeyObj[length];
        for (int dataIx = 0; dataIx < length; dataIx++) {
            SearchfilterData searchfilterdata = rawData[dataIx];
            DokKeyObj prokey = new DokKeyObj();
            prokey.setDokkeyi(searchfilterdata.getKey());
            prokey.setDokkavkeyi(searchfilterdata.getKavkey());
            keys[dataIx] = prokey;
        }
        return keys;
    }
}
