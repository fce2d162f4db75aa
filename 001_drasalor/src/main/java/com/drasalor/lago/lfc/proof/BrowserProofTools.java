/*
 * Builds the encrypted query parameter that starts the browser proof plugin, and the cache
 * settings that parameter carries. createLfsParams merges caller values with the central
 * configuration into an LfsParams. createEProofUrlParams then writes the connection and login
 * data, those settings, the page geometry of the document's template blob and a fixed flag into
 * one '&'-joined string. It encrypts that string with RC4 and encodes it for a request parameter.
 * The class keeps no mutable state: the RC4 key array is filled once at class load, and each call
 * builds a fresh cipher from it.
 */
package com.drasalor.lago.lfc.proof;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RequestParamCodec;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layout.model.PageMargins;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

public final class BrowserProofTools {

    /**
     * Name of the one query parameter that carries the whole encrypted payload, as in
     * "pcorr=<encoded>".
     */
    public static final String EPROOF_PARAM_NAME = "pcorr";

    /**
     * Fallbacks that createLfsParams uses when the central configuration lacks CacheEntries,
     * NumberOfFileVersions or Timeout. They are widened to int there.
     */
    private static final short MAX_CACHE_FILES = 200;
    private static final short MAX_FILEVERSIONS = 1;
    private static final short DEFAULT_TIMEOUT = 15;

    /**
     * Value of the version entry, which opens every payload.
     */
    private static final short COMPATIBLE_VERSION = 3800;

    /**
     * RC4 key shared by all calls. The static block fills it once, and it is only read after that.
     */
    private static final  short[] RC4STARTER;

    static
    {
        // Each character is widened to a short, so the key gets one entry per character of the
        // string.
        String starter = "abc";
        RC4STARTER = new short[starter.length()];
        for (int i = 0; i < RC4STARTER.length; i++) {
            RC4STARTER[i] = (short) starter.charAt(i);
        }
    }

    /**
     * Immutable bundle of the cache and HTTP settings written into the LFS entry. Because the
     * constructor is private, instances can only be built inside BrowserProofTools, here by
     * createLfsParams.
     */
    public static final class LfsParams
    {
        public final int lfsHttpLogLevel;
        public final boolean isLogging;
        public final String cachePath;
        public final int cacheEntryCount;
        public final int fileVersionCount;
        public final String hostUrl;
        public final String cacheFormates;
        public final int timeout;
        public final int httpMode;

        private LfsParams(int lfsHttpLogLevel, boolean isLogging, String cachePath, int cacheEntryCount, int fileVersionCount, String hostUrl, String cacheFormates, int timeout, int httpMode) {
            this.lfsHttpLogLevel = lfsHttpLogLevel;
            this.isLogging = isLogging;
            this.cachePath = cachePath;
            this.cacheEntryCount = cacheEntryCount;
            this.fileVersionCount = fileVersionCount;
            this.hostUrl = hostUrl;
            this.cacheFormates = cacheFormates;
            this.timeout = timeout;
            this.httpMode = httpMode;
        }
    }

    private BrowserProofTools() {
    }

    /**
     * Returns "pcorr=" followed by the encoded cipher text. The plain text is built first, in this
     * order: the named entries, the LFS entry with its own ';'-separated name=value list, an
     * unnamed list of six geometry numbers, and the squinch entry. The geometry needs four selRow
     * reads, each keyed by values from the row read before it, so they cannot be reordered. The
     * kdcKeyObj keys feed both the kdckey/sdskey entries and the first lookup.
     */
    public static String createEProofUrlParams(SQLAccess sqlAcc, String dbServerUrl, String dbName, String appUser, String appPassword, KdcKeyObj kdcKeyObj, LfsParams lfsParams) throws ComoException {
        StringBuilder params = new StringBuilder();
        params.append(EProofPluginParamEnum.VERSION.value).append(EProofPluginParamEnum.PARAMASSIGN).append(COMPATIBLE_VERSION);
        // The server is sent without its scheme; see removeProtocol.
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.DBSERVER.value).append(EProofPluginParamEnum.PARAMASSIGN).append(removeProtocol(dbServerUrl));
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.DBNAME.value).append(EProofPluginParamEnum.PARAMASSIGN).append(dbName);
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.DBTYPE.value).append(EProofPluginParamEnum.PARAMASSIGN).append("http");
        // The database user and password come from the SQLAccess connection, not from the app
        // credentials passed in.
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.DBUSR.value).append(EProofPluginParamEnum.PARAMASSIGN).append(sqlAcc.getDb().getUser());
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.DBPASS.value).append(EProofPluginParamEnum.PARAMASSIGN).append(sqlAcc.getDb().getPassword(false));
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.USR.value).append(EProofPluginParamEnum.PARAMASSIGN).append(appUser);
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.PASS.value).append(EProofPluginParamEnum.PARAMASSIGN).append(appPassword);
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.KDCKEY.value).append(EProofPluginParamEnum.PARAMASSIGN).append(kdcKeyObj.getKdckeyi());
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.SDSKEY.value).append(EProofPluginParamEnum.PARAMASSIGN).append(kdcKeyObj.getKdcsdskeyi());

        // Nested list for the LFS entry, e.g. "HttpProto=2;CacheLog=1;CachePath=...". It uses ';'
        // between pairs instead of the outer '&'.
        StringBuilder lfsParamsStr = new StringBuilder();
        lfsParamsStr.append("HttpProto").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.lfsHttpLogLevel);
        // The boolean is written as 1 or 0.
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("CacheLog").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.isLogging ? 1 : 0);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("CachePath").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.cachePath);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("CacheEntries").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.cacheEntryCount);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("NumberOfFileVersions").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.fileVersionCount);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("HostURL").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.hostUrl);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("FormatsWithResource").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.cacheFormates);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("Timeout").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.timeout);
        lfsParamsStr.append(EProofPluginParamEnum.LFSPARAMSEPARATOR).append("HttpMode").append(EProofPluginParamEnum.LFSPARAMASSIGN).append(lfsParams.httpMode);

        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.LFS.value).append(EProofPluginParamEnum.PARAMASSIGN).append(lfsParamsStr);

        // The KDC row supplies the object key for the DVA lookup and the variant key for the DOK
        // lookup. The DVA row supplies the document key, and the DOK row supplies the owner key of
        // the blob.
        KdcData kdcData = new KdcData();
        kdcData.setKdckeyi(kdcKeyObj.getKdckeyi());
        kdcData.setKdcsdskeyi(kdcKeyObj.getKdcsdskeyi());
        DataHandler.selRow(kdcData, sqlAcc);
        DvaData dvaData = new DvaData();
        dvaData.setDvakeyi(kdcData.getKdcobjkeyi());
        DataHandler.selRow(dvaData, sqlAcc);
        DokData docData = new DokData();
        docData.setDokkeyi(dvaData.getDvadokkeyi());
        docData.setDokkavkeyi(kdcData.getKdcvarkeyi());
        DataHandler.selRow(docData, sqlAcc);
        BloData bloData = new BloData();
        bloData.setBloobjkeyi(docData.getDokvgbkeyi());
        // The blob row is selected by owner key, BLOB_VGBVGB type and kavkeyi 0.
        bloData.setBlotyps(BlobTypeEnum.BLOB_VGBVGB.value);
        bloData.setBlokavkeyi(0);
        DataHandler.selRow(bloData, sqlAcc);
        // The template is built from the blob bytes so that its page size and margins can be read.
        IxBlobFactory factory = BlobFactory.getInstance();
        IxDocTemplate docTemplate = factory.createDocTemplate();
        docTemplate.setContent(bloData.getBloblob());
        PageSize pageSize = docTemplate.getPageSize();
        PageMargins pageMargins = docTemplate.getPageMargins();

        // Six values in the order width, height, left, top, right, bottom, joined by ';' and
        // appended after '&' with no name. For example, 210.0 by 297.0 with four margins of 10.0
        // gives "210.0;297.0;10.0;10.0;10.0;10.0".
        StringBuilder vgbParams = new StringBuilder();
        vgbParams.append(Double.toString(pageSize.getWidth()));
        vgbParams.append(EProofPluginParamEnum.VGBSEPARATOR);
        vgbParams.append(Double.toString(pageSize.getHeight()));
        vgbParams.append(EProofPluginParamEnum.VGBSEPARATOR);
        vgbParams.append(Double.toString(pageMargins.getLeft()));
        vgbParams.append(EProofPluginParamEnum.VGBSEPARATOR);
        vgbParams.append(Double.toString(pageMargins.getTop()));
        vgbParams.append(EProofPluginParamEnum.VGBSEPARATOR);
        vgbParams.append(Double.toString(pageMargins.getRight()));
        vgbParams.append(EProofPluginParamEnum.VGBSEPARATOR);
        vgbParams.append(Double.toString(pageMargins.getBottom()));
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(vgbParams);
        
        // The squinch setting is always passed to the plugin as 1
        params.append(EProofPluginParamEnum.PARAMSEPARATOR).append(EProofPluginParamEnum.SQUINCH_ENABLED.value).append(EProofPluginParamEnum.PARAMASSIGN).append(1);

        // A new cipher per call, set up from the shared key, so every payload is encrypted from
        // the same starting state.
        RC4 rc = new RC4();
        rc.init(RC4STARTER);
        int size = params.length();
        // Each UTF-16 char becomes one short. Chars above 0x7FFF turn negative but keep their 16
        // bits.
        short[] text = new short[size];
        for (int i = 0; i < size; i++) {
            text[i] = (short) params.charAt(i);
        }
        short[] cryptedText = rc.crypt(text);
        // The cipher output is turned back into a string, one char per short, before encoding.
        StringBuilder cryptedParams = new StringBuilder(cryptedText.length);
        for (int i = 0; i < cryptedText.length; i++) {
            cryptedParams.append((char) cryptedText[i]);
        }

        return EPROOF_PARAM_NAME + "=" + RequestParamCodec.encode(cryptedParams.toString());
    }

    /**
     * Log level and cache path always come from the caller; the other settings come from the
     * "LAGO" section named lfsConfigName in the global central configuration. Entry count, file
     * versions, timeout and HTTP mode fall back to 200, 1, 15 and 0.
     */
    public static LfsParams createLfsParams(SQLAccess sqlAccess, String lfsConfigName, int lfsHttpLogLevel, boolean isLfsCacheLog, String lfsCachePath) throws ComoException {
        // The accessor is obtained outside the try, so a failure here is not wrapped.
        IAccessor centralCfg = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess).getGlobalCentralConfigAccessor();
        boolean isLog = isLfsCacheLog;
        int logLevel;
        boolean isLogging;
        String cachePath;
        int cacheEntryCount;
        int fileVersionCount;
        String hostUrl;
        String cacheFormates;
        int timeout;
        int httpMode;
        try {
            logLevel = lfsHttpLogLevel;
            // A caller's true wins outright; CacheLog is read, with default false, only when the
            // caller passes false.
            if (!isLog) {
                isLog = centralCfg.getBooleanValue("LAGO", lfsConfigName, "CacheLog", false);
            }
            isLogging = isLog;
            cachePath = lfsCachePath;
            cacheEntryCount = centralCfg.getIntValue("LAGO", lfsConfigName, "CacheEntries", MAX_CACHE_FILES);
            fileVersionCount = centralCfg.getIntValue("LAGO", lfsConfigName, "NumberOfFileVersions", MAX_FILEVERSIONS);
            hostUrl = centralCfg.getValue("LAGO", lfsConfigName, "HostURL");
            cacheFormates = centralCfg.getValue("LAGO", lfsConfigName, "FormatsWithResource");
            timeout = centralCfg.getIntValue("LAGO", lfsConfigName, "Timeout", DEFAULT_TIMEOUT);
            httpMode = centralCfg.getIntValue("LAGO", lfsConfigName, "HttpMode", 0);
        } catch (Exception e) {
            throw new ComoException("Cannot create LFS parameters.", ErrorType.CANNOT_CREATE_CORR_DOC_PARAMS_STR, e);
        }

        return new LfsParams(logLevel, isLogging, cachePath, cacheEntryCount, fileVersionCount, hostUrl, cacheFormates, timeout, httpMode);
    }

    private static String removeProtocol(String url) {
        final String protocolToken = "://";
        int iProtocolToken = url.indexOf(protocolToken);
        return (iProtocolToken != -1) ? url.substring(iProtocolToken + protocolToken.length()) : url;
    }

}
