/*
 * Builds a DataSetMsg of DvfKeyObj keys marked Type.UPDATED from one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DvfKeyObj;

import java.util.Collection;

/**
 * Keyed by DvfKeyObj rather than DvaKeyObj, so its keys are of a different type from those in the
 * DocVariant created and deleted messages.
 */
public class DocVariantFileUpdatedMsg extends DataSetMsg<DvfKeyObj> {
    public DocVariantFileUpdatedMsg(DvfKeyObj docVariantFileKey) {
        super(docVariantFileKey, DvfKeyObj.class, Type.UPDATED);
    }

    public DocVariantFileUpdatedMsg(DvfKeyObj[] docVariantFileKeys) {
        super(docVariantFileKeys, DvfKeyObj.class, Type.UPDATED);
    }

    public DocVariantFileUpdatedMsg(Collection<DvfKeyObj> docVariantKeys) {
        super(docVariantKeys, DvfKeyObj.class, Type.UPDATED);
    }

}
