/*
 * Declares create, update and delete for StoData stores, plus assigning and unassigning them. In
 * an assignment the owner is given as a TypedKey and the store as a StoKeyObj.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

public interface IStoreDataModifier
{
    void createStore( StoData store ) throws ComoException;

    void updateStore( StoData store ) throws ComoException;

    void deleteStore( StoKeyObj storeKey ) throws ComoException;

    void assignStore( TypedKey ownerKey, StoKeyObj storeKey ) throws ComoException;

    void unassignStore( TypedKey ownerKey, StoKeyObj storeKey ) throws ComoException;
}
