/*
 * Wraps a single DokKeyObj in a DataSetMsg marked Type.UPDATED, and has only this single-key
 * constructor.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

public class DocVariantSpreadUpdated extends DataSetMsg<DokKeyObj>{
    public DocVariantSpreadUpdated(DokKeyObj dokKeyObj) {
        super(dokKeyObj, DokKeyObj.class, Type.UPDATED);
    }
}
