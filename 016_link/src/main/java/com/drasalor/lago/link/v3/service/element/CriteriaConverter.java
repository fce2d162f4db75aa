/*
 * Translates element search requests from the API model into core filter criteria for the lago
 * filter layer. The public list entry point adds two internal criteria, merges entries that share
 * field, operator and type into one SearchCriterion with several values, and converts each one in
 * turn. For each criterion, the single-criterion convert maps field and operator through the
 * static lookup tables and checks the operator against the field's allowed set. It then builds a
 * null test, a plain string or integer criterion, or an AND collection; property value fields
 * first resolve a property type key from the master data cache. Each result is tagged with a
 * search mode chosen by its field group.
 */
package com.drasalor.lago.link.v3.service.element;

import static com.drasalor.lago.link.v3.definitions.element.search.ElementSearchFieldEnum.*;
import static com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum.*;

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
import com.drasalor.lago.link.v3.definitions.element.search.ElementSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v3.model.element.ElementSearchCriterionApiModel;
import com.drasalor.lago.link.v3.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.search.SearchCriterion;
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
 * Has only static members; the three lookup tables are shared by every call and are filled once by
 * the static initializer before any method can run.
 */
public class CriteriaConverter
{
  /**
   * Maps the API value string of each search field to its core column. A property type name and a
   * property type id map to the same key column. Fields missing here, such as the project type
   * keys read only from additional properties, give a null core field.
   */
  private static HashMap< String, EnumFields > apiField2coreField = new HashMap< String, EnumFields >();
  /**
   * Maps the twelve API operator strings to core operators; convert rejects any operator without
   * an entry here before it looks at the field.
   */
  private static HashMap< String, FilterCriteriaOperator > apiOp2coreOp = new HashMap< String, FilterCriteriaOperator >();
  /**
   * Maps API field type strings to core field types for ifUserField; MENU shares FIELDTYPE_CHAR
   * with CHAR, so menu values take the text path and are passed through unchanged.
   */
  private static HashMap< String, FieldTypesEnum > apiFieldType2coreFieldType = new HashMap< String, FieldTypesEnum >();
  private static final String YES_VALUE = "yes";
  private static final String NO_VALUE = "no";
  
  /**
   * Runs once at class load; no shown code writes to these maps afterwards, so every call reads
   * the same fixed tables.
   */
  static
  {
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_ID.value, EnumFields.PRO_PROINAC );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_NAME.value, EnumFields.PRO_PROBEZ );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_STATUS_NAME.value, EnumFields.STABEZC_FOR_PRO );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD1.value, EnumFields.PRO_PROVF1 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD2.value, EnumFields.PRO_PROVF2 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD3.value, EnumFields.PRO_PROVF3 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD4.value, EnumFields.PRO_PROVF4 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD5.value, EnumFields.PRO_PROVF5 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD6.value, EnumFields.PRO_PROVF6 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD7.value, EnumFields.PRO_PROVF7 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD8.value, EnumFields.PRO_PROVF8 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD9.value, EnumFields.PRO_PROVF9 );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_USERFIELD10.value, EnumFields.PRO_PROVF10 );
    apiField2coreField.put( ElementSearchFieldEnum.API_INTERNAL_ELEMENT_DEL_FLAG.value, EnumFields.PRO_PRODEL );
    apiField2coreField.put( ElementSearchFieldEnum.API_INTERNAL_ELEMENT_TYPE_KEY.value, EnumFields.PRO_PROETYKEY );

    // The property value field targets a different column than its two type fields;
    // ifElementPropertyValue ties them together with an AND on the type key.
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_PROPERTY_VALUE.value, EnumFields.PFL_PFLFLDC );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_NAME.value, EnumFields.PFL_PFLPTYKEY );
    apiField2coreField.put( ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_ID.value, EnumFields.PFL_PFLPTYKEY );

    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_VARIANT_ID.value, EnumFields.KVT_KVTINAC );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_VARIANT_NAME.value, EnumFields.KVT_KVTBEZ );

    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_NAME.value, EnumFields.KAT_KATBEZ );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_IMPORT_ID.value, EnumFields.KAT_IMP_KEY );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_STATUS.value, EnumFields.KAT_STATE );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD1.value, EnumFields.KAT_KATPF1 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD2.value, EnumFields.KAT_KATPF2 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD3.value, EnumFields.KAT_KATPF3 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD4.value, EnumFields.KAT_KATPF4 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD5.value, EnumFields.KAT_KATPF5 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD6.value, EnumFields.KAT_KATPF6 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD7.value, EnumFields.KAT_KATPF7 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD8.value, EnumFields.KAT_KATPF8 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD9.value, EnumFields.KAT_KATPF9 );
    apiField2coreField.put( ElementSearchFieldEnum.PROJECT_USERFIELD10.value, EnumFields.KAT_KATPF10 );

    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_PAGE_FROM.value, EnumFields.DOK_DOKSNE );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_PAGE_TO.value, EnumFields.DOK_DOKSNL );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_STATUS_NAME.value, EnumFields.STABEZC_FOR_DOK );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_WORKFLOW_NAME.value, EnumFields.ABPBEZC_FOR_DOK );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD1.value, EnumFields.DOK_DOKVF1 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD2.value, EnumFields.DOK_DOKVF2 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD3.value, EnumFields.DOK_DOKVF3 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD4.value, EnumFields.DOK_DOKVF4 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD5.value, EnumFields.DOK_DOKVF5 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD6.value, EnumFields.DOK_DOKVF6 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD7.value, EnumFields.DOK_DOKVF7 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD8.value, EnumFields.DOK_DOKVF8 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD9.value, EnumFields.DOK_DOKVF9 );
    apiField2coreField.put( ElementSearchFieldEnum.DOCUMENT_USERFIELD10.value, EnumFields.DOK_DOKVF10 );

    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_NAME.value, EnumFields.ART_ARTBEZ );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_NUMBER.value, EnumFields.ART_ARTANR );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_ORDER_NUMBER.value, EnumFields.ART_ARTBNR );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD1.value, EnumFields.ART_ARTVF1 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD2.value, EnumFields.ART_ARTVF2 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD3.value, EnumFields.ART_ARTVF3 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD4.value, EnumFields.ART_ARTVF4 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD5.value, EnumFields.ART_ARTVF5 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD6.value, EnumFields.ART_ARTVF6 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD7.value, EnumFields.ART_ARTVF7 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD8.value, EnumFields.ART_ARTVF8 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD9.value, EnumFields.ART_ARTVF9 );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_USERFIELD10.value, EnumFields.ART_ARTVF10 );

    // The article property value column is paired with AFL_AFLFTYKEY in ifArticlePropertyValue,
    // the same way element property values are paired with their type key.
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_PROPERTY_VALUE.value, EnumFields.AFL_AFLFLD );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_NAME.value, EnumFields.AFL_AFLFTYKEY );
    apiField2coreField.put( ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_ID.value, EnumFields.AFL_AFLFTYKEY );

    apiOp2coreOp.put( SearchOperatorEnum.IS.value, FilterCriteriaOperator.equal );
    apiOp2coreOp.put( SearchOperatorEnum.IS_NOT.value, FilterCriteriaOperator.equalNot );
    apiOp2coreOp.put( SearchOperatorEnum.CONTAINS.value, FilterCriteriaOperator.contains );
    apiOp2coreOp.put( SearchOperatorEnum.DOES_NOT_CONTAIN.value, FilterCriteriaOperator.containsNot );
    apiOp2coreOp.put( SearchOperatorEnum.STARTS_WITH.value, FilterCriteriaOperator.beginsWith );
    apiOp2coreOp.put( SearchOperatorEnum.DOES_NOT_START_WITH.value, FilterCriteriaOperator.beginsWithNot );
    apiOp2coreOp.put( SearchOperatorEnum.ENDS_WITH.value, FilterCriteriaOperator.endsWith );
    apiOp2coreOp.put( SearchOperatorEnum.DOES_NOT_END_WITH.value, FilterCriteriaOperator.endsWithNot );
    apiOp2coreOp.put( SearchOperatorEnum.IS_EMPTY.value, FilterCriteriaOperator.empty );
    apiOp2coreOp.put( SearchOperatorEnum.IS_NOT_EMPTY.value, FilterCriteriaOperator.emptyNot );
    apiOp2coreOp.put( SearchOperatorEnum.GREATER.value, FilterCriteriaOperator.greater );
    apiOp2coreOp.put( SearchOperatorEnum.LESS.value, FilterCriteriaOperator.less );

    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.CHAR.value, FieldTypesEnum.FIELDTYPE_CHAR );
    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.INTEGER.value, FieldTypesEnum.FIELDTYPE_INTEGER );
    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.FLOAT.value, FieldTypesEnum.FIELDTYPE_FLOAT );
    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.DATE.value, FieldTypesEnum.FIELDTYPE_DATE );
    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.DATETIME.value, FieldTypesEnum.FIELDTYPE_DATETIME );
    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.CURRENCY.value, FieldTypesEnum.FIELDTYPE_MONEY );
    apiFieldType2coreFieldType.put( SearchFieldTypeEnum.MENU.value, FieldTypesEnum.FIELDTYPE_CHAR );
  }

  /**
   * Converts one merged criterion, whose values list may hold several values, into a single core
   * criterion. The operator is first validated against the global table. The field then decides
   * the branch, and each branch checks the operator against its own allowed set and throws
   * INVALID_ARGUMENT otherwise. A field that matches no branch is rejected as unsupported; for
   * example, ELEMENT_PROPERTY_TYPE_NAME sent as the field itself has a core column but no branch.
   */
  public static AbstractFilterCriteria convert( SearchCriterion criterion, MasterDataCache masterDataCache ) throws ComoException
  {
    AbstractFilterCriteria c = null;
    
    // The operator string is resolved to the enum before the table lookup, and the error message
    // quotes the raw string from the request.
    SearchOperatorEnum apiOp = SearchOperatorEnum.getEnum( criterion.getOperator() );
    FilterCriteriaOperator coreOp = apiOp2coreOp.get( apiOp.value );
    if ( coreOp == null )
      throw new ComoException( "unsupported search operator: " + criterion.getOperator(), ErrorType.INVALID_ARGUMENT );
      
    // coreField is null for fields missing from the table; a field missing from both the table and
    // every branch set below ends in the final else and throws.
    ElementSearchFieldEnum apiField = ElementSearchFieldEnum.getEnum( criterion.getField());
    EnumFields coreField = apiField2coreField.get( apiField.value );

  // These plain text fields allow the full text operator set, and the operator picks one of three
  // criterion shapes.
  if (EnumSet.of(ELEMENT_ID, ELEMENT_NAME, PROJECT_VARIANT_ID, PROJECT_VARIANT_NAME, ELEMENT_STATUS_NAME,
      PROJECT_NAME, PROJECT_IMPORT_ID, DOCUMENT_STATUS_NAME, DOCUMENT_WORKFLOW_NAME, ARTICLE_NAME, ARTICLE_NUMBER,
      ARTICLE_ORDER_NUMBER).contains(apiField))
  {
    // for these string fields we allow all text operators
    checkOperator(apiOp,
        EnumSet.of(IS, IS_NOT, CONTAINS, DOES_NOT_CONTAIN, STARTS_WITH, DOES_NOT_START_WITH, ENDS_WITH,
            DOES_NOT_END_WITH, IS_EMPTY, IS_NOT_EMPTY),
        apiField);
    // Empty checks ignore the request values entirely and only test the column for null or
    // non-null.
    if (IS_EMPTY == apiOp || IS_NOT_EMPTY == apiOp)
    {
      NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
          nullValue.setField(coreField);
          // true for IS_EMPTY and false for IS_NOT_EMPTY, so one criterion class covers both
          // operators.
          nullValue.setNull(IS_EMPTY == apiOp);
          c = nullValue;
    }
    // for the negated operators the values are connected with AND
    else if (IS_NOT == apiOp || DOES_NOT_CONTAIN == apiOp || DOES_NOT_END_WITH == apiOp
        || DOES_NOT_START_WITH == apiOp)
    {
          // Each value becomes its own negated criterion and all of them are ANDed. For example,
          // IS_NOT with values a and b matches rows that equal neither a nor b.
          List<AbstractFilterCriteria> criterias = new ArrayList<AbstractFilterCriteria>();
          for (String value : criterion.getValues())
          {
            criterias.add(FilterCriteriaFactory.getStringCriteria(coreField, coreOp, value, false));
          }

          // The collection also carries coreField, so it names the same column as the criteria it
          // wraps.
          CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
          collectionCriteria.setBindOperator(BindOperator.AND);
          collectionCriteria.setValue(criterias);
          collectionCriteria.setField(coreField);
          c = collectionCriteria;
    }
    else
    {
          // Positive operators hand the whole value list to the factory in a single call.
          c = FilterCriteriaFactory.getMultipleStringValueCriteria(coreField, coreOp, criterion.getValues(), false);
    }
  }
  else if ( EnumSet.of(API_INTERNAL_ELEMENT_DEL_FLAG, API_INTERNAL_ELEMENT_TYPE_KEY).contains( apiField ))
  {
      // for these int fields we allow a single value with the equal / not equal operator
      checkOperator( apiOp, EnumSet.of(IS, IS_NOT ), apiField );
      // Only the first value is parsed, and Integer.valueOf throws NumberFormatException for
      // non-numeric text. The private convert always puts at least one value into the list, so
      // get(0) has an entry on the list path.
      c = FilterCriteriaFactory.getIntegerCriteria(coreField, coreOp, Integer.valueOf( criterion.getValues().get( 0 ) ) );
  }
  else if ( EnumSet.of( PROJECT_STATUS ).contains( apiField ))
  {
      checkOperator( apiOp, EnumSet.of(IS, IS_NOT ), apiField );
      // Every status value is parsed to an Integer; non-numeric text raises NumberFormatException
      // rather than a ComoException.
      c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, criterion.getValues().stream().map(s -> Integer.valueOf(s)).collect(Collectors.toList()));
  }
  else if ( EnumSet.of(ARTICLE_PROPERTY_VALUE ).contains( apiField ))
  {
    // Article property values need the master data cache to turn a property type id or name into a
    // key.
    c = ifArticlePropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
  }
  else if ( EnumSet.of(ELEMENT_PROPERTY_VALUE ).contains( apiField ))
  {
    // Element property values resolve generic property types the same way the article branch
    // resolves article property types.
    c = ifElementPropertyValue(criterion, masterDataCache, apiOp, coreOp, apiField, coreField);
  }
  else if (DOCUMENT_PAGE_FROM == apiField || DOCUMENT_PAGE_TO == apiField)
  {
    // Page numbers also accept LESS and GREATER; values are parsed to integers the same way as for
    // project status.
    checkOperator( apiOp, EnumSet.of(IS, IS_NOT, LESS, GREATER ), apiField );
    c = FilterCriteriaFactory.getMultipleIntegerValueCriteria(coreField, coreOp, criterion.getValues().stream().map(s -> Integer.valueOf(s)).collect(Collectors.toList()));
  }
  else if (EnumSet.of(ELEMENT_USERFIELD1, ELEMENT_USERFIELD2, ELEMENT_USERFIELD3, ELEMENT_USERFIELD4, ELEMENT_USERFIELD5,
      ELEMENT_USERFIELD6, ELEMENT_USERFIELD7, ELEMENT_USERFIELD8, ELEMENT_USERFIELD9, ELEMENT_USERFIELD10,
      PROJECT_USERFIELD1, PROJECT_USERFIELD2, PROJECT_USERFIELD3, PROJECT_USERFIELD4, PROJECT_USERFIELD5,
      PROJECT_USERFIELD6, PROJECT_USERFIELD7, PROJECT_USERFIELD8, PROJECT_USERFIELD9, PROJECT_USERFIELD10,
      DOCUMENT_USERFIELD1, DOCUMENT_USERFIELD2, DOCUMENT_USERFIELD3, DOCUMENT_USERFIELD4, DOCUMENT_USERFIELD5,
      DOCUMENT_USERFIELD6, DOCUMENT_USERFIELD7, DOCUMENT_USERFIELD8, DOCUMENT_USERFIELD9, DOCUMENT_USERFIELD10,
      ARTICLE_USERFIELD1, ARTICLE_USERFIELD2, ARTICLE_USERFIELD3, ARTICLE_USERFIELD4, ARTICLE_USERFIELD5,
      ARTICLE_USERFIELD6, ARTICLE_USERFIELD7, ARTICLE_USERFIELD8, ARTICLE_USERFIELD9, ARTICLE_USERFIELD10)
      .contains(apiField))
  {
    // For user fields the operator set and the value conversion depend on criterion.getType()
    // rather than on the field.
    c = ifUserField(criterion, apiOp, coreOp, apiField, coreField);
  }
  else
  {
          throw new ComoException("unsupported search field: " + apiField, ErrorType.INVALID_ARGUMENT);
        }
        
    return c;
  }

  /**
   * Builds the value part of a user field or property value criterion. Empty checks become a null
   * test on coreField. Otherwise each value is checked against the operator set of its declared
   * type and rewritten to its stored form, and then all values are passed with the core type to
   * the typed factory.
   */
  private static AbstractFilterCriteria ifUserField(final SearchCriterion criterion, final SearchOperatorEnum apiOp,
      final FilterCriteriaOperator coreOp, final ElementSearchFieldEnum apiField, final EnumFields coreField)
      throws ComoException
  {
    AbstractFilterCriteria retCriterion = null;
    if (IS_EMPTY == apiOp || IS_NOT_EMPTY == apiOp)
    {
      NullValueFilterCriteria nullValue = new NullValueFilterCriteria();
        nullValue.setField(coreField);
      nullValue.setNull(IS_EMPTY == apiOp);
      retCriterion = nullValue;
    }
    else
    {

      // The declared type must resolve to a mapped type; checkOperator's default branch throws for
      // any type outside CHAR, INTEGER, FLOAT, CURRENCY, DATE, DATETIME and MENU.
      SearchFieldTypeEnum apiType = SearchFieldTypeEnum.getEnum( criterion.getType() );
      FieldTypesEnum eFT = apiFieldType2coreFieldType.get( apiType.value );
      List<String> dbValues = new ArrayList<>();
      
      for (String displayValue : criterion.getValues())
      {

        // Every core type in apiFieldType2coreFieldType has a branch below, so this empty default
        // is replaced for each value whose type passed the table.
        String dbValue = "";
        
        // check the operator
        checkOperator( apiOp, apiType, apiField );
          
      // Text, menu, integer and float values are used as sent, with no numeric parsing here.
      // Currency values are converted by CMPrice.convertToDBPrice in the last branch.
      if (FieldTypesEnum.FIELDTYPE_CHAR.equals(eFT) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(eFT)
          || FieldTypesEnum.FIELDTYPE_FLOAT.equals(eFT))
      {
        dbValue = displayValue;
      }
      else if (FieldTypesEnum.FIELDTYPE_DATE.equals(eFT))
      {
            // A date is parsed from the request string and rewritten with CMDate's
            // locale-independent date format.
            Date date = CommonTools.dateFromStringWithoutTimeZoneConvertion( displayValue );
            dbValue = CMDate.dateToLocaleIndependentString( date );
      }
      else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(eFT))
      {
            // A datetime takes the same route as a date, but it uses the datetime parser and
            // formatter, so the time part is kept.
            Date date = CommonTools.dateTimeFromString( displayValue );
            dbValue = CMDate.datetimeToLocaleIndependentString( date );
      }
      else if ( FieldTypesEnum.FIELDTYPE_MONEY.equals( eFT ) )
      {
            // convert to DB price
            dbValue = CMPrice.convertToDBPrice( displayValue );
      }
      
        // Stored values keep the request order, one per display value.
        dbValues.add(dbValue);
      }
      
      // eFT is passed so the factory gets the strings together with their declared type; false is
      // the same flag that every string factory call in this class passes.
      retCriterion = FilterCriteriaFactory.getMultipleTypedStringValueCriteria(coreField, coreOp, dbValues, false, eFT);
    }
    
    return retCriterion;
  }

  /**
   * Resolves the article property type by numeric id or by name, then returns an AND of a type key
   * equality on AFL_AFLFTYKEY and the value criterion from ifUserField. An id takes precedence
   * over a name when both are given. Missing additional properties, a missing id and name, or a
   * type that cannot be found all throw INVALID_ARGUMENT.
   */
  @SuppressWarnings("unchecked")
  private static AbstractFilterCriteria ifArticlePropertyValue(final SearchCriterion criterion,
      final MasterDataCache masterDataCache, final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp,
      final ElementSearchFieldEnum apiField, final EnumFields coreField) throws ComoException
  {
    AbstractFilterCriteria retCriterion = null;
    if (criterion.getAdditionalProperties() == null)
      throw new ComoException("The article property type parameter not found.", ErrorType.INVALID_ARGUMENT);

    // The id is read from additional properties under the same string that names the
    // ARTICLE_PROPERTY_TYPE_ID field.
    String paramPropertyTypeKey = criterion.getAdditionalProperties()
        .get(ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_ID.value);
    Integer propertyTypeKey = null;
    if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty())
    {
      // With an id, catalog types are scanned until one has a property type with that key; the
      // project type parameters are not consulted on this path.
      CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
      // Integer.valueOf throws NumberFormatException for a non-numeric id.
      FtyKeyObj propertyKeyObj = new FtyKeyObj(Integer.valueOf(paramPropertyTypeKey));
      for (CatalogType tempType : catalogTypes)
      {
        if (isArticlePropertyTypeExist(masterDataCache, tempType, propertyKeyObj))
        {
          // The key stored is the one requested; the loop only proves that it exists in some
          // catalog type.
          propertyTypeKey = propertyKeyObj.getFtykeyi();
          break;
        }
      }

      if (propertyTypeKey == null)
      {
        throw new ComoException(
            "The property type not found (key: '" + propertyKeyObj.getFtykeyi() + "')", ErrorType.INVALID_ARGUMENT);
      }
    }
    else
    {
      String paramPropertyTypeName = criterion.getAdditionalProperties()
          .get(ElementSearchFieldEnum.ARTICLE_PROPERTY_TYPE_NAME.value);
      if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty())
        throw new ComoException("The article property type parameter not found.", ErrorType.INVALID_ARGUMENT);

      // A project type given by id or name limits the name lookup to that catalog type. Without
      // one, the first catalog type in cache order that has a property type with this name
      // supplies the key, so the same name in two catalog types resolves to the earlier one.
      CatalogType catalogType = detectProjectType(masterDataCache, criterion);
      if (catalogType == null)
      {
        CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
        for (CatalogType tempType : catalogTypes)
        {
          propertyTypeKey = detectArticlePropertyType(masterDataCache, tempType, paramPropertyTypeName);
          if (propertyTypeKey != null)
          {
            break;
          }
        }
      }
      else
      {
        propertyTypeKey = detectArticlePropertyType(masterDataCache, catalogType, paramPropertyTypeName);
      }

      if (propertyTypeKey == null)
      {
        throw new ComoException(
            "The property type not found (name: '" + paramPropertyTypeName + "')", ErrorType.INVALID_ARGUMENT);
      }
    }

    // The type key filter comes first and the value criterion second, and both must match.
    List<AbstractFilterCriteria> criteria = new ArrayList<>();
    criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.AFL_AFLFTYKEY, FilterCriteriaOperator.equal,
        propertyTypeKey.intValue()));
    // For IS_EMPTY the value part is a null test on AFL_AFLFLD that stays bound to the resolved
    // property type by the AND.
    criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));

    // Unlike the string collection in convert, this collection has no field set; its two children
    // carry their own columns.
    CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
    collectionCriteria.setBindOperator(BindOperator.AND);
    collectionCriteria.setValue(criteria);

    retCriterion = collectionCriteria;
    return retCriterion;
  }
  
  /**
   * Uses the same resolution order and AND shape as the article variant. It looks up generic
   * property types through PtyKeyObj and filters the key on PFL_PFLPTYKEY, with the value on
   * PFL_PFLFLDC.
   */
  @SuppressWarnings("unchecked")
  private static AbstractFilterCriteria ifElementPropertyValue(final SearchCriterion criterion,
      final MasterDataCache masterDataCache, final SearchOperatorEnum apiOp, final FilterCriteriaOperator coreOp,
      final ElementSearchFieldEnum apiField, final EnumFields coreField) throws ComoException
  {
    AbstractFilterCriteria retCriterion = null;
    if (criterion.getAdditionalProperties() == null)
      throw new ComoException("The element property type parameter not found.", ErrorType.INVALID_ARGUMENT);

    String paramPropertyTypeKey = criterion.getAdditionalProperties()
        .get(ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_ID.value);
    Integer propertyTypeKey = null;
    if (paramPropertyTypeKey != null && !paramPropertyTypeKey.isEmpty())
    {
      // Without a name lookup, the requested key is accepted as soon as any catalog type's generic
      // property types contain it.
      CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
      PtyKeyObj propertyKeyObj = new PtyKeyObj(Integer.valueOf(paramPropertyTypeKey));
      for (CatalogType tempType : catalogTypes)
      {
        if (isElementPropertyTypeExist(masterDataCache, tempType, propertyKeyObj))
        {
          // The key found equals the parsed id; the scan only confirms it exists.
          propertyTypeKey = propertyKeyObj.getPtykeyi();
          break;
        }
      }

      if (propertyTypeKey == null)
      {
        throw new ComoException("The element property type not found (key: '" + propertyKeyObj.getPtykeyi() + "')",
            ErrorType.INVALID_ARGUMENT);
      }
    }
    else
    {
      String paramPropertyTypeName = criterion.getAdditionalProperties()
          .get(ElementSearchFieldEnum.ELEMENT_PROPERTY_TYPE_NAME.value);
      if (paramPropertyTypeName == null || paramPropertyTypeName.isEmpty())
        throw new ComoException("The element property type parameter not found.", ErrorType.INVALID_ARGUMENT);

      // The project type narrows the name search to one catalog type; when it is null, every
      // catalog type is tried in cache order.
      CatalogType catalogType = detectProjectType(masterDataCache, criterion);
      if (catalogType == null)
      {
        CatalogType[] catalogTypes = masterDataCache.masterDataAccessor().getCatalogTypes().toArray();
        for (CatalogType tempType : catalogTypes)
        {
          propertyTypeKey = detectElementPropertyType(masterDataCache, tempType, paramPropertyTypeName);
          if (propertyTypeKey != null)
          {
            break;
          }
        }
      }
      else
      {
        propertyTypeKey = detectElementPropertyType(masterDataCache, catalogType, paramPropertyTypeName);
      }

      if (propertyTypeKey == null)
      {
        throw new ComoException(
            "The element property type not found (name: '" + paramPropertyTypeName + "')", ErrorType.INVALID_ARGUMENT);
      }
    }

    // The element property type key must match alongside the value criterion, so the value test
    // only applies to that one property type.
    List<AbstractFilterCriteria> criteria = new ArrayList<>();
    criteria.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.PFL_PFLPTYKEY, FilterCriteriaOperator.equal,
        propertyTypeKey.intValue()));
    criteria.add(ifUserField(criterion, apiOp, coreOp, apiField, coreField));

    CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
    collectionCriteria.setBindOperator(BindOperator.AND);
    collectionCriteria.setValue(criteria);

    retCriterion = collectionCriteria;
    return retCriterion;
  }

  /**
   * Returns the catalog type given by the project type id or else by the project type name, or
   * null when neither is set. A supplied id or name that matches nothing throws instead of
   * returning null, so a bad project type never widens the search to all catalog types. Callers
   * must have checked that additional properties are non-null, because this method reads them
   * directly.
   */
  private static CatalogType detectProjectType( final MasterDataCache masterDataCache, final SearchCriterion criterion ) throws ComoException
  {
    CatalogType retType = null;
    
    String projectTypeKey = criterion.getAdditionalProperties().get( ElementSearchFieldEnum.PROJECT_TYPE_ID.value );
    if ( projectTypeKey != null && ! projectTypeKey.isEmpty() )
    {
      // A non-numeric project type id raises NumberFormatException from Integer.valueOf.
      retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType( new KtyKeyObj( Integer.valueOf( projectTypeKey ).intValue() ) );
      if ( retType == null )
        throw new ComoException( "The project type not found (key:'" + projectTypeKey + "')", ErrorType.INVALID_ARGUMENT );
    }
    else
    {
        String projectTypeName = criterion.getAdditionalProperties().get( ElementSearchFieldEnum.PROJECT_TYPE_NAME.value );
        if ( projectTypeName == null || projectTypeName.isEmpty() )
          return null;

        retType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType( projectTypeName );
        if ( retType == null )
          throw new ComoException( "The project type not found (name: '" + projectTypeName + "')", ErrorType.INVALID_ARGUMENT );
    }

    return retType;
  }

  /**
   * Looks up an article property type by name within one catalog type and returns its key, or null
   * when that catalog type has no such name, which lets callers keep scanning.
   */
  private static Integer detectArticlePropertyType( final MasterDataCache masterDataCache, final CatalogType catalogType, final String propertyTypeName ) throws ComoException
  {
    PropertyType propertyType = null;
  
    PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes( catalogType.getCatalogTypeDataKey() );
    propertyType = accessor.getPropertyType( propertyTypeName );
    if ( propertyType != null )
      return propertyType.getPropertyTypeDataKey().getFtykeyi();
  
    return null;
  }
  
  /**
   * Generic property type counterpart of detectArticlePropertyType, returning the key or null for
   * one catalog type.
   */
  private static Integer detectElementPropertyType( final MasterDataCache masterDataCache, final CatalogType catalogType, final String propertyTypeName ) throws ComoException
  {
    GenericPropertyType propertyType = null;
    GenericPropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes( catalogType.getCatalogTypeDataKey() );
    propertyType = accessor.getPropertyType( propertyTypeName );
    if ( propertyType != null )
      return propertyType.getPropertyTypeDataKey().getPtykeyi();
  
    return null;
  }
  
  /**
   * Reports whether this catalog type's article property types contain the given key; the id path
   * calls it for each catalog type in turn.
   */
  private static boolean isArticlePropertyTypeExist( final MasterDataCache masterDataCache, final CatalogType catalogType, final FtyKeyObj propertyTypeKey ) throws ComoException
  {
    PropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getPropertyTypes( catalogType.getCatalogTypeDataKey() );
    return ( accessor.getPropertyType( propertyTypeKey ) != null );
  }
  
  /**
   * Reports whether this catalog type's generic property types contain the given key; used by the
   * element id path.
   */
  private static boolean isElementPropertyTypeExist( final MasterDataCache masterDataCache, final CatalogType catalogType, final PtyKeyObj propertyTypeKey ) throws ComoException
  {
    GenericPropertyTypeAccessor accessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes( catalogType.getCatalogTypeDataKey() );
    return ( accessor.getPropertyType( propertyTypeKey ) != null );
  }
  
  /**
   * Entry point for a whole search. It adds the two internal criteria, merges entries, converts
   * each merged criterion and tags it with its search mode. Any unsupported field, operator or
   * type, or an unknown property or project type, throws out of the loop, so the caller gets
   * either the full list or an exception.
   */
  public static List<AbstractFilterCriteria> convert( ElementSearchCriterionListApiModel listModel, MasterDataCache masterDataCache ) throws ComoException
  {
    ArrayList<AbstractFilterCriteria> result = new ArrayList<AbstractFilterCriteria>();

    // add internal mandatory criteria
    ElementSearchCriterionApiModel addCriterion = new ElementSearchCriterionApiModel();
    // Every search is limited to elements whose deletion flag equals the active status. This entry
    // is placed first in the list, so a client entry with the same field, operator and type merges
    // into it. Only the first value is used for this field, so the active status always wins.
    addCriterion.setField( ElementSearchFieldEnum.API_INTERNAL_ELEMENT_DEL_FLAG.value );
    addCriterion.setOperator( SearchOperatorEnum.IS.value );
    addCriterion.setType( SearchFieldTypeEnum.INTEGER.value );
    addCriterion.setValue( String.valueOf( ElementDeletionStatusEnum.Active.value ) );
    // This inserts into the caller's list, so converting the same model twice adds the mandatory
    // criteria twice.
    listModel.getCriterionList().add( 0, addCriterion );
    
    // add internal mandatory criteria
    addCriterion = new ElementSearchCriterionApiModel();
    // Appended at the end, unlike the deletion flag entry; IS_NOT with "0" excludes elements whose
    // type key is zero.
    addCriterion.setField( ElementSearchFieldEnum.API_INTERNAL_ELEMENT_TYPE_KEY.value );
    addCriterion.setOperator( SearchOperatorEnum.IS_NOT.value );
    addCriterion.setType( SearchFieldTypeEnum.INTEGER.value );
    addCriterion.setValue( String.valueOf( "0" ) );
    listModel.getCriterionList().add( addCriterion );

    // Merging runs only after both internal entries are in the list, so they take part in it like
    // client entries.
    List<SearchCriterion> criteria = convert( listModel );

    for ( SearchCriterion criterion : criteria )
    {
      // Each shown branch of convert either builds a criterion or throws, so a null here can only
      // come from a factory call and is skipped. The search mode goes on the outer criterion, so a
      // property value's AND collection carries one mode for both of its parts.
      AbstractFilterCriteria c = convert ( criterion, masterDataCache );
      if ( c != null )
      {
        // detecting the search mode of the criterion
        c.setSearchMode( detectSearchMode( criterion ) );
        result.add( c );
      }
    }
    
    return result;
  }

  /**
   * Merges entries that share field, operator and type into one SearchCriterion with several
   * values, keeping the position of each group's first entry. For example, [A IS x, B IS y, A IS
   * z, A CONTAINS w] becomes A IS [x, z], B IS [y] and A CONTAINS [w]. The copied list holds the
   * same model objects, so clearing a merged entry's field also clears it in the caller's list.
   */
  private static List<SearchCriterion> convert( final ElementSearchCriterionListApiModel listModel )
  {
    List<SearchCriterion> result = new ArrayList<SearchCriterion>();
    // Copying gives the loops a fixed list of positions; the entry objects themselves are shared
    // with listModel.
    List<ElementSearchCriterionApiModel> tempList = new ArrayList<ElementSearchCriterionApiModel>( listModel.getCriterionList() );
    for ( int i = 0; i < tempList.size(); i++ )
    {
      // criteria with a null field have already been merged into a previous one
      if ( tempList.get( i ).getField() != null)
      {
               // Additional properties come only from the first entry of a group; those of merged
               // entries are not carried over.
               ElementSearchCriterionApiModel model = tempList.get( i );
          SearchCriterion criterion = new SearchCriterion();
        criterion.setAdditionalProperties( model.getAdditionalProperties() );
        criterion.setField( model.getField() );
        criterion.setOperator( model.getOperator() );
        criterion.setType( model.getType() );
  
          criterion.setValues( new ArrayList< String >() );
          criterion.getValues().add( tempList.get( i ).getValue() );
  
        result.add( criterion );
            
      // check if for the same field additional criterias are available
      for ( int j = i + 1; j < tempList.size(); j++ )
      {
              // Entries already taken into an earlier group have a null field and are passed over.
              if ( tempList.get( j ).getField() != null )
        {
                // Type is compared with Objects.equals, so two entries that both lack a type still
                // merge; field and operator use equals on the later entry.
                if ( tempList.get( j ).getField().equals( tempList.get( i ).getField() )
            && tempList.get( j ).getOperator().equals( tempList.get( i ).getOperator() )
            && Objects.equals( tempList.get( j ).getType(), tempList.get( i ).getType() ) )
                {
          criterion.getValues().add( tempList.get( j ).getValue() );
          // Setting the field to null on the merged entry keeps the outer loop from emitting it
          // again as a group of its own.
          tempList.get( j ).setField( null );
          }
        }
      }
    }
  }
    
    return result;
  }
  
  /**
   * Throws INVALID_ARGUMENT, naming both operator and field, when apiOp is outside the allowed
   * set.
   */
  private static void checkOperator( SearchOperatorEnum apiOp, EnumSet<SearchOperatorEnum> allowedOps, ElementSearchFieldEnum field ) throws ComoException
  {
    if ( ! allowedOps.contains( apiOp ))
    {
      throw new ComoException("unsupported search operator '" + apiOp.value + "' for field '" + field.value + "'",ErrorType.INVALID_ARGUMENT );
    }
  }
  
  /**
   * Picks the allowed operator set from the declared field type. Text and menu types get all text
   * operators. Numeric and currency types get equality plus LESS and GREATER, and date types also
   * get the two empty checks.
   */
  private static void checkOperator( SearchOperatorEnum apiOp, SearchFieldTypeEnum apiType, ElementSearchFieldEnum field )
          throws ComoException
  {
    switch ( apiType )
    {
      case CHAR: // all text operators are allowed for character type
        checkOperator(
            apiOp, EnumSet.of( SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS, SearchOperatorEnum.DOES_NOT_CONTAIN,
                SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH, SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH,
                SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY ), field );
        break;
      case INTEGER:
      case FLOAT:
      case CURRENCY:
        // A CONTAINS on an INTEGER or CURRENCY user field is rejected here, because only equality
        // and comparisons are listed.
        checkOperator( apiOp, EnumSet.of( SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER  ), field );
        break;
      case DATE:
      case DATETIME:
                checkOperator( apiOp, EnumSet.of( SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.LESS, SearchOperatorEnum.GREATER, IS_EMPTY, IS_NOT_EMPTY ), field );
        break;
      case MENU:
        checkOperator(
            apiOp, EnumSet.of( SearchOperatorEnum.IS, SearchOperatorEnum.IS_NOT, SearchOperatorEnum.CONTAINS, SearchOperatorEnum.DOES_NOT_CONTAIN,
                SearchOperatorEnum.STARTS_WITH, SearchOperatorEnum.DOES_NOT_START_WITH, SearchOperatorEnum.ENDS_WITH, SearchOperatorEnum.DOES_NOT_END_WITH,
                SearchOperatorEnum.IS_EMPTY, SearchOperatorEnum.IS_NOT_EMPTY ), field );
        break;

      // Reached for any field type value not listed in the cases above.
      default:
        throw new ComoException( "unsupported field type '" + apiType.value + "' for field '" + field.value + "'",
            ErrorType.INVALID_ARGUMENT );
    }
  }
  
  /**
   * Checks each value in turn, so the first value outside allowedValues throws and later values
   * are not looked at.
   */
  private static void checkStringValue( List<String> values, String[] allowedValues, ElementSearchFieldEnum field ) throws ComoException
  {
    for ( String value : values )
    {
      checkStringValue( value, allowedValues, field );
    }
  }

  /**
   * Uses case-sensitive equals; a value that matches no entry throws, and with an empty
   * allowedValues array every value throws.
   */
  private static void checkStringValue( String value, String[] allowedValues, ElementSearchFieldEnum field ) throws ComoException
  {
    for ( String allowed : allowedValues )
    {
      if ( value.equals( allowed ))
      {
        return;
      }
    }
    throw new ComoException("unsupported value '" + value + "' for field '" + field.value + "'",ErrorType.INVALID_ARGUMENT );
  }
  
  /**
   * Maps the field to one of five search modes: document, article, project, element or project
   * variant. Internal flag fields and element property values count as element mode, and article
   * property values count as article mode. Every field that convert accepts belongs to exactly one
   * of these sets.
   */
  private static ElementSearchMode detectSearchMode ( SearchCriterion criterion ) throws ComoException
  {
    if ( EnumSet.of( DOCUMENT_PAGE_FROM, DOCUMENT_PAGE_TO, DOCUMENT_STATUS_NAME, DOCUMENT_WORKFLOW_NAME, DOCUMENT_USERFIELD1, DOCUMENT_USERFIELD2,
                    DOCUMENT_USERFIELD3, DOCUMENT_USERFIELD4, DOCUMENT_USERFIELD5, DOCUMENT_USERFIELD6, DOCUMENT_USERFIELD7,
                    DOCUMENT_USERFIELD8, DOCUMENT_USERFIELD9, DOCUMENT_USERFIELD10 )
                    .contains( ElementSearchFieldEnum.getEnum( criterion.getField() ) ) )
    {
      return ElementSearchMode.DOCUMENT;
    }
    else if ( EnumSet.of( ARTICLE_NAME, ARTICLE_NUMBER, ARTICLE_ORDER_NUMBER, ARTICLE_USERFIELD1,
                    ARTICLE_USERFIELD2, ARTICLE_USERFIELD3, ARTICLE_USERFIELD4, ARTICLE_USERFIELD5, ARTICLE_USERFIELD6,
                    ARTICLE_USERFIELD7, ARTICLE_USERFIELD8, ARTICLE_USERFIELD9, ARTICLE_USERFIELD10, ARTICLE_PROPERTY_VALUE )
                    .contains( ElementSearchFieldEnum.getEnum( criterion.getField() ) ) )
    {
      return ElementSearchMode.ARTICLE;
    }
    //  Fields from project without element
    else if ( EnumSet.of( PROJECT_IMPORT_ID, PROJECT_NAME, PROJECT_STATUS, PROJECT_USERFIELD1,
                  PROJECT_USERFIELD2, PROJECT_USERFIELD3, PROJECT_USERFIELD4, PROJECT_USERFIELD5,  PROJECT_USERFIELD6, PROJECT_USERFIELD7,
                  PROJECT_USERFIELD8, PROJECT_USERFIELD9, PROJECT_USERFIELD10 )
                  .contains( ElementSearchFieldEnum.getEnum( criterion.getField() ) ) )
    {
      return ElementSearchMode.PROJECT;
    }
    else if ( EnumSet.of( API_INTERNAL_ELEMENT_DEL_FLAG, API_INTERNAL_ELEMENT_TYPE_KEY, ELEMENT_ID, ELEMENT_NAME, ELEMENT_STATUS_NAME,
               ELEMENT_USERFIELD1, ELEMENT_USERFIELD2, ELEMENT_USERFIELD3, ELEMENT_USERFIELD4, ELEMENT_USERFIELD5, ELEMENT_USERFIELD6,
               ELEMENT_USERFIELD7, ELEMENT_USERFIELD8, ELEMENT_USERFIELD9, ELEMENT_USERFIELD10, ELEMENT_PROPERTY_VALUE )
                  .contains( ElementSearchFieldEnum.getEnum( criterion.getField() ) ) )
    {
      return ElementSearchMode.ELEMENT;
    }
    else if ( EnumSet.of(PROJECT_VARIANT_ID, PROJECT_VARIANT_NAME )
        .contains( ElementSearchFieldEnum.getEnum( criterion.getField() ) ) )
    {
      return ElementSearchMode.PROJECT_VARIANT_TYPE;
    }
    else
    {
      throw new ComoException( "not possible to detect the search mode ", ErrorType.INVALID_ARGUMENT );
    }
  }
}
