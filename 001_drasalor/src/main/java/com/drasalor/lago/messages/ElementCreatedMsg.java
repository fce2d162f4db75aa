/*
 * Builds a DataSetMsg of ProKeyObj keys marked Type.CREATED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;

/**
 * Generic arguments are erased at run time, so the explicit ProKeyObj.class argument is the only
 * run-time record of the key type given here.
 */
public class ElementCreatedMsg extends DataSetMsg<ProKeyObj> {
    public ElementCreatedMsg(ProKeyObj elementKey) {
        super(elementKey, ProKeyObj.class, Type.CREATED);
    }

    public ElementCreatedMsg(ProKeyObj[] elementKeys) {
        super(elementKeys, ProKeyObj.class, Type.CREATED);
    }

    public ElementCreatedMsg(Collection<ProKeyObj> elementKeys) {
        super(elementKeys, ProKeyObj.class, Type.CREATED);
    }
}
