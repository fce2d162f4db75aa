/*
 * Turns one field definition into a CustomFieldApiModel, or into null when there is no field or
 * its type is unused. A positive menu key makes the field a menu field and triggers a menu lookup
 * through the master data cache; otherwise the field type is mapped to an API type string. Name,
 * length and four flag bits are copied the same way for every converted field.
 */
package com.drasalor.lago.link.v3.model.customfield;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.v3.definitions.customfield.CustomFieldTypeEnum;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;

public class CustomFieldApiModelConverter {

    public static CustomFieldApiModel toApiModel(final MasterDataCache masterDataCache, final ILagoField field) {
        CustomFieldApiModel retModel = null;
        // Null input and unused-type fields both give null, so callers must check the result.
        if (field != null && !FieldTypesEnum.FIELDTYPE_UNUSED.equals(field.getType())) {
            retModel = new CustomFieldApiModel();
            // Preset so that non-menu fields and menus that are not found report an empty menu id.
            retModel.setCustomFieldMenuId("");
            if (field.getMenuKey() > 0) {
                retModel.setCustomFieldType(CustomFieldTypeEnum.MENU.value);
                try {
                    // The menu key is narrowed to short to build the menu lookup key.
                    MnuData menuData = masterDataCache.masterDataAccessor().getMenuAccessor().getMenu(new MnuKeyObj((short) field.getMenuKey()));
                    if (menuData != null) {
                        retModel.setCustomFieldMenuId(menuData.getMnuinac());
                    }
                } catch (ComoException e) {
                    // The checked lookup exception is wrapped as unchecked, so one failing menu
                    // lookup aborts the conversion.
                    throw new RuntimeException("Can't convert to custom api model", e);
                }
            } else {
                switch (field.getType()) {
                    case FIELDTYPE_CHAR:
                        retModel.setCustomFieldType(CustomFieldTypeEnum.CHAR.value);
                        break;
                    case FIELDTYPE_DATE:
                        retModel.setCustomFieldType(CustomFieldTypeEnum.DATE.value);
                        break;
                    case FIELDTYPE_DATETIME:
                        retModel.setCustomFieldType(CustomFieldTypeEnum.DATETIME.value);
                        break;
                    case FIELDTYPE_FLOAT:
                        retModel.setCustomFieldType(CustomFieldTypeEnum.FLOAT.value);
                        break;
                    case FIELDTYPE_INTEGER:
                        retModel.setCustomFieldType(CustomFieldTypeEnum.INTEGER.value);
                        break;
                    case FIELDTYPE_MONEY:
                        // Money fields are reported as the currency type.
                        retModel.setCustomFieldType(CustomFieldTypeEnum.CURRENCY.value);
                        break;
                    default:
                        break;
                }
            }
            retModel.setCustomFieldName(field.getName());
            retModel.setCustomFieldLength((int) field.getLength());
            retModel.setCustomFieldEditable(FlagTools.isFlag(field.getFlags(), LagoFieldFlags.EDITABLE.value));
            retModel.setCustomFieldNotEmpty(FlagTools.isFlag(field.getFlags(), LagoFieldFlags.NOTEMPTY.value));
            // Inverted: a field counts as a placeholder unless its NOTPLACEHOLDER bit is set, so
            // flags without that bit give true.
            retModel.setCustomFieldPlaceholder(!FlagTools.isFlag(field.getFlags(), LagoFieldFlags.NOTPLACEHOLDER.value));
            retModel.setCustomFieldPrivileged(FlagTools.isFlag(field.getFlags(), LagoFieldFlags.CATEGORY_1.value));
        }
        return retModel;
    }

}
