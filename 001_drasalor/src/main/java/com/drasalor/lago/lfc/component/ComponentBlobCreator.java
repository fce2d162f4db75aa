/*
 * Saves component blobs and deletes them. setBlob saves the BloData row and, by default, stamps
 * the owning kom row: it increments komvnrs and sets komnlbc to the user name, komchki to the
 * checksum and komdlad to the current date from the SQLAccess. The static delete removes the
 * BLOB_KOMKOM blob of one component and variant.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.Date;

public class ComponentBlobCreator {

  SQLAccess acc = null;


  public ComponentBlobCreator(SQLAccess acc) {
    this.acc = acc;
  }

  /**
   * Always stamps the component, the same as passing true to the four-argument overload.
   */
  public BloData setBlob(BloData blob, int checkSum, String username) throws ComoException {
    return setBlobImpl(blob, checkSum, username, true);
  }

  /**
   * @param stampComponent if the component should be stamped (komvnrs, komnlbc, komchki, komdlad)
   */
  public BloData setBlob(BloData blob, int checkSum, String username, boolean stampComponent) throws ComoException {
    return setBlobImpl(blob, checkSum, username, stampComponent);
  }
  private BloData setBlobImpl(BloData blob, int checkSum, String username, boolean stampComponent) throws ComoException {
    // The blob row is saved before the stamp; the kom row is found through the blob's bloobjkeyi
    // and blokavkeyi, so these must hold the component and variant keys.
    DataHandler.saveRow(blob, acc);

    if (stampComponent) {
      // The date comes from the SQLAccess, not from the local clock.
      Date date = acc.getCurrentDate();
      String sql = "UPDATE kom SET komvnrs = komvnrs + 1, komnlbc = :1 , komchki = :2 , komdlad = :3 WHERE komkeyi = :4 AND komkavkeyi = :5";
      acc.compile(sql);
      acc.bind(0, username);
      acc.bind(1, checkSum);
      acc.bind(2, date);
      acc.bind(3, blob.getBloobjkeyi());
      acc.bind(4, blob.getBlokavkeyi());
      acc.execute();
    }

    return blob;
  }

  public static void delete(SQLAccess sqlAcc, KomKeyObj componentKey) throws ComoException {
    delete(sqlAcc, componentKey.getKomkeyi(), componentKey.getKomkavkeyi());
  }

  public static void delete(SQLAccess sqlAcc, int componentKey, int variantKey)
    throws ComoException {

    // Only blobs of type BLOB_KOMKOM are removed; other blob types with the same keys remain.
    sqlAcc.compile("DELETE FROM blo WHERE bloobjkeyi = :1 AND blokavkeyi = :2 AND blotyps = :3");
    sqlAcc.bind(0, componentKey);
    sqlAcc.bind(1, variantKey);
    sqlAcc.bind(2, BlobTypeEnum.BLOB_KOMKOM.value);

    sqlAcc.execute();
  }
}
