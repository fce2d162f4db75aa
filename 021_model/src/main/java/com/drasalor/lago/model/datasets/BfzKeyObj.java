/*
 * Carries only the two key fields of the "bfz" table, with the same index values and FIELDINFO
 * entries that BfzData uses for them. Setters mark fields in modifiedFields and can record a
 * ConditionEnum, as in BfzData, but none of them call assertIsWriteable. BfzData.createKeyObj and
 * the BfzData(BfzKeyObj) constructor move key values between the two classes, while
 * createReferencedDataSet yields an empty BfzData. equals and hashCode use both key values;
 * toBfzKeyObj builds a key from text.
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
public final class BfzKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public void setLongField( int nIdx, int value ) {
         // Both indices are int fields, so every valid index is handled here; anything else throws
         // before modifiedFields is touched.
         switch( nIdx ) {
        case BFZ_BFZBTYKEYI_IDX:
          this.bfzbtykeyi =  (int)value;
          break;
        case BFZ_BFZBFTKEYI_IDX:
          this.bfzbftkeyi =  (int)value;
          break;
       		default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add( nIdx );
    }
    
    // Positions in FIELDINFO and KEYLIST; they equal BfzData's constants for the same fields.
    public static final int BFZ_BFZBTYKEYI_IDX =                         0;
    public static final int BFZ_BFZBFTKEYI_IDX =                         1;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
                new FieldInfo(
                                BFZ_BFZBTYKEYI_IDX,
                                9,
                                2,
                                "bfzbtykeyi", 
                                0,
                                0),
                new FieldInfo(
                                BFZ_BFZBFTKEYI_IDX,
                                9,
                                2,
                                "bfzbftkeyi", 
                                0,
                                0),
    };
    
    public static final TableInfo TABLEINFO = new TableInfo( "bfz", FIELDINFO, 0 );

    private static final int[] KEYLIST = new int[] { 
    BFZ_BFZBTYKEYI_IDX, 
    BFZ_BFZBFTKEYI_IDX, 
    };
    
    private int bfzbtykeyi;
    private int bfzbftkeyi;


    public BfzKeyObj() {
        clear();
    }


     // Both fields are marked modified, so a key built from values counts as fully set.
     public BfzKeyObj( int bfzbtykeyi, int bfzbftkeyi) {
        clear();
        this.bfzbtykeyi = bfzbtykeyi;
        this.bfzbftkeyi = bfzbftkeyi;
        this.modifiedFields.add( BFZ_BFZBTYKEYI_IDX );
        this.modifiedFields.add( BFZ_BFZBFTKEYI_IDX );
    }


    public BfzKeyObj( BfzKeyObj dataset ) {
        this.assign( dataset );
    }

   
    @Override
    public BfzKeyObj clone() {
        return new BfzKeyObj( this );
    }


     @Override
     public BfzData createReferencedDataSet() {
         // The key values are not copied into the new BfzData; the BfzData(BfzKeyObj) constructor
         // is the route that copies them.
         return new BfzData();
     }
    
    
    public int numFields() {
        return BfzKeyObj.FIELDINFO.length;
    }


    public int getFieldType( int nIdx ) {
        return BfzKeyObj.FIELDINFO[nIdx].getType();
    }


    public String getFieldName( int nIdx ) {
        return BfzKeyObj.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags( int nIdx ) {
        return BfzKeyObj.FIELDINFO[nIdx].getFlags();
    }


    public int getFieldLen( int nIdx ) {
        return BfzKeyObj.FIELDINFO[nIdx].getLength();
    }


    @Override
    public BfzKeyObj createDataSet() {
        return new BfzKeyObj();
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
        // A new empty array on each call: the key object declares no table references of its own.
        return new TableRefInfo[ 0 ];
    }


    // Same replacement rule as BfzData.assign: both values and all three tracking collections come
    // from the source; null, or any other type including BfzData, is rejected.
    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if ( value instanceof BfzKeyObj ) {
            BfzKeyObj dataset = (BfzKeyObj)value;
            
            this.bfzbtykeyi =  dataset.bfzbtykeyi;
            this.bfzbftkeyi =  dataset.bfzbftkeyi;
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
            throw new IllegalArgumentException( "Expected BfzKeyObj" );
        }
    }


    // fieldConditions and notBindableFields keep their entries.
    @Override
    public void clear() {
        modifiedFields.clear();
        
        this.bfzbtykeyi = 0;
        this.bfzbftkeyi = 0;
    }


    // A BfzData with the same key values is never equal, because the type check fails.
    @Override
    public boolean equals(Object  value) {
            if (this == value) {
                return true;
            }
            if ( value instanceof BfzKeyObj ) {
                BfzKeyObj other =  (BfzKeyObj)value;
                return
                bfzbtykeyi == other.bfzbtykeyi 
                    && bfzbftkeyi == other.bfzbftkeyi;
            }
            return false;
    }


    private final int smear( int hashCode ) {
 
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    
    @Override
    public int hashCode() {
        // Same formula as BfzData.hashCode: keys (1, 2) give 0x20001 before smearing and 0x22423
        // after, so a row and its key object land in the same hash bucket.
        return smear( bfzbtykeyi ^ bfzbftkeyi << 16 );
    }


    public int getCMHash() {
        // Only the first key field is used, as in BfzData.
        return bfzbtykeyi;
    }


    public int getLongField( int nIdx ) {

        int retValue = 0;
       switch( nIdx ) {
        case BFZ_BFZBTYKEYI_IDX:
        {
          retValue =  (int)this.bfzbtykeyi;
          break;
        }
          case BFZ_BFZBFTKEYI_IDX:
        {
          retValue =  (int)this.bfzbftkeyi;
          break;
        }
          
            default:
              throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retValue;
    }
    




    // Gives the same result as getLongField, because both fields are int.
    @Override
    public int getNumericField( int nIdx ) {

        int retValue = 0;
        switch( nIdx ) {
        case BFZ_BFZBTYKEYI_IDX:
        {
          retValue =  (int)this.bfzbtykeyi;
          break;
        }
          case BFZ_BFZBFTKEYI_IDX:
        {
          retValue =  (int)this.bfzbftkeyi;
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

    
    // Unlike BfzData's setters there is no writeability check, so this setter never rejects a
    // write.
    public void setBfzbtykeyi(  int value ) {
                this.bfzbtykeyi = value;
            
            modifiedFields.add( BFZ_BFZBTYKEYI_IDX );
    }
    
    public int getBfzbtykeyi() { 
                return this.bfzbtykeyi; 
}
    
    public void setBfzbtykeyi(  int value, ConditionEnum condition ) {
            setBfzbtykeyi( value );
            fieldConditions.put( BFZ_BFZBTYKEYI_IDX, condition );
    }
    
    
    public void setBfzbftkeyi(  int value ) {
                this.bfzbftkeyi = value;
            
            modifiedFields.add( BFZ_BFZBFTKEYI_IDX );
    }
    
    public int getBfzbftkeyi() { 
                return this.bfzbftkeyi; 
}
    
    public void setBfzbftkeyi(  int value, ConditionEnum condition ) {
            setBfzbftkeyi( value );
            fieldConditions.put( BFZ_BFZBFTKEYI_IDX, condition );
    }
    
    
    // Integer.parseInt throws NumberFormatException on null or non-numeric text such as "12x";
    // "12" and "7" give a key (12, 7) with both fields marked modified.
    public static BfzKeyObj toBfzKeyObj(  String bfzbtykeyi, String bfzbftkeyi ) {
        return new BfzKeyObj( 
                Integer.parseInt(bfzbtykeyi), 
                Integer.parseInt(bfzbftkeyi) );
            }

}
