package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

/**
 * Fixes the value type to Double; operator and value handling are inherited.
 */
public class DoubleFilterCriteria extends AbstractValueFilterCriteria<Double> {

    private static final long serialVersionUID = 3501983448621268937L;

}
