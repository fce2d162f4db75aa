/*
 * Holds three int fields, each readable and writable either through the named getters and setters
 * or by index through the generic DataSet field methods. The IDX constants are positions into
 * FIELDINFO and the case labels of every index switch, so their order must stay aligned. All three
 * fields form the key: KEYLIST lists them, createKeyObj copies them into an IartwbkKeyObj, and
 * hashCode uses the same formula as that key, so a data set and the key it produces hash alike.
 * Each method that changes a field, including clear and assign, calls assertIsWriteable before
 * touching state.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IartwbkData extends DataSet implements Cloneable, CMHashable {
	/**
	 * These values match the constants of the same name in IartwbkKeyObj, so reordering them on
	 * one side breaks index-based exchange between a data set and its key.
	 */
	public static final int                    IARTWBK_WERBARTID_IDX =     0; // werbartid
	public static final int                     IARTWBK_EXPORTID_IDX =     1; // exportid
	public static final int                       IARTWBK_ARTWBK_IDX =     2; // artwbk


	/**
	 * One entry per field in index order; the metadata getters index it directly, so an index
	 * outside 0..2 throws ArrayIndexOutOfBoundsException rather than the IllegalArgumentException
	 * used by the value switches.
	 */
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(   9,  2,        "werbartid",                      0 ),
		new FieldInfo(   9,  2,         "exportid",                      0 ),
		new FieldInfo(   9,  2,           "artwbk",                      0 )
	};
	/**
	 * Lists every field index, so the whole data set is its own key.
	 */
	private static final int KEYLIST[] = {
		IARTWBK_WERBARTID_IDX,  IARTWBK_EXPORTID_IDX,  IARTWBK_ARTWBK_IDX,
	};

	private int werbartid;
	private int exportid;
	private int artwbk;

	// static 'Get' public methods for 'IartwbkData' length
	public static int getIartwbkFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	// static 'Get' public methods for 'IartwbkData' name
	public static String getIartwbkFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	// static 'Get' public methods for 'IartwbkData' type
	public static int getIartwbkFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	// static 'Get' public methods for 'IartwbkData' flags
	public static int getIartwbkFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	// static 'Get' public methods for 'IartwbkData' field count
	public static int numIartwbkFields()
	{
		return FIELDINFO.length;
	}

	// static 'Get' public methods for  'IartwbkData' field index
	public static int findIartwbkField(final String name)
	{
		// Linear, case-sensitive scan over the field names: "exportid" returns 1, while a null or
		// unknown name falls through to the exception below.
		if (name != null)
		{
			final int nCount = IartwbkData.numIartwbkFields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(IartwbkData.getIartwbkFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}


	public IartwbkData()
	{
		// Because clear runs assertIsWriteable, the write check already applies during
		// construction; on success every field starts at 0.
		clear();
	}

	public IartwbkData(final IartwbkData dataset)
	{
		// Goes through assign, so a null source throws NullPointerException instead of producing
		// an empty copy.
		assign(dataset);
	}

	// mixes the higher bits of the hash into the lower ones
	private final int smear( final int hashCode )
	{
		int h = hashCode;
		h ^= (h >>> 20) ^ (h >>> 12);
		return h ^ (h >>> 7) ^ (h >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Shifts werbartid by 0, exportid by 10 and artwbk by 21 bits and XORs them; with all
		// three equal to 1 the packed value is 0x200401. Bits overlap once werbartid exceeds 10
		// bits, and artwbk bits above bit 10 shift out. The formula is identical to
		// IartwbkKeyObj.hashCode.
		return smear(
			werbartid << 0  ^
			exportid << 10  ^
			artwbk << 21
		);
	}
	public int getCMHash()
	{
		// Only werbartid feeds this value, so data sets that differ only in exportid or artwbk
		// share it.
		return werbartid;
	}

	@Override
	public IartwbkData clone()
	{
		return new IartwbkData(this);
	}

	@Override
	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public void assign(final AbstractDataSet dataSetObj)
	{
		// Runs before the null and type tests, so a non-writeable target fails first even when the
		// argument is also invalid.
		assertIsWriteable();
		if (dataSetObj == null) throw new NullPointerException("DataSet to assign missing");

		// The pattern match tests the runtime type and binds the cast in one step; any other data
		// set type gets an exception naming its class.
		if (!(dataSetObj instanceof IartwbkData dataset))
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "
					+ dataSetObj.getClass().getName() + '/' + "IartwbkData" + ").");

		werbartid = dataset.werbartid;
		exportid = dataset.exportid;
		artwbk = dataset.artwbk;
	}


	@Override
	public int getFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public IartwbkData createDataSet()
	{
		return new IartwbkData();
	}

	@Override
	public String getTabName()
	{
		return "iartwbk";
	}
	
	@Override
	public void clear()
	{
		assertIsWriteable();
		werbartid = 0;
		exportid = 0;
		artwbk = 0;
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		// Every field is an int, so indexes 0..2 all resolve here and any other index throws.
		switch(nIdx)
		{
			case IARTWBK_WERBARTID_IDX:
				return werbartid;
			case IARTWBK_EXPORTID_IDX:
				return exportid;
			case IARTWBK_ARTWBK_IDX:
				return artwbk;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx)
	{
		// Returns the same fields for the same indexes as getNumericField.
		switch(nIdx)
		{
			case IARTWBK_WERBARTID_IDX:
				return werbartid;
			case IARTWBK_EXPORTID_IDX:
				return exportid;
			case IARTWBK_ARTWBK_IDX:
				return artwbk;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value)
	{
		assertIsWriteable();
		switch(nIdx)
		{
			case IARTWBK_WERBARTID_IDX:
				werbartid = (int)value;
				break;
			case IARTWBK_EXPORTID_IDX:
				exportid = (int)value;
				break;
			case IARTWBK_ARTWBK_IDX:
				artwbk = (int)value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public IartwbkKeyObj createKeyObj()
	{
		// The key receives copies of the current int values, so later setter calls on this data
		// set leave an already created key unchanged.
		return new IartwbkKeyObj(
			werbartid, exportid, artwbk);
	}

	@Override
	public int[] getKeyList()
	{
		// Returns the shared static array itself, not a copy.
		return KEYLIST;
	}

	// public member entry: Set 'werbartid' attribute
	public void setWerbartid(final int value)
	{
		assertIsWriteable();
		werbartid = value;
	}
	// public member entry: Get 'werbartid' attribute
	public int getWerbartid()
	{
		return werbartid;
	}
	// public member entry: Set 'exportid' attribute
	public void setExportid(final int value)
	{
		assertIsWriteable();
		exportid = value;
	}
	// public member entry: Get 'exportid' attribute
	public int getExportid()
	{
		return exportid;
	}
	// public member entry: Set 'artwbk' attribute
	public void setArtwbk(final int value)
	{
		assertIsWriteable();
		artwbk = value;
	}
	// public member entry: Get 'artwbk' attribute
	public int getArtwbk()
	{
		return artwbk;
	}
}
