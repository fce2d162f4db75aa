/*
 * Holds one row of the rpd table as six typed fields, and keeps inherited state recording which
 * field indexes were set and any per-field conditions. Callers reach fields through the named
 * accessors or through the typed get and set methods by index. Those indexes must match the
 * FIELDINFO order and the _IDX constants. Only rpdkeyi forms the key: getKeyList, createKeyObj,
 * hashCode and getCMHash all use it alone. The nested Builder stages changes on a private copy and
 * hands out clones.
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

public final class RpdData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each _IDX constant is a position in FIELDINFO and the number stored in modifiedFields and
	 * fieldConditions. The named setters below hard-code the same numbers 0 to 5, so reordering
	 * fields means changing all of these together.
	 */
	public static final int RPD_RPDKEYI_IDX = 0;
	public static final int RPD_RPDDVAKEYI_IDX = 1;
	public static final int RPD_RPDKAVKEYI_IDX = 2;
	public static final int RPD_RPDDATD_IDX = 3;
	public static final int RPD_RPDBNUNAMC_IDX = 4;
	public static final int RPD_RPDKFGS_IDX = 5;


	/**
	 * Entry i describes the field at index i. Its first argument repeats that index, and its
	 * fourth is the column name read by getFieldName and findRpdField.
	 */
	public static final FieldInfo[] FIELDINFO = {
	new FieldInfo(0,1,2,"rpdkeyi", 0, 0),
	new FieldInfo(1,8,2,"rpddvakeyi", 0, 0),
	new FieldInfo(2,10,2,"rpdkavkeyi", 0, 0),
	new FieldInfo(3,0,8,"rpddatd", 0, 0),
	new FieldInfo(4,0,14,"rpdbnunamc", 20, 0),
	new FieldInfo(5,0,1,"rpdkfgs", 0, 0)
};
	
	public static final TableInfo TABLEINFO = new TableInfo("rpd", FIELDINFO, 0);

	/**
	 * Only index 0, rpdkeyi, is a key field, so key-based paths see a one-column key.
	 */
	private static final int[] KEYLIST = {0};

	private int rpdkeyi;
	private int rpddvakeyi;
	private int rpdkavkeyi;
	private Date rpddatd;
	private String rpdbnunamc;
	private short rpdkfgs;
	
	public RpdData() {
		super();
		// clear gives every field a non-null default, so the date and string getters never return
		// null on a new instance.
		clear();
	}

	// create a DataSet with key set
	public RpdData(final RpdKeyObj key) {
		super();
		clear();
		rpdkeyi = key.getRpdkeyi();
		// Clearing and then re-adding the key list leaves only the key field, index 0 here, marked
		// as modified.
		modifiedFields.clear();
		for (int field : getKeyList()) modifiedFields.add(field);
		
	}
	
	public RpdData(final int rpdkeyi) {
		super();
		clear();
		this.rpdkeyi = rpdkeyi;
		// Marking index 0 makes the key count as set even when the value passed equals the default
		// 0.
		modifiedFields.add(0);
	}
	
	public RpdData(RpdData dataset) {
		super();
		// assign copies the values and the tracking state, so the copy starts with the same
		// modified fields, conditions and non-bindable fields as the source.
		assign(dataset);
	}

	@Override
	public RpdData clone() {
		return new RpdData(this);
	}

	public static int numRpdFields() {
		return FIELDINFO.length;		
	}

	public static int getRpdFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();		
	}
	
	public static String getRpdFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();		
	}
	
	public static int getRpdFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getRpdFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findRpdField(String fieldName) {
		final int idx = indexOf(RpdData.class, fieldName); 
		// indexOf returns -1 when no field has that name; that case becomes an exception, so
		// callers never receive -1.
		if (idx != -1) return idx;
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
	public RpdData createDataSet() {
		return new RpdData();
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
		// Returns the shared array from RpdDataRef, which pairs field 1 with DvaData and field 2
		// with KavData.
		return RpdDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Any other DataSet type is rejected with IllegalArgumentException, and nothing is copied.
		if (value instanceof RpdData o) {
			this.rpdkeyi = o.rpdkeyi;
			this.rpddvakeyi = o.rpddvakeyi;
			this.rpdkavkeyi = o.rpdkavkeyi;
			// Only the Date reference is copied, so both instances hold the same Date object until
			// either field is replaced.
			this.rpddatd = o.rpddatd;
			this.rpdbnunamc = o.rpdbnunamc;
			this.rpdkfgs = o.rpdkfgs;
			// The tracking collections are replaced, not merged. A null collection on the source
			// leaves this one empty.
			modifiedFields.clear();
			if (o.getModifiedFields() != null) modifiedFields.addAll(o.getModifiedFields());
			fieldConditions.clear();
			if (o.getFieldConditions() != null) fieldConditions.putAll(o.getFieldConditions());
			notBindableFields.clear();
			if (o.getNotBindableFields() != null) notBindableFields.addAll(o.getNotBindableFields());
		}
		else throw new IllegalArgumentException("Expected RpdData");
	}
	
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
			this.rpdkeyi = 0;
	this.rpddvakeyi = 0;
	this.rpdkavkeyi = 0;
	// A new Date is built from the default's time, so this instance does not hold the Date object
	// that getDefaultDate returned.
	this.rpddatd = new Date(CMDate.getDefaultDate().getTime());
	this.rpdbnunamc = "";
	this.rpdkfgs = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof RpdData o) {
			// All six values are compared but no tracking state, so rows with the same data but
			// different modified fields or conditions are equal.
			return ( 
				(this.rpdkeyi == o.rpdkeyi) && 
				(this.rpddvakeyi == o.rpddvakeyi) && 
				(this.rpdkavkeyi == o.rpdkavkeyi) && 
				Objects.equals(this.rpddatd,o.rpddatd) && 
				Objects.equals(this.rpdbnunamc,o.rpdbnunamc) && 
				(this.rpdkfgs == o.rpdkfgs) && 
				true);
			}
		else return false;
	}

	private final int smear(int hashCode) {
		// XOR-shifts fold high bits into the low bits. For example, 4096 becomes 4097 after this
		// line, and 4097 ^ 32 ^ 256 gives 4385 on the next.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Hashing only the key stays consistent with equals, because equal rows always have equal
		// rpdkeyi.
		return smear(rpdkeyi);
	}
	
	public int getCMHash() {
		// Unlike hashCode, this returns the raw key without smearing.
		return rpdkeyi;
	}
	
	@Override
	public short getShortField(int nIdx)
	{
		switch (nIdx) {
			case RPD_RPDKFGS_IDX:
				return rpdkfgs;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value)
	{
		// Writability is checked before the index, so a read-only instance fails even for a bad
		// index. The index is recorded as modified only after the assignment succeeds.
		assertIsWriteable();
		switch (nIdx) {
			case RPD_RPDKFGS_IDX:
				rpdkfgs = value;
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx)
	{
		switch(nIdx) {
			case RPD_RPDKEYI_IDX:
				return rpdkeyi;
			case RPD_RPDDVAKEYI_IDX:
				return rpddvakeyi;
			case RPD_RPDKAVKEYI_IDX:
				return rpdkavkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
	}

	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch(nIdx) {
			case RPD_RPDKEYI_IDX:
				rpdkeyi = value;
				break;
			case RPD_RPDDVAKEYI_IDX:
				rpddvakeyi = value;
				break;
			case RPD_RPDKAVKEYI_IDX:
				rpdkavkeyi = value;
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx)
	{
		switch(nIdx) {
			case RPD_RPDBNUNAMC_IDX:
				return rpdbnunamc;				
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
	}
		
	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		// Null is rejected after the writability check and before the index is tested.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case RPD_RPDBNUNAMC_IDX:
				rpdbnunamc = value;
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx)
	{
		switch(nIdx) {
			case RPD_RPDDATD_IDX:
				return rpddatd;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case RPD_RPDDATD_IDX:
				rpddatd = value;
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Covers the three int fields and widens rpdkfgs from short to int. The date and string
	 * indexes throw.
	 */
	public int getNumericField(int nIdx)
	{
		switch(nIdx) {
			case RPD_RPDKEYI_IDX:
				return rpdkeyi;
			case RPD_RPDDVAKEYI_IDX:
				return rpddvakeyi;
			case RPD_RPDKAVKEYI_IDX:
				return rpdkavkeyi;
			case RPD_RPDKFGS_IDX:
				return rpdkfgs;				
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}	
	}

	@Override
	public RpdKeyObj createKeyObj()
	{
		// The key object takes its own modified entry for index 0 from its constructor, not this
		// row's tracking state.
		RpdKeyObj key = new RpdKeyObj(rpdkeyi);
		return key;
	}

	public int[] getKeyList() {
		// Returns the shared static array itself, so changing its contents changes it for every
		// instance.
		return KEYLIST;
	}

	public void setRpdkeyi(int value) {
		assertIsWriteable();
		this.rpdkeyi = value;
		modifiedFields.add(0);
	}

	public int getRpdkeyi() {
		return this.rpdkeyi;
	}
	
	public void setRpdkeyi(int rpdkeyi, ConditionEnum condition) 
	{
		// The value is set first, so if setRpdkeyi throws, no condition is recorded.
		setRpdkeyi(rpdkeyi);
		fieldConditions.put(0, condition);
	}

	public void setRpddvakeyi(int value) {
		assertIsWriteable();
		this.rpddvakeyi = value;
		modifiedFields.add(1);
	}

	public int getRpddvakeyi() {
		return this.rpddvakeyi;
	}
	
	public void setRpddvakeyi(int rpddvakeyi, ConditionEnum condition) 
	{
		setRpddvakeyi(rpddvakeyi);
		fieldConditions.put(1, condition);
	}

	public void setRpdkavkeyi(int value) {
		assertIsWriteable();
		this.rpdkavkeyi = value;
		modifiedFields.add(2);
	}

	public int getRpdkavkeyi() {
		return this.rpdkavkeyi;
	}
	
	public void setRpdkavkeyi(int rpdkavkeyi, ConditionEnum condition) 
	{
		setRpdkavkeyi(rpdkavkeyi);
		fieldConditions.put(2, condition);
	}

	public void setRpddatd(Date value) {
		// Here null is checked before writability, the reverse of the order in setDateTimeField
		// and setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rpddatd = value;
		modifiedFields.add(3);
	}

	public Date getRpddatd() {
		return this.rpddatd;
	}
	
	public void setRpddatd(Date rpddatd, ConditionEnum condition) 
	{
		setRpddatd(rpddatd);
		fieldConditions.put(3, condition);
	}

	public void setRpdbnunamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rpdbnunamc = value;
		modifiedFields.add(4);
	}

	public String getRpdbnunamc() {
		return this.rpdbnunamc;
	}
	
	public void setRpdbnunamc(String rpdbnunamc, ConditionEnum condition) 
	{
		setRpdbnunamc(rpdbnunamc);
		fieldConditions.put(4, condition);
	}

	public void setRpdkfgs(short value) {
		assertIsWriteable();
		this.rpdkfgs = value;
		modifiedFields.add(5);
	}

	public short getRpdkfgs() {
		return this.rpdkfgs;
	}
	
	public void setRpdkfgs(short rpdkfgs, ConditionEnum condition) 
	{
		setRpdkfgs(rpdkfgs);
		fieldConditions.put(5, condition);
	}

	/////////////////
	// Builder //
	/////////////////
	
	public static final class Builder {
		/**
		 * Private working copy that is never returned directly.
		 */
		private final RpdData data;
		
		public Builder() {
			this.data = new RpdData();
		}
		
		public Builder(final RpdData data) {
			// Copying on entry keeps later builder changes away from the caller's instance.
			this.data = data.clone();
		}
		
		public RpdData build() {
			// Each build returns a new clone, so the builder stays usable and earlier results are
			// unaffected, apart from the Date object that clones share.
			return data.clone();
		}
		public Builder setRpdkeyi(int value) {
			// Delegating keeps the same null and writability checks that RpdData's own setters
			// apply.
			data.setRpdkeyi(value);
			return this;
		}
		public Builder setRpdkeyi(int value, ConditionEnum condition) {
			data.setRpdkeyi(value, condition);
			return this;
		}
		public Builder setRpddvakeyi(int value) {
			data.setRpddvakeyi(value);
			return this;
		}
		public Builder setRpddvakeyi(int value, ConditionEnum condition) {
			data.setRpddvakeyi(value, condition);
			return this;
		}
		public Builder setRpdkavkeyi(int value) {
			data.setRpdkavkeyi(value);
			return this;
		}
		public Builder setRpdkavkeyi(int value, ConditionEnum condition) {
			data.setRpdkavkeyi(value, condition);
			return this;
		}
		public Builder setRpddatd(Date value) {
			data.setRpddatd(value);
			return this;
		}
		public Builder setRpddatd(Date value, ConditionEnum condition) {
			data.setRpddatd(value, condition);
			return this;
		}
		public Builder setRpdbnunamc(String value) {
			data.setRpdbnunamc(value);
			return this;
		}
		public Builder setRpdbnunamc(String value, ConditionEnum condition) {
			data.setRpdbnunamc(value, condition);
			return this;
		}
		public Builder setRpdkfgs(short value) {
			data.setRpdkfgs(value);
			return this;
		}
		public Builder setRpdkfgs(short value, ConditionEnum condition) {
			data.setRpdkfgs(value, condition);
			return this;
		}
	}
}
