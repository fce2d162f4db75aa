/*
 * Holds one row of the soz table as four typed fields: three int columns (sozstokeyi, sozobjkeyi,
 * sozvarkeyi) and one short column (soztyps). The static FIELDINFO and TABLEINFO arrays describe
 * these fields, and the index-based accessors read them. Each write through a typed setter, a
 * generic setter or the four-value constructor records the field's index in the inherited
 * modifiedFields, and the conditional setters also store a ConditionEnum in fieldConditions. Rows
 * convert to and from SozKeyObj through the key constructor and createKeyObj, and their
 * foreign-key links come from SozDataRef. The nested Builder works on a private copy and hands out
 * clones.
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

public final class SozData extends DataSet implements Cloneable, CMHashable {


    private static final long serialVersionUID = 1L;
    /** Field information index */
    public static final int SOZ_SOZSTOKEYI_IDX = 0;

    /** Field information index */
    public static final int SOZ_SOZOBJKEYI_IDX = 1;

    /** Field information index */
    public static final int SOZ_SOZVARKEYI_IDX = 2;

    /** Field information index */
    public static final int SOZ_SOZTYPS_IDX = 3;


    /** Field information array */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(SOZ_SOZSTOKEYI_IDX, 9, 2, "sozstokeyi", 0, 0 ), // Primary key
            new FieldInfo(SOZ_SOZOBJKEYI_IDX, 1, 2, "sozobjkeyi", 0, 0 ), // Primary key
            new FieldInfo(SOZ_SOZVARKEYI_IDX, 1, 2, "sozvarkeyi", 0, 0 ), // Primary key
            new FieldInfo(SOZ_SOZTYPS_IDX, 1, 1, "soztyps", 0, 0 )
    };

    /** Table information */
    public static final TableInfo TABLEINFO = new TableInfo("soz", FIELDINFO, 0);

    /** List of key fields */
    private static final int [] KEYLIST = { 0, 1, 2, 3};

    /**
     * Field values; their positions in FIELDINFO are given by the SOZ_*_IDX constants that the
     * generic accessors switch on.
     */
    private int sozstokeyi;
    private int sozobjkeyi;
    private int sozvarkeyi;
    private short soztyps;


    public SozData() {
        clear();
    }

    public SozData(SozKeyObj key) {
        clear();
        // Copies all four values from the key. A null key fails on this first getter with
        // NullPointerException.
        this.sozstokeyi = key.getSozstokeyi();

        this.sozobjkeyi = key.getSozobjkeyi();

        this.sozvarkeyi = key.getSozvarkeyi();

        this.soztyps = key.getSoztyps();


        // After copying, every index in KEYLIST (0 to 3, which covers all four fields) is flagged
        // as modified. A row built from a key therefore reports each column as set.
        modifiedFields.clear();
        for(int nI = 0; nI < getKeyList().length; nI++ )
            modifiedFields.add(getKeyList()[nI]);
    }


    /**
     *  Constructor for key object
     *
        * @param sozstokeyi
        * @param sozobjkeyi
        * @param sozvarkeyi
        * @param soztyps
     */
    public SozData(int sozstokeyi, int sozobjkeyi, int sozvarkeyi, short soztyps) {
        clear();
        this.sozstokeyi = sozstokeyi;
        this.sozobjkeyi = sozobjkeyi;
        this.sozvarkeyi = sozvarkeyi;
        this.soztyps = soztyps;
        // All four fields are marked modified, even those given as 0.
        modifiedFields.add(SOZ_SOZSTOKEYI_IDX);
        modifiedFields.add(SOZ_SOZOBJKEYI_IDX);
        modifiedFields.add(SOZ_SOZVARKEYI_IDX);
        modifiedFields.add(SOZ_SOZTYPS_IDX);
    }

    /**
     * Copy constructor
     */
    public SozData(SozData dataset) {
        // assign supplies every field and tracking collection, so no clear is needed first.
        assign(dataset);
    }

    /**
     * @return copy of this object
     */
    @Override
    public SozData clone() {
        return new SozData(this);
    }

    /**
     * @return number of fields
     */
    public static int numSozFields(){
        // The static variants of the metadata accessors read the same FIELDINFO array and need no
        // instance.
        return FIELDINFO.length;
    }

    /**
     * @param nIdx field index
     * @return field type
     */
    public static int getSozFieldType(int nIdx) {
        // nIdx must lie in 0..3; any other value ends in ArrayIndexOutOfBoundsException.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * @param nIdx
     * @return field name
     */
    public static String getSozFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * @param nIdx
     * @return field flags
     */
    public static int getSozFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * @param nIdx
     * @return field length
     */
    public static int getSozFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * @param fieldName
     * @return field index if found
     * @throws IllegalArgumentException if not found
     */
    public static int findSozField(String fieldName) {
        // indexOf signals a missing name with -1, which is turned into an IllegalArgumentException
        // naming the field. For example, "soztyps" yields 3.
        int ret = indexOf(SozData.class, fieldName);
        if (ret != -1)
            return ret;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
    public SozData createDataSet() {
        return new SozData();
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
        // Returns the shared static array from SozDataRef, which lists the tables whose column 0
        // the key columns of this row point to.
        return SozDataRef.TABLEREFINFO;
    }

    /**
     * Assignment for soz. Requires same (sub)type.
     * @param value SozData to assign
     * @throws IllegalArgumentException if not same type
     */

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only another SozData passes the pattern; any other data set type throws
        // IllegalArgumentException.
        if (value instanceof SozData dataset) {
            this.sozstokeyi = dataset.sozstokeyi;
            this.sozobjkeyi = dataset.sozobjkeyi;
            this.sozvarkeyi = dataset.sozvarkeyi;
            this.soztyps = dataset.soztyps;

            // The three tracking collections are emptied before copying, so nothing from this
            // object's earlier state remains. A null collection on the source leaves the matching
            // one here empty.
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
            throw new IllegalArgumentException( "Expected SozData" );
        }
    }

    /**
     * Reset all fields to their default values
     */
    @Override
    public void clear() {
        // Only modifiedFields and the values are reset; fieldConditions and notBindableFields keep
        // any entries they held.
        modifiedFields.clear();

        this.sozstokeyi = 0;
        this.sozobjkeyi = 0;
        this.sozvarkeyi = 0;
        this.soztyps = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        // All four columns are compared, and modified marks and conditions play no part.
        if (value instanceof SozData other) {
            return this.sozstokeyi == other.sozstokeyi &&
                   this.sozobjkeyi == other.sozobjkeyi &&
                   this.sozvarkeyi == other.sozvarkeyi &&
                   this.soztyps == other.soztyps;
        }
        return false;
    }

    /**
     * Spreads high bits into the low ones. For example, 257 becomes 257 ^ 2 ^ 16 = 275, while 1
     * stays 1.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Each column is shifted into its own byte before the xor, so with sozstokeyi 1 and
        // sozobjkeyi 1 the input is 1 ^ 256 = 257. Values above 255 spill into the next byte:
        // (256, 0, 0, 0) and (0, 1, 0, 0) both give 256 before smearing. soztyps is widened with
        // its sign, so a negative value sets all of bits 24 to 31.
        return smear(sozstokeyi ^ (sozobjkeyi << 8) ^ (sozvarkeyi << 16) ^ (soztyps << 24) );
    }


    @Override
    public int getCMHash() {
        // Only sozstokeyi feeds this hash, so rows that differ only in the other columns share a
        // value. Equal rows still agree.
        return sozstokeyi;
    }


    // ---------------------------------------
    // getter/setter methods of generic types:
    // ---------------------------------------

    @Override
    public short getShortField(int nIdx) {
        return switch (nIdx) {
            // soztyps, at index 3, is the only short column.
            case SOZ_SOZTYPS_IDX -> soztyps;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public void setShortField(int nIdx,  short value) {
        assertIsWriteable();
        switch (nIdx) {
            // The value and the modified mark are set together in the same case.
            case SOZ_SOZTYPS_IDX -> { this.soztyps = value; this.modifiedFields.add(nIdx); }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    @Override
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            // Indices 0 to 2 map to the int columns. Index 3 holds a short and is rejected here.
            case SOZ_SOZSTOKEYI_IDX -> sozstokeyi;
            case SOZ_SOZOBJKEYI_IDX -> sozobjkeyi;
            case SOZ_SOZVARKEYI_IDX -> sozvarkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    @Override
    public void setLongField(int nIdx,  int value) {
        assertIsWriteable();
        switch (nIdx) {
            // Each case only stores the value; the modified mark is added after the switch. The
            // default branch never reaches that line because it throws.
            case SOZ_SOZSTOKEYI_IDX -> this.sozstokeyi = value; // Primary key
            case SOZ_SOZOBJKEYI_IDX -> this.sozobjkeyi = value; // Primary key
            case SOZ_SOZVARKEYI_IDX -> this.sozvarkeyi = value; // Primary key
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }


    @Override
    public int getNumericField(int nIdx) {
        // Covers all four columns and widens soztyps to int, so callers can read any field by
        // index without knowing its width.
        return switch (nIdx) {
            case SOZ_SOZSTOKEYI_IDX -> sozstokeyi;
            case SOZ_SOZOBJKEYI_IDX -> sozobjkeyi;
            case SOZ_SOZVARKEYI_IDX -> sozvarkeyi;
            case SOZ_SOZTYPS_IDX -> soztyps;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public SozKeyObj createKeyObj() {
        // Builds a key that carries all four values in declaration order.
        return new SozKeyObj( this.sozstokeyi, this.sozobjkeyi, this.sozvarkeyi, this.soztyps );
    }

    @Override
    public int[] getKeyList() {
        // Lists indices 0 to 3; the key constructor walks this list to decide which fields to
        // flag.
        return KEYLIST;
    }

    // ---------------------------------------
    // getter/setter methods for predefined types:
    // ---------------------------------------


    public void setSozstokeyi( int value) {
        // Each typed setter calls assertIsWriteable before storing the value, then flags its
        // column index.
        assertIsWriteable();
        this.sozstokeyi = value;
        modifiedFields.add(SOZ_SOZSTOKEYI_IDX);
    }

    public int getSozstokeyi() {
        return this.sozstokeyi;
    }

    public void setSozstokeyi(int value, ConditionEnum condition) {
        // The value and its modified mark are set first, then the condition is stored under the
        // same index.
        this.setSozstokeyi(value);
        fieldConditions.put(SOZ_SOZSTOKEYI_IDX, condition);
    }

    public void setSozobjkeyi( int value) {
        assertIsWriteable();
        this.sozobjkeyi = value;
        modifiedFields.add(SOZ_SOZOBJKEYI_IDX);
    }

    public int getSozobjkeyi() {
        return this.sozobjkeyi;
    }

    public void setSozobjkeyi(int value, ConditionEnum condition) {
        this.setSozobjkeyi(value);
        fieldConditions.put(SOZ_SOZOBJKEYI_IDX, condition);
    }

    public void setSozvarkeyi( int value) {
        assertIsWriteable();
        this.sozvarkeyi = value;
        modifiedFields.add(SOZ_SOZVARKEYI_IDX);
    }

    public int getSozvarkeyi() {
        return this.sozvarkeyi;
    }

    public void setSozvarkeyi(int value, ConditionEnum condition) {
        this.setSozvarkeyi(value);
        fieldConditions.put(SOZ_SOZVARKEYI_IDX, condition);
    }

    public void setSoztyps( short value) {
        assertIsWriteable();
        this.soztyps = value;
        modifiedFields.add(SOZ_SOZTYPS_IDX);
    }

    public short getSoztyps() {
        return this.soztyps;
    }

    public void setSoztyps(short value, ConditionEnum condition) {
        this.setSoztyps(value);
        fieldConditions.put(SOZ_SOZTYPS_IDX, condition);
    }

    /**
     * Builder keeps its own SozData and changes it through the typed setters, so modified marks
     * and conditions build up just as they would on a row used directly.
     */
    public static final class Builder {

        private final SozData data;

        public Builder() {
            data = new SozData();
        }

        public Builder(SozData data) {
            // The passed row is cloned, so later changes to it don't reach the builder. A null
            // argument throws NullPointerException.
            this.data =  data.clone();
        }

        public SozData build() {
            // Each build returns a fresh clone, so the builder can keep being changed and reused
            // without altering rows already built.
            return data.clone();
        }

        public Builder setSozstokeyi( int value) {
            // Returns this so that setter calls can be chained.
            data.setSozstokeyi(value);
            return this;
        }

        public Builder setSozstokeyi(int value, ConditionEnum condition) {
            data.setSozstokeyi(value, condition);
            return this;
        }

        public Builder setSozobjkeyi( int value) {
            data.setSozobjkeyi(value);
            return this;
        }

        public Builder setSozobjkeyi(int value, ConditionEnum condition) {
            data.setSozobjkeyi(value, condition);
            return this;
        }

        public Builder setSozvarkeyi( int value) {
            data.setSozvarkeyi(value);
            return this;
        }

        public Builder setSozvarkeyi(int value, ConditionEnum condition) {
            data.setSozvarkeyi(value, condition);
            return this;
        }

        public Builder setSoztyps( short value) {
            data.setSoztyps(value);
            return this;
        }

        public Builder setSoztyps(short value, ConditionEnum condition) {
            data.setSoztyps(value, condition);
            return this;
        }

    }

}
