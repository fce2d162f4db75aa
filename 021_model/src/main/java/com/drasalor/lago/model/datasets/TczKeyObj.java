/*
 * Holds a four-part key for the tcz table as plain fields. FIELDINFO and the index constants
 * describe each part, so generic code can read and write parts by index through getLongField,
 * getShortField and getNumericField. Every setter, named or by index, records its field index in
 * the inherited modifiedFields set, and the condition overloads also store a ConditionEnum per
 * index in fieldConditions. equals and hashCode use all four values, while getCMHash exposes only
 * tczcobkeyi. Keys start zeroed, come from the four-value constructor or toTczKeyObj, or copy
 * another key through assign.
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

public final class TczKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Positions of the key parts, which index FIELDINFO, are switched on by the by-index accessors
     * and are what modifiedFields records, so they follow FIELDINFO's order.
     */
    public static final int TCZ_TCZCOBKEYI_IDX = 0;
    public static final int TCZ_TCZTYPS_IDX = 1;
    public static final int TCZ_TCZVARKEYI_IDX = 2;
    public static final int TCZ_TCZTOBKEYI_IDX = 3;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(TCZ_TCZCOBKEYI_IDX, 1, 2, "tczcobkeyi",
             0, 0),
        new FieldInfo(TCZ_TCZTYPS_IDX, 1, 1, "tcztyps",
             0, 0),
        new FieldInfo(TCZ_TCZVARKEYI_IDX, 1, 2, "tczvarkeyi",
             0, 0),
        new FieldInfo(TCZ_TCZTOBKEYI_IDX, 1, 2, "tcztobkeyi",
             0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("tcz", FIELDINFO, 0);

    /**
     * All four parts make up the key, in index order; getKeyList returns this shared array itself,
     * so a caller writing into it would change it for every instance.
     */
    private static final int[] KEYLIST = {
        TCZ_TCZCOBKEYI_IDX, TCZ_TCZTYPS_IDX, TCZ_TCZVARKEYI_IDX, TCZ_TCZTOBKEYI_IDX
    };

    /**
     * tcztyps is a short and the other three are int, which decides whether getShortField or
     * getLongField serves each index; clear sets all four to zero.
     */
    private int tczcobkeyi;
    private short tcztyps;
    private int tczvarkeyi;
    private int tcztobkeyi;

    /** Default constructor */
    public TczKeyObj() {
        // Starts with every part zero and no field marked modified.
        clear();
    }

    public TczKeyObj(int tczcobkeyi, short tcztyps, int tczvarkeyi, int tcztobkeyi) {
        // clear runs first so modifiedFields is empty before all four indexes are marked, leaving
        // every part counted as set.
        clear();
        this.tczcobkeyi = tczcobkeyi;
        this.tcztyps = tcztyps;
        this.tczvarkeyi = tczvarkeyi;
        this.tcztobkeyi = tcztobkeyi;
        modifiedFields.add(TCZ_TCZCOBKEYI_IDX);
        modifiedFields.add(TCZ_TCZTYPS_IDX);
        modifiedFields.add(TCZ_TCZVARKEYI_IDX);
        modifiedFields.add(TCZ_TCZTOBKEYI_IDX);
    }

    /** Copy constructor */
    public TczKeyObj(TczKeyObj dataset) {
        // Copies values and the modified, condition and not-bindable entries via assign, so the
        // copy reports the same set fields as the source.
        assign(dataset);
    }

    @Override
    public TczKeyObj clone() {
        // Goes through the copy constructor, so the clone carries the source's modified fields and
        // conditions as well as the four values.
        return new TczKeyObj(this);
    }

    @Override
    public TczData createReferencedDataSet() {
        // Returns a fresh, empty TczData rather than one filled from this key.
        return new TczData();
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
    public TczKeyObj createDataSet() {
        return new TczKeyObj();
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
        // No references are declared for this table, so an empty array is returned, a new one on
        // each call.
        return new TableRefInfo[]{};
    }

    public void assign(AbstractDataSet value) {
        // Null goes to SafeGuard before the type test, so null and a wrong type fail separately; a
        // TczKeyObj replaces the values and all three tracking collections wholesale.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof TczKeyObj) {
            TczKeyObj dataset = (TczKeyObj)value;
            this.tczcobkeyi = dataset.tczcobkeyi;
            this.tcztyps = dataset.tcztyps;
            this.tczvarkeyi = dataset.tczvarkeyi;
            this.tcztobkeyi = dataset.tcztobkeyi;

            // Each collection is cleared before the source's entries are added, so no marks or
            // conditions from this object's earlier state survive; a null collection on the source
            // leaves this one empty.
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
        else {
            throw new IllegalArgumentException("Expected TczKeyObj");
        }
    }

    @Override
    public void clear() {
        // Resets the values and modifiedFields only; fieldConditions and notBindableFields keep
        // what they held.
        modifiedFields.clear();
        this.tczcobkeyi = 0;
        this.tcztyps = 0;
        this.tczvarkeyi = 0;
        this.tcztobkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if(this == value) {
            return true;
        }
        if(value instanceof TczKeyObj) {
            TczKeyObj dataset = (TczKeyObj)value;
            // Compares values alone, so two keys with the same parts are equal even if their
            // modified fields or conditions differ.
            return (this.tczcobkeyi == dataset.tczcobkeyi) && (this.tcztyps == dataset.tcztyps) && (this.tczvarkeyi == dataset.tczvarkeyi) && (this.tcztobkeyi == dataset.tcztobkeyi);
        }
        return false;
    }

    private final int smear(int hashCode) {
        // Folds high bits into low ones with unsigned shifts, so keys differing only in upper bits
        // still differ in the low bits that hash tables bucket on.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Shifts each part into a different byte before the XOR, e.g. parts 1, 2, 3, 4 give 1 ^
        // 512 ^ 196608 ^ 67108864 = 67305985 before smear; parts wider than a byte overlap, which
        // only adds collisions, since equals decides.
        int hash = this.tczcobkeyi ^ (this.tcztyps << 8) ^ (this.tczvarkeyi << 16) ^ (this.tcztobkeyi << 24);
        return smear(hash);
    }

    public int getCMHash() {
        // Uses only tczcobkeyi, so keys sharing that part share this hash whatever the other three
        // are.
        return tczcobkeyi;
    }

    public short getShortField(int nIdx) {
        // tcztyps is the only short part; any other index, including the valid int ones, throws.
        switch(nIdx) {
        case TCZ_TCZTYPS_IDX:
            return tcztyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setShortField(int nIdx, short value) {
        switch(nIdx) {
        case TCZ_TCZTYPS_IDX:
            this.tcztyps = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getLongField(int nIdx) {
        switch(nIdx) {
        case TCZ_TCZCOBKEYI_IDX:
            return this.tczcobkeyi;
        case TCZ_TCZVARKEYI_IDX:
            return this.tczvarkeyi;
        case TCZ_TCZTOBKEYI_IDX:
            return this.tcztobkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
        case TCZ_TCZCOBKEYI_IDX:
            this.tczcobkeyi = value;
            break;
        case TCZ_TCZVARKEYI_IDX:
            this.tczvarkeyi = value;
            break;
        case TCZ_TCZTOBKEYI_IDX:
            this.tcztobkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when a case matched, since the default throws first, so a bad index never
        // marks anything modified.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch(nIdx) {
        case TCZ_TCZCOBKEYI_IDX:
            return tczcobkeyi;
        case TCZ_TCZTYPS_IDX:
            // Widens the short tcztyps to int so callers get every part through one type.
            return tcztyps;
        case TCZ_TCZVARKEYI_IDX:
            return tczvarkeyi;
        case TCZ_TCZTOBKEYI_IDX:
            return tcztobkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /** @param value New value in tczcobkeyi */
    public void setTczcobkeyi(int value) {
        this.tczcobkeyi = value;
        modifiedFields.add(TCZ_TCZCOBKEYI_IDX);
    }

    /** @return tczcobkeyi */
    public int getTczcobkeyi() {
        return tczcobkeyi;
    }

    /** @param value New value in tczcobkeyi
        @param condition New condition */
    public void setTczcobkeyi(int value, ConditionEnum condition) {
        setTczcobkeyi(value);
        // The value is set and marked first, then the condition is stored under the same index;
        // the plain setter never touches fieldConditions, so a condition stays until replaced or
        // until assign copies over it.
        fieldConditions.put(TCZ_TCZCOBKEYI_IDX, condition);
    }

    /** @param value New value in tcztyps */
    public void setTcztyps(short value) {
        this.tcztyps = value;
        modifiedFields.add(TCZ_TCZTYPS_IDX);
    }

    /** @return tcztyps */
    public short getTcztyps() {
        return tcztyps;
    }

    /** @param value New value in tcztyps
        @param condition New condition */
    public void setTcztyps(short value, ConditionEnum condition) {
        setTcztyps(value);
        fieldConditions.put(TCZ_TCZTYPS_IDX, condition);
    }

    /** @param value New value in tczvarkeyi */
    public void setTczvarkeyi(int value) {
        this.tczvarkeyi = value;
        modifiedFields.add(TCZ_TCZVARKEYI_IDX);
    }

    /** @return tczvarkeyi */
    public int getTczvarkeyi() {
        return tczvarkeyi;
    }

    /** @param value New value in tczvarkeyi
        @param condition New condition */
    public void setTczvarkeyi(int value, ConditionEnum condition) {
        setTczvarkeyi(value);
        fieldConditions.put(TCZ_TCZVARKEYI_IDX, condition);
    }

    /** @param value New value in tcztobkeyi */
    public void setTcztobkeyi(int value) {
        this.tcztobkeyi = value;
        modifiedFields.add(TCZ_TCZTOBKEYI_IDX);
    }

    /** @return tcztobkeyi */
    public int getTcztobkeyi() {
        return tcztobkeyi;
    }

    /** @param value New value in tcztobkeyi
        @param condition New condition */
    public void setTcztobkeyi(int value, ConditionEnum condition) {
        setTcztobkeyi(value);
        fieldConditions.put(TCZ_TCZTOBKEYI_IDX, condition);
    }

    public static TczKeyObj toTczKeyObj(String tczcobkeyi, String tcztyps, String tczvarkeyi, String tcztobkeyi) {
        // Each string must parse as a decimal number in range or a NumberFormatException is
        // thrown, e.g. "40000" fails for tcztyps because it exceeds 32767; the result has all four
        // fields marked modified.
        return new TczKeyObj(Integer.parseInt(tczcobkeyi), Short.parseShort(tcztyps), Integer.parseInt(tczvarkeyi), Integer.parseInt(tcztobkeyi));
    }

}
