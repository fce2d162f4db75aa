/*
 * Builds the property-editor controls of a catalog variant-type search panel into a given
 * PropertiesGroup, in a reduced or a standard layout. Both layouts read a list of variant-type
 * database field names from the central configuration and turn them into field indexes, keeping
 * only user fields. The reduced layout adds a popup for choosing the search column and a
 * quick-search text field. The standard layout adds the text field, a hidden criteria property and
 * one empty, editable user-field property per configured field. A shared listener rebuilds the
 * hidden criteria from all user-field properties whenever any of them changes value.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VariantTypeSearchPanelBuilder {

    /**
     * Id of the hidden object property that the standard layout fills with parallel arrays of
     * field names and field values; it is still used below.
     */
    @Deprecated
    public static final String ID_SEARCH_CRITERIA_DATA = "searchCriteriaData";
    /**
     * Id of the quick-search text property, which both layouts register.
     */
    public static final String ID_QUICK_SEARCH_FIELD_DATA = "quickSearchFieldData";
    /**
     * Id of the column-choosing popup, which only the reduced layout registers.
     */
    public static final String ID_QUICK_SEARCH_FIELD_CHOSER = "quickSearchFieldChoser";

    /**
     * Height given to the quick-search text property in both layouts; the popup uses the constant
     * below, which has the same value.
     */
    private static final int QUICK_SEARCH_FIELD_HEIGHT = 26;
    private static final int QUICK_SEARCH_CHOSER_HEIGHT = 26;

    public enum PanelMode {
        NORMAL,
        REDUCED
    }

    /**
     * Supplies what the builders need from outside: the master data accessor, user-field
     * definitions for one catalog type, and placeholder data. The reduced layout only calls
     * getMasterDataAccessor.
     */
    public static interface IVariantSelectionTreeDataProvider {

        IMasterDataAccessor getMasterDataAccessor();

        IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider(
                KtyKeyObj catalogType);

        IPlaceholderDataProvider getPlaceholderDataProvider();

    }



    /**
     * Shortcut that always builds the standard layout, by passing false for the reduced flag.
     */
    public static void buildVariantSearchPanel(
            final PropertiesGroup parentGroup,
            final Locale locale,
            final KtyKeyObj catalogType,
            final IVariantSelectionTreeDataProvider dataProvider) {

        buildVariantSearchPanel(parentGroup, locale, catalogType, dataProvider, false);

    }


    /**
     * The flag alone picks the layout; every argument is passed on unchanged.
     */
    public static void buildVariantSearchPanel(
            final PropertiesGroup parentGroup,
            final Locale locale,
            final KtyKeyObj catalogType,
            final IVariantSelectionTreeDataProvider dataProvider,
            final boolean useReducedVariantTypeSearchPanel) {

        if (useReducedVariantTypeSearchPanel) {
            buildReducedVariantSearchPanel(parentGroup, locale, catalogType, dataProvider);
        } else {
            buildStdVariantSearchPanel(parentGroup, locale, catalogType, dataProvider);
        }

    }



    /**
     * The popup is added to the group before the text field, and the popup's options are built
     * from the same configured field indexes.
     */
    private static void buildReducedVariantSearchPanel(
            final PropertiesGroup parentGroup,
            final Locale locale,
            final KtyKeyObj projectTypeKey,
            final IVariantSelectionTreeDataProvider dataProvider
            ) {

        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
        IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();

        // These indexes have already been filtered to variant-type user fields, and the order from
        // the configuration is kept.
        Integer[] kvtFieldIndexes = evaluateQuickSearchKvtFieldsSetting(masterDataAccessor);

        IPopupPropertyData<Integer> quickSearchFieldChoser = createFieldChoserPopup(kvtFieldIndexes, masterDataAccessor, resourceMgr, propertyDataFactory, projectTypeKey);
        parentGroup.addPropertyData(quickSearchFieldChoser);

        ITypedPropertyData<String> quickSearchFieldData = propertyDataFactory.createTextData(DefaultPropertyId.valueOf(ID_QUICK_SEARCH_FIELD_DATA));
        quickSearchFieldData.setHeight(QUICK_SEARCH_FIELD_HEIGHT);
        quickSearchFieldData.setDefaultName(resourceMgr.getText(ActionsResId.QuickSearch_text));

        parentGroup.addPropertyData(quickSearchFieldData);

    }


    /**
     * Adds the text field first, then the hidden criteria property, then one user-field property
     * per configured field, each with the shared listener attached.
     */
    private static void buildStdVariantSearchPanel(
            final PropertiesGroup parentGroup,
            final Locale locale,
            final KtyKeyObj catalogType,
            final IVariantSelectionTreeDataProvider dataProvider
            ) {

        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();

        ITypedPropertyData<String> quickSearchFieldData = propertyDataFactory.createTextData(DefaultPropertyId.valueOf(ID_QUICK_SEARCH_FIELD_DATA));
        quickSearchFieldData.setDefaultName(resourceMgr.getText(ActionsResId.QuickSearch_text));
        quickSearchFieldData.setHeight(QUICK_SEARCH_FIELD_HEIGHT);
        parentGroup.addPropertyData(quickSearchFieldData);

        // The loop below turns indexes into property ids with the same lookup and user-field test
        // that evaluateQuickSearchKvtFieldsSetting applied, so each returned index normally yields
        // an id.
        Integer[] kvtFieldIndexes = evaluateQuickSearchKvtFieldsSetting(dataProvider.getMasterDataAccessor());

        List<CatVarTypePropertyId> quickSearchVariantTypeFieldIds = new ArrayList<CatVarTypePropertyId>();
        for (Integer kvtFieldIndex : kvtFieldIndexes){
            CatVarTypePropertyId varTypePropertyId = CatVarTypePropertyId.getEnumByFieldIndex(kvtFieldIndex);
            if (varTypePropertyId != null && CatVarTypePropertyId.isUserField(varTypePropertyId)) {
                quickSearchVariantTypeFieldIds.add(varTypePropertyId);
            }
        }

        // Holds the criteria the listener builds: setValues gets the field names and setValues2
        // the matching values. It starts as an empty PairStringArrayTO, and it is neither visible
        // nor hidable.
        final ITypedPropertyData<PairStringArrayTO> searchCriteriaData = propertyDataFactory.createObjectData(DefaultPropertyId.valueOf(ID_SEARCH_CRITERIA_DATA));
        searchCriteriaData.setVisible(false);
        searchCriteriaData.setHidable(false);
        searchCriteriaData.setValue(new PairStringArrayTO());
        parentGroup.addPropertyData(searchCriteriaData);

        // we need to adapt the definition provider in order to allow empty values in these generated field
        final UserfieldsTool2<KvtData> userfieldsToolKvt = UserfieldsTool2.createForLocalObjects(
                dataProvider.getMasterDataAccessor(),
                new SearchPanelUserFieldsDefinitionsAdapter(dataProvider.getCatVarTypeUserFieldsDefinitionsProvider(catalogType)),
                propertyDataFactory,
                locale,
                new ICatalogVariantTypeResolver<KvtData>() {
                    // Each variant-type data set resolves to its own key, so every KvtData acts as
                    // its own variant type.
                    @Override
                    public KvtKeyObj getCatalogVariantType(KvtData dataSet) {
                        return dataSet.createKeyObj();
                    };
                },
                dataProvider.getPlaceholderDataProvider());

        // An empty data-set list is passed, so the generated properties get no existing values to
        // show.
        final List<IPropertyData<?>> quickSearchUserfieldDatas = userfieldsToolKvt.createUserfields(quickSearchVariantTypeFieldIds, new ArrayList<KvtData>());

        // Clearing every value makes the panel start with no criteria, whatever createUserfields
        // may have set.
        for (IPropertyData<?> userfieldProperty : quickSearchUserfieldDatas){
            userfieldProperty.setValue(null);
        }

        // A local class, so it can use quickSearchUserfieldDatas, userfieldsToolKvt and
        // searchCriteriaData from the enclosing method.
        class SearchPanelListener implements IPropertyChangeListener {

            /**
             * Pseudo field name always placed first in the criteria. Its value lists the names of
             * the fields that came from list properties.
             */
            public static final String MULTIVALUE     = "MULTIVALUE";

            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {

                // Events without a value change leave the criteria as they are.
                if (!event.isValueChanged()) {
                    return;
                }
                // A fresh template is used on each event; writing every property into it yields
                // each field's stored string form.
                KvtData template = new KvtData();
                List<KvtData> list = Arrays.asList(template);

                PairStringArrayTO searchCriterias = new PairStringArrayTO();
                List<String> fieldNames = new ArrayList<String>();
                List<String> fieldValues = new ArrayList<String>();
                List<String> multiValuefieldNames = new ArrayList<String>();

                for (IPropertyData<?> propertyData : quickSearchUserfieldDatas){

                    // Every property is written into the template before the emptiness test, so
                    // empty ones are saved too and are only left out of the criteria.
                    userfieldsToolKvt.saveUserFieldProperty(propertyData, list);

                    Object value = propertyData.getValue();

                    // skip empty values and undefined menu items
                    if (value == null
                     || ( "".equals(value) )
                     || ( value instanceof MniData    && ((MniData)value).getMnikeyi() == -1 )
                     || ( value instanceof List
                          && ( ((List)value).isEmpty()
                               || ((MniData)(((List)value).get(0))).getMnikeyi() == -1 )
                        )) {
                        // A single menu item counts as empty when its key is -1. A list counts as
                        // empty when it has no elements or its first item has key -1.
                        continue;
                    }

                    // The id's field index gives both the variant-type column name and the
                    // position of the value in the template.
                    IDataSetFieldId userfieldId = (IDataSetFieldId) propertyData.getId();
                    String fieldName = KvtData.getKvtFieldName(userfieldId.getFieldIndex());

                    fieldNames.add(fieldName);
                    // The value comes from the template and not from the property, so the data
                    // set's string encoding is used rather than the raw editor value.
                    fieldValues.add(template.getStringField(userfieldId.getFieldIndex()));

                    // List properties are named again in the MULTIVALUE entry.
                    if (propertyData instanceof IListPropertyData){
                        multiValuefieldNames.add(fieldName);
                    }

                }

                // The MULTIVALUE entry is inserted at index 0 after the loop, so it is always
                // first even when nothing is filled in; in that case both arrays have length 1.
                // Example: text field a set to "x" and list field b set gives names [MULTIVALUE,
                // a, b] and values [stringArrayToString([b]), "x", template string of b].
                fieldNames.add(0, MULTIVALUE);
                fieldValues.add(0, StringTools.stringArrayToString(multiValuefieldNames.toArray(new String[multiValuefieldNames.size()])));

                searchCriterias.setValues(fieldNames.toArray(new String[fieldNames.size()]));
                searchCriterias.setValues2(fieldValues.toArray(new String[fieldValues.size()]));

                // A new criteria object replaces the old one on each change rather than being
                // updated in place.
                searchCriteriaData.setValue(searchCriterias);
            }

        }

        // One listener instance serves all user-field properties; the quick-search text field gets
        // none.
        final SearchPanelListener searchPanelListener;
        searchPanelListener = new SearchPanelListener();

        // Properties are added in the order of the configured fields, and each one is registered
        // with the shared listener.
        for (IPropertyData<?> propertyData : quickSearchUserfieldDatas) {
            parentGroup.addPropertyData(propertyData);
            propertyData.addPropertyChangeListener(searchPanelListener);
        }


    }


    /**
     * The option values are column indexes in the table info from VariantSelectionTreeBuilder, not
     * variant-type field indexes. The popup selects the Name column by default, and a
     * ComoException is rethrown unchecked.
     */
    private static IPopupPropertyData<Integer> createFieldChoserPopup(
            final Integer[] kvtFieldIndexes,
            final IMasterDataAccessor masterDataAccessor,
            final ResourceMgr resourceMgr,
            final IPropertyDataFactory propDataFactory,
            final KtyKeyObj projectTypeKey
            ){
        try {
            StructuredDataInfoTO sdInfo = VariantSelectionTreeBuilder.getTableInfoTO(kvtFieldIndexes);
            IPropertyId propId = DefaultPropertyId.valueOf(ID_QUICK_SEARCH_FIELD_CHOSER);
            IPopupPropertyData<Integer> popup = propDataFactory.createPopupPropertyData(propId , Integer.class);
            popup.setHeight(QUICK_SEARCH_CHOSER_HEIGHT);
            popup.setDefaultName(resourceMgr.getText(ActionsResId.QuickSearch_fieldname));

            List<PropertyOption<Integer>> options = new ArrayList<PropertyOption<Integer>>();
            CatalogTypeHierarchyAccessor projectTypes = masterDataAccessor.getCatalogTypes();
            // The field definitions come from the catalog type that matches the given key.
            CatalogType catalogType = projectTypes.getCatalogType(projectTypeKey);
            IFields projectVariantTypeFields = catalogType.getCatalogVariantTypeFields();

            // opt for "Name"
            String nameFieldName = resourceMgr.getText(CommonStringsResId.CommonStrings_name);
            // Throws IllegalArgumentException, which is not caught here, if the table info has no
            // Name column.
            int nameFieldIndex = getIndexOfColumnId(sdInfo, VariantSelectionTreeBuilder.VariantSelectionTreeColumns.Name.id);
            // Name is always the first option, ahead of the configured fields.
            options.add(new PropertyOption<Integer>(nameFieldName, nameFieldIndex) );

            for (Integer kvdDataFieldIndex : kvtFieldIndexes){
                ILagoField field = projectVariantTypeFields.getField(kvdDataFieldIndex);
                // Configured fields that this catalog type does not define get no option. A
                // defined field whose database name is not a table column makes the lookup below
                // throw.
                if (field != null){
                    String userFieldName = field.getName();
                    String dbFieldName = field.getDBFieldName();
                    Integer sdInfoFieldIndex = getIndexOfColumnId(sdInfo, dbFieldName);

                    options.add(new PropertyOption<Integer>(userFieldName, sdInfoFieldIndex));
                }
            }

            popup.setPropertyOptions(options);
            // Name is preselected; the value is its column index, not its position among the
            // options.
            popup.setValue(nameFieldIndex);

            return popup;

        } catch (ComoException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Linear search returning the first matching position. Example: column ids ["p", "q"] with "q"
     * gives 1, and "r" throws IllegalArgumentException.
     */
    private static Integer getIndexOfColumnId(StructuredDataInfoTO sdInfo, String columnId) {
        String[] columnIds = sdInfo.getColumnIds();
        for (int index = 0; index < columnIds.length; index++) {
            if (columnId.equals(columnIds[index])) {
                return index;
            }
        }
        throw new IllegalArgumentException("ColumnId '"+columnId+"' not found");
    }



    /**
     * Reads the setting at LAGO / Quicksearch / ProjectVariantTypeFields and maps each field name
     * to a variant-type field index.
     */
    public static Integer[] evaluateQuickSearchKvtFieldsSetting(IMasterDataAccessor masterDataAccessor){
        List<Integer> retval = new ArrayList<Integer>();
        String kvtFieldsSetting = "";

        try {
            // If the read fails, the error is logged and parsing goes on with the initial empty
            // setting instead of failing.
            kvtFieldsSetting = masterDataAccessor.getGlobalCentralConfigAccessor().getValue(
                    "LAGO",
                    "Quicksearch",
                    "ProjectVariantTypeFields"
                );

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        String[] kvtDBFieldNames = StringTools.stringToArray(kvtFieldsSetting);

        for (String kvtDBFieldName : kvtDBFieldNames){
            try {
                // Whitespace around each name is trimmed so that padding in the setting does not
                // stop the lookup.
                kvtDBFieldName = kvtDBFieldName.trim();
                // An unknown name throws IllegalArgumentException, which is logged below; that
                // name is skipped and the rest are still processed.
                int kvtFieldIndex = KvtData.findKvtField(kvtDBFieldName);
                CatVarTypePropertyId varTypePropertyId = CatVarTypePropertyId.getEnumByFieldIndex(kvtFieldIndex);
                // Known fields that are not user fields are dropped without logging. Duplicates
                // are not removed.
                if (varTypePropertyId != null && CatVarTypePropertyId.isUserField(varTypePropertyId)) {
                    retval.add(kvtFieldIndex);
                }
            } catch (IllegalArgumentException e){
                Logger.APPLICATION.error("Wrong field name in CC (QuickSearchKvtFields) : not a kvt field name: '" + kvtDBFieldName + "'", e);
            }
        }

        // The result may be empty, and it keeps the order of the setting.
        return retval.toArray(new Integer[retval.size()]);
    }


    /**
     * Forwards to the wrapped provider, except that non-null field definitions are wrapped so the
     * search fields are editable and may stay empty.
     */
    private static class SearchPanelUserFieldsDefinitionsAdapter implements IUserFieldsDefinitionProvider {

        private IUserFieldsDefinitionProvider definitionProvider;

        SearchPanelUserFieldsDefinitionsAdapter(IUserFieldsDefinitionProvider definitionProvider){
            this.definitionProvider = definitionProvider;
        }

        @Override
        public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
            return definitionProvider.getFieldTranslator(propertyId);
        }

        @Override
        public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
            ILagoField field = definitionProvider.getUserfieldDefinition(propertyId);
            // A missing definition stays null instead of being wrapped.
            return field != null ? new LagoFieldAdapter(field) : null;
        }

        /**
         * Passes every call through to the delegate unchanged except getFlags.
         */
        private static class LagoFieldAdapter implements ILagoField {
            private ILagoField delegate;
            public LagoFieldAdapter(ILagoField delegate){
                this.delegate = delegate;
            }

            @Override
            public String getName() {
                return delegate.getName();
            }

            @Override
            public FieldTypesEnum getType() {
                return delegate.getType();
            }

            @Override
            public int getKey() {
                return delegate.getKey();
            }

            @Override
            public int getMenuKey() {
                return delegate.getMenuKey();
            }

            @Override
            public int getDefaultMenuItemKey() {
                return delegate.getDefaultMenuItemKey();
            }

            @Override
            public String getDBFieldName() {
                return delegate.getDBFieldName();
            }

            @Override
            public String getParseExp() {
                return delegate.getParseExp();
            }

            /**
             * Forces the userfield to be editable and not "not empty"
             */
            @Override
            public int getFlags() {
                // The delegate's flags are read again on every call, so the two changes are always
                // applied to its current value: editable is set first, then not-empty is removed.
                int flags = delegate.getFlags();
                int modifiedFlags = LagoFieldFlags.setEditable(flags);
                modifiedFlags = LagoFieldFlags.removeNotEmpty(modifiedFlags);
                return modifiedFlags;
            }

            @Override
            public CompiledScript getCompiledScript() {
                return delegate.getCompiledScript();
            }

            @Override
            public short getLength() {
                return delegate.getLength();
            }

            @Override
            public String getPattern() {
                return delegate.getPattern();
            }

            @Override
            public FieldScopeEnum getScope() {
                return delegate.getScope();
            }

        }


    }




}
