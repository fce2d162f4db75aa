package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.token.SimpleTokenParser;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.context.ContextColumn;
import com.drasalor.webservices.common.lfc.historyview.data.AbstractHistoryData;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HistoryViewDataProvider {

    private final CMCursorFactory cursorFactory;

    private final IMasterDataAccessor masterAccessor;

    private Locale locale;

    private final Set<ChangeLogAction> actions;

    private KtyKeyObj ktyKey;

    private final HistoryCache cache;

    private final DepartmentAssignmentHistory secondaryDepartmentAssignments;
    private final HistorySettings.ContextSettings contextSettings;
    private final SimpleTokenParser parser;

    /**
     * Spreads the changes of one row over its old and new values and returns one extra row per
     * changed field when more than one field changed. The old value is read from currRow and the
     * new value from prevRow, which holds the newer state. The returned list is empty when only
     * rfa fields changed or just one field changed.
     */
    private List<DataRow> expandForMultipleChanges(List<DataRow> filteredSameKey, DataRow currRow, DataRow prevRow, DataRow nextRow) {
        List<DataRow> additionalRows = new ArrayList<DataRow>();

        // Stays true only if every changed field starts with "rfa"; any other field turns on the
        // consolidation below.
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
                // The check is a substring test on the joined text, so a field whose name is
                // contained in one already listed is not appended again.
                if (!currRow.getChangedField().contains(changedField)) {
                    // The separator is added only when the text is longer than one character, so
                    // an empty start gives "a" and then "a, b".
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
                newVal += currRow.getNewValuesList().get(field) + ", ";
            }
            // Strips the trailing separator, e.g. "10, 20, " becomes "10, 20".
            if (newVal.endsWith(", ")) {
                newVal = newVal.substring(0, newVal.length() - 2);
            }
            currRow.setNewValue(newVal);

            String oldVal = "";
            // Empty old values are left out, so no empty entry appears between separators.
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

            // Each copy carries a single field with its own old and new value; the consolidated
            // current row itself is not in the returned list.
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
     * Replaces template and department keys in old and new values with their names. The test is on
     * the end of the changed-field text, so for a joined list only the last field counts.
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
     * Keeps the value as it is when it is not an integer, the template row does not exist or the
     * lookup fails; failures are only logged. Each call opens its own cursor.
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
     * Keeps the value as it is when it is not an integer, the department row does not exist or the
     * lookup fails; failures are only logged.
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
     * Returns null for null, empty or non-numeric text, since Integer.parseInt rejects them with
     * NumberFormatException.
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
     * Keeps rows whose action is selected. Delete, variant and create actions are matched by their
     * action text, log-delete and reactivate by action id; every other row, including original
     * rows, counts as an update.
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
     * "-" counts as not set, just like null or empty.
     */
    private boolean valueNotSetYet(String value) {
        if (value == null || value.isEmpty() || value.equals("-")) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one row is neither a create, a delete, one of their variants nor an
     * original row.
     */
    private boolean containsChanged(List<DataRow> rows) {
        for (DataRow r : rows) {
            if (!isCreateAction(r) && !isCreateVariantAction(r) && !isDelAction(r) && !isDelVariantAction(r) && !isOriginal(r)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOriginal(DataRow currRow) {
        return currRow.getChangeAction() != null && currRow.getChangeAction().equalsIgnoreCase("original");
    }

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

    boolean isLogDelAction(DataRow row) {
        return ChangeLogAction.ChgLog_LogDelete.equals(row.getChangeActionId());
    }

    boolean isReactivateDelAction(DataRow row) {
        return ChangeLogAction.ChgLog_Reactivate.equals(row.getChangeActionId());
    }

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
     * Compares one dataset with the next newer one, column by column; prevData is the newer state,
     * so its value becomes the new value and currData's the old value. Changes are collected on
     * currRow, and the result is true when currRow's changed-field list is not empty, which may
     * include fields added before this call. Returns false when either dataset is null.
     */
    private boolean hasChangedField(AbstractHistoryData prevData, AbstractHistoryData currData, Set<String> scopeColumns, DataRow currRow, HisDataSet<OdzData> prevOdzData, HisDataSet<OdzData> currOdzData) {
        if (prevData != null && currData != null) {
            // An rfa update row is one with rfa history, the update action and no odz history; it
            // decides below whether rfa columns are compared or skipped.
            boolean rfaUpdateRow = currRow.getHisRfaData() != null && currRow.getChangeActionId().equals(ChangeLogAction.ChgLog_Update) && currRow.getHisOdzData() == null;
            for (String s : scopeColumns) {
                try {
                    if (currData.getData().indexOf(s) >= 0 && prevData.getData().indexOf(s) >= 0) {  // this if is relevant for row cloness resulting from aflftykeyi

                        String prevVal = getStringVal(prevData, currRow, s);
                        String currVal = getStringVal(currData, currRow, s);

                        // For an rfa update row with odz data present, the newer value comes from
                        // the next rfa update (or the live row) rather than from prevData.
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
                        // When odz data is involved and this is not an rfa update row, rfa columns
                        // other than rfadepkeyi are not compared at all.
                        if (s.startsWith("rfa") && (!s.equals("rfadepkeyi")) && (prevOdzData != null || currOdzData != null) && !rfaUpdateRow) {
                            continue;// do not compare values
                        }
                        if (s.equals("rfadepkeyi")) { // department is either taken from employee responsibility(odzdepkeyi) or from card (rfadepkeyi)
                            if (rfaUpdateRow && prevVal.equals(currVal)) {
                                continue;
                            }
                            // A positive odz department overrides the card's department on either
                            // side; zero or less keeps the rfadepkeyi value.
                            if (prevOdzData != null && prevOdzData.getBaseData().getOdzdepkeyi() > 0) {
                                prevVal = "" + prevOdzData.getBaseData().getOdzdepkeyi();
                            }
                            if (currOdzData != null && currOdzData.getBaseData().getOdzdepkeyi() > 0) {
                                currVal = "" + currOdzData.getBaseData().getOdzdepkeyi();
                            }
                        }
                        if (!prevVal.equals(currVal)) {
                            // The action is copied from the newer dataset unless that one is the
                            // original state or the row carries odz history; an action still empty
                            // afterwards falls back to Original.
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

                            String changedField = currData.getData().getFieldName(currData.getData().findField(s));
                            // Free property values all share the column aflfldc, so it is replaced
                            // by the field name of the property type given by aflftykeyi.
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
                    ill.printStackTrace();
                }
            }
            return !currRow.getChangedFieldsList().isEmpty();
        }
        return false;
    }

    /**
     * Returns the translated name of the property field stored in dbFieldName; when the property
     * type or field is not found, or loading fails, "aflfldc" is returned.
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
     * Returns the rfa state that follows currData: the last update after its change date in the
     * loaded history, otherwise the live rfa row. Results are cached per key and change date; a
     * lookup that finds nothing stores a marker with rfakeyi -1, which is returned as null without
     * asking the database again.
     */
    private RfaData loadNewerUpdHistoryOfRfa(HisDataSet<RfaData> currData) throws ComoException {
        RfaKeyObj rfaKey = currData.getBaseData().createKeyObj();
        RfaData newerVersion = cache.getNewerRfa(rfaKey, currData.changeDate);
        if (newerVersion == null) {

            List<DataRow> newerHistory = loadGeneric(rfaKey, LagoDbObjType.DBOBJTYPE_RFA, currData.changeDate, toLegacyDate(currentInstant()), null, false, false, true, null);
            List<DataRow> onlyUpdates = new ArrayList<>();

            for (DataRow t : newerHistory) {
                // Only updates strictly later than currData's change date count; an update at the
                // same instant is ignored.
                if (t.getChangeActionId().equals(ChangeLogAction.ChgLog_Update) && compareInstants(t.getChangeDate(), currData.changeDate) > 0) {
                    onlyUpdates.add(t);
                }
            }
            if (!onlyUpdates.isEmpty()) {
                newerVersion = (RfaData) onlyUpdates.get(onlyUpdates.size() - 1).getHisRfaData().getBaseData();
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
     * Returns an empty path when no context settings are given; a database error is rethrown
     * unchecked.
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
     * Equality and hash include the enclosing provider, so keys from different provider instances
     * never match.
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
     * Reads the first article history entry inside the time window, ordered by arthatsd, so the
     * earliest one is used. When none is found, the current article is used, and an empty article
     * when that is missing as well.
     */
    private HisDataSet<ArtData> getArticleData1(ArtKeyObj artKey, java.time.Instant time, java.time.Instant dateTill) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {

            String c = "SELECT %A FROM arth WHERE arthkeyi = :1 and arthkavkeyi = :2 AND arthatsd >= :3 AND arthatsd <=:4";
            c = DataHandler.parseSQL(new ArthData(), c, null, null, false);
            // The action filter is added only when change actions exist; otherwise every action is
            // read.
            if (existChangeActions()) {
                c = c + " AND arthaccs IN ($CHANGES$)";
                c = StringTools.searchAndReplace(c, "$CHANGES$", getChangeActionsInClause());
            }
            c = c + " ORDER BY arthatsd";
            sqlAcc.compile(c);
            // Bind indexes start at 0 while the placeholders are numbered from :1.
            sqlAcc.bind(0, artKey.getArtkeyi());
            sqlAcc.bind(1, artKey.getArtkavkeyi());

            sqlAcc.bind(2, toLegacyDate(time));
            sqlAcc.bind(3, toLegacyDate(dateTill));

            sqlAcc.execute();
            final ArthData arthData = new ArthData();
            DataHandler.fetchRow(arthData, sqlAcc, null);
            sqlAcc.endSelect();
            HisDataSet<ArtData> articles;
            // A key of 0 means no history row was fetched.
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
     * Shortcut for loadGeneric with all three flags set to false.
     */
    public <T extends DataSet, K extends DataSetKey> List<DataRow> loadGeneric(AbstractDataSet key, LagoDbObjType lagoType, Date fromDate, Date tillDate, Set<String> columns, Set<K> filterKeys) throws ComoException {
        return loadGeneric(key, lagoType, fromDate, tillDate, columns, false, false, false, filterKeys);
    }
}
