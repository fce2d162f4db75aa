/*
 * Holds one row of the wfs table: an int and a short that form the key, three Date fields and one
 * more short. Values are set through named setters, index-based setters or the nested Builder.
 * Each write passes assertIsWriteable and adds the index to the inherited modifiedFields set, and
 * the condition overloads add an entry to fieldConditions. createKeyObj and the WfsKeyObj
 * constructor convert between the row and its key, and getTableRefInfo points at WfsDataRef for
 * the link to WobData. Static helpers expose the same field metadata without needing an instance.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class WfsData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Indexes into FIELDINFO; only the first two appear in KEYLIST, so the three dates and wfswcns
     * are data fields.
     */
    public static final int WFS_WFSWOBKEYI_IDX = 0;
    public static final int WFS_WFSSTAKEYS_IDX = 1;
    public static final int WFS_WFSETSD_IDX = 2;
    public static final int WFS_WFSETID_IDX = 3;
    public static final int WFS_WFSETAD_IDX = 4;
    public static final int WFS_WFSWCNS_IDX = 5;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
	new FieldInfo(WFS_WFSWOBKEYI_IDX, 9, 2, "wfswobkeyi", 0, 0),
	new FieldInfo(WFS_WFSSTAKEYS_IDX, 9, 1, "wfsstakeys", 0, 0),
	new FieldInfo(WFS_WFSETSD_IDX, 2, 8, "wfsetsd", 0, 0),
	new FieldInfo(WFS_WFSETID_IDX, 2, 8, "wfsetid", 0, 0),
	new FieldInfo(WFS_WFSETAD_IDX, 2, 8, "wfsetad", 0, 0),
	new FieldInfo(WFS_WFSWCNS_IDX, 2, 1, "wfswcns", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("wfs", FIELDINFO, 0);

    /**
     * Drives the WfsKeyObj constructor, which marks exactly these two indexes modified.
     */
    private static final int[] KEYLIST = new int[] { WfsData.WFS_WFSWOBKEYI_IDX, WfsData.WFS_WFSSTAKEYS_IDX };

    private int	    wfswobkeyi;
    private short   wfsstakeys;
    private Date    wfsetsd;
    private Date    wfsetid;
    private Date    wfsetad;
    private short   wfswcns;

    public WfsData() {
        clear();
    }

    /**
     * Copies only the key values; the data fields keep the defaults set by clear. modifiedFields
     * is already empty after clear, and the explicit clear before the loop ensures only indexes 0
     * and 1 end up marked. A null key fails at the first getter call.
     */
    public WfsData(final WfsKeyObj key) {
	clear();
	this.wfswobkeyi = key.getWfswobkeyi();
	this.wfsstakeys = key.getWfsstakeys();
	
	this.modifiedFields.clear();
	for (var field : getKeyList()) {
	    this.modifiedFields.add(field);
	}
    }

    /**
     * Marks only the two key fields; the dates and wfswcns keep their defaults and stay unmarked.
     */
    public WfsData(int wfswobkeyi, short wfsstakeys) {
        clear();
        
        this.wfswobkeyi = wfswobkeyi;
        this.wfsstakeys = wfsstakeys;
        
        this.modifiedFields.add(WFS_WFSWOBKEYI_IDX);
        this.modifiedFields.add(WFS_WFSSTAKEYS_IDX);
    }

    /**
     * assign copies references, so the new row shares the source's Date instances.
     */
    public WfsData(WfsData dataset) {
        assign(dataset);
    }
    
    @Override
    public WfsData clone() {
	return new WfsData(this);
    }
    
    public static int numWfsFields() { return FIELDINFO.length; }
    public static int getWfsFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getWfsFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getWfsFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getWfsFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    /**
     * A result of -1 from indexOf becomes an IllegalArgumentException naming the field, so callers
     * never receive -1.
     */
    public static int findWfsField(final String fieldName) {
        final int nIdx = indexOf(WfsData.class, fieldName);
        
        if (nIdx != -1)
            return nIdx;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
    
    public int numFields() { return FIELDINFO.length; }
    
    @Override
    public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
    
    public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
    
    public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    
    public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
    
    @Override
    public WfsData createDataSet() { return new WfsData(); }
    
    public String getTabName() { return TABLEINFO.getTable(); }

    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    
    public TableInfo getTableInfo() { return TABLEINFO; }
    
    public TableRefInfo[] getTableRefInfo() { return WfsDataRef.TABLEREFINFO; }
    
    /**
     * Values are copied first, then the three tracking collections are replaced from the source.
     * The Date fields are copied by reference, so both objects share the same mutable Date
     * instances afterwards.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
	if (value instanceof WfsData) {
	    final var dataset = (WfsData)value;
	    
	    this.wfswobkeyi = dataset.wfswobkeyi;
	    this.wfsstakeys = dataset.wfsstakeys;
	    this.wfsetsd = dataset.wfsetsd;
	    this.wfsetid = dataset.wfsetid;
	    this.wfsetad = dataset.wfsetad;
	    this.wfswcns = dataset.wfswcns;
	    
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
	    throw new IllegalArgumentException("Expected WfsData");
    }
    
    public void clear() {
        // Only modifiedFields is reset; conditions and non-bindable marks survive clear.
        this.modifiedFields.clear();
        this.wfswobkeyi = 0;
        this.wfsstakeys = 0;
        // Each date field gets its own new instance built from the default date's milliseconds, so
        // changing one does not change the others or the default.
        this.wfsetsd = new Date((CMDate.getDefaultDate()).getTime());
        this.wfsetid = new Date((CMDate.getDefaultDate()).getTime());
        this.wfsetad = new Date((CMDate.getDefaultDate()).getTime());
        this.wfswcns = 0;
    }
    
    @Override
    public boolean equals(final Object value) {
        if (this == value)
	    return true;
	
	if (value instanceof WfsData) {
	    final var other = (WfsData)value;

	    // Compares all six values, using Objects.equals for the dates; hashCode uses only the two
	    // key fields, which stays consistent because rows that are equal here always have equal
	    // keys.
	    return this.wfswobkeyi == other.wfswobkeyi && 
	           this.wfsstakeys == other.wfsstakeys && 
	           Objects.equals(this.wfsetsd, other.wfsetsd) && 
	           Objects.equals(this.wfsetid, other.wfsetid) && 
	           Objects.equals(this.wfsetad, other.wfsetad) && 
	           this.wfswcns == other.wfswcns;
	}
	return false;
    }

    // spreads the higher bits of the hash into the lower ones
    private final int smear(int hashCode) {
	// Example: an input with only bit 20 set (1048576) becomes 1048833 after this step and 1122579
	// after the next.
	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
	// Example: wfswobkeyi 5 and wfsstakeys 2 give 5 ^ (2 << 16) = 131077 before smearing. A
	// negative short is sign-extended, so its shift sets every bit from 16 upward.
	return smear(this.wfswobkeyi ^ (this.wfsstakeys << 16));
    }
    
    public int getCMHash() {
	// Only wfswobkeyi feeds this value, so rows sharing the first key part all share it.
	return this.wfswobkeyi;
    }
    
    @Override
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case WFS_WFSSTAKEYS_IDX: return this.wfsstakeys;
            case WFS_WFSWCNS_IDX: return this.wfswcns;

            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    @Override
    public void setShortField(final int nIdx, final short value) { 
        // assertIsWriteable runs before any field is touched; modifiedFields changes only after a
        // valid case, so an unknown index leaves it as it was.
        assertIsWriteable();

        switch (nIdx) {
            case WFS_WFSSTAKEYS_IDX: this.wfsstakeys = value; break;
            case WFS_WFSWCNS_IDX: this.wfswcns = value; break;
            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }
    
    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case WFS_WFSWOBKEYI_IDX: return this.wfswobkeyi;

            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override    
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();

        switch (nIdx) {
            case WFS_WFSWOBKEYI_IDX: this.wfswobkeyi = value; break;
            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }
    
    @Override
    public Date getDateTimeField(final int nIdx) { 
        switch (nIdx) {
            case WFS_WFSETSD_IDX: return this.wfsetsd;
            case WFS_WFSETID_IDX: return this.wfsetid;
            case WFS_WFSETAD_IDX: return this.wfsetad;
            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        assertIsWriteable();
	// Unlike the number fields, dates go through a null check; here it runs after the writeable
	// check, while the named date setters check null first.
	SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
            case WFS_WFSETSD_IDX: this.wfsetsd = value; break;
            case WFS_WFSETID_IDX: this.wfsetid = value; break;
            case WFS_WFSETAD_IDX: this.wfsetad = value; break;
            
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }
    
    /**
     * Covers the int and both short fields, widening the shorts; a date index has no numeric form
     * and throws.
     */
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case WFS_WFSWOBKEYI_IDX: return this.wfswobkeyi;
            case WFS_WFSSTAKEYS_IDX: return this.wfsstakeys;
            case WFS_WFSWCNS_IDX: return this.wfswcns;

            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    @Override
    public WfsKeyObj createKeyObj() { 
	// Builds a key from the current values of the two key fields only.
	return new WfsKeyObj(wfswobkeyi, wfsstakeys);
    };
    
    public int[] getKeyList() { return KEYLIST; }

    public void setWfswobkeyi(final int value) {
        assertIsWriteable();

        this.wfswobkeyi = value; 
        this.modifiedFields.add(WFS_WFSWOBKEYI_IDX);
    }

    public int getWfswobkeyi() { return this.wfswobkeyi; }

    /**
     * Sets and marks the value through the plain setter, so its checks apply, then records the
     * condition under the same index.
     */
    public void setWfswobkeyi(final int value, final ConditionEnum condition) {
	setWfswobkeyi(value);
	this.fieldConditions.put(WFS_WFSWOBKEYI_IDX, condition);
    }

    public void setWfsstakeys(final short value) {
        assertIsWriteable();

        this.wfsstakeys = value; 
        this.modifiedFields.add(WFS_WFSSTAKEYS_IDX);
    }

    public short getWfsstakeys() { return this.wfsstakeys; }

    public void setWfsstakeys(final short value, final ConditionEnum condition) {
	setWfsstakeys(value);
	this.fieldConditions.put(WFS_WFSSTAKEYS_IDX, condition);
    }

    /**
     * Null is checked before assertIsWriteable, the reverse of the order in setDateTimeField.
     */
    public void setWfsetsd(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();

        this.wfsetsd = value; 
        this.modifiedFields.add(WFS_WFSETSD_IDX);
    }

    public Date getWfsetsd() { return this.wfsetsd; }

    public void setWfsetsd(final Date value, final ConditionEnum condition) {
	setWfsetsd(value);
	this.fieldConditions.put(WFS_WFSETSD_IDX, condition);
    }

    public void setWfsetid(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();

        this.wfsetid = value; 
        this.modifiedFields.add(WFS_WFSETID_IDX);
    }

    public Date getWfsetid() { return this.wfsetid; }

    public void setWfsetid(final Date value, final ConditionEnum condition) {
	setWfsetid(value);
	this.fieldConditions.put(WFS_WFSETID_IDX, condition);
    }

    public void setWfsetad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();

        this.wfsetad = value; 
        this.modifiedFields.add(WFS_WFSETAD_IDX);
    }

    public Date getWfsetad() { return this.wfsetad; }

    public void setWfsetad(final Date value, final ConditionEnum condition) {
	setWfsetad(value);
	this.fieldConditions.put(WFS_WFSETAD_IDX, condition);
    }

    public void setWfswcns(final short value) {
        assertIsWriteable();

        this.wfswcns = value; 
        this.modifiedFields.add(WFS_WFSWCNS_IDX);
    }

    public short getWfswcns() { return this.wfswcns; }

    public void setWfswcns(final short value, final ConditionEnum condition) {
	setWfswcns(value);
	this.fieldConditions.put(WFS_WFSWCNS_IDX, condition);
    }
    
    /**
     * Wraps a private WfsData. Each setter forwards to the row's setter and returns the builder
     * for chaining, so the null checks on dates and the writeable check apply here too.
     */
    public static final class Builder {
        private final WfsData data;
        
        public Builder() {
            this.data = new WfsData();
        }
        
        public Builder(final WfsData data) {
            // Clones the input so builder calls do not change the caller's object, though the
            // clone still shares its Date instances.
            this.data = data.clone();
        }
    
        public WfsData build() {
            // Returns a clone, so build can be called repeatedly and later setter calls do not
            // alter rows already built.
            return this.data.clone();
        }
    
        public Builder setWfswobkeyi(final int value) { this.data.setWfswobkeyi(value); return this; }
        public Builder setWfswobkeyi(final int value, final ConditionEnum condition) { this.data.setWfswobkeyi(value, condition); return this; }
            
        public Builder setWfsstakeys(final short value) { this.data.setWfsstakeys(value); return this; }
        public Builder setWfsstakeys(final short value, final ConditionEnum condition) { this.data.setWfsstakeys(value, condition); return this; }
            
        public Builder setWfsetsd(final Date value) { this.data.setWfsetsd(value); return this; }
        public Builder setWfsetsd(final Date value, final ConditionEnum condition) { this.data.setWfsetsd(value, condition); return this; }
            
        public Builder setWfsetid(final Date value) { this.data.setWfsetid(value); return this; }
        public Builder setWfsetid(final Date value, final ConditionEnum condition) { this.data.setWfsetid(value, condition); return this; }
            
        public Builder setWfsetad(final Date value) { this.data.setWfsetad(value); return this; }
        public Builder setWfsetad(final Date value, final ConditionEnum condition) { this.data.setWfsetad(value, condition); return this; }
            
        public Builder setWfswcns(final short value) { this.data.setWfswcns(value); return this; }
        public Builder setWfswcns(final short value, final ConditionEnum condition) { this.data.setWfswcns(value, condition); return this; }
            
    }
}
