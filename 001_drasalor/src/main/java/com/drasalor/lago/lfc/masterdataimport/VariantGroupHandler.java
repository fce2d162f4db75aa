/*
 * Imports a tree of variant group folders and the variant groups inside them, keeping the folder
 * nodes, the groups and the items that link each group to its folder in step with the stored data
 * for the current kty key. init must be called first: it loads these three lists into memory and
 * prepares the StoreHandler for store assignments. New records are appended to the lists so that
 * later lookups find them. Folders are processed top-down, each written before its groups and
 * subfolders, and a deleted folder takes its whole subtree and the groups linked to it.
 * doDefaultVariantTypeImport is a separate pass that sets each collected group's kvt key by kvt
 * name.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignments;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantGroup;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantGroupFolder;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class VariantGroupHandler extends Handler
{    
    /**
     * In-memory copies loaded by init and searched linearly during each import.
     */
    private List<HirData> hirDataArr;
    private List<OhzData> ohzDataArr;
    private List<AdcData> adcDataArr;
    
    private StoreHandler storeHdl;    
    /**
     * Holds variant groups listed under a kvt name; doDefaultVariantTypeImport matches these names
     * against getKvtDataList.
     */
    private ListMap<String, AdcData> defKvtLookUp;

    /**
     * Must run before any import method, because they all read these fields; calling it again
     * reloads the lists and empties defKvtLookUp.
     */
    public void init() throws ComoException
    {
        KtyKeyObj ktyKey = getCommon().getKtyKey();
        hirDataArr = getCommon().getDataProvider().getVariantGroupHierarchyNodes(ktyKey);
        ohzDataArr = getCommon().getDataProvider().getVariantGroupHierarchyItems(ktyKey);
        adcDataArr = getCommon().getDataProvider().getVariantGroups(ktyKey);
        storeHdl = getInstance(StoreHandler.class);
        storeHdl.prepareStoreAssignmentsImport();
        defKvtLookUp = new ListMap<>();
    }
    
    public void doVariantGroupFolderImport(CMXMLVariantGroupFolder xVariantGroupFolder) throws ComoException
    {
        // A top-level folder has no parent here, so an existing folder keeps whatever parent key
        // it already has.
        doVariantGroupFolderImport(null, xVariantGroupFolder);
    }
    
    private void doVariantGroupFolderImport(HirData parentHirData, CMXMLVariantGroupFolder xVariantGroupFolder) throws ComoException
    {
        String importName = xVariantGroupFolder.getImportName();
        if(StringTools.isEmpty(importName))
        {
            importName = xVariantGroupFolder.getName();
        }
        // Unlike groups and stores, folders are always looked up with index 3, whether importName
        // came from the import name or from the name.
        HirData currentHirData = find(hirDataArr, 3, importName);
        HirData hirData;
        if(currentHirData != null)
        {
            hirData = new HirData(currentHirData);
        }
        else
        {
            // The master and destination types and the master key are set only when the folder is
            // created; an update leaves them as they are.
            hirData = new HirData();
            hirData.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value);
            hirData.setHirmaskeyi(getCommon().getKtyData().getKtykeyi());
            hirData.setHirdtys(HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value);
        }

        hirData.setHirbezc(xVariantGroupFolder.getName());
        if(xVariantGroupFolder.getInfo() != null)
        {
            hirData.setHirdefc(xVariantGroupFolder.getInfo());
        }
        if(xVariantGroupFolder.getValidFrom() != null)
        {
            hirData.setHirvfrd(XmlTools.toDate(xVariantGroupFolder.getValidFrom()));
        }
        if(xVariantGroupFolder.getValidTo() != null)
        {
            hirData.setHirvtod(XmlTools.toDate(xVariantGroupFolder.getValidTo()));
        }
        // Setting the parent on every import moves an existing folder under its XML parent.
        if(parentHirData != null)
        {
            hirData.setHirhirkeyi(parentHirData.getHirkeyi());
        }
        
        if(Boolean.TRUE.equals(xVariantGroupFolder.isDeleted()))
        {
            if(currentHirData != null)
            {
                // collect the keys of the folder and all of its subfolders
                Set<Integer> keys = new HashSet<>();
                keys.add(currentHirData.getHirkeyi());
                int size = 0;
                // Repeats full scans until a pass adds no key, so every descendant is found
                // whatever order the list is in. Example: folder 10 has child 11 and grandchild
                // 12, with 12 listed before 11; pass one adds 11, pass two adds 12, and pass three
                // adds nothing and stops.
                while(size != keys.size())
                {
                    size = keys.size();
                    for(HirData candidateHirData : hirDataArr)
                    {
                        if(keys.contains(candidateHirData.getHirhirkeyi()))
                        {
                            keys.add(candidateHirData.getHirkeyi());
                        }
                    }
                }
                List<AdcKeyObj> adcKeyArr = new ArrayList<>();
                // Groups are found through their hierarchy items: each item in a collected folder
                // contributes its object key.
                for(OhzData ohzData : ohzDataArr)
                {
                    if(keys.contains(ohzData.getOhzhirkeyi()))
                    {
                        adcKeyArr.add(new AdcKeyObj(ohzData.getOhzobjkeyi()));
                    }
                }
                // The groups are deleted before the node that holds them.
                getCommon().getDataModifier().deleteVariantGroups(adcKeyArr);
                getCommon().getDataModifier().deleteVariantGroupHiearchyNode(currentHirData.createKeyObj());
                logDelete("Variant group folder", hirData.getHirbezc());
            }
            else
            {
                // Unlike a store, a folder that is marked deleted but not found is reported as a
                // warning.
                getCommon().getLogger().logWarning(String.format("Variant group folder marked as deleted but not found: %s", hirData.getHirbezc()), "Variant group folder");
            }
        }
        else
        {
            if(currentHirData == null)
            {
                getCommon().getDataModifier().createVariantGroupHiearchyNode(hirData);
                // Appending the new folder lets a later folder with the same import name find it
                // instead of creating another.
                hirDataArr.add(hirData);
                logCreate("Variant group folder", hirData.getHirbezc());
            }
            else if(!currentHirData.equals(hirData))
            {
                getCommon().getDataModifier().updateVariantGroupHiearchyNode(hirData);
                // Replacing the list entry keeps later lookups and deletion scans in line with the
                // updated parent and fields.
                hirDataArr.set(hirDataArr.indexOf(currentHirData), hirData);
                logUpdate("Variant group folder", hirData.getHirbezc());
            }
        }
        // Children of a deleted folder are not imported; groups are handled before subfolders, and
        // both use hirData, the record just written, as their parent.
        if(!Boolean.TRUE.equals(xVariantGroupFolder.isDeleted()))
        {
            for(CMXMLVariantGroup xVariantGroup : xVariantGroupFolder.getVariantGroup())
            {
                doVariantGroupImport(hirData, xVariantGroup);
            }
            for(CMXMLVariantGroupFolder xSubFolder : xVariantGroupFolder.getVariantGroupFolder())
            {
                doVariantGroupFolderImport(hirData, xSubFolder);
            }
        }
    }
    
    private void doVariantGroupImport(HirData parentHirData, CMXMLVariantGroup xVariantGroup) throws ComoException
    {
        String importName = xVariantGroup.getImportName();
        int importNameIdx = 7;
        if(StringTools.isEmpty(importName))
        {
            importName = xVariantGroup.getName();
            importNameIdx = 4;
        }
        AdcData adcData;
        AdcData currentAdcData = find(adcDataArr, importNameIdx, importName);
        if(currentAdcData != null)
        {
            adcData = new AdcData(currentAdcData);
        }
        else
        {
            adcData = new AdcData();
            adcData.setAdcktykeyi(getCommon().getKtyData().getKtykeyi());
            // The import identifier comes from the import name when the XML gives one, otherwise
            // from the name; for example, name X with no import name gives the key "adcbezc=X".
            String key = "adcbezc=" + xVariantGroup.getName();
            if(xVariantGroup.getImportName() != null)
            {
                adcData.setAdcinac(xVariantGroup.getImportName());
                key = "adcinac=" + xVariantGroup.getImportName();
            }
            adcData.setAdcimpc(getImportIdentifier(key));
        }

        adcData.setAdcbezc(xVariantGroup.getName());
        if(xVariantGroup.getInfo() != null)
        {
            adcData.setAdcinfc(xVariantGroup.getInfo());
        }
        if(xVariantGroup.getValidFrom() != null)
        {
            adcData.setAdcvfrd(XmlTools.toDate(xVariantGroup.getValidFrom()));
        }
        if(xVariantGroup.getValidTo() != null)
        {
            adcData.setAdcvtod(XmlTools.toDate(xVariantGroup.getValidTo()));
        }
        
        // This deletes only the group record; no separate call is made here for its hierarchy item
        // or store assignments.
        if(Boolean.TRUE.equals(xVariantGroup.isDeleted()))
        {
            if(currentAdcData != null)
            {
                getCommon().getDataModifier().deleteVariantGroups(Arrays.asList(currentAdcData.createKeyObj()));
                logDelete("Variant group", adcData.getAdcbezc());
            }
            else
            {
                getCommon().getLogger().logWarning(String.format("Variant grouped marked for deletion but not found: %s", adcData.getAdcbezc()), "Variant group");
            }
        }
        else
        {
            if(currentAdcData == null)
            {
                getCommon().getDataModifier().createVariantGroup(adcData);
                // Appending the new group lets a later XML entry for the same group update it
                // instead of duplicating it.
                adcDataArr.add(adcData);
                logCreate("Variant group", adcData.getAdcbezc());
            }
            else if(!currentAdcData.equals(adcData))
            {
                getCommon().getDataModifier().updateVariantGroup(adcData);
                logUpdate("Variant group", adcData.getAdcbezc());
            }
        }
        if(!Boolean.TRUE.equals(xVariantGroup.isDeleted()))
        {
            OhzData ohzData = null;
            OhzData currentOhzData = null;
            // The first item whose object key equals the group key is taken as the group's current
            // item.
            for(OhzData candidateOhzData : ohzDataArr)
            {
                if(candidateOhzData.getOhzobjkeyi() == adcData.getAdckeyi())
                {
                    currentOhzData = candidateOhzData;
                    ohzData = new OhzData(currentOhzData);
                    break;
                }
            }
            if(ohzData == null)
            {
                ohzData = new OhzData();
                ohzData.setOhzobjkeyi(adcData.getAdckeyi());
                ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value);
            }
            // The parent always comes from the enclosing folder, so a group listed under a
            // different folder than before is moved there.
            ohzData.setOhzhirkeyi(parentHirData.getHirkeyi());

            if(currentOhzData == null)
            {
                getCommon().getDataModifier().createVariantGroupHierarchyItem(ohzData);
                ohzDataArr.add(ohzData);
            }
            else if(!currentOhzData.equals(ohzData))
            {
                // The old item is passed along with the new one, and the list entry is replaced so
                // that it reflects the move.
                getCommon().getDataModifier().updateVariantGroupHierarchyItem(ohzData, currentOhzData);
                ohzDataArr.set(ohzDataArr.indexOf(currentOhzData), ohzData);
                getCommon().getLogger().logMessage(String.format("Variant group moved to new variant group folder: %s to %s", adcData.getAdcbezc(), parentHirData.getHirbezc()), "Variant group");
            }
            CMXMLAssignments xStoreAssignments = xVariantGroup.getStoreAssignments();
            // Assignments are reconciled only for a non-empty list, because
            // doStoreAssignmentsImport would unassign every store for an empty one; an absent or
            // empty element leaves the assignments as they are.
            if(xStoreAssignments != null && xStoreAssignments.getAssignment().size() > 0)
            {
                TypedKey masterKey = TypedKey.createKey(adcData.createKeyObj());
                storeHdl.doStoreAssignmentsImport(masterKey, adcData.getAdcbezc(), xStoreAssignments.getAssignment());
            }
        }
    }
    
    /**
     * For each collected name, finds the first kvt with exactly that name and points every group
     * listed under it at that kvt; names with no matching kvt are skipped. Groups are collected
     * first and written afterwards, one update per group whose kvt key actually changed.
     */
    public void doDefaultVariantTypeImport() throws ComoException
    {
        List<AdcData> updateList = new ArrayList<>();
        for(String defKvtName : defKvtLookUp.keySet())
        {
            for(KvtData kvtData : getCommon().getKvtDataList())
            {
                if(kvtData.getKvtbezc().equals(defKvtName))
                {
                    for(AdcData adcData : defKvtLookUp.get(defKvtName))
                    {
                        // Groups in defKvtLookUp are changed in place, so they already hold the
                        // new key when they are written.
                        if(adcData.getAdckvtkeyi() != kvtData.getKvtkeyi())
                        {
                            adcData.setAdckvtkeyi(kvtData.getKvtkeyi());
                            updateList.add(adcData);
                        }
                    }
                    break;
                }
            }
        }
        for(AdcData adcData : updateList)
        {
            getCommon().getDataModifier().updateVariantGroup(adcData);
            getCommon().getLogger().logMessage(String.format("Variant group default variant type updated: %s", adcData.getAdcbezc()), "Variant group");
        }
    }    
}
