package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

/**
 * Fixes the value type to Integer; operator and value handling are inherited.
 */
public class IntegerFilterCriteria extends AbstractValueFilterCriteria<Integer> {

    private static final long serialVersionUID = 3501983448621268937L;

}
