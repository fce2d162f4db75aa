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

import java.util.Objects;

/**
 *  Entity: IjoData
 * 
 *  The Tablefields of the Table ijo are used
 */
@SuppressWarnings("unused")
public final class IjoData extends DataSet implements Cloneable, CMHashable {

    /**
     * Each index is the field's position in FIELDINFO and the number recorded in modifiedFields
     * and fieldConditions. Reordering one without the other breaks every switch below.
     */
    public static final int IJO_IJOKEYI_IDX  = 0;
    public static final int IJO_IJOSTAD_IDX  = 1;
    public static final int IJO_IJOENDD_IDX  = 2;
    public static final int IJO_IJOWCOI_IDX  = 3;
    public static final int IJO_IJOOCOI_IDX  = 4;
    public static final int IJO_IJOSTAS_IDX  = 5;
    public static final int IJO_IJOINFC_IDX  = 6;
    public static final int IJO_IJOTYPS_IDX  = 7;

    /** field descriptions of the table ijo */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo( IJO_IJOKEYI_IDX, 1, 2, "ijokeyi", 0, 0),
        new FieldInfo( IJO_IJOSTAD_IDX, 2, 8, "ijostad", 0, 0),
        new FieldInfo( IJO_IJOENDD_IDX, 2, 8, "ijoendd", 0, 0),
        new FieldInfo( IJO_IJOWCOI_IDX, 2, 2, "ijowcoi", 0, 0),
        new FieldInfo( IJO_IJOOCOI_IDX, 2, 2, "ijoocoi", 0, 0),
        new FieldInfo( IJO_IJOSTAS_IDX, 2, 1, "ijostas", 0, 0),
        new FieldInfo( IJO_IJOINFC_IDX, 2, 14, "ijoinfc", 2000, 0),
        new FieldInfo( IJO_IJOTYPS_IDX, 2, 1, "ijotyps", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo( "ijo", FIELDINFO, 0);

    private static final long serialVersionUID = 1L;

    /** internal representation of the key object fields */
    private static final int[] KEYLIST = { IJO_IJOKEYI_IDX };

    /** Primary Key */
    private int ijokeyi;
    private java.util.Date ijostad;
    private java.util.Date ijoendd;
    private int ijowcoi;
    private int ijoocoi;
    private short ijostas;
    private String ijoinfc;
    private short ijotyps;

    /**
     * default construction
     */
    public IjoData()
    {
        // clear() resets field values and modifiedFields only, so a new instance starts with
        // nothing marked modified.
        this.clear();
    }

    /**
     * construction with a key object
     * 
     * @param key Key Object
     */
    public IjoData( final IjoKeyObj key)
    {
        this.clear();

        this.ijokeyi = key.getIjokeyi();

        // clear() has already emptied the set. After this loop only the key fields are marked, so
        // the key counts as set even when it is 0. A null key fails on key.getIjokeyi().
        modifiedFields.clear();
        
        final int[] fields = getKeyList();
        // Iterates the key list rather than a fixed index, so a change to KEYLIST is picked up
        // here.
        for( final int field : fields)
        {
            modifiedFields.add( field);
        }
    }

    /**
     * Construction with a Primary Key
     * 
     * @param ijokeyi
     */
    public IjoData( int ijokeyi)
    {

        this.clear();

        this.ijokeyi = ijokeyi;
        
        // The literal 0 is IJO_IJOKEYI_IDX and must change along with that constant.
        modifiedFields.add( 0);
    }

    public IjoData( final IjoData dataset) 
    {
      // Does not call clear(), because assign sets every field and replaces all tracking state.
      assign( dataset);
    }

    /**
     * cloning function
     * 
     * @return cloned object
     */
    @Override
    public IjoData clone() {
      // Builds through the copy constructor instead of Object.clone. The copy carries the source's
      // modified fields, conditions and not-bindable fields, and shares its Date objects.
      return new IjoData( this);
    }

    public static int numIjoFields() {
      return FIELDINFO.length;
    }

    public static int getIjoFieldType( int nIdx) {
      return FIELDINFO[nIdx].getType();
    }

    public static String getIjoFieldName( int nIdx) {
      return FIELDINFO[nIdx].getField();
    }

    public static int getIjoFieldFlags( int nIdx) {
      return FIELDINFO[nIdx].getFlags();
    }
    
    public static int getIjoFieldLength( int nIdx) {
      return FIELDINFO[nIdx].getLength();
    }
    
    /**
     * search the field index of a field
     * 
     * @param fieldName field name
     * @return the field index
     * @throws IllegalArgumentException if field not found
     */
    public static int findIjoField( final String fieldName) {

        final int index = indexOf( IjoData.class, fieldName);
        // indexOf signals an unknown name with -1, which is turned into an exception here, so
        // callers never receive -1.
        if( index != -1)
        {
          return index;
        } 
        else
        {
          throw new IllegalArgumentException( "Illegal field name: " + fieldName);
        }
    }

    /**
     * reflexive field access with an override
     */
    @Override
    public int numFields() {
      return IjoData.numIjoFields();
    }

    @Override
    public int getFieldType( final int nIdx) {
        return IjoData.getIjoFieldType( nIdx);
    }

    @Override
    public String getFieldName( final int nIdx) {
        return IjoData.getIjoFieldName( nIdx);
    }

    @Override
    public int getFieldFlags( final int nIdx) {
        return IjoData.getIjoFieldFlags( nIdx);
    }
    
    @Override
    public int getFieldLen( final int nIdx) {
        return IjoData.getIjoFieldLength( nIdx);
    }
  
    /** Generator Method for new instances of a DataSet */
    @Override
    public IjoData createDataSet() {
        return new IjoData();
    }

    /**
     * return the table name of the DataSet
     * 
     * @return table name
     */
    @Override
    public String getTabName() {
      return IjoData.TABLEINFO.getTable();
    }

    /**
     * Array with FieldInfo objects for each field of the DataSet
     * 
     * @return Array field information (table, field, length, flags)
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
      // Same rule as getKeyList: the returned array is the class constant itself.
      return IjoData.FIELDINFO;
    }

    /**
     * return the field information of the generating table
     * 
     * @return TableInfo object
     */
    @Override
    public TableInfo getTableInfo() {
      return TABLEINFO;
    }

    @Override    
    public TableRefInfo[] getTableRefInfo() {
      // The referenced array is empty, so this table has no references to others.
      return IjoDataRef.TABLEREFINFO;
    }

   /**
     * assignment operator for DataSets
     * 
     * @param pValue The DataSet to be assigned
     */
    @Override
    public void assign( final AbstractDataSet pValue) {
      
        // A null argument is rejected here, before the type check, so it never reaches the
        // IllegalArgumentException below.
        SafeGuard.notNull( pValue, "DataSet to assign missing" );

        if( pValue instanceof IjoData)
        {
            final IjoData dataset = (IjoData) pValue;

            // Copies references, so both objects share the same Date instances and mutating a Date
            // through one is seen by the other.
            this.ijokeyi = dataset.ijokeyi;
            this.ijostad = dataset.ijostad;
            this.ijoendd = dataset.ijoendd;
            this.ijowcoi = dataset.ijowcoi;
            this.ijoocoi = dataset.ijoocoi;
            this.ijostas = dataset.ijostas;
            this.ijoinfc = dataset.ijoinfc;
            this.ijotyps = dataset.ijotyps;

            // The tracking state is replaced, not merged, and a null collection on the source
            // counts as empty.
            modifiedFields.clear();
            if( dataset.getModifiedFields() != null )
            {
              modifiedFields.addAll( dataset.getModifiedFields());
            }

            fieldConditions.clear();
            if( dataset.getFieldConditions() != null )
            {
              fieldConditions.putAll( dataset.getFieldConditions());
            }

            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null)
            {
                notBindableFields.addAll( dataset.getNotBindableFields());
            }
        } 
        else
        {
          // The class is final, so only another IjoData passes the check; a key object or any
          // other data set ends here.
          throw new IllegalArgumentException( "Expected IjoData");
        }
    }

    /** initialize the members of this DataSet */
    @Override
    public void clear() {

        modifiedFields.clear();

        this.ijokeyi = 0;
        // Each instance gets its own Date holding the default time, so mutating this field never
        // changes the shared default or another instance.
        this.ijostad = new java.util.Date( CMDate.getDefaultDate().getTime());
        this.ijoendd = new java.util.Date( CMDate.getDefaultDate().getTime());
        this.ijowcoi = 0;
        this.ijoocoi = 0;
        this.ijostas = 0;
        // Starts as the empty string, and every setter rejects null, so the string and date fields
        // stay non-null.
        this.ijoinfc = "";
        this.ijotyps = 0;
    }

    /**
     * equals method comparing all fields
     */
    @Override
    public boolean equals( final Object pValue) {

      if( this == pValue)
      {
          return true;
      }
      else if( pValue instanceof IjoData)
      {
          // All eight fields are compared, but modification state and conditions are not, so two
          // objects that differ only in tracking are equal.
          final IjoData other = (IjoData) pValue;

          /* compare primary key */
          return this.ijokeyi == other.ijokeyi &&

          /* compare business fields */
          Objects.equals( this.ijostad, other.ijostad) && 
          Objects.equals( this.ijoendd, other.ijoendd) && 
          this.ijowcoi == other.ijowcoi && 
          this.ijoocoi == other.ijoocoi && 
          this.ijostas == other.ijostas && 
          Objects.equals( this.ijoinfc, other.ijoinfc) && 
          this.ijotyps == other.ijotyps;
      } else {
          return false;
      }
    }

    /**
     * private helper for hashCode() implementation
     */
    private final int smear( int hashCode) {

      // Folds high bits into low bits, so keys that differ only in upper bits still differ in the
      // low bits that hash tables index by. Values below 16 come out unchanged because every shift
      // yields zero.
      hashCode ^= (hashCode>>>20 ^ hashCode>>>12);
      return hashCode ^ (hashCode>>> 7 ^ hashCode>>> 4);
    }

    /**
     * hash code is derived from the primary key
     */
    @Override
    public int hashCode() {
        // Only the key feeds the hash, which keeps it consistent with equals because equal objects
        // share a key. Keys 0 to 15 hash to themselves, and a key of 1048576 hashes to 1122579.
        return smear( this.ijokeyi);
    }

    /** returns the primary key of the current IjoData */
    @Override
    public int getCMHash() {
      // Unlike hashCode, this returns the raw key without smearing.
      return this.ijokeyi;
    }

    /**
     *  getter for the short fields <b>IJOSTAS</b> and <b>IJOTYPS</b>
     */
    @Override
    public short getShortField( final int nIdx) {
        short value;
        switch( nIdx) {

          case IJO_IJOSTAS_IDX:
              value = this.ijostas;
              break;

          case IJO_IJOTYPS_IDX:
              value = this.ijotyps;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return (value);
    }

    /**
     *  setter for the short fields <b>IJOSTAS</b> and <b>IJOTYPS</b>
     */
    @Override
    public void setShortField( final int nIdx, short value) {
        // The write check runs first, so a read-only set throws before any field changes.
        assertIsWriteable();
        switch( nIdx) {

          case IJO_IJOSTAS_IDX:
              this.ijostas = value;
              break;

          case IJO_IJOTYPS_IDX:
              this.ijotyps = value;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a successful assignment, so an invalid index leaves modifiedFields
        // untouched.
        modifiedFields.add( nIdx);
    }
    
    /**
     *  getter for the int fields <b>IJOKEYI</b>, <b>IJOWCOI</b> and <b>IJOOCOI</b>
     */
    @Override
    public int getLongField( final int nIdx) {
        int value;
        switch( nIdx) {

          case IJO_IJOKEYI_IDX:
              value = this.ijokeyi;
              break;

          case IJO_IJOWCOI_IDX:
              value = this.ijowcoi;
              break;

          case IJO_IJOOCOI_IDX:
              value = this.ijoocoi;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /**
     *  setter for the int fields <b>IJOKEYI</b>, <b>IJOWCOI</b> and <b>IJOOCOI</b>
     */
    @Override
    public void setLongField( final int nIdx, final int value) {
        assertIsWriteable();
        switch( nIdx) {

          case IJO_IJOKEYI_IDX:
            this.ijokeyi = value;
            break;

          case IJO_IJOWCOI_IDX:
            this.ijowcoi = value;
            break;

          case IJO_IJOOCOI_IDX:
            this.ijoocoi = value;
            break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add( nIdx);
    }

    @Override
    public int getNumericField( final int nIdx) {
        int value;
        switch( nIdx) {

          case IJO_IJOKEYI_IDX:
            value = this.ijokeyi;
            break;

          case IJO_IJOWCOI_IDX:
            value = this.ijowcoi;
            break;

          case IJO_IJOOCOI_IDX:
            value = this.ijoocoi;
            break;

          case IJO_IJOSTAS_IDX:
            // Short fields widen to int without loss, so this covers all five numeric fields.
            // Dates and the string throw.
            value = this.ijostas;
            break;

          case IJO_IJOTYPS_IDX:
            value = this.ijotyps;
            break;

          default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    @Override
    public String getStringField( final int nIdx) {
        String value;
        switch( nIdx) {
          case IJO_IJOINFC_IDX:
              value = this.ijoinfc;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /** function to set java.lang.Strings */
    @Override
    public void setStringField( final int nIdx, final String value) {
        assertIsWriteable();

        // The null check comes before the index check, so a null value with a wrong index reports
        // the null value.
        SafeGuard.notNull( value, "Set method called with null value" );

        switch( nIdx) {
          case IJO_IJOINFC_IDX:
              this.ijoinfc = value;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add( nIdx);
    }

    @Override
    public java.util.Date getDateTimeField( final int nIdx) {
        java.util.Date value;
        switch( nIdx) {
          case IJO_IJOSTAD_IDX:
              value = this.ijostad;
              break;

          case IJO_IJOENDD_IDX:
              value = this.ijoendd;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /**
     *  setter for the date fields <b>IJOSTAD</b> and <b>IJOENDD</b>
     */
    @Override
    public void setDateTimeField( final int nIdx, final java.util.Date value) {
        assertIsWriteable();
        SafeGuard.notNull( value, "Set method called with null value");

        switch( nIdx) {

          case IJO_IJOSTAD_IDX:
              this.ijostad = value;
              break;

          case IJO_IJOENDD_IDX:
              this.ijoendd = value;
              break;

          default:
              throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add( nIdx);
    }

    /**
     * Return the KeyObject of the current data Set
     * 
     * @returns the key object
     */
    @Override
    public IjoKeyObj createKeyObj() {
        // The key object's constructor marks its key field as modified.
        return new IjoKeyObj( this.ijokeyi);
    }

    /**
     * Returns the key list of the table<br/>
     * 
     * @returns the key index list (0,..)
     */
    @Override
    public int[] getKeyList() {
      // Returns the shared static array. Callers must not modify it, as that would affect every
      // instance.
      return KEYLIST;
    }

    /** setter for attribute ijokeyi */
    public void setIjokeyi( final int ijokeyi) {

        assertIsWriteable();

        this.ijokeyi = ijokeyi;
        modifiedFields.add( IJO_IJOKEYI_IDX);
    }

    /** getter for attribute ijokeyi */
    public int getIjokeyi() {
        return ijokeyi;
    }

    /** setter for condition Field ijokeyi */
    public void setIjokeyi( int value, ConditionEnum condition) {

      setIjokeyi( value);
      // The condition is stored only after the value setter succeeds; if that throws, no condition
      // is recorded.
      fieldConditions.put( IJO_IJOKEYI_IDX, condition);
    }
    
    /** setter for attribute ijostad */
    public void setIjostad( final java.util.Date ijostad) {

        // Unlike setDateTimeField, the null check runs before the write check, so null is rejected
        // even on a read-only set.
        SafeGuard.notNull( ijostad, "Set method called with null value");
        
        assertIsWriteable();

        this.ijostad = ijostad;
        modifiedFields.add( IJO_IJOSTAD_IDX);
    }

    /** getter for attribute ijostad */
    public java.util.Date getIjostad() {
        return ijostad;
    }

    /** setter for condition Field ijostad */
    public void setIjostad( final java.util.Date value
                          , final ConditionEnum condition) {

      setIjostad( value);
      fieldConditions.put( IJO_IJOSTAD_IDX, condition);
    }
    
    /** setter for attribute ijoendd */
    public void setIjoendd( final java.util.Date ijoendd) {

        SafeGuard.notNull( ijoendd, "Set method called with null value");
        
        assertIsWriteable();

        this.ijoendd = ijoendd;
        modifiedFields.add( IJO_IJOENDD_IDX);
    }

    /** getter for attribute ijoendd */
    public java.util.Date getIjoendd() {
        return ijoendd;
    }

    /** setter for condition Field ijoendd */
    public void setIjoendd( final java.util.Date value
                          , final ConditionEnum condition) {

      setIjoendd( value);
      fieldConditions.put( IJO_IJOENDD_IDX, condition);
    }
    
    /** setter for attribute ijowcoi */
    public void setIjowcoi( final int ijowcoi) {

        assertIsWriteable();

        this.ijowcoi = ijowcoi;
        modifiedFields.add( IJO_IJOWCOI_IDX);
    }

    /** getter for attribute ijowcoi */
    public int getIjowcoi() {
        return ijowcoi;
    }

    /** setter for condition Field ijowcoi */
    public void setIjowcoi( int value, ConditionEnum condition) {

      setIjowcoi( value);
      fieldConditions.put( IJO_IJOWCOI_IDX, condition);
    }
    
    /** setter for attribute ijoocoi */
    public void setIjoocoi( final int ijoocoi) {

        assertIsWriteable();

        this.ijoocoi = ijoocoi;
        modifiedFields.add( IJO_IJOOCOI_IDX);
    }

    /** getter for attribute ijoocoi */
    public int getIjoocoi() {
        return ijoocoi;
    }

    /** setter for condition Field ijoocoi */
    public void setIjoocoi( int value, ConditionEnum condition) {

      setIjoocoi( value);
      fieldConditions.put( IJO_IJOOCOI_IDX, condition);
    }
    
    /** setter for attribute ijostas */
    public void setIjostas( final short ijostas) {

        assertIsWriteable();

        this.ijostas = ijostas;
        modifiedFields.add( IJO_IJOSTAS_IDX);
    }

    /** getter for attribute ijostas */
    public short getIjostas() {
        return ijostas;
    }

    /** setter for condition Field ijostas */
    public void setIjostas( short value, ConditionEnum condition) {

      setIjostas( value);
      fieldConditions.put( IJO_IJOSTAS_IDX, condition);
    }
    
    /** setter for attribute ijoinfc */
    public void setIjoinfc( final String ijoinfc) {

        SafeGuard.notNull( ijoinfc, "Set method called with null value");
        
        assertIsWriteable();

        this.ijoinfc = ijoinfc;
        modifiedFields.add( IJO_IJOINFC_IDX);
    }

    /** getter for attribute ijoinfc */
    public String getIjoinfc() {
        return ijoinfc;
    }

    /** setter for condition Field ijoinfc */
    public void setIjoinfc( final String value
                          , final ConditionEnum condition) {

      setIjoinfc( value);
      fieldConditions.put( IJO_IJOINFC_IDX, condition);
    }
    
    /** setter for attribute ijotyps */
    public void setIjotyps( final short ijotyps) {

        assertIsWriteable();

        this.ijotyps = ijotyps;
        modifiedFields.add( IJO_IJOTYPS_IDX);
    }

    /** getter for attribute ijotyps */
    public short getIjotyps() {
        return ijotyps;
    }

    /** setter for condition Field ijotyps */
    public void setIjotyps( short value, ConditionEnum condition) {

      setIjotyps( value);
      fieldConditions.put( IJO_IJOTYPS_IDX, condition);
    }
    

    /**
     * Builder class for IJO Used for fluent class construction
     *
     */
    public static final class Builder
    {
        private final IjoData data;

        /**
         * constructor initiates data set
         *
         */
        public Builder()
        {
            this.data = new IjoData();
        }
        
        /**
         * copy constructor
         * 
         * @param d data to copy
         */
        public Builder( final IjoData d)
        {
            // Works on a private copy, so builder calls never change the object passed in. A null
            // argument fails on d.clone().
            this.data = d.clone();
        }

        /**
         * build the data set
         * 
         * @return the data set
         */
        public IjoData build()
        {
            // Returns a fresh copy on each call, so later builder calls do not alter objects
            // already built. Date values are still shared.
            return this.data.clone();
        }

        /** setter for member ijokeyi */
        public IjoData.Builder setIjokeyi( int value)
        {
            data.setIjokeyi( value);
            return this;
        }
        
        /** setter for condition Field ijokeyi */
        public IjoData.Builder setIjokeyi( int value, ConditionEnum condition)
        {
            data.setIjokeyi( value, condition);
            return this;
        }
        
        /** setter for member ijostad */
        public IjoData.Builder setIjostad( java.util.Date value)
        {
            data.setIjostad( value);
            return this;
        }
        
        /** setter for condition Field ijostad */
        public IjoData.Builder setIjostad( java.util.Date value, ConditionEnum condition)
        {
            data.setIjostad( value, condition);
            return this;
        }
        
        /** setter for member ijoendd */
        public IjoData.Builder setIjoendd( java.util.Date value)
        {
            data.setIjoendd( value);
            return this;
        }
        
        /** setter for condition Field ijoendd */
        public IjoData.Builder setIjoendd( java.util.Date value, ConditionEnum condition)
        {
            data.setIjoendd( value, condition);
            return this;
        }
        
        /** setter for member ijowcoi */
        public IjoData.Builder setIjowcoi( int value)
        {
            data.setIjowcoi( value);
            return this;
        }
        
        /** setter for condition Field ijowcoi */
        public IjoData.Builder setIjowcoi( int value, ConditionEnum condition)
        {
            data.setIjowcoi( value, condition);
            return this;
        }
        
        /** setter for member ijoocoi */
        public IjoData.Builder setIjoocoi( int value)
        {
            data.setIjoocoi( value);
            return this;
        }
        
        /** setter for condition Field ijoocoi */
        public IjoData.Builder setIjoocoi( int value, ConditionEnum condition)
        {
            data.setIjoocoi( value, condition);
            return this;
        }
        
        /** setter for member ijostas */
        public IjoData.Builder setIjostas( short value)
        {
            data.setIjostas( value);
            return this;
        }
        
        /** setter for condition Field ijostas */
        public IjoData.Builder setIjostas( short value, ConditionEnum condition)
        {
            data.setIjostas( value, condition);
            return this;
        }
        
        /** setter for member ijoinfc */
        public IjoData.Builder setIjoinfc( java.lang.String value)
        {
            data.setIjoinfc( value);
            return this;
        }
        
        /** setter for condition Field ijoinfc */
        public IjoData.Builder setIjoinfc( java.lang.String value, ConditionEnum condition)
        {
            data.setIjoinfc( value, condition);
            return this;
        }
        
        /** setter for member ijotyps */
        public IjoData.Builder setIjotyps( short value)
        {
            data.setIjotyps( value);
            return this;
        }
        
        /** setter for condition Field ijotyps */
        public IjoData.Builder setIjotyps( short value, ConditionEnum condition)
        {
            data.setIjotyps( value, condition);
            return this;
        }
        
    }
}
