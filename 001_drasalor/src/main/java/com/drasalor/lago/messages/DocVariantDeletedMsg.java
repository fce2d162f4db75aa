/*
 * Builds a DataSetMsg of DvaKeyObj keys marked Type.DELETED, taking one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DvaKeyObj;

import java.util.Collection;

/**
 * Each constructor passes DvaKeyObj.class along with its argument, so the base class receives the
 * element type explicitly.
 */
public class DocVariantDeletedMsg extends DataSetMsg<DvaKeyObj> {
    public DocVariantDeletedMsg(DvaKeyObj docVariantKey) {
        super(docVariantKey, DvaKeyObj.class, Type.DELETED);
    }

    public DocVariantDeletedMsg(DvaKeyObj[] docVariantKeys) {
        super(docVariantKeys, DvaKeyObj.class, Type.DELETED);
    }

    public DocVariantDeletedMsg(Collection<DvaKeyObj> docVariantKeys) {
        super(docVariantKeys, DvaKeyObj.class, Type.DELETED);
    }
}
