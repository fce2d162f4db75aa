/*
 * Holds the two-column key of the rfa table, rfakeyi and rfakavkeyi, both int, as a DataSetKey.
 * Values written through the constructors, assign, the named setters or setLongField add their
 * index to modifiedFields. The ConditionEnum overloads also store a condition in fieldConditions.
 * createReferencedDataSet gives a blank RfaData, and toRfaKeyObj parses a key from two strings.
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

public final class RfaKeyObj extends DataSetKey implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   public static final int RFA_RFAKEYI_IDX = 0;
   public static final int RFA_RFAKAVKEYI_IDX = 1;

   /**
    * Descriptors for the two key columns; the metadata getters index this array directly, so an
    * index other than 0 or 1 raises ArrayIndexOutOfBoundsException.
    */
   public static final FieldInfo[] FIELDINFO =
   {
      new FieldInfo( 0, 1, 2, "rfakeyi", 0, 0),
      new FieldInfo( 1, 9, 2, "rfakavkeyi", 0, 0),
   };

   public static final TableInfo TABLEINFO = new TableInfo( "rfa", FIELDINFO, 0);

   private static final int[] KEYLIST =
   {
      0,
      1,
   };

   // Data

   private int rfakeyi;
   private int rfakavkeyi;

   public RfaKeyObj() { clear(); }

   /**
    * Marks both indices modified after storing the values.
    */
   public RfaKeyObj( final int rfakeyi, final int rfakavkeyi)
   {
      clear();
      this.rfakeyi = rfakeyi;
      this.rfakavkeyi = rfakavkeyi;
      modifiedFields.add( 0);
      modifiedFields.add( 1);
   }

   public RfaKeyObj( final RfaKeyObj dataset) { assign( dataset); }

   @Override
   public RfaKeyObj clone() { return new RfaKeyObj( this); }

   @Override
   public RfaData createReferencedDataSet() { return new RfaData(); }

   public int numFields() { return FIELDINFO.length; }
   public int getFieldType( final int nIdx) { return FIELDINFO[nIdx].getType(); }
   public String getFieldName( final int nIdx) { return FIELDINFO[nIdx].getField(); }
   public int getFieldFlags( final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
   public int getFieldLen( final int nIdx) { return FIELDINFO[nIdx].getLength(); }
   @Override
   public RfaKeyObj createDataSet() { return new RfaKeyObj(); }
   public String getTabName() { return TABLEINFO.getTable(); }
   public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
   public TableInfo getTableInfo() { return TABLEINFO; }
   public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

   /**
    * Only another RfaKeyObj is accepted; values are copied, and each tracking collection is
    * cleared and then refilled when the source's is non-null.
    */
   public void assign( final AbstractDataSet value)
   {
      SafeGuard.notNull( value, "DataSet to assign missing");

      if (value instanceof RfaKeyObj)
      {
         final RfaKeyObj other = (RfaKeyObj)value;

         rfakeyi = other.rfakeyi;
         rfakavkeyi = other.rfakavkeyi;

         modifiedFields.clear();
         if (other.getModifiedFields() != null)
            modifiedFields.addAll( other.getModifiedFields());

         fieldConditions.clear();
         if (other.getFieldConditions() != null)
            fieldConditions.putAll( other.getFieldConditions());

         notBindableFields.clear();
         if (other.getNotBindableFields() != null)
            notBindableFields.addAll( other.getNotBindableFields());
      }
      else throw new IllegalArgumentException( "Expected RfaKeyObj");
   }

   /**
    * Zeros both fields and drops the modified marks; conditions and not-bindable fields stay.
    */
   @Override
   public void clear()
   {
      modifiedFields.clear();
      rfakeyi = 0;
      rfakavkeyi = 0;
   }

   @Override
   public boolean equals( final Object value)
   {
      if (this == value) return true;
      else if (value instanceof RfaKeyObj)
      {
         final RfaKeyObj other = (RfaKeyObj)value;

         return   rfakeyi == other.rfakeyi
               && rfakavkeyi == other.rfakavkeyi;
      }
      return false;
   }

   private final int smear( int hashCode)
   {
       hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
       return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
   /**
    * The shift drops the upper 16 bits of rfakavkeyi: 65536 << 16 overflows to 0, so keys (7, 0)
    * and (7, 65536) give the same value before smearing, while equals still tells them apart.
    */
   @Override public int hashCode() { return smear( rfakeyi ^ (rfakavkeyi << 16)); }
   /**
    * CMHashable hash from rfakeyi alone, so keys differing only in rfakavkeyi share this value.
    */
   public int getCMHash() { return rfakeyi; }

   /**
    * Both key fields are int, so this serves both indices.
    */
   public int getLongField( final int nIdx)
   {
      return switch( nIdx)
      {
         case RFA_RFAKEYI_IDX: yield rfakeyi;
         case RFA_RFAKAVKEYI_IDX: yield rfakavkeyi;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
   }
   /**
    * The mark is added after the switch and is reached only when the index matched, since the
    * default branch throws first.
    */
   public void setLongField( final int nIdx, int value)
   {
      switch( nIdx)
      {
         case RFA_RFAKEYI_IDX: { rfakeyi = value; break; }
         case RFA_RFAKAVKEYI_IDX: { rfakavkeyi = value; break; }
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      modifiedFields.add( nIdx);
   }

   @Override
   public int getNumericField( final int nIdx) 
   {
      return switch( nIdx)
      {
         case RFA_RFAKEYI_IDX: yield rfakeyi;
         case RFA_RFAKAVKEYI_IDX: yield rfakavkeyi;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
   }

   public int[] getKeyList() { return KEYLIST; }


   public void setRfakeyi( final int value_)
   {
      rfakeyi = value_;
      modifiedFields.add( 0);
   }
   public int getRfakeyi() { return rfakeyi; }
   public void setRfakeyi( final int value_, final ConditionEnum condition_)
   {
      setRfakeyi( value_);
      fieldConditions.put( 0, condition_);
   }

   public void setRfakavkeyi( final int value_)
   {
      rfakavkeyi = value_;
      modifiedFields.add( 1);
   }
   public int getRfakavkeyi() { return rfakavkeyi; }
   public void setRfakavkeyi( final int value_, final ConditionEnum condition_)
   {
      setRfakavkeyi( value_);
      fieldConditions.put( 1, condition_);
   }

   /**
    * Both parts parse as int; non-numeric or out-of-range text throws NumberFormatException.
    */
   public static RfaKeyObj toRfaKeyObj( final String rfakeyi, final String rfakavkeyi)
   {
      return new RfaKeyObj( Integer.parseInt( rfakeyi), Integer.parseInt( rfakavkeyi));
   }
}
