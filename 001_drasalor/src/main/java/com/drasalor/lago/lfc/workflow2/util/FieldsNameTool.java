package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.workflow2.util.enums.RecipientFields;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 * Tool for mapping field definitions to fields names (and reverse).
 * Works with DB fields definitions and user friendly name
 * </pre>
 */
public class FieldsNameTool {
    
    private ResourceMgr rmgr;
    private final String documentField;
    private final String pageField;
    private final String catalogVariantField;
    private final String catalogField;
    private final String articleField;
    private final String elementField;
    private final String docResponsibleField;
    private final String catVarTypeField;
    private final String departmentField;
    
    /**
     * Keyed by enum constant. The values are the localized names built in init.
     */
    private final Map<RecipientFields, String> allFieldsMap = new HashMap<RecipientFields, String>();

    /**
     * The localized prefixes must be read before init(), which builds the names from them.
     */
    private FieldsNameTool(Locale locale) {
        rmgr = ResourceMgr.getInstance(locale);
        
        docResponsibleField = rmgr.getText(TypesResId.DocResponsibleField);
        documentField = rmgr.getText(TypesResId.DocumentField);
        pageField = rmgr.getText(TypesResId.PageField);
        catalogField = rmgr.getText(TypesResId.ProjectField);
        catalogVariantField = rmgr.getText(TypesResId.ProjectVariantField);
        elementField = rmgr.getText(TypesResId.ElementField);
        articleField = rmgr.getText(TypesResId.ArticleField);
        catVarTypeField = rmgr.getText(TypesResId.ProjectVariantTypeField);
        departmentField = rmgr.getText(TypesResId.DepartmentField);

        init();
    }

    /**
     * Prepare mapping here
     */
    private void init() {
        // Every RecipientFields constant is mapped according to the table of its field. The
        // numeric argument is the fieldIndex that is shown as number 1 for that table.
        RecipientFields[] allFieldsEnum = RecipientFields.values();
        for (int i = 0; i < allFieldsEnum.length; i++) {
            EnumTables table = allFieldsEnum[i].field.table;
            switch (table) {
            case dok:
                // The document owner column gets its own unnumbered name instead of a numbered
                // document field name.
                if (allFieldsEnum[i].field == EnumFields.DOK_DOKOWN) {
                    allFieldsMap.put(allFieldsEnum[i], docResponsibleField);
                } else {
                    putMapUserfield(allFieldsEnum[i], documentField, 14);
                }
                break;
            case dpg:
                putMapUserfield(allFieldsEnum[i], pageField, 21);
                break;
            case pro:
                putMapUserfield(allFieldsEnum[i], elementField, 27);
                break;
            case art:
                putMapUserfield(allFieldsEnum[i], articleField, 13);
                break;
            case kat:
                putMapUserfield(allFieldsEnum[i], catalogField, 23);
                break;
            case kav:
                putMapUserfield(allFieldsEnum[i], catalogVariantField, 9);
                break;
            case kvt:
                putMapUserfield(allFieldsEnum[i], catVarTypeField, 13);
                break;
            case rfa:
                // For rfa only the department key is mapped. Other rfa constants get no entry, so
                // getFieldName returns "" for them.
                if (allFieldsEnum[i].field == EnumFields.RFA_DEPKEYI) {
                    allFieldsMap.put(allFieldsEnum[i], departmentField);
                }
                break;

            default:
                // Any table not listed above is reported through SafeGuard with the table name.
                SafeGuard.isTrue(false, "Unsupported table: " + table);
                break;
            }
        }
    }

    /**
     * @param locale - how fields names will be localized?
     * @return instance of {@link FieldsNameTool};
     */
    public static FieldsNameTool getInstance(Locale locale) {
        // A null locale falls back to the JVM default, the same as the no-argument variant.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return new FieldsNameTool(locale);
    }

    /**
     * Uses default locale
     * @return instance of {@link FieldsNameTool} with default locale;
     */
    public static FieldsNameTool getInstance() {
        return new FieldsNameTool(Locale.getDefault());
    }

    /**
     * Returns user friendly field name (depending on locale)
     * @param fieldDef - {@link RecipientFields} enum value
     * @return field name or empty string
     */
    public String getFieldName(RecipientFields fieldDef) {
        // Unmapped constants give "" rather than null.
        String retName = allFieldsMap.get(fieldDef);
        retName = (retName != null) ? retName : "";
        return retName;
    }

    /**
     * Returns enum representing {@link RecipientFields} from fields names provided from UI elements
     * @param uiFieldName - user friendly field name (depending on locale format: <b>field_name [space] index</b>)
     * @return field definition if found or null
     */
    public RecipientFields getFieldDef(String uiFieldName) {
        // The name must match exactly, including case and the single space before the number, as
        // in "<prefix> 3".
        if (uiFieldName != null) {
            return getFieldDef(allFieldsMap, uiFieldName);
        }
        return null;
    }

    /**
     * Returns enum representing {@link RecipientFields} from field name represented in DB
     * @param dbFieldName - DB field name fitting {@link RecipientFields} enums
     * @return field definition or null
     */
    public RecipientFields getFieldDefForDbFieldName(String dbFieldName) {
        // Lookup is left entirely to RecipientFields.getEnum.
        return RecipientFields.getEnum(dbFieldName);
    }
    
    /**
     * Put to map user friendly field name
     * @param field - enum field for what user friendly field is being prepared
     * @param fieldNamePrefix - prefix of user friendly field name
     * @param userFieldOffset - index in the returned name is calculated as: 
     * <code>fieldIndex - userFieldOffset + 1</code> where fieldIndex is the field's index in the database table
     */
    private void putMapUserfield(RecipientFields field,
            String fieldNamePrefix, int userFieldOffset) {
        // A dpg field with fieldIndex 23 and offset 21 becomes "<page name> 3". A fieldIndex equal
        // to the offset gives 1.
        String userfriendlyName = String.format("%s %d", fieldNamePrefix,
                field.field.fieldIndex - userFieldOffset + 1);
        allFieldsMap.put(field, userfriendlyName);
    }

    /**
     * Finds DB field definition for UI field name
     * @param map - map for searching, only the first matching entry is returned
     * @param uiFieldName - UI field name
     * @return field definition or null
     */
    private RecipientFields findFirstKey(Map<RecipientFields, String> map,
            String uiFieldName) {
        // HashMap iteration order is undefined, so "first" can be any entry with an equal name.
        // Constants with distinct names resolve to exactly one key.
        for (Map.Entry<RecipientFields, String> entry : map.entrySet()) {
            if (entry.getValue().equals(uiFieldName))
                return entry.getKey();
        }
        return null;
    }

    /**
     * @see #findFirstKey(Map, String)
     */
    private RecipientFields getFieldDef(
            Map<RecipientFields, String> map, String uiFieldName) {
        RecipientFields key = findFirstKey(map, uiFieldName);
        return key;
    }
    
}
