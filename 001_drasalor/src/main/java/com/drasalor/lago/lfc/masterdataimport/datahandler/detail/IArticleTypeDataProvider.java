/*
 * Declares reads that return AtyData records and FazData assignments as separate lists. Both are
 * selected by the same KtyKeyObj catalog type key, and either call can fail with ComoException.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IArticleTypeDataProvider
{
    List<AtyData> getArticleTypes( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<FazData> getPropertyTypeAssignments( KtyKeyObj catalogTypeKey ) throws ComoException;
}
