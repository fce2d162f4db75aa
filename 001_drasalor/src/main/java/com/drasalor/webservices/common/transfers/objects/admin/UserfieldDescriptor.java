/*
 * Describes one user field as a mutable set of mostly public fields. These cover its type keys,
 * table and database column, naming, data type, menu and scope settings, behaviour flags and
 * preset values. A capabilities object states which features the field supports. Capabilities, the
 * master key and two boxed values are reached through accessors, the rest directly, and nothing is
 * validated, so callers keep the fields consistent.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.nullable.Nullable;

@NonNullByDefault
public class UserfieldDescriptor {

    /**
     * Returns just the name, so an unset descriptor prints as an empty string rather than null.
     */
    @Override
    public String toString() {
        return name;
    }

    public int typekey = 0;
    public int parenttypekey = 0;
    public int objectType = 0;
    public @Nullable String table = null;
    /**
     * Starts at -1 rather than 0, so an unset column index can be told apart from column 0.
     */
    public int dbFieldIndex = -1;
    public boolean unassigned = false;
    public boolean inherited = false;
    public boolean rightsToEdit = false;

    /**
     * Starts as a fresh all-false instance; setCapabilities stores the caller's object by
     * reference, so later changes the caller makes to it show up here.
     */
    private UserfieldCapabilities capabilities = new UserfieldCapabilities();
    public boolean editableName = true;
    public boolean editableDatatype = true;
    public boolean editablePlaceholder = true;
    public boolean editableEditable = true;

    public String name = "";
    public String localizedName = "";
    public int datatype = 0;
    public int length = 0;

    public int menuKey = 0;
    public boolean subMenu;
    public boolean menuMultipleValues;
    public boolean menuManualValues;
    public int scope = 0;

    public String script = "";

    public boolean createHeadVariantIfDiffers = false;
    public boolean hideDuringExport = false;

    /**
     * Also starts at -1, so an unsorted descriptor is distinguishable from position 0.
     */
    public int sortNo = -1;
    public boolean editable = true;
    public boolean privileged = false;
    public boolean notEmpty = false;
    public boolean placeholder = false;
    public boolean text_chunk = false;

    public boolean restricted_update = false;
    public boolean restricted_update2 = false;
    public boolean export_for_lagomobile = false;

    public boolean translatable = false;
    public boolean unique = false;
    public boolean indexable = false;
    public boolean indexableArchive = false;
    public boolean history = false;

    /**
     * Boxed and null by default, giving three states: true, false or not set; the other boxed
     * fields below work the same way.
     */
    public Boolean fazMandatoryValues; // FAZ values

    private Boolean fazNotEmpty; // Aliasgetters to FAZ values

    private Integer fazMenuPreset; // Aliasgetters to FAZ values
    public Boolean fazMenuEditable;
    public Boolean fazMenuManuallyAllowed;
    public Boolean fazMenuMultipleAllowed;

    public int additionalFieldPreset1 = 0;
    public int additionalFieldPreset2 = 0;
    public int additionalFieldPreset3 = 0;
    public int additionalFieldPreset4 = 0;
    public int additionalFieldPreset5 = 0;
    public int fixedField1 = 0;
    public int fixedField2 = 0;
    public int fixedField3 = 0;
    public int fixedField4 = 0;
    public int fixedField5 = 0;

    public UserfieldCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Under the class-wide non-null default the argument is expected to be non-null.
     */
    public void setCapabilities(UserfieldCapabilities newValue) {
        capabilities = newValue;
    }

    private int masterKey = 0;

    /**
     * @return the masterKey
     */
    public int getMasterKey() {
        return masterKey;
    }

    /**
     * @param masterKey
     *            the masterKey to set
     */
    public void setMasterKey(int masterKey) {
        this.masterKey = masterKey;
    }

    /*
     * Aliasgetters for FAZ values
     */

    public Boolean getFazNotEmpty() {
        return fazNotEmpty;
    }

    public void setFazNotEmpty(Boolean newValue) {
        fazNotEmpty = newValue;
    }

    public Integer getFazMenuPreset() {
        return fazMenuPreset;
    }

    public void setFazMenuPreset(Integer newValue) {
        fazMenuPreset = newValue;
    }
}
