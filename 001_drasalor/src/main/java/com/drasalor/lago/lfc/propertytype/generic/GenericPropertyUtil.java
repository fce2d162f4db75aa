/*
 * Converts a pty row into a UserfieldDescriptor and decodes its flag bits into boolean fields. It
 * also checks, ignoring case, whether a name is already used by a property type of a given catalog
 * type.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

public class GenericPropertyUtil
{
    /**
     * %UPPER% is replaced by the database's upper-case function before compiling, so the
     * comparison ignores case on whichever database is in use.
     */
    private static final String checkNameSQL = "SELECT COUNT(1) FROM pty WHERE %UPPER%(ptybezc) = %UPPER%(:1) AND ptyktykeyi = :2";

    /**
     * Copies type, name, length, menu key and script from the row, and fills the flag fields
     * through extractFlags.
     */
    public static UserfieldDescriptor createDefaultTO(PtyData data)
    {
        UserfieldDescriptor adminUserfieldTO = new UserfieldDescriptor();
        adminUserfieldTO.datatype = data.getPtytyps();
        adminUserfieldTO.name = data.getPtybezc();
        adminUserfieldTO.length = data.getPtylens();
        adminUserfieldTO.menuKey = data.getPtymnukeys();
        adminUserfieldTO.script = data.getPtyppdc();
        extractFlags(adminUserfieldTO, data.getPtyflgi());
        return adminUserfieldTO;
    }

    /**
     * Sets each boolean of the descriptor from one bit of flagField and returns the same
     * descriptor, so the call can be chained.
     */
    public static UserfieldDescriptor extractFlags(UserfieldDescriptor to, int flagField)
    {
        to.editable = LagoFieldFlags.EDITABLE.isSet(flagField);
        to.privileged = LagoFieldFlags.CATEGORY_1.isSet(flagField);
        to.notEmpty = LagoFieldFlags.NOTEMPTY.isSet(flagField);
        to.placeholder = !LagoFieldFlags.NOTPLACEHOLDER.isSet(flagField); // stored as an inverse flag
        to.text_chunk = LagoFieldFlags.TEXT_CHUNK.isSet(flagField);
        to.restricted_update = LagoFieldFlags.RESTRICTED_UPDATE.isSet(flagField);
        to.restricted_update2 = LagoFieldFlags.RESTRICTED_UPDATE2.isSet(flagField);
        to.export_for_lagomobile = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(flagField);
        to.translatable = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(flagField);
        to.menuMultipleValues = LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(flagField);
        to.menuManualValues = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(flagField);
        to.indexable = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(flagField);
        to.createHeadVariantIfDiffers = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(flagField);
        to.hideDuringExport = LagoFieldFlags.HIDE_DURING_EXPORT.isSet(flagField);
        return to;
    }


    /**
     * Counts the pty rows of the catalog type whose upper-cased name equals the upper-cased name
     * given. Any count other than zero means the name is in use.
     */
    public static boolean isNameInUse(SQLAccess sqlAccess, KtyKeyObj catalogTypeKey, String name) throws ComoException
    {
        String sqlCmd = null;
        int count = 0;

        sqlCmd = checkNameSQL.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
        sqlAccess.compile(sqlCmd);
        sqlAccess.bind(0, name);
        sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
        sqlAccess.execute();
        if (sqlAccess.fetch()) {
            // When no row is fetched, the count stays 0 and the name is treated as free.
            count = sqlAccess.getLongValue(0);
        }
        sqlAccess.endSelect();

        return count != 0;

    }

}
