/*
 * Holds the single int key of the "aux" table as a DataSetKey, and is what AuxData.createKeyObj
 * produces. The key is reachable through the named auxkeyi accessors and through index-based
 * accessors backed by the static FIELDINFO metadata. Every setter records index 0 in
 * modifiedFields, and the condition overload also stores a ConditionEnum in fieldConditions.
 * Copies, by clone or by the copy constructor, go through assign, which replaces the value and all
 * three tracking collections.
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

public final class AuxKeyObj extends DataSetKey implements Cloneable, CMHashable {

    @Override
    public AuxKeyObj clone() {
        // Uses the copy constructor instead of Object.clone, so assign fills this object's own
        // tracking collections rather than sharing the source's.
        return new AuxKeyObj(this);
    }

    private static final long serialVersionUID = 1L;

    public static final int
        AUX_AUXKEYI_IDX = 0;

    public static final FieldInfo
    //                                             index, type, ILD type, fieldname, length, flags
        FIELDINFO[] = { new FieldInfo(      0,     1,   2, "auxkeyi", 0, 0), // length irrelevant for non-string fields, only set to 0
        };
    public static final TableInfo TABLEINFO = new TableInfo("aux", FIELDINFO, 0);

    @Override
    public AuxData createReferencedDataSet() {
		return new AuxData();
	}

    @Override
    public boolean equals( Object value ) {

        if (this == value) {
            return true;
        }
        if (value instanceof AuxKeyObj other) {
            // Only auxkeyi decides equality; tracked modifications and conditions are ignored.
            return auxkeyi == other.auxkeyi;
        }
        return false;
    }

    // avalanche smearing
    private final int smear( int hashCode ) {
        // Mixes high bits into low ones so keys that differ only in upper bits land in different
        // buckets; for example 0x100000 becomes 0x112113.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    @Override
    public int hashCode() {
		// Equal keys share auxkeyi, so this hash agrees with equals.
		return smear(auxkeyi);
    }

    public int getCMHash() {
        // Returns the raw key, unsmeared, unlike hashCode.
        return auxkeyi;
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
        case AUX_AUXKEYI_IDX:
            return auxkeyi;
        default:
            // Index 0 is the only field; any other index is rejected.
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch( nIdx ) {
        case AUX_AUXKEYI_IDX:
            auxkeyi = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField( int nIdx ) {
        switch( nIdx ) {
        case AUX_AUXKEYI_IDX:
            return auxkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public AuxKeyObj createDataSet() {
        return new AuxKeyObj();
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

    private static final int[] KEYLIST = { AUX_AUXKEYI_IDX };

    private int auxkeyi;

    // default constructor
    public AuxKeyObj() {
        // clear zeroes the key and empties modifiedFields, so nothing starts out marked.
        this.clear();
    }

    public AuxKeyObj(int auxkeyi) {
        this.clear();
        this.auxkeyi = auxkeyi;
        // Marks the key as set even for 0, which distinguishes it from a default-constructed key.
        modifiedFields.add(AUX_AUXKEYI_IDX);
    }

    // copy constructor
    public AuxKeyObj(AuxKeyObj dataset) {
        assign(dataset);
    }

	public void setAuxkeyi(int auxkeyi) {
		this.auxkeyi = auxkeyi;
		modifiedFields.add(AUX_AUXKEYI_IDX);
	}
	public int getAuxkeyi() {
		return auxkeyi;
	}

	public void setAuxkeyi(int value, ConditionEnum condition) {
		setAuxkeyi(value);
		// The condition is stored under index 0, after the value has been set and marked.
		fieldConditions.put(AUX_AUXKEYI_IDX, condition);
	}


	public int[] getKeyList() {
		return KEYLIST;
	}

    public static AuxKeyObj toAuxKeyObj(String input) {
        // Integer.parseInt throws NumberFormatException for non-numeric or out-of-range text; "7"
        // gives a key of 7 marked as modified.
        int auxkeyi = Integer.parseInt(input);
        return new AuxKeyObj(auxkeyi);
    }

    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Any source that is not an AuxKeyObj, including an AuxData, is rejected.
        if( value instanceof AuxKeyObj ) {
            AuxKeyObj dataset = (AuxKeyObj)value;
            auxkeyi = dataset.auxkeyi;

            modifiedFields.clear();
            // A null collection from the source counts as empty.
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
            throw new IllegalArgumentException("Expected AuxKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only modifiedFields is emptied; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();

        auxkeyi = 0;
    }
}
