/*
 * Writes field definitions, generic property (attribute) types and their assignments from catalog
 * XML into the data store. Each import builds the wanted record, either from a copy of the stored
 * one or from defaults, and fills it from the XML definition. It then deletes, creates or updates
 * the record, and it updates only when the built record differs from the stored one. Attribute
 * types are looked up in and added to the shared attribute type list, and assignments search that
 * same list, so attribute types must be imported before the assignments that name them. Length,
 * flags, menu key and script are filled in the same way for fields and attribute types.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldDefinition;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldScope;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldSetting;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLTypeDefinition;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLUserFieldDefinition;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.structs.TypeLookUp;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

class FieldHandler extends Handler {
    
    /**
     * User fields are imported before attribute types. Attribute types are handled only when
     * TypeLookUp knows the class of the destination's key object; a null result skips them without
     * a log entry.
     */
    public void doTypeDefImport(FieldLookUp fieldLookUp, DataSet dest, CMXMLTypeDefinition xTypeDef) throws ComoException {
        if (xTypeDef.getUserFields() != null) {
            doUserFieldImport(fieldLookUp, dest, xTypeDef.getUserFields().getUserFieldDefinition());
        }
        if (xTypeDef.getAttributeTypes() != null) {
            // check if type attributes allowed
            TypeLookUp typeInfo = TypeLookUp.getByClass(dest.createKeyObj().getClass());
            if (typeInfo != null) {
                try {
                    // An IllegalArgumentException raised while mapping the object type or while
                    // importing its attribute types is logged as an error for the destination
                    // table, and the caller's import carries on.
                    doTypeDefImport(GenericPropertyOwnerEnum.getEnum(typeInfo.dbObjType.value), xTypeDef);
                } catch(IllegalArgumentException e) {
                    getCommon().getLogger().logError("Attributes not allowed at " + dest.getTabName(), dest.getTabName() + " " + e.getLocalizedMessage());
                }
            }
        }
    }
    
    /**
     * Each XML definition is matched against fieldLookUp by database field name when one is given,
     * otherwise by import name, otherwise by display name within the destination table.
     */
    public void doUserFieldImport(FieldLookUp fieldLookUp, DataSet dest, List<CMXMLUserFieldDefinition> xUserFieldArr) throws ComoException {
        for (CMXMLUserFieldDefinition xFieldDef : xUserFieldArr) {
            // Defaults for a field that does not exist yet are the owner key and master type from
            // the lookup, plus variant scope; an XML scope further down may overwrite the scope.
            FdfData fdfData = new FdfData();
            fdfData.setFdfobjkeyi(fieldLookUp.getMasterKey());
            fdfData.setFdfmtys(fieldLookUp.getMasterType().value);
            fdfData.setFdfscos(FieldScopeEnum.SCOPE_VARIANT.value);
            FdfData currentFdfData = null;
            // check if field exists
            if (!StringTools.isEmpty(xFieldDef.getDbFieldName())) {
                // unique db field name
                currentFdfData = fieldLookUp.getByDbFieldName(xFieldDef.getDbFieldName());
                if (currentFdfData != null) {
                    // When a database field name is given, a stored field is copied, so
                    // currentFdfData keeps the old state for the comparison. An unknown database
                    // field name yields a new field with that name.
                    fdfData = new FdfData(currentFdfData);
                } else {
                    fdfData.setFdffldc(xFieldDef.getDbFieldName());
                }
            } else {
                // unique name
                if (StringTools.isEmpty(xFieldDef.getImportName())) {
                    currentFdfData = fieldLookUp.getByName(dest.getTabName(), xFieldDef.getName());
                } else {
                    currentFdfData = fieldLookUp.getByImportName(xFieldDef.getImportName());
                }
                
                // Without a database field name a new field cannot be created, so an unmatched
                // definition is logged and skipped while the loop goes on with the next one.
                if (currentFdfData == null) {
                    getCommon().getLogger().logError(String.format("DB field name missing: '%s'", xFieldDef.getName()), dest.getTabName());
                    continue;
                }
            }
            
            fdfData.setFdfbezc(xFieldDef.getName());
            if (xFieldDef.getImportName() != null) {
                fdfData.setFdfinac(xFieldDef.getImportName());
            }
            CMXMLFieldType xType = xFieldDef.getType();
            FieldTypesEnum type = LagoMasterDataTransferUtil.fromCMXMLFieldType(xType);
            fdfData.setFdftyps(type.value);
            // Length is reset to 0 first, so an omitted length clears a stored length instead of
            // keeping it.
            fdfData.setFdflens((short) 0);
            if (xFieldDef.getLength() != null) {
                fdfData.setFdflens(xFieldDef.getLength());
            }
            CMXMLFieldScope xScope = xFieldDef.getScope();
            if (xScope != null) {
                FieldScopeEnum scope = LagoMasterDataTransferUtil.fromCMXMLFieldScope(xScope);
                fdfData.setFdfscos(scope.value);
            }
            // Flags start from the record's current value, so settings that are missing from the
            // XML keep their stored state.
            int flags = getFlags(fdfData.getFdfflgi(), xFieldDef);
            fdfData.setFdfflgi(flags);
            // The menu key is reset to 0 and is set again only when getMenu returns a menu.
            fdfData.setFdfmnukeys((short) 0);
            MnuData mnuData = getMenu(xFieldDef);
            if (mnuData != null) {
                fdfData.setFdfmnukeys(mnuData.getMnukeys());
            }
            if (xFieldDef.getScript() != null) {
                // The script is stored only if it compiles. Otherwise the error is logged, and the
                // record keeps the script it already had, or none for a new field.
                if (getCommon().getScriptCompiler().compile(xFieldDef.getScript().getValue(), xFieldDef.getName())) {
                    fdfData.setFdfppdc(xFieldDef 
                            .getScript().getValue());
                } else {
                    getCommon().getLogger().logError("Script is not valid: " + xFieldDef.getName(), "common");
                }
            }
                                                                                                                                    
            if (Boolean.TRUE.equals(xFieldDef.isDeleted())) {
                // delete
                getCommon().getDataModifier().deleteField(fdfData.createKeyObj());
                getCommon().getLogger().logMessage("Field definition deleted: " + xFieldDef.getName(), dest.getTabName());
            } else {
                // create/update
                if (currentFdfData == null) {
                    getCommon().getDataModifier().createField(fdfData);
                    getCommon().getLogger().logMessage("Field definition created: " + xFieldDef.getName(), dest.getTabName());
                } else if (!currentFdfData.equals(fdfData)) {
                    getCommon().getDataModifier().updateField(fdfData);
                    getCommon().getLogger().logMessage("Field definition updated: " + xFieldDef.getName(), dest.getTabName());
                }
            }
        }
        
    }
    
    /**
     * Imports each attribute type of the definition under the given owner kind. The only caller
     * has already checked that getAttributeTypes is not null.
     */
    private void doTypeDefImport(GenericPropertyOwnerEnum objectType, CMXMLTypeDefinition xTypeDef) throws ComoException {
        for (CMXMLAttributeType xAttributeType : xTypeDef.getAttributeTypes().getAttributeType()) {
            doAttributeTypeImport(objectType, xAttributeType);
        }
    }
    
    public void doAttributeTypeImport(GenericPropertyOwnerEnum objectType, CMXMLAttributeType xAttributeType) throws ComoException {
        // A found ptyData is the shared list's own entry and is edited in place below.
        // currentPtyData is built from it before any edit, so it holds the stored values for the
        // comparison and the update call.
        PtyData ptyData = getPtyData(objectType, xAttributeType.getImportName(), xAttributeType.getName());
        PtyData currentPtyData = null;
        if (ptyData == null) {
            ptyData = new PtyData();
            // A new attribute type gets the key from getKtyData(), the owner kind and variant
            // scope as defaults, and an import name only when the XML gives one.
            ptyData.setPtyktykeyi(getCommon().getKtyData().getKtykeyi());
            ptyData.setPtyotys(objectType.value);
            ptyData.setPtyscos(FieldScopeEnum.SCOPE_VARIANT.value);
            if (xAttributeType.getImportName() != null) {
                ptyData.setPtyinac(xAttributeType.getImportName());
            }
        } else {
            currentPtyData = new PtyData(ptyData);
        }
        ptyData.setPtybezc(xAttributeType.getName());
        CMXMLFieldType xType = xAttributeType.getType();
        FieldTypesEnum type = LagoMasterDataTransferUtil.fromCMXMLFieldType(xType);
        ptyData.setPtytyps(type.value);
        // Length, flags and menu key follow the same reset-then-override rule as for fields.
        ptyData.setPtylens((short) 0);
        if (xAttributeType.getLength() != null) {
            ptyData.setPtylens(xAttributeType.getLength());
        }
        CMXMLFieldScope xScope = xAttributeType.getScope();
        if (xScope != null) {
            FieldScopeEnum scope = LagoMasterDataTransferUtil.fromCMXMLFieldScope(xScope);
            ptyData.setPtyscos(scope.value);
        }
        int flags = getFlags(ptyData.getPtyflgi(), xAttributeType);
        ptyData.setPtyflgi(flags);
        ptyData.setPtymnukeys((short) 0);
        MnuData mnuData = getMenu(xAttributeType);
        if (mnuData != null) {
            ptyData.setPtymnukeys(mnuData.getMnukeys());
        }
        if (xAttributeType.getScript() != null) {
            if (getCommon().getScriptCompiler().compile(xAttributeType.getScript().getValue(), xAttributeType.getName())) {
                ptyData.setPtyppdc(xAttributeType.getScript().getValue());
            } else {
                getCommon().getLogger().logError("Script is not valid: " + xAttributeType.getName(), "common");
            }
        }
        
        // A delete removes the entry from the shared list, so later lookups in this import no
        // longer find it. A delete for an attribute type that was not found does nothing.
        if (Boolean.TRUE.equals(xAttributeType.isDeleted())) {
            // delete
            if (currentPtyData != null) {
                getCommon().getDataModifier().deleteGenericProperty(currentPtyData.createKeyObj());
                getCommon().getPtyDataList().remove(ptyData);
                logDelete("Generic property type", currentPtyData.getPtybezc());
            }
        } else {
            // create/update
            if (currentPtyData == null) {
                getCommon().getDataModifier().createGenericProperty(ptyData);
                // Adding the new record to the shared list lets assignments later in the same
                // import find it.
                getCommon().getPtyDataList().add(ptyData);
                logCreate("Generic property type", ptyData.getPtybezc());
            } else if (!currentPtyData.equals(ptyData)) {
                getCommon().getDataModifier().updateGenericProperty(ptyData, currentPtyData);
                logUpdate("Generic property type", ptyData.getPtybezc());
            }
        }
    }
    
    /**
     * Searches the shared list one entry at a time and considers only the given owner kind. The
     * key string and the field index it is compared with change together, so an empty import name
     * such as "" falls back to the name and its index. Returns the first match, or null.
     */
    private PtyData getPtyData(GenericPropertyOwnerEnum objectType, String importName, String name) throws ComoException {
        int importNameIdx = 13;
        if (StringTools.isEmpty(importName)) {
            importName = name;
            importNameIdx = 5;
        }
        for (PtyData ptyData : getCommon().getPtyDataList()) {
            if (ptyData.getPtyotys() != objectType.value) {
                continue;
            }
            String storedImportName = ptyData.getStringField(importNameIdx);
            if (storedImportName.equals(importName)) {
                return ptyData;
            }
        }
        return null;
    }
    
    /**
     * Applies each XML setting in order to the given flag word, setting enabled flags and removing
     * disabled ones. When a setting appears twice the last one wins, and without settings the
     * flags come back unchanged.
     */
    int getFlags(int flags, CMXMLFieldDefinition xFieldDef) {
        CMXMLFieldDefinition.Settings xSettings = xFieldDef.getSettings();
        if (xSettings != null) {
            for (CMXMLFieldSetting xSetting : xSettings.getSetting()) {
                LagoFieldFlags flag = LagoMasterDataTransferUtil.fromCMXMLFieldSettingName(xSetting.getName());
                if (xSetting.isEnabled()) {
                    flags = FlagTools.setFlag(flags, flag.value);
                } else {
                    flags = FlagTools.removeFlag(flags, flag.value);
                }
            }
        }
        return flags;
    }
    
    /**
     * An assignment whose attribute type cannot be found is ignored without a log entry.
     */
    public void doAttributeTypeAssignmentImport(TypedKey masterKey, GenericPropertyOwnerEnum objectType, CMXMLAssignment xAttributeTypeAssignment) throws ComoException {
        PtyData ptyData = getPtyData(objectType, xAttributeTypeAssignment.getImportName(), xAttributeTypeAssignment.getName());
        if (ptyData != null) {
            // find existing assignment
            PozData pozData = null;
            for (PozData candidatePozData : getCommon().getPozDataList()) {
                // An assignment matches only when the attribute type key, the owner object key and
                // the owner type all agree.
                if (candidatePozData.getPozptykeyi() == ptyData.getPtykeyi() && candidatePozData.getPozobjkeyi() == masterKey.getObjectKey() && candidatePozData.getPozmtys() == masterKey.getType().value) {
                    pozData = candidatePozData;
                    break;
                }
            }
            // An existing assignment is never updated: it is deleted when the XML marks it deleted
            // and left alone otherwise.
            if (pozData != null) {
                // delete
                if (Boolean.TRUE.equals(xAttributeTypeAssignment.isDeleted())) {
                    getCommon().getDataModifier().deleteGenericPropertyAssignment(pozData.createKeyObj());
                    logDelete("Generic property type assignment", CMMessageFormat.format("{0}/{1}", new Object[]{ptyData.getPtybezc(), masterKey.getType().objName}));
                }
                return;
            }
            // Deleting an assignment that does not exist is a no-op.
            if (Boolean.TRUE.equals(xAttributeTypeAssignment.isDeleted())) {
                return;
            }
            pozData = new PozData();
            pozData.setPozobjkeyi(masterKey.getObjectKey());
            pozData.setPozmtys(masterKey.getType().value);
            pozData.setPozptykeyi(ptyData.getPtykeyi());
            pozData.setPoznums((short) -1);
            // create
            getCommon().getDataModifier().createGenericPropertyAssignment(pozData);
            logCreate("Generic property type assignment", CMMessageFormat.format("{0}/{1}", new Object[]{ptyData.getPtybezc(), masterKey.getType().objName}));
        }
    }
}
