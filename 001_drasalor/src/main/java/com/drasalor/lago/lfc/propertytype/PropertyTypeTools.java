package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

public final class PropertyTypeTools
{

    // Counts generic property types (pty) with the given name within a catalog type.
    private static final String checkPtyNameSql = "SELECT COUNT(ptybezc) FROM pty WHERE %UPPER%(ptybezc) = %UPPER%(:1) AND ptyktykeyi = :2";

    // Counts property types (fty) with the given name within a catalog type.
    private static final String checkFtyNameSql = "SELECT COUNT(ftybezc) FROM fty WHERE %UPPER%(ftybezc) = %UPPER%(:1) AND ftyktykeyi = :2";

    /**
     * Creates a default field for a property field.
     * 
     * This function creates a default field for the specified field id.
     * The function does not deal with plausibility of the parameter.
     * 
     * @param fieldId
     * @return the created field
     */
    public static ILagoField createPropertyField(int fieldId)
    {
        AbstractLagoField retField = null;
        int flags = 0;
        
        if (fieldId < 7 && fieldId > 11)
            return retField;
        
        // The field is editable and not a placeholder; all other flag bits stay 0.
        flags = LagoFieldFlags.setEditable(flags);
        flags = LagoFieldFlags.setNotPlaceholder(flags);
        
        // Only the AFL field name depends on fieldId; every other attribute is fixed.
        retField = new AbstractLagoField("unused",
                                         FieldTypesEnum.FIELDTYPE_UNUSED,
                                         0,
                                         0,
                                         flags,
                                         (short)0,
                                         "",
                                         AflData.getAflFieldName( fieldId ),
                                         "",
                                         FieldScopeEnum.SCOPE_VARIANT);
        return retField;
    }
    
    /**
     * Examines whether the property type name is already used within the catalog type.
     * 
     * @param sqlAccess
     * @param catalogTypeKey
     * @param isGenericPropertyType  If true, the name is searched in pty, otherwise in fty
     * @param name
     * @return false = no entry found otherwise true
     * @throws ComoException
     */
    public static boolean isNameInUse(SQLAccess sqlAccess,
                                      KtyKeyObj catalogTypeKey,
                                      boolean isGenericPropertyType,
                                      String name ) throws ComoException
    {
        String sqlCmd = null;
        int count = 0;
        
        if ( isGenericPropertyType )
        {
            // %UPPER% is replaced by the database's own upper-case function, so the name
            // comparison ignores case.
            sqlCmd = checkPtyNameSql.replace( "%UPPER%", sqlAccess.getDb().getUpperFunc()  );
        }
        else
        {
            sqlCmd = checkFtyNameSql.replace( "%UPPER%", sqlAccess.getDb().getUpperFunc() );
        }
        
        sqlAccess.compile( sqlCmd );
        // Bind indexes start at 0, so index 0 fills :1 (the name) and index 1 fills :2 (the
        // catalog type key).
        sqlAccess.bind( 0, name );
        sqlAccess.bind( 1, catalogTypeKey.getKtykeyi() );
        sqlAccess.execute();
        if ( sqlAccess.fetch() )
        {
            // If no row is fetched, count stays 0 and the name counts as free.
            count = sqlAccess.getLongValue( 0 );
        }
        
        sqlAccess.endSelect();
        
        return count != 0;
    }
    
    /**
     * Called after every create and delete in this package, so the types stamp changes along with
     * the property types.
     */
    public static void updateStamp(SQLAccess sqlAccess ) throws ComoException
    {
        StampTools tools = null;
        
        tools = new StampTools( sqlAccess );
        tools.setStamp( StampTools.STAMP_TYPES );
    }    
}
