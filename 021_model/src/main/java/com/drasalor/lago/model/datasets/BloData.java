/*
 * Holds one row of table "blo": a three-part key made of bloobjkeyi, blotyps and blokavkeyi, plus
 * the byte-array payload bloblob. Fields are reachable through typed accessors, index-based get
 * and set methods, and static metadata helpers backed by FIELDINFO and TABLEINFO. Each setter
 * calls assertIsWriteable before storing, copies byte arrays, and adds the field index to
 * modifiedFields, while the condition overloads also fill fieldConditions. createKeyObj turns the
 * key fields into a BloKeyObj, and the constructor taking a BloKeyObj goes the other way. equals
 * compares all four fields and hashCode only the key, and the nested Builder wraps a private
 * instance for chained setting.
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

import java.util.Arrays;

public final class BloData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Indexes 0 to 3 follow FIELDINFO order and are the values the index-based accessors switch
     * on.
     */
    public static final int BLO_BLOOBJKEYI_IDX = 0;

    public static final int BLO_BLOTYPS_IDX    = 1;

    public static final int BLO_BLOKAVKEYI_IDX = 2;

    public static final int BLO_BLOBLOB_IDX    = 3;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0,
                      1,
                      2,
                      "bloobjkeyi",
                      0,
                      0),
        new FieldInfo(1,
                      1,
                      1,
                      "blotyps",
                      0,
                      0),
        new FieldInfo(2,
                      9,
                      2,
                      "blokavkeyi",
                      0,
                      0),
        new FieldInfo(3,
                      2,
                      9,
                      "bloblob",
                      0,
                      0)};

    public static final TableInfo TABLEINFO = new TableInfo("blo",
                                                            FIELDINFO,
                                                            0);

    /**
     * The first three indexes form the key, and bloblob (index 3) is not among them, so
     * createKeyObj and the key-based constructor handle only these three.
     */
    private static final int KEYLIST[] = new int[]{BLO_BLOOBJKEYI_IDX,
                                                   BLO_BLOTYPS_IDX,
                                                   BLO_BLOKAVKEYI_IDX};

    private int                  bloobjkeyi;

    private short                blotyps;

    private int                  blokavkeyi;

    /**
     * clear sets it to AbstractDataSet.emptyBlob and both blob setters reject null, so
     * constructors and setters leave it non-null.
     */
    private byte[]               bloblob;

    public BloData() {
        super();
        clear();
    }

    public BloData(final BloKeyObj key) {
        super();
        clear();
        this.bloobjkeyi = key.getBloobjkeyi();
        this.blotyps = key.getBlotyps();
        this.blokavkeyi = key.getBlokavkeyi();

        // Only the three key indexes are marked; bloblob keeps the empty blob set by clear and
        // stays unmarked.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    public BloData(final int bloobjkeyi,
                   final short blotyps,
                   final int blokavkeyi) {
        super();
        clear();
        this.bloobjkeyi = bloobjkeyi;
        this.blotyps = blotyps;
        this.blokavkeyi = blokavkeyi;
        // Marks the same three key indexes as the BloKeyObj constructor does.
        modifiedFields.add(BLO_BLOOBJKEYI_IDX);
        modifiedFields.add(BLO_BLOTYPS_IDX);
        modifiedFields.add(BLO_BLOKAVKEYI_IDX);
    }

    public BloData(final BloData dataset) {
        super();
        // assign copies the blob with Arrays.copyOf, so the new instance and its source never
        // share a payload array.
        assign(dataset);
    }

    @Override
    public BloData clone() {
        return new BloData(this);
    }

    public static int numBloFields() {
        return FIELDINFO.length;
    }

    /**
     * Static counterparts of the instance metadata methods, usable without an instance; an index
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static int getBloFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getBloFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getBloFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBloFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findBloField(final String fieldName) {
        // A result of -1 is turned into IllegalArgumentException; any other index is returned
        // unchanged.
        final int idx = indexOf(BloData.class,
                                fieldName);
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public BloData createDataSet() {
        return new BloData();
    }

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
        // Unlike the key object, this dataset reports its table references from BloDataRef.
        return BloDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof BloData)) {
            throw new IllegalArgumentException("Expected " + BloData.class.getSimpleName());
        }
        BloData dataset = (BloData) value;
        bloobjkeyi = dataset.bloobjkeyi;
        blotyps = dataset.blotyps;
        blokavkeyi = dataset.blokavkeyi;
        // Makes a new array of the same length, so later changes to the source's blob do not reach
        // this instance.
        bloblob = Arrays.copyOf(dataset.bloblob, dataset.bloblob.length);

        modifiedFields.clear();
        if (dataset.getModifiedFields() != null) {
            modifiedFields.addAll(dataset.getModifiedFields());
        }
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null) {
            fieldConditions.putAll(dataset.getFieldConditions());
        }
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) {
            notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    @Override
    public void clear() {
        // Resets all four fields; fieldConditions and notBindableFields are left as they were.
        modifiedFields.clear();
        bloobjkeyi = 0;
        blotyps = 0;
        blokavkeyi = 0;
        // Uses the shared empty blob rather than null, so assign can copy it with Arrays.copyOf
        // and getBloblob returns an array.
        bloblob = AbstractDataSet.emptyBlob;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof BloData)) {
            return false;
        }
        final BloData other = (BloData) value;
        // All four fields are compared, the blob by content through Arrays.equals; tracking
        // collections are ignored.
        return bloobjkeyi == other.bloobjkeyi && blotyps == other.blotyps
               && blokavkeyi == other.blokavkeyi && Arrays.equals(bloblob,
                                                                  other.bloblob);
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // blotyps and blokavkeyi are shifted into higher bits before the XOR so that the three key
        // parts mix: bloobjkeyi 5, blotyps 1 and blokavkeyi 0 give 5 ^ 1024 = 1029, which smears
        // to 1029 ^ 8 ^ 64 = 1101. A negative blotyps is sign-extended, setting every bit from
        // position 10 up. Leaving the blob out still keeps equal rows hashing alike, because
        // equals also compares the key fields.
        return smear((bloobjkeyi ^ (blotyps << 10) ^ (blokavkeyi << 21)));
    }

    @Override
    public int getCMHash() {
        // Uses bloobjkeyi alone, so rows that differ only in blotyps or blokavkeyi share this
        // value.
        return bloobjkeyi;
    }

    @Override
    public short getShortField(final int nIdx) {
        // blotyps is the only short field; every other index throws.
        switch (nIdx) {
            case BLO_BLOTYPS_IDX:
                return blotyps;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setShortField(final int nIdx,
                              final short value) {
        // The writeability check runs before the index is examined.
        assertIsWriteable();
        switch (nIdx) {
            case BLO_BLOTYPS_IDX:
                this.blotyps = value;
                modifiedFields.add(nIdx);
                return;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case BLO_BLOOBJKEYI_IDX:
                return bloobjkeyi;
            case BLO_BLOKAVKEYI_IDX:
                return blokavkeyi;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(final int nIdx,
                             final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case BLO_BLOOBJKEYI_IDX:
                this.bloobjkeyi = value;
                // break falls through to the shared modifiedFields.add below, while the default
                // case throws first, so an invalid index is never marked.
                break;
            case BLO_BLOKAVKEYI_IDX:
                this.blokavkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public byte[] getBlobField(final int nIdx) {
        switch (nIdx) {
            case BLO_BLOBLOB_IDX:
                return bloblob;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setBlobField(final int nIdx,
                             final byte[] value) {
        assertIsWriteable();
        // Here the writeability check comes before the null check; setBloblob performs them in the
        // opposite order.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case BLO_BLOBLOB_IDX:
                // Stores a copy, so the caller can keep changing its own array without affecting
                // this row.
                this.bloblob = Arrays.copyOf(value, value.length);
                modifiedFields.add(nIdx);
                return;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case BLO_BLOOBJKEYI_IDX:
                return bloobjkeyi;
            case BLO_BLOTYPS_IDX:
                // The short blotyps is widened to int, so all three key fields can be read through
                // this one method; bloblob at index 3 throws.
                return blotyps;
            case BLO_BLOKAVKEYI_IDX:
                return blokavkeyi;
            default:
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public BloKeyObj createKeyObj() {
        // Builds a key from the current field values; the blob does not take part.
        return new BloKeyObj(bloobjkeyi,
                             blotyps,
                             blokavkeyi);
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setBloobjkeyi(final int value) {
        assertIsWriteable();
        bloobjkeyi = value;
        modifiedFields.add(BLO_BLOOBJKEYI_IDX);
    }

    public int getBloobjkeyi() {
        return bloobjkeyi;
    }

    public void setBloobjkeyi(final int value,
                              final ConditionEnum condition) {
        // The plain setter runs first, so the field is checked for writeability and marked before
        // its condition is stored.
        setBloobjkeyi(value);
        fieldConditions.put(BLO_BLOOBJKEYI_IDX,
                            condition);
    }

    public void setBlotyps(final short value) {
        assertIsWriteable();
        blotyps = value;
        modifiedFields.add(BLO_BLOTYPS_IDX);
    }

    public short getBlotyps() {
        return blotyps;
    }

    public void setBlotyps(final short value,
                           final ConditionEnum condition) {
        setBlotyps(value);
        fieldConditions.put(BLO_BLOTYPS_IDX,
                            condition);
    }

    public void setBlokavkeyi(final int value) {
        assertIsWriteable();
        blokavkeyi = value;
        modifiedFields.add(BLO_BLOKAVKEYI_IDX);
    }

    public int getBlokavkeyi() {
        return blokavkeyi;
    }

    public void setBlokavkeyi(final int value,
                              final ConditionEnum condition) {
        setBlokavkeyi(value);
        fieldConditions.put(BLO_BLOKAVKEYI_IDX,
                            condition);
    }

    public void setBloblob(final byte[] value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Copies the array after both checks pass, so a rejected call leaves the old blob in
        // place.
        bloblob = Arrays.copyOf(value, value.length);
        modifiedFields.add(BLO_BLOBLOB_IDX);
    }

    public byte[] getBloblob() {
        return bloblob;
    }

    public void setBloblob(final byte[] value,
                           final ConditionEnum condition) {
        setBloblob(value);
        fieldConditions.put(BLO_BLOBLOB_IDX,
                            condition);
    }

    /**
     * Builder for BloData; works on a private copy and build() returns a further copy.
     */
    public static final class Builder {

        /**
         * Created either as a new BloData or as a clone, so the setters here never change an
         * instance the caller holds.
         */
        private final BloData data;

        public Builder() {
            data = new BloData();
        }

        public Builder(final BloData data) {
            // The argument is cloned at once; a null argument throws NullPointerException.
            this.data = data.clone();
        }

        public BloData build() {
            // Each call returns a separate clone, so build can be called repeatedly and later
            // setter calls do not change instances that were already built.
            return data.clone();
        }

        public Builder setBloobjkeyi(final int value) {
            // Delegates to the dataset setter, so its writeability check and modified mark apply
            // unchanged.
            data.setBloobjkeyi(value);
            return this;
        }

        public Builder setBloobjkeyi(final int value,
                                     final ConditionEnum condition) {
            data.setBloobjkeyi(value,
                               condition);
            return this;
        }

        public Builder setBlotyps(final short value) {
            data.setBlotyps(value);
            return this;
        }

        public Builder setBlotyps(final short value,
                                  final ConditionEnum condition) {
            data.setBlotyps(value,
                            condition);
            return this;
        }

        public Builder setBlokavkeyi(final int value) {
            data.setBlokavkeyi(value);
            return this;
        }

        public Builder setBlokavkeyi(final int value,
                                     final ConditionEnum condition) {
            data.setBlokavkeyi(value,
                               condition);
            return this;
        }

        public Builder setBloblob(final byte[] value) {
            // Goes through setBloblob, so null is rejected and the array is copied before it is
            // stored.
            data.setBloblob(value);
            return this;
        }

        public Builder setBloblob(final byte[] value,
                                  final ConditionEnum condition) {
            data.setBloblob(value,
                            condition);
            return this;
        }

    }

}
