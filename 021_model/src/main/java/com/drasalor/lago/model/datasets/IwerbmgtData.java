/*
 * Holds one row of the iwerbmgt table as typed fields: integers, one string and five dates.
 * Callers reach the fields either through named getters and setters or by column index through the
 * generic get/set*Field methods, which pick a field by a switch on the IWERBMGT_*_IDX constants.
 * The static FIELDINFO table describes each column at the same index. werbid and exportid together
 * form the key; they feed KEYLIST, hashCode and createKeyObj. Every mutator except the two
 * constructors' helpers calls assertIsWriteable first, or right after its null check.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

public final class IwerbmgtData extends DataSet implements Cloneable, CMHashable
{
	/**
	 * Each constant is both the position of its column in FIELDINFO and the case label used by the
	 * index-based accessors, so the two must stay in the same order.
	 */
	public static final int IWERBMGT_WERBID_IDX	= 0;
	public static final int IWERBMGT_EXPORTID_IDX	= 1;
	public static final int IWERBMGT_WTRNUM_IDX	= 2;
	public static final int IWERBMGT_WTRTYP_IDX	= 3;
	public static final int IWERBMGT_WERBBEZ_IDX	= 4;
	public static final int IWERBMGT_ETVON_IDX	= 5;
	public static final int IWERBMGT_ETBIS_IDX	= 6;
	public static final int IWERBMGT_KW_IDX	= 7;
	public static final int IWERBMGT_JAHR_IDX	= 8;
	public static final int IWERBMGT_NATWBK_IDX	= 9;
	public static final int IWERBMGT_LAYOUT_DAT_IDX	= 10;
	public static final int IWERBMGT_BILDKORR_DAT_IDX	= 11;
	public static final int IWERBMGT_PREISTEXT_DAT_IDX	= 12;
	public static final int IWERBMGT_BASBKZ_IDX	= 13;

	/**
	 * Indexed by the IWERBMGT_*_IDX constants; numFields and numIwerbmgtFields return its length,
	 * 14.
	 */
	private static final FieldInfo [] FIELDINFO =
	{
		new FieldInfo (1, 2, "werbid", 0),
		new FieldInfo (9, 2, "exportid", 0),
		new FieldInfo (8, 2, "wtrnum", 0),
		new FieldInfo (8, 2, "wtrtyp", 0),
		new FieldInfo (0, 14, "werbbez", 30),
		new FieldInfo (0, 8, "etvon", 0),
		new FieldInfo (0, 8, "etbis", 0),
		new FieldInfo (2, 2, "kw", 0),
		new FieldInfo (2, 2, "jahr", 0),
		new FieldInfo (8, 2, "natwbk", 0),
		new FieldInfo (0, 8, "layout_dat", 0),
		new FieldInfo (0, 8, "bildkorr_dat", 0),
		new FieldInfo (0, 8, "preistext_dat", 0),
		new FieldInfo (2, 2, "basbkz", 0)
	};

    /**
     * An index outside 0..13 throws ArrayIndexOutOfBoundsException here and in the other static
     * and instance FIELDINFO lookups.
     */
    public static int getIwerbmgtFieldLength (int nIdx)
    {
        return  FIELDINFO [nIdx].getLength ();
    }

	public static String getIwerbmgtFieldName (int nIdx)
	{
		return  FIELDINFO [nIdx].getField ();
	}
	
	public static int getIwerbmgtFieldType (int nIdx)
	{
		return FIELDINFO [nIdx].getType ();
	}

	public static int getIwerbmgtFieldFlags (int nIdx)
	{
		return FIELDINFO [nIdx].getFlags ();
	}
	
	public static int numIwerbmgtFields ()
	{
		return FIELDINFO.length;
	}

	/**
	 * Linear, case-sensitive search over the column names, for example "kw" returns 7. A null or
	 * unknown name throws IllegalArgumentException instead of returning a sentinel, so callers
	 * need no -1 check.
	 */
	public static int findIwerbmgtField (String name)
	{
		if (name != null)
		{
			int nCount = numIwerbmgtFields ();
			int nIdx = 0;
			while (nIdx < nCount)
			{
				if (name.equals (getIwerbmgtFieldName (nIdx)))
				{
					return nIdx;
				}
				
				nIdx += 1;
			}
		}
		
		throw new IllegalArgumentException ("Illegal field name: " + name);
	}

	/**
	 * The key columns werbid and exportid, the same pair createKeyObj copies and hashCode mixes.
	 */
	private static final int [] KEYLIST =
	{
		IWERBMGT_WERBID_IDX, IWERBMGT_EXPORTID_IDX
	};

	private int werbid;
	private int exportid;
	private int wtrnum;
	private int wtrtyp;
	private String werbbez;
	private Date etvon;
	private Date etbis;
	private int kw;
	private int jahr;
	private int natwbk;
	private Date layout_dat;
	private Date bildkorr_dat;
	private Date preistext_dat;
	private int basbkz;

	/**
	 * clear gives the new row defaults: zeros, an empty werbbez and default dates.
	 */
	public IwerbmgtData ()
	{
		clear ();
	}

	/**
	 * Copies field values through assign; a null argument throws NullPointerException.
	 */
	public IwerbmgtData (IwerbmgtData dataset)
	{
		assign (dataset);
	}

    /**
		Spreads the higher bits of the hash code into the lower ones.
	*/
    private final int smear (int hashCode)
    {
        // Folds high bits downward with XOR shifts. For werbid 1 and exportid 1 the input is
        // 65537, the first step gives 65553 and the result is 70160.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return  hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    public int hashCode ()
    {
        // Shift binds tighter than XOR, so this is werbid ^ (exportid << 16); the high 16 bits of
        // exportid are shifted out. The formula matches IwerbmgtKeyObj.hashCode.
        return  smear (werbid << 0 ^ exportid << 16);
    }

    public int getCMHash ()
    {
        // Uses werbid alone, so rows that differ only in exportid get the same value.
        return  werbid;
    }

    public IwerbmgtData clone ()
    {
        // Builds the copy through the copy constructor rather than Object.clone, so the String and
        // Date references are shared with the original.
        return  new IwerbmgtData (this);
    }

	/**
		Returns the number of fields of the data set object.
	*/
	public int numFields ()
	{
		return FIELDINFO.length;
	}

	/**
		Assigns the given object to <B>this</B>.
	*/
	public void assign (AbstractDataSet dataSetObj)
	{
		// The write check comes first, so a read-only target fails even for a null or wrongly
		// typed argument.
		assertIsWriteable ();
		
		if (dataSetObj == null)
		{
			throw new NullPointerException ("DataSet to assign missing");
		}
		// Because the class is final, instanceof accepts only IwerbmgtData itself. Fields are
		// copied by reference, so Dates stay shared between both rows.
		if (dataSetObj instanceof IwerbmgtData)
		{
			IwerbmgtData dataset = (IwerbmgtData) dataSetObj;
			
			werbid = dataset.werbid;
			exportid = dataset.exportid;
			wtrnum = dataset.wtrnum;
			wtrtyp = dataset.wtrtyp;
			werbbez = dataset.werbbez;
			etvon = dataset.etvon;
			etbis = dataset.etbis;
			kw = dataset.kw;
			jahr = dataset.jahr;
			natwbk = dataset.natwbk;
			layout_dat = dataset.layout_dat;
			bildkorr_dat = dataset.bildkorr_dat;
			preistext_dat = dataset.preistext_dat;
			basbkz = dataset.basbkz;
		}
		else
		{
			throw new IllegalArgumentException ("Illegal parameter type (found/expected: " + dataSetObj.getClass ().getName () + '/' + "IwerbmgtData" + ").");
		}
	}

	/**
		Returns the type of the column with index <B>nIdx</B>.
	*/
	public int getFieldType (int nIdx)
	{
		return FIELDINFO [nIdx].getType ();
	}

	/**
		Returns the name of the column with index <B>nIdx</B>.
	*/
	public String getFieldName (int nIdx)
	{
		return FIELDINFO [nIdx].getField ();
	}

	/**
		Returns the flags of the column with index <B>nIdx</B>.
	*/
	public int getFieldFlags (int nIdx)
	{
		return FIELDINFO [nIdx].getFlags ();
	}

	/**
		Returns the width of the column with index <B>nIdx</B>.
	*/
	public int getFieldLen (int nIdx)
	{
		return FIELDINFO [nIdx].getLength ();
	}

	/**
	 * Returns an empty, cleared row of the same table, not a copy of this one.
	 */
	public IwerbmgtData createDataSet ()
	{
		return new IwerbmgtData ();
	}

	/**
		Returns the corresponding table name.
	*/
	public String getTabName ()
	{
		return "iwerbmgt";
	}

	/**
		Sets the fields to their default values.
	*/
	public void clear ()
	{
		// Each date gets its own Date built from the default time, so changing one row's date in
		// place cannot affect another field or row. werbbez becomes "" rather than null, matching
		// the setters that reject null.
		assertIsWriteable ();
		
		werbid = 0;
		exportid = 0;
		wtrnum = 0;
		wtrtyp = 0;
		werbbez = "";
		etvon = new Date (CMDate.getDefaultDate ().getTime ());
		etbis = new Date (CMDate.getDefaultDate ().getTime ());
		kw = 0;
		jahr = 0;
		natwbk = 0;
		layout_dat = new Date (CMDate.getDefaultDate ().getTime ());
		bildkorr_dat = new Date (CMDate.getDefaultDate ().getTime ());
		preistext_dat = new Date (CMDate.getDefaultDate ().getTime ());
		basbkz = 0;
	}

	/**
		Returns the field <A>nIdx</A> as an int.<br>
		<br>
		@param nIdx Index of field to get.<br>
		@return The member at given index.<br>
		@throws IllegalArgumentException If the field at the given index is not of type int.<br>
	*/
	public int getNumericField (int nIdx)
	{
		// Only the eight int columns are served. A string or date index such as 4 or 5, or any
		// index outside the table, throws IllegalArgumentException with DATASET_TYPE_MISMATCH.
		switch (nIdx)
		{
		case IWERBMGT_WTRNUM_IDX:
			return wtrnum;
		case IWERBMGT_WERBID_IDX:
			return werbid;
		case IWERBMGT_NATWBK_IDX:
			return natwbk;
		case IWERBMGT_KW_IDX:
			return kw;
		case IWERBMGT_BASBKZ_IDX:
			return basbkz;
		case IWERBMGT_WTRTYP_IDX:
			return wtrtyp;
		case IWERBMGT_JAHR_IDX:
			return jahr;
		case IWERBMGT_EXPORTID_IDX:
			return exportid;
		}

		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	/**
	 * Serves indices 5, 6, 10, 11 and 12; it returns the stored Date itself, not a copy.
	 */
	public Date getDateTimeField (int nIdx)
	{
		switch (nIdx)
		{
		case IWERBMGT_ETBIS_IDX:
			return etbis;
		case IWERBMGT_LAYOUT_DAT_IDX:
			return layout_dat;
		case IWERBMGT_BILDKORR_DAT_IDX:
			return bildkorr_dat;
		case IWERBMGT_PREISTEXT_DAT_IDX:
			return preistext_dat;
		case IWERBMGT_ETVON_IDX:
			return etvon;
		}

		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	public void setDateTimeField (int nIdx, Date value)
	{
		// Checks writeability, then null, then the index; a null value with a non-date index
		// therefore throws NullPointerException.
		assertIsWriteable ();
		
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		switch (nIdx)
		{
		case IWERBMGT_ETBIS_IDX:
			etbis = value;
			break;
		case IWERBMGT_LAYOUT_DAT_IDX:
			layout_dat = value;
			break;
		case IWERBMGT_BILDKORR_DAT_IDX:
			bildkorr_dat = value;
			break;
		case IWERBMGT_PREISTEXT_DAT_IDX:
			preistext_dat = value;
			break;
		case IWERBMGT_ETVON_IDX:
			etvon = value;
			break;
		default:
			throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
		}
	}

	/**
	 * Gives the same result as getNumericField for each index.
	 */
	public int getLongField (int nIdx)
	{
		switch (nIdx)
		{
		case IWERBMGT_WTRNUM_IDX:
			return wtrnum;
		case IWERBMGT_WERBID_IDX:
			return werbid;
		case IWERBMGT_NATWBK_IDX:
			return natwbk;
		case IWERBMGT_KW_IDX:
			return kw;
		case IWERBMGT_BASBKZ_IDX:
			return basbkz;
		case IWERBMGT_WTRTYP_IDX:
			return wtrtyp;
		case IWERBMGT_JAHR_IDX:
			return jahr;
		case IWERBMGT_EXPORTID_IDX:
			return exportid;
		}

		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	/**
	 * The write check runs before the switch, so a read-only row fails even for a wrong index.
	 */
	public void setLongField         (int nIdx, int value)
	{
		assertIsWriteable ();
		
		switch (nIdx)
		{
		case IWERBMGT_WERBID_IDX:
			werbid = value;
			break;
		case IWERBMGT_EXPORTID_IDX:
			exportid = value;
			break;
		case IWERBMGT_WTRNUM_IDX:
			wtrnum = value;
			break;
		case IWERBMGT_WTRTYP_IDX:
			wtrtyp = value;
			break;
		case IWERBMGT_KW_IDX:
			kw = value;
			break;
		case IWERBMGT_JAHR_IDX:
			jahr = value;
			break;
		case IWERBMGT_NATWBK_IDX:
			natwbk = value;
			break;
		case IWERBMGT_BASBKZ_IDX:
			basbkz = value;
			break;
		default:
			throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
		}
	}
	
	/**
	 * werbbez, index 4, is the only string column.
	 */
	public String getStringField (int nIdx)
	{
		switch (nIdx)
		{
		case IWERBMGT_WERBBEZ_IDX:
			return this.werbbez;
		}
		
		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	/**
	 * Unlike setWerbbez, this checks writeability before rejecting null.
	 */
	public void setStringField         (int nIdx, String value)
	{
		assertIsWriteable ();
		
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		switch (nIdx)
		{
		case IWERBMGT_WERBBEZ_IDX:
			this.werbbez = value;
			return;
		}

		throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
	}

	/**
	 * Takes a snapshot of the current key values; later setWerbid or setExportid calls do not
	 * change a key object already made.
	 */
	public IwerbmgtKeyObj createKeyObj ()
	{
		return new IwerbmgtKeyObj (werbid, exportid);
	}

	/**
	 * Returns the same static array on every call.
	 */
	public int [] getKeyList ()
	{
		return KEYLIST;
	}

	public void setWerbid (int value)
	{
		assertIsWriteable ();
		
		werbid = value;
	}

	public int getWerbid ()
	{
		return werbid;
	}

	public void setExportid (int value)
	{
		assertIsWriteable ();
		
		exportid = value;
	}

	public int getExportid ()
	{
		return exportid;
	}

	public void setWtrnum (int value)
	{
		assertIsWriteable ();
		
		wtrnum = value;
	}

	public int getWtrnum ()
	{
		return wtrnum;
	}

	public void setWtrtyp (int value)
	{
		assertIsWriteable ();
		
		wtrtyp = value;
	}

	public int getWtrtyp ()
	{
		return wtrtyp;
	}

	/**
	 * The null check precedes assertIsWriteable, so a null on a read-only row raises
	 * NullPointerException rather than the writeability failure.
	 */
	public void setWerbbez (String value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		assertIsWriteable ();
		
		werbbez = value;
	}

	public String getWerbbez ()
	{
		return werbbez;
	}

	/**
	 * Stores the caller's Date reference; the other date setters do the same.
	 */
	public void setEtvon (Date value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		assertIsWriteable ();
		
		etvon = value;
	}

	public Date getEtvon ()
	{
		return etvon;
	}

	public void setEtbis (Date value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		assertIsWriteable ();
		
		etbis = value;
	}

	public Date getEtbis ()
	{
		return etbis;
	}

	public void setKw (int value)
	{
		assertIsWriteable ();
		
		kw = value;
	}

	public int getKw ()
	{
		return kw;
	}

	public void setJahr (int value)
	{
		assertIsWriteable ();
		
		jahr = value;
	}

	public int getJahr ()
	{
		return jahr;
	}

	public void setNatwbk (int value)
	{
		assertIsWriteable ();
		
		natwbk = value;
	}

	public int getNatwbk ()
	{
		return natwbk;
	}

	public void setLayout_dat (Date value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		assertIsWriteable ();
		
		layout_dat = value;
	}

	public Date getLayout_dat ()
	{
		return layout_dat;
	}

	public void setBildkorr_dat (Date value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		assertIsWriteable ();
		
		bildkorr_dat = value;
	}

	public Date getBildkorr_dat ()
	{
		return bildkorr_dat;
	}

	public void setPreistext_dat (Date value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException ("Set method called with null value");
		}
		
		assertIsWriteable ();
		
		preistext_dat = value;
	}

	public Date getPreistext_dat ()
	{
		return preistext_dat;
	}

	public void setBasbkz (int value)
	{
		assertIsWriteable ();
		
		basbkz = value;
	}

	public int getBasbkz ()
	{
		return basbkz;
	}
}
