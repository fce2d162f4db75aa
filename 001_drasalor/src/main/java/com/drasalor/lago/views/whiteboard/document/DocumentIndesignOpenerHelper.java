/*
 * Writes an IDML file for one document into a public temp directory and returns the URL where that
 * file can be fetched. getUrl reads the document row, takes its Dva and Kav keys from it, and
 * calls getDefaultPavKey when no Pav key is given. It then builds the file name with getFileName
 * and streams the file from DocumentIndesignOpener. The directory path and base URL come from the
 * constructor and are joined with the same file name, so the returned URL always matches the file
 * just written.
 */
package com.drasalor.lago.views.whiteboard.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.indesignopener.DocumentIndesignOpener;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DocumentIndesignOpenerHelper {
  
  private final CMCursorFactory  cursorFactory;
  private final String           publicTempDirectoryPath;
  /**
   * Joined to the file name with no separator added, so it must end with one itself; e.g. "tmp/" +
   * "5_7_9.idml" gives "tmp/5_7_9.idml".
   */
  private final String           publicTempDirectoryURL;
  
  public DocumentIndesignOpenerHelper(CMCursorFactory cursorFactory, String publicTempDirectoryPath, String publicTempDirectoryURL) {
    this.cursorFactory = cursorFactory;
    this.publicTempDirectoryPath = publicTempDirectoryPath;
    this.publicTempDirectoryURL = publicTempDirectoryURL;
  }
  
  /**
   * Ermittelt den Standard-PavKeyObj zur angegebenen Kat-Version.
   */
  private PavKeyObj getDefaultPavKey(KavKeyObj kavKey) throws ComoException {

    //
    // Folio-Versionen der Kat-Version bestimmen.
    // Als Default-Folio wird der erste Datensatz von getFolioVersions() verwendet.
    //
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // This runs on its own cursor, opened while getUrl's cursor is still open.
      FolioReader loader = new FolioReader(sqlAcc);
      PavData folios[] = loader.getFolioVersions(kavKey);

      PavKeyObj pavKeyObj;

      // A null or empty folio list both lead to the Kat fallback below.
      if (folios != null && folios.length != 0) {
        pavKeyObj = folios[0].createKeyObj();
      }
      else {
        // The Kat row is looked up through the Kat version key.
        KatData katData = DataSetTools.getRow(sqlAcc, KatData.class, new AbstractDataSet[] { kavKey, new KatData() });

        // Wenn noch keine Folio-Variante zu dieser KatVersion existiert, dann
        // wird der PavKey aus den Kat-Daten verwendet.
        pavKeyObj = new PavKeyObj(katData.getKatpavkeyi());
      }

      return pavKeyObj;
    }

  }
  
  /**
   * Liefert &lt;DvaKey&gt;_&lt;KavKey&gt;_&lt;PavKey&gt;.idml
   */
  private String getFileName(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey) {
    // For Dva 5, Kav 7 and Pav 9 this gives "5_7_9.idml", so each key triple maps to exactly one
    // file in the temp directory.
    return new StringBuilder()
                  .append(dvaKey.getDvakeyi())
                  .append("_")
                  .append(kavKey.getKavkeyi())
                  .append("_")
                  .append(pavKey.getPavkeyi())
                  .append(".idml")
                  .toString();
  }
  
  /**
   * Erzeuge die IDML-Datei im Public-Temp-Verzeichnis und liefere die mit dem passenden URL
   * @param dokKey
   * @param pavKey: Wenn <code>null</code> gesetzt, wird das Standard-Folio verwendet
   * @return
   * @throws ComoException
   * @throws IOException
   */
  public String getUrl(DokKeyObj dokKey, PavKeyObj pavKey) throws ComoException, IOException {
    
    String fileName;
    
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      
      DokData dokData = (DokData) DataSetTools.getRow(sqlAcc, dokKey);
      
      DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
      KavKeyObj kavKey = new KavKeyObj(dokData.getDokkavkeyi());

      // A null Pav key means the default folio of the document's Kat version.
      if (pavKey == null) {
        pavKey = getDefaultPavKey(kavKey);
      }

      File tempDirectory = new File(publicTempDirectoryPath);

      // createDirectories also creates missing parent directories.
      if (!tempDirectory.exists()) {
        Files.createDirectories(Paths.get(publicTempDirectoryPath));
      }

      fileName = getFileName(dvaKey, kavKey, pavKey);
      File outputFile = new File(publicTempDirectoryPath, fileName);

      // A file left by an earlier call with the same three keys is removed, so the new output
      // replaces it.
      if (outputFile.exists()) {
        Files.delete(outputFile.toPath());
      }

      // try-with-resources closes the stream even if createIndesignFile throws.
      try (OutputStream outputStream = new FileOutputStream(outputFile)) {
        DocumentIndesignOpener opener = new DocumentIndesignOpener();
        opener.createIndesignFile(dvaKey, kavKey, pavKey, outputStream);
      }
      
    }
    
    // Reached only when nothing above threw, so fileName is always set here.
    return publicTempDirectoryURL + fileName;
    
  }

}
