/*
 * Holds the three-part key of the prs table (two int values and one short) as a DataSetKey. Its
 * typed and index-based accessors record each field they set in the inherited modifiedFields set.
 * The condition overloads also store a per-field ConditionEnum in fieldConditions. FIELDINFO, the
 * *_IDX constants and KEYLIST describe the fields by position, and every index-based method
 * switches on those same constants. Equality and hashing depend only on the three values, so keys
 * with different modified sets or conditions still compare equal. createReferencedDataSet pairs
 * the key with PrsData.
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

public final class PrsKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int PRS_PRSARTKEYI_IDX = 0;
    public static final int PRS_PRSKAVKEYI_IDX = 1;
    public static final int PRS_PRSNUMS_IDX = 2;
    /**
     * Array positions must match the *_IDX constants, because getFieldType, getFieldName,
     * getFieldFlags and getFieldLen index it directly by nIdx. An index outside 0..2 throws
     * ArrayIndexOutOfBoundsException there, not the DATASET_TYPE_MISMATCH error that the typed
     * accessors raise.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]
            {
                    new FieldInfo(PRS_PRSARTKEYI_IDX, 9, 2, "prsartkeyi", 0, 0),
                    new FieldInfo(PRS_PRSKAVKEYI_IDX, 9, 2, "prskavkeyi", 0, 0),
                    new FieldInfo(PRS_PRSNUMS_IDX, 1, 1, "prsnums", 0, 0)
            }
    ;
    public static final TableInfo TABLEINFO = new TableInfo("prs", PrsKeyObj.FIELDINFO, 0);
    /**
     * All three fields form the key, in index order; getKeyList returns this same static array,
     * not a copy.
     */
    private static final int[] KEYLIST = new int[] { PrsKeyObj.PRS_PRSARTKEYI_IDX, PrsKeyObj.PRS_PRSKAVKEYI_IDX, PrsKeyObj.PRS_PRSNUMS_IDX };
    private int prsartkeyi;
    private int prskavkeyi;
    private short prsnums;

    /**
     * Leaves all values zero and the modified set empty, so a fresh key has no field marked as
     * set.
     */
    public PrsKeyObj() {
        clear();
    }

    /**
     * clear runs first so the modified set starts empty, then all three indexes are marked
     * modified.
     */
    public PrsKeyObj(int prsartkeyi, int prskavkeyi, short prsnums) {
        clear();
        this.prsartkeyi = prsartkeyi;
        this.prskavkeyi = prskavkeyi;
        this.prsnums = prsnums;
        this.modifiedFields.add(PrsKeyObj.PRS_PRSARTKEYI_IDX);
        this.modifiedFields.add(PrsKeyObj.PRS_PRSKAVKEYI_IDX);
        this.modifiedFields.add(PrsKeyObj.PRS_PRSNUMS_IDX);
    }

    /**
     * Relies on assign alone, which overwrites each value and refills the modified, condition and
     * not-bindable collections from the source.
     */
    public PrsKeyObj(PrsKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public PrsKeyObj clone() {
        return new PrsKeyObj(this);
    }

    @Override
    public PrsData createReferencedDataSet() {
        return new PrsData();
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
    public PrsKeyObj createDataSet() {
        return new PrsKeyObj();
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

    /**
     * Only a PrsKeyObj is accepted; any other AbstractDataSet throws IllegalArgumentException
     * after the SafeGuard null check. Each target collection is cleared before the source entries
     * are added, so none of this object's old entries survive. A null source collection leaves the
     * target empty.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof PrsKeyObj) {
            PrsKeyObj dataset = (PrsKeyObj) value;
            this.prsartkeyi = dataset.prsartkeyi;
            this.prskavkeyi = dataset.prskavkeyi;
            this.prsnums = dataset.prsnums;
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected PrsKeyObj");
        }
    }

    /**
     * Resets the three values and the modified set; fieldConditions and notBindableFields keep
     * their entries.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        prsartkeyi = 0;
        prskavkeyi = 0;
        prsnums = 0;
    }

    /**
     * Compares only the three key values; modified fields, conditions and not-bindable fields play
     * no part.
     */
    @Override
    public boolean equals(Object value) {
        if(this == value) {
            return true;
        }
        if(value instanceof PrsKeyObj other) {
            return prsartkeyi == other.prsartkeyi &&
                    prskavkeyi == other.prskavkeyi &&
                    prsnums == other.prsnums;
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * The shifts place the parts at different bit offsets before smear folds high bits down. For
     * values 1, 1, 1 the input is 1 ^ 1024 ^ 2097152 = 2098177. A negative prsnums is
     * sign-extended, so its shifted value sets the top bits. This matches equals because both read
     * only the three values.
     */
    @Override
    public int hashCode() {
        return smear(prsartkeyi ^ (prskavkeyi << 10) ^ (prsnums << 21));
    }

    /**
     * Uses prsnums alone, widened to int, so all keys with the same prsnums share this hash
     * whatever their int parts.
     */
    public int getCMHash() {
        return this.prsnums;
    }

    /**
     * prsnums is the only short field; the two int indexes throw here and must go through
     * getLongField.
     */
    public short getShortField(int nIdx) {
        switch(nIdx) {
            case PrsKeyObj.PRS_PRSNUMS_IDX:
                return prsnums;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setShortField(int nIdx, short value) {
        switch(nIdx) {
            case PrsKeyObj.PRS_PRSNUMS_IDX:
                prsnums = value;
                this.modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Covers only the two int fields; asking for prsnums here throws.
     */
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case PrsKeyObj.PRS_PRSARTKEYI_IDX -> prsartkeyi;
            case PrsKeyObj.PRS_PRSKAVKEYI_IDX -> prskavkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The modified mark comes after the switch, so an invalid index throws before anything is
     * recorded.
     */
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case PrsKeyObj.PRS_PRSARTKEYI_IDX:
                prsartkeyi = value;
                break;
            case PrsKeyObj.PRS_PRSKAVKEYI_IDX:
                prskavkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Unlike the typed getters, accepts all three indexes and widens prsnums to int.
     */
    @Override
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case PrsKeyObj.PRS_PRSARTKEYI_IDX -> prsartkeyi;
            case PrsKeyObj.PRS_PRSKAVKEYI_IDX -> prskavkeyi;
            case PrsKeyObj.PRS_PRSNUMS_IDX -> prsnums;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setPrsartkeyi(int value) {
        this.prsartkeyi = value;
        this.modifiedFields.add(PrsKeyObj.PRS_PRSARTKEYI_IDX);
    }

    public int getPrsartkeyi() {
        return prsartkeyi;
    }

    /**
     * The plain setter stores the value and marks it modified, then the condition is stored; a
     * later call replaces this field's condition.
     */
    public void setPrsartkeyi(int value, ConditionEnum condition) {
        setPrsartkeyi(value);
        this.fieldConditions.put(PrsKeyObj.PRS_PRSARTKEYI_IDX, condition);
    }

    public void setPrskavkeyi(int value) {
        this.prskavkeyi = value;
        this.modifiedFields.add(PrsKeyObj.PRS_PRSKAVKEYI_IDX);
    }

    public int getPrskavkeyi() {
        return prskavkeyi;
    }

    public void setPrskavkeyi(int value, ConditionEnum condition) {
        setPrskavkeyi(value);
        this.fieldConditions.put(PrsKeyObj.PRS_PRSKAVKEYI_IDX, condition);
    }

    public void setPrsnums(short value) {
        this.prsnums = value;
        this.modifiedFields.add(PrsKeyObj.PRS_PRSNUMS_IDX);
    }

    public short getPrsnums() {
        return prsnums;
    }

    public void setPrsnums(short value, ConditionEnum condition) {
        setPrsnums(value);
        this.fieldConditions.put(PrsKeyObj.PRS_PRSNUMS_IDX, condition);
    }

    /**
     * Represents a Prs as PrsKeyObj
     *
     * @param prsartkeyi String
     * @param prskavkeyi String
     * @param prsnums String
     * @return PrsKeyObj
     */
    public static PrsKeyObj toPrsKeyObj(String prsartkeyi, String prskavkeyi, String prsnums) {
        // Each string must parse. Null or non-numeric text throws NumberFormatException, and
        // prsnums must fit a short, so "40000" fails while "-5" gives -5.
        return new PrsKeyObj(Integer.parseInt(prsartkeyi), Integer.parseInt(prskavkeyi), Short.parseShort(prsnums));
    }
}
