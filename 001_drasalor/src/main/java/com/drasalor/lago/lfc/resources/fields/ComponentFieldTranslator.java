/*
 * Maps component record field indices to default resource block text ids. Unlike the translators
 * built from a whole CatalogType, it needs only a catalog type key. The base class gets a fresh
 * KomData, 0 in the second position, null where those other translators pass a field definition
 * set, and the key's Ktykeyi as the fifth argument.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class ComponentFieldTranslator extends AbstractFieldTranslator {

    public ComponentFieldTranslator(KtyKeyObj catalogTypeKey, Locale locale) {
        // Delegates with showTechKeys set to false.
        this(catalogTypeKey, locale, false);
    }

    public ComponentFieldTranslator(KtyKeyObj catalogTypeKey, Locale locale, boolean showTechKeys) {
        super(new KomData(), 0, LsoObjectTypesEnum.CatalogType, null, catalogTypeKey.getKtykeyi(), locale, showTechKeys);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int field) {
        // Stays null for indices without a case, for example 2, 5, 7, 10, 11, 13, 26, 29, 33,
        // negatives and anything above 35.
        BlockTextId blockId = null;

        switch (field) {
            case 0 -> blockId = ComponentListResId.ComponentListRes_id;
            case 1 -> blockId = ComponentListResId.ComponentListRes_catalogvariant;
            case 3 -> blockId = ComponentListResId.ComponentListRes_template;
            case 4 -> blockId = ComponentListResId.ComponentListRes_category;
            case 6 -> blockId = ComponentListResId.Document;
            case 8 -> blockId = ComponentListResId.ComponentListRes_type;
            case 9 -> blockId = ComponentListResId.ComponentListRes_name;
            case 12 -> blockId = ComponentListResId.SortNo;
            case 14 -> blockId = ComponentListResId.XPos;
            case 15 -> blockId = ComponentListResId.YPos;
            // Cases that return directly and cases that assign blockId give the same result,
            // because blockId is returned right after the switch with nothing in between. Either
            // form works when adding an index.
            case 16 -> {return ComponentListResId.VarIntegerField1;}
            case 17 -> {return ComponentListResId.VarIntegerField2;}
            case 18 -> {return ComponentListResId.VarIntegergField3;}
            case 19 -> {return ComponentListResId.VarIntegerField4;}
            case 20 -> {return ComponentListResId.VarStringField1;}
            case 21 -> {return ComponentListResId.VarStringField2;}
            case 22 -> {return ComponentListResId.ZOrder;}
            case 23 -> {return ComponentListResId.PageOffset;}
            case 24 -> blockId = ComponentListResId.ComponentListRes_placedstatus;
            case 25 -> {return ComponentListResId.Flags;}
            case 27 -> {return ComponentListResId.NoPrint;}
            case 28 -> {return ComponentListResId.Internet;}
            case 30 -> {return ComponentListResId.BlobChanges;}
            case 31 -> {return ComponentListResId.Width;}
            case 32 -> {return ComponentListResId.Height;}
            case 34 -> blockId = ComponentListResId.ComponentListRes_modifiedfrom;
            case 35 -> blockId = ComponentListResId.ComponentListRes_modifiedat;
        }

        return blockId;
    }

}
