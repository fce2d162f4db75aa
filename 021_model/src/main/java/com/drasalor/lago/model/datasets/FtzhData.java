/*
 * Holds one row of the "ftzh" table as eight typed fields, with static FieldInfo metadata that
 * maps each index constant to a column. Values can be set through named setters, the Builder, or
 * the generic index-based get/set methods, and each successful set records its index in the
 * inherited modifiedFields collection. The condition overloads also store a ConditionEnum in
 * fieldConditions. Identity rests on ftzhlogkeyi alone: KEYLIST names it, createKeyObj turns it
 * into an FtzhKeyObj, and hashCode derives from it. Copying goes through assign, which clone, the
 * copy constructor and the Builder all use.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

@SuppressWarnings("all")
public final class FtzhData extends com.drasalor.common.tools.dataset.DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Index constants are positions in FIELDINFO and the keys used in modifiedFields and
     * fieldConditions, and each generic accessor switches on them. A new column therefore needs a
     * constant, a FIELDINFO entry at the same position, and cases in the matching get/set
     * switches.
     */
    public static final int FTZH_FTZHLOGKEYI_IDX = 0;
    public static final int FTZH_FTZHACCS_IDX = 1;
    public static final int FTZH_FTZHATSD_IDX = 2;
    public static final int FTZH_FTZHAINC_IDX = 3;
    public static final int FTZH_FTZHKEYI_IDX = 4;
    public static final int FTZH_FTZHATYKEYI_IDX = 5;
    public static final int FTZH_FTZHFTYKEYI_IDX = 6;
    public static final int FTZH_FTZHDLAD_IDX = 7;

    /**
     * Entries must stay in index order, because every metadata lookup reads FIELDINFO[nIdx]
     * directly; an index outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
         new FieldInfo(FTZH_FTZHLOGKEYI_IDX, 1, 2, "ftzhlogkeyi", 0, 0)
        ,new FieldInfo(FTZH_FTZHACCS_IDX, 0, 1, "ftzhaccs", 0, 0)
        ,new FieldInfo(FTZH_FTZHATSD_IDX, 0, 8, "ftzhatsd", 0, 0)
        ,new FieldInfo(FTZH_FTZHAINC_IDX, 2, 14, "ftzhainc", 250, 0)
        ,new FieldInfo(FTZH_FTZHKEYI_IDX, 0, 2, "ftzhkeyi", 0, 0)
        ,new FieldInfo(FTZH_FTZHATYKEYI_IDX, 2, 2, "ftzhatykeyi", 0, 0)
        ,new FieldInfo(FTZH_FTZHFTYKEYI_IDX, 2, 2, "ftzhftykeyi", 0, 0)
        ,new FieldInfo(FTZH_FTZHDLAD_IDX, 2, 8, "ftzhdlad", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("ftzh", FIELDINFO, LagoDbVersionEnum.LAGO_6_6_5.value);
    /**
     * Holds the single index 0, ftzhlogkeyi, which is the only field carried into FtzhKeyObj.
     */
    private static final int[] KEYLIST = new int[] {0};
    private int ftzhlogkeyi;
    private short ftzhaccs;
    private java.util.Date ftzhatsd;
    private String ftzhainc;
    private int ftzhkeyi;
    private int ftzhatykeyi;
    private int ftzhftykeyi;
    private java.util.Date ftzhdlad;

    /**
     * Builder works on a private instance and hands out clones. Changes made after build()
     * therefore do not reach objects already built, and several build() calls yield separate
     * objects with equal field values.
     */
    public static final class Builder {
        private final FtzhData data;

        public Builder() {
            data = new FtzhData();
        }

        public Builder(FtzhData data) {
            // Clones the argument so the caller's instance is not changed by later builder
            // setters.
            this.data = data.clone();
        }

        public FtzhData build() {
            // Returns a copy, but assign copies the Date fields by reference, so the built object
            // and the builder share those Date objects.
            return data.clone();
        }

        public Builder setFtzhlogkeyi(final int value) {
            data.setFtzhlogkeyi(value);
            return this;
        }

        public Builder setFtzhlogkeyi(final int value, final ConditionEnum condition) {
            data.setFtzhlogkeyi(value, condition);
            return this;
        }

        public Builder setFtzhaccs(final short value) {
            data.setFtzhaccs(value);
            return this;
        }

        public Builder setFtzhaccs(final short value, final ConditionEnum condition) {
            data.setFtzhaccs(value, condition);
            return this;
        }

        public Builder setFtzhatsd(final java.util.Date value) {
            data.setFtzhatsd(value);
            return this;
        }

        public Builder setFtzhatsd(final java.util.Date value, final ConditionEnum condition) {
            data.setFtzhatsd(value, condition);
            return this;
        }

        public Builder setFtzhainc(final String value) {
            data.setFtzhainc(value);
            return this;
        }

        public Builder setFtzhainc(final String value, final ConditionEnum condition) {
            data.setFtzhainc(value, condition);
            return this;
        }

        public Builder setFtzhkeyi(final int value) {
            data.setFtzhkeyi(value);
            return this;
        }

        public Builder setFtzhkeyi(final int value, final ConditionEnum condition) {
            data.setFtzhkeyi(value, condition);
            return this;
        }

        public Builder setFtzhatykeyi(final int value) {
            data.setFtzhatykeyi(value);
            return this;
        }

        public Builder setFtzhatykeyi(final int value, final ConditionEnum condition) {
            data.setFtzhatykeyi(value, condition);
            return this;
        }

        public Builder setFtzhftykeyi(final int value) {
            data.setFtzhftykeyi(value);
            return this;
        }

        public Builder setFtzhftykeyi(final int value, final ConditionEnum condition) {
            data.setFtzhftykeyi(value, condition);
            return this;
        }

        public Builder setFtzhdlad(final java.util.Date value) {
            data.setFtzhdlad(value);
            return this;
        }

        public Builder setFtzhdlad(final java.util.Date value, final ConditionEnum condition) {
            data.setFtzhdlad(value, condition);
            return this;
        }

    }

    public FtzhData() {
        clear();
    }

    /**
     * Only the key field is taken from key, and all other fields keep their clear() defaults.
     * modifiedFields is then rebuilt to hold just the KEYLIST indexes, here 0.
     */
    public FtzhData(FtzhKeyObj key) {
        clear();
        this.ftzhlogkeyi = key.getFtzhlogkeyi();
        this.modifiedFields.clear();
        for (int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     * Marks only the key index as modified, so the other seven default values are not flagged as
     * set.
     */
    public FtzhData(int ftzhlogkeyi) {
        clear();
        this.ftzhlogkeyi = ftzhlogkeyi;
        this.modifiedFields.add(FTZH_FTZHLOGKEYI_IDX);
    }

    /**
     * Relies entirely on assign for state, so it copies the other object's field values together
     * with its modified fields, conditions and not-bindable fields.
     */
    public FtzhData(FtzhData dataset) {
        assign(dataset);
    }

    @Override
    public FtzhData clone() {
        return new FtzhData(this);
    }

    public static int numFtzhFields() {
        return FIELDINFO.length;
    }

    public static int getFtzhFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getFtzhFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getFtzhFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getFtzhFieldLength(  int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf returns -1 for an unknown name. That case becomes an IllegalArgumentException rather
     * than a -1 that would later index FIELDINFO out of range.
     */
    public static int findFtzhField(String fieldName) {
        int field = indexOf(FtzhData.class, fieldName);
        if (field != -1) {
            return field;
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

    public int getFieldLen( int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public FtzhData createDataSet() {
        return new FtzhData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public com.drasalor.common.tools.dataset.FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public com.drasalor.common.tools.dataset.TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Returns the empty array from FtzhDataRef, so this table lists no references.
     */
    public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo() {
        return FtzhDataRef.TABLEREFINFO;
    }

    /**
     * Replaces all field values and all three tracking collections with those of value; a null
     * source collection leaves the matching collection here empty. A null value is rejected by
     * SafeGuard before the type test, and any other AbstractDataSet subtype is rejected with
     * IllegalArgumentException.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof FtzhData) {
            FtzhData dataset = (FtzhData)value;
            this.ftzhlogkeyi = dataset.ftzhlogkeyi;
            this.ftzhaccs = dataset.ftzhaccs;
            this.ftzhatsd = dataset.ftzhatsd;
            this.ftzhainc = dataset.ftzhainc;
            this.ftzhkeyi = dataset.ftzhkeyi;
            this.ftzhatykeyi = dataset.ftzhatykeyi;
            this.ftzhftykeyi = dataset.ftzhftykeyi;
            this.ftzhdlad = dataset.ftzhdlad;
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
            throw new IllegalArgumentException("Expected FtzhData");
        }
    }

    /**
     * Resets values to zero, the empty string and the CMDate default date, and empties
     * modifiedFields. fieldConditions and notBindableFields are left as they are.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.ftzhlogkeyi = 0;
        this.ftzhaccs = 0;
        // A new Date is built from the default's time so each instance owns its own Date object
        // instead of sharing one.
        this.ftzhatsd = new java.util.Date (CMDate.getDefaultDate().getTime());//null not permitted
        this.ftzhainc = "";
        this.ftzhkeyi = 0;
        this.ftzhatykeyi = 0;
        this.ftzhftykeyi = 0;
        this.ftzhdlad = new java.util.Date (CMDate.getDefaultDate().getTime());//null not permitted
    }

    /**
     * Compares the eight field values only. Modified fields, conditions and not-bindable fields
     * play no part, so two objects with equal values but different tracking state are equal.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof FtzhData) {
            FtzhData other = (FtzhData)value;
            return this.ftzhlogkeyi == other.ftzhlogkeyi &&
            this.ftzhaccs == other.ftzhaccs &&
            Objects.equals(this.ftzhatsd, other.ftzhatsd) &&
            Objects.equals(this.ftzhainc, other.ftzhainc) &&
            this.ftzhkeyi == other.ftzhkeyi &&
            this.ftzhatykeyi == other.ftzhatykeyi &&
            this.ftzhftykeyi == other.ftzhftykeyi &&
            Objects.equals(this.ftzhdlad, other.ftzhdlad)        ;
        }
        return false;
    }

    /**
     * XorRShift smear computation
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only ftzhlogkeyi, which stays consistent with equals because equal objects always
     * have the same key. FtzhKeyObj uses the same smear, so a dataset and its key hash alike.
     */
    @Override
    public int hashCode() {
        return smear(this.ftzhlogkeyi);
    }
    
	/**
	 * Returns the key unsmeared, unlike hashCode.
	 */
	public int getCMHash() {
	    return this.ftzhlogkeyi;
    }
    
    /**
     * ftzhaccs is the only short column, so any other index throws, even one that is valid for
     * another type.
     */
    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHACCS_IDX:
             return this.ftzhaccs;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short  value) {
        assertIsWriteable();
        switch (nIdx) {
        case FTZH_FTZHACCS_IDX: 
            this.ftzhaccs = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Covers the four int columns; the short ftzhaccs is not reachable here and goes through
     * getShortField or getNumericField instead.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHLOGKEYI_IDX:
             return this.ftzhlogkeyi;
            case FTZH_FTZHKEYI_IDX:
            return this.ftzhkeyi;
            case FTZH_FTZHATYKEYI_IDX:
            return this.ftzhatykeyi;
            case FTZH_FTZHFTYKEYI_IDX:
            return this.ftzhftykeyi;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The modified index is added after the switch, so it is recorded only when the index matched
     * one of the four int columns; the default case throws before reaching it.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
        case FTZH_FTZHLOGKEYI_IDX: this.ftzhlogkeyi = value;
            break;
        case FTZH_FTZHKEYI_IDX: this.ftzhkeyi = value;
            break;
        case FTZH_FTZHATYKEYI_IDX: this.ftzhatykeyi = value;
            break;
        case FTZH_FTZHFTYKEYI_IDX: this.ftzhftykeyi = value;
            break;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
            modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHAINC_IDX:
             return this.ftzhainc;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Null is rejected before the index is checked, so a null value fails with the SafeGuard
     * message even for a wrong index.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case FTZH_FTZHAINC_IDX: 
            this.ftzhainc = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public java.util.Date getDateTimeField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHATSD_IDX:
             return this.ftzhatsd;
            case FTZH_FTZHDLAD_IDX:
            return this.ftzhdlad;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * As in setStringField, the null check comes first, and the modified index is recorded only
     * after a matching case.
     */
    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case FTZH_FTZHATSD_IDX: this.ftzhatsd = value;
            break;
        case FTZH_FTZHDLAD_IDX: this.ftzhdlad = value;
            break;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
            modifiedFields.add(nIdx);
    }

    /**
     * Returns every numeric column as int, widening the short ftzhaccs; the string and date
     * columns throw here.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHLOGKEYI_IDX:
             return this.ftzhlogkeyi;
            case FTZH_FTZHACCS_IDX:
            return this.ftzhaccs;
            case FTZH_FTZHKEYI_IDX:
            return this.ftzhkeyi;
            case FTZH_FTZHATYKEYI_IDX:
            return this.ftzhatykeyi;
            case FTZH_FTZHFTYKEYI_IDX:
            return this.ftzhftykeyi;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Builds the key from the current ftzhlogkeyi only, and the new key marks that field as
     * modified.
     */
    @Override
    public FtzhKeyObj createKeyObj() {
        return new FtzhKeyObj(this.ftzhlogkeyi);
    }

    /**
     * Returns the shared static array itself, so writing into it would change the key list for
     * every instance.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * The int setters check writability but need no null check, so any int, including 0 and
     * negative values, is accepted.
     */
    public void setFtzhlogkeyi(int value) {
        assertIsWriteable();
        this.ftzhlogkeyi = value;
        this.modifiedFields.add(FTZH_FTZHLOGKEYI_IDX);
    }

    public int getFtzhlogkeyi() {
        return this.ftzhlogkeyi;
    }

    /**
     * Calls the plain setter first, so if that setter throws, no condition is stored.
     */
    public void setFtzhlogkeyi(int value, ConditionEnum condition) {
        setFtzhlogkeyi(value);
        this.fieldConditions.put(FTZH_FTZHLOGKEYI_IDX, condition);
    }

   public void setFtzhaccs(short value) {
        assertIsWriteable();
        this.ftzhaccs = value;
        this.modifiedFields.add(FTZH_FTZHACCS_IDX);
    }

    public short getFtzhaccs() {
        return this.ftzhaccs;
    }

    public void setFtzhaccs(short value, ConditionEnum condition) {
        setFtzhaccs(value);
        this.fieldConditions.put(FTZH_FTZHACCS_IDX, condition);
    }

    /**
     * The Date and String setters check null before writability, so a null value fails on the null
     * check even on an instance that cannot be written.
     */
    public void setFtzhatsd(java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.ftzhatsd = value;
        this.modifiedFields.add(FTZH_FTZHATSD_IDX);
    }

    public java.util.Date getFtzhatsd() {
        return this.ftzhatsd;
    }

    public void setFtzhatsd(java.util.Date value, ConditionEnum condition) {
        setFtzhatsd(value);
        this.fieldConditions.put(FTZH_FTZHATSD_IDX, condition);
    }

    public void setFtzhainc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.ftzhainc = value;
        this.modifiedFields.add(FTZH_FTZHAINC_IDX);
    }

    public String getFtzhainc() {
        return this.ftzhainc;
    }

    public void setFtzhainc(String value, ConditionEnum condition) {
        setFtzhainc(value);
        this.fieldConditions.put(FTZH_FTZHAINC_IDX, condition);
    }

   public void setFtzhkeyi(int value) {
        assertIsWriteable();
        this.ftzhkeyi = value;
        this.modifiedFields.add(FTZH_FTZHKEYI_IDX);
    }

    public int getFtzhkeyi() {
        return this.ftzhkeyi;
    }

    public void setFtzhkeyi(int value, ConditionEnum condition) {
        setFtzhkeyi(value);
        this.fieldConditions.put(FTZH_FTZHKEYI_IDX, condition);
    }

   public void setFtzhatykeyi(int value) {
        assertIsWriteable();
        this.ftzhatykeyi = value;
        this.modifiedFields.add(FTZH_FTZHATYKEYI_IDX);
    }

    public int getFtzhatykeyi() {
        return this.ftzhatykeyi;
    }

    public void setFtzhatykeyi(int value, ConditionEnum condition) {
        setFtzhatykeyi(value);
        this.fieldConditions.put(FTZH_FTZHATYKEYI_IDX, condition);
    }

   public void setFtzhftykeyi(int value) {
        assertIsWriteable();
        this.ftzhftykeyi = value;
        this.modifiedFields.add(FTZH_FTZHFTYKEYI_IDX);
    }

    public int getFtzhftykeyi() {
        return this.ftzhftykeyi;
    }

    public void setFtzhftykeyi(int value, ConditionEnum condition) {
        setFtzhftykeyi(value);
        this.fieldConditions.put(FTZH_FTZHFTYKEYI_IDX, condition);
    }

    public void setFtzhdlad(java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.ftzhdlad = value;
        this.modifiedFields.add(FTZH_FTZHDLAD_IDX);
    }

    public java.util.Date getFtzhdlad() {
        return this.ftzhdlad;
    }

    public void setFtzhdlad(java.util.Date value, ConditionEnum condition) {
        setFtzhdlad(value);
        this.fieldConditions.put(FTZH_FTZHDLAD_IDX, condition);
    }

}
