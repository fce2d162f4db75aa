/*
 * Translates a placeholder field of a given placeholder type into the numeric field id used for
 * that type's table, or NOT_EDITABLE when the field cannot be translated there. getFieldId is the
 * entry point: it chooses the per-table mapper from the type, but only when the parser allows
 * translation under that table's option name. Otherwise, and for any type or field no mapper
 * lists, the result is -1. The mappers are fixed switch tables in which the same field maps to
 * different ids per table.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

final class Fields {

    /**
     * Sentinel for fields that cannot be edited. Every id the mappers return is positive, so
     * callers can test for -1.
     */
    public static final int NOT_EDITABLE = -1;

    /**
     * Catalog user fields USER0 to USER9 map to the consecutive ids 23 to 32, so USER4 gives 27.
     * Fields with no case fall out of the switch to NOT_EDITABLE. A null field throws
     * NullPointerException, as switching on a null enum does.
     */
    public static int getCatalogFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_USER0:
            return 23;
        case FLDK_USER1:
            return 24;
        case FLDK_USER2:
            return 25;
        case FLDK_USER3:
            return 26;
        case FLDK_USER4:
            return 27;
        case FLDK_USER5:
            return 28;
        case FLDK_USER6:
            return 29;
        case FLDK_USER7:
            return 30;
        case FLDK_USER8:
            return 31;
        case FLDK_USER9:
            return 32;
        }
        return NOT_EDITABLE;
    }

    /**
     * Catalog variant user fields run from 9 for USER0 to 18 for USER9.
     */
    public static int getCatalogVariantFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_USER0:
            return 9;
        case FLDK_USER1:
            return 10;
        case FLDK_USER2:
            return 11;
        case FLDK_USER3:
            return 12;
        case FLDK_USER4:
            return 13;
        case FLDK_USER5:
            return 14;
        case FLDK_USER6:
            return 15;
        case FLDK_USER7:
            return 16;
        case FLDK_USER8:
            return 17;
        case FLDK_USER9:
            return 18;
        }
        return NOT_EDITABLE;
    }

    /**
     * FLDK_PROBEZ maps to 11, and USER0 to USER9 map to 27 to 36.
     */
    public static int getElementFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_PROBEZ:
            return 11;
        case FLDK_USER0:
            return 27;
        case FLDK_USER1:
            return 28;
        case FLDK_USER2:
            return 29;
        case FLDK_USER3:
            return 30;
        case FLDK_USER4:
            return 31;
        case FLDK_USER5:
            return 32;
        case FLDK_USER6:
            return 33;
        case FLDK_USER7:
            return 34;
        case FLDK_USER8:
            return 35;
        case FLDK_USER9:
            return 36;
        }
        return NOT_EDITABLE;
    }

    /**
     * Only FLDK_GENPROP is editable, as id 5. getFieldId calls this only for element types and
     * only with that field.
     */
    private static int getGenPropertyFieldId(final PlchFieldEnum field) {
        if (PlchFieldEnum.FLDK_GENPROP == field) {
            return 5;
        }

        return NOT_EDITABLE;
    }

    /**
     * Three named article fields sit at 7, 9 and 10, then USER0 to USER9 at 13 to 22.
     */
    public static int getArticleFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_ARTBEZ:
            return 7;
        case FLDK_ARTANR:
            return 9;
        case FLDK_ARTBNR:
            return 10;
        case FLDK_USER0:
            return 13;
        case FLDK_USER1:
            return 14;
        case FLDK_USER2:
            return 15;
        case FLDK_USER3:
            return 16;
        case FLDK_USER4:
            return 17;
        case FLDK_USER5:
            return 18;
        case FLDK_USER6:
            return 19;
        case FLDK_USER7:
            return 20;
        case FLDK_USER8:
            return 21;
        case FLDK_USER9:
            return 22;
        }
        return NOT_EDITABLE;
    }

    /**
     * For n from 0 to 9, USERn, UFnNK and UFnVK all share the id 5 + n, so UF3VK gives 8, the same
     * as USER3. USER10 to USER19 continue from 15 to 24.
     */
    public static int getPriceFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_USER0:
        case FLDK_UF0NK:
        case FLDK_UF0VK:
            return 5;
        case FLDK_USER1:
        case FLDK_UF1NK:
        case FLDK_UF1VK:
            return 6;
        case FLDK_USER2:
        case FLDK_UF2NK:
        case FLDK_UF2VK:
            return 7;
        case FLDK_USER3:
        case FLDK_UF3NK:
        case FLDK_UF3VK:
            return 8;
        case FLDK_USER4:
        case FLDK_UF4NK:
        case FLDK_UF4VK:
            return 9;
        case FLDK_USER5:
        case FLDK_UF5NK:
        case FLDK_UF5VK:
            return 10;
        case FLDK_USER6:
        case FLDK_UF6NK:
        case FLDK_UF6VK:
            return 11;
        case FLDK_USER7:
        case FLDK_UF7NK:
        case FLDK_UF7VK:
            return 12;
        case FLDK_USER8:
        case FLDK_UF8NK:
        case FLDK_UF8VK:
            return 13;
        case FLDK_USER9:
        case FLDK_UF9NK:
        case FLDK_UF9VK:
            return 14;
        case FLDK_USER10:
            return 15;
        case FLDK_USER11:
            return 16;
        case FLDK_USER12:
            return 17;
        case FLDK_USER13:
            return 18;
        case FLDK_USER14:
            return 19;
        case FLDK_USER15:
            return 20;
        case FLDK_USER16:
            return 21;
        case FLDK_USER17:
            return 22;
        case FLDK_USER18:
            return 23;
        case FLDK_USER19:
            return 24;
        }
        return NOT_EDITABLE;
    }

    /**
     * FLDK_AFL maps to 3, and only five user fields are listed, USER0 to USER4 at 7 to 11. Unlike
     * the catalog mappers, a default branch covers the rest.
     */
    public static int getPropertyFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_AFL:
            return 3;
        case FLDK_USER0:
            return 7;
        case FLDK_USER1:
            return 8;
        case FLDK_USER2:
            return 9;
        case FLDK_USER3:
            return 10;
        case FLDK_USER4:
            return 11;
        default:
            return NOT_EDITABLE;
        }
    }

    /**
     * Document fields VF0 to VF9 map to 14 to 23. USER fields fall to NOT_EDITABLE here.
     */
    public static int getDocumentFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_VF0:
            return 14;
        case FLDK_VF1:
            return 15;
        case FLDK_VF2:
            return 16;
        case FLDK_VF3:
            return 17;
        case FLDK_VF4:
            return 18;
        case FLDK_VF5:
            return 19;
        case FLDK_VF6:
            return 20;
        case FLDK_VF7:
            return 21;
        case FLDK_VF8:
            return 22;
        case FLDK_VF9:
            return 23;
        default:
            return NOT_EDITABLE;
        }
    }

    /**
     * Document page user fields USER0 to USER4 map to 21 to 25.
     */
    public static int getDocumentPageFieldId(final PlchFieldEnum field) {
        switch (field) {
        case FLDK_USER0:
            return 21;
        case FLDK_USER1:
            return 22;
        case FLDK_USER2:
            return 23;
        case FLDK_USER3:
            return 24;
        case FLDK_USER4:
            return 25;
        default:
            return NOT_EDITABLE;
        }
    }

    /**
     * The id only makes sense against the table of the type: USER0 gives 13 for FLDT_ART, 27 for
     * FLDT_PEG and 5 for FLDT_PRS. The permission check runs on each call and may throw
     * ComoException from the parser.
     */
    public static int getFieldId(final MarkParser parser, final PlchTypeEnum type, final PlchFieldEnum field)
            throws ComoException {
        int fieldId = NOT_EDITABLE;

        switch (type) {
        case FLDT_ART:
        case FLDT_ARTC:
            // A disallowed option leaves fieldId at NOT_EDITABLE, even for fields the mapper would
            // accept.
            if (parser.isTranslationAllowed("AllowArtFieldTranslation")) {
                fieldId = getArticleFieldId(field);
            }
            break;
        case FLDT_PEG:
        case FLDT_PEC:
            if (parser.isTranslationAllowed("AllowEleFieldTranslation")) {
                // GENPROP is routed to the generic property mapper because the element mapper has
                // no case for it and would return -1.
                if (field == PlchFieldEnum.FLDK_GENPROP) {
                    fieldId = getGenPropertyFieldId(field);
                } else {
                    fieldId = getElementFieldId(field);
                }
            }
            break;
        case FLDT_DOK:
        case FLDT_DOKC:
            if (parser.isTranslationAllowed("AllowDocFieldTranslation")) {
                fieldId = getDocumentFieldId(field);
            }
            break;
        // Only FLDT_KATC reaches catalog fields. FLDT_KAVC and FLDT_DPGC likewise each have a
        // single type.
        case FLDT_KATC:
            if (parser.isTranslationAllowed("AllowCatFieldTranslation")) {
                fieldId = getCatalogFieldId(field);
            }
            break;
        case FLDT_AFL:
        case FLDT_AFLC:
            if (parser.isTranslationAllowed("AllowPropFieldTranslation")) {
                fieldId = getPropertyFieldId(field);
            }
            break;
        case FLDT_KAVC:
            if (parser.isTranslationAllowed("AllowCatVarFieldTranslation")) {
                fieldId = getCatalogVariantFieldId(field);
            }
            break;
        case FLDT_PRS:
        case FLDT_PRSC:
        case FLDT_PRSG:
            if (parser.isTranslationAllowed("AllowPriceFieldTranslation")) {
                fieldId = getPriceFieldId(field);
            }
            break;
        case FLDT_DPGC:
            if (parser.isTranslationAllowed("AllowDocPageFieldTranslation")) {
                fieldId = getDocumentPageFieldId(field);
            }
            break;
        // Any other placeholder type is never editable.
        default:
            fieldId = NOT_EDITABLE;
            break;
        }

        return fieldId;
    }
}
