package com.drasalor.lago.lfc.catalogtype.utils;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Data provider access interface. 
 * 
 *
 */
public interface ICatalogTypeDataProvider {
    
    /**
     * A null result makes loadCatalogTypesRoot return null.
     */
    KtyKeyObj[] getAllCtyKeys() throws ComoException;
    
    KtyData[] getCtys(KtyKeyObj[] ktyKeys) throws ComoException;

    /**
     * Returns the definitions for every catalog type at once. Each one is assigned to a type by
     * its getFdfobjkeyi.
     */
    FdfData[] getCatalogTypesFieldDefs() throws ComoException;

    /**
     * Returns the field type rows of every catalog type at once. Each one is assigned to a type by
     * its getFtyktykeyi.
     */
    FtyData[] getFtysForAllCatTypes() throws ComoException;

    FtyData[] getFtysForCatType(KtyKeyObj catTypeKey) throws ComoException;

    FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) throws ComoException;

    /**
     * Used by fillCatalogType to load the definitions of a single type.
     */
    FdfData[] getCatalogTypeFieldDefs(KtyKeyObj catTypeKey) throws ComoException;

}
