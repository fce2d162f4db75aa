/*
 * Builds one SQL SELECT statement step by step and copies its result rows back into datasets.
 * Callers add select fields, WHERE criteria, hints, GROUP BY and ORDER BY entries. Each addition
 * whose field lies on a table other than the main table joins that table through addJoinTable,
 * which first joins any prerequisite tables and can turn an outer join into an inner one.
 * Subclasses supply the known tables through getTableInfo() and may switch on DISTINCT through
 * testDistinctRequired. getSql then writes SELECT, FROM/JOIN, WHERE, GROUP BY and ORDER BY from
 * the collected state in that order, and fillSelectedData reads result columns by the positions
 * the select list was built in.
 */
package com.drasalor.lago.lfc.filter.operatorSupport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.AbstractValueCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.ExistanceFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.DateFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullDateValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.TypedNullStringFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.TypedStringFieldFilterCriteria;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.FloatData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.LongLongData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances only accumulate state: no method here removes a field, join, hint or criterion once
 * added.
 */
public abstract class AbstractFilterSQLStatement {

	/**
	 * Keywords carry their own surrounding spaces so the writers can concatenate them directly;
	 * for example LEFT followed by JOIN gives " LEFT JOIN ".
	 */
	public static final String SELECT = "SELECT ";

	public static final String DISTINCT = "DISTINCT ";

	public static final String HINT_OPEN = "/*+ ";

	public static final String HINT_CLOSE = " */ ";

	public static final String FILTER_PREFIX = "/* filter ";

	public static final String FILTER_POSTFIX = " */ ";

	public static final String AS = " AS ";

	public static final String COLSP = ", ";

	public static final String FROM = " FROM ";

	public static final String LEFT = " LEFT";

	public static final String JOIN = " JOIN ";

	public static final String ON = " ON ";

	public static final String WHERE = " WHERE ";

	public static final String AND = " AND ";

	public static final String OR = " OR ";

	public static final String EXISTS_OPEN_BRACKET = "\nEXISTS( ";

	public static final String EXISTS_NOT_OPEN_BRACKET = "\nNOT EXISTS( ";

	public static final String EXISTS_DUMMY_FIELD = "'42'";

	public static final String ORDER_BY = "ORDER BY ";
	
	public static final String GROUP_BY = "GROUP BY ";

	/**
	 * Name of the database's upper-case function, handed to every WhereClauseGenerator created in
	 * append.
	 */
	final String upperFunc;

	/**
	 * Only decides whether NLS-sensitive order-by fields are wrapped in nlssort.
	 */
	final boolean isOracle;

	private final TableInfo mainTable;

	/**
	 * Holds String expressions and FieldSqlInfo objects; an entry's list position equals its
	 * result column position, which fillSelectedData relies on.
	 */
	private final List<Object> fieldsToSelect;

	/**
	 * Set by addJoinTable whenever testDistinctRequired answers true and never cleared afterwards.
	 */
	private boolean requiresDistinct;

	private final StringBuilder hints;

	/**
	 * Index 0 is the main table, added in the constructor, and is written as the FROM table; later
	 * entries are written as JOINs in insertion order.
	 */
	private final List<TableInfo> tables;

	/**
	 * Tables listed here are written as plain JOIN even if their TableInfo is marked outerJoin, so
	 * membership overrides that flag.
	 */
	private final Set<TableInfo> tablesInnerJoin;

	protected final StringBuilder whereClause;

	/**
	 * Like the select list, this holds String or FieldSqlInfo entries; any other type makes
	 * writeSqlOrderByClause throw.
	 */
	private final List<Object> orderBy;
	
	private final List<String> groupBy;

	/**
	 * Both escape flags default to true and are only read and written through their getters and
	 * setters here.
	 */
	private boolean escapeUnderscore = true;

	private boolean escapePercent = true;

	/**
	 * @param isOracle
	 *            : Indicates wether the generated sql is intended for an
	 *            oracle dbms.
	 * @param mainTableInfo
	 *            : table used in FROM clause of filter.
	 * @param upperFunc
	 *            : Function used by database engine for converting strings to
	 *            upper case.
	 */
	protected AbstractFilterSQLStatement(boolean isOracle,
			TableInfo mainTableInfo, String upperFunc) {
		this.upperFunc = upperFunc;
		this.isOracle = isOracle;
		this.fieldsToSelect = new ArrayList<Object>();
		this.requiresDistinct = false;
		this.hints = new StringBuilder();
		this.tables = new ArrayList<TableInfo>();
		this.tablesInnerJoin = new HashSet<TableInfo>();
		this.whereClause = new StringBuilder();
		this.orderBy = new ArrayList<Object>();
		this.groupBy = new ArrayList<String>();
		this.mainTable = mainTableInfo;
		// Keeping the main table at index 0 makes it the FROM table and lets isJoinedTable report
		// it as joined without any JOIN.
		this.tables.add(this.mainTable);
	}

	public final String getSql() throws ComoException {
		// [SELECT... FROM... WHERE...]*
		StringBuilder buf = new StringBuilder();
		this.writeSqlWithoutOrderByClause(buf);
		
        // group by
        this.writeSqlGroupByClause(buf);
               
		// [ORDER BY ...]
		this.writeSqlOrderByClause(buf);
		return buf.toString();
	}

	protected final void writeSqlOrderByClause(StringBuilder buf)
			throws ComoException {
		// String entries are written verbatim. FieldSqlInfo entries use their order-by expression,
		// wrapped as nlssort(expr,'NLS_SORT=generic_m') only on Oracle and only for NLS-sensitive
		// fields.
		if (0 < this.orderBy.size()) {
			buf.append('\n');
			buf.append(ORDER_BY);
			for (int i = 0; i < this.orderBy.size(); i++) {
				if (0 != i) {
					buf.append(COLSP);
				}
				Object field = this.orderBy.get(i);
				if (field instanceof String) {
					buf.append(field);
				} else if (field instanceof FieldSqlInfo) {
					if (((FieldSqlInfo) field).fieldIsNlsSensitive
							&& this.isOracle) {
						buf.append("nlssort(" + ((FieldSqlInfo) field).getOrderByField() + ",'NLS_SORT=generic_m')");
					} else {
						buf.append(((FieldSqlInfo) field).getOrderByField());
					}
				} else {
					throw createComoException("Illegal order_by object!",
							null == field ? "null" : field.getClass().getName());
				}
			}
		}
	}


	/**
	 * Entries are written verbatim and comma separated on a new line; addGroupBy joins no table,
	 * so any table a group-by entry names must be joined by other calls.
	 */
	protected final void writeSqlGroupByClause(StringBuilder buf)	throws ComoException {
		if (0 < this.groupBy.size()) {
			buf.append('\n');
			buf.append(GROUP_BY);
			for (int i = 0; i < this.groupBy.size(); i++) {
				if (0 != i) {
					buf.append(COLSP);
				}
				Object field = this.groupBy.get(i);
				buf.append(field);
			}
		}
	}

	/**
	 * Protected and final, so subclasses can emit the statement without its GROUP BY and ORDER BY
	 * parts; getSql calls it first.
	 */
	protected final void writeSqlWithoutOrderByClause(StringBuilder buf)
			throws ComoException {
		// [SELECT ... ]
		if (0 == this.fieldsToSelect.size()) {
			throw createComoException("No fields to select from table!", null);
		}
		// The head always follows this order: SELECT, optional DISTINCT, optional hint block, the
		// filter marker holding the main table alias, then the comma-separated fields.
		buf.append(SELECT);
		if (this.requiresDistinct) {
			buf.append(DISTINCT);
		}
		if (0 < this.hints.length()) {
			buf.append(HINT_OPEN);
			buf.append(this.hints);
			buf.append(HINT_CLOSE);
		}
		if (null != this.mainTable) {
			buf.append(FILTER_PREFIX);
			buf.append(this.mainTable.tableAlias);
			buf.append(FILTER_POSTFIX);
		}
		for (int i = 0; i < this.fieldsToSelect.size(); i++) {
			if (0 != i) {
				buf.append(COLSP);
			}
			Object selectField = this.fieldsToSelect.get(i);
			if (selectField instanceof String) {
				buf.append(selectField);
			} else if (selectField instanceof FieldSqlInfo) {
				buf.append(((FieldSqlInfo) selectField).getSelectField());

			} else {
				throw createComoException("Illegal select_field object!",
						null == selectField ? "null" : selectField.getClass()
								.getName());
			}
		}
		// [ FROM ... JOIN ... ]
		buf.append(FROM + this.tables.get(0).tableAlias);
		// A later table becomes " LEFT JOIN" only when it is marked outerJoin and has not been
		// moved into tablesInnerJoin. The alias is written only when it differs from the table
		// name, then the ON condition; e.g. outer table "orders" aliased "ord" gives "\n LEFT JOIN
		// orders ord ON ...".
		for (int i = 1; i < this.tables.size(); i++) {
			TableInfo tableInfo = this.tables.get(i);
			buf.append('\n');
			if (!this.tablesInnerJoin.contains(tableInfo)) {
				if (tableInfo.outerJoin) {
					// Create outer join.
					buf.append(LEFT);
				}
			}
			buf.append(JOIN);
			buf.append(tableInfo.tableName);
			if (tableInfo.tableAlias
					.equals(tableInfo.tableName)) {
				// NO ALIAS NEEDED!
			} else {
				buf.append(' ');
				buf.append(tableInfo.tableAlias);
			}
			buf.append(ON);
			buf.append(tableInfo.joinOn);
		}
		// The WHERE keyword is omitted entirely when no criterion was appended.
		if (0 < this.whereClause.length()) {
			// [ WHERE ... ]
			buf.append('\n');
			buf.append(WHERE);
			buf.append(this.whereClause);
		}
	}

	protected abstract TableInfo[] getTableInfo();

	/**
	 * Compares the lower-cased argument first with every alias, then with every table name, so a
	 * table name also resolves when no alias matches. Stored aliases and names are compared
	 * exactly, so only lower-case entries can match. It never returns null: a miss throws.
	 */
	protected TableInfo getTableInfo(String tableAlias) throws ComoException {
		String tableAliasLC = tableAlias.toLowerCase();
		TableInfo[] infos = getTableInfo();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].tableAlias.equals(tableAliasLC)) {
				return infos[i];
			}
		}
		// Second try with table name.
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].tableName.equals(tableAliasLC)) {
				return infos[i];
			}
		}
		throw createComoException("Unable to join table!", tableAlias);
	}

	/**
	 * Example: "ord.amount" resolves alias "ord"; "abcname" (no dot, 7 characters) resolves "abc"
	 * from its first three characters; "abcnam" is too short and throws. Null or empty names give
	 * null.
	 */
	protected final TableInfo getTableForField(String fieldName)
			throws ComoException {
		String tableAlias;
		if (null != fieldName && 0 != fieldName.length()) {
			int firstDot = fieldName.indexOf('.');
			if (-1 < firstDot) {
				tableAlias = fieldName.substring(0, firstDot);
			} else {
				// Assume automatic table detection strategy
				if (7 > fieldName.length()) {
					throw createComoException(
							"No strategy to detect table name for field!",
							fieldName);
				}
				tableAlias = fieldName.substring(0, 3);
			}
			return getTableInfo(tableAlias);
		}
		return null;
	}

	/**
	 * Returns true when the statement changed, meaning the table was newly joined or moved from
	 * outer to inner join. It returns false for a repeated outer-join request or for a table that
	 * is already inner joined.
	 */
	protected final boolean addJoinTable(TableInfo joinTable,
			boolean outerJoin) throws ComoException {
		boolean add2TableList;

		if (isJoinedTable(joinTable)) {
			// Table found in list.
			if (outerJoin) {
				// Table has already been joined.
				return false;
			}
			// Ok, that table has been added using an outer join. That is ok -
			// unless it is required to be a inner join now...
			if (this.tablesInnerJoin.contains(joinTable)) {
				return false;
			}
			// else: Request to re-join the table with an inner join instead of a
			// left outer join!!!
			this.tablesInnerJoin.add(joinTable);
			// No need to add to list of joined tables anymore - that transition
			// already exists
			add2TableList = false;
		} else {
			// Table is not already joined
			add2TableList = true;
			if (!outerJoin) {
				// Add as inner join:
				this.tablesInnerJoin.add(joinTable);
			}
		}

		// 1. If there are some additional table - let's try to add them.
		if (null != joinTable.prerequestedTableAlias) {
			// Prerequisites are joined recursively with the same join kind before this table is
			// appended, so they come earlier in the JOIN list. When an outer join is upgraded to
			// inner, the recursive call with outerJoin false upgrades them as well. An unknown
			// alias throws from getTableInfo.
			for (int i = 0; i < joinTable.prerequestedTableAlias.length; i++) {
				TableInfo intermediate = getTableInfo(joinTable.prerequestedTableAlias[i]);
				addJoinTable(intermediate, outerJoin);
			}
		}
		// 2. Test for the case where the new table requires distinct.
		if (testDistinctRequired(joinTable)) {
			this.requiresDistinct = true;
		}
		if (add2TableList) {
			this.tables.add(joinTable);
		}
		return true;
	}

	/**
	 * Sub class may use this method for testing wether a distinct select is
	 * required now.
	 */
	protected boolean testDistinctRequired(TableInfo joinTable) {
		// Default keeps DISTINCT off; overrides are asked on every addJoinTable call that does not
		// return early.
		return false;
	}

	/**
	 * The field keeps its original spelling in the select list; only the table lookup uses lower
	 * case. A foreign table is requested as an outer join. Returns false for null or empty input
	 * and throws if the same string was already selected.
	 */
	public final boolean addField(String field) throws ComoException {
		if (null == field || 0 == field.length()) {
			return false;
		}
		// Using lower case here!
		String fieldLC = field.toLowerCase();
		// 1.) Attach table to join list:
		TableInfo table = getTableForField(fieldLC);
		SafeGuard.notNull(table, "No table info found for field: " + field);
		// Either add a field ...
		addFieldEntrySub(field);
		if (!this.mainTable.equals(table)) {
			// .. or join a table, if the field is located on a different table:
			addJoinTable(table, true);
		}
		return true;
	}

	/**
	 * A plain FieldSqlInfo is stored as its select string and any other as the object itself. This
	 * matters later, because fillSelectedData fills only String entries and the duplicate check
	 * compares by equals.
	 */
	public final boolean addField(FieldSqlInfo field) throws ComoException {
		if (null == field) {
			return false;
		}
		// 1.) Attach table to join list:
		TableInfo table = getTableInfo(field.tableAlias);
		SafeGuard.notNull(table, "No table info found for table alias: "	+ field.tableAlias);
		if (!field.isPlainField()) {
			addFieldEntrySub(field);
		} else {
			addFieldEntrySub(field.getSelectField());
		}
		if (!this.mainTable.equals(table)) {
			addJoinTable(table, true);
		}
		return true;
	}

	/**
	 * Called only from addOrderBy(FieldSqlInfo) with true, so order-by fields are joined as outer
	 * joins; unlike the public overload it always stores the object itself.
	 */
	private final boolean addField(FieldSqlInfo field, boolean forOrdering) throws ComoException {
		if (null == field) {
			return false;
		}
		// 1.) Attach table to join list:
		TableInfo table = getTableInfo(field.tableAlias);
		SafeGuard.notNull(table, "No table info found for table alias: "	+ field.tableAlias);
		addFieldEntrySub(field);
		if (!this.mainTable.equals(table)) {
			addJoinTable(table, forOrdering);
		}
		return true;
	}

	/**
	 * Uses equals, so an identical string or an equal FieldSqlInfo is rejected and each result
	 * column position belongs to exactly one entry.
	 */
	private final void addFieldEntrySub(Object field) throws ComoException {
		if (this.fieldsToSelect.contains(field)) {
			throw createComoException("Same field added twice!", field
					.toString());
		}
		// else: Ok, attach to select list.
		this.fieldsToSelect.add(field);
	}

	/**
	 * Adds a <b>top level</b> additional comparison criterion to the where
	 * clause of the prepared statement.
	 * 
	 * @param aWhereClause
	 *            : Real piece of where - clause!
	 */
	public final void append(TableInfo tableInfo, String aWhereClause,
			boolean outerJoin) throws ComoException {
		append(tableInfo, aWhereClause, LogicalOperators.AND, outerJoin);
	}

	/**
	 * The table is joined before the text is added. The operator is written only between clauses,
	 * so the first call ignores it. No brackets are added: appending A, then B with OR, then C
	 * with AND yields "A OR B AND C", which SQL evaluates as A OR (B AND C).
	 */
	public final void append(TableInfo tableInfo, String aWhereClause,
			LogicalOperators logicalOperator, boolean outerJoin)
			throws ComoException {
		if (null == aWhereClause || 0 == aWhereClause.length()) {
			return;
		}
		if (null != tableInfo) {
			addJoinTable(tableInfo, outerJoin);
		}
		if (0 < this.whereClause.length()) {
			// Already one where entry.
			switch (logicalOperator) {
			case AND:
				this.whereClause.append(AND);
				break;
			case OR:
				this.whereClause.append(OR);
				break;
			}
		}
		this.whereClause.append(aWhereClause);
	}

	/**
	 * Uses an inner join for the criterion's table.
	 */
	public final void append(TableInfo tableInfo, AbstractValueFilterCriteria<?> filterCriteria) throws ComoException {
		append(tableInfo, filterCriteria, false);
	}
	
	/**
	 * Appends criteria and searches for field, the table is automatically set depending on field.
	 * @param filterCriteria
	 * @throws ComoException
	 */
	public final void append(AbstractValueFilterCriteria<?> filterCriteria) throws ComoException {
		// The table comes from the name of the criterion field's table, looked up by alias first
		// and table name second, and is joined as an inner join.
		append(getTableInfo(filterCriteria.getField().table.name()), filterCriteria, false);
	}

	/**
	 * Adds an additional comparison criterion to the where clause of the
	 * prepared statement.
	 * 
	 * @param filterCriteria
	 *            typed value criteria for a database field of a table info.
	 * @param outerJoin
	 *            : whether the table is joined with an outer join.
	 */
	public final void append(TableInfo tableInfo,
			AbstractFilterCriteria filterCriteria, boolean outerJoin)
			throws ComoException {
		append(tableInfo, Arrays.asList(filterCriteria), outerJoin);
	}

	public final void append(TableInfo tableInfo,
			List<AbstractFilterCriteria> filterCriteriaList, boolean outerJoin)
			throws ComoException {
		// Only the first criterion decides about the join; when it is a value-collection or
		// existence criterion, the table is not joined here.
		if (null != tableInfo
				&& !(filterCriteriaList.get(0) instanceof AbstractValueCollectionFilterCriteria)
				&& !(filterCriteriaList.get(0) instanceof ExistanceFilterCriteria)
				) {
			addJoinTable(tableInfo, outerJoin);
		}
		// Example: with existing clause "A" and criteria X and Y the clause becomes "A AND  ( X OR
		// Y ) "; a single criterion X gives "A AND X" without brackets. An empty list together
		// with a table throws from get(0).
		if (0 < this.whereClause.length()) {
			// Already one where entry.
			this.whereClause.append(AND);
		}
		if (filterCriteriaList.size() > 1) {
			this.whereClause.append(" ( ");
		}

		for (AbstractFilterCriteria filterCriteria : filterCriteriaList) {
			if (filterCriteria != filterCriteriaList.get(0)) {
				this.whereClause.append(OR);
			}

			// Date criteria are rewritten before generation; a fresh generator per criterion
			// receives this statement and the upper-case function.
			filterCriteria = preProcessFilterCriteria(filterCriteria);

			WhereClauseGenerator gen = new WhereClauseGenerator(this, this.upperFunc);
			this.whereClause.append(gen.getClause(filterCriteria));
		}
		if (filterCriteriaList.size() > 1) {
			this.whereClause.append(" ) ");
		}
	}
	
	/**
	 * Rewrites recursively. Nested collections get each child replaced. less and lessEqual on date
	 * criteria, and on date-typed strings, gain the default-date limits joined with AND. Null-date
	 * and date-typed null-string criteria gain them with OR when isNull() is true and with AND
	 * otherwise. Value-collection criteria and everything else pass through unchanged.
	 */
	private AbstractFilterCriteria preProcessFilterCriteria(AbstractFilterCriteria filterCriteria) throws ComoException {
		if (!(filterCriteria instanceof AbstractValueCollectionFilterCriteria)) {
			// has nested criterias
			if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
				List<AbstractFilterCriteria> newCriterias = new ArrayList<AbstractFilterCriteria>();
				for (AbstractFilterCriteria subFilterCriteria : ((CriteriaCollectionFilterCriteria) filterCriteria).getCriteriaList()) {
					newCriterias.add(preProcessFilterCriteria(subFilterCriteria));
				}
				((CriteriaCollectionFilterCriteria)filterCriteria).setValue(newCriterias);
			// date criteria
			} else {
				if (filterCriteria instanceof AbstractValueFilterCriteria<?>) {
					AbstractValueFilterCriteria<?> valueFilterCriteria = (AbstractValueFilterCriteria<?>)filterCriteria;
					// Only less and lessEqual are rewritten; every other operator falls through to
					// return the criterion unchanged.
					switch (valueFilterCriteria.getOperator()) {
		            	case less:
		            	case lessEqual:
		            		if (valueFilterCriteria instanceof DateFilterCriteria) {
		    					return addDefaultDateSearchItems((AbstractValueFilterCriteria<?>) valueFilterCriteria, false, false);
		    				} else if (valueFilterCriteria instanceof TypedStringFieldFilterCriteria) {
		    					TypedStringFieldFilterCriteria typedFilterCriteria = (TypedStringFieldFilterCriteria)valueFilterCriteria;
		    					// date transformation
		    					if(FieldTypesEnum.FIELDTYPE_DATE.equals(typedFilterCriteria.getType()) 
		    							|| FieldTypesEnum.FIELDTYPE_DATETIME.equals(typedFilterCriteria.getType())) {
		    						return addDefaultDateSearchItems(typedFilterCriteria, false, true);
		    					}
		    				}
		            		break;
		            	default:
		            }
				} else if (filterCriteria instanceof NullDateValueFilterCriteria) {
					NullDateValueFilterCriteria nullDateCriteria = (NullDateValueFilterCriteria)filterCriteria;
					return addDefaultDateSearchItems(nullDateCriteria, nullDateCriteria.isNull(), false);
				} else if (filterCriteria instanceof TypedNullStringFilterCriteria) {
					TypedNullStringFilterCriteria typedFilterCriteria = (TypedNullStringFilterCriteria)filterCriteria;
					// date transformation
					if(FieldTypesEnum.FIELDTYPE_DATE.equals(typedFilterCriteria.getType()) 
							|| FieldTypesEnum.FIELDTYPE_DATETIME.equals(typedFilterCriteria.getType())) {
						return addDefaultDateSearchItems(typedFilterCriteria, typedFilterCriteria.isNull(), true);
					}
				}
			}
		}
		return filterCriteria;
	}

	/**
	 * Builds the list [criterion, field vs default range end, field vs Date(0)] and binds it. For
	 * "date < X" with includeDefaultDate false this gives "date < X AND date > rangeEnd AND date
	 * != Date(0)". With true it gives "criterion OR date <= rangeEnd OR date = Date(0)". Typed
	 * string fields compare against the locale-independent string form of the same dates.
	 */
	private CriteriaCollectionFilterCriteria addDefaultDateSearchItems(AbstractFilterCriteria dateCriteria, boolean includeDefaultDate, boolean isTypedString) {
		
		BindOperator bindOperator = null;
		FilterCriteriaOperator minDateOperator = null;
		FilterCriteriaOperator minJavaDateOperator = null;
		
		if (includeDefaultDate) {
			bindOperator = BindOperator.OR;
			minDateOperator = FilterCriteriaOperator.lessEqual;
			minJavaDateOperator = FilterCriteriaOperator.equal;
		}
		else {
			bindOperator = BindOperator.AND;
			minDateOperator = FilterCriteriaOperator.greater;
			minJavaDateOperator = FilterCriteriaOperator.equalNot;
		}
		List<AbstractFilterCriteria> dateCriterias = new ArrayList<AbstractFilterCriteria>();
		dateCriterias.add(dateCriteria);
		// Limit to the default date range end
		if (isTypedString) {
			dateCriterias.add(FilterCriteriaFactory.getDateStringCriteria(dateCriteria.getField(), minDateOperator, CMDate.dateToLocaleIndependentString(CMDate.getDefaultDateRangeEnd())));
		} else {
			dateCriterias.add(FilterCriteriaFactory.getDateCriteria(dateCriteria.getField(), minDateOperator, CMDate.getDefaultDateRangeEnd()));
		}
		// no negative dates
		if (isTypedString) {
			dateCriterias.add(FilterCriteriaFactory.getDateStringCriteria(dateCriteria.getField(), minJavaDateOperator, CMDate.dateToLocaleIndependentString(new Date(0))));
		} else {
			
			dateCriterias.add(FilterCriteriaFactory.getDateCriteria(dateCriteria.getField(), minJavaDateOperator, new Date(0)));			
			
		}
		
		return FilterCriteriaFactory.bindCriterias(dateCriterias, bindOperator);
	}

	/*
	 * =========================================================================================
	 * =========================================================================================
	 * =========================================================================================
	 * ===================================== Access methods
	 * =========================================================================================
	 * =========================================================================================
	 * =========================================================================================
	 */

	/**
	 * Adds an Oracle specific hint to the prepared statement.
	 * @param hint : The hint itself. ex: NO_UNNEST.
	 */
	public final void appendHint(String hint) {
		if (null == hint || 0 == hint.length()) {
			return;
		}
		if (0 < this.hints.length()) {
			// Insert white space before adding another hint!
			this.hints.append(' ');
		}
		this.hints.append(hint);
	}

	/**
	 * The duplicate check uses the string as given, the table lookup its lower-case form. The
	 * field is not added to the select list; only the outer join and the order entry are recorded.
	 * Duplicates are logged and ignored, not thrown.
	 */
	public final void addOrderBy(String field) throws ComoException {
		if (null == field || 0 == field.length()) {
			return;
		}
		if (this.orderBy.contains(field)) {
			Logger.APPLICATION.error(createComoException("Duplicate orderby field entry! Ignored.", field));
			return;
		}
		// Using lower case here!
		String fieldLC = field.toLowerCase();
		// 1.) Attach table to join list:
		TableInfo table = getTableForField(fieldLC);
		if (!this.mainTable.equals(table)) {
			// Join table for ordering.
			addJoinTable(table, true);
		}
		this.orderBy.add(field);
	}

	/**
	 * No table lookup or join happens here; duplicates are logged and ignored.
	 */
	public final void addGroupBy(String field) throws ComoException {
		if (null == field || 0 == field.length()) {
			return;
		}
		if (this.groupBy .contains(field)) {
			Logger.APPLICATION.error(createComoException("Duplicate group field entry! Ignored.", field));
			return;
		}
		this.groupBy.add(field);
	}	
	
	/**
	 * Unlike the String overload, this adds the field to the select list unless it is already
	 * there. Plain fields are stored in lower case, others as the FieldSqlInfo object.
	 */
	public final void addOrderBy(FieldSqlInfo field) throws ComoException {
		if (null == field) {
			return;
		}
		if (field.isPlainField()) {
			// Using lower case here!
			String fieldLC = field.getOrderByField().toLowerCase();
			if (this.orderBy.contains(fieldLC)) {
				Logger.APPLICATION.error(createComoException("Duplicate orderby field entry! Ignored.",	field.toString()));
				return;
			}
			if (!this.fieldsToSelect.contains(fieldLC)) {
				addField(fieldLC);
			}
			TableInfo table = getTableInfo(field.tableAlias);
			SafeGuard.notNull(table, "No table info for table alias: " + field.tableAlias);
			if (!this.mainTable.equals(table)) {
				// Join table for ordering.
				addJoinTable(table, true);
			}
			this.orderBy.add(fieldLC);
		} else {
			if (this.orderBy.contains(field)) {
				Logger.APPLICATION.error(createComoException(
						"Duplicate order by field entry! Ignored.", field.toString()));
				return;
			}
			if (!this.fieldsToSelect.contains(field)) {
				addField(field, true);
			}
			this.orderBy.add(field);
		}
	}

	/**
	 * Lower-cases the argument, so only select entries stored in lower case can match;
	 * FieldSqlInfo entries never match a string.
	 */
	protected final boolean isSelectedField(String field) {
		if (null == field || 0 == field.length()) {
			return false;
		}
		// Using lower case here!
		String fieldLC = field.toLowerCase();
		return this.fieldsToSelect.contains(fieldLC);
	}

	/**
	 * Uses TableInfo equality; the main table counts as joined from construction on.
	 */
	protected final boolean isJoinedTable(TableInfo joinTable) {
		if (this.tables.contains(joinTable)) {
			return true;
		}
		return false;
	}

	/**
	 * @param acc
	 *            : dbms specific result object
	 * @param dataset
	 *            : dataset where field are filled. Only the field which have
	 *            been added to the filter beforehand with the same name are
	 *            filled. Other field are ignored.
	 * @throws ComoException : in the case of an database exception or unexpected
	 * data types of selected fields in dataset.
	 */
	public final void fillSelectedData(SQLAccess acc, AbstractDataSet dataset) throws ComoException {
		// find dataset field for each referenced field
		for (int i = 0; i < this.fieldsToSelect.size(); i++) {
			Object obj = this.fieldsToSelect.get(i);

			if (obj instanceof String) {
				String field = (String) obj;
				int fieldIdx;
				int fieldType;
				try {
					fieldIdx = dataset.findField(field);
					fieldType = dataset.getFieldType(fieldIdx);
				} catch (IllegalArgumentException exc) {
					// Field not found in dataset.
					continue;
				}
				// Each dataset type code picks the SQLAccess getter and dataset setter of the same
				// kind. Codes 5 and 14 both read strings; 6, 7 and 8 all read a date value but
				// store it as date, time or date-time. Any other code throws.
				switch (fieldType) {
				case 1:
					dataset.setShortField(fieldIdx, acc.getShortValue(i));
					break;
				case 2:
					dataset.setLongField(fieldIdx, acc.getLongValue(i));
					break;
				case 3:
					dataset.setFloatField(fieldIdx, acc.getFloatValue(i));
					break;
				case 4:
					dataset.setDoubleField(fieldIdx, acc.getDoubleValue(i));
					break;
				case 5:
				case 14:
					dataset.setStringField(fieldIdx, acc.getStringValue(i));
					break;
				case 6:
					dataset.setDateField(fieldIdx, acc.getDateValue(i));
					break;
				case 7:
					dataset.setTimeField(fieldIdx, acc.getDateValue(i));
					break;
				case 8:
					dataset.setDateTimeField(fieldIdx, acc.getDateValue(i));
					break;
				case 9:
					dataset.setBlobField(fieldIdx, acc.getBlobValue(i));
					break;
				case 12:
					dataset.setNumberField(fieldIdx, acc
							.getNumberValue(i));
					break;
				case 16:
					dataset.setLongLongField(fieldIdx, acc.getLongLongValue(i));
					break;
				default:
					throw createComoException(
							"Unexpected data type in filtered result!", field);
				}
			}
		}
	}

	/**
	 * Creates a data type array for a couple of field names. The length is
	 * equal to the number of fields plus the offset.
	 * 
	 * @param arrOffset
	 *            : index of first allowed array element.
	 * @param datesUsingTime
	 *            : map date fields to DATETIME instead of DATE.
	 * @return array of data types
	 */
	static Types.DbType[] detectFieldTypes(int arrOffset, String[] addFields, boolean datesUsingTime) {
		Types.DbType[] types = new Types.DbType[arrOffset + addFields.length];
		for (int i = 0; i < addFields.length; i++) {
			Types.DbType type;
			char c = addFields[i].charAt( addFields[i].length() - 1);
			switch (c) {
			case 's':
				type = Types.DbType.SHORT;
				break;
			case 'i':
				type = Types.DbType.LONG;
				break;
			case 'd':
				if (datesUsingTime) {
					type = Types.DbType.DATETIME;
				} else {
					type = Types.DbType.DATE;
				}
				break;
			case 'c':
			case 'm':
				type = Types.DbType.WSTRING;
				break;
			default:
				type = Types.DbType.UNDEF;
				break;
			}
			types[i + arrOffset] = type;
		}
		return types;
	}

	/**
	 * Example: main alias "abc", message "Same field added twice!" and detail "x" give "SQL
	 * Generation (abc): Same field added twice! (x)"; a null detail leaves out the trailing
	 * bracket.
	 */
	protected final ComoException createComoException(String message, String detailInfo) {
		StringBuilder buf = new StringBuilder();
		buf.append("SQL Generation");
		if (null != this.mainTable) {
			buf.append(' ').append('(').append(this.mainTable.tableAlias).append(')');
		}
		buf.append(':').append(' ').append(message);
		if (null != detailInfo) {
			buf.append(' ').append('(').append(detailInfo).append(')');
		}
		return new ComoException(buf.toString(), ErrorType.UNDEFINED);
	}

	/**
	 * Rendering the SQL; a generation error, such as an empty select list, becomes an unchecked
	 * RuntimeException carrying only the message.
	 */
	@Override
	public String toString() {
		try {
			return getSql();
		} catch (ComoException exc) {
			throw new RuntimeException(exc.getLocalizedMessage());
		}
	}
	
	/**
	 * Returns null for SQL NULL before the type is read; otherwise wraps the value in the data
	 * class for its column type code. 6, 7 and 8 all become DatetimeData, 5 and 14 StringData. An
	 * unsupported code throws an IllegalArgumentException that the catch below does not wrap,
	 * while SQLAccess failures are rethrown as DATABASE_FETCH_FAILED.
	 */
	public static final DataSet fetchFieldAsDataSet(SQLAccess sqlAccess, int columnIdx) throws ComoException {
		int type;
        DataSet output;

        try {
        	if (sqlAccess.isNull(columnIdx)) {
        		return null;
        	}
            type = sqlAccess.getColumnType(columnIdx);
        } catch (ComoException exc) {
            throw new ComoException("Failed to detect the type of a field from sql result set.", ErrorType.DATABASE_FETCH_FAILED, exc);
        }
        try {
            switch (type) {
                case 1:
                    short sortFieldRes = sqlAccess.getShortValue(columnIdx);
                    output = new ShortData();
                    ((ShortData)output).setValue(sortFieldRes);
                    break;
                case 2:
                    int sortFieldRes1 = sqlAccess.getLongValue(columnIdx);
                    output = new LongData();
                    ((LongData)output).setValue(sortFieldRes1);
                    break;
                case 3:
                    float sortFieldRes2 = sqlAccess.getFloatValue(columnIdx);
                    output = new FloatData();
                    ((FloatData)output).setValue(sortFieldRes2);
                    break;
                case 4:
                    double sortFieldRes3 = sqlAccess.getDoubleValue(columnIdx);
                    output = new DoubleData();
                    ((DoubleData)output).setValue(sortFieldRes3);
                    break;
                case 5:
                case 14:
                    String sortFieldRes4 = sqlAccess.getStringValue(columnIdx);
                    output = new StringData();
                    ((StringData)output).setValue(sortFieldRes4);
                    break;
                case 6:
                	Date sortFieldRes5 = sqlAccess.getDateValue(columnIdx);
                    output = new DatetimeData();
                    ((DatetimeData)output).setValue(sortFieldRes5);
                    break;
                case 7:
                case 8:
                    Date sortFieldRes6 = sqlAccess.getDateValue(columnIdx);
                    output = new DatetimeData();
                	((DatetimeData)output).setValue(sortFieldRes6);
                    break;
                case 16:
                    long sortFieldRes7 = sqlAccess.getLongLongValue(columnIdx);
                    output = new LongLongData();
                    ((LongLongData)output).setValue(sortFieldRes7);
                    break;
                default:
                    throw new IllegalArgumentException("unsupported field data type: " + type);
            }
        } catch (ComoException exc) {
            throw new ComoException("Failed to detect the type and get a field from sql result set.", ErrorType.DATABASE_FETCH_FAILED, exc);
        }
        return output;
    }
	
	/**
	 * Returns the input unchanged; public and non-final, so subclasses can map encoded names.
	 */
	public String resolveFieldName(String encodedString) {
		return encodedString;
	}
	
	public boolean isEscapeUnderscore() {
		return this.escapeUnderscore;
	}
	
	public void setEscapeUnderscore(boolean escapeUnderscore) {
		this.escapeUnderscore = escapeUnderscore;
	}
	
	public boolean isEscapePercent() {
		return this.escapePercent;
	}
	
	public void setEscapePercent(boolean escapePercent) {
		this.escapePercent = escapePercent;
	}
}
