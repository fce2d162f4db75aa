/*
 * Builds a DataSetMsg of DvaKeyObj keys marked Type.CREATED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DvaKeyObj;

import java.util.Collection;

/**
 * Pairs with DocVariantDeletedMsg, which carries the same DvaKeyObj keys but passes Type.DELETED
 * to the base class.
 */
public class DocVariantCreatedMsg  extends DataSetMsg<DvaKeyObj> {
    public DocVariantCreatedMsg(DvaKeyObj docVariantKey) {
        super(docVariantKey, DvaKeyObj.class, Type.CREATED);
    }

    public DocVariantCreatedMsg(DvaKeyObj[] docVariantKeys) {
        super(docVariantKeys, DvaKeyObj.class, Type.CREATED);
    }

    public DocVariantCreatedMsg(Collection<DvaKeyObj> docVariantKeys) {
        super(docVariantKeys, DvaKeyObj.class, Type.CREATED);
    }
}
