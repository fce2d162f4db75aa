/*
 * Declares one read with no parameters that returns a list of CnfData entries, with no catalog
 * type key to narrow it.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CnfData;

import java.util.List;

public interface ICentralConfigurationDataProvider
{
    List<CnfData> getCentralConfiguration() throws ComoException;
}
