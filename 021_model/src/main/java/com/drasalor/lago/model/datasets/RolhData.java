/*
 * Holds one row of the rolh table as thirteen typed fields, together with the field metadata that
 * generic dataset code uses to read and write it by index. Every setter, named or index-based,
 * calls assertIsWriteable and then records the field's index in the inherited modifiedFields set.
 * The two-argument setters also store a ConditionEnum in fieldConditions. The typed get and set
 * methods dispatch on the IDX constants, so each index is reachable only through the accessor pair
 * for its Java type. Identity rests on rolhlogkeyi, the only KEYLIST entry, which feeds hashCode,
 * getCMHash and createKeyObj, while Builder changes a private copy and hands out clones.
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

public final class RolhData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is both a field's position in FIELDINFO and the index used by modifiedFields,
	 * fieldConditions and the typed accessors; lookups such as FIELDINFO[nIdx] rely on the array
	 * order matching these values.
	 */
	public static final int ROLH_ROLHLOGKEYI_IDX = 0;
	public static final int ROLH_ROLHACCS_IDX = 1;
	public static final int ROLH_ROLHATSD_IDX = 2;
	public static final int ROLH_ROLHAINC_IDX = 3;
	public static final int ROLH_ROLHKEYI_IDX = 4;
	public static final int ROLH_ROLHBEZC_IDX = 5;
	public static final int ROLH_ROLHRECI_IDX = 6;
	public static final int ROLH_ROLHRC2I_IDX = 7;
	public static final int ROLH_ROLHRC3I_IDX = 8;
	public static final int ROLH_ROLHRC4I_IDX = 9;
	public static final int ROLH_ROLHDLAD_IDX = 10;
	public static final int ROLH_ROLHNLBI_IDX = 11;
	public static final int ROLH_ROLHINAC_IDX = 12;

	/**
	 * Entries are ordered by their index constant, which each entry also repeats as its first
	 * argument; the last argument is 0 except for rolhlogkeyi and rolhinac, which carry a
	 * LagoDbVersionEnum value.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(ROLH_ROLHLOGKEYI_IDX,1,2,"rolhlogkeyi",0,LagoDbVersionEnum.LAGO_5_22_0.value ), 
		new FieldInfo(ROLH_ROLHACCS_IDX,0,1,"rolhaccs",0,0 ), 
		new FieldInfo(ROLH_ROLHATSD_IDX,0,8,"rolhatsd",0,0 ), 
		new FieldInfo(ROLH_ROLHAINC_IDX,2,14,"rolhainc",250,0 ), 
		new FieldInfo(ROLH_ROLHKEYI_IDX,2,2,"rolhkeyi",0,0 ), 
		new FieldInfo(ROLH_ROLHBEZC_IDX,2,14,"rolhbezc",40,0 ), 
		new FieldInfo(ROLH_ROLHRECI_IDX,2,2,"rolhreci",0,0 ), 
		new FieldInfo(ROLH_ROLHRC2I_IDX,2,2,"rolhrc2i",0,0 ), 
		new FieldInfo(ROLH_ROLHRC3I_IDX,2,2,"rolhrc3i",0,0 ), 
		new FieldInfo(ROLH_ROLHRC4I_IDX,2,2,"rolhrc4i",0,0 ), 
		new FieldInfo(ROLH_ROLHDLAD_IDX,2,8,"rolhdlad",0,0 ), 
		new FieldInfo(ROLH_ROLHNLBI_IDX,2,1,"rolhnlbi",0,0 ),
		new FieldInfo(ROLH_ROLHINAC_IDX,2,14,"rolhinac",100,LagoDbVersionEnum.LAGO_5_19_0.value )
	};
	/**
	 * Ties the table name rolh to FIELDINFO and a LagoDbVersionEnum value; getTabName and
	 * getTableInfo read from this object.
	 */
	public static final TableInfo TABLEINFO =
		new TableInfo("rolh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);


	/**
	 * rolhlogkeyi is the sole key field; getKeyList returns this same array instance, so writing
	 * into the returned array changes the key list for every instance.
	 */
	private static final int[] KEYLIST = { ROLH_ROLHLOGKEYI_IDX };

	/**
	 * Field values: clear sets ints and shorts to 0, strings to an empty string and dates to their
	 * own copy of CMDate.getDefaultDate(), and every String and Date setter passes its value
	 * through SafeGuard.notNull.
	 */
	private int  rolhlogkeyi;
	private short rolhaccs;
	private Date rolhatsd;
	private String rolhainc;
	private int  rolhkeyi;
	private String rolhbezc;
	private int  rolhreci;
	private int  rolhrc2i;
	private int  rolhrc3i;
	private int  rolhrc4i;
	private Date rolhdlad;
	private short rolhnlbi;
	private String rolhinac;

	/**
	 * Starts from cleared values with an empty modifiedFields set, so no field counts as changed.
	 */
	public RolhData()
	{
		clear();
	}

	/**
	 * Copies only the key value from key; every other field keeps its cleared value.
	 */
	public RolhData (RolhKeyObj key)
	{
		clear();
		rolhlogkeyi = key.getRolhlogkeyi();
		modifiedFields.clear();
		// Marks exactly the KEYLIST indexes as modified, here just index 0, so the key is the only
		// field reported as changed.
		for (int field : getKeyList()) modifiedFields.add( Integer.valueOf(field) );
	}

	/**
	 * Gives the same result as the key-object constructor: cleared values everywhere, rolhlogkeyi
	 * set, and only index 0 in modifiedFields.
	 */
	public RolhData (int rolhlogkeyi)
	{
		clear();
		this.rolhlogkeyi = rolhlogkeyi;
		modifiedFields.add( Integer.valueOf(ROLH_ROLHLOGKEYI_IDX) );
	}

	public RolhData (RolhData dataset)
	{
		// clear is not needed here because assign overwrites every field and replaces all three
		// tracking collections with the source's contents.
		this.assign(dataset);
	}


	@Override
	public RolhData clone()
	{
		// Builder calls this both on entry and in build; the copy carries the source's modified
		// fields, conditions and non-bindable fields.
		return new RolhData(this);
	}

	public static int numRolhFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * The index is used directly as an array position, so a value outside 0 to 12 throws
	 * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException thrown by the typed
	 * accessors.
	 */
	public static int getRolhFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	public static String getRolhFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	public static int getRolhFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getRolhFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}
	public static int findRolhField( String fieldName )
	{
		// AbstractDataSet.indexOf reports an unknown name as -1, which is turned into an exception
		// here, so callers never receive -1.
		int index = AbstractDataSet.indexOf(RolhData.class, fieldName);
		if (index != -1)
			return index;
		else
			throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Instance counterparts of the static helpers above, reading the same shared FIELDINFO array.
	 */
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


	@Override
	public RolhData createDataSet()
	{
		// Returns a dataset holding cleared values, unlike clone, which copies the current values.
		return new RolhData();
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
		// RolhDataRef.TABLEREFINFO has no entries, so this returns an empty array.
		return RolhDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value)
	{
		// value must be non-null and a RolhData; any other AbstractDataSet subtype throws
		// IllegalArgumentException before any field is changed.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if( value instanceof RolhData  ) //NOPMD
		{
			final RolhData dataset = (RolhData) value;

			rolhlogkeyi = dataset.rolhlogkeyi;
			rolhaccs = dataset.rolhaccs;
			// String and Date fields are copied by reference, so both datasets then hold the same
			// Date objects.
			rolhatsd = dataset.rolhatsd;
			rolhainc = dataset.rolhainc;
			rolhkeyi = dataset.rolhkeyi;
			rolhbezc = dataset.rolhbezc;
			rolhreci = dataset.rolhreci;
			rolhrc2i = dataset.rolhrc2i;
			rolhrc3i = dataset.rolhrc3i;
			rolhrc4i = dataset.rolhrc4i;
			rolhdlad = dataset.rolhdlad;
			rolhnlbi = dataset.rolhnlbi;
			rolhinac = dataset.rolhinac;

			// The tracking collections are replaced, not merged: afterwards this dataset reports
			// exactly the source's entries, and a null collection on the source leaves this one
			// empty.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}

			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else throw new IllegalArgumentException("Expected RolhData");
	}

	/**
	 * Resets the values and modifiedFields but leaves fieldConditions and notBindableFields
	 * unchanged.
	 */
	public void clear()
	{
		modifiedFields.clear();

		rolhlogkeyi = 0; 
		rolhaccs = (short)0; 
		// Creating a new Date for each field on every call keeps datasets from sharing one default
		// date object.
		rolhatsd = new Date(CMDate.getDefaultDate().getTime()); 
		rolhainc = ""; 
		rolhkeyi = 0; 
		rolhbezc = ""; 
		rolhreci = 0; 
		rolhrc2i = 0; 
		rolhrc3i = 0; 
		rolhrc4i = 0; 
		rolhdlad = new Date(CMDate.getDefaultDate().getTime()); 
		rolhnlbi = (short)0; 
		rolhinac = ""; 
	}


	@Override
	public boolean equals(Object value)
	{
		if (this == value) return true;

		if (value instanceof RolhData) //NOPMD
		{
			final RolhData other = (RolhData) value;

			// Compares all thirteen values but ignores modifiedFields, fieldConditions and
			// notBindableFields, so two datasets with different change tracking can still be
			// equal.
			return rolhlogkeyi == other.rolhlogkeyi && 
				rolhaccs == other.rolhaccs && 
				Objects.equals(rolhatsd, other.rolhatsd) && 
				Objects.equals(rolhainc, other.rolhainc) && 
				rolhkeyi == other.rolhkeyi && 
				Objects.equals(rolhbezc, other.rolhbezc) && 
				rolhreci == other.rolhreci && 
				rolhrc2i == other.rolhrc2i && 
				rolhrc3i == other.rolhrc3i && 
				rolhrc4i == other.rolhrc4i && 
				Objects.equals(rolhdlad, other.rolhdlad) && 
				rolhnlbi == other.rolhnlbi && 
				Objects.equals(rolhinac, other.rolhinac);
		}
		return false;
	}

	/**
	* Smear the hash code to spread it out across the available range of
	* hash codes so the distribution isn't as clumpy.
	* @param hashCode The hash code to smear.
	* @return the smear hash code.
	*/
	private final int smear(int hashCode) {
		// >>> binds tighter than ^, so this line means h ^= (h >>> 20) ^ (h >>> 12); for 4096 it
		// yields 4097, and the return gives 4097 ^ 32 ^ 256 = 4385, while any value from 0 to 15
		// comes back unchanged.
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}
	
	@Override 
	public int hashCode()
	{
		// Hashing only the key stays consistent with equals, since equal datasets always have the
		// same rolhlogkeyi.
		return smear(rolhlogkeyi);
	}
	
	public int getCMHash()
	{
		// Returns the key without smearing, so for key 4096 getCMHash gives 4096 while hashCode
		// gives 4385.
		return rolhlogkeyi;
	}


	@Override
	public short getShortField(int nIdx)
	{
		// Accepts only indexes 1 and 11; an index of another type, or out of range, throws
		// IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
		return switch (nIdx) 
		{
			case ROLH_ROLHACCS_IDX -> rolhaccs;
			case ROLH_ROLHNLBI_IDX -> rolhnlbi;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	@Override
	public void setShortField(int nIdx, short value)
	{
		// Writeability is checked first, and an unmatched index throws before modifiedFields is
		// touched, so a failed call records nothing.
		assertIsWriteable();

		switch (nIdx) 
		{
			case ROLH_ROLHACCS_IDX -> rolhaccs = value;
			case ROLH_ROLHNLBI_IDX -> rolhnlbi = value;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(Integer.valueOf(nIdx));
	}

	@Override
	public int getLongField(int nIdx)
	{
		// Covers the six int fields at indexes 0, 4, 6, 7, 8 and 9.
		return switch (nIdx) 
		{
			case ROLH_ROLHLOGKEYI_IDX -> rolhlogkeyi; 
			case ROLH_ROLHKEYI_IDX -> rolhkeyi; 
			case ROLH_ROLHRECI_IDX -> rolhreci; 
			case ROLH_ROLHRC2I_IDX -> rolhrc2i; 
			case ROLH_ROLHRC3I_IDX -> rolhrc3i; 
			case ROLH_ROLHRC4I_IDX -> rolhrc4i;  
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();

		switch (nIdx) 
		{
			case ROLH_ROLHLOGKEYI_IDX -> rolhlogkeyi = value; 
			case ROLH_ROLHKEYI_IDX -> rolhkeyi = value; 
			case ROLH_ROLHRECI_IDX -> rolhreci = value; 
			case ROLH_ROLHRC2I_IDX -> rolhrc2i = value; 
			case ROLH_ROLHRC3I_IDX -> rolhrc3i = value; 
			case ROLH_ROLHRC4I_IDX -> rolhrc4i = value;  
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add( Integer.valueOf(nIdx));
	}

	@Override
	public String getStringField(int nIdx)
	{
		return switch (nIdx) //NOPMD
		{
			case ROLH_ROLHAINC_IDX -> rolhainc;
			case ROLH_ROLHBEZC_IDX -> rolhbezc;
			case ROLH_ROLHINAC_IDX -> rolhinac;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	@Override
	public void setStringField(int nIdx, String value)
	{
		// Here writeability is checked before null, the reverse of the named String setters; a
		// null value is refused before the switch is reached.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) 
		{
			case ROLH_ROLHAINC_IDX -> rolhainc = value;
			case ROLH_ROLHBEZC_IDX -> rolhbezc = value;
			case ROLH_ROLHINAC_IDX -> rolhinac = value;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(Integer.valueOf(nIdx));
	}

	@Override
	public Date getDateTimeField(int nIdx)
	{
		return switch (nIdx) 
		{
			case ROLH_ROLHATSD_IDX -> rolhatsd;
			case ROLH_ROLHDLAD_IDX -> rolhdlad;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	@Override
	public void setDateTimeField(int nIdx, Date value)
	{
		assertIsWriteable();
		// A null Date is refused before the switch, so neither the field nor modifiedFields
		// changes.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) 
		{
			case ROLH_ROLHATSD_IDX -> rolhatsd = value;
			case ROLH_ROLHDLAD_IDX -> rolhdlad = value;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(Integer.valueOf(nIdx));
	}


	public int getNumericField(int nIdx)
	{
		// Returns every int and short field as an int, widening the two shorts; the String and
		// Date indexes 2, 3, 5, 10 and 12 throw.
		return switch (nIdx) //NOPMD
		{
			case ROLH_ROLHLOGKEYI_IDX -> rolhlogkeyi;
			case ROLH_ROLHACCS_IDX -> rolhaccs;
			case ROLH_ROLHKEYI_IDX -> rolhkeyi;
			case ROLH_ROLHRECI_IDX -> rolhreci;
			case ROLH_ROLHRC2I_IDX -> rolhrc2i;
			case ROLH_ROLHRC3I_IDX -> rolhrc3i;
			case ROLH_ROLHRC4I_IDX -> rolhrc4i;
			case ROLH_ROLHNLBI_IDX -> rolhnlbi;
			default -> throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	@Override
	public RolhKeyObj createKeyObj()
	{
		// Built from rolhlogkeyi alone, matching KEYLIST, so datasets that differ only in other
		// fields yield key objects built from the same value.
		return new RolhKeyObj( rolhlogkeyi  );
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}





	/**
	 * Named setters follow the pattern of the index-based ones: writeability check, assignment,
	 * then the index recorded in modifiedFields; each field below repeats it.
	 */
	public void setRolhlogkeyi(int value)
	{
		assertIsWriteable();
		rolhlogkeyi = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHLOGKEYI_IDX));
	}
	public int getRolhlogkeyi()
	{
		return rolhlogkeyi;
	}

	public void setRolhlogkeyi(int value, ConditionEnum condition) 
	{
		// Delegates first, so a refused write throws before any condition is stored.
		setRolhlogkeyi(value);
		fieldConditions.put(ROLH_ROLHLOGKEYI_IDX, condition);
	}


	public void setRolhaccs(short value)
	{
		assertIsWriteable();
		rolhaccs = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHACCS_IDX));
	}
	public short getRolhaccs()
	{
		return rolhaccs;
	}

	public void setRolhaccs(short value, ConditionEnum condition) 
	{
		setRolhaccs(value);
		fieldConditions.put(ROLH_ROLHACCS_IDX, condition);
	}


	public void setRolhatsd(Date value)
	{
		// The named String and Date setters check for null before writeability, so a null value is
		// refused even on a dataset that is not writeable.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolhatsd = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHATSD_IDX));
	}
	public Date getRolhatsd()
	{
		return rolhatsd;
	}

	public void setRolhatsd(Date value, ConditionEnum condition) 
	{
		setRolhatsd(value);
		fieldConditions.put(ROLH_ROLHATSD_IDX, condition);
	}


	public void setRolhainc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolhainc = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHAINC_IDX));
	}
	public String getRolhainc()
	{
		return rolhainc;
	}

	public void setRolhainc(String value, ConditionEnum condition) 
	{
		setRolhainc(value);
		fieldConditions.put(ROLH_ROLHAINC_IDX, condition);
	}


	public void setRolhkeyi(int value)
	{
		assertIsWriteable();
		rolhkeyi = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHKEYI_IDX));
	}
	public int getRolhkeyi()
	{
		return rolhkeyi;
	}

	public void setRolhkeyi(int value, ConditionEnum condition) 
	{
		setRolhkeyi(value);
		fieldConditions.put(ROLH_ROLHKEYI_IDX, condition);
	}


	public void setRolhbezc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolhbezc = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHBEZC_IDX));
	}
	public String getRolhbezc()
	{
		return rolhbezc;
	}

	public void setRolhbezc(String value, ConditionEnum condition) 
	{
		setRolhbezc(value);
		fieldConditions.put(ROLH_ROLHBEZC_IDX, condition);
	}


	public void setRolhreci(int value)
	{
		assertIsWriteable();
		rolhreci = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHRECI_IDX));
	}
	public int getRolhreci()
	{
		return rolhreci;
	}

	public void setRolhreci(int value, ConditionEnum condition) 
	{
		setRolhreci(value);
		fieldConditions.put(ROLH_ROLHRECI_IDX, condition);
	}


	public void setRolhrc2i(int value)
	{
		assertIsWriteable();
		rolhrc2i = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHRC2I_IDX));
	}
	public int getRolhrc2i()
	{
		return rolhrc2i;
	}

	public void setRolhrc2i(int value, ConditionEnum condition) 
	{
		setRolhrc2i(value);
		fieldConditions.put(ROLH_ROLHRC2I_IDX, condition);
	}


	public void setRolhrc3i(int value)
	{
		assertIsWriteable();
		rolhrc3i = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHRC3I_IDX));
	}
	public int getRolhrc3i()
	{
		return rolhrc3i;
	}

	public void setRolhrc3i(int value, ConditionEnum condition) 
	{
		setRolhrc3i(value);
		fieldConditions.put(ROLH_ROLHRC3I_IDX, condition);
	}


	public void setRolhrc4i(int value)
	{
		assertIsWriteable();
		rolhrc4i = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHRC4I_IDX));
	}
	public int getRolhrc4i()
	{
		return rolhrc4i;
	}

	public void setRolhrc4i(int value, ConditionEnum condition) 
	{
		setRolhrc4i(value);
		fieldConditions.put(ROLH_ROLHRC4I_IDX, condition);
	}


	public void setRolhdlad(Date value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolhdlad = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHDLAD_IDX));
	}
	public Date getRolhdlad()
	{
		return rolhdlad;
	}

	public void setRolhdlad(Date value, ConditionEnum condition) 
	{
		setRolhdlad(value);
		fieldConditions.put(ROLH_ROLHDLAD_IDX, condition);
	}


	public void setRolhnlbi(short value)
	{
		assertIsWriteable();
		rolhnlbi = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHNLBI_IDX));
	}
	public short getRolhnlbi()
	{
		return rolhnlbi;
	}

	public void setRolhnlbi(short value, ConditionEnum condition) 
	{
		setRolhnlbi(value);
		fieldConditions.put(ROLH_ROLHNLBI_IDX, condition);
	}


	public void setRolhinac(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolhinac = value;
		modifiedFields.add(Integer.valueOf(ROLH_ROLHINAC_IDX));
	}
	public String getRolhinac()
	{
		return rolhinac;
	}

	public void setRolhinac(String value, ConditionEnum condition) 
	{
		setRolhinac(value);
		fieldConditions.put(ROLH_ROLHINAC_IDX, condition);
	}


	/**
	 * Builder for RolhData.
	 * A dataset builder instance has to be thread confined!
	 */
	public static final class Builder
	{
		/**
		 * Owned by this builder alone; every setter changes it in place and returns this for
		 * chaining.
		 */
		private final RolhData data;

		public Builder()
		{
			data = new RolhData();
		}

		public Builder(RolhData data)
		{
			// Clones the argument so that builder calls leave the caller's dataset untouched; its
			// modified fields and conditions carry over.
			this.data = data.clone();
		}


		public RolhData build()
		{
			// Returns a fresh clone on each call, so later builder calls do not change datasets
			// already built, although Date values stay shared by reference.
			return data.clone();
		}

		public Builder setRolhlogkeyi(int value)
		{
			// Each builder setter forwards to the dataset setter of the same name, so null checks,
			// writeability checks and change tracking all apply.
			data.setRolhlogkeyi(value);
			return this;
		}
		public Builder setRolhlogkeyi(int value, ConditionEnum condition)
		{
			data.setRolhlogkeyi(value, condition);
			return this;
		}

		public Builder setRolhaccs(short value)
		{
			data.setRolhaccs(value);
			return this;
		}
		public Builder setRolhaccs(short value, ConditionEnum condition)
		{
			data.setRolhaccs(value, condition);
			return this;
		}

		public Builder setRolhatsd(Date value)
		{
			data.setRolhatsd(value);
			return this;
		}
		public Builder setRolhatsd(Date value, ConditionEnum condition)
		{
			data.setRolhatsd(value, condition);
			return this;
		}

		public Builder setRolhainc(String value)
		{
			data.setRolhainc(value);
			return this;
		}
		public Builder setRolhainc(String value, ConditionEnum condition)
		{
			data.setRolhainc(value, condition);
			return this;
		}

		public Builder setRolhkeyi(int value)
		{
			data.setRolhkeyi(value);
			return this;
		}
		public Builder setRolhkeyi(int value, ConditionEnum condition)
		{
			data.setRolhkeyi(value, condition);
			return this;
		}

		public Builder setRolhbezc(String value)
		{
			data.setRolhbezc(value);
			return this;
		}
		public Builder setRolhbezc(String value, ConditionEnum condition)
		{
			data.setRolhbezc(value, condition);
			return this;
		}

		public Builder setRolhreci(int value)
		{
			data.setRolhreci(value);
			return this;
		}
		public Builder setRolhreci(int value, ConditionEnum condition)
		{
			data.setRolhreci(value, condition);
			return this;
		}

		public Builder setRolhrc2i(int value)
		{
			data.setRolhrc2i(value);
			return this;
		}
		public Builder setRolhrc2i(int value, ConditionEnum condition)
		{
			data.setRolhrc2i(value, condition);
			return this;
		}

		public Builder setRolhrc3i(int value)
		{
			data.setRolhrc3i(value);
			return this;
		}
		public Builder setRolhrc3i(int value, ConditionEnum condition)
		{
			data.setRolhrc3i(value, condition);
			return this;
		}

		public Builder setRolhrc4i(int value)
		{
			data.setRolhrc4i(value);
			return this;
		}
		public Builder setRolhrc4i(int value, ConditionEnum condition)
		{
			data.setRolhrc4i(value, condition);
			return this;
		}

		public Builder setRolhdlad(Date value)
		{
			data.setRolhdlad(value);
			return this;
		}
		public Builder setRolhdlad(Date value, ConditionEnum condition)
		{
			data.setRolhdlad(value, condition);
			return this;
		}

		public Builder setRolhnlbi(short value)
		{
			data.setRolhnlbi(value);
			return this;
		}
		public Builder setRolhnlbi(short value, ConditionEnum condition)
		{
			data.setRolhnlbi(value, condition);
			return this;
		}

		public Builder setRolhinac(String value)
		{
			data.setRolhinac(value);
			return this;
		}
		public Builder setRolhinac(String value, ConditionEnum condition)
		{
			// Like the other condition variants, records both the modified index and the condition
			// on the builder's private dataset.
			data.setRolhinac(value, condition);
			return this;
		}

	} //end public static final class Builder
}
