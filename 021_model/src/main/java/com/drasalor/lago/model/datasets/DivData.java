/*
 * Holds one row of the div table: a single integer key plus text, short, date and binary columns,
 * with static metadata that describes each field by index. Values are reached through named
 * getters and setters, or through index-based ones grouped by value type. The index-based ones
 * throw IllegalArgumentException for an index of another type. Every setter calls the inherited
 * assertIsWriteable, stores the value and adds the field index to modifiedFields; the condition
 * variants also record a ConditionEnum for that index. The nested Builder wraps a private instance
 * and hands out clones, and createKeyObj turns a row into a DivKeyObj.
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
import com.drasalor.lago.model.enums.DivTypeEnum;

import java.io.Serial;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

@SuppressWarnings("all")
public final class DivData extends DataSet implements Cloneable, CMHashable  {
 	
	@Serial
    private static final long serialVersionUID = 1L;
	
	/**
	 * Each index constant gives its field's position in FIELDINFO and serves as a case label in
	 * the typed accessors; KEYLIST names DIV_DIVKEYI_IDX as the only key field.
	 */
	public static final int DIV_DIVKEYI_IDX	= 0;
	public static final int DIV_DIVBEZC_IDX	= 1;
	public static final int DIV_DIVTYPS_IDX	= 2;
	public static final int DIV_DIVINFC_IDX	= 3;
	public static final int DIV_DIVBNUNAMC_IDX	= 4;
	public static final int DIV_DIVERFD_IDX	= 5;
	public static final int DIV_DIVDLAD_IDX	= 6;
	public static final int DIV_DIVFLGI_IDX	= 7;
	public static final int DIV_DIVCTNB_IDX	= 8;
	
	// Get metadata of this dataset
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(DIV_DIVKEYI_IDX, 1, 2, "divkeyi", 0, 0),
			new FieldInfo(DIV_DIVBEZC_IDX, 0, 14, "divbezc", 80, 0),
			new FieldInfo(DIV_DIVTYPS_IDX, 0, 1, "divtyps", 0, 0),
			new FieldInfo(DIV_DIVINFC_IDX, 2, 14, "divinfc", 2000, 0),
			new FieldInfo(DIV_DIVBNUNAMC_IDX, 0, 14, "divbnunamc", 20, 0),
			new FieldInfo(DIV_DIVERFD_IDX, 0, 8, "diverfd", 0, 0),
			new FieldInfo(DIV_DIVDLAD_IDX, 0, 8, "divdlad", 0, 0),
			new FieldInfo(DIV_DIVFLGI_IDX, 2, 1, "divflgi", 0, 0),
			new FieldInfo(DIV_DIVCTNB_IDX, 2, 9, "divctnb", 0, 0)};

	// Get table definition
	public static final TableInfo TABLEINFO = new TableInfo("div", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_0.value);

	// Define key list
	private static final int[] KEYLIST = new int[] {
		DIV_DIVKEYI_IDX
	};

	// Attributes
	private int divkeyi;
	private String divbezc;
	private short divtyps;
	private String divinfc;
	private String divbnunamc;
	private Date diverfd;
	private Date divdlad;
	private short divflgi;
	/**
	 * The blob is copied in assign and in both blob setters, so rows do not share byte arrays
	 * passed in or taken from another row.
	 */
	private byte[] divctnb;

	/** Default constructor */
	public DivData() {
		// Fills every column with its default (zero, empty string, default date, empty blob) and
		// leaves modifiedFields empty.
		clear();
	}

	/** c'tor to set all key fields at once. */
	public DivData(final DivKeyObj key) {
		clear();
		// Only the key is taken from the DivKeyObj; modifiedFields is then rebuilt from
		// getKeyList, so exactly the key indices are marked, here just DIV_DIVKEYI_IDX.
		divkeyi = key.getDivkeyi();
		modifiedFields.clear();
		for(final int keyid : getKeyList()) {
			modifiedFields.add(keyid);
		}
	}

	/** c'tor to set all key fields at once. */
	public DivData(final int divkeyi) {
		clear();
		this.divkeyi = divkeyi;
		modifiedFields.add(DIV_DIVKEYI_IDX);
	}

	public DivData(final DivData dataset) {
		// Delegates to assign, so the copy carries over the values, modified indices, conditions
		// and not-bindable indices.
		assign(dataset);
	}
	
	@Override
	public DivData clone() {
		return new DivData(this);
	}
	
	/**
	 * These static accessors match the instance metadata accessors and need no row. Each reads the
	 * FIELDINFO entry at the given index, so an index outside 0 to 8 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numDivFields() {
		return FIELDINFO.length;
	}

	public static int getDivFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getDivFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getDivFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getDivFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findDivField(final String fieldName) {
		// A result of -1 is treated as not found and turned into an IllegalArgumentException that
		// names the field.
		final int idx = indexOf(DivData.class, fieldName);
		if(idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}

    @Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public DivData createDataSet() {
		return new DivData();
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
		// Points to the shared DivDataRef array, which holds no entries.
		return DivDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof DivData) {
			final DivData rhs = (DivData)value;
			divkeyi = rhs.divkeyi;
			divbezc = rhs.divbezc;
			divtyps = rhs.divtyps;
			divinfc = rhs.divinfc;
			divbnunamc = rhs.divbnunamc;
			diverfd = rhs.diverfd;
			divdlad = rhs.divdlad;
			divflgi = rhs.divflgi;
			// Arrays.copyOf gives this row its own blob, so later writes into either array do not
			// show in the other; the other columns are assigned directly.
			divctnb = Arrays.copyOf(rhs.divctnb, rhs.divctnb.length);
			// Each bookkeeping collection is cleared before copying, so nothing left over from
			// earlier use survives; a null collection on the source leaves this one empty.
			modifiedFields.clear();
			if(rhs.getModifiedFields() != null) {
				modifiedFields.addAll(rhs.getModifiedFields());
			}
			fieldConditions.clear();
			if(rhs.getFieldConditions() != null) {
				fieldConditions.putAll(rhs.getFieldConditions());
			}
			notBindableFields.clear();
			if(rhs.getNotBindableFields() != null) {
				notBindableFields.addAll(rhs.getNotBindableFields());
			}
		} else {
			// Any dataset other than DivData is refused, even one that has the same key.
			throw new IllegalArgumentException("Expected DivData");
		}
	}
	
	public void clear() {
		modifiedFields.clear();
		divkeyi = 0;
		divbezc = "";
		divtyps = 0;
		divinfc = "";
		divbnunamc = "";
		// Each row gets its own Date built from the default date's time, so the default object and
		// other rows are never shared through this field.
		diverfd = new Date(CMDate.getDefaultDate().getTime());
		divdlad = new Date(CMDate.getDefaultDate().getTime());
		divflgi = 0;
		// emptyBlob is a single shared array; the setters replace the reference with a copy
		// instead of writing into it.
		divctnb = AbstractDataSet.emptyBlob;
	}
	 
	@Override
	public boolean equals(final Object value) {
       if (this == value) {
            return true;
        }
        if (value instanceof DivData) {
        	final DivData other = (DivData)value;
            // Compares every column: strings and dates by value through Objects.equals, where null
            // matches only null, and the blob by content through Arrays.equals.
            return 
				       divkeyi == other.divkeyi
				    && Objects.equals(divbezc, other.divbezc)
				    && divtyps == other.divtyps
				    && Objects.equals(divinfc, other.divinfc)
				    && Objects.equals(divbnunamc, other.divbnunamc)
				    && Objects.equals(diverfd, other.diverfd)
				    && Objects.equals(divdlad, other.divdlad)
				    && divflgi == other.divflgi
				    && Arrays.equals(divctnb, other.divctnb);
        }
        return false;
	}

    /** Spreads the higher bits of the hash code into the lower ones. */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
	@Override
	public int hashCode() {
        // Hashes only the key, which stays consistent with equals because equal rows share it.
        // Keys below 16 pass through unchanged (smear(1) = 1), while key 16 becomes 16 ^ (16 >>>
        // 4) = 17.
        return smear(divkeyi);
	}

	public int getCMHash() {
		// Returns the raw key without smearing.
		return divkeyi;
	}
		
	@Override
	public short getShortField(final int nIdx) {
		// Only the two short columns are served here; any other index, even a valid index of
		// another type, raises IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
		switch (nIdx) {
			case DIV_DIVTYPS_IDX:
				return divtyps;
			case DIV_DIVFLGI_IDX:
				return divflgi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		// The writeability check runs before the index is examined and before anything is stored.
		assertIsWriteable();
		switch (nIdx) {
			case DIV_DIVTYPS_IDX:
				this.divtyps = value;
				break;
			case DIV_DIVFLGI_IDX:
				this.divflgi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case, so an unknown index never enters modifiedFields.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case DIV_DIVKEYI_IDX:
				return divkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case DIV_DIVKEYI_IDX:
				this.divkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case DIV_DIVBEZC_IDX:
				return divbezc;
			case DIV_DIVINFC_IDX:
				return divinfc;
			case DIV_DIVBNUNAMC_IDX:
				return divbnunamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// The null guard runs before the switch, so the string columns keep the non-null values
		// that clear gives them.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case DIV_DIVBEZC_IDX:
				this.divbezc = value;
				break;
			case DIV_DIVINFC_IDX:
				this.divinfc = value;
				break;
			case DIV_DIVBNUNAMC_IDX:
				this.divbnunamc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx) {
		switch (nIdx) {
			case DIV_DIVERFD_IDX:
				return diverfd;
			case DIV_DIVDLAD_IDX:
				return divdlad;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case DIV_DIVERFD_IDX:
				this.diverfd = value;
				break;
			case DIV_DIVDLAD_IDX:
				this.divdlad = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public byte[] getBlobField(final int nIdx) {
		switch (nIdx) {
			case DIV_DIVCTNB_IDX:
				return divctnb;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setBlobField(final int nIdx, final byte[] value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case DIV_DIVCTNB_IDX:
				// Stores a copy, so the caller can reuse its array without changing the row.
				this.divctnb = Arrays.copyOf(value, value.length);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Widens both short columns to int alongside the integer key; text, date and blob indices are
	 * refused.
	 */
	public int getNumericField(final int nIdx)  {
		switch (nIdx) {
			case DIV_DIVKEYI_IDX:
				return divkeyi;
			case DIV_DIVTYPS_IDX:
				return divtyps;
			case DIV_DIVFLGI_IDX:
				return divflgi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// Convert getter
	@Override
	public DivKeyObj createKeyObj() {
		// Built from divkeyi alone; the other columns play no part in the key.
		return new DivKeyObj(divkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// Attribute setter/getter
	public void setDivkeyi(final int value) {
		assertIsWriteable();
		this.divkeyi = value;
		modifiedFields.add(DIV_DIVKEYI_IDX);
	}
	
	public int getDivkeyi() {
		return divkeyi;
	}
	
	public void setDivkeyi(final int value, final ConditionEnum condition) {
		setDivkeyi(value);
		// The plain setter runs first, so the condition is recorded only after the value has been
		// stored.
		fieldConditions.put(DIV_DIVKEYI_IDX, condition);
	}

	
	public void setDivbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.divbezc = value;
		modifiedFields.add(DIV_DIVBEZC_IDX);
	}
	
	public String getDivbezc() {
		return divbezc;
	}
	
	public void setDivbezc(final String value, final ConditionEnum condition) {
		setDivbezc(value);
		fieldConditions.put(DIV_DIVBEZC_IDX, condition);
	}

	
	public void setDivtyps(final DivTypeEnum value) {
		assertIsWriteable();
		// Stores the enum's short value, and getDivtyps maps it back through DivTypeEnum.getEnum.
		// A null enum fails with NullPointerException at value.value, after the writeability
		// check.
		this.divtyps = value.value;
		modifiedFields.add(DIV_DIVTYPS_IDX);
	}
	
	public DivTypeEnum getDivtyps() {
		return DivTypeEnum.getEnum(divtyps);
	}
	
	public void setDivtyps(final DivTypeEnum value, final ConditionEnum condition) {
		setDivtyps(value);
		fieldConditions.put(DIV_DIVTYPS_IDX, condition);
	}

	
	public void setDivinfc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.divinfc = value;
		modifiedFields.add(DIV_DIVINFC_IDX);
	}
	
	public String getDivinfc() {
		return divinfc;
	}
	
	public void setDivinfc(final String value, final ConditionEnum condition) {
		setDivinfc(value);
		fieldConditions.put(DIV_DIVINFC_IDX, condition);
	}

	
	public void setDivbnunamc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.divbnunamc = value;
		modifiedFields.add(DIV_DIVBNUNAMC_IDX);
	}
	
	public String getDivbnunamc() {
		return divbnunamc;
	}
	
	public void setDivbnunamc(final String value, final ConditionEnum condition) {
		setDivbnunamc(value);
		fieldConditions.put(DIV_DIVBNUNAMC_IDX, condition);
	}

	
	public void setDiverfd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.diverfd = value;
		modifiedFields.add(DIV_DIVERFD_IDX);
	}
	
	public Date getDiverfd() {
		return diverfd;
	}
	
	public void setDiverfd(final Date value, final ConditionEnum condition) {
		setDiverfd(value);
		fieldConditions.put(DIV_DIVERFD_IDX, condition);
	}

	
	public void setDivdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.divdlad = value;
		modifiedFields.add(DIV_DIVDLAD_IDX);
	}
	
	public Date getDivdlad() {
		return divdlad;
	}
	
	public void setDivdlad(final Date value, final ConditionEnum condition) {
		setDivdlad(value);
		fieldConditions.put(DIV_DIVDLAD_IDX, condition);
	}

	
	public void setDivflgi(final short value) {
		assertIsWriteable();
		this.divflgi = value;
		modifiedFields.add(DIV_DIVFLGI_IDX);
	}
	
	public short getDivflgi() {
		return divflgi;
	}
	
	public void setDivflgi(final short value, final ConditionEnum condition) {
		setDivflgi(value);
		fieldConditions.put(DIV_DIVFLGI_IDX, condition);
	}

	
	public void setDivctnb(final byte[] value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.divctnb = Arrays.copyOf(value, value.length);
		modifiedFields.add(DIV_DIVCTNB_IDX);
	}
	
	public byte[] getDivctnb() {
		// Returns the stored array itself, so writes into it change the row without passing a
		// setter or touching modifiedFields.
		return divctnb;
	}
	
	public void setDivctnb(final byte[] value, final ConditionEnum condition) {
		setDivctnb(value);
		fieldConditions.put(DIV_DIVCTNB_IDX, condition);
	}

	/**
	 * Collects values on a private DivData and hands out clones, so neither the row passed in nor
	 * an earlier result changes when the builder keeps being used.
	 */
	public static final class Builder {

		private final DivData data;

		public Builder() {
			// Starts from cleared defaults with no modified fields.
			data = new DivData();
		}

		public Builder(final DivData data) {
			// Clones the input, so the caller's row stays as it was.
			this.data = data.clone();
		}

		public DivData build() {
			// Each build returns a fresh clone, so one builder can produce several independent
			// rows.
			return data.clone();
		}
		
		public Builder setDivkeyi(final int value) {
			// Each builder setter forwards to the matching DivData setter, so its checks and its
			// modifiedFields bookkeeping apply, and returns this for chaining.
			data.setDivkeyi(value);
			return this;
		}

		public Builder setDivkeyi(final int value, final ConditionEnum condition) {
			data.setDivkeyi(value, condition);
			return this;
		}
		
		public Builder setDivbezc(final String value) {
			data.setDivbezc(value);
			return this;
		}

		public Builder setDivbezc(final String value, final ConditionEnum condition) {
			data.setDivbezc(value, condition);
			return this;
		}
		
		public Builder setDivtyps(final DivTypeEnum value) {
			data.setDivtyps(value);
			return this;
		}

		public Builder setDivtyps(final DivTypeEnum value, final ConditionEnum condition) {
			data.setDivtyps(value, condition);
			return this;
		}
		
		public Builder setDivinfc(final String value) {
			data.setDivinfc(value);
			return this;
		}

		public Builder setDivinfc(final String value, final ConditionEnum condition) {
			data.setDivinfc(value, condition);
			return this;
		}
		
		public Builder setDivbnunamc(final String value) {
			data.setDivbnunamc(value);
			return this;
		}

		public Builder setDivbnunamc(final String value, final ConditionEnum condition) {
			data.setDivbnunamc(value, condition);
			return this;
		}
		
		public Builder setDiverfd(final Date value) {
			data.setDiverfd(value);
			return this;
		}

		public Builder setDiverfd(final Date value, final ConditionEnum condition) {
			data.setDiverfd(value, condition);
			return this;
		}
		
		public Builder setDivdlad(final Date value) {
			data.setDivdlad(value);
			return this;
		}

		public Builder setDivdlad(final Date value, final ConditionEnum condition) {
			data.setDivdlad(value, condition);
			return this;
		}
		
		public Builder setDivflgi(final short value) {
			data.setDivflgi(value);
			return this;
		}

		public Builder setDivflgi(final short value, final ConditionEnum condition) {
			data.setDivflgi(value, condition);
			return this;
		}
		
		public Builder setDivctnb(final byte[] value) {
			data.setDivctnb(value);
			return this;
		}

		public Builder setDivctnb(final byte[] value, final ConditionEnum condition) {
			data.setDivctnb(value, condition);
			return this;
		}
		
	}

}
