/*
 * Declares two reads that both return StoData lists: stores listed by KtyKeyObj catalog type key,
 * and stores assigned to one owner identified by a TypedKey.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

public interface IStoreDataProvider
{
    List<StoData> getStores( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<StoData> getAssignedStores( TypedKey ownerKey ) throws ComoException;
}
