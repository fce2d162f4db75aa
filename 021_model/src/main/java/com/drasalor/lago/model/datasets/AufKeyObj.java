/*
 * Holds the single int key of the "auf" table as a DataSetKey, reachable both through the named
 * aufkeyi getter and setter and through index-based accessors that read the static FIELDINFO
 * metadata. Every setter records the field index in modifiedFields, and the condition overloads
 * also store a ConditionEnum in fieldConditions, so later code can tell which key parts were set
 * and how to compare them. Copying, by clone or by the copy constructor, goes through assign,
 * which replaces the value and all three tracking collections.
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

public final class AufKeyObj extends DataSetKey implements Cloneable, CMHashable {

    @Override
    public AufKeyObj clone() {
        // Builds the copy through the copy constructor instead of Object.clone, so assign refills
        // this object's own tracking collections rather than sharing the source's.
        return new AufKeyObj(this);
    }

    private static final long serialVersionUID = 1L;

    public static final int
        AUF_AUFKEYI_IDX = 0;

    public static final FieldInfo
    //                                             index, type, ILD type, fieldname, length, flags
        FIELDINFO[] = { new FieldInfo(      0,     1,   2, "aufkeyi", 0, 0), // length irrelevant for non-string fields, only set to 0
        };
    public static final TableInfo TABLEINFO = new TableInfo("auf", FIELDINFO, 0);

    @Override
    public AufData createReferencedDataSet() {
		return new AufData();
	}

	@Override
    public boolean equals(Object value) {

        if (this == value) {
            return true;
        }
        if (value instanceof AufKeyObj other) {
            // Only aufkeyi decides equality; modified fields and conditions are ignored, so keys
            // built by different routes but holding the same number are equal.
            return aufkeyi == other.aufkeyi;
        }
        return false;
    }

    // avalanche smearing
    private final int smear( int hashCode ) {
        // Folds high bits downward so keys that differ only in upper bits still spread across hash
        // buckets; for example 0x100000 becomes 0x112113.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    @Override
    public int hashCode() {
		// Equal keys share aufkeyi, so this hash stays consistent with equals.
		return smear(aufkeyi);
    }

    public int getCMHash() {
        // Unlike hashCode, returns the raw key with no smearing.
        return aufkeyi;
    }

    public int getFieldType( int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName( int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags( int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen( int nIdx ) {
        return FIELDINFO[nIdx].getLength();
    }

    public int getLongField(int nIdx) {
        switch( nIdx ) {
        case AUF_AUFKEYI_IDX:
            return aufkeyi;
        default:
            // Index 0 is the only field; any other index is rejected.
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch( nIdx ) {
        case AUF_AUFKEYI_IDX:
            aufkeyi = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField( int nIdx ) {
        switch( nIdx ) {
        case AUF_AUFKEYI_IDX:
            return aufkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public AufKeyObj createDataSet() {
        return new AufKeyObj();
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

    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    private static final int[] KEYLIST = { AUF_AUFKEYI_IDX };

    private int aufkeyi;

    // default constructor
    public AufKeyObj() {
        // clear zeroes the key and empties modifiedFields, so a fresh key starts with nothing
        // marked as set.
        this.clear();
    }

    public AufKeyObj(int aufkeyi) {
        this.clear();
        this.aufkeyi = aufkeyi;
        // Marks the key as set even when the value is 0, unlike the default constructor.
        modifiedFields.add(AUF_AUFKEYI_IDX);
    }

    // copy constructor
    public AufKeyObj(AufKeyObj dataset) {
        assign(dataset);
    }

	public void setAufkeyi(int aufkeyi) {
		this.aufkeyi = aufkeyi;
		modifiedFields.add(AUF_AUFKEYI_IDX);
	}
	public int getAufkeyi() {
		return aufkeyi;
	}

	public void setAufkeyi(int value, ConditionEnum condition) {
		setAufkeyi(value);
		// The condition is stored under the same field index, after the value has been set and
		// marked.
		fieldConditions.put(AUF_AUFKEYI_IDX, condition);
	}


	public int[] getKeyList() {
		return KEYLIST;
	}

    public static AufKeyObj toAufKeyObj(String input) {
        // Integer.parseInt throws NumberFormatException for input such as "abc" or for a value
        // outside the int range; "42" gives a key of 42 marked as modified.
        int aufkeyi = Integer.parseInt(input);
        return new AufKeyObj(aufkeyi);
    }

    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if( value instanceof AufKeyObj ) {
            AufKeyObj dataset = (AufKeyObj)value;
            aufkeyi = dataset.aufkeyi;

            modifiedFields.clear();
            // A null collection from the source counts as empty instead of being copied.
            if( dataset.getModifiedFields() != null ) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if( dataset.getFieldConditions() != null ) {
               fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null ) {
               notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected AufKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();

        aufkeyi = 0;
    }
}
