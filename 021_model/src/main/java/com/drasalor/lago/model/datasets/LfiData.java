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

/**
 * DataSet for table "lfi"
 */
public final class LfiData
extends
    DataSet
    implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    // field index constants
    public static final int LFI_LFIFIDI_IDX   = 0;
    /**
     * Every index constant, starting with LFI_LFIFIDI_IDX above, must equal the position of its
     * entry in FIELDINFO and its case in the typed getters and setters. Renumbering one without
     * the others makes index-based access read or write a different field.
     */
    public static final int LFI_LFILFTKEYI_IDX   = 1;
    public static final int LFI_LFILFSKEYI_IDX   = 2;
    public static final int LFI_LFIVNRI_IDX   = 3;
    public static final int LFI_LFISNPS_IDX   = 4;
    public static final int LFI_LFIMSTS_IDX   = 5;
    public static final int LFI_LFIACCD_IDX   = 6;
    public static final int LFI_LFIUSRC_IDX   = 7;
    public static final int LFI_LFISIZI_IDX   = 8;
    public static final int LFI_LFIMISS_IDX   = 9;

    // fields
    private  int lfifidi;
    private  int lfilftkeyi;
    private  int lfilfskeyi;
    private  int lfivnri;
    private  short lfisnps;
    private  short lfimsts;
    private  Date lfiaccd;
    private  String lfiusrc;
    private  int lfisizi;
    private  short lfimiss;

    // fieldinfo
    public static final FieldInfo[] FIELDINFO = {
       new FieldInfo(LFI_LFIFIDI_IDX, 1, 2, "lfifidi", 0, 0),
       new FieldInfo(LFI_LFILFTKEYI_IDX, 9, 2, "lfilftkeyi", 0, 0),
       new FieldInfo(LFI_LFILFSKEYI_IDX, 9, 2, "lfilfskeyi", 0, 0),
       new FieldInfo(LFI_LFIVNRI_IDX, 0, 2, "lfivnri", 0, 0),
       new FieldInfo(LFI_LFISNPS_IDX, 0, 1, "lfisnps", 0, 0),
       new FieldInfo(LFI_LFIMSTS_IDX, 0, 1, "lfimsts", 0, 0),
       new FieldInfo(LFI_LFIACCD_IDX, 2, 8, "lfiaccd", 0, 0),
       new FieldInfo(LFI_LFIUSRC_IDX, 2, 14, "lfiusrc", 40, 0),
       new FieldInfo(LFI_LFISIZI_IDX, 2, 2, "lfisizi", 0, 0),
       new FieldInfo(LFI_LFIMISS_IDX, 2, 1, "lfimiss", 0, 0),
    };

    // tableinfo
    public static final TableInfo TABLEINFO = new TableInfo("lfi", FIELDINFO, 0);

    /**
     * Key order is lfifidi, lfilftkeyi, lfilfskeyi, the order createKeyObj passes and hashCode
     * shifts them by 0, 10 and 21 bits. getKeyList hands out this very array, so writing into it
     * changes the key list of every LfiData.
     */
    private static final int[] KEYLIST = { LFI_LFIFIDI_IDX, LFI_LFILFTKEYI_IDX, LFI_LFILFSKEYI_IDX };

    /**
     * Constructor: creates an empty dataset
     */
    public LfiData() {
        // Every field starts at the defaults set in clear, with no field marked modified.
        clear();
    }

    /**
     * Constructor
     * <p>creates a data object that contains the field-values of the given
     * key object. All the key fields are marked in modifiedFields.</p>
     * 
     * @param key
     *          key object containing the key fields to be used in the
     *          primary KEY for this record
     */
    public LfiData(final LfiKeyObj key) {
        // clear() first so every non-key field starts at its default; only the key values come
        // from the key object.
        clear();
        this.lfifidi = key.getLfifidi();
        this.lfilftkeyi = key.getLfilftkeyi();
        this.lfilfskeyi = key.getLfilfskeyi();
        // The direct assignments above mark nothing. After this loop exactly the three key fields
        // from getKeyList are marked modified.
        modifiedFields.clear();
        for ( final int field : getKeyList() ) { modifiedFields.add(Integer.valueOf(field)); }
    }

    /**
     * Constructor, creates a data object with the passed field values
     * 
     * @param lfifidi  
     * value for field \"LFIFIDI\"
     * @param lfilftkeyi  
     * value for field \"LFILFTKEYI\"
     * @param lfilfskeyi  
     * value for field \"LFILFSKEYI\"
     */
    public LfiData(
       final int lfifidi,
       final int lfilftkeyi,
       final int lfilfskeyi
    ) {
        // After clear() nothing is marked, so the three adds below leave only the key fields
        // marked. This is the same state the key-object constructor produces.
        clear();
        this.lfifidi = lfifidi;
        this.lfilftkeyi = lfilftkeyi;
        this.lfilfskeyi = lfilfskeyi;
        modifiedFields.add(Integer.valueOf(LFI_LFIFIDI_IDX));
        modifiedFields.add(Integer.valueOf(LFI_LFILFTKEYI_IDX));
        modifiedFields.add(Integer.valueOf(LFI_LFILFSKEYI_IDX));
    }

    /**
     * Constructor, creates a data object with a copy of the data passed in 
     * another data object
     * 
     * @param dataset
     *      reference to another LfiData fo which the data is 
     *      copied into the new record
     */
    public LfiData(final LfiData dataset) {
        // No clear() is needed, because assign writes all ten fields and resets all three tracking
        // collections itself.
        assign(dataset);
    }

    @Override
    public LfiData clone() {
        // Uses the copy constructor, so the clone gets its tracking collections filled by assign.
        // lfiaccd still refers to the same Date object as the source.
        return new LfiData(this);
    }

    /**
     * 
     * @return the number of fields stored in this dataset
     */
    public static int numLfiFields() {
        return FIELDINFO.length;
    }

    /**
     * retrieve field type for requested fields
     * 
     * @param nIdx index of the requested field
     * @return field type
     */
    public static int getLfiFieldType(final int nIdx) {
        // nIdx must lie in 0 to 9. Any other value throws ArrayIndexOutOfBoundsException, not the
        // IllegalArgumentException the typed getters use; the same holds for the other FIELDINFO
        // lookups below.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * retrieve fieldname by index
     * 
     * @return name of field by requested index
     */
    public static String getLfiFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * retrieve fieldflags for requested fields
     * 
     * @param nIdx index of the requested field
     * @return bitwise coded flags for fields
     */
    public static int getLfiFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * retrieve field length
     * 
     * @param nIdx index of the requested field
     * @return length of field
     */
    public static int getLfiFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * find index of a field in the dataset
     * 
     * @param fieldName
     *      name of the requested field
     * @return
     *      index of field
     * @exception IllegalArgumentException
     *      thrown if there is no such field
     */
    public static int findLfiField(final String fieldName) {
        final int indexOf = indexOf(LfiData.class, fieldName);
        // A -1 from indexOf becomes an exception, so this method never returns -1.
        if (indexOf != -1) return indexOf; throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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
    public LfiData createDataSet() {
        // A new cleared record with nothing marked, not a copy of this one.
        return new LfiData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        // Returns the shared static array; writing into it changes the field metadata seen by
        // every LfiData.
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        // The same LfiDataRef array goes to every caller and every instance.
        return LfiDataRef.TABLEREFINFO;
    }

    /**
     * assign all values of the given value object to this object
     * 
     * @param value object containing values assigned to this object
     * 
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The class is final, so this accepts exactly LfiData. Any other dataset throws
        // IllegalArgumentException before a single field is written.
        if (value instanceof LfiData) {
            final LfiData dataset = (LfiData) value;
            this.lfifidi = dataset.lfifidi;
            this.lfilftkeyi = dataset.lfilftkeyi;
            this.lfilfskeyi = dataset.lfilfskeyi;
            this.lfivnri = dataset.lfivnri;
            this.lfisnps = dataset.lfisnps;
            this.lfimsts = dataset.lfimsts;
            // Copies the Date reference, not the Date, so a copy or clone and its source share one
            // Date object. Mutating it through getLfiaccd shows in both, with no modifiedFields
            // entry in either. The String needs no copy because it cannot be changed.
            this.lfiaccd = dataset.lfiaccd;
            this.lfiusrc = dataset.lfiusrc;
            this.lfisizi = dataset.lfisizi;
            this.lfimiss = dataset.lfimiss;
            // Change marks, search conditions and non-bindable marks are replaced by the source's,
            // not merged. If the source returns null for one of them, that collection is left
            // empty here.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
        } else {
            throw new IllegalArgumentException("Expected LfiData");
        }
    }

    /**
     * reset all fields to their defaults (0, empty string, default date) - it is called from the
     * constructor before assigning fields with data - this makes sure that all prior
     * field-assignments are deleted and not used unintentionally...
     */
    public void clear() {
        // Only the change marks are reset. fieldConditions and notBindableFields keep their
        // entries across clear.
        modifiedFields.clear();
        this.lfifidi = 0;
        this.lfilftkeyi = 0;
        this.lfilfskeyi = 0;
        this.lfivnri = 0;
        this.lfisnps = 0;
        this.lfimsts = 0;
        // A new Date holding the default's time. Changing this record's Date object can never
        // alter the object CMDate.getDefaultDate returned.
        this.lfiaccd = new Date(CMDate.getDefaultDate().getTime());
        this.lfiusrc = "";
        this.lfisizi = 0;
        this.lfimiss = 0;
    }

    @Override
    public boolean equals(final Object value) {
        boolean equal = false;
        // The same instance is equal at once. null and every other type fall through to false.
        if (this == value) equal = true;
        else if (value instanceof LfiData) {
            final LfiData other = (LfiData) value;
            // Compares every column value but none of modifiedFields, fieldConditions or
            // notBindableFields. Two records with the same data are therefore equal even if their
            // change marks or search conditions differ. The Date and String fields go through
            // Objects.equals, which allows null on either side.
            equal = (this.lfifidi == other.lfifidi) && (this.lfilftkeyi == other.lfilftkeyi) && (this.lfilfskeyi == other.lfilfskeyi) && (this.lfivnri == other.lfivnri) && (this.lfisnps == other.lfisnps) && (this.lfimsts == other.lfimsts) && (Objects.equals(this.lfiaccd, other.lfiaccd)) && (Objects.equals(this.lfiusrc, other.lfiusrc)) && (this.lfisizi == other.lfisizi) && (this.lfimiss == other.lfimiss) ;
        }
        return equal;
    }

    /**
     * OutsideInHashing.
     * 
     * @param hashCode
     *      integer hash value of key and value - to be hashed "from outside in"
     * @return
     *      rehashed value of hashCode
     */
    private final int smear(int hashCode) {
        // Folds bits 20 and up and bits 12 and up into the lower bits, then the return line folds
        // again by 7 and 4, so high bits also affect the low ones. For 2098177 this step gives
        // 2098691, and the return line gives 2246255.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the three key fields feed the hash. This agrees with equals, because records equal
        // in all ten fields are also equal in these three. For keys 1, 1, 1 the mix is 1 ^ 1024 ^
        // 2097152 = 2098177, and smear turns that into 2246255. The shifted ranges overlap:
        // lfifidi 1024 with lfilftkeyi 1 and lfilfskeyi 0 mixes to 0, the same as all keys 0. In
        // such cases equals tells the records apart.
        return smear((this.lfifidi) ^ (this.lfilftkeyi << 10) ^ (this.lfilfskeyi << 21)) ;
    }

    public int getCMHash() {
        // Unlike hashCode, this is lfifidi alone. Records that share lfifidi but differ in
        // lfilftkeyi or lfilfskeyi get the same value.
        return lfifidi;
    }

    /**
     * retrieve value of field of type 'numeric'
     * in dataset as short data type (helping method)
     * 
     * @param nIdx index of the wanted field
     * @return value of a 'short'-Field within the requested dataset
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    @Override
    public short getShortField(final int nIdx) {
        short returnValue;
        // Serves only the three short columns. An int column such as LFI_LFIVNRI_IDX throws here
        // instead of being narrowed; getNumericField covers both widths.
        switch (nIdx) 
        {
             case LFI_LFISNPS_IDX: returnValue = this.lfisnps;
                break;
             case LFI_LFIMSTS_IDX: returnValue = this.lfimsts;
                break;
             case LFI_LFIMISS_IDX: returnValue = this.lfimiss;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return returnValue;
    }

    /**
     * set the numeric field value
     * 
     * @param nIdx index of the wanted field
     * @param value value to be stored
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    @Override
    public void setShortField(final int nIdx, final short value) {
        // Checked before the switch, so if it throws, neither the field nor modifiedFields
        // changes.
        assertIsWriteable();
        switch (nIdx) 
        {
             case LFI_LFISNPS_IDX: this.lfisnps = value;
                break;
             case LFI_LFIMSTS_IDX: this.lfimsts = value;
                break;
             case LFI_LFIMISS_IDX: this.lfimiss = value;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The field is marked even when the new value equals the old one. An unsupported index
        // never gets here, because the default case throws.
        modifiedFields.add(Integer.valueOf(nIdx));
    }

    /**
     * retrieve value of field of type 'integer'/'long integer'
     * in dataset
     * 
     * @param nIdx index of the wanted field
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    @Override
    public int getLongField(final int nIdx) {
        int returnValue;
        // Serves only the five int columns. The short columns throw here, even though they would
        // widen without loss.
        switch (nIdx) 
        {
             case LFI_LFIFIDI_IDX: returnValue = this.lfifidi;
                break;
             case LFI_LFILFTKEYI_IDX: returnValue = this.lfilftkeyi;
                break;
             case LFI_LFILFSKEYI_IDX: returnValue = this.lfilfskeyi;
                break;
             case LFI_LFIVNRI_IDX: returnValue = this.lfivnri;
                break;
             case LFI_LFISIZI_IDX: returnValue = this.lfisizi;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return returnValue;
    }

    /**
     * set the int\long field value 
     * 
     * @param nIdx index of the wanted field
     * @param value value to be stored
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        // Same order as setShortField: the writeable check comes first, then the field, then the
        // mark.
        assertIsWriteable();
        switch (nIdx) 
        {
             case LFI_LFIFIDI_IDX: this.lfifidi = value;
                break;
             case LFI_LFILFTKEYI_IDX: this.lfilftkeyi = value;
                break;
             case LFI_LFILFSKEYI_IDX: this.lfilfskeyi = value;
                break;
             case LFI_LFIVNRI_IDX: this.lfivnri = value;
                break;
             case LFI_LFISIZI_IDX: this.lfisizi = value;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(Integer.valueOf(nIdx));
    }

    /**
     * retrieve value of field of type 'char'/'varchar'
     * in dataset
     * 
     * @param nIdx index of the wanted field
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    @Override
    public String getStringField(final int nIdx) {
        String returnValue;
        switch (nIdx) 
        {
             case LFI_LFIUSRC_IDX: returnValue = this.lfiusrc;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return returnValue;
    }

    /**
     * set the char/varchar field value ;<br>
     * does not support NULL as a value.
     * 
     * @param nIdx index of the wanted field
     * @param value value to be stored
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     * @exception NullPointerException
     *      thrown when value is NULL
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) 
        {
             case LFI_LFIUSRC_IDX:
             {
                // The mark is added inside the case, so an unsupported index leaves modifiedFields
                // untouched.
                this.lfiusrc = value;
                modifiedFields.add(Integer.valueOf(nIdx));
                break;
             }
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * retrieve value of field of type \"Timestamp\" in dataset
     * @param nIdx index of the wanted field
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    @Override
    public Date getDateTimeField(final int nIdx) {
        Date returnValue;
        switch (nIdx) 
        {
             case LFI_LFIACCD_IDX: returnValue = this.lfiaccd;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return returnValue;
    }

    /**
     * set the datetime field value ;<br>
     * does not support NULL as value
     * 
     * @param nIdx index of the wanted field
     * @param value value to be stored
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     * @exception NullPointerException
     *      thrown when value is NULL
     */
    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) 
        {
             case LFI_LFIACCD_IDX:
             {
                // Keeps the caller's Date object, not a copy. Later changes to that object alter
                // this field without marking it modified.
                this.lfiaccd = value;
                modifiedFields.add(Integer.valueOf(nIdx));
                break;
             }
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * retrieve numeric field value as an \"int\"
     * 
     * @param nIdx index of the wanted field
     * 
     * @return value
     * 
     * @exception IllegalArgumentException
     *      thrown on type mismatch
     */
    public int getNumericField(final int nIdx) {
        // Covers all eight numeric columns and widens the three short ones to int, so an lfisnps
        // of -1 comes back as -1. Only lfiaccd, lfiusrc, or an index outside 0 to 9 throw.
        int returnValue;
        switch (nIdx) 
        {
             case LFI_LFIFIDI_IDX: 
              {
                returnValue = this.lfifidi;
                break;
             }
             case LFI_LFILFTKEYI_IDX: 
              {
                returnValue = this.lfilftkeyi;
                break;
             }
             case LFI_LFILFSKEYI_IDX: 
              {
                returnValue = this.lfilfskeyi;
                break;
             }
             case LFI_LFIVNRI_IDX: 
              {
                returnValue = this.lfivnri;
                break;
             }
             case LFI_LFISNPS_IDX: returnValue = this.lfisnps;
                break;
             case LFI_LFIMSTS_IDX: returnValue = this.lfimsts;
                break;
             case LFI_LFISIZI_IDX: returnValue = this.lfisizi;
                break;
             case LFI_LFIMISS_IDX: returnValue = this.lfimiss;
                break;
             default:
                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return returnValue;
    }

    @Override
    public LfiKeyObj createKeyObj() {
        // Receives the key values as ints, so later changes to this record do not reach the
        // returned key object.
        return new LfiKeyObj(this.lfifidi, this.lfilftkeyi, this.lfilfskeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * set LFIFIDI Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfifidi(
        final int value   ) {
        assertIsWriteable();
        // Changing any of the three key fields changes hashCode. A record must not be changed this
        // way while it sits in a hash-based set or map key.
        this.lfifidi = value;
        modifiedFields.add(Integer.valueOf(LFI_LFIFIDI_IDX));
    }

    /**
     * set LFIFIDI Field
     * <p>Convenient variant of {@link LfiData#setLfifidi(int)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfifidi(
        final int value  ,
        final ConditionEnum condition) {
        setLfifidi(value);
        // The value is set and marked first; the condition is stored only if that returns
        // normally. It replaces any earlier condition for the same index.
        fieldConditions.put(Integer.valueOf(LFI_LFIFIDI_IDX), condition);
    }

    /**
     * get LFIFIDI Field
     * 
     * @return value - int
     */
    public int getLfifidi() {
        return this.lfifidi;
    }

    /**
     * set LFILFTKEYI Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfilftkeyi(
        final int value   ) {
        assertIsWriteable();
        this.lfilftkeyi = value;
        modifiedFields.add(Integer.valueOf(LFI_LFILFTKEYI_IDX));
    }

    /**
     * set LFILFTKEYI Field
     * <p>Convenient variant of {@link LfiData#setLfilftkeyi(int)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfilftkeyi(
        final int value  ,
        final ConditionEnum condition) {
        setLfilftkeyi(value);
        fieldConditions.put(Integer.valueOf(LFI_LFILFTKEYI_IDX), condition);
    }

    /**
     * get LFILFTKEYI Field
     * 
     * @return value - int
     */
    public int getLfilftkeyi() {
        return this.lfilftkeyi;
    }

    /**
     * set LFILFSKEYI Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfilfskeyi(
        final int value   ) {
        assertIsWriteable();
        this.lfilfskeyi = value;
        modifiedFields.add(Integer.valueOf(LFI_LFILFSKEYI_IDX));
    }

    /**
     * set LFILFSKEYI Field
     * <p>Convenient variant of {@link LfiData#setLfilfskeyi(int)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfilfskeyi(
        final int value  ,
        final ConditionEnum condition) {
        setLfilfskeyi(value);
        fieldConditions.put(Integer.valueOf(LFI_LFILFSKEYI_IDX), condition);
    }

    /**
     * get LFILFSKEYI Field
     * 
     * @return value - int
     */
    public int getLfilfskeyi() {
        return this.lfilfskeyi;
    }

    /**
     * set LFIVNRI Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfivnri(
        final int value   ) {
        assertIsWriteable();
        this.lfivnri = value;
        modifiedFields.add(Integer.valueOf(LFI_LFIVNRI_IDX));
    }

    /**
     * set LFIVNRI Field
     * <p>Convenient variant of {@link LfiData#setLfivnri(int)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfivnri(
        final int value  ,
        final ConditionEnum condition) {
        setLfivnri(value);
        fieldConditions.put(Integer.valueOf(LFI_LFIVNRI_IDX), condition);
    }

    /**
     * get LFIVNRI Field
     * 
     * @return value - int
     */
    public int getLfivnri() {
        return this.lfivnri;
    }

    /**
     * set LFISNPS Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfisnps(
        final short value   ) {
        assertIsWriteable();
        this.lfisnps = value;
        modifiedFields.add(Integer.valueOf(LFI_LFISNPS_IDX));
    }

    /**
     * set LFISNPS Field
     * <p>Convenient variant of {@link LfiData#setLfisnps(short)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfisnps(
        final short value  ,
        final ConditionEnum condition) {
        setLfisnps(value);
        fieldConditions.put(Integer.valueOf(LFI_LFISNPS_IDX), condition);
    }

    /**
     * get LFISNPS Field
     * 
     * @return value - short
     */
    public short getLfisnps() {
        return this.lfisnps;
    }

    /**
     * set LFIMSTS Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfimsts(
        final short value   ) {
        assertIsWriteable();
        this.lfimsts = value;
        modifiedFields.add(Integer.valueOf(LFI_LFIMSTS_IDX));
    }

    /**
     * set LFIMSTS Field
     * <p>Convenient variant of {@link LfiData#setLfimsts(short)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfimsts(
        final short value  ,
        final ConditionEnum condition) {
        setLfimsts(value);
        fieldConditions.put(Integer.valueOf(LFI_LFIMSTS_IDX), condition);
    }

    /**
     * get LFIMSTS Field
     * 
     * @return value - short
     */
    public short getLfimsts() {
        return this.lfimsts;
    }

    /**
     * set LFIACCD Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfiaccd(
        final Date value   ) {
        SafeGuard.notNull(value, "Set method called with null value" );
        assertIsWriteable();
        // Keeps the caller's Date by reference; mutating it afterwards changes this record without
        // a new modifiedFields entry.
        this.lfiaccd = value;
        modifiedFields.add(Integer.valueOf(LFI_LFIACCD_IDX));
    }

    /**
     * set LFIACCD Field
     * <p>Convenient variant of {@link LfiData#setLfiaccd(Date)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfiaccd(
        final Date value  ,
        final ConditionEnum condition) {
        setLfiaccd(value);
        fieldConditions.put(Integer.valueOf(LFI_LFIACCD_IDX), condition);
    }

    /**
     * get LFIACCD Field
     * 
     * @return value - Date
     */
    public Date getLfiaccd() {
        return this.lfiaccd;
    }

    /**
     * set LFIUSRC Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfiusrc(
        final String value   ) {
        SafeGuard.notNull(value, "Set method called with null value" );
        assertIsWriteable();
        this.lfiusrc = value;
        modifiedFields.add(Integer.valueOf(LFI_LFIUSRC_IDX));
    }

    /**
     * set LFIUSRC Field
     * <p>Convenient variant of {@link LfiData#setLfiusrc(String)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfiusrc(
        final String value  ,
        final ConditionEnum condition) {
        setLfiusrc(value);
        fieldConditions.put(Integer.valueOf(LFI_LFIUSRC_IDX), condition);
    }

    /**
     * get LFIUSRC Field
     * 
     * @return value - String
     */
    public String getLfiusrc() {
        return this.lfiusrc;
    }

    /**
     * set LFISIZI Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfisizi(
        final int value   ) {
        assertIsWriteable();
        this.lfisizi = value;
        modifiedFields.add(Integer.valueOf(LFI_LFISIZI_IDX));
    }

    /**
     * set LFISIZI Field
     * <p>Convenient variant of {@link LfiData#setLfisizi(int)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfisizi(
        final int value  ,
        final ConditionEnum condition) {
        setLfisizi(value);
        fieldConditions.put(Integer.valueOf(LFI_LFISIZI_IDX), condition);
    }

    /**
     * get LFISIZI Field
     * 
     * @return value - int
     */
    public int getLfisizi() {
        return this.lfisizi;
    }

    /**
     * set LFIMISS Field
     * 
     * @param value value to set - must not be NULL
     */
    public void setLfimiss(
        final short value   ) {
        assertIsWriteable();
        this.lfimiss = value;
        modifiedFields.add(Integer.valueOf(LFI_LFIMISS_IDX));
    }

    /**
     * set LFIMISS Field
     * <p>Convenient variant of {@link LfiData#setLfimiss(short)} accepts
     * additional condition pattern which should be used as
     * search condition by caller</p>
     * 
     * @param value value to set - must not be NULL
     * @param condition search condition pattern
     */
    public void setLfimiss(
        final short value  ,
        final ConditionEnum condition) {
        setLfimiss(value);
        fieldConditions.put(Integer.valueOf(LFI_LFIMISS_IDX), condition);
    }

    /**
     * get LFIMISS Field
     * 
     * @return value - short
     */
    public short getLfimiss() {
        return this.lfimiss;
    }

    /**
     * Builder for LfiData instances
     */
    public static final class Builder {
        /**
         * The builder works on a record of its own, never on the caller's object or on one handed
         * out by build.
         */
        private final LfiData data;
    
        /**
         * Default constructor
         */
        public Builder()
        {
            this.data = new LfiData();
        }
    
        /**
         * Builder that sets all fields with values
         * contained in existing LfiData object
         * 
         * @param data
         *      source object whose data is to be copied
         */
        public Builder(final LfiData data)
        {
            // Cloned so that builder setters never change the caller's record, though both still
            // share the lfiaccd Date object. A null data throws NullPointerException from the
            // clone call.
            this.data = data.clone();
        }
    
        /**
         * Return object with data contained in builder
         * @return object with data contained in builder
         */
        public LfiData build()
        {
            // Returns a clone so the builder stays usable and records built earlier do not change.
            // The result carries every mark and condition set through the builder.
            return data.clone();
        }
            

        /**
         * set LFIFIDI Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfifidi(
            final int value   ){
            // Delegates to the record's setter, so the writeable check, the null checks and the
            // change marking all apply here too.
            data.setLfifidi(value);
            return this;
        }
        /**
         * set LFIFIDI Field
         * <p>Convenient variant of {@link Builder#setLfifidi(int)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfifidi(
            final int value  ,
            final ConditionEnum condition){
            data.setLfifidi(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFILFTKEYI Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfilftkeyi(
            final int value   ){
            data.setLfilftkeyi(value);
            return this;
        }
        /**
         * set LFILFTKEYI Field
         * <p>Convenient variant of {@link Builder#setLfilftkeyi(int)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfilftkeyi(
            final int value  ,
            final ConditionEnum condition){
            data.setLfilftkeyi(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFILFSKEYI Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfilfskeyi(
            final int value   ){
            data.setLfilfskeyi(value);
            return this;
        }
        /**
         * set LFILFSKEYI Field
         * <p>Convenient variant of {@link Builder#setLfilfskeyi(int)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfilfskeyi(
            final int value  ,
            final ConditionEnum condition){
            data.setLfilfskeyi(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFIVNRI Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfivnri(
            final int value   ){
            data.setLfivnri(value);
            return this;
        }
        /**
         * set LFIVNRI Field
         * <p>Convenient variant of {@link Builder#setLfivnri(int)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfivnri(
            final int value  ,
            final ConditionEnum condition){
            data.setLfivnri(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFISNPS Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfisnps(
            final short value   ){
            data.setLfisnps(value);
            return this;
        }
        /**
         * set LFISNPS Field
         * <p>Convenient variant of {@link Builder#setLfisnps(short)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfisnps(
            final short value  ,
            final ConditionEnum condition){
            data.setLfisnps(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFIMSTS Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfimsts(
            final short value   ){
            data.setLfimsts(value);
            return this;
        }
        /**
         * set LFIMSTS Field
         * <p>Convenient variant of {@link Builder#setLfimsts(short)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfimsts(
            final short value  ,
            final ConditionEnum condition){
            data.setLfimsts(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFIACCD Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfiaccd(
            final Date value   ){
            data.setLfiaccd(value);
            return this;
        }
        /**
         * set LFIACCD Field
         * <p>Convenient variant of {@link Builder#setLfiaccd(Date)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfiaccd(
            final Date value  ,
            final ConditionEnum condition){
            data.setLfiaccd(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFIUSRC Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfiusrc(
            final String value   ){
            data.setLfiusrc(value);
            return this;
        }
        /**
         * set LFIUSRC Field
         * <p>Convenient variant of {@link Builder#setLfiusrc(String)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfiusrc(
            final String value  ,
            final ConditionEnum condition){
            data.setLfiusrc(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFISIZI Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfisizi(
            final int value   ){
            data.setLfisizi(value);
            return this;
        }
        /**
         * set LFISIZI Field
         * <p>Convenient variant of {@link Builder#setLfisizi(int)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfisizi(
            final int value  ,
            final ConditionEnum condition){
            data.setLfisizi(value
                  ,condition);
            return this;
        }
            

        /**
         * set LFIMISS Field
         * 
         * @param value value to set - must not be NULL
         */
        public Builder setLfimiss(
            final short value   ){
            data.setLfimiss(value);
            return this;
        }
        /**
         * set LFIMISS Field
         * <p>Convenient variant of {@link Builder#setLfimiss(short)} accepts
         * additional condition pattern which should be used as
         * search condition by caller</p>
         * 
         * @param value value to set - must not be NULL
         * @param condition search condition pattern
         */
        public Builder setLfimiss(
            final short value  ,
            final ConditionEnum condition){
            data.setLfimiss(value
                  ,condition);
            return this;
        }
            
    }

} // LfiData
