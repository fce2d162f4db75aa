package com.drasalor.lago.lfc.rastersize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public final class RasterSizeChecker {

  private RasterSizeChecker() {
    // Util
  }

  /**
   * Checks whether the given name is already used by a raster size of the
   * given catalog type (case-insensitive).
   *
   * @param sqlAcc
   *          access to database
   * @param catalogTypeKey
   *          key of the catalog type the raster sizes belong to
   * @param name
   *          name to check
   * @return <code>true</code> if the name is already used by a raster size
   */
  public static boolean isNameUsed(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey, String name) throws ComoException {
    // The upper function reported by the database is put on both sides so the name match ignores
    // case. The catalog type key limits the check to that type's raster sizes.
    String cmd = "SELECT COUNT(rszbezc) FROM rsz WHERE rszktykeyi = :1 AND " //$NON-NLS-1$
        + "%UPPER%(rszbezc) = %UPPER%(:2)".replace("%UPPER%", sqlAcc.getDb().getUpperFunc()); //$NON-NLS-2$ //$NON-NLS-3$

    // Stays 0 when no row is fetched, which gives false.
    int count = 0;

    sqlAcc.compile(cmd);
    sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
    sqlAcc.bind(1, name);
    sqlAcc.execute();
    if (sqlAcc.fetch()) {
      count = sqlAcc.getLongValue(0);
    }
    // Closes the select before the result is returned.
    sqlAcc.endSelect();

    return count > 0;
  }

}
