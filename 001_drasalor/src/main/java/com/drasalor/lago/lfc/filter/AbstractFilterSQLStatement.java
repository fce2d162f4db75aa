/*
 * Builds one SQL SELECT text step by step and maps result rows back into data sets. Callers add
 * select fields, order-by and group-by entries, hints and WHERE conditions. Each addition resolves
 * the table it needs through the subclass's table catalogue and records the join, pulling in
 * prerequisite tables first. getSql then writes SELECT, hints, the joins in recorded order, WHERE,
 * GROUP BY and ORDER BY, optionally wrapping everything in an outer select over a DISTINCT
 * subquery. EXISTS and IN groups of search items become nested statements built by anonymous
 * subclasses that share the catalogue.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.FloatData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.LongLongData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the mutable state of one statement under construction. Subclasses supply the table
 * catalogue through getTableInfo() and may force DISTINCT through testDistinctRequired.
 */
abstract class AbstractFilterSQLStatement {

  private static final String SELECT       = "SELECT ";
  private static final String DISTINCT     = "DISTINCT ";
  private static final String HINT_OPEN    = "/*+ ";
  private static final String HINT_CLOSE   = " */ ";
  private static final String FILTER_PREFIX = "/* filter ";
  private static final String FILTER_POSTFIX = " */ ";
  private static final String AS           = " AS ";
  private static final String COLSP        = ", ";
  private static final String FROM         = " FROM ";
  private static final String LEFT         = " LEFT";
  private static final String JOIN         = " JOIN ";
  private static final String ON           = " ON ";
  private static final String WHERE        = " WHERE ";
  private static final String AND          = " AND ";
  private static final String EXISTS_OPEN_BRACKET     = "\nEXISTS( ";
  private static final String EXISTS_NOT_OPEN_BRACKET = "\nNOT EXISTS( ";
  /**
   * Select list of EXISTS subqueries; only row existence matters there, so a constant literal is
   * selected.
   */
  private static final String EXISTS_DUMMY_FIELD     = "'42'";
  private static final String ORDER_BY     = "ORDER BY ";
  private static final String GROUP_BY    = "GROUP BY ";
  private static final String COULD_NOT_JOIN_TABLE = "Could not join table '";

  /**
   * Name of the uppercasing SQL function, passed on to every WhereClauseGenerator and to nested
   * statements.
   */
  final String upperFunc;
  /**
   * Switches ORDER BY of NLS-sensitive fields to the nlssort form.
   */
  final boolean isOracle;
  private final TableInfo mainTable;
  /**
   * Entries are either raw String select expressions or FieldSqlInfo objects. Their order fixes
   * the result column positions that fillSelectedData reads.
   */
  private final List<Object> fieldsToSelect;
  /**
   * Set once any joined table makes testDistinctRequired true; it is never reset.
   */
  private boolean requiresDistinct;
  private final StringBuilder hints;
  /**
   * Joined tables in JOIN order; index 0 is always the main table, added by the constructor.
   */
  private final List<TableInfo> tables;
  /**
   * Tables that get a plain JOIN even if their TableInfo says outer; membership here suppresses
   * the LEFT keyword.
   */
  private final Set<TableInfo> tablesInnerJoin;
  /**
   * Conditions already combined with AND as they were appended; written after WHERE when
   * non-empty.
   */
  protected final StringBuilder whereClause;
  /**
   * Entries are String or FieldSqlInfo, as in fieldsToSelect.
   */
  private final List<Object> orderBy;
  private final List<String> groupBy;



  /**
   * The main table is added to tables first so that it becomes the FROM table; later joins follow
   * it.
   */
  protected AbstractFilterSQLStatement(boolean isOracle, TableInfo mainTable, String upperFunc) {
    this.upperFunc = upperFunc;
    this.isOracle = isOracle;
    fieldsToSelect = new ArrayList<Object>();
    requiresDistinct = false;
    hints = new StringBuilder();
    tables = new ArrayList<TableInfo>();
    tablesInnerJoin = new HashSet<TableInfo>();
    whereClause = new StringBuilder();
    orderBy = new ArrayList<Object>();
    groupBy = new ArrayList<String>();

    this.mainTable = mainTable;
    tables.add(mainTable);
  }

  /**
   * ORDER BY must be written last, because writeSqlOrderByClause also closes the parenthesis
   * opened by a DISTINCT wrap.
   */
  public final String getSql() throws ComoException {
    StringBuilder buf = new StringBuilder();
    writeSqlWithoutOrderByClause(buf, false);
    writeSqlGroupByClause(buf);
    writeSqlOrderByClause(buf, false);
    return buf.toString();
  }

  /**
   * isInnerClause has to match the value given to writeSqlWithoutOrderByClause. Both ask
   * embraceDistinctSelect whether the wrap was opened, and this method closes it.
   */
  protected final void writeSqlOrderByClause(StringBuilder buf, boolean isInnerClause) throws ComoException {
    if (!orderBy.isEmpty()) {
      buf.append('\n').append(ORDER_BY);

      for (int i = 0; i < orderBy.size(); ++i) {
        if (0 != i) {
          buf.append(COLSP);
        }
        Object field = orderBy.get(i);
        if (field instanceof String) {
          buf.append(field);
        } else if (field instanceof FieldSqlInfo){
          FieldSqlInfo fieldSqlInfo = (FieldSqlInfo)field;
          // On Oracle, NLS-sensitive fields are sorted through nlssort with the sort named in the
          // call, instead of by their raw value.
          if (fieldSqlInfo.fieldIsNlsSensitive && isOracle) {
            buf.append("nlssort(" + fieldSqlInfo.getOrderByField() + ",'NLS_SORT=generic_m')");
          } else {
            buf.append(fieldSqlInfo.getOrderByField());
          }
        } else {
          throw createComoException("Illegal order_by object!", (null == field) ? "null" : field.getClass().getName());
        }
      }
    }
    // The ORDER BY above thereby ends up inside the DISTINCT subquery, and " ) tmp1" closes that
    // subquery as a derived table.
    if (embraceDistinctSelect(isInnerClause)) {
      buf.append(" ) tmp1");
    }
  }

  protected final void writeSqlGroupByClause(StringBuilder buf) {
    if (!groupBy.isEmpty()) {
      buf.append('\n').append(GROUP_BY);

      for (int i = 0; i < groupBy.size(); ++i) {
        if (0 != i) {
          buf.append(COLSP);
        }
        Object field = groupBy.get(i);
        buf.append(field);
      }
    }
  }

  /**
   * Writes everything up to and including WHERE; callers append GROUP BY and ORDER BY themselves.
   * Throws when nothing is selected, since a SELECT without columns is invalid.
   */
  protected final void writeSqlWithoutOrderByClause(StringBuilder buf, boolean isInnerClause) throws ComoException {
    final int FIRST = 0;

    if (fieldsToSelect.isEmpty()) {
      throw createComoException("No fields to select from table!", null);
    }

    boolean embraceDistinctSelect = embraceDistinctSelect(isInnerClause);

    // Wrapped form: SELECT f1, f2 FROM ( SELECT DISTINCT ... ) tmp1, where the outer list repeats
    // fieldsToSelect in their original order.
    if (embraceDistinctSelect) {
      buf.append(SELECT);
      writeFieldsToSelect(fieldsToSelect, buf);
      buf.append(FROM + " (");
    }

    buf.append(SELECT);
    if (embraceDistinctSelect) {
      buf.append(DISTINCT);
    }

    if (0 < hints.length()) {
      buf.append(HINT_OPEN);
      buf.append(hints);
      buf.append(HINT_CLOSE);
    }

    if (null != mainTable) {
      buf.append(FILTER_PREFIX);
      buf.append(mainTable.tableAlias);
      buf.append(FILTER_POSTFIX);
    }

    // The inner DISTINCT select also carries every order-by entry, since ORDER BY under DISTINCT
    // needs its columns selected. The HashSet drops duplicates (equal Strings, or FieldSqlInfo
    // with equal table alias and order-by name) but leaves the column order unspecified, which is
    // why the outer select re-lists fieldsToSelect in order.
    if (embraceDistinctSelect) {
      Set<Object> fieldsToSelectPlusOrderBy = new HashSet<Object>();
      fieldsToSelectPlusOrderBy.addAll(fieldsToSelect);
      fieldsToSelectPlusOrderBy.addAll(orderBy);
      writeFieldsToSelect(new ArrayList<Object>(fieldsToSelectPlusOrderBy), buf);
    } else {
      writeFieldsToSelect(fieldsToSelect, buf);
    }

    buf.append(FROM + tables.get(FIRST).tableAlias);

    // Each joined table is written as JOIN name [alias] ON condition. LEFT is added only when the
    // table is outside tablesInnerJoin and its own outerJoin flag is set, so an outer request for
    // a table whose TableInfo says inner still gives a plain JOIN.
    for (int i = FIRST + 1; i < tables.size(); ++i) {
      TableInfo tableInfo = tables.get(i);
      buf.append('\n');
      if (!tablesInnerJoin.contains(tableInfo)) {
        if (tableInfo.outerJoin) {
          buf.append(LEFT);
        }
      }
      buf.append(JOIN);
      buf.append(tableInfo.tableName);
      // The alias is written only when it differs from the name; the TableInfo constructor
      // lowercases both, so the comparison ignores case.
      if (!tableInfo.tableAlias.equals(tableInfo.tableName)) {
        buf.append(' ');
        buf.append(tableInfo.tableAlias);
      }
      buf.append(ON);
      buf.append(tableInfo.joinOn);
    }

    if (0 < whereClause.length()) {
      buf.append('\n');
      buf.append(WHERE);
      buf.append(whereClause);
    }
  }

  /**
   * Wrapping is done only for the outermost statement and only when a joined table needed
   * DISTINCT. It is skipped when any select expression already contains "DISTINCT "
   * (case-sensitive, with trailing space), e.g. "COUNT(DISTINCT x)".
   */
  protected boolean embraceDistinctSelect(boolean isInnerClause) {
    boolean embraceDistinctSelect = !isInnerClause && requiresDistinct;

    for (Object selectField:fieldsToSelect) {
      String fieldName = "";
      if (selectField instanceof String) {
        fieldName= (String)selectField;
      } else if (selectField instanceof FieldSqlInfo){
        fieldName= ((FieldSqlInfo)selectField).getSelectField();
      }

      if (fieldName.contains(DISTINCT)) {
        embraceDistinctSelect=false;
        break;
      }
    }
    return embraceDistinctSelect;
  }

  /**
   * Entries other than String and FieldSqlInfo, including null, throw; a FieldSqlInfo contributes
   * its "expr AS alias" form.
   */
  private void writeFieldsToSelect(List<Object>fieldsToSelect, StringBuilder buf) throws ComoException {
    for (int i=0; i<fieldsToSelect.size(); ++i ) {
      if (0 != i) {
        buf.append(COLSP);
      }
      Object selectField = fieldsToSelect.get(i);
      if (selectField instanceof String) {
        buf.append(selectField);
      } else if (selectField instanceof FieldSqlInfo){
        selectField = ((FieldSqlInfo)selectField).getSelectField();
        buf.append(selectField);
      } else {
        throw createComoException("Illegal select_field object!", null == selectField ? "null" : selectField.getClass().getName());
      }
    }
  }

  /**
   * Describes one joinable table: how it joins (joinOn, outerJoin) and which tables must be joined
   * before it. Identity is the lowercased alias alone.
   */
  static class TableInfo {
    final String tableAlias;
    final String tableName;
    final String joinOn;
    final boolean outerJoin;
    final String[] prerequestedTableAlias;

    TableInfo(String tableAlias, String tableName, String joinOn, boolean outerJoin, String prerequestedTableAlias) {
      // A null single prerequisite means no prerequisites at all, not an array holding null.
      this(tableAlias, tableName, joinOn, outerJoin, null == prerequestedTableAlias ? null : new String[] {prerequestedTableAlias});
    }
    TableInfo(String tableAlias, String tableName, String joinOn, boolean outerJoin, String prerequestedTableAlias1, String prerequestedTableAlias2) {
      this(tableAlias, tableName, joinOn, outerJoin, new String[] {prerequestedTableAlias1, prerequestedTableAlias2});
    }
    /**
     * Name, alias and prerequisite aliases are lowercased so that later lookups, which lowercase
     * their input, match. A missing alias defaults to the table name. The other two constructors
     * always pass a freshly created array, so lowercasing it in place touches no caller array.
     */
    private TableInfo(String tableAlias, String tableName, String joinOn, boolean outerJoin, String prerequestedTableAliases[]) {
      tableName = tableName.toLowerCase();
      this.tableAlias = (null == tableAlias ? tableName : tableAlias.toLowerCase());
      this.tableName = tableName;
      this.joinOn = joinOn;
      this.outerJoin = outerJoin;
      this.prerequestedTableAlias = prerequestedTableAliases;
      if (null != this.prerequestedTableAlias) {
        for (int i=0; i<this.prerequestedTableAlias.length; ++i) {
          this.prerequestedTableAlias[i] = this.prerequestedTableAlias[i].toLowerCase();
        }
      }
    }

    /**
     * A constant hash stays consistent with the alias-based equals; every instance lands in one
     * bucket, so hashed sets fall back to equals comparisons.
     */
    @Override
    public int hashCode() {
      return 42;
    }

    @Override
    public boolean equals(Object ref) {
      if (ref instanceof TableInfo) {
        TableInfo tableInfo = (TableInfo)ref;
        return tableAlias.equals(tableInfo.tableAlias);
      }
      return false;
    }

    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder();
      buf.append("TableInfo ").append(tableAlias);
      if (!tableAlias.equals(tableName)) {
        buf.append('(').append(tableName).append(')');
      }
      return buf.toString();
    }
  }

  /**
   * One select expression with its table alias, an optional column alias, and whether its sort is
   * NLS-sensitive.
   */
  static class FieldSqlInfo {
    final String tableAlias;
    private final String fieldOrFunc;
    final boolean fieldIsNlsSensitive;
    private final String fieldAlias;

    FieldSqlInfo(String tableAlias, String fieldOrFunc, boolean fieldIsNlsSensitive, String fieldAlias) {
      this.tableAlias = tableAlias;
      this.fieldOrFunc = fieldOrFunc;
      this.fieldIsNlsSensitive = fieldIsNlsSensitive;
      // An empty alias is treated like none, so isPlainField and the AS form depend only on a
      // non-empty alias.
      this.fieldAlias = (null == fieldAlias || "".equals(fieldAlias) ? null : fieldAlias);

      // The message is built before the check, so getSelectField runs even when the check passes.
      SafeGuard.isTrue(null != tableAlias && !tableAlias.isEmpty(), "table not defined for: " + getSelectField());
      SafeGuard.isTrue(null != fieldOrFunc && !fieldOrFunc.isEmpty(), "fieldOrFunc not defined");
    }

    /**
     * True when the field has no alias; addField stores such fields in the select list as plain
     * Strings.
     */
    boolean isPlainField() {
      return (null == fieldAlias);
    }

    public String getSelectField() {
      if (null != fieldAlias) {
        return fieldOrFunc + AS + fieldAlias;
      } else {
        return fieldOrFunc;
      }
    }

    /**
     * With an alias, ORDER BY uses the alias: fieldOrFunc "max(abc.x)" with alias "m" selects
     * "max(abc.x) AS m" and orders by "m".
     */
    public String getOrderByField() {
      if (null != fieldAlias) {
        return fieldAlias;
      } else {
        return fieldOrFunc;
      }
    }

    @Override
    public int hashCode() {
      return 42;
    }

    /**
     * Two fields are equal when both the table alias and the order-by name (alias or expression)
     * match; this is what catches duplicates in fieldsToSelect and orderBy.
     */
    @Override
    public boolean equals(Object ref) {
      if (ref instanceof FieldSqlInfo) {
        FieldSqlInfo fieldRef = (FieldSqlInfo)ref;
        return tableAlias.equals(fieldRef.tableAlias) && getOrderByField().equals(fieldRef.getOrderByField());
      }
      return false;
    }

    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder();
      buf.append("FieldInfo ");
      buf.append(getOrderByField());
      if (!getOrderByField().equals(fieldOrFunc)) {
        buf.append('(');
        buf.append(fieldOrFunc);
        buf.append(')');
      }
      return buf.toString();
    }
  }


  /**
   * Catalogue of all tables that may be joined, supplied by the subclass.
   */
  protected abstract TableInfo[] getTableInfo();

  /**
   * Matches the lowercased argument against aliases first and only then against table names, so an
   * alias wins over another table's name. Throws when neither matches.
   */
  protected TableInfo getTableInfo(String tableAlias) throws ComoException {
    String tableAliasLC = tableAlias.toLowerCase();
    TableInfo[] infos = getTableInfo();
    for (int i=0; i<infos.length; ++i) {
      if (infos[i].tableAlias.equals(tableAliasLC)) {
        return infos[i];
      }
    }
    for (int i=0; i<infos.length; ++i) {
      if (infos[i].tableName.equals(tableAliasLC)) {
        return infos[i];
      }
    }
    throw createComoException("Unable to join table!", tableAlias);
  }

  /**
   * Resolves a field to its table: the part before the first dot when qualified, otherwise the
   * first three characters. Unqualified names shorter than seven characters throw, and null or
   * empty input returns null. Example: "abc.name" and "abcname1" both look up "abc".
   */
  protected final TableInfo getTableForField(String fieldName) throws ComoException {
    if (null != fieldName && !fieldName.isEmpty()) {
      String tableAlias;
      int firstDot = fieldName.indexOf('.');
      if (-1 < firstDot) {
        tableAlias = fieldName.substring(0, firstDot);
      } else {
        if (7 > fieldName.length()) {
          throw createComoException("No strategy to detect table name for field!", fieldName);
        }
        // without a qualifier the first three characters name the table
        tableAlias = fieldName.substring(0, 3);
      }
      TableInfo result = getTableInfo(tableAlias);

      return result;
    }
    return null;
  }

  /**
   * Returns false only when nothing changed. An inner request upgrades an already joined table to
   * a plain JOIN, while an outer request for it is ignored. A new table is marked inner when an
   * inner join is requested.
   */
  protected final boolean addJoinTable(TableInfo joinTable, boolean outerJoin) throws ComoException {
    boolean add2TableList = true;
    if (isJoinedTable(joinTable)) {
      if (outerJoin) return false;
      if (tablesInnerJoin.contains(joinTable)) return false;

      tablesInnerJoin.add(joinTable);
      add2TableList = false;
    } else {
      if (!outerJoin) {
        tablesInnerJoin.add(joinTable);
      }
    }

    // Prerequisites are joined recursively with the same outer flag before this table is appended,
    // so their JOINs appear earlier in the statement.
    if (null != joinTable.prerequestedTableAlias) {
      for (int i=0; i<joinTable.prerequestedTableAlias.length; ++i) {
        TableInfo intermediate = getTableInfo(joinTable.prerequestedTableAlias[i]);
        addJoinTable(intermediate, outerJoin);
      }
    }

    if (testDistinctRequired(joinTable)) {
      requiresDistinct = true;
    }
    if (add2TableList) {
      tables.add(joinTable);
    }
    return true;
  }

  /**
   * Hook for subclasses; returning true for a joined table makes getSql wrap the statement in a
   * DISTINCT subquery.
   */
  protected boolean testDistinctRequired(TableInfo joinTable){
    return false;
  }

  /**
   * The text is stored as given; only the table lookup uses the lowercased copy. Non-main tables
   * are joined as outer. Returns false for null or empty input, and adding the same text twice
   * throws.
   */
  public final boolean addField(String field) throws ComoException {
    if (null != field && !field.isEmpty()) {
      String fieldLC = field.toLowerCase();
      TableInfo table = getTableForField(fieldLC);
      SafeGuard.notNull(table, "Failed to join table for field: '" + field + "'");
      addFieldEntrySub(field);
      if (!mainTable.equals(table)) {
        addJoinTable(table, true);
      }
      return true;
    }
    return false;
  }

  /**
   * Aliased fields are stored as FieldSqlInfo and plain ones as their expression String. Only
   * String entries are mapped into the data set by fillSelectedData.
   */
  public final boolean addField(FieldSqlInfo field) throws ComoException {
    if (null == field) {
      return false;
    }
    TableInfo table = getTableInfo(field.tableAlias);
    SafeGuard.notNull(table, COULD_NOT_JOIN_TABLE + field.tableAlias + '\'');
    if (!field.isPlainField()) {
      addFieldEntrySub(field);
    } else {
      addFieldEntrySub(field.getSelectField());
    }
    if (!mainTable.equals(table)) {
      addJoinTable(table, true);
    }
    return true;
  }

    /**
     * Variant used by addOrderBy: it always stores the object and lets forOrdering decide the
     * outer join.
     */
    private final boolean  addField(FieldSqlInfo field, boolean forOrdering) throws ComoException {
      if (null == field) {
        return false;
      }
      TableInfo table = getTableInfo(field.tableAlias);
      SafeGuard.notNull(table, COULD_NOT_JOIN_TABLE + field.tableAlias + '\'');
      addFieldEntrySub(field);
      if (!mainTable.equals(table)) {
        addJoinTable(table, forOrdering);
      }
      return true;
    }

  /**
   * contains uses equals, so String entries match by exact text and FieldSqlInfo entries by table
   * alias and order-by name.
   */
  private final void addFieldEntrySub(Object field) throws ComoException {
    if (fieldsToSelect.contains(field)) {
      throw createComoException("Same field added twice!", field.toString());
    }
    fieldsToSelect.add(field);
  }

  public final void appendWhereClause(String aWhereClause) {
    appendWhereClause(aWhereClause, false);
  }

  /**
   * With suppressAndOperator the text is appended directly after existing conditions, so the
   * caller must supply any connector.
   */
  public final void appendWhereClause(String aWhereClause, boolean suppressAndOperator) {
    if (null != aWhereClause && !aWhereClause.isEmpty()) {
      if (!suppressAndOperator) {
        if (0 < whereClause.length()) {
          whereClause.append(AND);
        }
      }
      whereClause.append(aWhereClause);
    }
  }

  public final void appendWhereClause(SearchItemData[] searchItems) throws ComoException {
    appendWhereClause(searchItems, JoinMode.INNER);
  }

  /**
   * One AND joins the whole group to earlier conditions; the items' clauses are then appended back
   * to back with no separator added here. Operators 18 and 500 open an EXISTS or NOT EXISTS group
   * and 20 an IN group. Those helpers return the index of the closing item, so the loop's ++i
   * resumes after it.
   */
  public final void appendWhereClause(SearchItemData[] searchItems, JoinMode joinMode) throws ComoException {
    if ((null != searchItems) && (0 != searchItems.length)) {
      if (0 < whereClause.length()) {
        whereClause.append(AND);
      }

      WhereClauseGenerator gen = new WhereClauseGenerator(this, upperFunc);

      for (int i=0; i<searchItems.length; ++i) {
        short op = searchItems[i].getOperator();

        if (18 == op || 500 == op) {
          i = appendWhereClauseExistPart(searchItems, i, joinMode);
        } else if (20 == op) {
          i = appendWhereClauseInPart(searchItems, i, joinMode.equals(JoinMode.OUTER));
        } else {
          String tableAlias = searchItems[i].getTable();
          // Items with no table or the table "EmbeddedSQL" join nothing; other items join their
          // table using that table's own outer flag.
          if (null != tableAlias && !"".equals(tableAlias) && !"EmbeddedSQL".equals(tableAlias)) {
            TableInfo tableInfo = getTableInfo(tableAlias);

            addJoinTable(tableInfo, tableInfo.outerJoin);
          }

          whereClause.append(gen.getClause(searchItems[i]));
        }
      }
    }
  }

  /**
   * Builds a correlated subquery on a copy of the referenced table. Its WHERE starts with that
   * table's joinOn, followed by the items strictly between the opener and the first later operator
   * 19. Example: an opener at 2 and a closer at 6 copies items 3, 4 and 5. Nested groups are
   * handled by the sub-statement's own appendWhereClause.
   */
  private final int appendWhereClauseExistPart(SearchItemData[] searchItems, int offset, JoinMode joinMode) throws ComoException {
    SafeGuard.isTrue((searchItems[offset].getOperator() == 18) || (searchItems[offset].getOperator() == 500), "Wrong call to appendWhereClauseExistPart(...)");
    String existClauseRefTableAlias = searchItems[offset].getTable();
    SafeGuard.notNull(existClauseRefTableAlias, "When using EXISTS clauses, specify the EXISTS-SELECT main table on EXISTSCLAUSEOPENPAREN SearchItemData!");
    TableInfo existClauseRefTable = getTableInfo(existClauseRefTableAlias);

    AbstractFilterSQLStatement statementGen = createExistsGen(existClauseRefTable);
    statementGen.appendWhereClause(existClauseRefTable.joinOn + '\n');


    // Tables the referenced table depends on are joined in the outer statement, since the copy
    // used inside the subquery has no prerequisites.
    if (null != existClauseRefTable.prerequestedTableAlias) {
      for (int j=0; j<existClauseRefTable.prerequestedTableAlias.length; ++j) {
        TableInfo tableInfo = getTableInfo(existClauseRefTable.prerequestedTableAlias[j]);
        addJoinTable(tableInfo, joinMode.equals(JoinMode.OUTER));
      }
    }

    int endIndex = -1;
    for (int i=offset; i<searchItems.length; ++i) {
      short op = searchItems[i].getOperator();
      if (19 == op) {
        endIndex = i;
        break;
      }
    }
    if (-1 < endIndex) {
      SearchItemData[] si = new SearchItemData[endIndex - 1 - offset];
      System.arraycopy(searchItems, offset + 1, si, 0, endIndex - 1 - offset);

      statementGen.addField(new FieldSqlInfo(existClauseRefTableAlias, EXISTS_DUMMY_FIELD, false, null));

      statementGen.appendWhereClause(si, joinMode);
      String prefix = "";
      if (searchItems[offset].getOperator() == 18) {
        prefix = EXISTS_OPEN_BRACKET;
      } else if (searchItems[offset].getOperator() == 500) {
        prefix = EXISTS_NOT_OPEN_BRACKET;
      }
      // The sub-statement's getSql runs as an outermost statement, but it cannot wrap in DISTINCT
      // because the anonymous subclass keeps testDistinctRequired false.
      whereClause.append(prefix + statementGen.getSql() + ')');
    } else {
      SafeGuard.fail("EXISTS clause was not closed!");
    }

    return endIndex;
  }

  /**
   * Follows the EXISTS scheme, but is closed by operator 21, limited to the table named "afl", and
   * written as a row comparison. The subquery selects aflartkeyi and aflkavkeyi, and its items use
   * JoinMode.NONE.
   */
  private final int appendWhereClauseInPart(SearchItemData[] searchItems, int offset, boolean outerJoin) throws ComoException {
    SafeGuard.isTrue((searchItems[offset].getOperator() == 20), "Wrong call to appendWhereClauseInPart(...)");
    String inClauseRefTableAlias = searchItems[offset].getTable();
    SafeGuard.notNull(inClauseRefTableAlias, "When using IN clauses, specify the IN-SELECT main table on INCLAUSEOPENPAREN SearchItemData!");
    TableInfo inClauseRefTable = getTableInfo(inClauseRefTableAlias);
    SafeGuard.isTrue("afl".equals(inClauseRefTable.tableName), "In-clauses currently ony supported for table ART");

    AbstractFilterSQLStatement statementGen = createExistsGen(inClauseRefTable);
    statementGen.appendWhereClause(inClauseRefTable.joinOn + '\n');


    if (null != inClauseRefTable.prerequestedTableAlias) {
      for (int j=0; j<inClauseRefTable.prerequestedTableAlias.length; ++j) {
        TableInfo tableInfo = getTableInfo(inClauseRefTable.prerequestedTableAlias[j]);
        addJoinTable(tableInfo, outerJoin);
      }
    }

    int endIndex = -1;
    for (int i=offset; i<searchItems.length; ++i) {
      short op = searchItems[i].getOperator();
      if (21 == op) {
        endIndex = i;
        break;
      }
    }
    if (-1 < endIndex) {
      SearchItemData[] si = new SearchItemData[endIndex - 1 - offset];
      System.arraycopy(searchItems, offset + 1, si, 0, endIndex - 1 - offset);

      statementGen.addField(new FieldSqlInfo(inClauseRefTableAlias, "aflartkeyi", false, null));
      statementGen.addField(new FieldSqlInfo(inClauseRefTableAlias, "aflkavkeyi", false, null));

      statementGen.appendWhereClause(si, JoinMode.NONE);

      // The compared columns default to artkeyi and artkavkeyi and switch to the aez columns when
      // "aez" is among the prerequisites, giving e.g. "(aezartkeyi, aezkavkeyi) IN(SELECT ...)".
      String targetKeyFields = "artkeyi, artkavkeyi";
      if (null != inClauseRefTable.prerequestedTableAlias) {
        jOuterLoop:
        for (String alias : inClauseRefTable.prerequestedTableAlias) {
          if ("aez".equals(alias)) {
            targetKeyFields = "aezartkeyi, aezkavkeyi";
            break jOuterLoop;
          }
        }
      }
      whereClause.append('(' + targetKeyFields + ") IN(" + statementGen.getSql() + ')');
    } else {
      SafeGuard.fail("IN clause was not closed!");
    }

    return endIndex;
  }

  /**
   * The sub-statement shares the catalogue, dialect flag and upper function. Its main table is a
   * prerequisite-free copy of the referenced table, returned directly for its own alias.
   */
  private final AbstractFilterSQLStatement createExistsGen(final TableInfo existClauseRefTable) {
    final StringBuilder buf = new StringBuilder();
    final TableInfo refTableCopy = new TableInfo(existClauseRefTable.tableAlias, existClauseRefTable.tableName, existClauseRefTable.joinOn, existClauseRefTable.outerJoin, (String)null);

    AbstractFilterSQLStatement statementGen = new AbstractFilterSQLStatement(isOracle, refTableCopy, upperFunc) {
      @Override
      protected TableInfo[] getTableInfo() {
        return AbstractFilterSQLStatement.this.getTableInfo();
      }

      private List<TableInfo> usedMainTables = new ArrayList<TableInfo>();

      @Override
      protected TableInfo getTableInfo(String tableAlias) throws ComoException {
        if (tableAlias.equals(refTableCopy.tableAlias)) {
          return refTableCopy;
        }
        TableInfo tableInfo = super.getTableInfo(tableAlias);
        SafeGuard.notNull(tableInfo);

        // A table whose first prerequisite is the subquery's main table is replaced by a copy
        // without prerequisites, so joining it inside the subquery pulls in nothing further.
        if (null != tableInfo.prerequestedTableAlias && 0 < tableInfo.prerequestedTableAlias.length && tableInfo.prerequestedTableAlias[0].equals(refTableCopy.tableAlias)) {
          TableInfo copiedTableInfo = new TableInfo(tableInfo.tableAlias, tableInfo.tableName, tableInfo.joinOn, tableInfo.outerJoin, (String)null);
          if (!usedMainTables.contains(copiedTableInfo)) {
            usedMainTables.add(copiedTableInfo);
            buf.append(" " + refTableCopy.joinOn + " ");
          }
          tableInfo = copiedTableInfo;
        }
        return tableInfo;
      }
    };


    return statementGen;
  }

  public final void appendWhereClause(SearchItemData searchItem) throws ComoException {
    appendWhereClause(searchItem, false);
  }

  public final void appendWhereClause(SearchItemData searchItem, boolean outerJoin) throws ComoException {
    appendWhereClause(searchItem, outerJoin, false);
  }

  public final void appendWhereClause(SearchItemData searchItem, boolean outerJoin, boolean suppressAndOperator) throws ComoException {
    String tableAlias = searchItem.getTable();
    if (null != tableAlias && !"".equals(tableAlias) && !"EmbeddedSQL".equals(tableAlias)) {
      TableInfo tableInfo = getTableInfo(tableAlias);
      addJoinTable(tableInfo, outerJoin);
    }

    if (0 < whereClause.length()
      && !suppressAndOperator) {
      whereClause.append(AND);
    }

    WhereClauseGenerator gen = new WhereClauseGenerator(this, upperFunc);
    whereClause.append(gen.getClause(searchItem));
  }

  /**
   * Hints are joined with single spaces and emitted together inside one hint comment.
   */
  public final void appendHint(String hint) {
    if (null != hint && !hint.isEmpty()) {
      if (0 < hints.length()) {
        hints.append(' ');
      }
      hints.append(hint);
    }
  }

  /**
   * Only matches order-by entries stored as Strings, by exact text.
   */
  public final boolean hasOrderBy(String field) {
    return StringUtils.isNotBlank(field) && orderBy.contains(field);
  }
  /**
   * Duplicates are logged and ignored, not thrown. The check uses the text as given, while the
   * table lookup uses the lowercased copy. The field is not added to the select list here.
   */
  public final void addOrderBy(String field) throws ComoException {
    if (null != field && !field.isEmpty()) {
      if (orderBy.contains(field)) {
        Logger.APPLICATION.error(createComoException("Duplicate orderby field entry! Ignored.", field));
        return;
      }

      String fieldLC = field.toLowerCase();
      TableInfo table = getTableForField(fieldLC);

      if (!mainTable.equals(table)) {
        addJoinTable(table, true);
      }

      orderBy.add(field);
    }
  }

  /**
   * Group-by entries are written verbatim and join no table, so their tables must be joined by
   * other calls.
   */
  public final void addGroupBy(String field) {
    if (null != field && !field.isEmpty()) {
      if (groupBy.contains(field)) {
        Logger.APPLICATION.error(createComoException("Duplicate group field entry! Ignored.", field));
        return;
      }
      groupBy.add(field);
    }
  }


  /**
   * Plain fields are lowercased, selected if not yet selected, and ordered by that String. Aliased
   * fields are selected as objects and ordered by alias. Either way the ordering column ends up in
   * the select list.
   */
  public final void addOrderBy(FieldSqlInfo field) throws ComoException {
    if (null == field) {return;}

    if (field.isPlainField()) {
      String fieldLC = field.getOrderByField().toLowerCase();
      if (orderBy.contains(fieldLC)) {
        Logger.APPLICATION.error(createComoException("Duplicate orderby field entry! Ignored.", field.toString()));
        return;
      }


      // This check keeps addField from throwing on a field that is already selected.
      if (!fieldsToSelect.contains(fieldLC)) {
        addField(fieldLC);
      }
      TableInfo table = getTableInfo(field.tableAlias);
      SafeGuard.notNull(table, COULD_NOT_JOIN_TABLE + field.tableAlias + '\'');


      if (!mainTable.equals(table)) {
        addJoinTable(table, true);
      }


      orderBy.add(fieldLC);
    } else {
      if (orderBy.contains(field)) {
        Logger.APPLICATION.error(createComoException("Duplicate order by field entry! Ignored.", field.toString()));
        return;
      }

      if (!fieldsToSelect.contains(field)) {
        addField(field, true);
      }
      orderBy.add(field);
    }
  }

  /**
   * Lowercases before the lookup, so it matches a String entry only when that entry is stored in
   * lowercase.
   */
  protected final boolean isSelectedField(String field) {
    if (null != field && !field.isEmpty()) {
      String fieldLC = field.toLowerCase();
      return fieldsToSelect.contains(fieldLC);
    }
    return false;
  }

  protected final boolean isJoinedTable(TableInfo joinTable) {
    return (tables.contains(joinTable));
  }

  /**
   * Builds messages such as "SQL Generation (abc): No fields to select from table! (x)"; the part
   * in parentheses is left out when detailInfo is null.
   */
  protected final ComoException createComoException(String message, String detailInfo) {
    StringBuilder buf = new StringBuilder();
    buf.append("SQL Generation");
    if (null != mainTable) {
      buf.append(' ');
      buf.append('(');
      buf.append(mainTable.tableAlias);
      buf.append(')');
    }
    buf.append(':');
    buf.append(' ');
    buf.append(message);
    if (null != detailInfo) {
      buf.append(' ');
      buf.append('(');
      buf.append(detailInfo);
      buf.append(')');
    }
    return new ComoException(buf.toString(), ErrorType.UNDEFINED);
  }

  @Override
  public String toString() {
    // Lets the statement print itself; a generation failure is handed to SafeGuard.fail, and null
    // is returned if that call returns.
    try {
      return getSql();
    } catch (ComoException exc) {
      SafeGuard.fail(exc.getLocalizedMessage());
      return null;
    }
  }



  /**
   * Copies the current result row into the data set: position i in the select list is also the
   * column index read from acc. FieldSqlInfo entries are skipped without shifting later positions,
   * and fields the data set lacks are skipped too.
   */
  public final void fillSelectedData(SQLAccess acc, AbstractDataSet dataset) throws ComoException {
    for (int i=0; i<fieldsToSelect.size(); ++i) {
      Object obj = fieldsToSelect.get(i);

      if (obj instanceof String) {
        String field = (String)obj;
        int fieldIdx;
        int fieldType;
        try {
          fieldIdx = dataset.findField(field);
          fieldType = dataset.getFieldType(fieldIdx);
        } catch (IllegalArgumentException exc) {
          continue;
        }

        // Each data-set type code selects the matching typed getter and setter; codes 5 and 14
        // both go to strings, and codes without a case throw.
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
            dataset.setNumberField(fieldIdx, acc.getNumberValue(i));
          break;

          case 16:
            dataset.setLongLongField(fieldIdx, acc.getLongLongValue(i));
            break;

          default:
            throw createComoException("Unexpected data type in filtered result!", field);
        }
      }
    }
  }

  /**
   * Guesses a column type from the last character of each name: i long, m or c wide string, d date
   * or datetime, s short, anything else undefined. Slots below arrOffset stay null for the caller
   * to fill. Example: offset 2 with {"abcnamei"} gives an array of length 3 with LONG at index 2.
   */
  static Types.DbType[] detectFieldTypes(int arrOffset, String[] addFields, boolean datesUsingTime) {
    Types.DbType[] types = new Types.DbType[arrOffset + addFields.length];
    for (int i=0; i<addFields.length; ++i) {
      char c = addFields[i].charAt(addFields[i].length() - 1);
      Types.DbType type;
      switch (c) {
        case 'i' :type = Types.DbType.LONG;break;
        case 'm' :
        case 'c' :type = Types.DbType.WSTRING;break;
        case 'd' :
          if (datesUsingTime) {
            type = Types.DbType.DATETIME;
          } else {
            type = Types.DbType.DATE;
          }
          break;
        case 's' :type = Types.DbType.SHORT;break;
        default :type = Types.DbType.UNDEF; break;
      }
      types[i+arrOffset] = type;
    }
    return types;
  }

  /**
   * Wraps one result column in a typed data object, and SQL NULL gives null. Failures reading the
   * type or the value are rethrown as DATABASE_FETCH_FAILED with the cause attached.
   */
  public final static DataSet fetchFieldAsDataSet(SQLAccess sqlAccess, int columnIdx) throws ComoException {
    int type;
    Object data;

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
          data = new ShortData();
          ((ShortData)data).setValue(sortFieldRes);
          break;

        case 2:
          int sortFieldRes2 = sqlAccess.getLongValue(columnIdx);
          data = new LongData();
          ((LongData)data).setValue(sortFieldRes2);
          break;

        case 3:
          float sortFieldRes3 = sqlAccess.getFloatValue(columnIdx);
          data = new FloatData();
          ((FloatData)data).setValue(sortFieldRes3);
          break;

        case 4:
          double sortFieldRes4 = sqlAccess.getDoubleValue(columnIdx);
          data = new DoubleData();
          ((DoubleData)data).setValue(sortFieldRes4);
          break;

        case 5:
        case 14:
          String sortFieldRes5 = sqlAccess.getStringValue(columnIdx);
          data = new StringData();
          ((StringData)data).setValue(sortFieldRes5);
          break;

        // Codes 6, 7 and 8 all produce DatetimeData.
        case 6:
          Date sortFieldRes6 = sqlAccess.getDateValue(columnIdx);
          data = new DatetimeData();
          ((DatetimeData)data).setValue(sortFieldRes6);
          break;

        case 8:
        case 7:
          Date sortFieldRes7 = sqlAccess.getDateValue(columnIdx);
          data = new DatetimeData();
          ((DatetimeData)data).setValue(sortFieldRes7);
          break;

        case 16:
          long sortFieldRes8 = sqlAccess.getLongLongValue(columnIdx);
          data = new LongLongData();
          ((LongLongData)data).setValue(sortFieldRes8);
          break;

        // Unsupported codes go to SafeGuard.fail; if that call returns, the result is null.
        default:
          SafeGuard.fail("unsupported field data type");
          data = null;
          break;
      }
    } catch (ComoException exc) {
        throw new ComoException("Failed to detect the type and get a field from sql result set.", ErrorType.DATABASE_FETCH_FAILED, exc);
    }
    return (DataSet)data;
  }
}
