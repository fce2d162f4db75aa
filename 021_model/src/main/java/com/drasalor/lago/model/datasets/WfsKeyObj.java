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

/**
 * Primary key class based on the dataset class which belongs to the table 
 * which is known as wfs.
 * <p>
 * The primary key for this table consists of:
 * <ul>
 * <li><i>wfswobkeyi</i>
 * <li><i>wfsstakeys</i>
 * </ul>
 */
public final class WfsKeyObj extends DataSetKey implements Cloneable, CMHashable {
    
    private static final long serialVersionUID = 1L;

    // Configuration of fields

    /** Index of field (in field info array) for field wfswobkeyi of 
     * underlying database table wfs. */
    public static final int WFS_WFSWOBKEYI_IDX = 0;  
    
    /** Index of field (in field info array) for field wfsstakeys of 
     * underlying database table wfs. */
    public static final int WFS_WFSSTAKEYS_IDX = 1;  

    /** Array of metadata for each field */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(WFS_WFSWOBKEYI_IDX, 9, 2, "wfswobkeyi", 0, 0),  //NOI18N
        new FieldInfo(WFS_WFSSTAKEYS_IDX, 9, 1, "wfsstakeys", 0, 0),  //NOI18N
    };

    /** Information about the table represented by this class */
    public static final TableInfo TABLEINFO = new TableInfo("wfs", FIELDINFO, 0);
    
    /**
     * Both columns form the primary key, in FIELDINFO order. getKeyList returns this array itself,
     * so callers must not write into it.
     */
    private static final int[] KEYLIST = new int[] { 
        WFS_WFSWOBKEYI_IDX,  
        WFS_WFSSTAKEYS_IDX,  
    };

    // Local fields

    /** Local storage for underlying field wfswobkeyi of database table wfs. */
    private int wfswobkeyi;
    
     /** Local storage for underlying field wfsstakeys of database table wfs. */
    private short wfsstakeys;
    
    

    // --------------------------------------------------------------------
    // Constructor(s)
    
    /**
     * Creates an empty instance of this primary key.
     */
    public WfsKeyObj() {
        clear();
    }
     
    /**
     * Creates an instance of this primary key and fills it with the 
     * provided information. The modifiedFields attribute will also be set.
     */
    public WfsKeyObj(int wfswobkeyi, short wfsstakeys) {
        // clear() runs first, so the two adds below leave exactly both key fields marked, even
        // when a passed value is zero.
        clear();
        this.wfswobkeyi = wfswobkeyi;
        this.wfsstakeys = wfsstakeys;
        modifiedFields.add(WFS_WFSWOBKEYI_IDX);
        modifiedFields.add(WFS_WFSSTAKEYS_IDX);
    }
    
    /**
     * Creates a copy of this primary key.
     */
    public WfsKeyObj(WfsKeyObj dataset) {
        // No clear() is needed here, because assign overwrites both values and replaces all three
        // tracking collections with the source's.
        assign(dataset);
    }
    
    // --------------------------------------------------------------------
    // Clone
    
    @Override
    public WfsKeyObj clone() {
        return new WfsKeyObj(this);
    }

    // --------------------------------------------------------------------
    // Factory methods

    @Override
    public WfsData createReferencedDataSet() {
        return new WfsData();
    }
    
    public int numFields() {
        return FIELDINFO.length;
    }

    
    public int getFieldType(int nIdx) {
        // Each field constant must equal its position in FIELDINFO, since every lookup indexes the
        // array directly. An index outside 0..1 throws ArrayIndexOutOfBoundsException.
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
    public WfsKeyObj createDataSet() {
        return new WfsKeyObj();
    }
    
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        // Returns the shared static array, so writing into it changes the metadata for every
        // instance.
        return FIELDINFO;
    }
    
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }
    
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[] { };
    }
    
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The class is final, so only an exact WfsKeyObj passes. Null or another dataset type ends
        // in an exception, never a partial copy.
        if (value instanceof WfsKeyObj) {
            WfsKeyObj dataset = (WfsKeyObj)value;
            wfswobkeyi = dataset.wfswobkeyi;
            wfsstakeys = dataset.wfsstakeys;
            // Tracking state is replaced, not merged. Afterwards this key reports exactly the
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
            throw new IllegalArgumentException("Expected WfsKeyObj");
        }
    }
    
    @Override
    public void clear() {
        // Only modifiedFields is reset; conditions and not-bindable entries set earlier stay in
        // place.
        modifiedFields.clear();
        
        wfswobkeyi = (int)0;
        wfsstakeys = (short)0;
    }
    
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        
        // Compares only the two key values and ignores modified fields and conditions. A key
        // filled through the setters therefore equals one built by the value constructor.
        if (value instanceof WfsKeyObj) {
            WfsKeyObj other = (WfsKeyObj)value;
             return 
                wfswobkeyi == other.wfswobkeyi &&
                wfsstakeys == other.wfsstakeys
            ;
        }
        
        return false;
    }

    /**
     * Folds higher bits into lower ones, so tables indexing by the low bits still see wfsstakeys,
     * which sits in the upper half.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // For example, keys 5 and 3 combine to 5 ^ (3 << 16) = 196613 before smearing. A negative
        // short is sign-extended first, so -1 contributes 0xFFFF0000.
        return smear(wfswobkeyi ^ (((int)wfsstakeys) << 16));
    }
           
    public int getCMHash() {
        // Uses wfswobkeyi alone and unsmeared, so keys that differ only in wfsstakeys share this
        // hash.
        return ((int)wfswobkeyi);
    }
    
    // --------------------------------------------------------------------
    // Getter & setter for general fields
    
    
    public short getShortField(int nIdx) {
        short retVal = 0;
        switch (nIdx) {
            // wfsstakeys is the only short field; any other index, including out-of-range ones,
            // throws.
            case WFS_WFSSTAKEYS_IDX:
                retVal = wfsstakeys;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
    
    public void setShortField(int nIdx, short value) {
        switch (nIdx) {
            case WFS_WFSSTAKEYS_IDX:
                wfsstakeys = value;
                modifiedFields.add(nIdx);
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    
    public int getLongField(int nIdx) {
        int retVal = 0;
        switch (nIdx) {
            case WFS_WFSWOBKEYI_IDX:
                retVal = wfswobkeyi;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
    
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case WFS_WFSWOBKEYI_IDX:
                wfswobkeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    
        @Override
    public int getNumericField(int nIdx) {
        int retVal = 0;
        switch (nIdx) {
            case WFS_WFSWOBKEYI_IDX:
                retVal = wfswobkeyi;
                break;
            case WFS_WFSSTAKEYS_IDX:
                retVal = wfsstakeys;
                break;
            default:
               throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return retVal;
    }
    
   
        
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    // --------------------------------------------------------------------
    // Getter & setter for field wfswobkeyi
        
    /**
     * Sets the value of the underlying database field wfswobkeyi.
     */
    public void setWfswobkeyi(int value) {
        wfswobkeyi = value;
        modifiedFields.add(WFS_WFSWOBKEYI_IDX);
    }

    /**
     * @return the value of the underlying database field wfswobkeyi.
     */
    public int getWfswobkeyi() {
        return wfswobkeyi;
    }

                
    /**
     * Sets the value of the underlying database field wfswobkeyi.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWfswobkeyi(int value, ConditionEnum condition) {
        // The condition replaces any earlier one for this field. The plain setter leaves an
        // existing condition in place.
        setWfswobkeyi(value);
        fieldConditions.put(WFS_WFSWOBKEYI_IDX, condition);
    }
        
    // --------------------------------------------------------------------
    // Getter & setter for field wfsstakeys
        
    /**
     * Sets the value of the underlying database field wfsstakeys.
     */
    public void setWfsstakeys(short value) {
        wfsstakeys = value;
        modifiedFields.add(WFS_WFSSTAKEYS_IDX);
    }

    /**
     * @return the value of the underlying database field wfsstakeys.
     */
    public short getWfsstakeys() {
        return wfsstakeys;
    }

                
    /**
     * Sets the value of the underlying database field wfsstakeys.
     * In addition, an explicit condition is set for usage with the DataSetUtil
     * methods.
     */                     
    public void setWfsstakeys(short value, ConditionEnum condition) {
        setWfsstakeys(value);
        fieldConditions.put(WFS_WFSSTAKEYS_IDX, condition);
    }
        
    
    /**
     * Creates a new key object from its parts in string representation.
     */
    public static WfsKeyObj toWfsKeyObj(String wfswobkeyi, String wfsstakeys) {
        // Both strings must be decimal numbers in range. Null, blank, or "40000" for the short
        // part throws NumberFormatException. Both fields come out marked modified.
        return new WfsKeyObj(Integer.parseInt(wfswobkeyi), Short.parseShort(wfsstakeys));
    }
       
}
