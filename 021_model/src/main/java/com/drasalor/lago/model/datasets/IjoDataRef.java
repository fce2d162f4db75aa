package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 *  TableRef class
 *
 *  The fields of this entity do not refer to others
 */
final public class IjoDataRef {

    /** * Table reference * */
    public final static TableRefInfo[] TABLEREFINFO = {};
}
