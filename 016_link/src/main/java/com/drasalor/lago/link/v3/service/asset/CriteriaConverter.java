/*
 * Converts asset search criteria from the API model into the core filter criteria used to run the
 * search. The public list method first groups input rows that share field, operator and type into
 * one SearchCriterion holding several values. It then converts each group with convert(criterion)
 * and tags the result with a search mode. convert maps the operator and field through the static
 * tables and hands each field group to a branch helper. The helpers check which operators and
 * values are allowed, resolve names or ids against MasterDataCache, and combine several values
 * either with AND/OR collections or with multi-value factory criteria. Any invalid input is raised
 * as a ComoException with ErrorType.INVALID_ARGUMENT.
 */
package com.drasalor.lago.link.v3.service.asset;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetSearchMode;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.asset.search.AssetSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v3.model.asset.AssetSearchCriterionApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.common.StringListApiModel;
import com.drasalor.lago.link.v3.model.search.SearchCriterion;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class CriteriaConverter {

    /**
     * Maps the string value of each API search field to the core field it filters on.
     * ASSET_TYPE_NAME and ASSET_TYPE_ID both target BLD_BTYKEY, and PROPERTY_TYPE_NAME and
     * PROPERTY_TYPE_ID both target AFL_AFLFTYKEY. EXIST_ASSIGNED_ARTICLES and CLUSTER have no
     * entry here, so convert gets a null core field for them, and their branches use fixed fields
     * instead. The map is filled only in the static block and only read afterwards.
     */
    private static HashMap<String, EnumFields> apiField2coreField = new HashMap<>();

    /**
     * Any operator with no entry here makes convert reject the criterion before the field is
     * looked at. Each field branch then narrows the allowed operators further through
     * checkOperator.
     */
    private static HashMap<String, FilterCriteriaOperator> apiOp2coreOp = new HashMap<>();

    /**
     * Used only by ifUserField to pick how display values are converted. MENU maps to
     * FIELDTYPE_CHAR, so menu values pass through unchanged, just like char values.
     */
    private static HashMap<String, FieldTypesEnum> apiFieldType2coreFieldType = new HashMap<>();

    /**
     * Together with NO_VALUE, this is one of the only two values accepted for flag fields.
     * checkStringValue compares with equals, so the check is case-sensitive and "Yes" is rejected.
     */
    private static final String YES_VALUE = "yes";

    private static final String NO_VALUE = "no";

    /**
     * An ASSET_TYPE_ID criterion with this value resolves to asset type key 0 in ifAssetType,
     * without any lookup among the media types.
     */
    public static final String DUMMY_ASSET_TYPE_ID = "API_DUMMY_BTY";

    static {
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_NAME.value, EnumFields.BLD_BLDBEZC);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_INFO.value, EnumFields.BLD_BLDINFC);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_FILE_NAME.value, EnumFields.BID_Filename);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_CREATED_BY.value, EnumFields.BLD_CreatedBy);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_MODIFIED_BY.value, EnumFields.BLD_ChangedBy);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_FILE_TYPE.value, EnumFields.BID_Format);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_LAYOUT_FILE_NAME.value, EnumFields.BLD_BLDBIDKEY);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_TYPE_NAME.value, EnumFields.BLD_BTYKEY);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_TYPE_ID.value, EnumFields.BLD_BTYKEY);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_CREATED_ON.value, EnumFields.BLD_CreatedOn);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_CHANGED_ON.value, EnumFields.BLD_ChangedOn);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_VALID_FROM.value, EnumFields.BLD_valid_From);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_VALID_TO.value, EnumFields.BLD_valid_To);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_FILE_CHANGED_ON.value, EnumFields.BID_File_ChangedOn);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_PIXEL_WIDTH.value, EnumFields.BID_WidthPx);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_PIXEL_HEIGHT.value, EnumFields.BID_HeightPx);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_PHYSICAL_WIDTH.value, EnumFields.BID_WidthMm);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_PHYSICAL_HEIGHT.value, EnumFields.BID_HeightMm);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_COLOR_CORRECTED.value, EnumFields.BID_flag_colorCorr);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_LAYOUT.value, EnumFields.BLD_flag_layout);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_PLACEHOLDER.value, EnumFields.BLD_flag_plcholder);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_LOCKED.value, EnumFields.BLD_flag_userLock);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_DELETED.value, EnumFields.BLD_flag_deleted);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_BLACK_AND_WHITE.value, EnumFields.BLD_flag_blackNwhite);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USED.value, EnumFields.BVW_BVWTYP);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_DONT_USE.value, EnumFields.BLD_flag_dontUse);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_HIDDEN.value, EnumFields.BLD_flag_hidden);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD1.value, EnumFields.BLD_BLDVF1);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD2.value, EnumFields.BLD_BLDVF2);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD3.value, EnumFields.BLD_BLDVF3);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD4.value, EnumFields.BLD_BLDVF4);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD5.value, EnumFields.BLD_BLDVF5);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD6.value, EnumFields.BLD_BLDVF6);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD7.value, EnumFields.BLD_BLDVF7);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD8.value, EnumFields.BLD_BLDVF8);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD9.value, EnumFields.BLD_BLDVF9);
        apiField2coreField.put(AssetSearchFieldEnum.ASSET_USERFIELD10.value, EnumFields.BLD_BLDVF10);

        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_ID.value, EnumFields.ART_ARTINAC);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_NAME.value, EnumFields.ART_ARTBEZ);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_NUMBER.value, EnumFields.ART_ARTANR);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD1.value, EnumFields.ART_ARTVF1);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD2.value, EnumFields.ART_ARTVF2);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD3.value, EnumFields.ART_ARTVF3);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD4.value, EnumFields.ART_ARTVF4);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD5.value, EnumFields.ART_ARTVF5);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD6.value, EnumFields.ART_ARTVF6);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD7.value, EnumFields.ART_ARTVF7);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD8.value, EnumFields.ART_ARTVF8);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD9.value, EnumFields.ART_ARTVF9);
        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_USERFIELD10.value, EnumFields.ART_ARTVF10);

        apiField2coreField.put(AssetSearchFieldEnum.ARTICLE_PROPERTY_VALUE.value, EnumFields.AFL_AFLFLD);

        apiField2coreField.put(AssetSearchFieldEnum.PROPERTY_TYPE_NAME.value, EnumFields.AFL_AFLFTYKEY);
        apiField2coreField.put(AssetSearchFieldEnum.PROPERTY_TYPE_ID.value, EnumFields.AFL_AFLFTYKEY);

        apiOp2coreOp.put(SearchOperatorEnum.IS.value, FilterCriteriaOperator.equal);
        apiOp2coreOp.put(SearchOperatorEnum.IS_NOT.value, FilterCriteriaOperator.equalNot);
        apiOp2coreOp.put(SearchOperatorEnum.CONTAINS.value, FilterCriteriaOperator.contains);
        apiOp2coreOp.put(SearchOperatorEnum.DOES_NOT_CONTAIN.value, FilterCriteriaOperator.containsNot);
        apiOp2coreOp.put(SearchOperatorEnum.STARTS_WITH.value, FilterCriteriaOperator.beginsWith);
        apiOp2coreOp.put(SearchOperatorEnum.DOES_NOT_START_WITH.value, FilterCriteriaOperator.beginsWithNot);
        apiOp2coreOp.put(SearchOperatorEnum.ENDS_WITH.value, FilterCriteriaOperator.endsWith);
        apiOp2coreOp.put(SearchOperatorEnum.DOES_NOT_END_WITH.value, FilterCriteriaOperator.endsWithNot);
        apiOp2coreOp.put(SearchOperatorEnum.IS_EMPTY.value, FilterCriteriaOperator.empty);
        apiOp2coreOp.put(SearchOperatorEnum.IS_NOT_EMPTY.value, FilterCriteriaOperator.emptyNot);
        apiOp2coreOp.put(SearchOperatorEnum.GREATER.value, FilterCriteriaOperator.greater);
        apiOp2coreOp.put(SearchOperatorEnum.LESS.value, FilterCriteriaOperator.less);

        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CHAR.value, FieldTypesEnum.FIELDTYPE_CHAR);
        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.INTEGER.value, FieldTypesEnum.FIELDTYPE_INTEGER);
        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.FLOAT.value, FieldTypesEnum.FIELDTYPE_FLOAT);
        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATE.value, FieldTypesEnum.FIELDTYPE_DATE);
        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATETIME.value, FieldTypesEnum.FIELDTYPE_DATETIME);
        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CURRENCY.value, FieldTypesEnum.FIELDTYPE_MONEY);
        apiFieldType2coreFieldType.put(SearchFieldTypeEnum.MENU.value, FieldTypesEnum.FIELDTYPE_CHAR);
    }

    /**
     * All members are static, so instances are never needed.
     */
    private CriteriaConverter() {

    }

    /**
     * Converts one grouped criterion, whose values list may hold several values. The operator is
     * mapped first, so an unknown operator fails before the field is inspected. The field then
     * selects exactly one branch, and each branch checks its own set of allowed operators. This
     * means the same operator can be legal for one field and rejected for another: LESS works for
     * pixel width but fails for asset name. A field that no branch covers throws.
     */
    public static AbstractFilterCriteria convert(final SearchCriterion criterion, final MasterDataCache masterDataCache)
            throws ComoException {
        AbstractFilterCriteria c = null;

        SearchOperatorEnum apiOp = SearchOperatorEnum.getEnum(criterion.getOperator());
        FilterCriteriaOperator coreOp = apiOp2coreOp.get(apiOp.value);
        if (coreOp == null) {
            throw new ComoException("unsupported search operator: " + criterion.getOperator(), ErrorType.INVALID_ARGUMENT);
        }

        AssetSearchFieldEnum apiField = AssetSearchFieldEnum.getEnum(criterion.getField());
        // The result is null for fields with no table entry. Those fields only reach branches that
        // never read coreField.
        EnumFields coreField = apiField2coreField.get(apiField.value);

        // Plain text fields on the asset or the article accept the full set of string operators.
        if (EnumSet.of(AssetSearchFieldEnum.ASSET_NAME, AssetSearchFieldEnum.ASSET_INFO, AssetSearchFieldEnum.ASSET_FILE_NAME,
                AssetSearchFieldEnum.ASSET_FILE_TYPE, AssetSearchFieldEnum.ASSET_CREATED_BY, AssetSearchFieldEnum.ASSET_MODIFIED_BY,
                AssetSearchFieldEnum.ARTICLE_ID, AssetSearchFieldEnum.ARTICLE_NAME, AssetSearchFieldEnum.ARTICLE_NUMBER)
                .contains(apiField)) {
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS,
                    SearchOperatorEnum.DOES_NOT_CONTAIN, SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH,
                    SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH, SearchOperatorEnum.IS_EMPTY,
                    SearchOperatorEnum.IS_NOT_EMPTY), apiField);
            // Emptiness checks ignore the values list and become a single null-value criterion.
            // setNull is true for IS_EMPTY and false for IS_NOT_EMPTY.
            if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
                NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
                nullValue.setField(coreField);
                nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
                c = nullValue;
            } else if (SearchOperatorEnum.IS_NOT == apiOp || SearchOperatorEnum.DOES_NOT_CONTAIN == apiOp
                    || SearchOperatorEnum.DOES_NOT_END_WITH == apiOp || SearchOperatorEnum.DOES_NOT_START_WITH == apiOp) {
                // Negated operators get one criterion per value, joined with AND, so a row must
                // differ from every value. For example, IS_NOT ["a","b"] keeps only names that are
                // neither "a" nor "b". With OR, a row named "a" would still pass, because it
                // differs from "b".
                List<AbstractFilterCriteria> criterias = new ArrayList<>();
                for (String value : criterion.getValues()) {
                    criterias.add(FilterCriteriaFactory.getStringCriteria(coreField, coreOp, value, false));
                }
                final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
                collectionCriteria.setBindOperator(BindOperator.AND);
                collectionCriteria.setValue(criterias);
                collectionCriteria.setField(coreField);
                c = collectionCriteria;
            } else {
                // Positive operators hand all values to a single multi-value criterion. The
                // factory decides how the values are combined.
                c = FilterCriteriaFactory.getMultipleStringValueCriteria(coreField, coreOp, criterion.getValues(), false);
            }
        } else if (AssetSearchFieldEnum.ASSET_TYPE_ID == apiField || AssetSearchFieldEnum.ASSET_TYPE_NAME == apiField) {
            c = ifAssetType(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
        } else if (EnumSet.of(AssetSearchFieldEnum.ASSET_CREATED_ON, AssetSearchFieldEnum.ASSET_CHANGED_ON,
                AssetSearchFieldEnum.ASSET_VALID_FROM, AssetSearchFieldEnum.ASSET_VALID_TO, AssetSearchFieldEnum.ASSET_FILE_CHANGED_ON)
                .contains(apiField)) {
            c = ifDateTime(criterion, apiOp, apiField, coreField);
        } else if (AssetSearchFieldEnum.ASSET_PHYSICAL_WIDTH == apiField || AssetSearchFieldEnum.ASSET_PHYSICAL_HEIGHT == apiField) {
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER), apiField);
            // Each value is parsed with Double.valueOf, so a non-numeric value throws
            // NumberFormatException instead of ComoException.
            c = FilterCriteriaFactory.getMultipleDoubleValueCriteria(coreField, coreOp, criterion.getValues().stream().map(x -> Double.valueOf(x)).toList());
        } else if (AssetSearchFieldEnum.ASSET_PIXEL_WIDTH == apiField || AssetSearchFieldEnum.ASSET_PIXEL_HEIGHT == apiField) {
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER), apiField);
            // Integer.valueOf accepts whole numbers only, so "12.5" throws NumberFormatException
            // here.
            c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, criterion.getValues().stream().map(x -> Integer.valueOf(x)).toList());
        } else if (EnumSet
                .of(AssetSearchFieldEnum.ASSET_COLOR_CORRECTED, AssetSearchFieldEnum.ASSET_DELETED, AssetSearchFieldEnum.ASSET_DONT_USE,
                        AssetSearchFieldEnum.ASSET_LAYOUT, AssetSearchFieldEnum.ASSET_LOCKED, AssetSearchFieldEnum.ASSET_PLACEHOLDER,
                        AssetSearchFieldEnum.ASSET_BLACK_AND_WHITE)
                .contains(apiField)) {
            // Flag fields allow only IS. The values must be "yes" or "no", and each is turned into
            // 1 or 0 in the next step.
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
            checkStringValue(criterion.getValues(), new String[] { YES_VALUE, NO_VALUE }, apiField);
            // The values are collected into a set, so duplicates collapse: ["yes","yes","no"]
            // becomes {0,1}.
            Set<Integer> integers = criterion.getValues().stream().map(x -> YES_VALUE.equals(x) ? 1 : 0).collect(Collectors.toSet());
            // The operator is fixed to equal instead of using coreOp. Because only IS passes the
            // check above, coreOp would be equal anyway.
            c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, FilterCriteriaOperator.equal, new ArrayList<Integer>(integers));
        } else if (AssetSearchFieldEnum.ASSET_HIDDEN == apiField) {
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
            checkStringValue(criterion.getValues(), new String[] { YES_VALUE, NO_VALUE }, apiField);
            Set<Integer> integers = criterion.getValues().stream().map(x -> YES_VALUE.equals(x) ? 1 : 0).collect(Collectors.toSet());
            // The same yes/no conversion as the flag branch, with the hidden flag field named
            // directly; it is the same field the table maps ASSET_HIDDEN to.
            c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(EnumFields.BLD_flag_hidden, FilterCriteriaOperator.equal, new ArrayList<Integer>(integers));
        } else if (AssetSearchFieldEnum.ASSET_USED == apiField) {
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
            checkStringValue(criterion.getValues(), new String[] { YES_VALUE, NO_VALUE }, apiField);
            // Usage is checked through existence on BVW_BVWTYP rather than by comparing a stored
            // value.
            Set<Integer> integers = criterion.getValues().stream().map(x -> YES_VALUE.equals(x) ? 1 : 0).collect(Collectors.toSet());

            List<AbstractFilterCriteria> criterias = new ArrayList<>();
            Iterator<Integer> i = integers.iterator();
            while (i.hasNext()) {
                // For "no", i.next() == 0 is true, so true is passed as the second argument of
                // getExistanceFilterCriteria. ifCluster fills that same argument with its negate
                // flag. For "yes", false is passed. The criteria built here are joined with AND.
                criterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BVW_BVWTYP, i.next() == 0, false));
            }
            final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
            collectionCriteria.setBindOperator(BindOperator.AND);
            collectionCriteria.setValue(criterias);
            collectionCriteria.setField(coreField);
            c = collectionCriteria;
        } else if (EnumSet
                .of(AssetSearchFieldEnum.ASSET_USERFIELD1, AssetSearchFieldEnum.ASSET_USERFIELD2, AssetSearchFieldEnum.ASSET_USERFIELD3,
                        AssetSearchFieldEnum.ASSET_USERFIELD4, AssetSearchFieldEnum.ASSET_USERFIELD5, AssetSearchFieldEnum.ASSET_USERFIELD6,
                        AssetSearchFieldEnum.ASSET_USERFIELD7, AssetSearchFieldEnum.ASSET_USERFIELD8, AssetSearchFieldEnum.ASSET_USERFIELD9,
                        AssetSearchFieldEnum.ASSET_USERFIELD10, AssetSearchFieldEnum.ARTICLE_USERFIELD1, AssetSearchFieldEnum.ARTICLE_USERFIELD2,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD3, AssetSearchFieldEnum.ARTICLE_USERFIELD4, AssetSearchFieldEnum.ARTICLE_USERFIELD5,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD6, AssetSearchFieldEnum.ARTICLE_USERFIELD7, AssetSearchFieldEnum.ARTICLE_USERFIELD8,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD9, AssetSearchFieldEnum.ARTICLE_USERFIELD10).contains(apiField)) {
            // Asset and article user fields share one conversion, which is driven by the field
            // type the criterion declares.
            c = ifUserField(criterion, apiOp, coreOp, apiField, coreField);
        } else if (EnumSet.of(AssetSearchFieldEnum.ARTICLE_PROPERTY_VALUE).contains(apiField)) {
            c = ifArticlePropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
        } else if (EnumSet.of(AssetSearchFieldEnum.EXIST_ASSIGNED_ARTICLES).contains(apiField)) {
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
            // Values are ignored here; the only check is that the operator is IS. The criterion
            // tests existence on ART_ARTKEY, with true as the second argument and false as the
            // third.
            c = FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.ART_ARTKEY, true, false);
        } else if (AssetSearchFieldEnum.CLUSTER == apiField) {
            c = ifCluster(criterion, masterDataCache, apiOp, apiField);
        } else if (EnumSet.of(AssetSearchFieldEnum.ASSET_LAYOUT_FILE_NAME).contains(apiField)) {
            c = ifLayoutAssetFileName(criterion, apiOp, coreOp, apiField, coreField);
        } else {
            throw new ComoException("unsupported search field: " + apiField, ErrorType.INVALID_ARGUMENT);
        }

        return c;
    }

    /**
     * Builds a criterion on an article property value that is tied to one property type. The
     * property type must be named in the additional properties, either by id or by name. The
     * result is an AND of "property type key equals X" and the value criterion built by
     * ifUserField. Because of this, the criterion's declared type controls how values are
     * converted, and the core field used is AFL_AFLFLD.
     */
    private static AbstractFilterCriteria ifArticlePropertyValue(final SearchCriterion criterion, final MasterDataCache masterDataCache,
            final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField,
            final EnumFields coreField) throws ComoException {
        if (criterion.getAdditionalProperties() == null) {
            throw new ComoException("The property type parameter not found.", ErrorType.INVALID_ARGUMENT);
        }

        // When the property type id is present and non-empty, it takes precedence, and any
        // property type name is ignored.
        String paramPropertyTypeKey = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROPERTY_TYPE_ID.value);

        Integer propertyTypeKey = null;
        if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty()) {
            CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
            // Integer.valueOf throws NumberFormatException for a non-numeric id, before any lookup
            // happens.
            final FtyKeyObj propertyKeyObj = new FtyKeyObj(Integer.valueOf(paramPropertyTypeKey));
            // find the exact property type is not simple. We must iterate over
            // all catalog types
            for (CatalogType tempType : catalogTypes) {
                // The loop only proves that some catalog type defines this key. The stored key is
                // the parsed id itself, so it does not matter which catalog type matches first.
                if (isPropertyTypeExist(masterDataCache, tempType, propertyKeyObj)) {
                    propertyTypeKey = propertyKeyObj.getFtykeyi();
                    break;
                }
            }
            if (propertyTypeKey == null) {
                throw new ComoException("The property type not found (key: '" + propertyKeyObj.getFtykeyi() + "')",
                        ErrorType.INVALID_ARGUMENT);
            }
        } else {
            // Name path: it is used only when no id is given, and it fails if the name is missing
            // as well.
            String paramPropertyTypeName = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROPERTY_TYPE_NAME.value);
            if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty()) {
                throw new ComoException("The property type parameter not found.", ErrorType.INVALID_ARGUMENT);
            }
            // A project type is optional here. When one is given, the name is looked up only in
            // that catalog type. When none is given, every catalog type is searched.
            final CatalogType catalogType = detectProjectType(masterDataCache, criterion);
            if (catalogType == null) {
                // iterate over all catalog types and find by name.
                CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
                // The first catalog type whose property types contain the name wins. If the same
                // name exists in two catalog types, the key comes from whichever one the accessor
                // lists first.
                for (CatalogType tempType : catalogTypes) {
                    propertyTypeKey = detectPropertyType(masterDataCache, tempType, paramPropertyTypeName);
                    if (propertyTypeKey != null) {
                        break;
                    }
                }
            } else {
                propertyTypeKey = detectPropertyType(masterDataCache, catalogType, paramPropertyTypeName);
            }
            if (propertyTypeKey == null) {
                throw new ComoException("The property type not found (name: '" + paramPropertyTypeName + "')", ErrorType.INVALID_ARGUMENT);
            }
        }
        List<AbstractFilterCriteria> criteria = new ArrayList<>();
        // The property type key is compared with equal whatever operator the API used. The API
        // operator applies only to the value criterion that follows.
        criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.AFL_AFLFTYKEY, FilterCriteriaOperator.equal, propertyTypeKey));
        criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));
        final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(BindOperator.AND);
        collectionCriteria.setValue(criteria);
        return collectionCriteria;

    }

    /**
     * Resolves an optional project type, which is a catalog type in this code. It is only called
     * after ifArticlePropertyValue has checked that the additional properties are not null. An id
     * takes precedence over a name. The method returns null only when neither is given. An id or
     * name that is given but not found throws, instead of falling back to searching all catalog
     * types.
     */
    private static CatalogType detectProjectType(final MasterDataCache masterDataCache, final SearchCriterion criterion) throws ComoException {
        CatalogType retType = null;
        String projectTypeKey = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROJECT_TYPE_ID.value);
        if (projectTypeKey != null && !projectTypeKey.isEmpty()) {
            // A non-numeric project type id throws NumberFormatException from Integer.valueOf.
            retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(new KtyKeyObj(Integer.valueOf(projectTypeKey)));
            if (retType == null) {
                throw new ComoException("The project type not found (key:'" + projectTypeKey + "')", ErrorType.INVALID_ARGUMENT);
            }
        } else {
            String projectTypeName = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROJECT_TYPE_NAME.value);
            if (projectTypeName == null || projectTypeName.isEmpty()) {
                return null;
            }
            retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(projectTypeName);
            if (retType == null) {
                throw new ComoException("The project type not found (name: '" + projectTypeName + "')", ErrorType.INVALID_ARGUMENT);
            }
        }
        return retType;
    }

    /**
     * Looks up a property type by name within a single catalog type and returns its numeric key.
     * It returns null when the name is not found there, which lets the caller move on to the next
     * catalog type.
     */
    private static Integer detectPropertyType(final MasterDataCache masterDataCache, final CatalogType catalogType,
            final String propertyTypeName) throws ComoException {
        PropertyType propertyType = null;
        final PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor()
                .getPropertyTypes(catalogType.getCatalogTypeDataKey());
        propertyType = accessor.getPropertyType(propertyTypeName);
        if (propertyType != null) {
            return propertyType.getPropertyTypeDataKey().getFtykeyi();
        }
        return null;
    }

    /**
     * Reports whether the given catalog type defines a property type with this key. Only the
     * existence of the key is checked.
     */
    private static boolean isPropertyTypeExist(final MasterDataCache masterDataCache, final CatalogType catalogType,
            final FtyKeyObj propertyTypeKey) throws ComoException {
        final PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor()
                .getPropertyTypes(catalogType.getCatalogTypeDataKey());
        return accessor.getPropertyType(propertyTypeKey) != null;
    }

    /**
     * Builds criteria on asset date fields. Each value is parsed with
     * dateTimeFromStringWithoutTimeZoneConvertion. IS, IS_NOT, LESS and GREATER each combine
     * several values in a different way, and the emptiness operators ignore the values.
     */
    private static AbstractFilterCriteria ifDateTime(final SearchCriterion criterion, final SearchOperatorEnum apiOp,
            final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
        AbstractFilterCriteria result = null;

        checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY, SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER), apiField);

        if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
            NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
            nullValue.setField(coreField);
            // The raw operator string is compared with the string value of IS_EMPTY, so setNull is
            // true only for IS_EMPTY.
            nullValue.setNull(SearchOperatorEnum.IS_EMPTY.value.equals(criterion.getOperator()));
            result = nullValue;
        } else if (SearchOperatorEnum.IS == apiOp) {
            // IS builds one equal criterion per value and joins them with OR, so a row matches if
            // its date equals any of the given values.
            List<AbstractFilterCriteria> tempCriteria = new ArrayList<>();
            for (String value : criterion.getValues()) {
                Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
                tempCriteria.add(FilterCriteriaFactory.getDateTimeCriteria(coreField, FilterCriteriaOperator.equal, date));
            }

            CriteriaCollectionFilterCriteria multipleCriterion = new CriteriaCollectionFilterCriteria();
            multipleCriterion.setValue(tempCriteria);
            multipleCriterion.setBindOperator(BindOperator.OR);
            multipleCriterion.setField(coreField);
            result = multipleCriterion;
        } else if (SearchOperatorEnum.IS_NOT == apiOp) {
            // IS_NOT joins equalNot criteria with AND, so a row's date must differ from every
            // given value.
            List<AbstractFilterCriteria> tempCriteria = new ArrayList<>();
            for (String value : criterion.getValues()) {
                Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
                tempCriteria.add(FilterCriteriaFactory.getDateTimeCriteria(coreField, FilterCriteriaOperator.equalNot, date));
            }

            CriteriaCollectionFilterCriteria multipleCriterion = new CriteriaCollectionFilterCriteria();
            multipleCriterion.setValue(tempCriteria);
            multipleCriterion.setBindOperator(BindOperator.AND);
            multipleCriterion.setField(coreField);
            result = multipleCriterion;
        } else if (SearchOperatorEnum.LESS == apiOp) {
            // LESS keeps only the earliest value, since being earlier than the minimum means being
            // earlier than all of them. For example, values at times 300 and 100 become "less than
            // 100". An empty values list leaves minDate null, and it is passed on as null.
            Date minDate = null;
            for (String value : criterion.getValues()) {
                Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
                if (minDate == null || date.getTime() < minDate.getTime()) {
                    minDate = date;
                }
            }
            result = FilterCriteriaFactory.getDateCriteria(coreField, FilterCriteriaOperator.less, minDate);
        } else if (SearchOperatorEnum.GREATER == apiOp) {
            // GREATER keeps only the latest value. For example, values at times 300 and 100 become
            // "greater than 300".
            Date maxDate = null;
            for (String value : criterion.getValues()) {
                Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
                if (maxDate == null || date.getTime() > maxDate.getTime()) {
                    maxDate = date;
                }
            }
            result = FilterCriteriaFactory.getDateCriteria(coreField, FilterCriteriaOperator.greater, maxDate);
        }

        return result;
    }

    /**
     * Builds a cluster criterion from a single JSON value that holds a list of cluster ids. The
     * ids are resolved to cluster keys through findClusters. One existence criterion is built per
     * key, and several keys are joined with OR.
     */
    private static AbstractFilterCriteria ifCluster(final SearchCriterion criterion, final MasterDataCache masterDataCache,
            final SearchOperatorEnum apiOp, final AssetSearchFieldEnum apiField) throws ComoException {
        AbstractFilterCriteria retCriterion = null;
        checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.CONTAINS, SearchOperatorEnum.IS, SearchOperatorEnum.DOES_NOT_CONTAIN, SearchOperatorEnum.IS_NOT), apiField);
        // The operator is split into two flags. IS gives exclusive only; IS_NOT gives exclusive
        // and negate; CONTAINS gives neither; DOES_NOT_CONTAIN gives negate only.
        boolean exclusive = SearchOperatorEnum.IS.equals(apiOp) || SearchOperatorEnum.IS_NOT.equals(apiOp);
        boolean negate = SearchOperatorEnum.IS_NOT.equals(apiOp) || SearchOperatorEnum.DOES_NOT_CONTAIN.equals(apiOp);

        // Exactly one non-empty value is required. Because the list convert groups rows by field,
        // operator and type, two cluster rows with the same operator and type arrive here as two
        // values and are rejected.
        if (criterion.getValues() == null || criterion.getValues().size() != 1 || criterion.getValues().get(0) == null || criterion.getValues().get(0).isEmpty()) {
            throw new ComoException("unsupported value for the cluster criterion", ErrorType.INVALID_ARGUMENT);
        }

        // The single value is parsed as JSON into a StringListApiModel, after being turned into
        // bytes with the platform default charset.
        StringListApiModel model = CommonTools.convertJsonToObject(criterion.getValues().get(0).getBytes(), StringListApiModel.class);
        if (model.getItems().isEmpty()) {
            // An empty id list gives a single existence criterion on BLD_CLUKEY with no cluster
            // key. The negate and exclusive flags are not used in that case.
            retCriterion = FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_CLUKEY, false, false);
        } else {
            ArrayList<AbstractFilterCriteria> critList = new ArrayList<>();
            Set<CltKeyObj> clusterKeys = findClusters(masterDataCache, model.getItems());
            // Every id must resolve to a cluster. Keys are kept in a set, so a list such as
            // ["A","A"] has two items but yields at most one key, and it fails this check too.
            if (model.getItems().size() != clusterKeys.size()) {
                throw new ComoException("some clusters are not found '" + model.getItems().stream().collect(Collectors.joining(",")) + "'", ErrorType.INVALID_ARGUMENT);
            }
            for (CltKeyObj value : clusterKeys) {
                critList.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_CLUKEY, negate, exclusive, value.getCltkeyi()));
            }
            // A single key is returned as its bare criterion. Several keys are joined with OR in a
            // collection that has no field set.
            if (clusterKeys.size() == 1) {
                retCriterion = critList.get(0);
            } else {
                CriteriaCollectionFilterCriteria ccfc = new CriteriaCollectionFilterCriteria();
                ccfc.setValue(critList);
                ccfc.setBindOperator(BindOperator.OR);
                retCriterion = ccfc;
            }
        }
        return retCriterion;
    }

    /**
     * Resolves a layout file name given as the single value to a numeric asset key. It then
     * filters the layout key field for that one key. Only IS is allowed.
     */
    private static AbstractFilterCriteria ifLayoutAssetFileName(final SearchCriterion criterion, final SearchOperatorEnum apiOp,
            final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
        AbstractFilterCriteria retCriterion = null;
        checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);

        if (criterion.getValues() == null || criterion.getValues().size() != 1 || criterion.getValues().get(0) == null || criterion.getValues().get(0).isEmpty()) {
            throw new ComoException("unsupported value for the asset layout file name criterion", ErrorType.INVALID_ARGUMENT);
        }

        // The key is extracted by LayoutAssetFileNameUtils. A null result, or a key of 0, means
        // the name did not follow the expected format and is rejected below.
        BidKeyObj bidKey = LayoutAssetFileNameUtils.extractAssetKey(criterion.getValues().get(0));
        if (bidKey == null || bidKey.getBidkeyi() == 0) {
            throw new ComoException(String.format(
                    "Invalid asset layout file name '%s'. Expected format: <type><numericId><version>.<ext> (e.g. fpo123v2.jpg).",
                    criterion.getValues().get(0)), ErrorType.INVALID_ARGUMENT);
        }
        // coreOp is always equal here, because IS is the only operator allowed.
        retCriterion = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, List.of(bidKey.getBidkeyi()));
        return retCriterion;
    }

    /**
     * Builds the criterion for a user field, converting each display value to
     * its database representation according to the given field type.
     */
    private static AbstractFilterCriteria ifUserField(final SearchCriterion criterion, final SearchOperatorEnum apiOp,
            final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
        AbstractFilterCriteria retCriterion = null;

        // Emptiness is handled before the type lookup, so IS_EMPTY and IS_NOT_EMPTY work without a
        // usable criterion type.
        if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
            NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
            nullValue.setField(coreField);
            nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
            retCriterion = nullValue;
            return retCriterion;
        }

        // The type comes from the criterion itself, not from the field. The same user field can
        // therefore be compared as text in one request and as a date in another.
        SearchFieldTypeEnum apiType = SearchFieldTypeEnum.getEnum(criterion.getType());
        FieldTypesEnum eFT = apiFieldType2coreFieldType.get(apiType.value);
        List<String> dbValues = new ArrayList<>();
        for (String displayValue : criterion.getValues()) {
            String dbValue = "";
            // The operator is checked against the type's allowed set, once for each value.
            checkOperator(apiOp, apiType, apiField);
            if (FieldTypesEnum.FIELDTYPE_CHAR.equals(eFT) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(eFT) || FieldTypesEnum.FIELDTYPE_FLOAT.equals(eFT)) {
                // CHAR, INTEGER and FLOAT values are stored as text in the same form as they are
                // displayed, so they pass through unchanged. MENU reaches this case too, through
                // its CHAR mapping.
                dbValue = displayValue;
            } else if (FieldTypesEnum.FIELDTYPE_DATE.equals(eFT)) {
                // A date is parsed without time zone conversion and rewritten in the
                // locale-independent form used for storage.
                Date date = CommonTools.dateFromStringWithoutTimeZoneConvertion(displayValue);
                dbValue = CMDate.dateToLocaleIndependentString(date);
            } else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(eFT)) {
                // Datetime values use dateTimeFromString, not the WithoutTimeZoneConvertion
                // variant used in the other parsing calls.
                Date date = CommonTools.dateTimeFromString(displayValue);
                dbValue = CMDate.datetimeToLocaleIndependentString(date);
            } else if (FieldTypesEnum.FIELDTYPE_MONEY.equals(eFT)) {
                // Currency values are rewritten into their database price form by CMPrice.
                dbValue = CMPrice.convertToDBPrice(displayValue);
            }
            dbValues.add(dbValue);
        }
        // The core field type is passed along with the string values, so the factory can compare
        // them as that type.
        retCriterion = FilterCriteriaFactory.getMultipleTypedStringValueCriteria(coreField, coreOp, dbValues, false, eFT);
        return retCriterion;
    }

    /**
     * Resolves asset type names or ids to numeric media type keys, then builds either an IS or an
     * IS_NOT criterion on those keys.
     */
    private static AbstractFilterCriteria ifAssetType(final SearchCriterion criterion, final MasterDataCache masterDataCache,
            final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField,
            final EnumFields coreField) throws ComoException {
        AbstractFilterCriteria retCriterion = null;
        checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT), apiField);
        List<Integer> typeKeys = new ArrayList<>();
        if (AssetSearchFieldEnum.ASSET_TYPE_NAME == apiField) {
            MediaTypeAccessor acc = masterDataCache.masterDataAccessor().getMediaTypes();
            for (String value : criterion.getValues()) {
                // Unknown names are skipped without error. For example, ["Image","Nope"] yields
                // only the key of "Image".
                MediaType mt = acc.byName(value);
                if (mt != null) {
                    typeKeys.add(mt.getMediaTypeData().getBtykeyi());
                }
            }
        } else if (AssetSearchFieldEnum.ASSET_TYPE_ID == apiField) {
            MediaTypeAccessor acc = masterDataCache.masterDataAccessor().getMediaTypes();
            for (String value : criterion.getValues()) {
                // The dummy id adds key 0 and skips the media type scan for that value.
                if (DUMMY_ASSET_TYPE_ID.equals(value)) {
                    typeKeys.add(Integer.valueOf(0));
                    continue;
                }
                // All media types are scanned for each value, and every type whose Btyinac equals
                // the value adds its key.
                for (MediaType mt : acc.getAll()) {
                    if (mt.getMediaTypeData().getBtyinac().equals(value)) {
                        typeKeys.add(mt.getMediaTypeData().getBtykeyi());
                    }
                }
            }
        }
        // The criterion fails only when no value resolved at all. Partly unknown lists pass with
        // just the keys that were found.
        if (typeKeys.isEmpty()) {
            throw new ComoException("media types '" + criterion.getValues().toString() + "' not found", ErrorType.INVALID_ARGUMENT);
        }

        // IS_NOT gives one criterion per key, joined with AND, so the asset type must differ from
        // every resolved key.
        if (SearchOperatorEnum.IS_NOT == apiOp) {
            List<AbstractFilterCriteria> criterias = new ArrayList<>();
            for (Integer key : typeKeys) {
                criterias.add(FilterCriteriaFactory.getIntegerCriteria(coreField, coreOp, key));
            }
            final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
            collectionCriteria.setBindOperator(BindOperator.AND);
            collectionCriteria.setValue(criterias);
            collectionCriteria.setField(coreField);
            retCriterion = collectionCriteria;
        } else {
            retCriterion = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, typeKeys);
        }
        return retCriterion;
    }

    /**
     * Throws unless the operator is in the allowed set. The error message names both the operator
     * and the field.
     */
    private static void checkOperator(final SearchOperatorEnum apiOp, final EnumSet<SearchOperatorEnum> allowedOps,
            final AssetSearchFieldEnum field) throws ComoException {
        if (!allowedOps.contains(apiOp)) {
            throw new ComoException(
                    "unsupported search operator '" + apiOp.value + "' for field '" + field.value + "'",
                    ErrorType.INVALID_ARGUMENT);
        }
    }

    /**
     * Chooses the allowed operators from the criterion's declared field type. CHAR and MENU allow
     * every string operator. INTEGER, FLOAT and CURRENCY allow only equality and ordering. DATE
     * and DATETIME add the emptiness checks to those.
     */
    private static void checkOperator(final SearchOperatorEnum apiOp, final SearchFieldTypeEnum apiType,
            final AssetSearchFieldEnum field) throws ComoException {
        switch (apiType) {
        case CHAR:
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS,
                    SearchOperatorEnum.DOES_NOT_CONTAIN, SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH,
                    SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH, SearchOperatorEnum.IS_EMPTY,
                    SearchOperatorEnum.IS_NOT_EMPTY), field);
            break;
        case INTEGER:
        case FLOAT:
        case CURRENCY:
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER),
                    field);
            break;
        case DATE:
        case DATETIME:
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER,
                    SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY), field);
            break;
        case MENU:
            checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS,
                    SearchOperatorEnum.DOES_NOT_CONTAIN, SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH,
                    SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH, SearchOperatorEnum.IS_EMPTY,
                    SearchOperatorEnum.IS_NOT_EMPTY), field);
            break;
        default:
            // Any field type not listed in the cases above is rejected.
            throw new ComoException(
                    "unsupported field type '" + apiType.value + "' for field '" + field.value + "'",
                    ErrorType.INVALID_ARGUMENT);
        }
    }

    /**
     * Checks every value, and the first value that is not allowed throws.
     */
    private static void checkStringValue(final List<String> values, final String[] allowedValues,
            final AssetSearchFieldEnum field) throws ComoException {
        for (String value : values) {
            checkStringValue(value, allowedValues, field);
        }
    }

    private static void checkStringValue(final String value, final String[] allowedValues,
            final AssetSearchFieldEnum field) throws ComoException {
        for (String allowed : allowedValues) {
            // The comparison is exact, using String.equals, with no trimming or case folding.
            if (value.equals(allowed)) {
                return;
            }
        }
        throw new ComoException("unsupported value '" + value + "' for field '" + field.value + "'",
                ErrorType.INVALID_ARGUMENT);
    }

    /**
     * Public entry point. It groups the raw rows, converts each group, and sets a search mode on
     * each result. Groups that convert to null are dropped. The first invalid group throws, and
     * nothing is returned for the whole list.
     */
    public static List<AbstractFilterCriteria> convert(final AssetSearchCriterionListApiModel listModel,
            final MasterDataCache masterDataCache) throws ComoException {
        ArrayList<AbstractFilterCriteria> result = new ArrayList<>();
        List<SearchCriterion> criteria = convert(listModel);
        for (SearchCriterion criterion : criteria) {
            AbstractFilterCriteria c = convert(criterion, masterDataCache);
            if (c != null) {
                // The search mode is based only on the criterion's field, not on the criterion
                // that was built.
                c.setSearchMode(detectSearchMode(criterion));
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Chooses the search mode from the field. Article id, name, number and user fields give
     * IMAGE_USAGE_ELE_ART. Article property value and EXIST_ASSIGNED_ARTICLES give
     * IMAGE_USAGE_ART. Every other field gives IMAGE.
     */
    private static AssetSearchMode detectSearchMode(final SearchCriterion criterion) {
        if (EnumSet
                .of(AssetSearchFieldEnum.ARTICLE_ID, AssetSearchFieldEnum.ARTICLE_NAME, AssetSearchFieldEnum.ARTICLE_NUMBER,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD1, AssetSearchFieldEnum.ARTICLE_USERFIELD2, AssetSearchFieldEnum.ARTICLE_USERFIELD3,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD4, AssetSearchFieldEnum.ARTICLE_USERFIELD5, AssetSearchFieldEnum.ARTICLE_USERFIELD6,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD7, AssetSearchFieldEnum.ARTICLE_USERFIELD8, AssetSearchFieldEnum.ARTICLE_USERFIELD9,
                        AssetSearchFieldEnum.ARTICLE_USERFIELD10)
                .contains(AssetSearchFieldEnum.getEnum(criterion.getField()))) {
            return AssetSearchMode.IMAGE_USAGE_ELE_ART;
        } else if (EnumSet.of(AssetSearchFieldEnum.ARTICLE_PROPERTY_VALUE, AssetSearchFieldEnum.EXIST_ASSIGNED_ARTICLES)
                .contains(AssetSearchFieldEnum.getEnum(criterion.getField()))) {
            return AssetSearchMode.IMAGE_USAGE_ART;
        } else {
            return AssetSearchMode.IMAGE;
        }
    }

    /**
     * Merges rows that share field, operator and type into one SearchCriterion, keeping the order
     * in which each group first appears. For example, [name CONTAINS a, name IS c, name CONTAINS
     * b] becomes [name CONTAINS [a,b], name IS [c]].
     */
    private static List<SearchCriterion> convert(final AssetSearchCriterionListApiModel listModel) {
        List<SearchCriterion> result = new ArrayList<>();
        // The list is copied, but the element objects are the caller's own. Setting their field to
        // null below therefore changes the caller's models, and any row merged into an earlier one
        // has a null field afterwards.
        List<AssetSearchCriterionApiModel> tempList = new ArrayList<>(listModel.getCriterionList());
        for (int i = 0; i < tempList.size(); i++) {
            // A null field marks a row that was already merged into an earlier group, or that had
            // no field to begin with. Either way it is skipped.
            if (tempList.get(i).getField() != null) {
                AssetSearchCriterionApiModel model = tempList.get(i);
                SearchCriterion criterion = new SearchCriterion();
                criterion.setAdditionalProperties(model.getAdditionalProperties());
                criterion.setField(model.getField());
                criterion.setOperator(model.getOperator());
                criterion.setType(model.getType());
                criterion.setValues(new ArrayList<>());
                criterion.getValues().add(tempList.get(i).getValue());
                result.add(criterion);
                // The scan looks only at later rows. Types are compared with Objects.equals, so
                // two rows that both have a null type still group together.
                for (int j = i + 1; j < tempList.size(); j++) {
                    if (tempList.get(j).getField() != null && tempList.get(j).getField().equals(tempList.get(i).getField())
                            && tempList.get(j).getOperator().equals(tempList.get(i).getOperator())
                            && Objects.equals(tempList.get(j).getType(), tempList.get(i).getType())) {
                        // The matching row's value joins this group, and the row is marked as done
                        // by clearing its field.
                        criterion.getValues().add(tempList.get(j).getValue());
                        // mark as processed
                        tempList.get(j).setField(null);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves cluster ids by comparing each id with the Cltinac of every cached cluster. A null
     * or empty id list, or a null cluster array, yields an empty set. The result holds one key per
     * matching cluster.
     */
    private static Set<CltKeyObj> findClusters(final MasterDataCache masterDataCache, final List<String> clusterIds) throws ComoException {
        Set<CltKeyObj> retClusterKeys = new HashSet<>();
        if (clusterIds == null || clusterIds.isEmpty()) {
            return retClusterKeys;
        }
        CltData[] clusters = masterDataCache.masterDataAccessor().getCluster();
        for (int i = 0; clusters != null && i < clusters.length; i++) {
            // The id list is searched with contains, so the order of the ids has no effect on the
            // result.
            if (clusterIds.contains(clusters[i].getCltinac())) {
                retClusterKeys.add(clusters[i].createKeyObj());
            }
        }
        return retClusterKeys;
    }

}
