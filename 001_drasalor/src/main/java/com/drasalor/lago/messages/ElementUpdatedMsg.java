/*
 * Builds a DataSetMsg of ProKeyObj keys marked Type.UPDATED, accepting one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;

/**
 * Uses the same key type as ElementCreatedMsg and ElementDeletedMsg; the class and its Type
 * constant tell the three apart.
 */
public class ElementUpdatedMsg extends DataSetMsg<ProKeyObj> {
    public ElementUpdatedMsg(ProKeyObj elementKey) {
        super(elementKey, ProKeyObj.class, Type.UPDATED);
    }

    public ElementUpdatedMsg(ProKeyObj[] elementKeys) {
        super(elementKeys, ProKeyObj.class, Type.UPDATED);
    }

    public ElementUpdatedMsg(Collection<ProKeyObj> elementKeys) {
        super(elementKeys, ProKeyObj.class, Type.UPDATED);
    }
}
