/*
 * Describes one database consistency check: the table and field it inspects, a description, the
 * SQL that finds offending rows and the SQL that removes them, plus a count of rows found. The id
 * is derived from the select statement alone, so two checks built with the same select command
 * share an id even if every other field differs.
 */
package com.drasalor.lago.dbconsistency;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Information container for each consistency checker
 *
 */
public class DBConsistencyInfo {

    private final String id;

    /**
     * The only field that can change after construction, through setCount.
     */
    private int          count;

    private final String table;

    private final String field;

    private final String description;

    private final String selectCommand;

    private final String cleanCommand;

    public DBConsistencyInfo(int count, String table, String field, String description, String selectCommand, String cleanCommand) {
        super();
        // md5Hex yields 32 lowercase hex characters; getBytes uses the platform default charset,
        // and a null selectCommand throws here, so every instance needs a select statement.
        this.id = DigestUtils.md5Hex(selectCommand.getBytes());
        this.count = count;
        this.table = table;
        this.field = field;
        this.description = description;
        this.selectCommand = selectCommand;
        this.cleanCommand = cleanCommand;
    }

    public String getTable() {
        return table;
    }

    public String getField() {
        return field;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSelectCommand() {
        return selectCommand;
    }

    public String getCleanCommand() {
        return cleanCommand;
    }

    @Override
    public String toString() {
        // Leaves out id and description.
        return "DBConsistencyInfo [count="
                + count
                + ", table="
                + table
                + ", field="
                + field
                + ", selectCommand="
                + selectCommand
                + ", cleanCommand="
                + cleanCommand
                + "]";
    }

    public String getId() {
        return id;
    }

}
