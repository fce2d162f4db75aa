/*
 * Holds one dataset of the table named pos as nine typed fields: seven ints, one Date and one
 * String. The fields can be reached through named getters and setters or through index-based
 * accessors that FIELDINFO describes. Every setter records its field index in the inherited
 * modifiedFields set, and the condition overloads also store a ConditionEnum in fieldConditions,
 * so callers can see which columns were set. Identity rests on poskeyi alone: createKeyObj,
 * hashCode and getCMHash use only it, while equals compares all nine values. Builder edits its own
 * private copy and hands out clones of it.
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

@SuppressWarnings({"unused","java:S101"})
public final class PosData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // The index constants chain from the key object's index, which is 0, so the nine fields occupy
    // 0 through 8 (POS_POSERBC_IDX is 8). These values serve as switch labels in the accessors and
    // as positions in FIELDINFO.
    public final static int POS_POSKEYI_IDX = PosKeyObj.POS_POSKEYI_IDX;

    public final static int POS_POSPROKEYI_IDX = POS_POSKEYI_IDX + 1;

    public final static int POS_POSARTKEYI_IDX = POS_POSPROKEYI_IDX + 1;

    public final static int POS_POSKVTKEYI_IDX = POS_POSARTKEYI_IDX + 1;

    public final static int POS_POSVGBKEYI_IDX = POS_POSKVTKEYI_IDX + 1;

    public final static int POS_POSRASKEYI_IDX = POS_POSVGBKEYI_IDX + 1;

    public final static int POS_POSMPGKEYI_IDX = POS_POSRASKEYI_IDX + 1;

    public final static int POS_POSERFD_IDX = POS_POSMPGKEYI_IDX + 1;

    public final static int POS_POSERBC_IDX = POS_POSERFD_IDX + 1;

    // Entries must stay in index order, because every per-index accessor reads FIELDINFO[nIdx]
    // directly, and the first argument of each entry repeats that index. numPosFields returns the
    // array's length, which is 9.
    public final static FieldInfo[] FIELDINFO = { //
            new FieldInfo(POS_POSKEYI_IDX, 1, 2, "poskeyi", 0, 0), //
            new FieldInfo(POS_POSPROKEYI_IDX, 0, 2, "posprokeyi", 0, 0), //
            new FieldInfo(POS_POSARTKEYI_IDX, 0, 2, "posartkeyi", 0, 0), //
            new FieldInfo(POS_POSKVTKEYI_IDX, 0, 2, "poskvtkeyi", 0, 0), //
            new FieldInfo(POS_POSVGBKEYI_IDX, 0, 2, "posvgbkeyi", 0, 0), //
            new FieldInfo(POS_POSRASKEYI_IDX, 0, 2, "posraskeyi", 0, 0), //
            new FieldInfo(POS_POSMPGKEYI_IDX, 2, 2, "posmpgkeyi", 0, 0), //
            new FieldInfo(POS_POSERFD_IDX, 2, 8, "poserfd", 0, 0), //
            new FieldInfo(POS_POSERBC_IDX, 2, 14, "poserbc", 20, 0) //
    };

    // Names the table pos, which getTabName returns, and is the source that PosDataRef selects
    // columns from.
    public final static TableInfo TABLEINFO = new TableInfo("pos", FIELDINFO,
            LagoDbVersionEnum.LAGO_6_11_6.value);

    // Only poskeyi forms the key. getKeyList returns this shared array itself, so callers must not
    // modify it.
    private final static int[] KEYLIST = { POS_POSKEYI_IDX };

    private int poskeyi;

    private int posprokeyi;

    private int posartkeyi;

    private int poskvtkeyi;

    private int posvgbkeyi;

    private int posraskeyi;

    private int posmpgkeyi;

    // Kept non-null: clear supplies a default, and every setter for this field rejects null.
    private Date poserfd;

    private String poserbc;


    // Starts with every int at 0, the default date, an empty string and an empty modified set.
    public PosData() {
        clear();
    }

    /**
     * Key constructor
     *
     * @param key The key to initialize (and thus identify) this dataset
     */
    public PosData(PosKeyObj key) {
        // clear has already emptied modifiedFields, and the loop then marks each key index, so the
        // new instance reports only index 0 as modified. No writability check runs here.
        this.clear();
        this.poskeyi = key.getPoskeyi();
        modifiedFields.clear();
        for (int field : this.getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Simple key constructor
     *
     * @param poskeyi The key to initialize (and thus identify) this dataset
     */
    public PosData(int poskeyi) {
        // Leaves modifiedFields as {0}, the same result as the key-object constructor.
        this.clear();
        this.poskeyi = poskeyi;
        modifiedFields.add(POS_POSKEYI_IDX);
    }

    // Takes values and all three tracking collections from dataset through assign, which rejects
    // null or a different type.
    public PosData(PosData dataset) {
        this.assign(dataset);
    }

    @Override
    public PosData clone() {
        // The Date field is copied by reference, so the clone and this instance share one Date
        // object. The int and String fields need no deeper copy.
        return new PosData(this);
    }

    /**
     *
     * @return Total number of fields of the dataset
     */
    public static int numPosFields() {
        return FIELDINFO.length;
    }

    /**
     * @return Type of the field at nIdx
     */
    public static int getPosFieldType(int nIdx) {
        // The static lookups take an index from 0 to 8. Any other value makes the array access
        // throw ArrayIndexOutOfBoundsException.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * @return Name of the field at nIdx
     */
    public static String getPosFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * @return Flags of the field at nIdx
     */
    public static int getPosFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * @return Length of the field at nIdx
     */
    public static int getPosFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find a field name
     *
     * @param fieldName name of the field to be located
     *
     * @return Index associated with field name
     * @throws IllegalArgumentException if {@code fieldName} isn't a valid
     *                                  field name
     */
    public static int findPosField(final String fieldName) {
        // indexOf reports a missing name as -1, and that value is turned into an exception rather
        // than returned.
        final int fieldIndex = indexOf(PosData.class, fieldName);
        if (fieldIndex != -1) return fieldIndex;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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

    @Override
    public PosData createDataSet() {
        return new PosData();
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

    // Returns the foreign-key links declared in PosDataRef. The array is shared, not copied.
    public TableRefInfo[] getTableRefInfo() {
        return PosDataRef.TABLEREFINFO;
    }

    // Overwrites all nine values, then replaces modifiedFields, fieldConditions and
    // notBindableFields with the source's contents. If a source collection is null it is skipped,
    // which leaves the target's collection empty. Any AbstractDataSet that is not a PosData ends
    // in IllegalArgumentException before anything changes.
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof PosData) {
            final PosData dataset = (PosData) value;
            this.poskeyi = dataset.poskeyi;
            this.posprokeyi = dataset.posprokeyi;
            this.posartkeyi = dataset.posartkeyi;
            this.poskvtkeyi = dataset.poskvtkeyi;
            this.posvgbkeyi = dataset.posvgbkeyi;
            this.posraskeyi = dataset.posraskeyi;
            this.posmpgkeyi = dataset.posmpgkeyi;
            this.poserfd = dataset.poserfd;
            this.poserbc = dataset.poserbc;

            // Cleared before copying so that no marks survive from this instance's earlier state.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
            return;
        }
        throw new IllegalArgumentException("Expected PosData");
    }

    // Resets the values and modifiedFields only. fieldConditions and notBindableFields keep their
    // entries.
    public void clear() {
        this.modifiedFields.clear();
        this.poskeyi = 0;
        this.posprokeyi = 0;
        this.posartkeyi = 0;
        this.poskvtkeyi = 0;
        this.posvgbkeyi = 0;
        this.posraskeyi = 0;
        this.posmpgkeyi = 0;
        // A new Date is built from the default's millisecond value so that instances do not share
        // one Date object.
        this.poserfd = new Date(CMDate.getDefaultDate().getTime());
        this.poserbc = "";
    }

    @Override
    public boolean equals(final Object value) {
        // Only the nine values are compared. Modification marks and conditions play no part, so
        // two instances with the same data but different marks are equal.
        if (this == value) {
            return true;
        }
        if (value instanceof PosData) {
            final PosData other = (PosData) value;
            return (this.poskeyi == other.poskeyi) //
                    && (this.posprokeyi == other.posprokeyi) //
                    && (this.posartkeyi == other.posartkeyi) //
                    && (this.poskvtkeyi == other.poskvtkeyi) //
                    && (this.posvgbkeyi == other.posvgbkeyi) //
                    && (this.posraskeyi == other.posraskeyi) //
                    && (this.posmpgkeyi == other.posmpgkeyi) //
                    && Objects.equals(this.poserfd, other.poserfd) //
                    && Objects.equals(this.poserbc, other.poserbc) //

            ;
        }

        return false;
    }

    // Mixes high bits into low ones by XOR with shifted copies. For 4096, the first step gives
    // 4096 ^ 1 = 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only poskeyi feeds the hash. This stays consistent with equals because equal instances
        // always have equal poskeyi.
        final int hash = this.poskeyi;
        return smear(hash);
    }

    public int getCMHash() {
        // Unlike hashCode, returns poskeyi without mixing.
        return this.poskeyi;
    }


    // Serves the seven int fields, indices 0 to 6. Asking for poserfd, poserbc or any other index
    // throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
    @Override
    public int getLongField(int nIdx) {
        int result;
        switch (nIdx) {
            case POS_POSKEYI_IDX:
                result = this.poskeyi;
                break;
            case POS_POSPROKEYI_IDX:
                result = this.posprokeyi;
                break;
            case POS_POSARTKEYI_IDX:
                result = this.posartkeyi;
                break;
            case POS_POSKVTKEYI_IDX:
                result = this.poskvtkeyi;
                break;
            case POS_POSVGBKEYI_IDX:
                result = this.posvgbkeyi;
                break;
            case POS_POSRASKEYI_IDX:
                result = this.posraskeyi;
                break;
            case POS_POSMPGKEYI_IDX:
                result = this.posmpgkeyi;
                break;
            default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // Writability is checked before any index is examined.
        assertIsWriteable();
        switch (nIdx) {
            case POS_POSKEYI_IDX:
                this.poskeyi = value;
                break;
            case POS_POSPROKEYI_IDX:
                this.posprokeyi = value;
                break;
            case POS_POSARTKEYI_IDX:
                this.posartkeyi = value;
                break;
            case POS_POSKVTKEYI_IDX:
                this.poskvtkeyi = value;
                break;
            case POS_POSVGBKEYI_IDX:
                this.posvgbkeyi = value;
                break;
            case POS_POSRASKEYI_IDX:
                this.posraskeyi = value;
                break;
            case POS_POSMPGKEYI_IDX:
                this.posmpgkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid index, so a rejected index leaves modifiedFields unchanged.
        this.modifiedFields.add(nIdx);
    }

    // Only poserbc, index 8, is a string field.
    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case POS_POSERBC_IDX:
                return this.poserbc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is rejected before the index is checked.
        SafeGuard.notNull(value,"Set method called with null value");
        switch (nIdx) {
            case POS_POSERBC_IDX:
                this.poserbc = value;
                break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    // Only poserfd, index 7, is a date field. The stored Date itself is returned, so changing it
    // changes this dataset without marking the field modified.
    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case POS_POSERFD_IDX:
                return this.poserfd;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value,"Set method called with null value");
        switch (nIdx) {
            case POS_POSERFD_IDX:
                this.poserfd = value;
                break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    // Uses the same index-to-field mapping as getLongField.
    public int getNumericField(int nIdx) {
        int result;
        switch (nIdx) {
            case POS_POSKEYI_IDX:
                result = this.poskeyi;
                break;
            case POS_POSPROKEYI_IDX:
                result = this.posprokeyi;
                break;
            case POS_POSARTKEYI_IDX:
                result = this.posartkeyi;
                break;
            case POS_POSKVTKEYI_IDX:
                result = this.poskvtkeyi;
                break;
            case POS_POSVGBKEYI_IDX:
                result = this.posvgbkeyi;
                break;
            case POS_POSRASKEYI_IDX:
                result = this.posraskeyi;
                break;
            case POS_POSMPGKEYI_IDX:
                result = this.posmpgkeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * @return a key object containing the primary key for this dataset
     */
    @Override
    public PosKeyObj createKeyObj() {
        // The new key object has poskeyi as its only modified field, index 0.
        return new PosKeyObj(this.poskeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // Each typed setter checks writability, stores the value and marks its index modified. Setting
    // the same value again still marks it.
    public void setPoskeyi(int value) {
        assertIsWriteable();

        this.poskeyi = value;
        this.modifiedFields.add(POS_POSKEYI_IDX);
    }

    public int getPoskeyi() {
        return this.poskeyi;
    }

    // The plain setter runs first, so if it throws, no condition is recorded.
    public void setPoskeyi(int value, ConditionEnum condition) {
        this.setPoskeyi(value);
        this.fieldConditions.put(POS_POSKEYI_IDX, condition);
    }

    public void setPosprokeyi(int value) {
        assertIsWriteable();

        this.posprokeyi = value;
        this.modifiedFields.add(POS_POSPROKEYI_IDX);
    }

    public int getPosprokeyi() {
        return this.posprokeyi;
    }

    public void setPosprokeyi(int value, ConditionEnum condition) {
        this.setPosprokeyi(value);
        this.fieldConditions.put(POS_POSPROKEYI_IDX, condition);
    }

    public void setPosartkeyi(int value) {
        assertIsWriteable();

        this.posartkeyi = value;
        this.modifiedFields.add(POS_POSARTKEYI_IDX);
    }

    public int getPosartkeyi() {
        return this.posartkeyi;
    }

    public void setPosartkeyi(int value, ConditionEnum condition) {
        this.setPosartkeyi(value);
        this.fieldConditions.put(POS_POSARTKEYI_IDX, condition);
    }

    public void setPoskvtkeyi(int value) {
        assertIsWriteable();

        this.poskvtkeyi = value;
        this.modifiedFields.add(POS_POSKVTKEYI_IDX);
    }

    public int getPoskvtkeyi() {
        return this.poskvtkeyi;
    }

    public void setPoskvtkeyi(int value, ConditionEnum condition) {
        this.setPoskvtkeyi(value);
        this.fieldConditions.put(POS_POSKVTKEYI_IDX, condition);
    }

    public void setPosvgbkeyi(int value) {
        assertIsWriteable();

        this.posvgbkeyi = value;
        this.modifiedFields.add(POS_POSVGBKEYI_IDX);
    }

    public int getPosvgbkeyi() {
        return this.posvgbkeyi;
    }

    public void setPosvgbkeyi(int value, ConditionEnum condition) {
        this.setPosvgbkeyi(value);
        this.fieldConditions.put(POS_POSVGBKEYI_IDX, condition);
    }

    public void setPosraskeyi(int value) {
        assertIsWriteable();

        this.posraskeyi = value;
        this.modifiedFields.add(POS_POSRASKEYI_IDX);
    }

    public int getPosraskeyi() {
        return this.posraskeyi;
    }

    public void setPosraskeyi(int value, ConditionEnum condition) {
        this.setPosraskeyi(value);
        this.fieldConditions.put(POS_POSRASKEYI_IDX, condition);
    }

    public void setPosmpgkeyi(int value) {
        assertIsWriteable();

        this.posmpgkeyi = value;
        this.modifiedFields.add(POS_POSMPGKEYI_IDX);
    }

    public int getPosmpgkeyi() {
        return this.posmpgkeyi;
    }

    public void setPosmpgkeyi(int value, ConditionEnum condition) {
        this.setPosmpgkeyi(value);
        this.fieldConditions.put(POS_POSMPGKEYI_IDX, condition);
    }

    // Here null is checked before writability, the opposite order from setDateTimeField.
    public void setPoserfd(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();

        this.poserfd = value;
        this.modifiedFields.add(POS_POSERFD_IDX);
    }

    public Date getPoserfd() {
        return this.poserfd;
    }

    public void setPoserfd(Date value, ConditionEnum condition) {
        this.setPoserfd(value);
        this.fieldConditions.put(POS_POSERFD_IDX, condition);
    }

    public void setPoserbc(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();

        this.poserbc = value;
        this.modifiedFields.add(POS_POSERBC_IDX);
    }

    public String getPoserbc() {
        return this.poserbc;
    }

    public void setPoserbc(String value, ConditionEnum condition) {
        this.setPoserbc(value);
        this.fieldConditions.put(POS_POSERBC_IDX, condition);
    }
    
    /**
     * Builder Pattern for dataset creation
     */
    public static final class Builder {
        
        /**
         * The builder owns this working copy. Setters change it in place, and build hands out
         * clones of it.
         */
        private final PosData data;
        
        public Builder() {
            data = new PosData();
        }
        
        public Builder(final PosData dsParam) {
            // Clones the argument so that building never alters the caller's dataset, apart from
            // the Date object they share.
            data = dsParam.clone();
        }
        
        public PosData build() {
            // Each call returns a fresh clone, so later setter calls do not affect datasets
            // already built. They share only the Date object.
            return data.clone();
        }
        
        /**
         * Builder setters delegate to the dataset's own setters, so the same null checks,
         * writability checks and modification marks apply. Each returns this for chaining.
         */
        public Builder setPoskeyi(int value) {
            data.setPoskeyi(value);
            return this;
        }
        
        public Builder setPoskeyi(int value, ConditionEnum condition) {
            data.setPoskeyi(value, condition);
            return this;
        }
        
        
        public Builder setPosprokeyi(int value) {
            data.setPosprokeyi(value);
            return this;
        }
        
        public Builder setPosprokeyi(int value, ConditionEnum condition) {
            data.setPosprokeyi(value, condition);
            return this;
        }
        
        
        public Builder setPosartkeyi(int value) {
            data.setPosartkeyi(value);
            return this;
        }
        
        public Builder setPosartkeyi(int value, ConditionEnum condition) {
            data.setPosartkeyi(value, condition);
            return this;
        }
        
        
        public Builder setPoskvtkeyi(int value) {
            data.setPoskvtkeyi(value);
            return this;
        }
        
        public Builder setPoskvtkeyi(int value, ConditionEnum condition) {
            data.setPoskvtkeyi(value, condition);
            return this;
        }
        
        
        public Builder setPosvgbkeyi(int value) {
            data.setPosvgbkeyi(value);
            return this;
        }
        
        public Builder setPosvgbkeyi(int value, ConditionEnum condition) {
            data.setPosvgbkeyi(value, condition);
            return this;
        }
        
        
        public Builder setPosraskeyi(int value) {
            data.setPosraskeyi(value);
            return this;
        }
        
        public Builder setPosraskeyi(int value, ConditionEnum condition) {
            data.setPosraskeyi(value, condition);
            return this;
        }
        
        
        public Builder setPosmpgkeyi(int value) {
            data.setPosmpgkeyi(value);
            return this;
        }
        
        public Builder setPosmpgkeyi(int value, ConditionEnum condition) {
            data.setPosmpgkeyi(value, condition);
            return this;
        }
        
        
        public Builder setPoserfd(Date value) {
            data.setPoserfd(value);
            return this;
        }
        
        public Builder setPoserfd(Date value, ConditionEnum condition) {
            data.setPoserfd(value, condition);
            return this;
        }
        
        
        public Builder setPoserbc(String value) {
            data.setPoserbc(value);
            return this;
        }
        
        public Builder setPoserbc(String value, ConditionEnum condition) {
            data.setPoserbc(value, condition);
            return this;
        }
        
        
    }
    
}
