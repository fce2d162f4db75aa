/*
 * Holds one row of the table named plt as eleven typed fields, with FIELDINFO and TABLEINFO
 * describing the columns and the *_IDX constants giving each column's position. Values are read
 * and written through named getters and setters or through index-based get/set*Field methods,
 * which switch on the index and reject any index whose column has another type. Every successful
 * setter passes assertIsWriteable and then records its index in the inherited modifiedFields set.
 * The condition-taking variants also store a ConditionEnum in fieldConditions under that index.
 * assign and the copy constructor carry these tracking collections along with the values, and the
 * nested Builder works on a private copy.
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

public final class PltData extends DataSet implements Cloneable, CMHashable{
	private static final long serialVersionUID = 1L;
    /**
     * Each *_IDX constant is both the column's position in FIELDINFO and the value the index-based
     * accessors switch on, so renumbering one without reordering FIELDINFO breaks the match.
     */
    public static final int PLT_PLTKEYI_IDX = 0; /* Primary KeyHandle */
	
    public static final int PLT_PLTKAVKEYI_IDX = 1; /* Relation - Kav */
	
    public static final int PLT_PLTNUMS_IDX = 2;
	
    public static final int PLT_PLTSE1I_IDX = 3;
	
    public static final int PLT_PLTSL1I_IDX = 4;
	
    public static final int PLT_PLTSE2I_IDX = 5;
	
    public static final int PLT_PLTSL2I_IDX = 6;
	
    public static final int PLT_PLTPREC_IDX = 7;
	
    public static final int PLT_PLTPOSC_IDX = 8;
	
    public static final int PLT_PLTDFSD_IDX = 9;
	
    public static final int PLT_PLTINFC_IDX = 10;
	
	
	/**
	 * Entries are in index order and each names its own *_IDX constant first, so FIELDINFO[i] must
	 * describe column i for the static and instance metadata lookups to return the right entry.
	 */
	public static final FieldInfo[] FIELDINFO = {
		// 0: Primary KeyHandle
		new FieldInfo	(PLT_PLTKEYI_IDX, 1, 2,
						"pltkeyi",
						0,
						0
						),
		// 1: Relation - Kav
		new FieldInfo	(PLT_PLTKAVKEYI_IDX, 8, 2,
						"pltkavkeyi",
						0,
						0
						),
		new FieldInfo	(PLT_PLTNUMS_IDX, 0, 1,
						"pltnums",
						0,
						0
						),
		new FieldInfo	(PLT_PLTSE1I_IDX, 0, 2,
						"pltse1i",
						0,
						0
						),
		new FieldInfo	(PLT_PLTSL1I_IDX, 0, 2,
						"pltsl1i",
						0,
						0
						),
		new FieldInfo	(PLT_PLTSE2I_IDX, 0, 2,
						"pltse2i",
						0,
						0
						),
		new FieldInfo	(PLT_PLTSL2I_IDX, 0, 2,
						"pltsl2i",
						0,
						0
						),
		new FieldInfo	(PLT_PLTPREC_IDX, 2, 14,
						"pltprec",
						20,
						0
						),
		new FieldInfo	(PLT_PLTPOSC_IDX, 2, 14,
						"pltposc",
						20,
						0
						),
		new FieldInfo	(PLT_PLTDFSD_IDX, 2, 8,
						"pltdfsd",
						0,
						0
						),
		new FieldInfo	(PLT_PLTINFC_IDX, 2, 14,
						"pltinfc",
						250,
						0
						)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("plt", FIELDINFO, 0);
	
	/**
	 * Only pltkeyi forms the key; getKeyList hands out this shared array itself, so callers must
	 * not write into it.
	 */
	private static final int[] KEYLIST = {PLT_PLTKEYI_IDX};
    public PltData() {
		clear();
	}
	
    /**
     * Leaves every other column at its cleared default and reduces modifiedFields to exactly the
     * key columns, here just index 0; a null key fails on key.getPltkeyi() with a
     * NullPointerException.
     */
    public PltData(PltKeyObj key) {
		clear();
		pltkeyi = key.getPltkeyi();
		modifiedFields.clear();
		for (int f : getKeyList()){
			modifiedFields.add(f);
		}
	}
	
	/**
	 * Gives the same result as the key-object constructor, taking the key value directly.
	 */
	public PltData (int pltkeyi0) {
		clear();
		pltkeyi = pltkeyi0;
		modifiedFields.add(PLT_PLTKEYI_IDX);
	}
	
	/**
	 * No clear runs first because assign overwrites all eleven fields and replaces the tracking
	 * collections.
	 */
	public PltData (PltData dataset) {
		assign(dataset);	
	}
	
	@Override
	public PltData clone() {
		return new PltData(this);
	}
	
	
	public static int numPltFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * The static lookups index FIELDINFO directly, so an index outside 0 to 10 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getPltFieldType (int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getPltFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getPltFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getPltFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Turns the -1 no-match result of indexOf into an IllegalArgumentException, so callers never
	 * receive -1.
	 */
	public static int findPltField(String fieldName) {
		int nIdx = indexOf(PltData.class, fieldName);
		if (nIdx != -1) return nIdx;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}
	
	/**
	 * Instance forms of the static lookups, reading the same FIELDINFO.
	 */
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType (int nIdx) {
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
	public PltData createDataSet() {
		return new PltData();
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
	
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return PltDataRef.TABLEREFINFO;
	}

	@Override
	public void assign (AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PltData) {
			PltData dataset = (PltData)value;
			this.pltkeyi = dataset.pltkeyi;
			this.pltkavkeyi = dataset.pltkavkeyi;
			this.pltnums = dataset.pltnums;
			this.pltse1i = dataset.pltse1i;
			this.pltsl1i = dataset.pltsl1i;
			this.pltse2i = dataset.pltse2i;
			this.pltsl2i = dataset.pltsl2i;
			this.pltprec = dataset.pltprec;
			this.pltposc = dataset.pltposc;
			this.pltdfsd = dataset.pltdfsd;
			this.pltinfc = dataset.pltinfc;
			
			// The tracking collections are replaced, not merged, so afterwards this row reports
			// exactly the source's modified fields, conditions and non-bindable fields; a null
			// collection from the source leaves the target's one empty.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
			
			return;
		}
		throw new IllegalArgumentException("Expected PltData");
	}
	
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.pltkeyi = 0;
		this.pltkavkeyi = 0;
		this.pltnums = 0;
		this.pltse1i = 0;
		this.pltsl1i = 0;
		this.pltse2i = 0;
		this.pltsl2i = 0;
		this.pltprec = "";
		this.pltposc = "";
		// A new Date carrying the default time, so this row never holds the object getDefaultDate
		// returns and a change to one cannot reach the other.
		this.pltdfsd = new Date(CMDate.getDefaultDate().getTime());
		this.pltinfc = "";
		
	}
	
	@Override
	public boolean equals (Object value) {
		if (this == value) return true;
		if (value instanceof PltData) {
			PltData other = (PltData)value;
			return (this.pltkeyi == other.pltkeyi && this.pltkavkeyi == other.pltkavkeyi && this.pltnums == other.pltnums && this.pltse1i == other.pltse1i && this.pltsl1i == other.pltsl1i && this.pltse2i == other.pltse2i && this.pltsl2i == other.pltsl2i && Objects.equals(this.pltprec, other.pltprec) && Objects.equals(this.pltposc, other.pltposc) && Objects.equals(this.pltdfsd, other.pltdfsd) && Objects.equals(this.pltinfc, other.pltinfc));
		}
		return false;
	}
	
	/**
	 * Mixes high bits of the key into the low ones with unsigned shifts and XOR. For 0x100000 the
	 * first step gives 0x100000 ^ 0x1 ^ 0x100 = 0x100101, then 0x100101 ^ 0x2002 ^ 0x10010 =
	 * 0x112113; any value below 16 comes back unchanged because every shift yields zero.
	 */
	private final int smear (int hashCode) {
		hashCode ^= (hashCode>>>20)^(hashCode>>>12);
		return hashCode ^ (hashCode>>>7) ^ (hashCode>>>4);
	}
	
	@Override
	public int hashCode() {
		return smear(pltkeyi);
	}
	
	@Override
	public int getCMHash() {
		return pltkeyi;
	}
	
	@Override
	public short getShortField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTNUMS_IDX:
				return pltnums;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField (int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
			
			case PLT_PLTNUMS_IDX:
				pltnums = value;
				break;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
		
	}

	@Override
	public int getLongField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTKEYI_IDX:
				return pltkeyi;
			
			case PLT_PLTKAVKEYI_IDX:
				return pltkavkeyi;
			
			case PLT_PLTSE1I_IDX:
				return pltse1i;
			
			case PLT_PLTSL1I_IDX:
				return pltsl1i;
			
			case PLT_PLTSE2I_IDX:
				return pltse2i;
			
			case PLT_PLTSL2I_IDX:
				return pltsl2i;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField (int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			
			case PLT_PLTKEYI_IDX:
				pltkeyi = value;
				break;
			
			case PLT_PLTKAVKEYI_IDX:
				pltkavkeyi = value;
				break;
			
			case PLT_PLTSE1I_IDX:
				pltse1i = value;
				break;
			
			case PLT_PLTSL1I_IDX:
				pltsl1i = value;
				break;
			
			case PLT_PLTSE2I_IDX:
				pltse2i = value;
				break;
			
			case PLT_PLTSL2I_IDX:
				pltsl2i = value;
				break;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	@Override
	public String getStringField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTPREC_IDX:
				return pltprec;
			
			case PLT_PLTPOSC_IDX:
				return pltposc;
			
			case PLT_PLTINFC_IDX:
				return pltinfc;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			
			case PLT_PLTPREC_IDX:
				pltprec = value;
				break;
			
			case PLT_PLTPOSC_IDX:
				pltposc = value;
				break;
			
			case PLT_PLTINFC_IDX:
				pltinfc = value;
				break;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTDFSD_IDX:
				return pltdfsd;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	
	@Override
	public void setDateTimeField (int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			
			case PLT_PLTDFSD_IDX:
				pltdfsd = value;
				break;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	@Override
	public int getNumericField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTKEYI_IDX:
				return pltkeyi;
			
			case PLT_PLTKAVKEYI_IDX:
				return pltkavkeyi;
			
			case PLT_PLTNUMS_IDX:
				return pltnums;
			
			case PLT_PLTSE1I_IDX:
				return pltse1i;
			
			case PLT_PLTSL1I_IDX:
				return pltsl1i;
			
			case PLT_PLTSE2I_IDX:
				return pltse2i;
			
			case PLT_PLTSL2I_IDX:
				return pltsl2i;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public PltKeyObj createKeyObj() {
		return new PltKeyObj(pltkeyi);
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	 * Changing the key changes hashCode and getCMHash, so a row already held in a hashed
	 * collection is no longer found under its old hash.
	 */
	public void setPltkeyi (int pltkeyi0) {
		assertIsWriteable();
		this.pltkeyi = pltkeyi0;
		this.modifiedFields.add(PLT_PLTKEYI_IDX);
	}
	
	public int getPltkeyi() {
		return pltkeyi;
	}
	
	/**
	 * The plain setter runs first, so if it throws no condition is stored; a later call for the
	 * same column replaces the earlier condition.
	 */
	public void setPltkeyi (int value, ConditionEnum condition) {
		setPltkeyi(value);
		fieldConditions.put(PLT_PLTKEYI_IDX, condition);
	}
	
	public void setPltkavkeyi (int pltkavkeyi0) {
		assertIsWriteable();
		this.pltkavkeyi = pltkavkeyi0;
		this.modifiedFields.add(PLT_PLTKAVKEYI_IDX);
	}
	
	public int getPltkavkeyi() {
		return pltkavkeyi;
	}
	
	public void setPltkavkeyi (int value, ConditionEnum condition) {
		setPltkavkeyi(value);
		fieldConditions.put(PLT_PLTKAVKEYI_IDX, condition);
	}
	
	public void setPltnums (short pltnums0) {
		assertIsWriteable();
		this.pltnums = pltnums0;
		this.modifiedFields.add(PLT_PLTNUMS_IDX);
	}
	
	public short getPltnums() {
		return pltnums;
	}
	
	public void setPltnums (short value, ConditionEnum condition) {
		setPltnums(value);
		fieldConditions.put(PLT_PLTNUMS_IDX, condition);
	}
	
	public void setPltse1i (int pltse1i0) {
		assertIsWriteable();
		this.pltse1i = pltse1i0;
		this.modifiedFields.add(PLT_PLTSE1I_IDX);
	}
	
	public int getPltse1i() {
		return pltse1i;
	}
	
	public void setPltse1i (int value, ConditionEnum condition) {
		setPltse1i(value);
		fieldConditions.put(PLT_PLTSE1I_IDX, condition);
	}
	
	public void setPltsl1i (int pltsl1i0) {
		assertIsWriteable();
		this.pltsl1i = pltsl1i0;
		this.modifiedFields.add(PLT_PLTSL1I_IDX);
	}
	
	public int getPltsl1i() {
		return pltsl1i;
	}
	
	public void setPltsl1i (int value, ConditionEnum condition) {
		setPltsl1i(value);
		fieldConditions.put(PLT_PLTSL1I_IDX, condition);
	}
	
	public void setPltse2i (int pltse2i0) {
		assertIsWriteable();
		this.pltse2i = pltse2i0;
		this.modifiedFields.add(PLT_PLTSE2I_IDX);
	}
	
	public int getPltse2i() {
		return pltse2i;
	}
	
	public void setPltse2i (int value, ConditionEnum condition) {
		setPltse2i(value);
		fieldConditions.put(PLT_PLTSE2I_IDX, condition);
	}
	
	public void setPltsl2i (int pltsl2i0) {
		assertIsWriteable();
		this.pltsl2i = pltsl2i0;
		this.modifiedFields.add(PLT_PLTSL2I_IDX);
	}
	
	public int getPltsl2i() {
		return pltsl2i;
	}
	
	public void setPltsl2i (int value, ConditionEnum condition) {
		setPltsl2i(value);
		fieldConditions.put(PLT_PLTSL2I_IDX, condition);
	}
	
	/**
	 * Rejects null before the write check; the String columns may hold an empty string but never
	 * null.
	 */
	public void setPltprec (String pltprec0) {
		SafeGuard.notNull(pltprec0, "Set method called with null value");
		assertIsWriteable();
		this.pltprec = pltprec0;
		this.modifiedFields.add(PLT_PLTPREC_IDX);
	}
	
	public String getPltprec() {
		return pltprec;
	}
	
	public void setPltprec (String value, ConditionEnum condition) {
		setPltprec(value);
		fieldConditions.put(PLT_PLTPREC_IDX, condition);
	}
	
	public void setPltposc (String pltposc0) {
		SafeGuard.notNull(pltposc0, "Set method called with null value");
		assertIsWriteable();
		this.pltposc = pltposc0;
		this.modifiedFields.add(PLT_PLTPOSC_IDX);
	}
	
	public String getPltposc() {
		return pltposc;
	}
	
	public void setPltposc (String value, ConditionEnum condition) {
		setPltposc(value);
		fieldConditions.put(PLT_PLTPOSC_IDX, condition);
	}
	
	/**
	 * Stores the given Date object as is, without copying it.
	 */
	public void setPltdfsd (Date pltdfsd0) {
		SafeGuard.notNull(pltdfsd0, "Set method called with null value");
		assertIsWriteable();
		this.pltdfsd = pltdfsd0;
		this.modifiedFields.add(PLT_PLTDFSD_IDX);
	}
	
	public Date getPltdfsd() {
		return pltdfsd;
	}
	
	public void setPltdfsd (Date value, ConditionEnum condition) {
		setPltdfsd(value);
		fieldConditions.put(PLT_PLTDFSD_IDX, condition);
	}
	
	public void setPltinfc (String pltinfc0) {
		SafeGuard.notNull(pltinfc0, "Set method called with null value");
		assertIsWriteable();
		this.pltinfc = pltinfc0;
		this.modifiedFields.add(PLT_PLTINFC_IDX);
	}
	
	public String getPltinfc() {
		return pltinfc;
	}
	
	public void setPltinfc (String value, ConditionEnum condition) {
		setPltinfc(value);
		fieldConditions.put(PLT_PLTINFC_IDX, condition);
	}
	

	
	/**
	 * Column values; clear sets the Strings and the Date to non-null values and every setter
	 * rejects null, so they stay non-null.
	 */
	private int pltkeyi;
	
	private int pltkavkeyi;
	
	private short pltnums;
	
	private int pltse1i;
	
	private int pltsl1i;
	
	private int pltse2i;
	
	private int pltsl2i;
	
	private String pltprec;
	
	private String pltposc;
	
	private Date pltdfsd;
	
	private String pltinfc;
	
	/**
	 * Sets values on a private PltData and delegates to its setters, so their checks and
	 * modifiedFields marking apply and each returns this for chaining. Because both the copying
	 * constructor and build clone, neither the passed-in row nor rows already built change with
	 * later calls.
	 */
	public static final class Builder {

	    private final PltData data;

	    public Builder () {
	      this.data = new PltData();
	    }

	    /**
	     * A null data throws NullPointerException from data.clone().
	     */
	    public Builder (PltData data) {
	      this.data = data.clone();
	    }

	    /**
	     * Each call yields a separate clone, so the builder can keep being used after build.
	     */
	    public PltData build() {
	      return data.clone();
	    }

	    

		public Builder setPltkeyi (int value) {
			data.setPltkeyi(value);
			return this;
		}

		public Builder setPltkeyi (int value, ConditionEnum condition) {
			data.setPltkeyi(value, condition);
			return this;
		}

		

		public Builder setPltkavkeyi (int value) {
			data.setPltkavkeyi(value);
			return this;
		}

		public Builder setPltkavkeyi (int value, ConditionEnum condition) {
			data.setPltkavkeyi(value, condition);
			return this;
		}

		

		public Builder setPltnums (short value) {
			data.setPltnums(value);
			return this;
		}

		public Builder setPltnums (short value, ConditionEnum condition) {
			data.setPltnums(value, condition);
			return this;
		}

		

		public Builder setPltse1i (int value) {
			data.setPltse1i(value);
			return this;
		}

		public Builder setPltse1i (int value, ConditionEnum condition) {
			data.setPltse1i(value, condition);
			return this;
		}

		

		public Builder setPltsl1i (int value) {
			data.setPltsl1i(value);
			return this;
		}

		public Builder setPltsl1i (int value, ConditionEnum condition) {
			data.setPltsl1i(value, condition);
			return this;
		}

		

		public Builder setPltse2i (int value) {
			data.setPltse2i(value);
			return this;
		}

		public Builder setPltse2i (int value, ConditionEnum condition) {
			data.setPltse2i(value, condition);
			return this;
		}

		

		public Builder setPltsl2i (int value) {
			data.setPltsl2i(value);
			return this;
		}

		public Builder setPltsl2i (int value, ConditionEnum condition) {
			data.setPltsl2i(value, condition);
			return this;
		}

		

		public Builder setPltprec (String value) {
			data.setPltprec(value);
			return this;
		}

		public Builder setPltprec (String value, ConditionEnum condition) {
			data.setPltprec(value, condition);
			return this;
		}

		

		public Builder setPltposc (String value) {
			data.setPltposc(value);
			return this;
		}

		public Builder setPltposc (String value, ConditionEnum condition) {
			data.setPltposc(value, condition);
			return this;
		}

		

		public Builder setPltdfsd (Date value) {
			data.setPltdfsd(value);
			return this;
		}

		public Builder setPltdfsd (Date value, ConditionEnum condition) {
			data.setPltdfsd(value, condition);
			return this;
		}

		

		public Builder setPltinfc (String value) {
			data.setPltinfc(value);
			return this;
		}

		public Builder setPltinfc (String value, ConditionEnum condition) {
			data.setPltinfc(value, condition);
			return this;
		}

		
	  }
}
