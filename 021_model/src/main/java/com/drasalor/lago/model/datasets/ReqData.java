/*
 * Holds one row of the req table as three typed fields on top of the DataSet base: a key made of
 * reqkeyi and reqids, plus the string reqvalc. Values enter through the constructors, assign, the
 * named setters or the index-based set*Field methods. Each write adds the field's index to the
 * inherited modifiedFields set, and the overloads taking a ConditionEnum also record the condition
 * in fieldConditions under the same index. FIELDINFO and TABLEINFO describe the columns for code
 * that works by index, and createKeyObj turns the key fields into a ReqKeyObj. The nested Builder
 * works on a private copy and hands out clones.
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

import java.util.Objects;

public final class ReqData extends DataSet implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   /**
    * Field indices used by the switch-based accessors and as keys in modifiedFields and
    * fieldConditions; each matches the first argument of the FIELDINFO entry at the same position.
    */
   public static final int REQ_REQKEYI_IDX = 0;
   public static final int REQ_REQIDS_IDX = 1;
   public static final int REQ_REQVALC_IDX = 2;

   /**
    * Column descriptors in index order; every per-field metadata getter indexes this array
    * directly, so an index outside 0 to 2 raises ArrayIndexOutOfBoundsException.
    */
   public static final FieldInfo[] FIELDINFO =
   {
      new FieldInfo( 0, 1, 2, "reqkeyi", 0, 0),
      new FieldInfo( 1, 1, 1, "reqids", 0, 0),
      new FieldInfo( 2, 2, 14, "reqvalc", 250, 0),
   };

   public static final TableInfo TABLEINFO = new TableInfo( "req", FIELDINFO, 0);

   /**
    * Indices of the key fields, reqkeyi and reqids; the key constructor marks exactly these as
    * modified.
    */
   private static final int[] KEYLIST =
   {
      0,
      1,
   };

   // Data
   private int reqkeyi;
   private short reqids;
   private String reqvalc;

   public ReqData() { clear(); }

   /**
    * Builds a row from a key: clear blanks everything and the key's two values are copied. Only
    * the fields listed by getKeyList are then marked modified, so reqvalc stays an unmarked empty
    * string.
    */
   public ReqData( final ReqKeyObj key)
   {
      clear();
      reqkeyi = key.getReqkeyi();
      reqids = key.getReqids();
      modifiedFields.clear();
      for (final int field: getKeyList())
         modifiedFields.add( field);
   }

   /**
    * Same result as the key constructor, but from raw values; indices 0 and 1 are added directly.
    */
   public ReqData( int reqkeyi, short reqids)
   {
      clear();
      this.reqkeyi = reqkeyi;
      this.reqids = reqids;
      modifiedFields.add( 0);
      modifiedFields.add( 1);
   }

   /**
    * Copies values and all three tracking collections from the source through assign; a null
    * source fails in SafeGuard.notNull.
    */
   public ReqData( final ReqData dataset) { assign( dataset); }

   /**
    * Clone goes through the copy constructor, so it carries over modified fields and conditions as
    * well as values.
    */
   @Override
   public ReqData clone() { return new ReqData( this); }

   public static int numReqFields() { return FIELDINFO.length; }

   public static int getReqFieldType( final int nIdx) { return FIELDINFO[nIdx].getType(); }
   public static String getReqFieldName( final int nIdx) { return FIELDINFO[nIdx].getField(); }
   public static int getReqFieldFlags( final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
   public static int getReqFieldLength( final int nIdx) { return FIELDINFO[nIdx].getLength(); }

   /**
    * Maps a column name to its index; DataSet.indexOf reports a miss as -1, which is turned into
    * an IllegalArgumentException instead of being returned.
    */
   public static int findReqField( final String fieldName)
   {
      final int nIdx = DataSet.indexOf( ReqData.class, fieldName);

      if(nIdx != -1) return nIdx;
      else throw new IllegalArgumentException( "Illegal field name: " + fieldName);
   }

   public int numFields() { return FIELDINFO.length; }
   @Override
   public int getFieldType( final int nIdx) { return FIELDINFO[nIdx].getType(); }
   public String getFieldName( final int nIdx) { return FIELDINFO[nIdx].getField(); }
   public int getFieldFlags( final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
   public int getFieldLen( final int nIdx) { return FIELDINFO[nIdx].getLength(); }
   @Override
   public ReqData createDataSet() { return new ReqData(); }
   public String getTabName() { return TABLEINFO.getTable(); }
   public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
   public TableInfo getTableInfo() { return TABLEINFO; }
   public TableRefInfo[] getTableRefInfo() { return ReqDataRef.TABLEREFINFO; }

   /**
    * Accepts only another ReqData; any other dataset type throws. Each tracking collection is
    * cleared first and refilled only when the source returns a non-null one, so this object's
    * earlier marks never survive an assign.
    */
   public void assign( final AbstractDataSet value)
   {
      SafeGuard.notNull( value, "DataSet to assign missing");

      if (value instanceof ReqData dataset)
      {
         reqkeyi = dataset.reqkeyi;
         reqids = dataset.reqids;
         reqvalc = dataset.reqvalc;

         modifiedFields.clear();
         if (dataset.getModifiedFields() != null)
            modifiedFields.addAll( dataset.getModifiedFields());

         fieldConditions.clear();
         if (dataset.getFieldConditions() != null)
            fieldConditions.putAll( dataset.getFieldConditions());

         notBindableFields.clear();
         if (dataset.getNotBindableFields() != null)
            notBindableFields.addAll( dataset.getNotBindableFields());
      }
      else throw new IllegalArgumentException( "Expected ReqData");
   }

   /**
    * Resets values and modified marks; fieldConditions and notBindableFields are left as they are.
    */
   public void clear()
   {
      modifiedFields.clear();
      reqkeyi = 0;
      reqids = 0;
      reqvalc = "";
   }

   /**
    * Equality compares all three fields, including reqvalc, while hashCode uses only the key
    * fields, so equal rows always share a hash.
    */
   @Override
   public boolean equals( final Object value)
   {
      if (this == value) return true;
      else if (value instanceof ReqData)
      {
         final ReqData other = (ReqData)value;

         return   reqkeyi == other.reqkeyi
               && reqids == other.reqids
               && Objects.equals( reqvalc, other.reqvalc);
      }
      return false;
   }

   /**
    * Spreads high bits into low ones with shifts and XORs. Example: reqkeyi 5 and reqids 1 give 5
    * ^ (1 << 16) = 65541, and smearing turns that into 70164.
    */
   private final int smear( int hashCode)
   {
       hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
       return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
   @Override public int hashCode() { return smear( reqkeyi ^ (reqids << 16)); }
   /**
    * Hash for CMHashable that ignores reqids, so rows with the same reqkeyi share this value.
    */
   public int getCMHash() { return reqkeyi; }

   /**
    * Only reqids is a short field; asking for any other index throws with the type-mismatch error
    * text.
    */
   @Override
   public short getShortField( final int nIdx)
   {
      switch( nIdx)
      {
         case REQ_REQIDS_IDX: return reqids;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   @Override
   public void setShortField( final int nIdx, short value)
   {
      // Writes call assertIsWriteable before changing anything, here and in every other setter of
      // this class.
      assertIsWriteable();
      switch( nIdx)
      {
         case REQ_REQIDS_IDX: { reqids = value; modifiedFields.add( nIdx); break; }
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Index 0, reqkeyi, is the only field served here, returned as an int.
    */
   @Override
   public int getLongField( final int nIdx)
   {
      switch( nIdx)
      {
         case REQ_REQKEYI_IDX: return reqkeyi;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   @Override
   public void setLongField( final int nIdx, int value)
   {
      assertIsWriteable();
      switch( nIdx)
      {
         case REQ_REQKEYI_IDX: { reqkeyi = value; modifiedFields.add( nIdx); break; }
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public String getStringField( final int nIdx)
   {
      switch( nIdx)
      {
         case REQ_REQVALC_IDX: return reqvalc;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   @Override
   public void setStringField( final int nIdx, String value)
   {
      assertIsWriteable();
      // The null check runs before the index switch, so a null value is rejected even for an index
      // that would otherwise throw a type mismatch.
      SafeGuard.notNull( value, "Set method called with null value");
      switch( nIdx)
      {
         case REQ_REQVALC_IDX: { reqvalc = value; modifiedFields.add( nIdx); break; }
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Covers both key fields, widening reqids to int; reqvalc at index 2 is not numeric and throws.
    */
   public int getNumericField( final int nIdx) 
   {
      return switch( nIdx)
      {
         case REQ_REQKEYI_IDX: yield reqkeyi;
         case REQ_REQIDS_IDX: yield reqids;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
   }

   /**
    * Builds a fresh key from the current key values; the key's constructor marks both of its
    * fields modified.
    */
   @Override
   public ReqKeyObj createKeyObj() { return new ReqKeyObj( reqkeyi, reqids); }
   public int[] getKeyList() { return KEYLIST; }


   public void setReqkeyi( final int value)
   {
      assertIsWriteable();
      reqkeyi = value;
      modifiedFields.add( 0);
   }
   public int getReqkeyi() { return reqkeyi; }
   /**
    * Sets the value through the plain setter, so it is checked and marked modified, then records
    * the condition under index 0.
    */
   public void setReqkeyi( final int value, final ConditionEnum condition)
   {
      setReqkeyi( value);
      fieldConditions.put( 0, condition);
   }

   public void setReqids( final short value)
   {
      assertIsWriteable();
      reqids = value;
      modifiedFields.add( 1);
   }
   public short getReqids() { return reqids; }
   public void setReqids( final short value, final ConditionEnum condition)
   {
      setReqids( value);
      fieldConditions.put( 1, condition);
   }

   public void setReqvalc( final String value)
   {
      // Here the null check comes before assertIsWriteable, so a null value fails on the null
      // check even when the row is not writeable.
      SafeGuard.notNull( value, "Set method called with null value");
      assertIsWriteable();
      reqvalc = value;
      modifiedFields.add( 2);
   }
   public String getReqvalc() { return reqvalc; }
   public void setReqvalc( final String value, final ConditionEnum condition)
   {
      setReqvalc( value);
      fieldConditions.put( 2, condition);
   }

   /**
    * Fluent builder that owns a private ReqData; its setters forward to the row's own setters and
    * return the builder for chaining.
    */
   public static final class Builder
   {
      private final ReqData data;

      public Builder() { this.data = new ReqData(); }

      /**
       * Clones the given row, so field changes made through the builder never reach the caller's
       * instance.
       */
      public Builder( final ReqData data) { this.data = data.clone(); }

      /**
       * Returns a clone, so calling more setters after build leaves the values of rows already
       * built untouched, and build can be called repeatedly.
       */
      public ReqData build() { return this.data.clone(); }

      public Builder setReqkeyi( final int value)
      {
         data.setReqkeyi( value);
         return this;
      }
      public Builder setReqkeyi( final int value, final ConditionEnum condition)
      {
         data.setReqkeyi( value, condition);
         return this;
      }

      public Builder setReqids( final short value)
      {
         data.setReqids( value);
         return this;
      }
      public Builder setReqids( final short value, final ConditionEnum condition)
      {
         data.setReqids( value, condition);
         return this;
      }

      public Builder setReqvalc( final String value)
      {
         data.setReqvalc( value);
         return this;
      }
      public Builder setReqvalc( final String value, final ConditionEnum condition)
      {
         data.setReqvalc( value, condition);
         return this;
      }
   }
}
