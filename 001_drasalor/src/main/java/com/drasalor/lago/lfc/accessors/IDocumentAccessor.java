package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;

/**
 * Interface for accessing key and data of different datatypes for documents.
 *
 * <p>
 *
 */
public interface IDocumentAccessor extends ICatalogVariantAccessor {

    /**
     * Document key and data on top of the catalog variant level, with its catalog and scope
     * values.
     */
    public DokKeyObj getDocumentKey() throws ComoException;
    public void setDocumentKey(DokKeyObj documentKey);

    public DokData getDocument() throws ComoException;
    public void setDocument(DokData document);

}
