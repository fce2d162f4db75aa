/*
 * Turns the asset search criteria sent through the API into core filter criteria objects. The
 * public list `convert` first merges API entries that share field, operator and type into one
 * `SearchCriterion` holding several values. It then converts each merged criterion with the
 * single-criterion `convert`, which looks up the core operator and field in the static maps. That
 * method dispatches on the field to a branch or helper that checks the allowed operators and
 * values and builds a plain, multi-value, null-check, existence or AND/OR collection criterion.
 * Asset types, property types, project types and clusters are resolved through the
 * `MasterDataCache`, and any rejected input raises `ComoException` with `INVALID_ARGUMENT`.
 */
package com.drasalor.lago.link.v2.service.asset;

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
import com.drasalor.lago.link.v2.definitions.asset.search.AssetSearchFieldEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v2.model.asset.AssetSearchCriterionApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v2.model.common.StringListApiModel;
import com.drasalor.lago.link.v2.model.search.SearchCriterion;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stateless converter with only static methods; the three lookup maps are filled once by the
 * static initializer and only read afterwards in this class.
 */
public class CriteriaConverter {
	
	/**
	 * Keyed by the string value of `AssetSearchFieldEnum`. Fields with no entry here, such as
	 * `CLUSTER` and `EXIST_ASSIGNED_ARTICLES`, give a null core field in `convert`, and their
	 * branches build criteria on fixed core fields instead.
	 */
	private static HashMap<String, EnumFields> apiField2coreField = new HashMap<String, EnumFields>();
	/**
	 * Holds twelve API operators; an operator missing from this map is rejected in `convert`
	 * before the field is even looked at.
	 */
	private static HashMap<String, FilterCriteriaOperator> apiOp2coreOp = new HashMap<String, FilterCriteriaOperator>();
	/**
	 * Read only by `ifUserField`, where the core type decides how each value string is converted
	 * and is handed on to the typed criterion.
	 */
	private static HashMap<String, FieldTypesEnum> apiFieldType2coreFieldType = new HashMap<String, FieldTypesEnum>();
	/**
	 * Flag fields accept only these two exact, case-sensitive strings; `convert` turns "yes" into
	 * 1 and "no" into 0.
	 */
	private final static String YES_VALUE = "yes";
	private final static String NO_VALUE = "no";
	
	
	
	static {
		apiField2coreField.put(AssetSearchFieldEnum.ASSET_NAME.value, EnumFields.BLD_BLDBEZC);
		apiField2coreField.put(AssetSearchFieldEnum.ASSET_INFO.value, EnumFields.BLD_BLDINFC);
		apiField2coreField.put(AssetSearchFieldEnum.ASSET_FILE_NAME.value, EnumFields.BID_Filename);
		apiField2coreField.put(AssetSearchFieldEnum.ASSET_CREATED_BY.value, EnumFields.BLD_CreatedBy);
		apiField2coreField.put(AssetSearchFieldEnum.ASSET_MODIFIED_BY.value, EnumFields.BLD_ChangedBy);
		apiField2coreField.put(AssetSearchFieldEnum.ASSET_FILE_TYPE.value, EnumFields.BID_Format);
		// Name and id of the asset type share one core field because `ifAssetType` turns names
		// into numeric keys before the criterion is built.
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
		// The used flag is not a column flag like the others; its branch in `convert` builds
		// existence criteria on this field.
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
		// The property value field is always combined with an equality on the property type key,
		// which is why both property type entries map to the same core field.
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
	}

	

	
	
	/**
	 * Converts one merged criterion. The operator is resolved first, then the field, and the
	 * if/else chain picks a branch by field. Each branch runs its own `checkOperator` before
	 * building, so a pair that is valid on its own can still be rejected for that field.
	 */
	public static AbstractFilterCriteria convert(final SearchCriterion criterion, final MasterDataCache masterDataCache) throws ComoException {
		AbstractFilterCriteria c = null;
		SearchOperatorEnum apiOp = SearchOperatorEnum.getEnum(criterion.getOperator());
		FilterCriteriaOperator coreOp = apiOp2coreOp.get(apiOp.value);
		// Fails fast for operators outside `apiOp2coreOp`, so every later branch can rely on a
		// non-null `coreOp`.
		if (coreOp == null) throw new ComoException("unsupported search operator: " + criterion.getOperator(), ErrorType.INVALID_ARGUMENT);
		
		AssetSearchFieldEnum apiField = AssetSearchFieldEnum.getEnum(criterion.getField());
		// `coreField` is null for fields that have no map entry; only branches that do not read it
		// are reached for them.
		EnumFields coreField = apiField2coreField.get(apiField.value);
		
		// Plain text fields, both on assets and on articles, share the string operators below.
		if (EnumSet.of(
					AssetSearchFieldEnum.ASSET_NAME,
					AssetSearchFieldEnum.ASSET_INFO,
					AssetSearchFieldEnum.ASSET_FILE_NAME,
					AssetSearchFieldEnum.ASSET_FILE_TYPE,
					AssetSearchFieldEnum.ASSET_CREATED_BY,
					AssetSearchFieldEnum.ASSET_MODIFIED_BY,
					AssetSearchFieldEnum.ARTICLE_NAME,
					AssetSearchFieldEnum.ARTICLE_NUMBER
			).contains(apiField)) {
			
			checkOperator(apiOp, 
					EnumSet.of(
						SearchOperatorEnum.IS,
						SearchOperatorEnum.IS_NOT,
						SearchOperatorEnum.CONTAINS,
						SearchOperatorEnum.DOES_NOT_CONTAIN,
						SearchOperatorEnum.STARTS_WITH,
						SearchOperatorEnum.DOES_NOT_START_WITH,
						SearchOperatorEnum.ENDS_WITH,
						SearchOperatorEnum.DOES_NOT_END_WITH,
						SearchOperatorEnum.IS_EMPTY,
						SearchOperatorEnum.IS_NOT_EMPTY
					), apiField);
			
			// Three cases follow. Emptiness tests ignore the values and build a null check, true
			// for `IS_EMPTY` and false for `IS_NOT_EMPTY`. Negated operators build one criterion
			// per value. Positive operators fall through to a single multi-value string criterion.
			if (SearchOperatorEnum.IS_EMPTY == apiOp 
					|| SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
				NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
				nullValue.setField(coreField);
				nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
				c = nullValue;
			} else if (SearchOperatorEnum.IS_NOT == apiOp
					|| SearchOperatorEnum.DOES_NOT_CONTAIN == apiOp
					|| SearchOperatorEnum.DOES_NOT_END_WITH == apiOp
					|| SearchOperatorEnum.DOES_NOT_START_WITH == apiOp) {
				// Negated values are ANDed, so `DOES_NOT_CONTAIN` with ["a","b"] keeps only assets
				// whose field contains neither "a" nor "b".
				List<AbstractFilterCriteria> criterias = new ArrayList<>();
				for (String value : criterion.getValues()){
					criterias.add(FilterCriteriaFactory.getStringCriteria(coreField, coreOp, value, false));
				}
				CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
				collectionCriteria.setBindOperator(BindOperator.AND);
				collectionCriteria.setValue(criterias);
				collectionCriteria.setField(coreField);
				c = collectionCriteria;
			} else c = FilterCriteriaFactory.getMultipleStringValueCriteria(coreField, coreOp, criterion.getValues(), false);
		} else if (AssetSearchFieldEnum.ASSET_TYPE_ID == apiField || AssetSearchFieldEnum.ASSET_TYPE_NAME == apiField) {
			// Both type fields take the same path; `ifAssetType` tells id from name itself.
			c = ifAssetType(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
		} else if (EnumSet.of(
					AssetSearchFieldEnum.ASSET_CREATED_ON, 
					AssetSearchFieldEnum.ASSET_CHANGED_ON, 
					AssetSearchFieldEnum.ASSET_VALID_FROM, 
					AssetSearchFieldEnum.ASSET_VALID_TO, 
					AssetSearchFieldEnum.ASSET_FILE_CHANGED_ON
			).contains(apiField)) {
			// All date fields share one helper that checks the operators and parses the values.
			c = ifDateTime(criterion, apiOp, apiField, coreField);
		} else if (AssetSearchFieldEnum.ASSET_PHYSICAL_WIDTH == apiField 
					|| AssetSearchFieldEnum.ASSET_PHYSICAL_HEIGHT == apiField) {
			
			// Emptiness operators are not allowed here, so every value must parse as a number.
			checkOperator(apiOp, 
					EnumSet.of(
							SearchOperatorEnum.IS,
							SearchOperatorEnum.IS_NOT,
							SearchOperatorEnum.LESS,
							SearchOperatorEnum.GREATER
					), apiField);
			// `Double.valueOf` throws `NumberFormatException` on a value that is not numeric, so
			// such input escapes as that exception instead of `ComoException`.
			c = FilterCriteriaFactory.getMultipleDoubleValueCriteria(coreField, coreOp, criterion.getValues().stream().map(Double::valueOf).collect(Collectors.toList()));
			
		} else if (AssetSearchFieldEnum.ASSET_PIXEL_WIDTH == apiField 
				|| AssetSearchFieldEnum.ASSET_PIXEL_HEIGHT == apiField) {
			
			checkOperator(apiOp, 
					EnumSet.of(
							SearchOperatorEnum.IS,
							SearchOperatorEnum.IS_NOT,
							SearchOperatorEnum.LESS,
							SearchOperatorEnum.GREATER
					), apiField);
			// Pixel sizes are whole numbers; `Integer.valueOf` rejects "12.5" with
			// `NumberFormatException`.
			c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, criterion.getValues().stream().map(Integer::valueOf).collect(Collectors.toList()));
			
		} else if (EnumSet.of(
					AssetSearchFieldEnum.ASSET_COLOR_CORRECTED, 
					AssetSearchFieldEnum.ASSET_DELETED,
					AssetSearchFieldEnum.ASSET_DONT_USE,
					AssetSearchFieldEnum.ASSET_LAYOUT,
					AssetSearchFieldEnum.ASSET_LOCKED,
					AssetSearchFieldEnum.ASSET_PLACEHOLDER,
					AssetSearchFieldEnum.ASSET_BLACK_AND_WHITE
			).contains(apiField)) {
			// Flags can only be tested for equality; the chosen yes/no values carry the meaning.
			checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
			// Each value must be "yes" or "no" before any of them is mapped.
			checkStringValue(criterion.getValues(), new String[] { YES_VALUE, NO_VALUE } , apiField);
			
			// The set removes duplicates, so ["yes","yes","no"] becomes {1, 0}, which matches both
			// states.
			Set<Integer> integers = new HashSet<>();
			criterion.getValues().forEach(value -> integers.add(YES_VALUE.equals(value) ? 1 : 0));
			
			// The core operator is fixed to equal, which is the only operator left after the check
			// above.
			c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, FilterCriteriaOperator.equal, new ArrayList<Integer>(integers));
		} else if (AssetSearchFieldEnum.ASSET_HIDDEN == apiField) {
			checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
			checkStringValue(criterion.getValues(), new String[] { YES_VALUE, NO_VALUE }, apiField);

			Set<Integer> integers = new HashSet<>();
			criterion.getValues().forEach(value -> integers.add(YES_VALUE.equals(value) ? 1 : 0));

			// Same steps as the flag branch above, with the core field named directly; it matches
			// the field mapped for `ASSET_HIDDEN`.
			c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(EnumFields.BLD_flag_hidden, FilterCriteriaOperator.equal, new ArrayList<Integer>(integers));
		} else if (AssetSearchFieldEnum.ASSET_USED == apiField) {
			// The used state is expressed as existence of entries in `BVW_BVWTYP`, so the yes/no
			// values are turned into existence criteria rather than an integer comparison.
			checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
			checkStringValue(criterion.getValues(), new String[] { YES_VALUE, NO_VALUE } , apiField);
			
			Set<Integer> integers = new HashSet<>();
			criterion.getValues().forEach(value -> integers.add(YES_VALUE.equals(value) ? 1 : 0));
			
			List<AbstractFilterCriteria> criterias = new ArrayList<AbstractFilterCriteria>();
			for (Integer i : integers) {
				// The second argument is true for a "no" value and false for a "yes" value. With
				// both values, two criteria are built and ANDed at the next step.
				criterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BVW_BVWTYP, i == 0, false));
			}
			CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
			collectionCriteria.setBindOperator(BindOperator.AND);
			collectionCriteria.setValue(criterias);
			collectionCriteria.setField(coreField);
			c = collectionCriteria;
		} else if (EnumSet.of(
					AssetSearchFieldEnum.ASSET_USERFIELD1,
					AssetSearchFieldEnum.ASSET_USERFIELD2,
					AssetSearchFieldEnum.ASSET_USERFIELD3,
					AssetSearchFieldEnum.ASSET_USERFIELD4,
					AssetSearchFieldEnum.ASSET_USERFIELD5,
					AssetSearchFieldEnum.ASSET_USERFIELD6,
					AssetSearchFieldEnum.ASSET_USERFIELD7,
					AssetSearchFieldEnum.ASSET_USERFIELD8,
					AssetSearchFieldEnum.ASSET_USERFIELD9,
					AssetSearchFieldEnum.ASSET_USERFIELD10,
					AssetSearchFieldEnum.ARTICLE_USERFIELD1,
					AssetSearchFieldEnum.ARTICLE_USERFIELD2,
					AssetSearchFieldEnum.ARTICLE_USERFIELD3,
					AssetSearchFieldEnum.ARTICLE_USERFIELD4,
					AssetSearchFieldEnum.ARTICLE_USERFIELD5,
					AssetSearchFieldEnum.ARTICLE_USERFIELD6,
					AssetSearchFieldEnum.ARTICLE_USERFIELD7,
					AssetSearchFieldEnum.ARTICLE_USERFIELD8,
					AssetSearchFieldEnum.ARTICLE_USERFIELD9,
					AssetSearchFieldEnum.ARTICLE_USERFIELD10
			).contains(apiField)){
			// User fields carry their own value type in the criterion, so operator checks and
			// value conversion depend on that type.
			c = ifUserField(criterion, apiOp, coreOp, apiField, coreField);
		} else if (EnumSet.of(AssetSearchFieldEnum.ARTICLE_PROPERTY_VALUE).contains(apiField)){
			// Needs the property type, taken from the criterion's additional properties, as well
			// as the value.
			c = ifArticlePropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
		} else if (EnumSet.of(AssetSearchFieldEnum.EXIST_ASSIGNED_ARTICLES).contains(apiField)){
			// Only `IS` is accepted, and the values are never read, so the resulting existence
			// criterion is the same whatever value is sent.
			checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS), apiField);
			c = FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.ART_ARTKEY, true, false);
			
		} else if (AssetSearchFieldEnum.CLUSTER == apiField) {
			// `ifCluster` does not use `coreField`, which is null here because `CLUSTER` has no
			// map entry.
			c = ifCluster(criterion, masterDataCache, apiOp, apiField, coreField);

		} else {
			// Reached by any field without a branch above, including fields that appear only as
			// additional-property keys.
			throw new ComoException("unsupported search field: " + apiField, ErrorType.INVALID_ARGUMENT);
		}
		
		
		return c;
	}

	
	

	
	
	
	/**
	 * Finds the property type key, then ANDs an equality on `AFL_AFLFTYKEY` with the value
	 * criterion that `ifUserField` builds. An id given in the additional properties takes priority
	 * over a name. Fails when neither is given or the given one cannot be found.
	 */
	private static AbstractFilterCriteria ifArticlePropertyValue(final SearchCriterion criterion, final MasterDataCache masterDataCache, final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
		// Required input: without additional properties there is no way to name the property type.
		if (criterion.getAdditionalProperties() == null) {
			throw new ComoException("The property type parameter not found.", ErrorType.INVALID_ARGUMENT);
		}
		String paramPropertyTypeKey = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROPERTY_TYPE_ID.value);
		
		Integer propertyTypeKey = null;
		
		if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty()) {
			// An id is accepted if any catalog type has a property type with that key. The key
			// used is the requested one; for example, id "42" filters on key 42 once some catalog
			// type knows it. `Integer.valueOf` throws `NumberFormatException` on text that is not
			// numeric.
			CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
			FtyKeyObj propertyKeyObj = new FtyKeyObj(Integer.valueOf(paramPropertyTypeKey));
			for (CatalogType tempType : catalogTypes) {
				if (isPropertyTypeExist(masterDataCache, tempType, propertyKeyObj)) {
					propertyTypeKey = propertyKeyObj.getFtykeyi();
					break;
				}
			}
			if (propertyTypeKey == null) {
				throw new ComoException("The property type not found (key: '" + propertyKeyObj.getFtykeyi() + "')", ErrorType.INVALID_ARGUMENT);
			}
		} else {
			// The name path is taken only when the id is absent or empty.
			String paramPropertyTypeName = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROPERTY_TYPE_NAME.value);
			if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty()) {
				throw new ComoException("The property type parameter not found.", ErrorType.INVALID_ARGUMENT);
			}
			
			// A project type in the additional properties limits the name search to that catalog
			// type. Without one, every catalog type is scanned and the first that knows the name
			// wins, so the order from `getCatalogTypes` decides when the name exists in several
			// types.
			CatalogType catalogType = detectProjectType(masterDataCache, criterion);
			if (catalogType == null) {
				CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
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
		// Both parts go into one AND collection, so the value only matches rows of the chosen
		// property type.
		criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.AFL_AFLFTYKEY, FilterCriteriaOperator.equal, propertyTypeKey));
		criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));
		
		CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
		collectionCriteria.setBindOperator(BindOperator.AND);
		collectionCriteria.setValue(criteria);
		
		return collectionCriteria;
	}
	
	
	/**
	 * Reads the optional project type from additional properties. An id takes priority over a
	 * name. Returns null when neither is given, and throws when one is given but unknown. The
	 * caller has already checked that the additional properties are not null.
	 */
	private static CatalogType detectProjectType(final MasterDataCache masterDataCache, final SearchCriterion criterion) throws ComoException {
		CatalogType retType = null;
		
		String projectTypeKey = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROJECT_TYPE_ID.value);
		
		if (projectTypeKey != null && !projectTypeKey.isEmpty()) {
			// `Integer.valueOf` throws `NumberFormatException` if the id text is not numeric.
			retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(new KtyKeyObj(Integer.valueOf(projectTypeKey)));
			if (retType == null) {
				throw new ComoException("The project type not found (key:'" + projectTypeKey + "')", ErrorType.INVALID_ARGUMENT);
			}
		} else {
			String projectTypeName = criterion.getAdditionalProperties().get(AssetSearchFieldEnum.PROJECT_TYPE_NAME.value);
			if (projectTypeName != null && !projectTypeName.isEmpty()) {
				retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(projectTypeName);
				if (retType == null) {
					throw new ComoException("The project type not found (name: '" + projectTypeName + "')", ErrorType.INVALID_ARGUMENT);
				}			
			} else {
				return null;
			}
		}
		return retType;
	}
	
	
	/**
	 * Looks up the name only among the property types of the given catalog type and returns its
	 * key, or null if it is not there.
	 */
	private static Integer detectPropertyType(final MasterDataCache masterDataCache, final CatalogType catalogType, final String propertyTypeName) throws ComoException {
		PropertyType propertyType = null;

		PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes(catalogType.getCatalogTypeDataKey());
		propertyType = accessor.getPropertyType(propertyTypeName);

		if (propertyType != null) {
			return propertyType.getPropertyTypeDataKey().getFtykeyi();
		}

		return null;
	}
	
	/**
	 * True when the catalog type has a property type with the given key.
	 */
	private static boolean isPropertyTypeExist(final MasterDataCache masterDataCache, final CatalogType catalogType, final FtyKeyObj propertyTypeKey) throws ComoException {
		PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes(catalogType.getCatalogTypeDataKey());
		return (accessor.getPropertyType(propertyTypeKey) != null);
	}
	
	
	/**
	 * Builds criteria for date fields. Values are parsed with
	 * `CommonTools.dateTimeFromStringWithoutTimeZoneConvertion`, and the way several values
	 * combine depends on the operator.
	 */
	private static AbstractFilterCriteria ifDateTime(final SearchCriterion criterion, final SearchOperatorEnum apiOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
		AbstractFilterCriteria c = null;
		checkOperator(apiOp,
				EnumSet.of(
					SearchOperatorEnum.IS_EMPTY, 
					SearchOperatorEnum.IS_NOT_EMPTY,
					SearchOperatorEnum.IS,
					SearchOperatorEnum.IS_NOT,
					SearchOperatorEnum.LESS,
					SearchOperatorEnum.GREATER
				), apiField);

		if (SearchOperatorEnum.IS_EMPTY == apiOp 
				|| SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
			
			NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
			nullValue.setField(coreField);
			// Like the text branch, this builds a null check that ignores the values; it is true
			// only for `IS_EMPTY`.
			nullValue.setNull(SearchOperatorEnum.IS_EMPTY.value.equals(criterion.getOperator()));
			c = nullValue;
			
		} else if (SearchOperatorEnum.IS == apiOp) { 
			
			// One equality per value, ORed, so the field must equal any one of the given dates.
			List<AbstractFilterCriteria> tempCriteria = new ArrayList<>();
			for (String value : criterion.getValues()){
				Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
				
				tempCriteria.add(FilterCriteriaFactory.getDateTimeCriteria(coreField, FilterCriteriaOperator.equal, date));
			}
			CriteriaCollectionFilterCriteria multipleCriterion = new CriteriaCollectionFilterCriteria();
			multipleCriterion.setValue(tempCriteria);
			multipleCriterion.setBindOperator(BindOperator.OR);
			multipleCriterion.setField(coreField);			
			c = multipleCriterion;
			
		} else if (SearchOperatorEnum.IS_NOT == apiOp) {
			
			// One inequality per value, ANDed, so the field must differ from every given date.
			List<AbstractFilterCriteria> tempCriteria = new ArrayList<>();
			for (String value : criterion.getValues()){
				Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
				
				tempCriteria.add(FilterCriteriaFactory.getDateTimeCriteria(coreField, FilterCriteriaOperator.equalNot, date));
			}
			CriteriaCollectionFilterCriteria multipleCriterion = new CriteriaCollectionFilterCriteria();
			multipleCriterion.setValue(tempCriteria);
			multipleCriterion.setBindOperator(BindOperator.AND);
			multipleCriterion.setField(coreField);
			c = multipleCriterion;
			
		} else if (SearchOperatorEnum.LESS == apiOp) {
			
			// Several `LESS` values collapse to the earliest one. For values T1 < T2, the
			// criterion is "field < T1", which also satisfies "< T2". With an empty value list,
			// null is passed as the bound.
			Date minDate = null;
			
			for (String value : criterion.getValues()) {
				Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
				if (minDate == null)
					minDate = date;
				else if (date.getTime() < minDate.getTime())
					minDate = date;
			}

			c = FilterCriteriaFactory.getDateCriteria(coreField, FilterCriteriaOperator.less, minDate);

		} else if (SearchOperatorEnum.GREATER == apiOp) {
			
			// GREATER keeps only the latest value and compares strictly, as LESS does.
			Date maxDate = null;
			
			for (String value : criterion.getValues()) {
				Date date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(value);
				if (maxDate == null)
					maxDate = date;
				else if (date.getTime() > maxDate.getTime())
					maxDate = date;
			}
			c = FilterCriteriaFactory.getDateCriteria(coreField, FilterCriteriaOperator.greater, maxDate);
		}
		return c;
	}
	
	
	
	/**
	 * Builds cluster criteria from a JSON list of cluster names. `IS` and `IS_NOT` make the match
	 * exclusive, and `IS_NOT` and `DOES_NOT_CONTAIN` negate it. This gives
	 * `CONTAINS`=(false,false), `IS`=(false,true), `DOES_NOT_CONTAIN`=(true,false) and
	 * `IS_NOT`=(true,true) as (negate, exclusive).
	 */
	private static AbstractFilterCriteria ifCluster(final SearchCriterion criterion, final MasterDataCache masterDataCache, final SearchOperatorEnum apiOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException  {
		AbstractFilterCriteria retCriterion = null;
		
		checkOperator(apiOp,
				EnumSet.of(
					SearchOperatorEnum.CONTAINS,
					SearchOperatorEnum.IS,
					SearchOperatorEnum.DOES_NOT_CONTAIN,
					SearchOperatorEnum.IS_NOT
				), apiField);
		
		boolean exclusive = SearchOperatorEnum.IS.equals(apiOp) || SearchOperatorEnum.IS_NOT.equals(apiOp);
		boolean negate = (SearchOperatorEnum.IS_NOT.equals(apiOp) || SearchOperatorEnum.DOES_NOT_CONTAIN.equals(apiOp));
		
		
		// the single value holds a JSON list of cluster names
		if (criterion.getValues() == null || 
				criterion.getValues().size() != 1 || 
				criterion.getValues().get(0) == null ||
				criterion.getValues().get(0).isEmpty()) {
			// Rejects a missing list, more or fewer than one value, or an empty string before any
			// parsing is tried.
			throw new ComoException("unsupported value for the cluster criterion", ErrorType.INVALID_ARGUMENT);
		}
		
		// `String.getBytes()` encodes with the platform default charset before the JSON is parsed.
		StringListApiModel model = CommonTools.convertJsonToObject(criterion.getValues().get(0).getBytes(), StringListApiModel.class);

		// An empty name list always means "has no cluster", whatever allowed operator was sent.
		if (model.getItems().size() == 0) {
			// is no cluster
			retCriterion = FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_CLUKEY, false, false);
		} else {
			ArrayList<AbstractFilterCriteria> critList = new ArrayList<>();
			// Names are matched exactly against the cached cluster names.
			Set<CltKeyObj> clusterKeys = findClusters(masterDataCache, model.getItems());
			// The sizes must match. For example, ["A","B"] with only "A" known gives 1 key against
			// 2 names and fails. ["A","A"] also fails, because the set holds one key, and so does
			// a name shared by two clusters, which gives two keys.
			if (model.getItems().size() != clusterKeys.size()) throw new ComoException("some clusters are not found '" + model.getItems().stream().collect(Collectors.joining(",")) + "'",ErrorType.INVALID_ARGUMENT);
			for (CltKeyObj value : clusterKeys) {
				critList.add(FilterCriteriaFactory.getExistanceFilterCriteria(
					EnumFields.BLD_CLUKEY, 
					negate,
					exclusive,
					value.getCltkeyi()
				));
			}
			
			// A single key is returned as is; several keys are ORed without a field set on the
			// collection.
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
	 * Builds criteria for fields whose value type comes from the criterion; it is also used for
	 * article property values. Emptiness tests are handled before the type is read, so they work
	 * without a type.
	 */
	private static AbstractFilterCriteria ifUserField(final SearchCriterion criterion, final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
		AbstractFilterCriteria retCriterion = null;
		
		if (SearchOperatorEnum.IS_EMPTY == apiOp 
				|| SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
			NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
			nullValue.setField(coreField);
			nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
			retCriterion = nullValue;
		} else {
			// Maps the API type to the core type; the type-based `checkOperator` below throws for
			// a type it does not list.
			SearchFieldTypeEnum apiType = SearchFieldTypeEnum.getEnum(criterion.getType());
			FieldTypesEnum eFT = apiFieldType2coreFieldType.get(apiType.value);
			
			List<String> dbValues = new ArrayList<>();
			for (String displayValue : criterion.getValues()) {
				String dbValue = "";
				// The type-based operator check runs inside the loop, once per value, so it is not
				// run when the value list is empty.
				checkOperator(apiOp, apiType, apiField);
				// Character and numeric values are passed as sent. Dates are parsed and rewritten
				// with `CMDate` into a locale-independent string. Date-times use
				// `CommonTools.dateTimeFromString` before the same kind of rewrite, and currency
				// goes through `CMPrice.convertToDBPrice`.
				if (FieldTypesEnum.FIELDTYPE_CHAR.equals(eFT) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(eFT) || FieldTypesEnum.FIELDTYPE_FLOAT.equals(eFT)) {
					dbValue = displayValue;
				} else if (FieldTypesEnum.FIELDTYPE_DATE.equals(eFT)) {
					Date date = CommonTools.dateFromStringWithoutTimeZoneConvertion(displayValue);
					dbValue = CMDate.dateToLocaleIndependentString(date);
				} else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(eFT)) {
					Date date = CommonTools.dateTimeFromString(displayValue);
					dbValue = CMDate.datetimeToLocaleIndependentString(date);
				} else if (FieldTypesEnum.FIELDTYPE_MONEY.equals(eFT)) {
					dbValue = CMPrice.convertToDBPrice(displayValue);
				}
				dbValues.add(dbValue);
			}
			// All values share one operator; the core type is passed along with the converted
			// strings.
			retCriterion = FilterCriteriaFactory.getMultipleTypedStringValueCriteria(coreField, coreOp, dbValues, false, eFT);	
		}
		return retCriterion;
	}
	
	
	/**
	 * Builds the asset-type criterion from numeric keys. Names are resolved through the media
	 * types, while ids are parsed as they are. Only `IS` and `IS_NOT` are accepted.
	 */
	private static AbstractFilterCriteria ifAssetType(final SearchCriterion criterion, final MasterDataCache masterDataCache, final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final AssetSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {
		AbstractFilterCriteria retCriterion = null;

		checkOperator(apiOp, EnumSet
				.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT),
				apiField);
		List<Integer> typeKeys = new ArrayList<Integer>();
		if (AssetSearchFieldEnum.ASSET_TYPE_NAME == apiField) {
			MediaTypeAccessor acc = masterDataCache.masterDataAccessor().getMediaTypes();
			// Names with no media type are dropped without error, so ["known","unknown"] filters
			// only on the known type.
			for (String value : criterion.getValues()) {
				MediaType mt = acc.byName(value);
				if (mt != null) {
					typeKeys.add(mt.getMediaTypeData().getBtykeyi());
				}
			}
		} 
		if (AssetSearchFieldEnum.ASSET_TYPE_ID == apiField) {
			// Ids are not checked against the media types; text that is not numeric throws
			// `NumberFormatException`.
			criterion.getValues().forEach(value -> typeKeys.add(Integer.valueOf(value)));
		}

		// Throws only when no key at all is left, for example when every name is unknown.
		if (typeKeys.size() > 0) {
			// `IS_NOT` keys are ANDed one criterion per key, so the type must differ from all of
			// them; `IS` uses one multi-value integer criterion.
			if (SearchOperatorEnum.IS_NOT == apiOp){
				List<AbstractFilterCriteria> criterias = new ArrayList<>();
				for (Integer key : typeKeys){
					criterias.add(FilterCriteriaFactory.getIntegerCriteria(coreField, coreOp, key));
				}
				CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
				collectionCriteria.setBindOperator(BindOperator.AND);
				collectionCriteria.setValue(criterias);
				collectionCriteria.setField(coreField);
				retCriterion = collectionCriteria;
			}else retCriterion = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, typeKeys);
		} else {
			throw new ComoException("media types '" + criterion.getValues().toString() + "' not found", ErrorType.INVALID_ARGUMENT);
		}
		return retCriterion;
	}
	
	
	/**
	 * Entry point for a whole request. It merges the API entries, converts each merged criterion,
	 * and gives each result the search mode implied by its field. The first `ComoException` stops
	 * the conversion, and null results are skipped.
	 */
	public static List<AbstractFilterCriteria> convert(AssetSearchCriterionListApiModel listModel, MasterDataCache masterDataCache) throws ComoException {
		ArrayList<AbstractFilterCriteria> result = new ArrayList<AbstractFilterCriteria>();
		
		List<SearchCriterion> criteria = convert(listModel);
		
		for (SearchCriterion criterion:criteria) {
			AbstractFilterCriteria c = convert(criterion, masterDataCache);
			if (c != null) {
				c.setSearchMode(detectSearchMode(criterion));
				result.add(c);
			}
		}
		return result;
	}
	
	
	/**
	 * Merges API entries with equal field, operator and type into one criterion with a list of
	 * values, in the order each group first appears. For example, (name, contains, "a"), (name,
	 * contains, "b") and (name, is, "c") become [a, b] with contains and [c] with is. Additional
	 * properties come from the first entry of each group only. Entries with a null field are
	 * skipped.
	 */
	private static List<SearchCriterion> convert(final AssetSearchCriterionListApiModel listModel) {
		List<SearchCriterion> result = new ArrayList<>();
		// Only the list is copied; the models inside are shared, so clearing a field below also
		// changes the caller's entries.
		List<AssetSearchCriterionApiModel> tempList = new ArrayList<>(listModel.getCriterionList());
		for (int i = 0; i < tempList.size(); i++) {
			if (tempList.get(i).getField() == null) 
				continue;

			AssetSearchCriterionApiModel model = tempList.get(i);
			
			SearchCriterion criterion = new SearchCriterion();

			criterion.setAdditionalProperties(model.getAdditionalProperties());
			criterion.setField(model.getField());
			criterion.setOperator(model.getOperator());
			criterion.setType(model.getType());
			criterion.setValues(new ArrayList<>());
			criterion.getValues().add(tempList.get(i).getValue());
			result.add(criterion);

			for (int j = i + 1; j < tempList.size(); j++) {
				if (tempList.get(j).getField() == null) 
					continue;
				
				// The operator is compared with equals, so it must be non-null on every entry whose
				// field is set. The type may be null.
				if (!(tempList.get(j).getField().equals(tempList.get(i).getField())
						&& tempList.get(j).getOperator().equals(tempList.get(i).getOperator())
						&& Objects.equals(tempList.get(j).getType(), tempList.get(i).getType())))
					continue;

				criterion.getValues().add(tempList.get(j).getValue());
				
				// A null field marks the entry as merged, so both loops skip it from now on.
				tempList.get(j).setField(null);
			}
		}

		return result;
	}
	

	
	/**
	 * Throws when the operator is not in the allowed set; the message names both the operator and
	 * the field.
	 */
	private static void checkOperator(SearchOperatorEnum apiOp, EnumSet<SearchOperatorEnum> allowedOps, AssetSearchFieldEnum field) throws ComoException {
		if (!allowedOps.contains(apiOp)) throw new ComoException("unsupported search operator '" + apiOp.value +"' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
	}

	/**
	 * Picks the allowed operators by value type: string operators for `CHAR`, comparisons for
	 * numbers and currency, and comparisons plus emptiness for dates. Any other type is rejected.
	 */
	private static void checkOperator(SearchOperatorEnum apiOp, SearchFieldTypeEnum apiType, AssetSearchFieldEnum field) throws ComoException {
		switch (apiType) {
		case CHAR:
			checkOperator(apiOp,
					EnumSet.of(
						SearchOperatorEnum.IS,
						SearchOperatorEnum.IS_NOT,
						SearchOperatorEnum.CONTAINS,
						SearchOperatorEnum.DOES_NOT_CONTAIN,
						SearchOperatorEnum.STARTS_WITH,
						SearchOperatorEnum.DOES_NOT_START_WITH,
						SearchOperatorEnum.ENDS_WITH,
						SearchOperatorEnum.DOES_NOT_END_WITH,
						SearchOperatorEnum.IS_EMPTY,
						SearchOperatorEnum.IS_NOT_EMPTY
					), field);
			break;
		case INTEGER:
		case FLOAT:
		case CURRENCY:
			checkOperator(apiOp,
					EnumSet.of(
						SearchOperatorEnum.IS,
						SearchOperatorEnum.IS_NOT,
						SearchOperatorEnum.LESS,
						SearchOperatorEnum.GREATER
					), field);
			break;
		case DATE:
		case DATETIME:
			checkOperator(apiOp,
					EnumSet.of(
						SearchOperatorEnum.IS,
						SearchOperatorEnum.IS_NOT,
						SearchOperatorEnum.LESS,
						SearchOperatorEnum.GREATER,
						SearchOperatorEnum.IS_EMPTY,
						SearchOperatorEnum.IS_NOT_EMPTY
					), field);
			break;
		default:
			throw new ComoException("unsupported field type '" + apiType.value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
		}
	}
	
	/**
	 * Every value must be allowed; the first one that is not throws.
	 */
	private static void checkStringValue(List<String> values, String[] allowedValues, AssetSearchFieldEnum field) throws ComoException {
		for (String value : values) {
			checkStringValue(value, allowedValues, field);
		}
	}
	
	/**
	 * The match is exact and case-sensitive. `equals` is called on the value, so each value must
	 * be non-null.
	 */
	private static void checkStringValue(String value, String[] allowedValues, AssetSearchFieldEnum field) throws ComoException {
		for (String allowed : allowedValues) {
			if (value.equals(allowed)) {
				return;
			}
		}
		
		throw new ComoException("unsupported value '" + value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
	}
	

	/**
	 * Picks the search mode from the field alone. Article name, number and user fields give
	 * `IMAGE_USAGE_ELE_ART`, article property value and assigned-article existence give
	 * `IMAGE_USAGE_ART`, and all other fields give `IMAGE`.
	 */
	private static AssetSearchMode detectSearchMode(SearchCriterion criterion) {
		if (EnumSet.of(
				AssetSearchFieldEnum.ARTICLE_NAME, AssetSearchFieldEnum.ARTICLE_NUMBER,
				AssetSearchFieldEnum.ARTICLE_USERFIELD1, AssetSearchFieldEnum.ARTICLE_USERFIELD2, AssetSearchFieldEnum.ARTICLE_USERFIELD3, AssetSearchFieldEnum.ARTICLE_USERFIELD4, AssetSearchFieldEnum.ARTICLE_USERFIELD5,
				AssetSearchFieldEnum.ARTICLE_USERFIELD6, AssetSearchFieldEnum.ARTICLE_USERFIELD7, AssetSearchFieldEnum.ARTICLE_USERFIELD8, AssetSearchFieldEnum.ARTICLE_USERFIELD9, AssetSearchFieldEnum.ARTICLE_USERFIELD10)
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
	 * Returns the keys of all cached clusters whose name is in the list. The set can be smaller
	 * than the list when names are unknown or repeated, or larger when clusters share a name;
	 * `ifCluster` compares the sizes.
	 */
	private static Set<CltKeyObj> findClusters(final MasterDataCache masterDataCache, final List<String> clusterNames) throws ComoException {
		Set<CltKeyObj> retClusterKeys = new HashSet<>();
		
		if (clusterNames == null || clusterNames.isEmpty()) {
			return retClusterKeys;
		}
	    
		CltData[] clusters = masterDataCache.masterDataAccessor().getCluster();
		
		// A null cluster array is treated as having no clusters, so the result is empty.
		for (int i=0; clusters != null && i < clusters.length; i++) {
			if (clusterNames.contains(clusters[i].getCltbezc()))
				retClusterKeys.add(clusters[i].createKeyObj());
		}
		
		
		
		return retClusterKeys;
	}

}
