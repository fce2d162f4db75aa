/*
 * Holds one row of the kazh table as nine typed fields and describes them through the static
 * FIELDINFO and TABLEINFO metadata, indexed by the KAZH_*_IDX constants. Every setter, both the
 * named ones and the index-based setXxxField methods, writes the field and records its index in
 * the inherited modifiedFields set. The two-argument setters also store a ConditionEnum in
 * fieldConditions under the same index. The index-based accessors dispatch on the field's Java
 * type and throw IllegalArgumentException for an index of another type. kazhlogkeyi is the only
 * key field: it alone drives hashCode, getCMHash and createKeyObj, and KazhKeyObj carries it on
 * its own. The nested Builder edits a private copy and hands out clones of it.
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

public final class KazhData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Positions 0 to 8 in declaration order, used both as the nIdx argument of every index-based
     * accessor and as the position in FIELDINFO, so FIELDINFO[idx] describes the field named by
     * that constant.
     */
    public static final int KAZH_KAZHLOGKEYI_IDX = 0;
    public static final int KAZH_KAZHACCS_IDX = 1;
    public static final int KAZH_KAZHATSD_IDX = 2;
    public static final int KAZH_KAZHAINC_IDX = 3;
    public static final int KAZH_KAZHKOMKEYI_IDX = 4;
    public static final int KAZH_KAZHARTKEYI_IDX = 5;
    public static final int KAZH_KAZHKAVKEYI_IDX = 6;
    public static final int KAZH_KAZHNUMS_IDX = 7;
    public static final int KAZH_KAZHDLAD_IDX = 8;

    /**
     * One FieldInfo per field, in index order, each built with its own index constant and its
     * database column name. The metadata getters read this array by position, so reordering
     * entries would make FIELDINFO[nIdx] describe a different field than the constant names.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo(KAZH_KAZHLOGKEYI_IDX, 1, 2, "kazhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
            new FieldInfo(KAZH_KAZHACCS_IDX, 0, 1, "kazhaccs", 0, 0), new FieldInfo(KAZH_KAZHATSD_IDX, 0, 8, "kazhatsd", 0, 0),
            new FieldInfo(KAZH_KAZHAINC_IDX, 2, 14, "kazhainc", 250, 0), new FieldInfo(KAZH_KAZHKOMKEYI_IDX, 8, 2, "kazhkomkeyi", 0, 0),
            new FieldInfo(KAZH_KAZHARTKEYI_IDX, 8, 2, "kazhartkeyi", 0, 0), new FieldInfo(KAZH_KAZHKAVKEYI_IDX, 8, 2, "kazhkavkeyi", 0, 0),
            new FieldInfo(KAZH_KAZHNUMS_IDX, 2, 1, "kazhnums", 0, 0), new FieldInfo(KAZH_KAZHDLAD_IDX, 2, 8, "kazhdlad", 0, 0) };

    /**
     * Table metadata for the table named kazh, built from FIELDINFO; getTabName and getTableInfo
     * both read it, and KazhDataRef takes column subsets from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("kazh", FIELDINFO, 0);

    // keys:
    private static final int[] KEYLIST = { 0 };

    /******************************************************************************************************************************************************************************
     * Datafield Definitions
     *****************************************************************************************************************************************************************************/
    private int kazhlogkeyi;
    private short kazhaccs;
    /**
     * After clear() both Date fields hold their own Date built from CMDate.getDefaultDate(). The
     * named setters and setDateTimeField pass new values through SafeGuard.notNull before storing
     * them.
     */
    private Date kazhatsd;
    /**
     * Starts as the empty string after clear(); only setKazhainc and setStringField write it.
     */
    private String kazhainc;
    private int kazhkomkeyi;
    private int kazhartkeyi;
    private int kazhkavkeyi;
    private short kazhnums;
    private Date kazhdlad;

    /******************************************************************************************************************************************************************************
     * Creation Methods
     *****************************************************************************************************************************************************************************/
    public KazhData() {
        // Puts every field at its default and empties modifiedFields, so a freshly built object
        // reports no modified fields.
        clear();
    }

    /**
     * Populates this {@link KazhData} object key fields with the specified Key object fields. The modified fields collection is cleared and updated with the key field names.
     *
     * @param key
     *            The key object to use for population.
     */
    public KazhData(KazhKeyObj key) {
        clear();
        kazhlogkeyi = key.getKazhlogkeyi();
        // clear() has already emptied modifiedFields; it is emptied again after the key copy and
        // then filled from getKeyList(), which holds only index 0, so the result reports exactly
        // the key field as modified, e.g. key 42 gives kazhlogkeyi 42 and modified set {0}.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Populates this {@link KazhData} object key fields with the specified value. The modified fields collection is cleared and updated with the key field names.
     *
     * @param kazhlogkeyi
     *            The kazhlogkeyi value to use for population.
     */
    public KazhData(int kazhlogkeyi) {
        clear();
        // Marks the key index directly instead of going through getKeyList(); the modified set
        // ends up as {0}, the same as with the key-object constructor.
        this.kazhlogkeyi = kazhlogkeyi;
        modifiedFields.add(KazhData.KAZH_KAZHLOGKEYI_IDX);
    }

    /**
     * Convenience assign constructor. Assumes that the dataset assigned is of type {@link KazhData}.
     *
     * @param dataset
     *            The dataset to assign.
     */
    public KazhData(KazhData dataset) {
        // No clear() is needed: assign overwrites all nine fields and replaces the modified,
        // condition and not-bindable collections with the source's, so the copy starts in the
        // source's state. The Date and String objects are shared with the source, not duplicated.
        assign(dataset);
    }

    /**
     * Builds the copy through the copy constructor and assign rather than Object.clone, so the
     * result carries the field values together with the tracked modified fields, conditions and
     * not-bindable fields.
     */
    @Override
    public KazhData clone() {
        return new KazhData(this);
    }

    /******************************************************************************************************************************************************************************
     * Methods offer metadata information as static methods. Their value is fixed and can be used without creating an object of this dataset.
     *****************************************************************************************************************************************************************************/

    /**
     * Returns the number of fields this dataset holds.
     *
     * @return the number of fields
     */
    public static int numKazhFields() {
        return FIELDINFO.length;
    }

    /**
     * Returns the field type of the field specified by it's <code>nIdx</code> index constant.
     *
     * @param nIdx
     *            The indexconstant specifying the field.
     * @return The field type of the specified field.
     */
    public static int getKazhFieldType(int nIdx) {
        // nIdx is used directly as an array index, so any value outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException; the same holds for the other static and instance
        // metadata getters.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Returns the name of the database field specified by it's <code>nIdx</code> index constant.
     *
     * @param nIdx
     *            The index constant specifying the field.
     * @return The name of the specified field.
     */
    public static String getKazhFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Returns the flags of the of the field specified by it's <code>nIdx</code> field constant
     *
     * @param nIdx
     *            The index constant specifying the field.
     * @return The flags of the specified field.
     */
    public static int getKazhFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Returns the field length of the field specified by it's <code>nIdx</code> index constant.
     *
     * @param nIdx
     *            The index constant specifying the field.
     * @return The fieldlength of the specified field.
     */
    public static int getKazhFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Searches the fieldname in the current data set and returns the index constant of the field if found.<br>
     * Throws an <code>IllegalArgumentException</code> if the field was not found.
     *
     * @param fieldName
     *            The name of the field to search
     * @return The index constant of the specified field.
     */
    public static int findKazhField(String fieldName) {
        // DataSet.indexOf reports a missing name as -1, which is turned into an
        // IllegalArgumentException here, so callers never receive -1 from this method.
        int indexOf = DataSet.indexOf(KazhData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    /******************************************************************************************************************************************************************************
     * Methods offer metadata information for the actual DataSet. Their value is dependant to the actual dataset content and can only be used from an object.
     *****************************************************************************************************************************************************************************/

    @Override
    public int numFields() {
        // The instance metadata methods return the same static values as the static variants, so
        // every KazhData object reports identical metadata whatever its content.
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public KazhData createDataSet() {
        // Returns a fresh cleared instance, not a copy of this one; clone() keeps the field
        // values.
        return new KazhData();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // The relationships come from KazhDataRef, which pairs kazhkomkeyi, kazhartkeyi and
        // kazhkavkeyi with columns of KazData's table.
        return KazhDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only another KazhData is accepted; any other type ends in the IllegalArgumentException
        // below, with no field of this object changed.
        if (value instanceof KazhData) {
            KazhData dataset = (KazhData) value;
            this.kazhlogkeyi = dataset.kazhlogkeyi;
            this.kazhaccs = dataset.kazhaccs;
            this.kazhatsd = dataset.kazhatsd;
            this.kazhainc = dataset.kazhainc;
            this.kazhkomkeyi = dataset.kazhkomkeyi;
            this.kazhartkeyi = dataset.kazhartkeyi;
            this.kazhkavkeyi = dataset.kazhkavkeyi;
            this.kazhnums = dataset.kazhnums;
            this.kazhdlad = dataset.kazhdlad;

            // Each tracking collection is emptied before copying, so entries from this object's
            // earlier state do not survive; when the source returns null for a collection, it
            // stays empty here.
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
            throw new IllegalArgumentException("Expected KazhData");
        }
    }

    @Override
    public void clear() {
        // Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
        // Each Date default is a new Date made from the default's time, so two cleared instances
        // never share a Date object.
        modifiedFields.clear();
        this.kazhlogkeyi = 0;
        this.kazhaccs = 0;
        this.kazhatsd = new Date(CMDate.getDefaultDate().getTime());
        this.kazhainc = "";
        this.kazhkomkeyi = 0;
        this.kazhartkeyi = 0;
        this.kazhkavkeyi = 0;
        this.kazhnums = 0;
        this.kazhdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        // Compares all nine field values, the Dates and the String through Objects.equals so two
        // nulls count as equal; modified fields, conditions and not-bindable fields take no part
        // in equality.
        if (value instanceof KazhData) {
            KazhData other = (KazhData) value;
            boolean _result = true;

            _result = _result && this.kazhlogkeyi == other.kazhlogkeyi;
            _result = _result && this.kazhaccs == other.kazhaccs;
            _result = _result && Objects.equals(this.kazhatsd, other.kazhatsd);
            _result = _result && Objects.equals(this.kazhainc, other.kazhainc);
            _result = _result && this.kazhkomkeyi == other.kazhkomkeyi;
            _result = _result && this.kazhartkeyi == other.kazhartkeyi;
            _result = _result && this.kazhkavkeyi == other.kazhkavkeyi;
            _result = _result && this.kazhnums == other.kazhnums;
            _result = _result && Objects.equals(this.kazhdlad, other.kazhdlad);

            return _result;
        }

        return false;
    }

    /**
     * Mixes higher bits of the key into the lower ones by XOR with shifted copies. Example: 4096
     * (0x1000) becomes 0x1001 after the first step, then 0x1001 ^ 0x20 ^ 0x100 = 0x1121, which is
     * 4385; 0 stays 0.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key feeds the hash: objects equal under equals share kazhlogkeyi and so hash
        // alike, while rows that differ only in other fields get the same hash. KazhKeyObj uses
        // the same computation, so a row and its key object hash alike.
        return smear(this.kazhlogkeyi);
    }

    /******************************************************************************************************************************************************************************
     * Hash Code conversion
     *****************************************************************************************************************************************************************************/
    @Override
    public int getCMHash() {
        // Unlike hashCode, the key is returned without mixing, e.g. key 4096 gives 4096 here but
        // 4385 from hashCode.
        return kazhlogkeyi;
    }

    /******************************************************************************************************************************************************************************
     * Methods for hidden datafield access
     *****************************************************************************************************************************************************************************/

    @Override
    public short getShortField(int nIdx) {
        // Only the two short fields are reachable here; any other index, valid or not, raises
        // IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
        switch (nIdx) {
            case KAZH_KAZHACCS_IDX:
                return kazhaccs;
            case KAZH_KAZHNUMS_IDX:
                return kazhnums;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The write check runs before the switch, and modifiedFields is reached only after a
        // matching case, so an index of the wrong type leaves both the fields and the modified set
        // untouched.
        assertIsWriteable();
        switch (nIdx) {
            case KAZH_KAZHACCS_IDX:
                this.kazhaccs = value;
                break;
            case KAZH_KAZHNUMS_IDX:
                this.kazhnums = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(int nIdx) {
        // Serves the four int fields: the key kazhlogkeyi and the three fields that KazhDataRef
        // links to KazData.
        switch (nIdx) {
            case KAZH_KAZHLOGKEYI_IDX:
                return kazhlogkeyi;
            case KAZH_KAZHKOMKEYI_IDX:
                return kazhkomkeyi;
            case KAZH_KAZHARTKEYI_IDX:
                return kazhartkeyi;
            case KAZH_KAZHKAVKEYI_IDX:
                return kazhkavkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // Setting index 0 here changes the key just as setKazhlogkeyi does, and with it hashCode
        // and getCMHash.
        assertIsWriteable();
        switch (nIdx) {
            case KAZH_KAZHLOGKEYI_IDX:
                this.kazhlogkeyi = value;
                break;
            case KAZH_KAZHKOMKEYI_IDX:
                this.kazhkomkeyi = value;
                break;
            case KAZH_KAZHARTKEYI_IDX:
                this.kazhartkeyi = value;
                break;
            case KAZH_KAZHKAVKEYI_IDX:
                this.kazhkavkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case KAZH_KAZHAINC_IDX:
                return kazhainc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // The null check comes before the index check, so a null value is screened even when the
        // index is wrong. The modified mark and return sit inside the case and have the same
        // effect as the break-then-add pattern of the other setters.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case KAZH_KAZHAINC_IDX:
                this.kazhainc = value;
                modifiedFields.add(nIdx);
                return;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case KAZH_KAZHATSD_IDX:
                return kazhatsd;
            case KAZH_KAZHDLAD_IDX:
                return kazhdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case KAZH_KAZHATSD_IDX:
                this.kazhatsd = value;
                break;
            case KAZH_KAZHDLAD_IDX:
                this.kazhdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Covers every short and int field, widening the shorts to int, e.g. kazhnums 7 returns 7;
        // the String and both Date fields throw IllegalArgumentException.
        switch (nIdx) {
            case KAZH_KAZHACCS_IDX:
                return kazhaccs;
            case KAZH_KAZHNUMS_IDX:
                return kazhnums;
            case KAZH_KAZHLOGKEYI_IDX:
                return kazhlogkeyi;
            case KAZH_KAZHKOMKEYI_IDX:
                return kazhkomkeyi;
            case KAZH_KAZHARTKEYI_IDX:
                return kazhartkeyi;
            case KAZH_KAZHKAVKEYI_IDX:
                return kazhkavkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /******************************************************************************************************************************************************************************
     * Methods for key specific operations
     *****************************************************************************************************************************************************************************/

    @Override
    public KazhKeyObj createKeyObj() {
        // The key object gets only kazhlogkeyi and its own modified set {0}; other fields,
        // conditions and not-bindable entries of this row are not carried over.
        return new KazhKeyObj(kazhlogkeyi);
    }

    @Override
    public int[] getKeyList() {
        // Returns the shared static array itself, not a copy, so writing into it would change the
        // key list seen by every instance.
        return KEYLIST;
    }

    /******************************************************************************************************************************************************************************
     * Getter and Setter Methods
     *****************************************************************************************************************************************************************************/

    /**
     * Setter methode for datafield kazhlogkeyi
     *
     * @param value
     *            to be set
     */
    public void setKazhlogkeyi(int value) {
        // Changing the key also changes hashCode and getCMHash, so an instance already stored in a
        // hash-based collection is looked up under its old hash until it is reinserted. The field
        // is marked modified on every call, even when the value is unchanged.
        assertIsWriteable();
        this.kazhlogkeyi = value;
        modifiedFields.add(KazhData.KAZH_KAZHLOGKEYI_IDX);
    }

    /**
     * Getter Methode for Field kazhlogkeyi
     *
     * @return kazhlogkeyi
     */
    public int getKazhlogkeyi() {
        return kazhlogkeyi;
    }

    public void setKazhlogkeyi(int value, ConditionEnum condition) {
        // Sets and marks the value first, then stores the condition under the same field index,
        // replacing any earlier condition for it; if the setter throws, no condition is stored.
        setKazhlogkeyi(value);
        fieldConditions.put(KAZH_KAZHLOGKEYI_IDX, condition);
    }

    /**
     * No range check beyond the short type, so callers narrowing an int must do it themselves,
     * e.g. (short) 40000 stores -25536.
     */
    public void setKazhaccs(short value) {
        assertIsWriteable();
        this.kazhaccs = value;
        modifiedFields.add(KazhData.KAZH_KAZHACCS_IDX);
    }

    public short getKazhaccs() {
        return kazhaccs;
    }

    public void setKazhaccs(short value, ConditionEnum condition) {
        setKazhaccs(value);
        fieldConditions.put(KAZH_KAZHACCS_IDX, condition);
    }

    public void setKazhatsd(Date value) {
        // The Date is stored as given, not copied, so later changes to that Date object show
        // through getKazhatsd without marking the field modified.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.kazhatsd = value;
        modifiedFields.add(KazhData.KAZH_KAZHATSD_IDX);
    }

    public Date getKazhatsd() {
        // Returns the stored Date itself; a caller mutating it changes this dataset without any
        // entry in modifiedFields.
        return kazhatsd;
    }

    public void setKazhatsd(Date value, ConditionEnum condition) {
        setKazhatsd(value);
        fieldConditions.put(KAZH_KAZHATSD_IDX, condition);
    }

    public void setKazhainc(String value) {
        // Only null is screened, by SafeGuard.notNull; an empty string is stored as is and still
        // marks the field modified.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.kazhainc = value;
        modifiedFields.add(KazhData.KAZH_KAZHAINC_IDX);
    }

    public String getKazhainc() {
        return kazhainc;
    }

    public void setKazhainc(String value, ConditionEnum condition) {
        setKazhainc(value);
        fieldConditions.put(KAZH_KAZHAINC_IDX, condition);
    }

    /**
     * One of the three fields KazhDataRef links to KazData; setting it only stores the number,
     * with no lookup of the referenced row.
     */
    public void setKazhkomkeyi(int value) {
        assertIsWriteable();
        this.kazhkomkeyi = value;
        modifiedFields.add(KazhData.KAZH_KAZHKOMKEYI_IDX);
    }

    public int getKazhkomkeyi() {
        return kazhkomkeyi;
    }

    public void setKazhkomkeyi(int value, ConditionEnum condition) {
        setKazhkomkeyi(value);
        fieldConditions.put(KAZH_KAZHKOMKEYI_IDX, condition);
    }

    /**
     * Second field of the KazData link; like kazhkomkeyi, stored as given with no check against
     * the referenced table.
     */
    public void setKazhartkeyi(int value) {
        assertIsWriteable();
        this.kazhartkeyi = value;
        modifiedFields.add(KazhData.KAZH_KAZHARTKEYI_IDX);
    }

    public int getKazhartkeyi() {
        return kazhartkeyi;
    }

    public void setKazhartkeyi(int value, ConditionEnum condition) {
        setKazhartkeyi(value);
        fieldConditions.put(KAZH_KAZHARTKEYI_IDX, condition);
    }

    /**
     * Third field of the KazData link; stored as given.
     */
    public void setKazhkavkeyi(int value) {
        assertIsWriteable();
        this.kazhkavkeyi = value;
        modifiedFields.add(KazhData.KAZH_KAZHKAVKEYI_IDX);
    }

    public int getKazhkavkeyi() {
        return kazhkavkeyi;
    }

    public void setKazhkavkeyi(int value, ConditionEnum condition) {
        setKazhkavkeyi(value);
        fieldConditions.put(KAZH_KAZHKAVKEYI_IDX, condition);
    }

    public void setKazhnums(short value) {
        assertIsWriteable();
        this.kazhnums = value;
        modifiedFields.add(KazhData.KAZH_KAZHNUMS_IDX);
    }

    public short getKazhnums() {
        return kazhnums;
    }

    public void setKazhnums(short value, ConditionEnum condition) {
        setKazhnums(value);
        fieldConditions.put(KAZH_KAZHNUMS_IDX, condition);
    }

    /**
     * Same rules as setKazhatsd: null is screened, the Date is kept by reference, and the field
     * index is added to modifiedFields.
     */
    public void setKazhdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.kazhdlad = value;
        modifiedFields.add(KazhData.KAZH_KAZHDLAD_IDX);
    }

    public Date getKazhdlad() {
        return kazhdlad;
    }

    public void setKazhdlad(Date value, ConditionEnum condition) {
        setKazhdlad(value);
        fieldConditions.put(KAZH_KAZHDLAD_IDX, condition);
    }

    /******************************************************************************************************************************************************************************
     * Builder Class for KazhData
     *****************************************************************************************************************************************************************************/
    public static final class Builder {

        /**
         * The builder's private working copy; every setter mutates it, and it leaves the builder
         * only as a clone.
         */
        private final KazhData data;

        /**
         * Creates a new dataset.
         */
        public Builder() {
            this.data = new KazhData();
        }

        /**
         * Creates a fluent builder from an existing dataset. The object itself is encapsulated, so changes won't affect the input object.
         *
         * @param data
         *            a dataset to initialize.
         */
        public Builder(KazhData data) {
            // Cloning keeps builder setters off the caller's object; a null argument throws
            // NullPointerException on the clone call.
            this.data = data.clone();
        }

        /**
         * Builds a new {@link KazhData} object from the current builder state.
         *
         * @return A new instance of {@link KazhData}.
         */
        public KazhData build() {
            // Returns a fresh clone on each call, so the builder can keep being changed and built
            // again without altering objects already returned. The clone carries the modified
            // fields and conditions set through the builder.
            return data.clone();
        }

        /**
         * Each builder setter delegates to the same-named KazhData setter, so the write check,
         * null checks and modified-field tracking apply unchanged, and returns this for chaining.
         */
        public Builder setKazhlogkeyi(int value) {
            this.data.setKazhlogkeyi(value);
            return this;
        }

        public Builder setKazhlogkeyi(int value, ConditionEnum condition) {
            this.data.setKazhlogkeyi(value, condition);
            return this;
        }

        public Builder setKazhaccs(short value) {
            this.data.setKazhaccs(value);
            return this;
        }

        public Builder setKazhaccs(short value, ConditionEnum condition) {
            this.data.setKazhaccs(value, condition);
            return this;
        }

        public Builder setKazhatsd(Date value) {
            this.data.setKazhatsd(value);
            return this;
        }

        public Builder setKazhatsd(Date value, ConditionEnum condition) {
            this.data.setKazhatsd(value, condition);
            return this;
        }

        public Builder setKazhainc(String value) {
            this.data.setKazhainc(value);
            return this;
        }

        public Builder setKazhainc(String value, ConditionEnum condition) {
            this.data.setKazhainc(value, condition);
            return this;
        }

        public Builder setKazhkomkeyi(int value) {
            this.data.setKazhkomkeyi(value);
            return this;
        }

        public Builder setKazhkomkeyi(int value, ConditionEnum condition) {
            this.data.setKazhkomkeyi(value, condition);
            return this;
        }

        public Builder setKazhartkeyi(int value) {
            this.data.setKazhartkeyi(value);
            return this;
        }

        public Builder setKazhartkeyi(int value, ConditionEnum condition) {
            this.data.setKazhartkeyi(value, condition);
            return this;
        }

        public Builder setKazhkavkeyi(int value) {
            this.data.setKazhkavkeyi(value);
            return this;
        }

        public Builder setKazhkavkeyi(int value, ConditionEnum condition) {
            this.data.setKazhkavkeyi(value, condition);
            return this;
        }

        public Builder setKazhnums(short value) {
            this.data.setKazhnums(value);
            return this;
        }

        public Builder setKazhnums(short value, ConditionEnum condition) {
            this.data.setKazhnums(value, condition);
            return this;
        }

        public Builder setKazhdlad(Date value) {
            this.data.setKazhdlad(value);
            return this;
        }

        /**
         * Like the other condition variants, stores the condition in the working copy's
         * fieldConditions, which build() passes on through clone and assign.
         */
        public Builder setKazhdlad(Date value, ConditionEnum condition) {
            this.data.setKazhdlad(value, condition);
            return this;
        }
    }
}
