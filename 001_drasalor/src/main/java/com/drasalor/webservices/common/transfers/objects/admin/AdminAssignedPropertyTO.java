/*
 * Carries one assigned property as public fields that callers read and write directly, with
 * clone() producing a field-by-field copy. Defaults are zero, empty or false, except menuFlags,
 * which starts at -1.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.lago.model.datasets.MniData;

public class AdminAssignedPropertyTO {
    public int key = 0;
    public int parentKey = 0;

    public String name = "";

    public boolean initialAssignment = false;
    public boolean assigned = false;
    public boolean mandatory = false;

    public int fixedField1 = 0;
    public int fixedField2 = 0;
    public int fixedField3 = 0;
    public int fixedField4 = 0;
    public int fixedField5 = 0;
    public MniData[] menuItems;

    public int mniPreset;
    public int menuKey;
    public int menuFlags = -1;
    @Override
    public AdminAssignedPropertyTO clone() {
        // The copy is made by constructing a new instance and assigning each field, not by
        // super.clone(). menuItems is copied as a reference, so both objects share one MniData
        // array and a change to an element shows through both.
        AdminAssignedPropertyTO ret = new AdminAssignedPropertyTO();
        ret.key = this.key;
        ret.parentKey = this.parentKey;
        ret.name = this.name;
        ret.initialAssignment = this.initialAssignment;
        ret.assigned = this.assigned;
        ret.mandatory = this.mandatory;
        ret.fixedField1 = this.fixedField1;
        ret.fixedField2 = this.fixedField2;
        ret.fixedField3 = this.fixedField3;
        ret.fixedField4 = this.fixedField4;
        ret.fixedField5 = this.fixedField5;
        ret.mniPreset = this.mniPreset;
        ret.menuKey = this.menuKey;
        ret.menuItems = this.menuItems;
        ret.menuFlags = this.menuFlags;
        return ret;
    }
}
