/*
 * Lists the object types that can be assigned to a department, copying each short code from the
 * LagoDbObjType constant passed to the constructor.
 */
package com.drasalor.lago.model.enums;

public enum ObjectDepartmentAssignmentEnum {

    DBOBJTYPE_ART(LagoDbObjType.DBOBJTYPE_ART),
    DBOBJTYPE_RFA(LagoDbObjType.DBOBJTYPE_RFA);
    public final short value;

    /**
     * Keeps only the short value of the given constant, so lookups compare plain codes.
     */
    ObjectDepartmentAssignmentEnum(LagoDbObjType v) {
        value = v.value;
    }

    private static ObjectDepartmentAssignmentEnum[] enums = null;

    public static ObjectDepartmentAssignmentEnum getEnum(short value) {
        ObjectDepartmentAssignmentEnum retval = null;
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
        // Null when the code matches neither constant.
        return retval;
    }

}
