/*
 * Maps each constant to an int text id and registers the enum with the shared resource manager.
 * Each constant carries a @CMText annotation with its local number. getId reads that number back
 * by reflection and places it under a fixed class prefix. The static block runs only after every
 * constant exists and then hands the class to CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The resource id 170 is 0xAA, the same value that getId places in bits 16 and up.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PPActionsRes.xml", id = 170)
public enum PPActionsResId implements BlockTextId {

    @CMText(id = 1)
    EditPrinterText,
    @CMText(id = 3)
    EditVariantAssignmentText,
    @CMText(id = 5)
    MoveUpText,
    @CMText(id = 7)
    MoveDownText,
    @CMText(id = 9)
    AddPrinterText,
    @CMText(id = 11)
    AddVariantText,
    @CMText(id = 13)
    AddVariantDlgMessage,
    @CMText(id = 14)
    ValidateText,
    @CMText(id = 16)
    ValidateResultOK,
    @CMText(id = 17)
    ValidateResultFail,
    @CMText(id = 18)
    ErrorRuleMismatch,
    @CMText(id = 19)
    RemoveText,
    @CMText(id = 21)
    CreatePDFText,
    @CMText(id = 23)
    PDFStatusText,
    @CMText(id = 25)
    OptimizeText,
    @CMText(id = 27)
    ConvertToManualText,
    @CMText(id = 29)
    ApplySchemaText,
    @CMText(id = 31)
    ApplySchemaFailed,
    @CMText(id = 32)
    ApplySchemaSucceeded,
    @CMText(id = 33)
    ApplySchemaInfoDuplicateVariantAssignment,
    @CMText(id = 34)
    ApplySchemaInfoMissingVariantType,
    @CMText(id = 35)
    ApplySchemaInfoMissingPrintingPlant,
    @CMText(id = 36)
    ApplySchemaInfoNewPrinters,
    @CMText(id = 37)
    ApplySchemaInfoNewVariantAssignments,
    @CMText(id = 38)
    ApplySchemaInfoNothing,
    @CMText(id = 39)
    ExportExcelText,
    @CMText(id = 40)
    ExportExcelText1,
    @CMText(id = 41)
    ExportExcelText2,
    @CMText(id = 42)
    ExportExcelFileExists,
    @CMText(id = 43)
    AskUserConvertManual,
    @CMText(id = 44)
    AskUserStartOptimize,
    @CMText(id = 45)
    PDFCreationError,
    @CMText(id = 46)
    CreatePDFUsingPSText;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            // getField finds the public static field behind this constant by its declared name,
            // and the constant must carry @CMText for ta to be non-null.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // Only the low 16 bits of the local id survive, so MoveUpText with id 5 gives 0xAA0000 | 5
        // = 0xAA0005, and a failed lookup leaves lo at 0, giving 0xAA0000.
        return 0xAA0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PPActionsResId.class);
    }
}
