package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Source of property type rows for a KtyKeyObj, and of the FdfData rows belonging to given
 * property types.
 */
public interface IPropertyTypeDataProvider {

    /** 
     * Get all FtyData of the given type.
     * @param ktyKey
     * @return FtyData Array
     * @throws ComoException
     */
    FtyData[] getFtysForCatType(KtyKeyObj ktyKey) throws ComoException;

    /**
     * Get all FdfData of the given FtyKeys.
     * @param ftyKeys
     * @return FdfData Array
     */
    FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) throws ComoException;

}
