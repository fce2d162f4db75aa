/*
 * Builds a DataSetMsg of ProKeyObj keys marked Type.DELETED, accepting one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;

/**
 * An array and a collection that hold the same keys reach the base through different DataSetMsg
 * constructors.
 */
public class ElementDeletedMsg extends DataSetMsg<ProKeyObj> {
    public ElementDeletedMsg(ProKeyObj elementKey) {
        super(elementKey, ProKeyObj.class, Type.DELETED);
    }

    public ElementDeletedMsg(ProKeyObj[] elementKeys) {
        super(elementKeys, ProKeyObj.class, Type.DELETED);
    }

    public ElementDeletedMsg(Collection<ProKeyObj> elementKeys) {
        super(elementKeys, ProKeyObj.class, Type.DELETED);
    }
}
