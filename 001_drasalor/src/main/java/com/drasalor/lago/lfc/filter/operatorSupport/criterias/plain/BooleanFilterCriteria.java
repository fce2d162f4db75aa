package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

/**
 * Fixes the value type to Boolean; operator and value handling are inherited.
 */
public class BooleanFilterCriteria extends AbstractValueFilterCriteria<Boolean> {

    private static final long serialVersionUID = 3501983448621268937L;

}
