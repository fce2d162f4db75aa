/*
 * Compresses one document as an asynchronous job. When asked, and when the central configuration
 * names a particular customer, it follows compression with a print order calculation for the
 * document's catalog. dispatch submits a process that calls compressDocumentImpl with the
 * executor's session. compressDocumentImpl checks that the lfs URL, user and password are
 * configured, opens a cursor and runs DocumentCompressor under the session user's name.
 * isCompressionRequired repeats the same check and setup, but only asks the compressor whether the
 * document needs compressing.
 */
package com.drasalor.webservices.services.rest.compression;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.compression.ICompressor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.print.printplant.PrintOrderCalculator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;
import com.drasalor.webservices.services.rest.BaseResource;

public class CompressionAsyncMethodRunner extends AsyncMethodRunner<Integer> {

    /**
     * Key of the document to compress; it is also the bind value for the catalog lookup in
     * callKLPrintOrderCalculator.
     */
    private final int documentKey;
    /**
     * When true, compression is followed by the print order step, but only for the customer tested
     * in compressDocumentImpl.
     */
    private final boolean printOrderCalculation;

    public CompressionAsyncMethodRunner(int documentKey, boolean printOrderCalculation) {
        this.documentKey = documentKey;
        this.printOrderCalculation = printOrderCalculation;
    }

    @Override
    protected Integer dispatch(AsyncExecutor exec) throws Exception {
        return exec.submit(new AsyncProcess() {
            @Override
            protected Object doCall() throws Exception {
                // The process returns null; only the Integer from exec.submit reaches the caller
                // of dispatch.
                compressDocumentImpl(exec.getSession());
                return null;
            }
        });
    }

    public void compressDocumentImpl(LWSSession lwsSession) throws ComoException {
        LWSServletInstance application;
        LWSCommonConfig config;
        String lfsUrl;
        String lfsUser;
        String lfsPassword;
        LfsloginData lfsData;
        ICompressor compressor;

        application = LWSServletInstance.getInstance();
        config = application.getCommonConfig();
        lfsUrl = config.getLfsUrl();
        lfsUser = config.getLagoGenericUser();
        lfsPassword = config.getLagoGenericPassword();

        // If any of the three settings is null or empty, the job stops with a configuration error
        // before a cursor is opened or anything is compressed.
        if (lfsUrl == null || lfsUrl.isEmpty() ||
                lfsUser == null || lfsUser.isEmpty() ||
                lfsPassword == null || lfsPassword.isEmpty()) {
            throw new ComoException("Configuration of lfs access (url, user or password) is missing", ErrorType.CONFIGURATION_ERROR);
        }

        // try-with-resources closes the cursor after compression and the optional print order
        // step, including when either one throws.
        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            lfsData = BaseResource.getLfsloginData();

            compressor = new DocumentCompressor(sqlAccess, lfsData, lwsSession.getLagoUser().getName());
            // A one-element array, so each job compresses exactly this one document.
            compressor.compress(new DokKeyObj[] { new DokKeyObj(documentKey, 0) }, true);

            IAccessor centralConfigAccessor = application.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            String customer = centralConfigAccessor.getCustomer();

            // The flag is tested first, so the customer comparison runs only for runners built
            // with printOrderCalculation set to true.
            if (printOrderCalculation && customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND)) {
                callKLPrintOrderCalculator(sqlAccess, application.getMasterDataAccessor());
            }
        }
    }

    private void callKLPrintOrderCalculator(SQLAccess sqlAcc, IMasterDataAccessor iMasterDataAccessor) throws ComoException {
        // Reads the catalog key of the document; the :1 placeholder is filled by binding index 0
        // below.
        String command = "SELECT dokkatkeyi FROM dok WHERE dokkeyi = :1";
        sqlAcc.compile(command);
        sqlAcc.bind(0, documentKey);

        sqlAcc.execute();
        // -1 means not found: with no row, the value stays -1, an error is logged and the method
        // returns without calculating and without throwing.
        int dokkatkeyi = -1;
        if (sqlAcc.fetch()) {
            dokkatkeyi = sqlAcc.getLongValue(0);
        }
        // The select is ended before the found check, so both the early return and the calculation
        // path follow a completed select.
        sqlAcc.endSelect();

        if (dokkatkeyi == -1) {
            Logger.APPLICATION.error("Document (dokkeyi:" + documentKey + ") can not be found in the database.");
            return;
        }

        // The print order calculation works on the document's catalog, not on the document itself.
        KatKeyObj katKey = new KatKeyObj(dokkatkeyi);

        PrintOrderCalculator printOrderCalc = new PrintOrderCalculator(sqlAcc, iMasterDataAccessor);
        printOrderCalc.calculate(katKey);
    }

    /**
     * Needs the same lfs configuration as compressDocumentImpl and builds the same compressor, but
     * only queries it; nothing is compressed.
     */
    public boolean isCompressionRequired(LWSSession lwsSession) throws ComoException {

        // TODO: remove duplication with compressDocumentImpl(LWSSession lwsSession)
        LWSServletInstance application = null;
        LWSCommonConfig config = null;
        String lfsUrl = null;
        String lfsUser = null;
        String lfsPassword = null;
        LfsloginData lfsData = null;
        DocumentCompressor compressor = null;

        application = LWSServletInstance.getInstance();
        config = application.getCommonConfig();
        lfsUrl = config.getLfsUrl();
        lfsUser = config.getLagoGenericUser();
        lfsPassword = config.getLagoGenericPassword();

        if (lfsUrl == null || lfsUrl.isEmpty() ||
                lfsUser == null || lfsUser.isEmpty() ||
                lfsPassword == null || lfsPassword.isEmpty()) {
            throw new ComoException("Configuration of lfs access (url, user or password) is missing", ErrorType.CONFIGURATION_ERROR);
        }

        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            lfsData = BaseResource.getLfsloginData();

            compressor = new DocumentCompressor(sqlAccess, lfsData, lwsSession.getLagoUser().getName());
            // The answer is returned from inside the try, so the cursor is closed before the
            // caller sees it.
            return compressor.isCompressionRequired(new DokKeyObj(documentKey, 0));
        }

    }

}
