/*
 * Extends the element type transfer object with three arrays of workgroup ids: assigned, hidden
 * and read-only. Each array starts empty. The constructor copies the catalog type key, key and
 * name from another transfer object and skips the copy when that object is null.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

public class AdminElementTypeTO extends ElementTypeTO {

    private int[] workgroups = new int[0];
    private int[] hiddenWorkgroups = new int[0];
    private int[] readOnlyWorkgroups = new int[0];

    public AdminElementTypeTO(ElementTypeTO typeTO) {
        if (typeTO != null) {
            setCatalogTypeKey(typeTO.getCatalogTypeKey());
            setKey(typeTO.getKey());
            setName(typeTO.getName());
        }
    }

    @Override
    public String getRealKey() {
        return String.valueOf(getKey());
    }

    public int[] getWorkgroups() {
        return workgroups;
    }

    /**
     * Stores the given array reference as is, so later changes to the caller's array show through
     * here.
     */
    public void setWorkgroups(int[] workgroups) {
        this.workgroups = workgroups;
    }

    public int[] getHiddenWorkgroups() {
        return hiddenWorkgroups;
    }

    public void setHiddenWorkgroups(int[] hiddenWorkgroups) {
        this.hiddenWorkgroups = hiddenWorkgroups;
    }

    public int[] getReadOnlyWorkgroups() {
        return readOnlyWorkgroups;
    }

    public void setReadOnlyWorkgroups(int[] readOnlyWorkgroups) {
        this.readOnlyWorkgroups = readOnlyWorkgroups;
    }
}
