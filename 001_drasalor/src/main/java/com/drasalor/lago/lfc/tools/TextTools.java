/*
 * Hands out native text objects from the BlobFactory singleton. The factory, the component article
 * mapper and the core text accessor are created on first use and cached in fields, while layout
 * objects and document templates are created fresh on every call. Each creator catches any
 * Throwable and rethrows a ComoException unchanged. Anything else, or a null result, is wrapped in
 * a new ComoException with that creator's own error type.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxCmpArtMapper;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;

public final class TextTools {

    private BlobFactory    textFactory  = null;
    private IxCmpArtMapper blobRecoder  = null;
    private IxCoreTextAccessor        coreTextAccessor = null;

    public BlobFactory getTextFactory() throws ComoException {

        if (textFactory != null)
            return textFactory;

        // If getInstance throws, the field stays null and the next call tries again.
        textFactory = BlobFactory.getInstance();
        return textFactory;
    }

    public IxLayObj createLayoutObject() throws ComoException {
        IxLayObj layObj = null;
        Throwable error = null;
        // Catching Throwable rather than only exceptions means even Errors raised by the factory
        // reach callers as ComoException.
        try {
            layObj = getTextFactory().createLayoutObject();
        } catch (Throwable _t) {
            error = _t;
        }
        // A null result with no error is also reported, with a null cause.
        if (error != null || layObj == null) {
            if (error instanceof ComoException) {
                throw (ComoException) error;
            } else {
                throw new ComoException("Cannot create layout object.", ErrorType.TEXT_CREATELAYOUTOBJECT_FAILED, error);
            }
        }
        return layObj;
    }

    public IxDocTemplate createDocTemplate() throws ComoException {
        IxDocTemplate layObj = null;
        Throwable error = null;
        try {
            layObj = getTextFactory().createDocTemplate();
        } catch (Throwable _t) {
            error = _t;
        }
        if (error != null || layObj == null) {
            if (error instanceof ComoException) {
                throw (ComoException) error;
            } else {
                throw new ComoException("Cannot create document template", ErrorType.TEXT_CREATEDOCTEMPLATE_FAILED, error);
            }
        }

        return layObj;
    }

    public IxCmpArtMapper getCmpArtMapper() throws ComoException {

        if (blobRecoder != null)
            return blobRecoder;

        Throwable error = null;
        try {
            // On failure or a null result the field stays null, so the next call tries to create
            // the mapper again; once set it is never replaced.
            blobRecoder = getTextFactory().createCmpArtMapper();
        } catch (Throwable _t) {
            error = _t;
        }

        if (error != null || this.blobRecoder == null) {
            if (error instanceof ComoException) {
                throw (ComoException) error;
            } else {
                throw new ComoException("Cannot create component article mapper.", ErrorType.TEXT_CREATECMPARTMAPPER_FAILED, error);
            }
        }

        return blobRecoder;
    }

    public IxCoreTextAccessor getCoreTextAccessor() throws ComoException {
        if(coreTextAccessor != null)
            return coreTextAccessor;

        Throwable  err = null;
        try {
            // Same caching as the mapper: a null or failed result leaves the field null for the
            // next call to retry.
            coreTextAccessor = getTextFactory().createCoreTextAccessor();
        } catch (Throwable t) {
            err = t;
        }

        if ((err != null) || (coreTextAccessor == null)) {
            if (err instanceof ComoException) {
               throw (ComoException) err;
            } else {
               throw new ComoException("Cannot create CoreTextAccessor.", ErrorType.TEXT_CREATECORETEXTACCESSOR_FAILED, err);
            }
         }

        return coreTextAccessor;
    }
}
