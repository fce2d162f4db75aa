/*
 * Row object for the "unk" table, with five fields and a composite key of unkuntkeyi plus unkktgs
 * as listed in KEYLIST. Fields are read and written either by named getters and setters or by
 * index-based accessors grouped by Java type (short, int, String). All of them use the UNK_*_IDX
 * constants, which also index FIELDINFO. Each write calls assertIsWriteable and then adds the
 * field index to the inherited modifiedFields, and the conditional setters also store a
 * ConditionEnum. The nested Builder gathers changes on a private copy and hands out clones.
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

public final class UnkData
extends DataSet
implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 0x1L;
	/* begin automatic generated code */

  public static final int UNK_UNKUNTKEYI_IDX = 0;
  public static final int UNK_UNKKTGS_IDX = 1;
  public static final int UNK_UNKDELS_IDX = 2;
  public static final int UNK_UNKMAPC_IDX = 3;
  public static final int UNK_UNKFLGI_IDX = 4;

  /**
   * Entry order must match the UNK_*_IDX constants, because the accessors index this array
   * directly with those values.
   */
  public static final FieldInfo FIELDINFO[] = { new FieldInfo( UNK_UNKUNTKEYI_IDX, 0x9, 0x2, "unkuntkeyi", 0x0, 0x0 ),
												new FieldInfo( UNK_UNKKTGS_IDX, 0x1, 0x1, "unkktgs", 0x0, 0x0 ),
												new FieldInfo( UNK_UNKDELS_IDX, 0x2, 0x1, "unkdels", 0x0, 0x0 ),
												new FieldInfo( UNK_UNKMAPC_IDX, 0x2, 0xe, "unkmapc", 0x7d0, 0x0 ),
 												new FieldInfo( UNK_UNKFLGI_IDX, 0x2, 0x2, "unkflgi", 0x0, 0x0 ) };
  public static final TableInfo TABLEINFO = new TableInfo("unk", FIELDINFO, 0x0);

	/**
	 * Shared by all instances and returned by getKeyList without copying. The key constructor
	 * marks exactly these indices as modified.
	 */
	private static final int[] KEYLIST =
	{UNK_UNKUNTKEYI_IDX, UNK_UNKKTGS_IDX};

	public UnkData()
	{
		clear();
	}

	public UnkData(UnkKeyObj key)
	{
		clear();
		unkuntkeyi = key.getUnkuntkeyi();
		unkktgs = key.getUnkktgs();
		modifiedFields.clear();
		// Only the two key fields count as set afterwards; the other three stay unmarked.
		for(int keyField : getKeyList()) modifiedFields.add(keyField);
	}

	public UnkData(int unkuntkeyi, short unkktgs)
	{
		clear();
		this.unkuntkeyi = unkuntkeyi;
		this.unkktgs = unkktgs;
		modifiedFields.add(UNK_UNKUNTKEYI_IDX);
		modifiedFields.add(UNK_UNKKTGS_IDX);
	}


	public UnkData(UnkData dataset)
	{
		assign(dataset);
	}



	@Override
	public UnkData clone()
	{
		return new UnkData(this);
	}

	/**
	 * These static variants let callers inspect the layout without an instance. Any index outside
	 * 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static int numUnkFields() {
		return FIELDINFO.length;
	}

	public static int getUnkFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getUnkFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getUnkFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getUnkFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findUnkField(String fieldName)
	{
		int idx = indexOf(UnkData.class, fieldName);
		// indexOf is inherited. A result of -1 means no field has this name and becomes an
		// IllegalArgumentException, so callers never receive -1.
		if(idx != -1) return idx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public UnkData createDataSet() {
		return new UnkData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// Points to the table reference declared in UnkDataRef.
		return UnkDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof UnkData)
			{
			UnkData dataset = (UnkData)value;
				unkuntkeyi = dataset.unkuntkeyi;
				unkktgs = dataset.unkktgs;
				unkdels = dataset.unkdels;
				unkmapc = dataset.unkmapc;
				unkflgi = dataset.unkflgi;
				modifiedFields.clear();
				// Each tracking collection is emptied and refilled from the source rather than
				// shared. If a source collection is null, the target's stays empty.
				if(dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
				fieldConditions.clear();
				if(dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
				notBindableFields.clear();
				if(dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
				return;
			}
		// Any other data-set type is rejected, including UnkKeyObj.
		throw new IllegalArgumentException("Expected UnkData");
	}

	public void clear()
	{
		modifiedFields.clear();
		unkuntkeyi = 0;
		unkktgs = 0;
		unkdels = 0;
		// Reset to an empty string rather than null, matching the non-null rule the string setters
		// enforce. Conditions and not-bindable fields are left unchanged by clear.
		unkmapc = "";
		unkflgi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if ( this == value ) return true;
		if (value instanceof UnkData)
			{
				UnkData other = (UnkData)value;
				// Compares all five values, while hashCode uses only the two key fields. Equal
				// rows still share a hash because their key fields match.
				return    unkuntkeyi == other.unkuntkeyi
						&& unkktgs == other.unkktgs
						&& unkdels == other.unkdels
						&& Objects.equals(unkmapc, other.unkmapc)
						&& unkflgi == other.unkflgi;
			}
		return false;
	}

	 private final int smear(int hashCode) {
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	  }

	@Override
	public int hashCode() {
	  // unkktgs is shifted into the upper 16 bits and XORed with unkuntkeyi. For unkuntkeyi 5 and
	  // unkktgs 2 this gives 0x20005 before smear.
	  Integer combinedHash = (unkuntkeyi ^ (unkktgs << 16));
	  return smear(combinedHash);
	}

	public int getCMHash()
	{
		// Returns only unkktgs, so rows that differ only in unkuntkeyi share this value.
		return unkktgs;
	}


	private int
			unkuntkeyi, unkflgi;

	private short
			unkktgs, unkdels;

	private String
			unkmapc;


/* automatic generated getter/setter methods */

	@Override
	public short getShortField(int nIdx)
	{
		// Indices 0, 3 and 4 hold other types, so they fall to the default branch and throw.
		switch(nIdx)
			{
				case UNK_UNKKTGS_IDX:
					return unkktgs;
				case UNK_UNKDELS_IDX:
					return unkdels;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
	}

	@Override
	public void setShortField(int nIdx, short value)
	{
		// Runs before the switch. If it throws, no value is changed and nothing is marked.
		assertIsWriteable();
		switch(nIdx)
			{
				case UNK_UNKKTGS_IDX:
					unkktgs = value;
				break;
				case UNK_UNKDELS_IDX:
					unkdels = value;
				break;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		// Reached only after a matching case, because the default branch throws.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx)
	{
		switch(nIdx)
			{
				case UNK_UNKUNTKEYI_IDX:
					return unkuntkeyi;
				case UNK_UNKFLGI_IDX:
					return unkflgi;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
	}

	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch(nIdx)
			{
				case UNK_UNKUNTKEYI_IDX:
					unkuntkeyi = value;
				break;
				case UNK_UNKFLGI_IDX:
					unkflgi = value;
				break;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx)
	{
		switch(nIdx)
			{
				case UNK_UNKMAPC_IDX:
					return unkmapc;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
	}

	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		// Null is refused before the index is even checked.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx)
			{
				case UNK_UNKMAPC_IDX:
					unkmapc = value;
				break;
				default:					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		modifiedFields.add(nIdx);
	}

	/**
	 * Widens the short fields to int. Index 3, the only string field, throws.
	 */
	public int getNumericField(int nIdx)
	{
		switch(nIdx)
		{
			case UNK_UNKUNTKEYI_IDX:
				return unkuntkeyi;
			case UNK_UNKKTGS_IDX:
				return unkktgs;
			case UNK_UNKDELS_IDX:
				return unkdels;
			case UNK_UNKFLGI_IDX:
				return unkflgi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public UnkKeyObj createKeyObj()
	{
		// Takes the current key values whether or not they were marked modified.
		return new UnkKeyObj(unkuntkeyi, unkktgs);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setUnkuntkeyi(int value)
	{
		assertIsWriteable();
			unkuntkeyi = value;
			modifiedFields.add(UNK_UNKUNTKEYI_IDX);
	}

	public int getUnkuntkeyi()
	{
		return unkuntkeyi;
	}

	public void setUnkuntkeyi(int value, ConditionEnum condition)
	{
		setUnkuntkeyi(value);
		fieldConditions.put(UNK_UNKUNTKEYI_IDX, condition);
	}

	public void setUnkktgs(short value)
	{
		assertIsWriteable();
			unkktgs = value;
			modifiedFields.add(UNK_UNKKTGS_IDX);
	}

	public short getUnkktgs()
	{
		return unkktgs;
	}

	public void setUnkktgs(short value, ConditionEnum condition)
	{
		setUnkktgs(value);
		fieldConditions.put(UNK_UNKKTGS_IDX, condition);
	}

	public void setUnkdels(short value)
	{
		assertIsWriteable();
			unkdels = value;
			modifiedFields.add(UNK_UNKDELS_IDX);
	}

	public short getUnkdels()
	{
		return unkdels;
	}

	public void setUnkdels(short value, ConditionEnum condition)
	{
		setUnkdels(value);
		fieldConditions.put(UNK_UNKDELS_IDX, condition);
	}

	public void setUnkmapc(String value)
	{
		// Unlike the other setters, this null check runs before assertIsWriteable.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
			unkmapc = value;
			modifiedFields.add(UNK_UNKMAPC_IDX);
	}

	public String getUnkmapc()
	{
		return unkmapc;
	}

	public void setUnkmapc(String value, ConditionEnum condition)
	{
		setUnkmapc(value);
		fieldConditions.put(UNK_UNKMAPC_IDX, condition);
	}

	public void setUnkflgi(int value)
	{
		assertIsWriteable();
			unkflgi = value;
			modifiedFields.add(UNK_UNKFLGI_IDX);
	}

	public int getUnkflgi()
	{
		return unkflgi;
	}

	public void setUnkflgi(int value, ConditionEnum condition)
	{
		setUnkflgi(value);
		fieldConditions.put(UNK_UNKFLGI_IDX, condition);
	}

	/* end automatic generated code */
	/* place your customized methods / helper methods here */

	public static final class Builder
	{
		/**
		 * A private working copy that is never handed out directly. The builder and the rows it
		 * returns therefore cannot change each other.
		 */
		private final UnkData data;
		
		public Builder()
		{
			this.data = new UnkData();
		}
		
		public Builder(UnkData data)
		{
			// Cloned so that later changes to the passed row do not reach the builder.
			this.data = data.clone();
		}
		
		public UnkData build()
		{
			// Each call returns a fresh clone. The builder can keep being changed afterwards
			// without altering rows it already built.
			return data.clone();
		}
		
		public Builder setUnkuntkeyi(int value)
		{
			// Delegates to the row's setter, so its writeability check and modification tracking
			// apply here too.
			data.setUnkuntkeyi(value);
			return this;
		}
		
		public Builder setUnkuntkeyi(int value, ConditionEnum condition)
		{
			data.setUnkuntkeyi(value, condition);
			return this;
		}
		
		public Builder setUnkktgs(short value)
		{
			data.setUnkktgs(value);
			return this;
		}
		
		public Builder setUnkktgs(short value, ConditionEnum condition)
		{
			data.setUnkktgs(value, condition);
			return this;
		}
		
		public Builder setUnkdels(short value)
		{
			data.setUnkdels(value);
			return this;
		}
		
		public Builder setUnkdels(short value, ConditionEnum condition)
		{
			data.setUnkdels(value, condition);
			return this;
		}
		
		public Builder setUnkmapc(String value)
		{
			// The row's setter refuses a null value.
			data.setUnkmapc(value);
			return this;
		}
		
		public Builder setUnkmapc(String value, ConditionEnum condition)
		{
			data.setUnkmapc(value, condition);
			return this;
		}
		
		public Builder setUnkflgi(int value)
		{
			data.setUnkflgi(value);
			return this;
		}
		
		public Builder setUnkflgi(int value, ConditionEnum condition)
		{
			data.setUnkflgi(value, condition);
			return this;
		}
	}
}
