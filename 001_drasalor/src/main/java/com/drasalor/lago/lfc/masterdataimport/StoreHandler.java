/*
 * Synchronizes the stores held for the current kty key with the stores in the imported XML, and
 * reconciles which stores are assigned to a given master record. doStoresImport creates, updates
 * or deletes stores one at a time, comparing a copy with the stored record so that unchanged
 * stores cause no write. doStoreAssignmentsImport reads the name/key maps that
 * prepareStoreAssignmentsImport fills, so that method has to run first.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLStore;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class StoreHandler extends MasterDataImportPart
{
    /**
     * Maps a store name to its key and is null until prepareStoreAssignmentsImport runs; if two
     * stores share a name, the one read last wins.
     */
    private Map<String, StoKeyObj> stoKeyLookUp;
    private Map<StoKeyObj, String> stoNameLookUp;
    
    public void doStoresImport(CMXMLCatalogType.Stores xStores) throws ComoException
    {
        List<StoData> stoDataArr = getCommon().getDataProvider().getStores(getCommon().getKtyKey());
        for(CMXMLStore xStore : xStores.getStore())
        {
            String importName = xStore.getImportName();
            int importNameIdx = 3;
            // A null or empty import name makes the lookup fall back to the store name, and the
            // find index changes from 3 to 2.
            if(StringTools.isEmpty(importName))
            {
                importName = xStore.getName();
                importNameIdx = 2;
            }
            StoData stoData;
            StoData currentStoData = find(stoDataArr, importNameIdx, importName);
            if(currentStoData != null)
            {
                // Works on a copy so the equals check at the update step can tell whether anything
                // changed.
                stoData = new StoData(currentStoData);
            }
            else
            {
                stoData = new StoData();
                // Only new stores get the import name and kty key; existing stores keep theirs.
                if(xStore.getImportName() != null)
                {
                    stoData.setStoinac(xStore.getImportName());
                }
                stoData.setStoktykeyi(getCommon().getKtyData().getKtykeyi());
            }

            stoData.setStobezc(xStore.getName());
            // A missing validity date leaves the stored value as it is instead of clearing it.
            if(xStore.getValidFrom() != null)
            {
                stoData.setStovfrd(xStore.getValidFrom().toGregorianCalendar().getTime());
            }
            if(xStore.getValidTo() != null)
            {
                stoData.setStovtod(xStore.getValidTo().toGregorianCalendar().getTime());
            }

            // A null flag counts as not deleted, and deleting a store that is not found does
            // nothing and logs nothing.
            if(Boolean.TRUE.equals(xStore.isDeleted()))
            {
                if(currentStoData != null)
                {
                    getCommon().getDataModifier().deleteStore(currentStoData.createKeyObj());
                    logDelete("Store", currentStoData.getStobezc());
                }
            }
            else
            {
                if(currentStoData == null)
                {
                    getCommon().getDataModifier().createStore(stoData);
                    // Adding the new store to the list lets a later XML entry with the same key
                    // update it instead of creating a second store.
                    stoDataArr.add(stoData);
                    logCreate("Store", stoData.getStobezc());
                }
                else
                {
                    if(!currentStoData.equals(stoData))
                    {
                        getCommon().getDataModifier().updateStore(stoData);
                        logUpdate("Store", stoData.getStobezc());
                    }
                }
            }
        }
    }
    
    /**
     * Reloads the stores, so the maps include stores created by an earlier doStoresImport.
     */
    public void prepareStoreAssignmentsImport() throws ComoException
    {
        stoKeyLookUp = new HashMap<>();
        stoNameLookUp = new HashMap<>();
        for(StoData stoData : getCommon().getDataProvider().getStores(getCommon().getKtyKey()))
        {
            StoKeyObj stoKey = stoData.createKeyObj();
            stoKeyLookUp.put(stoData.getStobezc(), stoKey);
            stoNameLookUp.put(stoKey, stoData.getStobezc());
        }
    }
    
    /**
     * Example: A and B are assigned and the XML lists B and C, so B is removed from stoKeys and
     * left alone, C is assigned, and A, which is left over, is unassigned; an empty list unassigns
     * every store.
     */
    public void doStoreAssignmentsImport(TypedKey masterKey, String masterName, List<CMXMLAssignment> xStoreAssignments) throws ComoException
    {
        List<StoData> stoDatas = getCommon().getDataProvider().getAssignedStores(masterKey);
        // mutable list: keys still present at the end are unassigned
        List<StoKeyObj> stoKeys = stoDatas.stream().map(StoData::createKeyObj).collect(Collectors.toList());
        for(CMXMLAssignment xStoreAssignment : xStoreAssignments)
        {
            StoKeyObj stoKey = stoKeyLookUp.get(xStoreAssignment.getName());
            // For an unknown name this looks for null and returns false; true means the store is
            // already assigned and needs no write.
            boolean assigned = stoKeys.remove(stoKey);
            if(stoKey == null)
            {
                // An unknown store name is logged as an error and skipped, and the loop carries
                // on.
                getCommon().getLogger().logError(
                    String.format("Store not found: %s", xStoreAssignment.getName()),
                    "Store assignment");
            }
            else if(!assigned)
            {
                getCommon().getDataModifier().assignStore(masterKey, stoKey);
                getCommon().getLogger().logMessage(
                    String.format("Store assigned: %s to %s", stoNameLookUp.get(stoKey), masterName),
                    "Store assignment");
            }
        }
        for(StoKeyObj stoKey : stoKeys)
        {
            getCommon().getDataModifier().unassignStore(masterKey, stoKey);
            getCommon().getLogger().logMessage(String.format("Store unassigned: %s from %s", stoNameLookUp.get(stoKey), masterName), "Store assignment");
        }
    }
}
