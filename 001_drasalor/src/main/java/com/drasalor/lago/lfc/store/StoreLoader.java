package com.drasalor.lago.lfc.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StoData;

import java.util.List;
import java.util.Optional;

/**
 * The class StoreLoader is responsible to get stores.
 * 
 */
public class StoreLoader {
  private final SQLAccess sqlAcc;

  public StoreLoader(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * gets all stores with the given KtyKeyObj (and the given CltKeyObj, if
   * present)
   * 
   * @param ktyKey object key of kty to search store for
   * @param cltKey optional object key of clt to search store for
   * @return a List<StoData>. Every object within the list fulfills the filter
   *         criteria.
   * @throws ComoRuntimeException if an sql error occurs
   */
  public List<StoData> getStores(KtyKeyObj ktyKey, Optional<CltKeyObj> cltKey) {
    // cltKey itself must not be null; pass Optional.empty() to skip the clt filter. Without a clt
    // key, only the kty key filters, so stores of every clt under that kty are returned.
    try {
      if (cltKey.isEmpty()) {
        return DataSetUtils
            //@formatter:off
            .select(StoData.class)
              .bind(new StoData.Builder()
                   .setStoktykeyi(ktyKey.getKtykeyi())
                   .build())
              //@formatter:on
            .execute(sqlAcc);
      } else {
        return DataSetUtils
            //@formatter:off
            .select(StoData.class)
              .bind(new StoData.Builder()
                  .setStoktykeyi(ktyKey.getKtykeyi())
                  .setStocltkeyi(cltKey.get().getCltkeyi())
                  .build())
              //@formatter:on
            .execute(sqlAcc);
      }
    } catch (ComoException e) {
      // SQL errors are rethrown unchecked, so callers see no checked exception.
      throw new ComoRuntimeException(e);
    }
  }
}
