/*
 * Mutable holder for one table's read measurement. DbPerformanceChecker.runCheck fills it through
 * setters, and callers read it back through the matching getters; it computes nothing itself.
 */
package com.drasalor.lago.lfc.performance;

public class DbPerformanceResult {
    private int rowsReadFromDatabase;
    private long dataSizeFetchedInBytes;
    /**
     * Covers compiling, executing, fetching and closing the limited select, but not the row-count
     * estimate.
     */
    private int databaseReadTimeInMillis;
    private String tableName;
    /**
     * Catalog-based estimate rather than an exact count; it is 0 when the estimate query returns
     * no row.
     */
    private long totalRowsInTable;
    /**
     * Fetched bits divided by read milliseconds, or 0 when the measured time is zero.
     */
    private long speedKbitPerSec;

    public int getRowsReadFromDatabase() {
        return rowsReadFromDatabase;
    }

    public void setRowsReadFromDatabase(int rowsReadFromDatabase) {
        this.rowsReadFromDatabase = rowsReadFromDatabase;
    }

    public long getDataSizeFetchedInBytes() {
        return dataSizeFetchedInBytes;
    }

    public void setDataSizeFetchedInBytes(long dataSizeFetchedInBytes) {
        this.dataSizeFetchedInBytes = dataSizeFetchedInBytes;
    }

    public int getDatabaseReadTimeInMillis() {
        return databaseReadTimeInMillis;
    }

    public void setDatabaseReadTimeInMillis(int databaseReadTimeInMillis) {
        this.databaseReadTimeInMillis = databaseReadTimeInMillis;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getTotalRowsInTable() {
        return totalRowsInTable;
    }

    public void setTotalRowsInTable(long totalRowsInTable) {
        this.totalRowsInTable = totalRowsInTable;
    }

    public long getSpeedKbitPerSec() {
        return speedKbitPerSec;
    }

    public void setSpeedKbitPerSec(long speedKbitPerSec) {
        this.speedKbitPerSec = speedKbitPerSec;
    }


}
