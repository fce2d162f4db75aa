/*
 * Loads change history for catalogue data from history tables, turns each history record into a
 * DataRow and reduces the rows to the changes a history view shows. loadGeneric builds the history
 * query from the key's dataset, binds keys and the date range, and fetches rows through the
 * per-type getRowFor methods. It then fills deferred lookups, appends "original" rows from the
 * live tables and, unless noFiltering is set, passes everything through filterChanges.
 * filterChanges sorts rows newest first, groups them by typed key and compares each row with its
 * newer neighbour to set the changed field, old value and new value, then drops rows whose action
 * was not selected. The constructor must run first, because it resolves the localized action
 * texts, the catalogue type key and the optional row limit that later queries and field-name
 * lookups rely on.
 */
package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.SimpleTokenParser;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.interaction.admin.history.LocalizedFieldNameResolver;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BnuhData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.enums.RfaFlags;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.webservices.common.lfc.article.ArticleTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.element.ElementTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.historyview.context.ContextColumn;
import com.drasalor.webservices.common.lfc.historyview.data.AbstractHistoryData;
import com.drasalor.webservices.common.lfc.historyview.data.HisAflData;
import com.drasalor.webservices.common.lfc.historyview.data.HisPrsData;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.stream.Collectors;

public class HistoryViewDataProvider {
    /**
     * Each query method opens its own cursor from this factory in try-with-resources; helpers that
     * receive a SQLAccess reuse the caller's cursor instead of opening one.
     */
    private final CMCursorFactory cursorFactory;
    private final IMasterDataAccessor masterAccessor;
    /**
     * Used for resource texts, date formatting and field-name translation. setLocale changes later
     * lookups, but not the action texts fixed in the constructor or the locale a RowDataBuilder
     * has already copied.
     */
    private Locale locale;
    /**
     * Catalogue key. The catalogue-wide queries bind its katkeyi as :1 when loading without a key,
     * and the constructor reads the catalogue row through it to derive ktyKey.
     */
    private final KatKeyObj katKey;
    /**
     * Change actions chosen for display. getChangeActionsInClause treats null or empty as all
     * actions in SQL, and filterBySelectedActions keeps a row only when its classified action is
     * in this set.
     */
    private final Set<ChangeLogAction> actions;
    /**
     * Catalogue type key, taken from the catalogue row in the constructor; it stays null when that
     * row is not found. Master-data lookups for article, element, property and department types
     * pass it on as is.
     */
    private KtyKeyObj ktyKey;

    private static final boolean ADD_ORIGINAL_DATA = true;
    /**
     * Original rows from the live tables are added only when the requested interval is strictly
     * longer than this, so a zero-length or exactly one-second range gets none.
     */
    private static final Duration MIN_ORIGINAL_ROW_INTERVAL =
            java.time.Duration.ofSeconds(1);

    /**
     * Passed in by the caller. It holds newer RFA versions found by loadNewerUpdHistoryOfRfa and
     * is handed to ContextColumn for context paths.
     */
    private final HistoryCache cache;
    /**
     * Maps an element key to its document keys for getDocuments; a single entry with dokkeyi -1
     * records that the element has no documents.
     */
    private final ListMap<Integer, DokKeyObj> docMap;
    /**
     * Element rows by element key for getElementRow. A null lookup result is stored but reads back
     * as null, so that element is loaded again on the next call.
     */
    private final Map<Integer, ProData> komEleCache;
    private final DepartmentAssignmentHistory secondaryDepartmentAssignments;

    private final HistorySettings.ContextSettings contextSettings;

    /**
     * Placeholder shown for an absent or unchanged value. The filtering code treats it, like null
     * and the empty string, as not set, and it is also the placeholder evaluator's empty text.
     */
    private static final String EMPTY = "-";

    /**
     * Maximum number of history rows per query; null or non-positive means unlimited. The
     * constructor fills it from central configuration only when result limiting is requested.
     */
    private Integer loadingLimit = null;

    /**
     * Created on first use by getRowDataBuilder and reused afterwards.
     */
    protected RowDataBuilder rowDataBuilder;
    /**
     * Set by updateResultLimitStatus when a query returns at least loadingLimit rows; later
     * queries do not clear it.
     */
    private String statusText;

	/**
	 * When true, each original row added by the addOriginal methods also becomes the org data of
	 * every row with the same key.
	 */
	private final boolean displayOrgDataInsteadHisData;

    /**
     * Display texts for the change actions, resolved once with the constructor's locale.
     * getChangeActionString returns them and the isXxxAction checks compare row texts against
     * them, so both depend on the same locale.
     */
    private final String insertText;
    private final String insertVariantText;
    private final String updateText;
    private final String deleteText;
    private final String deleteVariantText;
    private final String logDeleteText;
    private final String reactivateText;
    private final String originalText;
    /**
     * Token parser built from a cursor-backed placeholder provider and an evaluator; ContextColumn
     * uses it when building a row's context path.
     */
    private final SimpleTokenParser parser;
    /**
     * Formats price and article field values for display inside getStringVal.
     */
    private final HistoryLoaderHelper historyLoaderHelper;
    private DataSetLoader loader;

    /**
     * Wraps raw history datasets of a few object types into DataRows, copying action text, action,
     * date, user and log ID onto each row.
     */
    public static class RowDataBuilder {

        protected final HistoryViewDataProvider dataProvider;
        protected final java.util.Locale locale;

        public RowDataBuilder(HistoryViewDataProvider dataProvider) {
            SafeGuard.notNull(dataProvider);
            this.dataProvider = dataProvider;
            // The locale is copied here, so a later setLocale on the provider does not reach an
            // existing builder.
            this.locale = dataProvider.locale;
        }


        /**
         * Returns an immutable empty list for null or empty input. Each dataset gets its own
         * DataRow in input order. When dbType is none of BNU, BRZ, BAZ, OBZ, BCZ or ROL, every
         * dataset is skipped and the result is empty. The BCZ branch sets no log ID on its rows.
         */
        public <T extends AbstractDataSet> List<DataRow> buildDataRows(
                Collection<T> dataSets, LagoDbObjType dbType) {
            SafeGuard.notNull(dbType);
            if (dataSets == null || dataSets.isEmpty()) {
                return Collections.emptyList();
            }
            final List<DataRow> rowDatas = new ArrayList<>();

            for (T dataSet : dataSets) {
                final DataRow dataRow = new DataRow(dataProvider, dbType);

                switch (dbType) {
                    case DBOBJTYPE_BNU:
                        // The first argument is the raw history record, the second a fresh dataset
                        // of the live type, and the method reference supplies action display
                        // texts; each case below repeats this pattern with its own types.
                        dataRow.setHisBnuData(new HisDataSet<>(dataSet, new BnuData(),
                                dataProvider::getChangeActionString));
                        dataRow.setChangeAction(dataRow.getHisBnuData().changeActionStr,
                                dataRow.getHisBnuData().changeAction);
                        dataRow.changeDate = dataRow.getHisBnuData().changeDate;
                        dataRow.setChangedBy(dataRow.getHisBnuData().changedBy);
                        dataRow.setLogID(dataRow.getHisBnuData().logID);
                        rowDatas.add(dataRow);
                        break;
                    case DBOBJTYPE_BRZ:
                        dataRow.setHisBrzData(new HisDataSet<>(dataSet, new BrzData(),
                                dataProvider::getChangeActionString));
                        dataRow.setChangeAction(dataRow.getHisBrzData().changeActionStr,
                                dataRow.getHisBrzData().changeAction);
                        dataRow.changeDate = dataRow.getHisBrzData().changeDate;
                        dataRow.setChangedBy(dataRow.getHisBrzData().changedBy);
                        dataRow.setLogID(dataRow.getHisBrzData().logID);
                        rowDatas.add(dataRow);
                        break;
                    case DBOBJTYPE_BAZ:
                        dataRow.setHisBazData(new HisDataSet<>(dataSet, new BazData(),
                                dataProvider::getChangeActionString));
                        dataRow.setChangeAction(dataRow.getHisBazData().changeActionStr,
                                dataRow.getHisBazData().changeAction);
                        dataRow.changeDate = dataRow.getHisBazData().changeDate;
                        dataRow.setChangedBy(dataRow.getHisBazData().changedBy);
                        dataRow.setLogID(dataRow.getHisBazData().logID);
                        rowDatas.add(dataRow);
                        break;
                    case DBOBJTYPE_OBZ:
                        dataRow.setHisObzData(new HisDataSet<>(dataSet, new ObzData(),
                                dataProvider::getChangeActionString));
                        dataRow.setChangeAction(dataRow.getHisObzData().changeActionStr,
                                dataRow.getHisObzData().changeAction);
                        dataRow.changeDate = dataRow.getHisObzData().changeDate;
                        dataRow.setChangedBy(dataRow.getHisObzData().changedBy);
                        dataRow.setLogID(dataRow.getHisObzData().logID);
                        rowDatas.add(dataRow);
                        break;
                    case DBOBJTYPE_BCZ:
                        dataRow.setHisBczData(new HisDataSet<>(dataSet, new BczData(),
                                dataProvider::getChangeActionString));
                        dataRow.setChangeAction(dataRow.getHisBczData().changeActionStr,
                                dataRow.getHisBczData().changeAction);
                        dataRow.changeDate = dataRow.getHisBczData().changeDate;
                        dataRow.setChangedBy(dataRow.getHisBczData().changedBy);
                        rowDatas.add(dataRow);
                        break;
                    case DBOBJTYPE_ROL:
                        dataRow.setHisRolData(new HisDataSet<>(dataSet, new RolData(),
                                dataProvider::getChangeActionString));
                        dataRow.setChangeAction(dataRow.getHisRolData().changeActionStr,
                                dataRow.getHisRolData().changeAction);
                        dataRow.changeDate = dataRow.getHisRolData().changeDate;
                        dataRow.setChangedBy(dataRow.getHisRolData().changedBy);
                        dataRow.setLogID(dataRow.getHisRolData().logID);
                        rowDatas.add(dataRow);
                        break;
                    default:
                        break;
                }
            }
            return rowDatas;
        }
    }

    public String getStatusText() {
        return statusText;
    }

    public DepartmentAssignmentHistory getSecondaryDepartmentAssignments() {
        return secondaryDepartmentAssignments;
    }

    /**
     * Order matters here: the locale is set before the action texts are read, and the catalogue
     * row is read to derive ktyKey. The row limit is read only when isLimitResultSet is true. A
     * ComoException while reading from the database becomes a RuntimeException, so construction
     * fails instead of leaving a partly set provider.
     */
    public HistoryViewDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
                                   Locale locale, KatKeyObj katKey,
                                   Set<ChangeLogAction> actions, HistoryCache cache, boolean isLimitResultSet,
                                   boolean displayOrgData, HistoryLoaderHelper historyLoaderHelper) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterDataAccessor;
        this.setLocale(locale);
        this.katKey = katKey;
        // Receives this provider and its cursor factory; the row filtering uses it to collect
        // department assignment listings.
        this.secondaryDepartmentAssignments = new DepartmentAssignmentHistory(this, cursorFactory);
        this.displayOrgDataInsteadHisData = displayOrgData;
        this.cache = cache;
        this.loader = new DataSetLoader(cursorFactory);
        this.docMap = new ListMap<>();
        this.komEleCache = new HashMap<>();
        // ContextSettings is an inner class, so a throwaway HistorySettings instance is created
        // only to host it.
        this.contextSettings = new HistorySettings().new ContextSettings(cursorFactory);


        Locale theLocale = locale;
        // All eight texts come from the same ResourceMgr locale. They are final, so they never
        // follow a later setLocale.
        insertText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.Insert);
        insertVariantText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.InsertVariant);
        updateText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.Update);
        deleteText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.Delete);
        deleteVariantText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.DeleteVariant);
        logDeleteText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.LogDelete);
        reactivateText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.Reactivate);
        originalText = ResourceMgr.getInstance(theLocale)
                .getText(CommonResourcesResId.Original);

        PlaceholderDataProviderCursorFactory placeholderDataProvider =
                new PlaceholderDataProviderCursorFactory(this.cursorFactory);
        // The evaluator gets a DefaultErrorHandler and EMPTY as its empty text; the parser
        // combines it with the cursor-backed placeholder provider built above.
        IPlaceholderEvaluator evaluator =
                PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), EMPTY, true);
        parser = new SimpleTokenParser(placeholderDataProvider, evaluator);



        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            final String customer = CustomerName.get(sqlAcc);
            // HistorySettings.CUSTOMER is static, so every constructed provider writes it and the
            // last one constructed determines its value.
            HistorySettings.CUSTOMER = customer;

            // A missing catalogue row leaves ktyKey null, and later type lookups receive that null
            // as is.
            KatData katData = (KatData) DataSetTools.getRow(sqlAcc, katKey);
            if (katData != null) {
                this.ktyKey = new KtyKeyObj(katData.getKatktykeyi());
            }
            // loadingLimit is still null at this point because the field starts null; 1000 is
            // passed to the configuration lookup as the default value.
            if (isLimitResultSet && loadingLimit == null) {
                loadingLimit = masterAccessor.getGlobalCentralConfigAccessor()
                        .getIntValue("LAGO", "WebHistory", "MaxNumberOfEntitiesShown", 1000);
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        // actions and the helper are assigned after the database block, which reads neither of
        // them.
        this.actions = actions;
        this.historyLoaderHelper = historyLoaderHelper;
    }

    /**
     * True when at least one action is selected; false for null or empty, which the SQL builders
     * treat as no restriction.
     */
    private boolean existChangeActions() {
        return !(actions==null || actions.isEmpty());
    }

    /**
     * Sorts in place by key fields descending, then newest change date first, then original rows
     * before history rows, then higher change action value first. For one key the rows therefore
     * run from newest to oldest, which filterChangesForSameKey relies on when it treats index-1 as
     * the newer row.
     */
    private void sort(List<DataRow> rows) {
        Collections.sort(rows, new Comparator<DataRow>() {
            @Override
            public int compare(DataRow o1, DataRow o2) {
                int result = 0;
                AbstractDataSet o1Data;
                int[] keys;

                // Picks the dataset to compare: the RFA part for joined RFA/ODZ rows, the KAV part
                // for KKZ/KAV rows, otherwise the row's main data. For o1 only the dataset is
                // kept, because keys is set again from o2's branch below.
                if (o1.getHisOdzData() != null && o1.getHisRfaData() != null) {
                    o1.getHisRfaData().getBaseData().getKeyList();
                    o1Data = o1.getHisRfaData().getData();
                } else if (o1.getHisKkzData() != null && o1.getHisKavData() != null) {
                    keys = o1.getHisKavData().getBaseData().getKeyList();
                    o1Data = o1.getHisKavData().getData();
                } else {
                    keys = o1.getData().getData().getKeyList();
                    o1Data = o1.getData().getData();
                }
                AbstractDataSet o2Data;
                if (o2.getHisOdzData() != null && o2.getHisRfaData() != null) {
                    keys = o2.getHisRfaData().getBaseData().getKeyList();
                    o2Data = o2.getHisRfaData().getData();
                } else if (o2.getHisKkzData() != null && o2.getHisKavData() != null) {
                    keys = o2.getHisKavData().getBaseData().getKeyList();
                    o2Data = o2.getHisKavData().getData();
                } else {
                    keys = o2.getData().getData().getKeyList();
                    o2Data = o2.getData().getData();
                }
                // Compares numeric fields at positions 0 to n-1, where n is the length of o2's key
                // list, subtracting o1 from o2 so larger values sort first. Example: o1 fields (5,
                // 2) and o2 fields (7, 2) give 7 - 5 = 2, so o2 comes first.
                for (int i = 0; i < keys.length; i++) {
                    result = o2Data.getNumericField(i) - o1Data.getNumericField(i);
                    if (result != 0) {
                        return result;
                    }
                }
                // compareInstants(o2, o1) is positive when o2 is newer, which puts newer rows
                // first; if either date is null the date step is skipped and result stays 0 from
                // the key loop.
                if (o2.getChangeDate() != null && o1.getChangeDate() != null) {
                    result = compareInstants(o2.getChangeDate(), o1.getChangeDate());
                }
                if (result != 0) {
                    return result;
                }
                // At equal key and date an original row sorts before the history row; the row's
                // action text is compared with the literal ignoring case.
                if (o2.getChangeAction().equalsIgnoreCase("original")){
                    return  1;
                }
                if (o1.getChangeAction().equalsIgnoreCase("original")){
                    return  -1;
                }

                // Last tie-break: the larger ChangeLogAction value sorts first.
                return o2.getChangeActionId().value - o1.getChangeActionId().value;
            }

        });
    }

    /**
     * Builds the displayed rows: sorts, groups by typed key in first-seen order, reduces each
     * group to its changed rows, drops groups left with only their original row, and resolves
     * template and department IDs to names. It then merges the expanded multi-field rows and
     * applies the action filter. Rows are modified in place, so the caller's DataRow objects carry
     * the computed values.
     */
    private List<DataRow> filterChanges(List<DataRow> rowsMixedKeys, Set<String> visiCols) {
        sortRowsForFiltering(rowsMixedKeys);

        List<TypedKey> orderedKeys = new ArrayList<>();
        ListMap<TypedKey, DataRow> keyToRow = groupRowsByTypedKey(rowsMixedKeys, orderedKeys);
        List<DataRow> insertRows = new ArrayList<>();
        List<DataRow> filteredAllKeys = new ArrayList<>();

        for (TypedKey key : orderedKeys) {
            List<DataRow> rows = keyToRow.get(key);
            List<DataRow> filteredSameKey = filterChangesForSameKey(rows, visiCols, insertRows);

            if (containsOnlyOriginalRow(filteredSameKey)) {
                continue;
            }

            // Runs on every row of the key, not only the kept ones, after all of that key's values
            // were computed.
            correctExternalData(rows);
            filteredAllKeys.addAll(filteredSameKey);
        }
        // Expanded rows from all keys are merged before the action filter, so they pass the same
        // selection as the other rows.
        return filterBySelectedActions(addExpandedRows(filteredAllKeys, insertRows));
    }

    /**
     * A failing comparator is logged instead of thrown; filtering then continues without a
     * guaranteed row order.
     */
    private void sortRowsForFiltering(List<DataRow> rows) {
        try {
            sort(rows);
        } catch (Exception e) {
            Logger.APPLICATION.error("Error sorting rows.", e);
        }
    }

    /**
     * Fills orderedKeys with each distinct typed key once, in the order the rows first show it,
     * and groups the rows per key keeping their sorted order. contains on a list is linear, so the
     * cost grows with rows times distinct keys.
     */
    private ListMap<TypedKey, DataRow> groupRowsByTypedKey(
            List<DataRow> rows, List<TypedKey> orderedKeys) {
        ListMap<TypedKey, DataRow> keyToRow = new ListMap<>();
        for (DataRow row : rows) {
            TypedKey typedKey = row.getTypedKey();

            if (!orderedKeys.contains(typedKey)) {
                orderedKeys.add(typedKey);
            }
            keyToRow.put(typedKey, row);
        }
        return keyToRow;
    }

    /**
     * Rows of one key arrive newest first, so for index i the previous row is the newer state and
     * the next row the older one. Each row first gets its visible column values and may then be
     * added as a change. The first row is judged separately because it has no newer neighbour.
     * Expanded copies go to insertRows, not to the returned list.
     */
    private List<DataRow> filterChangesForSameKey(
            List<DataRow> rows, Set<String> visiCols, List<DataRow> insertRows) {
        List<DataRow> filteredSameKey = new ArrayList<>();

        for (int i = 0; i < rows.size(); i++) {
            DataRow currRow = rows.get(i);
            DataRow prevRow = getPreviousRow(rows, i);
            DataRow nextRow = getNextRow(rows, i);

            // Values are set before addChangedRowIfNeeded so that it can overwrite them with the
            // pair recorded for the changed field.
            applyVisibleColumnValues(rows, i, currRow, prevRow, nextRow, visiCols);
            addChangedRowIfNeeded(filteredSameKey, currRow, prevRow, nextRow, visiCols, insertRows);

            // Index 0 has no newer row, so addChangedRowIfNeeded returned early for it; it is kept
            // when it is a history row, or when it is an original and the key also has real
            // updates.
            if (i == 0) {
                if (shouldAddFirstRow(rows, currRow)) {
                filteredSameKey.add(currRow);
                }
            } else {
                // Only rows after the first can be reclassified because of a cleared removed flag.
                correctRemovedFieldReactivation(currRow);
            }
        }
        return filteredSameKey;
    }

    private DataRow getPreviousRow(List<DataRow> rows, int index) {
        return index > 0 ? rows.get(index - 1) : null;
    }

    private DataRow getNextRow(List<DataRow> rows, int index) {
        return index < rows.size() - 1 ? rows.get(index + 1) : null;
    }

    /**
     * Resets the row's old value, sets its context path and applies each visible column in turn.
     * Since every later step writes a value only while it is still unset, the first column that
     * yields a differing pair decides the row's old and new value. A failure anywhere puts the
     * exception message into fullDataName instead of stopping the filtering.
     */
    private void applyVisibleColumnValues(
            List<DataRow> rows,
            int rowIndex,
            DataRow currRow,
            DataRow prevRow,
            DataRow nextRow,
            Set<String> visiCols) {
        try {
            currRow.fullDataName = getContext(currRow);
            // Starting from EMPTY lets the column steps fill the old value, since valueNotSetYet
            // treats '-' as unset.
            currRow.oldValue = EMPTY;

            for (String filterCol : visiCols) {
                applyVisibleColumnValue(currRow, prevRow, nextRow, filterCol);
            }
        } catch (Exception e) {
            rows.get(rowIndex).fullDataName = e.getLocalizedMessage();
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Steps run in a fixed order: values first, then normalization that blanks equal pairs, then
     * the resets that blank create/delete rows and RFA-only rows joined to an RFA/ODZ row at the
     * same date.
     */
    private void applyVisibleColumnValue(
            DataRow currRow,
            DataRow prevRow,
            DataRow nextRow,
            String filterCol) {
        // Columns that the row's dataset does not contain are skipped, because findField could not
        // locate them.
        if (!isVisibleColumnAvailable(currRow, filterCol)) {
            return;
        }

        // A global switch chooses between formatted values with original-row handling and raw
        // database values.
        if (!HistorySettings.DISPLAY_DATA_LIKE_IN_DB) {
            applyIntuitiveValues(currRow, prevRow, nextRow, filterCol);
        } else {
            applyDatabaseValues(currRow, nextRow, filterCol);
        }

        normalizeChangedValues(currRow, filterCol);
        resetCreateDeleteValues(currRow);
        resetJoinedRfaOdzComparison(currRow, nextRow);
    }

    private boolean isVisibleColumnAvailable(DataRow currRow, String filterCol) {
        return (currRow.getData().getData().indexOf(filterCol) >= 0);
    }

    /**
     * Original rows compare against the older neighbour; history rows use their own data and, for
     * RFA, the newer neighbour.
     */
    private void applyIntuitiveValues(
            DataRow currRow,
            DataRow prevRow,
            DataRow nextRow,
            String filterCol) {
        if (isOriginal(currRow)) {
            applyOriginalValues(currRow, nextRow, filterCol);
        } else {
            applyHistoryValues(currRow, prevRow, nextRow, filterCol);
        }
    }

    /**
     * For an original row the old value comes from the next, older row and the new value from the
     * row itself. RFA columns of the older row are read from its RFA base data, and empty results
     * become EMPTY.
     */
    private void applyOriginalValues(DataRow currRow, DataRow nextRow, String filterCol) {
        if (nextRow != null && valueNotSetYet(currRow.oldValue)) {
            if (filterCol.startsWith("rfa") && nextRow.getHisRfaData() != null) {
                currRow.oldValue = getRfaValue(nextRow.getHisRfaData(), filterCol);
            } else {
                currRow.setOldValue(getStringVal(nextRow, filterCol));
            }

            if (currRow.getOldValue().isEmpty()) {
                currRow.setOldValue(EMPTY);
            }
        }

        if (valueNotSetYet(currRow.getNewValue())) {
            currRow.setNewValue(getStringVal(currRow, filterCol));
            if (currRow.getNewValue().isEmpty()) {
                currRow.setNewValue(EMPTY);
            }
        }

        // Final pass so that neither value is left as an empty string, even when it was already
        // set before this column.
        if (currRow.oldValue.isEmpty()) {
            currRow.oldValue = EMPTY;
        }
        if (currRow.getNewValue().isEmpty()) {
            currRow.setNewValue(EMPTY);
        }
    }

    /**
     * For a history row the new value comes only from a newer RFA neighbour; with no newer row it
     * is EMPTY. The old value is read from the row's own data, and only when an older row exists.
     * A failure writes the exception message into the new value.
     */
    private void applyHistoryValues(DataRow currRow, DataRow prevRow, DataRow nextRow, String filterCol) {
        try {
            if (prevRow != null) {
                applyPreviousValue(currRow, prevRow, filterCol);
            } else {
                currRow.setNewValue(EMPTY);
            }

            // The row itself supplies the old value here, read raw without the price or article
            // formatting.
            if (valueNotSetYet(currRow.oldValue) &&  nextRow != null) {
                currRow.oldValue = getDataValue(currRow.getData().getData(), filterCol);
                if (currRow.oldValue.isEmpty()) {
                    currRow.oldValue = EMPTY;
                }
            }
        } catch (Exception e) {
            currRow.setNewValue(e.getLocalizedMessage());
            Logger.APPLICATION.error(e.getMessage());
        }
    }

    /**
     * Only runs while the new value is unset. A newer row without RFA data leaves it as it was,
     * and a null or empty value then becomes EMPTY.
     */
    private void applyPreviousValue(DataRow currRow, DataRow prevRow, String filterCol) {
        if (!valueNotSetYet(currRow.getNewValue())) {
            return;
        }

        if (prevRow.getHisRfaData() != null) {
            currRow.setNewValue(getRfaValue(prevRow.getHisRfaData(), filterCol));
        }
        if (currRow.getNewValue() == null || currRow.getNewValue().isEmpty()) {
            currRow.setNewValue(EMPTY);
        }
    }

    /**
     * Raw mode: the old value comes from the older row's data and the new value from this row's
     * data, both unformatted; the oldest row of a key has no older neighbour and keeps the old
     * value EMPTY.
     */
    private void applyDatabaseValues(DataRow currRow, DataRow nextRow, String filterCol) {
        if (nextRow != null && valueNotSetYet(currRow.oldValue)) {
            currRow.oldValue = getDataValue(nextRow.getData().getData(), filterCol);
            if (currRow.oldValue.isEmpty()) {
                currRow.oldValue = EMPTY;
            }
        }

        if (valueNotSetYet(currRow.getNewValue())) {
            currRow.setNewValue(getDataValue(currRow.getData().getData(), filterCol));
            if (currRow.getNewValue().isEmpty()) {
                currRow.setNewValue(EMPTY);
            }
        }
    }

    private String getRfaValue(HisDataSet<RfaData> rfaData, String filterCol) {
        return getDataValue(rfaData.getBaseData(), filterCol);
    }

    /**
     * Looks the column up by name and returns its value as text; the RFA and raw value paths both
     * go through here.
     */
    private String getDataValue(AbstractDataSet dataSet, String filterCol) {
        return dataSet.getString(dataSet.findField(filterCol));
    }

    /**
     * Equal values mean this column did not change, so both are blanked to '-' and the next column
     * may fill them. Otherwise the first non-empty new value names the changed field through
     * getScreenName. Example: old 'A' and new 'A' become '-' and '-'; old 'A' and new 'B' with no
     * changed field yet set the screen name of this column.
     */
    private void normalizeChangedValues(DataRow currRow, String filterCol) {
        if (currRow.getNewValue() == null) {
            return;
        }

        if (currRow.getNewValue().equals(currRow.oldValue)) {
            currRow.oldValue = "-";
            currRow.setNewValue("-");
        } else if (!isEmpty(currRow.getNewValue())
                && (currRow.getChangedField() == null || currRow.getChangedField().isEmpty())) {
            currRow.setChangedField(getScreenName(filterCol, currRow));
        }
    }


	/**
	 * If create/delete action do not display any changed field
	 *
	 * @param currRow
	 *            to check
	 */
	private void resetCreateDeleteValues(DataRow currRow)
	{
		// Create and delete actions are recognised here by their localized display text.
		if (isCreateOrDeleteAction(currRow))
		{
			currRow.setNewValue("-");
			currRow.oldValue = "-";
			currRow.setChangedField("-");
		}
	}

	/**
	 * Clears the changed field and the old/new values of the current row if it holds only rfa data
	 * and the next row, with the same change date, holds both rfa and odz data.
	 *
	 * @param currRow
	 *            row to reset
	 * @param nextRow
	 *            following row, may be null
	 */
	private void resetJoinedRfaOdzComparison(DataRow currRow, DataRow nextRow)
	{
		if (nextRow != null && currRow.changeDate.equals(nextRow.changeDate) && currRow.getHisRfaData() != null
				&& currRow.getHisOdzData() == null && nextRow.getHisRfaData() != null && nextRow.getHisOdzData() != null)
		{
			currRow.setNewValue("-");
			currRow.oldValue = "-";
			currRow.setChangedField("-");
		}
	}

	/**
	 * Matches by display text, so a row whose action text was replaced, for example by
	 * handleLogicalDeletion, no longer counts as create or delete.
	 */
	private boolean isCreateOrDeleteAction(DataRow row)
	{
		return isDelAction(row) || isDelVariantAction(row) || isCreateAction(row) || isCreateVariantAction(row);
	}

	/**
	 * Decides whether a row below the newest joins the result. Create and delete rows are always
	 * kept. Other rows are kept only when a compared column differs from the newer row.
	 * hasRelevantChangedField records the changed fields on the row as a side effect and the
	 * following steps read them, so their order must stay as is.
	 */
	private void addChangedRowIfNeeded(List<DataRow> filteredSameKey, DataRow currRow, DataRow prevRow, DataRow nextRow,
									   Set<String> visiCols, List<DataRow> insertRows)
	{
		if (prevRow == null)
		{
			return;
		}
		if (isCreateOrDeleteAction(currRow))
		{
			// add create / delete rows
			filteredSameKey.add(currRow);
			return;
		}

		// Short-circuit: once one data group reports a change, later groups are not compared and
		// add no changed fields.
		if (!hasRelevantChangedField(prevRow, currRow, visiCols))
		{
			return;
		}

		filteredSameKey.add(currRow);

		// Overrides the column values with the pair recorded for the changed field, if the maps
		// hold any.
		applyChangedFieldValues(currRow);

		// Rows with several changed fields are split later; their single-field copies collect in
		// insertRows.
		addExpandedRowsForMultipleChanges(filteredSameKey, currRow, prevRow, nextRow, insertRows);

		// An ODZ row with no recorded change is treated as a department change, so the next step
		// fills in its assignment listings.
		ensureOdzChangedField(currRow, prevRow);

		applyDepartmentAssignmentChange(currRow, prevRow);

		// Runs last, so a difference in deletion status replaces whatever action hasChangedField
		// set.
		handleLogicalDeletion(prevRow, currRow, locale);
	}

	/**
	 * A row whose newer neighbour and itself both hold ODZ data counts as relevant even when no
	 * column differs.
	 */
	private boolean hasRelevantChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		return hasRegularChangedField(prevRow, currRow, visiCols)
				|| hasArticleChangedField(prevRow, currRow, visiCols)
				|| hasRfaChangedField(prevRow, currRow, visiCols)
				|| (prevRow.getHisOdzData() != null && currRow.getHisOdzData() != null);
	}

	/**
	 * Pairs the same data groups of both rows by array position, skipping a group missing in the
	 * newer row. It returns true on the first pair that hasChangedField reports, and
	 * hasChangedField reports true whenever the row already has recorded changed fields.
	 */
	private boolean hasRegularChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		AbstractHistoryData[] previousData = {
				prevRow.getHisProData(),
				prevRow.getHisPflData(),
				prevRow.getHisDokData(),
				prevRow.getHisPrsData(),
				prevRow.getHisAflData(),
				prevRow.getHisAezData(),
				prevRow.getHisDepData(),
				prevRow.getHisKavData(),
				prevRow.getHisKkzData(),
				prevRow.getHisKatData(),
				prevRow.getHisKomData(),
				prevRow.getHisOdzData()
		};
		AbstractHistoryData[] currentData = {
				currRow.getHisProData(),
				currRow.getHisPflData(),
				currRow.getHisDokData(),
				currRow.getHisPrsData(),
				currRow.getHisAflData(),
				currRow.getHisAezData(),
				currRow.getHisDepData(),
				currRow.getHisKavData(),
				currRow.getHisKkzData(),
				currRow.getHisKatData(),
				currRow.getHisKomData(),
				currRow.getHisOdzData()
		};
		for (int i = 0; i < previousData.length; i++)
		{
			if (hasChangedFieldIfPresent(previousData[i], currentData[i], visiCols, currRow))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Articles are compared only when both rows are headed by an article, so article data attached
	 * to price or property rows is left out.
	 */
	private boolean hasArticleChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		return prevRow.getHisArtData() != null
				&& prevRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& currRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& hasChangedField(prevRow.getHisArtData(), currRow.getHisArtData(), visiCols, currRow);
	}

	/**
	 * Passes each row's ODZ data as a department override, so a department held in ODZ replaces
	 * the RFA department value during the comparison.
	 */
	private boolean hasRfaChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		return prevRow.getHisRfaData() != null
				&& hasChangedField(
				prevRow.getHisRfaData(),
				currRow.getHisRfaData(),
				visiCols,
				currRow,
				getDepartmentOverride(prevRow),
				getDepartmentOverride(currRow));
	}

	private boolean hasChangedFieldIfPresent(
			AbstractHistoryData prevData,
			AbstractHistoryData currData,
			Set<String> visiCols,
			DataRow currRow)
	{
		return prevData != null && hasChangedField(prevData, currData, visiCols, currRow);
	}

	/**
	 * ODZ data counts only when its department key is positive; otherwise the RFA value stays in
	 * use.
	 */
	private HisDataSet<OdzData> getDepartmentOverride(DataRow row)
	{
		return row.getHisOdzData() != null
				&& row.getHisOdzData().getBaseData().getOdzdepkeyi() > 0
				? row.getHisOdzData()
				: null;
	}

	/**
	 * Uses the recorded maps keyed by the changed field; when a map is empty the value set by the
	 * column steps stays.
	 */
	private void applyChangedFieldValues(DataRow currRow)
	{
		if (isEmpty(currRow.getChangedField()))
		{
			return;
		}
		if (!currRow.getOldValuesList().isEmpty())
		{
			currRow.oldValue = currRow.getOldValuesList().get(currRow.getChangedField());
		}
		if (!currRow.getNewValuesList().isEmpty())
		{
			currRow.setNewValue(currRow.getNewValuesList().get(currRow.getChangedField()));
		}
	}

	/**
	 * Only rows with more than one changed field are expanded; a single change is shown on the row
	 * itself.
	 */
	private void addExpandedRowsForMultipleChanges(
			List<DataRow> filteredSameKey,
			DataRow currRow,
			DataRow prevRow,
			DataRow nextRow,
			List<DataRow> insertRows)
	{
		if (currRow.getChangedFieldsList().size() > 1)
		{
			insertRows.addAll(expandForMultipleChanges(filteredSameKey, currRow, prevRow, nextRow));
		}
	}

	private void ensureOdzChangedField(DataRow currRow, DataRow prevRow)
	{
		if (currRow.getChangedField() == null
				&& (prevRow.getHisOdzData() != null || currRow.getHisOdzData() != null))
		{
			currRow.setChangedField("rfadepkeyi");
		}
	}

	/**
	 * For department changes both values become full department assignment listings from
	 * secondaryDepartmentAssignments at the row's change date. The boolean argument is true for
	 * the new value and false for the old one. With COMPOUND_ODZH the new value is collected for
	 * this row with the newer row as reference; otherwise it is collected for the newer row
	 * itself.
	 */
	private void applyDepartmentAssignmentChange(DataRow currRow, DataRow prevRow)
	{
		if (currRow.getChangedField() == null
				|| !currRow.getChangedField().equals("rfadepkeyi"))
		{
			return;
		}
		if (HistorySettings.COMPOUND_ODZH)
		{
			currRow.setNewValue(secondaryDepartmentAssignments.collectAllDepAssignments(
					currRow,
					true,
					currRow.changeDate,
					prevRow));
			currRow.oldValue = secondaryDepartmentAssignments.collectAllDepAssignments(
					currRow,
					false,
					currRow.changeDate,
					null);
		}
		else
		{
			currRow.setNewValue(secondaryDepartmentAssignments.collectAllDepAssignments(
					prevRow,
					true,
					currRow.changeDate,
					prevRow));
			currRow.oldValue = secondaryDepartmentAssignments.collectAllDepAssignments(
					currRow,
					false,
					currRow.changeDate,
					null);
		}
	}

	/**
	 * The newest row is shown when it is history data, or when it is an original row and the key
	 * also has rows other than create, delete or original.
	 */
	private boolean shouldAddFirstRow(List<DataRow> rows, DataRow currRow)
	{
		return !isOriginal(currRow) || containsChanged(rows);
	}

	/**
	 * A change of rfaflgi whose old value has the REMOVED_FIELD bit set and whose new value does
	 * not is shown as an insert with blanked values, and the row is marked with
	 * isCorrectRfpDeletion. Both values are parsed as integers, so this check expects numeric
	 * texts on a row whose changed field is rfaflgi.
	 */
	private void correctRemovedFieldReactivation(DataRow currRow)
	{
		if (currRow.getChangedField() != null
				&& currRow.getChangedField().equals("rfaflgi")
				&& !FlagTools.isFlag(Integer.parseInt(currRow.getNewValue()), RfaFlags.REMOVED_FIELD.value)
				&& FlagTools.isFlag(Integer.parseInt(currRow.getOldValue()), RfaFlags.REMOVED_FIELD.value))
		{
			currRow.setChangeAction(
					getChangeActionString(ChangeLogAction.ChgLog_Insert),
					ChangeLogAction.ChgLog_Insert);
			currRow.isCorrectRfpDeletion = true;

			currRow.setNewValue("-");
			currRow.oldValue = "-";
			currRow.setChangedField("-");
		}
	}

	/**
	 * True when the key's kept rows consist of just its original row; filterChanges then drops the
	 * key as showing no change.
	 */
	private boolean containsOnlyOriginalRow(List<DataRow> filteredSameKey)
	{
		return filteredSameKey.size() == 1 && isOriginal(filteredSameKey.get(0));
	}

	/**
	 * Appends the single-field copies, then removes every non-original row with more than one
	 * changed field, so a two-field row is replaced by its two copies. The result is re-sorted
	 * because the copies were added at the end. With no copies the list is returned as is, without
	 * the removal step.
	 */
	private List<DataRow> addExpandedRows(List<DataRow> filteredAllKeys, List<DataRow> insertRows)
	{
		if (insertRows.isEmpty())
		{
			return filteredAllKeys;
		}
		for (DataRow insertRow : insertRows)
		{
			filteredAllKeys.add(insertRow);
		}
		List<DataRow> filteredAllKeysWithoutMultiRows = new ArrayList<>();
		for (DataRow row : filteredAllKeys)
		{
			if (row.getChangedFieldsList().size() <= 1 || isOriginal(row))
			{
				filteredAllKeysWithoutMultiRows.add(row);
			}
		}
		sort(filteredAllKeysWithoutMultiRows);
		return filteredAllKeysWithoutMultiRows;
	}

	/**
	 * Static, so the locale is passed in. For two element rows, or two article rows, it reads each
	 * side's deletion status, preferring the history record's status when the row holds history
	 * data. currRow is the older state, so MarkedForDeletion there with a different status in the
	 * newer row is labelled Reactivated, and any other difference LogicallyDeleted. Other row
	 * pairs are left alone.
	 */
	static void handleLogicalDeletion(DataRow prevRow, DataRow currRow, Locale locale)
	{

		if (prevRow == null || currRow == null)
		{
			return;
		}

		if (prevRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_PRO
				&& currRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_PRO
				&& prevRow.getHisProData() != null
				&& currRow.getHisProData() != null)
		{
			short prevProdels = prevRow.getHisProData().getBaseData().getProdels();
			if (prevRow.getHisProData().getHistoryDataSet() instanceof ProhData)
			{
				prevProdels = ((ProhData) prevRow.getHisProData().getHistoryDataSet()).getProhdels();
			}
			short currProdels = currRow.getHisProData().getBaseData().getProdels();
			if (currRow.getHisProData().getHistoryDataSet() instanceof ProhData)
			{
				currProdels = ((ProhData) currRow.getHisProData().getHistoryDataSet()).getProhdels();
			}
			if (prevProdels != currProdels)
			{
				if (currProdels == ElementDeletionStatusEnum.MarkedForDeletion.value)
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.Reactivated),
							ChangeLogAction.ChgLog_Reactivate);
				}
				else
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.LogicallyDeleted),
							ChangeLogAction.ChgLog_LogDelete);
				}
			}
		}
		else if (prevRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& currRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& prevRow.getHisArtData() != null
				&& currRow.getHisArtData() != null)
		{
			short prevArtdels = prevRow.getHisArtData().getBaseData().getArtdels();
			if (prevRow.getHisArtData().getHistoryDataSet() instanceof ArthData)
			{
				prevArtdels = ((ArthData) prevRow.getHisArtData().getHistoryDataSet()).getArthdels();
			}
			short currArtdels = currRow.getHisArtData().getBaseData().getArtdels();
			if (currRow.getHisArtData().getHistoryDataSet() instanceof ArthData)
			{
				currArtdels = ((ArthData) currRow.getHisArtData().getHistoryDataSet()).getArthdels();
			}
			if (prevArtdels != currArtdels)
			{
				if (currArtdels == ArticleDeletionStatusEnum.MarkedForDeletion.value)
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.Reactivated),
							ChangeLogAction.ChgLog_Reactivate);
				}
				else
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.LogicallyDeleted),
							ChangeLogAction.ChgLog_LogDelete);
				}
			}
		}
	}

	/**
	 * Resolves a display name for a database field name, falling back to the raw name. Article and
	 * price fields use the article type of the row's article; property, element and generic
	 * property fields use their own types, all looked up with ktyKey. Any exception is logged and
	 * the name found so far is returned.
	 */
	private String getScreenName(String lagoFieldName, DataRow row)
	{
		String screenName = lagoFieldName;

		try
		{
			ResourceMgr resMgr = ResourceMgr.getInstance(locale);

			ArtData artData = null;
			// Price and property fields also take the row's article; price names come from that
			// article type, while the property branch below uses the property type instead.
			if (lagoFieldName.startsWith(ArtData.TABLEINFO.getTable()) && row.getHisArtData() != null)
			{
				artData = row.getHisArtData().getBaseData();
			}
			else if (lagoFieldName.startsWith(PrsData.TABLEINFO.getTable()) && row.getHisArtData() != null)
			{
				artData = row.getHisArtData().getBaseData();
			}
			else if (lagoFieldName.startsWith(AflData.TABLEINFO.getTable()) && row.getHisArtData() != null)
			{
				artData = row.getHisArtData().getBaseData();
			}

			ArticleType articleType = null;
			if (artData != null && artData.getArtatykeyi() > 0)
			{
				articleType = masterAccessor.getArticleTypes(ktyKey).getArticleType(
					new AtyKeyObj(artData.getArtatykeyi()));
			}
			if (articleType != null && lagoFieldName.startsWith(ArtData.TABLEINFO.getTable()))
			{
				ILagoField[] fields = articleType.getDefinedFields();

				int fieldIdx = ArtData.findArtField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
				// A generic 'name' label is replaced by the article-specific name text.
				if (screenName.equals(ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_name)))
				{
					screenName = resMgr.getText(CommonStringsResId.CommonStrings_articleName);
				}
			}
			else if (articleType != null && lagoFieldName.startsWith(PrsData.TABLEINFO.getTable()))
			{
				ILagoField[] fields = articleType.getDefinedPriceFields();

				int fieldIdx = PrsData.findPrsField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
			}
			else if (lagoFieldName.startsWith(AflData.TABLEINFO.getTable()) && row.getHisAflData() != null)
			{
				// Reached for property fields whatever the article type, since the two branches
				// above need an article or price field name.
				PropertyType propType =
						masterAccessor.getPropertyTypes(ktyKey).getPropertyType(new FtyKeyObj(row.getHisAflData().getAflData().getAflftykeyi()));
				ILagoField[] fields = propType.getDefinedFields();

				int fieldIdx = AflData.findAflField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
			}
			else if (lagoFieldName.startsWith(ProData.TABLEINFO.getTable()) && row.getHisProData() != null)
			{
				ProData proData = row.getHisProData().getBaseData();

				if (proData.getProetykeyi() > 0)
				{
					ElementType elementType = masterAccessor.getElementTypes(ktyKey).getElementType(
						new EtyKeyObj(proData.getProetykeyi()));
					if (elementType != null)
					{
						ILagoField[] fields = elementType.getDefinedFields();

						int fieldIdx = ProData.findProField(lagoFieldName);
						screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
					}
				}
				// A generic 'name' label is replaced by the element-specific name text, even when
				// no element type was found.
				if (screenName.equals(resMgr.getText(CommonStringsResId.CommonStrings_name)))
				{
					screenName = ResourceMgr.getInstance(locale).getText(
						CommonStringsResId.CommonStrings_elementName);
				}
			}
			else if (lagoFieldName.startsWith(PflData.TABLEINFO.getTable()) && row.getHisPflData() != null)
			{
				GenericPropertyType propType =
						masterAccessor.getGenericPropertyTypes(ktyKey).getPropertyType(new PtyKeyObj(row.getHisPflData().getBaseData().getPflptykeyi()));
				ILagoField[] fields = propType.getDefinedFields();

				int fieldIdx = PflData.findPflField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
			}
		}
		catch (Exception e)
		{
			Logger.APPLICATION.error("Unable to resolve field name.", e);
		}

		return screenName;
	}

	/**
	 * Tries the type's defined fields when the dataset knows the field, that is, when the index is
	 * zero or more. If that still leaves the raw name and the name is longer than three
	 * characters, the first three characters select a LoggableTables entry whose localized
	 * resolver names the field by index. An IllegalArgumentException from that lookup is traced
	 * and the current name kept.
	 */
	private String getNameFromFieldNameResolver(
			String lagoFieldName,
			String screenName,
			ILagoField[] fields,
			int fieldIdx)
	{
		if (fieldIdx >= 0)
		{
			screenName = findLagoField(lagoFieldName, fields);
		}

		// fall back to the localized name of the table's field
		if (screenName.equals(lagoFieldName) && lagoFieldName.length() > 3)
		{
			try
			{
				LoggableTables table = LoggableTables.find(lagoFieldName.substring(0, 3));
				if (table != null)
				{
					LocalizedFieldNameResolver resolver = LocalizedFieldNameResolver.Factory.createFor(
						table,
						locale);
					screenName = resolver.getFieldName(fieldIdx);
				}
			}
			catch (IllegalArgumentException e)
			{
				Logger.APPLICATION.trace(e);
			}
		}
		return screenName;
	}

	/**
	 * Matches on the database field name and returns that field's display name, or the given name
	 * when fields is null or nothing matches.
	 */
	private static String findLagoField(String defaultName, ILagoField[] fields)
	{
		String screenName = defaultName;
		if (fields != null)
		{
			ILagoField field = Arrays.stream(fields).filter(f -> f.getDBFieldName().equals(defaultName)).findAny().orElse(
				null);

			if (field != null)
			{
				screenName = field.getName();
			}
		}
		return screenName;
	}

	private String getStringVal(DataRow dataRow, String columnName)
	{
		return getStringVal(dataRow.getData(), dataRow, columnName);
	}

	/**
	 * Starts from the raw string of the named column; price and article columns are replaced by
	 * historyLoaderHelper's formatted value, which also receives the row, locale, ktyKey and
	 * loader.
	 */
	private String getStringVal(AbstractHistoryData data, DataRow dataRow, String columnName)
	{
		String strVal = data.getData().getString(data.getData().findField(columnName));

		if (columnName.startsWith(PrsData.TABLEINFO.getTable()) && data.getData() instanceof PrsData)
		{
			PrsData prsData = (PrsData) data.getData();

			strVal =
					historyLoaderHelper.formatField(
							prsData,
							dataRow,
							locale,
							ktyKey,
							columnName,
							loader);
		}
		else if (columnName.startsWith(ArtData.TABLEINFO.getTable()) && data.getData() instanceof ArtData)
		{
			ArtData artData = (ArtData) data.getData();

			strVal =
					historyLoaderHelper.formatField(
							artData,
							dataRow,
							locale,
							ktyKey,
							columnName,
							loader);
		}

		return strVal;
	}

	/**
	 * Same test as valueNotSetYet: null, empty and '-' all count as empty.
	 */
	private boolean isEmpty(String newValue)
	{
		if (newValue == null || newValue.isEmpty() || newValue.equals("-"))
		{
			return true;
		}

		return false;
	}

    /**
     * Handles a row with several changed fields. Non-RFA fields get old values from this row and
     * new values from the newer row, skipping empty ones, and their names are appended to the
     * changed-field text. The maps are then joined into comma-separated values, copied to a newer
     * original row at the same date, and one clone per changed field is returned. If every changed
     * field starts with 'rfa', nothing is returned and the row is left unchanged.
     */
    private List<DataRow> expandForMultipleChanges(List<DataRow> filteredSameKey, DataRow currRow, DataRow prevRow, DataRow nextRow) {
        List<DataRow> additionalRows = new ArrayList<DataRow>();

        boolean containsRfa = true;
        for (String changedField : currRow.getChangedFieldsList()) {
            if (!changedField.startsWith("rfa")) {  // "rfa" fields are skipped here
                containsRfa = false;

                String oldVal = getStringVal(currRow, changedField);
                if (!isEmpty(oldVal)) {
                    currRow.addOldValue(changedField, oldVal); // oldValue is consolidated later
                }
                String newVal = getStringVal(prevRow, changedField);
                if (!isEmpty(newVal)) {
                    currRow.addNewValue(changedField, newVal); // newValue is consolidated later
                }
                // The contains test runs on the joined text, so a field name already contained in
                // it is not appended again. Example: changed field 'artbezc' plus 'artpreis' gives
                // 'artbezc, artpreis'.
                if (!currRow.getChangedField().contains(changedField)) {
                    currRow.setChangedField(currRow.getChangedField() + (currRow.getChangedField().length() > 1 ? ", " : ""));
                    currRow.setChangedField(currRow.getChangedField() + changedField);
                }
            }
        }
        // "rfa" is a special case
        if (!containsRfa) {
            // multiple changedFields per row? => consolidate newValues and oldValues into first row and add additional rows
            String newVal = "";
            for (String field : currRow.getNewValuesList().keySet())  // new value of previous row is even newer than new value of currentRow
            {
                // Values are joined in the map's key order and the trailing ', ' is cut below.
                // Example: new values {a: 'X', b: 'Y'} give 'X, Y'.
                newVal += currRow.getNewValuesList().get(field) + ", ";
            }
            if (newVal.endsWith(", ")) {
                newVal = newVal.substring(0, newVal.length() - 2);
            }
            currRow.setNewValue(newVal);

            String oldVal = "";
            // Unlike the new values, null or empty old values are left out of the join.
            for (String field : currRow.getOldValuesList().keySet()) {
                String temp = currRow.getOldValuesList().get(field);
                if (temp != null && temp.length() > 0) {
                    oldVal += currRow.getOldValuesList().get(field) + ", ";
                }
            }
            if (oldVal.endsWith(", ")) {
                oldVal = oldVal.substring(0, oldVal.length() - 2);
            }

            currRow.oldValue = oldVal;

            // replace new value of original row
            if (prevRow != null && isOriginal(prevRow) && currRow.changeDate.equals(prevRow.changeDate)) {
                prevRow.setNewValue(currRow.getNewValue());
                prevRow.oldValue = currRow.oldValue;
                prevRow.setChangedField(currRow.getChangedField());
                prevRow.setChangedFieldsList(currRow.getChangedFieldsList());
            }

            // Each clone holds one field with its own old and new value and a fresh one-element
            // list, so addExpandedRows keeps it while dropping the multi-field source row.
            if (currRow.getChangedFieldsList().size() > 1) {
                for (String changedField : currRow.getChangedFieldsList()) {
                    // copy current row into new row
                    DataRow copied = currRow.clone();
                    copied.setNewValue(currRow.getNewValuesList().get(changedField));
                    copied.oldValue = currRow.getOldValuesList().get(changedField);
                    copied.setChangedField(changedField);
                    copied.setChangedFieldNice(getScreenName(changedField, currRow));
                    copied.setChangedFieldsList(new ArrayList<>(List.of(changedField)));
                    additionalRows.add(copied);
                }
            }
        }
        return additionalRows;
    }

    /**
     * Changed fields ending in 'vgbkeyi' or 'depkeyi' hold IDs, and both values are replaced by
     * the template or department name. Values that are not a single integer, such as '-' or a
     * joined '3, 4', stay as they are.
     */
    private void correctExternalData(List<DataRow> rows) {
        for (DataRow r : rows) {
            if (r.getChangedField() != null && r.getChangedField().endsWith("vgbkeyi")) {  // template
                r.setNewValue(correctTemplate(r.getNewValue()));
                r.oldValue = correctTemplate(r.oldValue);
            }
            if (r.getChangedField() != null && r.getChangedField().endsWith("depkeyi")) {  // department
                r.setNewValue(correctDepartment(r.getNewValue()));
                r.oldValue = correctDepartment(r.oldValue);
            }
        }
    }

    /**
     * Opens a cursor per call and reads the template row; a lookup error is logged, and a missing
     * row or a non-numeric value returns the text unchanged.
     */
    private String correctTemplate(String value) {
        Integer vgbkeyi = getNumber(value);
        if (vgbkeyi != null) {
            VgbData vgbData = null;
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                vgbData = (VgbData) DataSetTools.getRow(sqlAcc, new VgbKeyObj(vgbkeyi));
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
            if (vgbData != null) {
                value = vgbData.getVgbbezc();
            }
        }
        return value;
    }

    /**
     * Same scheme as correctTemplate, reading the department row and returning its name.
     */
    private String correctDepartment(String value) {
        Integer depkeyi = getNumber(value);
        if (depkeyi != null) {
            DepData depData = null;
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                depData = (DepData) DataSetTools.getRow(sqlAcc, new DepKeyObj(depkeyi));
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
            if (depData != null) {
                value = depData.getDepbezc();
            }
        }
        return value;
    }

    /**
     * Returns null for any text that Integer.parseInt rejects, including null, '-' and the empty
     * string.
     */
    private Integer getNumber(String theString) {
        try {
            return Integer.parseInt(theString);
        } catch (NumberFormatException n) {
            // not a number
        }
        return null;
    }

    /**
     * Classifies each row by the first matching test in this order and keeps it only if that
     * action is selected. Anything not matched, including original rows, counts as an update, so
     * originals appear only when Update is selected. Create and delete are matched by display
     * text, logical delete and reactivate by action ID.
     */
    private List<DataRow> filterBySelectedActions(List<DataRow> rows) {
        List<DataRow> filtered = new ArrayList<DataRow>();
        for (DataRow r : rows) {
            if (isDelAction(r)) {
                if (actions.contains(ChangeLogAction.ChgLog_Delete)) {
                    filtered.add(r);
                }
            } else if (isDelVariantAction(r)) {
                if (actions.contains(ChangeLogAction.ChgLog_DeleteVariant)) {
                    filtered.add(r);
                }
            } else if (isCreateAction(r)) {
                if (actions.contains(ChangeLogAction.ChgLog_Insert)) {
                    filtered.add(r);
                }
            } else if (isCreateVariantAction(r)) {
                if (actions.contains(ChangeLogAction.ChgLog_InsertVariant)) {
                    filtered.add(r);
                }
            } else if (isLogDelAction(r)) {
                if (actions.contains(ChangeLogAction.ChgLog_LogDelete)) {
                    filtered.add(r);
                }
            } else if (isReactivateDelAction(r)) {
                if (actions.contains(ChangeLogAction.ChgLog_Reactivate)) {
                    filtered.add(r);
                }
            } else {
                if (actions.contains(ChangeLogAction.ChgLog_Update)) {
                    filtered.add(r);
                }
            }
        }
        return filtered;
    }

    /**
     * Treats null, empty and the '-' placeholder as unset. The value steps write only into unset
     * values, so a real value stays until normalizeChangedValues blanks it again.
     */
    private boolean valueNotSetYet(String value) {
        if (value == null || value.isEmpty() || value.equals("-")) {
            return true;
        }
        return false;
    }

    /**
     * True when any row is neither a create, a delete, one of their variant forms nor an original,
     * meaning the key has actual updates.
     */
    private boolean containsChanged(List<DataRow> rows) {
        for (DataRow r : rows) {
            if (!isCreateAction(r) && !isCreateVariantAction(r) && !isDelAction(r) && !isDelVariantAction(r) && !isOriginal(r)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the action text with the literal 'original' ignoring case, so the result depends on
     * the display text rather than the action ID.
     */
    public static boolean isOriginal(DataRow currRow) {
        return currRow.getChangeAction() != null && currRow.getChangeAction().equalsIgnoreCase("original");
    }

    /**
     * Compares display texts ignoring case; a row with a null action never matches.
     */
    boolean isCreateAction(DataRow row) {
        if (row.getChangeAction() == null) {
            return false;
        }
        return row.getChangeAction().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_Insert));
    }

    boolean isCreateVariantAction(DataRow row) {
        if (row.getChangeAction() == null) {
            return false;
        }
        return row.getChangeAction().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_InsertVariant));
    }

    boolean isDelAction(DataRow row) {
        if (row.getChangeAction() == null) {
            return false;
        }
        return row.getChangeAction().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_Delete));
    }

    boolean isDelVariantAction(DataRow row) {
        if (row.getChangeAction() == null) {
            return false;
        }
        return row.getChangeAction().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_DeleteVariant));
    }

    /**
     * These two compare the action ID, so they still match after handleLogicalDeletion replaced
     * the action text with a HistoryResId text.
     */
    boolean isLogDelAction(DataRow row) {
        return ChangeLogAction.ChgLog_LogDelete.equals(row.getChangeActionId());
    }

    boolean isReactivateDelAction(DataRow row) {
        return ChangeLogAction.ChgLog_Reactivate.equals(row.getChangeActionId());
    }

    /**
     * The Orig checks read the action saved by getRowForRfa before it forced joined RFA/ODZ rows
     * to Update.
     */
    public boolean isOrigDelAction(DataRow row) {
        if (row.getChangeActionOrig() == null) {
            return false;
        }
        return row.getChangeActionOrig().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_Delete));
    }

    public boolean isOrigCreateAction(DataRow row) {
        if (row.getChangeActionOrig() == null) {
            return false;
        }
        return row.getChangeActionOrig().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_Insert));
    }

    public boolean isOrigUpdateAction(DataRow row) {
        if (row.getChangeActionOrig() == null) {
            return false;
        }
        return row.getChangeActionOrig().equalsIgnoreCase(getChangeActionString(ChangeLogAction.ChgLog_Update));
    }

    private boolean hasChangedField(AbstractHistoryData prevData, AbstractHistoryData currData, Set<String> scopeColumns, DataRow row) {
        return hasChangedField(prevData, currData, scopeColumns, row, null, null);
    }

    /**
     * Core comparison between the newer row's data (prevData) and this row's data (currData) over
     * the scope columns present in both. A differing column records on currRow the action, user,
     * log ID and date of currData, the changed field, and the pair with the newer value as new and
     * this row's value as old. It returns whether currRow has any recorded changed field,
     * including ones from earlier calls; rows lacking either dataset give false.
     */
    private boolean hasChangedField(AbstractHistoryData prevData, AbstractHistoryData currData, Set<String> scopeColumns, DataRow currRow, HisDataSet<OdzData> prevOdzData, HisDataSet<OdzData> currOdzData) {
        if (prevData != null && currData != null) {
            // An RFA update row without ODZ data; only such rows compare RFA columns against the
            // next newer RFA version when department overrides are involved.
            boolean rfaUpdateRow = currRow.getHisRfaData() != null && currRow.getChangeActionId().equals(ChangeLogAction.ChgLog_Update) && currRow.getHisOdzData() == null;
            for (String s : scopeColumns) {
                try {
                    if (currData.getData().indexOf(s) >= 0 && prevData.getData().indexOf(s) >= 0) {  // this if is relevant for row cloness resulting from aflftykeyi

                        String prevVal = getStringVal(prevData, currRow, s);
                        String currVal = getStringVal(currData, currRow, s);

                        // For RFA columns other than the department on such a row, when either
                        // side has a department override, the newer value comes from the next
                        // newer RFA update or the live row instead of the neighbour.
                        if (s.startsWith("rfa") && !s.equals("rfadepkeyi") && currData instanceof HisDataSet && (prevOdzData != null || currOdzData != null) && rfaUpdateRow) {
                            try {
                                RfaData prevRfa = loadNewerUpdHistoryOfRfa((HisDataSet<RfaData>) currData); // load newer version of rfadata
                                if (prevRfa != null) {
                                    prevVal = prevRfa.getString(prevRfa.findField(s));
                                }
                            } catch (ComoException e) {
                                Logger.APPLICATION.error(e.getMessage());
                            }
                        }
                        // When department overrides are present and the row is not such an update
                        // row, the other RFA columns are not compared at all.
                        if (s.startsWith("rfa") && (!s.equals("rfadepkeyi")) && (prevOdzData != null || currOdzData != null) && !rfaUpdateRow) {
                            continue;// do not compare values
                        }
                        if (s.equals("rfadepkeyi")) { // department is either taken from employee responsibility(odzdepkeyi) or from card (rfadepkeyi)
                            // An unchanged department on an RFA update row is skipped before the
                            // overrides apply, so an override alone produces no change there.
                            if (rfaUpdateRow && prevVal.equals(currVal)) {
                                continue;
                            }
                            // A positive ODZ department key replaces the RFA value. Example:
                            // prevVal '4' with a newer ODZ department 9 becomes '9', and a change
                            // is found only if the current side is not '9'.
                            if (prevOdzData != null && prevOdzData.getBaseData().getOdzdepkeyi() > 0) {
                                prevVal = "" + prevOdzData.getBaseData().getOdzdepkeyi();
                            }
                            if (currOdzData != null && currOdzData.getBaseData().getOdzdepkeyi() > 0) {
                                currVal = "" + currOdzData.getBaseData().getOdzdepkeyi();
                            }
                        }
                        if (!prevVal.equals(currVal)) {
                            // The row takes currData's action unless the newer data is an original
                            // or the row holds ODZ data; if it still has no action text, it
                            // becomes Original.
                            if (prevData.changeAction != null && prevData.changeAction != ChangeLogAction.ChLog_Original
                                    && currRow.getHisOdzData() == null) { // get changeaction from difference row
                                currRow.setChangeAction(currData.changeActionStr, currData.changeAction);
                            }
                            if (currRow.getChangeAction() == null || currRow.getChangeAction().isEmpty()) {
                                currRow.setChangeAction(getChangeActionString(ChangeLogAction.ChLog_Original), ChangeLogAction.ChLog_Original);
                            }
                            currRow.setChangedBy(currData.changedBy);
                            currRow.setLogID(currData.logID);
                            currRow.changeDate = currData.changeDate;

                            // The name is taken from the dataset by its index, so it is the
                            // dataset's own column name; property value columns are renamed to the
                            // property type's field name, which also becomes the map key.
                            String changedField = currData.getData().getFieldName(currData.getData().findField(s));
                            if (changedField.equals("aflfldc")) {
                                changedField = retrieveFtyName(new FtyKeyObj(((AflData) currData.getData()).getAflftykeyi()), "aflfldc");
                            }
                            currRow.setChangedFieldNice(getScreenName(changedField, currRow));
                            currRow.setChangedField(changedField);
                            currRow.addNewValue(changedField, prevVal);
                            currRow.addOldValue(changedField, currVal);
                            currRow.addChangedField(changedField);
                        }
                    }
                } catch (IllegalArgumentException ill) {
                    // A failing column is printed and skipped, and the loop continues with the
                    // next column.
                    ill.printStackTrace();
                }
            }
            return !currRow.getChangedFieldsList().isEmpty();
        }
        return false;
    }

    /**
     * Returns the translated name of the property type's field with that database name; with no
     * type, no match or a ComoException it returns 'aflfldc'.
     */
    private String retrieveFtyName(FtyKeyObj ftyKey, String dbFieldName) {
        String fieldName = "aflfldc";
        try {
            PropertyType propertyType = masterAccessor.getPropertyTypes(ktyKey).getPropertyType(ftyKey);
            if (propertyType != null) {
                PropertyFieldTranslator aflT9n = new PropertyFieldTranslator(propertyType, locale, masterAccessor.getFieldsResourcesAccessor());

                ILagoField[] lagoFields = propertyType.getDefinedFields();
                for (ILagoField field : lagoFields) {
                    if (field.getDBFieldName().equals(dbFieldName)) {
                        fieldName = field.getName();
                        if (aflT9n != null) {
                            fieldName = aflT9n.getFieldName(field.getDBFieldName(), fieldName);
                        }
                        break;
                    }
                }
            }
        } catch (ComoException e) {
        }

        return fieldName;
    }

    /**
     * Finds the RFA version that follows currData. A cached entry is returned directly, with key
     * -1 meaning none exists. Otherwise the RFA history from currData's date until now is loaded
     * unfiltered, the last update strictly after that date is taken, and the live row is the
     * fallback; the result or a marker is then cached.
     */
    private RfaData loadNewerUpdHistoryOfRfa(HisDataSet<RfaData> currData) throws ComoException {
        RfaKeyObj rfaKey = currData.getBaseData().createKeyObj();
        RfaData newerVersion = cache.getNewerRfa(rfaKey, currData.changeDate);
        if (newerVersion == null) {

            // noFiltering skips filterChanges, so the rows are not re-sorted newest first; the SQL
            // orders them by ascending date, and the last kept update is therefore the latest one
            // fetched.
            List<DataRow> newerHistory = loadGeneric(rfaKey, LagoDbObjType.DBOBJTYPE_RFA, currData.changeDate, toLegacyDate(currentInstant()), null, false, false, true, null);
            List<DataRow> onlyUpdates = new ArrayList<>();

            for (DataRow t : newerHistory) {
                if (t.getChangeActionId().equals(ChangeLogAction.ChgLog_Update) && compareInstants(t.getChangeDate(), currData.changeDate) > 0) {
                    onlyUpdates.add(t);
                }
            }
            if (!onlyUpdates.isEmpty()) {
                newerVersion = onlyUpdates.get(onlyUpdates.size() - 1).getHisRfaData().getBaseData();
            }
            if (newerVersion == null) { // no newer update in the history, fall back to the live table
                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    newerVersion = (RfaData) DataSetTools.getRow(sqlAcc, rfaKey);
                }
            }
            if (newerVersion != null) {
                cache.setNewerRfa(newerVersion, currData.changeDate);
            } else {
                // cache a marker so that a missing result is not looked up again
                RfaData noResult = new RfaData();
                noResult.setRfakeyi(-1);
                cache.setNewerRfa(noResult, currData.changeDate);
            }

        } else {
            if (newerVersion.getRfakeyi() == -1) {
                return null;
            }
        }
        return newerVersion;
    }

    /**
     * Builds the context path with a fresh cursor for each row. A ComoException is rethrown as
     * RuntimeException, which applyVisibleColumnValues catches and shows as the row's context
     * text.
     */
    private String getContext(DataRow theDataRow) {
        String fullPath = "";
        if (contextSettings != null) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
                AbstractHistoryData dataRow = theDataRow.getData();
                ContextColumn contextCol = new ContextColumn(sqlAcc, dataRow, theDataRow, contextSettings, this, secondaryDepartmentAssignments, parser, cache, masterAccessor, ktyKey);
                fullPath = contextCol.getPath();
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
        return fullPath;
    }

    /**
     * Value key of document, variant and rfns numbers. As an inner class its equality and hash
     * also include the enclosing provider, so equal numbers from two providers are different keys.
     */
    class DokKeyObj_Rfns {

        int dokkeyi;
        int kavkeyi;
        int rfns;

        public DokKeyObj_Rfns(int dokkeyi, int kavkeyi, int rfns) {
            this.dokkeyi = dokkeyi;
            this.kavkeyi = kavkeyi;
            this.rfns = rfns;

        }

        private HistoryViewDataProvider getOuterType() {
            return HistoryViewDataProvider.this;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + dokkeyi;
            result = prime * result + kavkeyi;
            result = prime * result + rfns;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            DokKeyObj_Rfns other = (DokKeyObj_Rfns) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (dokkeyi != other.dokkeyi) {
                return false;
            }
            if (kavkeyi != other.kavkeyi) {
                return false;
            }
            if (rfns != other.rfns) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns the article as it was in the interval: the earliest history record between time and
     * dateTill with a selected action, otherwise the live article, or an empty ArtData when that
     * is gone too. Placeholders :1 to :4 are bound at indexes 0 to 3, the zero-based pattern used
     * by every query here.
     */
    private HisDataSet<ArtData> getArticleData1(ArtKeyObj artKey, java.time.Instant time, java.time.Instant dateTill) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {

            String c = "SELECT %A FROM arth WHERE arthkeyi = :1 and arthkavkeyi = :2 AND arthatsd >= :3 AND arthatsd <=:4";
            c = DataHandler.parseSQL(new ArthData(), c, null, null, false);
            if (existChangeActions()) {
                // The action filter is appended after parseSQL has expanded %A, and before ORDER
                // BY is added.
                c = c + " AND arthaccs IN ($CHANGES$)";
                c = StringTools.searchAndReplace(c, "$CHANGES$", getChangeActionsInClause());
            }
            c = c + " ORDER BY arthatsd";
            sqlAcc.compile(c);
            sqlAcc.bind(0, artKey.getArtkeyi());
            sqlAcc.bind(1, artKey.getArtkavkeyi());

            sqlAcc.bind(2, toLegacyDate(time));
            sqlAcc.bind(3, toLegacyDate(dateTill));

            sqlAcc.execute();
            final ArthData arthData = new ArthData();
            // Only the first row is fetched; endSelect then closes the select so the same cursor
            // can read the live row.
            DataHandler.fetchRow(arthData, sqlAcc, null);
            sqlAcc.endSelect();
            HisDataSet<ArtData> articles;
            // A key of 0 means fetchRow filled nothing, so no history row matched.
            if (arthData.getArthkeyi() == 0) { // no articleHistory was found, look in current article table
                ArtData artData = (ArtData) DataSetTools.getRow(sqlAcc, artKey);
                if (artData == null) {
                    artData = new ArtData(); // context will be empty
                }
                articles = new HisDataSet<ArtData>(artData);
            } else {
                articles = new HisDataSet<ArtData>(arthData.clone(), new ArtData(), this::getChangeActionString);
            }
            return articles;
        }
    }

    /**
     * Shorthand for loading by key, with filtering and without the deleted-only restriction.
     */
    public <T extends DataSet, K extends DataSetKey> List<DataRow> loadGeneric(AbstractDataSet key, LagoDbObjType lagoType, Date fromDate, Date tillDate, Set<String> columns, Set<K> filterKeys) throws ComoException {
        return loadGeneric(key, lagoType, fromDate, tillDate, columns, false, false, false, filterKeys);
    }

	public <T extends DataSet, K extends DataSetKey> List<DataRow> loadGeneric(AbstractDataSet key,
			LagoDbObjType lagoType, Date fromDate, Date tillDate, Set<String> visibleColumns, boolean loadWithoutKey,
			boolean onlyLoadDeleted, Set<K> filterKeys) throws ComoException {
		return loadGeneric(key, lagoType, fromDate, tillDate, visibleColumns, loadWithoutKey, onlyLoadDeleted, false,
				filterKeys);
	}

	private static void bindKeys(SQLAccess sqlAcc, AbstractDataSet key, int[] keys, boolean loadWithoutKey)
			throws IndexOutOfBoundsException, ComoException {
		// With loadWithoutKey, the raw values in keys are bound. Otherwise the field type and the
		// value are read at keys[i]. Types 1, 2 and 5/14 bind as short, long and
		// string; any other type throws.
		for (int i = 0; i < keys.length; i++) {
			if (loadWithoutKey) {
				// The raw values are those given to setQueryKeys, for example the catalogue key
				// and a type value, bound for :1 and :2.
				sqlAcc.bind(i, keys[i]);
			} else {
				switch (key.getFieldType(keys[i])) {
				case 1: {
					sqlAcc.bind(i, key.getShortField(keys[i]));
					break;
				}
				case 2: {
					sqlAcc.bind(i, key.getLongField(keys[i]));
					break;
				}
				case 5:
				case 14: {
					sqlAcc.bind(i, key.getStringField(keys[i]));
					break;
				}
				default:
					throw new RuntimeException("Cannot bind field " + key.getStringField(keys[i]));
				}
			}
		}
	}

	/**
	 * Upper-cases the first letter and appends "Data", so "arth" loads
	 * com.drasalor.lago.model.datasets.ArthData. The class needs an accessible no-argument
	 * constructor. Any reflection failure becomes a RuntimeException.
	 */
	private static AbstractDataSet getDataSetInstance(AbstractDataSet key, String hisTableName) {
		String className = hisTableName.substring(0, 1).toUpperCase()
				+ hisTableName.substring(1, hisTableName.length()) + "Data";
		try {
			return (AbstractDataSet) Class.forName("com.drasalor.lago.model.datasets." + className)
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot load history for data type " + key.getClass() + e);
		}
	}

	/**
	 * Decides whether a fetched history row passes the caller's key filter. A null filter accepts
	 * every row, and rows whose type yields no filter key are accepted as well.
	 */
	private <K extends DataSetKey> boolean isFiltered(AbstractDataSet templateHistory, Set<K> filterKeys) {
		if (filterKeys == null)
			return true;
		if (templateHistory instanceof PflhData pflData)
			return isPflFiltered(pflData, filterKeys);
		DataSetKey filterKey = createFilterKey(templateHistory);
		return (filterKey == null || filterKeys.contains(filterKey));
	}

	/**
	 * Generic property rows pass when their owner's key or their own key is in the filter:
	 * element-owned rows check the element key, price-owned rows the article and price keys,
	 * others only their own key.
	 */
	private <K extends DataSetKey> boolean isPflFiltered(PflhData pflData, Set<K> filterKeys) {
		if (pflData.getPflhtyps() == GenericPropertyOwnerEnum.Element.value)
			return (filterKeys.contains(createPflElementKey(pflData)) || filterKeys.contains(pflData.createKeyObj()));
		if (pflData.getPflhtyps() == GenericPropertyOwnerEnum.Price.value)
			return (filterKeys.contains(createPflArticleKey(pflData))
					|| filterKeys.contains(createPflPriceKey(pflData)) || filterKeys.contains(pflData.createKeyObj()));
		return filterKeys.contains(pflData.createKeyObj());
	}

	/**
	 * Maps article-dependent history rows (article, assignment, property, price) to their article
	 * key and element and component rows to their element key, each paired with the variant key.
	 */
	private DataSetKey createFilterKey(AbstractDataSet templateHistory) {
		if (templateHistory instanceof ArthData artData)
			return new ArtKeyObj(artData.getArthkeyi(), artData.getArthkavkeyi());
		if (templateHistory instanceof AezhData aezData)
			return new ArtKeyObj(aezData.getAezhartkeyi(), aezData.getAezhkavkeyi());
		if (templateHistory instanceof AflhData aflData)
			return new ArtKeyObj(aflData.getAflhartkeyi(), aflData.getAflhkavkeyi());
		if (templateHistory instanceof PrshData prsData)
			return new ArtKeyObj(prsData.getPrshartkeyi(), prsData.getPrshkavkeyi());
		if (templateHistory instanceof ProhData proData)
			return new ProKeyObj(proData.getProhkeyi(), proData.getProhkavkeyi());
		if (templateHistory instanceof KomhData komData)
			return new ProKeyObj(komData.getKomhprokeyi(), komData.getKomhkavkeyi());
		return null;
	}

	private static ProKeyObj createPflElementKey(PflhData pflData) {
		return new ProKeyObj(pflData.getPflhobjkeyi(), pflData.getPflhvarkeyi());
	}

	private static ArtKeyObj createPflArticleKey(PflhData pflData) {
		return new ArtKeyObj(pflData.getPflhobjkeyi(), pflData.getPflhvarkeyi());
	}

	/**
	 * The third key part is narrowed to short.
	 */
	private static PrsKeyObj createPflPriceKey(PflhData pflData) {
		return new PrsKeyObj(pflData.getPflhobjkeyi(), pflData.getPflhvarkeyi(), (short) pflData.getPflhosckeyi());
	}

	/**
	 * Null dates sort before any real date: (null, d) gives -1, (d, null) gives 1 and two nulls
	 * give 0.
	 */
	private static int compareInstants(Date left, Date right) {
		Instant leftInstant = toInstant(left);
		Instant rightInstant = toInstant(right);
		if (leftInstant == null && rightInstant == null)
			return 0;
		if (leftInstant == null)
			return -1;
		if (rightInstant == null)
			return 1;
		return leftInstant.compareTo(rightInstant);
	}

	private static Instant toInstant(Date date) {
		return date == null ? null : date.toInstant();
	}

	private static Date toLegacyDate(Instant instant) {
		return instant == null ? null : Date.from(instant);
	}

	private static Instant currentInstant() {
		return Instant.now();
	}

	/**
	 * Mutable state of one history query while it is built: the SQL text with its tokens, the
	 * history table name, the key clause, the key positions or raw values to bind, and the dataset
	 * that receives each fetched row.
	 */
	private static class HistoryQueryContext {

		String sqlCmd;

		String hisTableName;

		String keyBindings;

		/**
		 * Field positions in the key dataset when loading by key; raw bind values when loading
		 * without key.
		 */
		int[] keys;

		AbstractDataSet templateHistory;

	}

	/**
	 * Requested date range held as Instants and turned back into Date for binding.
	 */
	private static class HistoryInterval {

		private final Instant from;

		private final Instant till;

		private HistoryInterval(Instant from, Instant till) {
			this.from = from;
			this.till = till;
		}

		private static HistoryInterval fromDates(Date fromDate, Date tillDate) {
			return new HistoryInterval(toInstant(fromDate), toInstant(tillDate));
		}

		private Date getFromDate() {
			return toLegacyDate(from);
		}

		private Date getTillDate() {
			return toLegacyDate(till);
		}

		/**
		 * Strictly longer; both ends must be set, since Duration.between throws
		 * NullPointerException on a null argument.
		 */
		private boolean isLongerThan(Duration duration) {
			return Duration.between(from, till).compareTo(duration) > 0;
		}

	}

	/**
	 * Inputs and outputs of one fetch pass: rows collects the DataRows, loadLater holds stub
	 * datasets to be selected after the fetch ends, and baseKeys collects live-type copies of
	 * fetched records used for original rows when loading without key.
	 */
	private static class HistoryFetchContext<K extends DataSetKey> {

		SQLAccess sqlAcc;

		AbstractDataSet key;

		HistoryQueryContext query;

		LagoDbObjType lagoType;

		HistoryInterval interval;

		boolean loadWithoutKey;

		boolean noFiltering;

		Set<K> filterKeys;

		final List<DataRow> rows = new ArrayList<>();

		final List<AbstractDataSet> loadLater = new ArrayList<>();

		final Set<AbstractDataSet> baseKeys = new HashSet<>();

	}

	/**
	 * Main entry. One cursor serves the whole call: the history select first, then the deferred
	 * lookups and base-key reads, which reuse that cursor and so run only after fetchHistoryRows
	 * has ended the select. Rows are then processed in order: limit status, per-type corrections,
	 * original rows, RFA/ODZ merging, forcing ODZ rows to Update and, unless noFiltering,
	 * filterChanges with the visible columns.
	 */
	public <K extends DataSetKey> List<DataRow> loadGeneric(AbstractDataSet key, LagoDbObjType lagoType, Date fromDate,
			Date tillDate, Set<String> visibleColumns, boolean loadWithoutKey, boolean onlyLoadDeleted,
			boolean noFiltering, Set<K> filterKeys) throws ComoException {

		HistoryInterval interval = HistoryInterval.fromDates(fromDate, tillDate);

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			HistoryQueryContext query = buildHistoryQuery(sqlAcc, key, lagoType, loadWithoutKey, onlyLoadDeleted,
					noFiltering);
			compileAndExecuteHistoryQuery(sqlAcc, key, interval, loadWithoutKey, query);

			HistoryFetchContext<K> fetchContext = new HistoryFetchContext<>();
			fetchContext.sqlAcc = sqlAcc;
			fetchContext.key = key;
			fetchContext.query = query;
			fetchContext.lagoType = lagoType;
			fetchContext.interval = interval;
			fetchContext.loadWithoutKey = loadWithoutKey;
			fetchContext.noFiltering = noFiltering;
			fetchContext.filterKeys = filterKeys;
			fetchHistoryRows(fetchContext);
			updateResultLimitStatus(fetchContext.rows);
			// assignHistory runs on the fetched rows only, before any original row is added.
			assignHistory(key, fetchContext.rows);

			loadDeferredRows(sqlAcc, fetchContext.loadLater);

			Set<AbstractDataSet> baseKeys = resolveBaseKeys(sqlAcc, key, loadWithoutKey, fetchContext.baseKeys);

			List<DataRow> rows = fetchContext.rows;
			// Original rows are appended after the history rows; filterChanges sorts them into
			// place later.
			addOriginalRows(sqlAcc, rows, baseKeys, interval);

			rows = finalizeRfaOdzRows(key, noFiltering, rows);
			forceOdzRowsToUpdate(rows);

			// With noFiltering the rows skip filterChanges, so no changed fields or old and new
			// values are computed.
			return noFiltering ? rows : filterChanges(rows, visibleColumns);
		}
	}

	/**
	 * Builds the SQL in steps that must keep this order: base statement, history table name, key
	 * clause, type-specific replacement, key overrides, token replacement, then parseSQL with the
	 * history dataset. The history table name is the first three characters of the key's first
	 * field plus 'h'; a first field 'artkeyi' gives 'arth'.
	 */
	private HistoryQueryContext buildHistoryQuery(SQLAccess sqlAcc, AbstractDataSet key, LagoDbObjType lagoType,
			boolean loadWithoutKey, boolean onlyLoadDeleted, boolean noFiltering) throws ComoException {
		HistoryQueryContext query = new HistoryQueryContext();
		query.sqlCmd = createBaseHistorySql(sqlAcc, loadWithoutKey, onlyLoadDeleted);
		query.hisTableName = key.getFieldName(0).substring(0, 3) + "h";
		query.keys = key.getKeyList();
		query.keyBindings = createInitialKeyBindings(key, query.keys, loadWithoutKey);
		// For KavData and filtered RfaData this replaces the whole base statement, so the action
		// filter and row limit built above do not apply to them.
		applySpecialHistorySql(query, key, noFiltering);
		applyKeyBindingOverrides(query, key, lagoType, loadWithoutKey);
		applyCommonHistorySqlTokens(query, key, lagoType);
		query.templateHistory = getDataSetInstance(key, query.hisTableName);
		query.sqlCmd = parseHistorySql(query.sqlCmd, key, query.templateHistory);
		return query;
	}

	private String createBaseHistorySql(SQLAccess sqlAcc, boolean loadWithoutKey, boolean onlyLoadDeleted) {
		// %A becomes the history table's columns, so the check user and check date of the joined
		// hch row follow them at positions numFields and numFields+1, where getDataRow reads them.
		// The LEFT OUTER JOIN keeps history rows that have no hch entry.
		String sqlCmd = "SELECT %A, hchbnunamc, hchdlad FROM $HIS_TABLE$ LEFT OUTER JOIN hch ON hchtyps = :LOGTYPE "
				+ "AND hchobjkeyi = :LOGKEY WHERE $KEY_BINDINGS$ $HIS_TABLE$atsd >= :FROM_DATE AND $HIS_TABLE$atsd <= :TO_DATE";
		// The action filter is applied only when loading by key, and onlyLoadDeleted narrows it to
		// the Delete action. Example: with Insert and Update selected, $CHANGES$ becomes their two
		// values separated by a comma.
		if (!loadWithoutKey) {
			sqlCmd = sqlCmd + " AND $HIS_TABLE$accs IN ($CHANGES$)";
			sqlCmd = StringTools.searchAndReplace(sqlCmd, "$CHANGES$",
					onlyLoadDeleted ? "" + ChangeLogAction.ChgLog_Delete.value : getChangeActionsInClause());
		}
		// Oracle's ROWNUM condition has to stay in the WHERE clause before ORDER BY, while
		// PostgreSQL's LIMIT follows ORDER BY; hence the two appends on either side of it.
		sqlCmd = appendOracleRowLimit(sqlAcc, sqlCmd);
		sqlCmd = sqlCmd + " ORDER BY $HIS_TABLE$atsd";
		return appendPostgresRowLimit(sqlAcc, sqlCmd);
	}

	private String appendOracleRowLimit(SQLAccess sqlAcc, String sqlCmd) {
		if (isResultLimited() && sqlAcc.getDb().getVendor().equals(DbVendor.ORACLE))
			return sqlCmd + " AND ROWNUM <= " + loadingLimit;
		return sqlCmd;
	}

	private String appendPostgresRowLimit(SQLAccess sqlAcc, String sqlCmd) {
		if (isResultLimited() && sqlAcc.getDb().getVendor().equals(DbVendor.POSTGRES))
			return sqlCmd + " LIMIT " + loadingLimit;
		return sqlCmd;
	}

	/**
	 * A limit applies only when loadingLimit is set and positive.
	 */
	private boolean isResultLimited() {
		return (loadingLimit != null && loadingLimit.intValue() > 0);
	}

	/**
	 * Builds one history-column equality per key field, each with a trailing AND that joins the
	 * date condition. Example: key fields 'artkeyi' and 'artkavkeyi' give 'arthkeyi=:1 AND
	 * arthkavkeyi=:2 AND '.
	 */
	private String createInitialKeyBindings(AbstractDataSet key, int[] keys, boolean loadWithoutKey) {
		if (loadWithoutKey)
			return "";
		StringBuilder keyBindings = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			String keyFieldName = key.getFieldName(keys[i]);
			String tableName = keyFieldName.substring(0, 3);
			String fieldName = keyFieldName.substring(3);
			keyBindings.append(tableName).append('h').append(fieldName).append("=:").append(i + 1);
			keyBindings.append(" AND ");
		}
		return keyBindings.toString();
	}

	private void applySpecialHistorySql(HistoryQueryContext query, AbstractDataSet key, boolean noFiltering) {
		if (key instanceof KavData) {
			query.sqlCmd = createKavHistorySql();
		} else if (key instanceof RfaData && !noFiltering) {
			query.sqlCmd = createRfaOdzHistorySql();
		}
	}

	/**
	 * Union of variant history and variant-type assignment history. The first select pads three
	 * constant columns so both halves have the same width; getRowForKav reads those columns after
	 * the KAVH fields, and a positive variant key among them marks a row from the second half.
	 */
	private String createKavHistorySql() {
		return " SELECT $KAVH$, -1 /*kkznums*/, 0/*kkzkavkeyi*/, 0 /*kkzkvtkeyi*/ "
				+ "FROM kavh  WHERE kavhkatkeyi=:1 AND kavhatsd >= :FROM_DATE AND kavhatsd <= :TO_DATE  UNION "
				+ " SELECT kkzh.kkzhlogkeyi, kkzh.kkzhaccs, kkzh.kkzhatsd, kkzh.kkzhainc, "
				+ "$KAV$, kkzhnums, kkzhkavkeyi, kkzhkvtkeyi  "
				+ "FROM kkzh "
				+ "LEFT JOIN kav ON kkzhkavkeyi = kavkeyi  WHERE kkzhkavkeyi IN (   "
				+ "SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1  UNION SELECT kavhkeyi FROM kavh WHERE kavhkatkeyi=:1 ) "
				+ " AND kkzhatsd >= :FROM_DATE AND kkzhatsd <= :TO_DATE  " + "ORDER BY kavhatsd";
	}

	/**
	 * Union of RFA history for the catalogue's variants and ODZ history joined to the live RFA
	 * rows. The RFA half pads -1 for the two ODZ columns, which getRowForRfa uses to tell the
	 * halves apart, and :2 takes the ODZ type.
	 */
	private String createRfaOdzHistorySql() {
		return " SELECT $RFAH$, -1 /*odzhnums*/, -1 /*odzhdepkeyi*/ "
				+ "FROM rfah  WHERE rfahkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 )  "
				+ "AND rfahatsd >= :FROM_DATE AND rfahatsd <= :TO_DATE  UNION "
				+ "SELECT DISTINCT -1 /*logkeyi*/, odzh.odzhaccs, odzh.odzhatsd, odzh.odzhainc, $RFA$, "
				+ "odzhnums, odzhdepkeyi  " + "FROM odzh LEFT JOIN rfa "
				+ "ON odzhobjkeyi = rfakeyi AND odzhvarkeyi = rfakavkeyi  "
				+ "WHERE odzhtyps = :2 AND odzhvarkeyi IN (        SELECT kavkeyi  "
				+ "FROM kav  WHERE kavkatkeyi=:1  UNION SELECT kavhkeyi FROM kavh WHERE kavhkatkeyi=:1 )  "
				+ "AND odzhatsd >= :FROM_DATE AND odzhatsd <= :TO_DATE  ORDER BY rfahatsd";
	}

	private void applyKeyBindingOverrides(HistoryQueryContext query, AbstractDataSet key, LagoDbObjType lagoType,
			boolean loadWithoutKey) {
		if (loadWithoutKey) {
			applyLoadWithoutKeyBindings(query, key, lagoType);
		} else {
			applySpecificKeyBindings(query, key, lagoType);
		}
	}

	/**
	 * Replaces the key clause with a catalogue-wide condition on katKey. A type that matches no
	 * branch keeps an empty clause and no key binds; BLD takes the empty branch, so its query
	 * covers all BLD history in the date range.
	 */
	private void applyLoadWithoutKeyBindings(HistoryQueryContext query, AbstractDataSet key, LagoDbObjType lagoType) {
		query.keyBindings = "";
		query.keys = new int[0];
		if (lagoType == LagoDbObjType.DBOBJTYPE_KKZ) {
			setQueryKeys(query,
					" kkzhkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 "
							+ "UNION SELECT kavhkeyi FROM kavh WHERE kavkatkeyi=:1) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_KAV) {
			setQueryKeys(query, " kavhkatkeyi=:1 AND ", katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_DOK) {
			setQueryKeys(query, " dokhkatkeyi=:1 AND ", katKey.getKatkeyi());
		} else if (key instanceof BozData) {
			applyBozLoadWithoutKeyBindings(query, lagoType);
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_BLD) {
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_RFA) {
			// RFA binds the catalogue key for :1 and the RFA type value for :2, which the RFA/ODZ
			// union uses for odzhtyps.
			setQueryKeys(query, " rfahkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi(), LagoDbObjType.DBOBJTYPE_RFA.value);
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_DEP && key instanceof OdzData) {
			setQueryKeys(query, " odzhvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof ArtData) {
			setQueryKeys(query, "arthkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof AezData) {
			setQueryKeys(query, " aezhkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else {
			applyRemainingLoadWithoutKeyBindings(query, key, lagoType);
		}
	}

	private void applyRemainingLoadWithoutKeyBindings(HistoryQueryContext query, AbstractDataSet key,
			LagoDbObjType lagoType) {
		if (lagoType == LagoDbObjType.DBOBJTYPE_PRS) {
			setQueryKeys(query, " prshkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_AFL) {
			setQueryKeys(query, " aflhkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_PRO) {
			setQueryKeys(query, "prohkatkeyi=:1 AND ", katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_KOM) {
			setQueryKeys(query, "komhprokeyi IN ( SELECT prokeyi FROM pro WHERE prokatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_PFL) {
			// The generic property owner type comes from the key when positive, otherwise Element.
			// Example: a PflData with pfltyps 0 loads element-owned rows.
			short pflType = (key instanceof PflData pflData && pflData.getPfltyps() > 0) ? pflData.getPfltyps()
					: GenericPropertyOwnerEnum.Element.value;

			setQueryKeys(query, " pflhvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND pflhtyps = "
					+ pflType + " AND ", katKey.getKatkeyi());
		}
	}

  /**
   * BOZ history is restricted to the catalogue's elements when the object type is PRO and to the
   * articles of its variants otherwise.
   */
  private void applyBozLoadWithoutKeyBindings(HistoryQueryContext query, LagoDbObjType lagoType) {
    if (lagoType == LagoDbObjType.DBOBJTYPE_PRO) {
      setQueryKeys(query,
          " bozhtyps = " + BoztypEnum.BOZ_ELEMENT.value
              + " AND bozhobjkeyi IN ( SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi=:1 ) AND ",
          katKey.getKatkeyi(), LagoDbObjType.DBOBJTYPE_PRO.value);
    } else {
      setQueryKeys(query,
          " bozhtyps = " + BoztypEnum.BOZ_ARTICLE.value
              + " AND bozhobjkeyi IN ( SELECT DISTINCT artkeyi FROM art WHERE artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) ) AND ",
          katKey.getKatkeyi(), LagoDbObjType.DBOBJTYPE_ART.value);
    }
  }

  /**
   * User and role history are selected by field 0 of the key alone, whatever key list the dataset
   * has.
   */
  private void applySpecificKeyBindings(HistoryQueryContext query, AbstractDataSet key,
      LagoDbObjType lagoType) {
    if (lagoType == LagoDbObjType.DBOBJTYPE_BNU && key instanceof BnuKeyObj) {
      query.keyBindings = "bnuhnamc = :1 AND";
      query.keys = new int[] { 0 };
    } else if (lagoType == LagoDbObjType.DBOBJTYPE_ROL && key instanceof RolKeyObj) {
      query.keyBindings = "rolhkeyi = :1 AND";
      query.keys = new int[] { 0 };
    }
  }

  private void setQueryKeys(HistoryQueryContext query, String keyBindings, int... keys) {
    query.keyBindings = keyBindings;
    query.keys = keys;
  }

  /**
   * Date placeholders are numbered after the keys. Example: two keys turn :FROM_DATE into ':3' and
   * :TO_DATE into ':4', matching bind indexes 2 and 3 in compileAndExecuteHistoryQuery. :LOGTYPE
   * becomes the literal type value and :LOGKEY the history table's log-key column.
   */
  private void applyCommonHistorySqlTokens(HistoryQueryContext query, AbstractDataSet key,
      LagoDbObjType lagoType) {
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":FROM_DATE", ":"
        + (query.keys.length + 1));
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":TO_DATE", ":"
        + (query.keys.length + 2));
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":LOGTYPE", Short.toString(lagoType.value));
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":LOGKEY", query.hisTableName + "logkeyi");
    if (query.hisTableName.isEmpty()) {
      throw new RuntimeException("Cannot load history for data type " + key.getClass());
    }
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, "$HIS_TABLE$", query.hisTableName);
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, "$KEY_BINDINGS$", query.keyBindings);
  }

  /**
   * Union queries need both halves expanded, each with its own dataset; other types use the
   * history dataset alone.
   */
  private String parseHistorySql(String sqlCmd, AbstractDataSet key, AbstractDataSet templateHistory)
      throws ComoException {
    if (key instanceof KavData) {
      return parseKavHistorySql(sqlCmd);
    } else if (key instanceof RfaData) {
      return parseRfaHistorySql(sqlCmd);
    } else {
      return DataHandler.parseSQL(templateHistory, sqlCmd, null, null, false);
    }
  }

  /**
   * Each half's token is turned into %A and expanded by its own dataset before the next token is
   * replaced, so the two halves get different column lists.
   */
  private String parseKavHistorySql(String sqlCmd) throws ComoException {
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$KAVH$", "%A");
    sqlCmd = DataHandler.parseSQL(new KavhData(), sqlCmd, null, null, false);
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$KAV$", "%A");
    return DataHandler.parseSQL(new KavData(), sqlCmd, null, null, false);
  }

  private String parseRfaHistorySql(String sqlCmd) throws ComoException {
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$RFAH$", "%A");
    sqlCmd = DataHandler.parseSQL(new RfahData(), sqlCmd, null, null, false);
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$RFA$", "%A");
    sqlCmd = DataHandler.parseSQL(new RfaData(), sqlCmd, null, null, false);
    // Swaps these two generated columns of the live-table half; a union matches columns by
    // position, so this order has to line up with the history half.
    return StringTools.searchAndReplace(sqlCmd, "rfa.rfakavkeyi, rfa.rfadokkeyi",
        "rfa.rfadokkeyi, rfa.rfakavkeyi");
  }

  /**
   * Keys take bind indexes 0 to n-1 and the dates n and n+1, matching the placeholders :n+1 and
   * :n+2 set in applyCommonHistorySqlTokens.
   */
  private void compileAndExecuteHistoryQuery(SQLAccess sqlAcc, AbstractDataSet key,
      HistoryInterval interval, boolean loadWithoutKey, HistoryQueryContext query)
      throws ComoException {
    sqlAcc.compile(query.sqlCmd);
    bindKeys(sqlAcc, key, query.keys, loadWithoutKey);
    sqlAcc.bind(query.keys.length, interval.getFromDate());
    sqlAcc.bind(query.keys.length + 1, interval.getTillDate());
    sqlAcc.execute();
  }

  /**
   * The template dataset is refilled by each fetch, and the getRowFor methods clone it, so rows do
   * not share it. Records rejected by isFiltered produce no row.
   */
  private <K extends DataSetKey> void fetchHistoryRows(HistoryFetchContext<K> fetchContext)
      throws ComoException {
    AbstractDataSet templateHistory = fetchContext.query.templateHistory;
    while (DataHandler.fetchRow(templateHistory, fetchContext.sqlAcc, null)) {
      if (isFiltered(templateHistory, fetchContext.filterKeys)) {
        fetchContext.rows.add(getDataRow(fetchContext.sqlAcc, fetchContext.key, templateHistory,
            fetchContext.lagoType, fetchContext.interval.getTillDate(), fetchContext.loadWithoutKey,
            fetchContext.noFiltering, fetchContext.loadLater, fetchContext.baseKeys));
      }
    }
    fetchContext.sqlAcc.endSelect();
  }

  /**
   * Counts rows after the key filter; reaching the limit, not only exceeding it, sets the status
   * text.
   */
  private void updateResultLimitStatus(List<DataRow> rows) {
    if (isResultLimited() && rows.size() >= loadingLimit) {
      statusText = CMMessageFormat.format(ResourceMgr.getInstance(locale).getText(HistoryResId.ResultLimitReached),
          new Object[] { loadingLimit });
    }
  }

  /**
   * Fills the stub datasets that rows already reference; the select has ended, so the shared
   * cursor is free for these reads.
   */
  private void loadDeferredRows(SQLAccess sqlAcc, List<AbstractDataSet> loadLater)
      throws ComoException {
    for (AbstractDataSet dataSet : loadLater) {
      DataHandler.selRow((DataSet) dataSet, sqlAcc);
    }
  }

  /**
   * When loading without key, only base keys whose live row still exists stay; when loading by
   * key, the key itself is the only base key.
   */
  private Set<AbstractDataSet> resolveBaseKeys(SQLAccess sqlAcc, AbstractDataSet key,
      boolean loadWithoutKey, Set<AbstractDataSet> baseKeys) throws ComoException {
    Set<AbstractDataSet> resolvedBaseKeys = selectExistingBaseKeys(sqlAcc, baseKeys);
    if (!loadWithoutKey) {
      resolvedBaseKeys.clear();
      resolvedBaseKeys.add(key);
    }
    return resolvedBaseKeys;
  }

  /**
   * selRow tells whether the row exists and loads it into the dataset, so the kept base keys carry
   * live values into the original rows.
   */
  private Set<AbstractDataSet> selectExistingBaseKeys(SQLAccess sqlAcc, Set<AbstractDataSet> baseKeys)
      throws ComoException {
    if (baseKeys.isEmpty()) {
      return baseKeys;
    }
    Set<AbstractDataSet> existingBaseKeys = new HashSet<>();
    for (AbstractDataSet baseKey : baseKeys) {
      if (DataHandler.selRow((DataSet) baseKey, sqlAcc)) {
        existingBaseKeys.add(baseKey);
      }
    }
    return existingBaseKeys;
  }

  private void addOriginalRows(SQLAccess sqlAcc, List<DataRow> rows,
      Set<AbstractDataSet> baseKeys, HistoryInterval interval) throws ComoException {
    if (!shouldAddOriginalRows(interval)) {
      return;
    }

    for (AbstractDataSet baseKey : baseKeys) {
      addOriginalRow(sqlAcc, rows, baseKey);
    }
  }

  private boolean shouldAddOriginalRows(HistoryInterval interval) {
    return interval.isLongerThan(MIN_ORIGINAL_ROW_INTERVAL);
  }

  /**
   * Adds one original row per base key, typed by the key's dataset; ODZ rows use the DEP type and
   * assignment rows the ART type. Datasets not listed here add nothing.
   */
  private void addOriginalRow(SQLAccess sqlAcc, List<DataRow> rows, AbstractDataSet baseKey)
      throws ComoException {
    if (baseKey instanceof DepData depData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_DEP,
          toInstant(depData.getDepdlad()));
      currentRow.setHisDepData(new HisDataSet<>(depData));
      rows.add(currentRow);
    } else if (baseKey instanceof OdzData odzData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_DEP,
          toInstant(odzData.getOdzdlad()));
      currentRow.setHisOdzData(new HisDataSet<>(odzData));
      rows.add(currentRow);
    } else if (baseKey instanceof KatData katData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KAT,
          toInstant(katData.getKatdlad()));
      currentRow.setHisKatData(new HisDataSet<>(katData));
      rows.add(currentRow);
    } else if (baseKey instanceof KkzData kkzData) {
      addOriginalKkzRow(sqlAcc, rows, kkzData);
    } else if (baseKey instanceof KavData kavData) {
      // the original catalogue article row is dated at the current time
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KAV,
          currentInstant());
      currentRow.setHisKavData(new HisDataSet<>(kavData));
      rows.add(currentRow);
    } else if (baseKey instanceof RfaData rfaData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_RFA,
          toInstant(rfaData.getRfadlad()));
      currentRow.setHisRfaData(new HisDataSet<>(rfaData));
      rows.add(currentRow);
    } else if (baseKey instanceof KomData komData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KOM,
          toInstant(komData.getKomdlad()));
      currentRow.setHisKomData(new HisDataSet<>(komData));
      rows.add(currentRow);
    } else if (baseKey instanceof DokData dokData) {
      addOriginalDokRow(rows, dokData);
    } else if (baseKey instanceof AflData aflData) {
      addOriginalAflRow(rows, aflData);
    } else if (baseKey instanceof ArtData artData) {
      addOriginalArtRow(rows, artData);
    } else if (baseKey instanceof PrsData prsData) {
      addOriginalPrsRow(rows, prsData);
    } else if (baseKey instanceof AezData aezData) {
      addOriginalAezRow(rows, aezData);
    } else if (baseKey instanceof ProData proData) {
      addOriginalProRow(rows, proData);
    } else if (baseKey instanceof PflData pflData) {
      addOriginalPflRow(rows, pflData);
    }
  }

  /**
   * Original rows carry the live record's last-change date, or the given time, and the Original
   * action.
   */
  private DataRow createOriginalRow(LagoDbObjType dbType, Instant changeInstant) {
    DataRow currentRow = new DataRow(this, dbType);
    currentRow.changeDate = toLegacyDate(changeInstant);
    currentRow.setChangeAction(getChangeActionString(ChangeLogAction.ChLog_Original),
        ChangeLogAction.ChLog_Original);
    return currentRow;
  }

  /**
   * Also reads the related variant and variant type from the live tables, so the row can show
   * them; either lookup may return null.
   */
  private void addOriginalKkzRow(SQLAccess sqlAcc, List<DataRow> rows, KkzData kkzData)
      throws ComoException {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KKZ,
        toInstant(kkzData.getKkzdlad()));
    currentRow.setHisKkzData(new HisDataSet<>(kkzData));
    rows.add(currentRow);

    KavData kavData = (KavData) DataSetTools.getRow(sqlAcc,
        new KavKeyObj(kkzData.getKkzkavkeyi()));
    currentRow.setHisKavData(new HisDataSet<>(kavData));

    KvtData kvtData = (KvtData) DataSetTools.getRow(sqlAcc,
        new KvtKeyObj(kkzData.getKkzkvtkeyi()));
    currentRow.setHisKvtData(new HisDataSet<>(kvtData));
  }

  private void addOriginalDokRow(List<DataRow> rows, DokData dokData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_DOK,
        toInstant(dokData.getDokdlad()));
    currentRow.setHisDokData(new HisDataSet<>(dokData));
    rows.add(currentRow);

    // Attaches the live record to every row in the list with the same key, which includes the
    // original row just added.
    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((DokData) row.getHisDokData().getData()).createKeyObj().equals(dokData.createKeyObj())) {
          row.setOrgData(dokData);
        }
      }
    }
  }

  private void addOriginalAflRow(List<DataRow> rows, AflData aflData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_AFL,
        toInstant(aflData.getAfldlad()));
    currentRow.setHisAflData(new HisAflData(aflData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((AflData) row.getHisAflData().getData()).createKeyObj().equals(aflData.createKeyObj())) {
          row.setOrgData(aflData);
        }
      }
    }
  }

  private void addOriginalArtRow(List<DataRow> rows, ArtData artData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_ART,
        toInstant(artData.getArtdlad()));
    currentRow.hisArtData = new HisDataSet<>(artData);
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((ArtData) row.getHisArtData().getData()).createKeyObj().equals(artData.createKeyObj())) {
          row.setOrgData(artData);
        }
      }
    }
  }

  private void addOriginalPrsRow(List<DataRow> rows, PrsData prsData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_PRS,
        toInstant(prsData.getPrsdlad()));
    currentRow.setHisPrsData(new HisPrsData(prsData));
    rows.add(currentRow);

    // Same key match as for documents, here on price keys; the other addOriginal methods below
    // repeat it for their own types.
    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((PrsData) row.getHisPrsData().getData()).createKeyObj().equals(prsData.createKeyObj())) {
          row.setOrgData(prsData);
        }
      }
    }
  }

  private void addOriginalAezRow(List<DataRow> rows, AezData aezData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_ART,
        toInstant(aezData.getAezdlad()));
    currentRow.setHisAezData(new HisDataSet<>(aezData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((AezData) row.getHisAezData().getData()).createKeyObj().equals(aezData.createKeyObj())) {
          row.setOrgData(aezData);
        }
      }
    }
  }

  private void addOriginalProRow(List<DataRow> rows, ProData proData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_PRO,
        toInstant(proData.getProdlad()));
    currentRow.setHisProData(new HisDataSet<>(proData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((ProData) row.getHisProData().getData()).createKeyObj().equals(proData.createKeyObj())) {
          row.setOrgData(proData);
        }
      }
    }
  }

  private void addOriginalPflRow(List<DataRow> rows, PflData pflData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_PFL,
        toInstant(pflData.getPfldlad()));
    currentRow.setHisPflData(new HisDataSet<>(pflData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((PflData) row.getHisPflData().getData()).createKeyObj().equals(pflData.createKeyObj())) {
          row.setOrgData(pflData);
        }
      }
    }
  }

  /**
   * Only RFA keys, and ODZ keys when filtering, get RFA history copied onto their ODZ rows; with
   * COMPOUND_ODZH the rows are then reduced by DepartmentAssignmentHistory.
   */
  private List<DataRow> finalizeRfaOdzRows(AbstractDataSet key, boolean noFiltering, List<DataRow> rows) {
    if (key instanceof RfaData || (key instanceof OdzData && !noFiltering)) {
      propagateRfaHistoryToOdzRows(rows);
      if (HistorySettings.COMPOUND_ODZH) {
        return DepartmentAssignmentHistory.filterCompound_ODZH(rows);
      }
    }

    return rows;
  }

  /**
   * Every ODZ row is shown as an update unless correctRfpDeletion marked it during assignHistory;
   * this runs before filterChanges.
   */
  private void forceOdzRowsToUpdate(List<DataRow> rows) {
    for (DataRow row : rows) {
      if (row.getHisOdzData() != null && !row.isCorrectRfpDeletion) {
        row.setChangeAction(getChangeActionString(ChangeLogAction.ChgLog_Update), ChangeLogAction.ChgLog_Update);
      }
    }
  }

    /**
     * Creates the DataRow for the current fetched record. The two columns after the history fields
     * hold the checking user and check time from hch, and an empty user means unchecked. Branch
     * order matters where types overlap: unfiltered RFA is tested before filtered RFA, and DEP and
     * ART also depend on the key's dataset type. A type with no branch yields a row without data.
     */
    private DataRow getDataRow(final SQLAccess sqlAcc, final AbstractDataSet key, final AbstractDataSet templateHistory, final LagoDbObjType lagoType, final Date tillDate, final boolean loadWithoutKey, final boolean noFiltering, final List<AbstractDataSet> loadLater, final Set<AbstractDataSet> baseKeys) throws ComoException {
        DataRow dataRow = new DataRow(this, lagoType);
        final String checkUserName = sqlAcc.getStringValue(templateHistory.numFields());
        Date checkDateTime = null;
        int idx = templateHistory.numFields() + 1;
        // The check time is read only for the two column type codes accepted here; otherwise it
        // stays null.
        if (sqlAcc.getColumnType(idx) == 6 || sqlAcc.getColumnType(idx) == 8) {
            checkDateTime = sqlAcc.getDateValue(idx);
        }
        dataRow.setCheckedUser(checkUserName);
        dataRow.setCheckedStatus(checkUserName.isEmpty() ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
        dataRow.setCheckedDateTime(CMDate.isDefaultDate(checkDateTime) ? "" : CMDate.getInstance(locale).datetimeToString(checkDateTime));
        if (lagoType == LagoDbObjType.DBOBJTYPE_KOM) {
            getRowForKom(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_BLD) {
            getRowForBld(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_DOK) {
            getRowForDok(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_DEP && key instanceof OdzData) {
            getRowForOdz(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_DEP && key instanceof DepData) {
            getRowForDep(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_KAT) {
            getRowForKat(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_KKZ) {
            getRowForKkz(templateHistory, loadWithoutKey, loadLater, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_KAV) {
            getRowForKav(sqlAcc, templateHistory, loadWithoutKey, loadLater, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_RFA && noFiltering) {
            getRowForRfaNoFilter(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_RFA) {
            getRowForRfa(sqlAcc, templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof ArtData) {
            getRowForArt(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof AezData) {
            getRowForAez(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_PRS) {
            getRowForPrs(templateHistory, tillDate, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_AFL) {
            getRowForAfl(templateHistory, tillDate, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_PRO) {
            getRowForPro(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_PFL) {
            getRowForPfl(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_BNU) {
            getRowForBnu(templateHistory, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_ROL) {
            getRowForRol(templateHistory, dataRow);
        }
        return dataRow;
    }

    private void getRowForRol(AbstractDataSet templateHistory, DataRow dataRow) {
        dataRow.setHisRolData(new HisDataSet<>(templateHistory.clone(), new RolData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisRolData().changeActionStr, dataRow.getHisRolData().changeAction);
        dataRow.changeDate = dataRow.getHisRolData().changeDate;
        dataRow.setChangedBy(dataRow.getHisRolData().changedBy);
        dataRow.setLogID(dataRow.getHisRolData().logID);
    }

    private void getRowForBnu(AbstractDataSet templateHistory, DataRow dataRow) {
        dataRow.setHisBnuData(new HisDataSet<>(templateHistory.clone(), new BnuData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisBnuData().changeActionStr, dataRow.getHisBnuData().changeAction);
        dataRow.changeDate = dataRow.getHisBnuData().changeDate;
        dataRow.setChangedBy(dataRow.getHisBnuData().changedBy);
        dataRow.setLogID(dataRow.getHisBnuData().logID);
    }

    /**
     * Pattern shared by the getRowFor methods: wrap a clone of the fetched record, copy its
     * action, date, user and log ID onto the row, and, when loading without key, copy the record's
     * fields into a live-type dataset collected as a base key.
     */
    private void getRowForPfl(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisPflData(new HisDataSet<>(templateHistory.clone(), new PflData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisPflData().changeActionStr, dataRow.getHisPflData().changeAction);
        dataRow.changeDate = dataRow.getHisPflData().changeDate;
        dataRow.setChangedBy(dataRow.getHisPflData().changedBy);
        dataRow.setLogID(dataRow.getHisPflData().logID);
        if (loadWithoutKey) {
            PflData orgData = new PflData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForPro(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisProData(new HisDataSet<>(templateHistory.clone(), new ProData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisProData().changeActionStr, dataRow.getHisProData().changeAction);
        dataRow.changeDate = dataRow.getHisProData().changeDate;
        dataRow.setChangedBy(dataRow.getHisProData().changedBy);
        dataRow.setLogID(dataRow.getHisProData().logID);
        if (loadWithoutKey) {
            ProData orgData = new ProData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Besides the property, each row gets the article as it was between the change date and
     * tillDate, at one query per row.
     */
    private void getRowForAfl(AbstractDataSet templateHistory, Date tillDate, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        dataRow.setHisAflData(new HisAflData(((AflhData) templateHistory).clone(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisAflData().changeActionStr, dataRow.getHisAflData().changeAction);
        dataRow.changeDate = dataRow.getHisAflData().changeDate;
        dataRow.setChangedBy(dataRow.getHisAflData().changedBy);
        dataRow.setLogID(dataRow.getHisAflData().logID);
        if (loadWithoutKey) {
            AflData orgData = new AflData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
        HisDataSet<ArtData> hisArtData = getArticleData1(new ArtKeyObj(dataRow.getHisAflData().getAflData().getAflartkeyi(), dataRow.getHisAflData().getAflData().getAflkavkeyi()), toInstant(dataRow.changeDate), toInstant(tillDate));
        dataRow.hisArtData = hisArtData;
    }

    /**
     * Same as for properties: the price row also gets the article state for its change date up to
     * tillDate.
     */
    private void getRowForPrs(AbstractDataSet templateHistory, Date tillDate, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        dataRow.setHisPrsData(new HisPrsData(((PrshData) templateHistory).clone(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisPrsData().changeActionStr, dataRow.getHisPrsData().changeAction);
        dataRow.changeDate = dataRow.getHisPrsData().changeDate;
        dataRow.setChangedBy(dataRow.getHisPrsData().changedBy);
        dataRow.setLogID(dataRow.getHisPrsData().logID);
        if (loadWithoutKey) {
            PrsData orgData = new PrsData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
        HisDataSet<ArtData> hisArtData = getArticleData1(new ArtKeyObj(dataRow.getHisPrsData().getPrsData().getPrsartkeyi(), dataRow.getHisPrsData().getPrsData().getPrskavkeyi()), toInstant(dataRow.changeDate), toInstant(tillDate));
        dataRow.hisArtData = hisArtData;
    }

    private void getRowForAez(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisAezData(new HisDataSet<>(templateHistory.clone(), new AezData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisAezData().changeActionStr, dataRow.getHisAezData().changeAction);
        dataRow.changeDate = dataRow.getHisAezData().changeDate;
        dataRow.setChangedBy(dataRow.getHisAezData().changedBy);
        dataRow.setLogID(dataRow.getHisAezData().logID);
        if (loadWithoutKey) {
            AezData orgData = new AezData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForArt(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.hisArtData = new HisDataSet<>(templateHistory.clone(), new ArtData(), this::getChangeActionString);
        dataRow.setChangeAction(dataRow.hisArtData.changeActionStr, dataRow.hisArtData.changeAction);
        dataRow.changeDate = dataRow.hisArtData.changeDate;
        dataRow.setChangedBy(dataRow.hisArtData.changedBy);
        dataRow.setLogID(dataRow.hisArtData.logID);
        if (loadWithoutKey) {
            ArtData orgData = new ArtData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * odznums and odzdepkeyi come from the two columns after the RFAH fields, and -1 marks a row
     * from the RFA half of the union. For an ODZ row an OdzData is built from the RFA key and
     * given the row's date, user and log ID; the row is headed by RFA and forced to Update, with
     * the former action kept in changeActionOrig.
     */
    private void getRowForRfa(final SQLAccess sqlAcc, AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        int odznums = sqlAcc.getLongValue(RfahData.numRfahFields());
        int odzdepkeyi = sqlAcc.getLongValue(RfahData.numRfahFields() + 1);
        dataRow.setHisRfaData(new HisDataSet<>(templateHistory.clone(), new RfaData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisRfaData().changeActionStr, dataRow.getHisRfaData().changeAction);
        dataRow.changeDate = dataRow.getHisRfaData().changeDate;
        dataRow.setChangedBy(dataRow.getHisRfaData().changedBy);
        dataRow.setLogID(dataRow.getHisRfaData().logID);
        OdzData odzData = null;
        if (odznums > -1) {
            odzData = new OdzData();
            odzData.setOdznums((short) odznums);
            odzData.setOdzdepkeyi(odzdepkeyi);
            odzData.setOdzobjkeyi(dataRow.getHisRfaData().getBaseData().getRfakeyi());
            odzData.setOdzvarkeyi(dataRow.getHisRfaData().getBaseData().getRfakavkeyi());
            dataRow.headDataType = LagoDbObjType.DBOBJTYPE_RFA;
            dataRow.setHisOdzData(new HisDataSet<>(odzData));
            dataRow.getHisOdzData().changeDate = dataRow.changeDate;
            dataRow.getHisOdzData().changedBy = dataRow.getChangedBy();
            dataRow.getHisOdzData().logID = dataRow.getLogID();
            dataRow.setChangeActionOrig(dataRow.getChangeAction());
            dataRow.setChangeAction(getChangeActionString(ChangeLogAction.ChgLog_Update), ChangeLogAction.ChgLog_Update);
        } else {
            dataRow.setChangeAction(dataRow.getHisRfaData().changeActionStr, dataRow.getHisRfaData().changeAction);
        }

        // RFA rows add their RFA record as a base key and ODZ rows their ODZ record.
        if (loadWithoutKey) {
            if (odznums < 0) {
                RfaData orgData = new RfaData();
                new DataSetConverter().copyFields(templateHistory.clone(), orgData);
                baseKeys.add(orgData.clone());
            } else if (odzData != null) {
                baseKeys.add(odzData.clone());
            }
        }
    }

    private void getRowForRfaNoFilter(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisRfaData(new HisDataSet<>(templateHistory.clone(), new RfaData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisRfaData().changeActionStr, dataRow.getHisRfaData().changeAction);
        dataRow.changeDate = dataRow.getHisRfaData().changeDate;
        dataRow.setChangedBy(dataRow.getHisRfaData().changedBy);
        dataRow.setLogID(dataRow.getHisRfaData().logID);
        if (loadWithoutKey) {
            RfaData orgData = new RfaData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * A positive variant key in the padding columns marks a row from the assignment half: it is
     * headed by KKZ and its base key is the assignment. Rows from the variant half have padding
     * -1, 0, 0 and use the variant itself. The variant-type stub starts with the variant's type
     * key and is switched to the assignment's type key before loadDeferredRows selects it.
     */
    private void getRowForKav(final SQLAccess sqlAcc, AbstractDataSet templateHistory, boolean loadWithoutKey, List<AbstractDataSet> loadLater, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        int kkznums = sqlAcc.getLongValue(KavhData.numKavhFields());
        int kkzkavkeyi = sqlAcc.getLongValue(KavhData.numKavhFields() + 1);
        int kkzkvtkeyi = sqlAcc.getLongValue(KavhData.numKavhFields() + 2);
        if (kkzkavkeyi > 0) {
            dataRow.headDataType = LagoDbObjType.DBOBJTYPE_KKZ;
        }
        dataRow.setHisKavData(new HisDataSet<>(templateHistory.clone(), new KavData(), this::getChangeActionString));
        KkzData kkzData = new KkzData();
        kkzData.setKkznums((short) kkznums);
        kkzData.setKkzkavkeyi(kkzkavkeyi);
        kkzData.setKkzkvtkeyi(kkzkvtkeyi);
        dataRow.setChangeAction(dataRow.getHisKavData().changeActionStr, dataRow.getHisKavData().changeAction);
        dataRow.changeDate = dataRow.getHisKavData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKavData().changedBy);
        dataRow.setLogID(dataRow.getHisKavData().logID);
        dataRow.setHisKkzData(new HisDataSet<>(kkzData));
        dataRow.getHisKkzData().changeActionStr = getChangeActionString(dataRow.getChangeActionId());
        dataRow.getHisKkzData().changeAction = dataRow.getChangeActionId();
        dataRow.getHisKkzData().changeDate = dataRow.changeDate;
        dataRow.getHisKkzData().changedBy = dataRow.getChangedBy();
        dataRow.getHisKkzData().logID = dataRow.getLogID();
        KvtData kvtData = new KvtData();
        KvtKeyObj kvtKey = new KvtKeyObj(dataRow.getHisKavData().getBaseData().getKavkvtkeyi());
        kvtData.setKvtkeyi(kvtKey.getKvtkeyi());
        loadLater.add(kvtData);
        dataRow.setHisKvtData(new HisDataSet<>(kvtData));
        if (loadWithoutKey) {
            if (kkzkavkeyi <= 0) {
                KavData orgData = new KavData();
                new DataSetConverter().copyFields(templateHistory.clone(), orgData);
                baseKeys.add(orgData.clone());
            } else {
                baseKeys.add(kkzData.clone());
                kvtData.setKvtkeyi(kkzkvtkeyi);
            }
        }
    }

    /**
     * Variant and variant type are left as key-only stubs in loadLater and selected after the
     * fetch ends.
     */
    private void getRowForKkz(AbstractDataSet templateHistory, boolean loadWithoutKey, List<AbstractDataSet> loadLater, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisKkzData(new HisDataSet<>(templateHistory.clone(), new KkzData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisKkzData().changeActionStr, dataRow.getHisKkzData().changeAction);
        dataRow.changeDate = dataRow.getHisKkzData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKkzData().changedBy);
        dataRow.setLogID(dataRow.getHisKkzData().logID);
        KavKeyObj kavKey = new KavKeyObj(dataRow.getHisKkzData().getBaseData().getKkzkavkeyi());
        KavData kavData = new KavData();
        kavData.setKavkeyi(kavKey.getKavkeyi());
        loadLater.add(kavData);
        dataRow.setHisKavData(new HisDataSet<>(kavData));
        KvtKeyObj kvtKey = new KvtKeyObj(dataRow.getHisKkzData().getBaseData().getKkzkvtkeyi());
        KvtData kvtData = new KvtData();
        kvtData.setKvtkeyi(kvtKey.getKvtkeyi());
        loadLater.add(kvtData);
        dataRow.setHisKvtData(new HisDataSet<>(kvtData));
        if (loadWithoutKey) {
            KkzData orgData = new KkzData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForKat(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisKatData(new HisDataSet<>(templateHistory.clone(), new KatData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisKatData().changeActionStr, dataRow.getHisKatData().changeAction);
        dataRow.changeDate = dataRow.getHisKatData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKatData().changedBy);
        dataRow.setLogID(dataRow.getHisKatData().logID);
        if (loadWithoutKey) {
            KatData orgData = new KatData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForDep(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisDepData(new HisDataSet<>(templateHistory.clone(), new DepData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisDepData().changeActionStr, dataRow.getHisDepData().changeAction);
        dataRow.changeDate = dataRow.getHisDepData().changeDate;
        dataRow.setChangedBy(dataRow.getHisDepData().changedBy);
        dataRow.setLogID(dataRow.getHisDepData().logID);

        if (loadWithoutKey) {
            DepData orgData = new DepData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForOdz(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisOdzData(new HisDataSet<>(templateHistory.clone(), new OdzData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisOdzData().changeActionStr, dataRow.getHisOdzData().changeAction);
        dataRow.changeDate = dataRow.getHisOdzData().changeDate;
        dataRow.setChangedBy(dataRow.getHisOdzData().changedBy);
        dataRow.setLogID(dataRow.getHisOdzData().logID);

        if (loadWithoutKey) {
            OdzData orgData = new OdzData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Same pattern, but the row's log ID is read through getLogID on the dataset wrapper.
     */
    private void getRowForDok(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisDokData(new HisDataSet<>(templateHistory.clone(), new DokData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisDokData().changeActionStr, dataRow.getHisDokData().changeAction);
        dataRow.changeDate = dataRow.getHisDokData().changeDate;
        dataRow.setChangedBy(dataRow.getHisDokData().changedBy);
        dataRow.setLogID(dataRow.getHisDokData().getLogID());

        if (loadWithoutKey) {
            DokData orgData = new DokData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForBld(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisBldData(new HisDataSet<>(templateHistory.clone(), new BldData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisBldData().changeActionStr, dataRow.getHisBldData().changeAction);
        dataRow.changeDate = dataRow.getHisBldData().changeDate;
        dataRow.setChangedBy(dataRow.getHisBldData().changedBy);
        dataRow.setLogID(dataRow.getHisBldData().getLogID());

        if (loadWithoutKey) {
            BldData orgData = new BldData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForKom(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisKomData(new HisDataSet<>(templateHistory.clone(), new KomData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisKomData().changeActionStr, dataRow.getHisKomData().changeAction);
        dataRow.changeDate = dataRow.getHisKomData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKomData().changedBy);
        dataRow.setLogID(dataRow.getHisKomData().logID);

        if (loadWithoutKey) {
            KomData orgData = new KomData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Always returns an empty list; the arguments are not read.
     */
    public List<DataRow> getHistoryEntries(BnuhData firstBnuData, BnuhData secondBnuData) {
        return Collections.emptyList();
    }

    /**
     * Type-specific corrections on the fetched rows, chosen by the key's dataset type. For ROL and
     * RFA each row is checked by correctRfpDeletion, with the neighbour kept only when it has the
     * same key. For KAV, assignment rows whose variant part has key 0 get the newest variant
     * history for the assignment's variant key.
     */
    protected void assignHistory(AbstractDataSet key, List<DataRow> rows) throws ComoException {
        if (key == null || rows == null) {
            return;
        }

        // getLagoDbObjType knows only KAV, BNU, RFA and ROL; any other key returns null and
        // nothing is corrected.
        LagoDbObjType dbType = getLagoDbObjType(key);
        if (dbType != null) {
            switch (dbType) {
                case DBOBJTYPE_BNU:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        DataRow prevRow = null;
                        if (i > 0) {
                            prevRow = rows.get(i - 1);
                            if (prevRow.getHisBnuData() == null || row.getHisBnuData() == null
                                    || !prevRow.getHisBnuData().getBaseData().createKeyObj().equals(row.getHisBnuData().getBaseData().createKeyObj())) {
                                prevRow = null;
                            }
                        }
                    }
                    break;
                case DBOBJTYPE_ROL:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        DataRow prevRow = null;
                        if (i > 0) {
                            prevRow = rows.get(i - 1);
                            if (prevRow.getHisRolData() == null || row.getHisRolData() == null
                                    || !prevRow.getHisRolData().getBaseData().createKeyObj().equals(row.getHisRolData().getBaseData().createKeyObj())) {
                                prevRow = null;
                            }
                        }
                        correctRfpDeletion(row, prevRow);
                    }
                    break;
                case DBOBJTYPE_RFA:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        DataRow prevRow = null;
                        if (i > 0) {
                            prevRow = rows.get(i - 1);
                            if (prevRow.getHisRfaData() == null || row.getHisRfaData() == null
                                    || !prevRow.getHisRfaData().getBaseData().createKeyObj().equals(row.getHisRfaData().getBaseData().createKeyObj())) {
                                prevRow = null;
                            }
                        }
                        correctRfpDeletion(row, prevRow);
                    }
                    break;
                case DBOBJTYPE_KAV:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        if ((key instanceof KavData)
                         && row.getHisKavData().getBaseData().getKavkeyi() == 0
                         && row.getHisKkzData() != null) {
                            KavData newestKavh = findNewestKavh(rows, row.getHisKkzData().getBaseData().getKkzkavkeyi());
                            if (newestKavh != null) {
                                row.setHisKavData(new HisDataSet<>(newestKavh));
                            } else {
                                System.err.println("Cannot find KAVH entry.");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected LagoDbObjType getLagoDbObjType(AbstractDataSet dataSet) {
        if (dataSet instanceof KavData) {
            return LagoDbObjType.DBOBJTYPE_KAV;
        } else if ((dataSet instanceof BnuData) || (dataSet instanceof BnuKeyObj)) {
            return LagoDbObjType.DBOBJTYPE_BNU;
        } else if (dataSet instanceof RfaData) {
            return LagoDbObjType.DBOBJTYPE_RFA;
        } else if ((dataSet instanceof RolData) || (dataSet instanceof RolKeyObj)) {
            return LagoDbObjType.DBOBJTYPE_ROL;
        } else {
            return null;
        }
    }

    /**
     * Opens a cursor per RFA update row. Date.equals requires the live last-change time to match
     * the history time exactly, to the millisecond.
     */
    private void correctRfpDeletion(DataRow row, DataRow prevRow) throws ComoException {
        if (row.getHisRfaData() != null && row.getChangeActionId().equals(ChangeLogAction.ChgLog_Update)) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                RfaData original = (RfaData) DataSetTools.getRow(sqlAcc, row.getHisRfaData().getBaseData().createKeyObj());
                // a removed RFA whose last change date matches this update is shown as a deletion
                if (original != null && FlagTools.isFlag(original.getRfaflgi(), RfaFlags.REMOVED_FIELD.value)
                        && original.getRfadlad().equals(row.changeDate)) {
                    row.setChangeAction(getChangeActionString(ChangeLogAction.ChgLog_Delete), ChangeLogAction.ChgLog_Delete);
                    row.isCorrectRfpDeletion = true;
                    row.setNewValue("-");
                    row.oldValue = "-";
                    row.setChangedField("-");
                }
            }
        }
    }

    // carries the latest RFA history update over to the following ODZ rows with the same key
    private void propagateRfaHistoryToOdzRows(List<DataRow> rows) {
        // Walks the rows in list order, remembering per RFA key the latest RFA-only history record
        // seen so far. An ODZ row dated at or after that record gets a copy of it as its RFA data
        // while keeping its own action, date and user, so its RFA columns show that state.
        Map<RfaKeyObj, HisDataSet<RfaData>> rfaUpdates = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            DataRow currRow = rows.get(i);
            if (currRow.getHisRfaData() != null && currRow.getHisOdzData() == null
                    && currRow.getHisRfaData().isHistoryData()) {
                HisDataSet<RfaData> updMap = new HisDataSet<>(currRow.getHisRfaData().getHistoryDataSet().clone(), new RfaData(), this::getChangeActionString);
                updMap.setBaseData(currRow.getHisRfaData().getBaseData().clone());
                rfaUpdates.put(currRow.getHisRfaData().getBaseData().createKeyObj(), updMap);
            } else if (currRow.getHisOdzData() != null) {
                OdzKeyObj currOdzKey = currRow.getHisOdzData().getBaseData().createKeyObj();
                HisDataSet<RfaData> rfaUpdate = rfaUpdates.get(new RfaKeyObj(currOdzKey.getOdzobjkeyi(), currOdzKey.getOdzvarkeyi()));
                if (rfaUpdate != null && compareInstants(currRow.changeDate, rfaUpdate.changeDate) >= 0) {
                    HisDataSet<RfaData> oldVal = currRow.getHisRfaData();
                    currRow.setHisRfaData(new HisDataSet<>(rfaUpdate.getHistoryDataSet().clone(), new RfaData(), this::getChangeActionString));
                    currRow.getHisRfaData().setBaseData(rfaUpdate.getBaseData());
                    currRow.getHisRfaData().changeAction = oldVal.changeAction;
                    currRow.getHisRfaData().changeDate = oldVal.changeDate;
                    currRow.getHisRfaData().changedBy = oldVal.changedBy;
                }
            }
        }
    }

    /**
     * Among rows with both assignment and variant data for the given variant key, picks the one
     * with the newest variant change date, taking the first match when none is set yet. Returns
     * null when no row matches.
     */
    private KavData findNewestKavh(List<DataRow> rows, int kkzkavkeyi) {
        DataRow newest = null;
        for (DataRow row : rows) {
            if (row.getHisKkzData() != null && row.getHisKavData() != null && row.getHisKavData().getBaseData().getKavkeyi() == kkzkavkeyi) {
                if (newest == null || (row.getHisKavData().changeDate != null && compareInstants(row.getHisKavData().changeDate, newest.changeDate) > 0)) {
                    newest = row;
                }
            }
        }
        if (newest != null) {
            return newest.getHisKavData().getBaseData();
        }
        return null;
    }

    /**
     * Comma-separated ChangeLogAction values for an SQL IN list, in enum order. With no selection
     * every value is listed, otherwise only the selected ones; the result is never null.
     */
    @NonNull
    private String getChangeActionsInClause() {
        String clause = "";
        for (ChangeLogAction c : ChangeLogAction.values()) {
            if (!existChangeActions() || actions.contains(c)) {
                clause += c.value + ",";
            }
        }
        if (clause.length() > 0 && clause.charAt(clause.length() - 1) == ',') {
            clause = clause.substring(0, clause.length() - 1);
        }
        return clause == null ? "" : clause;
    }

    /**
     * Returns null for a null key without opening a cursor.
     */
    protected DataSet getDataSet(DataSetKey dataSetKey) throws ComoException {
        if (dataSetKey != null) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                return DataSetTools.getRow(sqlAccess, dataSetKey);
            }
        }
        return null;
    }

    /**
     * Property history of one article variant between time and dateTill, ordered by date. An
     * attribute type key of 0 drops the type condition and its fifth bind. With loadArticleData
     * each entry gets the article state for the whole range, one query per entry.
     */
    private List<HisAflData> getProperties(AflKeyObj aflKey, Date time, Date dateTill, Set<String> cols, boolean loadArticleData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            boolean ignoreType = aflKey.getAflftykeyi() == 0; // 0 entspricht *All (kein Attributstyp)
            String c = "SELECT %A FROM aflh WHERE aflhartkeyi = :1 AND aflhkavkeyi = :2 AND aflhatsd >= :3 AND aflhatsd <= :4 " + (ignoreType ? "" : "AND aflhftykeyi = :5 ");

            if (existChangeActions()) {
                c += " AND aflhaccs IN ($CHANGES$)";
                c = StringTools.searchAndReplace(c, "$CHANGES$", getChangeActionsInClause());
            }
            c += "ORDER BY aflhatsd";
            c = DataHandler.parseSQL(new AflhData(), c, null, null, false);
            sqlAcc.compile(c);
            sqlAcc.bind(0, aflKey.getAflartkeyi());
            sqlAcc.bind(1, aflKey.getAflkavkeyi());
            sqlAcc.bind(2, time);
            sqlAcc.bind(3, dateTill);
            if (!ignoreType) {
                sqlAcc.bind(4, aflKey.getAflftykeyi());
            }
            sqlAcc.execute();
            List<HisAflData> result = new ArrayList<>();
            AflhData aflhData = new AflhData();
            while (DataHandler.fetchRow(aflhData, sqlAcc, null)) {
                HisAflData hisAflData = new HisAflData(aflhData, this::getChangeActionString);
                result.add(hisAflData);
            }
            sqlAcc.endSelect();
            if (loadArticleData) {
                for (HisAflData afl : result) {
                    HisDataSet<ArtData> hisArtData = getArticleData1(new ArtKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi()), toInstant(time), toInstant(dateTill));
                    afl.hisArtData = hisArtData;
                }
            }
            return result;
        }
    }

    /**
     * Builds rows from the property history, appends an original row from the live property dated
     * at its last change, attaches org data if configured, and filters with cols. Unlike
     * loadGeneric no interval check applies; with no history rows nothing is read and filtering
     * gets an empty list.
     */
    public List<DataRow> loadForProperty(AflKeyObj aflKey, Date time, Date tillDate, Set<String> cols)
        throws ComoException {
        List<HisAflData> aflDatas = getProperties(aflKey, time, tillDate, cols, true);
        List<DataRow> rows = new ArrayList<>();
        for (HisAflData afl : aflDatas) {
            DataRow row = new DataRow(this, LagoDbObjType.DBOBJTYPE_AFL);
            row.setHisAflData(afl);
            row.setChangeAction(getChangeActionString(afl.changeAction), afl.changeAction);
            row.changeDate = afl.changeDate;
            row.setChangedBy(afl.changedBy);
            row.setLogID(afl.logID);
            rows.add(row);
        }
        if (!rows.isEmpty()) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                AflData aflData = (AflData) DataSetTools.getRow(sqlAcc, aflKey);
                if (aflData == null) {
                    aflData = new AflData(); // object no longer exists
                }
                HisAflData currentAflData = new HisAflData(aflData);
                DataRow currentRow = new DataRow(this, LagoDbObjType.DBOBJTYPE_AFL);
                currentRow.setHisAflData(currentAflData);
                currentRow.changeDate = aflData.getAfldlad();
                currentRow.setChangeAction(getChangeActionString(ChangeLogAction.ChLog_Original),
                    ChangeLogAction.ChLog_Original);
                rows.add(currentRow);
                // if it's display org data, then org data is set to row
                if (displayOrgDataInsteadHisData) {
                    for (DataRow r : rows) {
                        if (((AflData) r.getHisAflData().getData()).createKeyObj().equals(aflData.createKeyObj())) {
                            r.setOrgData(aflData);
                        }
                    }
                }
            }
        }
        rows = filterChanges(rows, cols);
        return rows;
    }

    /**
     * Elements assigned to an article. For history data it reads assignment history from fromDate,
     * up to toDate when given, then element history per assignment. Without assignment history, or
     * when the article is live data, the current assignments are loaded. A null toDate drops the
     * upper bound and its bind.
     */
    public List<HisDataSet<ProData>> getAssignedElements(HisDataSet<ArtData> artData, Date fromDate, Date toDate) throws ComoException {
        List<HisDataSet<ProData>> result = new ArrayList<>();
        if (artData.isHistoryData()) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                String c = "SELECT %A FROM aezh WHERE aezhartkeyi = :1 AND aezhkavkeyi = :2 AND aezhatsd >= :3 " +
                        (toDate != null ? "AND aezhatsd <= :4 " : "") +
                        " ORDER BY aezhatsd";
                c = DataHandler.parseSQL(new AezhData(), c, null, null, false);
                sqlAcc.compile(c);
                sqlAcc.bind(0, artData.getBaseData().getArtkeyi());
                sqlAcc.bind(1, artData.getBaseData().getArtkavkeyi());
                sqlAcc.bind(2, fromDate);
                if (toDate != null) {
                    sqlAcc.bind(3, toDate);
                }
                sqlAcc.execute();
                AezhData aezhData = new AezhData();
                List<AezhData> aezhDatas = new ArrayList<>();
                while (DataHandler.fetchRow(aezhData, sqlAcc, null)) {
                    aezhDatas.add(aezhData);
                }
                if (aezhDatas.isEmpty()) {
                    ProData[] proDatas = loadElementsByArticle(artData.getBaseData());
                    for (ProData p : proDatas) {
                        result.add(new HisDataSet<>(p));
                    }
                    return result;
                } else {
                    List<ProhData> prohDatas = new ArrayList<>();
                    for (AezhData aez : aezhDatas) {
                        String selPros = "SELECT %" + " FROM proh WHERE prohkeyi = :1 AND prohkavkeyi = :2 AND prohatsd >= :3 " +
                                (toDate != null ? "AND prohatsd <= :4 " : "") +
                                " ORDER BY prohatsd";
                        selPros = DataHandler.parseSQL(new ProhData(), selPros, null, null, false);
                        sqlAcc.compile(selPros);
                        sqlAcc.bind(0, aez.getAezhprokeyi());
                        sqlAcc.bind(1, aez.getAezhkavkeyi());
                        sqlAcc.bind(2, fromDate);
                        if (toDate != null) {
                            sqlAcc.bind(3, toDate);
                        }
                        sqlAcc.execute();
                        ProhData prohData = new ProhData();
                        while (DataHandler.fetchRow(prohData, sqlAcc, null)) {
                            prohDatas.add(prohData);
                        }
                    }
                    for (ProhData p : prohDatas) {
                        result.add(new HisDataSet<>(p.clone(), new ProData(), this::getChangeActionString));
                    }
                }
            }
            return result;
        } else {
            ProData[] proDatas = loadElementsByArticle(artData.getBaseData());
            for (ProData p : proDatas) {
                result.add(new HisDataSet<>(p));
            }
            return result;
        }
    }

    /**
     * Mirror of getAssignedElements: articles of an element, from assignment and article history
     * for history data, otherwise from the current assignments.
     */
    public List<HisDataSet<ArtData>> getAssignedArticles(HisDataSet<ProData> proData,
        Date fromDate, Date toDate) throws ComoException {
        List<HisDataSet<ArtData>> result = new ArrayList<>();
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            if (!proData.isHistoryData()) {
                ArtData[] artDatas = loadArticlesByElement(proData.getBaseData());
                for (ArtData art : artDatas) {
                    result.add(new HisDataSet<>(art));
                }
                return result;
            } else {
                String sql = "SELECT %A FROM aezh WHERE aezhprokeyi = :1 AND aezhkavkeyi = :2 AND aezhatsd >= :3 "
                        + (toDate != null ? "AND aezhatsd <= :4 " : "")
                        + " ORDER BY aezhatsd";

                sql = DataHandler.parseSQL(new AezhData(), sql, null, null, false);
                sqlAcc.compile(sql);

                sqlAcc.bind(0, proData.getBaseData().getProkeyi());
                sqlAcc.bind(1, proData.getBaseData().getProkavkeyi());
                sqlAcc.bind(2, fromDate);
                if (toDate != null) {
                    sqlAcc.bind(3, toDate);
                }

                sqlAcc.execute();
                AezhData aezhData = new AezhData();
                List<AezhData> aezhDatas = new ArrayList<>();
                while (DataHandler.fetchRow(aezhData, sqlAcc, null)) {
                    aezhDatas.add(aezhData);
                }
                if (!aezhDatas.isEmpty()) {
                    List<ArthData> artDatas = new ArrayList<>();
                    for (AezhData aez : aezhDatas) {

                        String selArts = "SELECT %A FROM arth WHERE arthkeyi = :1 AND arthkavkeyi = :2 AND arthatsd >= :3 "
                                + (toDate != null ? "AND arthatsd <= :4 " : "")
                                + " ORDER BY arthatsd";

                        selArts = DataHandler.parseSQL(new ArthData(), selArts, null, null, false);
                        sqlAcc.compile(selArts);

                        sqlAcc.bind(0, aez.getAezhartkeyi());
                        sqlAcc.bind(1, aez.getAezhkavkeyi());
                        sqlAcc.bind(2, fromDate);
                        if (toDate != null) {
                            sqlAcc.bind(3, toDate);
                        }

                        sqlAcc.execute();

                        ArthData arthData = new ArthData();
                        while (DataHandler.fetchRow(arthData, sqlAcc, null)) {
                            artDatas.add(arthData);
                        }

                    }
                    for (ArthData art : artDatas) {
                        result.add(new HisDataSet<>(art.clone(), new ArtData(), this::getChangeActionString));
                    }
                } else {
                    ArtData[] artDatas = loadArticlesByElement(proData.getBaseData());
                    for (ArtData art : artDatas) {
                        result.add(new HisDataSet<>(art));
                    }
                }

            }
            return result;
        }
    }

    /**
     * Resolves the article's current assignments to element keys and loads those element rows on
     * the same cursor.
     */
    private ProData[] loadElementsByArticle(ArtData artData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
            List<AezData> aezDatas = aezLoader.getAssignments(artData.createKeyObj());
            List<ProKeyObj> proKeys = new ArrayList<>(aezDatas.size());
            for (int i = 0; i < aezDatas.size(); i++) {
                proKeys.add(new ProKeyObj(aezDatas.get(i).getAezprokeyi(), aezDatas.get(i).getAezkavkeyi()));
            }

            return DataSetTools.getRows(sqlAcc, proKeys).toArray(ProData[]::new);
        }
    }

    private ArtData[] loadArticlesByElement(ProData proData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
            List<AezData> aezDatas = aezLoader.getAssignments(proData.createKeyObj());
            List<ArtKeyObj> artKeys = new ArrayList<>(aezDatas.size());
            for (int i = 0; i < aezDatas.size(); i++) {
                artKeys.add(new ArtKeyObj(aezDatas.get(i).getAezartkeyi(), aezDatas.get(i).getAezkavkeyi()));
            }
            return DataSetTools.getRows(sqlAcc, artKeys).toArray(ArtData[]::new);
        }
    }

    /**
     * Maps an action to its display text fixed at construction. Any other action throws
     * UnsupportedOperationException, and a null action fails in the switch with
     * NullPointerException.
     */
    public String getChangeActionString(ChangeLogAction action) {
        switch (action) {
            case ChgLog_Insert:
                return insertText;
            case ChgLog_InsertVariant:
                return insertVariantText;
            case ChgLog_Update:
                return updateText;
            case ChgLog_Delete:
                return deleteText;
            case ChgLog_DeleteVariant:
                return deleteVariantText;
            case ChgLog_LogDelete:
                return logDeleteText;
            case ChgLog_Reactivate:
                return reactivateText;
            case ChLog_Original:
                return originalText;
            default:
                throw new UnsupportedOperationException("Unsupported action: " + action);
        }
    }

    /**
     * Keys of all catalogue elements, restricted to the given variants; an empty variant array is
     * passed as null. Sorting uses the 'none' sort key.
     */
    public List<ProKeyObj> loadAllElements(KatKeyObj catalogKey, int[] variants) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ElementFilter filter = new ElementFilter(sqlAcc);
            KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
            for (int i = 0; i < kavKeys.length; i++) {
                kavKeys[i] = new KavKeyObj(variants[i]);
            }
            SortItemData sortItem = new SortItemData();
            sortItem.setField(ElementTableRowFieldsEnum.EleSortKeyNone.sortProFieldId);
            SortItemData[] sortItems = new SortItemData[]{
                sortItem};
            SearchfilterData[] result = filter.getEleKeys(catalogKey, kavKeys.length == 0 ? null : kavKeys,
                    new SearchItemData[0], false, sortItems, false, false);

            List<ProKeyObj> proKeys = new ArrayList<>();
            for (SearchfilterData s : result) {
                proKeys.add(new ProKeyObj(s.getKey(), s.getKavkey()));
            }
            return proKeys;
        }
    }

    /**
     * Keys of all catalogue articles in the given variants; unlike loadAllElements, an empty
     * variant array is passed as is.
     */
    public List<ArtKeyObj> loadAllArticles(KatKeyObj catalogKey, int[] variants) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleFilter filter = new ArticleFilter(sqlAcc);
            KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
            for (int i = 0; i < kavKeys.length; i++) {
                kavKeys[i] = new KavKeyObj(variants[i]);
            }
            SortItemData sortItem = new SortItemData();
            sortItem.setField(ArticleTableRowFieldsEnum.ArtSortKeyNone.sortArtFieldId);
            SortItemData[] sortItems = new SortItemData[]{
                sortItem};
            SearchfilterData[] result = filter.getArtKeys(catalogKey, kavKeys, false,
                    new SearchItemData[0], sortItems);
            List<ArtKeyObj> artKeys = new ArrayList<>();
            for (SearchfilterData s : result) {
                artKeys.add(new ArtKeyObj(s.getKey(), s.getKavkey()));
            }
            return artKeys;
        }
    }

    /**
     * Holds a cursor for the price loader while loadAllArticles opens its own, so two cursors are
     * open at once.
     */
    public List<PrsData> loadAllPrices(KatKeyObj katKey, int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ArtKeyObj> allArticles = loadAllArticles(katKey, varKeys);
            PriceLoader prsLoader = new PriceLoader(sqlAcc);
            PrsData[] result = prsLoader.getAll(allArticles);
            return Arrays.asList(result);
        }

    }

    public List<DokKeyObj> loadAllDocuments() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DocumentLoader docLoader = new DocumentLoader(sqlAcc);
            DokKeyObj[] docKeys = docLoader.getDocuments(katKey, 0, Integer.MAX_VALUE);
            return Arrays.asList(docKeys);
        }
    }

    public List<BnuKeyObj> loadAllBnuKeys() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, BnuData.class).stream()
                    .map(BnuData::createKeyObj)
                    .collect(Collectors.toList());
        }
    }

    public List<RolKeyObj> loadAllRolKeys() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, RolData.class).stream()
                    .map(RolData::createKeyObj)
                    .collect(Collectors.toList());
        }
    }

    public List<AflData> loadAllAflKeys(KatKeyObj katKey, int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ArtKeyObj> allArticles = loadAllArticles(katKey, varKeys);
            PropertyLoader aflLoader = new PropertyLoader(sqlAcc);
            return aflLoader.getProperties(allArticles);
        }
    }

    /**
     * Reads departments for ktyKey; a null result becomes an empty list.
     */
    public List<DepData> loadAllDepartments() throws ComoException {
        DepData[] depArr = masterAccessor.getDepartmentAccessor(ktyKey)
                .getDepartments(null);
        return depArr == null ? Collections.emptyList() : Arrays.asList(depArr);
    }

    /**
     * Live RFA rows of the given variants, with the key list turned into an IN clause by
     * InClauseCreator.
     */
    public List<RfaData> loadAllRasters(int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String cmd = "SELECT %A FROM rfa WHERE $VARKEYIS$";

            InClauseCreator inClause = new InClauseCreator("rfakavkeyi");
            for (int key : varKeys) {
                inClause.addkey(key);
            }
            String clause = inClause.getClause();
            cmd = StringTools.searchAndReplace(cmd, "$VARKEYIS$", clause);
            cmd = DataHandler.parseSQL(new RfaData(), cmd);

            sqlAcc.compile(cmd);
            sqlAcc.execute();

            RfaData rfaData = new RfaData();
            List<RfaData> result = new ArrayList<>();
            while (DataHandler.fetchRow(rfaData, sqlAcc, null)) {
                result.add(rfaData);
            }
            sqlAcc.endSelect();
            return result;
        }
    }

    /**
     * Components of the catalogue's elements in the given variants, read through ExportFilterImpl
     * with all its flags set.
     */
    public List<KomData> loadAllComponents(KatKeyObj katKey, int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ProKeyObj> proKeys = loadAllElements(this.katKey, varKeys);
            return ExportFilterImpl.getComponents(sqlAcc, proKeys, true, true, true, true, true, true, true, null);
        }
    }

    public List<AezData> loadAllAezKeys(int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ArtKeyObj> artKeys = loadAllArticles(katKey, varKeys);
            ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
            AezData[] aezData = aezLoader.getAssignments(artKeys.toArray(new ArtKeyObj[0]));
            return Arrays.asList(aezData);
        }
    }

    /**
     * ODZ rows of RFA type whose department belongs to the catalogue type; each fetched row is
     * cloned because the fetch dataset is refilled.
     */
    public List<OdzData> loadAllOdzKeys() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String cmd = "SELECT %A FROM odz WHERE odztyps = :1 AND odzdepkeyi IN "
                    + "(SELECT depkeyi FROM dep WHERE depktykeyi = :2)";

            cmd = DataHandler.parseSQL(new OdzData(), cmd);
            sqlAcc.compile(cmd);
            sqlAcc.bind(0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
            sqlAcc.bind(1, ktyKey.getKtykeyi());
            sqlAcc.execute();

            List<OdzData> result = new ArrayList<>();
            OdzData odzData = new OdzData();
            while (DataHandler.fetchRow(odzData, sqlAcc, null)) {
                result.add(odzData.clone());
            }
            return result;
        }
    }

    public List<KkzData> loadKkz(KatKeyObj katKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            KkzLoader kkzLoader = new KkzLoader(sqlAcc);
            return kkzLoader.getAssignments(katKey);
        }
    }

    /**
     * A null variant array becomes an empty list.
     */
    public List<KavData> loadKav(KatKeyObj catalogKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogVariantLoader kavLoader = new CatalogVariantLoader(sqlAcc);
            KavData[] kavData = kavLoader.getAllVariants(catalogKey);
            if (kavData != null) {
                return Arrays.asList(kavData);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Loads an element once per element key and serves later calls from komEleCache.
     */
    public ProData getElementRow(KomData komData) throws ComoException {
        ProData data = komEleCache.get(komData.getKomprokeyi());
        if (data == null) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                ElementLoader eleLoader = new ElementLoader(sqlAcc);
                data = eleLoader.getElementRow(komData.getKomprokeyi());
            }
            komEleCache.put(komData.getKomprokeyi(), data);
        }
        return data;
    }

    /**
     * Looks up the element's documents in docMap, where a single -1 entry means none were found
     * before and yields an empty list. When the map has nothing, the loader is asked; an empty
     * result stores the -1 marker, and the method returns either the loaded list or the earlier
     * map lookup.
     */
    public List<DokKeyObj> getDocuments(KomData komData) throws ComoException {
        List<DokKeyObj> doks = docMap.get(komData.getKomprokeyi());
        if (doks != null && !doks.isEmpty()) {
            // a single entry with key -1 marks an element known to have no documents
            if (doks.size() == 1 && doks.get(0).getDokkeyi() == -1) {
                return Collections.emptyList();
            }
        } else {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                DocumentLoader docLoader = new DocumentLoader(sqlAcc);
                DokKeyObj[] doksArr = docLoader.getDocuments(komData.getKomprokeyi());
                if (doksArr != null && doksArr.length > 0) {
                    doks = Arrays.asList(doksArr);
                } else {
                    DokKeyObj empty = new DokKeyObj();
                    empty.setDokkeyi(-1);
                    docMap.put(komData.getKomprokeyi(), empty);
                }

            }
        }
        return doks;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Affects later lookups only; see the locale field for what keeps the old locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public <T extends DataSet> T load(DataSetKey key) throws ComoException {
        return loader.load(key);
    }

    public RowDataBuilder getRowDataBuilder() {
        if (rowDataBuilder == null) {
            rowDataBuilder = new RowDataBuilder(this);
        }
        return rowDataBuilder;
    }

    /**
     * The key must be positive, which SafeGuard.greaterThan checks before the user row is read by
     * that key.
     */
    public BnuData load(int bnuKey) throws ComoException {
        SafeGuard.greaterThan(bnuKey, 0L);
        BnuData condBnuData = new BnuData();
        condBnuData.setBnukeyi(bnuKey);
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRow(sqlAccess, BnuData.class, condBnuData);
        }
    }

    public KatKeyObj getKatKey() {
        return katKey;
    }
}
