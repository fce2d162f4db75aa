/*
 * Imports the variant types listed in a parsed catalog-type object into the current catalog type.
 * Each entry is matched against the shared KvtData list and then created, updated or deleted, and
 * the matching record is kept in the list. The entry named as default is moved to the front so it
 * is handled first. A non-deleted default can become the catalog type's default record and the
 * copy source for later creations. For each entry that is not deleted, AvzData assignments to
 * AdcData groups are synced, then store assignments. All lookups, writes and logging go through
 * the state returned by getCommon().
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignments;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLField;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFields;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantType;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class VariantTypeHandler extends Handler
{

    public void doVariantTypesImport(CMXMLCatalogType xCatalogType, FieldLookUp fieldLookUp) throws ComoException
    {
        CMXMLCatalogType.VariantTypes xVariantTypes = xCatalogType.getVariantTypes();
        // Import the default variant type first

        List<CMXMLVariantType> xKvtDataArr = xVariantTypes.getVariantType();

        // Only the first entry whose name equals the default is moved. For example, names [A, B,
        // C] with default "C" match at i=2, and remove(2) plus add(0, …) give [C, A, B].
        for (int i = 0; i < xKvtDataArr.size(); i++)
        {
            if (xKvtDataArr.get(i).getName().equals(xCatalogType.getDefaultVariantType()))
            {
                // was set to default, move to first position!
                xKvtDataArr.add(0, xKvtDataArr.remove(i));
                break;
            }
        }

        KvtKeyObj kvtToCopyFrom = null;
        // There is no break, so the last record whose key equals the catalog type's default key
        // wins; with no match the source stays null.
        for (KvtData kvtData : getCommon().getKvtDataList())
        {
            if (kvtData.getKvtkeyi() == getCommon().getKtyData().getKtykvtkeyi())
            {
                kvtToCopyFrom = kvtData.createKeyObj();
            }
        }

        KtyKeyObj ktyKey = getCommon().getKtyKey();
        // Groups and assignments are loaded once for the whole import and shared by every entry.
        List<AdcData> adcDataArr = getCommon().getDataProvider().getVariantGroups(ktyKey);

        List<AvzData> avzDataArr = getCommon().getDataProvider().getVariantGroupAssignments(ktyKey);

        StoreHandler storeHdl = getInstance(StoreHandler.class);
        // Runs once, before any doStoreAssignmentsImport call inside the loop.
        storeHdl.prepareStoreAssignmentsImport();

        // The same getter is called as for the reorder above, so this loop sees the default first
        // when that getter returns the same list.
        for (CMXMLVariantType xVariantType : xVariantTypes.getVariantType())
        {

            KvtData kvtData = doVariantTypeImport(kvtToCopyFrom, adcDataArr, avzDataArr, xVariantType, fieldLookUp);

            // If no default is set yet (key 0), the first imported type that is not deleted becomes
            // the default. If a default already exists, only a type named as the default with a
            // different key replaces it.
            if (!Boolean.TRUE.equals(xVariantType.isDeleted())
                    && (getCommon().getKtyData().getKtykvtkeyi() == 0
                    || (getCommon().getKtyData().getKtykvtkeyi() != kvtData.getKvtkeyi() && kvtData.getKvtbezc().equals(xCatalogType.getDefaultVariantType()))))
            {
                // default variant type not yet set or changed
                KtyData oldData = new KtyData(getCommon().getKtyData());
                // The snapshot is taken before this setter so updateCatalogType receives both the
                // old and the new state. Later creations copy from the new default.
                getCommon().getKtyData().setKtykvtkeyi(kvtData.getKvtkeyi());
                kvtToCopyFrom = kvtData.createKeyObj();
                getCommon().getDataModifier().updateCatalogType(getCommon().getKtyData(), oldData);
                logUpdate("Project type", String.format("Default variant type: %s", kvtData.getKvtbezc()));
            }

            CMXMLAssignments xStoreAssignments = xVariantType.getStoreAssignments();

            // Store assignments are imported only for non-deleted entries that list at least one
            // assignment.
            if (!Boolean.TRUE.equals(xVariantType.isDeleted()) && xStoreAssignments != null && xStoreAssignments.getAssignment().size() > 0)
            {
                TypedKey masterKey = TypedKey.createKey(kvtData.createKeyObj());
                storeHdl.doStoreAssignmentsImport(masterKey, kvtData.getKvtbezc(), xStoreAssignments.getAssignment());
            }

        }
    }

    /**
     * Returns the record built for the entry, with any changes applied, for the caller's default
     * and store-assignment steps. A ComoException from create or delete, or any non-uniqueness
     * update error, aborts the whole import.
     */
    private KvtData doVariantTypeImport(KvtKeyObj kvtToCopyFrom, List<AdcData> adcDataArr, List<AvzData> avzDataArr, CMXMLVariantType xVariantType, FieldLookUp fieldLookUp)
            throws ComoException
    {
        String importName = xVariantType.getImportName();
        // field index used to look up the existing variant type
        int importNameIdx = 12;
        // Without an import name, the entry's plain name and the other field index are used for
        // the lookup.
        if (StringTools.isEmpty(importName))
        {
            importName = xVariantType.getName();
            importNameIdx = 4;

        }

        KvtData currentKvtData = find(getCommon().getKvtDataList(), importNameIdx, importName);

        KvtData kvtData;
        if (currentKvtData != null)
        {

            // A copy is edited so currentKvtData keeps the stored values. These are needed for the
            // equality check and the delete key below.
            kvtData = new KvtData(currentKvtData);

        }
        else
        {
            kvtData = new KvtData();
            // This reads the raw import name, not the local variable, so a fallback name is never
            // stored here.
            if (xVariantType.getImportName() != null)
            {
                kvtData.setKvtinac(xVariantType.getImportName());
            }

            kvtData.setKvtktykeyi(getCommon().getKtyData().getKtykeyi());

        }

        // The name always comes from the entry, so a record found by import name is renamed to it.
        kvtData.setKvtbezc(xVariantType.getName());

        CMXMLFields xUserFields = xVariantType.getUserFieldValues();
        if (xUserFields != null)
        {
            for (CMXMLField xUserField : xUserFields.getField())
            {
                // A field missing from the lookup is only a warning. A lookup hit that KvtData
                // cannot map throws IllegalArgumentException and is logged as an error. Both are
                // skipped.
                FdfData fdfData = fieldLookUp.getByName("kvt", xUserField.getName());
                if (fdfData == null)
                {
                    getCommon().getLogger().logWarning(String.format("Undefined field skipped: %s", xUserField.getName()), "Project variant type");
                    continue;
                }
                int idx = 0;
                try
                {
                    idx = KvtData.findKvtField(fdfData.getFdffldc());
                }
                catch (IllegalArgumentException e)
                {
                    getCommon().getLogger().logError(String.format("Unknown field skipped: %s", xUserField.getName()), "Project variant type");
                    continue;
                }

                // The value is converted by the field type taken from the lookup record.
                setStringField(kvtData, idx, FieldTypesEnum.getEnum(fdfData.getFdftyps()), xUserField);

            }

        }

        if (Boolean.TRUE.equals(xVariantType.isDeleted()))
        {
            if (currentKvtData != null)
            {
                // Removing the record from the shared list hides it from later lookups in the same
                // import.
                getCommon().getDataModifier().deleteVariantType(currentKvtData.createKeyObj());
                getCommon().getKvtDataList().remove(currentKvtData);
                logDelete("Project variant type", currentKvtData.getKvtbezc());
            }
            else
            {
                getCommon().getLogger().logWarning(String.format("Variant type marked as deleted but not found: %s", kvtData.getKvtbezc()), "Project variant type");
            }
        }
        else if (currentKvtData == null)
        {

            // The copy source may be null when no default exists yet. Adding the record to the
            // list makes a later entry with the same name update it instead of creating another.
            getCommon().getDataModifier().createVariantType(kvtData, kvtToCopyFrom);
            getCommon().getKvtDataList().add(kvtData);
            logCreate("Project variant type", kvtData.getKvtbezc());
        }
        else if (!currentKvtData.equals(kvtData))
        {
            try
            {
                getCommon().getDataModifier().updateVariantType(kvtData);
                logUpdate("Project variant type", kvtData.getKvtbezc());
            }
            catch (ComoException e)
            {
                // A uniqueness violation is logged and the import goes on with the next entry; any
                // other error is rethrown.
                if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
                {
                    getCommon().getLogger().logError(
                            String.format("Updating variant type '%s' failed: %s",
                                    kvtData.getKvtbezc(),
                                    e.getMessage()),
                            "Project variant type");

                }
                else
                {
                    throw e;
                }
            }

        }

        if (!Boolean.TRUE.equals(xVariantType.isDeleted()))
        {
            // Skip if the variant type is being deleted

            doVariantGroupAssignmentImport(kvtData, adcDataArr, avzDataArr, xVariantType);

        }

        return kvtData;

    }

    /**
     * Only additions and explicit deletions are applied; existing assignments that the entry does
     * not mention are left as they are. For example, XML with G1 (not deleted) and G2 (deleted),
     * where only G2 is assigned, creates G1 and deletes G2 in one batch.
     */
    private void doVariantGroupAssignmentImport(KvtData kvtData, List<AdcData> adcDataArr, List<AvzData> avzDataArr, CMXMLVariantType xVariantType) throws ComoException
    {
        // Narrows the preloaded assignments to those whose key equals this record's key.
        List<AvzData> avzDataList = new ArrayList<AvzData>();
        for (AvzData avzData : avzDataArr)
        {
            if (avzData.getAvzkvtkeyi() == kvtData.getKvtkeyi())
            {
                avzDataList.add(avzData);
            }
        }

        CMXMLAssignments xVariantGroupAssignments = xVariantType.getVariantGroupAssignments();
        List<AvzData> delAvzDataList = new ArrayList<AvzData>();
        if (xVariantGroupAssignments != null)
        {
            for (CMXMLAssignment xVariantGroupAssignment : xVariantGroupAssignments.getAssignment())
            {
                // There is no break, so every group with the assignment's name is handled.
                for (AdcData adcData : adcDataArr)
                {
                    if (adcData.getAdcbezc().equals(xVariantGroupAssignment.getName()))
                    {
                        AvzData avzData = null;
                        for (Iterator<AvzData> iter = avzDataList.iterator(); iter.hasNext();)
                        {
                            AvzData avzData2 = iter.next();

                            if (avzData2.getAvzadckeyi() == adcData.getAdckeyi())
                            {
                                avzData = avzData2;
                                // Removing the match means each existing assignment is paired at
                                // most once.
                                iter.remove();
                                break;
                            }
                        }

                        if (Boolean.TRUE.equals(xVariantGroupAssignment.isDeleted()))
                        {
                            // A deletion flag for an assignment that does not exist is silently
                            // ignored.
                            if (avzData != null)
                            {
                                delAvzDataList.add(avzData);
                            }
                        }
                        else if (avzData == null)
                        {
                            avzData = new AvzData();
                            avzData.setAvzadckeyi(adcData.getAdckeyi());
                            avzData.setAvzkvtkeyi(kvtData.getKvtkeyi());
                            getCommon().getDataModifier().createVariantGroupAssignment(avzData);
                            logCreate("Variant group assignment", String.format("%s to %s", kvtData.getKvtbezc(), adcData.getAdcbezc()));
                        }

                    }
                }
            }
        }

        // All deletions for this record are sent in one batch call, and only when there is at
        // least one.
        if (delAvzDataList.size() > 0)
        {
            getCommon().getDataModifier().deleteVariantGroupAssignments(delAvzDataList);
            logDelete("Variant group assignment", String.format("%s from %d variant groups", kvtData.getKvtbezc(), delAvzDataList.size()));
        }

    }

}
