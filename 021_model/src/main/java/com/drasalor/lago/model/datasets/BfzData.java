/*
 * Holds one row of the "bfz" table as three typed fields, two of which form the key listed in
 * KEYLIST. Each setter records the field's index in modifiedFields, and the condition-taking
 * setters also store a ConditionEnum per index in fieldConditions, so callers can tell which
 * fields were set and how. Generic code reaches the same fields through index-based accessors that
 * switch on the IDX constants and throw DATASET_TYPE_MISMATCH for an index of the wrong type.
 * Static FIELDINFO and TABLEINFO describe the layout, BfzDataRef supplies the table references,
 * and BfzKeyObj carries the key part alone.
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

@SuppressWarnings( { "serial", "cast" } )
public final class BfzData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    @Override
    public void setShortField( int nIdx, short value ) {
         assertIsWriteable();
         // Only BFZ_BFZNUMS_IDX is accepted; the two int key indices belong to setLongField, so
         // passing them here throws DATASET_TYPE_MISMATCH before modifiedFields changes.
         switch( nIdx ) {
        case BFZ_BFZNUMS_IDX:
        {
        this.bfznums = value;
                modifiedFields.add( nIdx );
                break;
        }
       		default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

  	@Override
    public void setLongField( int nIdx, int value ) {
         assertIsWriteable();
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
        // Reached only after a matching case, since default throws, so an invalid index is never
        // marked as modified.
        modifiedFields.add( nIdx );
    }
    
    // These values are positions in FIELDINFO and the case labels of every index-based accessor;
    // renumbering one means reordering FIELDINFO to match, or FIELDINFO[nIdx] lookups would
    // describe the wrong field.
    public static final int BFZ_BFZBTYKEYI_IDX =                         0;
    public static final int BFZ_BFZBFTKEYI_IDX =                         1;
    public static final int BFZ_BFZNUMS_IDX =                            2;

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
                new FieldInfo(
                                BFZ_BFZNUMS_IDX,
                                2,
                                1,
                                "bfznums", 
                                0,
                                0),
    };
    
    public static final TableInfo TABLEINFO = new TableInfo( "bfz", FIELDINFO, 0 );

    // Key fields in order; BfzData(BfzKeyObj) marks exactly these as modified, and getKeyList
    // hands out this same array, not a copy.
    private static final int[] KEYLIST = new int[] { 
    BFZ_BFZBTYKEYI_IDX, 
    BFZ_BFZBFTKEYI_IDX, 
    };
    
    private int bfzbtykeyi;
    private int bfzbftkeyi;
    private short bfznums;


    // Applies chained setters to a private working instance; build returns a clone, so later
    // setter calls change the working instance's field values, not those of instances already
    // returned.
    public static final class Builder {

        private final  BfzData data;

        public Builder() {
            this.data = new BfzData();
        }

        public Builder( final BfzData data ) {
            this.data = (BfzData)data.clone();
        }

        public BfzData build() {
            return (BfzData)data.clone();
        }

        public Builder setBfzbtykeyi( int value ) {
            data.setBfzbtykeyi( value );
            return this;
        }

        public Builder setBfzbtykeyi( int value, ConditionEnum condition ) {
            data.setBfzbtykeyi( value, condition );
            return this;
        }

        public Builder setBfzbftkeyi( int value ) {
            data.setBfzbftkeyi( value );
            return this;
        }

        public Builder setBfzbftkeyi( int value, ConditionEnum condition ) {
            data.setBfzbftkeyi( value, condition );
            return this;
        }

        public Builder setBfznums( short value ) {
            data.setBfznums( value );
            return this;
        }

        public Builder setBfznums( short value, ConditionEnum condition ) {
            data.setBfznums( value, condition );
            return this;
        }
    }


    // clear zeroes all three fields and empties modifiedFields, so a new instance starts with
    // nothing marked as set.
    public BfzData() {
        clear();
    }


    // Copies the key values, then marks exactly the KEYLIST fields as modified; bfznums stays 0
    // and unmarked, and conditions held by the key object are not carried over.
    public BfzData( BfzKeyObj key ) {
        clear();
        this.bfzbtykeyi = key.getBfzbtykeyi();
        this.bfzbftkeyi = key.getBfzbftkeyi();
        modifiedFields.clear();
        for ( int field: getKeyList() )
            modifiedFields.add( field );
    }


    // Same result as the key-object constructor without building one: both key fields set and
    // marked, bfznums left at 0.
    public BfzData( int bfzbtykeyi, int bfzbftkeyi) {
        clear();
        this.bfzbtykeyi = bfzbtykeyi;
        this.bfzbftkeyi = bfzbftkeyi;
        this.modifiedFields.add( BFZ_BFZBTYKEYI_IDX );
        this.modifiedFields.add( BFZ_BFZBFTKEYI_IDX );
    }


    // No clear call is needed, because assign overwrites every field and refills all three
    // tracking collections from the source.
    public BfzData( BfzData dataset ) {
        this.assign( dataset );
    }

   
    @Override
    public BfzData clone() {
        return new BfzData( this );
    }


    public static  int numBfzFields() {
        return BfzData.FIELDINFO.length;
    }


    // These static lookups index FIELDINFO directly, so an index outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException rather than DATASET_TYPE_MISMATCH.
    public static  int getBfzFieldType( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getType();
    }


    public static  String getBfzFieldName( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getField();
    }


    public static  int getBfzFieldFlags( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getFlags();
    }


    public static  int getBfzFieldLength( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getLength();
    }


    public static  int findBfzField( String fieldName ) {

         // indexOf signals a missing name with -1; it is turned into an exception here so callers
         // never get -1 back.
         int retValue = indexOf( BfzData.class, fieldName );
        
         if ( retValue != -1 )
             return retValue;
        throw new IllegalArgumentException( "Illegal field name: " + fieldName );
    }


    public int numFields() {
        return BfzData.FIELDINFO.length;
    }


    @Override
    public int getFieldType( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getType();
    }


    public String getFieldName( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getFlags();
    }


    public int getFieldLen( int nIdx ) {
        return BfzData.FIELDINFO[nIdx].getLength();
    }


    @Override
    public BfzData createDataSet() {
        return new BfzData();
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


    // Returns the shared static array from BfzDataRef, not a copy.
    public TableRefInfo[] getTableRefInfo() {
        return BfzDataRef.TABLEREFINFO;
    }


    // Copies all three fields and replaces modifiedFields, fieldConditions and notBindableFields
    // with the source's contents, so the target ends with the source's set-state rather than a
    // merge. Null is rejected by SafeGuard, and any type other than BfzData, a BfzKeyObj included,
    // throws IllegalArgumentException. A null source collection leaves the target's collection
    // empty.
    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if ( value instanceof BfzData ) {
            BfzData dataset = (BfzData)value;
            
            this.bfzbtykeyi =  dataset.bfzbtykeyi;
            this.bfzbftkeyi =  dataset.bfzbftkeyi;
            this.bfznums =  dataset.bfznums;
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
            throw new IllegalArgumentException( "Expected BfzData" );
        }
    }


    // Only modifiedFields and the three values are reset; fieldConditions and notBindableFields
    // keep their entries.
    public void clear() {
        modifiedFields.clear();
        
        this.bfzbtykeyi = 0;
        this.bfzbftkeyi = 0;
        this.bfznums = 0;
    }


    // Compares the three field values only; modification marks, conditions and notBindableFields
    // do not affect equality.
    @Override
    public boolean equals(Object  value) {
            if (this == value) {
                return true;
            }
            if ( value instanceof BfzData ) {
                BfzData other =  (BfzData)value;
                return
                bfzbtykeyi == other.bfzbtykeyi 
                    && bfzbftkeyi == other.bfzbftkeyi 
                    && bfznums == other.bfznums;
            }
            return false;
    }


    // Folds high bits into the low bits. For input 0x20001: >>> 12 gives 0x20 and >>> 20 gives 0,
    // so h becomes 0x20021; then >>> 7 is 0x400 and >>> 4 is 0x2002, and XORing all three yields
    // 0x22423 (140323).
    private final int smear( int hashCode ) {
 
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    
    @Override
    public int hashCode() {
        // Shift binds tighter than XOR, so this is bfzbtykeyi ^ (bfzbftkeyi << 16); keys (1, 2)
        // give 0x20001 before smearing. Bits of bfzbftkeyi above bit 15 are shifted out. Leaving
        // bfznums out keeps the hash consistent with equals, since equal rows share both keys, and
        // BfzKeyObj uses the same formula, so a row and its key object hash alike.
        return smear( bfzbtykeyi ^ bfzbftkeyi << 16 );
    }


    public int getCMHash() {
        // Only the first key field is used, so rows differing only in bfzbftkeyi share this value.
        return bfzbtykeyi;
    }


    // Only the short field is readable here; the key indices throw and must be read through
    // getLongField or getNumericField.
    @Override
    public short getShortField( int nIdx ) {


       switch( nIdx ) {
        case BFZ_BFZNUMS_IDX:
        {
            return  this.bfznums;

        }
      
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

    }


  

    @Override
    public int getLongField( int nIdx ) {

        // The initial 0 is never returned; every path either assigns it or throws.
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
    




    // Unlike the typed getters, accepts all three indices, widening bfznums from short to int.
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
          case BFZ_BFZNUMS_IDX:
        {
          retValue =  (int)this.bfznums;
          break;
        }
          
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retValue;
    }
    

    @Override
    public BfzKeyObj createKeyObj() {
        // Builds the key from the current key values; BfzKeyObj's constructor marks both as
        // modified, whatever marks this instance has.
        return new BfzKeyObj( this.bfzbtykeyi, this.bfzbftkeyi );
    }


    public int[] getKeyList() {
        return KEYLIST;
    }

    
    public void setBfzbtykeyi(  int value ) {
            assertIsWriteable();
            
                this.bfzbtykeyi = value;
            
            modifiedFields.add( BFZ_BFZBTYKEYI_IDX );
    }
    
    public int getBfzbtykeyi() { 
                return this.bfzbtykeyi; 
}
    
    // Calls the plain setter first, so if assertIsWriteable throws no condition is stored; a later
    // call for the same field replaces the stored condition.
    public void setBfzbtykeyi(  int value, ConditionEnum condition ) {
            setBfzbtykeyi( value );
            fieldConditions.put( BFZ_BFZBTYKEYI_IDX, condition );
    }
    
    
    public void setBfzbftkeyi(  int value ) {
            assertIsWriteable();
            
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
    
    
    public void setBfznums( short value ) {
            assertIsWriteable();
            
                this.bfznums = value;
            
            modifiedFields.add( BFZ_BFZNUMS_IDX );
    }
    
    public short getBfznums() { 
                return this.bfznums; 
}
    
    public void setBfznums(  short value, ConditionEnum condition ) {
            setBfznums( value );
            fieldConditions.put( BFZ_BFZNUMS_IDX, condition );
    }
    
    

}
