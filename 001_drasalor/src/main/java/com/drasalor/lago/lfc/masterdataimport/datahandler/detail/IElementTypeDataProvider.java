/*
 * Declares one read that returns a list of EtyData element types selected by a KtyKeyObj catalog
 * type key.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IElementTypeDataProvider
{
    List<EtyData> getElementTypes( KtyKeyObj catalogTypeKey ) throws ComoException;
}
