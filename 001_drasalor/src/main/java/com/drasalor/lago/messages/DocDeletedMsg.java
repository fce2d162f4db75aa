/*
 * Builds a DataSetMsg of DokKeyObj keys marked Type.DELETED, from a single key, an array or a
 * collection of keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collection;

/**
 * Every constructor passes DokKeyObj.class so the base class gets the key type explicitly.
 */
public class DocDeletedMsg extends DataSetMsg<DokKeyObj> {
    public DocDeletedMsg(DokKeyObj docKey) {
        super(docKey, DokKeyObj.class, Type.DELETED);
    }

    public DocDeletedMsg(DokKeyObj[] docKeys) {
        super(docKeys, DokKeyObj.class, Type.DELETED);
    }

    public DocDeletedMsg(Collection<DokKeyObj> docKeys) {
        super(docKeys, DokKeyObj.class, Type.DELETED);
    }
}
