/*
 * Static helpers behind a REST resource that prints proof correction documents as PDF.
 * loadDokInfos resolves the requested document keys into documents and their proof correction
 * documents. populatePdfFilesForPrintMode then walks those documents and, per print mode, renders
 * each correction document with or without correction marks and/or a correction list into files.
 * Those files are appended, in order, to a caller-supplied list. mergePdfFiles combines that list
 * into one PDF whose name is built from project, variant, first working page, layout variant and a
 * timestamp.
 */
package com.drasalor.webservices.services.rest.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.pdfmerger.DocumentsMerger;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.proof.print.CorrDocumentPrinter;
import com.drasalor.lago.lfc.document.proof.print.CorrPrint;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionDocUtils;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.webservices.base.RestUrls;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSFileCache;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.accessors.document.CorrectionKorDataObjectMapper;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.enums.CorrDocsPrintMode;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.KorDataTO;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyListModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyModel;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class CorrDocsResourceHelper {

    public static final String NO_FILE_NAME_TEMPLATE = "nonname.pdf";
    /**
     * Passed to StringTools.retainAlphanumericOnly as its second argument whenever project,
     * variant and layout variant names are cleaned for a file name.
     */
    public static final String UNDERSCORE_CHARACTER = "_";
    /**
     * Fields in order: project, variant, first working page, layout variant, timestamp. For
     * example, project "Cat", variant "V1", page 12 and layout "L" give "Cat-V1-12-L-" followed by
     * the timestamp.
     */
    public static final String FILE_NAME_AND_URL_TEMPLATE = "%s-%s-%d-%s-%s";
    /**
     * Formats the timestamp as date and time joined by a hyphen, so the resulting file name always
     * ends in two more hyphen-separated parts.
     */
    public static final String DATE_FORMAT_TEMPLATE = "yyyyMMdd-HHmmss";
    /**
     * Keyed by session id and correction document key, so printing the same correction document
     * again in one session targets the same file; sid "abc" with key 7 gives
     * "corrdoc-sid-abc-kdckeyi-7".
     */
    public static final String FILE_NAME_CORRDOC_TEMPLATE = "corrdoc-sid-%s-kdckeyi-%d";
    /**
     * Same keying as the correction document name, with a different prefix, so a document and its
     * correction list never share a file name.
     */
    public static final String FILE_NAME_CORRLIST_TEMPLATE = "corrlist-sid-%s-kdckeyi-%d";

    private CorrDocsResourceHelper(){

            }

    /**
     * Builds one DokInfo per requested key whose document record could be loaded, in request
     * order; keys with no loaded record are skipped silently. Each DokInfo gets the correction
     * documents the merger reports for that key, reduced to proof documents before loading.
     */
    public static List<DokInfo> loadDokInfos(DataSetLoader loader, SimpleKeyListModel dokKeysModel, DocumentsMerger merger)
            throws ComoException{
        ArrayList<DokInfo> dokInfos = new ArrayList<>();
        DokKeyObj[] dokKeys = CorrDocsResourceHelper.createDokKeyObjList(dokKeysModel);
        Map<DokKeyObj, DokData> dokDataByDokKey = loadDokDatas(loader, dokKeys);
        Map<DokKeyObj, List<KdcKeyObj>> kdcKeysByDokKey = merger.loadCorrDocuments(dokKeys);
        for (DokKeyObj dokKey : dokKeys) {
            if (dokDataByDokKey.containsKey(dokKey)) {
                DokInfo dokInfo = new DokInfo(dokDataByDokKey.get(dokKey));
                dokInfos.add(dokInfo);
                List<KdcKeyObj> kdcKeys = kdcKeysByDokKey.get(dokKey);
                // Mutates the list returned by the merger in place, so only keys with a zero sds
                // key reach the loader.
                CorrDocsResourceHelper.filterProofDocKdcs(kdcKeys);
                List<KdcData> kdcDatas = CorrDocsResourceHelper.loadKdcDatas(kdcKeys, loader);
                dokInfo.addKdcDatas(kdcDatas);
            }
        }
        return dokInfos;
    }

    /**
     * Loads all records in one loader call; the returned list comes from Arrays.asList, so it is
     * fixed-size and rejects add or remove.
     */
    public static List<KdcData> loadKdcDatas(List<KdcKeyObj> kdcKeys, DataSetLoader loader) throws ComoException{
        KdcKeyObj[] keyArr = kdcKeys.toArray(new KdcKeyObj[kdcKeys.size()]);
        List<KdcData> kdcDatas = Arrays.asList(loader.loadAll(keyArr, KdcData.class));
        return kdcDatas;
    }

    /**
     * Maps each correction to a print stub in input order, turning correction coordinates into
     * page coordinates by adding the correction document's horizontal and vertical margins.
     */
    public static CorrectionDocumentPrintTO createCorrectionDocumentPrintTO(KorData[] korDatas, KdcData kdcData,
            String sessionUserName){
        // A null session user becomes the empty string so equals can be called below; such a user
        // then only owns corrections whose creator field is empty.
        String userName = sessionUserName != null ? sessionUserName : "";
        CorrectionDocumentPrintTO corrPrintTo = new CorrectionDocumentPrintTO();
        ArrayList<CorrectionStubTO> corrStubTos = new ArrayList<>();
        for (KorData korData : korDatas) {
            CorrectionStubTO stub = new CorrectionStubTO();
            stub.setTempCorrId(korData.getKorkeyi());
            stub.setType(korData.getKorsyms());
            int xPos, yPos;
            // Element corrections are stored relative to an origin that must be added. For
            // example, origin x 100, offset 20 and margin 15 give x 135, while any other type with
            // offset 20 and margin 15 gives 35.
            if (korData.getKortyps() == KorTypeEnum.ELEMENT.value) {
                xPos = korData.getKororipoxi() + korData.getKorpoxi() + kdcData.getKdchmri();
                yPos = korData.getKororipoyi() + korData.getKorpoyi() + kdcData.getKdcvmri();
            } else {
                xPos = korData.getKorpoxi() + kdcData.getKdchmri();
                yPos = korData.getKorpoyi() + kdcData.getKdcvmri();
            }
            stub.setPosX(xPos);
            stub.setPosY(yPos);
            stub.setWidth(korData.getKorwidi());
            stub.setHeight(korData.getKorheii());
            stub.setOwn(userName.equals(korData.getKorbnac()));
            // Any nonzero flag value counts as processed, not only 1.
            stub.setProcessed(korData.getKorflfs() != 0);
            // Stubs built here are for printing, so they are never editable or closable through
            // this object.
            stub.setReadOnly(false);
            stub.setMaySetToDone(false);
            stub.setColor(CorrectionUtils.getCorrectionColor(userName, korData));
            stub.setHint(korData.getKorbezc() + " " + korData.getKorinfc());
            stub.setNumber(korData.getKorshas());
            corrStubTos.add(stub);
        }
        corrPrintTo.setStubTos(corrStubTos);
        return corrPrintTo;
    }

    /**
     * Reads the correction field length limit from the global central configuration, with 255 as
     * the fallback value handed to getIntValue.
     */
    public static int maxCellLength(SQLAccess sqlAccess) throws ComoException{
        IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);
        IAccessor centralCfg = masterDataAccessor.getGlobalCentralConfigAccessor();
        int maxCellLength = centralCfg.getIntValue("LAGO", "Corrections",
                "CorrectionsFieldMaxLength", 255);
        return maxCellLength;
    }

    /**
     * Downloads the stored correction document from the given URL and draws the title and
     * correction stubs into it through CorrDocumentPrinter. The result is written to a
     * per-session, per-document file in the temp directory, and that File is returned.
     */
    public static File createCorrDocWithCorrMarks(int kdckeyi, String sid, String kdcLfsDownloadUrl,
            File userTempDirectory, CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings, String title,
            CorrectionDocumentPrintTO corrPrintTo) throws MalformedURLException, IOException{
        String fileName = String.format(FILE_NAME_CORRDOC_TEMPLATE, sid, kdckeyi);
        File fileToWrite = new File(userTempDirectory, fileName);
        // The directory is created here as well, because callers may pass a directory that
        // userTempDirectory did not prepare.
        if (!userTempDirectory.exists()) {
            userTempDirectory.mkdirs();
        }
        // Both streams are closed by try-with-resources, the rendered stream before the download
        // stream, even if copying fails.
        try (InputStream file = new URL(kdcLfsDownloadUrl).openStream();
                InputStream docToShow = CorrDocumentPrinter.putContentIntoPdf(file, corrDocPrintSettings.getTitleFontName(),
                        corrDocPrintSettings.getTitleFontSize(), title, corrPrintTo)) {
            // REPLACE_EXISTING lets a repeated print in the same session overwrite the earlier
            // file instead of failing.
            Files.copy(docToShow, fileToWrite.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return fileToWrite;

    }

    /**
     * Builds an LFS download link for the correction-document file type and key, tagged with the
     * session id. It is resolved against the request's base URL using the application's PwCrypt
     * instance.
     */
    public static String kdcLfsDownloadUrl(HttpServletRequest request, KdcData kdcData, String sid, LWSSession session){
        PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
        LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_COR, kdcData.getKdckeyi());
        descriptor.setSessionId(sid);
        String link = RestUrlFactory.getLfsUrl(RESTUtils.getBaseUrl(request), descriptor, pwCrypt);
        return link;
    }

    /**
     * Resolves the user's temp directory from the master accessor and creates it, including
     * parents, when absent; the mkdirs result is not checked.
     */
    public static File userTempDirectory(IMasterAccessor masterAccessor){
        File userTempDirectory = new File(masterAccessor.getUserTempDirectory());
        if (!userTempDirectory.exists()) {
            userTempDirectory.mkdirs();
        }
        return userTempDirectory;
    }

    /**
     * Deletes each listed file that still exists, ignoring delete results. An exception ends the
     * loop, so files after the failing one are left in place.
     */
    public static void deleteTemporaryPdfFiles(List<File> pdfFiles){
        try {
            for (File pdfFile : pdfFiles) {
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
            }
        } catch (Exception e){
            // errors while deleting temporary files are ignored
        }
    }

    /**
     * Removes, in place, every key whose sds key is nonzero, so only keys with sds key 0 remain;
     * keys with sds 0, 5 and 0 leave two entries. The list must support Iterator.remove.
     */
    public static void filterProofDocKdcs(List<KdcKeyObj> list){
        Iterator<KdcKeyObj> iterator = list.iterator();
        while (iterator.hasNext()) {
            KdcKeyObj kdcKeyObj = iterator.next();
            if (kdcKeyObj.getKdcsdskeyi() != 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Keys the map by the key object each loaded record creates for itself, so callers' lookups
     * depend on DokKeyObj equality. Records the loader does not return are simply absent.
     */
    public static Map<DokKeyObj, DokData> loadDokDatas(DataSetLoader loader, DokKeyObj[] dokKeys) throws ComoException{
        HashMap<DokKeyObj, DokData> dokDatasByDokKey = new HashMap<>();
        DokData[] dokDatas = loader.loadAll(dokKeys, DokData.class);
        for (DokData dokData : dokDatas) {
            dokDatasByDokKey.put(dokData.createKeyObj(), dokData);
        }
        return dokDatasByDokKey;
    }


    /**
     * Builds the merged-output name from the cleaned names, the page number and the current time,
     * then resolves that one name twice. The first result is a filesystem path, stored as the file
     * name, and the second is a URL.
     */
    public static FileNameAndUrl fileNameAndUrl(HttpServletRequest request,
            String projectName, String variantName, int firstWorkingPage, String layoutVariantName){
        SimpleDateFormat dateFormat = new SimpleDateFormat(CorrDocsResourceHelper.DATE_FORMAT_TEMPLATE);
        String dateString = dateFormat.format(new Date(System.currentTimeMillis()));

        String cleanProjectName = StringTools.retainAlphanumericOnly(projectName,
                CorrDocsResourceHelper.UNDERSCORE_CHARACTER);
        String cleanVariantName = StringTools.retainAlphanumericOnly(variantName,
                CorrDocsResourceHelper.UNDERSCORE_CHARACTER);
        String cleanLayoutVariantName = StringTools.retainAlphanumericOnly(layoutVariantName,
                CorrDocsResourceHelper.UNDERSCORE_CHARACTER);
        String filename = String.format(CorrDocsResourceHelper.FILE_NAME_AND_URL_TEMPLATE,
                cleanProjectName, cleanVariantName, firstWorkingPage, cleanLayoutVariantName, dateString);

        String filePath = getCorrListFilePath(request, filename, false);
        String url = getCorrListFilePath(request, filename, true);
        return new FileNameAndUrl(filePath, url);
    }

    /**
     * Derives the same naming inputs from a single correction document: variant and project via
     * its variant record, first working page from the document itself and layout variant via its
     * object key.
     */
    public static FileNameAndUrl fileNameAndUrl(int kdcKeyi, int sdsKeyi, SQLAccess sqlAccess,
            HttpServletRequest request) throws ComoException{
        DataSetLoader loader = new DataSetLoader(sqlAccess);
        KdcData kdcData = (KdcData) loader.load(new KdcKeyObj(kdcKeyi, sdsKeyi));

        KavData kavData = (KavData) loader.load(new KavKeyObj(kdcData.getKdcvarkeyi()));
        String variantName;
        String projectName;
        if (kavData != null) {
            variantName = kavData.getKavbezc();
            KatData katData = (KatData) loader.load(new KatKeyObj(kavData.getKavkatkeyi()));
            projectName = katData.getKatbezc();
        } else {
            variantName = "unknown-variant";
            projectName = "unknown-project";
        }
        int firstWpNo = kdcData.getKdcabsi();

        DvaKeyObj dvaKey = new DvaKeyObj(kdcData.getKdcobjkeyi());
        DvaData dvaData = (DvaData) loader.load(dvaKey);
        // A missing layout variant record falls back to a fixed placeholder name.
        String layoutVariantName = dvaData != null ? dvaData.getDvabezc() : "unknown-layoutvariant";
        return CorrDocsResourceHelper.fileNameAndUrl(request, projectName, variantName, firstWpNo, layoutVariantName);
    }


    /**
     * Delegates to CorrPrint with the request's translated path, context path and full request
     * URL; isUrl selects whether a URL or a filesystem path is returned.
     */
    public static String getCorrListFilePath(HttpServletRequest request, String filename, boolean isUrl){
        return CorrPrint.getCorrListFilePath(isUrl,
                request.getPathTranslated(),
                request.getContextPath(),
                request.getRequestURL().toString(),
                filename);
    }


    /**
     * Converts each key model into a document key from its two key parts, keeping order; an empty
     * key list yields an empty array.
     */
    public static DokKeyObj[] createDokKeyObjList(SimpleKeyListModel model){
        List<SimpleKeyModel> keys = model.getKeys();
        DokKeyObj[] list = new DokKeyObj[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            list[i] = new DokKeyObj(keys.get(i).getKey1(),
                    keys.get(i).getKey2());
        }
        return list;
    }

    /**
     * Each select depends on the one before: layout variant by the correction document's object
     * key, then document by that layout's document key and the correction document's variant, then
     * catalogue by the document, then page by document and catalogue page variant.
     */
    public static List<DataSet> getPlaceholderEvaluationContext(SQLAccess sqlAccess, KdcData kdcData) throws ComoException{
        DvaData dvaData = new DvaData();
        dvaData.setDvakeyi(kdcData.getKdcobjkeyi());
        DataHandler.selRow(dvaData, sqlAccess);
        DokData dokData = new DokData();
        dokData.setDokkeyi(dvaData.getDvadokkeyi());
        dokData.setDokkavkeyi(kdcData.getKdcvarkeyi());
        DataHandler.selRow(dokData, sqlAccess);
        KatData katData = new KatData();
        katData.setKatkeyi(dokData.getDokkatkeyi());
        DataHandler.selRow(katData, sqlAccess);
        PagData pagData = new PagData();
        pagData.setPagdokkeyi(dokData.getDokkeyi());
        pagData.setPagpavkeyi(katData.getKatpavkeyi());
        DataHandler.selRow(pagData, sqlAccess);
        // Placeholder context order here is layout variant, document, catalogue, page.
        return Arrays.<DataSet>asList(dvaData, dokData, katData, pagData);
    }


    /**
     * Wraps the file in a new LWSFileCache and registers it as a session extension; each call adds
     * a separate cache holding exactly one file.
     */
    public static void addFileToDeleteOnSessionEnd(LWSSession webServiceSession, File fileToAddForDelete){
        SafeGuard.notNull(webServiceSession, "webServiceSession has to be not null.");
        SafeGuard.notNull(fileToAddForDelete, "fileToAddForDelete has to be not null.");
        LWSFileCache fileCache = new LWSFileCache();
        fileCache.addFile(fileToAddForDelete);
        webServiceSession.addSessionExtends(fileCache);
    }

    /**
     * Names the merged PDF after the first document's project, variant, first working page and
     * layout variant, then merges pdfFiles in list order into the filesystem path of that name.
     * The returned object also carries the download URL.
     */
    public static FileNameAndUrl mergePdfFiles(HttpServletRequest request,
            List<File> pdfFiles, DataSetLoader loader, DocumentsMerger merger,
            DokInfo firstDokInfo, DokData firstDokData, KavData firstKavData, KatData katData)
            throws ComoException{
        String projectName = katData.getKatbezc();
        String firstVariantName = firstKavData.getKavbezc();
        int firstWpNo = firstDokInfo.getFirstWpNo();
        DvaData firstDvaData = (DvaData) loader.load(new DvaKeyObj(firstDokData.getDokdvakeyi()));
        String firstLayoutVariantName = firstDvaData.getDvabezc();
        FileNameAndUrl fileNameAndUrl = CorrDocsResourceHelper.fileNameAndUrl(
                request, projectName, firstVariantName, firstWpNo, firstLayoutVariantName);
        merger.mergePdfFiles(fileNameAndUrl.getFileName(), pdfFiles);
        return fileNameAndUrl;
    }

    public static void populatePdfFilesForPrintMode(HttpServletRequest request, String sid,
            CorrDocsPrintMode printMode, LWSSession session, List<File> pdfFiles,
            SQLAccess sqlAccess, String corrListColumnConfig,
            File userTempDirectory, CorrPrint corrPrint, CorrDocumentLoader corrDocumentLoader,
            String userName, DataSetLoader loader, List<DokInfo> dokInfos, KatData katData,
            IPlaceholderDataProvider plchDataProvider, CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings)
            throws ComoException, MalformedURLException, IOException{
        // Gathers the per-document context (variant, layout variant and page selected for the
        // catalogue's page variant) and hands each document's correction documents to
        // preparePdfFilesForPrintMode, appending to the shared pdfFiles list.
        for (DokInfo dokInfo : dokInfos) {
            DokData dokData = dokInfo.getDokData();
            KavKeyObj kavKey = new KavKeyObj(dokData.getDokkavkeyi());
            DataSet kavData = loader.load(kavKey);

            DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
            DataSet dvaData = loader.load(dvaKey);

            List<KdcData> kdcDatas = dokInfo.getKdcDatas();
            PagData pagData = new PagData();
            pagData.setPagdokkeyi(dokData.getDokkeyi());
            pagData.setPagpavkeyi(katData.getKatpavkeyi());
            DataHandler.selRow(pagData, sqlAccess);

            CorrDocsResourceHelper.preparePdfFilesForPrintMode(request, sid,
                    printMode, session, pdfFiles, corrListColumnConfig,
                    userTempDirectory, corrPrint, corrDocumentLoader,
                    userName, plchDataProvider, corrDocPrintSettings,
                    kavKey, dvaKey, kdcDatas,
                    Arrays.<DataSet>asList(dokData, kavData, dvaData, pagData));
        }
    }

    public static void preparePdfFilesForPrintMode(HttpServletRequest request, String sid, CorrDocsPrintMode printMode,
            LWSSession session, List<File> pdfFiles, String corrListColumnConfig,
            File userTempDirectory, CorrPrint corrPrint, CorrDocumentLoader corrDocumentLoader, String userName,
            IPlaceholderDataProvider plchDataProvider, CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings,
            KavKeyObj kavKey, DvaKeyObj dvaKey, List<KdcData> kdcDatas, List<DataSet> contextData)
            throws ComoException, MalformedURLException, IOException{
        // The configuration path is only used to build the error message thrown when the
        // correction list column setting is blank.
        String ccPath = RestUrls.buildUrl("LAGO", "WebProof",
                "CorrectionListPrintColumns");
        String listColumnConfigError = "The configuration '" + ccPath + "' is empty!";
        // Each correction document adds zero, one or two files to pdfFiles, depending on the mode,
        // and always in the order of kdcDatas.
        for (KdcData kdcData : kdcDatas) {
            int kdckeyi = kdcData.getKdckeyi();
            short spreadNum = kdcData.getKdcspns();
            KorData[] korDatas;
            // Modes without correction marks skip the correction query entirely and work with an
            // empty array.
            if (printMode == CorrDocsPrintMode.VARIANTS_WITHOUT_CORRECTION_MARKS
                    || printMode == CorrDocsPrintMode.CORRDOCS_WITHOUT_CORRECTION_MARKS) {
                korDatas = new KorData[0];
            } else {
                korDatas = corrDocumentLoader.getCorrections(dvaKey, kavKey, new SdsKeyObj(kdcData.getKdcsdskeyi()),
                        spreadNum);
            }
            // Print modes that have no case here add no file.
            switch (printMode) {
                case CORRDOCS:
                case VARIANTS:
                    CorrDocsResourceHelper.preparePrintMode(request, sid, session, pdfFiles,
                            userTempDirectory, plchDataProvider, corrDocPrintSettings, contextData,
                            kdcData, kdckeyi, createCorrectionDocumentPrintTO(korDatas, kdcData, userName));
                    break;
                case VARIANTS_WITHOUT_CORRECTION_MARKS:
                case CORRDOCS_WITHOUT_CORRECTION_MARKS:
                    CorrDocsResourceHelper.preparePrintMode(request, sid, session, pdfFiles,
                            userTempDirectory, plchDataProvider, corrDocPrintSettings, contextData,
                            kdcData, kdckeyi, new CorrectionDocumentPrintTO());
                    break;
                case CORRLISTS:
                    // A blank column configuration throws at the first correction document, after
                    // earlier documents may already have added files to pdfFiles.
                    if (StringUtils.isNotBlank(corrListColumnConfig)) {
                        CorrectionListPrintParamsTO printParams = CorrectionListPrintParamsTO
                                .defaultInstance(corrListColumnConfig);
                        // The id array keeps every correction in load order, while the map keeps
                        // one entry per correction key, so a repeated key overwrites its earlier
                        // mapping.
                        HashMap<Integer, KorDataTO> korDataByTempCorrId = new HashMap<>();
                        int[] tempCorrIds = new int[korDatas.length];
                        for (int i = 0; i < korDatas.length; i++) {
                            KorData korData = korDatas[i];
                            int korkeyi = korData.getKorkeyi();
                            tempCorrIds[i] = korkeyi;
                            korDataByTempCorrId.put(korkeyi,
                                    CorrectionKorDataObjectMapper.mapKorDataToCorrSubTo(korData));
                        }
                        String fileName = String.format(FILE_NAME_CORRLIST_TEMPLATE, sid, kdckeyi);
                        // The list is printed to a filesystem path, not a URL, so it can be added
                        // to pdfFiles for merging.
                        String filePath = getCorrListFilePath(request, fileName, false);
                        printParams.setTempCorrIds(tempCorrIds);
                        String pageTitle = CorrectionDocUtils.evaluateCorrListPrintTitle(
                                corrDocPrintSettings, plchDataProvider, request.getLocale(), kdcData, contextData);
                        corrPrint.printCorrectionList(filePath, printParams, korDataByTempCorrId,
                                request.getLocale(), pageTitle);
                        File corrListFile = new File(filePath);
                        pdfFiles.add(corrListFile);
                    } else {
                        throw new ComoException(listColumnConfigError, ErrorType.CENTRAL_CONFIG_SETTING_INVALID);
                    }
                    break;
                case CORRDOCS_CORRLISTS:
                    // The configuration check comes before the document is rendered, so a blank
                    // setting adds nothing for this correction document.
                    if (StringUtils.isNotBlank(corrListColumnConfig)) {
                        // The marked document is added before its correction list, so the merged
                        // output alternates document and list for each correction document.
                        CorrDocsResourceHelper.preparePrintMode(request, sid, session, pdfFiles,
                                userTempDirectory, plchDataProvider, corrDocPrintSettings, contextData,
                                kdcData, kdckeyi, createCorrectionDocumentPrintTO(korDatas, kdcData, userName));
                        CorrectionListPrintParamsTO printParams = CorrectionListPrintParamsTO
                                .defaultInstance(corrListColumnConfig);
                        HashMap<Integer, KorDataTO> korDataByTempCorrId = new HashMap<>();
                        int[] tempCorrIds = new int[korDatas.length];
                        for (int i = 0; i < korDatas.length; i++) {
                            KorData korData = korDatas[i];
                            int korkeyi = korData.getKorkeyi();
                            tempCorrIds[i] = korkeyi;
                            korDataByTempCorrId.put(korkeyi,
                                    CorrectionKorDataObjectMapper.mapKorDataToCorrSubTo(korData));
                        }
                        String fileName = String.format(FILE_NAME_CORRLIST_TEMPLATE, sid, kdckeyi);
                        String filePath = getCorrListFilePath(request, fileName, false);
                        printParams.setTempCorrIds(tempCorrIds);
                        String pageTitle = CorrectionDocUtils.evaluateCorrListPrintTitle(
                                corrDocPrintSettings, plchDataProvider, request.getLocale(), kdcData, contextData);
                        corrPrint.printCorrectionList(filePath, printParams, korDataByTempCorrId,
                                request.getLocale(), pageTitle);
                        File corrListFile = new File(filePath);
                        pdfFiles.add(corrListFile);
                    } else {
                        throw new ComoException(listColumnConfigError, ErrorType.CENTRAL_CONFIG_SETTING_INVALID);
                    }
                    break;
            }
        }
    }

    /**
     * Evaluates the print title from the placeholder context, then downloads and renders the
     * correction document with the given stubs and appends the resulting file to pdfFiles.
     */
    public static void preparePrintMode(HttpServletRequest request, String sid,
            LWSSession session, List<File> pdfFiles, File userTempDirectory,
            IPlaceholderDataProvider plchDataProvider, CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings,
            List<DataSet> contextData, KdcData kdcData, int kdckeyi, CorrectionDocumentPrintTO corrPrintTo)
            throws ComoException, MalformedURLException, IOException{
        String title = CorrectionDocUtils.evaluateCorrDocPrintTitle(corrDocPrintSettings, plchDataProvider,
                request.getLocale(), kdcData, contextData);
        String kdcLfsDownloadUrl = CorrDocsResourceHelper.kdcLfsDownloadUrl(request, kdcData, sid, session);
        File pdfFile = CorrDocsResourceHelper.createCorrDocWithCorrMarks(kdckeyi, sid,
                kdcLfsDownloadUrl, userTempDirectory, corrDocPrintSettings, title, corrPrintTo);
        pdfFiles.add(pdfFile);
    }


}
