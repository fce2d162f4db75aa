/*
 * Builds table headers and row cells for product data sets (ProData) in a table hierarchy, plus
 * the product keys that link rows to their parents. The fixed columns come from a static
 * token-to-column table, filtered and ordered by central configuration and cached per instance.
 * Optional generic property columns follow them. getGenericPropertiesHeaders records which
 * property keys each element type contributes, and getValues later reads that record so each row's
 * cells line up with those headers. Headers must therefore be requested before values. Every
 * ComoException is logged and rethrown as a RuntimeException.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.GenericPropertyId;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.element.ElementsLoader;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementDataLoader;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The ProData type argument fixes the row data that the inherited hierarchy code passes to
 * getHeaders, getValues and the key methods.
 */
public class ProductTableHierarchyValueProvider extends AbstractTableHierarchyValueProvider<ProData> {

    /**
     * Candidate columns, each keyed by the configuration token that selects it. The list order
     * matters only to getHeadersForColumns; getColumns uses the configuration's order instead.
     */
    private static final List<Column> supportedColumnFields;

    /**
     * Immutable pair of a configuration token and the element table column it enables. Several
     * entries could share one token.
     */
    private static final class Column {

        public final ElementTableColumn col;
        public final TokenEnum token;

        public Column(TokenEnum token, ElementTableColumn col) {
            super();
            this.token = token;
            this.col = col;
        }

        @Override
        public String toString() {
            return "Column [col=" + col + ", token=" + token + "]";
        }

    }

    static {
        // Built into a temporary list and then wrapped unmodifiable, so the shared static table
        // cannot be changed after class initialisation.
        List<Column> tmpSupportedColumnFields = new ArrayList<>();
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_NAME, ElementTableColumn.ELENAME));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_WP_FROM, ElementTableColumn.ELEWPFROM));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_WP_TO, ElementTableColumn.ELEWPTO));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_PROJ_VARIANT, ElementTableColumn.CATALOGVARIANT));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_VARIANT_GROUP, ElementTableColumn.VARIANT_GROUP));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_RASTER_FIELD_NUMBER, ElementTableColumn.RASTERFIELDNUMBER));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_LAYOUT, ElementTableColumn.LAYOUT));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD1, ElementTableColumn.ELE_USERFIELD1));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD2, ElementTableColumn.ELE_USERFIELD2));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD3, ElementTableColumn.ELE_USERFIELD3));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD4, ElementTableColumn.ELE_USERFIELD4));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD5, ElementTableColumn.ELE_USERFIELD5));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD6, ElementTableColumn.ELE_USERFIELD6));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD7, ElementTableColumn.ELE_USERFIELD7));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD8, ElementTableColumn.ELE_USERFIELD8));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD9, ElementTableColumn.ELE_USERFIELD9));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_FLD10, ElementTableColumn.ELE_USERFIELD10));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_POSITION_NUMBER, ElementTableColumn.POSITIONNUMBER));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_POS_TYPE, ElementTableColumn.POSITIONNUMBERTYPE));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_ART_KEY, ElementTableColumn.CONTEXTARTICLE));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_PRS_NUM, ElementTableColumn.CONTEXTPRICE));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_DEL, ElementTableColumn.DELETIONSTATUS));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_LAYOUTED, ElementTableColumn.ELEMENT_LAYOUTED));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_INFO, ElementTableColumn.ELEINFO));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_TYPE, ElementTableColumn.ELEMENTTYPE));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_KIND, ElementTableColumn.ELEMENTKIND));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_WORKPLAN, ElementTableColumn.WORKPLAN));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_STATUS, ElementTableColumn.WORKPLANSTATUS));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_TIMEPLAN, ElementTableColumn.TIMEPLAN));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_VALID_FROM, ElementTableColumn.VALIDFROM));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_VALID_TO, ElementTableColumn.VALIDTO));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_MODIFICATION_DATE, ElementTableColumn.MODIFICATIONDATE));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_ASSIGNMENTS, ElementTableColumn.ASSIGNMENTS));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_ART_KEY, ElementTableColumn.ELEID));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TOKEN_ELE_SPLIT_KEY, ElementTableColumn.ELEMENT_SPLITTED));
        tmpSupportedColumnFields.add(new Column(TokenEnum.TokenCatalogName, ElementTableColumn.CATALOG));

        supportedColumnFields = Collections.unmodifiableList(tmpSupportedColumnFields);
    }

    /**
     * Null until the first getColumns call, then the cached, configuration-ordered column list for
     * this instance.
     */
    private List<ElementTableColumn> allowedColumns = null;

    /**
     * Written by getGenericPropertiesHeaders and read by getGenericPropertiesValues: one entry per
     * distinct element type, holding the property type keys in header order.
     */
    private List<Pair<EtyKeyObj, List<PtyKeyObj>>> elementTypesToGenericProperties = new ArrayList<>();

    public ProductTableHierarchyValueProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
            KtyKeyObj ktyKey,
            Locale locale, IPlaceholderDataProvider placeholderDataProvider) {
        super(cursorFactory, masterAccessor, ktyKey, locale, placeholderDataProvider);
    }

    /**
     * Computed once and cached, so configuration changes made after the first call are not seen by
     * this instance.
     */
    private List<ElementTableColumn> getColumns() throws ComoException {
        if (allowedColumns == null) {
            List<Column> retList = new ArrayList<>(supportedColumnFields);
            List<TokenEnum> tokensFromCentralConfig = getColumnsFromCentralConfig();

            IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
            // Defaults to false when the setting is absent, which removes the variant group
            // column.
            boolean variantGroupInfoEnabled = masterDataAccessor.getGlobalCentralConfigAccessor(true)
                    .getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false);

            if (!variantGroupInfoEnabled) {
                retList.removeIf(p -> p.col.equals(ElementTableColumn.VARIANT_GROUP));
            }

            // remove all columns which are not listed in the central config
            retList.removeIf(p -> !tokensFromCentralConfig.contains(p.token));

            // sort remaining columns in the order of the central config
            List<ElementTableColumn> orderedColumns = new ArrayList<>();
            // Walking the configured tokens rather than the table gives configuration order. For
            // example, if configuration lists the work-plan-to token and then the name token, the
            // result is [ELEWPTO, ELENAME]. Only the first table entry with a matching token is
            // taken.
            for (TokenEnum token : tokensFromCentralConfig) {
                retList.stream().filter(p -> p.token.equals(token)).findFirst().ifPresent(p -> orderedColumns.add(p.col));
            }

            // The cache is set only after the whole list is built, so a ComoException thrown
            // earlier leaves it null and the next call retries.
            allowedColumns = orderedColumns;
        }
        return allowedColumns;
    }

    /**
     * Reads the comma-separated token list for the element search result columns.
     */
    private List<TokenEnum> getColumnsFromCentralConfig() throws ComoException {
        IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        String tokens = masterDataAccessor.getGlobalCentralConfigAccessor(true)
                .getValue("LAGO", "Search", "ElementSearchResultColumns");

        // Each name is trimmed and lower-cased before it is mapped to a TokenEnum, so spacing and
        // case in the setting do not matter.
        List<String> columnsList = Stream.of(StringTools.stringToArray(tokens, ","))
                .map(column -> column.trim().toLowerCase())
                .collect(Collectors.toList());

        // An empty setting falls back to the name, work-plan-from and work-plan-to tokens, giving
        // three columns by default.
        if (columnsList.isEmpty()) {
            // no columns defined, use default columns
            columnsList = Arrays.asList(TokenEnum.TOKEN_ELE_NAME.value, TokenEnum.TOKEN_ELE_WP_FROM.value,
                    TokenEnum.TOKEN_ELE_WP_TO.value);
        }

        return TokenEnum.getEnums(columnsList);
    }

    /**
     * Read on each call, including once per row from getGenericPropertiesValues. A ComoException
     * becomes unchecked because callers declare none.
     */
    private boolean showGenericProperties() {

        try {
            return this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(true)
                    .getBooleanValue("LAGO", "Search", "ElementSearchResultGenericProperties", false);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the configured generic property names that limit and order the generic columns, or
     * an empty list meaning no limit.
     */
    private List<String> getGenericPropertiesNamesToShow() {

        try {
            String names = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(false)
                    .getValue("LAGO", "Search", "ElementSearchResultGenericPropertiesShow");
            // A null or blank setting yields an empty list. Names are split on commas but not
            // trimmed, so they must match property names exactly.
            if (names != null && names.trim().length() > 0) {
                return new ArrayList<String>(Arrays.asList(names.trim().split(",")));
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

        return new ArrayList<String>();
    }

    /**
     * Returns an empty list when generic properties are switched off. In that case the shared
     * mapping is left as it was.
     */
    @Override
    public List<String> getGenericPropertiesHeaders(ProData allDataSets[]) {

        List<String> retList = new ArrayList<>();
        // Read before the on/off check, so a configuration error here is thrown even when generic
        // properties are disabled.
        List<String> genericPropertiesNames = getGenericPropertiesNamesToShow();

        if (!showGenericProperties()) {
            return retList;
        }

        try {
            GenericPropertyTypeAccessor accessor = this.masterAccessor.getMasterDataAccessor()
                    .getGenericPropertyTypes(this.ktyKey);

            // addUni collects each element type key once, so one mapping entry is made per
            // distinct type in first-seen order.
            IntArray productTypes = new IntArray();
            // Cleared so the mapping reflects only this set of data sets.
            elementTypesToGenericProperties.clear();

            // A null array leaves the type list empty, and the result is then an empty header
            // list.
            for (int i = 0; allDataSets != null && i < allDataSets.length; i++) {
                productTypes.addUni(allDataSets[i].getProetykeyi());
            }

            for (int i = 0; i < productTypes.size(); i++) {
                List<GenericPropertyType> types = accessor
                        .getPropertyTypes(GenericPropertyMasterEnum.ElementType, productTypes.get(i));

                // With a name list, types are reordered to follow it, and types not named are
                // dropped. For example, names "B,A" against types A, B, C give B, A.
                if (!genericPropertiesNames.isEmpty()) {
                    List<GenericPropertyType> sortedTypes = new ArrayList<>();
                    for (String name : genericPropertiesNames) {
                        types.stream().filter(type -> type.getName().equals(name)).forEach(sortedTypes::add);
                    }
                    types = sortedTypes;
                }

                // Stores, for this element type, the property keys in exactly the order their
                // header names are added below.
                elementTypesToGenericProperties.add(new Pair(
                        new EtyKeyObj(productTypes.get(i)),
                        types.stream().map(GenericPropertyType::getPropertyTypeDataKey).collect(Collectors.toList())));
                // One header name is added per element type and property type key, so headers
                // line up with the row cells.
                types.stream().map(GenericPropertyType::getName)
                        .forEach(retList::add);
            }
            // Headers run type by type, so their total is the sum of the property counts over all
            // distinct element types.
            return retList;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces this row's generic property cells in the order recorded by
     * getGenericPropertiesHeaders; if that mapping is empty, no cells are added.
     */
    @SuppressWarnings("unchecked")
    private List<String> getGenericPropertiesValues(ProData proData) {

        List<String> retList = new ArrayList<>();

        // Returns no cells when the feature is off, matching the empty header list in that case.
        if (!showGenericProperties()) {
            return retList;
        }

        // The cursor is closed by try-with-resources even when loading or conversion throws.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {

            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            // The KAV record supplies the KVT key that propertyValue2DbValue uses to format each
            // value.
            KavData kavData = dataSetLoader.load(new KavKeyObj(proData.getProkavkeyi()));

            GenericPropertiesTool tools = new GenericPropertiesTool(new GenericPropertiesDataProviderLFC(
                    cursorFactory, this.placeholderDataProvider),
                    IF.getPropertyDataFactory(), this.masterAccessor.getMasterDataAccessor(), this.locale);

            // Cells are produced for every recorded element type, not just this row's, so each row
            // spans all generic columns.
            for (int i = 0; i < elementTypesToGenericProperties.size(); i++) {

                // Only the entry matching the row's own element type gets real values. For
                // example, with type 5 mapped to A, B and type 7 mapped to C, a type-7 row yields
                // "", "", then its C value.
                if (elementTypesToGenericProperties.get(i).getFirst().getEtykeyi() == proData.getProetykeyi()) {
                    // The generic properties are built once per matching entry, for this single
                    // element key, and then searched per recorded property key.
                    List<IPropertyData<?>> allProperties = tools.createGenericProperties(this.ktyKey.getKtykeyi(),
                            GenericPropertyMasterEnum.ElementType,
                            proData.getProetykeyi(),
                            GenericPropertyOwnerEnum.Element,
                            new TypedKey[] { TypedKey.createElementKey(proData.createKeyObj()) }, null);

                    for (int j = 0; j < elementTypesToGenericProperties.get(i).getSecond().size(); j++) {
                        GenericPropertyId propertyId = new GenericPropertyId(
                                elementTypesToGenericProperties.get(i).getSecond().get(j).getPtykeyi());
                        // Adds one cell per created property whose id matches the recorded key, so
                        // a key with no matching property adds no cell.
                        allProperties.stream()
                                .filter(p -> p.getId().getPropertyId().equals(propertyId.getPropertyId()))
                                .forEach(p -> retList
                                        .add(tools.propertyValue2DbValue(p, new KvtKeyObj(kavData.getKavkvtkeyi()))));
                    }
                } else {
                    // Other element types get one empty string per recorded key, keeping later
                    // cells aligned with their headers.
                    elementTypesToGenericProperties.get(i).getSecond().forEach((p) -> retList.add(""));
                }
            }

            return retList;

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the configured, cached column list from getColumns.
     */
    @Override
    public List<String> getHeaders(List<String> fieldNames, List<ProData> dataSets) {
        try {
            return this.getHeaders(fieldNames, dataSets, getColumns());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses every candidate column in table order, ignoring configuration filtering, ordering and
     * the variant group flag.
     */
    public List<String> getHeadersForColumns(List<String> fieldNames, List<ProData> dataSets) {
        return this.getHeaders(fieldNames, dataSets,
                supportedColumnFields.stream().map(p -> p.col).collect(Collectors.toList()));
    }

    /**
     * Produces one header per requested field that has a column, or one per column when no field
     * name resolves. Names are translated per element type where possible.
     */
    public List<String> getHeaders(List<String> fieldNames, List<ProData> dataSets,
            List<ElementTableColumn> eleColumns) {

        IFieldTranslator fieldTranslator = null;
        List<String> retValue = new ArrayList<>();
        // -1 marks that no row has been seen yet. The loop sets it from the first row and stops at
        // the first row of a different type.
        int elementTypeKey = -1;
        boolean isSameElenentType = true;

        for (ProData proData : dataSets) {
            if (elementTypeKey == -1) {
                elementTypeKey = proData.getProetykeyi();
            }
            if (proData.getProetykeyi() != elementTypeKey) {
                isSameElenentType = false;
                break;
            }
        }
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {

            // This local accessor, created over the new cursor, shadows the masterAccessor field
            // within this method.
            IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);

            ElementTypeHierarchyAccessor typeAccessor = masterAccessor.getElementTypes(ktyKey);

            ElementType elementType = null;

            // The first data set decides the element type. An empty list leaves it null, and then
            // no field translator is made.
            if (typeAccessor != null && !dataSets.isEmpty()) {
                // A product key of 0 falls back to the first root element type of the hierarchy,
                // if there is one.
                if (dataSets.get(0).getProkeyi() == 0) {
                    ElementType[] rootEntries = typeAccessor.getRootEntries();
                    if (0 < rootEntries.length) {
                        elementType = rootEntries[0];
                    }
                } else {
                    elementType = typeAccessor.getElementType(new EtyKeyObj(dataSets.get(0).getProetykeyi()));
                }
            }
            if (elementType != null) {
                fieldTranslator = new ElementFieldTranslator(elementType, locale,
                        placeholderDataProvider.getFieldsResourcesAccessor());
            }
            ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

            List<Integer> fieldIdcs = new ArrayList<>();
            // Field names are mapped to ProData field indices. An unknown name is logged and
            // skipped, and a negative index is ignored.
            for (int i = 0; fieldNames != null && i < fieldNames.size(); i++) {
                try {
                    int fieldIdx = ProData.findProField(fieldNames.get(i));
                    if (fieldIdx >= 0) {
                        fieldIdcs.add(fieldIdx);
                    }
                } catch (IllegalArgumentException e) {
                    Logger.APPLICATION.error("Unkown element field name: " + fieldNames.get(i), e); //$NON-NLS-1$
                }
            }
            // -1 means no field filter, so every column below gets a header.
            if (fieldIdcs.isEmpty()) {
                fieldIdcs.add(-1);
            }

            // Headers follow the field order first and the column order second. A field name given
            // twice yields its header twice.
            for (Integer fieldIdx : fieldIdcs) {
                for (ElementTableColumn column : eleColumns) {
                    int colIdx = column.getFieldIndex();
                    if (fieldIdx == -1 || fieldIdx == colIdx) {
                        BlockTextId textId = column.getDefaultText();
                        String columnName = resourceMgr.getText(textId);

                        // Columns with a negative field index keep their default resource text
                        // untranslated.
                        if (colIdx > -1) {
                            columnName = getColumnTranslation(fieldTranslator, isSameElenentType, elementType, colIdx, columnName);
                        }

                        retValue.add(columnName);
                    }
                }
            }
            return retValue;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves a column's display name, trying translator names first, then user-field names, and
     * finally the default text.
     */
    private String getColumnTranslation(IFieldTranslator fieldTranslator, boolean isSameElenentType,
            ElementType elementType, int colIdx, String defaultColumnName) {
        if (fieldTranslator != null && defaultColumnName != null) {
            String translation = fieldTranslator.getFieldName(colIdx, defaultColumnName);
            // getFieldName counts as found only if it returns text that differs from the default.
            // Otherwise getTranslation is tried.
            if (translation == null || translation.isEmpty() || defaultColumnName.equals(translation)) {
                translation = fieldTranslator.getTranslation(colIdx);
            }
            // Returns a translation only if it is non-empty and differs from the default text.
            if (translation != null && !translation.isEmpty() && !defaultColumnName.equals(translation)) {
                return translation;
            }
        }
        // field indices 27..36 are the user fields, named by the element type's defined fields
        if (isSameElenentType && elementType != null && colIdx >= 27
                && colIdx <= 36) {
            ILagoField[] fields = elementType.getDefinedFields();
            String dbFieldName = ProData.getProFieldName(colIdx);
            // Matches the column to the element type's defined field by its database field name
            // and takes that field's display name.
            Optional<ILagoField> foundField = Stream.of(fields)
                    .filter(field -> field.getDBFieldName().equals(dbFieldName)).findFirst();
            if (foundField.isPresent()) {
                return foundField.get().getName();
            }
        }
        // Reached when no translation differs from the default and no user field matches, or when
        // the rows mix element types.
        return defaultColumnName;
    }

    /**
     * Loads the single element for this data set, then lists the configured columns' cells
     * followed by its generic property cells.
     */
    @Override
    public List<String> getValues(List<String> fieldNames, ProData dataSet) {

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            ElementsLoader loader = new ElementsLoader(sqlAcc, this.masterAccessor, this.placeholderDataProvider);
            // Passing one key means the result is read at index 0 below.
            ElementTO[] elements = loader.getElements(new ProKeyObj[] { dataSet.createKeyObj() }, null);

            // Converting with the same getColumns list as getHeaders keeps the cell order matching
            // the header order.
            StructuredDataTO dataTO = ElementDataLoader.convert2TO(elements[0], getColumns()
                    .toArray(new ElementTableColumn[0]), locale);
            List<String> retList = new ArrayList<>(Arrays.asList(dataTO.getColumnData()));
            // These cells line up with the headers from getGenericPropertiesHeaders, which appear
            // after the column headers.
            retList.addAll(getGenericPropertiesValues(dataSet));
            return retList;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The parent key encodes a ProKeyObj built from the row's product key with 0 as its second
     * part.
     */
    @Override
    public String getParentKey(ProData dataSet) {
        return AssemblyInteractionModelTools.encodeProductKey(new ProKeyObj(dataSet.getProkeyi(), 0));
    }

    /**
     * The row key encodes the data set's own full key object.
     */
    @Override
    public String generateKey(ProData dataSet, String additionalId) {
        return AssemblyInteractionModelTools.encodeProductKey(dataSet.createKeyObj());
    }

}
