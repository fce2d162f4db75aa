package com.drasalor.lago.model;

/**
 * Logische Typen für die Sprach-Codegeneratoren.
 */
public enum LogicalType {
    SHORT,
    LONG,
    LONGLONG,
    DOUBLE,
    /**
     * WSTRING, DATETIME and BLOB fields make hasTools true.
     */
    WSTRING,
    DATETIME,
    BLOB
}
