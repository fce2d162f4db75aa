/*
 * Builds a DataSetMsg of OhzKeyObj keys marked Type.UPDATED from a collection, an array or a
 * single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.Collection;

/**
 * Pairs with the Hir assignment created and deleted messages, which use the same OhzKeyObj keys
 * but other Type constants.
 */
public class HirAssignmentUpdatedMsg extends DataSetMsg<OhzKeyObj> {

    public HirAssignmentUpdatedMsg(Collection<OhzKeyObj> ohzKeys) {
        super(ohzKeys, OhzKeyObj.class, Type.UPDATED);
    }

    public HirAssignmentUpdatedMsg(OhzKeyObj[] ohzKeys) {
        super(ohzKeys, OhzKeyObj.class, Type.UPDATED);
    }

    public HirAssignmentUpdatedMsg(OhzKeyObj ohzKey) {
        super(ohzKey, OhzKeyObj.class, Type.UPDATED);
    }
}
