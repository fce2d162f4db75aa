/*
 * Carries the single int key of the "bid" table, from which equals, hashCode and getCMHash are
 * derived. The setters mark the field in modifiedFields and may store a ConditionEnum; none call
 * assertIsWriteable. createReferencedDataSet gives an empty BidData, and toBidKeyObj parses the
 * key from text.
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

@SuppressWarnings( { "serial", "cast" } )
public final class BidKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public void setLongField( int nIdx, int value ) {
         // The one valid index; any other throws and leaves modifiedFields unchanged.
         switch( nIdx ) {
        case BID_BIDKEYI_IDX:
          this.bidkeyi =  (int)value;
          break;
       		default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add( nIdx );
    }
    
    public static final int BID_BIDKEYI_IDX =                            0;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
                new FieldInfo(
                                BID_BIDKEYI_IDX,
                                1,
                                2,
                                "bidkeyi", 
                                0,
                                0),
    };
    
    public static final TableInfo TABLEINFO = new TableInfo( "bid", FIELDINFO, 0 );

    // getKeyList returns this array itself, not a copy.
    private static final int[] KEYLIST = new int[] { 
    BID_BIDKEYI_IDX, 
    };
    
    private int bidkeyi;


    public BidKeyObj() {
        clear();
    }


     // The key is marked modified, so a key built from a value counts as set.
     public BidKeyObj( int bidkeyi) {
        clear();
        this.bidkeyi = bidkeyi;
        this.modifiedFields.add( BID_BIDKEYI_IDX );
    }


    public BidKeyObj( BidKeyObj dataset ) {
        this.assign( dataset );
    }

   
    @Override
    public BidKeyObj clone() {
        return new BidKeyObj( this );
    }


     @Override
     public BidData createReferencedDataSet() {
         // bidkeyi is not copied into the new BidData.
         return new BidData();
     }
    
    
    public int numFields() {
        return BidKeyObj.FIELDINFO.length;
    }


    public int getFieldType( int nIdx ) {
        return BidKeyObj.FIELDINFO[nIdx].getType();
    }


    public String getFieldName( int nIdx ) {
        return BidKeyObj.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags( int nIdx ) {
        return BidKeyObj.FIELDINFO[nIdx].getFlags();
    }


    public int getFieldLen( int nIdx ) {
        return BidKeyObj.FIELDINFO[nIdx].getLength();
    }


    @Override
    public BidKeyObj createDataSet() {
        return new BidKeyObj();
    }


    public String getTabName() {
        return TABLEINFO.getTable() ;
    }


    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }


    public TableInfo getTableInfo() {
        return TABLEINFO;
    }


    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[ 0 ];
    }


    // Copies the value and replaces modifiedFields, fieldConditions and notBindableFields with the
    // source's contents; null is rejected by SafeGuard and a non-BidKeyObj throws
    // IllegalArgumentException.
    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if ( value instanceof BidKeyObj ) {
            BidKeyObj dataset = (BidKeyObj)value;
            
            this.bidkeyi =  dataset.bidkeyi;
            modifiedFields.clear();
            if ( dataset.getModifiedFields() != null ) {
                modifiedFields.addAll( dataset.getModifiedFields() );
            }
            fieldConditions.clear();
            if ( dataset.getFieldConditions() != null ) {
                fieldConditions.putAll( dataset.getFieldConditions() );
            }
            notBindableFields.clear();
            if ( dataset.getNotBindableFields() != null ) {
                notBindableFields.addAll( dataset.getNotBindableFields() );
            }
        } else {
            throw new IllegalArgumentException( "Expected BidKeyObj" );
        }
    }


    // fieldConditions and notBindableFields are left as they are.
    @Override
    public void clear() {
        modifiedFields.clear();
        
        this.bidkeyi = 0;
    }


    @Override
    public boolean equals(Object  value) {
            if (this == value) {
                return true;
            }
            if ( value instanceof BidKeyObj ) {
                BidKeyObj other =  (BidKeyObj)value;
                return
                bidkeyi == other.bidkeyi;
            }
            return false;
    }


    private final int smear( int hashCode ) {
 
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    
    @Override
    public int hashCode() {
        // smear folds high bits down: for bidkeyi 4096 (0x1000), >>> 12 gives 1 so h becomes
        // 0x1001, then >>> 7 is 0x20 and >>> 4 is 0x100, and the XOR is 0x1121 (4385). Values
        // below 16 come through unchanged, so 1 hashes to 1.
        return smear( bidkeyi );
    }


    public int getCMHash() {
        // The raw key value, without the smearing hashCode applies.
        return bidkeyi;
    }


    public int getLongField( int nIdx ) {

        int retValue = 0;
       switch( nIdx ) {
        case BID_BIDKEYI_IDX:
        {
          retValue =  (int)this.bidkeyi;
          break;
        }
          
            default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retValue;
    }
    




    // Gives the same result as getLongField, since the only field is an int.
    @Override
    public int getNumericField( int nIdx ) {

        int retValue = 0;
        switch( nIdx ) {
        case BID_BIDKEYI_IDX:
        {
          retValue =  (int)this.bidkeyi;
          break;
        }
          
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retValue;
    }
    

    public int[] getKeyList() {
        return KEYLIST;
    }

    
    public void setBidkeyi(  int value ) {
                // No writeability check here; the value is stored and marked modified.
                this.bidkeyi = value;
            
            modifiedFields.add( BID_BIDKEYI_IDX );
    }
    
    public int getBidkeyi() { 
                return this.bidkeyi; 
}
    
    public void setBidkeyi(  int value, ConditionEnum condition ) {
            setBidkeyi( value );
            fieldConditions.put( BID_BIDKEYI_IDX, condition );
    }
    
    
    // Integer.parseInt throws NumberFormatException on null or non-numeric text; "42" gives key
    // 42, marked modified.
    public static BidKeyObj toBidKeyObj(  String bidkeyi ) {
        return new BidKeyObj( 
                Integer.parseInt(bidkeyi) );
            }

}
