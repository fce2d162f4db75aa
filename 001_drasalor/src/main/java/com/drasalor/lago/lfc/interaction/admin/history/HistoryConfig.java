package com.drasalor.lago.lfc.interaction.admin.history;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.historyconfig.HistoryTableUtils;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class holds configuration data for every table/property that can be configured for history.
 */
public class HistoryConfig {
    /**
     * Entries are ordered with the dataset fields first, in supported-field order, followed by the
     * userfield properties.
     */
    private final List<ConfigEntry> entries = new LinkedList<ConfigEntry>();
    private final String tableName;
    private final LoggableTables loggableTable;
    private final DataSet dataSet;
    private boolean isPropertiesNumberAllowed;
    public static final String HCO_FLDC_CREATE = "CREATE";
    public static final String HCO_FLDC_DELETE = "DELETE";
    private boolean isLogDeletionsEnabled;
    private boolean isLogCreationsEnabled;
    /**
     * Maps a field index to the dataset's raw field name, which is the form HCO rows use.
     */
    private Function<Integer, String> getDataSetField = new Function<Integer, String>() {

        @Override
        public String apply(Integer index) {
            return dataSet.getFieldName(index);
        }
    };
    private Function<HcoData, String> getHcoFieldName = new Function<HcoData, String>() {

        @Override
        public String apply(HcoData input) {
            return input.getHcofldc();
        }
    };

    /**
     * Transforms {@link UserfieldDescriptor} to {@link ConfigEntry}.
     */
    private Function<UserfieldDescriptor, ConfigEntry> userFieldDescriptorToConfigEntry =
        new Function<UserfieldDescriptor, ConfigEntry>() {

            @Override
            public ConfigEntry apply(UserfieldDescriptor input) {
                return new PropertyConfigEntry(input);
            }

        };

    /**
     * Collects properties from {@link LoggableTables} and
     * creates config entries list with logging set flags for each entry.
     */
    public HistoryConfig(String tableName,
                         List<HcoData> hcoDatas,
                         List<UserfieldDescriptor> properties,
                         Locale locale,
                         @Nullable IFieldTranslator fieldTranslator,
                         boolean isPropertiesNumberAllowed) {

        this.tableName = tableName;
        this.isPropertiesNumberAllowed  = isPropertiesNumberAllowed;

        loggableTable = LoggableTables.find(tableName);
        dataSet = loggableTable.table();

        // Obtains field indices and their translations for the loggable table;
        List<String> supportedFieldNames = HistoryTableUtils.supportedFieldNames(loggableTable, locale, fieldTranslator);
        // supportedFieldNames and supportedFieldIndices are parallel lists; fillEntries pairs them
        // by position.
        List<Integer> supportedFieldIndices = HistoryTableUtils.supportedFieldIndices(loggableTable);
        // This is needed to find out which supported field is also
        // configured in HCO (history configuration object).
        List<String> supportedFieldNamesRaw = Lists.transform(supportedFieldIndices, getDataSetField );

        // Only database fields which are supported by LFC
        // and which exist in history settings should be analyzed.
        Predicate<HcoData> existedInSupportedFields = hcoFieldIsContainedInFieldNames(supportedFieldNamesRaw);
        // Drops HCO rows whose field is not a supported raw field name. Rows such as the CREATE
        // and DELETE markers are therefore dropped unless a field has that name.
        List<HcoData> supportedHcoDatas = Lists.filter(hcoDatas, existedInSupportedFields );

        // This set is needed to get rid of those existing fields in HCO table
        // which are not present in DataSet, or which are not supported by LFC.
        Set<String> configuredFieldNames = new HashSet<>(Lists.transform(supportedHcoDatas, getHcoFieldName ));

        // Must run before the properties are appended, so dataset entries come first in the list.
        fillEntries(dataSet, supportedFieldIndices, supportedFieldNames, configuredFieldNames);
        //Adding properties.
        entries.addAll(Lists.transform(properties, userFieldDescriptorToConfigEntry));
        // Uses the unfiltered hcoDatas, because the filtered list no longer holds the CREATE and
        // DELETE marker rows.
        setLogCreationsEnabled(hcoDatasContainField(hcoDatas, HCO_FLDC_CREATE));
        setLogDeletionsEnabled(hcoDatasContainField(hcoDatas, HCO_FLDC_DELETE));
    }

    /**
     * Uses an exact, case-sensitive match and stops at the first hit; an empty list yields false.
     */
    private boolean hcoDatasContainField(Iterable<HcoData> hcoDatas, String field) {
        for (HcoData hcoData : hcoDatas) {
            if (hcoData.getHcofldc().equals(field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite its name, supportedFieldNamesRaw holds field indices. supportedFieldNames holds the
     * localized name at the same position.
     */
    private void fillEntries(AbstractDataSet table,
                             List<Integer> supportedFieldNamesRaw,
                             List<String> supportedFieldNames,
                             Set<String> configuredFieldNames) {
        for (int i = 0; i < supportedFieldNamesRaw.size(); i++) {
            String fieldName = supportedFieldNames.get(i);
            Integer nIdx = supportedFieldNamesRaw.get(i);
            // remove returns true only when the raw name was configured, and it also removes that
            // name. For example, with indices [3, 3] and field 3 configured, only the first entry
            // starts enabled.
            boolean configured = configuredFieldNames.remove(table.getFieldName((nIdx)));
            entries.add(new DataSetConfigEntry(table, nIdx , fieldName, configured));
        }
    }

    /**
     * Returns an unmodifiable list of {@link ConfigEntry}.
     *
     * @return
     *         the list
     */
    public List<ConfigEntry> getEntries() {
        // A read-only view of the live list. The entries in it can still be changed through
        // setLoggingEnabled.
        return Collections.unmodifiableList(entries);
    }

    /**
     * Returns table keeping properties.
     *
     * @return table keeping properties
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * This stub method does nothing.
     */
    public void addGenericProps(List<UserfieldDescriptor> all) {

    }

    /**
     * Tells whether property number is allowed.
     */
    public boolean isPropertiesNumberAllowed() {
        return isPropertiesNumberAllowed;
    }

    /**
     * Returns true if log deletions enabled.
     */
    public boolean isLogDeletionsEnabled() {
        return isLogDeletionsEnabled;
    }

    /**
     * Enables or disables logging of deletions.
     */
    public void setLogDeletionsEnabled(boolean logDeletions) {
        this.isLogDeletionsEnabled = logDeletions;
    }

    /**
     * Returns true if log creations is enabled.
     */
    public boolean isLogCreationsEnabled() {
        return isLogCreationsEnabled;
    }

    /**
     * Enables or disables logging of creations.
     */
    public void setLogCreationsEnabled(boolean logCreations) {
        this.isLogCreationsEnabled = logCreations;
    }

    static public interface ConfigEntry {
        /**
         * Returns localized field name.
         *
         * @return localized field name
         */
        String getLocalizedFieldName();

        /**
         * Returns if logging is enabled for the field.
         *
         * @return logging enabled
         */
        boolean isLoggingEnabled();
        /**
         * Sets logging to be enabled or disabled for the field.
         *
         * @param loggingEnabled
         * a boolean value
         */
        void setLoggingEnabled(boolean loggingEnabled);
        /**
         * Checks if logging of the field has changed (Was the value of the field changed since last
         * time it was reset).
         *
         * @return true if has changed, otherwise - false
         */
        boolean hasChanged();
        /**
         * Resets the flag, which marks whether value of the field has changed.
         */
        void resetChangeFlag();
    }

    /**
     * Represents fields of {@link DataSet}
     */
    static public final class DataSetConfigEntry implements ConfigEntry {
        /**
         * Starts equal to loggingEnabled, so a fresh entry reports no change.
         */
        private boolean oldValue = false;
        private boolean loggingEnabled = false;
        private final int fieldIndex;
        private final String localizedFieldName;
        private final AbstractDataSet table;

        private DataSetConfigEntry(AbstractDataSet table, int fieldIndex,
                                   String localizedFieldName, boolean loggingEnabled) {
            this.table = table;
            this.fieldIndex = fieldIndex;
            this.localizedFieldName = localizedFieldName;
            this.oldValue = loggingEnabled;
            this.loggingEnabled = loggingEnabled;
        }

        @Override
        public String toString() {
            return "DataSetConfigEntry [oldValue=" + oldValue + ", loggingEnabled=" + loggingEnabled
                    + ", fieldIndex=" + fieldIndex + ", localizedFieldName=" + localizedFieldName
                    + ", table=" + table + "]";
        }

        @Override
        public String getLocalizedFieldName() {
            return localizedFieldName;
        }

        @Override
        public boolean isLoggingEnabled() {
            return loggingEnabled;
        }

        @Override
        public void setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
        }

        @Override
        public boolean hasChanged() {
            // Compares against the value at the last reset, so setting the flag to true and then
            // back to false reports no change.
            return oldValue != loggingEnabled;
        }

        /**
         * @return the fieldIndex
         */
        public int getFieldIndex() {
            return fieldIndex;
        }

        /**
         * @return the table
         */
        public AbstractDataSet getTable() {
            return table;
        }

        @Override
        public void resetChangeFlag() {
            // Takes the current flag as the new baseline for hasChanged.
            oldValue = loggingEnabled;
        }

    }

    /**
     * Reads and writes the logging flag straight through to the wrapped descriptor's history
     * field.
     */
    static public class PropertyConfigEntry implements ConfigEntry {

        private UserfieldDescriptor dataObj;
        private boolean changed;
        private String category = "";

        /**
         * Creates an entry for given userfield descriptor.
         *
         * The value of flag {@link ConfigEntry#isLoggingEnabled()} will be given by the flag
         * {@link UserfieldDescriptor#history}.
         *
         * @param to
         * the userfield descriptor to wrap
         *
         */
        private PropertyConfigEntry(UserfieldDescriptor to) {
            this.dataObj = to;
        }

        @Override
        public String toString() {
            return "PropertyConfigEntry [dataObj=" + dataObj + ", changed=" + changed + ", category="
                    + category + "]";
        }

        @Override
        public String getLocalizedFieldName() {
            return dataObj.name;
        }

        @Override
        public boolean isLoggingEnabled() {
            return dataObj.history;
        }

        @Override
        public void setLoggingEnabled(boolean loggingEnabled) {
            // Compares against the current value, not the value at the last reset. An entry
            // starting true and set to false, then true, reports changed. Setting the same value
            // twice in a row keeps the flag set.
            changed |= isLoggingEnabled() != loggingEnabled;
            dataObj.history = loggingEnabled;
        }

        @Override
        public boolean hasChanged() {
            return changed;
        }

        /**
         *
         * @return encapsulated userfield descriptor object.
         */
        public UserfieldDescriptor getObj() {
            return dataObj;
        }

        /**
         * @return String id of a category.
         */
        public String getCategory() {
            return category;
        }

        @Override
        public void resetChangeFlag() {
            changed = false;
        }
    }

    private static Predicate<HcoData> hcoFieldIsContainedInFieldNames(final List<String> fieldNames) {
        return new Predicate<HcoData>() {
            @Override
            public boolean apply(HcoData input) {
                // A linear search of the list with an exact string match.
                return fieldNames.contains(input.getHcofldc());
            }
        };
    }
}
