package com.drasalor.lago.lfc.filter.operatorSupport;

/**
 * Logical operators
 */
public enum LogicalOperators {
    /**
     * AND
     */
    AND,
    /** 
     * OR
     */
    OR,
    /**
     * Pseudo used for intern handling
     */
    @SuppressWarnings("javadoc")
    NONE;
}
