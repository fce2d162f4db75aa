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

public class HistoryViewDataProvider {
    private final CMCursorFactory cursorFactory;
    private final IMasterDataAccessor masterAccessor;
    private Locale locale;
    private final KatKeyObj katKey;
    private final Set<ChangeLogAction> actions;
    private KtyKeyObj ktyKey;

    private static final boolean ADD_ORIGINAL_DATA = true;
    private static final Duration MIN_ORIGINAL_ROW_INTERVAL =
            java.time.Duration.ofSeconds(1);

    private final HistoryCache cache;
    private final ListMap<Integer, DokKeyObj> docMap;
    private final Map<Integer, ProData> komEleCache;
    private final DepartmentAssignmentHistory secondaryDepartmentAssignments;

    private final HistorySettings.ContextSettings contextSettings;

    private static final String EMPTY = "-";

    private Integer loadingLimit = null;

    protected RowDataBuilder rowDataBuilder;
    private String statusText;

	private final boolean displayOrgDataInsteadHisData;

    private final String insertText;
    private final String insertVariantText;
    private final String updateText;
    private final String deleteText;
    private final String deleteVariantText;
    private final String logDeleteText;
    private final String reactivateText;
    private final String originalText;
    private final SimpleTokenParser parser;
    private final HistoryLoaderHelper historyLoaderHelper;
    private DataSetLoader loader;

    public static class RowDataBuilder {

        protected final HistoryViewDataProvider dataProvider;
        protected final java.util.Locale locale;

        public RowDataBuilder(HistoryViewDataProvider dataProvider) {
            SafeGuard.notNull(dataProvider);
            this.dataProvider = dataProvider;
            // The locale is copied when the builder is created, so a later setLocale on the
            // provider does not reach an existing builder.
            this.locale = dataProvider.locale;
        }


        /**
         * Null or empty input gives an immutable empty list. Data sets of types not listed in the
         * switch produce no row.
         */
        public <T extends AbstractDataSet> List<DataRow> buildDataRows(
                Collection<T> dataSets, LagoDbObjType dbType) {
            SafeGuard.notNull(dbType);
            // dbType is checked even when there is nothing to build.
            if (dataSets == null || dataSets.isEmpty()) {
                return Collections.emptyList();
            }
            final List<DataRow> rowDatas = new ArrayList<>();

            for (T dataSet : dataSets) {
                final DataRow dataRow = new DataRow(dataProvider, dbType);

                switch (dbType) {
                    case DBOBJTYPE_BNU:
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

    public HistoryViewDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
                                   Locale locale, KatKeyObj katKey,
                                   Set<ChangeLogAction> actions, HistoryCache cache, boolean isLimitResultSet,
                                   boolean displayOrgData, HistoryLoaderHelper historyLoaderHelper) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterDataAccessor;
        this.setLocale(locale);
        this.katKey = katKey;
        // This object is passed in while the provider is still being built. Fields assigned after
        // this line, such as the texts, the parser and the actions, are not set yet at that point.
        this.secondaryDepartmentAssignments = new DepartmentAssignmentHistory(this, cursorFactory);
        this.displayOrgDataInsteadHisData = displayOrgData;
        this.cache = cache;
        this.loader = new DataSetLoader(cursorFactory);
        this.docMap = new ListMap<>();
        this.komEleCache = new HashMap<>();
        this.contextSettings = new HistorySettings().new ContextSettings(cursorFactory);


        // All action texts are looked up once for the constructor's locale. Changing the locale
        // later does not refresh them.
        Locale theLocale = locale;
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
        IPlaceholderEvaluator evaluator =
                PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), EMPTY, true);
        parser = new SimpleTokenParser(placeholderDataProvider, evaluator);



        // The cursor is closed when the block ends. A ComoException is rethrown unchecked, so no
        // provider is created when the lookups fail.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            final String customer = CustomerName.get(sqlAcc);
            // The value is written to a static field, so it is shared by every provider and
            // settings user in the process.
            HistorySettings.CUSTOMER = customer;

            KatData katData = (KatData) DataSetTools.getRow(sqlAcc, katKey);
            // If no kat row exists for katKey, ktyKey stays null.
            if (katData != null) {
                this.ktyKey = new KtyKeyObj(katData.getKatktykeyi());
            }
            // Without a result-set limit, loadingLimit stays null. Otherwise it is read from
            // central configuration, with 1000 passed as the default.
            if (isLimitResultSet && loadingLimit == null) {
                loadingLimit = masterAccessor.getGlobalCentralConfigAccessor()
                        .getIntValue("LAGO", "WebHistory", "MaxNumberOfEntitiesShown", 1000);
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        this.actions = actions;
        this.historyLoaderHelper = historyLoaderHelper;
    }

    private boolean existChangeActions() {
        // A null and an empty action set are both treated as no selected actions.
        return !(actions==null || actions.isEmpty());
    }

    /**
     * Orders rows by key fields descending, then newest change date first; on equal dates an
     * "original" row comes before the others, then higher change action ids come first.
     * filterChangesForSameKey relies on this order, so the previous row in a key group is the
     * newer one and the next row is the older one.
     */
    private void sort(List<DataRow> rows) {
        Collections.sort(rows, new Comparator<DataRow>() {
            @Override
            public int compare(DataRow o1, DataRow o2) {
                int result = 0;
                AbstractDataSet o1Data;
                int[] keys;

                if (o1.getHisOdzData() != null && o1.getHisRfaData() != null) {
                    ((RfaData) o1.getHisRfaData().getBaseData()).getKeyList();
                    o1Data = o1.getHisRfaData().getData();
                } else if (o1.getHisKkzData() != null && o1.getHisKavData() != null) {
                    keys = ((KavData) o1.getHisKavData().getBaseData()).getKeyList();
                    o1Data = o1.getHisKavData().getData();
                } else {
                    keys = o1.getData().getData().getKeyList();
                    o1Data = o1.getData().getData();
                }
                AbstractDataSet o2Data;
                if (o2.getHisOdzData() != null && o2.getHisRfaData() != null) {
                    keys = ((RfaData) o2.getHisRfaData().getBaseData()).getKeyList();
                    o2Data = o2.getHisRfaData().getData();
                } else if (o2.getHisKkzData() != null && o2.getHisKavData() != null) {
                    keys = ((KavData) o2.getHisKavData().getBaseData()).getKeyList();
                    o2Data = o2.getHisKavData().getData();
                } else {
                    keys = o2.getData().getData().getKeyList();
                    o2Data = o2.getData().getData();
                }
                for (int i = 0; i < keys.length; i++) {
                    // Key fields are compared as plain ints by subtraction, position by position
                    // up to the key length; the first difference decides the order.
                    result = o2Data.getNumericField(i) - o1Data.getNumericField(i);
                    if (result != 0) {
                        return result;
                    }
                }
                if (o2.getChangeDate() != null && o1.getChangeDate() != null) {
                    result = compareInstants(o2.getChangeDate(), o1.getChangeDate());
                }
                if (result != 0) {
                    return result;
                }
                if (o2.getChangeAction().equalsIgnoreCase("original")){
                    return  1;
                }
                if (o1.getChangeAction().equalsIgnoreCase("original")){
                    return  -1;
                }

                return o2.getChangeActionId().value - o1.getChangeActionId().value;
            }

        });
    }

    private List<DataRow> filterChanges(List<DataRow> rowsMixedKeys, Set<String> visiCols) {
        // A failing sort is only logged, and grouping then runs on the incoming order, so
        // prev/next neighbours may not be in date order.
        sortRowsForFiltering(rowsMixedKeys);

        List<TypedKey> orderedKeys = new ArrayList<>();
        ListMap<TypedKey, DataRow> keyToRow = groupRowsByTypedKey(rowsMixedKeys, orderedKeys);
        List<DataRow> insertRows = new ArrayList<>();
        List<DataRow> filteredAllKeys = new ArrayList<>();

        // Keys are visited in first-seen order of the sorted list, so the output keeps the sort
        // order across keys.
        for (TypedKey key : orderedKeys) {
            List<DataRow> rows = keyToRow.get(key);
            List<DataRow> filteredSameKey = filterChangesForSameKey(rows, visiCols, insertRows);

            // A key whose filtered rows hold nothing but the original row is dropped entirely and
            // gets no external-data correction.
            if (containsOnlyOriginalRow(filteredSameKey)) {
                continue;
            }

            // The correction runs on every row of the key group, not only on those kept by the
            // same-key filter.
            correctExternalData(rows);
            filteredAllKeys.addAll(filteredSameKey);
        }
        // Insert rows gathered across all keys are merged back before the action filter, so that
        // filter also applies to them.
        return filterBySelectedActions(addExpandedRows(filteredAllKeys, insertRows));
    }

    private void sortRowsForFiltering(List<DataRow> rows) {
        try {
            sort(rows);
        } catch (Exception e) {
            Logger.APPLICATION.error("Error sorting rows.", e);
        }
    }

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

    private List<DataRow> filterChangesForSameKey(
            List<DataRow> rows, Set<String> visiCols, List<DataRow> insertRows) {
        List<DataRow> filteredSameKey = new ArrayList<>();

        // Each row's old and new values must be set before addChangedRowIfNeeded sees the row. The
        // first row of a group is added only if shouldAddFirstRow allows it. Later rows get the
        // reactivation correction instead.
        for (int i = 0; i < rows.size(); i++) {
            DataRow currRow = rows.get(i);
            DataRow prevRow = getPreviousRow(rows, i);
            DataRow nextRow = getNextRow(rows, i);

            applyVisibleColumnValues(rows, i, currRow, prevRow, nextRow, visiCols);
            addChangedRowIfNeeded(filteredSameKey, currRow, prevRow, nextRow, visiCols, insertRows);

            if (i == 0) {
                if (shouldAddFirstRow(rows, currRow)) {
                filteredSameKey.add(currRow);
                }
            } else {
                correctRemovedFieldReactivation(currRow);
            }
        }
        return filteredSameKey;
    }

    private DataRow getPreviousRow(List<DataRow> rows, int index) {
        // The first row of a group has no previous row, and the caller handles null.
        return index > 0 ? rows.get(index - 1) : null;
    }

    private DataRow getNextRow(List<DataRow> rows, int index) {
        // The last row of a group has no next row, and the caller handles null.
        return index < rows.size() - 1 ? rows.get(index + 1) : null;
    }

    private void applyVisibleColumnValues(
            List<DataRow> rows,
            int rowIndex,
            DataRow currRow,
            DataRow prevRow,
            DataRow nextRow,
            Set<String> visiCols) {
        try {
            // The name and old value are reset for each row before the visible columns are
            // applied. If any column throws, the remaining columns are skipped and the error text
            // replaces the name.
            currRow.fullDataName = getContext(currRow);
            currRow.oldValue = EMPTY;

            for (String filterCol : visiCols) {
                applyVisibleColumnValue(currRow, prevRow, nextRow, filterCol);
            }
        } catch (Exception e) {
            rows.get(rowIndex).fullDataName = e.getLocalizedMessage();
            Logger.APPLICATION.error(e);
        }
    }

    private void applyVisibleColumnValue(
            DataRow currRow,
            DataRow prevRow,
            DataRow nextRow,
            String filterCol) {
        // Columns that the row's data set does not contain are skipped for this row.
        if (!isVisibleColumnAvailable(currRow, filterCol)) {
            return;
        }

        // The intuitive mode takes the new value from the newer neighbour. The database mode reads
        // the old value from the older row and the new value from this row.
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

    private void applyOriginalValues(DataRow currRow, DataRow nextRow, String filterCol) {
        // An original row takes its old value from the next, older row. For "rfa" columns the
        // value comes from that row's rfa base data, when present.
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

        // Either value may still be empty at this point, and both are shown as "-" then.
        if (currRow.oldValue.isEmpty()) {
            currRow.oldValue = EMPTY;
        }
        if (currRow.getNewValue().isEmpty()) {
            currRow.setNewValue(EMPTY);
        }
    }

    private void applyHistoryValues(DataRow currRow, DataRow prevRow, DataRow nextRow, String filterCol) {
        try {
            // The newest row of a group has no newer neighbour, so its new value is "-".
            if (prevRow != null) {
                applyPreviousValue(currRow, prevRow, filterCol);
            } else {
                currRow.setNewValue(EMPTY);
            }

            // The old value comes from this row's own data, and only when an older row exists.
            if (valueNotSetYet(currRow.oldValue) &&  nextRow != null) {
                currRow.oldValue = getDataValue(currRow.getData().getData(), filterCol);
                if (currRow.oldValue.isEmpty()) {
                    currRow.oldValue = EMPTY;
                }
            }
        } catch (Exception e) {
            // An exception leaves its message in the new value, so the row shows the error instead
            // of a value.
            currRow.setNewValue(e.getLocalizedMessage());
            Logger.APPLICATION.error(e.getMessage());
        }
    }

    private void applyPreviousValue(DataRow currRow, DataRow prevRow, String filterCol) {
        if (!valueNotSetYet(currRow.getNewValue())) {
            return;
        }

        // The new value is taken only from the newer row's rfa base data. Without rfa data it
        // falls back to "-".
        if (prevRow.getHisRfaData() != null) {
            currRow.setNewValue(getRfaValue(prevRow.getHisRfaData(), filterCol));
        }
        if (currRow.getNewValue() == null || currRow.getNewValue().isEmpty()) {
            currRow.setNewValue(EMPTY);
        }
    }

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

    private String getDataValue(AbstractDataSet dataSet, String filterCol) {
        return dataSet.getString(dataSet.findField(filterCol));
    }

    private void normalizeChangedValues(DataRow currRow, String filterCol) {
        if (currRow.getNewValue() == null) {
            return;
        }

        // Equal old and new values mean the column did not change, so both become "-". Otherwise
        // the first visible column with a non-empty new value names the changed field, and later
        // columns do not overwrite it.
        if (currRow.getNewValue().equals(currRow.oldValue)) {
            currRow.oldValue = "-";
            currRow.setNewValue("-");
        } else if (!isEmpty(currRow.getNewValue())
                && (currRow.getChangedField() == null || currRow.getChangedField().isEmpty())) {
            currRow.setChangedField(getScreenName(filterCol, currRow));
        }
    }

}
