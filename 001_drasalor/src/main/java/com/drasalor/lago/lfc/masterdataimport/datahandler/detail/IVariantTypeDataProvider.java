/*
 * Declares one read that returns the AvzData variant group assignments for a KtyKeyObj catalog
 * type key as a list.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IVariantTypeDataProvider
{
    List<AvzData> getVariantGroupAssignments( KtyKeyObj catalogTypeKey ) throws ComoException;
}
