package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.annotations.JUnitSQLParams;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatch.Cmd;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.lfc.document.DocFileEraser;
import com.drasalor.lago.lfc.document.DocumentDeleteChangeLog;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.LongData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Erases document variants (layout variants) from the database and the LFS.
 *
 */
public final class DocumentVariantEraser {

  /** SQL access object for database access. */
  private SQLAccess sqlAcc;

  /**
   * Bind values for JUnitSQL checks of the single-variant statements, which each use one
   * placeholder, :1.
   */
  private static final String[] JUNITSQLBIND1 = {":1i=12"};

  /**
   * Bind values for the statements that take two placeholders, :1 for the document and :2 for the
   * excluded standard variant.
   */
  private static final String[] JUNITSQLBIND2 = {":1i=12", ":2i=11"};

  /**
   * Self-join on the document key, so the result always includes the given variant itself. A size
   * of 1 means it is the document's only variant, and a size of 0 means the key matched no row.
   */
  @JUnitSQL(params = ":1i=12")
  private final static String SQL_SEL_DVA_SIBLINGS =
      "SELECT DISTINCT d1.dvakeyi FROM dva d1, dva d2"
      + " WHERE d1.dvadokkeyi = d2.dvadokkeyi AND d2.dvakeyi = :1";

  /** Command objects to remove a document variant (and its layout) from the database schema. */
  private static final Cmd[] removeDocumentVariantDefs =
      {
          new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(aqu aqu_i2) */ FROM aqu WHERE aqujobs IN ( 1, 10, 11, 12 )\n"
              + "AND aqulf1i IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva\n"
              + "WHERE dvakeyi = :1 )"
              ,"aqu(1,10,11,12)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(aqu aqu_i2) */ FROM aqu WHERE aqujobs = 20\n"
              + "AND aqulf1i IN ( SELECT /*+ INDEX(dvf dvf_i2) */ dvfkeyi FROM dvf\n"
              + "WHERE dvfdvakeyi IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva\n"
              + "WHERE dvakeyi = :1 ) )"
              ,"aqu(20)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi )\n"
              + "IN( SELECT /*+ Ordered INDEX(dva dva_i2) */ korkeyi, 4, korvarkeyi\n"
              + "FROM dva, kor WHERE dvakeyi = :1 AND korobjkeyi = dvakeyi )"
              ,"blo(kor)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE FROM kor WHERE korobjkeyi IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi\n"
              + "FROM dva WHERE dvakeyi = :1 )"
              ,"kor"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(kdc kdc_i2) */ FROM kdc WHERE kdcobjkeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvakeyi = :1 )"
              ,"kdc"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(sds sds_i2) */ FROM sds WHERE sdsobjkeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvakeyi = :1 )"
              ,"sds"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(dpc dpcdvakeyi_FK) */ FROM dpc WHERE dpcdvakeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvakeyi = :1 )"
              ,"dpc"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE FROM bvw WHERE bvwkavkeyi = 0 AND bvwtyps = 4 AND bvwobjkeyi\n"
              + "IN( SELECT dvfkeyi FROM dvf, dva WHERE dvfdvakeyi = dvakeyi AND dvakeyi = :1 )"
              ,"bvw(dvf)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(dvf dvf_i2) */ FROM dvf WHERE dvfdvakeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvakeyi = :1 )"
              ,"dvf"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(dvs dvs_i2) */ FROM dvs WHERE dvsdvakeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvakeyi = :1 )"
              ,"dvs"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ Ordered */ FROM rpd WHERE rpddvakeyi IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva\n"
              + "WHERE dvakeyi = :1 )"
              ,"rpd"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND1),
              "DELETE /*+ INDEX(dva dva_i2) */ FROM dva WHERE dvakeyi = :1"
              ,"dva"
          )
      };

  /** Command objects to remove all document variants (and their layouts) of the given document, except the standard one, from the database schema. */
  private static final Cmd[] removeAdditionalDocVarDefs =
      {
          new Cmd(new JUnitSQLParams(JUNITSQLBIND2),
              "DELETE /*+ INDEX(aqu aqu_i2) */ FROM aqu WHERE aqujobs IN ( 1, 10, 11, 12 )\n"
              + "AND aqulf1i IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva\n"
              + "WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"aqu(1,10,11,12)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),
              "DELETE /*+ INDEX(aqu aqu_i2) */ FROM aqu WHERE aqujobs = 20\n"
              + "AND aqulf1i IN ( SELECT /*+ INDEX(dvf dvf_i2) */ dvfkeyi FROM dvf\n"
              + "WHERE dvfdvakeyi IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva\n"
              + "WHERE dvadokkeyi = :1 AND dvakeyi <> :2 ) )"
              ,"aqu(20)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi )\n"
              + "IN( SELECT /*+ Ordered INDEX(dva dva_i2) */ korkeyi, 4, korvarkeyi\n"
              + "FROM dva, kor WHERE dvadokkeyi = :1 AND dvakeyi <> :2 AND korobjkeyi = dvakeyi )"
              ,"blo(kor)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE FROM kor WHERE korobjkeyi IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi\n"
              + "FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"kor"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ INDEX(kdc kdc_i2) */ FROM kdc WHERE kdcobjkeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"kdc"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ INDEX(sds sds_i2) */ FROM sds WHERE sdsobjkeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"sds"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ INDEX(dpc dpcdvakeyi_FK) */ FROM dpc WHERE dpcdvakeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"dpc"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE FROM bvw WHERE bvwkavkeyi = 0 AND bvwtyps = 4 AND bvwobjkeyi\n"
              + "IN( SELECT dvfkeyi FROM dvf, dva WHERE dvfdvakeyi = dvakeyi AND dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"bvw(dvf)"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ INDEX(dvf dvf_i2) */ FROM dvf WHERE dvfdvakeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"dvf"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ INDEX(dvs dvs_i2) */ FROM dvs WHERE dvsdvakeyi IN\n"
              + "( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"dvs"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ Ordered */ FROM rpd WHERE rpddvakeyi IN ( SELECT /*+ INDEX(dva dva_i2) */ dvakeyi FROM dva\n"
              + "WHERE dvadokkeyi = :1 AND dvakeyi <> :2 )"
              ,"rpd"
          )
          ,new Cmd(new JUnitSQLParams(JUNITSQLBIND2),"DELETE /*+ INDEX(dva dva_i2) */ FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2"
              ,"dva"
          )
      };

  /**
   * Constructor.
   *
   * @param sqlAcc The sql access object for database access
   *
   */
  public DocumentVariantEraser(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Erase all additional layout variants from the database.
   *
   * @param intDocKey The document key
   * @param intStdDvaKey The key of the standard layout variant.
   * @throws ComoException 
   *
   */
  private void eraseDB(int intDocKey, int intStdDvaKey) throws ComoException {
    // The command order matters. Every child delete finds its rows through dva (and the aqu(20)
    // and bvw deletes also go through dvf), so the dvf and dva rows must be removed last, or the
    // earlier subqueries would match nothing. blo must also go before kor because its subquery
    // joins kor.
    SqlBatch batch = new SqlBatch(removeAdditionalDocVarDefs);
    SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete document ");
    // Argument order follows the placeholders: the document key binds :1 and the standard variant
    // key binds :2.
    processor.execute(sqlAcc, intDocKey, intStdDvaKey);
  }

  /**
   * This method will delete all additional layout variants from the database and the LFS. The
   * first entry in the returned dataset array is an instance of {@link LongData} wrapping the
   * error count of the LFS deletion. The following array entries are the keys of the deleted
   * layout variants.
   *
   * @param docKey The document key of the document from which all additional
   *          <b><i>layout variants</i></b> should be deleted.
   * @param lfsURL The logical url of the LFS
   * @param user The name of the user who is executing this method
   * @param passwd The password for the LFS
   * @return An array with a {@link LongData} specifying the error count followed by the
   *         {@link DvaKeyObj} keys of the deleted layout variants.
   * @throws ComoException 
   *
   */
  public AbstractDataSet[] eraseAdditionalLayoutVariants(
      DokKeyObj docKey
      ,String lfsURL, String user, String passwd
  ) throws ComoException {
    int errCount = 0;
    List<DvaKeyObj> dvaKeyList = new ArrayList<>();
    LongData errCountLong = new LongData();
    //-- get Stamm-DVA, which must be excluded from deletion
    DokData docData = new DokData();
    docData.setDokkeyi(docKey.getDokkeyi());
    docData.setDokkavkeyi(docKey.getDokkavkeyi());
    // The document row supplies the key of its standard variant. That variant is excluded from
    // both the selection below and the delete batch.
    DataHandler.selRow(docData, sqlAcc);
    int intStdDvaKey = docData.getDokdvakeyi();

    //-- create layout variant objects
    sqlAcc.compile("SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 AND dvakeyi <> :2");
    // Index 0 binds :1 and index 1 binds :2. This is the same exclusion as
    // removeAdditionalDocVarDefs, so the returned keys match the rows the batch deletes.
    sqlAcc.bind(0, docKey.getDokkeyi());
    sqlAcc.bind(1, intStdDvaKey);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      int dvaKeyi = sqlAcc.getLongValue(0);
      dvaKeyList.add(new DvaKeyObj(dvaKeyi));
    }
    // The select is ended before the same sqlAcc is reused by DocFileEraser and the delete batch.
    sqlAcc.endSelect();

    DvaKeyObj [] dvaKeys = dvaKeyList.toArray(new DvaKeyObj[dvaKeyList.size()]);
    // With no additional variants, nothing is touched: the error count stays 0 and the result
    // holds only the LongData.
    if (dvaKeys.length > 0) {
      DocFileEraser docFileEraser = new DocFileEraser(sqlAcc, lfsURL, user, passwd);
      // Files are collected before eraseDB removes the dva and dvf rows they are found through.
      docFileEraser.loadLayoutVariants(dvaKeys);
      eraseDB(docKey.getDokkeyi(), intStdDvaKey);
      // LFS deletion runs after the database delete. Failures are returned as a count rather than
      // thrown, so the rows are already gone even when files remain.
      errCount = docFileEraser.erase();
      docFileEraser.writeLog();
    }
    //-- write errcount
    errCountLong.setValue(errCount);
    // One slot for the error count plus one per key. For example, 3 deleted variants give a length
    // of 4: [0] is the count and [1..3] are the keys.
    AbstractDataSet [] result = new AbstractDataSet[dvaKeys.length +1];
    result[0] = errCountLong;
    System.arraycopy(dvaKeys, 0, result, 1, dvaKeys.length);
    return result;
  }

  /**
   * Returns every variant of dvaKey's document, including dvaKey itself.
   */
  private List<DvaKeyObj> gelectSiblingDocumentVariants(DvaKeyObj dvaKey) throws ComoException {
    Query<DvaKeyObj> query = new Query<>(SQL_SEL_DVA_SIBLINGS, DvaKeyObj.class, sqlAcc);
    query.bind(0, dvaKey.getDvakeyi());
    return query.list();
  }

  /**
   * Erases a document variant. If the document variant is unique for its document, the
   * document is erased as well.
   *
   * @param dvaKey A pointer to a document variant.
   * @param noUnplace Whether or not to unplace the document.
   * @param eraseElements Whether or not to erase all elements which belong to this document.
   * @param lfsLogin An object wrapping the login information of the LFS.
   * @return A {@link DocumentDeleteChangeLog} describing the deletions.
   * @throws ComoException 
   *
   */
  public DocumentDeleteChangeLog erase(
      DvaKeyObj dvaKey,
      boolean noUnplace, boolean eraseElements,
      LfsloginData lfsLogin
  ) throws ComoException {
    // the document variant is unique, so the document must be erased as well
    if (gelectSiblingDocumentVariants(dvaKey).size() <= 1) {
      // This is the document's last variant (or the key matched no row), so the whole document is
      // erased instead of just the variant.
      DocumentEraser eraser = new DocumentEraser(sqlAcc);
      // The variant row is read only to get the document key that eraseAllVariants needs.
      DvaData dvaData = (DvaData) DataSetTools.getRow(sqlAcc, dvaKey);
      return eraser.eraseAllVariants(dvaData.getDvadokkeyi(), noUnplace, eraseElements, lfsLogin);
    }
    // The file keys are read before the batch deletes the dvf rows, because they are reported in
    // the change log. List.of gives an immutable list and throws if the array holds a null
    // element.
    List<DvfKeyObj> dvfKeys =
      List.of(DocumentVariantLoader.loadDocumentVariantFileKeys(sqlAcc, dvaKey));

    DocFileEraser docFileEraser =
        new DocFileEraser(
            sqlAcc,
            lfsLogin.getLfsURL(),
            lfsLogin.getLfsUser(),
            lfsLogin.getLfsPassword()
        );

    //-- load file to delete
    docFileEraser.loadLayoutVariant(dvaKey);

    //-- remove document variant db entries
    SqlBatch batch = new SqlBatch(removeDocumentVariantDefs);
    // Same order rule as eraseDB. Each command binds only :1, the variant key.
    SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete document variants ");
    processor.execute(sqlAcc, dvaKey.getDvakeyi());

    // As in eraseAdditionalLayoutVariants, the LFS files are removed only after the database rows.
    // The returned count goes into the change log unchanged.
    int count = docFileEraser.erase(); 
    return new DocumentDeleteChangeLog(
      Collections.emptyList(), dvfKeys, Collections.emptyList(), count);
  }
}
