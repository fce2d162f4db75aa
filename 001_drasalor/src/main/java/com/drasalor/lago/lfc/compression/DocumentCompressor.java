/*
 * Picks one compressor implementation at construction from the central config value
 * CompressionVersion, defaulting to 2, and forwards every ICompressor call to it unchanged. The
 * choice is fixed for the object's lifetime; an unknown version makes construction fail.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.compression2.DocumentCompressor2;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;

/**
 * DocumentCompressor wrapper that calls the compressorImpl determined by the central config.
 */
public class DocumentCompressor implements ICompressor {

    /**
     * Assigned only in the constructor; construction either sets it or throws.
     */
    private ICompressor impl;

    public DocumentCompressor(SQLAccess sqlAcc, LfsloginData lfsLogin, String currentUser) throws ComoException {
        // A master data accessor is created on the same SQLAccess only to read the central config.
        LFCMasterDataAccessorFactory f = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor m = f.createAccessor(sqlAcc);
        IAccessor centralCfg = m.getGlobalCentralConfigAccessor();
        // A missing value falls back to 2 and selects DocumentCompressor2, 1 selects
        // DocumentCompressor1, and e.g. 3 throws a CONFIGURATION_ERROR, so no instance is created.
        int version = centralCfg.getIntValue("LAGO", "Compressor", "CompressionVersion", 2 /* fallback */);
        switch (version) {
            case 1:
                this.impl = new DocumentCompressor1(sqlAcc, lfsLogin, currentUser);
                break;
            case 2:
                this.impl = new DocumentCompressor2(sqlAcc, lfsLogin, currentUser);
                break;
            default:
                throw new ComoException("Unknown compression version: " + version, ErrorType.CONFIGURATION_ERROR);
        }
    }

    @Override
    public void compress(KatKeyObj catalogKey, int startPage, int endPage, boolean deleteEquDoc) throws ComoException {
        this.impl.compress(catalogKey, startPage, endPage, deleteEquDoc);
    }

    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc) throws ComoException {
        this.impl.compress(dokKeyArray, deleteEquDoc);
    }

    @Override
    public boolean isCompressionRequired(DokKeyObj documentKey) throws ComoException {
        return this.impl.isCompressionRequired(documentKey);
    }

    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc, IntArray extractVariants) throws ComoException {
        this.impl.compress(dokKeyArray, deleteEquDoc, extractVariants);
    }

    @Override
    public void extractVariants(DokKeyObj[] dokKeyArray, IntArray extractVariants, boolean signleVariant) throws ComoException {
        // The single-variant flag is passed to the chosen implementation as it is.
        this.impl.extractVariants(dokKeyArray, extractVariants, signleVariant);
    }

}
