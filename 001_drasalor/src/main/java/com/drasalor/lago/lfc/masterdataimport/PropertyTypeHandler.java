/*
 * Imports property type categories and property types from the XML catalog, matching each entry
 * against the cached lists in getCommon() and creating, updating or deleting it through the data
 * modifier. Each write keeps the cached list in step by adding, removing or assigning in place, so
 * later entries in the same import see the result. A property type that is kept then gets its user
 * fields, translations and category assignment. The category is looked up in the cached category
 * list, so categories must be imported before the property types that refer to them.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldDefinition;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLPropertyType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLPropertyTypeCategory;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLUserFieldDefinitions;
import com.drasalor.lago.lfc.resources.registry.LagoTextId;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;

class PropertyTypeHandler extends MasterDataImportPart {

    public void doPropertyTypeCategoriesImport(CMXMLCatalogType.PropertyTypeCategories xPropertyTypeCategories)
            throws ComoException {
        for (CMXMLPropertyTypeCategory xCategory : xPropertyTypeCategories.getPropertyTypeCategory()) {
            doPropertyTypeCategoryImport(xCategory);
        }
    }

    /**
     * Categories match by import name, else by name; new ones get the key from getKtyKey and fixed
     * master and destination types. Updates pass both the edited copy and the stored entry, then
     * copy the edits into the cached entry.
     */
    private void doPropertyTypeCategoryImport(CMXMLPropertyTypeCategory xCategory) throws ComoException {
        // look up by import name, fall back to the category name
        int idx = 20;
        String key = xCategory.getImportName();
        if (StringTools.isEmpty(key)) {
            idx = 3;
            key = xCategory.getName();
        }
        HirData currentHirData = find(getCommon().getFtyHirDataList(), idx, key);
        HirData hirData;
        if (currentHirData != null) {
            hirData = new HirData(currentHirData);
        } else {
            hirData = new HirData();
            if (xCategory.getImportName() != null)
                hirData.setHirinac(xCategory.getImportName());
            KtyKeyObj ktyKey = getCommon().getKtyKey();
            hirData.setHirmaskeyi(ktyKey.getKtykeyi());
            hirData.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value);
            hirData.setHirdtys(HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value);
        }
        hirData.setHirbezc(xCategory.getName());
        // Deleting a category that is not stored does nothing.
        if (Boolean.TRUE.equals(xCategory.isDeleted())) {
            if (currentHirData != null) {
                getCommon().getDataModifier().deletePropertyTypeCategory(currentHirData.createKeyObj());
                getCommon().getFtyHirDataList().remove(currentHirData);
                logDelete("Article property type category", hirData.getHirbezc());
            }
        } else if (currentHirData == null) {
            getCommon().getDataModifier().createPropertyTypeCategory(hirData);
            getCommon().getFtyHirDataList().add(hirData);
            logCreate("Article property type category", hirData.getHirbezc());
        } else if (!currentHirData.equals(hirData)) {
            getCommon().getDataModifier().updatePropertyTypeCategory(hirData, currentHirData);
            currentHirData.assign(hirData);
            logUpdate("Article property type category", hirData.getHirbezc());
        }
    }

    public void doPropertyTypesImport(CMXMLCatalogType.PropertyTypes xPropertyTypes) throws ComoException {
        for (CMXMLPropertyType xPropertyType : xPropertyTypes.getPropertyType()) {
            doPropertyTypeImport(xPropertyType);
        }
    }

    /**
     * The lookup starts by import name; when that finds nothing it retries by name, and refuses a
     * match by name whose stored import name is not empty, logging both import names and leaving
     * the entry untouched.
     */
    private void doPropertyTypeImport(CMXMLPropertyType xPropertyType) throws ComoException {
        int idx = 20;
        String key = xPropertyType.getImportName();
        if (StringTools.isEmpty(key)) {
            idx = 6;
            key = xPropertyType.getName();
        }
        FtyData currentFtyData = find(getCommon().getFtyDataList(), idx, key);
        // not found by import name: retry by name, unless that entry carries another import name
        if (currentFtyData == null && idx == 20) {
            idx = 6;
            key = xPropertyType.getName();
            currentFtyData = find(getCommon().getFtyDataList(), idx, key);
            if (currentFtyData != null && !currentFtyData.getFtyinac().isEmpty()) {
                getCommon().getLogger().logError(String.format(
                        "Property type with this name already exists, but with a different import name: %s found, %s expected.",
                        currentFtyData.getFtyinac(),
                        xPropertyType.getImportName()), "Article property type");
                return;
            }
        }

        FtyData ftyData;
        if (currentFtyData != null) {
            ftyData = new FtyData(currentFtyData);
        } else {
            ftyData = new FtyData();
            ftyData.setFtyktykeyi(getCommon().getKtyData().getKtykeyi());
            // New types get an import identifier formatted as the field name for the index in use,
            // an equals sign and the key; for a type without import name called Color this is the
            // name of field 6 followed by =Color.
            ftyData.setFtyimpc(getImportIdentifier(String.format("%s=%s", FtyData.getFtyFieldName(idx), key)));
            // Variant scope is only the default for new types; an imported scope overrides it
            // below.
            ftyData.setFtyscos(FieldScopeEnum.SCOPE_VARIANT.value);
        }
        ftyData.setFtybezc(xPropertyType.getName());

        // Optional imported attributes are applied only when present, so absent ones keep the
        // stored values.
        if (xPropertyType.getImportName() != null)
            ftyData.setFtyinac(xPropertyType.getImportName());

        ftyData.setFtytyps(LagoMasterDataTransferUtil.fromCMXMLFieldType(xPropertyType.getType()).value);

        if (xPropertyType.getLength() != null)
            ftyData.setFtylens(xPropertyType.getLength());
        if (xPropertyType.getScope() != null)
            ftyData.setFtyscos(LagoMasterDataTransferUtil.fromCMXMLFieldScope(xPropertyType.getScope()).value);
        if (xPropertyType.getMenu() != null) {
            MnuData mnuData = getMenu(xPropertyType);
            ftyData.setFtymnukeys(mnuData.getMnukeys());
        }
        
        // The script is stored only when it compiles; otherwise the error is logged and the type
        // is still saved with its previous script value.
        if(xPropertyType.getScript() != null){
            if (getCommon().getScriptCompiler().compile(xPropertyType.getScript().getValue(),xPropertyType.getName())) {
                ftyData.setFtyppdc(xPropertyType.getScript().getValue());                
            } else {
                getCommon().getLogger().logError("Script is not valid: " + xPropertyType.getName(), "common");
            }
        }
               
        // Flags are computed from the current flags together with the imported definition.
        FieldHandler fieldHd = getInstance(FieldHandler.class);
        int flags = fieldHd.getFlags(ftyData.getFtyflgi(), xPropertyType);
        ftyData.setFtyflgi(flags);

        // Deletion removes the stored type and its cached entry; deleting a type that is not
        // stored does nothing.
        if (Boolean.TRUE.equals(xPropertyType.isDeleted())) {
            if (currentFtyData != null) {
                getCommon().getDataModifier().deletePropertyType(ftyData.createKeyObj());
                getCommon().getFtyDataList().remove(currentFtyData);
                logDelete("Article property type", ftyData.getFtybezc());
            }
        } else if (currentFtyData == null) {
            getCommon().getDataModifier().createPropertyType(ftyData);
            getCommon().getFtyDataList().add(ftyData);
            logCreate("Article property type", ftyData.getFtybezc());
        } else if (!ftyData.equals(currentFtyData)) {
            getCommon().getDataModifier().updatePropertyType(ftyData, currentFtyData);
            currentFtyData.assign(ftyData);
            logUpdate("Article property type", ftyData.getFtybezc());
        }
        // User fields, translations and the category are handled only for kept types, using the
        // type's key read after the create or update above.
        if (!Boolean.TRUE.equals(xPropertyType.isDeleted())) {
            CMXMLUserFieldDefinitions xUserFields = xPropertyType.getUserFields();
            if (xUserFields != null) {
                FieldLookUp fieldLookUp = getFieldLookUp(ftyData.getFtykeyi(), FieldMasterTypeEnum.MASTER_PROPTYPE);
                FieldHandler fieldHdl = getInstance(FieldHandler.class);
                fieldHdl.doUserFieldImport(fieldLookUp, new AflData(), xUserFields.getUserFieldDefinition());
            }

            CMXMLFieldDefinition.Translations xTranslations = xPropertyType.getTranslations();
            if (xTranslations != null) {
                TranslationHandler translationHdl = getInstance(TranslationHandler.class);
                translationHdl.doImportTranslations(new LagoTextId(ftyData.getFtykeyi(), LsoObjectTypesEnum.PropertyType,
                        ""), xTranslations.getTranslation());
            }
            doCategoryUpdate(xPropertyType, ftyData);

        }
    }

    /**
     * A category given by import name or by name is looked up in the cached list; an unknown one
     * is skipped without a log entry, and a found one is assigned and logged on every import, even
     * when it has not changed.
     */
    private void doCategoryUpdate(CMXMLPropertyType xPropertyType, FtyData ftyData) throws ComoException {
        CMXMLAssignment xCategory = xPropertyType.getCategory();
        if (xCategory != null) {
            String importName = xCategory.getImportName();
            int idx = 20;
            if (StringTools.isEmpty(xCategory.getImportName())) {
                importName = xCategory.getName();
                idx = 3;
            }
            HirData hirData = find(getCommon().getFtyHirDataList(), idx, importName);
            if (hirData != null) {
                getCommon().getDataModifier().setPropertyTypeCategory(ftyData.createKeyObj(), hirData.createKeyObj());
                logUpdate("Article property type category assignment", CMMessageFormat.format(
                        "{0} [{1}]",
                        new Object[]{ftyData.getFtybezc(),
                        hirData.getHirbezc()}));
            }
        }
    }
}
