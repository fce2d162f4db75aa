/*
 * Holds the four-part key of table dve as plain fields and lets generic dataset code read and
 * write them by field index as well as through named getters and setters. FIELDINFO, TABLEINFO and
 * KEYLIST describe the layout, and each index in them matches one of the _IDX constants and one
 * switch case in the typed accessors. Every setter adds the touched index to the inherited
 * modifiedFields, and the conditioned setters also store a ConditionEnum in fieldConditions, so
 * callers can tell which key parts were set and how they are to be compared. KEYLIST names all
 * four fields as key fields, and equals, hashCode and assign each cover all of them.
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

/**
 * Key object of table dve
 */
public final class DveKeyObj extends DataSetKey implements Cloneable, CMHashable 
{
    private static final long serialVersionUID = 1L;
    //-------------------------------------------------------------------------
    // Class constants 
    //-------------------------------------------------------------------------
    public static final int DVE_DVEDOKKEYI_IDX = 0; // Dataview key
    public static final int DVE_DVEKAVKEYI_IDX = 1; // QDV key
    public static final int DVE_DVEKVEKEYI_IDX = 2; // QDMW key
    /**
     * Index of dvelvls, the only short field; getShortField and setShortField accept this index
     * alone.
     */
    public static final int DVE_DVELVLS_IDX = 3;

    //-------------------------------------------------------------------------
    // Static class 
    //-------------------------------------------------------------------------
    public static final FieldInfo[] FIELDINFO = 
    {
        new FieldInfo( 0, 9, 2, "dvedokkeyi", 0,  0), // Dataview key
        new FieldInfo( 1, 9, 2, "dvekavkeyi", 0,  0), // QDV key
        new FieldInfo( 2, 9, 2, "dvekvekeyi", 0,  0), // QDMW key
        new FieldInfo( 3, 1, 1, "dvelvls",    0,  0)
    };

    /**
     * Binds the table name "dve" to FIELDINFO, and getTabName and getTableInfo both read this one
     * shared instance. The metadata getters index FIELDINFO directly, so an index outside 0..3
     * throws ArrayIndexOutOfBoundsException there.
     */
    public static final TableInfo TABLEINFO = new TableInfo("dve", FIELDINFO, 0);

    //-------------------------------------------------------------------------
    // Class variables 
    //-------------------------------------------------------------------------
    private int dvedokkeyi;
    private int dvekavkeyi;
    private int dvekvekeyi;
    /**
     * Stored as short, so getNumericField widens it to int with its sign kept.
     */
    private short dvelvls;

    //-------------------------------------------------------------------------
    // Static variables 
    //-------------------------------------------------------------------------
    private static final int [] KEYLIST =
    {
        0, 
        1, 
        2, 
        3
    };

    //-------------------------------------------------------------------------
    // Constructors     
    //-------------------------------------------------------------------------    
    /**
     * Creates an uninitialized DveKeyObj
     */
    public DveKeyObj() 
    { 
        // Zeroes all four fields and empties modifiedFields, so a fresh key reports no field as
        // set.
        clear(); 
    } // constructors

    /**
     * Creates an initialized DveKeyObj
     */
    public DveKeyObj(int dvedokkeyi_init, int dvekavkeyi_init, int dvekvekeyi_init, short dvelvls_init) 
    {
        // clear runs first so modifiedFields starts empty before the four indices are added back.
        clear(); 
        dvedokkeyi = dvedokkeyi_init;
        dvekavkeyi = dvekavkeyi_init;
        dvekvekeyi = dvekvekeyi_init;
        dvelvls = dvelvls_init;
        // All four indices are marked modified, so every key part counts as set; e.g. new
        // DveKeyObj(1, 2, 3, (short) 4) reports indices 0 to 3.
        modifiedFields.add(0);
        modifiedFields.add(1);
        modifiedFields.add(2);
        modifiedFields.add(3);
    } //obj constructor

    /**
     * Creates an initialized DveKeyObj
     */    
    public DveKeyObj(DveKeyObj dset) {  
        // No clear here, because assign overwrites every field and replaces the modified,
        // condition and not-bindable records with the source's.
        this.assign(dset); 
    }
    
    @Override
    public DveKeyObj clone() {
        // Copies through the copy constructor, so the clone carries the source's modified fields
        // and conditions as well as its values.
        return new DveKeyObj(this);        
    } // clone

    @Override
    public DveData createReferencedDataSet() { return new DveData(); }

    //-------------------------------------------------------------------------
    // General IDataSet methods 
    //-------------------------------------------------------------------------
    public int numFields() { return FIELDINFO.length; }

    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
    public DveKeyObj createDataSet() { return new DveKeyObj(); }

    public String getTabName() { return TABLEINFO.getTable();}

    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

    public TableInfo getTableInfo() { return TABLEINFO; }

    /**
     * Returns a new empty array on each call, because dve declares no table references here.
     */
    public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

    public void assign(AbstractDataSet value) 
    {
        // A null source goes to SafeGuard.notNull before the type test is reached.
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The class is final, so this pattern match accepts exactly DveKeyObj; any other dataset
        // type ends in IllegalArgumentException.
        if(value instanceof DveKeyObj dataSet) 
        {            
            dvedokkeyi = dataSet.dvedokkeyi;
            dvekavkeyi = dataSet.dvekavkeyi;
            dvekvekeyi = dataSet.dvekvekeyi;
            dvelvls = dataSet.dvelvls;
            // Each tracking collection is cleared and refilled rather than replaced, so this
            // object keeps its own collections and drops whatever it recorded before the assign.
            modifiedFields.clear();
            if(dataSet.getModifiedFields() != null) { modifiedFields.addAll(dataSet.getModifiedFields());}
            fieldConditions.clear();
            if(dataSet.getFieldConditions() != null) { fieldConditions.putAll(dataSet.getFieldConditions());}
            notBindableFields.clear();
            if(dataSet.getNotBindableFields() != null) { notBindableFields.addAll(dataSet.getNotBindableFields());} 
        } 
        else 
        {  
            throw new IllegalArgumentException("Expected DveKeyObj");  
        } 
    } // assign

    @Override
    public void clear() 
    { 
        // Only modifiedFields is emptied; fieldConditions and notBindableFields keep their entries
        // across a clear.
        this.modifiedFields.clear();
        dvedokkeyi = 0;
        dvekavkeyi = 0;
        dvekvekeyi = 0;
        dvelvls = 0;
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
        DveKeyObj other = (DveKeyObj) obj;
        // Compares all four key parts, the same fields hashCode mixes, so equal keys always hash
        // alike.
        if (dvedokkeyi != other.dvedokkeyi)
            return false;
        if (dvekavkeyi != other.dvekavkeyi)
            return false;
        if (dvekvekeyi != other.dvekvekeyi)
            return false;
        return dvelvls == other.dvelvls;
    }

    /**
     * Folds higher bits down with unsigned shifts so the low bits of the result depend on the
     * whole input; an input of 0 stays 0.
     */
    private final int smear (int hashCode) 
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() 
    {
        // Places the parts at bit offsets 0, 8, 16 and 24 before smearing; e.g. 1, 2, 3, 4 give 1
        // ^ 512 ^ 196608 ^ 67108864 = 67305985. Parts wider than their slot overlap the next slot
        // and share bits with it.
        return smear(dvedokkeyi ^ (dvekavkeyi << 8) ^ (dvekvekeyi << 16) ^ (dvelvls << 24));
    } // hashCode()

    /**
     * Uses dvelvls alone, cast to int, so keys that differ only in the other three parts give the
     * same value.
     */
    public int getCMHash() { return (int)this.dvelvls; }

    //-------------------------------------------------------------------------
    // Specific IDataSet methods 
    //-------------------------------------------------------------------------
    public short getShortField(int nIdx) 
    {
        // Only index 3 holds a short; any other index, valid or not, throws
        // IllegalArgumentException with DATASET_TYPE_MISMATCH.
        switch (nIdx)
        {
            case 3:
                return dvelvls;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getShortField

    public void setShortField(int nIdx, short value) 
    {
        switch (nIdx)
        {
            case 3:
                dvelvls = value;
                // The index is marked modified only inside the matching case, after the value is
                // stored.
                this.modifiedFields.add(nIdx);
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // setShortField

    public int getLongField(int nIdx) 
    {
        // Indices 0 to 2 hold the int fields; index 3 is the short and is read through
        // getShortField or getNumericField.
        switch (nIdx)
        {
            case 0:
                return dvedokkeyi;

            case 1:
                return dvekavkeyi;

            case 2:
                return dvekvekeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getLongField

    public void setLongField(int nIdx, int value) 
    {
        switch (nIdx) 
        {
            case 0:
                dvedokkeyi = value;
                break;

            case 1:
                dvekavkeyi = value;
                break;

            case 2:
                dvekvekeyi = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when a case matched, because the default branch throws; an unknown index
        // therefore leaves modifiedFields unchanged.
        this.modifiedFields.add(nIdx);
    } // setLongField

    @Override
    public int getNumericField(int nIdx)
    {
        // Covers all four fields and widens dvelvls to int, so callers can read any key part
        // without knowing its type.
        switch (nIdx)
        {
            case 0:
                return dvedokkeyi;            
            case 1:
                return dvekavkeyi;                
            case 2:
                return dvekvekeyi;                
            case 3:
                return dvelvls;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    } // getNumericField    
    
    //-------------------------------------------------------------------------
    // IDataSetKey methods 
    //-------------------------------------------------------------------------

    /**
     * Returns key list . 
     **/
    public int[] getKeyList() { return KEYLIST ; }

    /**
     * <b>DVEDOKKEYI</b> Dataview key 
     **/ 
    public void setDvedokkeyi(int value) { dvedokkeyi = value; modifiedFields.add(0); }
    public int getDvedokkeyi() { return dvedokkeyi; }
    /**
     * The plain setter runs first, so index 0 is marked modified, and then the condition is stored
     * under the same index; a later plain set leaves that condition in place.
     */
    public void setDvedokkeyi(int value, ConditionEnum cond) { setDvedokkeyi(value); fieldConditions.put(0, cond); }                                                                                                             

    /**
     * <b>DVEKAVKEYI</b> QDV key 
     **/ 
    public void setDvekavkeyi(int value) { dvekavkeyi = value; modifiedFields.add(1); }
    public int getDvekavkeyi() { return dvekavkeyi; }
    public void setDvekavkeyi(int value, ConditionEnum cond) { setDvekavkeyi(value); fieldConditions.put(1, cond); }                                                                                                             

    /**
     * <b>DVEKVEKEYI</b> QDMW key 
     **/ 
    public void setDvekvekeyi(int value) { dvekvekeyi = value; modifiedFields.add(2); }
    public int getDvekvekeyi() { return dvekvekeyi; }
    public void setDvekvekeyi(int value, ConditionEnum cond) { setDvekvekeyi(value); fieldConditions.put(2, cond); }                                                                                                             

    /**
     * <b>DVELVLS</b> 
     **/ 
    public void setDvelvls(short value) { dvelvls = value; modifiedFields.add(3); }
    public short getDvelvls() { return dvelvls; }
    /**
     * Follows the same pattern as the other conditioned setters, using index 3.
     */
    public void setDvelvls(short value, ConditionEnum cond) { setDvelvls(value); fieldConditions.put(3, cond); }                                                                                                             

    /**
     * Create DveKeyObj from String values
     */
    public static DveKeyObj toDveKeyObj(String dvedokkeyi, String dvekavkeyi, String dvekvekeyi, String dvelvls) {
        // Integer.parseInt and Short.parseShort throw NumberFormatException for null, non-numeric
        // or out-of-range text; e.g. "40000" exceeds the short range for dvelvls. Through the
        // four-argument constructor, the result has all four fields marked modified.
        return new DveKeyObj(Integer.parseInt(dvedokkeyi), Integer.parseInt(dvekavkeyi), Integer.parseInt(dvekvekeyi), Short.parseShort(dvelvls));        
    }
} // DveKeyObj
