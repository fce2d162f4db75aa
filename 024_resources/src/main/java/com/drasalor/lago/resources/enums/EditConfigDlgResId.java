/*
 * Keys the 92 texts of resource block 97. getId locates the calling constant's field through
 * reflection, reads the number stored in its CMText annotation, and packs it under the prefix
 * 0x610000, whose upper half is 97, like the CMResource id. The static initializer gives the class
 * to the resource manager singleton once, when the enum is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * TextCatalog resource ids for EditConfigDlgRes.xml
 */
@CMResource(id = 97, path = "/com/drasalor/lago/resources/xml/EditConfigDlgRes.xml")
public enum EditConfigDlgResId implements BlockTextId
{
    /**
     * Ids start at 1 and rise by one through id 92. Each must stay unique, since equal ids would
     * produce equal keys.
     */
    @CMText(id = 1) StandardMessage,
    @CMText(id = 2) Title,
    @CMText(id = 3) FieldName,
    @CMText(id = 4) FieldTargetFile,
    @CMText(id = 5) FieldLogFile,
    @CMText(id = 6) FieldAfterExport,
    @CMText(id = 7) FieldDefaultCatalog,
    @CMText(id = 8) FieldDefaultVariant,
    @CMText(id = 9) FieldExportData,
    @CMText(id = 10) FieldOverwriteXMLFile,
    @CMText(id = 11) FieldAbortOnError,
    @CMText(id = 12) FieldRemoveXMLFile,
    @CMText(id = 13) FieldTargetMedia,
    @CMText(id = 14) FieldPrint,
    @CMText(id = 15) FieldInternet,
    @CMText(id = 16) FieldBriefing,
    @CMText(id = 17) FieldArticles,
    @CMText(id = 18) FieldArtReferences,
    @CMText(id = 19) FieldElements,
    @CMText(id = 20) FieldImgComponents,
    @CMText(id = 21) FieldTextComponents,
    @CMText(id = 22) FieldLogoComponents,
    @CMText(id = 23) FieldImgAssignments,
    @CMText(id = 24) FieldEleReferences,
    @CMText(id = 25) FieldDocuments,
    @CMText(id = 26) FieldShops,
    @CMText(id = 27) FieldIndex,
    @CMText(id = 28) FieldPropertyTypes,
    @CMText(id = 29) FieldCommonTexts,
    @CMText(id = 30) FieldFormatOfTexts,
    @CMText(id = 31) FieldOutputAsXHTML,
    @CMText(id = 32) FieldFormatOfImageComponents,
    @CMText(id = 33) FieldFormatOfImageAssignments,
    @CMText(id = 34) FieldUpdatePlaceholders,
    @CMText(id = 35) FieldExportCoreTextOnly,
    @CMText(id = 36) FieldPutImage,
    @CMText(id = 37) FieldExportFormats,
    @CMText(id = 38) FieldDontApply,
    @CMText(id = 39) FieldPrefixExport,
    @CMText(id = 40) FieldPrefixPreview,
    @CMText(id = 41) FieldCreateComponents,
    @CMText(id = 42) FieldOmitDocType,
    @CMText(id = 43) FieldCreateVersion,
    @CMText(id = 44) FieldEvaluateScripts,
    @CMText(id = 45) FieldMergeVariants,
    @CMText(id = 46) FieldApprovedPro,
    @CMText(id = 47) FieldMinSizeAsError,
    @CMText(id = 48) GeneralTab,
    @CMText(id = 49) DataTab,
    @CMText(id = 50) AdditionalSettingsTab,
    /**
     * The ExpData entries take ids 51 to 60 here and 89 to 92 at the end, so related texts need
     * not have adjacent ids. Keys follow the annotation, not the position in the list.
     */
    @CMText(id = 51) ExpData_fullExport,
    @CMText(id = 52) ExpData_changesSinceLastExport,
    @CMText(id = 53) ExpData_changesOfPastHour,
    @CMText(id = 54) ExpData_changesOfPast2Hours,
    @CMText(id = 55) ExpData_changesOfPast4Hours,
    @CMText(id = 56) ExpData_changesOfPast24Hours,
    @CMText(id = 57) ExpData_changesOfPast48Hours,
    @CMText(id = 58) ExpData_changesOfPast7Days,
    @CMText(id = 59) ExpData_changesOfPast2Weeks,
    @CMText(id = 60) ExpData_changesOfPast4Weeks,
    @CMText(id = 61) TextFormats_plainText,
    @CMText(id = 62) TextFormats_html,
    @CMText(id = 63) TextFormats_xpressTags,
    @CMText(id = 64) ImgCmpFormats_noImageFile,
    @CMText(id = 65) ImgCmpFormats_originalImageFile,
    @CMText(id = 66) ImgCmpFormats_preview,
    @CMText(id = 67) ImgCmpFormats_exportFormats,
    @CMText(id = 68) ImgAssingFormats_noImageFile,
    @CMText(id = 69) ImgAssingFormats_originalImageFile,
    @CMText(id = 70) ImgAssingFormats_preview,
    @CMText(id = 71) FileExtAll,
    @CMText(id = 72) FileExtExecutable,
    @CMText(id = 73) FileExtBatch,
    @CMText(id = 74) FileExtXML,
    @CMText(id = 75) FileExtLog,
    @CMText(id = 76) FieldShopValidity,
    @CMText(id = 77) FieldShopValidFromOffset,
    @CMText(id = 78) FieldShopValidToOffset,
    @CMText(id = 79) FieldAllWebCatalogs,
    @CMText(id = 80) FieldPictLfsUrl,
    @CMText(id = 81) FieldMjbObjKey,
    @CMText(id = 82) FieldImgAssignmentsOfElementsFromArticles,
    @CMText(id = 83) FieldImgAssignmentsOfArticles,
    @CMText(id = 84) FieldImgUserFields,
    @CMText(id = 85) FieldExportReferencedArticlesWithoutElements,
    @CMText(id = 86) FieldShopUserFields,
    @CMText(id = 87) FieldVerifyIcf,
    @CMText(id = 88) FieldPages,
    @CMText(id = 89) ExpData_changesSinceLastExportPlus5Min,
    @CMText(id = 90) ExpData_changesSinceLastExportPlus10Min,
    @CMText(id = 91) ExpData_changesSinceLastExportPlus20Min,
    /**
     * Example: ExpData_changesSinceLastExportPlus30Min, id 92 or 0x5c, gives 0x61005c.
     */
    @CMText(id = 92) ExpData_changesSinceLastExportPlus30Min;
    
    static
    {
        // This runs after all 92 constants are built, because Java initializes enum constants
        // before the later static initializers, in textual order.
        CMResourceMgr.getInstance().init(EditConfigDlgResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // Reflection is repeated on each call. The name() string equals the field name, so
            // getField returns this constant's declaration.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // Both NoSuchFieldException and SecurityException end here, and neither reaches the
            // caller.
            Logger.APPLICATION.log(e);
        }
        // With lo at 0 after a failure, the key is 0x610000, which no constant produces, since
        // every id here is at least 1.
        return (0x610000 | (lo & 0xFFFF));
    }
    
}
