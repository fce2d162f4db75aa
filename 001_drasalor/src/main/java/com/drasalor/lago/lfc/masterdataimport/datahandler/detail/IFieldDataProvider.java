/*
 * Declares reads for fields and generic properties. Fields are chosen by an int master id together
 * with a FieldMasterTypeEnum, while generic properties and their assignments are chosen by a
 * KtyKeyObj catalog type key.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.List;

public interface IFieldDataProvider
{
    List<FdfData> getFields( int masterId, FieldMasterTypeEnum masterType ) throws ComoException;

    List<PtyData> getGenericProperties( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<PozData> getGenericPropertyAssignments( KtyKeyObj catalogTypeKey ) throws ComoException;
}
