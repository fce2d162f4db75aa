/*
 * Builds an IDML file for a document in the session's public temp directory and returns a URL to
 * it. getUrl reads the DokData row for the given key to get the Dva and Kav keys, and resolves a
 * Pav key through getDefaultPavKey when none is given. It then removes any earlier file of the
 * same name and streams a fresh one from DocumentIndesignOpener. Each lookup opens its own
 * SQLAccess from the cursor factory and closes it through try-with-resources, so getDefaultPavKey
 * opens a second cursor while getUrl's cursor is still open.
 */
package com.drasalor.paladino.core.modules.whiteboard.view.documents;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.indesignopener.DocumentIndesignOpener;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.paladino.core.model.PaladinoSessionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DocumentIndesignOpenerHelper {
    private final CMCursorFactory cursorFactory;
    private final PaladinoSessionModel sessionModel;

    public DocumentIndesignOpenerHelper(CMCursorFactory cursorFactory, PaladinoSessionModel sessionModel) {
        this.cursorFactory = cursorFactory;
        this.sessionModel = sessionModel;
    }

    /**
     * Uses the first folio version FolioReader returns for the Kav key. If it returns null or an
     * empty array, it falls back to the Pav key id held in the KatData row that
     * DataSetTools.getRow reads with the Kav key and an empty KatData.
     */
    private PavKeyObj getDefaultPavKey(KavKeyObj kavKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            FolioReader loader = new FolioReader(sqlAcc);
            PavData[] folios = loader.getFolioVersions(kavKey);

            if (folios != null && folios.length != 0) {
                return folios[0].createKeyObj();
            } else {
                KatData katData = DataSetTools.getRow(sqlAcc, KatData.class, new AbstractDataSet[] { kavKey, new KatData() });
                return new PavKeyObj(katData.getKatpavkeyi());
            }
        }
    }

    /**
     * Joins the three key ids with underscores, so Dva 3, Kav 7 and Pav 12 give "3_7_12.idml" and
     * the same key triple always maps to the same file.
     */
    private String getFileName(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey) {
        return dvaKey.getDvakeyi() + "_" + kavKey.getKavkeyi() + "_" + pavKey.getPavkeyi() + ".idml";
    }

    /**
     * Returns the necessary Url for building an Indesign file. The file have to be exist on the disk
     *
     * @param dokKey
     * @param pavKey
     * @return File url
     *
     * @throws ComoException
     * @throws IOException
     */
    public String getUrl(DokKeyObj dokKey, PavKeyObj pavKey) throws ComoException, IOException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DokData dokData = DataSetTools.getRow(sqlAcc, dokKey);
            DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
            KavKeyObj kavKey = new KavKeyObj(dokData.getDokkavkeyi());

            // A null Pav key selects the default version resolved by getDefaultPavKey.
            if (pavKey == null) {
                pavKey = getDefaultPavKey(kavKey);
            }

            File tempDirectory = new File(sessionModel.getPublicTempDirectoryPath());
            // createDirectories also creates any missing parent directories.
            if (!tempDirectory.exists()) {
                Files.createDirectories(Paths.get(sessionModel.getPublicTempDirectoryPath()));
            }

            String fileName = getFileName(dvaKey, kavKey, pavKey);
            // Here should check if the file or directory exists and delete it, to be sure,
            // that all the IDML file is created by the current call

            File outputFile = new File(sessionModel.getPublicTempDirectoryPath() + File.separator + fileName);
            // Reproduce the file everytime for updated versions
            if (outputFile.exists()) {
                // Files.delete throws IOException if removal fails, and the SafeGuard check
                // afterwards covers the file still being present.
                Files.delete(outputFile.toPath());
                SafeGuard.isFalse(outputFile.exists(), "Not able to delete a IDML file.");
            }

            // The stream is closed when this block ends, so the file is fully written before its
            // URL is returned.
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                DocumentIndesignOpener opener = new DocumentIndesignOpener();

                opener.createIndesignFile(dvaKey, kavKey, pavKey, outputStream);
            }
            // The file name is appended directly to the temp directory URL, so that URL is
            // expected to end with its own separator.
            return sessionModel.getPublicTempDirectoryUrl() + fileName;
        }
    }
}
