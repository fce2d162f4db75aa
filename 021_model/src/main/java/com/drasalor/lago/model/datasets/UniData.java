/*
 * Holds one row of the uni table as eight typed fields and exposes them in two ways: named getters
 * and setters, and index-based accessors that switch on the positions listed in FIELDINFO. Every
 * setter checks assertIsWriteable before storing a value, then records the field index in the
 * inherited modifiedFields. The condition variants also put a ConditionEnum into fieldConditions,
 * so later code can see which fields were set and under which condition. Identity rests on
 * unikeyi: hashCode and getCMHash derive only from it, UniKeyObj carries it alone, and UniDataRef
 * links it to FouData. The nested Builder works on a private copy and hands out clones.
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

@SuppressWarnings( "all" )
public final class UniData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Positions of the fields in FIELDINFO. The index-based accessors below switch on the same
     * numbers written as literals, so renumbering a field means changing both the constant and
     * every switch case.
     */
    public static final int UNI_UNIKEYI_IDX = 0;
    public static final int UNI_UNIUSYKEYI_IDX = 1;
    public static final int UNI_UNIBEZC_IDX = 2;
    public static final int UNI_UNIABRC_IDX = 3;
    public static final int UNI_UNIFACF_IDX = 4;
    public static final int UNI_UNIOFFF_IDX = 5;
    public static final int UNI_UNIPRES_IDX = 6;
    public static final int UNI_UNIFLGI_IDX = 7;

    /**
     * One entry per field in index order, so numFields reports 8. The info accessors index this
     * array directly, so an index outside 0 to 7 throws ArrayIndexOutOfBoundsException there
     * rather than the type-mismatch error of the value accessors.
     */
    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo( 0, 1, 2, "unikeyi", 0, 0 ),
        new FieldInfo( 1, 8, 2, "uniusykeyi", 0, 0 ),
        new FieldInfo( 2, 0, 14, "unibezc", 80, 0 ),
        new FieldInfo( 3, 0, 14, "uniabrc", 20, 0 ),
        new FieldInfo( 4, 0, 4, "unifacf", 0, 0 ),
        new FieldInfo( 5, 0, 4, "uniofff", 0, 0 ),
        new FieldInfo( 6, 0, 1, "unipres", 0, 0 ),
        new FieldInfo( 7, 2, 2, "uniflgi", 0, 0 )
            };
    
    /**
     * Ties the table name "uni" to the field array above; getTabName reads the name from here.
     */
    public static final TableInfo TABLEINFO = new TableInfo( "uni", FIELDINFO, 0 );
    /**
     * Only index 0, unikeyi, forms the key. The key-object constructor marks exactly these indices
     * as modified.
     */
    private static final int KEYLIST[] = new int[]{ 0 };
    
    private int unikeyi;
    private int uniusykeyi;
    private String unibezc;
    private String uniabrc;
    private double unifacf;
    private double uniofff;
    private short unipres;
    private int uniflgi;
    
    
    /**
     * Konstruktor.
     */
    public UniData() {
        // Starts from the defaults set by clear, with no field marked modified.
        clear();
    }
    
    
    /**
     * Konstruktor.
     * 
     * @param key Schlüssel.
     */
    public UniData( final UniKeyObj key ) {
        // clear resets every value first, so all non-key fields hold their defaults. A null key
        // fails at getUnikeyi with a NullPointerException.
        clear();

        this.unikeyi = key.getUnikeyi();

        // The modified set is rebuilt from getKeyList, so afterwards only the key index counts as
        // set.
        modifiedFields.clear();
        
        for( final int field : getKeyList() ) {
            modifiedFields.add( field );
        }
    }
    
    
    /**
     * Gives the same state as the key-object constructor, but from a plain int: defaults
     * everywhere, unikeyi set and index 0 marked modified.
     */
    public UniData( final int unikeyi ) {
        clear();
        this.unikeyi = unikeyi;
        modifiedFields.add( 0 );
    }
    
    
    /**
     * Copy-Konstruktor.
     * 
     * @param dataset UniData, das geklont werden soll.
     */
    public UniData( final UniData dataset ) {
        // assign copies all eight values and replaces the modified, condition and not-bindable
        // entries with those of the source, so the copy reports the same touched fields as the
        // original.
        assign( dataset );
    }
    
    
    @Override
    public UniData clone() {
        // Goes through the copy constructor, so the clone carries over modified fields and
        // conditions as well as values.
        return new UniData( this );
    }
    
    
    /**
     * This and the following static helpers mirror the instance field-info methods without needing
     * an instance. Each reads FIELDINFO by index.
     */
    public static int numUniFields() {
        return FIELDINFO.length;
    }
    
    
    public static int getUniFieldType( final int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }
    
    
    public static String getUniFieldName( final int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }
    
    
    public static int getUniFieldFlags( final int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }
    
    
    public static int getUniFieldLength( final int nIdx ) {
        return FIELDINFO[nIdx].getLength();
    }
    
    
    /**
     * Looks the name up through DataSet.indexOf for this class and turns its -1 not-found result
     * into an IllegalArgumentException, so callers never receive -1.
     */
    public static int findUniField( final String fieldName ) {
        final int index = DataSet.indexOf( UniData.class, fieldName );
        
        if( index != -1 ) {
            return index;
        } else {
            throw new IllegalArgumentException( "Illegal field name: " + fieldName );
        }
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
    public UniData createDataSet() {
        // Returns a fresh, cleared instance, not a copy of this one.
        return new UniData();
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
        // Returns the static array held by UniDataRef, the same array on each call.
        return UniDataRef.TABLEREFINFO;
    }
    
    
    /**
     * @see DataSet#assign(AbstractDataSet)
     */
    @Override
    public void assign( final AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        
        // Only a UniData source is accepted; any other AbstractDataSet ends in the
        // IllegalArgumentException below.
        if( value instanceof UniData ) {
            final UniData dataset = (UniData)value;
            
            unikeyi = dataset.unikeyi;
            uniusykeyi = dataset.uniusykeyi;
            unibezc = dataset.unibezc;
            uniabrc = dataset.uniabrc;
            unifacf = dataset.unifacf;
            uniofff = dataset.uniofff;
            unipres = dataset.unipres;
            uniflgi = dataset.uniflgi;
            
            modifiedFields.clear();
            
            // Each inherited collection is emptied before refilling, so target entries the source
            // lacks do not survive. A null collection on the source leaves the target's collection
            // empty.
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
        
        throw new IllegalArgumentException( "Expected UniData" );
    }
    
    
    /**
     * @see DataSet#clear()
     */
    @Override
    public void clear() {
        // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
        // entries across a clear.
        modifiedFields.clear();
        
        unikeyi = 0;
        uniusykeyi = 0;
        // Strings start empty rather than null, in line with the string setters, which refuse
        // null.
        unibezc = "";
        uniabrc = "";
        unifacf = 0.0d;
        uniofff = 0.0d;
        unipres = 0;
        uniflgi = 0;
    }
    
    
    /**
     * @see DataSet#equals(Object)
     */
    @Override
    public boolean equals( final Object value ) {
        if( this == value ) {
            return true;
        }
        
        if( value instanceof UniData ) {
            final UniData other = (UniData)value;
            
            // Compares the eight stored values only. Modified fields, conditions and not-bindable
            // fields play no part, so two rows with equal values but different touched fields are
            // equal.
            return(
                unikeyi == other.unikeyi &&
                uniusykeyi == other.uniusykeyi &&
                Objects.equals( unibezc, other.unibezc ) &&
                Objects.equals( uniabrc, other.uniabrc ) &&
                unifacf == other.unifacf &&
                uniofff == other.uniofff &&
                unipres == other.unipres &&
                uniflgi == other.uniflgi
            );
        }
        
        return false;
    }
    
    
    // Spreads the higher key bits into the lower ones for hash-based collections.
    private final int smear( int hashCode ) {
        // Two xor-shift rounds fold the higher bits downward. For key 16, the first round leaves
        // 16 because both shifts give 0, and the second gives 16 ^ 0 ^ 1 = 17. Keys below 16 come
        // out unchanged.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    
    /**
     * @see DataSet#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes only the key. Equal datasets always share unikeyi, so this stays consistent with
        // equals.
        return smear(unikeyi);
    }
    
    
    /**
     * @see CMHashable#getCMHash()
     */
    @Override
    public int getCMHash() {
        // Returns the raw key without smear, so getCMHash and hashCode can differ, for example 16
        // against 17.
        return unikeyi;
    }
    
    
    /**
     * @see DataSet#getShortField(int)
     */
    @Override
    public short getShortField( final int nIdx ) {
        // Only index 6, unipres, is stored as a short. Every other index is a type mismatch,
        // including integral ones such as 0.
        switch( nIdx ) {
            case 6:
                return unipres;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    
    
    /**
     * @see DataSet#setShortField(int, short)
     */
    @Override
    public void setShortField( final int nIdx, final short value ) {
        // The write check runs before the index is examined. A rejected index throws before
        // modifiedFields is touched.
        assertIsWriteable();
        
        switch( nIdx ) {
            case 6: {
                unipres = value;
                
                modifiedFields.add( nIdx );
                
                return;
            }
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
    
    
    /**
     * @see DataSet#getLongField(int)
     */
    @Override
    public int getLongField( final int nIdx ) {
        final int result;
        
        // Covers the int fields 0, 1 and 7. unipres at 6 is a short and must be read through
        // getShortField or getNumericField.
        switch( nIdx ) {
            case 0:
                result = unikeyi;
                break;
                
            case 1:
                result = uniusykeyi;
                break;
                
            case 7:
                result = uniflgi;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        return result;
    }
    
    
    /**
     * @see DataSet#setLongField(int, int)
     */
    @Override
    public void setLongField( final int nIdx, final int value ) {
        assertIsWriteable();
        
        switch( nIdx ) {
            case 0:
                unikeyi = value;
                break;
                
            case 1:
                uniusykeyi = value;
                break;
                
            case 7:
                uniflgi = value;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        // Reached only for the three valid indices, because the default branch throws first; a
        // wrong index records nothing.
        modifiedFields.add( nIdx );
    }
    
    
    /**
     * @see DataSet#getDoubleField(int)
     */
    @Override
    public double getDoubleField( final int nIdx ) {
        final double result;
        
        switch( nIdx ) {
            case 4:
                result = unifacf;
                break;
                
            case 5:
                result = uniofff;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        return result;
    }
    
    
    /**
     * @see DataSet#setDoubleField(int, double)
     */
    @Override
    public void setDoubleField( final int nIdx, final double value ) {
        assertIsWriteable();
        
        switch( nIdx ) {
            case 4:
                unifacf = value;
                break;
                
            case 5:
                uniofff = value;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        modifiedFields.add( nIdx );
    }
    
    
    /**
     * @see DataSet#getStringField(int)
     */
    @Override
    public String getStringField( final int nIdx ) {
        final String result;
        
        switch( nIdx ) {
            case 2:
                result = unibezc;
                break;
                
            case 3:
                result = uniabrc;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        return result;
    }
    
    
    /**
     * @see DataSet#setStringField(int, String)
     */
    @Override
    public void setStringField( final int nIdx, final String value ) {
        assertIsWriteable();
        // The null check runs before the index switch, so a null value is rejected whatever the
        // index.
        SafeGuard.notNull( value, "Set method called with null value" );
        
        switch( nIdx ) {
            case 2:
                unibezc = value;
                break;
                
            case 3:
                uniabrc = value;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        modifiedFields.add( nIdx );
    }
    
    
    /**
     * @see DataSet#getNumericField(int)
     */
    @Override
    public int getNumericField( final int nIdx ) {
        final int result;
        
        // Widens every integral field to int, including the short unipres at 6. It is the only
        // index-based getter that accepts both short and int fields.
        switch( nIdx ) {
            case 0:
                result = unikeyi;
                break;
                
            case 1:
                result = uniusykeyi;
                break;
                
            case 6:
                result = unipres;
                break;
                
            case 7:
                result = uniflgi;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        return result;
    }
    
    
    /**
     * @see DataSet#getFractionField(int)
     */
    @Override
    public double getFractionField( final int nIdx ) {
        final double result;
        
        // Same indices and values as getDoubleField.
        switch( nIdx ) {
            case 4:
                result = unifacf;
                break;
                
            case 5:
                result = uniofff;
                break;
                
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        
        return result;
    }
    
    
    /**
     * @see DataSet#createKeyObj()
     */
    @Override
    public UniKeyObj createKeyObj() {
        // The new key object gets only this row's unikeyi and marks index 0 as modified.
        // Conditions set on this row are not carried over.
        return new UniKeyObj( unikeyi );
    }
    
    
    /**
     * @see DataSet#getKeyList()
     */
    @Override
    public int[] getKeyList() {
        // The shared static array itself is returned, not a copy.
        return KEYLIST;
    }
    
    
    /**
     * The named setters use the same write check and modified-field tracking as the index-based
     * ones, but with the index constants instead of literal numbers.
     */
    public void setUnikeyi( final int value ) {
        assertIsWriteable();
        unikeyi = value;
        modifiedFields.add( UNI_UNIKEYI_IDX );
    }
    
    
    public int getUnikeyi() {
        return unikeyi;
    }
    
    
    /**
     * Runs the plain setter first, so the condition is stored only after the write check passes. A
     * second call replaces the earlier condition for the same index.
     */
    public void setUnikeyi( final int value, final ConditionEnum condition ) {
        setUnikeyi( value );
        fieldConditions.put( UNI_UNIKEYI_IDX, condition );
    }
    
    
    public void setUniusykeyi( final int value ) {
        assertIsWriteable();
        uniusykeyi = value;
        modifiedFields.add( UNI_UNIUSYKEYI_IDX );
    }
    
    
    public int getUniusykeyi() {
        return uniusykeyi;
    }
    
    
    public void setUniusykeyi( final int value, final ConditionEnum condition ) {
        setUniusykeyi( value );
        fieldConditions.put( UNI_UNIUSYKEYI_IDX, condition );
    }
    
    
    public void setUnibezc( final String value ) {
        // Here the null check comes before the write check, the reverse of setStringField's order;
        // either way nothing is stored when a check fails.
        SafeGuard.notNull( value, "Set method called with null value" );
        assertIsWriteable();
        unibezc = value;
        modifiedFields.add( UNI_UNIBEZC_IDX );
    }
    
    
    public String getUnibezc() {
        return unibezc;
    }
    
    
    public void setUnibezc( final String value, final ConditionEnum condition ) {
        setUnibezc( value );
        fieldConditions.put( UNI_UNIBEZC_IDX, condition );
    }
    
    
    public void setUniabrc( final String value ) {
        SafeGuard.notNull( value, "Set method called with null value" );
        assertIsWriteable();
        uniabrc = value;
        modifiedFields.add( UNI_UNIABRC_IDX );
    }
    
    
    public String getUniabrc() {
        return uniabrc;
    }
    
    
    public void setUniabrc( final String value, final ConditionEnum condition ) {
        setUniabrc( value );
        fieldConditions.put( UNI_UNIABRC_IDX, condition );
    }
    
    
    public void setUnifacf( final double value ) {
        assertIsWriteable();
        unifacf = value;
        modifiedFields.add( UNI_UNIFACF_IDX );
    }
    
    
    public double getUnifacf() {
        return unifacf;
    }
    
    
    public void setUnifacf( final double value, final ConditionEnum condition ) {
        setUnifacf( value );
        fieldConditions.put( UNI_UNIFACF_IDX, condition );
    }
    
    
    public void setUniofff( final double value ) {
        assertIsWriteable();
        uniofff = value;
        modifiedFields.add( UNI_UNIOFFF_IDX );
    }
    
    
    public double getUniofff() {
        return uniofff;
    }
    
    
    public void setUniofff( final double value, final ConditionEnum condition ) {
        setUniofff( value );
        fieldConditions.put( UNI_UNIOFFF_IDX, condition );
    }
    
    
    public void setUnipres( final short value ) {
        assertIsWriteable();
        unipres = value;
        modifiedFields.add( UNI_UNIPRES_IDX );
    }
    
    
    public short getUnipres() {
        return unipres;
    }
    
    
    public void setUnipres( final short value, final ConditionEnum condition ) {
        setUnipres( value );
        fieldConditions.put( UNI_UNIPRES_IDX, condition );
    }
    
    
    public void setUniflgi( final int value ) {
        assertIsWriteable();
        uniflgi = value;
        modifiedFields.add( UNI_UNIFLGI_IDX );
    }
    
    
    public int getUniflgi() {
        return uniflgi;
    }
    
    
    public void setUniflgi( final int value, final ConditionEnum condition ) {
        setUniflgi( value );
        fieldConditions.put( UNI_UNIFLGI_IDX, condition );
    }
    
    
    /**
     * Builder fuer UniData
     */
    @SuppressWarnings("unchecked")
    public final static class Builder {
        /**
         * Private working copy; every builder setter changes only this instance.
         */
        private final UniData data;
        
        /**
         * Builder
         */
        public Builder() {
            // Starts from a cleared row with no field marked modified.
            this.data = new UniData();
        }
        
        
        /**
         * Builder
         * 
         * @param data UniData
         */
        public Builder( final UniData data ) {
            // Clones the given row, so building never changes the caller's object.
            this.data = data.clone();
        }
        
        
        /**
         * UniData erzeugen
         * 
         * @return UniData
         */
        public UniData build() {
            // Each build returns a fresh clone. Later setter calls on the builder do not reach
            // rows already built, and repeated builds yield independent objects.
            return data.clone();
        }
        
        
        /**
         * Each builder setter delegates to the same-named UniData setter, so write checks, null
         * checks and modified-field tracking apply unchanged, and returns this for chaining.
         */
        public Builder setUnikeyi( final int value ) {
            data.setUnikeyi( value );
            return this;
        }
        
        
        public Builder setUnikeyi( final int value, final ConditionEnum condition ) {
            data.setUnikeyi( value, condition );
            return this;
        }
        
        
        public Builder setUniusykeyi( final int value ) {
            data.setUniusykeyi( value );
            return this;
        }
        
        
        public Builder setUniusykeyi( final int value, final ConditionEnum condition ) {
            data.setUniusykeyi( value, condition );
            return this;
        }
        
        
        public Builder setUnibezc( final String value ) {
            data.setUnibezc( value );
            return this;
        }
        
        
        public Builder setUnibezc( final String value, final ConditionEnum condition ) {
            data.setUnibezc( value, condition );
            return this;
        }
        
        
        public Builder setUniabrc( final String value ) {
            data.setUniabrc( value );
            return this;
        }
        
        
        public Builder setUniabrc( final String value, final ConditionEnum condition ) {
            data.setUniabrc( value, condition );
            return this;
        }
        
        
        public Builder setUnifacf( final double value ) {
            data.setUnifacf( value );
            return this;
        }
        
        
        public Builder setUnifacf( final double value, final ConditionEnum condition ) {
            data.setUnifacf( value, condition );
            return this;
        }
        
        
        public Builder setUniofff( final double value ) {
            data.setUniofff( value );
            return this;
        }
        
        
        public Builder setUniofff( final double value, final ConditionEnum condition ) {
            data.setUniofff( value, condition );
            return this;
        }
        
        
        public Builder setUnipres( final short value ) {
            data.setUnipres( value );
            return this;
        }
        
        
        public Builder setUnipres( final short value, final ConditionEnum condition ) {
            data.setUnipres( value, condition );
            return this;
        }
        
        
        public Builder setUniflgi( final int value ) {
            data.setUniflgi( value );
            return this;
        }
        
        
        public Builder setUniflgi( final int value, final ConditionEnum condition ) {
            data.setUniflgi( value, condition );
            return this;
        }
    }
}
