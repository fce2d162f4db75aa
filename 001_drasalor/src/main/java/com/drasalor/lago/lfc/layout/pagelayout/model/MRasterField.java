package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RfaKey2;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutColorsEnum;
import com.drasalor.lago.lfc.tools.DepartmentUtils;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.RfaFlags;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model class for a raster field (RFP as well as RFA).
 */
public class MRasterField implements Comparable<MRasterField> {

    private short rasterFieldNumber; // RFPRFNS
    private int pageOffset; // RFPSNRS
    private boolean pageLayoutApply; // internal use
    private int eleLayoutKey; // RFPRAFKEYI
    private int pageLayoutKey; // RFPRASKEYI
    private int uniqueID; // RFAKEYI
    private int rasterPlacementKey; // RFPKEYI
    private String userfield1 = ""; // RFPVF1C
    private String userfield2 = ""; // RFPVF2C
    private String userfield3 = ""; // RFPVF3C
    private String userfield4 = ""; // RFPVF4C
    private String userfield5 = ""; // RFPVF5C
    private boolean custom;
    private double x; // RFAPOXI, RFPPOXI 
    private double y; // RFAPOII, RFPPOYI
    private double width; // RFAWIDI
    private double height; // RFAHEII

    /**
     * Bitmask of RfaFlags values such as REMOVED_FIELD, ADDED_FIELD and LOCKED_FIELD, written to
     * RFAFLGI.
     */
    private int flags;

    private int areaColor = PrelayoutColorsEnum.RASTERFIELD_AREA_DEFAULT.getColorValue();
    private int frameColor = PrelayoutColorsEnum.RASTERFIELD_FRAME_DEFAULT.getColorValue();
    
    /**
     * Never null; an id of 0 means no department is assigned.
     */
    private MDepartment department = new MDepartment();

    private List<MDepartment> additionalDepartments = new ArrayList<>();
    private List<MDepartment> removedAdditionalDepartments = new ArrayList<>();

    private boolean adjusted;
    
    private int elementKey;

    /**
     * Creates a raster field.
     * 
     * @param rfaData the rasterfield adjustent database object
     * @param pageLayoutKey of the corresponding page layout
     * @param pageLayoutApply internal use
     * @param depData the department
     * 
     * @return raster field from rasterfield adjustment
     */
    public static MRasterField createFromAdjustment(RfaData rfaData,
            int pageLayoutKey,
            boolean pageLayoutApply,
            DepData depData) {

        MRasterField mRasterField = new MRasterField();
        mRasterField.setRasterFieldNumber(rfaData.getRfarfns());
        mRasterField.setPageOffset(rfaData.getRfasnrs());
        mRasterField.setPageLayoutApply(pageLayoutApply);
        mRasterField.setEleLayoutKey(rfaData.getRfarafkeyi());
        // setPageLayoutKey is set-once, but a fresh instance holds 0, so the argument always takes
        // effect here.
        mRasterField.setPageLayoutKey(pageLayoutKey);
        mRasterField.setUniqueID(rfaData.getRfakeyi());
        mRasterField.setRasterPlacementKey(rfaData.getRfarfpkeyi());
        mRasterField.setUserfield1(rfaData.getRfavf1c());
        mRasterField.setUserfield2(rfaData.getRfavf2c());
        mRasterField.setUserfield3(rfaData.getRfavf3c());
        mRasterField.setUserfield4(rfaData.getRfavf4c());
        mRasterField.setUserfield5(rfaData.getRfavf5c());
        // Fields built from an adjustment row are custom; createFromPlacement leaves custom false.
        mRasterField.setCustom(true);
        mRasterField.setX(Fixed.fixValue2Float(rfaData.getRfapoxi()));
        mRasterField.setY(Fixed.fixValue2Float(rfaData.getRfapoii()));
        mRasterField.setWidth(Fixed.fixValue2Float(rfaData.getRfawidi()));
        mRasterField.setHeight(Fixed.fixValue2Float(rfaData.getRfaheii()));
        mRasterField.setFlags(rfaData.getRfaflgi());
        
        // Without depData the department stays the empty one with id 0, so hasDepartment returns
        // false and the default colors apply.
        if (null != depData) {
            MDepartment mDepartment = MDepartment.newInstance(depData);
            mRasterField.setDepartment(mDepartment);
        }
        
        mRasterField.setElementKey(rfaData.getRfaprokeyi());
        return mRasterField;
    }

    /**
     * Creates a raster field.
     * 
     * @param rfpData the the rasterfield placement database object
     * @param depData the department
     * 
     * @return raster field from rasterfield placement
     */
    public static MRasterField createFromPlacement(RfpData rfpData, DepData depData) {

        // Width, height, flags, uniqueID and elementKey are not in the placement row and stay 0;
        // without depData the department stays the empty one with id 0.
        MRasterField mRasterField = new MRasterField();
        mRasterField.setRasterPlacementKey(rfpData.getRfpkeyi());
        mRasterField.setRasterFieldNumber(rfpData.getRfprfns());
        mRasterField.setPageOffset(rfpData.getRfpsnrs());
        mRasterField.setEleLayoutKey(rfpData.getRfprafkeyi());
        mRasterField.setPageLayoutKey(rfpData.getRfpraskeyi());
        mRasterField.setUserfield1(rfpData.getRfpvf1c());
        mRasterField.setUserfield2(rfpData.getRfpvf2c());
        mRasterField.setUserfield3(rfpData.getRfpvf3c());
        mRasterField.setUserfield4(rfpData.getRfpvf4c());
        mRasterField.setUserfield5(rfpData.getRfpvf5c());
        mRasterField.setX(Fixed.fixValue2Float(rfpData.getRfppoxi()));
        mRasterField.setY(Fixed.fixValue2Float(rfpData.getRfppoyi()));
        
        if (null != depData) {
            MDepartment mDepartment = MDepartment.newInstance(depData);
            mRasterField.setDepartment(mDepartment);
        }
        
        return mRasterField;
    }

    /**
     * Creates a new raster field with predefined values;
     * 
     * @return raster field
     */
    public static MRasterField createNew(int tmpRasterFieldKey,
            int pageOffset,
            short rasterFieldNumber,
            RafKeyObj elementLayoutKey) {
        MRasterField mRasterField = new MRasterField();
        mRasterField.setUniqueID(tmpRasterFieldKey);
        mRasterField.setPageOffset(pageOffset);
        mRasterField.setRasterFieldNumber(rasterFieldNumber);
        mRasterField.setEleLayoutKey(null != elementLayoutKey ? elementLayoutKey.getRafkeyi() : 0);
        // New fields carry ADDED_FIELD; a null element layout key leaves eleLayoutKey at 0.
        mRasterField.setAddedField(true);
        return mRasterField;
    }

    /**
     * Creates a copy of the given raster field.
     * 
     * @param original the rasterfield
     * 
     * @return copy of rasterfield
     */
    public static MRasterField createCopy(MRasterField original) {
        MRasterField mRasterField = new MRasterField();
        mRasterField.assign(original);
        return mRasterField;
    }

    /**
     * Creates a raster field. For unit test only.
     * 
     * @return raster field for unit test
     */
    public static MRasterField createForTest() {
        return new MRasterField();
    }

    /**
     * The standard constructor.
     */
    private MRasterField() {

    }

    /**
     * Assigns a given raster field.
     * 
     * @param original for assignment
     */
    private void assign(MRasterField original) {

        // Department lists are rebuilt with the MDepartment copy constructor, so changing
        // departments on the copy leaves the source's objects untouched. Strings are shared, which
        // is harmless as they are immutable.
        SafeGuard.notNull(original, "Rasterfield to copy must not be null!");

        rasterPlacementKey = original.rasterPlacementKey;
        rasterFieldNumber = original.rasterFieldNumber;
        pageOffset = original.pageOffset;
        pageLayoutApply = original.pageLayoutApply;
        eleLayoutKey = original.eleLayoutKey;
        pageLayoutKey = original.pageLayoutKey;
        uniqueID = original.uniqueID;
        userfield1 = original.userfield1;
        userfield2 = original.userfield2;
        userfield3 = original.userfield3;
        userfield4 = original.userfield4;
        userfield5 = original.userfield5;
        custom = original.custom;
        x = original.x;
        y = original.y;
        width = original.width;
        height = original.height;
        
        flags = original.flags;

        areaColor = original.areaColor;
        frameColor = original.frameColor;

        // A null department in the source becomes an empty one, keeping the never-null rule
        // hasDepartment relies on.
        if (original.department != null) {
            this.department = new MDepartment(original.department);
        } else {
            this.department = new MDepartment();
        }
        
        // Fresh lists replace the old ones, so any list handed out earlier by the getters no
        // longer belongs to this field.
        additionalDepartments = new ArrayList<>();

        for (MDepartment department : original.additionalDepartments) {
            additionalDepartments.add(new MDepartment(department));
        }

        removedAdditionalDepartments = new ArrayList<>();

        for (MDepartment department : original.removedAdditionalDepartments) {
            removedAdditionalDepartments.add(new MDepartment(department));
        }

        adjusted = original.adjusted;
        
        elementKey = original.elementKey;
    }

    /**
     * Resets raster field with the given placement, department, and layout size values.
     * 
     * @param placement the raster field place
     * @param department the raster field department
     * @param elementLayout the raster field layout size
     */
    public void reset(RfpData placement,
            DepData department,
            ElementLayoutAccessor elementLayout) {

        // assign below copies every field from a placement-built field, whose uniqueID is 0 and
        // whose pageOffset is the placement's, so both are saved here and written back at the end.
        int uniqueID = this.uniqueID;
        int oldPageOffset = pageOffset;

        // The placement factory starts with empty department lists, so reset clears additional and
        // removed departments. pageLayoutKey takes the placement's value even when one was already
        // set, because assign writes the field directly and skips the set-once rule of
        // setPageLayoutKey.
        MRasterField mRasterField = createFromPlacement(placement, department);
        assign(mRasterField); // WARNING: generated uniqueID and pageOffset will also be overwritten!

        // The placement row has no size, so width and height come back as 0 and are replaced only
        // when a layout accessor is given.
        if (elementLayout != null) {
            LayoutPoint layoutSize = elementLayout.getLayoutSize();
            // A zero layout width or height throws here, after assign has run and before uniqueID
            // and pageOffset are restored, so the field keeps the placement's values for both.
            setWidth(layoutSize.getX());
            setHeight(layoutSize.getY());
        }

        this.uniqueID = uniqueID;
        this.pageOffset = oldPageOffset;
    }

    public short getRasterFieldNumber() {
        return rasterFieldNumber;
    }

    public void setRasterFieldNumber(short rasterFieldNumber) {
        this.rasterFieldNumber = rasterFieldNumber;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public boolean isPageLayoutApply() {
        return pageLayoutApply;
    }

    public void setPageLayoutApply(boolean pageLayoutApply) {
        this.pageLayoutApply = pageLayoutApply;
    }

    public int getEleLayoutKey() {
        return eleLayoutKey;
    }

    public void setEleLayoutKey(int eleLayoutKey) {
        this.eleLayoutKey = eleLayoutKey;
    }

    public int getPageLayoutKey() {
        return pageLayoutKey;
    }

    /**
     * Sets the page layout key, only if none has been set yet.
     * 
     * @param pageLayoutKey to set
     */
    public void setPageLayoutKey(int pageLayoutKey) {
        // Set-once rule: a nonzero key is kept and later calls are ignored, with 0 meaning unset.
        // assign and reset write the field directly and are not bound by this.
        if (0 == this.pageLayoutKey) {
            this.pageLayoutKey = pageLayoutKey;
        }
    }

    public int getRasterPlacementKey() {
        return rasterPlacementKey;
    }

    public void setRasterPlacementKey(int rasterPlacementKey) {
        this.rasterPlacementKey = rasterPlacementKey;
    }

    /**
     * Returns the primary department of the raster field.
     * 
     * @return primary department
     */
    public MDepartment getDepartment() {
        return department;
    }

    /**
     * Sets a primary department for the raster field.
     * 
     * @param department to set
     */
    public void setDepartment(MDepartment department) {
        
        SafeGuard.notNull(department, "Department must not be null!");
        
        // A department already listed as additional is refused as primary without notice, so this
        // setter never makes the primary equal to an additional entry.
        if (!additionalDepartments.contains(department)) {
            this.department = department;
        }
    }

    /**
     * Checks for existing of any additional departments.
     * 
     * @return true if additional department exists, otherwise false
     */
    public boolean hasAdditionalDepartments() {
        return !additionalDepartments.isEmpty();
    }

    /**
     * Returns a list with additional departments.
     * 
     * @return list of all additional departments
     */
    public List<MDepartment> getAdditionalDepartments() {
        // Returns the live list, so callers changing it skip the id, primary and duplicate checks
        // of addAdditionalDepartment as well as the removed-list bookkeeping.
        return additionalDepartments;
    }

    /**
     * Returns a list of removed additional departments.
     * 
     * @return list of removed additional departments
     */
    public List<MDepartment> getRemovedAdditionalDepartments() {
        // Live list as well; entries get here only through removeAdditionalDepartment or a copy.
        return removedAdditionalDepartments;
    }

    /**
     * Adds an additional department of the raster field.
     * 
     * @param department to set
     */
    public void addAdditionalDepartment(MDepartment department) {
        
        SafeGuard.notNull(department, "Additional department must not be null!");
        
        // Refused without notice when the department id is 0, when no primary department is
        // assigned yet, when it equals the primary, or when it is already listed. Adding drops the
        // department from the removed list, so a remove followed by an add leaves no removal
        // behind.
        if ((0 != department.getID()) && hasDepartment()) {
            if (!this.department.equals(department)) {
                if (!additionalDepartments.contains(department)) {
                    additionalDepartments.add(department);
                    removedAdditionalDepartments.remove(department);
                }
            }
        }
    }

    /**
     * Removes an additional department by the given department id.
     * 
     * @param departmentId department id to remove
     */
    public void removeAdditionalDepartment(int departmentId) {
        
        Iterator<MDepartment> it = additionalDepartments.iterator();
        
        // Only the first entry with a matching id is taken out; it moves to the removed list
        // returned by getRemovedAdditionalDepartments. An id not in the list changes nothing.
        while (it.hasNext()) {
            MDepartment department = it.next();
            
            if (departmentId == department.getID()) {
                it.remove();
                removedAdditionalDepartments.add(department);
                break;
            }
        }
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getUserfield1() {
        return userfield1;
    }

    public void setUserfield1(String userfield) {
        // The userfield setters refuse null, and the fields start non-null, so the null branches
        // in equals and hashCode are not reached through this class.
        SafeGuard.notNull(userfield, "Userfield must not be null!");
        this.userfield1 = userfield;
    }

    public String getUserfield2() {
        return userfield2;
    }

    public void setUserfield2(String userfield) {
        SafeGuard.notNull(userfield, "Userfield must not be null!");
        this.userfield2 = userfield;
    }

    public String getUserfield3() {
        return userfield3;
    }

    public void setUserfield3(String userfield) {
        SafeGuard.notNull(userfield, "Userfield must not be null!");
        this.userfield3 = userfield;
    }

    public String getUserfield4() {
        return userfield4;
    }

    public void setUserfield4(String userfield) {
        SafeGuard.notNull(userfield, "Userfield must not be null!");
        this.userfield4 = userfield;
    }

    public String getUserfield5() {
        return userfield5;
    }

    public void setUserfield5(String userfield) {
        SafeGuard.notNull(userfield, "Userfield must not be null!");
        this.userfield5 = userfield;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    /**
     * Sets the width of raster field. If the value is 0, a InvalidParameterException is thrown.
     * 
     * @param width to set
     */
    public void setWidth(double width) {
        // The value is stored before the check, so after the exception the field holds 0. Only
        // exactly zero, including -0.0, is refused; negative values and NaN pass.
        this.width = width;
        if (0.0 == this.width) {
            throw new InvalidParameterException("Raster field width = " + this.width);
        }
    }

    public double getHeight() {
        return height;
    }

    /**
     * Sets the height of raster field. If the value is 0, a InvalidParameterException is thrown.
     * 
     * @param height to set
     */
    public void setHeight(double height) {
        // Stored before the check like the width: after the exception the field holds 0, and
        // negative values and NaN pass.
        this.height = height;
        if (0.0 == this.height) {
            throw new InvalidParameterException("Raster field height = " + this.height);
        }
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns color of the raster field area.
     * 
     * @return color of the raster field area
     */
    public int getAreaColor() {
        // With a primary department assigned, the bleached department color wins and areaColor is
        // ignored, so setAreaColor shows no effect while the department id is nonzero.
        return (hasDepartment()) ? DepartmentUtils.getBleachedDepartmentColor(department.getColor()) : areaColor;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    /**
     * Returns color of the raster field frame.
     * 
     * @return color of the raster field frame
     */
    public int getFrameColor() {
        // Same rule as the area color, but the department color is used unbleached.
        return (hasDepartment()) ? department.getColor() : frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    /**
     * Checks if a department exists, returns true if a department has been assigned, otherwise false.
     * 
     * @return true if a department exists, otherwise false
     */
    public boolean hasDepartment() {
        // department is never null: it starts as an empty MDepartment, setDepartment rejects null
        // and assign substitutes an empty one. An id of 0 is therefore what marks a field without
        // department.
        return (0 != this.department.getID());
    }

    public RfpKeyObj getRasterFieldKey() {
        return new RfpKeyObj(this.rasterPlacementKey);
    }

    /**
     * Returns true if the REMOVED_FIELD-Flag is set, else false.
     * @return true if the REMOVED_FIELD-Flag is set, else false
     */
    public boolean isRemovedField() {
        return isFlag(RfaFlags.REMOVED_FIELD);
    }

    /**
     * Sets for REMOVED_FIELD-flag with the given value.
     * 
     * @param value to set
     */
    public void setRemovedField(boolean value) {
        setFlag(RfaFlags.REMOVED_FIELD, value);
    }

    /**
     * Returns true if the ADDED_FIELD-Flag is set, else false.
     * @return true if the ADDED_FIELD-Flag is set, else false
     */
    public boolean isAddedField() {
        return isFlag(RfaFlags.ADDED_FIELD);
    }

    /**
     * Sets for ADDED_FIELD-flag with the given value.
     * 
     * @param value to set
     */
    public void setAddedField(boolean value) {
        setFlag(RfaFlags.ADDED_FIELD, value);
    }

    /**
     * Returns true if the LOCKED_FIELD-Flag is set, else false.
     * @return true if the LOCKED_FIELD-Flag is set, else false
     */
    public boolean isLockedField() {
        return isFlag(RfaFlags.LOCKED_FIELD);
    }

    /**
     * Sets for LOCKED_FIELD-flag with the given value.
     * 
     * @param value to set
     */
    public void setLockedField(boolean value) {
        setFlag(RfaFlags.LOCKED_FIELD, value);
    }

    /**
     * Checks for the given flag, returns true if the given flag is set, otherwise false.
     * 
     * @param flag
     * @return true if flag is set, otherwise false
     */
    private boolean isFlag(RfaFlags flag) {
        // flags is a bitmask of RfaFlags values; only the bit of the given flag is read or
        // changed.
        return FlagTools.isFlag(flags, flag.value);
    }

    /**
     * Sets the given flag with the new value.
     * 
     * @param flag to set
     * @param value of the flag
     */
    private void setFlag(RfaFlags flag, boolean value) {
        if (value) {
            flags = FlagTools.setFlag(flags, flag.value);
        } else {
            flags = FlagTools.removeFlag(flags, flag.value);
        }
    }

    /**
     * @return the adjusted
     */
    public boolean isAdjusted() {
        return adjusted;
    }

    /**
     * @param adjusted the adjusted to set
     */
    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    /**
     * Creates a new RfaData object.
     * 
     * @param dokKey the document key
     * @return RfaData object
     */
    public RfaData createRfaData(DokKeyObj dokKey) {

        // rasterfield data objects
        RfaData rfaRow = new RfaData();
        rfaRow.setRfadokkeyi(dokKey.getDokkeyi());
        rfaRow.setRfakavkeyi(dokKey.getDokkavkeyi());
        rfaRow.setRfarafkeyi(eleLayoutKey);
        // pageOffset is an int but the column is a short; values above 32767 wrap, e.g. 40000
        // becomes -25536.
        rfaRow.setRfasnrs((short) pageOffset);
        rfaRow.setRfarfns(rasterFieldNumber);
        rfaRow.setRfadepkeyi(department.getID());
        rfaRow.setRfavf1c(userfield1);
        rfaRow.setRfavf2c(userfield2);
        rfaRow.setRfavf3c(userfield3);
        rfaRow.setRfavf4c(userfield4);
        rfaRow.setRfavf5c(userfield5);
        // Positions and sizes go back to the Fixed format, the inverse of the fixValue2Float
        // conversion used by the factories.
        rfaRow.setRfapoxi(Fixed.float2FixValue(x));
        rfaRow.setRfapoii(Fixed.float2FixValue(y));
        rfaRow.setRfawidi(Fixed.float2FixValue(width));
        rfaRow.setRfaheii(Fixed.float2FixValue(height));
        rfaRow.setRfaflgi(flags);
        rfaRow.setRfakeyi(uniqueID);
        rfaRow.setRfarfpkeyi(rasterPlacementKey);
        rfaRow.setRfaprokeyi(elementKey);
        
        return rfaRow;
    }

    /**
     * Create a new RfaData object with the additional parameter pageLayoutType.
     * 
     * @param dpgKey the document key for pages (DPG)
     * @param pageLayoutType 
     * @return RfaData object
     */
    public RfaData createRfaData(DpgKeyObj dpgKey, PageLayoutTypeEnum pageLayoutType) {
        
    	// Both arguments are required; a null fails here before any row is built.
    	SafeGuard.notNull(dpgKey);
    	SafeGuard.notNull(pageLayoutType);
    	
        // rasterfield data objects
        RfaData rfaRow = new RfaData();
        rfaRow.setRfadokkeyi(dpgKey.getDpgdokkeyi());
        rfaRow.setRfakavkeyi(dpgKey.getDpgkavkeyi());
        rfaRow.setRfarafkeyi(eleLayoutKey);
        // For page layouts of type RASTPAGE_TYPE_BOTH the page number comes from the DPG key
        // instead of the field's own page offset.
        rfaRow.setRfasnrs(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.equals(pageLayoutType) ? dpgKey.getDpgsnrs() : (short) pageOffset);
        rfaRow.setRfaprokeyi(elementKey);
        rfaRow.setRfarfns(rasterFieldNumber);
        rfaRow.setRfadepkeyi(department.getID());
        rfaRow.setRfavf1c(userfield1);
        rfaRow.setRfavf2c(userfield2);
        rfaRow.setRfavf3c(userfield3);
        rfaRow.setRfavf4c(userfield4);
        rfaRow.setRfavf5c(userfield5);
        rfaRow.setRfapoxi(Fixed.float2FixValue(x));
        rfaRow.setRfapoii(Fixed.float2FixValue(y));
        rfaRow.setRfawidi(Fixed.float2FixValue(width));
        rfaRow.setRfaheii(Fixed.float2FixValue(height));
        rfaRow.setRfaflgi(flags);
        rfaRow.setRfakeyi(uniqueID);
        rfaRow.setRfarfpkeyi(rasterPlacementKey);
        
        return rfaRow;
    }

    /**
     * Creates a new RfaKey2 object.
     * 
     * @param dokKey the document key (DOK)
     * @return RfaKey2 object
     */
    public RfaKey2 createRfaKey2(DokKeyObj dokKey) {
        
        // rfakey2
        RfaKey2 rfaKey2 = new RfaKey2(dokKey.getDokkeyi(),
                                      dokKey.getDokkavkeyi(),
                                      (short) pageOffset,
                                      rasterFieldNumber);
        // The key is made of document, variant, page offset and field number; pageOffset wraps to
        // short as in createRfaData.
        return rfaKey2;
    }

    /**
     * Create additional departments of the raster field
     * 
     * @param dokKey the document key (DOK)
     * @return List<OdzData> with additional departments 
     */
    public List<OdzData> createOdzDatas(DokKeyObj dokKey) {
        List<OdzData> odzDatas = new ArrayList<>();
        
        int n = additionalDepartments.size();
        
        for (int i = 0; i < n; i++) {
            MDepartment dep = additionalDepartments.get(i);
            OdzData odzData = new OdzData();
            // Rows reference the field by uniqueID, so for a field from createNew they carry the
            // temporary key it was created with.
            odzData.setOdzobjkeyi(uniqueID);
            odzData.setOdzvarkeyi(dokKey.getDokkavkeyi());
            odzData.setOdztyps(LagoDbObjType.DBOBJTYPE_RFA.value);
            odzData.setOdzdepkeyi(dep.getID());
            // ODZNUMS is the list position, 0 for the first additional department, so reordering
            // the list renumbers the rows. Removed departments produce no rows, and an empty list
            // gives an empty result.
            odzData.setOdznums((short) i);
            
            odzDatas.add(odzData);
        }
        
        return odzDatas;
    }

    @Override
    public int compareTo(MRasterField that) {
        // Orders by raster field number only. Both shorts widen to int, so the difference cannot
        // overflow: 3 - 7 gives -4, and -32768 - 32767 gives -65535. Fields sharing a number
        // compare as 0 even where equals returns false.
        return this.rasterFieldNumber - that.rasterFieldNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Every field compared in equals also feeds this hash, and all of them are mutable, so a
        // field must not change while it sits in a hash-based collection.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((additionalDepartments == null) ? 0 : additionalDepartments.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (adjusted ? 1231 : 1237);
        result = prime * result + areaColor;
        result = prime * result + (custom ? 1231 : 1237);
        result = prime * result + ((department == null) ? 0 : department.hashCode());
        result = prime * result + eleLayoutKey;
        result = prime * result + flags;
        result = prime * result + frameColor;
        long temp;
        temp = Double.doubleToLongBits(height);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (pageLayoutApply ? 1231 : 1237);
        result = prime * result + pageLayoutKey;
        result = prime * result + pageOffset;
        result = prime * result + rasterFieldNumber;
        result = prime * result + rasterPlacementKey;
        result = prime * result + ((removedAdditionalDepartments == null) ? 0 : removedAdditionalDepartments.hashCode());
        result = prime * result + uniqueID;
        result = prime * result + ((userfield1 == null) ? 0 : userfield1.hashCode());
        result = prime * result + ((userfield2 == null) ? 0 : userfield2.hashCode());
        result = prime * result + ((userfield3 == null) ? 0 : userfield3.hashCode());
        result = prime * result + ((userfield4 == null) ? 0 : userfield4.hashCode());
        result = prime * result + ((userfield5 == null) ? 0 : userfield5.hashCode());
        temp = Double.doubleToLongBits(width);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        MRasterField other = (MRasterField) obj;
        
        // Lists compare element by element in order, so the same departments in a different order
        // make two fields unequal.
        if (additionalDepartments == null) {
            if (other.additionalDepartments != null) {
                return false;
            }
        } else if (!additionalDepartments.equals(other.additionalDepartments)) {
            return false;
        }
        if (adjusted != other.adjusted) {
            return false;
        }
        if (areaColor != other.areaColor) {
            return false;
        }
        if (custom != other.custom) {
            return false;
        }
        if (department == null) {
            if (other.department != null) {
                return false;
            }
        } else if (!department.equals(other.department)) {
            return false;
        }
        if (eleLayoutKey != other.eleLayoutKey) {
            return false;
        }
        if (flags != other.flags) {
            return false;
        }
        if (frameColor != other.frameColor) {
            return false;
        }
        // doubleToLongBits makes NaN equal to NaN and keeps 0.0 and -0.0 apart, matching the hash.
        if (Double.doubleToLongBits(height) != Double.doubleToLongBits(other.height)) {
            return false;
        }
        if (pageLayoutApply != other.pageLayoutApply) {
            return false;
        }
        if (pageLayoutKey != other.pageLayoutKey) {
            return false;
        }
        if (pageOffset != other.pageOffset) {
            return false;
        }
        if (rasterFieldNumber != other.rasterFieldNumber) {
            return false;
        }
        if (rasterPlacementKey != other.rasterPlacementKey) {
            return false;
        }
        if (removedAdditionalDepartments == null) {
            if (other.removedAdditionalDepartments != null) {
                return false;
            }
        } else if (!removedAdditionalDepartments.equals(other.removedAdditionalDepartments)) {
            return false;
        }
        if (uniqueID != other.uniqueID) {
            return false;
        }
        if (userfield1 == null) {
            if (other.userfield1 != null) {
                return false;
            }
        } else if (!userfield1.equals(other.userfield1)) {
            return false;
        }
        if (userfield2 == null) {
            if (other.userfield2 != null) {
                return false;
            }
        } else if (!userfield2.equals(other.userfield2)) {
            return false;
        }
        if (userfield3 == null) {
            if (other.userfield3 != null) {
                return false;
            }
        } else if (!userfield3.equals(other.userfield3)) {
            return false;
        }
        if (userfield4 == null) {
            if (other.userfield4 != null) {
                return false;
            }
        } else if (!userfield4.equals(other.userfield4)) {
            return false;
        }
        if (userfield5 == null) {
            if (other.userfield5 != null) {
                return false;
            }
        } else if (!userfield5.equals(other.userfield5)) {
            return false;
        }
        if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
            return false;
        }
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x)) {
            return false;
        }
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y)) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "MRasterField [rasterFieldNumber=" + rasterFieldNumber + ", pageOffset=" + pageOffset + ", pageLayoutApply=" + pageLayoutApply + ", eleLayoutKey=" + eleLayoutKey + ", pageLayoutKey=" + pageLayoutKey + ", uniqueID=" + uniqueID + ", rasterPlacementKey="
                + rasterPlacementKey + ", userfield1=" + userfield1 + ", userfield2=" + userfield2 + ", userfield3=" + userfield3 + ", userfield4=" + userfield4 + ", userfield5=" + userfield5 + ", custom=" + custom + ", x=" + x + ", y=" + y + ", width=" + width
                + ", height=" + height + ", flags=" + flags + ", areaColor=" + areaColor + ", frameColor=" + frameColor + ", department=" + department + ", additionalDepartments=" + additionalDepartments + ", removedAdditionalDepartments=" + removedAdditionalDepartments
                + ", adjusted=" + adjusted + "]";
    }

    public int getElementKey() {
        return elementKey;
    }

    public void setElementKey(int elementKey) {
        this.elementKey = elementKey;
    }
}
