/*
 * Holds the two key fields of an "ipgmgt" row (pgid, exportid) as a lightweight key with value
 * equality. Its hashCode formula is the same as in IpgmgtData, so a key and a row with equal pgid
 * and exportid produce equal hashCodes. Unlike IpgmgtData, none of its mutators calls
 * assertIsWriteable.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IpgmgtKeyObj extends DataSetKey
    implements Cloneable, CMHashable
{

	public static final int IPGMGT_PGID_IDX = 0;
	public static final int IPGMGT_EXPORTID_IDX = 1;

    /**
     * These entries match the first two entries of IpgmgtData's FIELDINFO, so key indices 0 and 1
     * refer to the same fields in both classes.
     */
    private static final FieldInfo FIELDINFO[] = new FieldInfo[] {
        new FieldInfo(1, 2, "pgid", 0),
        new FieldInfo(9, 2, "exportid", 0),
    };

	/**
	 * This is the only static metadata accessor here, and an index other than 0 or 1 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getIpgmgtFieldLength( final int nIdx )
	{
	    return FIELDINFO[nIdx].getLength();
	}


    private static final int KEYLIST[] = new int[] {
        IPGMGT_PGID_IDX,
        IPGMGT_EXPORTID_IDX
    };




    public IpgmgtKeyObj() { this.clear(); }
    /**
     * The fields are set directly without calling clear, and any int values are accepted.
     */
    public IpgmgtKeyObj( final int pgid, final int exportid )
    {
        this.pgid = pgid;
        this.exportid = exportid;
    }
    public IpgmgtKeyObj( final IpgmgtKeyObj dataset ) { this.assign( dataset ); }

    // Spreads the higher bits into the lower ones
    private final int smear( int hashCode )
    {
    	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    public int hashCode()
    {
    	// This uses the same formula as IpgmgtData.hashCode, so pgid=1 and exportid=1 again give
    	// 70160.
    	return smear( (this.pgid << 0) ^ (this.exportid << 16) );
    }
    
    public int getCMHash() { return this.pgid; }

    public final boolean equals( final Object refObj )
    {
        if ( refObj == this ) { return true; }
        if ( refObj == null ) { return false; }
        // The exact class comparison makes equals reject subclasses, and together with the two
        // field comparisons it stays consistent with hashCode.
        if ( refObj.getClass() != IpgmgtKeyObj.class) { return false; }
        final IpgmgtKeyObj ref = (IpgmgtKeyObj)refObj;
        return ( this.pgid == ref.pgid ) && ( this.exportid == ref.exportid );
    }

    /**
     * The returned row is empty, because this key's pgid and exportid are not copied into it.
     */
    public IpgmgtData createReferencedDataSet()
    {
        return new IpgmgtData();
    }

    public IpgmgtKeyObj clone() { return new IpgmgtKeyObj( this ); }

    public int numFields() { return FIELDINFO.length; }

    /**
     * There is no writeability check here, so only the null and type checks guard the copy.
     */
    public void assign( final AbstractDataSet dataSetObj )
    {
        if ( dataSetObj == null ) { throw new NullPointerException( "DataKey object to assign missing" ); }
        if ( !( dataSetObj instanceof IpgmgtKeyObj ) )
        {
            throw new IllegalArgumentException( "Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "IpgmgtKeyObj" + ")." );
        }
        final IpgmgtKeyObj dataset = (IpgmgtKeyObj)dataSetObj;

        this.pgid = dataset.pgid;
        this.exportid = dataset.exportid;
    }

    public int getFieldType( final int nIdx ) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName( final int nIdx ) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags( final int nIdx ) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen( final int nIdx ) { return FIELDINFO[nIdx].getLength(); }

    public IpgmgtKeyObj createDataSet() { return new IpgmgtKeyObj(); }

    public String getTabName() { return "ipgmgt"; }

    /**
     * Both fields go back to 0 without a writeability check.
     */
    public void clear()
    {

        this.pgid = 0;
        this.exportid = 0;
    }


    public int getNumericField( final int nIdx )
    {
        switch ( nIdx )
        {
            case 0: return this.pgid;
            case 1: return this.exportid;
	    }
	    throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}


    public int getLongField( final int nIdx )
    {
        switch ( nIdx )
        {
            case 0: return this.pgid;
            case 1: return this.exportid;
	    }
	    throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

    /**
     * Only indices 0 and 1 are accepted, and any other index throws without changing either field.
     */
    public void setLongField( final int nIdx, final int value )
    {

        switch ( nIdx )
        {
            case 0: this.pgid = (value); break;
            case 1: this.exportid = (value); break;
	        default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	    }
	}


    /**
     * Every call returns the same static array.
     */
    public int[] getKeyList() { return KEYLIST; }


    public void setPgid( final int value )
    {

        this.pgid = (value);
    }

    public int getPgid()
    {
        return this.pgid;
    }

    public void setExportid( final int value )
    {

        this.exportid = (value);
    }

    public int getExportid()
    {
        return this.exportid;
    }


    private int pgid;
    private int exportid;

}
