/*
 * Holds only the two key values of an szf row as a dataset key. It uses the same index constants,
 * column metadata and modified-field tracking as SzfData. SzfData.createKeyObj builds one from a
 * row, the SzfData(SzfKeyObj) constructor builds a row from one, and createReferencedDataSet
 * returns an empty row. equals and hashCode depend only on the two strings, so two keys with the
 * same strings are equal and hash alike.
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

import java.util.Objects;

public final class SzfKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int SZF_SZFFNTC_IDX = 0;
    public static final int SZF_SZFCHRC_IDX = 1;

    /**
     * Same two column entries as the first two in SzfData.FIELDINFO, so field indices agree
     * between a key and its row.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {new FieldInfo(0, 1, 14, "szffntc", 64, 0), new FieldInfo(1, 1, 14, "szfchrc", 1, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("szf", FIELDINFO, 0);

    private final static int[] KEYLIST = new int[] {0, 1};

    private String szffntc;
    private String szfchrc;

    public SzfKeyObj() { 
        super();
        clear();
    }

    /**
     * Stores the values as given and marks both indices modified; toSzfKeyObj delegates here.
     */
    public SzfKeyObj(String szffntc, String szfchrc) {
        super();
        clear();        
        this.szffntc = szffntc;
        this.szfchrc = szfchrc;
        modifiedFields.add(SZF_SZFFNTC_IDX);
        modifiedFields.add(SZF_SZFCHRC_IDX);
    }

    /**
     * Copy constructor behind clone(). assign copies the values and all tracking entries.
     */
    public SzfKeyObj(SzfKeyObj dataset) {
        super();
        assign(dataset);
    }

    public SzfKeyObj clone() {
        return new SzfKeyObj(this);
    }

    /**
     * Returns an empty row; no key values are copied from this key.
     */
    public SzfData createReferencedDataSet() {
        return new SzfData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    public SzfKeyObj createDataSet() {
        return new SzfKeyObj();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }
    
    /**
     * Returns a new empty array on each call, where SzfData returns the shared SzfDataRef array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Same contract as SzfData.assign: only an SzfKeyObj is accepted, and the tracking collections
     * are replaced, not merged.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        if(value instanceof SzfKeyObj) {
            SzfKeyObj dataset = (SzfKeyObj)value;
            this.szffntc = dataset.szffntc;
            this.szfchrc = dataset.szfchrc;
            modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected SzfKeyObj");
        }
    }

    /**
     * Leaves fieldConditions and notBindableFields untouched.
     */
    public void clear() {
        modifiedFields.clear();
        this.szffntc = "";
        this.szfchrc = "";
    }

    public boolean equals(Object value) {
        if(this == value) return true;
        if(value instanceof SzfKeyObj) {
            SzfKeyObj other = (SzfKeyObj)value;
            return Objects.equals(this.szffntc, other.szffntc) &&
                   Objects.equals(this.szfchrc, other.szfchrc);
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Gives the same value that SzfData.hashCode gives for a row with these key strings, since
     * both apply the same formula and the same smear.
     */
    public int hashCode() {
        return smear(this.szffntc.hashCode() ^ (this.szfchrc.hashCode() << 16));
    }

    // Access methods for String fields *****************************************************************
    
    public String getStringField(int nIdx) {
        // The literal cases 0 and 1 equal SZF_SZFFNTC_IDX and SZF_SZFCHRC_IDX.
        switch(nIdx) {
        case 0:
            return szffntc;
        case 1:
            return szfchrc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * There is no assertIsWriteable call here, so null is the only value rejected. The index is
     * marked only after a valid case.
     */
    public void setStringField(int nIdx, String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case 0:
            this.szffntc = value;
            break;
        case 1:
            this.szfchrc = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    // Key methods **************************************************************************************

    public int[] getKeyList() {
        return KEYLIST;
    }

    // Field access by field ****************************************************************************

    public void setSzffntc(String value) {
        // Index 0 is marked only after the null check passes.
        SafeGuard.notNull(value, "Set method called with null value");
        this.szffntc = value;
        modifiedFields.add(0);
    }

    public String getSzffntc() {
        return szffntc;
    }

    /**
     * The condition is stored only after the plain setter accepted the value.
     */
    public void setSzffntc(String value, ConditionEnum condition) {
        setSzffntc(value);
        fieldConditions.put(0, condition);
    }

    public void setSzfchrc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.szfchrc = value;
        modifiedFields.add(1);
    }

    public String getSzfchrc() {
        return szfchrc;
    }

    public void setSzfchrc(String value, ConditionEnum condition) {
        setSzfchrc(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Static factory equal to calling the two-argument constructor.
     */
    public static SzfKeyObj toSzfKeyObj(String szffntc, String szfchrc) {
        return new SzfKeyObj(szffntc, szfchrc);
    }
    
}
