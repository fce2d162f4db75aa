package com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain;

/**
 * A separate subtype of NullValueFilterCriteria that adds no state of its own.
 */
public class NullDateValueFilterCriteria extends NullValueFilterCriteria {

    private static final long serialVersionUID = -940378458326718560L;

}
