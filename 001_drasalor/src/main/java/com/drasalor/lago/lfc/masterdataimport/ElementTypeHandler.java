/*
 * Imports element types from a catalog XML section into the data store, creating, updating or
 * deleting one stored record per XML element type. The entry method first imports the
 * element-level attribute types through FieldHandler. It then loads the stored element types for
 * the current key once and hands that list to each per-type import, which keeps the list in step
 * with every change it writes. After an element type is saved and not deleted, its user fields and
 * attribute type assignments are imported through FieldHandler as well.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignments;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeTypes;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLElementType;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

class ElementTypeHandler extends MasterDataImportPart {

    public void doElementTypesImport(final CMXMLCatalogType.ElementTypes xElementTypes) throws ComoException {
        final KtyKeyObj ktyKey = getCommon().getKtyKey();
        // Attribute types go in before any element type, so the assignments made further down can
        // already find them in the shared attribute type list.
        CMXMLAttributeTypes xElementAttributeTypes = xElementTypes.getElementAttributeTypes();
        if (xElementAttributeTypes != null) {
            FieldHandler fieldHdl = getInstance(FieldHandler.class);
            for (CMXMLAttributeType xAttributeType : xElementAttributeTypes.getAttributeType()) {
                fieldHdl.doAttributeTypeImport(GenericPropertyOwnerEnum.Element, xAttributeType);
            }
        }
        // One list serves the whole loop. Each import adds, removes or reassigns entries in it, so
        // a second XML entry with the same key updates the record the first one created instead of
        // creating it again.
        List<EtyData> etyDataArr = getCommon().getDataProvider().getElementTypes(ktyKey);
        for (CMXMLElementType xElementType  : xElementTypes.getElementType()) {
            doElementTypeImport(xElementType, etyDataArr);
        }
    }

    private void doElementTypeImport(final CMXMLElementType xElementType, List<EtyData> etyDataArr) throws ComoException {
        // search unique key: 1. inac, 2. name
        String importName = xElementType.getImportName();
        // The field index passed to find changes together with the key string: a missing or empty
        // import name such as "" falls back to matching on the name with the other index.
        int importNameIdx = 4;
        if (StringTools.isEmpty(importName)) {
            importName = xElementType.getName();
            importNameIdx = 2;
        }
        EtyData currentEtyData = find(etyDataArr, importNameIdx, importName);
        final EtyData etyData;
        if (currentEtyData != null) {
            // Changes are made on a copy, so currentEtyData, which is still the list's own entry,
            // keeps the stored state for the equality check and the update call.
            etyData = new EtyData(currentEtyData);
        } else {
            etyData = new EtyData();
            etyData.setEtyktykeyi(getCommon().getKtyData().getKtykeyi());
            // Only a null import name is skipped, so an empty string is written as is, even though
            // the lookup above treated it as absent.
            if (xElementType.getImportName() != null) {
                etyData.setEtyinac(xElementType.getImportName());
            }
        }
        etyData.setEtybezc(xElementType.getName());
        // Deleting an element type that was not found does nothing and logs nothing.
        if (Boolean.TRUE.equals(xElementType.isDeleted())) {
            // delete
            if (currentEtyData != null) {
                getCommon().getDataModifier().deleteElementType(etyData.createKeyObj());
                etyDataArr.remove(currentEtyData);
                logDelete("Element type", etyData.getEtybezc());
            }
        } else {
            // create/update
            if (currentEtyData == null) {
                getCommon().getDataModifier().createElementType(etyData);
                etyDataArr.add(etyData);
                logCreate("Element type", etyData.getEtybezc());
            } else if (!etyData.equals(currentEtyData)) {
                getCommon().getDataModifier().updateElementType(etyData, currentEtyData);
                currentEtyData.assign(etyData);
                logUpdate("Element type", etyData.getEtybezc());
            }
        }
        
        // User fields and assignments are imported only for element types that still exist after
        // this step.
        if (!Boolean.TRUE.equals(xElementType.isDeleted())) {
            // user fields
            if (xElementType.getElementFields() != null && xElementType.getElementFields().getUserFieldDefinition() != null) {
                FieldLookUp fieldLookUp = getFieldLookUp(etyData.getEtykeyi(), FieldMasterTypeEnum.MASTER_ELETYPE);
                FieldHandler fieldHdl = getInstance(FieldHandler.class);
                // The new PflData is passed as the destination data set; FieldHandler uses its
                // table name for name lookups and in its log lines.
                fieldHdl.doUserFieldImport(fieldLookUp, new PflData(), xElementType.getElementFields().getUserFieldDefinition());
            }
            
            // attribute type assignments
            CMXMLAssignments xAttributeTypeAssignments = xElementType.getElementAttributeTypeAssignments();
            if (xAttributeTypeAssignments != null) {
                FieldHandler fieldHdl = getInstance(FieldHandler.class);
                for (CMXMLAssignment xAttributeTypeAssignment : xAttributeTypeAssignments.getAssignment()) {
                    // Each assignment is keyed by this element type's key object, wrapped as a
                    // typed key, with Element as the owner kind.
                    fieldHdl.doAttributeTypeAssignmentImport(TypedKey.createKey(etyData.createKeyObj()), GenericPropertyOwnerEnum.Element, xAttributeTypeAssignment);
                }
            }
        }
    }
}
