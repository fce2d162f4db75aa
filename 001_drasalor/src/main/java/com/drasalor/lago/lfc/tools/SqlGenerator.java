/*
 * Builds the text of an SQL WHERE clause from a sequence of SearchItemData conditions. Table
 * definitions are registered under both name and prefix. Each added item is routed by its table
 * either into the master clause, using the master prefix, or into a sub clause whose tables are
 * collected for an EXISTS subquery. Connector items are held in pendingOperator and written before
 * the next item, in whichever clause that item lands. State builds up across add calls until
 * reset, and getWhereClause only reads it, so the order is: construct, add each item in turn, then
 * read the clause.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SqlGenerator {
    /**
     * TableDefinition describes the properties of a database table.
     * sqlName: Name of the table
     * sqlPrefix: Table prefix (optional). Used in SearchItemData.
     * sqlJoin: Joining condition (empty on base table)
     */
    public static class TableDefinition {
        public String  sqlName;
        public String  sqlPrefix;
        /**
         * Extra table keys added to the EXISTS FROM list whenever this table is joined; each must
         * itself be registered, since addSubTableNames and addSubTableJoins look every joined key
         * up again.
         */
        public String[] additionalJoiningTables;
        /**
         * Written verbatim into the subquery's WHERE list and ANDed with the other joined tables'
         * conditions; it is the only link between the subquery and the outer tables.
         */
        public String  sqlJoin;

        public TableDefinition(String aSqlName, String aSqlPrefix, String aAdditionalJoiningTables[], String aSqlJoin) {
            sqlName =  aSqlName;
            sqlPrefix = aSqlPrefix;
            additionalJoiningTables = aAdditionalJoiningTables;
            sqlJoin = aSqlJoin;
        }
    }

    /** Master table definitions */
    private final TableDefinition masterTables[];

    /** Map of table defs */
    private final Map<String, TableDefinition> tableDefinitions = new HashMap<String, TableDefinition>();

    /**
     * Wraps the field and quoted string operand when flag bit 1 is set; for example, with UPPER,
     * field NAME under prefix p becomes UPPER(p.NAME).
     */
    private final String upperFunc;

    /** List of joined sub tables */
    private final List<String> joinedSubTables = new ArrayList<String>();

    /** Master clause */
    private final StringBuffer masterClause = new StringBuffer();

    /** Sub clause */
    private final StringBuffer subClause = new StringBuffer();

    /** Pending operator; -1 means no operator is pending */
    private short pendingOperator = -1;

    /**
     * Creates a new generator
     *
     * @param aMasterTable Initial master table
     * @param aTableDefinitions Array of table definitions
     * @param aUpperFunc UPPER function name for database system
     */
    public SqlGenerator(String aMasterTable, TableDefinition aTableDefinitions[], String aUpperFunc) {
        upperFunc = aUpperFunc;

        // With a one-name array, masterTables[0] is the definition named aMasterTable, or null if
        // no definition has that name.
        masterTables = initTables(new String[]{aMasterTable}, aTableDefinitions);
        // Fails when the master name matched no registered definition.
        SafeGuard.isTrue(masterTables != null && masterTables.length > 0 && masterTables[0] != null, "Master table not defined");
        reset();
    }

    /**
     * Creates a new generator
     *
     * @param aMasterTables Initial master tables
     * @param aTableDefinitions Array of table definitions
     * @param aUpperFunc UPPER function name for database system
     */
    public SqlGenerator(String aMasterTables[], TableDefinition aTableDefinitions[], String aUpperFunc) {
        upperFunc = aUpperFunc;

        masterTables = initTables(aMasterTables, aTableDefinitions);

        // Only slot 0 is checked; with several master names, slots for names that matched nothing
        // stay null at the end of the array, and isMasterTable skips them.
        SafeGuard.isTrue(masterTables != null && masterTables.length > 0 && masterTables[0] != null, "Master table not defined");
        reset();
    }

    /**
     * Registers every definition and collects those named among the masters. Results follow the
     * order of aTableDefinitions, not of aMasterTables: definitions [A, B, C] with masters {C, A}
     * yield [A, C].
     */
    private TableDefinition[] initTables(String aMasterTables[], TableDefinition aTableDefinitions[]){
        final TableDefinition tmpMaster[] = new TableDefinition[aMasterTables.length];

        int nextMasterTable = 0;
        // Populate table definitions
        TableDefinition def;
        for (int i=0; i<aTableDefinitions.length; i++) {
            def = aTableDefinitions[i];
            SafeGuard.isTrue(def.sqlName != null && def.sqlName.length() > 0, "Table name must not be null or empty");

            tableDefinitions.put(def.sqlName, def);
            // Registering by prefix lets an item name its table by either key; a later definition
            // with the same name or prefix replaces the earlier one in the map.
            tableDefinitions.put(def.sqlPrefix, def);

            for (int j=0; j<aMasterTables.length; j++){
                if (def.sqlName.equals(aMasterTables[j])){
                    tmpMaster[nextMasterTable] = def;
                    nextMasterTable++;
                    // Stops after the first match, so a definition fills at most one master slot.
                    break;
                }
            }
        }

        return tmpMaster;
    }


    /**
     * Creates a new generator
     *
     * @param masterTables Initial master tables
     * @param aTableDefinitions Array of table definitions
     * @param aUpperFunc UPPER function name for database system
     */
    public SqlGenerator(TableDefinition masterTables[], TableDefinition aTableDefinitions[], String aUpperFunc) {
        upperFunc = aUpperFunc;

        // Populate table definitions
        TableDefinition def;
        // Iterates from the end, so when two definitions share a name or prefix the earlier one in
        // the array wins, the reverse of initTables.
        for (int i=aTableDefinitions.length-1; i>=0; i--) {
            def = aTableDefinitions[i];
            SafeGuard.isTrue(def.sqlName != null && def.sqlName.length() > 0, "Table name must not be null or empty");

            tableDefinitions.put(def.sqlName, def);
            tableDefinitions.put(def.sqlPrefix, def);
        }
        // The caller's master definitions are used as given, but an item with an empty table still
        // resolves through masterTables[0].sqlName, which must be registered.
        this.masterTables = masterTables;
        SafeGuard.isTrue(this.masterTables != null && this.masterTables.length > 0 && this.masterTables[0] != null, "Master table not defined");
        reset();
    }

    /**
     * A master with a non-empty prefix matches by prefix only; one without a prefix matches by
     * name. Example: master orders with prefix o against a definition with prefix x is not a
     * match, even if the names agree.
     */
    private boolean isMasterTable(TableDefinition table){
        boolean ret = false;
        if ((table != null) && (masterTables != null)){
            for (int i=0;i<masterTables.length;i++){
                if ((null == masterTables[i]) || (null == masterTables[i].sqlPrefix) || (0 == masterTables[i].sqlPrefix.length())){
                    if ((null != masterTables[i]) && masterTables[i].sqlName.equals(table.sqlName)){
                        ret = true;
                        break;
                    }
                    continue;
                }

                if (masterTables[i].sqlPrefix.equals(table.sqlPrefix)){
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Resets the generator to the initial state
     */
    public void reset() {
        // Clears everything add builds up, so one generator can build a new clause; the table
        // definitions and masters are kept.
        joinedSubTables.clear();
        masterClause.setLength(0);
        subClause.setLength(0);
        pendingOperator = -1;
    }

    /**
     * Adds a search item
     *
     * @param item Search item
     */
    public void add(SearchItemData item) {
        // An item with no table falls back to the first master. A pending connector is written
        // before this item, in the clause this item goes to, only if that clause already holds
        // something; for the sub clause that means some table is already joined. A leading
        // connector is therefore dropped.
        TableDefinition currentTable = null;
        String table = item.getTable();

        if ((table == null) || (table.isEmpty())){
            table = masterTables[0].sqlName;
        }

        if (pendingOperator != -1) {
            // Check previous table
            currentTable = tableDefinitions.get(table);
            // An unknown table here only chooses the clause for the connector; an EmbeddedSQL item
            // thus gets its connector in the master clause, where its text also goes.
            if (currentTable == null){
                // The table isnot defined.
                // We assume the master table.
                currentTable = masterTables[0];
            }

            if (isMasterTable(currentTable)) {
                if (masterClause.length() > 0) {
                    masterClause.append(' ');
                    masterClause.append(SearchItemDataExt.getDbOperatorRepresentation(pendingOperator));
                    masterClause.append(' ');
                }
            } else {
                if (joinedSubTables.size() > 0) {
                    subClause.append(' ');
                    subClause.append(SearchItemDataExt.getDbOperatorRepresentation(pendingOperator));
                    subClause.append(' ');
                }
            }
            pendingOperator = -1;
        }

        // EmbeddedSQL as table name appends the item's field text unchanged to the master clause,
        // with no operator or operand, and never sets a pending connector.
        if (table.equals("EmbeddedSQL")) {
            masterClause.append(item.getField());
        } else {
            // Find table def
            TableDefinition tableDef = tableDefinitions.get(table);
            // Any other table must be registered under its name or prefix.
            SafeGuard.notNull(tableDef, "Undefined table " + table + " in SearchItemData");
            boolean add = true;
            // Connecting operators are kept pending until the next item is added
            if (item.getOperator() == 50 ||
                item.getOperator() == 51 ) {
                // The connector writes nothing now; if another connector follows, that item's add
                // writes this one first and then becomes pending itself.
                pendingOperator = item.getOperator();
                add = false;
            }

            if (add) {
                // Master items use the definition's prefix; other tables, plus their additional
                // joining tables, join the subquery before the condition goes into the sub clause.
                if (isMasterTable(tableDef)) {
                    appendSearchItem(item, tableDef.sqlPrefix, masterClause);
                } else {
                    // Join table into sub table list
                    join(tableDef.sqlName);
                    join(tableDef.additionalJoiningTables);
                    appendSearchItem(item, tableDef.sqlPrefix, subClause);
                }
            }
        }
    }

    /**
     * Returns the generated where clause for the searches added.
     *
     * @return Where clause
     */
    public String getWhereClause() {
        // With no joined tables the master clause alone is returned, possibly empty. Otherwise:
        // master a.X = 1, joined B b with join b.ID = a.ID and sub clause b.Y = 2 give a.X = 1 AND
        // EXISTS(SELECT 1 FROM B b WHERE b.ID = a.ID AND b.Y = 2).
        if (joinedSubTables.isEmpty()) {
            return masterClause.toString();
        }
        else {
            final StringBuilder clause = new StringBuilder();
            clause.append(masterClause);
            if (clause.length() > 0) {
                // Master and sub parts are always combined with AND, whatever connector preceded
                // the first sub-table item.
                clause.append(" AND ");
            }
            clause.append("EXISTS(SELECT 1 FROM ");
            addSubTableNames(clause);
            clause.append(" WHERE ");
            addSubTableJoins(clause);
            clause.append(" AND ");
            clause.append(subClause);
            clause.append(')');
            return clause.toString();
        }
    }

    /**
     * Used for internal purposes
     *
     * @param item Item to append
     * @param fieldPrefix Field prefix
     * @param buf Buffer
     */
    private void appendSearchItem(SearchItemData item, String fieldPrefix, StringBuffer buf) {
        // Operators without field and operand
        if (item.getOperator() == 8 || item.getOperator() == 9) {
            buf.append(SearchItemDataExt.getDbOperatorRepresentation(item.getOperator()));
            return;
        }

        if ("EmbeddedSQL".equals(item.getField())){
            // A field named EmbeddedSQL writes the operand's first string as raw SQL, with no
            // prefix, operator or quoting.
            buf.append(item.getOperand().getString(0));
            return;
        }

        final AbstractDataSet operand = item.getOperand();
        final int flags = item.getFlags();

        String upStrStart = "";
        String upStrEnd = "";

        // Test whether we need upper function
        if ((flags & 1) != 0) {
            // The same wrapper surrounds the field and, for string-type operands, the quoted
            // value.
            upStrStart = upperFunc + "(";
            upStrEnd = ")";
        }
        if ((flags & 4) != 0) {
            /* Numeric comparison requested. The operand's datatype decides whether CM_TONUMBER is applied.
             */
            int        operandType = ( null == operand ) ? 0 : operand.getFieldType(0);
            // Only for the listed operand types does flag bit 4 switch the wrapper to CM_TONUMBER,
            // overriding flag bit 1; a null operand or any other type keeps whatever flag bit 1
            // set.
            switch ( operandType ) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 12:
                case 16:
                    upStrStart = "CM_TONUMBER(";
                    upStrEnd = ")";
                    break;
            }
        }

        // Append the field name if provided
        if (item.getField() != null && item.getField().length() > 0) {
            // An empty field writes nothing here, so the item starts with its operator and the
            // wrapper and prefix are left out.
            buf.append(upStrStart);
            if (fieldPrefix != null && fieldPrefix.length() > 0) {
                buf.append(fieldPrefix);
                buf.append('.');
            }
            buf.append(item.getField());
            buf.append(upStrEnd);
        }

        // Now append the operator
        buf.append(' ');
        buf.append(SearchItemDataExt.getDbOperatorRepresentation(item.getOperator()));
        buf.append(' ');

        // A null operand ends the item right after the operator.
        if(null == operand){
            return;
        }

        // Now append the operand
        switch (operand.getFieldType(0)) {
        case 5:
        case 14:
            // Single quotes are doubled before quoting, so O'Hara becomes 'O''Hara'.
            String value = operand.getString(0);
            if (value.indexOf('\'') != -1) {
                value = StringTools.searchAndReplace(value, "'", "''");
            }
            // Underscores are escaped only for operator code 2 with flag bit 2 set and an
            // underscore present; then a_b is written as 'a\_b' ESCAPE '\'.
            boolean escape = item.getOperator() == 2
                && (item.getFlags() & 2) != 0
                && (value.indexOf('_') != -1);
            if (escape) {
                value = StringTools.searchAndReplace(value, "_", "\\_");
            }
            buf.append(upStrStart);
            buf.append('\'');
            buf.append(value);
            buf.append('\'');
            buf.append(upStrEnd);
            if (escape) {
                buf.append(" ESCAPE '\\'");
            }
            break;
        case 6:
            // With flag bit 4, a date becomes CMDate's locale-independent string, quoted and
            // wrapped; otherwise it goes into TO_DATE.
            if ((flags & 4) != 0) {
                buf.append(upStrStart).append('\'');
                buf.append(CMDate.dateToLocaleIndependentString(item.getOperand().getDateField(0)));
                buf.append('\'').append(upStrEnd);
            }
            else {
                buf.append("TO_DATE('");
                // format appends the formatted date straight into buf, between the opening quote
                // and the format-string argument.
                SimpleDateFormat d = (SimpleDateFormat) DateFormat.getDateInstance();
                d.applyPattern("yyyy:MM:dd");
                d.format(item.getOperand().getDateField(0), buf, new FieldPosition(0));
                buf.append("','yyyy:mm:dd')");
            }
            break;
        case 7:
            buf.append("TO_DATE('");
            // Time operands always go through TO_DATE with hours and minutes only; the flags and
            // wrapper are ignored.
            SimpleDateFormat d = (SimpleDateFormat) DateFormat.getTimeInstance();
            d.applyPattern("HH:mm");
            d.format(item.getOperand().getTimeField(0), buf, new FieldPosition(0));
            buf.append("','HH24:MI')");
            break;
        case 8:
            // Date-time operands follow the date rule, with hours and minutes added to the pattern
            // and the format string.
            if ((flags & 4) != 0) {
                buf.append(upStrStart).append('\'');
                buf.append(CMDate.datetimeToLocaleIndependentString(item.getOperand().getDateTimeField(0)));
                buf.append('\'').append(upStrEnd);
            }
            else {
                buf.append("TO_DATE('");
                d = (SimpleDateFormat) DateFormat.getDateTimeInstance();
                d.applyPattern("yyyy:MM:dd::HH:mm");
                d.format(item.getOperand().getDateTimeField(0), buf, new FieldPosition(0));
                buf.append("','yyyy:mm:dd::HH24:MI')");
            }
            break;
        default:
            // Any other type is appended as its string form, unquoted and unwrapped.
            buf.append(item.getOperand().getString(0));
            break;
        }
    }

    /**
     * Joins sub tables
     *
     * @param aAdditionalJoiningTables
     *            Tables
     */
    private void join(String aAdditionalJoiningTables[]){
        // Now possible additional steps to grant join
        if (aAdditionalJoiningTables != null){
            // Each extra table is added once, in first-seen order, which sets the order of both
            // the FROM list and the join conditions.
            for (int i=0; i<aAdditionalJoiningTables.length; i++){
                if (!joinedSubTables.contains(aAdditionalJoiningTables[i])){
                    joinedSubTables.add(aAdditionalJoiningTables[i]);
                }
            }
        }
    }

    /**
     * Joins sub table
     *
     * @param table Table to join
     */
    private void join(String table) {
        // Duplicates are skipped, so a table searched by several items appears once in the
        // subquery.
        if (!joinedSubTables.contains(table)) {
            joinedSubTables.add(table);
        }
    }

    /**
     * Adds sub table names
     *
     * @param buf Buffer to append
     */
    private void addSubTableNames(StringBuilder buf) {
        boolean first = true;
        final Iterator<String> iter = joinedSubTables.iterator();
        while (iter.hasNext()) {
            if (first) {
                first = false;
            }
            else {
                buf.append(',');
            }

            // Each joined key is looked up again, so additional joining tables must be registered;
            // the prefix, when present, is written after the name as its alias.
            final TableDefinition subTableDef = tableDefinitions.get(iter.next().toString());
            buf.append(subTableDef.sqlName);
            if (subTableDef.sqlPrefix != null && subTableDef.sqlPrefix.length() > 0) {
                buf.append(' ');
                buf.append(subTableDef.sqlPrefix);
            }
        }
    }

    private void addSubTableJoins(StringBuilder buf) {
        boolean first = true;
        final Iterator<String> iter = joinedSubTables.iterator();
        while (iter.hasNext()) {
            if (first) {
                first = false;
            }
            else {
                buf.append(" AND ");
            }

            final TableDefinition subTableDef = tableDefinitions.get(iter.next().toString());
            // Every joined table adds its sqlJoin, including additional joining tables, ANDed in
            // joined order.
            buf.append(subTableDef.sqlJoin);
        }
    }
}
