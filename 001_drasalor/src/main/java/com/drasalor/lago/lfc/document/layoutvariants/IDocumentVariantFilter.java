/*
 * Declares a filter that narrows a list of document variant file keys for a given username before
 * locking or unlocking, with initialize and dispose hooks taking a central-config accessor, plus a
 * factory for a pass-through implementation.
 */
package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.DvfKeyObj;

import java.util.Collections;
import java.util.List;

/**
 * Implement this interface to filter document variants for locking or unlocking.
 */
public interface IDocumentVariantFilter {

    /**
     * The returned filter ignores the accessor and username, does nothing on initialize or
     * dispose, and hands back the very list it was given, not a copy.
     */
    static IDocumentVariantFilter createDummy() {
        return new IDocumentVariantFilter() {
            @Override
            public void initialize( IAccessor globalCentralConfigAccessor ) throws ComoException {
            }

            @Override
            public List<DvfKeyObj> filterForUnlocking( List<DvfKeyObj> docVarFileKeys, String username ) throws ComoException {
                // A null list becomes an immutable empty list, so this implementation never
                // returns null.
                if ( docVarFileKeys == null ) {
                    return Collections.emptyList();
                }
                return docVarFileKeys;
            }

            @Override
            public List<DvfKeyObj> filterForLocking( List<DvfKeyObj> docVarFileKeys, String username ) throws ComoException {
                if ( docVarFileKeys == null ) {
                    return Collections.emptyList();
                } else {
                    return docVarFileKeys;
                }
            }

            @Override
            public void dispose() throws ComoException {
            }
        };
    }

    List<DvfKeyObj> filterForUnlocking( List<DvfKeyObj> docVarFileKeys, String username ) throws ComoException;

    List<DvfKeyObj> filterForLocking( List<DvfKeyObj> docVarFileKeys, String username ) throws ComoException;

    void dispose() throws ComoException;

    void initialize( IAccessor globalCentralConfigAccessor ) throws ComoException;
}
