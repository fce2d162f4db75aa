/*
 * Turns component search criteria from the API into core filter criteria objects. The public list
 * conversion first merges raw criterion models that share field, operator and type into one
 * SearchCriterion with several values. It then converts each merged criterion and tags it with a
 * search mode taken from its field. Three static lookup maps, filled once in the static
 * initializer, translate API string values into core fields, operators and field types. Master
 * fields become null checks, AND-joined negations or multi-value string criteria, while user
 * fields convert each value according to the declared type; rejected operators, fields or types
 * raise ComoException with INVALID_ARGUMENT.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.components.ComponentSearchMode;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.articles.search.ArticleSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.components.search.ComponentSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v3.model.component.ComponentSearchCriterionApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.search.SearchCriterion;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CriteriaConverter {

	/**
	 * Keyed by the enum's string value rather than the enum constant, so lookups go through
	 * apiField.value; it holds the twenty component, template, category, variant and element
	 * fields put below.
	 */
	private static HashMap<String, EnumFields> apiField2coreField = new HashMap<>();
	/**
	 * Holds twelve operators; convert rejects any SearchOperatorEnum whose value has no entry here
	 * before it looks at the field.
	 */
	private static HashMap<String, FilterCriteriaOperator> apiOp2coreOp = new HashMap<>();
	/**
	 * MENU maps to FIELDTYPE_CHAR, so menu values pass through the user-field conversion
	 * unchanged, just like text values.
	 */
	private static HashMap<String, FieldTypesEnum> apiFieldType2coreFieldType = new HashMap<>();

	private static final String YES_VALUE = "yes";
	private static final String NO_VALUE = "no";

	static {

		// fields
		apiField2coreField.put(ComponentSearchFieldEnum.COMPONENT_ID.value, EnumFields.KOM_KOMINAC);
		apiField2coreField.put(ComponentSearchFieldEnum.COMPONENT_NAME.value, EnumFields.KOM_KOMBEZC);
		apiField2coreField.put(ComponentSearchFieldEnum.COMPONENT_TEMPLATE_ID.value, EnumFields.KYP_KYPINAC);
		apiField2coreField.put(ComponentSearchFieldEnum.COMPONENT_TEMPLATE_NAME.value, EnumFields.KYP_KYPBEZC);
		apiField2coreField.put(ComponentSearchFieldEnum.COMPONENT_CATEGORY_NAME.value, EnumFields.RAK_RAKBEZC);
		apiField2coreField.put(ComponentSearchFieldEnum.PROJECT_VARIANT_ID.value, EnumFields.KVT_KVTINAC);
		apiField2coreField.put(ComponentSearchFieldEnum.PROJECT_VARIANT_NAME.value, EnumFields.KVT_KVTBEZ);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_ID.value, EnumFields.PRO_PROINAC);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_NAME.value, EnumFields.PRO_PROBEZ);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_STATUS_NAME.value, EnumFields.STABEZC_FOR_PRO);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD1.value, EnumFields.PRO_PROVF1);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD2.value, EnumFields.PRO_PROVF2);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD3.value, EnumFields.PRO_PROVF3);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD4.value, EnumFields.PRO_PROVF4);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD5.value, EnumFields.PRO_PROVF5);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD6.value, EnumFields.PRO_PROVF6);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD7.value, EnumFields.PRO_PROVF7);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD8.value, EnumFields.PRO_PROVF8);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD9.value, EnumFields.PRO_PROVF9);
		apiField2coreField.put(ComponentSearchFieldEnum.ELEMENT_USERFIELD10.value, EnumFields.PRO_PROVF10);

		// operators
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

		// userdefined fields types
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CHAR.value, FieldTypesEnum.FIELDTYPE_CHAR);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.INTEGER.value, FieldTypesEnum.FIELDTYPE_INTEGER);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.FLOAT.value, FieldTypesEnum.FIELDTYPE_FLOAT);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATE.value, FieldTypesEnum.FIELDTYPE_DATE);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATETIME.value, FieldTypesEnum.FIELDTYPE_DATETIME);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CURRENCY.value, FieldTypesEnum.FIELDTYPE_MONEY);
		apiFieldType2coreFieldType.put(SearchFieldTypeEnum.MENU.value, FieldTypesEnum.FIELDTYPE_CHAR);




	}

	/**
	 * Converts one merged criterion; the operator is resolved and checked first, so an unmapped
	 * operator fails before the field is examined at all.
	 */
	public static AbstractFilterCriteria convert(SearchCriterion criterion, MasterDataCache masterDataCache)
			throws ComoException {

		AbstractFilterCriteria c = null;

		SearchOperatorEnum apiOp = SearchOperatorEnum.getEnum(criterion.getOperator());
		FilterCriteriaOperator coreOp = apiOp2coreOp.get(apiOp.value);
		if (coreOp == null) {
			throw new ComoException("unsupported search operator: " + criterion.getOperator(),
					ErrorType.INVALID_ARGUMENT);
		}

		ComponentSearchFieldEnum apiField = ComponentSearchFieldEnum.getEnum(criterion.getField());


		// 1 MASTER FIELDS
		EnumFields coreField = apiField2coreField.get(apiField.value);

		// Master fields allow only the text operators; GREATER and LESS are mapped in apiOp2coreOp
		// but are still rejected here by checkOperator.
		if (EnumSet
				.of(
						ComponentSearchFieldEnum.COMPONENT_CATEGORY_NAME,
						ComponentSearchFieldEnum.COMPONENT_ID,
						ComponentSearchFieldEnum.COMPONENT_NAME,
						ComponentSearchFieldEnum.COMPONENT_TEMPLATE_ID,
						ComponentSearchFieldEnum.COMPONENT_TEMPLATE_NAME,
						ComponentSearchFieldEnum.ELEMENT_ID,
						ComponentSearchFieldEnum.ELEMENT_NAME,
						ComponentSearchFieldEnum.PROJECT_VARIANT_ID,
						ComponentSearchFieldEnum.PROJECT_VARIANT_NAME,
						ComponentSearchFieldEnum.ELEMENT_STATUS_NAME
				).contains(apiField)) {
			checkOperator(
					apiOp,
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
					),
					apiField
			);
			// Empty checks ignore the values entirely and build a null test; setNull gets true for
			// IS_EMPTY and false for IS_NOT_EMPTY.
			if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
				NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
				nullValue.setField(coreField);
				nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
				c= nullValue;
			} else if (SearchOperatorEnum.IS_NOT == apiOp
					|| SearchOperatorEnum.DOES_NOT_CONTAIN == apiOp
					|| SearchOperatorEnum.DOES_NOT_END_WITH == apiOp
					|| SearchOperatorEnum.DOES_NOT_START_WITH == apiOp) {
				// Each negated value becomes its own criterion joined with AND, so IS_NOT with
				// values A and B means "not A and not B". A record holding A is excluded, whereas
				// OR-joining would let it pass through the "not B" branch.
				List<AbstractFilterCriteria> criterias = new ArrayList<>();

				for (String value : criterion.getValues()) {
					criterias.add(FilterCriteriaFactory.getStringCriteria(coreField, coreOp, value, false));
				}

				CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
				collectionCriteria.setBindOperator(BindOperator.AND);
				collectionCriteria.setValue(criterias);
				collectionCriteria.setField(coreField);
				c = collectionCriteria;
			}else{
				// Positive operators hand the whole value list to the factory as one multi-value
				// criterion.
				c = FilterCriteriaFactory.getMultipleStringValueCriteria(coreField, coreOp, criterion.getValues(), false);
			}
		} else if (EnumSet.of(

				// 2 USER FIELDS
				ComponentSearchFieldEnum.ELEMENT_USERFIELD1,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD2,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD3,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD4,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD5,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD6,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD7,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD8,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD9,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD10
				 ).contains(apiField)) {
			// User fields go through type-aware conversion, because their stored values depend on
			// the type sent with the criterion.
			c =  ifUserField(criterion,apiOp,coreOp,apiField,coreField);

		} else {
			// Reached for any field outside both sets, even a field that has an entry in
			// apiField2coreField.
			throw new ComoException("unsupported search field: " + apiField, ErrorType.INVALID_ARGUMENT);
		}
		return c;
	}

	/**
	 * Builds the criterion for an element user field. Empty checks return a null test before the
	 * type is read, so they need no type and skip the per-type operator check. For the other
	 * operators each display value is converted into its stored string form, and the whole list is
	 * passed to the typed factory together with the core field type.
	 */
	private static AbstractFilterCriteria ifUserField(final SearchCriterion criterion, final SearchOperatorEnum apiOp,
													   final FilterCriteriaOperator coreOp, final ComponentSearchFieldEnum apiField,
													   final EnumFields coreField) throws ComoException {
		AbstractFilterCriteria retCriterion = null;

		if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
			NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
			nullValue.setField(coreField);
			nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
			retCriterion = nullValue;
		} else {

			// A type is needed only for operators other than the empty checks; it selects both the
			// allowed operators and the value conversion.
			SearchFieldTypeEnum apiType = SearchFieldTypeEnum.getEnum(criterion.getType());
			FieldTypesEnum eFT = apiFieldType2coreFieldType.get(apiType.value);

			List<String> dbValues = new ArrayList<>();
			for (String displayValue : criterion.getValues()) {
				String dbValue = "";
				// The operator check runs once per value. With an empty value list, no check runs
				// and an empty list reaches the factory.
				checkOperator(apiOp, apiType, apiField);
				// Text and numeric values are stored as given, so they pass through without
				// parsing.
				if (FieldTypesEnum.FIELDTYPE_CHAR.equals(eFT)
						|| FieldTypesEnum.FIELDTYPE_INTEGER.equals(eFT)
						|| FieldTypesEnum.FIELDTYPE_FLOAT.equals(eFT)) {
					dbValue = displayValue;
				} else if (FieldTypesEnum.FIELDTYPE_DATE.equals(eFT)) {
					// Dates are parsed without time zone conversion and then written in the
					// locale-independent date format used for stored values.
					Date date = CommonTools.dateFromStringWithoutTimeZoneConvertion(displayValue);
					dbValue = CMDate.dateToLocaleIndependentString(date);
				} else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(eFT)) {
					// Datetimes use the datetime parser and the datetime form of the
					// locale-independent string.
					Date date = CommonTools.dateTimeFromString(displayValue);
					dbValue = CMDate.datetimeToLocaleIndependentString(date);
				} else if (FieldTypesEnum.FIELDTYPE_MONEY.equals(eFT)) {
					// Currency values are turned into the stored price format by CMPrice.
					dbValue = CMPrice.convertToDBPrice(displayValue);
				}
				dbValues.add(dbValue);
			}
			// The core field type goes along with the values so the factory can build a typed
			// comparison instead of a plain string one.
			retCriterion = FilterCriteriaFactory.getMultipleTypedStringValueCriteria(coreField, coreOp, dbValues, false, eFT);

		}
		return retCriterion;
	}

	/**
	 * Public entry point. It merges the API models by field, operator and type, converts each
	 * merged criterion, and sets its search mode. Results keep the order in which each group first
	 * appears, and null conversions are dropped.
	 */
	public static List<AbstractFilterCriteria> convert(ComponentSearchCriterionListApiModel listModel,
													   MasterDataCache masterDataCache)
			throws ComoException {

		ArrayList<AbstractFilterCriteria> result = new ArrayList<>();
		List<SearchCriterion> criteria = convert(listModel);
		for (SearchCriterion criterion : criteria) {
			AbstractFilterCriteria c = convert(criterion, masterDataCache);
			if (c != null) {
				// The search mode is set after convert has accepted the field, and every accepted
				// field belongs to one of detectSearchMode's groups, so that method does not throw
				// here.
				c.setSearchMode(detectSearchMode(criterion));
				result.add(c);
			}
		}

		return result;
	}

	/**
	 * Merges models that share field, operator and type into one criterion with a list of values.
	 * Example: [(name,is,A),(id,is,1),(name,is,B),(name,contains,C)] becomes
	 * [(name,is,[A,B]),(id,is,[1]),(name,contains,[C])].
	 */
	private static List<SearchCriterion> convert(final ComponentSearchCriterionListApiModel listModel) {
		List<SearchCriterion> result = new ArrayList<>();

		// Only the list is copied; its elements are the caller's model objects, so setting a field
		// to null below changes the caller's models too.
		List<ComponentSearchCriterionApiModel>  tempList = new ArrayList<>(listModel.getCriterionList());

		for (int i = 0; i < tempList.size(); i++) {
			// A null field marks an entry as already merged, and models that arrive with a null
			// field are also skipped and produce no criterion.
			if (tempList.get(i).getField() != null) {
				ComponentSearchCriterionApiModel model = tempList.get(i);
				SearchCriterion criterion = new SearchCriterion();
				criterion.setField(model.getField());
				criterion.setOperator(model.getOperator());
				criterion.setType(model.getType());
				criterion.setValues(new ArrayList<String>());
				criterion.getValues().add(tempList.get(i).getValue());
				result.add(criterion);


				for (int j = i + 1; j < tempList.size(); j++) {
					// Types are compared with Objects.equals, so two models that both have no type
					// still merge.
					if (tempList.get(j).getField() != null && tempList.get(j).getField().equals(tempList.get(i).getField())
							&& tempList.get(j).getOperator().equals(tempList.get(i).getOperator())
							&& Objects.equals(tempList.get(j).getType(), tempList.get(i).getType())) {
						criterion.getValues().add(tempList.get(j).getValue());
						// Clears the field of the merged entry so that the outer loop skips it
						// when i reaches j.
						tempList.get(j).setField(null);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Shared membership test used by the master-field check and by every per-type branch; the
	 * error message names both the operator value and the field value.
	 */
	private static void checkOperator(SearchOperatorEnum apiOp, EnumSet<SearchOperatorEnum> allowedOps,
									  ComponentSearchFieldEnum field) throws ComoException {
		if (!allowedOps.contains(apiOp)) {
			throw new ComoException(
					"unsupported search operator '" + apiOp.value + "' for field '" + field.value + "'",
					ErrorType.INVALID_ARGUMENT);
		}
	}

	/**
	 * Chooses the allowed operator set from the user field's declared type. Numeric and currency
	 * types allow only IS, IS_NOT, LESS and GREATER. Date types add the empty checks, and CHAR and
	 * MENU allow the text operators.
	 */
	private static void checkOperator(SearchOperatorEnum apiOp, SearchFieldTypeEnum apiType,
									  ComponentSearchFieldEnum field) throws ComoException {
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
								SearchOperatorEnum.IS_NOT_EMPTY),
						field);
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
						),
						field);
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
						),
						field);
				break;
			case MENU:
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
						),
						field);

				break;
			// Any type value without a case above is rejected here, naming the type and the field.
			default:
				throw new ComoException(
						"unsupported field type '" + apiType.value + "' for field '" + field.value + "'",
						ErrorType.INVALID_ARGUMENT);
		}
	}

	private static void checkStringValue(List<String> values, String[] allowedValues, ArticleSearchFieldEnum field)
			throws ComoException {
		for (String value : values) {
			checkStringValue(value, allowedValues, field);
		}
	}

	private static void checkStringValue(String value, String[] allowedValues, ArticleSearchFieldEnum field)
			throws ComoException {
		for (String allowed : allowedValues) {
			if (value.equals(allowed)) {
				return;
			}
		}
		throw new ComoException("unsupported value '" + value + "' for field '" + field.value + "'",
				ErrorType.INVALID_ARGUMENT);
	}


	/**
	 * Maps the field to the part of the model it searches. The ELEMENT group includes all ten user
	 * fields. The twenty fields accepted by convert are split across the five groups, so the final
	 * throw is reached only for other fields.
	 */
	private static ComponentSearchMode detectSearchMode(SearchCriterion criterion) throws ComoException {
		if (EnumSet.of(
				ComponentSearchFieldEnum.COMPONENT_ID,
				ComponentSearchFieldEnum.COMPONENT_NAME
		).contains(ComponentSearchFieldEnum.getEnum(criterion.getField()))) {
			return ComponentSearchMode.COMPONENT;
		} else if (EnumSet.of(
				ComponentSearchFieldEnum.COMPONENT_CATEGORY_NAME

		).contains(ComponentSearchFieldEnum.getEnum(criterion.getField()))) {
			return ComponentSearchMode.RASTER_CATEGORY;
		} else if (EnumSet.of(
				ComponentSearchFieldEnum.COMPONENT_TEMPLATE_ID,
				ComponentSearchFieldEnum.COMPONENT_TEMPLATE_NAME
		).contains(ComponentSearchFieldEnum.getEnum(criterion.getField()))) {
			return ComponentSearchMode.COMPONENT_TEMPLATE;
		} else if (EnumSet.of(
				ComponentSearchFieldEnum.ELEMENT_ID,
				ComponentSearchFieldEnum.ELEMENT_NAME,
				ComponentSearchFieldEnum.ELEMENT_STATUS_NAME,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD1,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD2,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD3,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD4,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD5,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD6,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD7,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD8,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD9,
				ComponentSearchFieldEnum.ELEMENT_USERFIELD10
		).contains(ComponentSearchFieldEnum.getEnum(criterion.getField()))) {
			return ComponentSearchMode.ELEMENT;
		} else if (EnumSet.of(
				ComponentSearchFieldEnum.PROJECT_VARIANT_ID,
				ComponentSearchFieldEnum.PROJECT_VARIANT_NAME
		).contains(ComponentSearchFieldEnum.getEnum(criterion.getField()))) {
			return ComponentSearchMode.PROJECT_VARIANT_TYPE;
		}
		throw new ComoException("not possible to detect the search mode ", ErrorType.INVALID_ARGUMENT);
	}


}
