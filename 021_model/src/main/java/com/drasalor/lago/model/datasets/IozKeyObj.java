/*
 * Holds the five key values of an ioz row. It has the same fields, index constants, hash formula
 * and CM hash as IozData, but no iozflgi. The setters record the field index in modifiedFields,
 * and the two-argument forms store a condition, but none of them calls assertIsWriteable. IozData
 * produces these keys through createKeyObj and accepts them in a constructor; toIozKeyObj builds
 * one from text, and createReferencedDataSet returns an empty IozData.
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
 * Model DataSet KeyObj class.
 */
public final class IozKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Same values as the matching IozData constants, so an index from either class names the same
     * key field.
     */
    public static final int IOZ_IOZISWKEYI_IDX = 0;
    public static final int IOZ_IOZOBJKEYI_IDX = 1;
    public static final int IOZ_IOZVARKEYI_IDX = 2;
    public static final int IOZ_IOZOBJKEY2I_IDX = 3;
    public static final int IOZ_IOZTYPS_IDX = 4;

    /**
     * Repeats the first five IozData FieldInfo entries with identical arguments; indexing beyond 4
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo FIELDINFO[] = { new FieldInfo(IOZ_IOZISWKEYI_IDX, 9, 2, "ioziswkeyi", 0, 0),
            new FieldInfo(IOZ_IOZOBJKEYI_IDX, 1, 2, "iozobjkeyi", 0, 0),
            new FieldInfo(IOZ_IOZVARKEYI_IDX, 1, 2, "iozvarkeyi", 0, 0),
            new FieldInfo(IOZ_IOZOBJKEY2I_IDX, 1, 2, "iozobjkey2i", 0, 0),
            new FieldInfo(IOZ_IOZTYPS_IDX, 1, 1, "ioztyps", 0, 0) };

    /**
     * Same table name as IozData, but built over the key-only field list.
     */
    public static final TableInfo TABLEINFO = new TableInfo("ioz", FIELDINFO, 0);

    /**
     * Lists all five fields, so every field of this class is a key field.
     */
    private static final int[] KEYLIST = { IozKeyObj.IOZ_IOZISWKEYI_IDX,
                                           IozKeyObj.IOZ_IOZOBJKEYI_IDX, IozKeyObj.IOZ_IOZVARKEYI_IDX, IozKeyObj.IOZ_IOZOBJKEY2I_IDX, IozKeyObj.IOZ_IOZTYPS_IDX };

    /**
     * ioziswkeyi Iozisw-Key
     */
    private int ioziswkeyi;

    /**
     * iozobjkeyi Iozobj-Key
     */
    private int iozobjkeyi;

    /**
     * iozvarkeyi Iozvar-Key
     */
    private int iozvarkeyi;

    /**
     * iozobjkey2i
     */
    private int iozobjkey2i;

    /**
     * ioztyps Ioztyp value
     */
    private short ioztyps;

    /*
     * Constructors
     */
    public IozKeyObj() {
        // Zeroes the key and empties modifiedFields.
        clear();
    }

    /**
     * Sets all five values and marks each as modified, the same state IozData.createKeyObj
     * produces.
     */
    public IozKeyObj(int ioziswkeyi,
                     int iozobjkeyi,
                     int iozvarkeyi,
                     int iozobjkey2i,
                     short ioztyps) {
        clear();
        this.ioziswkeyi =
            ioziswkeyi;
        this.iozobjkeyi =
            iozobjkeyi;
        this.iozvarkeyi =
            iozvarkeyi;
        this.iozobjkey2i =
            iozobjkey2i;
        this.ioztyps =
            ioztyps;
        modifiedFields.add(IOZ_IOZISWKEYI_IDX);
        modifiedFields.add(IOZ_IOZOBJKEYI_IDX);
        modifiedFields.add(IOZ_IOZVARKEYI_IDX);
        modifiedFields.add(IOZ_IOZOBJKEY2I_IDX);
        modifiedFields.add(IOZ_IOZTYPS_IDX);
    }

    /**
     * assign brings over the values, the modified set, the conditions and the not-bindable set.
     */
    public IozKeyObj(IozKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public IozKeyObj clone() {
        return new IozKeyObj(this);
    }

    /**
     * Returns an all-zero IozData. This key's values are not copied into it, unlike with the
     * IozData(IozKeyObj) constructor.
     */
    @Override
    public IozData createReferencedDataSet() {
        return new IozData();
    }


    /* -------- Table Meta INFO --------------- */
    public int numFields() {
        return IozKeyObj.FIELDINFO.length;
    }

    public int getFieldType(int idx) {
        return IozKeyObj.FIELDINFO[idx].getType();
    }

    public String getFieldName(int idx) {
        return IozKeyObj.FIELDINFO[idx].getField();
    }

    public int getFieldFlags(int idx) {
        return IozKeyObj.FIELDINFO[idx].getFlags();
    }

    public int getFieldLen(int idx) {
        return IozKeyObj.FIELDINFO[idx].getLength();
    }

    @Override
    public IozKeyObj createDataSet() {
        return new IozKeyObj();
    }

    public String getTabName() {
        return IozKeyObj.TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return IozKeyObj.FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return IozKeyObj.TABLEINFO;
    }

    /**
     * Allocates a new empty array on each call, so a key reports no table relations, unlike
     * IozData.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Follows the same copy rules as IozData.assign: null fails SafeGuard.notNull, a type other
     * than IozKeyObj throws IllegalArgumentException, and each collection is cleared before the
     * source entries are added.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof IozKeyObj) {
            final IozKeyObj dataset =
                (IozKeyObj) value;
            ioziswkeyi =
                    dataset.ioziswkeyi;
            iozobjkeyi =
                    dataset.iozobjkeyi;
            iozvarkeyi =
                    dataset.iozvarkeyi;
            iozobjkey2i =
                    dataset.iozobjkey2i;
            ioztyps =
                    dataset.ioztyps;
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
        } else {
            throw new IllegalArgumentException("Expected IozKeyObj");
        }
    }

    /**
     * Leaves fieldConditions and notBindableFields untouched.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        ioziswkeyi = 0;
        iozobjkeyi = 0;
        iozvarkeyi = 0;
        iozobjkey2i = 0;
        ioztyps = 0;
    }

    /**
     * Compares the five values only; an IozData is never equal to a key, even with identical key
     * values.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof IozKeyObj) {
            final IozKeyObj other = (IozKeyObj) value;
            return (ioziswkeyi == other.ioziswkeyi) &&
                (iozobjkeyi == other.iozobjkeyi) &&
                (iozvarkeyi == other.iozvarkeyi) &&
                (iozobjkey2i == other.iozobjkey2i) &&
                (ioztyps == other.ioztyps);
        } else {
            return false;
        }
    }

    /**
     * Same folding as IozData.smear; for example, 65 becomes 69.
     */
    private final int smear(int hashCode) {
        hashCode =
                hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Uses IozData's formula on the same five fields, so a key made by createKeyObj hashes like
     * its source row, even though equals between them is false.
     */
    @Override
    public int hashCode() {
        int result =
            0;
        result =
                result ^
                ioziswkeyi ^
                (iozobjkeyi << 6) ^
                (iozvarkeyi << 12) ^
                (iozobjkey2i << 19) ^
                (ioztyps << 25);
        return smear(result);
    }

    /**
     * Returns ioziswkeyi alone, matching IozData.getCMHash for the same row.
     */
    public int getCMHash() {
        return ioziswkeyi;
    }

    /* ----- Field Accessors ---------------------------------- */
    public short getShortField(int nIdx) {
        short sResult;
        switch (nIdx) {
        case IOZ_IOZTYPS_IDX:
            sResult =
                    ioztyps;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return sResult;
    }

    public void setShortField(int nIdx,
                              short value) {
        // No writeability check here, unlike IozData.setShortField; only the ioztyps index is
        // accepted.
        switch (nIdx) {
        case IOZ_IOZTYPS_IDX:
            ioztyps =
                    value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getLongField(int nIdx) {
        int lResult;
        // Only the four int fields are accepted; ioztyps throws DATASET_TYPE_MISMATCH like an
        // unknown index.
        switch (nIdx) {
        case IOZ_IOZISWKEYI_IDX:
            lResult =
                    ioziswkeyi;
            break;
        case IOZ_IOZOBJKEYI_IDX:
            lResult =
                    iozobjkeyi;
            break;
        case IOZ_IOZVARKEYI_IDX:
            lResult =
                    iozvarkeyi;
            break;
        case IOZ_IOZOBJKEY2I_IDX:
            lResult =
                    iozobjkey2i;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return lResult;
    }

    public void setLongField(int nIdx,
                             int value) {
        // Accepts the four int fields and marks the index after the switch; an unknown index
        // throws before any marking.
        switch (nIdx) {
        case IOZ_IOZISWKEYI_IDX:
            ioziswkeyi =
                    value;
            break;
        case IOZ_IOZOBJKEYI_IDX:
            iozobjkeyi =
                    value;
            break;
        case IOZ_IOZVARKEYI_IDX:
            iozvarkeyi =
                    value;
            break;
        case IOZ_IOZOBJKEY2I_IDX:
            iozobjkey2i =
                    value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Accepts all five indices, widening ioztyps to int.
     */
    @Override
    public int getNumericField(int nIdx) {
        int nResult;
        switch (nIdx) {
        case IOZ_IOZISWKEYI_IDX:
            nResult =
                    ioziswkeyi;
            break;
        case IOZ_IOZOBJKEYI_IDX:
            nResult =
                    iozobjkeyi;
            break;
        case IOZ_IOZVARKEYI_IDX:
            nResult =
                    iozvarkeyi;
            break;
        case IOZ_IOZOBJKEY2I_IDX:
            nResult =
                    iozobjkey2i;
            break;
        case IOZ_IOZTYPS_IDX:
            nResult =
                    ioztyps;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nResult;
    }

    /**
     * Returns the shared static array rather than a copy.
     */
    public int[] getKeyList() {
        return IozKeyObj.KEYLIST;
    }

    /* ---------- Field Accessors ------------------------ */
    /**
     * Set ioziswkeyi Iozisw-Key
     */
    public void setIoziswkeyi(int value) {
        // The key setters contain no writeability check; they only store the value and mark the
        // index.
        this.ioziswkeyi =
                value;
        modifiedFields.add(IOZ_IOZISWKEYI_IDX);
    }

    /**
     * @return ioziswkeyi Iozisw-Key
     */
    public int getIoziswkeyi() {
        return this.ioziswkeyi;
    }

    /**
     * Set ioziswkeyi Iozisw-Key
     */
    public void setIoziswkeyi(int value, ConditionEnum condition) {
        // Stores the value first, then records or replaces the condition for this field.
        setIoziswkeyi(value);
        fieldConditions.put(IOZ_IOZISWKEYI_IDX, condition);
    }

    /**
     * Set iozobjkeyi Iozobj-Key
     */
    public void setIozobjkeyi(int value) {
        this.iozobjkeyi =
                value;
        modifiedFields.add(IOZ_IOZOBJKEYI_IDX);
    }

    /**
     * @return iozobjkeyi Iozobj-Key
     */
    public int getIozobjkeyi() {
        return this.iozobjkeyi;
    }

    /**
     * Set iozobjkeyi Iozobj-Key
     */
    public void setIozobjkeyi(int value, ConditionEnum condition) {
        setIozobjkeyi(value);
        fieldConditions.put(IOZ_IOZOBJKEYI_IDX, condition);
    }

    /**
     * Set iozvarkeyi Iozvar-Key
     */
    public void setIozvarkeyi(int value) {
        this.iozvarkeyi =
                value;
        modifiedFields.add(IOZ_IOZVARKEYI_IDX);
    }

    /**
     * @return iozvarkeyi Iozvar-Key
     */
    public int getIozvarkeyi() {
        return this.iozvarkeyi;
    }

    /**
     * Set iozvarkeyi Iozvar-Key
     */
    public void setIozvarkeyi(int value, ConditionEnum condition) {
        setIozvarkeyi(value);
        fieldConditions.put(IOZ_IOZVARKEYI_IDX, condition);
    }

    /**
     * Set iozobjkey2i
     */
    public void setIozobjkey2i(int value) {
        this.iozobjkey2i =
                value;
        modifiedFields.add(IOZ_IOZOBJKEY2I_IDX);
    }

    /**
     * @return iozobjkey2i
     */
    public int getIozobjkey2i() {
        return this.iozobjkey2i;
    }

    /**
     * Set iozobjkey2i
     */
    public void setIozobjkey2i(int value, ConditionEnum condition) {
        setIozobjkey2i(value);
        fieldConditions.put(IOZ_IOZOBJKEY2I_IDX, condition);
    }

    /**
     * Set ioztyps Ioztyp value
     */
    public void setIoztyps(short value) {
        this.ioztyps =
                value;
        modifiedFields.add(IOZ_IOZTYPS_IDX);
    }

    /**
     * @return ioztyps Ioztyp value
     */
    public short getIoztyps() {
        return this.ioztyps;
    }

    /**
     * Set ioztyps Ioztyp value
     */
    public void setIoztyps(short value, ConditionEnum condition) {
        setIoztyps(value);
        fieldConditions.put(IOZ_IOZTYPS_IDX, condition);
    }

    /**
     * Parses each string as a decimal number. Null, non-numeric or out-of-range text throws
     * NumberFormatException, and ioztyps must fit in -32768..32767. Example: ("1","2","3","4","5")
     * gives a key with those five values, all marked modified.
     */
    public static IozKeyObj toIozKeyObj(String ioziswkeyi,
                                        String iozobjkeyi,
                                        String iozvarkeyi,
                                        String iozobjkey2i,
                                        String ioztyps) {
        return new IozKeyObj(Integer.parseInt(ioziswkeyi), Integer.parseInt(iozobjkeyi), Integer.parseInt(iozvarkeyi),
                             Integer.parseInt(iozobjkey2i), Short.parseShort(ioztyps));
    }
}
