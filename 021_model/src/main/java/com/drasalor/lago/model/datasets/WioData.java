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
 * Dataset for database table wio.
 */
public final class WioData extends DataSet implements Cloneable, CMHashable {
    
    private static final long serialVersionUID = 1L;

    // Configuration of fields

    /** Index of field (in field info array) for field wiokeyi of 
     * underlying database table wio. */
    public static final int WIO_WIOKEYI_IDX = 0;  
    
    /** Index of field (in field info array) for field wiowiokeyi of 
     * underlying database table wio. */
    public static final int WIO_WIOWIOKEYI_IDX = 1;  
    
    /** Index of field (in field info array) for field wiotyps of 
     * underlying database table wio. */
    public static final int WIO_WIOTYPS_IDX = 2;  
    
    /** Index of field (in field info array) for field wiobnunamc of 
     * underlying database table wio. */
    public static final int WIO_WIOBNUNAMC_IDX = 3;  
    
    /** Index of field (in field info array) for field wioinfc of 
     * underlying database table wio. */
    public static final int WIO_WIOINFC_IDX = 4;  
    
    /** Index of field (in field info array) for field wiostas of 
     * underlying database table wio. */
    public static final int WIO_WIOSTAS_IDX = 5;  
    
    /** Index of field (in field info array) for field wiodatd of 
     * underlying database table wio. */
    public static final int WIO_WIODATD_IDX = 6;  
    
    /** Index of field (in field info array) for field wioexpd of 
     * underlying database table wio. */
    public static final int WIO_WIOEXPD_IDX = 7;  

    /** Array of metadata for each field */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(WIO_WIOKEYI_IDX, 1, 2, "wiokeyi", 0, 0),  //NOI18N
        new FieldInfo(WIO_WIOWIOKEYI_IDX, 10, 2, "wiowiokeyi", 0, 0),  //NOI18N
        new FieldInfo(WIO_WIOTYPS_IDX, 0, 1, "wiotyps", 0, 0),  //NOI18N
        new FieldInfo(WIO_WIOBNUNAMC_IDX, 0, 14, "wiobnunamc", 20, 0),  //NOI18N
        new FieldInfo(WIO_WIOINFC_IDX, 2, 14, "wioinfc", 200, 0),  //NOI18N
        new FieldInfo(WIO_WIOSTAS_IDX, 0, 1, "wiostas", 0, 0),  //NOI18N
        new FieldInfo(WIO_WIODATD_IDX, 2, 8, "wiodatd", 0, 0),  //NOI18N
        new FieldInfo(WIO_WIOEXPD_IDX, 2, 8, "wioexpd", 0, 0),  //NOI18N
    };

    /** Information about the table represented by this class */
    public static final TableInfo TABLEINFO = new TableInfo("wio", FIELDINFO, 0);
    
    /**
     * wiokeyi alone is the primary key. getKeyList hands out this array itself, so callers must
     * not write into it.
     */
    private static final int[] KEYLIST = new int[] { 
        WIO_WIOKEYI_IDX,  
    };

    // Local fields

    /** Local storage for underlying field wiokeyi of database table wio. */
    private int wiokeyi;
    
     /** Local storage for underlying field wiowiokeyi of database table wio. */
    private int wiowiokeyi;
    
     /** Local storage for underlying field wiotyps of database table wio. */
    private short wiotyps;
    
     /** Local storage for underlying field wiobnunamc of database table wio. */
    private String wiobnunamc;
    
     /** Local storage for underlying field wioinfc of database table wio. */
    private String wioinfc;
    
     /** Local storage for underlying field wiostas of database table wio. */
    private short wiostas;
    
     /** Local storage for underlying field wiodatd of database table wio. */
    private Date wiodatd;
    
     /** Local storage for underlying field wioexpd of database table wio. */
    private Date wioexpd;
    
    

    // --------------------------------------------------------------------
    // Constructor(s)
    
    /**
     * Creates an empty instance of this dataset.
     */
    public WioData() {
        // Starts with zero numbers, empty strings, fresh default dates and no modified fields.
        clear();
    }
     
    /**
     * Creates an instance of this dataset and fills the primary key with the 
     * values provided by the input parameter. The modifiedFields attribute
     * will contain the primary key attributes.
     */
    public WioData(WioKeyObj key) {
        // Only wiokeyi is taken from the key, while the loop marks every KEYLIST entry. KEYLIST
        // and the fields copied here must therefore stay in step.
        clear();
        wiokeyi = key.getWiokeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }
     
    /**
     * Creates an instance of this dataset and fills the primary key with the 
     * values provided by the input parameter. The modifiedFields attribute
     * will contain the primary key attributes.
     */
    public WioData(int wiokeyi) {
        // Writes the field directly rather than through setWiokeyi, so no writeable check runs
        // during construction.
        clear();
        this.wiokeyi = wiokeyi;
        modifiedFields.add(WIO_WIOKEYI_IDX);
    }
     
    /**
     * Creates a copy of this dataset.
     */
    public WioData(WioData dataset) {
        // assign replaces every value and all tracking collections, so no clear() is needed first.
        assign(dataset);
    }
    
    // --------------------------------------------------------------------
    // Clone
    
    @Override
    public WioData clone() {
        // The clone gets the same String and Date objects as this instance, since assign copies
        // references, not contents.
        return new WioData(this);
    }

    // --------------------------------------------------------------------
    // Factory methods

    public static int numWioFields() {
        // These static variants describe the table without needing an instance. They read the same
        // FIELDINFO as the instance methods below.
        return FIELDINFO.length;
    }
    
    
    public static int getWioFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    
    public static String getWioFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    
    public static int getWioFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    
    public static int getWioFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    
    /**
     * @return index of field name (in field info array).
     */
    public static int findWioField(String fieldName) {
        // Unlike indexOf, this never returns -1; an unknown name throws IllegalArgumentException.
        int idx = indexOf(WioData.class, fieldName);
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    
    @Override
    public int getFieldType(int nIdx) {
        // Each field constant must equal its position in FIELDINFO, since every lookup indexes the
        // array directly. An index outside 0..7 throws ArrayIndexOutOfBoundsException.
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
    public WioData createDataSet() {
        return new WioData();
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
        // Returns the shared array from WioDataRef, so writing into it affects every instance.
        return WioDataRef.TABLEREFINFO;
    }
    
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The class is final, so only an exact WioData passes. Null or another dataset type ends
        // in an exception, never a partial copy.
        if (value instanceof WioData) {
            WioData dataset = (WioData)value;
            wiokeyi = dataset.wiokeyi;
            wiowiokeyi = dataset.wiowiokeyi;
            wiotyps = dataset.wiotyps;
            wiobnunamc = dataset.wiobnunamc;
            wioinfc = dataset.wioinfc;
            wiostas = dataset.wiostas;
            // Dates are shared, not copied, so mutating one through either dataset changes both.
            wiodatd = dataset.wiodatd;
            wioexpd = dataset.wioexpd;
            // Tracking state is replaced, not merged. This dataset then reports exactly the
            // source's modified fields, conditions and not-bindable fields.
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
            throw new IllegalArgumentException("Expected WioData");
        }
    }
    
    public void clear() {
        // Only modifiedFields is reset; conditions and not-bindable entries set earlier remain.
        modifiedFields.clear();
        
        wiokeyi = (int)0;
        wiowiokeyi = (int)0;
        wiotyps = (short)0;
        // Strings start empty, so the getters never return null right after clear.
        wiobnunamc = "";
        wioinfc = "";
        wiostas = (short)0;
        // Each date gets its own new Date object. Changing one cleared dataset's date leaves the
        // default and other datasets untouched.
        wiodatd = new Date(CMDate.getDefaultDate().getTime());
        wioexpd = new Date(CMDate.getDefaultDate().getTime());
    }
    
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        
        // Compares all eight columns but none of the tracking state. Two datasets with the same
        // values are equal whatever fields they mark as modified.
        if (value instanceof WioData) {
            WioData other = (WioData)value;
             return 
                wiokeyi == other.wiokeyi &&
                wiowiokeyi == other.wiowiokeyi &&
                wiotyps == other.wiotyps &&
                Objects.equals(wiobnunamc, other.wiobnunamc) &&
                Objects.equals(wioinfc, other.wioinfc) &&
                wiostas == other.wiostas &&
                Objects.equals(wiodatd, other.wiodatd) &&
                Objects.equals(wioexpd, other.wioexpd)
            ;
        }
        
        return false;
    }

    /**
     * Folds higher bits into lower ones, so tables indexing by the low bits still see differences
     * in the high bits of the key.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashing only the key stays consistent with equals, since equal datasets always share
        // wiokeyi. Rows with one key but different contents collide without being equal.
        return smear(wiokeyi);
    }
           
    public int getCMHash() {
        // Returns the raw key, not smeared. For example, 5000 stays 5000 here but becomes 4758 in
        // hashCode.
        return ((int)wiokeyi);
    }
    
    // --------------------------------------------------------------------
    // Getter & setter for general fields
    
    
    @Override
    public short getShortField(int nIdx) {
        short retVal = 0;
        // Only wiotyps and wiostas are short fields; any other index, including out-of-range ones,
        // throws.
        switch (nIdx) {
            case WIO_WIOTYPS_IDX:
                retVal = wiotyps;
                break;
            case WIO_WIOSTAS_IDX:
                retVal = wiostas;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
    
    @Override
    public void setShortField(int nIdx, short value) {
        // The writeable check comes before the index check, so a read-only dataset fails even for
        // a wrong index.
        assertIsWriteable();
        switch (nIdx) {
            case WIO_WIOTYPS_IDX:
                wiotyps = value;
                break;
            case WIO_WIOSTAS_IDX:
                wiostas = value;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a matching case, so a rejected index marks nothing.
        modifiedFields.add(nIdx);
    }
    
    
    @Override
    public int getLongField(int nIdx) {
        // wiokeyi and wiowiokeyi are the only int fields; other indices throw.
        int retVal = 0;
        switch (nIdx) {
            case WIO_WIOKEYI_IDX:
                retVal = wiokeyi;
                break;
            case WIO_WIOWIOKEYI_IDX:
                retVal = wiowiokeyi;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
    
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case WIO_WIOKEYI_IDX:
                wiokeyi = value;
                break;
            case WIO_WIOWIOKEYI_IDX:
                wiowiokeyi = value;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    
    @Override
    public String getStringField(int nIdx) {
        String retVal = null;
        switch (nIdx) {
            case WIO_WIOBNUNAMC_IDX:
                retVal = wiobnunamc;
                break;
            case WIO_WIOINFC_IDX:
                retVal = wioinfc;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
    
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is checked before the index is looked at.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case WIO_WIOBNUNAMC_IDX:
                wiobnunamc = value;
                break;
            case WIO_WIOINFC_IDX:
                wioinfc = value;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    
    @Override
    public Date getDateTimeField(int nIdx) {
        // Returns the stored Date itself. Changing it alters this dataset without marking the
        // field modified.
        Date retVal = null;
        switch (nIdx) {
            case WIO_WIODATD_IDX:
                retVal = wiodatd;
                break;
            case WIO_WIOEXPD_IDX:
                retVal = wioexpd;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
    
    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case WIO_WIODATD_IDX:
                // Stores the caller's Date object itself, so later changes the caller makes to it
                // show up here.
                wiodatd = value;
                break;
            case WIO_WIOEXPD_IDX:
                wioexpd = value;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    
    public int getNumericField(int nIdx) {
        // Covers the int and short fields, widening shorts with their sign kept. The string and
        // date indices throw.
        int retVal = 0;
        switch (nIdx) {
            case WIO_WIOKEYI_IDX:
                retVal = wiokeyi;
                break;
            case WIO_WIOWIOKEYI_IDX:
                retVal = wiowiokeyi;
                break;
            case WIO_WIOTYPS_IDX:
                retVal = wiotyps;
                break;
            case WIO_WIOSTAS_IDX:
                retVal = wiostas;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
   
    /**
     * Creates a key object for the current instance.
     * @return new key objects with values read from this dataset
     */
    @Override
    public WioKeyObj createKeyObj() {
        // The key object receives only wiokeyi; conditions and modified flags stay with this
        // dataset.
        return new WioKeyObj(wiokeyi);
    }
    
        
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    // --------------------------------------------------------------------
    // Getter & setter for field wiokeyi
        
    /**
     * Sets the value of the underlying database field wiokeyi.
     */
    public void setWiokeyi(int value) {
        assertIsWriteable();
        wiokeyi = value;
        modifiedFields.add(WIO_WIOKEYI_IDX);
    }

    /**
     * @return the value of the underlying database field wiokeyi.
     */
    public int getWiokeyi() {
        return wiokeyi;
    }

                
    /**
     * Sets the value of the underlying database field wiokeyi.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWiokeyi(int value, ConditionEnum condition) {
        setWiokeyi(value);
        // The condition replaces any earlier one for this field. The plain setter leaves an
        // existing condition in place.
        fieldConditions.put(WIO_WIOKEYI_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wiowiokeyi
        
    /**
     * Sets the value of the underlying database field wiowiokeyi.
     */
    public void setWiowiokeyi(int value) {
        assertIsWriteable();
        wiowiokeyi = value;
        modifiedFields.add(WIO_WIOWIOKEYI_IDX);
    }

    /**
     * @return the value of the underlying database field wiowiokeyi.
     */
    public int getWiowiokeyi() {
        return wiowiokeyi;
    }

                
    /**
     * Sets the value of the underlying database field wiowiokeyi.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWiowiokeyi(int value, ConditionEnum condition) {
        setWiowiokeyi(value);
        fieldConditions.put(WIO_WIOWIOKEYI_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wiotyps
        
    /**
     * Sets the value of the underlying database field wiotyps.
     */
    public void setWiotyps(short value) {
        assertIsWriteable();
        wiotyps = value;
        modifiedFields.add(WIO_WIOTYPS_IDX);
    }

    /**
     * @return the value of the underlying database field wiotyps.
     */
    public short getWiotyps() {
        return wiotyps;
    }

                
    /**
     * Sets the value of the underlying database field wiotyps.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWiotyps(short value, ConditionEnum condition) {
        setWiotyps(value);
        fieldConditions.put(WIO_WIOTYPS_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wiobnunamc
        
    /**
     * Sets the value of the underlying database field wiobnunamc.
     */
    public void setWiobnunamc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        wiobnunamc = value;
        modifiedFields.add(WIO_WIOBNUNAMC_IDX);
    }

    /**
     * @return the value of the underlying database field wiobnunamc.
     */
    public String getWiobnunamc() {
        return wiobnunamc;
    }

                
    /**
     * Sets the value of the underlying database field wiobnunamc.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWiobnunamc(String value, ConditionEnum condition) {
        setWiobnunamc(value);
        fieldConditions.put(WIO_WIOBNUNAMC_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wioinfc
        
    /**
     * Sets the value of the underlying database field wioinfc.
     */
    public void setWioinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        wioinfc = value;
        modifiedFields.add(WIO_WIOINFC_IDX);
    }

    /**
     * @return the value of the underlying database field wioinfc.
     */
    public String getWioinfc() {
        return wioinfc;
    }

                
    /**
     * Sets the value of the underlying database field wioinfc.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWioinfc(String value, ConditionEnum condition) {
        setWioinfc(value);
        fieldConditions.put(WIO_WIOINFC_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wiostas
        
    /**
     * Sets the value of the underlying database field wiostas.
     */
    public void setWiostas(short value) {
        assertIsWriteable();
        wiostas = value;
        modifiedFields.add(WIO_WIOSTAS_IDX);
    }

    /**
     * @return the value of the underlying database field wiostas.
     */
    public short getWiostas() {
        return wiostas;
    }

                
    /**
     * Sets the value of the underlying database field wiostas.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWiostas(short value, ConditionEnum condition) {
        setWiostas(value);
        fieldConditions.put(WIO_WIOSTAS_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wiodatd
        
    /**
     * Sets the value of the underlying database field wiodatd.
     */
    public void setWiodatd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        wiodatd = value;
        modifiedFields.add(WIO_WIODATD_IDX);
    }

    /**
     * @return the value of the underlying database field wiodatd.
     */
    public Date getWiodatd() {
        return wiodatd;
    }

                
    /**
     * Sets the value of the underlying database field wiodatd.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWiodatd(Date value, ConditionEnum condition) {
        setWiodatd(value);
        fieldConditions.put(WIO_WIODATD_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wioexpd
        
    /**
     * Sets the value of the underlying database field wioexpd.
     */
    public void setWioexpd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        wioexpd = value;
        modifiedFields.add(WIO_WIOEXPD_IDX);
    }

    /**
     * @return the value of the underlying database field wioexpd.
     */
    public Date getWioexpd() {
        return wioexpd;
    }

                
    /**
     * Sets the value of the underlying database field wioexpd.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWioexpd(Date value, ConditionEnum condition) {
        setWioexpd(value);
        fieldConditions.put(WIO_WIOEXPD_IDX, condition);
    }
        
    
    /**
     * Builder of the object
     */
    public static final class Builder {
        /**
         * The builder works on a private copy: the input is cloned on entry and again on build.
         * Datasets already built never change through later setter calls, though Date objects
         * inside are still shared with them.
         */
        private final WioData data;
        
        public Builder() {
            this.data = new WioData();
        }
        
        public Builder(WioData data) {
            // A null argument throws NullPointerException here.
            this.data = data.clone();
        }
        
        public WioData build() {
            // Each call returns a fresh clone, so one builder can produce several datasets.
            return this.data.clone();
        }
        
        
        public Builder setWiokeyi(int value) {
            // Delegates to the dataset setter, so that setter's checks and modified-field marking
            // apply.
            data.setWiokeyi(value);
            return this;
        }
        
        public Builder setWiokeyi(int value, ConditionEnum condition) {
            data.setWiokeyi(value, condition);
            return this;
        }
        
        
        public Builder setWiowiokeyi(int value) {
            data.setWiowiokeyi(value);
            return this;
        }
        
        public Builder setWiowiokeyi(int value, ConditionEnum condition) {
            data.setWiowiokeyi(value, condition);
            return this;
        }
        
        
        public Builder setWiotyps(short value) {
            data.setWiotyps(value);
            return this;
        }
        
        public Builder setWiotyps(short value, ConditionEnum condition) {
            data.setWiotyps(value, condition);
            return this;
        }
        
        
        public Builder setWiobnunamc(String value) {
            data.setWiobnunamc(value);
            return this;
        }
        
        public Builder setWiobnunamc(String value, ConditionEnum condition) {
            data.setWiobnunamc(value, condition);
            return this;
        }
        
        
        public Builder setWioinfc(String value) {
            data.setWioinfc(value);
            return this;
        }
        
        public Builder setWioinfc(String value, ConditionEnum condition) {
            data.setWioinfc(value, condition);
            return this;
        }
        
        
        public Builder setWiostas(short value) {
            data.setWiostas(value);
            return this;
        }
        
        public Builder setWiostas(short value, ConditionEnum condition) {
            data.setWiostas(value, condition);
            return this;
        }
        
        
        public Builder setWiodatd(Date value) {
            data.setWiodatd(value);
            return this;
        }
        
        public Builder setWiodatd(Date value, ConditionEnum condition) {
            data.setWiodatd(value, condition);
            return this;
        }
        
        
        public Builder setWioexpd(Date value) {
            data.setWioexpd(value);
            return this;
        }
        
        public Builder setWioexpd(Date value, ConditionEnum condition) {
            data.setWioexpd(value, condition);
            return this;
        }
        
        
    }
}
