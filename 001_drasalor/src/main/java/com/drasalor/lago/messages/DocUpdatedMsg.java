/*
 * Builds a DataSetMsg of DokKeyObj keys marked Type.UPDATED from one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collection;

/**
 * Uses the same key type as DocDeletedMsg; apart from the class itself, only the Type constant
 * passed to the base differs.
 */
public class DocUpdatedMsg extends DataSetMsg<DokKeyObj> {
    public DocUpdatedMsg(DokKeyObj docKey) {
        super(docKey, DokKeyObj.class, Type.UPDATED);
    }

    public DocUpdatedMsg(DokKeyObj[] docKeys) {
        super(docKeys, DokKeyObj.class, Type.UPDATED);
    }

    public DocUpdatedMsg(Collection<DokKeyObj> docKeys) {
        super(docKeys, DokKeyObj.class, Type.UPDATED);
    }
}
