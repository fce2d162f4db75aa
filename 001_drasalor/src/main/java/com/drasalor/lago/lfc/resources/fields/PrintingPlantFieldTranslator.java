/*
 * Turns the field indices of printing plant datasets (DruData) into display names, with the caller
 * supplying the IFields source. Both constructors pass 0 for both key arguments and the Global
 * object type, so no type record keys the translation. Default names come from
 * PrintingPlantMasterdataDlgResId through doGetDefaultBlockTextId.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.PrintingPlantMasterdataDlgResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class PrintingPlantFieldTranslator extends AbstractFieldTranslator {

    /**
     * Constructor for PrintingPlant field translator
     *
     * @param fields fields
     * @param locale locale
     */
    public PrintingPlantFieldTranslator(IFields fields, Locale locale) {
        // Convenience form that does not read alternative field names.
        this(fields, locale, false);
    }

    public PrintingPlantFieldTranslator(IFields fields, Locale locale, boolean readAlternativeNames) {
        // Object key and the second key are both 0 and the object type is Global; only the field
        // source and the locale vary per instance.
        super(new DruData(),
                0,
                LsoObjectTypesEnum.Global,
                fields,
                0, locale, readAlternativeNames);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        BlockTextId id = null;
        // Indices 1 to 17 are mapped without gaps, with user field n at index n + 3 (pos 4 gives
        // UserField1, pos 13 gives UserField10). Index 0, negative indices and anything above 17
        // return null.
        switch (pos) {
            case 1:
                id = PrintingPlantMasterdataDlgResId.PaperFormat;
                break;
            case 2:
                id = PrintingPlantMasterdataDlgResId.PrintPlantName;
                break;
            case 3:
                id = PrintingPlantMasterdataDlgResId.CreditorNumber;
                break;
            case 4:
                id = PrintingPlantMasterdataDlgResId.UserField1;
                break;
            case 5:
                id = PrintingPlantMasterdataDlgResId.UserField2;
                break;
            case 6:
                id = PrintingPlantMasterdataDlgResId.UserField3;
                break;
            case 7:
                id = PrintingPlantMasterdataDlgResId.UserField4;
                break;
            case 8:
                id = PrintingPlantMasterdataDlgResId.UserField5;
                break;
            case 9:
                id = PrintingPlantMasterdataDlgResId.UserField6;
                break;
            case 10:
                id = PrintingPlantMasterdataDlgResId.UserField7;
                break;
            case 11:
                id = PrintingPlantMasterdataDlgResId.UserField8;
                break;
            case 12:
                id = PrintingPlantMasterdataDlgResId.UserField9;
                break;
            case 13:
                id = PrintingPlantMasterdataDlgResId.UserField10;
                break;
            case 14:
                id = PrintingPlantMasterdataDlgResId.PrintKind;
                break;
            case 15:
                id = PrintingPlantMasterdataDlgResId.MaxPageRange;
                break;
            case 16:
                id = PrintingPlantMasterdataDlgResId.PotentialPageSwitch;
                break;
            case 17:
                id = PrintingPlantMasterdataDlgResId.BookSegmentation;
                break;
            default:
        }
        return id;
    }

}
