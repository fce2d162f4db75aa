/*
 * Holds one key of the sjz table as two values, a short and an int, both listed in KEYLIST. Values
 * come in through the constructors, the named setters or the index-based setters, and each write
 * records the field index in the inherited modifiedFields set. The condition overloads also store
 * a ConditionEnum per index in fieldConditions. equals and hashCode look only at the two values,
 * so keys with different modification or condition state still compare equal.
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
 * Key object for table SJZ.
 */
public final class SjzKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * These indexes are the positions in FIELDINFO and the numbers stored in modifiedFields and
     * fieldConditions, so they must match the first argument of each FieldInfo entry.
     */
    public static final int SJZ_SJZSTAKEYS_IDX = 0;
    public static final int SJZ_SJZJSEKEYI_IDX = 1;

    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(0, 9, 1, "sjzstakeys", 0, 0),
        new FieldInfo(1, 9, 2, "sjzjsekeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("sjz", FIELDINFO, 0);
    /**
     * Both fields belong to the key. getKeyList hands out this shared array itself, so a caller
     * writing into it changes it for every instance.
     */
    private static final int[] KEYLIST = { 0, 1 };
    private short sjzstakeys;
    private int sjzjsekeyi;

    public SjzKeyObj() {
        super();
        // clear empties modifiedFields, so a fresh key reports no field as set.
        clear();
    }

    public SjzKeyObj(short sjzstakeys, int sjzjsekeyi) {
        super();
        clear();
        this.sjzstakeys = sjzstakeys;
        this.sjzjsekeyi = sjzjsekeyi;
        // The literals 0 and 1 are SJZ_SJZSTAKEYS_IDX and SJZ_SJZJSEKEYI_IDX; both are marked
        // because the caller supplied both values.
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    public SjzKeyObj(SjzKeyObj dataset) {
        // No clear call is needed here, because assign overwrites both values and replaces all
        // three tracking collections with the source's.
        assign(dataset);
    }

    @Override
    public SjzKeyObj clone() {
        return new SjzKeyObj(this);
    }

    @Override
    public SjzData createReferencedDataSet() {
        return new SjzData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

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
    public SjzKeyObj createDataSet() {
        return new SjzKeyObj();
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
        // A fresh empty array is returned on each call, since no references to other tables are
        // declared for this key.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SjzKeyObj) {
            SjzKeyObj that = (SjzKeyObj) value;
            this.sjzstakeys = that.sjzstakeys;
            this.sjzjsekeyi = that.sjzjsekeyi;
            // Each collection is emptied before copying, so earlier state does not mix with the
            // source's; a null collection on the source leaves this one empty.
            this.modifiedFields.clear();
            if (that.getModifiedFields() != null) {
                this.modifiedFields.addAll(that.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (that.getFieldConditions() != null) {
                this.fieldConditions.putAll(that.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (that.getNotBindableFields() != null) {
                this.notBindableFields.addAll(that.getNotBindableFields());
            }
        } else {
            // Any other dataset type is refused, even one with matching field types.
            throw new IllegalArgumentException("Expected SjzKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only the values and modifiedFields are reset; entries in fieldConditions and
        // notBindableFields survive a clear.
        modifiedFields.clear();
        sjzstakeys = 0;
        sjzjsekeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof SjzKeyObj) {
            SjzKeyObj that = (SjzKeyObj) value;
            // Only the two key values take part; modified fields and conditions are ignored.
            return this.sjzstakeys == that.sjzstakeys
                    && this.sjzjsekeyi == that.sjzjsekeyi;
        } else {
            return false;
        }
    }

    /**
     * Smears the bits of the provided hash code.
     *
     * @param hashCode the system hash code to smear
     * @return the smeared hash code.
     */
    private final int smear(int hashCode) {
        // Folds high bits into the low bits, so values that differ only in their upper bits still
        // differ in the low bits of the result.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // The short is sign-extended before the XOR, so a negative sjzstakeys flips every upper
        // bit. The shift drops the top 16 bits of sjzjsekeyi, so keys that differ only there
        // collide, though equals still tells them apart. Example: 3 and 2 give 0x20003, which
        // smear turns into 0x22421.
        return smear(this.sjzstakeys ^ (this.sjzjsekeyi << 16));
    }

    public int getCMHash() {
        // Only the short part feeds this hash, widened to int, so keys that share sjzstakeys get
        // the same value whatever sjzjsekeyi holds.
        return sjzstakeys;
    }

    public short getShortField(int nIdx) {
        switch (nIdx) {
            case SJZ_SJZSTAKEYS_IDX:
                return this.sjzstakeys;
            default:
                // Only index 0 holds a short, so index 1 fails here even though it exists.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setShortField(int nIdx, short value) {
        switch (nIdx) {
            case SJZ_SJZSTAKEYS_IDX:
                this.sjzstakeys = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
            case SJZ_SJZJSEKEYI_IDX:
                return this.sjzjsekeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case SJZ_SJZJSEKEYI_IDX:
                this.sjzjsekeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Unlike the typed getters, this accepts both indexes and widens the short to int.
        switch (nIdx) {
            case SJZ_SJZSTAKEYS_IDX:
                return this.sjzstakeys;
            case SJZ_SJZJSEKEYI_IDX:
                return this.sjzjsekeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSjzstakeys(short sjzstakeys) {
        this.sjzstakeys = sjzstakeys;
        modifiedFields.add(SJZ_SJZSTAKEYS_IDX);
    }

    public short getSjzstakeys() {
        return this.sjzstakeys;
    }

    /**
     * The plain setter writes the value and marks it modified; the condition is then stored under
     * the same index, replacing any earlier one.
     */
    public void setSjzstakeys(short sjzstakeys, ConditionEnum condition) {
        setSjzstakeys(sjzstakeys);
        fieldConditions.put(SJZ_SJZSTAKEYS_IDX, condition);
    }

    public void setSjzjsekeyi(int sjzjsekeyi) {
        this.sjzjsekeyi = sjzjsekeyi;
        modifiedFields.add(SJZ_SJZJSEKEYI_IDX);
    }

    public int getSjzjsekeyi() {
        return this.sjzjsekeyi;
    }

    public void setSjzjsekeyi(int sjzjsekeyi, ConditionEnum condition) {
        setSjzjsekeyi(sjzjsekeyi);
        fieldConditions.put(SJZ_SJZJSEKEYI_IDX, condition);
    }

    public static SjzKeyObj toSjzKeyObj(String sjzstakeys, String sjzjsekeyi) {
        // Short.parseShort and Integer.parseInt throw NumberFormatException for null, non-numeric
        // or out-of-range text, such as "40000" for the short part.
        return new SjzKeyObj(Short.parseShort(sjzstakeys), Integer.parseInt(sjzjsekeyi));
    }
}
