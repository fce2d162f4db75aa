/*
 * Holds one row of the "srf" table as sixteen typed fields, together with the modified-field set,
 * the per-field conditions and the not-bindable set kept by the DataSet base. Generic accessors
 * take a field index, switch on the *_IDX constants and check each index against the Java type of
 * its field, while metadata lookups index straight into FIELDINFO. Every setter first checks that
 * the object is writeable, then stores the value and records the index as modified; the overloads
 * that take a ConditionEnum also record a condition for that index. The nested Builder changes its
 * own private copy and returns a fresh clone from each build, so objects it has built never share
 * state with it. Equality compares all field values, while hashing uses only the key field.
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

import java.util.Arrays;
import java.util.Objects;

/**
 * Cloneable is served through the copy constructor rather than Object.clone, and CMHashable
 * through getCMHash, which returns the raw key value.
 */
public final class SrfData extends DataSet implements Cloneable, CMHashable {

   private static final long serialVersionUID   = 1L;
   /**
    * Each index constant must equal the position of its entry in FIELDINFO and the first FieldInfo
    * argument, because the metadata getters read FIELDINFO[nIdx] directly and the typed switch
    * statements use the same numbers.
    */
   public static final int SRF_SRFKEYI_IDX = 0;
   public static final int SRF_SRFKOMKEYI_IDX = 1;
   public static final int SRF_SRFKAVKEYI_IDX = 2;
   public static final int SRF_SRFSNEI_IDX = 3;
   public static final int SRF_SRFSNLI_IDX = 4;
   public static final int SRF_SRFINFC_IDX = 5;
   public static final int SRF_SRFPOXI_IDX = 6;
   public static final int SRF_SRFPOYI_IDX = 7;
   public static final int SRF_SRFWIDI_IDX = 8;
   public static final int SRF_SRFHEII_IDX = 9;
   public static final int SRF_SRFAREF_IDX = 10;
   public static final int SRF_SRFCOLI_IDX = 11;
   public static final int SRF_SRFPATS_IDX = 12;
   public static final int SRF_SRFTYPS_IDX = 13;
   public static final int SRF_SRFFLGI_IDX = 14;
   public static final int SRF_SRFSHPB_IDX = 15;
   /**
    * Entries must stay in the order of the index constants; an index outside 0..15 passed to any
    * metadata getter ends in ArrayIndexOutOfBoundsException, not in the DATASET_TYPE_MISMATCH
    * error.
    */
   public static final FieldInfo[] FIELDINFO =
      {
          new FieldInfo(SRF_SRFKEYI_IDX, 1, 2, "srfkeyi", 0, 0),
          new FieldInfo(SRF_SRFKOMKEYI_IDX, 8, 2, "srfkomkeyi", 0, 0),
          new FieldInfo(SRF_SRFKAVKEYI_IDX, 8, 2, "srfkavkeyi", 0, 0),
          new FieldInfo(SRF_SRFSNEI_IDX, 2, 2, "srfsnei", 0, 0),
          new FieldInfo(SRF_SRFSNLI_IDX, 2, 2, "srfsnli", 0, 0),
          new FieldInfo(SRF_SRFINFC_IDX, 2, 14, "srfinfc", 250, 0),
          new FieldInfo(SRF_SRFPOXI_IDX, 2, 2, "srfpoxi", 0, 0),
          new FieldInfo(SRF_SRFPOYI_IDX, 2, 2, "srfpoyi", 0, 0),
          new FieldInfo(SRF_SRFWIDI_IDX, 2, 2, "srfwidi", 0, 0),
          new FieldInfo(SRF_SRFHEII_IDX, 2, 2, "srfheii", 0, 0),
          new FieldInfo(SRF_SRFAREF_IDX, 2, 4, "srfaref", 0, 0),
          new FieldInfo(SRF_SRFCOLI_IDX, 2, 2, "srfcoli", 0, 0),
          new FieldInfo(SRF_SRFPATS_IDX, 2, 1, "srfpats", 0, 0),
          new FieldInfo(SRF_SRFTYPS_IDX, 2, 1, "srftyps", 0, 0),
          new FieldInfo(SRF_SRFFLGI_IDX, 2, 2, "srfflgi", 0, 0),
          new FieldInfo(SRF_SRFSHPB_IDX, 2, 9, "srfshpb", 0, 0)
      };


   /**
    * table info
    */
   public static final TableInfo TABLEINFO = 
      new TableInfo
      (
          "srf",
          FIELDINFO,
          0
      );

   /** 
    * The Primary Key List (as index into the FieldInfo array)
    */
   private static final int[] KEYLIST = 
   { 
      SRF_SRFKEYI_IDX
   };

   // field declarations
   private int srfkeyi;
   private int  srfkomkeyi;
   private int  srfkavkeyi;
   private int  srfsnei;
   private int  srfsnli;
   private String  srfinfc;
   private int  srfpoxi;
   private int  srfpoyi;
   private int  srfwidi;
   private int  srfheii;
   private double  srfaref;
   private int  srfcoli;
   private short  srfpats;
   private short  srftyps;
   private int  srfflgi;
   /**
    * Never null in practice: clear sets it to the base emptyBlob, and both setters reject null and
    * store a copy so later changes to the caller's array do not reach this object.
    */
   private byte[] srfshpb;

   /**
    * Default constructor: allocate attributes and clear all values.
    */
   public SrfData()
   {
      // clear both resets every field to its zero or empty default and empties modifiedFields, so
      // a new instance reports no field as modified.
      super();
      this.clear();
   }

   /**
     * create and init with a key object
     */
    public SrfData(SrfKeyObj key)
    {
       super();
       this.clear();
       // A null key fails here with a NullPointerException, because the key's getter is called
       // without any check.
       this.srfkeyi = key.getSrfkeyi();

       // set modified bits
       this.modifiedFields.clear();
       for (int field : this.getKeyList())
       {
          this.modifiedFields.add(field);
       }
    }
    
    /**
     * create and init with the primary key attributes
     */
    public SrfData
    (
       int srfkeyi   
    )
    {
       super();
       this.clear();

       this.srfkeyi = srfkeyi;

       // set modified bits
       this.modifiedFields.add(SRF_SRFKEYI_IDX);
    }

   /**
    * Copy constructor (used by clone() method)
    * @param dataset The object to clone
    */
   public SrfData
   (
         SrfData dataset
   )
   {
      super();
      // clear is not called first, because assign overwrites every field and replaces all three
      // tracking collections; a null argument is rejected by SafeGuard inside assign.
      assign(dataset); 
   }

   /**
    * @see com.drasalor.common.tools.dataset.AbstractDataSet#clone()
    */
   @Override
   public SrfData clone()
   {
      // The copy gets its own blob array and its own copies of the modified, condition and
      // not-bindable collections, so changing the clone leaves this object as it was.
      return (new SrfData(this));
   }

   public static int numSrfFields() 
   {
      // The static lookups give the same answers as the instance methods below, for use without an
      // instance.
      return FIELDINFO.length;
   }

   public static int getSrfFieldType(int nIdx) 
   {
      return FIELDINFO[nIdx].getType();
   }
   public static String getSrfFieldName(int nIdx) 
   {
      return FIELDINFO[nIdx].getField();
   }
   public static int getSrfFieldFlags(int nIdx) 
   {
      return FIELDINFO[nIdx].getFlags();
   }
   public static int getSrfFieldLength(int nIdx) 
   {
      return FIELDINFO[nIdx].getLength();
   }
   /**
    * find a field of this dataset by name
     */
    public static int findSrfField(final String fieldName)
    {
       // indexOf comes from the DataSet base; a result of -1 means not found and is turned into an
       // exception, so callers never see -1.
       int fIdx = indexOf(SrfData.class, fieldName);
       if (fIdx != -1)
       {
          return fIdx;
       }
       throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

   public int numFields() 
   {
      return FIELDINFO.length;
   }

   @Override
   public int getFieldType(int nIdx) 
   {
      return FIELDINFO[nIdx].getType();
   }
   public String getFieldName(int nIdx) 
   {
      return FIELDINFO[nIdx].getField();
   }
   public int getFieldFlags(int nIdx) 
   {
      return FIELDINFO[nIdx].getFlags();
   }
   public int getFieldLen(int nIdx) 
   {
      return FIELDINFO[nIdx].getLength();
   }

   @Override
   public SrfData createDataSet()
   {
      // Gives a new empty instance, not a copy; use clone to keep the values.
      return new SrfData();
   }
   public String getTabName()
   {
      return TABLEINFO.getTable();
   }
   public FieldInfo[] getFieldInfoArr()
   {
      return FIELDINFO;
   }
   public TableInfo getTableInfo()
   {
      return TABLEINFO;
   }
   public TableRefInfo[] getTableRefInfo()
   {
      // The reference metadata is held in the companion SrfDataRef class, not in this one.
      return SrfDataRef.TABLEREFINFO;
   }

   public void assign(final AbstractDataSet value)
   {
      // A null argument fails here before the type check; any other dataset type fails with
      // IllegalArgumentException, so a partial copy never happens.
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof SrfData)
      {
         final SrfData dataset = (SrfData)value;
         this.srfkeyi= dataset.srfkeyi;
         this.srfkomkeyi= dataset.srfkomkeyi;
         this.srfkavkeyi= dataset.srfkavkeyi;
         this.srfsnei= dataset.srfsnei;
         this.srfsnli= dataset.srfsnli;
         this.srfinfc= dataset.srfinfc;
         this.srfpoxi= dataset.srfpoxi;
         this.srfpoyi= dataset.srfpoyi;
         this.srfwidi= dataset.srfwidi;
         this.srfheii= dataset.srfheii;
         this.srfaref= dataset.srfaref;
         this.srfcoli= dataset.srfcoli;
         this.srfpats= dataset.srfpats;
         this.srftyps= dataset.srftyps;
         this.srfflgi= dataset.srfflgi;
         // A separate array is made so that the two objects never share blob contents.
         this.srfshpb = Arrays.copyOf(dataset.srfshpb, dataset.srfshpb.length);

         // set modified bits
         this.modifiedFields.clear();
         if (dataset.getModifiedFields() != null)
         {
            this.modifiedFields.addAll(dataset.getModifiedFields());
         }
         this.fieldConditions.clear();
         if (dataset.getFieldConditions() != null)
         {
            this.fieldConditions.putAll(dataset.getFieldConditions());
         }
         this.notBindableFields.clear();
         if (dataset.getNotBindableFields() != null)
         {
            this.notBindableFields.addAll(dataset.getNotBindableFields());
         }
      }
      else
      {
         throw new IllegalArgumentException("Expected SrfData");
      }
   }

   /**
    * @see com.drasalor.common.tools.dataset.AbstractDataSet#clear()
    */
   public void clear()
   {
      // Only modifiedFields is reset; field conditions and not-bindable fields are kept as they
      // were.
      this.modifiedFields.clear();
      this.srfkeyi= 0;
      this.srfkomkeyi= 0;
      this.srfkavkeyi= 0;
      this.srfsnei= 0;
      this.srfsnli= 0;
      // The string field is reset to an empty string, not null, so getSrfinfc on a cleared object
      // never returns null.
      this.srfinfc= "";
      this.srfpoxi= 0;
      this.srfpoyi= 0;
      this.srfwidi= 0;
      this.srfheii= 0;
      this.srfaref= 0.0;
      this.srfcoli= 0;
      this.srfpats= 0;
      this.srftyps= 0;
      this.srfflgi= 0;
      this.srfshpb= emptyBlob;
   }

   @Override
   public boolean equals(final Object value)
   {
      // The same instance is equal at once, without comparing any fields.
      if (this == value)
      {
         return true;
      }
      if (value instanceof SrfData)
      {
         final SrfData other = (SrfData) value;
         // Only the values take part; modified fields and conditions are ignored. The double is
         // compared with ==, so a NaN area never equals itself while 0.0 equals -0.0; the string
         // uses Objects.equals and the blob uses a content comparison with Arrays.equals.
         return this.srfkeyi == other.srfkeyi && 
                this.srfkomkeyi == other.srfkomkeyi && 
                this.srfkavkeyi == other.srfkavkeyi && 
                this.srfsnei == other.srfsnei && 
                this.srfsnli == other.srfsnli && 
                Objects.equals(this.srfinfc, other.srfinfc) && 
                this.srfpoxi == other.srfpoxi && 
                this.srfpoyi == other.srfpoyi && 
                this.srfwidi == other.srfwidi && 
                this.srfheii == other.srfheii && 
                this.srfaref == other.srfaref && 
                this.srfcoli == other.srfcoli && 
                this.srfpats == other.srfpats && 
                this.srftyps == other.srftyps && 
                this.srfflgi == other.srfflgi && 
                Arrays.equals(this.srfshpb, other.srfshpb);
      }
      return false;
   }

   /**
    * Smear the hash code to avoid similarity with "shorted" hashes
    * @param hashCode
    * @return the smeared hash code
    */
   private int smear(int hashCode)
   {
      // Folds high bits into low ones. For example, 0x100000 becomes 0x100000 ^ 0x1 ^ 0x100 =
      // 0x100101 in this step, and the next line gives 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113.
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   @Override
   public int hashCode()
   {
      // Built from the key alone, which stays consistent with equals because equal objects always
      // have the same key; objects that differ only in non-key fields collide.
      return smear(this.srfkeyi);
   }

   public int getCMHash()
   {
      // The raw key is returned, without the smear that hashCode applies.
      return this.srfkeyi;
   }

   /**
    * Get the value of a short field
    * @param nIdx the numeric index of the field
    * @return the value of the field
    */
   @Override
   public short getShortField(int nIdx)
   {
      // Only the two short fields are served here; any other index, even one out of range, throws
      // the type-mismatch error.
      switch(nIdx)
      {
         case SRF_SRFPATS_IDX: return this.srfpats;
         case SRF_SRFTYPS_IDX: return this.srftyps;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   /**
    * Set the value of a short field
    * @param nIdx the numeric index of the field
    * @param value the value to assign
    */
   @Override
   public void setShortField(final int nIdx, final short value)
   {
      // The writeable check comes first, so a read-only object throws before any field changes.
      assertIsWriteable();
      switch(nIdx)
      {
         case SRF_SRFPATS_IDX:
            this.srfpats = value;
         break;
         case SRF_SRFTYPS_IDX:
            this.srftyps = value;
         break;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // This is reached only when a case matched, because the default branch throws, so a bad
      // index never marks a field as modified.
      this.modifiedFields.add(nIdx);
   }

   /**
    * Get the value of a long field
    * @param nIdx the numeric index of the field
    * @return the value of the field
    */
   @Override
   public int getLongField(int nIdx)
   {
      // Serves the eleven int fields; the short, double, string and blob fields fall through to
      // the type-mismatch error.
      switch(nIdx)
      {
         case SRF_SRFKEYI_IDX: return this.srfkeyi;
         case SRF_SRFKOMKEYI_IDX: return this.srfkomkeyi;
         case SRF_SRFKAVKEYI_IDX: return this.srfkavkeyi;
         case SRF_SRFSNEI_IDX: return this.srfsnei;
         case SRF_SRFSNLI_IDX: return this.srfsnli;
         case SRF_SRFPOXI_IDX: return this.srfpoxi;
         case SRF_SRFPOYI_IDX: return this.srfpoyi;
         case SRF_SRFWIDI_IDX: return this.srfwidi;
         case SRF_SRFHEII_IDX: return this.srfheii;
         case SRF_SRFCOLI_IDX: return this.srfcoli;
         case SRF_SRFFLGI_IDX: return this.srfflgi;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   /**
    * Set the value of a long field
    * @param nIdx the numeric index of the field
    * @param value the value to assign
    */
   @Override
   public void setLongField(final int nIdx, final int value)
   {
      assertIsWriteable();
      switch(nIdx)
      {
         case SRF_SRFKEYI_IDX:
            this.srfkeyi= value;
         break;
         case SRF_SRFKOMKEYI_IDX:
            this.srfkomkeyi= value;
         break;
         case SRF_SRFKAVKEYI_IDX:
            this.srfkavkeyi= value;
         break;
         case SRF_SRFSNEI_IDX:
            this.srfsnei= value;
         break;
         case SRF_SRFSNLI_IDX:
            this.srfsnli= value;
         break;
         case SRF_SRFPOXI_IDX:
            this.srfpoxi= value;
         break;
         case SRF_SRFPOYI_IDX:
            this.srfpoyi= value;
         break;
         case SRF_SRFWIDI_IDX:
            this.srfwidi= value;
         break;
         case SRF_SRFHEII_IDX:
            this.srfheii= value;
         break;
         case SRF_SRFCOLI_IDX:
            this.srfcoli= value;
         break;
         case SRF_SRFFLGI_IDX:
            this.srfflgi= value;
         break;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // As with the short setter, the index is recorded only after a matching case has stored the
      // value.
      this.modifiedFields.add(nIdx);
   }

   public double getDoubleField(int nIdx)
   {
      switch(nIdx)
      {
         case SRF_SRFAREF_IDX: return this.srfaref;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   public void setDoubleField(final int nIdx, final double value)
   {
      // The index is recorded inside the case, so the only index this setter can mark is the area
      // field.
      assertIsWriteable();
      switch(nIdx)
      {
         case SRF_SRFAREF_IDX:
            this.srfaref= value;
            this.modifiedFields.add(nIdx);
         break;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public String getStringField(int nIdx)
   {
      switch(nIdx)
      {
         case SRF_SRFINFC_IDX: return this.srfinfc;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public void setStringField(final int nIdx, final String value)
   {
      assertIsWriteable();
      // Here the writeable check comes before the null check, the reverse of setSrfinfc, so on a
      // read-only object with a null value the error raised differs between the two paths.
      SafeGuard.notNull(value, "Set method called with null value");
      switch(nIdx)
      {
         case SRF_SRFINFC_IDX:
            this.srfinfc= value;
            this.modifiedFields.add(nIdx);
         break;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   public byte[] getBlobField(int nIdx)
   {
      switch(nIdx)
      {
         // The stored array is returned as it is, not copied.
         case SRF_SRFSHPB_IDX: return this.srfshpb;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   public void setBlobField(final int nIdx, final byte[] value)
   {
      assertIsWriteable();
      SafeGuard.notNull(value, "Set method called with null value");
      switch(nIdx)
      {
         case SRF_SRFSHPB_IDX:
            // A copy is stored, just as in setSrfshpb, so both paths give the same protection from
            // later changes to the caller's array.
            this.srfshpb= Arrays.copyOf(value, value.length);
            this.modifiedFields.add(nIdx);
         break;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   // numeric types in general
   public int getNumericField(int nIdx)
   {
      // Gives every integral field as an int, with the two shorts widened; the double, string and
      // blob fields are rejected.
      switch(nIdx)
      {
         case SRF_SRFKEYI_IDX: return this.srfkeyi;
         case SRF_SRFKOMKEYI_IDX: return this.srfkomkeyi;
         case SRF_SRFKAVKEYI_IDX: return this.srfkavkeyi;
         case SRF_SRFSNEI_IDX: return this.srfsnei;
         case SRF_SRFSNLI_IDX: return this.srfsnli;
         case SRF_SRFPOXI_IDX: return this.srfpoxi;
         case SRF_SRFPOYI_IDX: return this.srfpoyi;
         case SRF_SRFWIDI_IDX: return this.srfwidi;
         case SRF_SRFHEII_IDX: return this.srfheii;
         case SRF_SRFCOLI_IDX: return this.srfcoli;
         case SRF_SRFPATS_IDX: return this.srfpats;
         case SRF_SRFTYPS_IDX: return this.srftyps;
         case SRF_SRFFLGI_IDX: return this.srfflgi;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   // fraction types in general
   public double getFractionField(int nIdx)
   {
      switch(nIdx)
      {
         // The area field is the only fractional field, so every other index is rejected.
         case SRF_SRFAREF_IDX: return this.srfaref;
         default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public SrfKeyObj createKeyObj()
   {
      // The key object carries only the key field, the single entry of KEYLIST.
      return new SrfKeyObj(this.srfkeyi);
   }
   

   public int[] getKeyList()
   {
      // Gives the shared static array, with one entry for the key field.
      return KEYLIST;
   }
   

   // field access (one block per field) 
   public void setSrfkeyi(final int value)
   {
      // Every typed setter follows this order: writeable check, store, mark modified. A failed
      // check leaves both the value and the modified set unchanged.
      assertIsWriteable();
      this.srfkeyi = value;
      this.modifiedFields.add(SRF_SRFKEYI_IDX);
   }
   public int getSrfkeyi()
   {
      return this.srfkeyi;
   }
   /**
    * The value is set before the condition is stored, so if the writeable check throws, no
    * condition is left behind for the field.
    */
   public void setSrfkeyi(final int value, ConditionEnum condition)
   {
      setSrfkeyi(value);
      fieldConditions.put(SRF_SRFKEYI_IDX, condition);
   }
   public void setSrfkomkeyi(final int value)
   {
      assertIsWriteable();
      this.srfkomkeyi = value;
      this.modifiedFields.add(SRF_SRFKOMKEYI_IDX);
   }
   public int getSrfkomkeyi()
   {
      return this.srfkomkeyi;
   }
   public void setSrfkomkeyi(final int value, ConditionEnum condition)
   {
      setSrfkomkeyi(value);
      fieldConditions.put(SRF_SRFKOMKEYI_IDX, condition);
   }
   public void setSrfkavkeyi(final int value)
   {
      assertIsWriteable();
      this.srfkavkeyi = value;
      this.modifiedFields.add(SRF_SRFKAVKEYI_IDX);
   }
   public int getSrfkavkeyi()
   {
      return this.srfkavkeyi;
   }
   public void setSrfkavkeyi(final int value, ConditionEnum condition)
   {
      setSrfkavkeyi(value);
      fieldConditions.put(SRF_SRFKAVKEYI_IDX, condition);
   }
   public void setSrfsnei(final int value)
   {
      assertIsWriteable();
      this.srfsnei = value;
      this.modifiedFields.add(SRF_SRFSNEI_IDX);
   }
   public int getSrfsnei()
   {
      return this.srfsnei;
   }
   public void setSrfsnei(final int value, ConditionEnum condition)
   {
      setSrfsnei(value);
      fieldConditions.put(SRF_SRFSNEI_IDX, condition);
   }
   public void setSrfsnli(final int value)
   {
      assertIsWriteable();
      this.srfsnli = value;
      this.modifiedFields.add(SRF_SRFSNLI_IDX);
   }
   public int getSrfsnli()
   {
      return this.srfsnli;
   }
   public void setSrfsnli(final int value, ConditionEnum condition)
   {
      setSrfsnli(value);
      fieldConditions.put(SRF_SRFSNLI_IDX, condition);
   }
   public void setSrfinfc(final String value)
   {
      // Null is rejected before the writeable check, so a null value fails the same way whether or
      // not the object is writeable.
      SafeGuard.notNull(value, "Set method called with null value");
      assertIsWriteable();
      this.srfinfc = value;
      this.modifiedFields.add(SRF_SRFINFC_IDX);
   }
   public String getSrfinfc()
   {
      return this.srfinfc;
   }
   public void setSrfinfc(final String value, ConditionEnum condition)
   {
      setSrfinfc(value);
      fieldConditions.put(SRF_SRFINFC_IDX, condition);
   }
   public void setSrfpoxi(final int value)
   {
      assertIsWriteable();
      this.srfpoxi = value;
      this.modifiedFields.add(SRF_SRFPOXI_IDX);
   }
   public int getSrfpoxi()
   {
      return this.srfpoxi;
   }
   public void setSrfpoxi(final int value, ConditionEnum condition)
   {
      setSrfpoxi(value);
      fieldConditions.put(SRF_SRFPOXI_IDX, condition);
   }
   public void setSrfpoyi(final int value)
   {
      assertIsWriteable();
      this.srfpoyi = value;
      this.modifiedFields.add(SRF_SRFPOYI_IDX);
   }
   public int getSrfpoyi()
   {
      return this.srfpoyi;
   }
   public void setSrfpoyi(final int value, ConditionEnum condition)
   {
      setSrfpoyi(value);
      fieldConditions.put(SRF_SRFPOYI_IDX, condition);
   }
   public void setSrfwidi(final int value)
   {
      assertIsWriteable();
      this.srfwidi = value;
      this.modifiedFields.add(SRF_SRFWIDI_IDX);
   }
   public int getSrfwidi()
   {
      return this.srfwidi;
   }
   public void setSrfwidi(final int value, ConditionEnum condition)
   {
      setSrfwidi(value);
      fieldConditions.put(SRF_SRFWIDI_IDX, condition);
   }
   public void setSrfheii(final int value)
   {
      assertIsWriteable();
      this.srfheii = value;
      this.modifiedFields.add(SRF_SRFHEII_IDX);
   }
   public int getSrfheii()
   {
      return this.srfheii;
   }
   public void setSrfheii(final int value, ConditionEnum condition)
   {
      setSrfheii(value);
      fieldConditions.put(SRF_SRFHEII_IDX, condition);
   }
   public void setSrfaref(final double value)
   {
      assertIsWriteable();
      this.srfaref = value;
      this.modifiedFields.add(SRF_SRFAREF_IDX);
   }
   public double getSrfaref()
   {
      return this.srfaref;
   }
   public void setSrfaref(final double value, ConditionEnum condition)
   {
      setSrfaref(value);
      fieldConditions.put(SRF_SRFAREF_IDX, condition);
   }
   public void setSrfcoli(final int value)
   {
      assertIsWriteable();
      this.srfcoli = value;
      this.modifiedFields.add(SRF_SRFCOLI_IDX);
   }
   public int getSrfcoli()
   {
      return this.srfcoli;
   }
   public void setSrfcoli(final int value, ConditionEnum condition)
   {
      setSrfcoli(value);
      fieldConditions.put(SRF_SRFCOLI_IDX, condition);
   }
   public void setSrfpats(final short value)
   {
      assertIsWriteable();
      this.srfpats = value;
      this.modifiedFields.add(SRF_SRFPATS_IDX);
   }
   public short getSrfpats()
   {
      return this.srfpats;
   }
   public void setSrfpats(final short value, ConditionEnum condition)
   {
      setSrfpats(value);
      fieldConditions.put(SRF_SRFPATS_IDX, condition);
   }
   public void setSrftyps(final short value)
   {
      assertIsWriteable();
      this.srftyps = value;
      this.modifiedFields.add(SRF_SRFTYPS_IDX);
   }
   public short getSrftyps()
   {
      return this.srftyps;
   }
   public void setSrftyps(final short value, ConditionEnum condition)
   {
      setSrftyps(value);
      fieldConditions.put(SRF_SRFTYPS_IDX, condition);
   }
   public void setSrfflgi(final int value)
   {
      assertIsWriteable();
      this.srfflgi = value;
      this.modifiedFields.add(SRF_SRFFLGI_IDX);
   }
   public int getSrfflgi()
   {
      return this.srfflgi;
   }
   public void setSrfflgi(final int value, ConditionEnum condition)
   {
      setSrfflgi(value);
      fieldConditions.put(SRF_SRFFLGI_IDX, condition);
   }
   public void setSrfshpb(final byte[] value)
   {
      SafeGuard.notNull(value, "Set method called with null value");
      assertIsWriteable();
      // Copied so that the caller can reuse its array without changing this object.
      this.srfshpb = Arrays.copyOf(value, value.length);
      this.modifiedFields.add(SRF_SRFSHPB_IDX);
   }
   public byte[] getSrfshpb()
   {
      return this.srfshpb;
   }
   public void setSrfshpb(final byte[] value, ConditionEnum condition)
   {
      setSrfshpb(value);
      fieldConditions.put(SRF_SRFSHPB_IDX, condition);
   }



   /**
    * A SrfData builder
    */
   public static final class Builder
   {
      /**
       * The builder's private working copy; the builder methods change it in place and the objects
       * it returns are clones of it.
       */
      private final SrfData data;
      
      public Builder()
      {
         // Starts from a cleared instance, so only the fields set through the builder are marked
         // as modified.
         this.data = new SrfData();
      }
      
      public Builder(final SrfData data)
      {
         // Cloned so that building never changes the dataset passed in; a null argument fails here
         // with a NullPointerException.
         this.data = data.clone();
      }

      /**
       * Build the data set
       * @return the built data set
       */
      public SrfData build()
      {
         // Each call returns an independent clone, so the builder can go on changing its copy and
         // building more objects without touching the ones already built.
         return data.clone();
      }
      
      
      // builder methods
   public Builder setSrfkeyi(final int value)
   {
      // Each builder method hands on to the matching setter of the working copy, so the writeable
      // check, the null check, modified tracking and conditions all apply, and returning this
      // allows chained calls.
      data.setSrfkeyi(value);
      return this;
   }
   public Builder setSrfkeyi(final int value, ConditionEnum condition)
   {
      data.setSrfkeyi(value, condition);
      return this;
   }
   public Builder setSrfkomkeyi(final int value)
   {
      data.setSrfkomkeyi(value);
      return this;
   }
   public Builder setSrfkomkeyi(final int value, ConditionEnum condition)
   {
      data.setSrfkomkeyi(value, condition);
      return this;
   }
   public Builder setSrfkavkeyi(final int value)
   {
      data.setSrfkavkeyi(value);
      return this;
   }
   public Builder setSrfkavkeyi(final int value, ConditionEnum condition)
   {
      data.setSrfkavkeyi(value, condition);
      return this;
   }
   public Builder setSrfsnei(final int value)
   {
      data.setSrfsnei(value);
      return this;
   }
   public Builder setSrfsnei(final int value, ConditionEnum condition)
   {
      data.setSrfsnei(value, condition);
      return this;
   }
   public Builder setSrfsnli(final int value)
   {
      data.setSrfsnli(value);
      return this;
   }
   public Builder setSrfsnli(final int value, ConditionEnum condition)
   {
      data.setSrfsnli(value, condition);
      return this;
   }
   public Builder setSrfinfc(final String value)
   {
      data.setSrfinfc(value);
      return this;
   }
   public Builder setSrfinfc(final String value, ConditionEnum condition)
   {
      data.setSrfinfc(value, condition);
      return this;
   }
   public Builder setSrfpoxi(final int value)
   {
      data.setSrfpoxi(value);
      return this;
   }
   public Builder setSrfpoxi(final int value, ConditionEnum condition)
   {
      data.setSrfpoxi(value, condition);
      return this;
   }
   public Builder setSrfpoyi(final int value)
   {
      data.setSrfpoyi(value);
      return this;
   }
   public Builder setSrfpoyi(final int value, ConditionEnum condition)
   {
      data.setSrfpoyi(value, condition);
      return this;
   }
   public Builder setSrfwidi(final int value)
   {
      data.setSrfwidi(value);
      return this;
   }
   public Builder setSrfwidi(final int value, ConditionEnum condition)
   {
      data.setSrfwidi(value, condition);
      return this;
   }
   public Builder setSrfheii(final int value)
   {
      data.setSrfheii(value);
      return this;
   }
   public Builder setSrfheii(final int value, ConditionEnum condition)
   {
      data.setSrfheii(value, condition);
      return this;
   }
   public Builder setSrfaref(final double value)
   {
      data.setSrfaref(value);
      return this;
   }
   public Builder setSrfaref(final double value, ConditionEnum condition)
   {
      data.setSrfaref(value, condition);
      return this;
   }
   public Builder setSrfcoli(final int value)
   {
      data.setSrfcoli(value);
      return this;
   }
   public Builder setSrfcoli(final int value, ConditionEnum condition)
   {
      data.setSrfcoli(value, condition);
      return this;
   }
   public Builder setSrfpats(final short value)
   {
      data.setSrfpats(value);
      return this;
   }
   public Builder setSrfpats(final short value, ConditionEnum condition)
   {
      data.setSrfpats(value, condition);
      return this;
   }
   public Builder setSrftyps(final short value)
   {
      data.setSrftyps(value);
      return this;
   }
   public Builder setSrftyps(final short value, ConditionEnum condition)
   {
      data.setSrftyps(value, condition);
      return this;
   }
   public Builder setSrfflgi(final int value)
   {
      data.setSrfflgi(value);
      return this;
   }
   public Builder setSrfflgi(final int value, ConditionEnum condition)
   {
      data.setSrfflgi(value, condition);
      return this;
   }
   public Builder setSrfshpb(final byte[] value)
   {
      data.setSrfshpb(value);
      return this;
   }
   public Builder setSrfshpb(final byte[] value, ConditionEnum condition)
   {
      data.setSrfshpb(value, condition);
      return this;
   }
   }

}
