/*
 * Declares one read that returns the DepData records for a given KtyKeyObj catalog type key as a
 * list, or fails with ComoException.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IDepartmentDataProvider
{
    List<DepData> getDepartments( KtyKeyObj catalogTypeKey ) throws ComoException;
}
