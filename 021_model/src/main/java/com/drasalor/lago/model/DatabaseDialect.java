/*
 * Names the SQL variants the model builder can write a script for.
 */
package com.drasalor.lago.model;

/**
 * SQL-Dialekte.
 */
public enum DatabaseDialect {
    ORACLE,
    POSTGRESQL,
    H2
}
