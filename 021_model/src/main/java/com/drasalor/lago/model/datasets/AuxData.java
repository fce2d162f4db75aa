/*
 * Models one row of the "aux" table: an int key, a short and a string. Each value is reachable
 * through named accessors, through the typed index-based get and set methods, and through the
 * metadata in FIELDINFO. Writes pass through assertIsWriteable and record the field index in
 * modifiedFields, and the condition overloads add a ConditionEnum to fieldConditions. Only the key
 * is listed in KEYLIST, and it alone feeds createKeyObj, hashCode and getCMHash, while equals
 * compares all three values. The nested Builder edits a private copy and hands out further copies,
 * and every copy is made through assign.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class AuxData extends DataSet implements Cloneable, CMHashable {

    @Override
    public AuxData clone() {
        // The copy is made through the copy constructor, so assign gives the new row its own
        // tracking collections rather than sharing the source's.
        return new AuxData(this);
    }

    private static final long serialVersionUID = 1L;

    public static final int
        AUX_AUXKEYI_IDX = 0,
        AUX_AUXTYPS_IDX = 1,
        AUX_AUXINFC_IDX = 2;

    public static final FieldInfo
    //                                             index, type, ILD type, fieldname, length, flags
        FIELDINFO[] = { new FieldInfo(      0,     1,   2, "auxkeyi", 0, 0), // length irrelevant for non-string fields, only set to 0
                 new FieldInfo(      1,    0,  1, "auxtyps", 0, 0), // length irrelevant for non-string fields, only set to 0
                 new FieldInfo(      2, 2, 14, "auxinfc", 2000, 0), // length is real length
        };
    public static final TableInfo TABLEINFO = new TableInfo("aux", FIELDINFO, 0);

    /**
     * These static variants let callers read field metadata without an instance; they read the
     * same FIELDINFO array as the instance methods.
     */
    public static int numAuxFields() {
        return FIELDINFO.length;
    }

    public static int getAuxFieldType( int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getAuxFieldName( int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getAuxFieldFlags( int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getAuxFieldLength( int nIdx ) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findAuxField( String fieldName ) {
        // A -1 result from indexOf is turned into an exception instead of being returned, so
        // callers always get a usable index.
        int idx = DataSet.indexOf(AuxData.class, fieldName);
        if( idx != -1 ) {
            return idx;
        } else {
            throw new IllegalArgumentException( "Illegal field name: " + fieldName);
        }
    }

    @Override
    public boolean equals( Object value ) {

        if (this == value) {
            return true;
        }
        if (value instanceof AuxData other) {
            // All three values must match, but the tracking collections play no part in equality.
            return auxkeyi == other.auxkeyi
            && auxtyps == other.auxtyps
            && Objects.equals(auxinfc, other.auxinfc);
        }
        return false;
    }

    // avalanche smearing
    private final int smear(int hashCode) {
        // Folds high bits downward; for example a key of 0x100000 hashes to 0x112113.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashing only the key stays consistent with equals, because equal rows always share
        // auxkeyi.
        return smear(auxkeyi);
    }

    public int getCMHash() {
        return auxkeyi;
    }

    @Override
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


    @Override
    public int getLongField( int nIdx ) {
        switch( nIdx ) {
        case AUX_AUXKEYI_IDX:
            return auxkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField( int nIdx, int value ) {
        // The writability check runs before the index is examined.
        assertIsWriteable();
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
    public short getShortField( int nIdx ) {
        // Only index 1 holds a short; indexes 0 and 2 are rejected with the type-mismatch error.
        switch( nIdx ) {
        case AUX_AUXTYPS_IDX:
            return auxtyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField( int nIdx, short value ) {
        assertIsWriteable();
        switch( nIdx ) {
        case AUX_AUXTYPS_IDX:
            auxtyps = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField( int nIdx ) {
        switch( nIdx ) {
        case AUX_AUXINFC_IDX:
            return auxinfc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField( int nIdx, String value ) {
        assertIsWriteable();
        // Here writability is checked before null, whereas setAuxinfc checks null first; in both,
        // a null value is rejected before any field changes.
        SafeGuard.notNull(value, "Set method called with null value");
        switch( nIdx ) {
        case AUX_AUXINFC_IDX:
            auxinfc = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getNumericField( int nIdx ) {
        switch( nIdx ) {
        case AUX_AUXKEYI_IDX:
            return auxkeyi;
        case AUX_AUXTYPS_IDX:
            // The short is widened to int; the string at index 2 is not numeric and is rejected.
            return auxtyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public AuxData createDataSet() {
        return new AuxData();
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
        return AuxDataRef.TABLEREFINFO;
    }

    private static final int[] KEYLIST = { AUX_AUXKEYI_IDX };

    private int auxkeyi;

    private short auxtyps;

    private String auxinfc;

    public AuxData() {
        // clear sets the key and the short to 0 and the string to "", so getAuxinfc starts out
        // non-null.
        this.clear();
    }

    // sets the key and marks only the key fields as modified
    public AuxData(AuxKeyObj key) {
        this.clear();
        auxkeyi = key.getAuxkeyi();
        // Only the key value comes from the AuxKeyObj; its conditions and tracked fields are not
        // copied. Every KEYLIST index, here just 0, is then marked modified.
        modifiedFields.clear();
        for( int kidx : getKeyList() ) {
            modifiedFields.add(kidx);
        }
    }

    public AuxData(int auxkeyi) {
        this.clear();
        this.auxkeyi = auxkeyi;
        // Only the key is marked; auxtyps and auxinfc keep their cleared values and stay unmarked.
        modifiedFields.add(AUX_AUXKEYI_IDX);
    }

    // copy constructor
    public AuxData(AuxData dataset) {
        // Depends on assign, which guards against null and against sources that are not AuxData.
        assign(dataset);
    }

	public void setAuxkeyi(int auxkeyi) {
        assertIsWriteable();
		this.auxkeyi = auxkeyi;
		modifiedFields.add(AUX_AUXKEYI_IDX);
	}
	public int getAuxkeyi() {
		return this.auxkeyi;
	}

	public void setAuxkeyi(int value, ConditionEnum condition) {
		setAuxkeyi(value);
		fieldConditions.put(AUX_AUXKEYI_IDX, condition);
	}

	public void setAuxtyps(short auxtyps) {
        assertIsWriteable();
		this.auxtyps = auxtyps;
		modifiedFields.add(AUX_AUXTYPS_IDX);
	}
	public short getAuxtyps() {
		return this.auxtyps;
	}

	public void setAuxtyps(short value, ConditionEnum condition) {
		setAuxtyps(value);
		fieldConditions.put(AUX_AUXTYPS_IDX, condition);
	}

	public void setAuxinfc(String auxinfc) {
		// The null check comes before the writability check, so a null value is rejected even on a
		// row that could not be written.
		SafeGuard.notNull(auxinfc, "Set method called with null value");
        assertIsWriteable();
		this.auxinfc = auxinfc;
		modifiedFields.add(AUX_AUXINFC_IDX);
	}
	public String getAuxinfc() {
		return this.auxinfc;
	}

	public void setAuxinfc(String value, ConditionEnum condition) {
		setAuxinfc(value);
		fieldConditions.put(AUX_AUXINFC_IDX, condition);
	}


    /**
     * Each Builder owns a private AuxData. Because build returns a clone, later setter calls on
     * the builder leave rows that were already built unchanged.
     */
    public static final class Builder {
        private final AuxData data;

        public Builder() {
            data = new AuxData();
        }

        public Builder(final AuxData data) {
            // Copies the input so the builder never edits the caller's object.
            this.data = data.clone();
        }

        public AuxData build() {
            return this.data.clone();
        }

        public AuxData.Builder setAuxkeyi(int value) {
			data.setAuxkeyi(value);
            // Returning the builder allows chained calls such as new
            // Builder().setAuxkeyi(5).setAuxtyps((short) 2).build().
            return Builder.this;
		}
        public AuxData.Builder setAuxkeyi(int value, ConditionEnum condition) {
			data.setAuxkeyi(value, condition);
            return Builder.this;
		}
        public AuxData.Builder setAuxtyps(short value) {
			data.setAuxtyps(value);
            return Builder.this;
		}
        public AuxData.Builder setAuxtyps(short value, ConditionEnum condition) {
			data.setAuxtyps(value, condition);
            return Builder.this;
		}
        public AuxData.Builder setAuxinfc(String value) {
			data.setAuxinfc(value);
            return Builder.this;
		}
        public AuxData.Builder setAuxinfc(String value, ConditionEnum condition) {
			data.setAuxinfc(value, condition);
            return Builder.this;
		}
    }

    @Override
    public AuxKeyObj createKeyObj() {
        // The new key holds only auxkeyi, marked as modified by that constructor; this row's field
        // conditions are not carried over.
        return new AuxKeyObj(auxkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }


    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if( value instanceof AuxData ) {
            AuxData dataset = (AuxData)value;
            auxkeyi = dataset.auxkeyi;
            auxtyps = dataset.auxtyps;
            // String is immutable, so sharing the reference cannot let one row change the other's
            // text.
            auxinfc = dataset.auxinfc;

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
            throw new IllegalArgumentException("Expected AuxData");
        }
    }

    public void clear() {
        // Only modifiedFields is emptied; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();

        auxkeyi = 0;
        auxtyps = 0;
        auxinfc = "";
    }
}
