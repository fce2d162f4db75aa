/*
 * Builds the objects the calculators view needs from one shared cursor factory and locale. Each
 * create method returns a new instance on every call, so the caller owns it and no state is kept
 * between calls.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class CalculatorsViewDataProviderLFC implements ICalculatorsViewDataProvider {

  private final CMCursorFactory cursorFactory;
  private final Locale locale;

  public CalculatorsViewDataProviderLFC(Locale locale,
                                        CMCursorFactory cursorFactory) {
    this.locale = locale;
    this.cursorFactory = cursorFactory;
  }

  @Override
  public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> rangeDataLoader) {
    // The given range loader is wrapped in the standard master loader from
    // StructuredDataLoaderFactory, which gets the same cursor factory and locale.
    return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(rangeDataLoader,
            cursorFactory, locale);
  }

  @Override
  public CalculatorsDataLoader createDataLoader(KtyKeyObj ktyKeyObj) {
    return new CalculatorsDataLoader(cursorFactory, locale, ktyKeyObj);
  }

  @Override
  public IEditCalculatorsDataProvider createEditCalculatorsDataProvider() {
    return new EditCalculatorsDataProviderLFC(cursorFactory, locale);
  }

  @Override
  public ScrData createEmptyCalculatorData(KtyKeyObj ktyKeyObj) {
    // Only the kty key is copied into the new record. Every other field keeps its ScrData default,
    // including the record key, which createCalculator later sets to 0.
    ScrData scrData = new ScrData();
    scrData.setScrktykeyi(ktyKeyObj.getKtykeyi());
    return scrData;
  }
}
