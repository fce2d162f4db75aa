/*
 * Contract the element types view relies on for loaders, an editing provider, name lookup, an
 * in-use check and deletion. Only deleteElementType declares the checked ComoException; the LFC
 * implementation wraps it in AdminException for the other lookups.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

public interface IElementTypesViewDataProvider {
 IDataLoader<ElementTypeTO> createDataLoader();
 /**
  * Takes an existing loader; the LFC implementation wraps it in a standard loader that uses the
  * same cursor factory and locale.
  */
 IBasicDataLoader<ElementTypeTO> createMasterDataLoader(IDataLoader<ElementTypeTO> dataLoader);
 IElementTypeModelDataProvider getEditElementTypeDataProvider();
 String getElementTypeName(EtyKeyObj elementTypeKey);
 boolean isElementTypeInUse(EtyKeyObj elementTypeKey);
 void deleteElementType(EtyKeyObj elementType) throws ComoException;
}
