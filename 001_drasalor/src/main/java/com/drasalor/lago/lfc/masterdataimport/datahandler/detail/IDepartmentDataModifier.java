/*
 * Declares create and update for single DepData records, while deletion is batched:
 * deleteDepartments takes a Collection of DepKeyObj keys in one call.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.Collection;

public interface IDepartmentDataModifier
{
    void createDepartment( DepData department ) throws ComoException;

    void updateDepartment( DepData department ) throws ComoException;

    void deleteDepartments( Collection<DepKeyObj> departmentKeys ) throws ComoException;
}
