/*
 * Holds only the two key columns of the req table, reqkeyi and reqids, as a DataSetKey.
 * ReqData.createKeyObj produces it, and ReqData's key constructor reads it back. Writes through
 * the constructors, assign, the named setters and the index-based setters add the field index to
 * modifiedFields, and the ConditionEnum overloads also fill fieldConditions.
 * createReferencedDataSet supplies a blank ReqData, and toReqKeyObj builds a key from text.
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

public final class ReqKeyObj extends DataSetKey implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   public static final int REQ_REQKEYI_IDX = 0;
   public static final int REQ_REQIDS_IDX = 1;

   /**
    * Same descriptors as the first two ReqData columns, so indices 0 and 1 mean the same field in
    * both classes.
    */
   public static final FieldInfo[] FIELDINFO =
   {
      new FieldInfo( 0, 1, 2, "reqkeyi", 0, 0),
      new FieldInfo( 1, 1, 1, "reqids", 0, 0),
   };

   public static final TableInfo TABLEINFO = new TableInfo( "req", FIELDINFO, 0);

   private static final int[] KEYLIST =
   {
      0,
      1,
   };

   // Data

   private int reqkeyi;
   private short reqids;

   public ReqKeyObj() { clear(); }

   /**
    * Marks both fields modified, so a key built this way always counts as fully set.
    */
   public ReqKeyObj( final int reqkeyi, final short reqids)
   {
      clear();
      this.reqkeyi = reqkeyi;
      this.reqids = reqids;
      modifiedFields.add( 0);
      modifiedFields.add( 1);
   }

   /**
    * Copy constructor; assign copies both values and the tracking collections from the source.
    */
   public ReqKeyObj( final ReqKeyObj dataset) { assign( dataset); }

   @Override
   public ReqKeyObj clone() { return new ReqKeyObj( this); }

   /**
    * Returns a blank ReqData; this key's values are not copied into it.
    */
   @Override
   public ReqData createReferencedDataSet() { return new ReqData(); }

   public int numFields() { return FIELDINFO.length; }
   public int getFieldType( final int nIdx) { return FIELDINFO[nIdx].getType(); }
   public String getFieldName( final int nIdx) { return FIELDINFO[nIdx].getField(); }
   public int getFieldFlags( final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
   public int getFieldLen( final int nIdx) { return FIELDINFO[nIdx].getLength(); }
   @Override
   public ReqKeyObj createDataSet() { return new ReqKeyObj(); }
   public String getTabName() { return TABLEINFO.getTable(); }
   public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
   public TableInfo getTableInfo() { return TABLEINFO; }
   /**
    * Allocates a new empty array on each call, whereas ReqData returns the shared ReqDataRef
    * array.
    */
   public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

   /**
    * Accepts only another ReqKeyObj and throws for any other dataset; the tracking collections are
    * cleared before being refilled from the source's non-null collections.
    */
   public void assign( final AbstractDataSet value)
   {
      SafeGuard.notNull( value, "DataSet to assign missing");

      if (value instanceof ReqKeyObj)
      {
         final ReqKeyObj other = (ReqKeyObj)value;

         reqkeyi = other.reqkeyi;
         reqids = other.reqids;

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
      else throw new IllegalArgumentException( "Expected ReqKeyObj");
   }

   @Override
   public void clear()
   {
      modifiedFields.clear();
      reqkeyi = 0;
      reqids = 0;
   }

   /**
    * Both fields decide equality, matching the inputs of hashCode.
    */
   @Override
   public boolean equals( final Object value)
   {
      if (this == value) return true;
      else if (value instanceof ReqKeyObj)
      {
         final ReqKeyObj other = (ReqKeyObj)value;

         return   reqkeyi == other.reqkeyi
               && reqids == other.reqids;
      }
      return false;
   }

   private final int smear( int hashCode)
   {
       hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
       return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
   /**
    * Same formula as ReqData.hashCode, so a key and a row with the same key values produce the
    * same hash.
    */
   @Override public int hashCode() { return smear( reqkeyi ^ (reqids << 16)); }
   /**
    * Uses reqkeyi alone, the same value ReqData.getCMHash returns for a matching row.
    */
   public int getCMHash() { return reqkeyi; }

   public short getShortField( final int nIdx)
   {
      switch( nIdx)
      {
         case REQ_REQIDS_IDX: return reqids;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   /**
    * Unlike ReqData, the setters here don't call assertIsWriteable; they only store the value and
    * mark the index.
    */
   public void setShortField( final int nIdx, short value)
   {
      switch( nIdx)
      {
         case REQ_REQIDS_IDX: { reqids = value; modifiedFields.add( nIdx); break; }
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   public int getLongField( final int nIdx)
   {
      switch( nIdx)
      {
         case REQ_REQKEYI_IDX: return reqkeyi;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   public void setLongField( final int nIdx, int value)
   {
      switch( nIdx)
      {
         case REQ_REQKEYI_IDX: { reqkeyi = value; modifiedFields.add( nIdx); break; }
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Serves both key fields as int; any other index throws the type-mismatch error.
    */
   @Override
   public int getNumericField( final int nIdx) 
   {
      return switch( nIdx)
      {
         case REQ_REQKEYI_IDX: yield reqkeyi;
         case REQ_REQIDS_IDX: yield reqids;
         default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
      };
   }

   public int[] getKeyList() { return KEYLIST; }


   public void setReqkeyi( final int value_)
   {
      reqkeyi = value_;
      modifiedFields.add( 0);
   }
   public int getReqkeyi() { return reqkeyi; }
   public void setReqkeyi( final int value_, final ConditionEnum condition_)
   {
      setReqkeyi( value_);
      fieldConditions.put( 0, condition_);
   }

   public void setReqids( final short value_)
   {
      reqids = value_;
      modifiedFields.add( 1);
   }
   public short getReqids() { return reqids; }
   public void setReqids( final short value_, final ConditionEnum condition_)
   {
      setReqids( value_);
      fieldConditions.put( 1, condition_);
   }

   /**
    * Parses both strings and passes them to the marking constructor. Text that is not a number or
    * is out of range throws NumberFormatException; for example, reqids "40000" exceeds the short
    * maximum of 32767.
    */
   public static ReqKeyObj toReqKeyObj( final String reqkeyi, final String reqids)
   {
      return new ReqKeyObj( Integer.parseInt( reqkeyi), Short.parseShort( reqids));
   }
}
