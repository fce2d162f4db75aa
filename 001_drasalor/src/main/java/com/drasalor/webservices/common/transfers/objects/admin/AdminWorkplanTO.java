/*
 * Public-field record of a workplan, except for its type, which is kept as an int and reached
 * through WorkflowObjType accessors.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.lago.model.enums.WorkflowObjType;

public class AdminWorkplanTO
{
    public int key = 0;

    public String name = "";

    /**
     * do not set this directly, use the setter
     * @see #setWorkplanTypeEnum(WorkflowObjType)
     * @see {@link WorkflowObjType}
     */
    private int workplantypeEnum = 0;

    public boolean ismasterplan = false;
    public int masterplankey = 0;
    public String masterplanname = "";

    public int masterktykey = 0;
    public String masterktyname;

    public boolean isdontuse = false;

    public int[] assignedclusters = null;
    
    public int tristateIsInUse = -1;
    
    public int tristateRightsSufficient = -1;

    public final WorkflowObjType getWorkplanTypeEnum()
    {
        // The stored int is narrowed to short before the lookup, and until a setter call it is 0.
        return WorkflowObjType.getEnum((short)workplantypeEnum);
    }

    public final void setWorkplanTypeEnum( final WorkflowObjType workflowObjType )
    {
        // Stores the enum's dbRepresentation, and a null argument throws NullPointerException.
        this.workplantypeEnum = workflowObjType.dbRepresentation;
    }
}
