package com.drasalor.lago.lfc.filter.operatorSupport;

/**
 * Binding type: OR, AND
 */
public enum BindOperator {
    /**
     * bind logically with AND
     */
    AND(0),
    /**
     * bind logically with OR
     */
    OR(1);

    /**
     * code value
     */
    public final int value;

    private BindOperator(int value) {
        this.value = value;
    }
}
