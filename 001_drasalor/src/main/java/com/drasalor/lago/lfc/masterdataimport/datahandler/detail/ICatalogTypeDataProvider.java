/*
 * Declares one lookup that returns a single KtyData catalog type found by its String name.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyData;

public interface ICatalogTypeDataProvider
{
    KtyData getCatalogType( String name ) throws ComoException;
}
