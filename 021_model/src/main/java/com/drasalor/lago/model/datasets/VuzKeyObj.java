/*
 * Holds the three-part key of the vuz table as plain values. It exposes the table's field metadata
 * through the static FIELDINFO and TABLEINFO, and lets generic code read and write fields by index
 * as well as through named accessors. Every setter, typed or by index, adds the field's index to
 * the inherited modifiedFields set, and the condition overloads also store a ConditionEnum in
 * fieldConditions, so those collections record which key parts a caller has filled in. Equality
 * and hashing look only at the three values, never at that tracking state, and
 * createReferencedDataSet pairs the key with a fresh VuzData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class VuzKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Each index is a position in FIELDINFO and a case in the index-based getters and setters;
     * KEYLIST lists all three, so every field here is part of the key.
     */
    public static final int VUZ_VUZUCAKEYI_IDX = 0;
    public static final int VUZ_VUZOBJKEYI_IDX = 1;
    public static final int VUZ_VUZMTYS_IDX = 2;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
	new FieldInfo(VUZ_VUZUCAKEYI_IDX, 9, 2, "vuzucakeyi", 0, 0),
	new FieldInfo(VUZ_VUZOBJKEYI_IDX, 1, 2, "vuzobjkeyi", 0, 0),
	new FieldInfo(VUZ_VUZMTYS_IDX, 1, 1, "vuzmtys", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("vuz", FIELDINFO, 0);

    /**
     * getKeyList hands out this one array to every caller and every instance.
     */
    private static final int[] KEYLIST = new int[] { VuzKeyObj.VUZ_VUZUCAKEYI_IDX, VuzKeyObj.VUZ_VUZOBJKEYI_IDX, VuzKeyObj.VUZ_VUZMTYS_IDX };

    private int         vuzucakeyi;
    private int         vuzobjkeyi;
    private short  vuzmtys;

    /**
     * clear empties modifiedFields, so a key built this way reports no field as set.
     */
    public VuzKeyObj() {
        clear();
    }

    /**
     * All three fields are marked modified because every one was supplied by the caller; the
     * literals 0, 1 and 2 match the IDX constants.
     */
    public VuzKeyObj(int vuzucakeyi, int vuzobjkeyi, short vuzmtys) {
        clear();
        
        this.vuzucakeyi = vuzucakeyi;
        this.vuzobjkeyi = vuzobjkeyi;
        this.vuzmtys = vuzmtys;
        
        modifiedFields.add(0);
        modifiedFields.add(1);
        modifiedFields.add(2);
    }

    /**
     * No clear is needed first, because assign overwrites every value and replaces all three
     * tracking collections.
     */
    public VuzKeyObj(final VuzKeyObj dataset) {
        assign(dataset);
    }
    
    @Override
    public VuzKeyObj clone() {
	return new VuzKeyObj(this);
    }
    
    @Override
    public VuzData createReferencedDataSet() {
	return new VuzData();
    }
    
    public int numFields() { return FIELDINFO.length; }
    
    public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
    
    public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    
    public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    
    public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
    
    @Override
    public VuzKeyObj createDataSet() { return new VuzKeyObj(); }

    public String getTabName() { return TABLEINFO.getTable(); }

    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    
    public TableInfo getTableInfo() { return TABLEINFO; }
    
    public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }
    
    /**
     * Copies the three values, then replaces this object's modified set, conditions and
     * non-bindable fields with the source's; a null collection on the source leaves the target's
     * emptied. Null goes to SafeGuard.notNull before the type test, since instanceof alone would
     * send null to the Expected VuzKeyObj exception.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
	if (value instanceof VuzKeyObj) {
	    final var dataset = (VuzKeyObj)value;
	    
	    this.vuzucakeyi = dataset.vuzucakeyi;
	    this.vuzobjkeyi = dataset.vuzobjkeyi;
	    this.vuzmtys = dataset.vuzmtys;
	    
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
	} else
	    throw new IllegalArgumentException("Expected VuzKeyObj");
    }
    
    @Override
    public void clear() {
        // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
        // entries.
        this.modifiedFields.clear();
        this.vuzucakeyi = 0;
        this.vuzobjkeyi = 0;
        this.vuzmtys = 0;
    }
    
    @Override
    public boolean equals(final Object value) {
        if (this == value)
	    return true;
	
	// Tracking collections are ignored, so two keys with the same values are equal even when
	// different fields were marked modified.
	if (value instanceof VuzKeyObj) {
	    final var other = (VuzKeyObj)value;

	    return this.vuzucakeyi == other.vuzucakeyi && 
	           this.vuzobjkeyi == other.vuzobjkeyi && 
	           this.vuzmtys == other.vuzmtys;
	}
	return false;
    }
    
    // spreads the higher bits of the hash into the lower ones
    private final int smear(int hashCode) {
	// Example: an input with only bit 20 set (1048576) becomes 1048833 after this step and 1122579
	// after the next, so low bits now differ as well.
	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
	// Places the parts at bit offsets 0, 10 and 21 before smearing; (1, 2, 3) gives 1 ^ 2048 ^
	// 6291456 = 6293505. A part wider than its slot overlaps the next one, and a negative short is
	// sign-extended, so its shift flips the top bits.
	return smear(this.vuzucakeyi ^ (this.vuzobjkeyi << 10) ^ (this.vuzmtys << 21));
    }
    
    public int getCMHash() {
	// Only the first key part feeds this hash, so keys that differ only in the other two parts
	// share it.
	return this.vuzucakeyi;
    }
    
    /**
     * Only vuzmtys is a short; any other index, including the two int fields, throws.
     */
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case VUZ_VUZMTYS_IDX: return this.vuzmtys;

            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public void setShortField(final int nIdx, final short value) { 
        switch (nIdx) {
            case VUZ_VUZMTYS_IDX: this.vuzmtys = value; break;
            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid case, so a rejected index never adds to modifiedFields.
        this.modifiedFields.add(nIdx);
    }
    
    /**
     * Serves the two int fields; the short field is read through getShortField or getNumericField.
     */
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case VUZ_VUZUCAKEYI_IDX: return this.vuzucakeyi;
            case VUZ_VUZOBJKEYI_IDX: return this.vuzobjkeyi;

            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
            case VUZ_VUZUCAKEYI_IDX: this.vuzucakeyi = value; break;
            case VUZ_VUZOBJKEYI_IDX: this.vuzobjkeyi = value; break;
            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }
    
    @Override
    public int getNumericField(final int nIdx) {
        // Reads any of the three fields as an int, widening vuzmtys.
        switch (nIdx) {
            case VUZ_VUZUCAKEYI_IDX: return this.vuzucakeyi;
            case VUZ_VUZOBJKEYI_IDX: return this.vuzobjkeyi;
            case VUZ_VUZMTYS_IDX: return this.vuzmtys;

            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    public int[] getKeyList() { return KEYLIST; }
    
    /**
     * Key setters mark the field modified without the assertIsWriteable call that the WfsData
     * setters make.
     */
    public void setVuzucakeyi(final int value) {
        this.vuzucakeyi = value; 
        this.modifiedFields.add(VUZ_VUZUCAKEYI_IDX);
    }

    public int getVuzucakeyi() { return this.vuzucakeyi; }

    /**
     * Sets and marks the value first, then stores the condition under the same index, replacing
     * any earlier condition for that field.
     */
    public void setVuzucakeyi(final int value, final ConditionEnum condition) {
	setVuzucakeyi(value);
	this.fieldConditions.put(VUZ_VUZUCAKEYI_IDX, condition);
    }

    public void setVuzobjkeyi(final int value) {
        this.vuzobjkeyi = value; 
        this.modifiedFields.add(VUZ_VUZOBJKEYI_IDX);
    }

    public int getVuzobjkeyi() { return this.vuzobjkeyi; }

    public void setVuzobjkeyi(final int value, final ConditionEnum condition) {
	setVuzobjkeyi(value);
	this.fieldConditions.put(VUZ_VUZOBJKEYI_IDX, condition);
    }

    public void setVuzmtys(final short value) {
        this.vuzmtys = value; 
        this.modifiedFields.add(VUZ_VUZMTYS_IDX);
    }

    public short getVuzmtys() { return this.vuzmtys; }

    public void setVuzmtys(final short value, final ConditionEnum condition) {
	setVuzmtys(value);
	this.fieldConditions.put(VUZ_VUZMTYS_IDX, condition);
    }
    
    public static VuzKeyObj toVuzKeyObj(final String vuzucakeyi, final String vuzobjkeyi, final String vuzmtys) {
	// Each string must parse as a decimal number within its type's range; for example 70000 for
	// vuzmtys exceeds the short range, so Short.parseShort throws NumberFormatException.
	return new VuzKeyObj(Integer.parseInt(vuzucakeyi), Integer.parseInt(vuzobjkeyi), Short.parseShort(vuzmtys));
    }
    
}
