package com.drasalor.lago.lfc.filter.operatorSupport;

/**
 * filter field types
 */
enum FilterFieldTypes {
    /** date */
    DATE, 
    /** datetime */
    DATETIME, 
    /** check box */
    BOOLEAN, 
    /** string field */
    STRING, 
    /** double field */
    DOUBLE, 
    /** integer field */
    INTEGER, 
    /** userfield special logic */
    USERFIELD;
}
