/*
 * Turns one FieldDefModel into the localized display string for one column of the field definition
 * table. getValue resolves the column id through FieldDefColumnEnum.getEnum and leaves every
 * column but the name empty for the USER_FIELDS row. It then switches per column: flags become the
 * "yes" text or the hidden-cell text, lengths become numbers, and field types and scopes become
 * resource texts. Texts come from the shared ResourceMgr, except scope, which uses the locale.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldDefColumnValueProvider implements IColumnValueProvider<FieldDefModel> {

    protected final Locale locale;
    protected final ResourceMgr resourceMgr;

    public FieldDefColumnValueProvider(Locale locale, ResourceMgr resourceMgr) {
        this.locale=locale;
        this.resourceMgr =resourceMgr;
    }

    @Override
    public String getValue(String columnId, FieldDefModel fieldDef) {
        // columnId must be a FieldDefColumnEnum constant name. Otherwise getEnum returns null, and
        // the switch below throws NullPointerException.
        FieldDefColumnEnum columnEnum=FieldDefColumnEnum.getEnum(columnId);

        // This test compares the raw columnId string, so it runs before the switch. The
        // USER_FIELDS row shows its UI name and blanks in every other column.
        if(fieldDef.getDbName().equals("USER_FIELDS") && !columnId.equals(FieldDefColumnEnum.UiName.id))
            return "";

        String value;
        switch (columnEnum) {
            case FieldNumber:
                value= fieldDef.getDisplayOrderNumber();
                break;
            case UiName: {
                // user fields (pfNc / vfNc) get their field number appended to the name
                Pattern pattern = Pattern.compile("[pv]f[\\d]{1,2}c");
                // find() searches anywhere in the db name, so "vf7c" and "pf12c" match, but
                // "pf123c" does not, because a "c" must follow at most two digits.
                Matcher matcher = pattern.matcher(fieldDef.getDbName());
               if (matcher.find() && !FieldTypesEnum.FIELDTYPE_UNUSED.equals(fieldDef.getType())) {
                   // The number comes from stripping every non-digit from the whole db name
                   // ("vf7c" gives "7"). It is formatted into the FieldDef_UserField text and
                   // appended in brackets. An unused field keeps its plain name.
                   value =fieldDef.getUiName() + String.format(" [%s]",
                           CMMessageFormat.format(this.resourceMgr.getText(AdminViewResId.FieldDef_UserField),new Object[]{fieldDef.getDbName().replaceAll("[^0-9]","")}));
               } else
                   value =  fieldDef.getUiName();
                break;
            }
            case Type:
                // A menu field (menuKey above 0) shows the menu text whatever its underlying type
                // is.
                if (fieldDef.getMenuKey() > 0)
                    value = this.resourceMgr.getText(CommonStringsResId.CommonStrings_menu);
                else
                    value = formatFieldTypesEnum(fieldDef.getType());
                break;
            case NotEmpty:
                value = formatBoolValue(fieldDef.isNotEmpty());
                break;
            case Length:
                // A length of 40 shows "40". A length of 0 or below shows the hidden-cell text.
                value = fieldDef.getLength() > 0 ? Short.toString(fieldDef.getLength()) : this.resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
                break;
            case Editable:
                value = formatBoolValue(fieldDef.isEditable());
                break;
            case Privileged:
                value = formatBoolValue(fieldDef.isPrivileged());
                break;
            case Placeholder:
                value = formatBoolValue(fieldDef.isPlaceholder());
                break;
            case EditableInTranslationWorkflow:
                value = formatBoolValue(fieldDef.isEditableInTranslationWorkflow());
                break;
            case ExportForLagoDigital:
                value = formatBoolValue(fieldDef.isExportForLagoDigital());
                break;
            case Scope:
                value = FieldScopeEnum2Resource.getText(locale,fieldDef.getScope());
                break;
            case CreateHeadVariantIfDiffers:
                value = formatBoolValue(fieldDef.isCreateHeadVariantIfDiffers());
                break;
            case HideDuringExport:
                value = formatBoolValue(fieldDef.isHideDuringExport());
                break;

            // Every current constant has a case, so only a constant added to the enum without a
            // case here gets an empty value.
            default:
                value = "";
        }
        return value;
    }

    /**
     * false shares the hidden-cell text used for a missing length, so the cell stays blank instead
     * of saying "no".
     */
    protected String formatBoolValue(boolean value) {
        return value? this.resourceMgr.getText(CommonStringsResId.CommonStrings_yes)
                : this.resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
    }

    /**
     * Any type without a case falls through to "???". A null type throws in the switch.
     */
    private String formatFieldTypesEnum(FieldTypesEnum val) {
        switch (val) {
            case FIELDTYPE_CHAR:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_CHAR);
            case FIELDTYPE_DATE:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATE);
            case FIELDTYPE_DATETIME:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATETIME);
            case FIELDTYPE_FLOAT:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_FLOAT);
            case FIELDTYPE_INTEGER:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_INTEGER);
            case FIELDTYPE_MONEY:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_MONEY);
            case FIELDTYPE_UNUSED:
                return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_UNUSED);
        }
        return "???";
    }

    @Override
    public DateFormat getDateFormat() {

        // Ignores the provider's locale. DateFormat.getInstance gives the short date and time
        // style for the JVM default locale.
        return  DateFormat.getInstance();
    }
}
