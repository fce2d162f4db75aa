/*
 * Holds one row of the adc table as eleven typed fields: four int columns, five String columns and
 * two Date columns, reachable through named accessors or through the index constants and the
 * generic get/set methods. FIELDINFO and TABLEINFO describe the columns in index order, and
 * KEYLIST names the single key column. Every successful setter stores the value and then records
 * its index in the inherited modifiedFields; the overloads taking a ConditionEnum also put that
 * condition into fieldConditions. assign and clone copy values together with this bookkeeping, and
 * the nested Builder works on a private copy and hands out copies.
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

public final class AdcData extends DataSet implements Cloneable, CMHashable {
   private static final long serialVersionUID = 1L;
    
    /**
     * Positions 0 to 3 are int columns, 4 to 8 String columns and 9 and 10 Date columns; the
     * switch statements in the generic accessors rely on these groups, so a new column needs a new
     * constant, a FIELDINFO entry at the same position and a case in the matching switch.
     */
    public static final int ADC_ADCKEYI_IDX = 0;
    public static final int ADC_ADCKTYKEYI_IDX = 1;
    public static final int ADC_ADCCLTKEYI_IDX = 2;
    public static final int ADC_ADCKVTKEYI_IDX = 3;
    public static final int ADC_ADCBEZC_IDX = 4;
    public static final int ADC_ADCINFC_IDX = 5;
    public static final int ADC_ADCOWNC_IDX = 6;
    public static final int ADC_ADCINAC_IDX = 7;
    public static final int ADC_ADCIMPC_IDX = 8;
    public static final int ADC_ADCVFRD_IDX = 9;
    public static final int ADC_ADCVTOD_IDX = 10;
    /**
     * Entries must stay in index order, since the static and instance lookups read FIELDINFO[nIdx]
     * directly and the first argument of each entry repeats its own position.
     */
    public static final FieldInfo[] FIELDINFO = {
          new FieldInfo(ADC_ADCKEYI_IDX,1,2,"adckeyi",0,0)
        , new FieldInfo(ADC_ADCKTYKEYI_IDX,8,2,"adcktykeyi",0,0)
        , new FieldInfo(ADC_ADCCLTKEYI_IDX,10,2,"adccltkeyi",0,0)
        , new FieldInfo(ADC_ADCKVTKEYI_IDX,10,2,"adckvtkeyi",0,0)
        , new FieldInfo(ADC_ADCBEZC_IDX,0,14,"adcbezc",80,0)
        , new FieldInfo(ADC_ADCINFC_IDX,2,14,"adcinfc",2000,0)
        , new FieldInfo(ADC_ADCOWNC_IDX,2,14,"adcownc",40,0)
        , new FieldInfo(ADC_ADCINAC_IDX,2,14,"adcinac",100,0)
        , new FieldInfo(ADC_ADCIMPC_IDX,2,14,"adcimpc",100,0)
        , new FieldInfo(ADC_ADCVFRD_IDX,2,8,"adcvfrd",0,0)
        , new FieldInfo(ADC_ADCVTOD_IDX,2,8,"adcvtod",0,0)
    };
    /**
     * Built from FIELDINFO with table name adc; getTabName and getTableInfo both read this one
     * shared instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("adc",FIELDINFO,0);
    
    /**
     * Holds only the key column; getKeyList returns this array itself, so a caller that writes
     * into it changes the key list for every instance.
     */
    private static final int[] KEYLIST = new int[]{ADC_ADCKEYI_IDX};
    
    private int adckeyi;
    private int adcktykeyi;
    private int adccltkeyi;
    private int adckvtkeyi;
    private String adcbezc;
    private String adcinfc;
    private String adcownc;
    private String adcinac;
    private String adcimpc;
    /**
     * clear gives each instance its own Date copy of the default date, and the setters reject null
     * for both Date fields.
     */
    private Date adcvfrd;
    private Date adcvtod;
    
    // ==========================================================================
    // constructor(s)
    // --------------------------------------------------------------------------
    public AdcData() {
      // Starts with an empty modified-field record, zero ints, empty strings and the default date.
      clear();
    }

    // --------------------------------------------------------------------------
    public AdcData(AdcKeyObj key) {
      // Same start as the no-argument constructor, then only the key is taken from the key object;
      // a null key throws NullPointerException.
      clear();
      this.adckeyi = key.getAdckeyi();
      
      // Resets the modified record again and marks every KEYLIST column, so this instance ends
      // with only index 0 marked, as if the key had just been set.
      modifiedFields.clear();
      for(int field : getKeyList()) {
         modifiedFields.add(field);
      }
    }

    // --------------------------------------------------------------------------
    public AdcData(int adckeyi) {
      clear();
      this.adckeyi = adckeyi;
      
      // Marks the key as set, leaving all other columns unmarked at their cleared defaults.
      this.modifiedFields.add(ADC_ADCKEYI_IDX);
    }

    // --------------------------------------------------------------------------
    public AdcData(AdcData dataset) {
       // Does not call clear first; assign overwrites every field and resets all three bookkeeping
       // collections, so no default survives.
       assign(dataset);
    }

    // --------------------------------------------------------------------------
    @Override
    public AdcData clone() {
       // Copies through assign: field values, modified indices, conditions and non-bindable fields
       // are copied, but the String and Date objects are shared with this instance rather than
       // duplicated.
       return new AdcData(this);
    }
    
    // ==========================================================================
    public static int numAdcFields() {
        // Eleven, the length of FIELDINFO, the same value numFields returns.
        return FIELDINFO.length;
    }

    /**
     * These static lookups index FIELDINFO directly, so any nIdx outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getAdcFieldType(int nIdx) {
        return  FIELDINFO[nIdx].getType();
    }

    public static String getAdcFieldName(int nIdx) {
        return  FIELDINFO[nIdx].getField();
    }

    public static int getAdcFieldFlags(int nIdx) {
        return  FIELDINFO[nIdx].getFlags();
    }

    public static int getAdcFieldLength(int nIdx) {
        return  FIELDINFO[nIdx].getLength();
    }

    public static int findAdcField(String fieldName) {
      // indexOf is inherited; a result of -1 means no column of that name, which becomes an
      // IllegalArgumentException naming the field, so callers never get -1 back.
      int field = indexOf(AdcData.class, fieldName);
      if (field != -1) {
         return field;
      }
      throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }

    
    // ==========================================================================
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        // Instance counterparts of the static lookups, with the same range rule for nIdx.
        return  FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx) {
        return  FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return  FIELDINFO[nIdx].getLength();
    }
    
    // ==========================================================================
    @Override
    public AdcData createDataSet() {
      // A fresh cleared instance; nothing from this one is copied.
      return new AdcData();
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
      // The reference list lives in AdcDataRef, which itself reads column constants from this
      // class.
      return AdcDataRef.TABLEREFINFO;
    }

    // ==========================================================================
    public void assign(AbstractDataSet value) {
       // A null argument is rejected through SafeGuard before anything changes, and so is any
       // other DataSet type, so a failed call leaves this instance intact.
       SafeGuard.notNull(value,"DataSet to assign missing");
       if (!(value instanceof AdcData)) {
            throw new IllegalArgumentException("Expected AdcData");
       }
       AdcData dataset = (AdcData)value;
       
       // Plain reference copies: Strings and Dates end up shared between both instances, and a
       // Date changed in place through one is seen by the other.
       this.adckeyi = dataset.adckeyi; 
       this.adcktykeyi = dataset.adcktykeyi; 
       this.adccltkeyi = dataset.adccltkeyi; 
       this.adckvtkeyi = dataset.adckvtkeyi; 
       this.adcbezc = dataset.adcbezc; 
       this.adcinfc = dataset.adcinfc; 
       this.adcownc = dataset.adcownc; 
       this.adcinac = dataset.adcinac; 
       this.adcimpc = dataset.adcimpc; 
       this.adcvfrd = dataset.adcvfrd; 
       this.adcvtod = dataset.adcvtod; 
       // Each collection is cleared before copying, so this instance keeps none of its own marks,
       // conditions or non-bindable fields; a null collection from the source leaves the cleared
       // one empty.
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
    }

    public void clear() {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();
      this.adckeyi = 0;
      this.adcktykeyi = 0;
      this.adccltkeyi = 0;
      this.adckvtkeyi = 0;
      this.adcbezc = "";
      this.adcinfc = "";
      this.adcownc = "";
      this.adcinac = "";
      this.adcimpc = "";
      // A new Date per field from the default date's time, so writing to one instance's Date in
      // place never alters the shared default or another instance.
      this.adcvfrd = new Date(CMDate.getDefaultDate().getTime());
      this.adcvtod = new Date(CMDate.getDefaultDate().getTime());
    }

    @Override
    public boolean equals(Object value) {
      if(this == value) { 
         return true;
      }
      // Compares all eleven columns but none of the bookkeeping, so two rows with equal values are
      // equal even if their modified marks or conditions differ.
      if(value instanceof AdcData) {
         AdcData other = (AdcData)value;
         return (this.adckeyi == other.adckeyi)
             && (this.adcktykeyi == other.adcktykeyi)
             && (this.adccltkeyi == other.adccltkeyi)
             && (this.adckvtkeyi == other.adckvtkeyi)
             && Objects.equals(this.adcbezc, other.adcbezc)
             && Objects.equals(this.adcinfc, other.adcinfc)
             && Objects.equals(this.adcownc, other.adcownc)
             && Objects.equals(this.adcinac, other.adcinac)
             && Objects.equals(this.adcimpc, other.adcimpc)
             && Objects.equals(this.adcvfrd, other.adcvfrd)
             && Objects.equals(this.adcvtod, other.adcvtod)
         ;
      }
      return false;
    }
    
    /**
     * Mixes high bits into the low ones by xor with shifted copies, so hash tables indexing by low
     * bits still tell apart keys that differ only in high bits. Example 4096: the first step gives
     * 4096 ^ 0 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7)  ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
      // Uses only the key column; this stays consistent with equals, because equal rows always
      // have equal keys.
      return smear(adckeyi);
    }
    
    public int getCMHash() {
      // The unmixed key, unlike hashCode; for key 4096 this returns 4096 while hashCode returns
      // 4385.
      return adckeyi;
    }
    
    // --------------------------------------------------------------------------
    @Override
    public int getLongField(int nIdx) {
       // Only indices 0 to 3 are int columns; any other index, including a valid String or Date
       // column, throws IllegalArgumentException with the type mismatch text.
       switch (nIdx) {
          case ADC_ADCKEYI_IDX:
              return adckeyi;
          case ADC_ADCKTYKEYI_IDX:
              return adcktykeyi;
          case ADC_ADCCLTKEYI_IDX:
              return adccltkeyi;
          case ADC_ADCKVTKEYI_IDX:
              return adckvtkeyi;
          default:
             throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // Runs before the switch, so if the write check throws, no field changes and nothing is
        // marked.
        assertIsWriteable();
        switch (nIdx) {
           case ADC_ADCKEYI_IDX:
              this.adckeyi = value;
              break;
           case ADC_ADCKTYKEYI_IDX:
              this.adcktykeyi = value;
              break;
           case ADC_ADCCLTKEYI_IDX:
              this.adccltkeyi = value;
              break;
           case ADC_ADCKVTKEYI_IDX:
              this.adckvtkeyi = value;
              break;
           default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
       // Reached only after a matching case; for example setLongField(4, 7) throws in the default
       // branch, leaving adcbezc unchanged and index 4 unmarked.
       modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        // Indices 4 to 8 only; the returned String is the stored object itself.
        switch (nIdx) {
          case ADC_ADCBEZC_IDX:
              return adcbezc;
          case ADC_ADCINFC_IDX:
              return adcinfc;
          case ADC_ADCOWNC_IDX:
              return adcownc;
          case ADC_ADCINAC_IDX:
              return adcinac;
          case ADC_ADCIMPC_IDX:
              return adcimpc;
           default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
    }

    @Override
    public void setStringField(int nIdx, String value) {
       assertIsWriteable();
       // A null value is rejected before the switch; this happens after the write check, whereas
       // the named String setters check null first.
       SafeGuard.notNull(value, "Set method called with null value");
       switch (nIdx) {
          case ADC_ADCBEZC_IDX:
              this.adcbezc = value;
              break;
          case ADC_ADCINFC_IDX:
              this.adcinfc = value;
              break;
          case ADC_ADCOWNC_IDX:
              this.adcownc = value;
              break;
          case ADC_ADCINAC_IDX:
              this.adcinac = value;
              break;
          case ADC_ADCIMPC_IDX:
              this.adcimpc = value;
              break;
           default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
       modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        // Returns the stored Date object, not a copy, so changing it in place changes this row
        // without marking the field as modified.
        switch (nIdx) {
          case ADC_ADCVFRD_IDX:
              return adcvfrd;
          case ADC_ADCVTOD_IDX:
              return adcvtod;
           default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
       assertIsWriteable();
       SafeGuard.notNull(value, "Set method called with null value");
       // Stores the caller's Date object itself; later changes to it by the caller show up in this
       // row.
       switch (nIdx) {
          case ADC_ADCVFRD_IDX:
              this.adcvfrd = value;
              break;
          case ADC_ADCVTOD_IDX:
              this.adcvtod = value;
              break;
           default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
       modifiedFields.add(nIdx);
    }

    public int getNumericField(final int nIdx) {
        // Gives the same result as getLongField for indices 0 to 3 and throws the same exception
        // for every other index.
        switch (nIdx) {
           case ADC_ADCKEYI_IDX:
              return adckeyi;
           case ADC_ADCKTYKEYI_IDX:
              return adcktykeyi;
           case ADC_ADCCLTKEYI_IDX:
              return adccltkeyi;
           case ADC_ADCKVTKEYI_IDX:
              return adckvtkeyi;
           default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
       }
    }
    
    // ==========================================================================
    @Override
    public AdcKeyObj createKeyObj() {
       // Wraps only the current key value; later changes to this row do not affect the returned
       // key object.
       return new AdcKeyObj(adckeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // ==========================================================================
    public void setAdckeyi(int value) {
       // The write check runs before the assignment, and the index is marked even when the new
       // value equals the old one.
       assertIsWriteable();
       this.adckeyi = value;
       modifiedFields.add(ADC_ADCKEYI_IDX);
    }
    public int getAdckeyi() {
       return adckeyi;
    }
    /**
     * Delegates to the plain setter first, so the write check and the modified mark happen before
     * the condition is stored; if that setter throws, no condition is recorded.
     */
    public void setAdckeyi(int value, ConditionEnum condition) {
       setAdckeyi(value);
       this.fieldConditions.put(ADC_ADCKEYI_IDX, condition);
    }

    public void setAdcktykeyi(int value) {
       assertIsWriteable();
       this.adcktykeyi = value;
       modifiedFields.add(ADC_ADCKTYKEYI_IDX);
    }
    public int getAdcktykeyi() {
       return adcktykeyi;
    }
    public void setAdcktykeyi(int value, ConditionEnum condition) {
       setAdcktykeyi(value);
       this.fieldConditions.put(ADC_ADCKTYKEYI_IDX, condition);
    }

    public void setAdccltkeyi(int value) {
       assertIsWriteable();
       this.adccltkeyi = value;
       modifiedFields.add(ADC_ADCCLTKEYI_IDX);
    }
    public int getAdccltkeyi() {
       return adccltkeyi;
    }
    public void setAdccltkeyi(int value, ConditionEnum condition) {
       setAdccltkeyi(value);
       this.fieldConditions.put(ADC_ADCCLTKEYI_IDX, condition);
    }

    public void setAdckvtkeyi(int value) {
       assertIsWriteable();
       this.adckvtkeyi = value;
       modifiedFields.add(ADC_ADCKVTKEYI_IDX);
    }
    public int getAdckvtkeyi() {
       return adckvtkeyi;
    }
    public void setAdckvtkeyi(int value, ConditionEnum condition) {
       setAdckvtkeyi(value);
       this.fieldConditions.put(ADC_ADCKVTKEYI_IDX, condition);
    }

    public void setAdcbezc(String value) {
       // Null is rejected before the write check runs, so on a null value neither the field nor
       // the modified record changes.
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcbezc = value;
       modifiedFields.add(ADC_ADCBEZC_IDX);
    }
    public String getAdcbezc() {
       return adcbezc;
    }
    public void setAdcbezc(String value, ConditionEnum condition) {
       setAdcbezc(value);
       this.fieldConditions.put(ADC_ADCBEZC_IDX, condition);
    }

    public void setAdcinfc(String value) {
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcinfc = value;
       modifiedFields.add(ADC_ADCINFC_IDX);
    }
    public String getAdcinfc() {
       return adcinfc;
    }
    public void setAdcinfc(String value, ConditionEnum condition) {
       setAdcinfc(value);
       this.fieldConditions.put(ADC_ADCINFC_IDX, condition);
    }

    public void setAdcownc(String value) {
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcownc = value;
       modifiedFields.add(ADC_ADCOWNC_IDX);
    }
    public String getAdcownc() {
       return adcownc;
    }
    public void setAdcownc(String value, ConditionEnum condition) {
       setAdcownc(value);
       this.fieldConditions.put(ADC_ADCOWNC_IDX, condition);
    }

    public void setAdcinac(String value) {
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcinac = value;
       modifiedFields.add(ADC_ADCINAC_IDX);
    }
    public String getAdcinac() {
       return adcinac;
    }
    public void setAdcinac(String value, ConditionEnum condition) {
       setAdcinac(value);
       this.fieldConditions.put(ADC_ADCINAC_IDX, condition);
    }

    public void setAdcimpc(String value) {
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcimpc = value;
       modifiedFields.add(ADC_ADCIMPC_IDX);
    }
    public String getAdcimpc() {
       return adcimpc;
    }
    public void setAdcimpc(String value, ConditionEnum condition) {
       setAdcimpc(value);
       this.fieldConditions.put(ADC_ADCIMPC_IDX, condition);
    }

    public void setAdcvfrd(Date value) {
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcvfrd = value;
       modifiedFields.add(ADC_ADCVFRD_IDX);
    }
    public Date getAdcvfrd() {
       return adcvfrd;
    }
    public void setAdcvfrd(Date value, ConditionEnum condition) {
       setAdcvfrd(value);
       this.fieldConditions.put(ADC_ADCVFRD_IDX, condition);
    }

    public void setAdcvtod(Date value) {
       SafeGuard.notNull(value, "Set method called with null value");
       assertIsWriteable();
       this.adcvtod = value;
       modifiedFields.add(ADC_ADCVTOD_IDX);
    }
    public Date getAdcvtod() {
       return adcvtod;
    }
    public void setAdcvtod(Date value, ConditionEnum condition) {
       setAdcvtod(value);
       this.fieldConditions.put(ADC_ADCVTOD_IDX, condition);
    }

    // ==========================================================================
    // Builder
    // --------------------------------------------------------------------------
    public static final class Builder {
        /**
         * Private working copy; every setter below writes into it and build hands out copies of
         * it.
         */
        private final AdcData data;
        // ----------------------------------------------------------------------
        public Builder() {
           data = new AdcData();
        }
        // ----------------------------------------------------------------------
        public Builder(AdcData data) {
           // Clones the argument, so later changes to the caller's instance do not reach the
           // builder; a null argument throws NullPointerException.
           this.data = data.clone();
        }
        // ----------------------------------------------------------------------
        public AdcData build() {
           // Returns a fresh clone each time, so further builder calls do not alter rows already
           // built, apart from shared Date objects changed in place.
           return data.clone();
        }
        
        // ======================================================================
        public Builder setAdckeyi(int value) {
           // Delegates to the row's own setter, so the same write check, null checks and modified
           // marks apply, and each call returns this builder for chaining.
           data.setAdckeyi(value);
           return this;
        }
        public Builder setAdckeyi(int value, ConditionEnum condition) {
           data.setAdckeyi(value, condition);
           return this;
        }
        
        public Builder setAdcktykeyi(int value) {
           data.setAdcktykeyi(value);
           return this;
        }
        public Builder setAdcktykeyi(int value, ConditionEnum condition) {
           data.setAdcktykeyi(value, condition);
           return this;
        }
        
        public Builder setAdccltkeyi(int value) {
           data.setAdccltkeyi(value);
           return this;
        }
        public Builder setAdccltkeyi(int value, ConditionEnum condition) {
           data.setAdccltkeyi(value, condition);
           return this;
        }
        
        public Builder setAdckvtkeyi(int value) {
           data.setAdckvtkeyi(value);
           return this;
        }
        public Builder setAdckvtkeyi(int value, ConditionEnum condition) {
           data.setAdckvtkeyi(value, condition);
           return this;
        }
        
        public Builder setAdcbezc(String value) {
           data.setAdcbezc(value);
           return this;
        }
        public Builder setAdcbezc(String value, ConditionEnum condition) {
           data.setAdcbezc(value, condition);
           return this;
        }
        
        public Builder setAdcinfc(String value) {
           data.setAdcinfc(value);
           return this;
        }
        public Builder setAdcinfc(String value, ConditionEnum condition) {
           data.setAdcinfc(value, condition);
           return this;
        }
        
        public Builder setAdcownc(String value) {
           data.setAdcownc(value);
           return this;
        }
        public Builder setAdcownc(String value, ConditionEnum condition) {
           data.setAdcownc(value, condition);
           return this;
        }
        
        public Builder setAdcinac(String value) {
           data.setAdcinac(value);
           return this;
        }
        public Builder setAdcinac(String value, ConditionEnum condition) {
           data.setAdcinac(value, condition);
           return this;
        }
        
        public Builder setAdcimpc(String value) {
           data.setAdcimpc(value);
           return this;
        }
        public Builder setAdcimpc(String value, ConditionEnum condition) {
           data.setAdcimpc(value, condition);
           return this;
        }
        
        public Builder setAdcvfrd(Date value) {
           data.setAdcvfrd(value);
           return this;
        }
        public Builder setAdcvfrd(Date value, ConditionEnum condition) {
           data.setAdcvfrd(value, condition);
           return this;
        }
        
        public Builder setAdcvtod(Date value) {
           data.setAdcvtod(value);
           return this;
        }
        public Builder setAdcvtod(Date value, ConditionEnum condition) {
           data.setAdcvtod(value, condition);
           return this;
        }
        
   }
}
