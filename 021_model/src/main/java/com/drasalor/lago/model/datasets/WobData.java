/*
 * Holds one row of the "wob" table as nine typed fields addressed by the WOB_*_IDX constants: five
 * ints, two shorts and two Dates, with wobkeyi at index 0 as the only key field. Values are read
 * and written either through named getters and setters or through index-based get/set*Field
 * methods. Every write checks assertIsWriteable and records its index in the inherited
 * modifiedFields set, and the condition-taking overloads also store a ConditionEnum in
 * fieldConditions. assign copies all values and the three tracking collections, and it backs both
 * the copy constructor and clone. Equality compares every field, while hashing uses only the key.
 * createKeyObj and the WobKeyObj constructor convert between the full row and its key, and Builder
 * assembles rows by working on a private copy.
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

public final class WobData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int WOB_WOBKEYI_IDX = 0;
	public static final int WOB_WOBABPKEYI_IDX = 1;
	public static final int WOB_WOBSTAKEYS_IDX = 2;
	public static final int WOB_WOBZPLKEYI_IDX = 3;
	public static final int WOB_WOBOBJKEYI_IDX = 4;
	public static final int WOB_WOBTYPS_IDX = 5;
	public static final int WOB_WOBVARKEYI_IDX = 6;
	public static final int WOB_WOBDFSD_IDX = 7;
	public static final int WOB_WOBDSTD_IDX = 8;

	/**
	 * Entries are stored in index order, so FIELDINFO[i] describes the field whose constant equals
	 * i; a new field needs an entry here plus matching cases in the switch methods, assign, clear
	 * and equals.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo( WOB_WOBKEYI_IDX, 1, 2, "wobkeyi", 0, 0),
		new FieldInfo( WOB_WOBABPKEYI_IDX, 8, 2, "wobabpkeyi", 0, 0),
		new FieldInfo( WOB_WOBSTAKEYS_IDX, 8, 1, "wobstakeys", 0, 0),
		new FieldInfo( WOB_WOBZPLKEYI_IDX, 10, 2, "wobzplkeyi", 0, 0),
		new FieldInfo( WOB_WOBOBJKEYI_IDX, 0, 2, "wobobjkeyi", 0, 0),
		new FieldInfo( WOB_WOBTYPS_IDX, 0, 1, "wobtyps", 0, 0),
		new FieldInfo( WOB_WOBVARKEYI_IDX, 0, 2, "wobvarkeyi", 0, 0),
		new FieldInfo( WOB_WOBDFSD_IDX, 2, 8, "wobdfsd", 0, 0),
		new FieldInfo( WOB_WOBDSTD_IDX, 2, 8, "wobdstd", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo( "wob", FIELDINFO, 0 );
	
	/**
	 * Lists the key field indexes; only wobkeyi is a key, and the constructor taking a WobKeyObj
	 * marks exactly these indexes as modified.
	 */
	private static final int KEYLIST[] = new int[] {0};
	
	/*DataFields*/
	
	private int wobkeyi;
	private int wobabpkeyi;
	private short wobstakeys;
	private int wobzplkeyi;
	private int wobobjkeyi;
	private short wobtyps;
	private int wobvarkeyi;
	/**
	 * The two Date fields are never null through the setters or clear, so equals and callers can
	 * rely on a value being present.
	 */
	private Date wobdfsd;
	private Date wobdstd;
	
	/*Default constructor*/
	
	public WobData() {
		/*Initialize the data fields*/
		super();
		clear();
	}
	
	/**
	 * The key fields are marked modified only after clear(), so the result carries the key as its
	 * one set field; a null key causes a NullPointerException.
	 */
	public WobData( WobKeyObj key ) {
		super();
		clear();
		this.wobkeyi = key.getWobkeyi();
		modifiedFields.clear();
		for (int x : getKeyList()) {
			modifiedFields.add(x);
		}
	}
	
	/**
	 * Marks index 0 so the key counts as set even when it is 0.
	 */
	public WobData( int wobkeyi ) {
		super();
		clear();
		this.wobkeyi = wobkeyi;
		modifiedFields.add(0);
	}
	
	/**
	 * No clear() is needed here because assign overwrites every field and replaces the tracking
	 * collections.
	 */
	public WobData( WobData dataset ) {
		super();
		assign(dataset);
	}
	
	/*Self-clone method*/
	@Override
	public WobData clone() {
		return new WobData( this );
	}
	
	public static int numWobFields() {
		return FIELDINFO.length;
	}
	public static int getWobFieldType( int nIdx ) {
		return FIELDINFO[ nIdx ].getType();
	}
	public static String getWobFieldName( int nIdx ) {
		return FIELDINFO[ nIdx ].getField();
	}
	public static int getWobFieldFlags( int nIdx ) {
		return FIELDINFO[ nIdx ].getFlags();
	}
	public static int getWobFieldLength( int nIdx ) {
		return FIELDINFO[ nIdx ].getLength();
	}
	/**
	 * indexOf returns -1 for an unknown name, and that case becomes an IllegalArgumentException
	 * instead of a value a caller could use as an index.
	 */
	public static int findWobField( String fieldName ) {
		int tmpRetVal = indexOf( WobData.class, fieldName );
		if ( tmpRetVal != -1 ) {
			return tmpRetVal;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName );
		}
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}
	@Override
	public int getFieldType( int nIdx ) {
		return FIELDINFO[ nIdx ].getType();
	}
	public String getFieldName( int nIdx ) {
		return FIELDINFO[ nIdx ].getField();
	}
	public int getFieldFlags( int nIdx ) {
		return FIELDINFO[ nIdx ].getFlags();
	}
	public int getFieldLen( int nIdx ) {
		return FIELDINFO[ nIdx ].getLength();
	}
	
	@Override
	public WobData createDataSet() {
		return new WobData();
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
	/**
	 * Relations to other tables are shared from WobDataRef, so every instance returns the same
	 * array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return WobDataRef.TABLEREFINFO;
	}
	
	/**
	 * A null source goes to SafeGuard.notNull first, and a non-WobData source throws
	 * IllegalArgumentException before any field changes.
	 */
	public void assign( AbstractDataSet value ) {
		SafeGuard.notNull( value
				, "DataSet to assign missing" );
		if ( value instanceof WobData ) {
			WobData dataset = (WobData)value;
			wobkeyi = dataset.wobkeyi;
			wobabpkeyi = dataset.wobabpkeyi;
			wobstakeys = dataset.wobstakeys;
			wobzplkeyi = dataset.wobzplkeyi;
			wobobjkeyi = dataset.wobobjkeyi;
			wobtyps = dataset.wobtyps;
			wobvarkeyi = dataset.wobvarkeyi;
			// The Date references are copied, not the Date objects, so the source and this copy
			// share them until one of them is given a new Date.
			wobdfsd = dataset.wobdfsd;
			wobdstd = dataset.wobdstd;
			modifiedFields.clear();
			if ( dataset.getModifiedFields() != null ) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if ( dataset.getFieldConditions() != null ) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if ( dataset.getNotBindableFields() != null ) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected WobData");
		}
	}
	
	/**
	 * Resets values and the modified set only; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() {
		modifiedFields.clear();
		wobkeyi = (int)0;
		wobabpkeyi = (int)0;
		wobstakeys = (short)0;
		wobzplkeyi = (int)0;
		wobobjkeyi = (int)0;
		wobtyps = (short)0;
		wobvarkeyi = (int)0;
		// Each date gets its own Date built from the default date's milliseconds, so mutating one
		// field's Date cannot change the other field or another instance.
		wobdfsd = new Date(CMDate.getDefaultDate().getTime());
		wobdstd = new Date(CMDate.getDefaultDate().getTime());
	}
	
	@Override
	public boolean equals(Object value) {
		if ( this == value ) {
			return true;
		}
		if ( value instanceof WobData ) {
			WobData other = (WobData) value;
			// Dates are compared through Objects.equals so that the comparison cannot throw if a
			// date is null.
			return ( wobkeyi == other.wobkeyi 
					&& wobabpkeyi == other.wobabpkeyi 
					&& wobstakeys == other.wobstakeys 
					&& wobzplkeyi == other.wobzplkeyi 
					&& wobobjkeyi == other.wobobjkeyi 
					&& wobtyps == other.wobtyps 
					&& wobvarkeyi == other.wobvarkeyi 
					&& Objects.equals( wobdfsd, other.wobdfsd )
					&& Objects.equals( wobdstd, other.wobdstd ) );
		}
		return false;
	}
	
	/**
	 * XOR-shift mixing that spreads high bits into low ones; for a key of 4096, the first step
	 * gives 4097, and 4097 ^ 32 ^ 256 gives 4385.
	 */
	private final int smear ( int hashCode ) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Only the key is hashed, which is consistent with equals because rows that compare equal
		// always share a key.
		return smear( wobkeyi );
	}
	
	public int getCMHash() {
		return wobkeyi;
	}
	
	/**
	 * Only indexes 2 and 5 hold shorts; any other index throws IllegalArgumentException, even a
	 * numeric int field.
	 */
	@Override
	public short getShortField( int nIdx ) {
		switch ( nIdx ) {
			case WOB_WOBSTAKEYS_IDX:
				return wobstakeys;
			case WOB_WOBTYPS_IDX:
				return wobtyps;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setShortField( int nIdx, short value ) {
		// The writability check runs before the index is validated, so a read-only row fails even
		// for a bad index.
		assertIsWriteable();
		switch ( nIdx ) {
			case WOB_WOBSTAKEYS_IDX:
			{
				wobstakeys = value;
				break;
			}
			case WOB_WOBTYPS_IDX:
			{
				wobtyps = value;
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This runs after the switch, so an invalid index throws before anything is marked
		// modified.
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getLongField( int nIdx ) {
		switch ( nIdx ) {
			case WOB_WOBKEYI_IDX:
				return wobkeyi;
			case WOB_WOBABPKEYI_IDX:
				return wobabpkeyi;
			case WOB_WOBZPLKEYI_IDX:
				return wobzplkeyi;
			case WOB_WOBOBJKEYI_IDX:
				return wobobjkeyi;
			case WOB_WOBVARKEYI_IDX:
				return wobvarkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField( int nIdx, int value ) {
		assertIsWriteable();
		switch ( nIdx ) {
			case WOB_WOBKEYI_IDX:
			{
				wobkeyi = value;
				break;
			}
			case WOB_WOBABPKEYI_IDX:
			{
				wobabpkeyi = value;
				break;
			}
			case WOB_WOBZPLKEYI_IDX:
			{
				wobzplkeyi = value;
				break;
			}
			case WOB_WOBOBJKEYI_IDX:
			{
				wobobjkeyi = value;
				break;
			}
			case WOB_WOBVARKEYI_IDX:
			{
				wobvarkeyi = value;
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	@Override
	public Date getDateTimeField( int nIdx ) {
		switch ( nIdx ) {
			case WOB_WOBDFSD_IDX:
				return wobdfsd;
			case WOB_WOBDSTD_IDX:
				return wobdstd;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setDateTimeField( int nIdx, Date value ) {
		assertIsWriteable();
		SafeGuard.notNull( value, "Set method called with null value" );
		switch ( nIdx ) {
			case WOB_WOBDFSD_IDX:
			{
				wobdfsd = value;
				break;
			}
			case WOB_WOBDSTD_IDX:
			{
				wobdstd = value;
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Covers every non-date field and widens the two shorts to int, so callers can read any
	 * numeric column without knowing its exact type; indexes 7 and 8 throw.
	 */
	public int getNumericField( int nIdx ) {
		switch ( nIdx ) {
			case WOB_WOBKEYI_IDX:
				return wobkeyi;
			case WOB_WOBABPKEYI_IDX:
				return wobabpkeyi;
			case WOB_WOBSTAKEYS_IDX:
				return wobstakeys;
			case WOB_WOBZPLKEYI_IDX:
				return wobzplkeyi;
			case WOB_WOBOBJKEYI_IDX:
				return wobobjkeyi;
			case WOB_WOBTYPS_IDX:
				return wobtyps;
			case WOB_WOBVARKEYI_IDX:
				return wobvarkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * The key object carries only wobkeyi, with index 0 marked modified through its int
	 * constructor.
	 */
	@Override
	public WobKeyObj createKeyObj() {
		WobKeyObj keyObj = new WobKeyObj( wobkeyi );
		return keyObj;
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setWobkeyi( int value ) {
		assertIsWriteable();
		wobkeyi = value;
		modifiedFields.add(WOB_WOBKEYI_IDX);
	}
	public int getWobkeyi() {
		return wobkeyi;
	}
	
	/**
	 * The value is set and marked modified first, then the condition is stored under the same
	 * index.
	 */
	public void setWobkeyi( int value, ConditionEnum condition ) {
		setWobkeyi(value);
		fieldConditions.put( WOB_WOBKEYI_IDX, condition );
	}
	
	public void setWobabpkeyi( int value ) {
		assertIsWriteable();
		wobabpkeyi = value;
		modifiedFields.add(WOB_WOBABPKEYI_IDX);
	}
	public int getWobabpkeyi() {
		return wobabpkeyi;
	}
	
	public void setWobabpkeyi( int value, ConditionEnum condition ) {
		setWobabpkeyi(value);
		fieldConditions.put( WOB_WOBABPKEYI_IDX, condition );
	}
	
	public void setWobstakeys( short value ) {
		assertIsWriteable();
		wobstakeys = value;
		modifiedFields.add(WOB_WOBSTAKEYS_IDX);
	}
	public short getWobstakeys() {
		return wobstakeys;
	}
	
	public void setWobstakeys( short value, ConditionEnum condition ) {
		setWobstakeys(value);
		fieldConditions.put( WOB_WOBSTAKEYS_IDX, condition );
	}
	
	public void setWobzplkeyi( int value ) {
		assertIsWriteable();
		wobzplkeyi = value;
		modifiedFields.add(WOB_WOBZPLKEYI_IDX);
	}
	public int getWobzplkeyi() {
		return wobzplkeyi;
	}
	
	public void setWobzplkeyi( int value, ConditionEnum condition ) {
		setWobzplkeyi(value);
		fieldConditions.put( WOB_WOBZPLKEYI_IDX, condition );
	}
	
	public void setWobobjkeyi( int value ) {
		assertIsWriteable();
		wobobjkeyi = value;
		modifiedFields.add(WOB_WOBOBJKEYI_IDX);
	}
	public int getWobobjkeyi() {
		return wobobjkeyi;
	}
	
	public void setWobobjkeyi( int value, ConditionEnum condition ) {
		setWobobjkeyi(value);
		fieldConditions.put( WOB_WOBOBJKEYI_IDX, condition );
	}
	
	public void setWobtyps( short value ) {
		assertIsWriteable();
		wobtyps = value;
		modifiedFields.add(WOB_WOBTYPS_IDX);
	}
	public short getWobtyps() {
		return wobtyps;
	}
	
	public void setWobtyps( short value, ConditionEnum condition ) {
		setWobtyps(value);
		fieldConditions.put( WOB_WOBTYPS_IDX, condition );
	}
	
	public void setWobvarkeyi( int value ) {
		assertIsWriteable();
		wobvarkeyi = value;
		modifiedFields.add(WOB_WOBVARKEYI_IDX);
	}
	public int getWobvarkeyi() {
		return wobvarkeyi;
	}
	
	public void setWobvarkeyi( int value, ConditionEnum condition ) {
		setWobvarkeyi(value);
		fieldConditions.put( WOB_WOBVARKEYI_IDX, condition );
	}
	
	/**
	 * Here the null check runs before the writability check, whereas setDateTimeField does it the
	 * other way round, so which failure appears first depends on the path used.
	 */
	public void setWobdfsd( Date value ) {
		SafeGuard.notNull( value,
				"Set method called with null value" );
		assertIsWriteable();
		// The caller's Date is stored by reference, so later changes to that object show up in
		// this row.
		wobdfsd = value;
		modifiedFields.add(WOB_WOBDFSD_IDX);
	}
	public Date getWobdfsd() {
		return wobdfsd;
	}
	
	public void setWobdfsd( Date value, ConditionEnum condition ) {
		setWobdfsd(value);
		fieldConditions.put( WOB_WOBDFSD_IDX, condition );
	}
	
	public void setWobdstd( Date value ) {
		SafeGuard.notNull( value,
				"Set method called with null value" );
		assertIsWriteable();
		wobdstd = value;
		modifiedFields.add(WOB_WOBDSTD_IDX);
	}
	public Date getWobdstd() {
		return wobdstd;
	}
	
	public void setWobdstd( Date value, ConditionEnum condition ) {
		setWobdstd(value);
		fieldConditions.put( WOB_WOBDSTD_IDX, condition );
	}
	
	/**
	 * Can be used for building a new Dto object.
	 * When the public builder constructor is used, a builder object is created based on default values for object properties.
	 * When a Dto object is passed to the public builder constructor, its values are copied and can be overridden to define new values.
	 *
	 */
	public final static class Builder {
		/**
		 * A private row that the setters change in place; it never leaves the builder directly.
		 */
		private final WobData data;
		
		public Builder() {
			data = new WobData();
		}
		/**
		 * The passed row is cloned, so building never changes it; a null argument causes a
		 * NullPointerException.
		 */
		public Builder( WobData data ) {
			this.data = data.clone();
		}
		/**
		 * Each build returns a new clone, so the builder can keep being changed and built again
		 * without affecting rows it has already returned, although the Date objects are shared
		 * through assign.
		 */
		public WobData build() {
			return data.clone();
		}
		public Builder setWobkeyi( int value ) {
			data.setWobkeyi( value );
			return this;
		}
		public Builder setWobkeyi( int value, ConditionEnum condition ) {
			data.setWobkeyi( value, condition );
			return this;
		}
		public Builder setWobabpkeyi( int value ) {
			data.setWobabpkeyi( value );
			return this;
		}
		public Builder setWobabpkeyi( int value, ConditionEnum condition ) {
			data.setWobabpkeyi( value, condition );
			return this;
		}
		public Builder setWobstakeys( short value ) {
			data.setWobstakeys( value );
			return this;
		}
		public Builder setWobstakeys( short value, ConditionEnum condition ) {
			data.setWobstakeys( value, condition );
			return this;
		}
		public Builder setWobzplkeyi( int value ) {
			data.setWobzplkeyi( value );
			return this;
		}
		public Builder setWobzplkeyi( int value, ConditionEnum condition ) {
			data.setWobzplkeyi( value, condition );
			return this;
		}
		public Builder setWobobjkeyi( int value ) {
			data.setWobobjkeyi( value );
			return this;
		}
		public Builder setWobobjkeyi( int value, ConditionEnum condition ) {
			data.setWobobjkeyi( value, condition );
			return this;
		}
		public Builder setWobtyps( short value ) {
			data.setWobtyps( value );
			return this;
		}
		public Builder setWobtyps( short value, ConditionEnum condition ) {
			data.setWobtyps( value, condition );
			return this;
		}
		public Builder setWobvarkeyi( int value ) {
			data.setWobvarkeyi( value );
			return this;
		}
		public Builder setWobvarkeyi( int value, ConditionEnum condition ) {
			data.setWobvarkeyi( value, condition );
			return this;
		}
		public Builder setWobdfsd( Date value ) {
			data.setWobdfsd( value );
			return this;
		}
		public Builder setWobdfsd( Date value, ConditionEnum condition ) {
			data.setWobdfsd( value, condition );
			return this;
		}
		public Builder setWobdstd( Date value ) {
			data.setWobdstd( value );
			return this;
		}
		public Builder setWobdstd( Date value, ConditionEnum condition ) {
			data.setWobdstd( value, condition );
			return this;
		}
	}
}
