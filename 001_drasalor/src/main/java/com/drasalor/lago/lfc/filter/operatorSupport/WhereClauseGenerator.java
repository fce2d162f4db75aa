/*
 * Builds the text of an SQL WHERE clause from a tree of filter criteria objects. getClause walks
 * collection criteria, joins their children with AND or OR and wraps groups in parentheses, then
 * dispatches each leaf by its runtime type to an add method. Each add method formats the value and
 * passes it to writeTerm. Field names come from getFieldWithPrefix, which also asks the base
 * statement generator to join the field's table unless ignoreAutoJoin is set. Existence criteria
 * switch that flag on while they build a correlated EXISTS subquery, so fields inside it add no
 * joins to the outer statement. All text goes into a StringBuilder and getClause returns it as a
 * string.
 */
package com.drasalor.lago.lfc.filter.operatorSupport;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaUtils;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.ExistanceFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.IntegerCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.StringCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.exceptional.EmbeddedSqlFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.BooleanFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DateFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DoubleFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.IntegerFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.StringFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.TypedNullStringFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.TypedStringFieldFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every piece of text is appended with surrounding spaces, so fragments can be joined without
 * separators; the result is not trimmed.
 */
public class WhereClauseGenerator {

  /**
   * Supplies table information, registers join tables, resolves encoded field names and holds the
   * flags that decide which LIKE wildcards get escaped.
   */
  private final AbstractFilterSQLStatement baseStatementGenerator;
  /**
   * Name of the SQL function used for case-insensitive string comparisons; it is wrapped around
   * both the field and the value.
   */
  private final String upperFunc;

  /**
   * Compares the vendor of the connection's database with DbVendor.ORACLE.
   */
  public static final boolean isOracle(SQLAccess sqlAcc) {
    return sqlAcc.getDb().getVendor().equals(DbVendor.ORACLE);
  }

  /**
   * Used when checking existences. A subcriteria may be added 2 times (with and
   * without having statement when checked exclusively). This should avoid repeated
   * JOIN statements
   */
  private boolean ignoreAutoJoin = false;

  /**
   * Package-private, so only classes in this package build generators; both arguments are kept for
   * the lifetime of the instance.
   */
  WhereClauseGenerator(final AbstractFilterSQLStatement baseStatementGenerator,
		  final String upperFunc ) {
    this.baseStatementGenerator = baseStatementGenerator;
    this.upperFunc = upperFunc;
  }

  /**
   * Set to true around the subquery body in both existence methods and back to false before the
   * EXISTS text is written.
   */
  private void setIgnoreAutoJoin(final boolean ignoreAutoJoin) {
    this.ignoreAutoJoin = ignoreAutoJoin;
  }

  private boolean isIgnoreAutoJoin() {
    return this.ignoreAutoJoin;
  }

  /**
   * Looks up by the enum name of the field's table; getFieldWithPrefix treats a null result as an
   * error.
   */
  private TableInfo getTableInfo(final String tableAlias) throws ComoException {
    return baseStatementGenerator.getTableInfo(tableAlias);
  }

  /**
   * The false passed by getFieldWithPrefix marks the join as needed for filtering, not for
   * ordering.
   */
  private void addJoinTable(final TableInfo joinTable, final boolean forOrdering) throws ComoException {
    baseStatementGenerator.addJoinTable(joinTable, forOrdering);
  }

  

  /**
   * Flattens nested criteria collections into a single list of all single criterias.
   */
  List<AbstractFilterCriteria> collectCompleteList(List<AbstractFilterCriteria> lst) {
    List<AbstractFilterCriteria> complete = new ArrayList<AbstractFilterCriteria>();
    // Recursion removes every level of nesting: a collection holding A and a collection of B and C
    // yields A, B, C in their original order, and the collection objects themselves are dropped.
    for (AbstractFilterCriteria flc : lst) {
      if (flc instanceof CriteriaCollectionFilterCriteria) {
        CriteriaCollectionFilterCriteria clc = (CriteriaCollectionFilterCriteria) flc;
        complete.addAll(collectCompleteList(clc.getCriteriaList())); 
      }
      else {
        complete.add(flc);
      }
    }
    return complete;
  }


  /**
   * Evaluates if the elements of a list of FilterCriteria are all of type ExistanceFilterCriteria and share
   * the same table, group, value type and negation.
   */
  protected boolean isEqualExistanceFilterCriterias(List<AbstractFilterCriteria> fltrLst) throws ComoException {
    // Each set collects one property; the loop breaks as soon as a set grows past one element,
    // which makes the final check false. An empty list also gives false, because every set stays
    // empty. A non-existence element, or one whose field has no group name, returns false at once.
    Set<Class> clazzSet = new HashSet<>();
    Set<String> tblSet = new HashSet<>();
    Set<String> grpSet = new HashSet<>();
    Set<Boolean> negSet = new HashSet<>();
    for (AbstractFilterCriteria flc : fltrLst) {
      if (flc instanceof ExistanceFilterCriteria) {
        ExistanceFilterCriteria eCri = (ExistanceFilterCriteria) flc;
        TableInfo ti = getTableInfo(eCri.getField().table.name());
        tblSet.add(ti.tableName);
        if (tblSet.size() > 1) {
          break;
        }
        if (null == eCri.getField().groupName || eCri.getField().groupName.isEmpty()) {
          return false;
        }
        grpSet.add(eCri.getField().groupName);
        if (grpSet.size() > 1) {
          break;
        }
        clazzSet.add(eCri.getValue().getClass());
        if (clazzSet.size() > 1) {
          break;
        }
        negSet.add(eCri.isNegate());
        if (negSet.size() > 1) {
          break;
        }
      }
      else {
        return false;
      }
    }
    return (tblSet.size() == 1 && grpSet.size() == 1 && clazzSet.size() == 1 && negSet.size() == 1);   
  }

  /**
   * A collection yields its parenthesized children; any other criteria goes straight to
   * addFilterCriteria without parentheses.
   */
  public final String getClause(final AbstractFilterCriteria filterCriteria) throws ComoException {
    final StringBuilder strBuf = new StringBuilder();

    if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
      // list of criteria => combine them
      // if we have more then one filter => put parentheses around
      final CriteriaCollectionFilterCriteria criteriaCollectionFilterCriteria = (CriteriaCollectionFilterCriteria) filterCriteria;

      final List<AbstractFilterCriteria> criteriaList = criteriaCollectionFilterCriteria.getCriteriaList();
      boolean firstOutter = true;
      // Parentheses are added only for two or more children, so a one-element AND collection of A
      // gives just the text of A, while A and B give " ( A AND B ) ".
      boolean moreThenOne = criteriaList.size() > 1;
      
      if (moreThenOne) {
        strBuf.append(" ( ");
      }
      
      for (AbstractFilterCriteria criteria : criteriaList) {
        
        // Nothing is written before the first child; every later child is preceded by the
        // collection's bind operator.
        appendOperator(strBuf,criteriaCollectionFilterCriteria.getBindOperator(),firstOutter);


        // A lone existence criteria is wrapped in a one-element array so it goes through the array
        // overload, which writes a single EXISTS subquery.
        if (criteria instanceof ExistanceFilterCriteria) {
          ExistanceFilterCriteria exFiCri = (ExistanceFilterCriteria) criteria;
          ExistanceFilterCriteria[] existanceFilterCriteriaArr = new ExistanceFilterCriteria[1];
          existanceFilterCriteriaArr[0] = exFiCri;
          addExistanceFilterCriteria(existanceFilterCriteriaArr, strBuf);           
        } 
        else if (criteria instanceof CriteriaCollectionFilterCriteria) {
          // A nested collection always gets its own parentheses, even with one child, and each of
          // its children is rendered by a recursive getClause call that may add further
          // parentheses.
          CriteriaCollectionFilterCriteria colFiCri = (CriteriaCollectionFilterCriteria) criteria;          
          boolean firstInner = true;
          strBuf.append(" ( ");
          for (AbstractFilterCriteria subFilterCriteria : colFiCri.getCriteriaList()) {            
            appendOperator(strBuf,colFiCri.getBindOperator(),firstInner);
            // The recursion depth follows the nesting depth of the criteria tree.
            strBuf.append(getClause(subFilterCriteria));
            firstInner = false;            
          }
          strBuf.append(" ) ");
        } else {
          addFilterCriteria(criteria, strBuf);
        }
               
        firstOutter = false;
      }
      if (moreThenOne) {
        strBuf.append(" ) ");
      }
    } else {
      // single criteria
      addFilterCriteria(filterCriteria, strBuf);
    }

    return strBuf.toString();
  }

  /**
   * Only AND and OR produce text; any other bind operator leaves the two conditions next to each
   * other with no connector.
   */
  private void appendOperator(final StringBuilder strBuf, final BindOperator operator,final boolean first){
	    if (!first) {
	      if (BindOperator.AND.equals(operator)) {
	        strBuf.append(" AND ");
	      } else if (BindOperator.OR.equals(operator)) {
	        strBuf.append(" OR ");
	      }                
	    }
  }

  /**
   * The first instanceof check that matches decides the method, so if a listed class extends
   * another listed class, the check that comes earlier takes it.
   */
  private final void addFilterCriteria(final AbstractFilterCriteria filterCriteria, final StringBuilder strBuf)
	      throws ComoException {

	    // The query part is copied as it is, with no quoting or escaping.
	    if (filterCriteria instanceof EmbeddedSqlFilterCriteria) {
	      addEmbeddedSqlFilterCriteria((EmbeddedSqlFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof NullValueFilterCriteria) {
	      addNullValueFilterCriteria((NullValueFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof TypedNullStringFilterCriteria) {
	      addTypedNullStringValueFilterCriteria((TypedNullStringFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof TypedStringFieldFilterCriteria) {
	      addTypedStringFieldFilterCriteria((TypedStringFieldFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof ExistanceFilterCriteria) {
	      addExistanceFilterCriteria((ExistanceFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof IntegerCollectionFilterCriteria) {
	      addIntegerCollectionFilterCriteria((IntegerCollectionFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof StringCollectionFilterCriteria) {
	      addStringCollectionFilterCriteria((StringCollectionFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof StringFilterCriteria) {
	      addStringFilterCriteria((StringFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof BooleanFilterCriteria) {
	      addBooleanFilterCriteria((BooleanFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof DateFilterCriteria) {
	      addDateFilterCriteria((DateFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof DoubleFilterCriteria) {
	      addNumberFilterCriteria((DoubleFilterCriteria) filterCriteria, strBuf);
	    } 
	    else if (filterCriteria instanceof IntegerFilterCriteria) {
	      addNumberFilterCriteria((IntegerFilterCriteria) filterCriteria, strBuf);
	    } 
	    else {
	      throw new IllegalArgumentException("Filter criteria of type [" + filterCriteria.getClass().getName()
	          + "] is not supported!");
	    }
  }

  /**
   * Shared by double and integer criteria; the string value is written without quotes, so it has
   * to be a valid SQL number literal.
   */
  private void addNumberFilterCriteria(final AbstractValueFilterCriteria<?> filterCriteria, final StringBuilder strBuf)
      throws ComoException {
    final FilterCriteriaOperator operator = filterCriteria.getOperator();

    switch (operator) {
      case equal:
      case equalNot:
      case less:
      case lessEqual:
      case greater:
      case greaterEqual:
        writeTerm(filterCriteria.getField(), operator, filterCriteria.getStringValue(), strBuf);
        break;
      default:
        throw new IllegalArgumentException("Unsupported operator [" + operator + "] for numbers!");
    }
  }

  /**
   * Builds a TO_DATE call around the quoted value. With date and time but no full time format, the
   * pattern is yyyy.mm.dd..HH24.MI, so the value 2020.01.31..10.15 becomes
   * TO_DATE('2020.01.31..10.15','yyyy.mm.dd..HH24.MI').
   */
  private void addDateFilterCriteria(final DateFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {

    if (!filterCriteria.isUseDate() && !filterCriteria.isUseTime()) {
      throw new IllegalArgumentException("You need to specify at least to use date or time on a DateFilterCriteria!");
    }

    // The pattern is only extended with a time part when a date part is already present.
    String datePattern = "";
    String valuePattern = "TO_DATE({0},{1})";

    if (filterCriteria.isUseDate()) {
      datePattern += "yyyy.mm.dd";
    }
    if (filterCriteria.isUseTime()) {
      valuePattern = "TO_DATE({0},{1})";
      if (!filterCriteria.isUseFullTimeFormat()) {
        datePattern += datePattern.isEmpty() ? "" : "..HH24.MI";
      } else {
        datePattern += datePattern.isEmpty() ? "" : "..HH24.MI.SS";
      }
    }

    final FilterCriteriaOperator operator = filterCriteria.getOperator();
    // Quotes in the value are doubled before quoting; the third format argument has no placeholder
    // in the pattern and does not appear in the output.
    String value = MessageFormat.format(valuePattern, "'" + escapeQuotes(filterCriteria.getStringValue()) + "'",
        "'" + datePattern + "'", "'DAY'");

    switch (operator) {
      case equal:
      case equalNot:
      case less:
      case lessEqual:
      case greater:
      case greaterEqual:
        writeTerm(filterCriteria.getField(), operator, value, strBuf);
        break;
      default:
        throw new IllegalArgumentException("Unsupported operator [" + operator + "] for dates!");
    }
  }

  /**
   * The field type decides how the string value is compared: CHAR fields use normal string rules,
   * date fields compare against the quoted string, and number fields convert both sides.
   */
  private void addTypedStringFieldFilterCriteria(final TypedStringFieldFilterCriteria filterCriteria, final StringBuilder strBuf)
	      throws ComoException {
	    final FilterCriteriaOperator operator = filterCriteria.getOperator();

	    switch (filterCriteria.getType()) {
	      case FIELDTYPE_CHAR:
	    	// Builds a StringFilterCriteria from the same field, operator, value and ignore-case
	    	// flag, so wildcards, escaping and upper-casing follow the string rules.
	    	addStringFilterCriteria(FilterCriteriaFactory.getStringCriteria(filterCriteria.getField(), operator, filterCriteria.getValue(),filterCriteria.isIgnoreCase()), strBuf);
	        break;

	      case FIELDTYPE_DATE:
	      case FIELDTYPE_DATETIME:
	        switch (operator) {
	          case equal:
	          case equalNot:
	          case less:
	          case lessEqual:
	          case greater:
	          case greaterEqual:
	            writeTerm(filterCriteria.getField(), operator,"'" + escapeQuotes(filterCriteria.getValue()) + "'", strBuf);
	            break;
	          default:
	            throw new IllegalArgumentException("Unsupported operator [" + operator + "] for string!");
	        }
	        break;
	        
	      case FIELDTYPE_FLOAT:
	      case FIELDTYPE_INTEGER:
	      case FIELDTYPE_MONEY:

	        // The number text is quoted here because CM_TONUMBER is applied to both sides.
	        final String value = "'"+ escapeQuotes(filterCriteria.getValue()) +"'";

	        switch (operator) {
            case equal:
            case equalNot:
            case less:
            case lessEqual:
            case greater:
            case greaterEqual:
              // The same pattern is used for the field and the value, so value 12 on field T.F
              // gives " CM_TONUMBER( T.F ) = CM_TONUMBER( '12' ) ".
              final String valuePattern = "CM_TONUMBER( {0} )"; 
              writeTerm(filterCriteria.getField(),valuePattern, operator, CMMessageFormat.format(valuePattern, new Object[]{value}), false, strBuf);
              break;
	          default:
	            throw new IllegalArgumentException("Unsupported operator [" + operator + "] for typed string of number!");
	        }
	        break;

	      default:
	        throw new IllegalArgumentException("Unsupported user field type: " + filterCriteria.getType());
	    }
	  }		

  /**
   * Doubles single quotes so the value can be embedded in an SQL string literal.
   */
  private static String escapeQuotes(final String value) {
    // Null and quote-free values come back unchanged; O'Neil becomes O''Neil.
    if (value == null || value.indexOf('\'') == -1) {
      return value;
    }
    return StringTools.searchAndReplace(value, "'", "''");
  }

  /**
   * isNull picks IS NULL, otherwise IS NOT NULL; the empty value leaves only trailing spaces after
   * the operator.
   */
  private void addNullValueFilterCriteria(final NullValueFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {
    writeTerm(filterCriteria.getField(), filterCriteria.isNull() ? FilterCriteriaOperator.empty : FilterCriteriaOperator.emptyNot, "", strBuf);
  }

  /**
   * Same output as the plain null criteria: the string type plays no part in the term.
   */
  private void addTypedNullStringValueFilterCriteria(final TypedNullStringFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {
    writeTerm(filterCriteria.getField(), filterCriteria.isNull() ? FilterCriteriaOperator.empty : FilterCriteriaOperator.emptyNot, "", strBuf);
  }

  private void addBooleanFilterCriteria(final BooleanFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {
    final FilterCriteriaOperator operator = filterCriteria.getOperator();
    switch (operator) {
      case equal:
      case equalNot:
        // Booleans are stored as numbers, so true compares with 1 and false with 0.
        writeTerm(filterCriteria.getField(), operator, filterCriteria.getValue() ? "1" : "0", strBuf);
        break;
      default:
        throw new IllegalArgumentException("Unsupported operator [" + operator + "] for boolean!");
    }
  }
  
  /**
   * Returns true if the value contains characters that change when upper-cased.
   */
  private static boolean isUpperCaseRequired(final String value) {
	  // abc and aBc give true, while ABC and 123 give false, so upper-casing is skipped when it
	  // could not change the match.
	  return !value.toUpperCase().equals(value);
  }

  /**
   * Values built here are always quoted by the three-argument overload.
   */
  private void addStringFilterCriteria(final StringFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {
	  addStringFilterCriteria(filterCriteria, strBuf, false);
  }
  	
  /**
   * Order matters: quotes are doubled, then LIKE wildcards in the value are escaped, then % is
   * added, then the result is quoted.
   */
  private void addStringFilterCriteria(final StringFilterCriteria filterCriteria, final StringBuilder strBuf, final boolean alreadyQuoted)
      throws ComoException {
	final String fieldPattern = "{0}";
	String fieldValue = filterCriteria.getValue();
	String valuePattern = fieldPattern;
	// When upper-casing applies, both sides are wrapped, so contains abc gives UPPER( T.NAME )
	// LIKE UPPER('%abc%') if upperFunc is UPPER.
	if (filterCriteria.isIgnoreCase() && isUpperCaseRequired(fieldValue)) {
		valuePattern = upperFunc+"(" + fieldPattern + ")";
	}
	// Quotes are doubled before the % signs are added, so the added wildcards are never touched by
	// this step.
	if (fieldValue.indexOf('\'') != -1) {
	   fieldValue = StringTools.searchAndReplace(fieldValue,"'","''");
	}
    boolean needEscaping = false;
    final FilterCriteriaOperator operator = filterCriteria.getOperator();
    // With underscore escaping enabled, contains a_b gives '%a\_b%' and sets needEscaping so
    // writeTerm adds ESCAPE '\'. Equality operators keep the value unchanged and add no ESCAPE
    // clause.
    switch (operator) {
    case beginsWith:
    case beginsWithNot:
    	fieldValue = escapeString(fieldValue) + "%";
    	needEscaping = true; 
    	break;
    case endsWith:
    case endsWithNot:
      	fieldValue = "%" + escapeString(fieldValue);
      	needEscaping = true; 
      	break;
    case contains:
    case containsNot:
      	fieldValue = "%" + escapeString(fieldValue) + "%";
      	needEscaping = true; 
      	break;
    default:
      	break;
    }
    
	// When alreadyQuoted is true the caller must supply the quotes, since the wildcards are still
	// added inside the value.
	if (!alreadyQuoted) {    
      	fieldValue = "'" + fieldValue + "'";
	}
	
    switch (operator) {
      case equal:
      case equalNot:
      case beginsWith:
      case beginsWithNot:
      case endsWith:
      case endsWithNot:
      case contains:
      case containsNot:
        // valuePattern is passed as the field pattern too, so the field gets the same upper-case
        // wrapping as the value.
        writeTerm(filterCriteria.getField(), valuePattern , operator, CMMessageFormat.format(valuePattern, new Object[]{fieldValue}), needEscaping, strBuf);
        break;
      default:
        throw new IllegalArgumentException("Unsupported operator [" + operator + "] for string!");
    }    
  }

  /**
   * Each replacement depends on its own flag in the base statement generator; the backslash
   * matches the ESCAPE '\' clause that writeTerm adds.
   */
  private String escapeString(String value) {
    if (baseStatementGenerator.isEscapeUnderscore()) {
      value = StringTools.searchAndReplace(value,"_","\\_");
    }
    if (baseStatementGenerator.isEscapePercent()) {
      value = StringTools.searchAndReplace(value,"%","\\%");
    }
    return value;
  }

  private void addIntegerCollectionFilterCriteria(final IntegerCollectionFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {

    // The negate flag is passed inverted, and the field name is resolved here, which also
    // registers the field's table join.
    final InClauseCreator gen = new InClauseCreator(!filterCriteria.isNegate(), getFieldWithPrefix(filterCriteria.getField()));

    // The raw cast assumes every element of the value list is an Integer; other element types fail
    // with a ClassCastException inside the loop.
    for (Integer value : (List<Integer>) (List) filterCriteria.getValue()) {
      gen.addkey(value.intValue());
    }
    // The clause text comes entirely from InClauseCreator; only the surrounding spaces are added
    // here.
    strBuf.append(' ').append(gen.getClause()).append(' ');
  }

  /**
   * Same as the integer variant, with the elements passed as strings to addkey.
   */
  private void addStringCollectionFilterCriteria(final StringCollectionFilterCriteria filterCriteria, final StringBuilder strBuf)
      throws ComoException {

    final InClauseCreator gen = new InClauseCreator(!filterCriteria.isNegate(), getFieldWithPrefix(filterCriteria.getField()));

    for (String value : (List<String>) (List) filterCriteria.getValue()) {
      gen.addkey(value);
    }
    strBuf.append(' ').append(gen.getClause()).append(' ');
  }

  /**
   * Writes a parenthesized EXISTS or NOT EXISTS subquery over the field's table, correlated by the
   * table's join condition, with the sub criteria as extra WHERE conditions.
   */
  private void addExistanceFilterCriteria(final ExistanceFilterCriteria filterCriteria, final StringBuilder strBuf) throws ComoException {
    final TableInfo tableInfo = getTableInfo(filterCriteria.getField().table.name());
    // An integer sub criteria with value 0 means no linked row; that case checks for any linked
    // row and flips the negation instead of comparing values.
    final boolean isNoAssignmentCheck = (filterCriteria.getValue() instanceof IntegerFilterCriteria) && (0 == ((IntegerFilterCriteria)filterCriteria.getValue()).getValue());
    String tablename = tableInfo.tableName;
    if (null != tableInfo.tableAlias && !tableInfo.tableAlias.isEmpty()) {
      tablename=tablename+" "+tableInfo.tableAlias; 
    }
    // Negation flips in the no-link case: value 0 without negate gives NOT EXISTS ( SELECT 1 FROM
    // T WHERE join GROUP BY key HAVING COUNT( key ) > 0 ), so it matches rows with no linked row.
    final boolean negate = (!isNoAssignmentCheck && filterCriteria.isNegate() ||  isNoAssignmentCheck && !filterCriteria.isNegate());
    // While the flag is set, fields in the sub criteria get their alias but add no join to the
    // outer statement, since the subquery names its own table.
    setIgnoreAutoJoin(true);
    final StringBuilder innerBuf = new StringBuilder();
    strBuf.append(" ( ");
      AbstractFilterCriteria subCriteria = filterCriteria.getValue();
      if (subCriteria instanceof IntegerFilterCriteria) {
        if (!isNoAssignmentCheck) {
          // An exclusive check writes an extra EXISTS with a count condition before the main one:
          // a count of exactly 1, joined by AND, or a count above 1, joined by OR when negated.
          if (filterCriteria.isExclusive()) {
            StringBuilder havingBuf = new StringBuilder();
            FilterCriteriaOperator operator = (filterCriteria.isNegate()) ? FilterCriteriaOperator.greater : FilterCriteriaOperator.equal;
            writeHavingClause(havingBuf,FilterCriteriaUtils.getForeignObjectKey(filterCriteria.getField(),tableInfo),operator,1);
            writeExistsClause(strBuf,false,tablename,tableInfo.joinOn,havingBuf.toString());
            if (filterCriteria.isNegate()) {
              strBuf.append(" OR ");
            }
            else {
              strBuf.append(" AND ");
            }
          }
          // Sub conditions start with AND because writeExistsClause places them right after the
          // join condition.
          innerBuf.append(" AND ");        
          addFilterCriteria(subCriteria,innerBuf);
       } else {
            // No value comparison here; only the grouping and the count above zero go into the
            // subquery.
            writeHavingClause(innerBuf,FilterCriteriaUtils.getForeignObjectKey(filterCriteria.getField(),tableInfo),FilterCriteriaOperator.greater,0);        
       }    
      }
      else {
        // Sub criteria that are not integer criteria are always added as plain conditions, with no
        // exclusivity or count checks.
        innerBuf.append(" AND ");        
        addFilterCriteria(filterCriteria.getValue(), innerBuf);
      }
      // Reset before the EXISTS text is written; writeExistsClause resolves no fields, so this
      // order changes no output.
      setIgnoreAutoJoin(false);
      writeExistsClause(strBuf,negate,tablename,tableInfo.joinOn,innerBuf.toString());
      strBuf.append(" ) ");
  }

  /**
   * Table, no-link case and negation all come from the first element, so all elements must share
   * one table; each element adds its own condition to one subquery, which ANDs them together.
   */
  private void addExistanceFilterCriteria(final ExistanceFilterCriteria[] filterCriteriaArr, final StringBuilder strBuf) throws ComoException {
    // An empty array fails here with an index error; getClause only ever passes one element.
    final TableInfo tableInfo = getTableInfo(filterCriteriaArr[0].getField().table.name());
    final boolean isNoAssignmentCheck = (filterCriteriaArr[0].getValue() instanceof IntegerFilterCriteria) && (0 == ((IntegerFilterCriteria)filterCriteriaArr[0].getValue()).getValue());
    String tablename = tableInfo.tableName;
    if (null != tableInfo.tableAlias && !tableInfo.tableAlias.isEmpty()) {
      tablename=tablename+" "+tableInfo.tableAlias; 
    }
    final boolean negate = (!isNoAssignmentCheck && filterCriteriaArr[0].isNegate() ||  isNoAssignmentCheck && !filterCriteriaArr[0].isNegate());
    setIgnoreAutoJoin(true);
    strBuf.append(" ( ");
    final StringBuilder innerBuf = new StringBuilder();
    // Exclusive count subqueries are written straight to strBuf, one per element, ahead of the
    // single shared EXISTS subquery.
    for(ExistanceFilterCriteria filterCriteria : filterCriteriaArr) {
      AbstractFilterCriteria subCriteria = filterCriteria.getValue();
      if (subCriteria instanceof IntegerFilterCriteria) {
        if (!isNoAssignmentCheck) {
          if (filterCriteria.isExclusive()) {
            StringBuilder havingBuf = new StringBuilder();
            FilterCriteriaOperator operator = (filterCriteria.isNegate()) ? FilterCriteriaOperator.greater : FilterCriteriaOperator.equal;
            writeHavingClause(havingBuf,FilterCriteriaUtils.getForeignObjectKey(filterCriteria.getField(),tableInfo),operator,1);
            writeExistsClause(strBuf,false,tablename,tableInfo.joinOn,havingBuf.toString());
            if (filterCriteria.isNegate()) {
              strBuf.append(" OR ");
            }
            else {
              strBuf.append(" AND ");
            }
          }
          innerBuf.append(" AND ");        
          addFilterCriteria(subCriteria,innerBuf);
       } else {
            writeHavingClause(innerBuf,FilterCriteriaUtils.getForeignObjectKey(filterCriteria.getField(),tableInfo),FilterCriteriaOperator.greater,0);        
       }    
      }
      else {
        innerBuf.append(" AND ");        
        addFilterCriteria(filterCriteria.getValue(), innerBuf);
      }
    }
      setIgnoreAutoJoin(false);
      writeExistsClause(strBuf,negate,tablename,tableInfo.joinOn,innerBuf.toString());
      strBuf.append(" ) ");
  }

  /**
   * The query part is appended without spaces around it, so it must bring its own.
   */
  private void addEmbeddedSqlFilterCriteria(final EmbeddedSqlFilterCriteria filterCriteria, final StringBuilder strBuf) {
    strBuf.append(filterCriteria.getQueryPart());
  }

  /**
   * The field pattern {0} leaves the resolved field name as it is, and no ESCAPE clause is added.
   */
  private void writeTerm(final EnumFields field, final FilterCriteriaOperator operator, final String value, final StringBuilder strBuf)
      throws ComoException {
	  writeTerm(field, "{0}", operator, value, false, strBuf);
  }

  /**
   * Writes field, operator and value, each followed by a space; needEscapingClause adds ESCAPE '\'
   * after the value.
   */
  private void writeTerm(final EnumFields field, final String fieldNamePattern, final FilterCriteriaOperator operator, final String value, final boolean needEscapingClause, final StringBuilder strBuf)
	      throws ComoException {
	// negated comparisons also match rows where the field is NULL
	final EnumSet<FilterCriteriaOperator> notSet = EnumSet.of(FilterCriteriaOperator.equalNot,FilterCriteriaOperator.containsNot,FilterCriteriaOperator.beginsWithNot, FilterCriteriaOperator.endsWithNot);
	// equalNot on T.NAME with 'x' gives ( T.NAME <> 'x'  OR T.NAME IS NULL ); without the NULL
	// branch, rows with a NULL field would not match the negated test.
	if (notSet.contains(operator)) {
	  strBuf.append('(');	  
	}
    strBuf.append(' ').append(CMMessageFormat.format(fieldNamePattern, new Object[]{getFieldWithPrefix(field)})).append(' ').append(getOperatorString(operator)).append(' ').append(value).append(' ');
    if (needEscapingClause) {
      strBuf.append(" ESCAPE '\\'");
    }
	if (notSet.contains(operator)) {
	  // The NULL test uses the field without fieldNamePattern, so no upper-case or number function
	  // is applied there, and resolving the field again registers its join again unless
	  // ignoreAutoJoin is set.
	  strBuf.append(" OR ").append(getFieldWithPrefix(field)).append(" IS NULL )");  
	}	
  }

  /**
   * Produces GROUP BY key HAVING COUNT( key ) op n, added directly to the subquery's WHERE text.
   */
  private void writeHavingClause(final StringBuilder strBuf, final String fieldName, final FilterCriteriaOperator operator, final int number) {
    // For the key name "unsupported" nothing is written, so the subquery keeps only its join
    // condition and any earlier conditions.
    if (!"unsupported".equals(fieldName)) {
    strBuf.append(" GROUP BY ").append(fieldName).append(" HAVING COUNT( ")
          .append(fieldName).append(" ) ")
          .append(getOperatorString(operator))
          .append(" ")
          .append(String.valueOf(number));
    }
  }

  /**
   * The subquery only tests whether rows exist, hence SELECT 1.
   */
  private void writeExistsClause(final StringBuilder strBuf, final boolean negate, final String table, final String joinClause, final String additionalClause) {
    if (negate) {
      strBuf.append(" NOT ");
    }
    strBuf.append(" EXISTS ").append("( SELECT 1 FROM ").append(table).append(" WHERE ").append(joinClause);
    // additionalClause is appended straight after the join condition, so it must start with its
    // own connector such as AND or GROUP BY.
    if (null != additionalClause  && !additionalClause.isEmpty()) {
      strBuf.append(additionalClause);
    }
    strBuf.append(" ) ");
  }

  /**
   * Resolves the field to its SQL name, registering the table's join along the way unless
   * ignoreAutoJoin is set; SafeGuard stops an unknown table.
   */
  private String getFieldWithPrefix(final EnumFields field) throws ComoException {
    final TableInfo table = getTableInfo(field.table.name());
    SafeGuard.notNull(table, "The table information cannot be found for table: " + field.table.name());

    if (!isIgnoreAutoJoin()) {
      addJoinTable(table, false);
    }

    // The alias prefix is used only when the alias differs from the table name: table ORDERS with
    // alias O gives O.STATUS, and an alias equal to ORDERS gives STATUS.
    if (!table.tableAlias.equals(table.tableName)) {
      return table.tableAlias + "." + baseStatementGenerator.resolveFieldName(field.encodedString);
    }
    
    return baseStatementGenerator.resolveFieldName(field.encodedString);
  }

  /**
   * Maps each operator to its SQL text; wildcard shares LIKE with the begins, ends and contains
   * operators.
   */
  private String getOperatorString(final FilterCriteriaOperator operator) {
    String operatorAsString = "UNKNOWN_OPERATOR";
    switch (operator) {
      case equal:
        // The trailing space in "= " adds an extra space in the output but does not change the
        // SQL.
        operatorAsString = "= ";
        break;
      case equalNot:
        operatorAsString = "<>";
        break;
      case less:
        operatorAsString = "<";
        break;
      case lessEqual:
        operatorAsString = "<=";
        break;
      case greater:
        operatorAsString = ">";
        break;
      case greaterEqual:
        operatorAsString = ">=";
        break;
      case beginsWith:
      case endsWith:
      case contains:
      case wildcard:
        operatorAsString = "LIKE";
        break;
      case beginsWithNot:
      case endsWithNot:
      case containsNot:
        operatorAsString = "NOT LIKE";
        break;
      case empty:
        operatorAsString = "IS NULL";
        break;
      case emptyNot:
        operatorAsString = "IS NOT NULL";
        break;
      // Operators with no SQL form here raise IllegalArgumentException, so the initial placeholder
      // text is never returned.
      default:
        throw new IllegalArgumentException("Unsupported operator: " + operator);
    }

    return operatorAsString;
  }
}
