/*
 * Holds only the four key values of an odz row, at the same indices 0 to 3 as OdzData, with the
 * same modified-field and condition tracking, so a row can be identified without its data.
 * OdzData.createKeyObj builds one from a row, toOdzKeyObj parses one from strings, and
 * createReferencedDataSet yields an empty OdzData for it. Unlike OdzData, its setters do no write
 * check, and it declares no references to other tables.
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

public final class OdzKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int ODZ_ODZDEPKEYI_IDX = 0;
    public static final int ODZ_ODZOBJKEYI_IDX = 1;
    public static final int ODZ_ODZTYPS_IDX = 2;
    public static final int ODZ_ODZVARKEYI_IDX = 3;
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0,9,2,"odzdepkeyi",0,0),
        new FieldInfo(1,1,2,"odzobjkeyi",0,0),
        new FieldInfo(2,1,1,"odztyps",0,0),
        new FieldInfo(3,1,2,"odzvarkeyi",0,0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("odz", FIELDINFO,0);
    /**
     * Lists every field here, since the object consists of key values only.
     */
    private static final int[] KEYLIST = {0,1,2,3};
    private int odzdepkeyi;
    private int odzobjkeyi;
    private short odztyps;
    private int odzvarkeyi;

    public OdzKeyObj() {
        clear();
    }

    /**
     * Marks all four indices as modified, so a key built from values counts as fully set.
     */
    public OdzKeyObj(final int odzdepkeyi, final int odzobjkeyi, final short odztyps, final int odzvarkeyi) {
        clear();
        this.odzdepkeyi = odzdepkeyi;
        this.odzobjkeyi = odzobjkeyi;
        this.odztyps = odztyps;
        this.odzvarkeyi = odzvarkeyi;
        this.modifiedFields.add(ODZ_ODZDEPKEYI_IDX);
        this.modifiedFields.add(ODZ_ODZOBJKEYI_IDX);
        this.modifiedFields.add(ODZ_ODZTYPS_IDX);
        this.modifiedFields.add(ODZ_ODZVARKEYI_IDX);
    }

    public OdzKeyObj(final OdzKeyObj dataset) {
        // Does not call clear; values, modified set, conditions and not-bindable set all come from
        // assign.
        assign(dataset);
    }

    @Override
    public OdzKeyObj clone() {
        return new OdzKeyObj(this);
    }

    @Override
    public OdzData createReferencedDataSet() {
        return new OdzData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public OdzKeyObj createDataSet() {
        return new OdzKeyObj();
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
        // A new empty array on each call; the table references exist only through OdzData and
        // OdzDataRef.
        return new TableRefInfo[0];
    }

    /**
     * Overwrites the four key values and replaces the modified set, conditions and not-bindable
     * set with the source's; anything not an OdzKeyObj is rejected with IllegalArgumentException
     * after the null check.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof OdzKeyObj) {
            final OdzKeyObj dataset = (OdzKeyObj) value;
            this.odzdepkeyi = dataset.odzdepkeyi;
            this.odzobjkeyi = dataset.odzobjkeyi;
            this.odztyps = dataset.odztyps;
            this.odzvarkeyi = dataset.odzvarkeyi;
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
            throw new IllegalArgumentException("Expected OdzKeyObj");
        }
    }

    @Override
    public void clear() {
        this.modifiedFields.clear();
        this.odzdepkeyi = 0;
        this.odzobjkeyi = 0;
        this.odztyps = 0;
        this.odzvarkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof OdzKeyObj) {
            final OdzKeyObj other = (OdzKeyObj) value;
            return this.odzdepkeyi == other.odzdepkeyi && this.odzobjkeyi == other.odzobjkeyi && this.
                    odztyps == other.odztyps && this.odzvarkeyi == other.odzvarkeyi ;
        } else {
            return false;
        }
    }

    // spreads the higher bits of the combined key into the lower ones
    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    @Override
    public int hashCode() {
        int h = 0;
        h ^= this.odzdepkeyi;
        h ^= this.odzobjkeyi << 8;
        h ^= this.odztyps << 16;
        h ^= this.odzvarkeyi << 24;
        return smear(h);
    }

    public int getCMHash() {
        // Uses odzdepkeyi alone, matching OdzData.getCMHash for the same row.
        return this.odzdepkeyi;
    }

    public short getShortField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZTYPS_IDX:
                return this.odztyps;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Only index 2 is a short here; there is no write check, and the index is marked only after a
     * successful assignment.
     */
    public void setShortField(final int nIdx, final short value) {
        switch(nIdx) {
            case ODZ_ODZTYPS_IDX:
                this.odztyps = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    public int getLongField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZDEPKEYI_IDX:
                return this.odzdepkeyi;
            case ODZ_ODZOBJKEYI_IDX:
                return this.odzobjkeyi;
            case ODZ_ODZVARKEYI_IDX:
                return this.odzvarkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Indices 0, 1 and 3 only; a rejected index throws before anything is marked.
     */
    public void setLongField(final int nIdx, final int value) {
        switch(nIdx) {
            case ODZ_ODZDEPKEYI_IDX:
                this.odzdepkeyi = value;
                break;
            case ODZ_ODZOBJKEYI_IDX:
                this.odzobjkeyi = value;
                break;
            case ODZ_ODZVARKEYI_IDX:
                this.odzvarkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch(nIdx) {
            case ODZ_ODZDEPKEYI_IDX:
                return this.odzdepkeyi;
            case ODZ_ODZOBJKEYI_IDX:
                return this.odzobjkeyi;
            case ODZ_ODZTYPS_IDX:
                return this.odztyps;
            case ODZ_ODZVARKEYI_IDX:
                return this.odzvarkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * The setters here only store the value and mark its index, with no write check.
     */
    public void setOdzdepkeyi(final int value) {
        this.odzdepkeyi = value;
        this.modifiedFields.add(ODZ_ODZDEPKEYI_IDX);
    }

    public int getOdzdepkeyi() {
        return this.odzdepkeyi;
    }

    public void setOdzdepkeyi(final int value,
        final ConditionEnum condition) {
        setOdzdepkeyi(value);
        this.fieldConditions.put(ODZ_ODZDEPKEYI_IDX,condition);
    }

    public void setOdzobjkeyi(final int value) {
        this.odzobjkeyi = value;
        this.modifiedFields.add(ODZ_ODZOBJKEYI_IDX);
    }

    public int getOdzobjkeyi() {
        return this.odzobjkeyi;
    }

    public void setOdzobjkeyi(final int value,
        final ConditionEnum condition) {
        setOdzobjkeyi(value);
        this.fieldConditions.put(ODZ_ODZOBJKEYI_IDX,condition);
    }

    public void setOdztyps(final short value) {
        this.odztyps = value;
        this.modifiedFields.add(ODZ_ODZTYPS_IDX);
    }

    public short getOdztyps() {
        return this.odztyps;
    }

    public void setOdztyps(final short value,
        final ConditionEnum condition) {
        setOdztyps(value);
        this.fieldConditions.put(ODZ_ODZTYPS_IDX,condition);
    }

    public void setOdzvarkeyi(final int value) {
        this.odzvarkeyi = value;
        this.modifiedFields.add(ODZ_ODZVARKEYI_IDX);
    }

    public int getOdzvarkeyi() {
        return this.odzvarkeyi;
    }

    public void setOdzvarkeyi(final int value,
        final ConditionEnum condition) {
        setOdzvarkeyi(value);
        this.fieldConditions.put(ODZ_ODZVARKEYI_IDX,condition);
    }

    public static OdzKeyObj toOdzKeyObj(final String odzdepkeyi, final String odzobjkeyi, final String odztyps, final String odzvarkeyi){
        // Parses the strings in parameter order; a null or non-numeric string throws
        // NumberFormatException, as does an odztyps outside -32768 to 32767, for example "40000".
        return new OdzKeyObj(Integer.parseInt(odzdepkeyi),Integer.parseInt(odzobjkeyi),Short.parseShort(odztyps),Integer.parseInt(odzvarkeyi));
    }
}
