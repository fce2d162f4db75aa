/*
 * Holds one row of the tex table: two int key parts, another int, a String, a short and a Date,
 * each reachable by name or by index through FIELDINFO. Setters, plain or by index, call
 * assertIsWriteable before changing a value and then record the field index in modifiedFields;
 * condition overloads also store a ConditionEnum per index. The key parts drive createKeyObj, the
 * TexKeyObj constructor and hashCode, while equals compares every field, and getTableRefInfo
 * reports the links declared in TexDataRef. The nested Builder edits a private copy and hands out
 * clones.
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

public final class TexData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Field positions in FIELDINFO; the by-index accessors switch on these and modifiedFields
     * stores them.
     */
    public static final int TEX_TEXKEYI_IDX = 0;
    public static final int TEX_TEXKVTKEYI_IDX = 1;
    public static final int TEX_TEXKTYKEYI_IDX = 2;
    public static final int TEX_TEXBEZC_IDX = 3;
    public static final int TEX_TEXDELS_IDX = 4;
    public static final int TEX_TEXDLAD_IDX = 5;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(TEX_TEXKEYI_IDX, 1, 2, "texkeyi",
             0, 0),
        new FieldInfo(TEX_TEXKVTKEYI_IDX, 9, 2, "texkvtkeyi",
             0, 0),
        new FieldInfo(TEX_TEXKTYKEYI_IDX, 8, 2, "texktykeyi",
             0, 0),
        new FieldInfo(TEX_TEXBEZC_IDX, 0, 14, "texbezc",
             40, 0),
        new FieldInfo(TEX_TEXDELS_IDX, 2, 1, "texdels",
             0, 0),
        new FieldInfo(TEX_TEXDLAD_IDX, 2, 8, "texdlad",
             0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("tex", FIELDINFO, 0);

    /**
     * Only texkeyi and texkvtkeyi form the key; createKeyObj, hashCode and the TexKeyObj
     * constructor rely on exactly these two.
     */
    private static final int[] KEYLIST = {
        TEX_TEXKEYI_IDX, TEX_TEXKVTKEYI_IDX
    };

    private int texkeyi;
    private int texkvtkeyi;
    private int texktykeyi;
    /**
     * clear gives texbezc an empty string and texdlad a date, and both setters reject null.
     */
    private String texbezc;
    private short texdels;
    private Date texdlad;

    /** Default constructor */
    public TexData() {
        // Every field gets its default from clear and none is marked modified.
        clear();
    }

    public TexData(TexKeyObj key) {
        // clear sets the defaults, then exactly the key indexes from getKeyList are marked, so the
        // new row reports only texkeyi and texkvtkeyi as set; a null key fails with
        // NullPointerException on the first getter.
        clear();
        this.texkeyi = key.getTexkeyi();
        this.texkvtkeyi = key.getTexkvtkeyi();
        modifiedFields.clear();
        for (int field: getKeyList()) {
            modifiedFields.add(field);
        }
    }

    public TexData(int texkeyi, int texkvtkeyi) {
        // Like the key-object constructor but from raw values; the other four fields stay at their
        // clear defaults and unmarked.
        clear();
        this.texkeyi = texkeyi;
        this.texkvtkeyi = texkvtkeyi;
        modifiedFields.add(TEX_TEXKEYI_IDX);
        modifiedFields.add(TEX_TEXKVTKEYI_IDX);
    }

    /** Copy constructor */
    public TexData(TexData dataset) {
        // assign copies all six values and the three tracking collections; the Date object itself
        // is shared with the source, not copied.
        assign(dataset);
    }

    @Override
    public TexData clone() {
        // Uses the copy constructor, so the clone shares texdlad's Date object with this row and
        // carries its modified fields and conditions.
        return new TexData(this);
    }

    /**
     * These static forms read the same FIELDINFO as the instance methods below, for callers
     * without an instance; an index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static int numTexFields() {
        return FIELDINFO.length;
    }

    public static int getTexFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getTexFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getTexFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getTexFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findTexField(String fieldName) {
        // indexOf yields -1 when no field matches, and that case becomes an
        // IllegalArgumentException naming the field, so callers get either a valid index or an
        // exception.
        int fieldIndex = indexOf(TexData.class, fieldName);
        if (fieldIndex != -1) {
            return fieldIndex;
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
    public TexData createDataSet() {
        return new TexData();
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
        // The references come from TexDataRef, which builds them from this class's own TABLEINFO.
        return TexDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        // The null check precedes the type test; a TexData source replaces all six values and the
        // three tracking collections, while any other type throws.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof TexData) {
            TexData dataset = (TexData)value;
            this.texkeyi = dataset.texkeyi;
            this.texkvtkeyi = dataset.texkvtkeyi;
            this.texktykeyi = dataset.texktykeyi;
            this.texbezc = dataset.texbezc;
            this.texdels = dataset.texdels;
            this.texdlad = dataset.texdlad;

            // Each collection is emptied before the source's entries go in, so none of this row's
            // earlier marks survive; a null collection on the source leaves this one empty.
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
            throw new IllegalArgumentException("Expected TexData");
        }
    }

    public void clear() {
        modifiedFields.clear();
        this.texkeyi = 0;
        this.texkvtkeyi = 0;
        this.texktykeyi = 0;
        this.texbezc = "";
        this.texdels = 0;
        // Wraps the default date's millisecond value in a new Date, so changing one row's date
        // object never changes the default or another cleared row.
        this.texdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    @Override
    public boolean equals(Object value) {
        if(this == value) {
            return true;
        }
        if(value instanceof TexData) {
            TexData dataset = (TexData)value;
            // Compares all six fields, with Objects.equals covering the String and Date, whereas
            // hashCode uses only the keys; equal rows always have equal keys, so equal rows hash
            // alike.
            return (this.texkeyi == dataset.texkeyi) && (this.texkvtkeyi == dataset.texkvtkeyi) && (this.texktykeyi == dataset.texktykeyi) && Objects.equals(this.texbezc, dataset.texbezc) && (this.texdels == dataset.texdels) && Objects.equals(this.texdlad, dataset.texdlad);
        }
        return false;
    }

    private final int smear(int hashCode) {
        // Spreads high bits into the low ones with unsigned shifts so hash tables that bucket on
        // low bits still separate keys differing only in upper bits.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the two key parts feed the hash, e.g. texkeyi 5 and texkvtkeyi 3 give 5 ^ 196608 =
        // 196613 before smear; rows with the same keys but other data share a hash and are told
        // apart by equals.
        int hash = this.texkeyi ^ (this.texkvtkeyi << 16);
        return smear(hash);
    }

    public int getCMHash() {
        // Only texkeyi, so every row sharing it has the same value here regardless of texkvtkeyi.
        return texkeyi;
    }

    @Override
    public short getShortField(int nIdx) {
        switch(nIdx) {
        case TEX_TEXDELS_IDX:
            return texdels;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The writeable check runs before the index switch, so it applies even to an index that
        // then throws.
        assertIsWriteable();
        switch(nIdx) {
        case TEX_TEXDELS_IDX:
            this.texdels = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
        case TEX_TEXKEYI_IDX:
            return this.texkeyi;
        case TEX_TEXKVTKEYI_IDX:
            return this.texkvtkeyi;
        case TEX_TEXKTYKEYI_IDX:
            return this.texktykeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch(nIdx) {
        case TEX_TEXKEYI_IDX:
            this.texkeyi = value;
            break;
        case TEX_TEXKVTKEYI_IDX:
            this.texkvtkeyi = value;
            break;
        case TEX_TEXKTYKEYI_IDX:
            this.texktykeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when a case matched, as the default throws first, so a bad index marks
        // nothing.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
        case TEX_TEXBEZC_IDX:
            return this.texbezc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is rejected before the index is looked at, so a null value fails even for a wrong
        // index.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case TEX_TEXBEZC_IDX:
            this.texbezc = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch(nIdx) {
        case TEX_TEXDLAD_IDX:
            return this.texdlad;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case TEX_TEXDLAD_IDX:
            this.texdlad = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Covers the four numeric fields, widening texdels from short; texbezc and texdlad throw.
     */
    public int getNumericField(int nIdx) {
        switch(nIdx) {
        case TEX_TEXKEYI_IDX:
            return texkeyi;
        case TEX_TEXKVTKEYI_IDX:
            return texkvtkeyi;
        case TEX_TEXKTYKEYI_IDX:
            return texktykeyi;
        case TEX_TEXDELS_IDX:
            return texdels;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public TexKeyObj createKeyObj() {
        // Builds the key from the current texkeyi and texkvtkeyi, whether or not they are marked
        // modified.
        return new TexKeyObj(texkeyi, texkvtkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /** @param value New value in texkeyi */
    public void setTexkeyi(int value) {
        assertIsWriteable();
        this.texkeyi = value;
        modifiedFields.add(TEX_TEXKEYI_IDX);
    }

    /** @return texkeyi */
    public int getTexkeyi() {
        return texkeyi;
    }

    /** @param value New value in texkeyi
        @param condition New condition */
    public void setTexkeyi(int value, ConditionEnum condition) {
        // Sets and marks the value first, then stores the condition under the same index; the
        // plain setter leaves an existing condition in place.
        setTexkeyi(value);
        fieldConditions.put(TEX_TEXKEYI_IDX, condition);
    }

    /** @param value New value in texkvtkeyi */
    public void setTexkvtkeyi(int value) {
        assertIsWriteable();
        this.texkvtkeyi = value;
        modifiedFields.add(TEX_TEXKVTKEYI_IDX);
    }

    /** @return texkvtkeyi */
    public int getTexkvtkeyi() {
        return texkvtkeyi;
    }

    /** @param value New value in texkvtkeyi
        @param condition New condition */
    public void setTexkvtkeyi(int value, ConditionEnum condition) {
        setTexkvtkeyi(value);
        fieldConditions.put(TEX_TEXKVTKEYI_IDX, condition);
    }

    /** @param value New value in texktykeyi */
    public void setTexktykeyi(int value) {
        assertIsWriteable();
        this.texktykeyi = value;
        modifiedFields.add(TEX_TEXKTYKEYI_IDX);
    }

    /** @return texktykeyi */
    public int getTexktykeyi() {
        return texktykeyi;
    }

    /** @param value New value in texktykeyi
        @param condition New condition */
    public void setTexktykeyi(int value, ConditionEnum condition) {
        setTexktykeyi(value);
        fieldConditions.put(TEX_TEXKTYKEYI_IDX, condition);
    }

    /** @param value New value in texbezc */
    public void setTexbezc(String value) {
        // Null is rejected before the writeable check, so a null value fails even on a row that
        // could not be written anyway.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.texbezc = value;
        modifiedFields.add(TEX_TEXBEZC_IDX);
    }

    /** @return texbezc */
    public String getTexbezc() {
        return texbezc;
    }

    /** @param value New value in texbezc
        @param condition New condition */
    public void setTexbezc(String value, ConditionEnum condition) {
        setTexbezc(value);
        fieldConditions.put(TEX_TEXBEZC_IDX, condition);
    }

    /** @param value New value in texdels */
    public void setTexdels(short value) {
        assertIsWriteable();
        this.texdels = value;
        modifiedFields.add(TEX_TEXDELS_IDX);
    }

    /** @return texdels */
    public short getTexdels() {
        return texdels;
    }

    /** @param value New value in texdels
        @param condition New condition */
    public void setTexdels(short value, ConditionEnum condition) {
        setTexdels(value);
        fieldConditions.put(TEX_TEXDELS_IDX, condition);
    }

    /** @param value New value in texdlad */
    public void setTexdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.texdlad = value;
        modifiedFields.add(TEX_TEXDLAD_IDX);
    }

    /** @return texdlad */
    public Date getTexdlad() {
        return texdlad;
    }

    /** @param value New value in texdlad
        @param condition New condition */
    public void setTexdlad(Date value, ConditionEnum condition) {
        setTexdlad(value);
        fieldConditions.put(TEX_TEXDLAD_IDX, condition);
    }

    /**
     * Works on a private TexData: the copying constructor clones its argument so the caller's row
     * is untouched, and build returns a fresh clone, so build can be called repeatedly and later
     * setter calls never change rows already built. Every setter goes through TexData's own
     * setters, keeping their null and writeable checks.
     */
    public static final class Builder {
        private final TexData data;

        public Builder() {
            data = new TexData();
        }

        public Builder(TexData data) {
            // A null argument fails here with NullPointerException from the clone call.
            this.data = data.clone();
        }

        public TexData build() {
            return data.clone();
        }

        public Builder setTexkeyi(int value) {
            data.setTexkeyi(value);
            return this;
        }

        public Builder setTexkeyi(int value, ConditionEnum condition) {
            data.setTexkeyi(value, condition);
            return this;
        }

        public Builder setTexkvtkeyi(int value) {
            data.setTexkvtkeyi(value);
            return this;
        }

        public Builder setTexkvtkeyi(int value, ConditionEnum condition) {
            data.setTexkvtkeyi(value, condition);
            return this;
        }

        public Builder setTexktykeyi(int value) {
            data.setTexktykeyi(value);
            return this;
        }

        public Builder setTexktykeyi(int value, ConditionEnum condition) {
            data.setTexktykeyi(value, condition);
            return this;
        }

        public Builder setTexbezc(String value) {
            data.setTexbezc(value);
            return this;
        }

        public Builder setTexbezc(String value, ConditionEnum condition) {
            data.setTexbezc(value, condition);
            return this;
        }

        public Builder setTexdels(short value) {
            data.setTexdels(value);
            return this;
        }

        public Builder setTexdels(short value, ConditionEnum condition) {
            data.setTexdels(value, condition);
            return this;
        }

        public Builder setTexdlad(Date value) {
            data.setTexdlad(value);
            return this;
        }

        public Builder setTexdlad(Date value, ConditionEnum condition) {
            data.setTexdlad(value, condition);
            return this;
        }

    }
}
