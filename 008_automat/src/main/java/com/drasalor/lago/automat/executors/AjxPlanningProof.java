/*
 * Builds planning proofs for one document variant. executeImpl reads the job's keys and options
 * and checks the document's workflow status. It then renders the document's spreads into an
 * in-memory PDF, finds or creates the matching correction-document record, stores the PDF and a
 * JPEG rendering of it in LFS, and optionally creates a certified document. execute wraps this run
 * in two temporary folders under tmpFilesDir and a snapshot of locked variant files. Its finally
 * block unlocks the files that became locked during the run and deletes the folders. The single
 * buffer buf first carries the PDF bytes and is then reused for the JPEG, so the PDF has to be
 * stored before the image is rendered.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.media.JpegHeader;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantUpdater;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.proof.PDFDocumentTextCorrectionsFinder;
import com.drasalor.lago.lfc.image.ImageType;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.pdf.PdfDocument;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Job executor to create planning proofs
 */
public class AjxPlanningProof implements AutomatJobExecutor {
    /**
     * When true, each run that gets through the proof steps ends by creating a certified document
     * through CorrDocumentCreator.
     */
    private final boolean createCertificate;
    /**
     * Parent directory for the two temporary folders made in execute and, when it is not blank,
     * for the temporary PDF file in executeImpl.
     */
    private final String tmpFilesDir;
    private final PwCrypt pwCrypt;
    private static final Logger logger = Logger.APPLICATION;

    /**
     * null means the central config has not been read yet; ignoreStatusOnProofCreation fills it on
     * first use and keeps the value for this instance.
     */
    private Boolean isIgnoreStatusOnProofCreation = null;
    protected IAssemblyDataSupplier assemblyDataSupplier;

    public AjxPlanningProof(boolean createCertificate, String tmpFilesDir, PwCrypt pwCrypt) {
        this.createCertificate = createCertificate;
        this.tmpFilesDir = tmpFilesDir;
        this.pwCrypt = pwCrypt;
    }

    protected boolean executeImpl(
        Automat automat,
        AquData jobData,
        String userTempFolderPath,
        String tempFolderPath
    ) throws ComoException {
        // Both flags are fixed to true, so type is always DBOBJTYPE_DVA and both the PDF and the
        // JPEG proof are written below.
        final boolean createJpegProof = true;
        final boolean createPDFProof = true;
        final LagoDbObjType type = createJpegProof && createPDFProof
            ? LagoDbObjType.DBOBJTYPE_DVA : LagoDbObjType.DBOBJTYPE_DVA_PLANNING;
        // The job record carries its arguments in generic columns: lf1i the dva key, lf2i the kav
        // key, lf3i and lf4i the new and old status keys, and tf1c the bnu name.
        final DvaKeyObj dvaKey = new DvaKeyObj(jobData.getAqulf1i());
        final KavKeyObj kavKey = new KavKeyObj(jobData.getAqulf2i());
        final StaKeyObj newStaKey = new StaKeyObj((short) jobData.getAqulf3i());
        final StaKeyObj oldStaKey = new StaKeyObj((short) jobData.getAqulf4i());
        final BnuKeyObj bnuKey = new BnuKeyObj(jobData.getAqutf1c());

        // Stays empty unless the jse row referenced by the job exists; an empty string later
        // selects the default print configuration.
        String serializedOptions = "";
        JseData jseData = new JseData();
        jseData.setJsekeyi(jobData.getAqujsekeyi());
        if (DataHandler.selRow(jseData, automat.getCursor())) {
            serializedOptions = jseData.getJsetf1c();
        }

        KavData kavData = new KavData();
        kavData.setKavkeyi(kavKey.getKavkeyi());
        // A missing catalog variant aborts the job, since its kavkatkeyi is needed for the catalog
        // key below.
        if (! DataHandler.selRow(kavData, automat.getCursor())) {
            throw new ComoException(ErrorType.CATALOGVARIANT_NOT_FOUND);
        }

        // lookup document
        Query<DokKeyObj> query =
            new Query("SELECT %A FROM dok WHERE dokdvakeyi = :1 AND dokkavkeyi = :2", DokKeyObj.class, automat.getCursor());
        query.bind(0, dvaKey.getDvakeyi());
        query.bind(1, kavKey.getKavkeyi());
        List<DokKeyObj> dokKeyArr = query.list();
        // Exactly one dok row must match the dva/kav pair; zero matches and several matches both
        // end in DOC_NOT_FOUND.
        if (dokKeyArr.size() != 1) {
            throw new ComoException(ErrorType.DOC_NOT_FOUND);
        }
        DokKeyObj dokKey = dokKeyArr.get(0);

        // check status
        StaKeyObj curStaKey = WorkflowObjectLoader.getDocumentStatus(dokKey, automat.getCursor());
        // The job carries the status the document had when the job was created. If the workflow
        // has moved it since then, the proof is refused. The exception is when
        // IgnoreStatusOnProofCreation is set: the mismatch is then only logged and the run
        // continues.
        if (! newStaKey.equals(curStaKey)) {
            String message = "Current document status does not match status at job creation: "
                                 + "newStaKey=" + newStaKey + ", curStaKey= " + curStaKey;
            if (! ignoreStatusOnProofCreation(automat)) {
                throw new ComoException(message, ErrorType.NO_LONGER_IN_DB);
            } else {
                logger.error(message);
            }
        }

        // create printConfig, either from job options or showing all object types
        LayoutPrintConfiguration configuration;
        // Non-empty options are deserialized as certified-planning settings; otherwise every
        // LayoutObjectType is made visible.
        if (serializedOptions.length() > 0) {
            AutoJobSettingsDataFactory.CertifiedPlanningDocSettings settings =
                AutoJobSettingsDataFactory.CertifiedPlanningDocSettings.deserialize(serializedOptions);
            configuration = settings.asPrintConfiguration();
        } else {
            configuration = new LayoutPrintConfiguration();
            configuration.addVisibleObjectTypes(LayoutObjectType.values());
        }

        // create MasterAccessor
        MasterAccessor masterAccessor = createMasterAccessor(automat, bnuKey, userTempFolderPath, tempFolderPath, pwCrypt);

        ExtendableSession extendableSession = new ExtendableSession();
        KatKeyObj katKey = new KatKeyObj(kavData.getKavkatkeyi());
        Cache cache = new Cache();

        PreferencesHolder preferencesHolder = null;
        // prepare model to create PDF/preview docs
        IEditEleDataProvider editElementDataProvider = new LFCEditEleDataProvider(
            automat.getCursorFactory(), masterAccessor, extendableSession, preferencesHolder, cache
        );
        // The login token is built from the bnu name with an empty password, and the LFS URL and
        // credentials come from the automat's LFS client. The cache and session are the same
        // objects handed to the edit-element provider.
        LayoutInteractionModelDataProviderLFC dataProvider = new LayoutInteractionModelDataProviderLFC(
            automat.getCursorFactory(),
            masterAccessor,
            katKey,
            new LagoUser(new CMLoginToken(bnuKey.getBnunamc(), ""), null),
            null,
            automat.getLfsClient().getServletUrl(),
            automat.getLfsClient().getLfsUser(),
            automat.getLfsClient().getLfsPassword(),
            null,
            null,
            editElementDataProvider,
            null,
            null,
            null,
            automat.getLocale(),
            cache,
            extendableSession
        );

        LayoutInteractionModel layoutInteractionModel =
            LayoutInteractionModel.newPrintPdfInstance(dataProvider, null, null, katKey, null, null, null);

        // The supplier is attached to the data provider before init and addDocuments run, and the
        // field keeps it for the current run.
        assemblyDataSupplier = new AssemblyDataSupplier(layoutInteractionModel);
        dataProvider.getAssemblyInteractionDataProvider().setAssemblyDataSupplier(assemblyDataSupplier);
        layoutInteractionModel.init();
        layoutInteractionModel.addDocuments(
            Collections.singletonList(dokKey.getDokkeyi()),
            new ArrayList<>(Collections.singletonList(kavKey)),
            new ArrayList<>());

        // addDocuments may not have produced a layout for this key; without it the working page
        // range used below cannot be read.
        LayoutDocument document = layoutInteractionModel.getLayoutModel().getDocument(dokKey);
        if (document == null) {
            throw new ComoException(ErrorType.DOC_NOT_FOUND);
        }

        // create PDF
        LayoutInteractionModelPrinter printer = new LayoutInteractionModelPrinter(
            layoutInteractionModel,
            LayoutInteractionModelPrinter.PrintMode.STANDARD,
            configuration,
            new LayoutPrinterPDF()
        );
        // startDocument, addSpreads and finishDocument run in this order, and the finished PDF
        // ends up entirely in buf.
        printer.startDocument();
        printer.addSpreads(dokKey);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        try {
            printer.finishDocument(buf);
        } catch (IOException e) {
            throw new ComoException("Generating planning PDF failed.", ErrorType.IO_EXCEPTION, e);
        }

        // check if data for some of the current corrdocs already exist
        CorrDocumentLoader loader = new CorrDocumentLoader(automat.getCursor());
        KdcData kdcData = null;
        // Reuses the first existing correction document of this dva/kav pair whose kdcsdskeyi is
        // 0. In that case update stays true and is passed as such to both putIntoLfs calls.
        for (KdcData corrDocument: loader.getCorrDocuments(dvaKey, kavKey)) {
            if (corrDocument.getKdcsdskeyi() == 0) {
                kdcData = corrDocument;
                break;
            }
        }
        // if no planning docs have been found, create one
        boolean update = true;
        // A new record takes its page range from the document's working pages and its width and
        // height from the first page of the generated PDF.
        if (kdcData == null) {
            update = false;
            kdcData = new KdcData();
            kdcData.setKdcobjkeyi(dvaKey.getDvakeyi());
            kdcData.setKdcvarkeyi(kavKey.getKavkeyi());
            kdcData.setKdctyps(type.value);
            kdcData.setKdcabsi(document.getWorkingPageFrom());
            kdcData.setKdcabei(document.getWorkingPageTo());
            kdcData.setKdcdatd(automat.getCursor().getCurrentDate());
            // The PDF reader is given a File, so buf is written to a temporary file. That file
            // goes in tmpFilesDir when it is set and not blank, otherwise in the platform's
            // default temp directory.
            File file = null;
            try {
                if (tmpFilesDir != null && !tmpFilesDir.isBlank()) {
                    Path tmpFilesFolderPath = Paths.get(tmpFilesDir);
                    file = Files.createTempFile(tmpFilesFolderPath, "doc", ".pdf").toFile();
                    Logger.APPLICATION.log("Temporary file " + file.getAbsolutePath() + " created");
                } else {
                    file = File.createTempFile("doc", ".pdf");
                    Logger.APPLICATION.log("Temporary file " + file.getAbsolutePath() + " created");
                }
            } catch (IOException e) {
                String message = "Cannot create temporary file!";
                Logger.APPLICATION.error(message, e);
                throw new ComoException(message, ErrorType.IO_EXCEPTION, e);
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(buf.toByteArray());
                PDFDocumentTextCorrectionsFinder pdfReader = new PDFDocumentTextCorrectionsFinder(file);
                // A PDF without pages leaves width and height untouched; the JPEG step below falls
                // back to other sizes when they are not positive.
                if (pdfReader.getNumberOfPages() > 0) {
                    Dimension size = pdfReader.getPageDimension(0);
                    kdcData.setKdcwidi(size.width);
                    kdcData.setKdcheii(size.height);
                }
                pdfReader.destroyInstance();
            }
            catch (IOException e) {
                String message = "Cannot write pdf dimension!";
                Logger.APPLICATION.error(message, e);
                throw new ComoException(message, ErrorType.IO_EXCEPTION, e);
            } finally {
                // The temporary file is removed whether reading succeeded or failed; a failed
                // delete is only logged.
                if (file != null) {
                    // Delete the temporary file
                    if (!file.delete()) {
                        Logger.APPLICATION.error("Cannot delete file! file: " + file.toString());
                    } else {
                        Logger.APPLICATION.log("Temporary file " + file.getAbsolutePath() + " deleted");
                    }
                }
            }
            // The row is inserted once its width and height are set; both LFS writes below address
            // their content by this row's getKdckeyi.
            DataHandler.insRow(kdcData, automat.getCursor(), true);
        }

        // create proofs in LFS
        if (createPDFProof) {
            // Stored before buf is reset for the JPEG, because the same buffer is reused for the
            // image.
            automat.putIntoLfs(kdcData.getKdckeyi(), FileTypes.TYPE_COR, buf, update);
        }
        if (createJpegProof) {
            // read resolution from central config
            int dpi = automat.getCentralConfig().getIntValue("LAGO", "Automat", "CorrectionDocJpgResolution", 72);
            double width;
            double height;
            // Stored dimensions are in points; both paths convert points to pixels for the DPI.
            if (kdcData.getKdcwidi() > 0 && kdcData.getKdcheii() > 0) {
                // At 72 points per inch, a 612 x 792 point page at 144 DPI becomes 1224 x 1584
                // pixels; at the default 72 DPI the pixel count equals the point count.
                width = UnitConverter.convertExtent(
                    UnitConverter.ExtentUnit.POINT, UnitConverter.ExtentUnit.PIXEL(dpi), kdcData.getKdcwidi());
                height = UnitConverter.convertExtent(
                    UnitConverter.ExtentUnit.POINT, UnitConverter.ExtentUnit.PIXEL(dpi), kdcData.getKdcheii());
            } else {
                // Without stored page dimensions, the size comes from the page width and height of
                // the vgb row, reached through the dva row's dvavgbkeyi and converted with
                // Fixed.fixValue2Float.
                DvaData dvaData = new DvaData();
                dvaData.setDvakeyi(dvaKey.getDvakeyi());
                DataHandler.selRow(dvaData, automat.getCursor());
                VgbData vgbData = new VgbData();
                vgbData.setVgbkeyi(dvaData.getDvavgbkeyi());
                DataHandler.selRow(vgbData, automat.getCursor());
                width = Fixed.fixValue2Float(vgbData.getVgbpwii());
                height = Fixed.fixValue2Float(vgbData.getVgbphei());
                // If either dimension is zero, both are replaced by a default of 216 x 356 mm
                // expressed in points.
                if (width == 0.0 || height == 0.0) {
                    width = UnitConverter.convertExtent(
                        UnitConverter.ExtentUnit.MILLIMETER,
                        UnitConverter.ExtentUnit.POINT,
                        216.0);
                    height = UnitConverter.convertExtent(
                        UnitConverter.ExtentUnit.MILLIMETER,
                        UnitConverter.ExtentUnit.POINT,
                        356.0);
                }
                // calculate pixel size for given DPI setting
                width = UnitConverter.convertExtent(
                    UnitConverter.ExtentUnit.POINT,
                    UnitConverter.ExtentUnit.PIXEL(dpi),
                    width);
                height = UnitConverter.convertExtent(
                    UnitConverter.ExtentUnit.POINT,
                    UnitConverter.ExtentUnit.PIXEL(dpi),
                    height);
            }
            // create JPEG content
            try (InputStream is = new ByteArrayInputStream(buf.toByteArray())) {
                // The stream already holds a copy of the PDF bytes, so buf can be cleared and
                // refilled with the JPEG. Width and height are truncated to whole pixels by the
                // int casts.
                buf.reset();
                PdfDocument.pdfToImage(is, buf, ImageType.JPEG, (int) width, (int) height, dpi);
            }
            catch (IOException e) {
                throw new ComoException(ErrorType.IO_EXCEPTION, e);
            }

            // The JPEG density fields are set to the same DPI used for rendering, with equal
            // values on both axes.
            byte[] jpeg = buf.toByteArray();
            // write resolution into JPEG header
            JpegHeader.create()
                .dpi()
                .xDensity((short) dpi)
                .yDensity((short) dpi)
                .applyTo(jpeg);
            // Stored under the same kdc key as the PDF, with the JPEG file type.
            automat.putIntoLfs(kdcData.getKdckeyi(), FileTypes.TYPE_CORDOC, jpeg, update);
        }

        // create certified document if requested
        if (createCertificate) {
            // The certified document is created with the job's old status key and the same object
            // type used for the proof record.
            CorrDocumentCreator creator = new CorrDocumentCreator(automat.getCursor(), type);
            creator.createCertifiedDocument(automat.getLfsClient(), dokKey, dvaKey, oldStaKey, bnuKey, "");
        }
        
        return true;
    }

    @Override
    public boolean execute(Automat automat, AquData jobData) throws ComoException {

        // Holds the user's locked variant files taken before executeImpl runs; finally compares it
        // with the locks present afterwards.
        DvfKeyObj[] lockedDvfKeys = null;
        final DvaKeyObj dvaKey = new DvaKeyObj(jobData.getAqulf1i());


        String userTempFolderPath = null;
        String tempFolderPath = null;
        try {
            // Both temporary folders live under tmpFilesDir; the first one's name starts with the
            // job's bnu name.
            userTempFolderPath =
                Files.createTempDirectory(Path.of(tmpFilesDir), jobData.getAqutf1c()).toFile().getAbsolutePath();
            Logger.APPLICATION.log("Temporary folder " + userTempFolderPath + " created");
            tempFolderPath =
                Files.createTempDirectory(Path.of(tmpFilesDir), "globalLBMTempDir").toFile().getAbsolutePath();
            Logger.APPLICATION.log("Temporary folder " + tempFolderPath + " created");

            // The snapshot is taken before executeImpl runs. If folder creation fails first, this
            // stays null and finally releases no lock.
            lockedDvfKeys = DocumentVariantUpdater.getLockedDocumentVariantFiles(
                automat.getCursor(),
                jobData.getAqutf1c(),
                DocumentVariantLoader.loadDocumentVariantFileKeys(
                    automat.getCursor(),
                    dvaKey));

            // executeImpl either returns true or throws, so this is the only success result.
            return executeImpl(automat, jobData, userTempFolderPath, tempFolderPath);

        } catch (IOException e) {
            String message = "Cannot create temporary folders!";
            Logger.APPLICATION.error(message, e);
            throw new ComoException(message, ErrorType.IO_EXCEPTION, e);
        } finally {
            // unlock only the files that were locked during this job
            Set<DvfKeyObj> unlockDvfKeys = new HashSet<>(Arrays.asList(
                DocumentVariantUpdater.getLockedDocumentVariantFiles(
                    automat.getCursor(),
                    jobData.getAqutf1c(),
                    DocumentVariantLoader.loadDocumentVariantFileKeys(
                        automat.getCursor(),
                        dvaKey))));
            // With an empty snapshot nothing is subtracted, so all currently locked files are
            // unlocked; without a snapshot nothing is unlocked.
            if (lockedDvfKeys != null && lockedDvfKeys.length != 0 && !unlockDvfKeys.isEmpty()) {
                // Example: a snapshot of {A} and current locks of {A, B} leave {B} to unlock, so
                // A, which was locked before the job, stays locked.
                unlockDvfKeys.removeAll(List.of(lockedDvfKeys));
            }
            if (lockedDvfKeys != null && !unlockDvfKeys.isEmpty()) {
                DocumentVariantUpdater.unlockDocumentVariantFiles(
                    automat.getCursor(),
                    jobData.getAqutf1c(),
                    unlockDvfKeys.toArray(DvfKeyObj[]::new));
            }
            // Folder deletion failures are logged and not rethrown, so they don't replace the
            // job's result or exception.
            try {
                if (userTempFolderPath != null) {
                    FileUtils.deleteDirectory(Path.of(userTempFolderPath).toFile());
                    Logger.APPLICATION.log("Temporary folder " + userTempFolderPath + " deleted");
                }
                if (tempFolderPath != null) {
                    FileUtils.deleteDirectory(Path.of(tempFolderPath).toFile());
                    Logger.APPLICATION.log("Temporary folder " + tempFolderPath + " deleted");
                }
            } catch (IOException e) {
                String message = "Cannot delete temporary folders!";
                Logger.APPLICATION.error(message, e);
            }
        }
    }

    /**
     * Reads the central config only on the first call per executor instance. A config error is
     * logged and cached as false, so status mismatches keep failing the job.
     */
    private boolean ignoreStatusOnProofCreation(Automat automat) {
        if (isIgnoreStatusOnProofCreation == null) {
            try {
                isIgnoreStatusOnProofCreation =
                    automat.getCentralConfig().getBooleanValue("LAGO", "Automat", "IgnoreStatusOnProofCreation", false);
            } catch (ComoException e) {
                logger.error("Unable to load setting from central config: IgnoreStatusOnProofCreation", e);
                isIgnoreStatusOnProofCreation = false;
            }
        }
        return isIgnoreStatusOnProofCreation;
    }
}
