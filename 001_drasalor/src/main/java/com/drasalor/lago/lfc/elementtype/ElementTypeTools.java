/*
 * Static helpers for element types. They build in-memory field definitions for the user fields and
 * the fixed fields, check whether a name is already taken within a catalog type, and set the TYPES
 * and USERRIGHTS stamps. The two SQL helpers work on the SQLAccess they are given.
 */
package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

final class ElementTypeTools {

    /**
     * %UPPER% is replaced at run time with the database's upper function, so names compare
     * case-insensitively; etykeyi <> :3 leaves out the type being checked.
     */
    private static final String CHECK_NAME_SQL =
        "SELECT COUNT(etybezc) FROM ety " +
        "WHERE %UPPER%(etybezc) = %UPPER%(:1) AND etyktykeyi = :2 AND etykeyi <> :3";

    private ElementTypeTools() {
    }

    /**
     * Creates the element user fields of an element type
     * 
     * @param fieldId the field id of the user field, 27 to 36
     * 
     * @return the user field, or <code>null</code> if the field id is not a user field id
     */   
    public static ILagoField createElementUserField(int fieldId) {
        // Ids 27 to 36 give ten user fields. For example, 26 or 37 returns null, while 27 gets a
        // field whose column name comes from ProData.getProFieldName(27).
        AbstractLagoField retField = null;
        int flags = 0;

        // only the user field ids 27 to 36 are valid
        if ( fieldId < 27 || fieldId > 36 ) {
            //Bad index
            return retField;
        }

        // User fields are editable and marked as not placeholder, with the unused field type and
        // variant scope.
        flags = LagoFieldFlags.setEditable( flags );
        flags = LagoFieldFlags.setNotPlaceholder( flags );

        retField = new AbstractLagoField( "unused",
                FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short)0, "",
                ProData.getProFieldName( fieldId ), "", FieldScopeEnum.SCOPE_VARIANT );

        return retField;
    }

   /**
     * Creates the basic fields which always are defined for an element type
     * 
     * @return the basic fields of an element type
     */
    public static ILagoField[] createElementFixedFields() {
        ILagoField[] retFields = null;

        // Each of these eight ids has a case in the switch below, so no entry in the array is
        // null.
        retFields = new ILagoField[] {
                createElementFixedField( 11 ),
                createElementFixedField( 13 ),
                createElementFixedField( 15 ),
                createElementFixedField( 16 ),
                createElementFixedField( 18 ),
                createElementFixedField( 19 ),
                createElementFixedField (6),
                createElementFixedField (7)
        };

        return retFields;
    }
    private static ILagoField createElementFixedField( int fieldId ) {
        AbstractLagoField retField = null;
        int flags = 0;
        short fieldLength = 0;
        String fieldName = null;
        // By default a field has variant scope and integer type; only ids 15 and 16 change the
        // scope, and only ids 11 and 13 change the type.
        FieldScopeEnum scope = FieldScopeEnum.SCOPE_VARIANT;
        FieldTypesEnum type = FieldTypesEnum.FIELDTYPE_INTEGER;

        switch ( fieldId ) {
            case 11:
                fieldLength = 200;
                fieldName = "Name";
                break;
            case 13:
                fieldLength = 2000;
                fieldName = "Info";
                break;
            case 15:
                fieldLength = 0;
                fieldName = "WP from";
                break;
            case 16:
                fieldLength = 0;
                fieldName = "WP to";
                break;
            case 18:
                fieldLength = 0;
                fieldName = "Position no.";
                break;
            case 19:
                fieldLength = 0;
                fieldName = "Type of position no.";
                break;
            case 6:
                    fieldLength = 0;
                    fieldName = "Flash article";
                    break;
            case 7:
                    fieldLength = 0;
                    fieldName = "Flash price";
                    break;
            default:
                break;
        }
        // An id without a case leaves fieldName null, and the method then returns null.
        if ( fieldName != null ) {
            flags = LagoFieldFlags.setEditable( flags );
            // Ids 11 and 18 stay editable but are not marked as not placeholder.
            if ( ( fieldId != 11 ) && ( fieldId != 18 ) ) {
                flags = LagoFieldFlags.setNotPlaceholder( flags );
            }
            if ((fieldId== 15) || (fieldId == 16)) {
                scope = FieldScopeEnum.SCOPE_CATALOG;
            }
            if ( ( fieldId == 11 ) ||
                (fieldId == 13)) {
                type = FieldTypesEnum.FIELDTYPE_CHAR;
            }
            // For example, id 13 gives "Info" with char type, length 2000, editable and not
            // placeholder, in variant scope. Id 15 gives "WP from" with integer type and length 0,
            // in catalog scope.
            retField = new AbstractLagoField(  fieldName,
                    type,
                    0, 0, flags, fieldLength, "", ProData.getProFieldName( fieldId ), "",scope );
        }        

        return retField;
    }

    public static boolean isNameInUse(SQLAccess sqlAccess, KtyKeyObj catalogTypeKey, String name, int etyKey) throws ComoException {

        int count = 0;
        String sqlCmd = CHECK_NAME_SQL.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());

        sqlAccess.compile(sqlCmd);
        sqlAccess.bind(0, name);
        sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
        sqlAccess.bind(2, etyKey);

        sqlAccess.execute();
        // COUNT returns a single row, and any nonzero count means another type in this catalog
        // type already uses the name.
        if (sqlAccess.fetch()) {
            count = sqlAccess.getLongValue(0);
        }

        sqlAccess.endSelect();

        return count != 0;
    }

    /**
     * Sets the TYPES stamp and then the USERRIGHTS stamp through StampTools on the given
     * connection. Both element type creation and deletion call it after their changes.
     */
    public static void updateStamp (SQLAccess sqlAccess) throws ComoException {

        StampTools tools = new StampTools(sqlAccess);
        tools.setStamp(StampId.TYPES);
        tools.setStamp(StampId.USERRIGHTS);
    }
}
