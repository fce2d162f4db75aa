/*
 * Picks one of two compressor implementations from the configured compression method and forwards
 * every operation to it. The constructor builds a master data accessor over the given SQL access.
 * The data provider, logging handler and data modifier it creates share that access and the
 * accessor's global central config. Each public operation gives DataHandler a fresh StringPool
 * before delegating and clears it in a finally block, so the pool lasts for one call only.
 * Compressing by document keys also locks the documents' variant files around the delegated call.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.compression.kaufland.Compressor;
import com.drasalor.lago.lfc.compression2.CompressorLoggingHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;

public class DocumentCompressor1 implements ICompressor
{
    private SQLAccess sqlAcc;
    /**
     * Delegate fixed by the constructor; every operation except file locking is forwarded to it.
     */
    private ICompressor compressor;
    private LfsloginData lfsLogin;
    private ICompressorDataProvider dataProvider;
    private ICompressorDataModifier dataModifier;
    private ILoggingHandler loggingHandler;
    private String currentUser;

    public DocumentCompressor1(SQLAccess sqlAcc, LfsloginData lfsLogin, String currentUser) throws ComoException
    {
        this.sqlAcc = sqlAcc;
        this.currentUser = currentUser;
        LFCMasterDataAccessorFactory f = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor m = f.createAccessor(sqlAcc);
        this.dataProvider = new CompressorDataProvider(this.sqlAcc, m);
        this.loggingHandler = new CompressorLoggingHandler(m.getGlobalCentralConfigAccessor());
        this.dataModifier = new CompressorDataModifier(this.sqlAcc, m, this.loggingHandler, this.currentUser);
        this.lfsLogin = lfsLogin;
        IAccessor centralCfg = m.getGlobalCentralConfigAccessor();
        // Both settings are read whichever method is configured, but only the var-flag compressor
        // receives them.
        String dokFieldEquiList = centralCfg.getValue("LAGO", "Compressor", "StoreEquivalentVariantsList");
        String dokFieldEquiCount = centralCfg.getValue("LAGO", "Compressor", "StoreEquivalentVariantsCount");
        String method = this.dataProvider.getCompressionMethod();
        // The literal comes first in the comparison, so a null method reaches the else branch and
        // raises a CONFIGURATION_ERROR instead of a NullPointerException.
        if("CompressMultipleLevel".equals(method))
            this.compressor = new Compressor(this.dataProvider, this.dataModifier, this.lfsLogin, this.loggingHandler);
        else if("CompressElementsWithVarFlag".equals(method))
            this.compressor = new com.drasalor.lago.lfc.compression.common.Compressor(this.dataProvider, this.dataModifier, this.lfsLogin, this.loggingHandler, dokFieldEquiList, dokFieldEquiCount);
        else
            throw new ComoException("Unknown compression method: " + method, ErrorType.CONFIGURATION_ERROR);
            
    }

    @Override
    public void compress(KatKeyObj catalogKey, int startPage, int endPage, boolean removeOriginalVariants)
            throws ComoException
    {
        // DataHandler's pool is set statically, so it is reset to null in finally even when
        // compression throws.
        DataHandler.setStringPool(new StringPool());
        try
        {
            this.compressor.compress(catalogKey, startPage, endPage, removeOriginalVariants);
        }
        finally
        {
            DataHandler.setStringPool(null);
        }
    }

    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean removeOriginalVariants) throws ComoException
    {
        // Passes a null variants order, so this overload also goes through the locking path below.
        compress(dokKeyArray, removeOriginalVariants, null);
    }
	   
    @Override
	public boolean isCompressionRequired(DokKeyObj docKeys) throws ComoException {
		// Always answers false, whatever key is given.
		return false;
	}

    
	@Override
    public void compress(DokKeyObj[] dokKeyArray, boolean removeOriginalVariants, IntArray variantsOrder)
            throws ComoException
    {
        DataHandler.setStringPool(new StringPool());
        try
        {
            DvfKeyObj[] dvfKeyArr = this.dataProvider.getDocumentVariantFiles(dokKeyArray);
            // The simple class name serves as the lock name, and the same name is used for
            // unlocking so both calls match.
            DvfKeyObj[] locked = this.dataModifier.lockDocumentVariantFiles(dvfKeyArr, this.getClass().getSimpleName());
            try
            {
                // A returned array shorter or longer than the requested one aborts before any
                // compression. For example, 3 files found and 2 returned raises DOC_LOCKED.
                if(dvfKeyArr.length != locked.length)
                    throw new ComoException("Cannot compress locked documents.", ErrorType.DOC_LOCKED);
                compressor.compress(dokKeyArray, removeOriginalVariants, variantsOrder);
            }
            finally
            {
                // Only the files returned by the lock call are released, and this also runs on the
                // DOC_LOCKED path.
                this.dataModifier.unlockDocumentVariantFiles(locked, this.getClass().getSimpleName());
            }
        }
        finally
        {
            DataHandler.setStringPool(null);
        }
    }

    @Override
    public void extractVariants(DokKeyObj[] dokKeys, IntArray variantsOrder, boolean signleVariant)
            throws ComoException
    {
        // Same pool set-and-clear pattern as the other operations, without file locking.
        DataHandler.setStringPool(new StringPool());
        try
        {
            this.compressor.extractVariants(dokKeys, variantsOrder, signleVariant);
        }
        finally
        {
            DataHandler.setStringPool(null);
        }
    }

}
