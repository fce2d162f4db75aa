/*
 * Holds one row of the pag table as six typed fields (three int keys, one short and two strings)
 * and describes its layout through FIELDINFO, TABLEINFO and KEYLIST. Values are read and written
 * either through named accessors or through index-based getters and setters that switch on the
 * *_IDX constants. Every successful write adds that index to the inherited modifiedFields set, and
 * the overloads that take a ConditionEnum also store it in fieldConditions. Rows convert to and
 * from PagKeyObj through the key constructor and createKeyObj, and copy themselves through assign.
 * The nested Builder assembles rows fluently and clones both on entry and on build.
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

import java.util.Objects;

public final class PagData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * These values are the slots in FIELDINFO and the case labels of every index-based accessor,
     * so each one must equal its FieldInfo entry's first argument and its position in the array.
     */
    public static final int PAG_PAGDOKKEYI_IDX = 0;
    public static final int PAG_PAGKAVKEYI_IDX = 1;
    public static final int PAG_PAGPAVKEYI_IDX = 2;
    public static final int PAG_PAGPAGS_IDX    = 3;
    public static final int PAG_PAGPREC_IDX    = 4;
    public static final int PAG_PAGPOSC_IDX    = 5;

    /**
     * Per-column metadata indexed by the *_IDX constants; the static and instance field-info
     * getters all read this one array, so an index outside 0..5 raises
     * ArrayIndexOutOfBoundsException there.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PAG_PAGDOKKEYI_IDX, 9, 2,  "pagdokkeyi", 0, 0),
        new FieldInfo(PAG_PAGKAVKEYI_IDX, 9, 2,  "pagkavkeyi", 0, 0),
        new FieldInfo(PAG_PAGPAVKEYI_IDX, 9, 2,  "pagpavkeyi", 0, 0),
        new FieldInfo(PAG_PAGPAGS_IDX,    2, 1,  "pagpags",    0, 0),
        new FieldInfo(PAG_PAGPREC_IDX,    2, 14, "pagprec",    10, 0),
        new FieldInfo(PAG_PAGPOSC_IDX,    2, 14, "pagposc",    10, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("pag", PagData.FIELDINFO, 0);
    /**
     * The three key columns, in the same order that PagKeyObj and createKeyObj use; getKeyList
     * hands out this array itself, not a copy, so callers must not write into it.
     */
    private static final int[] KEYLIST = {
        PagData.PAG_PAGDOKKEYI_IDX,
        PagData.PAG_PAGKAVKEYI_IDX,
        PagData.PAG_PAGPAVKEYI_IDX
    };

    private int pagdokkeyi;

    private int pagkavkeyi;

    private int pagpavkeyi;

    private short pagpags;

    /**
     * clear starts both strings as empty rather than null, and the string setters pass each value
     * through SafeGuard.notNull before storing it.
     */
    private String pagprec;

    private String pagposc;

    /**
     * Every value starts at zero or empty and modifiedFields starts empty, so nothing is marked as
     * changed until a setter runs.
     */
    public PagData() {
        super();
        this.clear();
    }

    /**
     * Copies only the key columns from key, leaving the other three at their cleared values; a
     * null key raises NullPointerException at the first getter call.
     */
    public PagData(
            PagKeyObj key
    ) {
        super();

        this.clear();
        this.pagdokkeyi = key.getPagdokkeyi();
        this.pagkavkeyi = key.getPagkavkeyi();
        this.pagpavkeyi = key.getPagpavkeyi();
        this.modifiedFields.clear();
        // Marks every index from getKeyList, here 0, 1 and 2, so exactly the key columns count as
        // modified.
        for (final int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the PagKeyObj constructor but takes three raw ints, with indices 0,
     * 1 and 2 marked as modified.
     */
    public PagData(
            final int setpagdokkeyi,
            final int setpagkavkeyi,
            final int setpagpavkeyi
    ) {
        super();

        this.clear();
        this.pagdokkeyi = setpagdokkeyi;
        this.pagkavkeyi = setpagkavkeyi;
        this.pagpavkeyi = setpagpavkeyi;
        this.modifiedFields.add(PAG_PAGDOKKEYI_IDX);
        this.modifiedFields.add(PAG_PAGKAVKEYI_IDX);
        this.modifiedFields.add(PAG_PAGPAVKEYI_IDX);
    }

    /**
     * A field-for-field copy through assign that also carries over the modified, condition and
     * not-bindable tracking; clone relies on this.
     */
    public PagData(
            final PagData dataset
    ) {
        super();

        this.assign(dataset);
    }

    /**
     * Builds a fresh instance through the copy constructor instead of calling Object.clone, so the
     * result carries the same values and tracking entries.
     */
    @Override
    public PagData clone() {
        return new PagData(this);
    }

    public static int numPagFields() {
        return PagData.FIELDINFO.length;
    }

    public static int getPagFieldType(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getType();
    }

    public static String getPagFieldName(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getField();
    }

    public static int getPagFieldFlags(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getFlags();
    }

    public static int getPagFieldLength(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getLength();
    }

    /**
     * @throws IllegalArgumentException If fieldName is not a valid field of PagData.
     */
    public static int findPagField(
            final String fieldName
    ) {
        // DataSet.indexOf answers -1 for an unknown name, and that sentinel is turned into the
        // exception instead of being returned to the caller.
        final int index = DataSet.indexOf(PagData.class, fieldName);

        if (index != -1) {
            return index;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    public int numFields() {
        return PagData.FIELDINFO.length;
    }

    @Override
    public int getFieldType(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getType();
    }

    public String getFieldName(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(
            final int nIdx
    ) {
        return PagData.FIELDINFO[nIdx].getLength();
    }

    @Override
    public PagData createDataSet() {
        return new PagData();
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

    /**
     * Returns the shared PagDataRef.TABLEREFINFO array itself, with its pav and dok references, so
     * every PagData sees the same object.
     */
    public TableRefInfo[] getTableRefInfo() {
        return PagDataRef.TABLEREFINFO;
    }

    /**
     * Overwrites every value and the three inherited tracking collections with those of value.
     * Anything that is not a PagData, including a PagKeyObj with the same keys, is rejected with
     * IllegalArgumentException after the SafeGuard null check.
     */
    public void assign(
            final AbstractDataSet value
    ) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof PagData) {
            final PagData dataset = (PagData) value;

            this.pagdokkeyi = dataset.pagdokkeyi;
            this.pagkavkeyi = dataset.pagkavkeyi;
            this.pagpavkeyi = dataset.pagpavkeyi;
            this.pagpags    = dataset.pagpags;
            this.pagprec    = dataset.pagprec;
            this.pagposc    = dataset.pagposc;
            // Each collection is cleared before copying so that no entries from this instance's
            // earlier state survive; if the source returns null for a collection, the target stays
            // empty.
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
            throw new IllegalArgumentException("Expected PagData");
        }
    }

    /**
     * Resets all six values and the modified set but leaves fieldConditions and notBindableFields
     * as they are, so conditions set earlier are still present after a clear.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.pagdokkeyi = 0;
        this.pagkavkeyi = 0;
        this.pagpavkeyi = 0;
        this.pagpags    = 0;
        this.pagprec    = "";
        this.pagposc    = "";
    }

    @Override
    public boolean equals(
            Object value
    ) {
        if (this == value) {
            return true;
        }

        // Compares all six values, the strings through Objects.equals. Tracking state plays no
        // part, so rows with equal values are equal whatever they have marked as modified.
        if (value instanceof PagData) {
            final PagData tmp = (PagData) value;

            return this.pagdokkeyi == tmp.pagdokkeyi && this.pagkavkeyi == tmp.pagkavkeyi && this.pagpavkeyi == tmp.pagpavkeyi && this.pagpags == tmp.pagpags && Objects.equals(this.pagprec, tmp.pagprec) && Objects.equals(this.pagposc, tmp.pagposc);
        } else {
            return false;
        }
    }

    /**
     * This is a helper method for hashCode methods. It improves getting good random hashCodes out of
     * bad hashCodes.
     * 
     * @param x The hashCode
     * @return The "smeared" hashCode
     */
    private final int smear(
            int x
    ) {
        // Worked example: an input of 1025 has no bits at position 12 or above, so this step
        // leaves it unchanged, and the next line gives 1025 ^ 8 ^ 64 = 1097.
        x ^= (x >>> 20) ^ (x >>> 12);

        return x ^ (x >>> 7) ^ (x >>> 4);
    }

    /**
     * Only the three key columns are mixed, which keeps equal rows at equal hashes because they
     * have equal keys. The shifts of 10 and 21 let the keys' bits overlap: with dok 1, kav 1 and
     * pav 0 the input is 1 ^ 1024 = 1025 before smearing. PagKeyObj uses the same formula, so a
     * row and its key object hash alike.
     */
    @Override
    public int hashCode() {
        return this.smear(this.pagdokkeyi ^ (this.pagkavkeyi << 10) ^ (this.pagpavkeyi << 21));
    }

    /**
     * Only the first key column feeds this hash, so all rows that share a pagdokkeyi value give
     * the same result.
     */
    public int getCMHash() {
        return pagdokkeyi;
    }

    // Begin of get methods *********************************************************************************/
    @Override
    public short getShortField(
            final int nIdx
    ) {
        // Only pagpags is a short here; any other index, valid or not, raises
        // IllegalArgumentException with DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case PAG_PAGPAGS_IDX:
                return this.pagpags;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(
            final int nIdx
    ) {
        // Serves the three int key columns by index; the short and string columns fall into the
        // mismatch branch.
        switch (nIdx) {
            case PAG_PAGDOKKEYI_IDX:
                return this.pagdokkeyi;
            case PAG_PAGKAVKEYI_IDX:
                return this.pagkavkeyi;
            case PAG_PAGPAVKEYI_IDX:
                return this.pagpavkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(
            final int nIdx
    ) {
        switch (nIdx) {
            case PAG_PAGPREC_IDX:
                return this.pagprec;
            case PAG_PAGPOSC_IDX:
                return this.pagposc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    // Begin of set methods *********************************************************************************/
    @Override
    public void setShortField(
            final int nIdx,
            final short value
    ) {
        // The write check runs before the index check, so a non-writable instance fails even when
        // the index is not a short field.
        this.assertIsWriteable();

        switch (nIdx) {
            case PAG_PAGPAGS_IDX:
                this.pagpags = value;
                this.modifiedFields.add(nIdx);
                return;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(
            final int nIdx,
            int value
    ) {
        this.assertIsWriteable();

        switch (nIdx) {
            case PAG_PAGDOKKEYI_IDX:
                this.pagdokkeyi = value;
                break;
            case PAG_PAGKAVKEYI_IDX:
                this.pagkavkeyi = value;
                break;
            case PAG_PAGPAVKEYI_IDX:
                this.pagpavkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // This line runs only after a matching case has stored the value, so an invalid index
        // never ends up in modifiedFields.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public void setStringField(
            final int nIdx,
            final String value
    ) {
        this.assertIsWriteable();
        // Here writability is checked before null, whereas setPagprec and setPagposc check null
        // first; when both checks fail, the exception raised depends on which path the caller
        // used.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
            case PAG_PAGPREC_IDX:
                this.pagprec = value;
                break;
            case PAG_PAGPOSC_IDX:
                this.pagposc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    /**
     * Delivers the index field in its biggest "Java - Version"
     * 
     * @param nIdx
     * @return the field value as total number
     */
    public int getNumericField(
            final int nIdx
    ) {
    	int retres = 0;
        switch (nIdx) {
            case PAG_PAGDOKKEYI_IDX:
            	retres = this.pagdokkeyi;
                break;
            case PAG_PAGKAVKEYI_IDX:
            	retres = this.pagkavkeyi;
                break;
            case PAG_PAGPAVKEYI_IDX:
            	retres = this.pagpavkeyi;
                break;            
            case PAG_PAGPAGS_IDX:
            	// The short widens to int with its sign kept, so -3 comes back as -3; the two
            	// string columns have no numeric form and throw.
            	retres = this.pagpags;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retres;
    }	    

    /**
     * Fills the key object through its three-int constructor, so all three indices are marked
     * there whatever this row itself has marked.
     */
    @Override
    public PagKeyObj createKeyObj() {
        return new PagKeyObj(
                this.pagdokkeyi,
                this.pagkavkeyi,
                this.pagpavkeyi
        );
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Each named setter checks writability, stores the value and marks its index, just as the
     * index-based setters do for the same column.
     */
    public void setPagdokkeyi(
            final int value
    ) {
        this.assertIsWriteable();
        this.pagdokkeyi = value;
        this.modifiedFields.add(PagData.PAG_PAGDOKKEYI_IDX);
    }

    public int getPagdokkeyi() {
        return this.pagdokkeyi;
    }

    /**
     * Runs the plain setter first, so if the write check fails no condition is stored; otherwise
     * the condition replaces any earlier one for this index.
     */
    public void setPagdokkeyi(
            final int value,
            final ConditionEnum condition
    ) {
        setPagdokkeyi(value);
        fieldConditions.put(PagData.PAG_PAGDOKKEYI_IDX, condition);
    }

    public void setPagkavkeyi(
            final int value
    ) {
        this.assertIsWriteable();
        this.pagkavkeyi = value;
        this.modifiedFields.add(PagData.PAG_PAGKAVKEYI_IDX);
    }

    public int getPagkavkeyi() {
        return this.pagkavkeyi;
    }

    public void setPagkavkeyi(
            final int value,
            final ConditionEnum condition
    ) {
        setPagkavkeyi(value);
        fieldConditions.put(PagData.PAG_PAGKAVKEYI_IDX, condition);
    }

    
    public void setPagpavkeyi(
            final int value
    ) {
        this.assertIsWriteable();
        this.pagpavkeyi = value;
        this.modifiedFields.add(PagData.PAG_PAGPAVKEYI_IDX);
    }

    public int getPagpavkeyi() {
        return this.pagpavkeyi;
    }

    public void setPagpavkeyi(
            final int value,
            final ConditionEnum condition
    ) {
        setPagpavkeyi(value);
        fieldConditions.put(PagData.PAG_PAGPAVKEYI_IDX, condition);
    }    
    
    public void setPagpags(
            final short value
    ) {
        this.assertIsWriteable();
        this.pagpags = value;
        this.modifiedFields.add(PagData.PAG_PAGPAGS_IDX);
    }

    public short getPagpags() {
        return this.pagpags;
    }

    public void setPagpags(
            final short value,
            final ConditionEnum condition
    ) {
        setPagpags(value);
        fieldConditions.put(PagData.PAG_PAGPAGS_IDX, condition);
    }

    /**
     * Null is checked before writability here, the reverse of the order in setStringField.
     */
    public void setPagprec(
            final String value
    ) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pagprec = value;
        this.modifiedFields.add(PagData.PAG_PAGPREC_IDX);
    }

    public String getPagprec() {
        return this.pagprec;
    }

    public void setPagprec(
            final String value,
            final ConditionEnum condition
    ) {
        setPagprec(value);
        fieldConditions.put(PagData.PAG_PAGPREC_IDX, condition);
    }

    public void setPagposc(
            final String value
    ) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.pagposc = value;
        this.modifiedFields.add(PagData.PAG_PAGPOSC_IDX);
    }

    public String getPagposc() {
        return this.pagposc;
    }

    public void setPagposc(
            final String value,
            final ConditionEnum condition
    ) {
        setPagposc(value);
        fieldConditions.put(PagData.PAG_PAGPOSC_IDX, condition);
    }

    /**
     * Owns a private PagData, and each setter passes straight to that instance's setter, so the
     * write and null checks apply to every call.
     */
    public static final class Builder {

        private final PagData data;

        public Builder() {
            this.data = new PagData();
        }

        /**
         * Clones the given row so later changes to it do not reach the builder; a null data raises
         * NullPointerException.
         */
        public Builder(
            final PagData data
        ) {
            this.data = data.clone();
        }

        /**
         * Returns a clone, so the builder can go on being changed and reused without altering rows
         * it has already built.
         */
        public PagData build() {
            return data.clone();
        }

        /**
         * The parameter named condition carries the value itself; only the two-argument overloads
         * pass a ConditionEnum.
         */
        public Builder setPagdokkeyi(
                final int condition
        ) {
            data.setPagdokkeyi(condition);
            return this;
        }

        public Builder setPagdokkeyi(
                final int condition,
                final ConditionEnum conditionEnum
        ) {
            data.setPagdokkeyi(
                    condition,
                    conditionEnum
            );
            return this;
        }

        public Builder setPagkavkeyi(
            final int condition
        ) {
            data.setPagkavkeyi(condition);
            return this;
        }

        public Builder setPagkavkeyi(
                final int condition,
                final ConditionEnum conditionEnum
        ) {
            data.setPagkavkeyi(
                    condition,
                    conditionEnum
            );
            return this;
        }
        
        public Builder setPagpavkeyi(
                final int condition
        ) {
            data.setPagpavkeyi(condition);
            return this;
        }

        public Builder setPagpavkeyi(
                final int condition,
                final ConditionEnum conditionEnum
        ) {
            data.setPagpavkeyi(
                    condition,
                    conditionEnum
            );
            return this;
        }
        
        public Builder setPagpags(
                final short condition
        ) {
            data.setPagpags(condition);
            return this;
        }

        public Builder setPagpags(
                final short condition,
                final ConditionEnum conditionEnum
        ) {
            data.setPagpags(
                    condition,
                    conditionEnum
            );
            return this;
        }

        public Builder setPagprec(
            final String condition
        ) {
            data.setPagprec(condition);
            return this;
        }

        public Builder setPagprec(
                final String condition,
                final ConditionEnum conditionEnum
        ) {
            data.setPagprec(
                    condition,
                    conditionEnum
            );
            return this;
        }        
        
        public Builder setPagposc(
            final String condition
        ) {
            data.setPagposc(condition);
            return this;
        }

        public Builder setPagposc(
                final String condition,
                final ConditionEnum conditionEnum
        ) {
            data.setPagposc(
                    condition,
                    conditionEnum
            );
            return this;
        }  
        
    }

}
