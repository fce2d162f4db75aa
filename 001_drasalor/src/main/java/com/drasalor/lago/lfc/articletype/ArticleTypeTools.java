package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

/**
 * static utility methods
 */
public final class ArticleTypeTools {

    /** SQL statement for checking name availability (only root types) */
    private static final String CHECKNAMESQLROOT =
        "SELECT COUNT(atybezc) FROM aty WHERE %UPPER%(atybezc) = %UPPER%(:1) AND atyktykeyi = :2 AND (atyatykeyi = 0 OR atyatykeyi IS NULL) AND atykeyi <> :3";

    /** SQL statement for checking name availability */
    private static final String CHECKNAMESQL =
        "SELECT COUNT(atybezc) FROM aty WHERE %UPPER%(atybezc) = %UPPER%(:1) AND atyktykeyi = :2 AND atyatykeyi = :3 AND atykeyi <> :4";

    /** SQL statement for checking availability of import key */
    private static final String CHECKIMPORTKEYSQL =
        "SELECT COUNT(atyinac) FROM aty WHERE %UPPER%(atyinac) = %UPPER%(:1) AND atyktykeyi = :2";

    /** SQL statement for getting next number in sequence (only root types) */
    private static final String GETMAXPOSNUMBERSQLROOT = "SELECT MAX(atynums) FROM aty WHERE (atyatykeyi = 0 OR atyatykeyi IS NULL) AND atyktykeyi = :1";

    /** SQL statement for getting next number in sequence */
    private static final String GETMAXPOSNUMBERSQL = "SELECT MAX(atynums) FROM aty WHERE atyktykeyi = :1 AND atyatykeyi = :2";

    /** uppercase sql function - string for replacing */
    private static final String UPPER = "%UPPER%";

    /**
     * ctor
     */
    private ArticleTypeTools() {
        // Private constructor, so the class holds static helpers only and is never instantiated.
        super();
    }

    /**
     * creates an ILagoField instance for an article userfield
     *
     * @param fieldId
     *            int: id of field (13-22)
     * @return ILagoField instance
     */
    public static ILagoField createArticleUserField(final int fieldId) {
        AbstractLagoField retField = null;
        // Only ids 13 to 22 are article user fields; any other id returns null, so callers must
        // check the result.
        if (fieldId >= 13 && fieldId <= 22) {
            int flags = 0;
            flags = FlagTools.setFlag(flags, LagoFieldFlags.EDITABLE.value);
            flags = FlagTools.setFlag(flags, LagoFieldFlags.NOTPLACEHOLDER.value);
            // Type FIELDTYPE_UNUSED with length 0 and the name "unused" gives an editable,
            // non-placeholder slot bound to the article column that ArtData names for this id,
            // with variant scope.
            retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "",
                ArtData.getArtFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);
        }
        return retField;
    }

    /**
     * creates an ILagoField instance array for all article fixed fields
     *
     * @return ILagoField instance array
     */
    public static ILagoField[] createArticleFixedFields() {
        ILagoField[] retFields = null;
        // The order here is 9, 10, 7, 8 (article no., order no., name, info), not ascending id,
        // and it is the order callers get. An id added here also needs a case in
        // getArticleFixedFieldName, or its element is null.
        retFields = new ILagoField[] { createArticleFixedField(9), createArticleFixedField(10), createArticleFixedField(7),
            createArticleFixedField(8) };
        return retFields;
    }

    /**
     * gets the field name for an article fixed field
     *
     * @param fieldId
     *            int: field id
     * @return String: field name
     */
    private static String getArticleFixedFieldName(final int fieldId) {
        String fieldName;
        switch (fieldId) {
        case 9:
            fieldName = "Article no.";
            break;
        case 10:
            fieldName = "Order no.";
            break;
        case 7:
            fieldName = "Name";
            break;
        case 8:
            fieldName = "Info";
            break;
        // Null tells createArticleFixedField that the id is not an article fixed field.
        default:
            fieldName = null;
            break;
        }
        return fieldName;
    }

    /**
     * creates an ILagoField instance for an article fixed field
     *
     * @param fieldId
     *            int: id of article field
     * @return ILagoField instance
     */
    private static ILagoField createArticleFixedField(final int fieldId) {
        AbstractLagoField retField = null;
        int flags = 0;
        // The cast to short drops the high bits of any length above 32767.
        short fieldLength = (short) ArtData.getArtFieldLength(fieldId);
        String fieldName = getArticleFixedFieldName(fieldId);
        // Unknown ids yield null instead of a field with no name.
        if (fieldName != null) {
            flags = FlagTools.setFlag(flags, LagoFieldFlags.EDITABLE.value);
            retField = new AbstractLagoField(fieldName, FieldTypesEnum.FIELDTYPE_CHAR, 0, 0, flags, fieldLength, "", ArtData.getArtFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);
        }
        return retField;
    }

    /**
     * creates an ILagoField instance for an price userfield
     *
     * @param fieldId
     *            int: id of field (5-24)
     * @return ILagoField instance
     */
    public static ILagoField createPriceUserField(final int fieldId) {
        AbstractLagoField retField = null;
        // Only ids 5 to 24 are price user fields; any other id returns null.
        if (fieldId >= 5 && fieldId <= 24) {
            int flags = 0;
            flags = FlagTools.setFlag(flags, LagoFieldFlags.EDITABLE.value);
            flags = FlagTools.setFlag(flags, LagoFieldFlags.NOTPLACEHOLDER.value);
            retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "",
                PrsData.getPrsFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);
        }
        return retField;
    }

    /**
     * creates an ILagoField instance array for all price fixed fields
     *
     * @return ILagoField instance array
     */
    public static ILagoField[] createPriceFixedFields() {
        ILagoField[] retFields = null;
        // Retail price (id 4) is the only price fixed field.
        retFields = new ILagoField[] { createPriceFixedField(4) };
        return retFields;
    }

    /**
     * gets the field name for an price fixed field
     *
     * @param fieldId
     *            int: field id
     * @return String: field name
     */
    private static String getPriceFixedFieldName(final int fieldId) {
        String fieldName;
        switch (fieldId) {
        case 4:
            fieldName = "Retail price";
            break;
        default:
            fieldName = null;
            break;
        }
        return fieldName;
    }

    /**
     * creates an ILagoField instance for an price fixed field
     *
     * @param fieldId
     *            int: id of field (target field in prs)
     * @return ILagoField instance
     */
    private static ILagoField createPriceFixedField(final int fieldId) {
        AbstractLagoField retField = null;
        int flags = 0;
        short fieldLength = (short) PrsData.getPrsFieldLength(fieldId);
        String fieldName = getPriceFixedFieldName(fieldId);
        if (fieldName != null) {
            // Unlike the article fixed fields, the retail price is also flagged
            // EXPORT_FOR_LAGO_MOBILE.
            flags = FlagTools.setFlag(flags, LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.value);

            flags = FlagTools.setFlag(flags, LagoFieldFlags.EDITABLE.value);

            retField = new AbstractLagoField(fieldName, FieldTypesEnum.FIELDTYPE_MONEY, 0, 0, flags, fieldLength, "", PrsData.getPrsFieldName(fieldId), "",
                FieldScopeEnum.SCOPE_VARIANT);
        }
        return retField;
    }

    /**
     * @param sqlAccess
     *            SQLAccess object, providing the upper() function of current database
     * @param catalogTypeKey
     *            KtyKeyObj of catalog
     * @param importKey
     *            String
     * @return boolean: false when no equal importkey exist (case insensitive)
     * @throws ComoException
     */
    public static boolean isImportKeyInUse(final SQLAccess sqlAccess, final KtyKeyObj catalogTypeKey, final String importKey) throws ComoException {
        String sqlCmd = null;
        int count = 0;

        // String.replace swaps every %UPPER% for this database's upper function, so both sides are
        // compared in the same case. Example: "abc" matches a stored "ABC".
        sqlCmd = CHECKIMPORTKEYSQL.replace(UPPER, sqlAccess.getDb().getUpperFunc());
        sqlAccess.compile(sqlCmd);
        // setting up the search condition:
        sqlAccess.bind(0, importKey);
        sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
        // performing the search:
        sqlAccess.execute();
        if (sqlAccess.fetch()) {
            // COUNT gives one row; if none is fetched, count stays 0 and the key counts as free.
            count = sqlAccess.getLongValue(0);
        }
        sqlAccess.endSelect();
        // Unlike isNameInUse, no row is left out here, so a key already stored on the type being
        // edited also counts as in use.
        return (count != 0);
    }

    /**
     * @param sqlAccess
     *            SQLAccess object, providing the upper() function of current database
     * @param catalogTypeKey
     *            KtyKeyObj of catalog
     * @param parentArticleTypeKey
     *            AtyKeyObj of parent article type
     * @param name
     *            String: name for check
     * @param atyKey
     *            int: the own aty key (0 if new)
     * @return boolean: false when no equal name exist (case insensitive)
     * @throws ComoException
     */
    public static boolean isNameInUse(final SQLAccess sqlAccess, final KtyKeyObj catalogTypeKey, final AtyKeyObj parentArticleTypeKey, final String name, final int atyKey)
        throws ComoException {
        String sqlCmd = null;
        int count = 0;

        // Parent key 0 means a root type. Roots may be stored with parent 0 or NULL, so the root
        // SQL tests for both. Names only have to be unique among siblings of the same parent
        // within the catalog type.
        if (parentArticleTypeKey.getAtykeyi() == 0) {
            sqlCmd = CHECKNAMESQLROOT.replace(UPPER, sqlAccess.getDb().getUpperFunc());
            sqlAccess.compile(sqlCmd);
            // setting up the search condition:
            sqlAccess.bind(0, name);
            sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
            // Leaving out the type's own row lets an existing type keep its name; a new type
            // passes 0.
            sqlAccess.bind(2, atyKey);
        } else {
            sqlCmd = CHECKNAMESQL.replace(UPPER, sqlAccess.getDb().getUpperFunc());
            sqlAccess.compile(sqlCmd);
            // setting up the search condition:
            sqlAccess.bind(0, name);
            sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
            sqlAccess.bind(2, parentArticleTypeKey.getAtykeyi());
            sqlAccess.bind(3, atyKey);
        }
        // performing the search:
        sqlAccess.execute();
        if (sqlAccess.fetch()) {
            count = sqlAccess.getLongValue(0);
        }
        sqlAccess.endSelect();
        return (count != 0);
    }

    /**
     * @param sqlAccess
     *            SQLAccess object, providing the upper() function of current database
     * @param catalogTypeKey
     *            KtyKeyObj of catalog
     * @param parentArticleTypeKey
     *            AtyKeyObj of parent article type
     * @return int: the first free number in sequence
     * @throws ComoException
     */
    public static int getFirstFreePositionNumber(final SQLAccess sqlAccess, final KtyKeyObj catalogTypeKey, final AtyKeyObj parentArticleTypeKey) throws ComoException {
        String sqlCmd = null;

        int maxNumber = 0;
        if (parentArticleTypeKey.getAtykeyi() == 0) {
            sqlCmd = GETMAXPOSNUMBERSQLROOT.replace(UPPER, sqlAccess.getDb().getUpperFunc());
            sqlAccess.compile(sqlCmd);
            // setting up search conditions:
            sqlAccess.bind(0, catalogTypeKey.getKtykeyi());
        } else {
            sqlCmd = GETMAXPOSNUMBERSQL.replace(UPPER, sqlAccess.getDb().getUpperFunc());
            sqlAccess.compile(sqlCmd);
            // setting up search conditions:
            sqlAccess.bind(0, catalogTypeKey.getKtykeyi());
            sqlAccess.bind(1, parentArticleTypeKey.getAtykeyi());
        }
        // performing search:
        sqlAccess.execute();
        if (sqlAccess.fetch()) {
            // With no matching row, maxNumber stays 0 and the result is 1.
            maxNumber = sqlAccess.getLongValue(0);
        }
        sqlAccess.endSelect();
        // This is the highest number plus one; gaps are not reused. Example: siblings numbered 1,
        // 2 and 5 give 6.
        return (maxNumber + 1);
    }

    /**
     * The same array goes to stampAll on every call, so it must not be changed.
     */
    private static final StampId[] stampIds = {StampId.TYPES, StampId.USERRIGHTS};

    /**
     * update the 'types' and 'user rights'-timestamps
     *
     * @param sqlAccess
     * @throws ComoException
     */
    public static void updateStamp(final SQLAccess sqlAccess) throws ComoException {
        // A new StampTools is created per call, working on the caller's SQLAccess.
        final StampTools tools = new StampTools(sqlAccess);
        tools.stampAll(stampIds);
    }

    /**
     * update the 'types' and 'user rights'-timestamps
     *
     * @param sqlAccess
     * @throws ComoException
     */
    public static void updateStamp(final SQLAccess sqlAccess, final boolean purge) throws ComoException {
        final StampTools tools = new StampTools(sqlAccess);
        // Same stamps as above; purge is passed through to StampTools unchanged.
        tools.stampAll(purge, stampIds);
    }
}
