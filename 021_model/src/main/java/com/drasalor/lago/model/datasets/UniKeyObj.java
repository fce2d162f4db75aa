/*
 * Carries only the unikeyi key of a uni row, with the same index-based access, change tracking and
 * condition map as UniData, but with a single field at index 0. UniData.createKeyObj builds one
 * from a row, and the UniData key constructor reads one back. createReferencedDataSet supplies an
 * empty UniData to go with it, and toUniKeyObj parses one from text. Equality and hashing depend
 * on the key alone, and none of the setters here calls assertIsWriteable.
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

@SuppressWarnings( "all" )
public final class UniKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    public static final int UNI_UNIKEYI_IDX = 0;

    /**
     * One entry, identical to the first entry of UniData.FIELDINFO, so index 0 names the same
     * field in both classes.
     */
    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo( 0, 1, 2, "unikeyi", 0, 0 )
            };
    
    /**
     * Uses the same table name as UniData, so both report "uni" from getTabName.
     */
    public static final TableInfo TABLEINFO = new TableInfo( "uni", FIELDINFO, 0 );
    private static final int KEYLIST[] = new int[]{ 0 };
    
    private int unikeyi;
    
    
    /**
     * Konstruktor.
     */
    public UniKeyObj() {
        clear();
    }
    
    
    /**
     * Sets the key and marks index 0 modified; UniData.createKeyObj builds its keys this way.
     */
    public UniKeyObj( final int unikeyi ) {
        clear();
        this.unikeyi = unikeyi;
        modifiedFields.add( 0 );
    }
    
    
    /**
     * Copy-Konstruktor.
     * 
     * @param dataset UniKeyObj, das geklont werden soll.
     */
    public UniKeyObj( final UniKeyObj dataset ) {
        // assign copies the key and replaces the modified, condition and not-bindable entries with
        // those of the source.
        assign( dataset );
    }
    
    
    @Override
    public UniKeyObj clone() {
        return new UniKeyObj( this );
    }
    
    
    /**
     * @see DataSetKey#createReferencedDataSet()
     */
    @Override
    public UniData createReferencedDataSet() {
        // Returns a cleared UniData; the key held here is not copied into it.
        return new UniData();
    }
    
    
    /**
     * @see DataSet#numFields()
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }
    
    
    /**
     * @see DataSet#getFieldType(int)
     */
    @Override
    public int getFieldType( final int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }
    
    
    /**
     * @see DataSet#getFieldName(int)
     */
    @Override
    public String getFieldName( final int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }
    
    
    /**
     * @see DataSet#getFieldFlags(int)
     */
    @Override
    public int getFieldFlags( final int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }
    
    
    /**
     * @see DataSet#getFieldLen(int)
     */
    @Override
    public int getFieldLen( final int nIdx ) {
        return FIELDINFO[nIdx].getLength();
    }
    
    
    /**
     * @see DataSet#createDataSet()
     */
    @Override
    public UniKeyObj createDataSet() {
        return new UniKeyObj();
    }
    
    
    /**
     * @see DataSet#getTabName()
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }
    
    
    /**
     * @see DataSet#getFieldInfoArr()
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }
    
    
    /**
     * @see DataSet#getTableInfo()
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }
    
    
    /**
     * @see DataSet#getTableRefInfo()
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        // A key object lists no references; a new empty array is created on each call.
        return new TableRefInfo[0];
    }
    
    
    /**
     * @see DataSet#assign(AbstractDataSet)
     */
    @Override
    public void assign( final AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        
        // Any other type, UniData included, is rejected by the exception below.
        if( value instanceof UniKeyObj ) {
            final UniKeyObj dataset = (UniKeyObj)value;
            
            unikeyi = dataset.unikeyi;
            
            modifiedFields.clear();
            
            if( dataset.getModifiedFields() != null ) {
                modifiedFields.addAll( dataset.getModifiedFields() );
            }
            
            fieldConditions.clear();
            
            if( dataset.getFieldConditions() != null ) {
                fieldConditions.putAll( dataset.getFieldConditions() );
            }
            
            notBindableFields.clear();
            
            if( dataset.getNotBindableFields() != null ) {
                notBindableFields.addAll( dataset.getNotBindableFields() );
            }
            
            return;
        }
        
        throw new IllegalArgumentException( "Expected UniKeyObj" );
    }
    
    
    /**
     * @see DataSet#clear()
     */
    @Override
    public void clear() {
        // Only the modified set is emptied; conditions survive a clear.
        modifiedFields.clear();
        
        unikeyi = 0;
    }
    
    
    /**
     * @see DataSet#equals(Object)
     */
    @Override
    public boolean equals( final Object value ) {
        if( this == value ) {
            return true;
        }
        
        if( value instanceof UniKeyObj ) {
            final UniKeyObj other = (UniKeyObj)value;
            
            return(
                unikeyi == other.unikeyi
            );
        }
        
        return false;
    }
    
    
    // Spreads the higher key bits into the lower ones for hash-based collections.
    private final int smear( int hashCode ) {
        // Same folding as UniData.smear, so a key object and a row with the same unikeyi hash
        // alike; key 16 gives 17.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    
    /**
     * @see DataSet#hashCode()
     */
    @Override
    public int hashCode() {
        return smear(unikeyi);
    }
    
    
    /**
     * @see CMHashable#getCMHash()
     */
    @Override
    public int getCMHash() {
        // Raw key without smear, matching UniData.getCMHash.
        return unikeyi;
    }
    
    
    /**
     * @see DataSet#getLongField(int)
     */
    @Override
    public int getLongField( final int nIdx ) {
        // Index 0 is the only valid field for every typed accessor in this class.
        switch( nIdx ) {
            case 0:
                return unikeyi;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    
    
    /**
     * @see DataSet#setLongField(int, int)
     */
    @Override
    public void setLongField( final int nIdx, final int value ) {
        // The key is replaced without a write check, and the index is recorded only for index 0.
        switch( nIdx ) {
            case 0: {
                unikeyi = value;
                
                modifiedFields.add( nIdx );
                
                return;
            }
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    
    
    /**
     * @see DataSet#getNumericField(int)
     */
    @Override
    public int getNumericField( final int nIdx ) {
        switch( nIdx ) {
            case 0:
                return unikeyi;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    
    
    /**
     * @see DataSet#getKeyList()
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    
    /**
     * Same store and tracking as setLongField with index 0, again without a write check.
     */
    public void setUnikeyi( final int value ) {
        unikeyi = value;
        modifiedFields.add( UNI_UNIKEYI_IDX );
    }
    
    
    public int getUnikeyi() {
        return unikeyi;
    }
    
    
    /**
     * The condition is put after the value is set and replaces any earlier condition for index 0.
     */
    public void setUnikeyi( final int value, final ConditionEnum condition ) {
        setUnikeyi( value );
        fieldConditions.put( UNI_UNIKEYI_IDX, condition );
    }
    
    
    public static UniKeyObj toUniKeyObj( final String unikeyi ) {
        // Integer.parseInt rejects null, blanks and non-numeric text with a NumberFormatException.
        // For example, "42" yields a key of 42 with index 0 marked modified.
        return new UniKeyObj( Integer.parseInt( unikeyi ) );
    }
}
