/*
 * Represents the single-column key of the snp table: one int, snpkeyi, described by the static
 * FIELDINFO and TABLEINFO metadata that the index-based accessors read. Values come in through the
 * constructors, setSnpkeyi or setLongField, and each such write records index 0 in the inherited
 * modifiedFields. The conditional setter also stores a ConditionEnum in fieldConditions. assign
 * and the copy constructor carry the value, modified marks, conditions and non-bindable marks
 * across, so clone yields an equivalent key. Equality and both hash methods depend only on
 * snpkeyi.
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

public final class SnpKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    /** Field information index */
    public static final int SNP_SNPKEYI_IDX = 0;

    /** Field information array */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(SNP_SNPKEYI_IDX, 1, 2, "snpkeyi", 0, 0 ) // Primary key
    };

    /** Table information */
    public static final TableInfo TABLEINFO = new TableInfo("snp", FIELDINFO, 0);

    /** List of key fields */
    private static final int [] KEYLIST = { 0};

    private int snpkeyi;


    public SnpKeyObj() {
        // clear empties modifiedFields and zeroes snpkeyi, so a default key has no field marked as
        // modified.
        clear();
    }

    /**
     * Constructor for key object
     *
        * @param snpkeyi
     */
    public SnpKeyObj(int snpkeyi) {
        // clear runs first so the key starts from zero with no stale modified marks. The explicit
        // add then flags snpkeyi as set even when the value passed is 0.
        clear();
        this.snpkeyi = snpkeyi;
        modifiedFields.add(SNP_SNPKEYI_IDX);

    }

    /**
     * Copy constructor
     */
    public SnpKeyObj(SnpKeyObj dataset) {
        // No clear call is needed here, because assign overwrites snpkeyi and replaces all three
        // tracking collections from the source.
        assign(dataset);
    }

    /**
     * @return copy of this object
     */
    @Override
    public SnpKeyObj clone() {
        // Cloning goes through the copy constructor, so the copy carries the modified marks and
        // conditions along with the value.
        return new SnpKeyObj(this);
    }

    /**
     * @return empty SnpData object
     */
    @Override
    public SnpData createReferencedDataSet() {
        // The referenced data set is an empty SnpData, the row type this key identifies.
        return new SnpData();
    }

    /**
         * @return number of fields
         */
	@Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
         * @param nIdx field index
         * @return field type
         */
		@Override
    public int getFieldType(int nIdx) {
        // nIdx indexes FIELDINFO directly, and it has a single entry. Any index other than 0 ends
        // in ArrayIndexOutOfBoundsException, and the same holds for the other metadata accessors.
        return FIELDINFO[nIdx].getType();
    }

    /**
         * @param nIdx
         * @return field name
         */
		@Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
         * @param nIdx
         * @return field flags
         */
		@Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
         * @param nIdx
         * @return field length
         */
	@Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * @return (empty) DataSet object of same type
     */
	@Override
    public SnpKeyObj createDataSet() {
        return new SnpKeyObj();
    }

    /**
         * @return table name
         */
        @Override
        public String getTabName() {
                return TABLEINFO.getTable();
        }

	@Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

	@Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

	@Override
    public TableRefInfo[] getTableRefInfo() {
        // A new empty array is returned on each call, so this key declares no references to other
        // tables.
        return new TableRefInfo[] {};
    }

    /**
     * Assignment for key obj. Requires same (sub)type.
     * @param value key object to assign
     * @throws IllegalArgumentException if not same type
     */

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The pattern match checks the type and binds the source in one step. Since the class is
        // final, only another SnpKeyObj passes; anything else throws IllegalArgumentException.
        if (value instanceof SnpKeyObj dataset) {
            this.snpkeyi = dataset.snpkeyi;

            // Each tracking collection is cleared before copying, so entries from this object's
            // earlier state never survive. If the source reports a null collection, the target one
            // stays empty.
            modifiedFields.clear();
            if( dataset.getModifiedFields() != null )
                modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if( dataset.getFieldConditions() != null )
                fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null )
                notBindableFields.addAll(dataset.getNotBindableFields());
        } else {
            throw new IllegalArgumentException( "Expected SnpKeyObj" );
        }
    }

    /**
         * Reset all fields to their default values
         */
		@Override
    public void clear() {
        modifiedFields.clear();

            // Only modifiedFields and the value are reset here; fieldConditions and
            // notBindableFields keep any entries they held.
            snpkeyi = 0;

    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        // Only the key value counts; modified marks and conditions are ignored. So a key parsed
        // from "42" equals one assigned from another key holding 42.
        if (value instanceof SnpKeyObj other) {
            return this.snpkeyi == other.snpkeyi;
        }
        return false;
    }

    /**
     * Spreads high bits into the low ones so keys that differ only in upper bits still hash apart.
     * For example, 4096 becomes 4097 after the first step, then 4097 ^ 32 ^ 256 = 4385. Small
     * values such as 1 pass through unchanged.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(snpkeyi);
    }

    /**
     * Unlike hashCode, this returns the raw key value without smearing. Equal keys still give
     * equal results.
     */
    @Override
    public int getCMHash() {
        return snpkeyi;
    }


    // ---------------------------------------
    // getter/setter methods of generic types:
    // ---------------------------------------


    @Override
    public int getLongField(int nIdx) {
        // Index 0 is the only int field; any other index throws with the type-mismatch message.
        return switch (nIdx) {
        case 0 -> snpkeyi;
        default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setLongField(int nIdx,  int value) {
        switch (nIdx) {
        // Writes through the generic setter are flagged as modified, just as setSnpkeyi flags
        // them.
        case 0 -> { this.snpkeyi = value; this.modifiedFields.add(nIdx); }
        default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

	/**
	 * Uses the same single-field mapping as getLongField.
	 */
	@Override
	public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case 0 -> snpkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
	}

    /**
     * Shared static array in which index 0 is the sole key column.
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    // ---------------------------------------
    // getter/setter methods for predefined types:
    // ---------------------------------------


    public void setSnpkeyi( int value) {
        this.snpkeyi = value;
        modifiedFields.add(SNP_SNPKEYI_IDX);
    }

    public int getSnpkeyi() {
        return this.snpkeyi;
    }

    public void setSnpkeyi(int value, ConditionEnum condition) {
        this.setSnpkeyi(value);
        // The value and its modified mark are set first, then the condition is stored under index
        // 0.
        fieldConditions.put(SNP_SNPKEYI_IDX, condition);
    }

    public static SnpKeyObj toSnpKeyObj( String value ) {
        // Parses a decimal string into a key that is marked as modified; for example, "42" gives
        // snpkeyi 42. Integer.parseInt throws NumberFormatException for null, empty or non-numeric
        // input, and for values outside the int range.
        return new SnpKeyObj( Integer.parseInt( value));
    }

}
