/*
 * Holds a role whose rights are stored as serialized ints and exposed as RightsFlagEnum arrays
 * through the two accessors.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class AdminLagoRoleTO
{
    public int key = 0;
    public String name = "";
    public int folderKey = 0;
    private int[] assignedRights = null;

    public final RightsFlagEnum[] getAssignedRights()
    {
        // Never returns null. A null or empty store yields a new empty array, and otherwise each
        // call builds a fresh array, so changing the result leaves the stored ints alone.
        if (null == assignedRights || assignedRights.length == 0)
        {
            return new RightsFlagEnum[0];
        }
        else
        {
            final RightsFlagEnum[] ret = new RightsFlagEnum[assignedRights.length];

            for (int i = 0; i < assignedRights.length; i++)
            {
                ret[i] = RightsFlagEnum.deserialize(assignedRights[i]);
            }

            return ret;
        }
    }

    public final void setAssignedRights(final RightsFlagEnum[] assignes)
    {
        // Null and empty input both store null, so an empty set reads back as an empty array. A
        // null element throws NullPointerException at serialize().
        if (null == assignes || assignes.length == 0)
        {
            assignedRights = null;
        }
        else
        {
            assignedRights = new int[assignes.length];

            for (int i = 0; i < assignes.length; i++)
            {
                assignedRights[i] = assignes[i].serialize();
            }
        }
    }
}
