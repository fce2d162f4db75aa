/*
 * Holds one row of the table named "ptyh" as twenty typed Java fields, plus FieldInfo and
 * TableInfo descriptions that generic DataSet code can use to walk the columns by index. Values
 * are read and written through named getters and setters or through the index-based typed
 * accessors. Both write paths record the touched index in the inherited modifiedFields set, and
 * the overloads taking a ConditionEnum also store that condition in fieldConditions. Only
 * ptyhlogkeyi forms the key: it alone feeds KEYLIST, the key object, hashCode and getCMHash, while
 * equals compares all twenty values. The nested Builder fills a private instance and hands out
 * copies.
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

public final class PtyhData extends DataSet implements Cloneable, CMHashable
{
    
    private static final long serialVersionUID = 1L;

    /**
     * Each index constant equals the position of its entry in FIELDINFO, running 0 to 19 without
     * gaps. The same numbers serve as switch labels in the typed accessors and as the entries
     * stored in modifiedFields and fieldConditions, so renumbering one constant means moving its
     * FIELDINFO entry and keeping every switch consistent.
     */
    public static final int PTYH_PTYHLOGKEYI_IDX =  0;
    public static final int PTYH_PTYHACCS_IDX    =  1;
    public static final int PTYH_PTYHATSD_IDX    =  2;
    public static final int PTYH_PTYHAINC_IDX    =  3;
    public static final int PTYH_PTYHKEYI_IDX    =  4;
    public static final int PTYH_PTYHKTYKEYI_IDX =  5;
    public static final int PTYH_PTYHMNUKEYS_IDX =  6;
    public static final int PTYH_PTYHUCAKEYI_IDX =  7;
    public static final int PTYH_PTYHPTYKEYI_IDX =  8;
    public static final int PTYH_PTYHBEZC_IDX    =  9;
    public static final int PTYH_PTYHOTYS_IDX    = 10;
    public static final int PTYH_PTYHTYPS_IDX    = 11;
    public static final int PTYH_PTYHFLGI_IDX    = 12;
    public static final int PTYH_PTYHLENS_IDX    = 13;
    public static final int PTYH_PTYHSCOS_IDX    = 14;
    public static final int PTYH_PTYHPPDC_IDX    = 15;
    public static final int PTYH_PTYHHISS_IDX    = 16;
    public static final int PTYH_PTYHINAC_IDX    = 17;
    public static final int PTYH_PTYHNUMS_IDX    = 18;
    public static final int PTYH_PTYHDLAD_IDX    = 19;
    
    /**
     * Entries are listed in index order, so FIELDINFO[i] always describes the field whose constant
     * is i. The static and instance lookups below depend on this when they index the array
     * directly. Only the first entry passes a nonzero last argument, taken from LagoDbVersionEnum.
     */
    public static final FieldInfo[] FIELDINFO = 
    {
    	new FieldInfo(PTYH_PTYHLOGKEYI_IDX, 1 , 2 , "ptyhlogkeyi", 0  , LagoDbVersionEnum.LAGO_5_22_0.value),
    	new FieldInfo(PTYH_PTYHACCS_IDX   , 0 , 1 , "ptyhaccs"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHATSD_IDX   , 0 , 8 , "ptyhatsd"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHAINC_IDX   , 2 , 14, "ptyhainc"   , 250, 0),
    	new FieldInfo(PTYH_PTYHKEYI_IDX   , 8 , 2 , "ptyhkeyi"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHKTYKEYI_IDX, 8 , 2 , "ptyhktykeyi", 0  , 0),
    	new FieldInfo(PTYH_PTYHMNUKEYS_IDX, 10, 1 , "ptyhmnukeys", 0  , 0),
    	new FieldInfo(PTYH_PTYHUCAKEYI_IDX, 10, 2 , "ptyhucakeyi", 0  , 0),
    	new FieldInfo(PTYH_PTYHPTYKEYI_IDX, 10, 2 , "ptyhptykeyi", 0  , 0),
    	new FieldInfo(PTYH_PTYHBEZC_IDX   , 2 , 14, "ptyhbezc"   , 80 , 0),
    	new FieldInfo(PTYH_PTYHOTYS_IDX   , 2 , 1 , "ptyhotys"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHTYPS_IDX   , 2 , 1 , "ptyhtyps"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHFLGI_IDX   , 2 , 2 , "ptyhflgi"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHLENS_IDX   , 2 , 1 , "ptyhlens"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHSCOS_IDX   , 2 , 1 , "ptyhscos"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHPPDC_IDX   , 2 , 14, "ptyhppdc"   , Integer.MAX_VALUE, 0),
    	new FieldInfo(PTYH_PTYHHISS_IDX   , 2 , 1 , "ptyhhiss"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHINAC_IDX   , 2 , 14, "ptyhinac"   , 100, 0),
    	new FieldInfo(PTYH_PTYHNUMS_IDX   , 2 , 1 , "ptyhnums"   , 0  , 0),
    	new FieldInfo(PTYH_PTYHDLAD_IDX   , 2 , 8 , "ptyhdlad"   , 0  , 0),
    };
            
    /**
     * Table description built from the field array; getTabName and getTableInfo both read from
     * this single shared instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("ptyh", FIELDINFO, 0);
    
    /**
     * Lists only the ptyhlogkeyi index. The key constructor, createKeyObj, hashCode and getCMHash
     * all use that one field too, so adding a key column means changing all of them together.
     */
    private static final int[] KEYLIST = new int[]{PTYH_PTYHLOGKEYI_IDX};

    
                                                  
    /**
     * Java types match the typed accessor groups: short fields go through getShortField, int
     * fields through getLongField (which uses int despite its name), String fields through
     * getStringField and Date fields through getDateTimeField.
     */
    private int ptyhlogkeyi ;
    private short ptyhaccs ;
    private Date ptyhatsd ;
    private String ptyhainc ;
    private int ptyhkeyi ;
    private int ptyhktykeyi ;
    private short ptyhmnukeys ;
    private int ptyhucakeyi ;
    private int ptyhptykeyi ;
    private String ptyhbezc ;
    private short ptyhotys ;
    private short ptyhtyps ;
    private int ptyhflgi ;
    private short ptyhlens ;
    private short ptyhscos ;
    private String ptyhppdc ;
    private short ptyhhiss ;
    private String ptyhinac ;
    private short ptyhnums ;
    private Date ptyhdlad ;
    
    /**
     * Starts with every value at its default and modifiedFields empty; clear does not touch
     * fieldConditions or notBindableFields.
     */
    public PtyhData()
    {
        super();
        clear();
    }
    
    /**
     * Builds a row that carries only its key value. Passing a null key fails with a
     * NullPointerException on the getter call before any field is set.
     */
    public PtyhData(PtyhKeyObj key)
    {
        clear();
        ptyhlogkeyi = key.getPtyhlogkeyi();
        
        // Rebuilds the modified set from getKeyList, so it covers every key index; with the
        // current KEYLIST that is just index 0.
        modifiedFields.clear();
        for (int field : getKeyList()) modifiedFields.add(field);
    }
    
    /**
     * Only the key index is marked as modified here; the other nineteen fields keep their defaults
     * and stay unmarked.
     */
    public PtyhData(int ptyhlogkeyi)
    {
        clear();
        this.ptyhlogkeyi = ptyhlogkeyi;
        
        modifiedFields.add(PTYH_PTYHLOGKEYI_IDX);
    }
    
    /**
     * The copy takes both the values and the three tracking collections through assign.
     */
    public PtyhData(PtyhData dataset)
    {
        super();
        assign(dataset);
    }
    
    /**
     * Built through the copy constructor rather than Object.clone. Because assign copies
     * references, both objects share the same Date instances, so mutating a Date through one shows
     * in the other.
     */
    @Override
    public PtyhData clone() 
    {
        return new PtyhData(this);
    }

    
    /**
     * These static lookups index FIELDINFO directly, so nIdx must lie in 0..19; any other value
     * throws ArrayIndexOutOfBoundsException instead of the IllegalArgumentException the typed
     * accessors use.
     */
    public static int numPtyhFields() {return FIELDINFO.length;}
    public static int getPtyhFieldType(int nIdx) {return FIELDINFO[nIdx].getType();}
    public static String getPtyhFieldName(int nIdx) {return FIELDINFO[nIdx].getField();}
    public static int getPtyhFieldFlags(int nIdx) {return FIELDINFO[nIdx].getFlags();}
    public static int getPtyhFieldLength(int nIdx) {return FIELDINFO[nIdx].getLength();}
    /**
     * Resolves a column name to its index through the inherited indexOf. A result of -1 is turned
     * into an IllegalArgumentException that names the rejected field, so callers never see -1.
     */
    public static int findPtyhField(String fieldName)
    {
        int i = indexOf(PtyhData.class, fieldName);
        if (i != -1) return i;
        
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }    
    
    /**
     * These instance overrides return the same data as the static lookups above and carry the same
     * 0..19 range rule.
     */
    @Override public int numFields() {return FIELDINFO.length;}
    @Override public int getFieldType(int nIdx) {return FIELDINFO[nIdx].getType();}
    @Override public String getFieldName(int nIdx) {return FIELDINFO[nIdx].getField();}
    @Override public int getFieldFlags(int nIdx) {return FIELDINFO[nIdx].getFlags();}
    @Override public int getFieldLen(int nIdx) {return FIELDINFO[nIdx].getLength();}
    @Override public PtyhData createDataSet() {return new PtyhData();}
    @Override public String getTabName() {return TABLEINFO.getTable();}
    @Override public FieldInfo[] getFieldInfoArr() {return FIELDINFO;}
    @Override public TableInfo getTableInfo() {return TABLEINFO;}
    /**
     * Reference metadata comes from the separate PtyhDataRef class, not from this file.
     */
    @Override public TableRefInfo[] getTableRefInfo(){return PtyhDataRef.TABLEREFINFO;}

    /**
     * Makes this object an exact copy of another PtyhData. Any other AbstractDataSet subtype is
     * refused with IllegalArgumentException before a single field changes.
     */
    @Override
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if(! (value instanceof PtyhData)) throw new IllegalArgumentException("Expected PtyhData");

        PtyhData dataset = (PtyhData)value;
        ptyhlogkeyi = dataset.ptyhlogkeyi;
        ptyhaccs = dataset.ptyhaccs;
        ptyhatsd = dataset.ptyhatsd;
        ptyhainc = dataset.ptyhainc;
        ptyhkeyi = dataset.ptyhkeyi;
        ptyhktykeyi = dataset.ptyhktykeyi;
        ptyhmnukeys = dataset.ptyhmnukeys;
        ptyhucakeyi = dataset.ptyhucakeyi;
        ptyhptykeyi = dataset.ptyhptykeyi;
        ptyhbezc = dataset.ptyhbezc;
        ptyhotys = dataset.ptyhotys;
        ptyhtyps = dataset.ptyhtyps;
        ptyhflgi = dataset.ptyhflgi;
        ptyhlens = dataset.ptyhlens;
        ptyhscos = dataset.ptyhscos;
        ptyhppdc = dataset.ptyhppdc;
        ptyhhiss = dataset.ptyhhiss;
        ptyhinac = dataset.ptyhinac;
        ptyhnums = dataset.ptyhnums;
        ptyhdlad = dataset.ptyhdlad;
        
        // Each tracking collection is cleared before it is refilled, so the source's state
        // replaces this object's state instead of merging with it. A null collection from the
        // source leaves the target empty.
        modifiedFields.clear();
        if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
        
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
        
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
    }
    /**
     * Resets the values only. modifiedFields is emptied, but fieldConditions and notBindableFields
     * keep whatever they already held.
     */
    @Override
    public void clear()
    {
        modifiedFields.clear();
        
        ptyhlogkeyi = 0;
        ptyhaccs = 0;
        // Each Date default is a new Date built from the time of CMDate.getDefaultDate(), so no
        // two instances share a default Date object.
        ptyhatsd = new Date(CMDate.getDefaultDate().getTime());
        ptyhainc = "";
        ptyhkeyi = 0;
        ptyhktykeyi = 0;
        ptyhmnukeys = 0;
        ptyhucakeyi = 0;
        ptyhptykeyi = 0;
        ptyhbezc = "";
        ptyhotys = 0;
        ptyhtyps = 0;
        ptyhflgi = 0;
        ptyhlens = 0;
        ptyhscos = 0;
        ptyhppdc = "";
        ptyhhiss = 0;
        ptyhinac = "";
        ptyhnums = 0;
        ptyhdlad = new Date(CMDate.getDefaultDate().getTime());
    }
    
    /**
     * Compares all twenty values. The modified set, the conditions and the non-bindable set are
     * ignored, so two rows with equal values but different change tracking count as equal.
     */
    @Override
    public boolean equals(Object value)
    {
        if(this == value) return true;
        if(!(value instanceof PtyhData)) return false;
        
        PtyhData other = (PtyhData)value;
        return ptyhlogkeyi == other.ptyhlogkeyi 
            && ptyhaccs == other.ptyhaccs 
            && Objects.equals(ptyhatsd, other.ptyhatsd) 
            && Objects.equals(ptyhainc, other.ptyhainc) 
            && ptyhkeyi == other.ptyhkeyi 
            && ptyhktykeyi == other.ptyhktykeyi 
            && ptyhmnukeys == other.ptyhmnukeys 
            && ptyhucakeyi == other.ptyhucakeyi 
            && ptyhptykeyi == other.ptyhptykeyi 
            && Objects.equals(ptyhbezc, other.ptyhbezc) 
            && ptyhotys == other.ptyhotys 
            && ptyhtyps == other.ptyhtyps 
            && ptyhflgi == other.ptyhflgi 
            && ptyhlens == other.ptyhlens 
            && ptyhscos == other.ptyhscos 
            && Objects.equals(ptyhppdc, other.ptyhppdc) 
            && ptyhhiss == other.ptyhhiss 
            && Objects.equals(ptyhinac, other.ptyhinac) 
            && ptyhnums == other.ptyhnums 
            && Objects.equals(ptyhdlad, other.ptyhdlad); 
    }
    /**
     * Folds high bits into the low ones with xor-shifts. For a key of 1048576 (0x100000), the
     * first step gives 0x100101, and then 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113. A key of 0 stays
     * 0.
     */
    private final int smear(int hashCode)
    {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    /**
     * Hashes only the key. Rows that are equal always share the key and therefore the hash, while
     * rows that differ only in non-key fields collide. Changing ptyhlogkeyi on an object already
     * held in a hash collection makes it unreachable there.
     */
    @Override
    public int hashCode()
    {
        return smear(ptyhlogkeyi);
    }
    /**
     * Returns the raw key without the smear step, so this value differs from hashCode for most
     * keys.
     */
    @Override
    public int getCMHash()
    {
        return ptyhlogkeyi;
    }

    /**
     * Accepts only the eight short-typed indices. Any other index, including valid int, String or
     * Date columns, throws IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    @Override
    public short getShortField(int nIdx)
    {
        switch(nIdx)
        {
            case PTYH_PTYHACCS_IDX: return ptyhaccs; 
            case PTYH_PTYHMNUKEYS_IDX: return ptyhmnukeys; 
            case PTYH_PTYHOTYS_IDX: return ptyhotys; 
            case PTYH_PTYHTYPS_IDX: return ptyhtyps; 
            case PTYH_PTYHLENS_IDX: return ptyhlens; 
            case PTYH_PTYHSCOS_IDX: return ptyhscos; 
            case PTYH_PTYHHISS_IDX: return ptyhhiss; 
            case PTYH_PTYHNUMS_IDX: return ptyhnums; 
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Calls assertIsWriteable before any change. The index is recorded only after a successful
     * assignment, so a mismatched index throws and leaves modifiedFields untouched.
     */
    @Override
    public void setShortField(int nIdx, short value)
    {
        assertIsWriteable();
        
        switch(nIdx)
        {
            case PTYH_PTYHACCS_IDX: this.ptyhaccs = value; break;
            case PTYH_PTYHMNUKEYS_IDX: this.ptyhmnukeys = value; break;
            case PTYH_PTYHOTYS_IDX: this.ptyhotys = value; break;
            case PTYH_PTYHTYPS_IDX: this.ptyhtyps = value; break;
            case PTYH_PTYHLENS_IDX: this.ptyhlens = value; break;
            case PTYH_PTYHSCOS_IDX: this.ptyhscos = value; break;
            case PTYH_PTYHHISS_IDX: this.ptyhhiss = value; break;
            case PTYH_PTYHNUMS_IDX: this.ptyhnums = value; break;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    /**
     * Covers the six int-typed fields, including the key, so setLongField on index 0 changes what
     * hashCode returns.
     */
    @Override
    public int getLongField(int nIdx)
    {
        switch(nIdx)
        {
            case PTYH_PTYHLOGKEYI_IDX: return ptyhlogkeyi;
            case PTYH_PTYHKEYI_IDX: return ptyhkeyi;
            case PTYH_PTYHKTYKEYI_IDX: return ptyhktykeyi;
            case PTYH_PTYHUCAKEYI_IDX: return ptyhucakeyi;
            case PTYH_PTYHPTYKEYI_IDX: return ptyhptykeyi;
            case PTYH_PTYHFLGI_IDX: return ptyhflgi;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Writing the key through this path records index 0 as modified, just as setPtyhlogkeyi does.
     */
    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        
        switch(nIdx)
        {
            case PTYH_PTYHLOGKEYI_IDX: this.ptyhlogkeyi = value; break;
            case PTYH_PTYHKEYI_IDX: this.ptyhkeyi = value; break;
            case PTYH_PTYHKTYKEYI_IDX: this.ptyhktykeyi = value; break;
            case PTYH_PTYHUCAKEYI_IDX: this.ptyhucakeyi = value; break;
            case PTYH_PTYHPTYKEYI_IDX: this.ptyhptykeyi = value; break;
            case PTYH_PTYHFLGI_IDX: this.ptyhflgi = value; break;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    /**
     * Only the four String columns are handled here; every other index is a type mismatch.
     */
    @Override
    public String getStringField(int nIdx)
    {
        switch(nIdx)
        {
            case PTYH_PTYHAINC_IDX: return ptyhainc;
            case PTYH_PTYHBEZC_IDX: return ptyhbezc;
            case PTYH_PTYHPPDC_IDX: return ptyhppdc;
            case PTYH_PTYHINAC_IDX: return ptyhinac;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Unlike the named String setters, this path runs assertIsWriteable before the
     * SafeGuard.notNull check, which decides which failure is reported when both apply.
     */
    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        
        switch(nIdx)
        {
            case PTYH_PTYHAINC_IDX: this.ptyhainc = value; break;
            case PTYH_PTYHBEZC_IDX: this.ptyhbezc = value; break;
            case PTYH_PTYHPPDC_IDX: this.ptyhppdc = value; break;
            case PTYH_PTYHINAC_IDX: this.ptyhinac = value; break;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this row without
     * marking the field as modified.
     */
    @Override
    public Date getDateTimeField(int nIdx)
    {
        switch(nIdx)
        {
            case PTYH_PTYHATSD_IDX: return ptyhatsd;
            case PTYH_PTYHDLAD_IDX: return ptyhdlad;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Stores the caller's Date reference as it is, without copying it.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        
        switch(nIdx)
        {
            case PTYH_PTYHATSD_IDX: this.ptyhatsd = value; break;
            case PTYH_PTYHDLAD_IDX: this.ptyhdlad = value; break;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }
    /**
     * Widens every short and int field to int, covering fourteen indices. The four String and two
     * Date indices throw, so this suits numeric columns only.
     */
    @Override
    public int getNumericField(int nIdx)
    {
        switch(nIdx)
        {
            case PTYH_PTYHLOGKEYI_IDX: return ptyhlogkeyi;
            case PTYH_PTYHACCS_IDX: return ptyhaccs;
            case PTYH_PTYHKEYI_IDX: return ptyhkeyi;
            case PTYH_PTYHKTYKEYI_IDX: return ptyhktykeyi;
            case PTYH_PTYHMNUKEYS_IDX: return ptyhmnukeys;
            case PTYH_PTYHUCAKEYI_IDX: return ptyhucakeyi;
            case PTYH_PTYHPTYKEYI_IDX: return ptyhptykeyi;
            case PTYH_PTYHOTYS_IDX: return ptyhotys;
            case PTYH_PTYHTYPS_IDX: return ptyhtyps;
            case PTYH_PTYHFLGI_IDX: return ptyhflgi;
            case PTYH_PTYHLENS_IDX: return ptyhlens;
            case PTYH_PTYHSCOS_IDX: return ptyhscos;
            case PTYH_PTYHHISS_IDX: return ptyhhiss;
            case PTYH_PTYHNUMS_IDX: return ptyhnums;
        
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    /**
     * The key object is built from ptyhlogkeyi alone, matching KEYLIST.
     */
    @Override 
    public PtyhKeyObj createKeyObj() {return new PtyhKeyObj(ptyhlogkeyi);}

    /**
     * Returns the static array itself rather than a copy, so its contents are shared by every
     * instance.
     */
    @Override public int[] getKeyList() {return KEYLIST;}

        /**
         * Same effect as setLongField with PTYH_PTYHLOGKEYI_IDX, without the switch.
         */
        public void setPtyhlogkeyi(int value)
        {
            assertIsWriteable();
            this.ptyhlogkeyi = value;
        
            modifiedFields.add(PTYH_PTYHLOGKEYI_IDX);
        }
        
        public int getPtyhlogkeyi()
        {
            return ptyhlogkeyi;
        }

        /**
         * The value is set and marked first, and the condition is stored only afterwards, so a
         * failing write leaves fieldConditions unchanged.
         */
        public void setPtyhlogkeyi(int value, ConditionEnum condition)
        {
            setPtyhlogkeyi(value);
            
            fieldConditions.put(PTYH_PTYHLOGKEYI_IDX, condition);
        }
        public void setPtyhaccs(short value)
        {
            assertIsWriteable();
            this.ptyhaccs = value;
        
            modifiedFields.add(PTYH_PTYHACCS_IDX);
        }
        
        public short getPtyhaccs()
        {
            return ptyhaccs;
        }

        public void setPtyhaccs(short value, ConditionEnum condition)
        {
            setPtyhaccs(value);
            
            fieldConditions.put(PTYH_PTYHACCS_IDX, condition);
        }
        /**
         * The null check runs before assertIsWriteable in the named Date and String setters, the
         * reverse of the order used by the index-based setters.
         */
        public void setPtyhatsd(Date value)
        {
            SafeGuard.notNull(value, "Set method called with null value");
            assertIsWriteable();
            this.ptyhatsd = value;
        
            modifiedFields.add(PTYH_PTYHATSD_IDX);
        }
        
        public Date getPtyhatsd()
        {
            return ptyhatsd;
        }

        /**
         * Overwrites any condition previously stored for this index, because fieldConditions holds
         * one entry per index.
         */
        public void setPtyhatsd(Date value, ConditionEnum condition)
        {
            setPtyhatsd(value);
            
            fieldConditions.put(PTYH_PTYHATSD_IDX, condition);
        }
        /**
         * Matches setStringField with PTYH_PTYHAINC_IDX apart from the order of the two checks.
         */
        public void setPtyhainc(String value)
        {
            SafeGuard.notNull(value, "Set method called with null value");
            assertIsWriteable();
            this.ptyhainc = value;
        
            modifiedFields.add(PTYH_PTYHAINC_IDX);
        }
        
        public String getPtyhainc()
        {
            return ptyhainc;
        }

        public void setPtyhainc(String value, ConditionEnum condition)
        {
            setPtyhainc(value);
            
            fieldConditions.put(PTYH_PTYHAINC_IDX, condition);
        }
        /**
         * Writes a plain int column with no range check; any int value is accepted.
         */
        public void setPtyhkeyi(int value)
        {
            assertIsWriteable();
            this.ptyhkeyi = value;
        
            modifiedFields.add(PTYH_PTYHKEYI_IDX);
        }
        
        public int getPtyhkeyi()
        {
            return ptyhkeyi;
        }

        public void setPtyhkeyi(int value, ConditionEnum condition)
        {
            setPtyhkeyi(value);
            
            fieldConditions.put(PTYH_PTYHKEYI_IDX, condition);
        }
        public void setPtyhktykeyi(int value)
        {
            assertIsWriteable();
            this.ptyhktykeyi = value;
        
            modifiedFields.add(PTYH_PTYHKTYKEYI_IDX);
        }
        
        public int getPtyhktykeyi()
        {
            return ptyhktykeyi;
        }

        public void setPtyhktykeyi(int value, ConditionEnum condition)
        {
            setPtyhktykeyi(value);
            
            fieldConditions.put(PTYH_PTYHKTYKEYI_IDX, condition);
        }
        /**
         * The short setters take a short, so callers holding an int must cast, and that cast
         * silently truncates values outside -32768..32767.
         */
        public void setPtyhmnukeys(short value)
        {
            assertIsWriteable();
            this.ptyhmnukeys = value;
        
            modifiedFields.add(PTYH_PTYHMNUKEYS_IDX);
        }
        
        public short getPtyhmnukeys()
        {
            return ptyhmnukeys;
        }

        public void setPtyhmnukeys(short value, ConditionEnum condition)
        {
            setPtyhmnukeys(value);
            
            fieldConditions.put(PTYH_PTYHMNUKEYS_IDX, condition);
        }
        public void setPtyhucakeyi(int value)
        {
            assertIsWriteable();
            this.ptyhucakeyi = value;
        
            modifiedFields.add(PTYH_PTYHUCAKEYI_IDX);
        }
        
        public int getPtyhucakeyi()
        {
            return ptyhucakeyi;
        }

        public void setPtyhucakeyi(int value, ConditionEnum condition)
        {
            setPtyhucakeyi(value);
            
            fieldConditions.put(PTYH_PTYHUCAKEYI_IDX, condition);
        }
        public void setPtyhptykeyi(int value)
        {
            assertIsWriteable();
            this.ptyhptykeyi = value;
        
            modifiedFields.add(PTYH_PTYHPTYKEYI_IDX);
        }
        
        public int getPtyhptykeyi()
        {
            return ptyhptykeyi;
        }

        public void setPtyhptykeyi(int value, ConditionEnum condition)
        {
            setPtyhptykeyi(value);
            
            fieldConditions.put(PTYH_PTYHPTYKEYI_IDX, condition);
        }
        /**
         * Same pattern as setPtyhainc for another String column: a SafeGuard.notNull check comes
         * before the write.
         */
        public void setPtyhbezc(String value)
        {
            SafeGuard.notNull(value, "Set method called with null value");
            assertIsWriteable();
            this.ptyhbezc = value;
        
            modifiedFields.add(PTYH_PTYHBEZC_IDX);
        }
        
        public String getPtyhbezc()
        {
            return ptyhbezc;
        }

        public void setPtyhbezc(String value, ConditionEnum condition)
        {
            setPtyhbezc(value);
            
            fieldConditions.put(PTYH_PTYHBEZC_IDX, condition);
        }
        public void setPtyhotys(short value)
        {
            assertIsWriteable();
            this.ptyhotys = value;
        
            modifiedFields.add(PTYH_PTYHOTYS_IDX);
        }
        
        public short getPtyhotys()
        {
            return ptyhotys;
        }

        public void setPtyhotys(short value, ConditionEnum condition)
        {
            setPtyhotys(value);
            
            fieldConditions.put(PTYH_PTYHOTYS_IDX, condition);
        }
        public void setPtyhtyps(short value)
        {
            assertIsWriteable();
            this.ptyhtyps = value;
        
            modifiedFields.add(PTYH_PTYHTYPS_IDX);
        }
        
        public short getPtyhtyps()
        {
            return ptyhtyps;
        }

        public void setPtyhtyps(short value, ConditionEnum condition)
        {
            setPtyhtyps(value);
            
            fieldConditions.put(PTYH_PTYHTYPS_IDX, condition);
        }
        /**
         * Stores ptyhflgi as a single int with no masking, so every bit the caller passes is kept.
         */
        public void setPtyhflgi(int value)
        {
            assertIsWriteable();
            this.ptyhflgi = value;
        
            modifiedFields.add(PTYH_PTYHFLGI_IDX);
        }
        
        public int getPtyhflgi()
        {
            return ptyhflgi;
        }

        public void setPtyhflgi(int value, ConditionEnum condition)
        {
            setPtyhflgi(value);
            
            fieldConditions.put(PTYH_PTYHFLGI_IDX, condition);
        }
        public void setPtyhlens(short value)
        {
            assertIsWriteable();
            this.ptyhlens = value;
        
            modifiedFields.add(PTYH_PTYHLENS_IDX);
        }
        
        public short getPtyhlens()
        {
            return ptyhlens;
        }

        public void setPtyhlens(short value, ConditionEnum condition)
        {
            setPtyhlens(value);
            
            fieldConditions.put(PTYH_PTYHLENS_IDX, condition);
        }
        public void setPtyhscos(short value)
        {
            assertIsWriteable();
            this.ptyhscos = value;
        
            modifiedFields.add(PTYH_PTYHSCOS_IDX);
        }
        
        public short getPtyhscos()
        {
            return ptyhscos;
        }

        public void setPtyhscos(short value, ConditionEnum condition)
        {
            setPtyhscos(value);
            
            fieldConditions.put(PTYH_PTYHSCOS_IDX, condition);
        }
        /**
         * A String setter like the others; the value is stored by reference, which is harmless
         * because String is immutable.
         */
        public void setPtyhppdc(String value)
        {
            SafeGuard.notNull(value, "Set method called with null value");
            assertIsWriteable();
            this.ptyhppdc = value;
        
            modifiedFields.add(PTYH_PTYHPPDC_IDX);
        }
        
        public String getPtyhppdc()
        {
            return ptyhppdc;
        }

        public void setPtyhppdc(String value, ConditionEnum condition)
        {
            setPtyhppdc(value);
            
            fieldConditions.put(PTYH_PTYHPPDC_IDX, condition);
        }
        public void setPtyhhiss(short value)
        {
            assertIsWriteable();
            this.ptyhhiss = value;
        
            modifiedFields.add(PTYH_PTYHHISS_IDX);
        }
        
        public short getPtyhhiss()
        {
            return ptyhhiss;
        }

        public void setPtyhhiss(short value, ConditionEnum condition)
        {
            setPtyhhiss(value);
            
            fieldConditions.put(PTYH_PTYHHISS_IDX, condition);
        }
        /**
         * Marks PTYH_PTYHINAC_IDX even when the new value equals the old one, because no
         * comparison is made before recording.
         */
        public void setPtyhinac(String value)
        {
            SafeGuard.notNull(value, "Set method called with null value");
            assertIsWriteable();
            this.ptyhinac = value;
        
            modifiedFields.add(PTYH_PTYHINAC_IDX);
        }
        
        public String getPtyhinac()
        {
            return ptyhinac;
        }

        public void setPtyhinac(String value, ConditionEnum condition)
        {
            setPtyhinac(value);
            
            fieldConditions.put(PTYH_PTYHINAC_IDX, condition);
        }
        public void setPtyhnums(short value)
        {
            assertIsWriteable();
            this.ptyhnums = value;
        
            modifiedFields.add(PTYH_PTYHNUMS_IDX);
        }
        
        public short getPtyhnums()
        {
            return ptyhnums;
        }

        public void setPtyhnums(short value, ConditionEnum condition)
        {
            setPtyhnums(value);
            
            fieldConditions.put(PTYH_PTYHNUMS_IDX, condition);
        }
        /**
         * Like setDateTimeField for this index, the given Date is kept by reference, so later
         * changes to that object show up in the row.
         */
        public void setPtyhdlad(Date value)
        {
            SafeGuard.notNull(value, "Set method called with null value");
            assertIsWriteable();
            this.ptyhdlad = value;
        
            modifiedFields.add(PTYH_PTYHDLAD_IDX);
        }
        
        public Date getPtyhdlad()
        {
            return ptyhdlad;
        }

        /**
         * The last condition overload follows the same order: it delegates to the plain setter,
         * then records the condition.
         */
        public void setPtyhdlad(Date value, ConditionEnum condition)
        {
            setPtyhdlad(value);
            
            fieldConditions.put(PTYH_PTYHDLAD_IDX, condition);
        }

    /**
     * Collects values in a private PtyhData and hands out copies, so objects returned by build
     * never share change tracking with the builder or with each other. Date values remain shared
     * references.
     */
    public static final class Builder
    {
        /**
         * Never exposed directly; only copies leave the builder, through build.
         */
        private final PtyhData data;
        
        public Builder()
        {
            this.data = new PtyhData();
        }
        
        /**
         * Copies the given object first, so later builder calls never alter the caller's instance.
         * A null argument fails with a NullPointerException on clone.
         */
        public Builder(PtyhData data)
        {
            this.data = data.clone();
        }
        
        /**
         * Each call returns a fresh copy, so the builder can keep being used after a build. Two
         * calls in a row return equal but distinct objects.
         */
        public PtyhData build()
        {
            return data.clone();
        }
        
        /**
         * Every builder setter delegates to the matching PtyhData setter and returns this for
         * chaining; any exception from the data object passes straight through.
         */
        public Builder setPtyhlogkeyi(int value)
        {
            data.setPtyhlogkeyi(value);
            return this;
        }
            
        /**
         * The condition variants forward both arguments, so the condition lands in the private
         * data's fieldConditions and is copied into each built object.
         */
        public Builder setPtyhlogkeyi(int value, ConditionEnum condition)
        {
            data.setPtyhlogkeyi(value, condition);
            return this;
        }        
        public Builder setPtyhaccs(short value)
        {
            data.setPtyhaccs(value);
            return this;
        }
            
        public Builder setPtyhaccs(short value, ConditionEnum condition)
        {
            data.setPtyhaccs(value, condition);
            return this;
        }        
        /**
         * A null Date fails in the data setter's check, not in the builder.
         */
        public Builder setPtyhatsd(Date value)
        {
            data.setPtyhatsd(value);
            return this;
        }
            
        public Builder setPtyhatsd(Date value, ConditionEnum condition)
        {
            data.setPtyhatsd(value, condition);
            return this;
        }        
        public Builder setPtyhainc(String value)
        {
            data.setPtyhainc(value);
            return this;
        }
            
        public Builder setPtyhainc(String value, ConditionEnum condition)
        {
            data.setPtyhainc(value, condition);
            return this;
        }        
        public Builder setPtyhkeyi(int value)
        {
            data.setPtyhkeyi(value);
            return this;
        }
            
        public Builder setPtyhkeyi(int value, ConditionEnum condition)
        {
            data.setPtyhkeyi(value, condition);
            return this;
        }        
        public Builder setPtyhktykeyi(int value)
        {
            data.setPtyhktykeyi(value);
            return this;
        }
            
        public Builder setPtyhktykeyi(int value, ConditionEnum condition)
        {
            data.setPtyhktykeyi(value, condition);
            return this;
        }        
        public Builder setPtyhmnukeys(short value)
        {
            data.setPtyhmnukeys(value);
            return this;
        }
            
        public Builder setPtyhmnukeys(short value, ConditionEnum condition)
        {
            data.setPtyhmnukeys(value, condition);
            return this;
        }        
        public Builder setPtyhucakeyi(int value)
        {
            data.setPtyhucakeyi(value);
            return this;
        }
            
        public Builder setPtyhucakeyi(int value, ConditionEnum condition)
        {
            data.setPtyhucakeyi(value, condition);
            return this;
        }        
        public Builder setPtyhptykeyi(int value)
        {
            data.setPtyhptykeyi(value);
            return this;
        }
            
        public Builder setPtyhptykeyi(int value, ConditionEnum condition)
        {
            data.setPtyhptykeyi(value, condition);
            return this;
        }        
        public Builder setPtyhbezc(String value)
        {
            data.setPtyhbezc(value);
            return this;
        }
            
        public Builder setPtyhbezc(String value, ConditionEnum condition)
        {
            data.setPtyhbezc(value, condition);
            return this;
        }        
        public Builder setPtyhotys(short value)
        {
            data.setPtyhotys(value);
            return this;
        }
            
        public Builder setPtyhotys(short value, ConditionEnum condition)
        {
            data.setPtyhotys(value, condition);
            return this;
        }        
        public Builder setPtyhtyps(short value)
        {
            data.setPtyhtyps(value);
            return this;
        }
            
        public Builder setPtyhtyps(short value, ConditionEnum condition)
        {
            data.setPtyhtyps(value, condition);
            return this;
        }        
        public Builder setPtyhflgi(int value)
        {
            data.setPtyhflgi(value);
            return this;
        }
            
        public Builder setPtyhflgi(int value, ConditionEnum condition)
        {
            data.setPtyhflgi(value, condition);
            return this;
        }        
        public Builder setPtyhlens(short value)
        {
            data.setPtyhlens(value);
            return this;
        }
            
        public Builder setPtyhlens(short value, ConditionEnum condition)
        {
            data.setPtyhlens(value, condition);
            return this;
        }        
        public Builder setPtyhscos(short value)
        {
            data.setPtyhscos(value);
            return this;
        }
            
        public Builder setPtyhscos(short value, ConditionEnum condition)
        {
            data.setPtyhscos(value, condition);
            return this;
        }        
        public Builder setPtyhppdc(String value)
        {
            data.setPtyhppdc(value);
            return this;
        }
            
        public Builder setPtyhppdc(String value, ConditionEnum condition)
        {
            data.setPtyhppdc(value, condition);
            return this;
        }        
        public Builder setPtyhhiss(short value)
        {
            data.setPtyhhiss(value);
            return this;
        }
            
        public Builder setPtyhhiss(short value, ConditionEnum condition)
        {
            data.setPtyhhiss(value, condition);
            return this;
        }        
        public Builder setPtyhinac(String value)
        {
            data.setPtyhinac(value);
            return this;
        }
            
        public Builder setPtyhinac(String value, ConditionEnum condition)
        {
            data.setPtyhinac(value, condition);
            return this;
        }        
        public Builder setPtyhnums(short value)
        {
            data.setPtyhnums(value);
            return this;
        }
            
        public Builder setPtyhnums(short value, ConditionEnum condition)
        {
            data.setPtyhnums(value, condition);
            return this;
        }        
        /**
         * The final builder setter works exactly like the others: it writes into the private data
         * and returns the same builder.
         */
        public Builder setPtyhdlad(Date value)
        {
            data.setPtyhdlad(value);
            return this;
        }
            
        public Builder setPtyhdlad(Date value, ConditionEnum condition)
        {
            data.setPtyhdlad(value, condition);
            return this;
        }        
    }
}
