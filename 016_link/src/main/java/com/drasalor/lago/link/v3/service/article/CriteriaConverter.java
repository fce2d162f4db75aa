/*
 * Turns article search criteria received through the API into core filter criteria objects. The
 * public list entry point first merges incoming criterion models that share field, operator and
 * type into one SearchCriterion with several values. It then converts each merged criterion by
 * looking up the core operator and field in three static maps, which are filled once at class
 * load, and checks the operator against the field's category or declared type. Text fields become
 * string criteria and project status becomes integer criteria; user fields are typed by the
 * request's field type, and property value searches are joined with a property type key resolved
 * from the master data cache. After conversion, each result gets a search mode derived from its
 * field.
 */
package com.drasalor.lago.link.v3.service.article;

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
import com.drasalor.lago.lfc.filter.operatorSupport.impl.articles.ArticleSearchMode;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.articles.search.ArticleSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v3.model.article.ArticleSearchCriterionApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.search.SearchCriterion;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Has only static members, so it has no per-instance state; its only shared state is the three
 * lookup maps, which are written in the static initializer and only read after that.
 */
public class CriteriaConverter {

	/**
	 * Keys are the API field value strings. ARTICLE_PROPERTY_TYPE_NAME and
	 * ARTICLE_PROPERTY_TYPE_ID both map to AFL_AFLFTYKEY. A field missing here yields a null core
	 * field, and convert then rejects it through its final else branch.
	 */
	private static HashMap<String, EnumFields>                 apiField2coreField    = new HashMap<String, EnumFields>();
	/**
	 * Holds twelve operators. An API operator that is not present makes convert throw "unsupported
	 * search operator" before the field is even examined.
	 */
	private static HashMap<String, FilterCriteriaOperator>     apiOp2coreOp          = new HashMap<String, FilterCriteriaOperator>();
	/**
	 * CHAR and MENU both map to FIELDTYPE_CHAR, so ifUserField passes menu values through
	 * unchanged. CURRENCY maps to FIELDTYPE_MONEY, which selects the price conversion.
	 */
	private static HashMap<String, FieldTypesEnum>             apiFieldType2coreFieldType      = new HashMap<String, FieldTypesEnum>();
	
	
	private static final String YES_VALUE = "yes";
	private static final String NO_VALUE = "no";
	
	
	
	static {
		
		// intitialize mapping apiField to coreField
		
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_ID.value, EnumFields.ART_ARTINAC);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_NAME.value, EnumFields.ART_ARTBEZ);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_NUMBER.value, EnumFields.ART_ARTANR);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_ORDER_NUMBER.value, EnumFields.ART_ARTBNR);
		
		// The ten article user fields map in order onto ART_ARTVF1 to ART_ARTVF10, and ifUserField
		// converts their values by the request's field type.
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD1.value, EnumFields.ART_ARTVF1);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD2.value, EnumFields.ART_ARTVF2);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD3.value, EnumFields.ART_ARTVF3);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD4.value, EnumFields.ART_ARTVF4);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD5.value, EnumFields.ART_ARTVF5);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD6.value, EnumFields.ART_ARTVF6);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD7.value, EnumFields.ART_ARTVF7);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD8.value, EnumFields.ART_ARTVF8);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD9.value, EnumFields.ART_ARTVF9);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_USERFIELD10.value, EnumFields.ART_ARTVF10);
		
		// A property value search filters on AFL_AFLFLD. ifArticlePropertyValue adds a separate
		// equal criterion on AFL_AFLFTYKEY so that only the resolved property type is matched.
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_PROPERTY_VALUE.value, EnumFields.AFL_AFLFLD);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_PROPERTY_TYPE_NAME.value, EnumFields.AFL_AFLFTYKEY);
		apiField2coreField.put(ArticleSearchFieldEnum.ARTICLE_PROPERTY_TYPE_ID.value, EnumFields.AFL_AFLFTYKEY);
		
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_VARIANT_ID.value, EnumFields.KVT_KVTINAC);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_VARIANT_NAME.value, EnumFields.KVT_KVTBEZ);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_NAME.value, EnumFields.KAT_KATBEZ);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_IMPORT_ID.value, EnumFields.KAT_IMP_KEY);
		// PROJECT_STATUS is the only field that convert turns into integer criteria; its values
		// must parse as whole numbers.
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_STATUS.value, EnumFields.KAT_STATE);
		
		// Like the article user fields, the ten project user fields map in order onto KAT_KATPF1
		// to KAT_KATPF10.
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD1.value, EnumFields.KAT_KATPF1);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD2.value, EnumFields.KAT_KATPF2);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD3.value, EnumFields.KAT_KATPF3);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD4.value, EnumFields.KAT_KATPF4);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD5.value, EnumFields.KAT_KATPF5);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD6.value, EnumFields.KAT_KATPF6);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD7.value, EnumFields.KAT_KATPF7);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD8.value, EnumFields.KAT_KATPF8);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD9.value, EnumFields.KAT_KATPF9);
		apiField2coreField.put(ArticleSearchFieldEnum.PROJECT_USERFIELD10.value, EnumFields.KAT_KATPF10);
		
		
		// intitialize mapping apiOp to coreOp
					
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
		
		
		// intitialize mapping apiFieldType to coreFieldType
		
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CHAR.value, FieldTypesEnum.FIELDTYPE_CHAR);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.INTEGER.value, FieldTypesEnum.FIELDTYPE_INTEGER);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.FLOAT.value, FieldTypesEnum.FIELDTYPE_FLOAT);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATE.value, FieldTypesEnum.FIELDTYPE_DATE);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATETIME.value, FieldTypesEnum.FIELDTYPE_DATETIME);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CURRENCY.value, FieldTypesEnum.FIELDTYPE_MONEY);
		// MENU is stored as character data, which matches checkOperator: the MENU and CHAR
		// operator sets are identical.
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.MENU.value, FieldTypesEnum.FIELDTYPE_CHAR);
		
	}
	
	

	/**
	 * Convert API SearchCriterion to LAGO-CORE AbstractFilterCriteria
	 *
	 */
	public static AbstractFilterCriteria convert(
			final SearchCriterion criterion, final MasterDataCache masterDataCache
	) throws ComoException {

		AbstractFilterCriteria c = null;

		// get LAGO-CORE SearchOperatorEnum from criterion
		final SearchOperatorEnum apiOp = SearchOperatorEnum.getEnum(criterion.getOperator());
		// The lookup uses the value of the enum returned by SearchOperatorEnum.getEnum, not the
		// raw request string.
		final FilterCriteriaOperator coreOp = apiOp2coreOp.get(apiOp.value);
		if (coreOp == null) {
			throw new ComoException("unsupported search operator: " + criterion.getOperator(), ErrorType.INVALID_ARGUMENT);
		}
		

		// get LAGO-CORE SearchFieldEnum from criterion
		final ArticleSearchFieldEnum apiField = ArticleSearchFieldEnum.getEnum(criterion.getField());
		// coreField is null for an API field that has no entry in apiField2coreField. Such a field
		// matches none of the branches below and ends in "unsupported search field".
		final EnumFields coreField =  apiField2coreField.get(apiField.value);

		// check supported parameter configuration
		if (EnumSet.of(
				ArticleSearchFieldEnum.ARTICLE_ID, 
				ArticleSearchFieldEnum.ARTICLE_NAME,
				ArticleSearchFieldEnum.ARTICLE_NUMBER,
				ArticleSearchFieldEnum.ARTICLE_ORDER_NUMBER,
				
				ArticleSearchFieldEnum.PROJECT_VARIANT_ID,
				ArticleSearchFieldEnum.PROJECT_VARIANT_NAME,
				ArticleSearchFieldEnum.PROJECT_NAME,
				ArticleSearchFieldEnum.PROJECT_IMPORT_ID
				).contains(apiField)) {
			
			// Plain text fields accept the ten string operators. GREATER and LESS exist in
			// apiOp2coreOp but are rejected here.
			checkOperator(apiOp, EnumSet.of(
					SearchOperatorEnum.IS, 
					SearchOperatorEnum.IS_NOT,
					SearchOperatorEnum.CONTAINS,
					SearchOperatorEnum.DOES_NOT_CONTAIN,
					SearchOperatorEnum.STARTS_WITH,
					SearchOperatorEnum.DOES_NOT_START_WITH,
					SearchOperatorEnum.ENDS_WITH,
					SearchOperatorEnum.DOES_NOT_END_WITH,
					SearchOperatorEnum.IS_EMPTY,
					SearchOperatorEnum.IS_NOT_EMPTY), apiField);

			// Empty tests ignore the values list and create a null check: setNull(true) for
			// IS_EMPTY and setNull(false) for IS_NOT_EMPTY.
			if ((SearchOperatorEnum.IS_EMPTY == apiOp) ||
				(SearchOperatorEnum.IS_NOT_EMPTY == apiOp)) {	
			
				final NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
				nullValue.setField(coreField);
				nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
				c = nullValue;
			}
			else
			if ((SearchOperatorEnum.IS_NOT == apiOp) || 
				(SearchOperatorEnum.DOES_NOT_CONTAIN == apiOp) ||
				(SearchOperatorEnum.DOES_NOT_END_WITH == apiOp) ||
				(SearchOperatorEnum.DOES_NOT_START_WITH == apiOp)) {
				
				// Negated operators create one criterion per value and join them with AND. For
				// example, IS_NOT with values "A" and "B" becomes "not A AND not B", so a record
				// is excluded if it matches either value.
				final List<AbstractFilterCriteria> criterias = new ArrayList<AbstractFilterCriteria>();
				for (final String value : criterion.getValues()) {
					criterias.add(FilterCriteriaFactory.getStringCriteria(coreField, coreOp, value, false));
				}
		
				final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
				collectionCriteria.setBindOperator(BindOperator.AND);
				collectionCriteria.setValue(criterias);
				collectionCriteria.setField(coreField);
		
				c = collectionCriteria;
			}
			else {
				// Positive operators hand the whole values list to a single multiple-value string
				// criterion, and FilterCriteriaFactory decides how those values combine.
				c = FilterCriteriaFactory.getMultipleStringValueCriteria(coreField, coreOp, criterion.getValues(), false);
			}
		}
		else
		if (EnumSet.of(ArticleSearchFieldEnum.ARTICLE_PROPERTY_VALUE).contains(apiField)) {
			
			// Operator validation for property values happens later, inside ifUserField, and
			// depends on the declared field type instead of a fixed operator set.
			c = ifArticlePropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
		}
		else
		if (ArticleSearchFieldEnum.PROJECT_STATUS == apiField) {
			// Status accepts only IS and IS_NOT. Integer.valueOf turns each value into a number,
			// so a non-numeric value raises NumberFormatException instead of ComoException.
			checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT), apiField);
			c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, criterion.getValues().stream().map(Integer::valueOf).collect(Collectors.toList()));
		}
		else
		if (EnumSet.of(
				ArticleSearchFieldEnum.ARTICLE_USERFIELD1, ArticleSearchFieldEnum.ARTICLE_USERFIELD2, ArticleSearchFieldEnum.ARTICLE_USERFIELD3, ArticleSearchFieldEnum.ARTICLE_USERFIELD4,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD5, ArticleSearchFieldEnum.ARTICLE_USERFIELD6, ArticleSearchFieldEnum.ARTICLE_USERFIELD7, ArticleSearchFieldEnum.ARTICLE_USERFIELD8,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD9, ArticleSearchFieldEnum.ARTICLE_USERFIELD10,
				
				ArticleSearchFieldEnum.PROJECT_USERFIELD1,
				ArticleSearchFieldEnum.PROJECT_USERFIELD2,
				ArticleSearchFieldEnum.PROJECT_USERFIELD3,
				ArticleSearchFieldEnum.PROJECT_USERFIELD4,
				ArticleSearchFieldEnum.PROJECT_USERFIELD5,
				ArticleSearchFieldEnum.PROJECT_USERFIELD6,
				ArticleSearchFieldEnum.PROJECT_USERFIELD7,
				ArticleSearchFieldEnum.PROJECT_USERFIELD8,
				ArticleSearchFieldEnum.PROJECT_USERFIELD9,
				ArticleSearchFieldEnum.PROJECT_USERFIELD10
				).contains(apiField)) {
			
			// User fields carry their own type in the request, so ifUserField checks the allowed
			// operators per type, not per field.
			c = ifUserField(criterion, apiOp, coreOp, apiField, coreField);
		}
		else {
			throw new ComoException("unsupported search field: " + apiField, ErrorType.INVALID_ARGUMENT);
		}

		return c;
	}


	/**
	 * Builds the criterion for a field whose value type comes from the request. IS_EMPTY and
	 * IS_NOT_EMPTY return a null check straight away: no type is read and no type-based operator
	 * check runs for them. All other operators convert each display value into its database string
	 * form and wrap the values in one typed multiple-value criterion.
	 */
	private static AbstractFilterCriteria ifUserField(final SearchCriterion criterion,	final SearchOperatorEnum apiOp,	final FilterCriteriaOperator coreOp,
			final ArticleSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {

		AbstractFilterCriteria retCriterion = null;
		if ((SearchOperatorEnum.IS_EMPTY == apiOp) ||
			(SearchOperatorEnum.IS_NOT_EMPTY == apiOp)) {	
		
			final NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
			nullValue.setField(coreField);
			nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
			retCriterion = nullValue;
		}
		else {
  
			// get LAGO-CORE SearchFieldTypeEnum from criterion
			final SearchFieldTypeEnum apiType = SearchFieldTypeEnum.getEnum(criterion.getType());
			// Every value in apiFieldType2coreFieldType is one of the five types handled below, so
			// each display value gets a converted dbValue.
			final FieldTypesEnum eFT = apiFieldType2coreFieldType.get(apiType.value);
			final List<String>    		dbValues = new ArrayList<String>();
	  	  
			for (final String displayValue : criterion.getValues()) {
			
				// checkOperator runs once per value with the same arguments, and it throws on the
				// first value if the operator does not suit the type.
				String dbValue = "";
				
				// check supported parameter configuration
				checkOperator(apiOp, apiType, apiField);
	
				// Character, integer and float values go to the core layer exactly as the client
				// sent them.
				if (FieldTypesEnum.FIELDTYPE_CHAR.equals(eFT) ||
					FieldTypesEnum.FIELDTYPE_INTEGER.equals(eFT) ||
					FieldTypesEnum.FIELDTYPE_FLOAT.equals(eFT)) {
					dbValue = displayValue;
				}
				else {
					if (FieldTypesEnum.FIELDTYPE_DATE.equals(eFT)) {
						// no "timezone-convertion"
						final Date date = CommonTools.dateFromStringWithoutTimeZoneConvertion(displayValue);
						// The date is parsed without time zone conversion and then written in a
						// locale-independent form, so the stored string does not depend on server
						// locale.
						dbValue = CMDate.dateToLocaleIndependentString(date);
					}
					else {
						if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(eFT)) {
							// Date-time values are parsed with dateTimeFromString, not the
							// "WithoutTimeZoneConvertion" helper that the date branch uses, and
							// are then written in a locale-independent form.
							final Date date = CommonTools.dateTimeFromString(displayValue);
							dbValue = CMDate.datetimeToLocaleIndependentString(date);
						}
						else {
							if (FieldTypesEnum.FIELDTYPE_MONEY.equals(eFT)) {
								// Currency display strings are turned into the database price
								// format by CMPrice.convertToDBPrice.
								dbValue = CMPrice.convertToDBPrice(displayValue);
							}
						}
					}
				}
				dbValues.add(dbValue);
			}
			// Passing eFT lets the core criterion compare the values as that type, not as plain
			// text.
			retCriterion = FilterCriteriaFactory.getMultipleTypedStringValueCriteria(coreField, coreOp, dbValues, false, eFT);
		}

		return retCriterion;
	}


	/**
	 * Resolves the property type key from the criterion's additional properties, then ANDs an
	 * equality test on that key with the value criterion from ifUserField. A property type ID
	 * takes precedence over a name; a name is only read when the ID is absent or empty. A missing
	 * property type parameter, or one that cannot be resolved, raises INVALID_ARGUMENT.
	 */
	private static AbstractFilterCriteria ifArticlePropertyValue(
			final SearchCriterion criterion, 
			final MasterDataCache masterDataCache,
			final SearchOperatorEnum apiOp, 
			final FilterCriteriaOperator coreOp,
			final ArticleSearchFieldEnum apiField, 
			final EnumFields coreField
	) throws ComoException {
		
		if (criterion.getAdditionalProperties() == null) {
			throw new ComoException("The article property type parameter not found.", ErrorType.INVALID_ARGUMENT);
		}

		// The ID is read from additional properties under the key ARTICLE_PROPERTY_TYPE_ID.value.
		final String paramPropertyTypeKey = criterion.getAdditionalProperties().get(ArticleSearchFieldEnum.ARTICLE_PROPERTY_TYPE_ID.value);
		Integer propertyTypeKey = null;

		if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty()) {
			// Integer.valueOf on a non-numeric ID raises NumberFormatException before any catalog
			// type is searched.
			final CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();

			FtyKeyObj propertyKeyObj = new FtyKeyObj(Integer.valueOf(paramPropertyTypeKey));
			for (final CatalogType tempType : catalogTypes) {
				if (isArticlePropertyTypeExist(masterDataCache, tempType, propertyKeyObj)) {
					// The stored key is the requested key itself. The loop only confirms that at
					// least one catalog type defines a property type with that key.
					propertyTypeKey = propertyKeyObj.getFtykeyi();
					break;
				}
			}
			if (propertyTypeKey == null) {
				throw new ComoException("The property type not found (key: '" + propertyKeyObj.getFtykeyi() + "')",	ErrorType.INVALID_ARGUMENT);
			}
		}
		else {
			final String paramPropertyTypeName = criterion.getAdditionalProperties().get(ArticleSearchFieldEnum.ARTICLE_PROPERTY_TYPE_NAME.value);
			if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty()) {
				throw new ComoException("The article property type parameter not found.", ErrorType.INVALID_ARGUMENT);
			}

			// A project type given in the request restricts the name lookup to that one catalog
			// type. detectProjectType returns null when no project type was given.
			final CatalogType catalogType = detectProjectType(masterDataCache, criterion);
			if (catalogType == null) {
				// project type has not been set
				final CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
				// Without a project type, the first catalog type in array order that defines the
				// name wins. If the same name exists in several catalog types, only the first
				// match's key is used.
				for (final CatalogType tempType : catalogTypes) {
					propertyTypeKey = detectArticlePropertyType(masterDataCache, tempType, paramPropertyTypeName);
					if (propertyTypeKey != null) {
						break;
					}
				}
			}
			else {
				// project type has been set
				propertyTypeKey = detectArticlePropertyType(masterDataCache, catalogType, paramPropertyTypeName);
			}
			if (propertyTypeKey == null) {
				throw new ComoException("The property type not found (name: '"	+ paramPropertyTypeName + "')", ErrorType.INVALID_ARGUMENT);
			}
		}

		final List<AbstractFilterCriteria> criteria = new ArrayList<AbstractFilterCriteria>();
		// The key criterion limits matches to rows of the resolved property type, and the second
		// criterion applies the requested operator and values to AFL_AFLFLD.
		criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.AFL_AFLFTYKEY, FilterCriteriaOperator.equal, propertyTypeKey.intValue()));
		criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));

		final CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
		collectionCriteria.setBindOperator(BindOperator.AND);
		collectionCriteria.setValue(criteria);
		
		return collectionCriteria; 
	}


	/**
	 * Returns the catalog type named by PROJECT_TYPE_ID or, if that is absent or empty, by
	 * PROJECT_TYPE_NAME. It returns null only when neither is given, and a value that is given but
	 * unknown throws INVALID_ARGUMENT. The caller has already checked that the additional
	 * properties are non-null.
	 */
	private static CatalogType detectProjectType(
			final MasterDataCache masterDataCache, 
			final SearchCriterion criterion
	) throws ComoException {
		
		CatalogType retType = null;
		final String projectTypeKey = criterion.getAdditionalProperties().get(ArticleSearchFieldEnum.PROJECT_TYPE_ID.value);

		if (projectTypeKey != null && !projectTypeKey.isEmpty()) {
			// A non-numeric project type ID raises NumberFormatException from Integer.valueOf.
			KtyKeyObj ktyKeyObj = new KtyKeyObj(Integer.valueOf(projectTypeKey).intValue());
			retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(ktyKeyObj);
			if (retType == null) {
				throw new ComoException("The project type not found (key:'" + projectTypeKey + "')", ErrorType.INVALID_ARGUMENT);
			}
		}
		else {
			final String projectTypeName = criterion.getAdditionalProperties().get(ArticleSearchFieldEnum.PROJECT_TYPE_NAME.value);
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
	 * Returns the numeric key of the property type with this name within the given catalog type,
	 * or null if that catalog type has no such name.
	 */
	private static Integer detectArticlePropertyType(
			final MasterDataCache masterDataCache, 
			final CatalogType catalogType,
			final String propertyTypeName
	) throws ComoException {
		PropertyType propertyType = null;

		PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes(catalogType.getCatalogTypeDataKey());
		propertyType = accessor.getPropertyType(propertyTypeName);
		if (propertyType != null) {
			return propertyType.getPropertyTypeDataKey().getFtykeyi();
		}
		
		return null;
	}

	/**
	 * Reports whether the given catalog type defines a property type with this key.
	 */
	private static boolean isArticlePropertyTypeExist(
			final MasterDataCache masterDataCache, 
			final CatalogType catalogType,
			final FtyKeyObj propertyTypeKey
	) throws ComoException {
		PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes(catalogType.getCatalogTypeDataKey());
		return accessor.getPropertyType(propertyTypeKey) != null;
	}

	/**
	 * Public entry point. It merges the list's criteria, converts each one and sets its search
	 * mode; a null conversion result is skipped. The first criterion that fails validation throws,
	 * and no partial list is returned.
	 */
	public static List<AbstractFilterCriteria> convert(
			final ArticleSearchCriterionListApiModel listModel, 
			final MasterDataCache masterDataCache
		 ) throws ComoException {
		
		final ArrayList<AbstractFilterCriteria> result = new ArrayList<AbstractFilterCriteria>();

		final List<SearchCriterion> criteria = convert(listModel);
		for (SearchCriterion criterion : criteria) {
			final AbstractFilterCriteria c = convert(criterion, masterDataCache);
			if (c != null) {
				// The mode can only be set after conversion, because it goes on the resulting core
				// criterion.
				c.setSearchMode(detectSearchMode(criterion));
				result.add(c);
			}
		}

		return result;
	}
	
	/**
	 * Merges criterion models with equal field, operator and type into one SearchCriterion whose
	 * values list collects their values in list order. For example, name CONTAINS "a", number IS
	 * "c" and name CONTAINS "b" become two criteria: name CONTAINS ["a", "b"] and number IS ["c"].
	 * Models with a null field are skipped.
	 */
	private static List<SearchCriterion> convert(final ArticleSearchCriterionListApiModel listModel) {
		final List<SearchCriterion> result = new ArrayList<SearchCriterion>();
		// Only the list is copied. setField(null) below changes the model objects themselves,
		// which are the same objects the caller's list holds.
		final List<ArticleSearchCriterionApiModel> tempList = new ArrayList<ArticleSearchCriterionApiModel>(listModel.getCriterionList());

		for (int i = 0; i < tempList.size(); i++) {
			if (tempList.get(i).getField() != null) {
				ArticleSearchCriterionApiModel model = tempList.get(i);
				SearchCriterion criterion = new SearchCriterion();
				criterion.setAdditionalProperties(model.getAdditionalProperties());
				criterion.setField(model.getField());
				criterion.setOperator(model.getOperator());
				criterion.setType(model.getType());

				// The additional properties of the first model in each group are kept; those of
				// later merged models are not copied.
				criterion.setValues(new ArrayList<String>());
				criterion.getValues().add(tempList.get(i).getValue());
				result.add(criterion);

				// merge the values of following criteria with the same field, operator and type
				for (int j = i + 1; j < tempList.size(); j++) {
					// Type is compared with Objects.equals, so two models without any type still
					// merge. Field and operator are compared with equals.
					if ((tempList.get(j).getField() != null) && 
							tempList.get(j).getField().equals(tempList.get(i).getField()) &&
							tempList.get(j).getOperator().equals(tempList.get(i).getOperator()) &&
							Objects.equals(tempList.get(j).getType(), tempList.get(i).getType()) ) {
						criterion.getValues().add(tempList.get(j).getValue());
						// Clearing the field marks the model as consumed, so the outer loop skips
						// it when i reaches j.
						tempList.get(j).setField(null);
					}
				}
			}
		}
		
		return result;
	}


	/**
	 * Throws INVALID_ARGUMENT naming the operator and field when the operator is not in
	 * allowedOps.
	 */
	private static void checkOperator(final SearchOperatorEnum apiOp, final EnumSet<SearchOperatorEnum> allowedOps, final ArticleSearchFieldEnum field
			) throws ComoException {
		
		if (!allowedOps.contains(apiOp)) {
			throw new ComoException("unsupported search operator '" + apiOp.value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
		}
	}
	
	/**
	 * Chooses the allowed operator set by declared value type. CHAR and MENU allow the ten string
	 * operators; INTEGER, FLOAT and CURRENCY allow IS, IS_NOT, LESS and GREATER; DATE and DATETIME
	 * also allow IS_EMPTY and IS_NOT_EMPTY.
	 */
	private static void checkOperator(
			final SearchOperatorEnum apiOp, final SearchFieldTypeEnum apiType, final ArticleSearchFieldEnum field
			) throws ComoException {
		
		switch (apiType) {
		case CHAR:
			checkOperator(apiOp, EnumSet.of(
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
			checkOperator(apiOp, EnumSet.of(
					SearchOperatorEnum.IS,
					SearchOperatorEnum.IS_NOT,
					SearchOperatorEnum.LESS,
					SearchOperatorEnum.GREATER
					), field);
			break;
		case DATE:
		case DATETIME:
			checkOperator(apiOp, EnumSet.of(
					SearchOperatorEnum.IS,
					SearchOperatorEnum.IS_NOT,
					SearchOperatorEnum.LESS,
					SearchOperatorEnum.GREATER,
					SearchOperatorEnum.IS_EMPTY,
					SearchOperatorEnum.IS_NOT_EMPTY
					), field);
			break;
		case MENU:
			checkOperator(apiOp, EnumSet.of(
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

		default:
			// Reached for any SearchFieldTypeEnum constant that has no case above.
			throw new ComoException("unsupported field type '" + apiType.value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
		}

	}


	/**
	 * Requires every value in the list to equal one of allowedValues, and throws on the first
	 * value that does not.
	 */
	private static void checkStringValue(	final List<String> values, final String[] allowedValues,	final ArticleSearchFieldEnum field) throws ComoException {
		
		for (final String value : values) {
			checkStringValue(value, allowedValues, field);
		}
	}

	/**
	 * The comparison is exact and case-sensitive through String.equals, and an empty allowedValues
	 * array rejects every value.
	 */
	private static void checkStringValue(	final String value, final String[] allowedValues, final ArticleSearchFieldEnum field) throws ComoException {
		
		for (final String allowed : allowedValues) {
			if (value.equals(allowed)) {
				return;
			}
		}
		
		throw new ComoException("unsupported value '" + value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
	}


	/**
	 * Picks the search mode from the field group: article fields and property values give ARTICLE,
	 * project fields and status give PROJECT, and variant fields give PROJECT_VARIANT_TYPE. Every
	 * field that convert accepts belongs to one of these groups.
	 */
	private static ArticleSearchMode detectSearchMode(final SearchCriterion criterion) throws ComoException {
		
		if (EnumSet.of(
				ArticleSearchFieldEnum.ARTICLE_ID,
				ArticleSearchFieldEnum.ARTICLE_NAME,
				ArticleSearchFieldEnum.ARTICLE_NUMBER,
				ArticleSearchFieldEnum.ARTICLE_ORDER_NUMBER,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD1,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD2,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD3,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD4,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD5,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD6,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD7,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD8,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD9,
				ArticleSearchFieldEnum.ARTICLE_USERFIELD10,
				ArticleSearchFieldEnum.ARTICLE_PROPERTY_VALUE
				).contains(ArticleSearchFieldEnum.getEnum(criterion.getField()))) {
			return ArticleSearchMode.ARTICLE;
			
		} else if (EnumSet.of(
				ArticleSearchFieldEnum.PROJECT_IMPORT_ID,
				ArticleSearchFieldEnum.PROJECT_NAME,
				ArticleSearchFieldEnum.PROJECT_STATUS,
				ArticleSearchFieldEnum.PROJECT_USERFIELD1,
				ArticleSearchFieldEnum.PROJECT_USERFIELD2,
				ArticleSearchFieldEnum.PROJECT_USERFIELD3,
				ArticleSearchFieldEnum.PROJECT_USERFIELD4,
				ArticleSearchFieldEnum.PROJECT_USERFIELD5,
				ArticleSearchFieldEnum.PROJECT_USERFIELD6,
				ArticleSearchFieldEnum.PROJECT_USERFIELD7,
				ArticleSearchFieldEnum.PROJECT_USERFIELD8,
				ArticleSearchFieldEnum.PROJECT_USERFIELD9,
				ArticleSearchFieldEnum.PROJECT_USERFIELD10
				).contains(ArticleSearchFieldEnum.getEnum(criterion.getField()))) {

			return ArticleSearchMode.PROJECT;

		} else if (EnumSet.of(
				ArticleSearchFieldEnum.PROJECT_VARIANT_ID,
				ArticleSearchFieldEnum.PROJECT_VARIANT_NAME
				).contains(ArticleSearchFieldEnum.getEnum(criterion.getField()))) {

			return ArticleSearchMode.PROJECT_VARIANT_TYPE;
		}
		
		throw new ComoException("not possible to detect the search mode ", ErrorType.INVALID_ARGUMENT);
	}
}
