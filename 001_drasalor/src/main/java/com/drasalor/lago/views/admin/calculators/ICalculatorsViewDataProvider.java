/*
 * Contract for the calculators view's data access. It covers the range loader for a kty key, the
 * master loader built on top of that range loader, the edit provider, and the empty record used in
 * new mode.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface ICalculatorsViewDataProvider {

  IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
          IDataLoader<StructuredDataTO> rangeDataLoader);

  /**
   * The return type is CalculatorsDataLoader rather than a generic loader, because CalculatorsView
   * casts its loader to call getCalculatorDatas.
   */
  CalculatorsDataLoader createDataLoader(KtyKeyObj ktyKeyObj);

  IEditCalculatorsDataProvider createEditCalculatorsDataProvider();

  ScrData createEmptyCalculatorData(KtyKeyObj ktyKeyObj);
}
