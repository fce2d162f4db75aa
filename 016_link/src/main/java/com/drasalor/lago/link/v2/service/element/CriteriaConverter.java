/*
 * Turns element search criteria from the API model into core filter criteria. The public list
 * method appends two fixed criteria to the caller's list. It then groups entries that share field,
 * operator and type into one SearchCriterion holding all their values, converts each group through
 * the single-criterion method, and tags each result with a search mode derived from its field. The
 * single-criterion method resolves operator and field through static tables filled once in the
 * static block, checks the operator against what the field or declared value type allows, and
 * builds a null-value, single, multi-value or AND-bound collection criterion. Property-value
 * fields also resolve a property type key from the criterion's additional properties against the
 * master data cache, and bad input or unknown master data raises ComoException with
 * INVALID_ARGUMENT.
 */
package com.drasalor.lago.link.v2.service.element;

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
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementSearchMode;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v2.definitions.element.search.ElementSearchFieldEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v2.model.element.ElementSearchCriterionApiModel;
import com.drasalor.lago.link.v2.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.link.v2.model.search.SearchCriterion;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Converter of {@link AbstractFilterCriteria} object. Provide universal converting: from client model object to link model
 * object.
 */
public class CriteriaConverter {

  /**
   * Keyed by the API string value of a field. The single-criterion convert reads it after
   * ElementSearchFieldEnum.getEnum, so lookups use the enum's value rather than the raw client
   * string. Several API fields share one core field, for example both variant names and both
   * property type name/id pairs.
   */
  private static HashMap<String, EnumFields> apiField2coreField = new HashMap<String, EnumFields>();
  /**
   * Keyed by the API operator value. An operator with no entry here makes the single-criterion
   * convert throw before any field is looked at.
   */
  private static HashMap<String, FilterCriteriaOperator> apiOp2coreOp = new HashMap<String, FilterCriteriaOperator>();
  /**
   * Read only by ifUserField, which uses the declared type to choose how each display value is
   * rewritten before it reaches the core layer.
   */
  private static HashMap<String, FieldTypesEnum> apiFieldType2coreFieldType = new HashMap<String, FieldTypesEnum>();

  private static final String YES_VALUE = "yes";
  private static final String NO_VALUE = "no";

  static {

    // Having an entry here does not make a field searchable. The property type name and id fields,
    // for instance, fall through to the final else of convert and are rejected there; their values
    // are only read from a criterion's additional properties.
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_NAME.value, EnumFields.PRO_PROBEZ);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_VARIANT_NAME.value, EnumFields.KVT_KVTBEZ);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_STATUS_NAME.value, EnumFields.STABEZC_FOR_PRO);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD1.value, EnumFields.PRO_PROVF1);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD2.value, EnumFields.PRO_PROVF2);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD3.value, EnumFields.PRO_PROVF3);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD4.value, EnumFields.PRO_PROVF4);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD5.value, EnumFields.PRO_PROVF5);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD6.value, EnumFields.PRO_PROVF6);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD7.value, EnumFields.PRO_PROVF7);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD8.value, EnumFields.PRO_PROVF8);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD9.value, EnumFields.PRO_PROVF9);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_USERFIELD10.value, EnumFields.PRO_PROVF10);
    apiField2coreField.put(ElementSearchFieldEnum.API_INTERNAL_ELEMENT_DEL_FLAG.value, EnumFields.PRO_PRODEL);
    apiField2coreField.put(ElementSearchFieldEnum.API_INTERNAL_ELEMENT_TYPE_KEY.value, EnumFields.PRO_PROETYKEY);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_PROPERTY_VALUE.value, EnumFields.PFL_PFLFLDC);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_NAME.value, EnumFields.PFL_PFLPTYKEY);
    apiField2coreField.put(ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_ID.value, EnumFields.PFL_PFLPTYKEY);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_NAME.value, EnumFields.KAT_KATBEZ);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_IMPORT_ID.value, EnumFields.KAT_IMP_KEY);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_STATUS.value, EnumFields.KAT_STATE);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD1.value, EnumFields.KAT_KATPF1);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD2.value, EnumFields.KAT_KATPF2);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD3.value, EnumFields.KAT_KATPF3);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD4.value, EnumFields.KAT_KATPF4);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD5.value, EnumFields.KAT_KATPF5);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD6.value, EnumFields.KAT_KATPF6);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD7.value, EnumFields.KAT_KATPF7);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD8.value, EnumFields.KAT_KATPF8);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD9.value, EnumFields.KAT_KATPF9);
    apiField2coreField.put(ElementSearchFieldEnum.PROJECT_USERFIELD10.value, EnumFields.KAT_KATPF10);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_PAGE_FROM.value, EnumFields.DOK_DOKSNE);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_PAGE_TO.value, EnumFields.DOK_DOKSNL);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_STATUS_NAME.value, EnumFields.STABEZC_FOR_DOK);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_WORKFLOW_NAME.value, EnumFields.ABPBEZC_FOR_DOK);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD1.value, EnumFields.DOK_DOKVF1);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD2.value, EnumFields.DOK_DOKVF2);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD3.value, EnumFields.DOK_DOKVF3);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD4.value, EnumFields.DOK_DOKVF4);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD5.value, EnumFields.DOK_DOKVF5);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD6.value, EnumFields.DOK_DOKVF6);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD7.value, EnumFields.DOK_DOKVF7);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD8.value, EnumFields.DOK_DOKVF8);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD9.value, EnumFields.DOK_DOKVF9);
    apiField2coreField.put(ElementSearchFieldEnum.DOCUMENT_USERFIELD10.value, EnumFields.DOK_DOKVF10);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_NAME.value, EnumFields.ART_ARTBEZ);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_NUMBER.value, EnumFields.ART_ARTANR);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_ORDER_NUMBER.value, EnumFields.ART_ARTBNR);
    // Shares the core field with ELEMENT_VARIANT_NAME; detectSearchMode sends both to
    // PROJECT_VARIANT_TYPE.
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_VARIANT_NAME.value, EnumFields.KVT_KVTBEZ);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD1.value, EnumFields.ART_ARTVF1);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD2.value, EnumFields.ART_ARTVF2);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD3.value, EnumFields.ART_ARTVF3);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD4.value, EnumFields.ART_ARTVF4);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD5.value, EnumFields.ART_ARTVF5);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD6.value, EnumFields.ART_ARTVF6);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD7.value, EnumFields.ART_ARTVF7);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD8.value, EnumFields.ART_ARTVF8);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD9.value, EnumFields.ART_ARTVF9);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_USERFIELD10.value, EnumFields.ART_ARTVF10);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_PROPERTY_VALUE.value, EnumFields.AFL_AFLFLD);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_NAME.value, EnumFields.AFL_AFLFTYKEY);
    apiField2coreField.put(ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_ID.value, EnumFields.AFL_AFLFTYKEY);

    // Every operator handled by the checks below has an entry, so the lookup fails only for
    // operators the converter does not handle at all.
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

    // CURRENCY maps to the money type, whose values go through CMPrice.convertToDBPrice in
    // ifUserField.
    apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CHAR.value, FieldTypesEnum.FIELDTYPE_CHAR);
    apiFieldType2coreFieldType.put(SearchFieldTypeEnum.INTEGER.value, FieldTypesEnum.FIELDTYPE_INTEGER);
    apiFieldType2coreFieldType.put(SearchFieldTypeEnum.FLOAT.value, FieldTypesEnum.FIELDTYPE_FLOAT);
    apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATE.value, FieldTypesEnum.FIELDTYPE_DATE);
    apiFieldType2coreFieldType.put(SearchFieldTypeEnum.DATETIME.value, FieldTypesEnum.FIELDTYPE_DATETIME);
    apiFieldType2coreFieldType.put(SearchFieldTypeEnum.CURRENCY.value, FieldTypesEnum.FIELDTYPE_MONEY);

  }

  /**
   * Single criterion converting.
   * 
   * @param criterion
   * @param masterDataCache
   * @return
   * @throws ComoException
   */
  public static AbstractFilterCriteria convert(final SearchCriterion criterion, final MasterDataCache masterDataCache)
      throws ComoException {

    AbstractFilterCriteria c = null;

    // The operator is resolved and validated before the field, so a request with both a bad
    // operator and a bad field reports the operator.
    SearchOperatorEnum apiOp = SearchOperatorEnum.getEnum(criterion.getOperator());

    FilterCriteriaOperator coreOp = apiOp2coreOp.get(apiOp.value);
    if (coreOp == null) {
      throw new ComoException("unsupported search operator: " + criterion.getOperator(), ErrorType.INVALID_ARGUMENT);
    }

    // coreField stays null for fields without a map entry; every such field ends in the final else
    // and never reaches a factory call.
    ElementSearchFieldEnum apiField = ElementSearchFieldEnum.getEnum(criterion.getField());
    EnumFields coreField = apiField2coreField.get(apiField.value);

    // Name-like text fields: all of them share the same operator set and string criteria.
    if (EnumSet
      .of(ElementSearchFieldEnum.ELEMENT_NAME, ElementSearchFieldEnum.ELEMENT_VARIANT_NAME, ElementSearchFieldEnum.ELEMENT_STATUS_NAME,
        ElementSearchFieldEnum.PROJECT_NAME, ElementSearchFieldEnum.PROJECT_IMPORT_ID, ElementSearchFieldEnum.DOCUMENT_STATUS_NAME,
        ElementSearchFieldEnum.DOCUMENT_WORKFLOW_NAME, ElementSearchFieldEnum.ARTICLE_NAME, ElementSearchFieldEnum.ARTICLE_NUMBER,
        ElementSearchFieldEnum.ARTICLE_ORDER_NUMBER, ElementSearchFieldEnum.ARTICLE_VARIANT_NAME).contains(apiField)) {
      // All ten text operators are allowed; LESS and GREATER are rejected for these fields.
      checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS,
        SearchOperatorEnum.DOES_NOT_CONTAIN, SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH,
        SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH, SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY),
        apiField);

      // The empty tests ignore the values entirely; setNull is true for IS_EMPTY and false for
      // IS_NOT_EMPTY.
      if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
        NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
        nullValue.setField(coreField);
        nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
        c = nullValue;
      } else {
        // For negated operators each value gets its own criterion, and the criteria are joined
        // with AND. Example: IS_NOT with values "A" and "B" gives name != A AND name != B, so a
        // row named A is excluded. An OR join would let that row match because it differs from B.
        if (SearchOperatorEnum.IS_NOT == apiOp || SearchOperatorEnum.DOES_NOT_CONTAIN == apiOp
            || SearchOperatorEnum.DOES_NOT_END_WITH == apiOp
            || SearchOperatorEnum.DOES_NOT_START_WITH == apiOp) {
          // binding of few criteria with AND
          List<AbstractFilterCriteria> criterias = new ArrayList<AbstractFilterCriteria>();

          // false is passed as the last factory argument here and in the positive branch alike.
          for (String value : criterion.getValues()) {
            criterias.add(FilterCriteriaFactory.getStringCriteria(coreField, coreOp, value, false));
          }

          // The collection carries the core field as well as its child criteria.
          CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
          collectionCriteria.setBindOperator(BindOperator.AND);
          collectionCriteria.setValue(criterias);
          collectionCriteria.setField(coreField);

          c = collectionCriteria;
        } else {
          // positive operators for multiple values
          c = FilterCriteriaFactory.getMultipleStringValueCriteria(coreField, coreOp, criterion.getValues(), false);
        }
      }

    } else if (ElementSearchFieldEnum.API_INTERNAL_ELEMENT_DEL_FLAG == apiField
        || ElementSearchFieldEnum.API_INTERNAL_ELEMENT_TYPE_KEY == apiField) {
      // Only exact equality and its negation are allowed on these internal integer fields.
      checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT), apiField);
      // Every value is applied, including values merged from other entries with the same field,
      // operator and type, and they are bound with AND. A non-numeric value raises a
      // NumberFormatException from Integer.valueOf, not a ComoException.
      List<AbstractFilterCriteria> criterias = new ArrayList<AbstractFilterCriteria>();
      for (String value : criterion.getValues()) {
        criterias.add(FilterCriteriaFactory.getIntegerCriteria(coreField, coreOp, Integer.valueOf(value)));
      }
      // Same AND-bound collection shape as the negated text branch, with integer children.
      CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
      collectionCriteria.setBindOperator(BindOperator.AND);
      collectionCriteria.setValue(criterias);
      collectionCriteria.setField(coreField);
      c = collectionCriteria;
    } else if (ElementSearchFieldEnum.PROJECT_STATUS == apiField) {
      // Status values are parsed as integers. A non-numeric or null value throws
      // NumberFormatException from Integer.valueOf instead of a ComoException.
      checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT), apiField);
      c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp,
        criterion.getValues().stream().map(Integer::valueOf).collect(Collectors.toList()));
    } else if (EnumSet.of(ElementSearchFieldEnum.ARTICLE_PROPERTY_VALUE).contains(apiField)) {
      // No operator check at this level; ifUserField checks the operator against the declared
      // value type.
      c = ifArticlePropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
    } else if (EnumSet.of(ElementSearchFieldEnum.ELEMENT_PROPERTY_VALUE).contains(apiField)) {
      // Same path as the article branch, but against generic property types and the PFL property
      // type key field.
      c = ifElementPropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
    } else if (ElementSearchFieldEnum.DOCUMENT_PAGE_FROM == apiField || ElementSearchFieldEnum.DOCUMENT_PAGE_TO == apiField) {
      // Page numbers allow equality and comparisons but no text operators. Values are parsed with
      // Integer.valueOf, so non-numeric input throws NumberFormatException.
      checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER),
        apiField);
      c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp,
        criterion.getValues().stream().map(Integer::valueOf).collect(Collectors.toList()));
    } else if (EnumSet
      .of(ElementSearchFieldEnum.ELEMENT_USERFIELD1, ElementSearchFieldEnum.ELEMENT_USERFIELD2, ElementSearchFieldEnum.ELEMENT_USERFIELD3,
        ElementSearchFieldEnum.ELEMENT_USERFIELD4, ElementSearchFieldEnum.ELEMENT_USERFIELD5, ElementSearchFieldEnum.ELEMENT_USERFIELD6,
        ElementSearchFieldEnum.ELEMENT_USERFIELD7, ElementSearchFieldEnum.ELEMENT_USERFIELD8, ElementSearchFieldEnum.ELEMENT_USERFIELD9,
        ElementSearchFieldEnum.ELEMENT_USERFIELD10, ElementSearchFieldEnum.PROJECT_USERFIELD1, ElementSearchFieldEnum.PROJECT_USERFIELD2,
        ElementSearchFieldEnum.PROJECT_USERFIELD3, ElementSearchFieldEnum.PROJECT_USERFIELD4, ElementSearchFieldEnum.PROJECT_USERFIELD5,
        ElementSearchFieldEnum.PROJECT_USERFIELD6, ElementSearchFieldEnum.PROJECT_USERFIELD7, ElementSearchFieldEnum.PROJECT_USERFIELD8,
        ElementSearchFieldEnum.PROJECT_USERFIELD9, ElementSearchFieldEnum.PROJECT_USERFIELD10, ElementSearchFieldEnum.DOCUMENT_USERFIELD1,
        ElementSearchFieldEnum.DOCUMENT_USERFIELD2, ElementSearchFieldEnum.DOCUMENT_USERFIELD3, ElementSearchFieldEnum.DOCUMENT_USERFIELD4,
        ElementSearchFieldEnum.DOCUMENT_USERFIELD5, ElementSearchFieldEnum.DOCUMENT_USERFIELD6, ElementSearchFieldEnum.DOCUMENT_USERFIELD7,
        ElementSearchFieldEnum.DOCUMENT_USERFIELD8, ElementSearchFieldEnum.DOCUMENT_USERFIELD9, ElementSearchFieldEnum.DOCUMENT_USERFIELD10,
        ElementSearchFieldEnum.ARTICLE_USERFIELD1, ElementSearchFieldEnum.ARTICLE_USERFIELD2, ElementSearchFieldEnum.ARTICLE_USERFIELD3,
        ElementSearchFieldEnum.ARTICLE_USERFIELD4, ElementSearchFieldEnum.ARTICLE_USERFIELD5, ElementSearchFieldEnum.ARTICLE_USERFIELD6,
        ElementSearchFieldEnum.ARTICLE_USERFIELD7, ElementSearchFieldEnum.ARTICLE_USERFIELD8, ElementSearchFieldEnum.ARTICLE_USERFIELD9,
        ElementSearchFieldEnum.ARTICLE_USERFIELD10).contains(apiField)) {
      // The forty user fields of the four entity kinds share one path; the allowed operators
      // depend on the criterion's type, not on the field.
      c = ifUserField(criterion, apiOp, coreOp, apiField, coreField);
    } else {
      // Reached for every field without a branch above, including the project type and property
      // type id/name fields.
      throw new ComoException("unsupported search field: " + apiField, ErrorType.INVALID_ARGUMENT);
    }

    return c;
  }

  /**
   * Converting for user fields. Private.
   * 
   * @param criterion
   * @param apiOp
   * @param coreOp
   * @param apiField
   * @param coreField
   * @return
   * @throws ComoException
   */
  private static AbstractFilterCriteria ifUserField(final SearchCriterion criterion, final SearchOperatorEnum apiOp,
      final FilterCriteriaOperator coreOp, final ElementSearchFieldEnum apiField, final EnumFields coreField) throws ComoException {

    AbstractFilterCriteria retCriterion = null;

    // The empty tests return before the type is read, so no operator-versus-type check runs and
    // any declared type is accepted.
    if (SearchOperatorEnum.IS_EMPTY == apiOp || SearchOperatorEnum.IS_NOT_EMPTY == apiOp) {
      NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
      nullValue.setField(coreField);
      nullValue.setNull(SearchOperatorEnum.IS_EMPTY == apiOp);
      retCriterion = nullValue;
    } else {
      // The type is required only for value comparisons; it selects both the allowed operators and
      // the value rewriting.
      SearchFieldTypeEnum apiType = SearchFieldTypeEnum.getEnum(criterion.getType());
      FieldTypesEnum fieldType = apiFieldType2coreFieldType.get(apiType.value);

      List<String> dbValues = new ArrayList<String>();

      // Each display value becomes a database string according to the type; the list keeps the
      // order of the incoming values.
      for (String displayValue : criterion.getValues()) {
        String dbValue = "";
        // Runs once per value and before any parsing, so a bad operator is rejected before a
        // malformed date or price is touched. An empty value list would skip the check, but the
        // grouping step always supplies at least one value.
        checkOperator(apiOp, apiType, apiField);
        // Character and numeric values are passed through unchanged as strings.
        if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldType) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldType)
            || FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldType)) {
          dbValue = displayValue;
        } else if (FieldTypesEnum.FIELDTYPE_DATE.equals(fieldType)) {
          // Dates are parsed without time zone conversion and rewritten in a locale-independent
          // form.
          Date date = CommonTools.dateFromStringWithoutTimeZoneConvertion(displayValue);
          dbValue = CMDate.dateToLocaleIndependentString(date);
        } else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(fieldType)) {
          // Date-times use their own parser and a separate locale-independent formatter.
          Date date = CommonTools.dateTimeFromString(displayValue);
          dbValue = CMDate.datetimeToLocaleIndependentString(date);
        } else if (FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldType)) {
          // Currency values are rewritten into the database price form by CMPrice.
          dbValue = CMPrice.convertToDBPrice(displayValue);
        }
        dbValues.add(dbValue);
      }

      // Unlike the name fields in convert, negated operators are not split into an AND of single
      // criteria here. All values go into one typed multi-value criterion, and the field type is
      // passed along with them.
      retCriterion = FilterCriteriaFactory.getMultipleTypedStringValueCriteria(coreField, coreOp, dbValues, false, fieldType);
    }

    return retCriterion;
  }

  /**
   * Converting for document article property values. Private.
   * 
   * @param criterion
   * @param masterDataCache
   * @param apiOp
   * @param coreOp
   * @param apiField
   * @param coreField
   * @return
   * @throws ComoException
   */
  private static AbstractFilterCriteria ifArticlePropertyValue(final SearchCriterion criterion, final MasterDataCache masterDataCache,
      final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final ElementSearchFieldEnum apiField,
      final EnumFields coreField) throws ComoException {
    // The additional properties carry the property type id or name and, optionally, a project type
    // id or name; without them nothing can be resolved.
    if (criterion.getAdditionalProperties() == null) {
      throw new ComoException("The article property type parameter not found.", ErrorType.INVALID_ARGUMENT);
    }

    // An id takes precedence, and the name is read only when the id is absent or empty.
    String paramPropertyTypeKey = criterion.getAdditionalProperties().get(ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_ID.value);
    Integer propertyTypeKey = null;

    if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty()) {
      // Property type key parameter

      CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
      // Integer.valueOf throws NumberFormatException for a non-numeric id, not a ComoException.
      FtyKeyObj propertyKeyObj = new FtyKeyObj(Integer.valueOf(paramPropertyTypeKey));

      // Scans all catalog types and stops at the first one that knows the key. The stored result
      // is the requested key itself, so the loop only confirms that it exists somewhere.
      for (CatalogType tempType : catalogTypes) {
        if (isArticlePropertyTypeExist(masterDataCache, tempType, propertyKeyObj)) {
          propertyTypeKey = propertyKeyObj.getFtykeyi();
          break;
        }
      }

      // An id unknown to every catalog type is rejected rather than producing a search that could
      // match nothing.
      if (propertyTypeKey == null) {
        throw new ComoException("The property type not found (key: '" + propertyKeyObj.getFtykeyi() + "')", ErrorType.INVALID_ARGUMENT);
      }
    } else {
      // Property type name
      String paramPropertyTypeName = criterion.getAdditionalProperties().get(ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_NAME.value);

      // Neither an id nor a name was supplied, so this gives the same message as a missing
      // property map.
      if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty()) {
        throw new ComoException("The article property type parameter not found.", ErrorType.INVALID_ARGUMENT);
      }

      // Returns null when no project type was given. An unknown project type throws inside
      // detectProjectType instead of widening the search.
      CatalogType catalogType = detectProjectType(masterDataCache, criterion);

      // Without a project type, the first catalog type in getCatalogTypes order that has a
      // property type of this name wins. Example: if two project types both define "Color", the
      // key comes from whichever is listed first.
      if (catalogType == null) {
        CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();

        for (CatalogType tempType : catalogTypes) {
          propertyTypeKey = detectArticlePropertyType(masterDataCache, tempType, paramPropertyTypeName);

          if (propertyTypeKey != null) {
            break;
          }
        }
      } else {
        // With a project type, only its property types are searched, so a name defined only
        // elsewhere is not found and the code below throws.
        propertyTypeKey = detectArticlePropertyType(masterDataCache, catalogType, paramPropertyTypeName);
      }

      if (propertyTypeKey == null) {
        throw new ComoException("The property type not found (name: '" + paramPropertyTypeName + "')", ErrorType.INVALID_ARGUMENT);
      }
    }

    List<AbstractFilterCriteria> criteria = new ArrayList<AbstractFilterCriteria>();
    // The key filter is always an equality, whatever operator the client sent; the client's
    // operator applies only to the value part below.
    criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.AFL_AFLFTYKEY, FilterCriteriaOperator.equal, propertyTypeKey)); // Property type key

    // Property value
    criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));

    // Binds key and value with AND, so a property row matches only if it has this type and a
    // matching value. No core field is set on this collection, unlike the ones built in convert.
    CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
    collectionCriteria.setBindOperator(BindOperator.AND);
    collectionCriteria.setValue(criteria);

    return collectionCriteria;
  }

  /**
   * Converting for element property values. Private.
   * 
   * @param criterion
   * @param masterDataCache
   * @param apiOp
   * @param coreOp
   * @param apiField
   * @param coreField
   * @return
   * @throws ComoException
   */
  private static AbstractFilterCriteria ifElementPropertyValue(final SearchCriterion criterion, final MasterDataCache masterDataCache,
      final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp, final ElementSearchFieldEnum apiField,
      final EnumFields coreField) throws ComoException {
    // Mirrors the article variant, but element property types come from the generic property type
    // accessor and the key is a PtyKeyObj.
    if (criterion.getAdditionalProperties() == null) {
      throw new ComoException("The element property type parameter not found.", ErrorType.INVALID_ARGUMENT);
    }

    // The id takes precedence over the name, as in the article variant.
    String paramPropertyTypeKey = criterion.getAdditionalProperties().get(ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_ID.value);
    Integer propertyTypeKey = null;

    if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty()) {
      // PTYKEY parameter

      CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
      // A non-numeric id throws NumberFormatException here.
      PtyKeyObj propertyKeyObj = new PtyKeyObj(Integer.valueOf(paramPropertyTypeKey));

      // The first catalog type whose generic property types contain the key ends the scan; the key
      // stored is the one requested.
      for (CatalogType tempType : catalogTypes) {
        if (isElementPropertyTypeExist(masterDataCache, tempType, propertyKeyObj)) {
          propertyTypeKey = propertyKeyObj.getPtykeyi();
          break;
        }
      }

      // The key must exist in at least one catalog type.
      if (propertyTypeKey == null) {
        throw new ComoException("The element property type not found (key: '" + propertyKeyObj.getPtykeyi() + "')", ErrorType.INVALID_ARGUMENT);
      }
    } else {
      // Property type name
      String paramPropertyTypeName = criterion.getAdditionalProperties().get(ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_NAME.value);

      // Neither id nor name present: rejected with the same message as a missing property map.
      if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty()) {
        throw new ComoException("The element property type parameter not found.", ErrorType.INVALID_ARGUMENT);
      }

      // An optional project type narrows the name lookup to one catalog type.
      CatalogType catalogType = detectProjectType(masterDataCache, criterion);

      // First match in catalog type order wins when no project type is given.
      if (catalogType == null) {
        CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();

        for (CatalogType tempType : catalogTypes) {
          propertyTypeKey = detectElementPropertyType(masterDataCache, tempType, paramPropertyTypeName);

          if (propertyTypeKey != null) {
            break;
          }
        }
      } else {
        // Restricted to the given project type's generic property types.
        propertyTypeKey = detectElementPropertyType(masterDataCache, catalogType, paramPropertyTypeName);
      }

      if (propertyTypeKey == null) {
        throw new ComoException("The element property type not found (name: '" + paramPropertyTypeName + "')", ErrorType.INVALID_ARGUMENT);
      }
    }

    List<AbstractFilterCriteria> criteria = new ArrayList<AbstractFilterCriteria>();
    // Equality on the element property type key, combined below with the value criterion.
    criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.PFL_PFLPTYKEY, FilterCriteriaOperator.equal, propertyTypeKey)); // Property type key

    // Property value
    criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));

    // AND of type key and value; as in the article variant, no core field is set on the
    // collection.
    CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
    collectionCriteria.setBindOperator(BindOperator.AND);
    collectionCriteria.setValue(criteria);

    return collectionCriteria;
  }

  /**
   * Search the project type by the parameter. Private.
   * 
   * @param masterDataCache
   * @param criterion
   * @return
   * @throws ComoException
   */
  private static CatalogType detectProjectType(final MasterDataCache masterDataCache, final SearchCriterion criterion) throws ComoException {
    CatalogType retType = null;

    // Callers check that the additional properties are not null before calling, and this method
    // relies on that. As elsewhere, the id is read first.
    String projectTypeKey = criterion.getAdditionalProperties().get(ElementSearchFieldEnum.PROJECT_TYPE_ID.value);

    // A non-empty id is parsed with Integer.valueOf, so non-numeric text throws
    // NumberFormatException.
    if (projectTypeKey != null && !projectTypeKey.isEmpty()) {
      // KTYKEY parameter
      retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(new KtyKeyObj(Integer.valueOf(projectTypeKey)));
      // An unknown id fails rather than falling back to the name or to all project types.
      if (retType == null) {
        throw new ComoException("The project type not found (key:'" + projectTypeKey + "')", ErrorType.INVALID_ARGUMENT);
      }
    } else {
      // Project type name
      String projectTypeName = criterion.getAdditionalProperties().get(ElementSearchFieldEnum.PROJECT_TYPE_NAME.value);

      // No project type given at all: null tells the callers to search every catalog type.
      if (projectTypeName == null || projectTypeName.isEmpty()) {
        return null;
      } else {
        // A name that matches no project type is an error, not a null, so a misspelled name cannot
        // silently widen the search.
        retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(projectTypeName);
        if (retType == null) {
          throw new ComoException("The project type not found (name: '" + projectTypeName + "')", ErrorType.INVALID_ARGUMENT);
        }
      }
    }

    return retType;
  }

  /**
   * Detects the key of the article property type by its name.
   * 
   * @param masterDataCache
   * @param catalogType 
   * @param propertyTypeName Property type name
   * @throws ComoException 
   */
  private static Integer detectArticlePropertyType(final MasterDataCache masterDataCache, final CatalogType catalogType,
      final String propertyTypeName) throws ComoException {
    PropertyType propertyType = null;

    // Property types are held per catalog type, so the name is only looked up within the given
    // catalog type.
    PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes(catalogType.getCatalogTypeDataKey());

    propertyType = accessor.getPropertyType(propertyTypeName);

    // Null means the name is unknown in this catalog type; callers then try the next one or throw.
    if (propertyType != null) {
      return propertyType.getPropertyTypeDataKey().getFtykeyi();
    }

    return null;
  }

  /**
   * Detects the key of the element property type by its name.
   * 
   * @param masterDataCache
   * @param catalogType 
   * @param propertyTypeName Property type name
   * @throws ComoException 
   */
  private static Integer detectElementPropertyType(final MasterDataCache masterDataCache, final CatalogType catalogType,
      final String propertyTypeName) throws ComoException {
    GenericPropertyType propertyType = null;

    // Same lookup as detectArticlePropertyType, but through the generic property types, which hold
    // element properties.
    GenericPropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes(catalogType.getCatalogTypeDataKey());

    propertyType = accessor.getPropertyType(propertyTypeName);

    // Returns the PTY key integer of the matching generic property type, or null when there is
    // none.
    if (propertyType != null) {
      return propertyType.getPropertyTypeDataKey().getPtykeyi();
    }

    return null;
  }

  /**
   * Checks the existing of the article property type in the project type.
   * 
   * @param masterDataCache
   * @param catalogType 
   * @param propertyTypeKey Property type key
   * @throws ComoException 
   */
  private static boolean isArticlePropertyTypeExist(final MasterDataCache masterDataCache, final CatalogType catalogType,
      final FtyKeyObj propertyTypeKey) throws ComoException {
    // True when this catalog type's article property types contain the key.
    PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes(catalogType.getCatalogTypeDataKey());
    return accessor.getPropertyType(propertyTypeKey) != null;
  }

  /**
   * Checks the existing of the element property type in the project type.
   * 
   * @param masterDataCache
   * @param catalogType 
   * @param propertyTypeKey Property type key
   * @throws ComoException 
   */
  private static boolean isElementPropertyTypeExist(final MasterDataCache masterDataCache, final CatalogType catalogType,
      final PtyKeyObj propertyTypeKey) throws ComoException {
    // True when this catalog type's generic property types contain the key.
    GenericPropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes(catalogType.getCatalogTypeDataKey());
    return accessor.getPropertyType(propertyTypeKey) != null;
  }

  /**
   * List converting. Public.
   * 
   * @param listModel List model object
   * @param masterDataCache
   * @return
   * @throws ComoException
   */
  public static List<AbstractFilterCriteria> convert(final ElementSearchCriterionListApiModel listModel,
      final MasterDataCache masterDataCache) throws ComoException {

    ArrayList<AbstractFilterCriteria> result = new ArrayList<AbstractFilterCriteria>();
    ElementSearchCriterionApiModel addCriterion;

    // This and the next criterion are appended to the caller's own list, so the model is changed
    // by the call. Calling twice with the same model appends them again, and the grouping step
    // then folds the repeats into the same criterion's values.
    addCriterion = new ElementSearchCriterionApiModel();
    addCriterion.setField(ElementSearchFieldEnum.API_INTERNAL_ELEMENT_DEL_FLAG.value);
    addCriterion.setOperator(SearchOperatorEnum.IS.value);
    addCriterion.setType(SearchFieldTypeEnum.INTEGER.value);
    addCriterion.setValue(String.valueOf(ElementDeletionStatusEnum.Active.value));
    // Restricts results to active elements. A client entry with the same field, operator and type
    // is merged with this one.
    listModel.getCriterionList().add(addCriterion);

    // Second fixed criterion: the element type key must not be 0.
    addCriterion = new ElementSearchCriterionApiModel();
    addCriterion.setField(ElementSearchFieldEnum.API_INTERNAL_ELEMENT_TYPE_KEY.value);
    addCriterion.setOperator(SearchOperatorEnum.IS_NOT.value);
    addCriterion.setType(SearchFieldTypeEnum.INTEGER.value);
    // String.valueOf on a string returns the same text, so the value is simply "0".
    addCriterion.setValue(String.valueOf("0"));
    listModel.getCriterionList().add(addCriterion);

    // Groups the entries; each group becomes one SearchCriterion holding all of its values.
    List<SearchCriterion> criteria = convert(listModel);

    // converting
    AbstractFilterCriteria c;

    // Results follow the order of each group's first entry. Each conversion either throws, ending
    // the whole call, or yields one criterion.
    for (SearchCriterion criterion : criteria) {
      c = convert(criterion, masterDataCache);
      // A null conversion result is skipped instead of being added to the list.
      if (c != null) {
        // The mode depends only on the field. Every field that convert accepts is listed in
        // detectSearchMode, so its exception is not reached for those fields.
        c.setSearchMode(detectSearchMode(criterion));
        result.add(c);
      }
    }

    return result;
  }

  /**
   * List converting. Private.
   * 
   * @param listModel List model object.
   * @return
   */
  private static List<SearchCriterion> convert(final ElementSearchCriterionListApiModel listModel) {

    List<SearchCriterion> result = new ArrayList<SearchCriterion>();
    // The copy holds the same model objects, so clearing the field of merged entries below also
    // clears it on the caller's entries.
    List<ElementSearchCriterionApiModel> tempList = new ArrayList<ElementSearchCriterionApiModel>(listModel.getCriterionList());

    // converting
    for (int i = 0; i < tempList.size(); i++) {
      // Entries without a field are skipped: both those sent without one and those already merged
      // into an earlier group.
      if (tempList.get(i).getField() != null) {
        ElementSearchCriterionApiModel model = tempList.get(i);
        SearchCriterion criterion = new SearchCriterion();
        // Only the first entry of a group supplies the additional properties; those of later
        // merged entries are not used.
        criterion.setAdditionalProperties(model.getAdditionalProperties());
        criterion.setField(model.getField());
        criterion.setOperator(model.getOperator());
        criterion.setType(model.getType());
        criterion.setValues(new ArrayList<String>());
        // The first entry's value is added even if it is null.
        criterion.getValues().add(tempList.get(i).getValue());
        result.add(criterion);

        // Example: (name, is, char, "A"), (name, is, char, "B"), (name, contains, char, "C") gives
        // two criteria, name is [A, B] and name contains [C].
        for (int j = i + 1; j < tempList.size(); j++) {
          // The field and operator are compared with equals and the type with Objects.equals, so
          // two entries with no type still group together.
          if (tempList.get(j).getField() != null && tempList.get(j).getField().equals(tempList.get(i).getField())
              && tempList.get(j).getOperator().equals(tempList.get(i).getOperator())
              && Objects.equals(tempList.get(j).getType(), tempList.get(i).getType())) {
            criterion.getValues().add(tempList.get(j).getValue());
            // Clearing the field marks the entry as consumed, so the outer loop skips it when it
            // reaches index j.
            tempList.get(j).setField(null);
          }
        }
      }
    }

    return result;
  }

  /**
   * Rejects any operator outside the allowed set and names both the operator and the field in the
   * message.
   */
  private static void checkOperator(SearchOperatorEnum apiOp, EnumSet<SearchOperatorEnum> allowedOps, ElementSearchFieldEnum field)
      throws ComoException {
    if (!allowedOps.contains(apiOp)) {
      throw new ComoException("unsupported search operator '" + apiOp.value + "' for field '" + field.value + "'",
          ErrorType.INVALID_ARGUMENT);
    }

  }

  /**
   * Chooses the allowed operators from the declared value type, for fields whose meaning depends
   * on that type.
   */
  private static void checkOperator(SearchOperatorEnum apiOp, SearchFieldTypeEnum apiType, ElementSearchFieldEnum field)
      throws ComoException {
    switch (apiType) {
    // Numbers and money allow equality and comparisons; no text operators and no empty tests are
    // allowed in this check.
    case INTEGER:
    case FLOAT:
    case CURRENCY:
      checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER),
        field);
      break;
    // Text allows all ten string operators but no comparisons.
    case CHAR:
      checkOperator(apiOp, EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS,
        SearchOperatorEnum.DOES_NOT_CONTAIN, SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH,
        SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH, SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY),
        field);
      break;
    // Dates allow comparisons and the empty tests, but no text operators.
    case DATE:
    case DATETIME:
      checkOperator(apiOp,
        EnumSet.of(SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER,
          SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY),
        field);
      break;
    // Every type without a case above is rejected here, so later code only sees the six types that
    // have a field type mapping.
    default:
      throw new ComoException("unsupported field type '" + apiType.value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
    }
  }

  /**
   * Checks each value in turn; an empty list passes without any check.
   */
  private static void checkStringValue(List<String> values, String[] allowedValues, ElementSearchFieldEnum field) throws ComoException {
    for (String value : values) {
      checkStringValue(value, allowedValues, field);
    }
  }

  /**
   * Exact, case-sensitive match against the allowed values. The first match returns, and an empty
   * allowed array rejects every value.
   */
  private static void checkStringValue(String value, String[] allowedValues, ElementSearchFieldEnum field) throws ComoException {
    for (String allowed : allowedValues) {
      // The comparison is called on the value, so the value must not be null.
      if (value.equals(allowed)) {
        return;
      }
    }
    throw new ComoException("unsupported value '" + value + "' for field '" + field.value + "'", ErrorType.INVALID_ARGUMENT);
  }

  /**
   * Returns the mode of search object for the criterion.
   * 
   * @param criterion Search criterion
   * @return Search mode
   */
  private static ElementSearchMode detectSearchMode(SearchCriterion criterion) throws ComoException {
    // The field sets are tested in order (document, article, project, element, variant), and the
    // field string is resolved through getEnum again for each test.
    if (EnumSet
      .of(ElementSearchFieldEnum.DOCUMENT_PAGE_FROM, ElementSearchFieldEnum.DOCUMENT_PAGE_TO, ElementSearchFieldEnum.DOCUMENT_STATUS_NAME,
        ElementSearchFieldEnum.DOCUMENT_WORKFLOW_NAME, ElementSearchFieldEnum.DOCUMENT_USERFIELD1, ElementSearchFieldEnum.DOCUMENT_USERFIELD2,
        ElementSearchFieldEnum.DOCUMENT_USERFIELD3, ElementSearchFieldEnum.DOCUMENT_USERFIELD4, ElementSearchFieldEnum.DOCUMENT_USERFIELD5,
        ElementSearchFieldEnum.DOCUMENT_USERFIELD6, ElementSearchFieldEnum.DOCUMENT_USERFIELD7, ElementSearchFieldEnum.DOCUMENT_USERFIELD8,
        ElementSearchFieldEnum.DOCUMENT_USERFIELD9, ElementSearchFieldEnum.DOCUMENT_USERFIELD10)
      .contains(ElementSearchFieldEnum.getEnum(criterion.getField()))) {
      return ElementSearchMode.DOCUMENT;
    }

    if (EnumSet.of(ElementSearchFieldEnum.ARTICLE_NAME, ElementSearchFieldEnum.ARTICLE_NUMBER, ElementSearchFieldEnum.ARTICLE_ORDER_NUMBER,
      ElementSearchFieldEnum.ARTICLE_USERFIELD1, ElementSearchFieldEnum.ARTICLE_USERFIELD2, ElementSearchFieldEnum.ARTICLE_USERFIELD3,
      ElementSearchFieldEnum.ARTICLE_USERFIELD4, ElementSearchFieldEnum.ARTICLE_USERFIELD5, ElementSearchFieldEnum.ARTICLE_USERFIELD6,
      ElementSearchFieldEnum.ARTICLE_USERFIELD7, ElementSearchFieldEnum.ARTICLE_USERFIELD8, ElementSearchFieldEnum.ARTICLE_USERFIELD9,
      ElementSearchFieldEnum.ARTICLE_USERFIELD10, ElementSearchFieldEnum.ARTICLE_PROPERTY_VALUE)
      .contains(ElementSearchFieldEnum.getEnum(criterion.getField()))) {
      return ElementSearchMode.ARTICLE;
    }

    if (EnumSet.of(ElementSearchFieldEnum.PROJECT_IMPORT_ID, ElementSearchFieldEnum.PROJECT_NAME, ElementSearchFieldEnum.PROJECT_STATUS,
      ElementSearchFieldEnum.PROJECT_USERFIELD1, ElementSearchFieldEnum.PROJECT_USERFIELD2, ElementSearchFieldEnum.PROJECT_USERFIELD3,
      ElementSearchFieldEnum.PROJECT_USERFIELD4, ElementSearchFieldEnum.PROJECT_USERFIELD5, ElementSearchFieldEnum.PROJECT_USERFIELD6,
      ElementSearchFieldEnum.PROJECT_USERFIELD7, ElementSearchFieldEnum.PROJECT_USERFIELD8, ElementSearchFieldEnum.PROJECT_USERFIELD9,
      ElementSearchFieldEnum.PROJECT_USERFIELD10).contains(ElementSearchFieldEnum.getEnum(criterion.getField()))) {
      return ElementSearchMode.PROJECT;
    }

    // The internal deletion-flag and type-key fields count as element searches, like the element
    // name and user fields.
    if (EnumSet.of(ElementSearchFieldEnum.API_INTERNAL_ELEMENT_DEL_FLAG, ElementSearchFieldEnum.API_INTERNAL_ELEMENT_TYPE_KEY,
      ElementSearchFieldEnum.ELEMENT_NAME, ElementSearchFieldEnum.ELEMENT_STATUS_NAME, ElementSearchFieldEnum.ELEMENT_USERFIELD1,
      ElementSearchFieldEnum.ELEMENT_USERFIELD2, ElementSearchFieldEnum.ELEMENT_USERFIELD3, ElementSearchFieldEnum.ELEMENT_USERFIELD4,
      ElementSearchFieldEnum.ELEMENT_USERFIELD5, ElementSearchFieldEnum.ELEMENT_USERFIELD6, ElementSearchFieldEnum.ELEMENT_USERFIELD7,
      ElementSearchFieldEnum.ELEMENT_USERFIELD8, ElementSearchFieldEnum.ELEMENT_USERFIELD9, ElementSearchFieldEnum.ELEMENT_USERFIELD10,
      ElementSearchFieldEnum.ELEMENT_PROPERTY_VALUE).contains(ElementSearchFieldEnum.getEnum(criterion.getField()))) {
      return ElementSearchMode.ELEMENT;
    }

    // Both variant name fields, element and article, map to the variant mode rather than to
    // element or article mode.
    if (EnumSet.of(ElementSearchFieldEnum.ELEMENT_VARIANT_NAME, ElementSearchFieldEnum.ARTICLE_VARIANT_NAME)
      .contains(ElementSearchFieldEnum.getEnum(criterion.getField()))) {
      return ElementSearchMode.PROJECT_VARIANT_TYPE;
    }

    // Only reached for fields that convert would already have rejected, since every field convert
    // accepts appears in one of the sets above.
    throw new ComoException("not possible to detect the search mode ", ErrorType.INVALID_ARGUMENT);
  }

}
