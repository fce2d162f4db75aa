/*
 * Turns search criteria into WHERE-clause fragments and table joins on a shared
 * AbstractFilterSQLStatement. separateFields groups a criteria list per field. The
 * appendCriteriasAs methods each take one field's list and choose between a single comparison, an
 * IN list, or per-criterion date and user-field clauses. The typed append methods build
 * SearchItemData items or raw strings and pass them to the wrapper methods. The wrappers forward
 * them to the statement along with outerJoinForWhereClause, so that field and flags_stringvalue
 * must be set before appending.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.ContainerDaterange;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AbstractFilterWhereClauseGenerator
{
  static final String AND = " AND ";
  static final String OR = " OR ";
  private final AbstractFilterSQLStatement filterSqlStatement;
  /**
   * Passed unchanged as the flags of every string SearchItemData; 0 unless a subclass sets it.
   */
  protected int flags_stringvalue;

  AbstractFilterWhereClauseGenerator(final AbstractFilterSQLStatement filterSqlStatement)
  {
    this.filterSqlStatement = filterSqlStatement;
  }

//-----------------------------------------------------------------------------------
//  METHOD: separateFields
//-----------------------------------------------------------------------------------
  /**
   * Collects all criterias for a field in a 'field to criteria list' map.
   * 
   * @param criterias the criterias to group, may be null
   * @return the map of each field to its criterias
   */
  public static final Map<EnumFields, List<SearchCriteria>> separateFields(final List<SearchCriteria> criterias)
  {
    final List<EnumFields> fieldList = new ArrayList<>();
    // EnumMap iterates in enum declaration order, not in order of first appearance, while each
    // field's list keeps input order; example: A:1, B:2, A:3 gives A to [1, 3] and B to [2].
    final Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = new EnumMap<>(EnumFields.class);

    // A null list gives an empty map, not null.
    if (null == criterias)
    {
      return field2CriteriaListMap;
    }
    for (int i = 0; i < criterias.size(); i++)
    {
      final SearchCriteria criteria = criterias.get(i);
      List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(criteria.field);
      if (null == criteriasForFieldList)
      {
        criteriasForFieldList = new ArrayList<>();
        field2CriteriaListMap.put(criteria.field, criteriasForFieldList);
      }
      criteriasForFieldList.add(criteria);
      if (!fieldList.contains(criteria.field))
      {
        fieldList.add(criteria.field);
      }
    }

    return field2CriteriaListMap;
  }

//-----------------------------------------------------------------------------------
//  METHOD: appendStringClause
//-----------------------------------------------------------------------------------
  protected void appendStringClause(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      final String value) throws ComoException
  {
    // Null or empty values add no clause and return before tableInfo and field are checked.
    if (null == value || 0 >= value.length())
    {
      return;
    }

    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);

    // values with SQL wildcards are compared with pattern matching
    final short operator = ((value.indexOf('%') == -1) && (value.indexOf('_') == -1)) ?
            (short) 1 : (short) 2;
    // Example: "abc" gets operator 1, while "ab%" and "a_c" get operator 2; the value is passed on
    // as given.
    final SearchItemData searchItemData = SearchItemDataExt.create(tableInfo.tableAlias, field.fieldName(), operator,
        value, this.flags_stringvalue);
    appendWhereClause(searchItemData);
  }

  /**
   * Shorthand for an equality test on a non-user field.
   */
  protected void appendIntegerClause(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      final int value) throws ComoException
  {
    appendIntegerClause(field, tableInfo, SearchItemOperator.equal, value, false);
  }

//-----------------------------------------------------------------------------------
//  METHOD: appendIntegerClause
//-----------------------------------------------------------------------------------
  protected void appendIntegerClause(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      SearchItemOperator operator, int value, final boolean isUserfield) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);
    SearchItemData searchItemData;

    // A null operator defaults to equal.
    if (null == operator)
    {
      operator = SearchItemOperator.equal;
    }
    switch (operator)
    {
      case empty:
        // "empty" is compared as equal to 0
        value = 0;
        operator = SearchItemOperator.equal;
        break;
      // Both empty operators discard the caller's value: emptyNot with value 7 becomes equalNot 0.
      case emptyNot:
        value = 0;
        operator = SearchItemOperator.equalNot;
        break;
      default:
        break;
    }

    // exists and existsNot ignore field and value and only produce the constant condition below
    // under the table alias.
    if ((SearchItemOperator.exists == operator) || (SearchItemOperator.existsNot == operator))
    {
      // always-true placeholder condition
      searchItemData = SearchItemDataExt.create(tableInfo.tableAlias, "42=42");
    }
    else
    {
      final short operator1 = (null == operator) ? (short) 1 : operator
              .getStandardOperator();
      // User fields get flag 4, other fields 0.
      searchItemData = SearchItemDataExt.create(tableInfo.tableAlias, field.fieldName(), operator1, value,
          isUserfield ? 4 : 0);
    }
    appendWhereClause(searchItemData);
  }

//-----------------------------------------------------------------------------------
//  METHOD: appendFloatClause
//-----------------------------------------------------------------------------------
  protected void appendFloatClause(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      SearchItemOperator operator, double value, final boolean isUserfield) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);

    if (null == operator)
    {
      operator = SearchItemOperator.equal;
    }
    switch (operator)
    {
      case empty:
        value = 0;
        operator = SearchItemOperator.equal;
        break;
      // Unlike the integer variant, exists and existsNot become a not-equal-0 comparison here
      // instead of the constant condition.
      case emptyNot:
      case exists:
      case existsNot:
        value = 0;
        operator = SearchItemOperator.equalNot;
        break;
      default:
        break;
    }
    final short operator1 = (null == operator) ? (short) 1 : operator
            .getStandardOperator();
    final SearchItemData searchItemData = SearchItemDataExt.create(tableInfo.tableAlias, field.fieldName(), operator1,
        value, isUserfield ? 4 : 0);
    appendWhereClause(searchItemData);
  }

//-----------------------------------------------------------------------------------
//  METHOD: appendBooleanClause
//-----------------------------------------------------------------------------------
  protected void appendBooleanClause(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      final boolean bool) throws ComoException
  {
    // true matches values >= 1, false matches everything other than 1
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);

    if (bool)
    {
      // The string overload of appendWhereClause also registers tableInfo as a join before
      // appending.
      appendWhereClause(tableInfo,
          tableInfo.tableAlias + '.' + field.fieldName() + " >= 1");
    }
    else
    {
      appendWhereClause(tableInfo,
          tableInfo.tableAlias + '.' + field.fieldName() + " <> 1");
    }
  }

//-----------------------------------------------------------------------------------
//  METHOD: appendDateClause
//-----------------------------------------------------------------------------------
  protected void appendDateClause(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      final boolean usetime, final boolean isUserfield, final Date date, final SearchItemOperator operator,
      final boolean orNull) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);

    // Unless the operator itself tests for emptiness, an additional empty or
    // not-empty criteria is added depending on orNull.
    this.addJoinTable(tableInfo);
    final ContainerDaterange cdr = new ContainerDaterange(usetime);
    cdr.addCriteria(true, operator, date);
    if(!SearchItemOperator.empty.equals(operator) && !SearchItemOperator.emptyNot.equals(operator))
    {
      cdr.addCriteria(true, orNull ? SearchItemOperator.empty : SearchItemOperator.emptyNot, null);      
    }
    List<SearchItemData> dateIntervalList = new ArrayList<>();
    cdr.writeCriteria(dateIntervalList, tableInfo.tableAlias, field.fieldName(), field.fieldName(),
        isUserfield);

    // If the container writes no items, nothing is appended.
    if (!dateIntervalList.isEmpty())
    {
      appendWhereClause(dateIntervalList.toArray(new SearchItemData[dateIntervalList.size()]));
    }
  }

//###########################################################################################
//### AbstractFilterSQLStatement WRAPPER
//###########################################################################################
  protected boolean outerJoinForWhereClause = false;

  /**
   * outerJoinForWhereClause, false by default, decides whether joins registered here and item
   * arrays appended below are outer or inner.
   */
  private final boolean addJoinTable(final AbstractFilterSQLStatement.TableInfo joinTable) throws ComoException
  {
    return this.filterSqlStatement.addJoinTable(joinTable, this.outerJoinForWhereClause);
  }

  protected final boolean isJoinedTable(final AbstractFilterSQLStatement.TableInfo joinTable)
  {
    return this.filterSqlStatement.isJoinedTable(joinTable);
  }

  protected final AbstractFilterSQLStatement.TableInfo getTableInfo(final String tableAlias) throws ComoException
  {
    return this.filterSqlStatement.getTableInfo(tableAlias);
  }

  protected final void appendWhereClause(final SearchItemData[] searchItems) throws ComoException
  {
    this.filterSqlStatement.appendWhereClause(searchItems, this.outerJoinForWhereClause ? JoinMode.OUTER
            : JoinMode.INNER);
  }

  /**
   * Appends with the AND operator kept.
   */
  protected final void appendWhereClause(final SearchItemData searchItem) throws ComoException
  {
    appendWhereClause(searchItem, false);
  }

  protected final void appendWhereClause(final SearchItemData searchItem, final boolean suppressAndOperator)
          throws ComoException
  {
    this.filterSqlStatement.appendWhereClause(searchItem, this.outerJoinForWhereClause, suppressAndOperator);
  }

  protected final void appendWhereClause(final AbstractFilterSQLStatement.TableInfo tableInfo, final String whereClause)
          throws ComoException
  {
    appendWhereClause(tableInfo, whereClause, false);
  }

  /**
   * A null tableInfo appends the raw clause without registering any join.
   */
  protected final void appendWhereClause(final AbstractFilterSQLStatement.TableInfo tableInfo, final String whereClause,
      final boolean suppressAndOperator) throws ComoException
  {
    if (null != tableInfo)
    {
      addJoinTable(tableInfo);
    }
    this.filterSqlStatement.appendWhereClause(whereClause, suppressAndOperator);
  }
  
//###########################################################################################
//### compiler generate an IN where clause for multiselect value criterias
//###########################################################################################
//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
  protected void appendCriteriasAsInClauseInteger(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      final List<SearchCriteria> criteriasForFieldList) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);
    // The list must not be empty since get(0) is read first; only this first criterion's field and
    // value type are checked, the others are not.
    SearchCriteria criteria = criteriasForFieldList.get(0);
    SafeGuard.isSame(field, criteria.field, "Invalid field");
    if (!FieldTypesEnum.FIELDTYPE_INTEGER.equals(criteria.getValueType()))
    {
      final String message = "Not supported value datatype in criteria! " + field;
      Logger.SERVER.error(message);
      SafeGuard.fail(message);
    }

    // only one item in criteria list: use a single comparison instead of IN
    if (1 == criteriasForFieldList.size())
    {
      // A single criterion keeps its own operator; one without a value is compared against -1
      // unless its operator rewrites the value.
      appendIntegerClause(field, tableInfo, criteria.operator,
          criteria.hasValue() ? criteria.intValue() : -1, false);
    }
    else
    {

      // With two or more criteria every operator is ignored and each intValue becomes one IN key;
      // values 5, 7 and 9 give one clause on alias.field with those three keys.
      final InClauseCreator gen = new InClauseCreator(tableInfo.tableAlias + '.' + field.fieldName());
      for (int j = 0; j < criteriasForFieldList.size(); j++)
      {
        criteria = criteriasForFieldList.get(j);
        gen.addkey(criteria.intValue());
      }
      appendWhereClause(tableInfo, gen.getClause());
    }
  }

//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
  protected void appendCriteriasAsInClauseString(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      final List<SearchCriteria> criteriasForFieldList) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);
    SearchCriteria criteria = criteriasForFieldList.get(0);
    SafeGuard.isSame(field, criteria.field, "Invalid field");
    if (!FieldTypesEnum.FIELDTYPE_CHAR.equals(criteria.getValueType()))
    {
      final String message = "Not supported value datatype in criteria! " + field;
      Logger.SERVER.error(message);
      SafeGuard.fail(message);
    }

    // only one item in criteria list: use a single comparison instead of IN
    if (1 == criteriasForFieldList.size())
    {
      criteria = criteriasForFieldList.get(0);
      // The single case goes through appendStringClause, so the criterion's operator is ignored,
      // wildcards pick the operator, and an empty string adds nothing.
      appendStringClause(field, tableInfo, criteria.stringValue());
    }
    else
    {
      // Multiple strings become IN keys; wildcard detection only happens in the single case above.
      final InClauseCreator gen = new InClauseCreator(tableInfo.tableAlias + '.' + field.fieldName());
      for (int j = 0; j < criteriasForFieldList.size(); j++)
      {
        criteria = criteriasForFieldList.get(j);
        gen.addkey(criteria.stringValue());
      }
      appendWhereClause(tableInfo, gen.getClause());
    }
  }
  
//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
  private boolean hasEmpty(List<SearchCriteria> criteriasForFieldList)
  {
    // Returns true only if an empty criterion occurs before any emptyNot, since reaching an
    // emptyNot stops the scan with false; [equal, empty] gives true, [empty, emptyNot] and
    // [emptyNot, empty] give false.
    boolean orNull = false;
    for (SearchCriteria criteria : criteriasForFieldList)
    {
      if(SearchItemOperator.empty.equals(criteria.operator))
      {
        orNull = true;
      }
      if(SearchItemOperator.emptyNot.equals(criteria.operator))
      {
        orNull = false;
        break;
      }
    }
    return orNull;
  }
  
//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
  protected void appendCriteriasAsDate(final AbstractFilterSQLStatement.TableInfo tableInfo, boolean usesTime,
      List<SearchCriteria> criteriasForFieldList) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    // Each criterion with a real operator becomes its own date clause carrying the empty or
    // not-empty companion chosen by hasEmpty; empty and emptyNot criteria only feed orNull. The
    // field is taken from each criterion, not from a parameter.
    boolean orNull = hasEmpty(criteriasForFieldList);
    boolean addedAtLeastOneFullClause = false;
    for (SearchCriteria criteria : criteriasForFieldList)
    {
      if(!SearchItemOperator.empty.equals(criteria.operator) && !SearchItemOperator.emptyNot.equals(criteria.operator))
      {
        addedAtLeastOneFullClause = true;
        appendDateClause(criteria.field, tableInfo, usesTime, false, criteria.dateValue(), criteria.operator, orNull);
      }
    } 
    if(!addedAtLeastOneFullClause && !criteriasForFieldList.isEmpty())
    {
      // Special case: only "empty" criterias
      SearchCriteria criteria = criteriasForFieldList.get(0);
      // The operator follows orNull rather than the first criterion's own operator: only emptyNot
      // criteria give emptyNot, a leading empty gives empty. An empty list adds nothing.
      appendDateClause(criteria.field, tableInfo, usesTime, false, null, orNull ? SearchItemOperator.empty : SearchItemOperator.emptyNot, orNull);
    }
  }

//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
  protected void appendCriteriasAsUserfield(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      List<SearchCriteria> criteriasForFieldList) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);
    // The join is registered once up front; the rest mirrors appendCriteriasAsDate, with orNull
    // only affecting date and datetime user fields.
    addJoinTable(tableInfo);

    boolean orNull = hasEmpty(criteriasForFieldList);
    boolean addedAtLeastOneFullClause = false;
    for (SearchCriteria criteria : criteriasForFieldList)
    {
      if(!SearchItemOperator.empty.equals(criteria.operator) && !SearchItemOperator.emptyNot.equals(criteria.operator))
      {
        addedAtLeastOneFullClause = true;
        appendCriteriaAsUserfield(field, tableInfo, criteria, orNull);
      }
    } 
    if(!addedAtLeastOneFullClause && !criteriasForFieldList.isEmpty())
    {
      // Special case: only "empty" criterias
      SearchCriteria criteria = criteriasForFieldList.get(0);
      // Unlike the date variant this uses the first criterion's own operator, so integers become
      // an equal or not-equal 0 comparison and dates get no companion criterion.
      appendCriteriaAsUserfield(field, tableInfo, criteria, orNull);
    }
  }

  /**
   * Dispatches on value type: MONEY and CHAR are compared as strings, ignoring the operator;
   * INTEGER and FLOAT carry user-field flag 4; DATE compares without time and DATETIME with it;
   * any other type adds no clause.
   */
  private void appendCriteriaAsUserfield(final EnumFields field, final AbstractFilterSQLStatement.TableInfo tableInfo,
      SearchCriteria criteria, boolean orNull) throws ComoException
  {
    SafeGuard.notNull(tableInfo);
    SafeGuard.notNull(field);
    SafeGuard.isSame(field, criteria.field, "Invalid field");
      switch (criteria.getValueType())
      {
        case FIELDTYPE_MONEY:
        case FIELDTYPE_CHAR:
          appendStringClause(criteria.field, tableInfo, criteria.stringValue());
          break;
        case FIELDTYPE_INTEGER:
          appendIntegerClause(criteria.field, tableInfo, criteria.operator, criteria.intValue(), true);
          break;
        case FIELDTYPE_FLOAT:
          appendFloatClause(criteria.field, tableInfo, criteria.operator, criteria.doubleValue(), true);
          break;
        case FIELDTYPE_DATE:
          appendDateClause(criteria.field, tableInfo, false, true, criteria.dateValue(), criteria.operator, orNull);
          break;
        case FIELDTYPE_DATETIME:
          appendDateClause(criteria.field, tableInfo, true, true, criteria.dateValue(), criteria.operator, orNull);
          break;
        default:
          break;
      }
  }
  
}
