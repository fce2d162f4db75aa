/*
 * Keeps one in-memory user configuration tree per user name, read through a storage accessor as a
 * string and parsed by UserConfigFactory, and translates between it and two kinds of editor
 * settings: group and property flags of property-editor models in the interaction section, and
 * column and sort settings of tables in the structured-data section. Reading builds fresh
 * configuration objects from the tree. Writing compares incoming values with stored ones, sets
 * only those that differ and reports whether anything changed. The model methods and write lock on
 * the instance, while the structured-data methods do not. Only changed structured-data writes
 * notify listeners, and only model writes persist the tree through write.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.impl.util.PEModelTools;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.model.UserConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.model.UserConfigFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Instances are created only through getInstance, and the constructor runs refresh, so userConfig
 * holds the stored or default tree before any caller can use it.
 */
public class ModelConfigurationAccessor {

    /**
     * Keyed by user name. The first getInstance call for a name fixes the storage accessor, and
     * later calls with another accessor get the cached instance with the original one.
     */
    private static final Map<String, ModelConfigurationAccessor> INSTANCES = new HashMap<>();

    /**
     * The whole configuration tree for this user. Every read and write method navigates it by
     * section id; refresh and setUserConfig replace it.
     */
    private UserConfig userConfig;
    private final String userName;
    private final IModelConfigurationStorageAccessor configurationStorageAccessor;

    /**
     * Notified in registration order. ArrayList allows the same listener to be added twice, and
     * remove drops only its first occurrence.
     */
    private ArrayList<ModelConfigurationListener> listeners = new ArrayList<>();

    /**
     * Pairs each element kind with the name string returned by getName.
     */
    enum OMElementType {
        COLUMN("column"), GROUP("group"), MODEL("model"), PROPERTY_DATA("property_data"), SECTION("section"), TABLE("table");
        String name;

        OMElementType(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    /**
     * Names are matched case-sensitively against IFrameworkObjectProperty.getName(): "readOnly"
     * gives READONLY, while "readonly" gives null.
     */
    enum OMAttributeType {
        OPENED("opened"), VISIBLE("visible"), DRAGALLOWED("dragAllowed"), INPUTTEXT("inputText"), READONLY("readOnly");
        String name;

        OMAttributeType(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }

        /**
         * Linear scan over all constants. An unknown or null name returns null, which every read
         * and write helper turns into an UnsupportedOperationException.
         */
        static OMAttributeType getEnum(String name) {
            for (OMAttributeType type : OMAttributeType.values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Checksum of the bytes last handed to storage by this instance. The default 0 means nothing
     * has been written yet, so the first write always reaches storage.
     */
    private int configurationChecksum;

    /**
     * Storage is read once here. Later changes in storage are not seen unless clearInstances
     * forces a new instance.
     */
    private ModelConfigurationAccessor(String userName, IModelConfigurationStorageAccessor configurationStorageAccessor) {
        this.userName = userName;
        this.configurationStorageAccessor = configurationStorageAccessor;

        refresh();
    }

    /**
     * References already handed out stay usable. The next getInstance for each name builds a new
     * instance that reads storage again and starts with a zero checksum.
     */
    public static void clearInstances() {
        INSTANCES.clear();
    }

    /**
     * Returns the live tree, not a copy, so changes made through it are persisted by the next
     * write that finds a different checksum.
     */
    public UserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * Replaces the tree in memory only. Nothing is written, and the stored checksum is kept, so
     * persistence happens on the next write whose bytes differ.
     */
    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public void addModelConfigurationListener(ModelConfigurationListener listener) {
        this.listeners.add(listener);
    }

    public void removeModelConfigurationListener(ModelConfigurationListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Called by writeStructuredDataConfiguration only after a change. An exception from a listener
     * stops the remaining listeners and leaves that method without a return value.
     */
    protected void notifyLifteners(StructuredDataConfiguration configuration) {
        for (ModelConfigurationListener listener : listeners) {
            listener.modelChanged(configuration);
        }
    }

    /**
     * The class-level lock makes concurrent calls for the same user share one instance.
     * computeIfAbsent runs the constructor, and so the storage read, while that lock is held.
     */
    public static synchronized ModelConfigurationAccessor getInstance(String userName,
            IModelConfigurationStorageAccessor configurationStorageAccessor) {
        return INSTANCES.computeIfAbsent(userName, name -> new ModelConfigurationAccessor(name, configurationStorageAccessor));
    }

    /**
     * An empty stored string yields the factory's default tree instead of a parse attempt.
     */
    private void refresh() {
        synchronized (this) {
            String userConfigXml = this.configurationStorageAccessor.readConfiguration(this.userName);
            userConfig = StringTools.isEmpty(userConfigXml) ? UserConfigFactory.getInstance() : UserConfigFactory.toUserConfig(userConfigXml);
        }
    }

    /**
     * Passes mayMiss as false, so a model absent from the tree is logged.
     */
    public IModelConfiguration getModelConfiguration(String modelId, boolean forDialog) {
        return getModelConfiguration(modelId, forDialog, false);
    }

    /**
     * Copies the group's opened and visible flags into the given properties, which must be
     * BooleanProperty instances. Any other attribute name, including known ones such as inputText,
     * throws. getModelConfiguration catches that exception and returns an empty configuration.
     */
    private void readConfigurationProperties(UserConfig.Group group, Set<IFrameworkObjectProperty<?>> configurationProperties) {
        for (IFrameworkObjectProperty<?> configurationProperty : configurationProperties) {
            OMAttributeType attributeType = OMAttributeType.getEnum(configurationProperty.getName());

            if (attributeType == null) {
                throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }

            switch (attributeType) {
                case OPENED:
                    ((BooleanProperty) configurationProperty).setValue(group.isOpened());
                    break;
                case VISIBLE:
                    ((BooleanProperty) configurationProperty).setValue(group.isVisible());
                    break;
                default:
                    throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }
        }
    }

    /**
     * Returns true only if at least one flag differed from the group. A null property value counts
     * as false through Boolean.TRUE.equals. Example: the group is opened, the property holds null,
     * so newOpen is false, the group is closed and result becomes true.
     */
    private boolean writeConfigurationProperties(UserConfig.Group group, Set<IFrameworkObjectProperty<?>> configurationProperties) {
        boolean result = false;
        for (IFrameworkObjectProperty<?> configurationProperty : configurationProperties) {
            OMAttributeType attributeType = OMAttributeType.getEnum(configurationProperty.getName());

            if (attributeType == null) {
                throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }

            switch (attributeType) {
                case OPENED:
                    boolean newOpen = Boolean.TRUE.equals(((BooleanProperty) configurationProperty).getValue());
                    if (newOpen != group.isOpened()) {
                        group.setOpened(newOpen);
                        result = true;
                    }
                    break;
                case VISIBLE:
                    boolean newVisible = Boolean.TRUE.equals(((BooleanProperty) configurationProperty).getValue());
                    if (newVisible != group.isVisible()) {
                        group.setVisible(newVisible);
                        result = true;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }
        }
        return result;
    }

    /**
     * For property data, visible and inputText are copied in. dragAllowed and readOnly are
     * accepted but keep whatever value the property already had, and opened throws.
     */
    private void readConfigurationProperties(UserConfig.PropertyData property, Set<IFrameworkObjectProperty<?>> configurationProperties) {
        for (IFrameworkObjectProperty<?> configurationProperty : configurationProperties) {
            OMAttributeType attributeType = OMAttributeType.getEnum(configurationProperty.getName());

            if (attributeType == null) {
                throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }

            switch (attributeType) {
                case VISIBLE:

                    ((BooleanProperty) configurationProperty).setValue(property.isVisible());
                    break;
                case DRAGALLOWED:
                case READONLY:
                    break;
                case INPUTTEXT:
                    ((StringProperty) configurationProperty).setValue(property.getInputText());
                    break;
                default:
                    throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }
        }
    }

    /**
     * inputText is compared with Objects.equals, so null against null is no change. dragAllowed
     * and readOnly are never stored, so they never set the result.
     */
    private boolean writeConfigurationProperties(UserConfig.PropertyData property, Set<IFrameworkObjectProperty<?>> configurationProperties) {
        boolean result = false;
        for (IFrameworkObjectProperty<?> configurationProperty : configurationProperties) {
            OMAttributeType attributeType = OMAttributeType.getEnum(configurationProperty.getName());

            if (attributeType == null) {
                throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }

            switch (attributeType) {
                case VISIBLE:
                    boolean newVisible = Boolean.TRUE.equals(((BooleanProperty) configurationProperty).getValue());
                    if (newVisible != property.isVisible()) {
                        property.setVisible(newVisible);
                        result = true;
                    }
                    break;
                case DRAGALLOWED:
                case READONLY:
                    break;
                case INPUTTEXT:
                    String newInputText = ((StringProperty) configurationProperty).getValue();
                    if (!Objects.equals(property.getInputText(), newInputText)) {
                        property.setInputText(newInputText);
                        result = true;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException(UNSPPORTE_ATTRIBUTE_TYPE + configurationProperty.getName());
            }
        }
        return result;
    }

    /**
     * Builds a fresh DefaultModelConfiguration from the interaction section on every call. Each
     * stored group becomes a PropertiesGroupConfig filled by readConfigurationProperties. A
     * missing model gives an empty configuration, logged on the performance logger unless mayMiss
     * is set. Any exception is logged and also yields an empty configuration, so callers never
     * receive one.
     */
    public IModelConfiguration getModelConfiguration(String modelId, boolean forDialog, boolean mayMiss) {
        synchronized (this) {

            try {
                DefaultModelConfiguration retval = new DefaultModelConfiguration(modelId);

                UserConfig.Section section = this.userConfig.getSection(UserConfigFactory.OMSectionType.INTERACTION.value);

                UserConfig.Model model = section.getModel(modelId);

                if (model != null) {
                    List<UserConfig.Group> groups = model.getGroups();
                    for (UserConfig.Group group : groups) {

                        PropertiesGroupConfig groupConfig = new PropertiesGroupConfig(group.getId());

                        readConfigurationProperties(group, groupConfig.getConfigurationProperties());

                        List<UserConfig.PropertyData> properties = group.getProperties();

                        for (UserConfig.PropertyData property : properties) {

                            // forDialog only reaches the PropertyDataConfig constructor.
                            // readConfigurationProperties then fills whichever properties that
                            // config declares.
                            PropertyDataConfig propertyConfig = new PropertyDataConfig(property.getId(), forDialog);
                            readConfigurationProperties(property, propertyConfig.getConfigurationProperties());
                            groupConfig.addPropertyDataConfig(propertyConfig);

                        }

                        retval.setGroupConfiguration(groupConfig);
                    }
                }
                else {
                    if (!mayMiss) {
                        Logger.PERFORMANCE
                                .log(AbstractStandardModuleView.getSimpleName(this) + " The configuration not found! modelId:" + modelId);
                    }
                }
                return retval;
            }
            catch (Exception e) {
                Logger.APPLICATION.error("The configuration for the interaction model " + modelId + "couldn't be read", e);
                return new DefaultModelConfiguration(modelId);
            }
        }
    }

    /**
     * Fills the given configuration from the live model. It walks every subgroup returned by
     * PEModelTools.getAllSubgroups, reuses an existing group config or creates one, adds copies of
     * the group's configuration properties, and adds a new PropertyDataConfig with copied
     * properties for each property. The user tree is not touched; writeModelConfiguration persists
     * the result. On an exception it logs and returns, and groups handled before the failure stay
     * updated.
     */
    public void updateModelConfiguration(IModelConfiguration configuration, IPEModel model) {
        synchronized (this) {
            try {
                List<PropertiesGroup> groups = PEModelTools.getAllSubgroups(model, null);
                for (PropertiesGroup propertiesGroup : groups) {
                    PropertiesGroupConfig propertiesGroupConfig =
                            configuration.getGroupConfiguration(propertiesGroup.getObjectId());
                    if (propertiesGroupConfig == null) {
                        propertiesGroupConfig = new PropertiesGroupConfig(propertiesGroup.getObjectId());
                    }

                    // getConfigurationProperties hands out copies, so later edits to the live
                    // group do not change the configuration.
                    for (IFrameworkObjectProperty<?> configurationProperty : getConfigurationProperties(propertiesGroup)) {
                        propertiesGroupConfig.addConfigurationProperty(configurationProperty);
                    }

                    for (IPropertyData<?> propertyData : propertiesGroup.getProperties()) {
                        // A new config keyed by the property id is built each time, with forDialog
                        // false, instead of reusing one already in the group config.
                        PropertyDataConfig propertyDataConfig =
                                new PropertyDataConfig(propertyData.getId().getPropertyId(), false);

                        for (IFrameworkObjectProperty<?> configurationProperty : getConfigurationProperties(propertyData)) {
                            propertyDataConfig.addConfigurationProperty(configurationProperty);
                        }
                        propertiesGroupConfig.addPropertyDataConfig(propertyDataConfig);
                    }
                    // The group config is set back even when it was found in the configuration, so
                    // newly created ones are registered too.
                    configuration.setGroupConfiguration(propertiesGroupConfig);

                }
            }
            catch (Exception e) {
                Logger.APPLICATION.error("The configuration for the interaction model " + model + "couldn't be updated", e);
            }
        }
    }

    /**
     * Refreshes only the group-level properties of one group. Property-data configs already in the
     * group config are left as they are.
     */
    public void updateModelConfigurationFor(IModelConfiguration configuration, PropertiesGroup propertiesGroup) {
        synchronized (this) {
            try {
                PropertiesGroupConfig groupConfiguration =
                        configuration.getGroupConfiguration(propertiesGroup.getObjectId());
                if (groupConfiguration == null) {
                    groupConfiguration = new PropertiesGroupConfig(propertiesGroup.getObjectId());
                }
                for (IFrameworkObjectProperty<?> configurationProperty : getConfigurationProperties(propertiesGroup)) {
                    groupConfiguration.addConfigurationProperty(configurationProperty);
                }
                configuration.setGroupConfiguration(groupConfiguration);
            }
            catch (Exception e) {
                Logger.APPLICATION.error("The configuration for the properties group " + propertiesGroup + "couldn't be updated", e);
            }
        }
    }

    /**
     * Like the group-only variant, but also adds a new config for the one given property. Other
     * property configs in the group are not refreshed.
     */
    public void updateModelConfigurationFor(IModelConfiguration configuration, PropertiesGroup propertiesGroup, IPropertyData<?> propertyData) {
        synchronized (this) {
            try {
                PropertiesGroupConfig groupConfiguration =
                        configuration.getGroupConfiguration(propertiesGroup.getObjectId());
                if (groupConfiguration == null) {
                    groupConfiguration = new PropertiesGroupConfig(propertiesGroup.getObjectId());
                }
                for (IFrameworkObjectProperty<?> configurationProperty : getConfigurationProperties(propertiesGroup)) {
                    groupConfiguration.addConfigurationProperty(configurationProperty);
                }

                PropertyDataConfig propertyDataConfig =
                        new PropertyDataConfig(propertyData.getId().getPropertyId(), false);

                for (IFrameworkObjectProperty<?> configurationProperty : getConfigurationProperties(propertyData)) {
                    propertyDataConfig.addConfigurationProperty(configurationProperty);
                }
                groupConfiguration.addPropertyDataConfig(propertyDataConfig);
                configuration.setGroupConfiguration(groupConfiguration);
            }
            catch (Exception e) {
                Logger.APPLICATION.error("The configuration for the properties group " + propertiesGroup + "couldn't be updated", e);
            }
        }
    }

    /**
     * Merges a table configuration into the structured-data section without taking the instance
     * lock. A missing table is created and counts as a change. The sort column and direction, then
     * the whole column list, are compared and replaced where they differ. Listeners are notified
     * only when something changed, and that flag is returned. Storage is not written here; the
     * tree reaches storage on a later write call.
     */
    public boolean writeStructuredDataConfiguration(StructuredDataConfiguration configuration) {
        boolean result = false;
        UserConfig.Section section = this.userConfig.getSection(UserConfigFactory.OMSectionType.STRUCTURED_DATA.value);
        UserConfig.Table table = section.getTable(configuration.getId());

        if (table == null) {
            table = new UserConfig.Table();
            table.setId(configuration.getId());
            section.addTable(table);
            result = true;
        }

        // sorting aktualisieren
        if (!Objects.deepEquals(table.getSortColumn(), configuration.getSorting().columnId)) {
            table.setSortColumn(configuration.getSorting().columnId);
            result = true;
        }
        if (table.isSortDescending() != configuration.getSorting().descending) {
            table.setSortDescending(configuration.getSorting().descending);
            result = true;
        }

        // initialisiere die Spalten
        List<UserConfig.Column> newColumns = new ArrayList<>();
        for (ColumnConfiguration columnConfig : configuration.getColumnConfigurations()) {
            UserConfig.Column column = new UserConfig.Column();
            column.setId(columnConfig.columnId);
            column.setWidth(columnConfig.width);
            column.setVisible(columnConfig.visible);
            column.setFilter(columnConfig.filter);
            newColumns.add(column);
        }

        // wurde etwas geaendert?
        if (!Objects.equals(table.getColumns(), newColumns)) {
            table.setColumns(newColumns);
            result = true;
        }

        if (result) {
            notifyLifteners(configuration);
        }
        return result;

    }

    /**
     * Describes a table's columns and sort key under one id. The with methods return new instances
     * and leave the receiver unchanged. equals and hashCode look only at the id, while
     * equalsExtended compares the content.
     */
    public static class StructuredDataConfiguration {

        private final String id;
        /**
         * A LinkedHashMap keeps columns in first-insertion order. A repeated column id replaces
         * the earlier value but keeps the earlier position.
         */
        private final Map<String, ColumnConfiguration> columnConfigMap = new LinkedHashMap<>();
        private final SortKey sorting;

        /**
         * DO NOT INSTANTIATE. Use static factory methods.
         */
        private StructuredDataConfiguration(String id, List<ColumnConfiguration> columnConfigurations, SortKey sorting) {
            this.id = id;

            for (ColumnConfiguration columnConfig : columnConfigurations) {
                if (columnConfig != null) {
                    this.columnConfigMap.put(columnConfig.getColumnId(), columnConfig);
                }
                else {
                    Logger.APPLICATION.error("Error column configuration is 'null' by configId: " + this.id);
                }
            }
            this.sorting = sorting;
        }

        /**
         * Returns the internal map itself, so changes made through it alter this configuration.
         */
        public Map<String, ColumnConfiguration> getColumnConfigMap() {
            return columnConfigMap;
        }

        /**
         * The empty starting point for the withColumns and withSorting chain: no columns and
         * undefined sorting.
         */
        public static StructuredDataConfiguration forViewerId(String id) {
            return new StructuredDataConfiguration(id, Collections.emptyList(), SortKey.UNDEFINED);
        }

        /**
         * First collects configured columns that are visible and present in columnIds, in
         * configuration order. Then it appends columns from columnIds that have no configuration
         * and whose IColumn exists and is not an invisible data column, in columnIds order.
         * Example: configuration [B visible, A hidden], columnIds [A, B, C], C known and visible,
         * gives [B, C].
         */
        private static List<String> getVisibleColumnIds(StructuredDataConfiguration configuration,
                StructuredDataInfo structuredDataInfo, List<String> columnIds) {
            List<String> visibleColumns = new ArrayList<>();
            List<String> allConfiguredColumnIds = new ArrayList<>();

            // initialisiere sowohl die sichtbaren Spalten als auch alle Spalten IDs fuer die eine
            // Konfiguration
            // vorliegt
            for (ColumnConfiguration columnConfiguration : configuration.getColumnConfigurations()) {
                String columnId = columnConfiguration.getColumnId();
                if (columnConfiguration.isVisible() && columnIds.contains(columnId)) {
                    visibleColumns.add(columnId);
                }
                allConfiguredColumnIds.add(columnId);
            }

            for (String propertyId : columnIds) {
                IColumn column = structuredDataInfo.getColumn(propertyId);
                // Nun lassen wir nur nicht konfigurierte, sichtbare Spalten zu
                if (!allConfiguredColumnIds.contains(propertyId) && column != null && !column.isInvisibleDataColumn()) {
                    visibleColumns.add(propertyId);
                }
            }
            return visibleColumns;
        }

        /**
         * Reorders and filters columnIds and the parallel headers list in place. Nothing changes
         * if any argument is null, the two list sizes differ, or the configuration has no columns.
         * Continuing the example: headers [hA, hB, hC] become [hB, hC] and columnIds become [B,
         * C]. indexOf picks the first occurrence of a repeated id.
         */
        public static void sortColumnHeadersByConfig(StructuredDataConfiguration configuration,
                StructuredDataInfo structuredDataInfo, List<String> columnIds, List<String> headers) {
            if (configuration != null && structuredDataInfo != null && columnIds != null && headers != null && columnIds.size() == headers.size()) {
                if (!configuration.getColumnConfigurations().isEmpty()) {
                    List<String> visibleColumns = getVisibleColumnIds(configuration, structuredDataInfo, columnIds);
                    List<String> columnIdsResult = new ArrayList<>();
                    List<String> headersResult = new ArrayList<>();

                    if (columnIds.size() >= visibleColumns.size()) {
                        for (String columnId : visibleColumns) {
                            int index = columnIds.indexOf(columnId);
                            if (index != -1) {
                                columnIdsResult.add(columnIds.get(index));
                                headersResult.add(headers.get(index));
                            }
                        }

                        columnIds.clear();
                        columnIds.addAll(columnIdsResult);

                        headers.clear();
                        headers.addAll(headersResult);
                    }
                }
            }
        }

        /**
         * Keeps the id and the effective sort key. A null sort key therefore becomes
         * SortKey.UNDEFINED in the copy.
         */
        public StructuredDataConfiguration withColumns(List<ColumnConfiguration> columns) {
            return new StructuredDataConfiguration(this.id, columns, this.getSorting());
        }

        /**
         * The column list is a fresh copy, and null entries were already dropped, so the new
         * instance gets the same columns in the same order.
         */
        public StructuredDataConfiguration withSorting(SortKey sorting) {
            return new StructuredDataConfiguration(this.id, this.getColumnConfigurations(), sorting);
        }

        public String getId() {
            return this.id;
        }

        /**
         * A null id is rejected by SafeGuard. An unknown id returns null.
         */
        public ColumnConfiguration getColumnConfiguration(String columnId) {
            SafeGuard.notNull(columnId, "Column id must not be null.");
            return this.columnConfigMap.get(columnId);
        }

        /**
         * A new list each call, so changing it does not affect this configuration.
         */
        public List<ColumnConfiguration> getColumnConfigurations() {
            return new ArrayList<>(this.columnConfigMap.values());
        }

        public SortKey getSorting() {
            return this.sorting != null ? this.sorting : SortKey.UNDEFINED;
        }

        /**
         * Two configurations of the same table with different columns are equal and hash alike, so
         * sets and maps keep only one of them.
         */
        @Override
        public int hashCode() {
            return Objects.hash(this.id);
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
            final StructuredDataConfiguration other = (StructuredDataConfiguration) obj;
            return Objects.equals(this.id, other.id);
        }

        /**
         * Unlike equals, it accepts subclasses through instanceof. With equal non-null ids it
         * compares the sort keys, then the column count, then looks up each of this object's
         * columns by id in the other. Column order is not compared. When both ids are null it
         * returns true without checking sorting or columns.
         */
        public boolean equalsExtended(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof StructuredDataConfiguration)) {
                return false;
            }

            StructuredDataConfiguration other = (StructuredDataConfiguration) obj;

            if (this.id == null) {
                if (other.id != null) {
                    return false;
                }
            }
            else if (!this.id.equals(other.id)) {
                return false;
            }
            else {
                if (!other.sorting.equals(this.sorting)) {
                    return false;
                }

                if (other.columnConfigMap.size() != this.columnConfigMap.size()) {
                    return false;
                }
                else {
                    if (!this.columnConfigMap.isEmpty()) {
                        for (ColumnConfiguration columnConfig : this.columnConfigMap.values()) {
                            if (!columnConfig.equals(other.getColumnConfiguration(columnConfig.getColumnId()))) {
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[" + this.id + ", " + this.sorting + ", " + this.columnConfigMap.values() + "]";
        }

    }

    /**
     * A column's id, width, visibility and filter. The setters change it in place, while the with
     * methods return copies. The default constructor gives an empty id, width 0, hidden and an
     * empty filter.
     */
    public static class ColumnConfiguration {
        private String columnId;
        private int width;
        private boolean visible;
        private String filter;

        public ColumnConfiguration() {
            columnId = "";
            width = 0;
            visible = false;
            filter = "";
        }

        public ColumnConfiguration(String columnId, int width, boolean visible, String filter) {
            this.columnId = columnId;
            this.width = width;
            this.visible = visible;
            this.filter = filter;
        }

        /**
         * Starts visible with an empty filter, and the width is -1.
         */
        public static ColumnConfiguration forColumn(String id) {
            int startWidth = -1; // kein Spaltenbreite uebertragen
            return new ColumnConfiguration(id, startWidth, true, "");
        }

        public ColumnConfiguration withWidth(int width) {
            return new ColumnConfiguration(this.columnId, width, this.visible, this.filter);
        }

        public ColumnConfiguration withVisibility(boolean visible) {
            return new ColumnConfiguration(this.columnId, this.width, visible, this.filter);
        }

        public ColumnConfiguration withFilter(String filter) {
            return new ColumnConfiguration(this.columnId, this.width, this.visible, filter);
        }

        public String getColumnId() {
            return this.columnId;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public int getWidth() {
            return this.width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public boolean isVisible() {
            return this.visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getFilter() {
            return this.filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public String toString() {
            return this.columnId + " width=" + this.width + ", visible=" + this.visible + ", filter=" + this.filter;
        }

        /**
         * All four fields take part, and equalsExtended relies on this to compare columns.
         */
        @Override
        public int hashCode() {
            return Objects.hash(this.columnId, this.filter, this.visible, this.width);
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
            final ColumnConfiguration other = (ColumnConfiguration) obj;
            return Objects.equals(this.columnId, other.columnId) && Objects.equals(this.filter, other.filter)
                    && this.visible == other.visible && this.width == other.width;
        }
    }

    /**
     * Builds a configuration for one table without taking the instance lock. A missing table is
     * created with undefined sorting and added to the section in memory only, with no write and no
     * notification. Columns with an empty id are skipped. An empty stored sort column gives
     * SortKey.UNDEFINED and drops the stored direction. Example: sort column "name" stored as
     * descending gives new SortKey("name", true).
     */
    public StructuredDataConfiguration getStructuredDataConfiguration(String tableId) {

        UserConfig.Section section = this.userConfig.getSection(UserConfigFactory.OMSectionType.STRUCTURED_DATA.value);
        UserConfig.Table table = section.getTable(tableId);
        if (table == null) {
            table = new UserConfig.Table();
            table.setId(tableId);
            table.setSortColumn(SortKey.UNDEFINED.columnId);
            table.setSortDescending(SortKey.UNDEFINED.descending);
            section.addTable(table);
        }
        // initialisiere die Spalten
        List<ColumnConfiguration> columnConfigs = new ArrayList<>();
        for (UserConfig.Column column : table.getColumns()) {
            if (!StringTools.isEmpty(column.getId())) {
                String filter = column.getFilter();
                boolean visible = column.isVisible();
                int width = column.getWidth();
                
                // The stored width replaces the -1 that forColumn starts with. The result equals
                // the four-argument constructor with the same values.
                columnConfigs.add(
                        ColumnConfiguration.forColumn(column.getId()).withWidth(width).withVisibility(visible).withFilter(filter));

            }
        }
        SortKey sorting = StringTools.isEmpty(table.getSortColumn()) ? SortKey.UNDEFINED :
                new SortKey(table.getSortColumn(), table.isSortDescending());
        return StructuredDataConfiguration.forViewerId(tableId)
                .withColumns(columnConfigs)
                .withSorting(sorting);

    }

    /**
     * Prefix of the message for every UnsupportedOperationException thrown by the read and write
     * helpers.
     */
    private static final String UNSPPORTE_ATTRIBUTE_TYPE = "Unsupported attribute type: ";

    /**
     * Keeps only the properties the object itself reports as configuration properties and returns
     * copies of them. The HashSet gives no defined iteration order and merges copies that are
     * equal.
     */
    private Set<IFrameworkObjectProperty<?>> getConfigurationProperties(IFrameworkObject frameworkObject) {
        Set<IFrameworkObjectProperty<?>> retval = new HashSet<>();
        Set<IFrameworkObjectProperty<?>> objectProperties = frameworkObject.getObjectProperties();
        for (IFrameworkObjectProperty<?> frameworkObjectProperty : objectProperties) {
            if (frameworkObject.isConfigurationProperty(frameworkObjectProperty.getName())) {
                retval.add(frameworkObjectProperty.copy());
            }
        }
        return retval;
    }

    /**
     * A new configuration filled from the live model. updateModelConfiguration logs and swallows
     * errors, so the result may be partly filled.
     */
    private IModelConfiguration createConfiguration(String modelId, IPEModel model) {
        IModelConfiguration configuration = new DefaultModelConfiguration(modelId);

        updateModelConfiguration(configuration, model);

        return configuration;
    }

    /**
     * Merges the configuration into the interaction section under the instance lock. Missing
     * model, group and property entries are created, and each creation counts as a change. Flags
     * are then applied through the write helpers. Stored groups and properties absent from the
     * configuration are kept. Only when something changed are model.flush() and write() called, so
     * an unchanged configuration causes no storage access.
     */
    public void writeModelConfiguration(IModelConfiguration configuration) {

        synchronized (this) {
            String modelName = configuration.getModelId();

            UserConfig.Section section = this.userConfig.getSection(UserConfigFactory.OMSectionType.INTERACTION.value);

            boolean hasChanged = false;

            UserConfig.Model model = section.getModel(modelName);

            if (model == null) {
                model = new UserConfig.Model();
                model.setId(modelName);
                section.addModel(model);
                // Setting the flag with |= true is the same as assigning true.
                hasChanged |= true;
            }

            for (String groupName : configuration.getAllGroups()) {

                PropertiesGroupConfig groupConfig = configuration.getGroupConfiguration(groupName);

                UserConfig.Group group = model.getGroup(groupName);
                if (group == null) {
                    group = new UserConfig.Group();
                    group.setId(groupName);
                    model.addGroup(group);
                    hasChanged |= true;
                }

                // Use |= and not ||, so the helper still runs and applies values after an earlier
                // change set the flag.
                hasChanged |= writeConfigurationProperties(group, groupConfig.getConfigurationProperties());

                for (PropertyDataConfig propertyData : groupConfig.getPropertyDataConfigs()) {
                    UserConfig.PropertyData property = group.getProperty(propertyData.getId());

                    if (property == null) {
                        property = new UserConfig.PropertyData();
                        property.setId(propertyData.getId());
                        group.addProperty(property);
                        hasChanged |= true;
                    }

                    hasChanged |= writeConfigurationProperties(property, propertyData.getConfigurationProperties());

                }
            }

            if (hasChanged) {
                model.flush();
                write();
            }
        }
    }

    /**
     * Serialises the whole tree, not only the changed model, as UTF-8 and checksums the bytes.
     * Storage is skipped when the checksum equals the last one written. The checksum is recorded
     * only after writeConfiguration returns, so a failed write is tried again on the next call.
     */
    public void write() {
        synchronized (this) {
            byte[] configuration = UserConfigFactory.toXML(this.userConfig).getBytes(StandardCharsets.UTF_8);

            int checksum = UserConfigUpdater.getChecksum(configuration);
            // The zero test makes the first write always reach storage. A checksum that is itself
            // 0 is written on every call.
            if (this.configurationChecksum == 0 || this.configurationChecksum != checksum) {
                this.configurationStorageAccessor.writeConfiguration(userName, configuration);
                this.configurationChecksum = checksum;
            }
        }

    }

    /**
     * Null arguments return null without touching the tree or storage. Otherwise it takes a
     * snapshot of the live model, persists it, and returns that snapshot.
     */
    public IModelConfiguration writeModelConfiguration(String modelId, IPEModel model) {
        if (modelId != null && model != null) {
            IModelConfiguration configuration = createConfiguration(modelId, model);
            writeModelConfiguration(configuration);
            return configuration;
        }
        return null;
    }

}
