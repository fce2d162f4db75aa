/*
 * Builds a DataSetMsg of OhzKeyObj keys marked Type.CREATED from a collection, an array or a
 * single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.Collection;

/**
 * The constructors run collection, array, then single key, and each forwards its argument with
 * OhzKeyObj.class and CREATED.
 */
public class HirAssignmentCreatedMsg extends DataSetMsg<OhzKeyObj> {
    public HirAssignmentCreatedMsg(Collection<OhzKeyObj> ohzKeys) {
        super(ohzKeys, OhzKeyObj.class, Type.CREATED);
    }

    public HirAssignmentCreatedMsg(OhzKeyObj[] ohzKeys) {
        super(ohzKeys, OhzKeyObj.class, Type.CREATED);
    }

    public HirAssignmentCreatedMsg(OhzKeyObj ohzKey) {
        super(ohzKey, OhzKeyObj.class, Type.CREATED);
    }
}
