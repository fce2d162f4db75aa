/*
 * Declares writes for KtyData catalog types. Creation hands back the KtyKeyObj of the new record,
 * while update receives both the old and the new KtyData.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public interface ICatalogTypeDataModifier
{
    KtyKeyObj createCatalogType( KtyData catalogType ) throws ComoException;

    void updateCatalogType( KtyData oldCatalogType, KtyData newCatalogType ) throws ComoException;
}
