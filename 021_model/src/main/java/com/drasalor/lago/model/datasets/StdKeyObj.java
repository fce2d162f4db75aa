/*
 * Holds the two primary-key columns of table std, an int stdzplkeyi and a short stdstakeys, the
 * same key columns that StdData carries first and turns into one of these through createKeyObj.
 * Index-based accessors and metadata lookups share the constant indices, which also select rows of
 * FIELDINFO. Typed setters store the value and then record its index in modifiedFields, and the
 * conditional setters also store a ConditionEnum in fieldConditions. assign copies both values
 * plus all three tracking collections, so clones keep the source's state. equals and hashCode use
 * only the two key values.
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

/**
 * Primary key object of the table <b>std</b>.<br>
 * <br>
 * The class <i>StdKeyObj</i> provides among others the following methods:<br>
 * FieldInfo[] <b>getFieldInfoArr()</b> - Get a FieldInfo Array containing all
 * key fields of this table<br>
 * TableInfo <b>getTableInfo()</b> - Get a TableInfo Object containing
 * informations about this table<br>
 * TableRefInfo[] <b>getTableRefInfo()</b> - Get an Array containing all
 * relations to other tables<br>
 */
public final class StdKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * <i>int, Primary Key</i>
     */
    public static final int STD_STDZPLKEYI_IDX = 0;
    /**
     * <i>short, Primary Key</i>
     */
    public static final int STD_STDSTAKEYS_IDX = 1;

    /**
     * Row order must match the index constants, because the accessors below index this array
     * directly; any index other than 0 or 1 throws ArrayIndexOutOfBoundsException. The rows repeat
     * the first two rows of StdData.FIELDINFO, so the key and the data set describe the same
     * columns.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(STD_STDZPLKEYI_IDX, 9, 2, "stdzplkeyi", 0, 0),
        new FieldInfo(STD_STDSTAKEYS_IDX, 9, 1, "stdstakeys", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("std", FIELDINFO, 0);

    /**
     * Both fields are key fields, so the list covers every field; getKeyList returns this shared
     * array itself, so callers must not change its contents.
     */
    private static final int[] KEYLIST = { STD_STDZPLKEYI_IDX, STD_STDSTAKEYS_IDX };

    private int stdzplkeyi;
    private short stdstakeys;

    public StdKeyObj() {
        super();
        clear();
    }

    public StdKeyObj(int stdzplkeyi, short stdstakeys) {
        super();
        // Clearing first empties modifiedFields, so after the two adds exactly both key indices
        // count as set.
        clear();
        this.stdzplkeyi = stdzplkeyi;
        this.stdstakeys = stdstakeys;
        modifiedFields.add(STD_STDZPLKEYI_IDX);
        modifiedFields.add(STD_STDSTAKEYS_IDX);
    }

    /**
     * Copy Constructor
     *
     * @param dataset Key object to copy
     */
    public StdKeyObj(StdKeyObj dataset) {
        super();
        // Goes through assign rather than copying fields directly, so the copy also carries the
        // source's modified fields, conditions and not-bindable fields.
        assign(dataset);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#clone()
     */
    @Override
    public StdKeyObj clone() {
        return new StdKeyObj(this);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#createReferencedDataSet()
     */
    @Override
    public StdData createReferencedDataSet() {
        // The returned StdData is blank; the key values of this object are not copied into it,
        // whereas the StdData(StdKeyObj) constructor copies both.
        return new StdData();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#numFields()
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getFieldType(int)
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getFieldName(int)
     */
    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getFieldFlags(int)
     */
    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getFieldLen(int)
     */
    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#createDataSet()
     */
    @Override
    public StdKeyObj createDataSet() {
        return new StdKeyObj();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getTabName()
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getFieldInfoArr()
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getTableInfo()
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getTableRefInfo()
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        // A fresh empty array each call; the links from stdzplkeyi to zpl and from stdstakeys to
        // sta are published only by StdDataRef for StdData.
        return new TableRefInfo[0];
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only an exact StdKeyObj is accepted; passing a StdData with the same key values throws
        // IllegalArgumentException.
        if (!(value instanceof StdKeyObj)) {
            throw new IllegalArgumentException("Expected StdKeyObj");
        }
        StdKeyObj dataset = (StdKeyObj) value;
        stdzplkeyi = dataset.stdzplkeyi;
        stdstakeys = dataset.stdstakeys;
        // Each tracking collection is emptied before copying, so the result mirrors the source
        // instead of merging with earlier state; a null collection from the source leaves the
        // target empty.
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

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#clear()
     */
    @Override
    public void clear() {
        // Only the values and modifiedFields are reset; conditions and not-bindable fields set
        // earlier survive a clear.
        modifiedFields.clear();
        stdzplkeyi = 0;
        stdstakeys = 0;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof StdKeyObj) {
            StdKeyObj p = (StdKeyObj) value;
            // Tracking state is ignored, so two keys with equal values are equal even if one has
            // no fields marked modified.
            return stdzplkeyi == p.stdzplkeyi && stdstakeys == p.stdstakeys;
        }
        return false;
    }

    /**
     * Spreads the bits of a hash code to make it more suitable for hashtable
     * keys.
     *
     * @param hashCode hashcode input
     * @return Redistributed int
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // stdstakeys is shifted into the upper 16 bits before the XOR so both values affect the
        // hash; for key (5, 3) the input to smear is 3 << 16 ^ 5 = 196613. A negative stdstakeys
        // sign-extends, setting all upper bits.
        return smear(stdzplkeyi ^ (stdstakeys << 16));
    }

    /**
     * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
     */
    public int getCMHash() {
        // Depends on stdzplkeyi alone, so keys differing only in stdstakeys share this value;
        // StdData computes it the same way, so a data set and its key agree.
        return stdzplkeyi;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getShortField(int)
     */
    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            // Only index 1 is a short; asking for index 0 here throws the type-mismatch error,
            // even though getNumericField returns it.
            case STD_STDSTAKEYS_IDX:
                return stdstakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#setShortField(int, short)
     */
    @Override
    public void setShortField(int nIdx, short value) {
        switch (nIdx) {
            case STD_STDSTAKEYS_IDX:
                stdstakeys = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid index, so a rejected index leaves modifiedFields unchanged.
        modifiedFields.add(nIdx);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getLongField(int)
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case STD_STDZPLKEYI_IDX:
                return stdzplkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#setLongField(int, int)
     */
    @Override
    public void setLongField(int nIdx, int value) {
        // Only index 0 holds an int, so the long accessors cover just that index.
        switch (nIdx) {
            case STD_STDZPLKEYI_IDX:
                stdzplkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSetKey#getNumericField(int)
     */
    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case STD_STDZPLKEYI_IDX:
                // Serves both fields as int, widening the short value; this is the one getter that
                // works for either index.
                return stdzplkeyi;
            case STD_STDSTAKEYS_IDX:
                return stdstakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get a list, containing all indexes of the key fields
     *
     * @return <i>List of indexes</i>
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     *
     * @param value stdzplkeyi
     */
    public void setStdzplkeyi(int value) {
        this.stdzplkeyi = value;
        modifiedFields.add(STD_STDZPLKEYI_IDX);
    }

    /**
     * @return stdzplkeyi
     */
    public int getStdzplkeyi() {
        return stdzplkeyi;
    }

    /**
     *
     * @param value stdzplkeyi
     * @param condition Condition value
     * @see ConditionEnum
     */
    public void setStdzplkeyi(int value, ConditionEnum condition) {
        // The plain setter runs first so the field is marked modified; the condition then replaces
        // any earlier one stored for the same index.
        setStdzplkeyi(value);
        fieldConditions.put(STD_STDZPLKEYI_IDX, condition);
    }

    /**
     *
     * @param value stdstakeys
     */
    public void setStdstakeys(short value) {
        this.stdstakeys = value;
        modifiedFields.add(STD_STDSTAKEYS_IDX);
    }

    /**
     * @return stdstakeys
     */
    public short getStdstakeys() {
        return stdstakeys;
    }

    /**
     *
     * @param value stdstakeys
     * @param condition Condition value
     * @see ConditionEnum
     */
    public void setStdstakeys(short value, ConditionEnum condition) {
        setStdstakeys(value);
        fieldConditions.put(STD_STDSTAKEYS_IDX, condition);
    }

    /**
     * Parses both key fields from their string forms.
     */
    public static StdKeyObj toStdKeyObj(String stdzplkeyi, String stdstakeys) {
        // parseInt and parseShort throw NumberFormatException for null, non-numeric or
        // out-of-range text; for example "40000" fails for stdstakeys because it exceeds 32767.
        return new StdKeyObj(Integer.parseInt(stdzplkeyi), Short.parseShort(stdstakeys));
    }

}
