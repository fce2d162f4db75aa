/*
 * Holds one row of the "ipgmgt" table as seven int fields and gives both named getters and setters
 * and index-based access driven by the static FIELDINFO table. The position of each field in
 * FIELDINFO, its _IDX constant and its case number in the switch accessors all refer to the same
 * field. pgid and exportid form the key: they feed hashCode and createKeyObj, while getCMHash uses
 * pgid alone. Every mutating method, including clear as called from the no-argument constructor,
 * first calls the inherited assertIsWriteable.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IpgmgtData extends DataSet
    implements Cloneable, CMHashable
{

	/**
	 * Each constant equals the position of its field in FIELDINFO and the case label used in
	 * getNumericField, getLongField and setLongField, so reordering fields means changing all of
	 * these together.
	 */
	public static final int IPGMGT_PGID_IDX = 0;
	public static final int IPGMGT_EXPORTID_IDX = 1;
	public static final int IPGMGT_SEITENNUMMER_IDX = 2;
	public static final int IPGMGT_PGTYP_IDX = 3;
	public static final int IPGMGT_PGPOS_IDX = 4;
	public static final int IPGMGT_PGW_IDX = 5;
	public static final int IPGMGT_PGH_IDX = 6;

    /**
     * There is one entry per field, in index order, so FIELDINFO.length (7) fixes the valid index
     * range 0..6 for every metadata getter.
     */
    private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(1, 2, "pgid", 0),
        new FieldInfo(9, 2, "exportid", 0),
        new FieldInfo(0, 2, "seitennummer", 0),
        new FieldInfo(2, 2, "pgtyp", 0),
        new FieldInfo(2, 2, "pgpos", 0),
        new FieldInfo(2, 2, "pgw", 0),
        new FieldInfo(2, 2, "pgh", 0),
    };

	/**
	 * The static metadata getters index the array directly, so an index outside 0..6 raises
	 * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException the switch accessors
	 * throw.
	 */
	public static int getIpgmgtFieldLength( final int nIdx )
	{
	    return FIELDINFO[nIdx].getLength();
	}

    public static String getIpgmgtFieldName( final int nIdx )
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getIpgmgtFieldType( final int nIdx )
    {
        return FIELDINFO[nIdx].getType();
    }

    public static int getIpgmgtFieldFlags( final int nIdx )
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int numIpgmgtFields()
    {
        return FIELDINFO.length;
    }

    /**
     * This is a linear, case-sensitive search by exact name; for example "pgpos" returns 4. A null
     * name and an unknown name both end in the IllegalArgumentException below.
     */
    public static int findIpgmgtField( final String name )
    {
        if ( name != null )
        {
            final int nCount = numIpgmgtFields();
            for ( int nIdx = 0 ; nIdx < nCount ; ++nIdx )
            {
                if ( name.equals( getIpgmgtFieldName( nIdx ) ) )
                {
                    return nIdx;
                }
            }
        }
        throw new IllegalArgumentException( "Illegal field name: " + name );
    }


    /**
     * The key field indices are listed in the same order as the arguments of the IpgmgtKeyObj
     * constructor used by createKeyObj.
     */
    private static final int[] KEYLIST = new int[] {
        IPGMGT_PGID_IDX,
        IPGMGT_EXPORTID_IDX
    };




    public IpgmgtData() { this.clear(); }
    /**
     * The copy constructor goes through assign, so a null argument raises NullPointerException.
     */
    public IpgmgtData( final IpgmgtData dataset ) { this.assign( dataset ); }

    // Spreads the higher bits into the lower ones
    private final int smear( int hashCode )
    {
    	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    public int hashCode()
    {
    	   // For example, pgid=1 and exportid=1 give 0x00010001, and smear turns this into 0x11210
    	   // (70160). Only the low 16 bits of exportid reach the mix, because the shift pushes out
    	   // the rest.
    	   return smear( (this.pgid << 0) ^ (this.exportid << 16) );
    }

    /**
     * Rows with the same pgid get the same CM hash even when their exportid differs.
     */
    public int getCMHash() { return this.pgid; }

    public IpgmgtData clone() { return new IpgmgtData( this ); }

    public int numFields() { return FIELDINFO.length; }

    public void assign( final AbstractDataSet dataSetObj )
    {
        // The writeability check runs before the null and type checks, so it decides the outcome
        // first.
        this.assertIsWriteable();
        if ( dataSetObj == null ) { throw new NullPointerException( "DataSet to assign missing" ); }
        if ( !( dataSetObj instanceof IpgmgtData ) )
        {
            throw new IllegalArgumentException( "Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "IpgmgtData" + ")." );
        }
        final IpgmgtData dataset = (IpgmgtData)dataSetObj;

        // All seven fields are copied. A new field has to be added here, in clear and in each
        // switch.
        this.pgid = dataset.pgid;
        this.exportid = dataset.exportid;
        this.seitennummer = dataset.seitennummer;
        this.pgtyp = dataset.pgtyp;
        this.pgpos = dataset.pgpos;
        this.pgw = dataset.pgw;
        this.pgh = dataset.pgh;
    }

    public int getFieldType( final int nIdx ) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName( final int nIdx ) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags( final int nIdx ) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen( final int nIdx ) { return FIELDINFO[nIdx].getLength(); }

    public IpgmgtData createDataSet() { return new IpgmgtData(); }

    public String getTabName() { return "ipgmgt"; }

    public void clear()
    {
        this.assertIsWriteable();

        this.pgid = 0;
        this.exportid = 0;
        this.seitennummer = 0;
        this.pgtyp = 0;
        this.pgpos = 0;
        this.pgw = 0;
        this.pgh = 0;
    }


    /**
     * getNumericField and getLongField map indices to the same fields. An index outside 0..6 falls
     * through to the exception.
     */
    public int getNumericField( final int nIdx )
    {
        switch ( nIdx )
        {
            case 0: return this.pgid;
            case 1: return this.exportid;
            case 2: return this.seitennummer;
            case 3: return this.pgtyp;
            case 4: return this.pgpos;
            case 5: return this.pgw;
            case 6: return this.pgh;
	    }
	    throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}


    public int getLongField( final int nIdx )
    {
        switch ( nIdx )
        {
            case 0: return this.pgid;
            case 1: return this.exportid;
            case 2: return this.seitennummer;
            case 3: return this.pgtyp;
            case 4: return this.pgpos;
            case 5: return this.pgw;
            case 6: return this.pgh;
	    }
	    throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

    /**
     * The default branch throws only after the writeability check has passed, and in that case no
     * field is changed.
     */
    public void setLongField( final int nIdx, final int value )
    {
        this.assertIsWriteable();

        switch ( nIdx )
        {
            case 0: this.pgid = (value); break;
            case 1: this.exportid = (value); break;
            case 2: this.seitennummer = (value); break;
            case 3: this.pgtyp = (value); break;
            case 4: this.pgpos = (value); break;
            case 5: this.pgw = (value); break;
            case 6: this.pgh = (value); break;
	        default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	    }
	}

	/**
	 * The key gets copies of the two int values, so later setter calls on this row do not change a
	 * key that already exists.
	 */
	public IpgmgtKeyObj createKeyObj()
    {
        return new IpgmgtKeyObj(
            this.pgid,
            this.exportid
        );
    }


    /**
     * Every call returns the same static array.
     */
    public int[] getKeyList() { return KEYLIST; }


    /**
     * Each named setter checks writeability and then stores the value unchanged, with no range
     * check.
     */
    public void setPgid( final int value )
    {
        this.assertIsWriteable();

        this.pgid = (value);
    }

    public int getPgid()
    {
        return this.pgid;
    }

    public void setExportid( final int value )
    {
        this.assertIsWriteable();

        this.exportid = (value);
    }

    public int getExportid()
    {
        return this.exportid;
    }

    public void setSeitennummer( final int value )
    {
        this.assertIsWriteable();

        this.seitennummer = (value);
    }

    public int getSeitennummer()
    {
        return this.seitennummer;
    }

    public void setPgtyp( final int value )
    {
        this.assertIsWriteable();

        this.pgtyp = (value);
    }

    public int getPgtyp()
    {
        return this.pgtyp;
    }

    public void setPgpos( final int value )
    {
        this.assertIsWriteable();

        this.pgpos = (value);
    }

    public int getPgpos()
    {
        return this.pgpos;
    }

    public void setPgw( final int value )
    {
        this.assertIsWriteable();

        this.pgw = (value);
    }

    public int getPgw()
    {
        return this.pgw;
    }

    public void setPgh( final int value )
    {
        this.assertIsWriteable();

        this.pgh = (value);
    }

    public int getPgh()
    {
        return this.pgh;
    }


    private int pgid;
    private int exportid;
    private int seitennummer;
    private int pgtyp;
    private int pgpos;
    private int pgw;
    private int pgh;

}
