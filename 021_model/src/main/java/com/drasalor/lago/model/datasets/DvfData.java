/*
 * Carries one row of table dvf: seven typed fields, of which only dvfkeyi forms the key. The
 * fields are exposed both through named getters and setters and through index-based accessors that
 * generic dataset code drives with the positions in FIELDINFO. Each setter calls the inherited
 * assertIsWriteable, stores the value and adds the field index to modifiedFields, and the
 * conditioned variants also store a ConditionEnum in fieldConditions. The String and Date setters
 * pass the value through SafeGuard.notNull, and clear fills the strings with empty text and the
 * date with CMDate's default. createKeyObj and the DvfKeyObj constructor move the key between row
 * and key object, and the nested Builder assembles rows on a private copy.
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

import java.util.Objects;

/**
 * Data fields, contains the fieldinfo
 */
public final class DvfData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    //-------------------------------------------------------------------------
    // Class constants 
    //-------------------------------------------------------------------------
    public static final int DVF_DVFKEYI_IDX = 0; // Data field key
    public static final int DVF_DVFDVAKEYI_IDX = 1; // Data module key
    public static final int DVF_DVFKAVKEYI_IDX = 2; // QDV key
    public static final int DVF_DVFBENC_IDX = 3; // Technical designation
    public static final int DVF_DVFNLBC_IDX = 4; // Alternative designation (Header)
    /**
     * Index of dvfdlad, the only Date field; getDateTimeField and setDateTimeField accept this
     * index alone.
     */
    public static final int DVF_DVFDLAD_IDX = 5;
    /**
     * Index of the only short field, the one index that getShortField and setShortField accept.
     */
    public static final int DVF_DVFVNRS_IDX = 6; // Serial number available edition

    //-------------------------------------------------------------------------
    // Static class 
    //-------------------------------------------------------------------------
    public static final FieldInfo[] FIELDINFO = 
        {
            new FieldInfo( 0, 1, 2, "dvfkeyi", 0,  0), // Data field key
            new FieldInfo( 1, 8, 2, "dvfdvakeyi", 0,  0), // Data module key
            new FieldInfo( 2, 8, 2, "dvfkavkeyi", 0,  0), // QDV key
            new FieldInfo( 3, 2, 14, "dvfbenc", 20,  0), // Technical designation
            new FieldInfo( 4, 2, 14, "dvfnlbc", 20,  0), // Alternative designation (Header)
            new FieldInfo( 5, 2, 8, "dvfdlad", 0,  0),
            new FieldInfo( 6, 2, 1, "dvfvnrs", 0,  0) // Serial number available edition
        };
    
    /**
     * Binds table name "dvf" to FIELDINFO; the static and instance metadata getters index
     * FIELDINFO directly, so an index outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public static final TableInfo TABLEINFO = new TableInfo("dvf", FIELDINFO, 0);    

    //-------------------------------------------------------------------------
    // Class variables 
    //-------------------------------------------------------------------------
    private int dvfkeyi;
    private int dvfdvakeyi;
    private int dvfkavkeyi;
    private String dvfbenc;
    private String dvfnlbc;
    private java.util.Date dvfdlad;
    private short dvfvnrs;

    //-------------------------------------------------------------------------
    // Static variables 
    //-------------------------------------------------------------------------
    private static final int[] KEYLIST =
    {
        0, 
    };

    //-------------------------------------------------------------------------
    // Constructors     
    //-------------------------------------------------------------------------    
    /**
     * Creates an uninitialized DvfData
     */
    public DvfData() { clear(); } // constructors
    
    /**
     * Creates a DvfData with given key 
     */
    public DvfData(DvfKeyObj key) 
    {  
        // Starts from cleared values, so every non-key field holds its default.
        clear(); 
        // Only dvfkeyi is taken from the key, matching KEYLIST, which names index 0 alone.
        dvfkeyi = key.getDvfkeyi();        
        this.modifiedFields.clear();
        // Marks each key index as modified, here just 0, so the new row reports its key as set and
        // nothing else.
        for (int keyIdx : getKeyList()) 
        {
            this.modifiedFields.add(keyIdx);
        }
    } // constructors
    
    /**
     * Creates an initialised DvfData 
     */
    public DvfData(int dvfkeyi_init) 
    { 
        clear(); 
        dvfkeyi = dvfkeyi_init;
        // Only the key index is marked; the other six fields keep their cleared defaults and count
        // as unset.
        modifiedFields.add(0);
    } // constructors

    /**
     * Creates an initialized DvfData
     */
    public DvfData(DvfData dset) { this.assign(dset); }

    /**
     * Copies through assign, so the clone also carries modified fields, conditions and
     * not-bindable marks; the Date object is shared with the source, not copied.
     */
    @Override
    public DvfData clone() { return new DvfData(this); }

    //-------------------------------------------------------------------------
    // Class static methods 
    //-------------------------------------------------------------------------
    public static int numDvfFields() { return FIELDINFO.length; }
    /**
     * These static counterparts of the instance metadata getters read the same FIELDINFO array and
     * need no DvfData instance.
     */
    public static int getDvfFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getDvfFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getDvfFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getDvfFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    public static int findDvfField(String field)
    {
        // A lookup result of -1 is turned into an IllegalArgumentException that carries the field
        // name, so callers never receive -1.
        int fidx = indexOf(DvfData.class, field);
        if(fidx != -1){ return fidx;}
        throw new IllegalArgumentException("Illegal field name: " + field);
    } // findDvfField

    //-------------------------------------------------------------------------
    // General IDataSet methods 
    //-------------------------------------------------------------------------
    public int numFields() { return FIELDINFO.length; }

    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
    public DvfData createDataSet() { return new DvfData(); }

    public String getTabName() { return TABLEINFO.getTable();}

    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

    public TableInfo getTableInfo() { return TABLEINFO; }

    /**
     * Table references come from DvfDataRef, and every instance returns that same array.
     */
    public TableRefInfo[] getTableRefInfo() { return DvfDataRef.TABLEREFINFO; }

    public void assign(AbstractDataSet value) 
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The class is final, so this match accepts exactly DvfData; a null source goes to
        // SafeGuard.notNull just before.
        if (value instanceof DvfData dataSet) 
        {
            dvfkeyi = dataSet.dvfkeyi;
            dvfdvakeyi = dataSet.dvfdvakeyi;
            dvfkavkeyi = dataSet.dvfkavkeyi;
            // Strings and the Date are copied by reference; setters replace rather than mutate
            // them, so later setter calls on either object leave the other unchanged.
            dvfbenc = dataSet.dvfbenc;
            dvfnlbc = dataSet.dvfnlbc;
            dvfdlad = dataSet.dvfdlad;
            dvfvnrs = dataSet.dvfvnrs;
            // The tracking collections are cleared and refilled rather than replaced, so this
            // object keeps its own collections and loses its earlier records.
            modifiedFields.clear();
            if (dataSet.getModifiedFields() != null) {
                modifiedFields.addAll(dataSet.getModifiedFields());
            }
            fieldConditions.clear();
            if (dataSet.getFieldConditions() != null) {
                fieldConditions.putAll(dataSet.getFieldConditions());
            }
            notBindableFields.clear();
            if (dataSet.getNotBindableFields() != null) {
                notBindableFields.addAll(dataSet.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected DvfData");
        }
    } // assign

    public void clear() 
    { 
        // Only modifiedFields is reset; fieldConditions and notBindableFields survive a clear.
        this.modifiedFields.clear();
        dvfkeyi = 0;
        dvfdvakeyi = 0;
        dvfkavkeyi = 0;
        // The strings start empty rather than null, which keeps the string getters returning
        // non-null values.
        dvfbenc = "";
        dvfnlbc = "";
        // A new Date is built from the default's time, so each cleared row owns its own Date
        // object instead of sharing one that another row could mutate.
        dvfdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
        dvfvnrs = 0;
    } // clear
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DvfData other = (DvfData) obj;
        // All seven fields are compared; Objects.equals treats two nulls as equal and compares the
        // Date by its millisecond value.
        if (dvfkeyi != other.dvfkeyi)
            return false;
        if (dvfdvakeyi != other.dvfdvakeyi)
            return false;
        if (dvfkavkeyi != other.dvfkavkeyi)
            return false;
        if (!Objects.equals(dvfbenc, other.dvfbenc))
            return false;
        if (!Objects.equals(dvfnlbc, other.dvfnlbc))
            return false;
        if (!Objects.equals(dvfdlad, other.dvfdlad))
            return false;
        return dvfvnrs == other.dvfvnrs;
    }

    /**
     * This is the same bit folding as in the key class: high bits are xored into low ones, so the
     * low bits reflect the whole key.
     */
    private final int smear (int hashCode) 
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() 
    {
        // Only the key field feeds the hash, which stays consistent with equals because equal rows
        // share dvfkeyi. Rows with the same key but different content collide and are told apart
        // by equals.
        return smear(dvfkeyi);
    } // hashCode()

    /**
     * Returns the raw key without smearing; e.g. dvfkeyi 42 gives 42.
     */
    public int getCMHash() { return dvfkeyi; }

    //-------------------------------------------------------------------------
    // Specific IDataSet methods 
    //-------------------------------------------------------------------------    
    @Override
    public short getShortField(int nIdx) 
    {
        // Only index 6 is a short; any other index throws IllegalArgumentException with
        // DATASET_TYPE_MISMATCH.
        switch (nIdx)
        {
            case 6:
                return dvfvnrs;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getShortField

    @Override
    public void setShortField(int nIdx, short value) 
    {
        // The writeable check runs before the switch, so it applies whatever index is passed.
        assertIsWriteable();
        switch (nIdx)
        {
            case 6:
                dvfvnrs = value;
                this.modifiedFields.add(nIdx);
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // setShortField

    @Override
    public int getLongField(int nIdx) 
    {
        // Indices 0 to 2 hold the int fields; index 6 is the short and is read through
        // getShortField or getNumericField.
        switch (nIdx)
        {
            case 0:
                return dvfkeyi;

            case 1:
                return dvfdvakeyi;

            case 2:
                return dvfkavkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getLongField

    @Override
    public void setLongField(int nIdx, int value) 
    {
        assertIsWriteable();
        switch (nIdx) 
        {
            case 0:
                dvfkeyi = value;
                break;

            case 1:
                dvfdvakeyi = value;
                break;

            case 2:
                dvfkavkeyi = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when a case matched, since the default throws; a bad index leaves
        // modifiedFields unchanged.
        this.modifiedFields.add(nIdx);
    } // setLongField

    @Override
    public String getStringField(int nIdx) 
    {
        switch (nIdx)
        {
            case 3:
                return dvfbenc;

            case 4:
                return dvfnlbc;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getStringField

    @Override
    public void setStringField(int nIdx, String value) 
    {
        assertIsWriteable();
        // The value is checked for null before the index, so a null value reaches SafeGuard even
        // for an index that is not a string field.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) 
        {
            case 3:
                dvfbenc = value;
                break;

            case 4:
                dvfnlbc = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The index is marked only after a matching case has stored the value.
        this.modifiedFields.add(nIdx);
    } // setStringField

    @Override
    public java.util.Date getDateTimeField(int nIdx) 
    {
        switch (nIdx)
        {
            case 5:
                // Returns the stored Date object itself; changing it in place alters this row
                // without adding index 5 to modifiedFields.
                return dvfdlad;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getDateTimeField

    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) 
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx)
        {
            case 5:
                // Stores the caller's Date reference, not a copy.
                dvfdlad = value;
                this.modifiedFields.add(nIdx);
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // setDateTimeField

    public int getNumericField(int nIdx)
    {
        // Covers the three int fields and the short, widened to int; indices 3, 4 and 5 hold
        // strings or the date and throw.
        switch (nIdx)
        {
            case 0:
                return dvfkeyi;
            case 1:
                return dvfdvakeyi;
            case 2:
                return dvfkavkeyi;
            case 6:
                return dvfvnrs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getNumericField()
    
    @Override
    public DvfKeyObj createKeyObj() { return new DvfKeyObj(dvfkeyi); }

    //-------------------------------------------------------------------------
    // IDataSetKey methods 
    //-------------------------------------------------------------------------

    /**
     * Returns key list . 
     **/
    public int[] getKeyList() { return KEYLIST ; }

    /**
     * <b>DVFKEYI</b> Data field key 
     **/ 
    public void setDvfkeyi(int value) { assertIsWriteable(); dvfkeyi = value; modifiedFields.add(0); }
    public int getDvfkeyi() { return dvfkeyi; }
    public void setDvfkeyi(int value, ConditionEnum cond) 
    { 
        // The plain setter runs first, so the writeable check and the modified mark apply before
        // the condition is stored under index 0; a later plain set keeps the condition.
        setDvfkeyi(value); 
        fieldConditions.put(0, cond); 
    }                                                                                                             

    /**
     * <b>DVFDVAKEYI</b> Data module key 
     **/ 
    public void setDvfdvakeyi(int value) { assertIsWriteable(); dvfdvakeyi = value; modifiedFields.add(1); }
    public int getDvfdvakeyi() { return dvfdvakeyi; }
    public void setDvfdvakeyi(int value, ConditionEnum cond) { setDvfdvakeyi(value); fieldConditions.put(1, cond); }                                                                                                             

    /**
     * <b>DVFKAVKEYI</b> QDV key 
     **/ 
    public void setDvfkavkeyi(int value) { assertIsWriteable(); dvfkavkeyi = value; modifiedFields.add(2); }
    public int getDvfkavkeyi() { return dvfkavkeyi; }
    public void setDvfkavkeyi(int value, ConditionEnum cond) { setDvfkavkeyi(value); fieldConditions.put(2, cond); }                                                                                                             

    /**
     * <b>DVFBENC</b> Technical designation 
     **/ 
    public void setDvfbenc(String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); dvfbenc = value; modifiedFields.add(3); }
    public String getDvfbenc() { return dvfbenc; }
    /**
     * Every conditioned variant has the same shape: the value goes through the plain setter with
     * its null and writeable checks, then the condition is stored under the field's index.
     */
    public void setDvfbenc(String value, ConditionEnum cond) { setDvfbenc(value); fieldConditions.put(3, cond); }                                                                                                             

    /**
     * <b>DVFNLBC</b> Alternative designation (Header) 
     **/ 
    public void setDvfnlbc(String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); dvfnlbc = value; modifiedFields.add(4); }
    public String getDvfnlbc() { return dvfnlbc; }
    public void setDvfnlbc(String value, ConditionEnum cond) { setDvfnlbc(value); fieldConditions.put(4, cond); }                                                                                                             

    /**
     * <b>DVFDLAD</b> 
     **/ 
    public void setDvfdlad(java.util.Date value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); dvfdlad = value; modifiedFields.add(5); }
    public java.util.Date getDvfdlad() { return dvfdlad; }
    public void setDvfdlad(java.util.Date value, ConditionEnum cond) { setDvfdlad(value); fieldConditions.put(5, cond); }                                                                                                             

    /**
     * <b>DVFVNRS</b> Serial number available edition 
     **/ 
    public void setDvfvnrs(short value) { assertIsWriteable(); dvfvnrs = value; modifiedFields.add(6); }
    public short getDvfvnrs() { return dvfvnrs; }
    public void setDvfvnrs(short value, ConditionEnum cond) { setDvfvnrs(value); fieldConditions.put(6, cond); }

    //-------------------------------------------------------
    // Builder
    //-------------------------------------------------------
    public static final class Builder
    {
        /**
         * The builder's private working row; every setter edits it in place, and build hands out
         * copies of it.
         */
        private final DvfData data; 

        public Builder()
        {
            // Starts from a cleared row with no modified fields.
            data = new DvfData() ;  
        }

        public Builder(DvfData DvfData)
        {
            // Works on a clone, so building never alters the row passed in.
            this.data = DvfData.clone() ;
        }

        public DvfData build() 
        {
            // Returns a fresh clone each time, so later builder calls replace fields of the
            // working row only and leave rows already built unchanged; the Date object is still
            // shared between them.
            return data.clone() ;
        }

        public Builder setDvfkeyi(int value) 
        { 
            // Delegates to the row's setter, so the writeable check and modified tracking apply;
            // returns this so calls can be chained.
            data.setDvfkeyi(value); 
            return this; 
        } 
        public Builder setDvfkeyi(int value, ConditionEnum cond) 
        {
            data.setDvfkeyi(value, cond); 
            return this; 
        } 

        public Builder setDvfdvakeyi(int value) 
        { 
            data.setDvfdvakeyi(value); 
            return this; 
        } 
        public Builder setDvfdvakeyi(int value, ConditionEnum cond) 
        {
            data.setDvfdvakeyi(value, cond); 
            return this; 
        } 

        public Builder setDvfkavkeyi(int value) 
        { 
            data.setDvfkavkeyi(value); 
            return this; 
        } 
        public Builder setDvfkavkeyi(int value, ConditionEnum cond) 
        {
            data.setDvfkavkeyi(value, cond); 
            return this; 
        } 

        public Builder setDvfbenc(String value) 
        { 
            // A null string goes to SafeGuard.notNull inside the row's setter, the same as when
            // the setter is called directly.
            data.setDvfbenc(value); 
            return this; 
        } 
        public Builder setDvfbenc(String value, ConditionEnum cond) 
        {
            data.setDvfbenc(value, cond); 
            return this; 
        } 

        public Builder setDvfnlbc(String value) 
        { 
            data.setDvfnlbc(value); 
            return this; 
        } 
        public Builder setDvfnlbc(String value, ConditionEnum cond) 
        {
            data.setDvfnlbc(value, cond); 
            return this; 
        } 

        public Builder setDvfdlad(java.util.Date value) 
        { 
            // The Date is stored as passed, so the row and every later build share that object
            // until it is set again.
            data.setDvfdlad(value); 
            return this; 
        } 
        public Builder setDvfdlad(java.util.Date value, ConditionEnum cond) 
        {
            data.setDvfdlad(value, cond); 
            return this; 
        } 

        public Builder setDvfvnrs(short value) 
        { 
            data.setDvfvnrs(value); 
            return this; 
        } 
        public Builder setDvfvnrs(short value, ConditionEnum cond) 
        {
            data.setDvfvnrs(value, cond); 
            return this; 
        } 

    }
} // DvfData
