/*
 * Declares two reads that, for one KtyKeyObj catalog type key, return a list of FtyData property
 * types and a list of HirData property type categories.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IPropertyTypeDataProvider
{
    List<FtyData> getPropertyTypes( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<HirData> getPropertyTypeCategories( KtyKeyObj catalogTypeKey ) throws ComoException;
}
