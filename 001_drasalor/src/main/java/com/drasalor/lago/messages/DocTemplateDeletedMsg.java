/*
 * Builds a DataSetMsg of VgbKeyObj keys marked Type.DELETED, from a single key, an array or a
 * collection of keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.Collection;

/**
 * The three constructors differ only in the shape of their argument; the key class and the DELETED
 * tag are the same in each.
 */
public class DocTemplateDeletedMsg extends DataSetMsg<VgbKeyObj> {
    public DocTemplateDeletedMsg(VgbKeyObj docTemplateKey) {
        super(docTemplateKey, VgbKeyObj.class, Type.DELETED);
    }

    public DocTemplateDeletedMsg(VgbKeyObj[] docTemplateKeys) {
        super(docTemplateKeys, VgbKeyObj.class, Type.DELETED);
    }

    public DocTemplateDeletedMsg(Collection<VgbKeyObj> docTemplateKeys) {
        super(docTemplateKeys, VgbKeyObj.class, Type.DELETED);
    }
}
