/*
 * Returns the printing plant field definitions, building them on the first request and keeping
 * them in ManagerCache. The cache ID is made from this class and bagNum and holds no session id.
 * As a result, the sid of the instance that misses the cache decides which data are loaded, and
 * later calls from any session get that cached result.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.print.printingplant.definitions.PrintingPlantDefinitionsBuilder;
import com.drasalor.lago.managers.api.IMgr;

public class PrintingPlantDefinitionsMgr implements IMgr {

  /**
   * Never changed in the shown code, so there is only one bag.
   */
  private static int bagNum = 1;

  private final String sid;

  public PrintingPlantDefinitionsMgr(String sid) {
    this.sid = sid;
  }

  @Override
  public String sid() {
    return sid;
  }

  /**
   * On a cache miss, the builder reads its data through a PrintingPlantDefinitionsDataProviderMgr
   * for this sid, and the result is stored so that later calls skip the build.
   */
  public IFields getPrintingPlantFields() throws ComoException {
    IFields fields;

    Cache cache = ManagerCache.getInstance();
    final ID bagId = new ID(PrintingPlantDefinitionsMgr.class, bagNum);
    final DefaultCacheBag bag = (DefaultCacheBag)cache.get(bagId);

    if ( bag != null ) {
      fields = (IFields)bag.getPayload();
    } else {
      PrintingPlantDefinitionsBuilder builder = new PrintingPlantDefinitionsBuilder();
      fields = builder.loadDefinitions(new PrintingPlantDefinitionsDataProviderMgr(this.sid));
      cache.put(new DefaultCacheBag(bagId, fields));
    }

    return fields;
  }
}
