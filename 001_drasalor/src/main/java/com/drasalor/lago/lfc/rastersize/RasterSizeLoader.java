package com.drasalor.lago.lfc.rastersize;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RszData;

import java.util.List;

public final class RasterSizeLoader {

  private RasterSizeLoader() {
    // util
  }

  /**
   * Delivers all available sizes for a raster catalog-record.
   *
   * @param sqlAcc
   *          The database access.
   * @param catalogTypeKey
   *          The raster catalog-record.
   * @return A table containing all available sizes for the given raster record.
   */
  public static RszData[] getRasterSizes(final SQLAccess sqlAcc, final KtyKeyObj catalogTypeKey) throws ComoException {
    // The catalog type key is bound as a long through DbBinding.
    final DbBinding bind = new DbBinding();
    bind.setLong(catalogTypeKey.getKtykeyi());

    // Loads every raster size of the catalog type, in no defined order since the statement has no
    // ORDER BY.
    final Query<RszData> query = new Query<RszData>("SELECT %A FROM %T WHERE rszktykeyi = :1", RszData.class, sqlAcc);
    query.bind(0, bind);
    List<RszData> list = query.list();
    // The array has one entry per loaded row.
    return list.toArray(new RszData[list.size()]);
  }

}
