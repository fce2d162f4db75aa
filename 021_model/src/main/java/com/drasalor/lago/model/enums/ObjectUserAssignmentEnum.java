/*
 * Lists the object kinds that can be assigned to users, each with a short code, and converts
 * between them and LagoDbObjType. The first six constants use their own codes 0 to 5, while the
 * rest reuse the short code of a LagoDbObjType constant. getEnum resolves a code by scanning a
 * lazily cached values() array, and lagoDbObjTypeValue and typeOf translate in each direction,
 * handling the first six by explicit cases.
 */
package com.drasalor.lago.model.enums;

/**
 * Object user assignments enum
 */
public enum ObjectUserAssignmentEnum {

    // The following values are not the values of their LagoDbObjType counterparts.
    CatalogType((short) 0),
    VariantType((short) 1),
    Catalog((short) 2),
    DocumentTemplate((short) 3),
    MediaObjectVisibility((short) 4),
    MediaObjectEditability((short) 5),
    // Map objects to LagoDbObjType counterparts
    ArticleType(LagoDbObjType.DBOBJTYPE_ATY.value),
    ElementType(LagoDbObjType.DBOBJTYPE_ETY.value),
    MediaType(LagoDbObjType.DBOBJTYPE_BTY.value),
    PropertyCategory(LagoDbObjType.DBOBJTYPE_HIR_FTY.value), // This one is mapping to DBOBJTYPE_HIR_FTY.
    UserInterfaceConfiguration_APP(LagoDbObjType.DBOBJTYPE_UIC_APP.value),
    UserInterfaceConfiguration_LAY(LagoDbObjType.DBOBJTYPE_UIC_LAY.value),
    UserInterfaceConfiguration_WEB(LagoDbObjType.DBOBJTYPE_UIC_WEB.value),
    Department(LagoDbObjType.DBOBJTYPE_DEP.value),
    Asset(LagoDbObjType.DBOBJTYPE_BLD.value),
    Document(LagoDbObjType.DBOBJTYPE_DOK.value),
    Element(LagoDbObjType.DBOBJTYPE_PRO.value),
    Dashboard_WEB(LagoDbObjType.DBOBJTYPE_DBR_WEB.value);
    public final short value;

    ObjectUserAssignmentEnum(short v) {
        value = v;
    }

    private static ObjectUserAssignmentEnum[] enums = null;

    public static ObjectUserAssignmentEnum getEnum(short value) {
        ObjectUserAssignmentEnum retval = null;
        // need not be somehow synchronized since we don't change the enums
        if (null == enums) {
            enums = values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value == value) {
                retval = enums[i];
                break;
            }
        }
        return retval;
    }

    /**
     * Get equivalent object type in {@link LagoDbObjType}.
     */
    public LagoDbObjType lagoDbObjTypeValue() {
        switch (this) {
            case CatalogType: return LagoDbObjType.DBOBJTYPE_KTY;
            case VariantType: return LagoDbObjType.DBOBJTYPE_KVT;
            case Catalog: return LagoDbObjType.DBOBJTYPE_KAT;
            case DocumentTemplate: return LagoDbObjType.DBOBJTYPE_VGB;
            // These two have no LagoDbObjType counterpart, so callers receive null and must check
            // for it.
            case MediaObjectVisibility: return null;
            case MediaObjectEditability: return null;
            // Constants that reuse a LagoDbObjType code are looked up by that code;
            // PropertyCategory thus resolves to DBOBJTYPE_HIR_FTY.
            default: return LagoDbObjType.getEnum(value);
        }
    }

    /**
     * Get the type from {@link LagoDbObjType} equivalent.
     */
    public static ObjectUserAssignmentEnum typeOf(LagoDbObjType lagoDbObjType) {
        // A null argument makes the switch throw NullPointerException.
        switch (lagoDbObjType) {
            case DBOBJTYPE_KTY: return CatalogType;
            case DBOBJTYPE_KVT: return VariantType;
            case DBOBJTYPE_KAT: return Catalog;
            case DBOBJTYPE_VGB: return DocumentTemplate;
            default:
                ObjectUserAssignmentEnum type = getEnum(lagoDbObjType.value);
                if (type == null) {
                    // A type with no matching code throws here, unlike getEnum, which returns
                    // null.
                    throw new IllegalArgumentException("Unsupported type: " + lagoDbObjType);
                }
                return type;
        }
    }
}
