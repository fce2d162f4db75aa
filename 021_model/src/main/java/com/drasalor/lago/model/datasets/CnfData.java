/*
 * Holds one row of the cnf table as four string columns. Columns 0 to 2 form the key and column 3
 * holds the value. The object records which columns were set in modifiedFields and which
 * comparison condition each column carries in fieldConditions. Values arrive through the named
 * setters, the index-based setStringField or the nested Builder. Each of these rejects null and
 * records the column index, and assign, clone and the key constructor copy or seed those records.
 * CnfKeyObj carries the key part alone, and the two convert through createKeyObj and the
 * CnfData(CnfKeyObj) constructor.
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

public final class CnfData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/**
	 * These indexes are used by getStringField, setStringField, modifiedFields and
	 * fieldConditions. Each must equal the position of its entry in FIELDINFO, because the
	 * metadata getters index that array directly.
	 */
	public static final int CNF_CNFNAMC_IDX = 0;
	public static final int CNF_CNFSECC_IDX = 1;
	public static final int CNF_CNFTAGC_IDX = 2;
	public static final int CNF_CNFVALC_IDX = 3;
	
	/**
	 * The getters read this metadata by position, so an index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException. The three key columns differ from the value column only in
	 * the second argument and in the fifth argument, 20/40/40 against 2000.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
		new FieldInfo(CNF_CNFNAMC_IDX, 1, 14, "cnfnamc", 20, 0)
		, new FieldInfo(CNF_CNFSECC_IDX, 1, 14, "cnfsecc", 40, 0)
		, new FieldInfo(CNF_CNFTAGC_IDX, 1, 14, "cnftagc", 40, 0)
		, new FieldInfo(CNF_CNFVALC_IDX, 0, 14, "cnfvalc", 2000, 0)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("cnf", CnfData.FIELDINFO, 0);

	/**
	 * These are the key columns returned by getKeyList. The same three are the only columns held
	 * by CnfKeyObj.
	 */
	private static final int[] KEYLIST = new int[] {
		0, 1, 2
	};
	
	/**
	 * clear() starts every column as an empty string, and the setters refuse null.
	 */
	private String cnfnamc;
	private String cnfsecc;
	private String cnftagc;
	private String cnfvalc;

	public CnfData()
	{
		clear();
	}

	/**
	 * Copies the three key parts and marks exactly the columns listed by getKeyList as modified.
	 * It does not use the key object's own modifiedFields. cnfvalc keeps the empty default set by
	 * clear.
	 */
	public CnfData(CnfKeyObj key)
	{
		clear();
		this.cnfnamc = key.getCnfnamc();
		this.cnfsecc = key.getCnfsecc();
		this.cnftagc = key.getCnftagc();
		modifiedFields.clear();

		for (int field : getKeyList())
		{
			modifiedFields.add(field);
		}
	}

	/**
	 * Columns 0 to 2 are flagged as modified even when a passed value equals the empty default.
	 */
	public CnfData(
		String cnfnamc,
		String cnfsecc,
		String cnftagc
	)
	{
		clear();
		this.cnfnamc = cnfnamc;
		this.cnfsecc = cnfsecc;
		this.cnftagc = cnftagc;
		
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
	}

	/**
	 * assign overwrites all four columns and refills this object's tracking collections from the
	 * source's.
	 */
	public CnfData(CnfData dataset)
	{
		assign(dataset);
	}

	/**
	 * The copy goes through the copy constructor instead of Object.clone, so it is built through
	 * assign.
	 */
	@Override
	public CnfData clone()
	{
		return new CnfData(this);
	}

	public static int numCnfFields()
	{
		return FIELDINFO.length;
	}

	public static int getCnfFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getCnfFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getCnfFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCnfFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * A result of -1 from indexOf means the name is unknown and becomes an
	 * IllegalArgumentException, so callers never receive -1.
	 */
	public static int findCnfField(String fieldName)
	{
		int fidx = indexOf(CnfData.class, fieldName);
		if (fidx != -1)
			return fidx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	@Override
	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public CnfData createDataSet()
	{
		return new CnfData();
	}

	@Override
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	/**
	 * The cnf table lists no references, because CnfDataRef.TABLEREFINFO is empty.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo()
	{
		return CnfDataRef.TABLEREFINFO;
	}

	/**
	 * Only another CnfData is accepted. Each tracking collection is cleared before it is refilled,
	 * so a null collection on the source leaves this one empty instead of keeping old entries.
	 */
	@Override
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CnfData)
		{
			CnfData dataset = (CnfData)value;
			this.cnfnamc = dataset.cnfnamc;
			this.cnfsecc = dataset.cnfsecc;
			this.cnftagc = dataset.cnftagc;
			this.cnfvalc = dataset.cnfvalc;
			
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else
			throw new IllegalArgumentException("Expected CnfData");
	}

	@Override
	public void clear()
	{
		modifiedFields.clear();
		cnfnamc = "";
		cnfsecc = "";
		cnftagc = "";
		cnfvalc = "";
	}

	/**
	 * All four columns are compared, the value included, while hashCode uses only the three key
	 * columns. Equal rows therefore still hash alike, and rows that differ only in cnfvalc share a
	 * hash.
	 */
	@Override
	public boolean equals(Object value)
	{
		if (this == value)
			return true;
		if (value instanceof CnfData)
		{
			CnfData other = (CnfData)value;
			return Objects.equals(cnfnamc, other.cnfnamc)
            	&& Objects.equals(cnfsecc, other.cnfsecc)
            	&& Objects.equals(cnftagc, other.cnftagc)
            	&& Objects.equals(cnfvalc, other.cnfvalc)
			;
		}
		return false;
	}

	/**
	 * Xors the value with right-shifted copies of itself so that high bits reach the low bits. For
	 * example, 0x100000 becomes 0x100101 after the first step and 0x112113 after the return line.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		int hasch;

		// Each key hash is shifted to a different offset (0, 10, 21) before the xor. Bits pushed
		// past bit 31 are dropped.
		hasch = cnfnamc.hashCode() ^ (cnfsecc.hashCode() << 10) ^ (cnftagc.hashCode() << 21);
		return smear(hasch);
	}

	/**
	 * Index 3 is the value column. Any other index outside 0 to 3 throws.
	 */
	@Override
	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
			case 0:
				return cnfnamc;
			case 1:
				return cnfsecc;
			case 2:
				return cnftagc;
			case 3:
				return cnfvalc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * modifiedFields is updated only after a valid index has been stored. A bad index or a null
	 * value therefore leaves the record unchanged.
	 */
	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
			case 0:
				cnfnamc = value;
				break;
			case 1:
				cnfsecc = value;
				break;
			case 2:
				cnftagc = value;
				break;
			case 3:
				cnfvalc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public CnfKeyObj createKeyObj()
	{
		return new CnfKeyObj(cnfnamc, cnfsecc, cnftagc);
	}

	@Override
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * Each named setter checks for null, then for writability, stores the value and flags its
	 * column. The flag is added even when the value is unchanged.
	 */
	public void setCnfnamc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.cnfnamc = value;
		this.modifiedFields.add(0);
	}

	public String getCnfnamc()
	{
		return cnfnamc;
	}
	
	/**
	 * The condition is stored under the same column index only after the plain setter succeeds,
	 * and it replaces any earlier condition. A null value throws before any condition is stored.
	 */
	public void setCnfnamc(String value, ConditionEnum condition)
	{
		setCnfnamc(value);
		fieldConditions.put(0, condition);
	}

	public void setCnfsecc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.cnfsecc = value;
		this.modifiedFields.add(1);
	}

	public String getCnfsecc()
	{
		return cnfsecc;
	}
	
	public void setCnfsecc(String value, ConditionEnum condition)
	{
		setCnfsecc(value);
		fieldConditions.put(1, condition);
	}

	public void setCnftagc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.cnftagc = value;
		this.modifiedFields.add(2);
	}

	public String getCnftagc()
	{
		return cnftagc;
	}
	
	public void setCnftagc(String value, ConditionEnum condition)
	{
		setCnftagc(value);
		fieldConditions.put(2, condition);
	}

	public void setCnfvalc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.cnfvalc = value;
		this.modifiedFields.add(3);
	}

	public String getCnfvalc()
	{
		return cnfvalc;
	}
	
	public void setCnfvalc(String value, ConditionEnum condition)
	{
		setCnfvalc(value);
		fieldConditions.put(3, condition);
	}

	/**
	 * The builder works on a private copy, and build returns a further clone. Records built
	 * earlier are unaffected by later setter calls, and build may be called repeatedly.
	 */
	public static final class Builder {
		
		private final CnfData data;
		
		public Builder(){
			data = new CnfData();
		}
		
		/**
		 * The argument is cloned so the builder's setters never change the caller's object.
		 */
		public Builder(CnfData data){
			this.data = data.clone();
		}
		
		public CnfData build()
		{
			return data.clone();
		}
		
		public Builder setCnfnamc(String value) {
			data.setCnfnamc(value);
			return this;
		}
		
		public Builder setCnfnamc(String value, ConditionEnum condition) {
			data.setCnfnamc(value, condition);
			return this;
		}
		
		public Builder setCnfsecc(String value) {
			data.setCnfsecc(value);
			return this;
		}
		
		public Builder setCnfsecc(String value, ConditionEnum condition) {
			data.setCnfsecc(value, condition);
			return this;
		}
		
		public Builder setCnftagc(String value) {
			data.setCnftagc(value);
			return this;
		}
		
		public Builder setCnftagc(String value, ConditionEnum condition) {
			data.setCnftagc(value, condition);
			return this;
		}
		
		public Builder setCnfvalc(String value) {
			data.setCnfvalc(value);
			return this;
		}
		
		public Builder setCnfvalc(String value, ConditionEnum condition) {
			data.setCnfvalc(value, condition);
			return this;
		}
	}
}
