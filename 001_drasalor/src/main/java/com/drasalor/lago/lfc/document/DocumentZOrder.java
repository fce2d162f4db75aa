package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.List;

/**
 * Type with responsibility to access and consistently alter document z-order
 * 
 */
public final class DocumentZOrder {

  /**
   * Holds only static members, so no instances are created.
   */
  private DocumentZOrder() {
  }

  /**
   * Default value to set z-order
   */
  public static final int DEFAULT_Z_ORDER = 1;

  /**
   * Gets maximum valid/visible zOrder corresponding to top level elements in
   * the document.
   * 
   */
  @JUnitSQL(params = { ":1i=221", ":2i=136", ":3i=12", ":4i=13", ":5i=1", ":6i=1" })
  public static final String LOAD_MAX_Z_ORDER =
      // get the max order from elements placed on a page, where elements having
      // gko values use gkoordi and all others use komordi
               "    SELECT MAX(z_order) FROM\n"
             + "    (\n"
             // Get elements where gko exists
             + "        SELECT DISTINCT gkoordi\n"
             + "        AS z_order\n"
             + "        FROM kom, gko\n"
             + "        WHERE komdokkeyi = :1\n"
             + "        AND komprokeyi\n"
             + "        IN\n"
             + "        (\n"
             + "                SELECT DISTINCT prokeyi\n"
             + "                FROM pro\n"
             + "                WHERE prokatkeyi = :2\n"
             + "                AND prosnei <= :3\n"
             + "                AND prosnli >= :4\n"
             + "                AND prodels != :5\n"
             + "        )\n"
             + "        AND komplas = :6\n"
             + "        AND komkeyi = gkokomkeyi\n"
             + "    UNION\n"
             // Get elements where gko doesn't exist
             + "        SELECT DISTINCT komordi\n"
             + "        AS z_order\n"
             + "        FROM kom\n"
             + "        WHERE komdokkeyi = :1\n"
             + "        AND komprokeyi IN\n"
             + "        (\n"
             + "                SELECT DISTINCT prokeyi\n"
             + "                FROM pro\n"
             + "                WHERE prokatkeyi = :2\n"
             + "                AND prosnei <= :3\n"
             + "                AND prosnli >= :4\n"
             + "                AND prodels != :5\n"
             + "        )\n"
             + "        AND komplas = :6\n"
             + "        AND NOT EXISTS\n"
             + "        (\n"
             + "                SELECT gkoordi\n"
             + "                FROM gko\n"
             + "                WHERE komkeyi = gkokomkeyi\n"
             + "        )\n"
             + "    ) Z_ORDERS\n";



  /**
   * Gets next zOrder corresponding to top level elements in the document.
   */
  public static int getNextAvailableTopLevelZOrder(SQLAccess sqlAccess, int baseDokKey) throws ComoException {

    // The SQL access handle is required and the document key must be positive.
    SafeGuard.notNull(sqlAccess);

    SafeGuard.greaterThan(baseDokKey, 0L);

    // select DokData for the selected document:
    List<DokData> dokDataList = DataSetUtils.select(DokData.class).bind(new DokData.Builder().setDokkeyi(baseDokKey).build())
               .execute(sqlAccess);

    // Only the first matching document row is used. An empty result makes get(0) throw.
    DokData refDokData = dokDataList.get(0);

    sqlAccess.compile(LOAD_MAX_Z_ORDER);

    // Bind indices start at 0 and map to :1 through :6. :3 and :4 both get the document's page
    // number, so only pages whose range spans that page are searched.
    sqlAccess.bind(0, refDokData.getDokkeyi());
    sqlAccess.bind(1, refDokData.getDokkatkeyi());
    sqlAccess.bind(2, refDokData.getDoksnli());
    sqlAccess.bind(3, refDokData.getDoksnli());
    // Pages marked for deletion and elements not placed are left out of the maximum.
    sqlAccess.bind(4, ElementDeletionStatusEnum.MarkedForDeletion.value);
    sqlAccess.bind(5, ComponentPlacementStatusEnum.Placed.value);

    sqlAccess.execute();

    // no result row -> default value
    int zOrder = DEFAULT_Z_ORDER;

    if (sqlAccess.fetch()) {
      // The next order is one above the current top. For example, a max of 7 gives 8.
      zOrder = sqlAccess.getLongValue(0) + 1;
      // The select is ended only when a row was fetched.
      sqlAccess.endSelect();
    }

    return zOrder;
  }

  /**
   * Gets a zOrder below all graphical objects in the document. The zorder of the
   * element has to be negative, so that it shows below the dark out rectangle
   */
  public static int getLowLevelZOrder(SQLAccess sqlAccess, int documentKey)
      throws ComoException {

    // Starts at 0 so that a document with no graphical objects yields -1.
    int zOrder = 0;

    // get min order
    sqlAccess.compile("SELECT MIN(gkoordi) FROM kom,gko WHERE gkokomkeyi = komkeyi AND komdokkeyi = :1");
    sqlAccess.bind(0, documentKey);
    sqlAccess.execute();

    if (sqlAccess.fetch()) {

      // MIN over no rows returns a NULL value. In that case the start value 0 is kept.
      if (!sqlAccess.isNull(0)) {
        zOrder = sqlAccess.getLongValue(0);
      }

      sqlAccess.endSelect();
    }

    // new zOrder must be lower than the lowest
    zOrder = zOrder - 1;

    // The result is one below the lowest. For example, -3 gives -4.
    return zOrder;
  }

}
