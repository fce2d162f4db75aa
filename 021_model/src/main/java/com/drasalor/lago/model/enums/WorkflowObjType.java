package com.drasalor.lago.model.enums;

/**
 * This enum describes workflow specific object types (WFT_OBJTYPE_)
 *
 */
public enum WorkflowObjType {

    /**
     * Each constant stores the code of its LagoDbObjType, and GENERAL takes DBOBJTYPE_NONE. Codes
     * must stay distinct, because getEnum returns the first match.
     */
    DBOBJTYPE_GENERAL(LagoDbObjType.DBOBJTYPE_NONE, true),
    DBOBJTYPE_DOK(LagoDbObjType.DBOBJTYPE_DOK, false),
    DBOBJTYPE_PRO(LagoDbObjType.DBOBJTYPE_PRO, true),
    DBOBJTYPE_BLD(LagoDbObjType.DBOBJTYPE_BLD, false);

    private static WorkflowObjType[] enums = null;

    public static WorkflowObjType getEnum( final short dbRepresentation )
    {
        if (null == enums) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].dbRepresentation == dbRepresentation) {
                return enums[i];
            }
        }
        return null;
    }

    /**
     * A null type, or one with no workflow constant here, yields null.
     */
    public static WorkflowObjType getEnum( final LagoDbObjType lagoDbObjType )
    {
        if (null == lagoDbObjType) {
            return null;
        }
        return getEnum(lagoDbObjType.value);
    }

    /**
     * The database value of the underlying object type
     */
    public final short dbRepresentation;
    /**
     * True only for GENERAL and PRO.
     */
    private final boolean isOptional;

    /**
     * This workflow allows to create an optional flag
     * @return true if object type is supported and can be flagged as optional
     */
    public boolean isOptional() {
        return isOptional;
    }

    private WorkflowObjType( final LagoDbObjType lagoDbObjType
                           , final boolean isOptional
                           )
    {
        this.dbRepresentation = lagoDbObjType.value;
        this.isOptional = isOptional;
    }
}
