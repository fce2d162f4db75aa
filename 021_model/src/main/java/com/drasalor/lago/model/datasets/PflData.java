/*
 * Holds one row of the pfl table as typed fields (five int/short key fields, a String and a Date)
 * and exposes them through named getters and setters and through index-based accessors driven by
 * FIELDINFO. Every setter records the changed index in the inherited modifiedFields set, and the
 * condition overloads also store a ConditionEnum per index in fieldConditions. assign copies
 * values and that bookkeeping from another PflData, and it backs both the copy constructor and
 * clone. Equality compares all seven fields, while hashCode and createKeyObj use only the five key
 * fields. Builder wraps a private copy and hands out a fresh clone on each build.
 */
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

import java.util.Date;
import java.util.Objects;

public final class PflData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 0x0000000000000001L;

    public static final int PFL_PFLOBJKEYI_IDX = 0;
    public static final int PFL_PFLTYPS_IDX = 1;
    public static final int PFL_PFLVARKEYI_IDX = 2;
    public static final int PFL_PFLOSCKEYI_IDX = 3;
    public static final int PFL_PFLPTYKEYI_IDX = 4;
    public static final int PFL_PFLFLDC_IDX = 5;
    public static final int PFL_PFLDLAD_IDX = 6;

    /**
     * Each entry's first argument equals its array position and the matching _IDX constant. The
     * static and instance lookups index this array directly, so an index outside 0..6 raises
     * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo( 0, 1, 2, "pflobjkeyi",
                                                0, 0),
                                                  new FieldInfo( 1, 1, 1, "pfltyps",
                                                0, 0),
                                                  new FieldInfo( 2, 1, 2, "pflvarkeyi",
                                                0, 0),
                                                  new FieldInfo( 3, 1, 2, "pflosckeyi",
                                                0, 0),
                                                  new FieldInfo( 4, 9, 2, "pflptykeyi",
                                                0, 0),
                                                  new FieldInfo( 5, 2, 14, "pflfldc",
                                                2000, 0),
                                                  new FieldInfo( 6, 2, 8, "pfldlad",
                                                0, 0) };

    public static final TableInfo TABLEINFO = new TableInfo ( "pfl", FIELDINFO, 0 );

    /**
     * These are the positions of the five key fields, 0 through 4. getKeyList hands out this array
     * itself, not a copy.
     */
    private static final int[] KEYLIST = { 0, 1, 2, 3, 4 };


    private int pflobjkeyi;
    private short pfltyps;
    private int pflvarkeyi;
    private int pflosckeyi;
    private int pflptykeyi;
    private String pflfldc;

    private java.util.Date pfldlad;


    /**
     * default constructor
     */

    public PflData()
    {
        // clear sets the key fields to 0, the String to "" and the Date to a new instance holding
        // CMDate's default time, so a fresh row holds no null field.
        clear();
    }

    /**
     * constructor from a key object
     */

    public PflData(PflKeyObj key)
    {
        clear();

        pflobjkeyi = key.getPflobjkeyi();
        pfltyps = key.getPfltyps();
        pflvarkeyi = key.getPflvarkeyi();
        pflosckeyi = key.getPflosckeyi();
        pflptykeyi = key.getPflptykeyi();

        // After the key is copied in, only the key fields are marked modified; pflfldc and pfldlad
        // keep their cleared defaults unmarked.
        modifiedFields.clear();

        for( int field : getKeyList() ) {
        	modifiedFields.add( field );
        }

    }

    /**
     * Constructors with key fields as parameters
     * @param pflobjkeyi
     * @param pfltyps
     * @param pflvarkeyi
     * @param pflosckeyi
     * @param pflptykeyi
     */
    
    public PflData(int pflobjkeyi, short pfltyps, int pflvarkeyi, int pflosckeyi, int pflptykeyi)
    {
        // This has the same effect as the key-object constructor: defaults come from clear, then
        // exactly the five key indexes are marked modified.
        clear();

        this.pflobjkeyi = pflobjkeyi;
        this.pfltyps = pfltyps;
        this.pflvarkeyi = pflvarkeyi;
        this.pflosckeyi = pflosckeyi;
        this.pflptykeyi = pflptykeyi;

        modifiedFields.add( PflData.PFL_PFLOBJKEYI_IDX );
        modifiedFields.add( PflData.PFL_PFLTYPS_IDX );
        modifiedFields.add( PflData.PFL_PFLVARKEYI_IDX );
        modifiedFields.add( PflData.PFL_PFLOSCKEYI_IDX );
        modifiedFields.add( PflData.PFL_PFLPTYKEYI_IDX );
    }

    public PflData(PflData dataset)
    {
        // There is no clear here; every field and all three bookkeeping collections come from the
        // source via assign.
        assign(dataset);
    }

    @Override
    public PflData clone()
    {
        // This goes through the copy constructor, so the clone carries the source's modified
        // fields, conditions and non-bindable fields. pflfldc and pfldlad are shared references
        // rather than copies.
        return new PflData ( this );
    }

    public static int numPflFields()
    {
        return FIELDINFO.length;
    }

    /**
     * These static lookups read FIELDINFO without an instance; the instance methods further down
     * return the same values.
     */
    public static int getPflFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getPflFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getPflFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getPflFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }


    /**
     *
     * @param fieldName the field name
     * @return the index of the field in the FieldInfo array
     * @throws IllegalArgumentException if the fieldName is not a field in a PflDataSet
     */
    public static int findPflField ( String fieldName )
    {
        // A result of -1 from indexOf is turned into an exception here, so callers never receive
        // -1.
        int nFieldIndex = indexOf( PflData.class, fieldName );
        if ( nFieldIndex != -1 )
        {
            return nFieldIndex;
        }
        else
        {
            throw new IllegalArgumentException( "Illegal field name: " + fieldName );
        }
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


    /**
     * This returns a cleared row, not a copy of this one.
     */
    @Override
    public PflData createDataSet()
    {
        return new PflData();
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
        // The reference metadata lives in PflDataRef; this returns that shared static array.
        return PflDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull( value, "DataSet to assign missing");


        // The type check runs before any field is overwritten, so a non-PflData source leaves this
        // row unchanged.
        if (!( value instanceof PflData ))
        {
            throw new IllegalArgumentException("Expected PflData");
        }

        PflData source = (PflData)value;

        pflobjkeyi = source.pflobjkeyi;
        pfltyps = source.pfltyps;
        pflvarkeyi = source.pflvarkeyi;
        pflosckeyi = source.pflosckeyi;
        pflptykeyi = source.pflptykeyi;
        // The String and Date references are shared with the source, not copied. Changing the Date
        // through its own setters afterwards shows up in both rows.
        pflfldc = source.pflfldc;
        pfldlad = source.pfldlad;

        // Each collection is emptied first and refilled only when the source returns a non-null
        // one. A source without bookkeeping therefore leaves this row with empty collections, not
        // stale entries.
        modifiedFields.clear();
        if ( source.getModifiedFields() != null )
        {
        	modifiedFields.addAll(source.getModifiedFields());
        }

        fieldConditions.clear();
        if ( source.getFieldConditions() != null )
        {
        	fieldConditions.putAll( source.getFieldConditions() );
        }

        notBindableFields.clear();
        if ( source.getNotBindableFields() != null )
        {
            notBindableFields.addAll( source.getNotBindableFields() );
        }

    }


    public void clear()
    {
        modifiedFields.clear();

        pflobjkeyi = 0;
        pfltyps = 0;
        pflvarkeyi = 0;
        pflosckeyi = 0;
        pflptykeyi = 0;

        pflfldc = "";

        // A new Date is built from the default's time so each row owns its own Date instance.
        pfldlad = new Date ( CMDate.getDefaultDate().getTime() );
    }

    @Override
    public boolean equals(Object value)
    {
        if( this == value ) {
            return true;
        }

        if( value instanceof PflData ) {
            PflData other = (PflData) value;
            // All seven fields take part, with Objects.equals handling a null String or Date on
            // either side. Rows with equal keys but a different pflfldc or pfldlad are not equal.
            return ( pflobjkeyi == other.pflobjkeyi )
                   && ( pfltyps == other.pfltyps )
                   && ( pflvarkeyi == other.pflvarkeyi )
                   && ( pflosckeyi == other.pflosckeyi )
                   && ( pflptykeyi == other.pflptykeyi )
                   && Objects.equals(pflfldc, other.pflfldc)
                   && Objects.equals(pfldlad, other.pfldlad);
        }
        else {
            return false;
        }
    }

    private final int smear(int hashCode) {
        // This folds high bits down into the low bits, so keys that differ only in upper bits
        // still change the low bits of the result.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only key fields are mixed, which keeps hashCode consistent with equals because equal
        // rows have equal keys. Each key is shifted before the XOR, and bits pushed past bit 31
        // are lost, so pflptykeyi contributes only its low seven bits. Example: pflobjkeyi 1,
        // pfltyps 1 and the rest 0 gives 1 ^ 64 = 65; smear leaves 65 after its first step and
        // returns 65 ^ 0 ^ 4 = 69.
        return smear ( pflobjkeyi
                      ^ ( pfltyps << 6 )
                      ^ ( pflvarkeyi << 12 )
                      ^ ( pflosckeyi << 19 )
                      ^ ( pflptykeyi << 25 ) );
    }

    public int getCMHash() {
        // This uses pflobjkeyi alone, so rows that differ only in the other keys share this value.
        return pflobjkeyi;
    }


    @Override
    public short getShortField( int nIdx )
    {
        switch(nIdx)
        {
            case PFL_PFLTYPS_IDX :
                return pfltyps;
            default:
                // Only pfltyps is a short. Asking for any other index, including a valid index of
                // another type, throws the type-mismatch error.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField( int nIdx, short value)
    {
        assertIsWriteable();

        switch(nIdx)
        {
            case PFL_PFLTYPS_IDX :
                pfltyps = value;
                modifiedFields.add( nIdx );
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField( int nIdx )
    {
        switch(nIdx)
        {
            case PFL_PFLOBJKEYI_IDX :
                return pflobjkeyi;
            case PFL_PFLVARKEYI_IDX :
                return pflvarkeyi;
            case PFL_PFLOSCKEYI_IDX :
                return pflosckeyi;
            case PFL_PFLPTYKEYI_IDX :
                return pflptykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField( int nIdx, int value)
    {
        assertIsWriteable();

        switch(nIdx)
        {
            case PFL_PFLOBJKEYI_IDX :
                pflobjkeyi = value;
                break;
            case PFL_PFLVARKEYI_IDX :
                pflvarkeyi = value;
                break;
            case PFL_PFLOSCKEYI_IDX :
                pflosckeyi = value;
                break;
            case PFL_PFLPTYKEYI_IDX :
                pflptykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // This line is reached only for the four int key indexes, since the default branch throws
        // first. An invalid index is therefore never recorded as modified.
        modifiedFields.add( nIdx );
    }

    @Override
    public String getStringField( int nIdx )
    {
        switch(nIdx)
        {
            case PFL_PFLFLDC_IDX :
                return pflfldc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField( int nIdx, String value)
    {
        assertIsWriteable();
        // The String and Date fields are guarded with SafeGuard.notNull here and in their named
        // setters, matching clear, which never leaves them null.
        SafeGuard.notNull(value, "Set method called with null value");

        switch(nIdx)
        {
            case PFL_PFLFLDC_IDX :
                pflfldc = value;
                modifiedFields.add( nIdx );
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public java.util.Date getDateTimeField( int nIdx )
    {
        switch(nIdx)
        {
            case PFL_PFLDLAD_IDX :
                return pfldlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField( int nIdx, java.util.Date value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch(nIdx)
        {
            case PFL_PFLDLAD_IDX :
                pfldlad = value;
                modifiedFields.add( nIdx );
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


	public int getNumericField(int nIdx) 
	{
		switch( nIdx )
        {
            case PFL_PFLOBJKEYI_IDX :
                return pflobjkeyi;
            case PFL_PFLTYPS_IDX :
            	// The short key is widened to int so all five keys can be read through one
            	// accessor; the String and Date indexes throw.
            	return (int)pfltyps;
            case PFL_PFLVARKEYI_IDX :
                return pflvarkeyi;
            case PFL_PFLOSCKEYI_IDX :
                return pflosckeyi;
            case PFL_PFLPTYKEYI_IDX :
                return pflptykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
	}


    @Override
    public PflKeyObj createKeyObj()
    {
        // The key object is built from the five key fields only, in KEYLIST order.
        return new PflKeyObj( pflobjkeyi,
                              pfltyps,
                              pflvarkeyi,
                              pflosckeyi,
                              pflptykeyi );
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    /**
     * Each named setter calls assertIsWriteable before assigning and then marks its index in
     * modifiedFields. The key constructors assign directly and skip that call.
     */
    public void setPflobjkeyi( int value )
    {
        assertIsWriteable();
        pflobjkeyi = value;
        modifiedFields.add( PflData.PFL_PFLOBJKEYI_IDX );
    }

    public int getPflobjkeyi()
    {
        return pflobjkeyi;
    }

    public void setPflobjkeyi( int value, ConditionEnum condition )
    {
        // The value goes through the plain setter first, and only then is the condition stored
        // under the field's index.
        setPflobjkeyi(value);
        fieldConditions.put(PflData.PFL_PFLOBJKEYI_IDX, condition);
    }

    public void setPfltyps( short value )
    {
        assertIsWriteable();
        pfltyps = value;
        modifiedFields.add( PflData.PFL_PFLTYPS_IDX );
    }

    public short getPfltyps()
    {
        return pfltyps;
    }

    public void setPfltyps( short value, ConditionEnum condition )
    {
        setPfltyps(value);
        fieldConditions.put(PflData.PFL_PFLTYPS_IDX, condition);
    }

    public void setPflvarkeyi( int value )
    {
        assertIsWriteable();
        pflvarkeyi = value;
        modifiedFields.add( PflData.PFL_PFLVARKEYI_IDX );
    }

    public int getPflvarkeyi()
    {
        return pflvarkeyi;
    }

    public void setPflvarkeyi( int value, ConditionEnum condition )
    {
        setPflvarkeyi(value);
        fieldConditions.put(PflData.PFL_PFLVARKEYI_IDX, condition);
    }

    public void setPflosckeyi( int value )
    {
        assertIsWriteable();
        pflosckeyi = value;
        modifiedFields.add( PflData.PFL_PFLOSCKEYI_IDX );
    }

    public int getPflosckeyi()
    {
        return pflosckeyi;
    }

    public void setPflosckeyi( int value, ConditionEnum condition )
    {
        setPflosckeyi(value);
        fieldConditions.put(PflData.PFL_PFLOSCKEYI_IDX, condition);
    }

    public void setPflptykeyi( int value )
    {
        assertIsWriteable();
        pflptykeyi = value;
        modifiedFields.add( PflData.PFL_PFLPTYKEYI_IDX );
    }

    public int getPflptykeyi()
    {
        return pflptykeyi;
    }

    public void setPflptykeyi( int value, ConditionEnum condition )
    {
        setPflptykeyi(value);
        fieldConditions.put(PflData.PFL_PFLPTYKEYI_IDX, condition);
    }

    public void setPflfldc( String value )
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        pflfldc = value;
        modifiedFields.add( PflData.PFL_PFLFLDC_IDX );
    }

    public String getPflfldc()
    {
        return pflfldc;
    }

    public void setPflfldc( String value, ConditionEnum condition )
    {
        setPflfldc(value);
        fieldConditions.put(PflData.PFL_PFLFLDC_IDX, condition);
    }

    public void setPfldlad( Date value )
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        pfldlad = value;
        modifiedFields.add( PflData.PFL_PFLDLAD_IDX );
    }

    public java.util.Date getPfldlad()
    {
        return pfldlad;
    }

    public void setPfldlad( Date value, ConditionEnum condition )
    {
        setPfldlad(value);
        fieldConditions.put(PflData.PFL_PFLDLAD_IDX, condition);
    }





    /**
     * Builder keeps a private PflData. The copying constructor clones its argument and build
     * clones again, so neither the caller's row nor a built row is ever the builder's own
     * instance, and repeated build calls yield separate rows.
     */
    public static final class Builder {

        private final PflData data;

        public Builder() {
            this.data = new PflData();
        }

        public Builder(PflData data) {
            this.data = data.clone();
        }

        public PflData build() {
            return data.clone();
        }

        /**
         * Each builder setter delegates to the row's own setter, so modified fields and conditions
         * accumulate as on a plain PflData and are carried into build's clone.
         */
        public Builder setPflobjkeyi( int value )
        {
            data.setPflobjkeyi(value);
            return this;
        }

        public Builder setPflobjkeyi( int value, ConditionEnum condition )
        {
            data.setPflobjkeyi(value, condition);
            return this;
        }

        public Builder setPfltyps( short value )
        {
            data.setPfltyps(value);
            return this;
        }

        public Builder setPfltyps( short value, ConditionEnum condition )
        {
            data.setPfltyps(value, condition);
            return this;
        }

        public Builder setPflvarkeyi( int value )
        {
            data.setPflvarkeyi(value);
            return this;
        }

        public Builder setPflvarkeyi( int value, ConditionEnum condition )
        {
            data.setPflvarkeyi(value, condition);
            return this;
        }

        public Builder setPflosckeyi( int value )
        {
            data.setPflosckeyi(value);
            return this;
        }

        public Builder setPflosckeyi( int value, ConditionEnum condition )
        {
            data.setPflosckeyi(value, condition);
            return this;
        }

        public Builder setPflptykeyi( int value )
        {
            data.setPflptykeyi(value);
            return this;
        }

        public Builder setPflptykeyi( int value, ConditionEnum condition )
        {
            data.setPflptykeyi(value, condition);
            return this;
        }

        public Builder setPflfldc( String value )
        {
            data.setPflfldc(value);
            return this;
        }

        public Builder setPflfldc( String value, ConditionEnum condition )
        {
            data.setPflfldc(value, condition);
            return this;
        }

        public Builder setPfldlad( Date value )
        {
            data.setPfldlad(value);
            return this;
        }

        public Builder setPfldlad( Date value, ConditionEnum condition )
        {
            data.setPfldlad(value, condition);
            return this;
        }
    }

}
