package com.drasalor.netix.component.canvas.core.operation;

/**
 * <p>
 * Operations that can be invoked on a controller which will force the controller to inform clients
 * about the change based on the operations given. Basically there are three different levels on
 * which you can perform actions. First are the operations directly on the object.
 * </p>
 * <p>
 * The second level of operations is built on top of these operation on the controller. Such a
 * operation can be {@link #OBJECT_ADDED}, {@link #OBJECT_REMOVED} or {@link #OBJECT_CHANGED}. An
 * operation of this type also always has an id on which object this operation should be performed.
 * </p>
 * Last, there are also operations that can be executed directly on the canvas. In addition the id
 * of the operation is also the type of the operation. These operations will also result in a
 * transport message to the client. Examples of such changes can be {@link #ALL_OBJECTS_REMOVED}.
 * 
 */
public enum NxCanvasOperationEnum {

    /** Operation that denotes an object should be added. */
    OBJECT_ADDED("OBJECT_ADDED"),

    /** Operation that denotes an object should be removed. */
    OBJECT_REMOVED("OBJECT_REMOVED"),

    /** Operation that denotes an object has changed (e.g. position change) */
    OBJECT_CHANGED("OBJECT_CHANGED"),

    /** Operation which removes all objects from a canvas. */
    ALL_OBJECTS_REMOVED("ALL_OBJECTS_REMOVED");

    /**
     * Filled on first lookup so values() does not allocate a new array on every call.
     */
    private static NxCanvasOperationEnum[] enums = null;

    /**
     * String sent to the client as the operation. getEnum maps it back.
     */
    public final String value;

    NxCanvasOperationEnum(final String value) {
        this.value = value;

    }

    /**
     * Linear search by string value. Returns null for an unknown or null value.
     */
    public static NxCanvasOperationEnum getEnum(String value) {

        if (enums == null) {
            enums = NxCanvasOperationEnum.values();
        }

        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value.equals(value)) {
                return enums[i];
            }
        }

        return null;

    }
}
