/*
 * Lists the object types that can be assigned to a cluster, each carrying the short code of its
 * LagoDbObjType constant, and maps a code back to its constant.
 */
package com.drasalor.lago.model.enums;

/**
 * Object cluster assignments enum
 */
public enum ObjectClusterAssignments {

    Workplan(LagoDbObjType.DBOBJTYPE_ABP.value),
    Image(LagoDbObjType.DBOBJTYPE_BLD.value),
    UiConfig_App(LagoDbObjType.DBOBJTYPE_UIC_APP.value),
    UiConfig_Lay(LagoDbObjType.DBOBJTYPE_UIC_LAY.value),
    UiConfig_Web(LagoDbObjType.DBOBJTYPE_UIC_WEB.value),
    AutoJobSettings(LagoDbObjType.DBOBJTYPE_JSE.value),
    Address(LagoDbObjType.DBOBJTYPE_ADR.value),
    PlacementRules(LagoDbObjType.DBOBJTYPE_PRU.value),
    Campaign(LagoDbObjType.DBOBJTYPE_SAI.value);

    public final short value;

    ObjectClusterAssignments(short v) {
        value = v;
    }

    /**
     * Filled lazily from values() on the first getEnum call; concurrent first calls may each fill
     * it, always with equal content.
     */
    private static ObjectClusterAssignments[] enums = null;

    public static ObjectClusterAssignments getEnum(short value) {
        ObjectClusterAssignments retval = null;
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
        // Null for a code not in the list; if two constants shared a code, the first declared
        // would be returned.
        return retval;
    }

}
