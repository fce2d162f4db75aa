/*
 * Declares two document operations keyed by DokKeyObj, each returning a LayoutServerResponse
 * holding file bytes per file type name.
 */
package com.drasalor.lago.lfc.layoutserver;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;

public interface ILayoutServerClient {
    
    LayoutServerResponse exportDocumentFile(DokKeyObj documentKey) throws ComoException;
    
    LayoutServerResponse openDocument(DokKeyObj documentKey) throws ComoException;
    
}
