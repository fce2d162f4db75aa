package com.drasalor.lago.lfc.document.proof;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.DbServerDate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.component.ComponentCreatorPicture;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.export.corrdoc.CorrDocumentImport;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SnpData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Writes correction marks (kor), certificate rows (sds) and snapshot rows (snp), and imports a PDF
 * as a new correction document. The type given to the constructor only filters which correction
 * documents createCertifiedDocument certifies.
 */
public class CorrDocumentCreator  {

    /**
    SQL for computing the maximum sequential number of corrections created locally for a variant.<br>
    Param 1: Key of the object the correction refers to<br>
    Param 2: Correction type ({@link KorTypeEnum})<br>
    Param 3: Spread number<br>
    Param 4: Key of catalog variant<br>
    */
    @JUnitSQL(params = {":1i=1",":2i=1",":3i=1",":4i=1"})
    private static final String SQL_MAX_CORR_NUM= "SELECT MAX(korshas)" +
                                                  " FROM kor" +
                                                  " WHERE korobjkeyi = :1" +
                                                  " AND kortyps = :2" +
                                                  " AND korsnrs = :3" +
                                                  " AND (korvarkeyi = :4 OR korvarkeyi IS NULL OR korvarkeyi = 0)" +
                                                  " AND (korsdskeyi = 0 OR korsdskeyi IS NULL )";


    /**
    SQL for computing the maximum sequential number of corrections created globally (for all variants).<br>
    Param 1: Key of the object the correction refers to<br>
    Param 2: Correction type ({@link KorTypeEnum})<br>
    Param 3: Spread number<br>
    */
    @JUnitSQL(params = {":1i=1",":2i=1",":3i=1"})
    private static final String SQL_MAX_CORR_NUM_GLOBAL= "SELECT MAX(korshas)" +
                                                         " FROM kor" +
                                                         " WHERE korobjkeyi = :1" +
                                                         " AND kortyps = :2" +
                                                         " AND korsnrs = :3" +
                                                         " AND (korsdskeyi = 0 OR korsdskeyi IS NULL )";

    private final SQLAccess sqlAcc;
    private final LagoDbObjType type;


    /**
     * Defaults to document-variant correction documents.
     */
    public CorrDocumentCreator(SQLAccess sqlAcc) {
        this(sqlAcc, LagoDbObjType.DBOBJTYPE_DVA);
    }


    /**
    Constructor - expects a prepared SQLaccess and a lago db object type (for which the corrections should be applied).
    */
    public CorrDocumentCreator(SQLAccess sqlAcc, LagoDbObjType type) {
        SafeGuard.notNull(sqlAcc, "SQL-access must not be null!");
        SafeGuard.notNull(type, "lago db object type must not be null!");
        this.sqlAcc = sqlAcc;
        this.type = type;
    }


    /**
    @param correction "correction" {@link KorData}
    @param blob optional {@link BloData} of correction (containing free-draw data)
    @param isCopy if true, the correction is a copy and its correction date is not set explicitly
    */
    public KorData createCorrection(KorData correction,
                                    @Nullable BloData blob,
                                    boolean isCopy) throws ComoException {
        SafeGuard.notNull(correction,"Missing correction to be created");
        KorData newCorr = new KorData(correction);
        DbServerDate dbDate = new DbServerDate();
        // A row already tied to a certificate (nonzero korsdskeyi) is inserted as given: it keeps
        // its key, dates and korshas, and gets no new sequence number.
        if (newCorr.getKorsdskeyi() != 0) {
            DataHandler.insRow(newCorr,sqlAcc,false);
        } else {
            // A caller-supplied positive key is kept. Only a missing key (zero or negative) is
            // generated.
            if (newCorr.getKorkeyi() <= 0) {
                DataHandler.newKey(newCorr, sqlAcc);
            }
            newCorr.setKorvnrs((short)1);
            newCorr.setKordatd(dbDate.getTime(sqlAcc));
            // For a copy, the caller's kordted is kept. kordatd is always reset to server time.
            if (!isCopy) {
                newCorr.setKordted(dbDate.getTime(sqlAcc));
            }
            if (newCorr.getKorflfs() == 1) {
                newCorr.setKordfsd(dbDate.getTime(sqlAcc));
            }
            // A catalog variant key of 0 selects the global numbering query.
            short maxNum = getNextCorrNum(newCorr.getKorobjkeyi(),
                                          KorTypeEnum.getEnum(newCorr.getKortyps()),
                                          new KavKeyObj(newCorr.getKorvarkeyi()),
                                          newCorr.getKorsnrs());
            // Assigns korshas and inserts the row. Any later change to newCorr is not written.
            insertKomData(newCorr, maxNum);
        }

        //create link to blob so free draw data can be retrieved in the viewer
        if (blob != null) {
            BloData newBlob = new BloData(blob);
            newBlob.setBloobjkeyi(newCorr.getKorkeyi());
            // This column receives the certificate key, so blobs of frozen corrections can be told
            // apart from those of live ones.
            newBlob.setBlokavkeyi(newCorr.getKorsdskeyi());
            // The blob type is only overridden for free-draw corrections. Any other blob keeps the
            // type it came with.
            if (newCorr.getKorsyms() == CorrTypeEnum.FREE_DRAW.value) {
                newBlob.setBlotyps(BlobTypeEnum.BLOB_CORR_FREE_DRAW.value);
            }
            DataHandler.insRow(newBlob,sqlAcc,false);
        }

        return newCorr;
    }

    /**
     * Takes multiple corrections that will then be imported.
     * You can use the return value to read them 'back'.
     * @param corrections corrections to be created
     */
    public KorData[] createCorrections(KorData[] corrections) throws ComoException {
        // Same rules as createCorrection, except that kordted is always set and no blobs are
        // written. The result holds the written copies in input order. An empty array writes
        // nothing and returns an empty array.
        SafeGuard.notNull(corrections,"Missing corrections to be created");
        DbServerDate dbDate = new DbServerDate();
        List<KorData> korList = new ArrayList<>();

        for (KorData korData : corrections) {
            KorData newCorrs = new KorData(korData);
            if (newCorrs.getKorsdskeyi() != 0) {
                DataHandler.insRow(newCorrs,sqlAcc,false);
            } else {
                if (newCorrs.getKorkeyi() <= 0) {
                    DataHandler.newKey(newCorrs, sqlAcc);
                }
                newCorrs.setKorvnrs((short)1);
                newCorrs.setKordatd(dbDate.getTime(sqlAcc));
                newCorrs.setKordted(dbDate.getTime(sqlAcc));
                if (newCorrs.getKorflfs() == 1) {
                    newCorrs.setKordfsd(dbDate.getTime(sqlAcc));
                }
                short maxNum = getNextCorrNum(newCorrs.getKorobjkeyi(),
                                              KorTypeEnum.getEnum(newCorrs.getKortyps()),
                                              new KavKeyObj(newCorrs.getKorvarkeyi()),
                                              newCorrs.getKorsnrs());
                insertKomData(newCorrs, maxNum);
            }
            korList.add(newCorrs);
        }

        return korList.toArray(KorData[]::new);
    }

    /**
     * Concurrent writers can reach the same number. The insert is therefore conditional, and on a
     * clash the next number is tried. Example: maxNum 5 with 5 and 6 already taken inserts as 7 on
     * the third attempt. There are at most 100 attempts.
     */
    private void insertKomData(KorData newCorrs, short maxNum) throws ComoException {
        //trying 100 times to find next free correction number
        int attemptCount = 0;
        int insertedCount = 0;
        do {
             newCorrs.setKorshas(maxNum);
             //insert only if no row with the same object, type, spread, variant and number exists
             KorData conditionalKorData = new KorData();
             conditionalKorData.setKorobjkeyi(newCorrs.getKorobjkeyi());
             conditionalKorData.setKortyps(newCorrs.getKortyps());
             conditionalKorData.setKorsnrs(newCorrs.getKorsnrs());
             conditionalKorData.setKorvarkeyi(newCorrs.getKorvarkeyi());
             conditionalKorData.setKorshas(newCorrs.getKorshas());
             // The condition uses korvarkeyi. Numbers are therefore unique per variant, even when
             // they were computed with the global query.
             insertedCount = DataSetTools.insRow(sqlAcc, newCorrs, false, false, conditionalKorData);
             if (insertedCount == 0) {
                 maxNum++;
                 attemptCount++;
             }
         } while (insertedCount == 0 && attemptCount < 100);
    }

    /**
     * sdsobjkeyi holds the document variant key and sdsvarkeyi holds the catalog variant key. A
     * certificate number must be unique per object, type, variant and number.
     */
    private SdsData createSdsData(KdcData corrDoc, short snapVer, DokKeyObj docKey, DvaKeyObj docVarKey, StaKeyObj staKey, BnuKeyObj creatorKey, String comment) throws ComoException {
        SdsData sdsRow = new SdsData();
        DataHandler.newKey(sdsRow, sqlAcc);
        sdsRow.setSdsobjkeyi(docVarKey.getDvakeyi());
        sdsRow.setSdsvarkeyi(docKey.getDokkavkeyi());
        sdsRow.setSdstyps(corrDoc.getKdctyps());
        sdsRow.setSdsstakeys(staKey.getStakeys());
        sdsRow.setSdsnums(snapVer);
        sdsRow.setSdsbnunamc(creatorKey.getBnunamc());
        sdsRow.setSdsdatd(sqlAcc.getCurrentDate());
        sdsRow.setSdsctfs((short) 1);
        if (comment != null) {
            sdsRow.setSdsinfc(comment);
        }
        SdsData conditionSdsData = new SdsData();
        conditionSdsData.setSdsobjkeyi(sdsRow.getSdsobjkeyi());
        conditionSdsData.setSdstyps(sdsRow.getSdstyps());
        conditionSdsData.setSdsvarkeyi(sdsRow.getSdsvarkeyi());
        conditionSdsData.setSdsnums(sdsRow.getSdsnums());
        DataSetTools.insRow(sqlAcc, sdsRow, false, false, conditionSdsData);
        // getCount must be read directly after the conditional insert, because it reports rows
        // affected by the last statement.
        if (sqlAcc.getCount() == 0) {
            //row not inserted, that means, number already exists in target;
            //try to recompute certificate number
            CorrDocumentLoader corrLoader = new CorrDocumentLoader(sqlAcc);
            KavKeyObj catalogVarKey = new KavKeyObj(docKey.getDokkavkeyi());
            // Only one retry is made. It reads the current maximum again and inserts without a
            // condition.
            short snapVer2nd = (short)(corrLoader.getCertificateMaxNumber(docVarKey, catalogVarKey) + 1);
            sdsRow.setSdsnums(snapVer2nd);
            DataHandler.insRow(sdsRow, sqlAcc, false);
        }
        return sdsRow;
    }

    /**
     * Creates a certified document from the correction marks belonging to the corrdocument in the document variant, using the creatorKey.
     * Will also assign the corrDoc to the created certificate.
     * @param lfsClient client used to copy the correction files
     * @param docKey key of the document
     * @param docVarKey key of the document variant
     * @param staKey - the corrections will be frozen/locked using staKey.
     * @param creatorKey - key of the user creating the certificate
     * @param comment - Optional
     * @return the created certificate row, or null if there are no correction documents
     * @throws ComoException on database or file errors
     */
    public SdsData createCertifiedDocument(LFSClient lfsClient,
                                           DokKeyObj docKey,
                                           DvaKeyObj docVarKey,
                                           StaKeyObj staKey,
                                           BnuKeyObj creatorKey,
                                           String comment) throws ComoException {
        SafeGuard.notNull(lfsClient, "Missing LFS client.");
        SafeGuard.notNull(docKey, "Missing document key");
        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(staKey, "Missing status key");
        SafeGuard.notNull(creatorKey, "Missing creator key");

        // Only correction documents of this creator's type that are not yet certified (kdcsdskeyi
        // = 0) are selected.
        Query<KdcData> query = new Query<>("SELECT %A FROM %T WHERE kdcobjkeyi = :1 AND kdcvarkeyi = :2 AND kdctyps = :3 AND kdcsdskeyi = 0",
                                           KdcData.class,
                                           sqlAcc);
        query.bind(0, docVarKey.getDvakeyi());
        query.bind(1, docKey.getDokkavkeyi());
        query.bind(2, type.value);
        List<KdcData> corrDocs = query.list();
        CorrDocumentLoader corrLoader = new CorrDocumentLoader(sqlAcc);
        LFSBridge fileMgr = new LFSBridge(lfsClient);

        // All selected correction documents share one certificate. The result stays null when none
        // match.
        SdsData sdsRow = null;
        KavKeyObj catalogVarKey = new KavKeyObj(docKey.getDokkavkeyi());
        for (KdcData corrDoc : corrDocs) {
            // This is recomputed on every pass, but it is only used when the certificate row is
            // created.
            short snapVer = (short)(corrLoader.getCertificateMaxNumber(docVarKey, catalogVarKey) + 1);
            if (sdsRow == null) { //create the certificate row only once
                sdsRow = createSdsData(corrDoc, snapVer, docKey, docVarKey, staKey, creatorKey, comment);
            }
            SnpData snpRow = new SnpData();

            snpRow.setSnptyps(LagoDbObjType.DBOBJTYPE_KDC.value);
            snpRow.setSnpobjkeyi(corrDoc.getKdckeyi());
            // Snapshots take the number actually stored on the certificate. That number may come
            // from the retry in createSdsData.
            snpRow.setSnpnumi(sdsRow.getSdsnums());
            snpRow.setSnpcred(sqlAcc.getCurrentDate());
            snpRow.setSnpovni(corrDoc.getKdcvnrs());
            snpRow.setSnpinfc(sdsRow.getSdsinfc());
            // The snapshot row must exist first, because its key names the target files of the
            // copy below.
            DataHandler.insRow(snpRow, sqlAcc, true);

            //create new LFS files
            copyLFSCorrectionDocumnt(fileMgr, corrDoc, snpRow);

            //save snapshot status in corrdocuments
            corrDoc.setKdcsdskeyi(sdsRow.getSdskeyi());
            corrDoc.setKdcsnpkeyi(snpRow.getSnpkeyi());
            DataHandler.insRow(corrDoc, sqlAcc, true);

            //copy corrmarks to snapshot-correction and blos (if free draw)
            copyCorrectionMarks(docVarKey, corrLoader, sdsRow, catalogVarKey, corrDoc);
        }
        return sdsRow;
    }

    /**
     * COR is copied to SNPSHT and CORDOC to SNPJPG. Either file may be missing, but not both; that
     * case throws.
     */
    private void copyLFSCorrectionDocumnt(LFSBridge fileMgr, KdcData corrDoc, SnpData snpRow) throws ComoException {
        boolean corrDocExists = false; //check for at least one file to copy
        if (fileMgr.exists(corrDoc.getKdckeyi(), FileTypes.TYPE_COR.name)) {
            fileMgr.copyWithTryout(corrDoc.getKdckeyi(), FileTypes.TYPE_COR.name,
                    snpRow.getSnpkeyi(), FileTypes.TYPE_SNPSHT.name);
            corrDocExists = true;
        }
        if (fileMgr.exists(corrDoc.getKdckeyi(), FileTypes.TYPE_CORDOC.name)) {
            fileMgr.copyWithTryout(corrDoc.getKdckeyi(), FileTypes.TYPE_CORDOC.name,
                    snpRow.getSnpkeyi(), FileTypes.TYPE_SNPJPG.name);
            corrDocExists = true;
        }
        if (!corrDocExists) {
            throw new LFSException(4);
        }
    }

    private void copyCorrectionMarks(DvaKeyObj docVarKey, CorrDocumentLoader corrLoader, SdsData sdsRow, KavKeyObj catalogVarKey, KdcData corrDoc) throws ComoException {
        // Returns the marks of this document's spread. They are then turned into frozen copies.
        KorData[] corrections = corrLoader.getCorrections(docVarKey, catalogVarKey, null, corrDoc.getKdcspns());
        List<KorData> corrsNoBlobs = new ArrayList<>();
        if (corrections.length > 0) {
            List<BloData> blobs = corrLoader.getCorrectionBlobs(Arrays.stream(corrections).map(KorData::createKeyObj).toList());
            for (KorData korData : corrections) {
                // The blob lookup must happen before korsdskeyi is overwritten, because it matches
                // on the source's certificate key.
                BloData blob = CorrDocumentLoader.findCorrectionBlob(blobs,
                        korData.getKorkeyi(),
                        korData.getKorsdskeyi(),
                        CorrTypeEnum.FREE_DRAW);
                // A nonzero certificate key sends the copies down the plain-insert branch of
                // createCorrection. They keep the source's key, korshas and dates.
                korData.setKorsdskeyi(sdsRow.getSdskeyi());
                // Element marks are re-attached to the document variant as document marks, with
                // their positions carried over unchanged.
                if (korData.getKortyps() == KorTypeEnum.ELEMENT.value) { // For correction marks on element use Xpos and YPos of source
                    korData.setKorpoxi(korData.getKorpoxi());
                    korData.setKorpoyi(korData.getKorpoyi());
                    korData.setKortyps(KorTypeEnum.DOCUMENT.value);
                    korData.setKorobjkeyi(docVarKey.getDvakeyi());
                }

                if (blob != null) {
                    //write each correction together with its blob
                    createCorrection(korData, blob, false);
                } else {
                    corrsNoBlobs.add(korData);
                }
            }
            // Marks without a blob are written in one batch. An empty list writes nothing.
            createCorrections(corrsNoBlobs.toArray(KorData[]::new));
        }
    }

    private short getNextCorrNum(int objKey,
                                 KorTypeEnum objType,
                                 KavKeyObj catalogVarKey,
                                 short spreadNum) throws ComoException {

        short maxNum = 0;
        // Local numbering also counts rows with a null or 0 variant, so numbers already used
        // globally are not reused. Both queries ignore rows that belong to a certificate.
        boolean isLocal = catalogVarKey.getKavkeyi() != 0;
        sqlAcc.compile(isLocal ? SQL_MAX_CORR_NUM : SQL_MAX_CORR_NUM_GLOBAL);
        // Bind positions are 0-based and map to :1 through :4.
        sqlAcc.bind(0, objKey);
        sqlAcc.bind(1, objType.value);
        sqlAcc.bind(2, spreadNum);
        if (isLocal) {
            sqlAcc.bind(3, catalogVarKey.getKavkeyi());
        }
        sqlAcc.execute();
        sqlAcc.fetch();
        // The next number is the current maximum plus one. Example: a maximum of 7 gives 8.
        maxNum = sqlAcc.getShortValue(0);
        maxNum++;
        sqlAcc.endSelect();
        return maxNum;
    }

    /**
     * Creates correction document by importing a PDF. The correction document will be attached to a new documentversion and that will be attached to a new basic document.
     * 
     * @param lfsClient client used for the import
     * @param katKey project key
     * @param vgbKey - document template key
     * @param bldKey asset key
     * @param currentUser - user passed to the import
     * @param fileSupplier - Supplier that creates a PDF file that will then be imported.
     * @return key of the imported correction document
     * @throws ComoException on database or import errors
     */
    public KdcKeyObj createCorrectionDocument(LFSClient lfsClient,
                                              KatKeyObj katKey,
                                              VgbKeyObj vgbKey,
                                              BldKeyObj bldKey,
                                              BnuKeyObj currentUser,
                                              BiFunction<BldKeyObj, VgbKeyObj, File> fileSupplier) throws ComoException {

        SafeGuard.notNull(lfsClient, "Missing LFS client.");
        SafeGuard.notNull(katKey, "Missing project key");
        SafeGuard.notNull(vgbKey, "Missing document template key");
        SafeGuard.notNull(bldKey, "Missing asset key");

        // The file is produced before the transaction starts, so creating it is not rolled back.
        File file = fileSupplier.apply(bldKey, vgbKey);

        CMTransaction transaction = sqlAcc.newTransaction();
        try{
            transaction.beginWork();

            //#######Create basic document to attach versions to#########
            int firstPage = 2;
            int lastPage = 3;
            DocumentLoader docLoader = new DocumentLoader(sqlAcc);

            // place the new document behind the last document of the project
            DokKeyObj[] dokKeys = docLoader.getDocuments(katKey, 0, Integer.MAX_VALUE);
            if (dokKeys.length != 0) {
                DokData dokData = (DokData) DataSetTools.getRow(sqlAcc, dokKeys[dokKeys.length - 1]);
                // The new document starts after the last document's last page, rounded up to an
                // even page. Example: a last page of 7 gives pages 8 and 9. A last page of 8 gives
                // 9, rounded up to 10, so the pages are 10 and 11.
                firstPage = dokData.getDoksnli() + 1;
                if (firstPage % 2 != 0) { //if needed increment page number to get an even first page
                    firstPage++;
                }
                lastPage = firstPage + 1;
            }

            KavKeyObj[] allKavKeys = CatalogVariantLoader.getAllKavKeys(sqlAcc, katKey);

            //only the first catalog variant key is passed on
            KavKeyObj[] kavKeys = Arrays.copyOf(allKavKeys,1);

            DokData dokData = new DokData();
            dokData.setDokkatkeyi(katKey.getKatkeyi());
            dokData.setDoksnei(firstPage);
            dokData.setDoksnli(lastPage);
            dokData.setDokvgbkeyi(vgbKey.getVgbkeyi());

            DocumentCreator documentCreator = new DocumentCreator(sqlAcc);
            // The first page element of the new document is expected to be a ProData. The picture
            // component is placed on it.
            DocumentCreator.Result dokResult = documentCreator.createDocuments(dokData, firstPage, lastPage, lastPage, kavKeys, true);
            
            //#######Create picture element to place content on#########
            ComponentCreatorPicture componentCreatorPicture = new ComponentCreatorPicture(sqlAcc,
                                                                                      dokResult.pageElements().get(0).getProkeyi(),
                                                                                      bldKey.getBldkeyi(),
                                                                                      "", "", true, true, false, false);

            // Create pic component but do not import any picture.
            componentCreatorPicture.setProofedAsset(true);
            componentCreatorPicture.addPicComponent();

            //#######Load document variants of the new document#########  
            DokKeyObj dokKey = dokResult.documents().get(0).createKeyObj();
            DvaData[] allDvas = DocumentVariantLoader.loadDocumentVariants(sqlAcc, dokKey);

            CorrDocumentImport corrDocumentImport = new CorrDocumentImport(lfsClient, sqlAcc, currentUser);
            // The PDF is imported into the first document variant of the new document.
            DvaKeyObj dvaKey = allDvas[0].createKeyObj();
            KdcKeyObj result = corrDocumentImport.importPDF(file, dokKey, dvaKey, file.getName(), false).getCorrDoc();
            transaction.commit();
            return result;
        } catch (Exception e) {
            transaction.rollBack();
            throw e;
        }
    }
}
