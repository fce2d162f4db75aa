/*
 * Wraps a collection of DokKeyObj keys in a DataSetMsg marked Type.UPDATED, and its only
 * constructor takes a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collection;

public class DocVariantUpdateMsg extends DataSetMsg<DokKeyObj> {
    public DocVariantUpdateMsg(Collection<DokKeyObj> docKeys){
        super(docKeys, DokKeyObj.class, Type.UPDATED);
    }
}
