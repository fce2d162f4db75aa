/*
 * Holds one row of table bft as eight typed fields, with bftkeyi as its only key, and records
 * which fields were written and any per-field condition so shared dataset code can act on just
 * those fields. Fields are reached either through named getters and setters or by index through
 * typed accessors, with FIELDINFO positions matching the BFT_*_IDX constants. Each setter checks
 * writability, stores the value and then marks its index modified; the overloads taking a
 * ConditionEnum also record that condition afterwards. Clone, the copy constructor and the nested
 * Builder all copy through assign.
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

public final class BftData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These indexes are both the positions in FIELDINFO and the case labels in the typed
	 * accessors, so changing one means changing the other.
	 */
	public static final int BFT_BFTKEYI_IDX = 0;
	public static final int BFT_BFTBEZC_IDX = 1;
	public static final int BFT_BFTTYPS_IDX = 2;
	public static final int BFT_BFTFLGI_IDX = 3;
	public static final int BFT_BFTLENS_IDX = 4;
	public static final int BFT_BFTPPDC_IDX = 5;
	public static final int BFT_BFTHISS_IDX = 6;
	public static final int BFT_BFTINAC_IDX = 7;

	/**
	 * Entry i must carry index i as its first argument, because the static and instance getters
	 * look entries up by array position.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(BFT_BFTKEYI_IDX, 1, 2, "bftkeyi", 0, 0), 
		new FieldInfo(BFT_BFTBEZC_IDX, 0, 14, "bftbezc", 80, 0), 
		new FieldInfo(BFT_BFTTYPS_IDX, 0, 1, "bfttyps", 0, 0), 
		new FieldInfo(BFT_BFTFLGI_IDX, 2, 2, "bftflgi", 0, 0), 
		new FieldInfo(BFT_BFTLENS_IDX, 2, 1, "bftlens", 0, 0), 
		new FieldInfo(BFT_BFTPPDC_IDX, 2, 14, "bftppdc", Integer.MAX_VALUE, 0), 
		new FieldInfo(BFT_BFTHISS_IDX, 2, 1, "bfthiss", 0, 0), 
		new FieldInfo(BFT_BFTINAC_IDX, 2, 14, "bftinac", 80, 0) 	};

	/**
	 * Uses the same table name as BftKeyObj.TABLEINFO.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("bft", FIELDINFO, 0);

	/**
	 * The single key field; getKeyList returns this shared array, and createKeyObj copies only
	 * bftkeyi.
	 */
	private static final int[] KEYLIST = { BFT_BFTKEYI_IDX };
	private int bftkeyi;
	private String bftbezc;
	private short bfttyps;
	private int bftflgi;
	private short bftlens;
	private String bftppdc;
	private short bfthiss;
	private String bftinac;


	/**
	 * Starts with zero numbers, empty strings and no modified fields.
	 */
	public BftData() {
		clear();
	}

	/**
	 * After clear, the modified set is rebuilt from getKeyList, so only bftkeyi counts as written;
	 * a null key throws NullPointerException at getBftkeyi.
	 */
	public BftData(BftKeyObj key) {
		clear();
		this.bftkeyi = key.getBftkeyi();
		this.modifiedFields.clear();
		for ( int field: this.getKeyList() )
			this.modifiedFields.add (field);
	}


	/**
	 * Marks only the key modified and leaves the other fields at their cleared defaults.
	 */
	public BftData(int bftkeyi) {
		clear();
		this.bftkeyi = bftkeyi;
		this.modifiedFields.add (BFT_BFTKEYI_IDX);
	}
	
	/**
	 * Does not call clear first, because assign overwrites every field and replaces the modified,
	 * condition and not-bindable sets from the source.
	 */
	public BftData(BftData dataset) {
		assign (dataset);
	}

	/**
	 * Copies through the copy constructor rather than Object.clone, so the tracking state is
	 * carried over by assign.
	 */
	@Override
	public BftData clone() {
		return new BftData (this);
	}


	public static int numBftFields() {
		return FIELDINFO.length;
	}

	public static int getBftFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getBftFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getBftFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getBftFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * An unknown name makes DataSet.indexOf return -1, which is turned into an
	 * IllegalArgumentException naming the field, so callers never receive -1.
	 */
	public static int findBftField(String fieldName) {
		int i = DataSet.indexOf(BftData.class, fieldName);
		if (i != -1)
			return i;
		else
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BftData createDataSet() {
		return new BftData();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

 	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Returns the shared static array from BftDataRef, not a copy.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return BftDataRef.TABLEREFINFO;
	}
	
	/**
	 * Accepts only another BftData; anything else throws IllegalArgumentException after the null
	 * check. Each tracking collection is cleared before copying, so none of this object's earlier
	 * marks survive, and a null collection on the source leaves the target's empty.
	 */
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof BftData dataset) {
			this.bftkeyi = dataset.bftkeyi;
			this.bftbezc = dataset.bftbezc;
			this.bfttyps = dataset.bfttyps;
			this.bftflgi = dataset.bftflgi;
			this.bftlens = dataset.bftlens;
			this.bftppdc = dataset.bftppdc;
			this.bfthiss = dataset.bfthiss;
			this.bftinac = dataset.bftinac;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
			    this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else
			throw new IllegalArgumentException("Expected BftData");
	}

	/**
	 * Resets the values and the modified set only; field conditions and not-bindable fields are
	 * left as they are. Strings become empty rather than null, and the setters refuse null, so the
	 * string fields stay non-null.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.bftkeyi = 0;
		this.bftbezc = "";
		this.bfttyps = 0;
		this.bftflgi = 0;
		this.bftlens = 0;
		this.bftppdc = "";
		this.bfthiss = 0;
		this.bftinac = "";
	}

	/**
	 * Compares all eight values and ignores modified fields and conditions, so two rows holding
	 * the same data are equal however they were filled.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
		   return true;
		if (value instanceof BftData other)
			return (this.bftkeyi == other.bftkeyi
		&& Objects.equals(this.bftbezc, other.bftbezc)
		&& this.bfttyps == other.bfttyps
		&& this.bftflgi == other.bftflgi
		&& this.bftlens == other.bftlens
		&& Objects.equals(this.bftppdc, other.bftppdc)
		&& this.bfthiss == other.bfthiss
		&& Objects.equals(this.bftinac, other.bftinac));
		return false;
	}

	/**
	 * Folds high bits into the low ones. Example: 4096 becomes 4096 ^ 1 = 4097 after the first
	 * step, then 4097 ^ 32 ^ 256 = 4385, so a key that differs only in bit 12 no longer leaves the
	 * low bits at zero.
	 */
	private final int smear(int hashCode) {
		/* 
		 * Smears hashCode into a more uniform distribution.
		 */
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	} 


	/**
	 * Hashes only the key, which agrees with equals because equal rows share bftkeyi; rows with
	 * the same key that differ elsewhere simply collide. BftKeyObj smears the same way, so a row
	 * and its key object hash alike.
	 */
	@Override
	public int hashCode() {
	 	return smear( this.bftkeyi );
	}

	/**
	 * Unlike hashCode, returns the key unsmeared.
	 */
	public int getCMHash() {
		return this.bftkeyi;
	}
	
	/**
	 * Accepts only the three short fields; any other index, even a valid int or string field,
	 * throws DATASET_TYPE_MISMATCH.
	 */
	@Override
	public short getShortField( int nIdx) {
		short rc = 0;
		switch ( nIdx) {
			case BFT_BFTTYPS_IDX:
				rc = this.bfttyps;
				break;
			case BFT_BFTLENS_IDX:
				rc = this.bftlens;
				break;
			case BFT_BFTHISS_IDX:
				rc = this.bfthiss;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}
	/**
	 * Writability is checked before the index, and the index is marked modified only after a valid
	 * case has stored the value.
	 */
	@Override
	public void setShortField( int nIdx, short value) {
		assertIsWriteable();
		switch ( nIdx) {
			case BFT_BFTTYPS_IDX:
				this.bfttyps = value;
				break;
			case BFT_BFTLENS_IDX:
				this.bftlens = value;
				break;
			case BFT_BFTHISS_IDX:
				this.bfthiss = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add (nIdx);
	}
	/**
	 * Serves the int fields bftkeyi and bftflgi; every other index throws.
	 */
	@Override
	public int getLongField( int nIdx) {
		int rc = 0;
		switch ( nIdx) {
			case BFT_BFTKEYI_IDX:
				rc = this.bftkeyi;
				break;
			case BFT_BFTFLGI_IDX:
				rc = this.bftflgi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}
	@Override
	public void setLongField( int nIdx, int value) {
		assertIsWriteable();
		switch ( nIdx) {
			case BFT_BFTKEYI_IDX:
				this.bftkeyi = value;
				break;
			case BFT_BFTFLGI_IDX:
				this.bftflgi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add (nIdx);
	}
	@Override
	public String getStringField( int nIdx) {
		String rc = "";
		switch ( nIdx) {
			case BFT_BFTBEZC_IDX:
				rc = this.bftbezc;
				break;
			case BFT_BFTPPDC_IDX:
				rc = this.bftppdc;
				break;
			case BFT_BFTINAC_IDX:
				rc = this.bftinac;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}
	
	/**
	 * The null check runs after the writability check and before the index check, so a null value
	 * fails even for a non-string index.
	 */
	@Override
	public void setStringField( int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch ( nIdx) {
			case BFT_BFTBEZC_IDX:
				this.bftbezc = value;
				break;
			case BFT_BFTPPDC_IDX:
				this.bftppdc = value;
				break;
			case BFT_BFTINAC_IDX:
				this.bftinac = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add (nIdx);
	}

	/**
	 * Widens every short and int field to int, for example a bfttyps of -5 gives -5; the three
	 * string fields throw.
	 */
	@Override
	public int getNumericField(int nIdx) {

		int rc = 0;

		switch (nIdx) {
			case BFT_BFTTYPS_IDX:
				rc = this.bfttyps;
				break;
			case BFT_BFTFLGI_IDX:
				rc = this.bftflgi;
				break;
			case BFT_BFTLENS_IDX:
				rc = this.bftlens;
				break;
			case BFT_BFTHISS_IDX:
				rc = this.bfthiss;
				break;
			case BFT_BFTKEYI_IDX:
				rc = this.bftkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Copies only the key; the key object's int constructor marks bftkeyi modified, and no
	 * conditions are carried over.
	 */
	@Override
	public BftKeyObj createKeyObj() {
		return new BftKeyObj(this.bftkeyi);
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setBftkeyi(int value) {
		assertIsWriteable();
		this.bftkeyi = value;
		this.modifiedFields.add (BFT_BFTKEYI_IDX);			
	}
	public int getBftkeyi() {
		return this.bftkeyi;
	}
	/**
	 * The value is set first, so if the write is rejected no condition is recorded.
	 */
	public void setBftkeyi(int value, ConditionEnum condition) {
		setBftkeyi(value);
		this.fieldConditions.put (BFT_BFTKEYI_IDX, condition);			
	}
	
	
	/**
	 * Here the null check comes before the writability check, the reverse of setStringField.
	 */
	public void setBftbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bftbezc = value;
		this.modifiedFields.add (BFT_BFTBEZC_IDX);			
	}
	public String getBftbezc() {
		return this.bftbezc;
	}
	public void setBftbezc(String value, ConditionEnum condition) {
		setBftbezc(value);
		this.fieldConditions.put (BFT_BFTBEZC_IDX, condition);			
	}
	
	
	public void setBfttyps(short value) {
		assertIsWriteable();
		this.bfttyps = value;
		this.modifiedFields.add (BFT_BFTTYPS_IDX);			
	}
	public short getBfttyps() {
		return this.bfttyps;
	}
	public void setBfttyps(short value, ConditionEnum condition) {
		setBfttyps(value);
		this.fieldConditions.put (BFT_BFTTYPS_IDX, condition);			
	}
	
	
	public void setBftflgi(int value) {
		assertIsWriteable();
		this.bftflgi = value;
		this.modifiedFields.add (BFT_BFTFLGI_IDX);			
	}
	public int getBftflgi() {
		return this.bftflgi;
	}
	public void setBftflgi(int value, ConditionEnum condition) {
		setBftflgi(value);
		this.fieldConditions.put (BFT_BFTFLGI_IDX, condition);			
	}
	
	
	public void setBftlens(short value) {
		assertIsWriteable();
		this.bftlens = value;
		this.modifiedFields.add (BFT_BFTLENS_IDX);			
	}
	public short getBftlens() {
		return this.bftlens;
	}
	public void setBftlens(short value, ConditionEnum condition) {
		setBftlens(value);
		this.fieldConditions.put (BFT_BFTLENS_IDX, condition);			
	}
	
	
	public void setBftppdc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bftppdc = value;
		this.modifiedFields.add (BFT_BFTPPDC_IDX);			
	}
	public String getBftppdc() {
		return this.bftppdc;
	}
	public void setBftppdc(String value, ConditionEnum condition) {
		setBftppdc(value);
		this.fieldConditions.put (BFT_BFTPPDC_IDX, condition);			
	}
	
	
	public void setBfthiss(short value) {
		assertIsWriteable();
		this.bfthiss = value;
		this.modifiedFields.add (BFT_BFTHISS_IDX);			
	}
	public short getBfthiss() {
		return this.bfthiss;
	}
	public void setBfthiss(short value, ConditionEnum condition) {
		setBfthiss(value);
		this.fieldConditions.put (BFT_BFTHISS_IDX, condition);			
	}
	
	
	public void setBftinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bftinac = value;
		this.modifiedFields.add (BFT_BFTINAC_IDX);			
	}
	public String getBftinac() {
		return this.bftinac;
	}
	public void setBftinac(String value, ConditionEnum condition) {
		setBftinac(value);
		this.fieldConditions.put (BFT_BFTINAC_IDX, condition);			
	}
	

	/**
	 * Keeps a private working copy; both the copying constructor and build clone it, so neither
	 * the source nor any built result shares state with later builder calls.
	 */
	public static final class Builder {
		private final BftData data;


		public Builder() {
			data = new BftData();
		}

		/**
		 * A null source throws NullPointerException at clone.
		 */
		public Builder(BftData data) {
			this.data = data.clone();
		}

		/**
		 * Each call returns a fresh copy, so the builder can keep being changed and built again.
		 */
		public BftData build() {
			return data.clone();
		}	

		/**
		 * Each builder setter delegates to the matching BftData setter, so that setter's null and
		 * writability checks apply to the working copy.
		 */
		public Builder setBftkeyi(int value) {
			
			data.setBftkeyi(value);
			return this;
		}
		public Builder setBftkeyi(int value, ConditionEnum condition) {
			
			data.setBftkeyi(value,condition);
			return this;
		}
		
		public Builder setBftbezc(String value) {
			
			data.setBftbezc(value);
			return this;
		}
		public Builder setBftbezc(String value, ConditionEnum condition) {
			
			data.setBftbezc(value,condition);
			return this;
		}
		
		public Builder setBfttyps(short value) {
			
			data.setBfttyps(value);
			return this;
		}
		public Builder setBfttyps(short value, ConditionEnum condition) {
			
			data.setBfttyps(value,condition);
			return this;
		}
		
		public Builder setBftflgi(int value) {
			
			data.setBftflgi(value);
			return this;
		}
		public Builder setBftflgi(int value, ConditionEnum condition) {
			
			data.setBftflgi(value,condition);
			return this;
		}
		
		public Builder setBftlens(short value) {
			
			data.setBftlens(value);
			return this;
		}
		public Builder setBftlens(short value, ConditionEnum condition) {
			
			data.setBftlens(value,condition);
			return this;
		}
		
		public Builder setBftppdc(String value) {
			
			data.setBftppdc(value);
			return this;
		}
		public Builder setBftppdc(String value, ConditionEnum condition) {
			
			data.setBftppdc(value,condition);
			return this;
		}
		
		public Builder setBfthiss(short value) {
			
			data.setBfthiss(value);
			return this;
		}
		public Builder setBfthiss(short value, ConditionEnum condition) {
			
			data.setBfthiss(value,condition);
			return this;
		}
		
		public Builder setBftinac(String value) {
			
			data.setBftinac(value);
			return this;
		}
		public Builder setBftinac(String value, ConditionEnum condition) {
			
			data.setBftinac(value,condition);
			return this;
		}
		
	}


}
