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

/**
 * Zusammenfassung zu pri: Gruppierung der Tabelle pri
 */
public final class RozData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Field indexes run from 0 to 6. FIELDINFO entries must stay in this order, because every
     * accessor indexes FIELDINFO directly with these constants.
     */
    public static final int ROZ_ROZMASKEYI_IDX = 0;
    public static final int ROZ_ROZMTYS_IDX = 1;
    public static final int ROZ_ROZPRUKEYI_IDX = 2;
    public static final int ROZ_ROZOBJKEYI_IDX = 3;
    public static final int ROZ_ROZVARKEYI_IDX = 4;
    public static final int ROZ_ROZRAKKEYI_IDX = 5;
    public static final int ROZ_ROZNUMS_IDX = 6;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(ROZ_ROZMASKEYI_IDX, 1, 2, "rozmaskeyi", 0, 0),
            new FieldInfo(ROZ_ROZMTYS_IDX, 1, 1, "rozmtys", 0, 0),
            new FieldInfo(ROZ_ROZPRUKEYI_IDX, 9, 2, "rozprukeyi", 0, 0),
            new FieldInfo(ROZ_ROZOBJKEYI_IDX, 1, 2, "rozobjkeyi", 0, 0),
            new FieldInfo(ROZ_ROZVARKEYI_IDX, 1, 2, "rozvarkeyi", 0, 0),
            new FieldInfo(ROZ_ROZRAKKEYI_IDX, 1, 2, "rozrakkeyi", 0, 0),
            new FieldInfo(ROZ_ROZNUMS_IDX, 2, 1, "roznums", 0, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("roz", FIELDINFO, 0);

    /**
     * The first six fields form the key, and roznums (index 6) is the only non-key field.
     * getKeyList returns this shared array, so callers must not modify it.
     */
    private static final int[] KEYLIST = new int[]{ROZ_ROZMASKEYI_IDX,
            ROZ_ROZMTYS_IDX,
            ROZ_ROZPRUKEYI_IDX,
            ROZ_ROZOBJKEYI_IDX,
            ROZ_ROZVARKEYI_IDX,
            ROZ_ROZRAKKEYI_IDX};

    private int rozmaskeyi;
    private short rozmtys;
    private int rozprukeyi;
    private int rozobjkeyi;
    private int rozvarkeyi;
    private int rozrakkeyi;
    private short roznums;

    /**
     * Constructs an uninitialized data set.
     */
    public RozData() {
        // Starts with every value zero and no field marked modified.
        clear();
    }

    /**
     * Constructs an initialized data set. These fields are set:
     * <ul>
     *  <li>rozmaskeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozmtys: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozprukeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozobjkeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozvarkeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozrakkeyi: Keys for pri, artikel, noten and preislisten</li>
     * </ul>
     */
    public RozData(RozKeyObj key) {
        // The key's getters are called directly, so a null key throws NullPointerException.
        clear();
        this.rozmaskeyi = key.getRozmaskeyi();
        this.rozmtys = key.getRozmtys();
        this.rozprukeyi = key.getRozprukeyi();
        this.rozobjkeyi = key.getRozobjkeyi();
        this.rozvarkeyi = key.getRozvarkeyi();
        this.rozrakkeyi = key.getRozrakkeyi();
        modifiedFields.clear();
        // Marks exactly the six key fields. roznums stays zero and unmarked.
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }
    /**
     * Constructs an initialized data set. These fields are set:
     * <ul>
     *  <li>rozmaskeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozmtys: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozprukeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozobjkeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozvarkeyi: Keys for pri, artikel, noten and preislisten</li>
     *  <li>rozrakkeyi: Keys for pri, artikel, noten and preislisten</li>
     * </ul>
     * @param rozmaskeyi Keys for pri, artikel, noten and preislisten
     * @param rozmtys Keys for pri, artikel, noten and preislisten
     * @param rozprukeyi Keys for pri, artikel, noten and preislisten
     * @param rozobjkeyi Keys for pri, artikel, noten and preislisten
     * @param rozvarkeyi Keys for pri, artikel, noten and preislisten
     * @param rozrakkeyi Keys for pri, artikel, noten and preislisten
     */
    public RozData(int rozmaskeyi, short rozmtys, int rozprukeyi, int rozobjkeyi, int rozvarkeyi, int rozrakkeyi) {
        // Values go straight into the fields, so assertIsWriteable is not consulted while
        // constructing.
        clear();
        this.rozmaskeyi = rozmaskeyi;
        this.rozmtys = rozmtys;
        this.rozprukeyi = rozprukeyi;
        this.rozobjkeyi = rozobjkeyi;
        this.rozvarkeyi = rozvarkeyi;
        this.rozrakkeyi = rozrakkeyi;
        modifiedFields.add(ROZ_ROZMASKEYI_IDX);
        modifiedFields.add(ROZ_ROZMTYS_IDX);
        modifiedFields.add(ROZ_ROZPRUKEYI_IDX);
        modifiedFields.add(ROZ_ROZOBJKEYI_IDX);
        modifiedFields.add(ROZ_ROZVARKEYI_IDX);
        modifiedFields.add(ROZ_ROZRAKKEYI_IDX);
    }

    /**
     * Constructs a shallow copy of dataset.
     *
     * @param dataset The dataset to copy.
     */
    public RozData(RozData dataset) {
        // All seven values and the three tracking collections are copied by assign, so no clear()
        // is needed first.
        assign(dataset);
    }

    @Override
    public RozData clone() {
        // Copies through the constructor. The Builder relies on this to keep its own data apart
        // from the instances it receives and returns.
        return new RozData(this);
    }

    /**
     * Number of fields of this table.
     *
     * @return Integer The number of fields of this table.
     */
    public static int numRozFields() {
        // Static counterparts of the instance accessors, usable without an instance. They read the
        // same FIELDINFO array.
        return FIELDINFO.length;
    }

    /**
     * Returns the field type of the field specified by the index nIdx.
     *
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return Integer The type of the field.
     */
    public static int getRozFieldType(int nIdx) {
        // An index outside 0..6 throws ArrayIndexOutOfBoundsException from the array access, not
        // the IllegalArgumentException of the typed getters.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Returns the field name of the field specified by the index nIdx.
     *
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return String The field name of the field.
     */
    public static String getRozFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Returns the field flags of the field specified by the index nIdx.
     *
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return Integer The flags of the field.
     */
    public static int getRozFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Returns the field length of the field specified by the index nIdx.
     * The field length is not used for all field types, it makes sense
     * for e.g. VARCHAR.
     *
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return Integer The length of the field.
     */
    public static int getRozFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns the index of a given field name.
     *
     * @param fieldName String The name of the field, which should be searched.
     * @return Integer The index of the field.
     */
    public static int findRozField(String fieldName) {
        // indexOf reports a miss as -1, which becomes an IllegalArgumentException carrying the
        // requested name.
        int index = indexOf(RozData.class, fieldName);
        if (index != -1) {
            return index;
        }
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
    public RozData createDataSet() {
        return new RozData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Array of all field info structures, which describes
     * each field of the data set.
     *
     * @return The field info array.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * Returns the field info structure, which describes
     * the table and referencing tables information.
     *
     * @return The table info.
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Array of all field infos for datasets that have a content of this table.
     * e.g.: artnr: Table ART, pri.key: Table PRE
     *
     * @return The table reference infos.
     */
    public TableRefInfo[] getTableRefInfo() {
        // Shared static array from RozDataRef, so callers must not modify it.
        return RozDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        // Null is checked before any field is copied.
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The type check comes before every write, so a wrong type throws and leaves this object
        // unchanged.
        if (value instanceof RozData dataset) {
            this.rozmaskeyi = dataset.rozmaskeyi;
            this.rozmtys = dataset.rozmtys;
            this.rozprukeyi = dataset.rozprukeyi;
            this.rozobjkeyi = dataset.rozobjkeyi;
            this.rozvarkeyi = dataset.rozvarkeyi;
            this.rozrakkeyi = dataset.rozrakkeyi;
            // Unlike createKeyObj, assign also carries the non-key counter roznums.
            this.roznums = dataset.roznums;

            // Tracking state is replaced, not merged. A null collection on the source leaves the
            // target's collection empty.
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
        } else {
            throw new IllegalArgumentException("Expected RozData");
        }
    }

    public void clear() {
        // Field conditions and not-bindable fields are not reset here.
        modifiedFields.clear();
        rozmaskeyi = 0;
        rozmtys = 0;
        rozprukeyi = 0;
        rozobjkeyi = 0;
        rozvarkeyi = 0;
        rozrakkeyi = 0;
        roznums = 0;
    }

    /**
     * Two data sets are said to be equal, if all fields of
     * the two data sets are equals.
     *
     * @param value
     * @return True if all fields equals or only an address comparison.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof RozData other) {
            // roznums takes part in equality although it is not a key field, so two rows with the
            // same key but different counters are unequal.
            return this.rozmaskeyi == other.rozmaskeyi && this.rozmtys == other.rozmtys && this.rozprukeyi == other.rozprukeyi && this.rozobjkeyi == other.rozobjkeyi && this.rozvarkeyi == other.rozvarkeyi && this.rozrakkeyi == other.rozrakkeyi && this.roznums == other.roznums;
        }
        return false;
    }

    /**
     * Spreads high bits into the low ones for bucket selection. Example: smear(0x21) gives 0x23.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // roznums is left out of the hash. This stays consistent with equals, because every hashed
        // field is also compared there. rozmtys is a short widened with its sign, so a negative
        // value sets high bits. The shifted fields overlap and lose high bits; rozrakkeyi << 26
        // keeps only its low six bits. Example: rozmaskeyi 1, rozmtys 1 and the rest 0 gives 0x21
        // before smearing and 0x23 after.
        return smear(this.rozmaskeyi ^ (this.rozmtys << 5) ^ (this.rozprukeyi << 10) ^ (this.rozobjkeyi << 16) ^ (this.rozvarkeyi << 21) ^ (this.rozrakkeyi << 26));
    }

    /**
     * Only rozmaskeyi contributes, so all rows sharing it get the same value.
     */
    public int getCMHash() {
        return rozmaskeyi;
    }

    @Override
    public short getShortField(int nIdx) {
        // Serves only the INT16 fields, indexes 1 and 6. Any other index throws.
        switch (nIdx) {
            case ROZ_ROZMTYS_IDX:
                return rozmtys;
            case ROZ_ROZNUMS_IDX:
                return roznums;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The write check comes before the index check.
        assertIsWriteable();
        switch (nIdx) {
            case ROZ_ROZMTYS_IDX:
                rozmtys = value;
                break;
            case ROZ_ROZNUMS_IDX:
                roznums = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // This line is reached only after a successful assignment, so an invalid index never
        // leaves a field marked modified.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(int nIdx) {
        // Serves INT32 fields only, indexes 0, 2, 3, 4 and 5. The two short fields throw here even
        // though their values would fit in an int.
        switch (nIdx) {
            case ROZ_ROZMASKEYI_IDX:
                return rozmaskeyi;
            case ROZ_ROZPRUKEYI_IDX:
                return rozprukeyi;
            case ROZ_ROZOBJKEYI_IDX:
                return rozobjkeyi;
            case ROZ_ROZVARKEYI_IDX:
                return rozvarkeyi;
            case ROZ_ROZRAKKEYI_IDX:
                return rozrakkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case ROZ_ROZMASKEYI_IDX:
                rozmaskeyi = value;
                break;
            case ROZ_ROZPRUKEYI_IDX:
                rozprukeyi = value;
                break;
            case ROZ_ROZOBJKEYI_IDX:
                rozobjkeyi = value;
                break;
            case ROZ_ROZVARKEYI_IDX:
                rozvarkeyi = value;
                break;
            case ROZ_ROZRAKKEYI_IDX:
                rozrakkeyi = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // As with the short setter, marking happens only after the index was accepted.
        modifiedFields.add(nIdx);
    }

    /**
     * Serves every index from 0 to 6. The two short fields are widened to int with their sign.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case ROZ_ROZMASKEYI_IDX:
                return rozmaskeyi;
            case ROZ_ROZMTYS_IDX:
                return rozmtys;
            case ROZ_ROZPRUKEYI_IDX:
                return rozprukeyi;
            case ROZ_ROZOBJKEYI_IDX:
                return rozobjkeyi;
            case ROZ_ROZVARKEYI_IDX:
                return rozvarkeyi;
            case ROZ_ROZRAKKEYI_IDX:
                return rozrakkeyi;
            case ROZ_ROZNUMS_IDX:
                return roznums;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public RozKeyObj createKeyObj() {
        // The key object carries the six key fields only, so roznums is dropped.
        return new RozKeyObj(
                this.rozmaskeyi,
                this.rozmtys,
                this.rozprukeyi,
                this.rozobjkeyi,
                this.rozvarkeyi,
                this.rozrakkeyi
        );
    }

    /**
     * Key list for this DataSet. The list is array of ints, containing
     * the indices of the primary key fields.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozmaskeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozmaskeyi(int value) {
        assertIsWriteable();
        rozmaskeyi = value;
        modifiedFields.add(ROZ_ROZMASKEYI_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozmaskeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public int getRozmaskeyi() {
        return rozmaskeyi;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozmaskeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozmaskeyi(int value, ConditionEnum condition) {
        // The value is write-checked, stored and marked modified before the condition is recorded.
        // If the write check throws, no condition is stored. The other condition setters follow
        // the same order.
        setRozmaskeyi(value);
        fieldConditions.put(ROZ_ROZMASKEYI_IDX, condition);
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT16).
     * <pre>
     * Fieldname: rozmtys
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozmtys(short value) {
        assertIsWriteable();
        rozmtys = value;
        modifiedFields.add(ROZ_ROZMTYS_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (INT16).
     * <pre>
     * Fieldname: rozmtys
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public short getRozmtys() {
        return rozmtys;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT16).
     * <pre>
     * Fieldname: rozmtys
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozmtys(short value, ConditionEnum condition) {
        setRozmtys(value);
        fieldConditions.put(ROZ_ROZMTYS_IDX, condition);
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT64).
     * <pre>
     * Fieldname: rozprukeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozprukeyi(int value) {
        assertIsWriteable();
        rozprukeyi = value;
        modifiedFields.add(ROZ_ROZPRUKEYI_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (INT64).
     * <pre>
     * Fieldname: rozprukeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public int getRozprukeyi() {
        return rozprukeyi;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT64).
     * <pre>
     * Fieldname: rozprukeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozprukeyi(int value, ConditionEnum condition) {
        setRozprukeyi(value);
        fieldConditions.put(ROZ_ROZPRUKEYI_IDX, condition);
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozobjkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozobjkeyi(int value) {
        assertIsWriteable();
        rozobjkeyi = value;
        modifiedFields.add(ROZ_ROZOBJKEYI_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozobjkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public int getRozobjkeyi() {
        return rozobjkeyi;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozobjkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozobjkeyi(int value, ConditionEnum condition) {
        setRozobjkeyi(value);
        fieldConditions.put(ROZ_ROZOBJKEYI_IDX, condition);
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozvarkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozvarkeyi(int value) {
        assertIsWriteable();
        rozvarkeyi = value;
        modifiedFields.add(ROZ_ROZVARKEYI_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozvarkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public int getRozvarkeyi() {
        return rozvarkeyi;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozvarkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozvarkeyi(int value, ConditionEnum condition) {
        setRozvarkeyi(value);
        fieldConditions.put(ROZ_ROZVARKEYI_IDX, condition);
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozrakkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozrakkeyi(int value) {
        assertIsWriteable();
        rozrakkeyi = value;
        modifiedFields.add(ROZ_ROZRAKKEYI_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozrakkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public int getRozrakkeyi() {
        return rozrakkeyi;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (INT32).
     * <pre>
     * Fieldname: rozrakkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>
     */
    public void setRozrakkeyi(int value, ConditionEnum condition) {
        setRozrakkeyi(value);
        fieldConditions.put(ROZ_ROZRAKKEYI_IDX, condition);
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (COUNTER INT16).
     * <pre>
     * Fieldname: roznums
     * Fieldlength: 0
     * Counter field
     * </pre>
     */
    public void setRoznums(short value) {
        assertIsWriteable();
        roznums = value;
        modifiedFields.add(ROZ_ROZNUMS_IDX);
    }

    /**
     * Get the Keys for pri, artikel, noten and preislisten (COUNTER INT16).
     * <pre>
     * Fieldname: roznums
     * Fieldlength: 0
     * Counter field
     * </pre>
     */
    public short getRoznums() {
        return roznums;
    }

    /**
     * Set the Keys for pri, artikel, noten and preislisten (COUNTER INT16).
     * <pre>
     * Fieldname: roznums
     * Fieldlength: 0
     * Counter field
     * </pre>
     */
    public void setRoznums(short value, ConditionEnum condition) {
        setRoznums(value);
        fieldConditions.put(ROZ_ROZNUMS_IDX, condition);
    }

    /**
     * Builder for ComoDaos.
     */
    public static final class Builder {
        /**
         * Builder state. It is never handed out directly, only as copies.
         */
        private final RozData data;

        /**
         * Constructs a new data set builder.
         */
        public Builder() {
            this.data = new RozData();
        }

        public Builder(RozData data) {
            // Cloning keeps later changes to the passed set away from the builder. A null argument
            // throws NullPointerException.
            this.data = data.clone();
        }

        /**
         * Crates and returns the initialize data set.
         *
         * @return RozData The builded data set
         */
        public RozData build() {
            // Each build returns a fresh copy, so the builder can keep setting values or build
            // again without altering sets already returned.
            return data.clone();
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozmaskeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozmaskeyi(int value) {
            // Delegates to the data set's setter, so write checks, modified marking and conditions
            // behave exactly as on RozData itself.
            data.setRozmaskeyi(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozmaskeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozmaskeyi(int value, ConditionEnum condition) {
            data.setRozmaskeyi(value, condition);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT16).
         * <pre>
         * Fieldname: rozmtys
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozmtys(short value) {
            data.setRozmtys(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT16).
         * <pre>
         * Fieldname: rozmtys
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozmtys(short value, ConditionEnum condition) {
            data.setRozmtys(value, condition);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT64).
         * <pre>
         * Fieldname: rozprukeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozprukeyi(int value) {
            data.setRozprukeyi(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT64).
         * <pre>
         * Fieldname: rozprukeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozprukeyi(int value, ConditionEnum condition) {
            data.setRozprukeyi(value, condition);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozobjkeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozobjkeyi(int value) {
            data.setRozobjkeyi(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozobjkeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozobjkeyi(int value, ConditionEnum condition) {
            data.setRozobjkeyi(value, condition);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozvarkeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozvarkeyi(int value) {
            data.setRozvarkeyi(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozvarkeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozvarkeyi(int value, ConditionEnum condition) {
            data.setRozvarkeyi(value, condition);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozrakkeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozrakkeyi(int value) {
            data.setRozrakkeyi(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (INT32).
         * <pre>
         * Fieldname: rozrakkeyi
         * Fieldlength: 0
         * Primary key field.
         * </pre>
         */
        public Builder setRozrakkeyi(int value, ConditionEnum condition) {
            data.setRozrakkeyi(value, condition);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (COUNTER INT16).
         * <pre>
         * Fieldname: roznums
         * Fieldlength: 0
         * Counter field
         * </pre>
         */
        public Builder setRoznums(short value) {
            data.setRoznums(value);
            return this;
        }

        /**
         * Set the Keys for pri, artikel, noten and preislisten (COUNTER INT16).
         * <pre>
         * Fieldname: roznums
         * Fieldlength: 0
         * Counter field
         * </pre>
         */
        public Builder setRoznums(short value, ConditionEnum condition) {
            data.setRoznums(value, condition);
            return this;
        }

    }
}
