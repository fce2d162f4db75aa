/*
 * Declares three reads, each selected by the same KtyKeyObj catalog type key. They return the
 * HirData hierarchy nodes, the OhzData hierarchy items and the AdcData variant groups as separate
 * lists.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;

import java.util.List;

public interface IVariantGroupDataProvider
{
    List<HirData> getVariantGroupHierarchyNodes( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<OhzData> getVariantGroupHierarchyItems( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<AdcData> getVariantGroups( KtyKeyObj catalogTypeKey ) throws ComoException;
}
