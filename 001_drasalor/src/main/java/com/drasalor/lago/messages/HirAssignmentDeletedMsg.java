/*
 * Builds a DataSetMsg of OhzKeyObj keys marked Type.DELETED from a collection, an array or a
 * single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.Collection;

/**
 * A null literal as the argument fails to compile, because all three reference-typed constructors
 * match it equally.
 */
public class HirAssignmentDeletedMsg extends DataSetMsg<OhzKeyObj> {
    public HirAssignmentDeletedMsg(Collection<OhzKeyObj> ohzKeys) {
        super(ohzKeys, OhzKeyObj.class, Type.DELETED);
    }

    public HirAssignmentDeletedMsg(OhzKeyObj[] ohzKeys) {
        super(ohzKeys, OhzKeyObj.class, Type.DELETED);
    }

    public HirAssignmentDeletedMsg(OhzKeyObj ohzKey) {
        super(ohzKey, OhzKeyObj.class, Type.DELETED);
    }
}
