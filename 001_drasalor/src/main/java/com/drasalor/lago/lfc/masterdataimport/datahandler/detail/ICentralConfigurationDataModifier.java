/*
 * Declares create, update and delete for CnfData entries. Deletion takes the full CnfData record
 * rather than a key object.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CnfData;

public interface ICentralConfigurationDataModifier
{
    void createCentralConfigurationEntry( CnfData entry ) throws ComoException;

    void updateCentralConfigurationEntry( CnfData entry ) throws ComoException;

    void deleteCentralConfigurationEntry( CnfData entry ) throws ComoException;
}
