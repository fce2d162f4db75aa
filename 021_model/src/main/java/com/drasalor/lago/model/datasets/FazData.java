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

@SuppressWarnings({"PMD.TooManyMethods", "PMD.ExcessivePublicCount", "PMD.AvoidReassigningParameters"})
public final class FazData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1;

	/*************/
	/* Constants */
	/*************/

	public static final int FAZ_FAZKEYI_IDX =  0;
	public static final int FAZ_FAZATYKEYI_IDX =  1;
	public static final int FAZ_FAZFTYKEYI_IDX =  2;
	public static final int FAZ_FAZMNIKEYI_IDX =  3;
	public static final int FAZ_FAZMANS_IDX =  4;
	public static final int FAZ_FAZNUMS_IDX =  5;
	public static final int FAZ_FAZFG1S_IDX =  6;
	public static final int FAZ_FAZFG2S_IDX =  7;
	public static final int FAZ_FAZFG3S_IDX =  8;
	public static final int FAZ_FAZFG4S_IDX =  9;
	public static final int FAZ_FAZFG5S_IDX =  10;
	public static final int FAZ_FAZFLGI_IDX =  11;
	public static final int FAZ_FAZDLAD_IDX =  12;

	// Entry order must match the index constants, because every getter here reads FIELDINFO[idx]
	// by position.
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(FAZ_FAZKEYI_IDX, 1, 2, "fazkeyi", 0, LagoDbVersionEnum.LAGO_5_15_0.value),
			new FieldInfo(FAZ_FAZATYKEYI_IDX, 8, 2, "fazatykeyi", 0, 0),
			new FieldInfo(FAZ_FAZFTYKEYI_IDX, 8, 2, "fazftykeyi", 0, 0),
			new FieldInfo(FAZ_FAZMNIKEYI_IDX, 10, 2, "fazmnikeyi", 0, 0),
			new FieldInfo(FAZ_FAZMANS_IDX, 2, 1, "fazmans", 0, 0),
			new FieldInfo(FAZ_FAZNUMS_IDX, 2, 1, "faznums", 0, 0),
			new FieldInfo(FAZ_FAZFG1S_IDX, 2, 1, "fazfg1s", 0, 0),
			new FieldInfo(FAZ_FAZFG2S_IDX, 2, 1, "fazfg2s", 0, 0),
			new FieldInfo(FAZ_FAZFG3S_IDX, 2, 1, "fazfg3s", 0, 0),
			new FieldInfo(FAZ_FAZFG4S_IDX, 2, 1, "fazfg4s", 0, 0),
			new FieldInfo(FAZ_FAZFG5S_IDX, 2, 1, "fazfg5s", 0, 0),
			new FieldInfo(FAZ_FAZFLGI_IDX, 2, 2, "fazflgi", 0, 0),
			new FieldInfo(FAZ_FAZDLAD_IDX, 2, 8, "fazdlad", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("faz", FIELDINFO, 0);

	/** Indices of the key fields. */
	private static final int[] KEYLIST = { FAZ_FAZKEYI_IDX};

	/************/
	/* Factories */
	/************/

	/** Creates default DataSet. */
	public FazData() {
		// A new instance starts with every value reset and no field marked as modified.
		clear();
	}

	/**
	 * Creates DataSet with initialized key fields.
	 * @param keyField Key descriptor used for creation.
	 */
	public FazData(final FazKeyObj keyField) {
		// clear() runs first so non-key fields hold their reset values before the key is copied
		// in.
		clear();

		this.fazkeyi = keyField.getFazkeyi();

		// Afterwards only the key indices count as modified, so the instance carries just its key;
		// conditions stay empty.
		modifiedFields.clear();
		for (final int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Creates DataSet with initialized key fields.
	 * @param fazkeyi Key field that identifies DataSet.
	 */
	public FazData(final int fazkeyi) {
		clear();

		// Index 0 below is FAZ_FAZKEYI_IDX, written as a literal, so it must follow any change to
		// the key index.
		this.fazkeyi = fazkeyi;

		// fill modified fields
		modifiedFields.add(0);
	}

	/**
	 * Creates the fields of the DataSet and initializes them with data from <code>other</code>.
	 * @param other Instance used for copy.
	 */
	public FazData(final FazData other) {
		// No clear() is needed because assign overwrites every value and replaces all three
		// tracking collections.
		assign(other);
	}

	@Override
	public FazData clone() {
		// Copying through the constructor keeps modified flags, field conditions and non-bindable
		// fields, which a plain field copy would lose.
		return new FazData(this);
	}

	public static final class Builder {

		private final FazData data;

		/** Creates builder for empty DataSet. */
		public Builder() {
			this.data = new FazData();
		}

		/** Creates builder with pre-set fields of provided DataSet. */
		public Builder(final FazData base) {
			// The base is cloned, so later builder calls never change the instance passed in.
			this.data = base.clone();
		}

		public FazData build() {
			// Every build() returns a separate instance, so one builder can produce several
			// independent results.
			return this.data.clone();
		}

		public Builder setFazkeyi(final int val) {
			// Builder setters go through the instance setters, so they mark the field as modified
			// and pass the same writeability check.
			data.setFazkeyi(val);
			return this;
		}

		public Builder setFazkeyi(final int val, final ConditionEnum fcon) {
			data.setFazkeyi(val, fcon);
			return this;
		}

		public Builder setFazatykeyi(final int val) {
			data.setFazatykeyi(val);
			return this;
		}

		public Builder setFazatykeyi(final int val, final ConditionEnum fcon) {
			data.setFazatykeyi(val, fcon);
			return this;
		}

		public Builder setFazftykeyi(final int val) {
			data.setFazftykeyi(val);
			return this;
		}

		public Builder setFazftykeyi(final int val, final ConditionEnum fcon) {
			data.setFazftykeyi(val, fcon);
			return this;
		}

		public Builder setFazmnikeyi(final int val) {
			data.setFazmnikeyi(val);
			return this;
		}

		public Builder setFazmnikeyi(final int val, final ConditionEnum fcon) {
			data.setFazmnikeyi(val, fcon);
			return this;
		}

		public Builder setFazmans(final short val) {
			data.setFazmans(val);
			return this;
		}

		public Builder setFazmans(final short val, final ConditionEnum fcon) {
			data.setFazmans(val, fcon);
			return this;
		}

		public Builder setFaznums(final short val) {
			data.setFaznums(val);
			return this;
		}

		public Builder setFaznums(final short val, final ConditionEnum fcon) {
			data.setFaznums(val, fcon);
			return this;
		}

		public Builder setFazfg1s(final short val) {
			data.setFazfg1s(val);
			return this;
		}

		public Builder setFazfg1s(final short val, final ConditionEnum fcon) {
			data.setFazfg1s(val, fcon);
			return this;
		}

		public Builder setFazfg2s(final short val) {
			data.setFazfg2s(val);
			return this;
		}

		public Builder setFazfg2s(final short val, final ConditionEnum fcon) {
			data.setFazfg2s(val, fcon);
			return this;
		}

		public Builder setFazfg3s(final short val) {
			data.setFazfg3s(val);
			return this;
		}

		public Builder setFazfg3s(final short val, final ConditionEnum fcon) {
			data.setFazfg3s(val, fcon);
			return this;
		}

		public Builder setFazfg4s(final short val) {
			data.setFazfg4s(val);
			return this;
		}

		public Builder setFazfg4s(final short val, final ConditionEnum fcon) {
			data.setFazfg4s(val, fcon);
			return this;
		}

		public Builder setFazfg5s(final short val) {
			data.setFazfg5s(val);
			return this;
		}

		public Builder setFazfg5s(final short val, final ConditionEnum fcon) {
			data.setFazfg5s(val, fcon);
			return this;
		}

		public Builder setFazflgi(final int val) {
			data.setFazflgi(val);
			return this;
		}

		public Builder setFazflgi(final int val, final ConditionEnum fcon) {
			data.setFazflgi(val, fcon);
			return this;
		}

		public Builder setFazdlad(final Date val) {
			data.setFazdlad(val);
			return this;
		}

		public Builder setFazdlad(final Date val, final ConditionEnum fcon) {
			data.setFazdlad(val, fcon);
			return this;
		}
	}

	/** Field info retrieval method for faz fields. */
	public static int numFazFields() {
		return FIELDINFO.length;
	}

	public static int getFazFieldType(final int idx) {
		// idx must lie in 0..12; any other value fails with an array index exception.
		return FIELDINFO[idx].getType();
	}

	public static String getFazFieldName(final int idx) {
		return FIELDINFO[idx].getField();
	}

	public static int getFazFieldFlags(final int idx) {
		return FIELDINFO[idx].getFlags();
	}

	public static int getFazFieldLength(final int idx) {
		return FIELDINFO[idx].getLength();
	}

	public static int findFazField(final String name) {
		final int idx = indexOf(FazData.class, name);

		// indexOf returns -1 for an unknown name, which is turned into an exception rather than
		// returned.
		if (idx != -1) {
			return idx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + name);
		}
	}

	/** Returns the number of fields for this DataSet. */
	public int numFields() {
		return FIELDINFO.length;
	}

	/** Returns the type of the field. */
	@Override
	public int getFieldType(final int idx) {
		return FIELDINFO[idx].getType();
	}

	/** Returns the name of the field. */
	public String getFieldName(final int idx) {
		return FIELDINFO[idx].getField();
	}

	/** Returns the flags of the field. */
	public int getFieldFlags(final int idx) {
		return FIELDINFO[idx].getFlags();
	}

	/** Returns the length of the field. */
	public int getFieldLen(final int idx) {
		return FIELDINFO[idx].getLength();
	}

	@Override
	public FazData createDataSet() {
		return new FazData();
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
		return FazDataRef.TABLEREFINFO;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	@Override
	public FazKeyObj createKeyObj() {
		// The key object is built from the current fazkeyi, so it reflects any earlier setFazkeyi
		// call.
		return new FazKeyObj(fazkeyi);
	}

	/*******************/
	/* Private members */
	/*******************/

	private int fazkeyi;
	private int fazatykeyi;
	private int fazftykeyi;
	private int fazmnikeyi;
	private short fazmans;
	private short faznums;
	private short fazfg1s;
	private short fazfg2s;
	private short fazfg3s;
	private short fazfg4s;
	private short fazfg5s;
	private int fazflgi;
	private Date fazdlad;

	public void assign(final AbstractDataSet obj) {
		SafeGuard.notNull(obj, "DataSet to assign missing");

		// Only a FazData is accepted, since the copy reads its private fields directly.
		if (!(obj instanceof FazData)) {
			throw new IllegalArgumentException("Expected FazData");
		}
		final FazData other = (FazData) obj;

		this.fazkeyi = other.fazkeyi;
		this.fazatykeyi = other.fazatykeyi;
		this.fazftykeyi = other.fazftykeyi;
		this.fazmnikeyi = other.fazmnikeyi;
		this.fazmans = other.fazmans;
		this.faznums = other.faznums;
		this.fazfg1s = other.fazfg1s;
		this.fazfg2s = other.fazfg2s;
		this.fazfg3s = other.fazfg3s;
		this.fazfg4s = other.fazfg4s;
		this.fazfg5s = other.fazfg5s;
		this.fazflgi = other.fazflgi;
		this.fazdlad = other.fazdlad;

		// Tracking collections are replaced, not merged; a null collection on the source leaves
		// this one empty.
		modifiedFields.clear();
		if (other.getModifiedFields() != null) {
			modifiedFields.addAll(other.getModifiedFields());
		}

		fieldConditions.clear();
		if (other.getFieldConditions() != null) {
			fieldConditions.putAll(other.getFieldConditions());
		}

		notBindableFields.clear();
		if (other.getNotBindableFields() != null) {
			notBindableFields.addAll(other.getNotBindableFields());
		}
	}

	public void clear() {

		// Only modified flags are reset here; field conditions and non-bindable fields stay as
		// they were.
		modifiedFields.clear();

		fazkeyi =  0;
		fazatykeyi =  0;
		fazftykeyi =  0;
		fazmnikeyi =  0;
		fazmans =  0;
		faznums =  0;
		fazfg1s =  0;
		fazfg2s =  0;
		fazfg3s =  0;
		fazfg4s =  0;
		fazfg5s =  0;
		fazflgi =  0;
		// A fresh Date is built from the default's time, so changing one instance's date never
		// alters the default or another instance.
		fazdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj instanceof FazData other) {

			// Equality covers all thirteen values but ignores modified flags, conditions and
			// non-bindable fields.
			return fazkeyi == other.fazkeyi &&
					fazatykeyi == other.fazatykeyi &&
					fazftykeyi == other.fazftykeyi &&
					fazmnikeyi == other.fazmnikeyi &&
					fazmans == other.fazmans &&
					faznums == other.faznums &&
					fazfg1s == other.fazfg1s &&
					fazfg2s == other.fazfg2s &&
					fazfg3s == other.fazfg3s &&
					fazfg4s == other.fazfg4s &&
					fazfg5s == other.fazfg5s &&
					fazflgi == other.fazflgi &&
					Objects.equals(fazdlad, other.fazdlad);
		}
		return false;
	}

	/**
	 * This function gives a good mix of all bits in the int. The perturbation in the bottom bits of x when I is added to all
	 * the bits of x is no greater than 4 bits higher than the highest bit of I.
	 * @param hashCode The input 32-bit int.
	 * @return 32-bit smeared int.
	 */
	private int smear(final int hashCode) {
		int h = hashCode;
		// The compound assignment updates h before the >>> 7 and >>> 4 shifts read it. Example:
		// 4096 (0x1000) becomes 0x1001, then 0x1001 ^ 0x20 ^ 0x100 = 0x1121.
		return ((h ^= (h >>> 20) ^ (h >>> 12)) ^ (h >>> 7) ^ (h >>> 4));
	}

	@Override
	public int hashCode() {
		// Hashing the key alone stays consistent with equals, since equal instances always have
		// equal fazkeyi.
		return smear(fazkeyi);
	}

	public int getCMHash() {
		// This hash is the raw key with no smearing.
		return fazkeyi;
	}

	/****************************************/
	/* Access methods for all field types */
	/****************************************/

	/** Returns the <code>idx</code>th field, interpreted as an short. */
	@Override
	public short getShortField(final int idx) {
		// Only the seven short fields are valid here; any other index throws a type-mismatch
		// error.
		return switch (idx) {
		case FAZ_FAZMANS_IDX -> fazmans;
		case FAZ_FAZNUMS_IDX -> faznums;
		case FAZ_FAZFG1S_IDX -> fazfg1s;
		case FAZ_FAZFG2S_IDX -> fazfg2s;
		case FAZ_FAZFG3S_IDX -> fazfg3s;
		case FAZ_FAZFG4S_IDX -> fazfg4s;
		case FAZ_FAZFG5S_IDX -> fazfg5s;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/** Sets the <code>idx</code>th field, interpreted as an short. */
	@Override
	public void setShortField(final int idx, final short val) {
		// The writeability check runs before the index is validated.
		assertIsWriteable();

		switch (idx) {
		case FAZ_FAZMANS_IDX:
			fazmans = val;
			break;
		case FAZ_FAZNUMS_IDX:
			faznums = val;
			break;
		case FAZ_FAZFG1S_IDX:
			fazfg1s = val;
			break;
		case FAZ_FAZFG2S_IDX:
			fazfg2s = val;
			break;
		case FAZ_FAZFG3S_IDX:
			fazfg3s = val;
			break;
		case FAZ_FAZFG4S_IDX:
			fazfg4s = val;
			break;
		case FAZ_FAZFG5S_IDX:
			fazfg5s = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		// The field is marked only after a successful assignment, so an invalid index leaves the
		// tracking unchanged.
		modifiedFields.add(idx);
	}

	/** Returns the <code>idx</code>th field, interpreted as an int (implicit cast). */
	@Override
	public int getLongField(final int idx) {
		// Despite the method name, the value returned is an int. Only the five int fields are
		// accepted.
		return switch (idx) {
		case FAZ_FAZKEYI_IDX -> fazkeyi;
		case FAZ_FAZATYKEYI_IDX -> fazatykeyi;
		case FAZ_FAZFTYKEYI_IDX -> fazftykeyi;
		case FAZ_FAZMNIKEYI_IDX -> fazmnikeyi;
		case FAZ_FAZFLGI_IDX -> fazflgi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/** Sets the <code>idx</code>th field, interpreted as an int (implicit cast). */
	@Override
	public void setLongField(final int idx, final int val) {
		assertIsWriteable();

		switch (idx) {
		case FAZ_FAZKEYI_IDX:
			fazkeyi = val;
			break;
		case FAZ_FAZATYKEYI_IDX:
			fazatykeyi = val;
			break;
		case FAZ_FAZFTYKEYI_IDX:
			fazftykeyi = val;
			break;
		case FAZ_FAZMNIKEYI_IDX:
			fazmnikeyi = val;
			break;
		case FAZ_FAZFLGI_IDX:
			fazflgi = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(idx);
	}

	/** Returns the <code>idx</code>th field, interpreted as a date. */
	@Override
	public Date getDateTimeField(final int idx) {
		return switch (idx) {
		case FAZ_FAZDLAD_IDX -> fazdlad;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/** Sets the <code>idx</code>th field, interpreted as a date. */
	@Override
	public void setDateTimeField(final int idx, final Date val) {
		assertIsWriteable();
		// Null is rejected before the index is examined.
		SafeGuard.notNull(val, "Set method called with null value");

		switch (idx) {
		case FAZ_FAZDLAD_IDX:
			fazdlad = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(idx);
	}

	public int getNumericField(final int idx) {
		// Short fields widen to int here; the date field is not numeric and throws.
		return switch (idx) {
		case FAZ_FAZKEYI_IDX -> fazkeyi;
		case FAZ_FAZATYKEYI_IDX -> fazatykeyi;
		case FAZ_FAZFTYKEYI_IDX -> fazftykeyi;
		case FAZ_FAZMNIKEYI_IDX -> fazmnikeyi;
		case FAZ_FAZMANS_IDX -> fazmans;
		case FAZ_FAZNUMS_IDX -> faznums;
		case FAZ_FAZFG1S_IDX -> fazfg1s;
		case FAZ_FAZFG2S_IDX -> fazfg2s;
		case FAZ_FAZFG3S_IDX -> fazfg3s;
		case FAZ_FAZFG4S_IDX -> fazfg4s;
		case FAZ_FAZFG5S_IDX -> fazfg5s;
		case FAZ_FAZFLGI_IDX -> fazflgi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/*****************************************/
	/* Access and manipulation of the fields */
	/*****************************************/

	/** Access to field "fazkeyi". */
	public void setFazkeyi(final int fazkeyi) {
		assertIsWriteable();
		this.fazkeyi = fazkeyi;
		this.modifiedFields.add(FAZ_FAZKEYI_IDX);
	}

	public int getFazkeyi() {
		return fazkeyi;
	}

	/** Access to field "fazkeyi" and set the field's condition. */
	public void setFazkeyi(final int fazkeyi, final ConditionEnum tempCond) {
		// The condition is stored only after the value is set, so a rejected set records no
		// condition. A later call replaces the earlier condition for the same field.
		setFazkeyi(fazkeyi);
		fieldConditions.put(FAZ_FAZKEYI_IDX, tempCond);
	}

	/** Access to field "fazatykeyi". */
	public void setFazatykeyi(final int fazatykeyi) {
		assertIsWriteable();
		this.fazatykeyi = fazatykeyi;
		this.modifiedFields.add(FAZ_FAZATYKEYI_IDX);
	}

	public int getFazatykeyi() {
		return fazatykeyi;
	}

	/** Access to field "fazatykeyi" and set the field's condition. */
	public void setFazatykeyi(final int fazatykeyi, final ConditionEnum tempCond) {
		setFazatykeyi(fazatykeyi);
		fieldConditions.put(FAZ_FAZATYKEYI_IDX, tempCond);
	}

	/** Access to field "fazftykeyi". */
	public void setFazftykeyi(final int fazftykeyi) {
		assertIsWriteable();
		this.fazftykeyi = fazftykeyi;
		this.modifiedFields.add(FAZ_FAZFTYKEYI_IDX);
	}

	public int getFazftykeyi() {
		return fazftykeyi;
	}

	/** Access to field "fazftykeyi" and set the field's condition. */
	public void setFazftykeyi(final int fazftykeyi, final ConditionEnum tempCond) {
		setFazftykeyi(fazftykeyi);
		fieldConditions.put(FAZ_FAZFTYKEYI_IDX, tempCond);
	}

	/** Access to field "fazmnikeyi". */
	public void setFazmnikeyi(final int fazmnikeyi) {
		assertIsWriteable();
		this.fazmnikeyi = fazmnikeyi;
		this.modifiedFields.add(FAZ_FAZMNIKEYI_IDX);
	}

	public int getFazmnikeyi() {
		return fazmnikeyi;
	}

	/** Access to field "fazmnikeyi" and set the field's condition. */
	public void setFazmnikeyi(final int fazmnikeyi, final ConditionEnum tempCond) {
		setFazmnikeyi(fazmnikeyi);
		fieldConditions.put(FAZ_FAZMNIKEYI_IDX, tempCond);
	}

	/** Access to field "fazmans". */
	public void setFazmans(final short fazmans) {
		assertIsWriteable();
		this.fazmans = fazmans;
		this.modifiedFields.add(FAZ_FAZMANS_IDX);
	}

	public short getFazmans() {
		return fazmans;
	}

	/** Access to field "fazmans" and set the field's condition. */
	public void setFazmans(final short fazmans, final ConditionEnum tempCond) {
		setFazmans(fazmans);
		fieldConditions.put(FAZ_FAZMANS_IDX, tempCond);
	}

	/** Access to field "faznums". */
	public void setFaznums(final short faznums) {
		assertIsWriteable();
		this.faznums = faznums;
		this.modifiedFields.add(FAZ_FAZNUMS_IDX);
	}

	public short getFaznums() {
		return faznums;
	}

	/** Access to field "faznums" and set the field's condition. */
	public void setFaznums(final short faznums, final ConditionEnum tempCond) {
		setFaznums(faznums);
		fieldConditions.put(FAZ_FAZNUMS_IDX, tempCond);
	}

	/** Access to field "fazfg1s". */
	public void setFazfg1s(final short fazfg1s) {
		assertIsWriteable();
		this.fazfg1s = fazfg1s;
		this.modifiedFields.add(FAZ_FAZFG1S_IDX);
	}

	public short getFazfg1s() {
		return fazfg1s;
	}

	/** Access to field "fazfg1s" and set the field's condition. */
	public void setFazfg1s(final short fazfg1s, final ConditionEnum tempCond) {
		setFazfg1s(fazfg1s);
		fieldConditions.put(FAZ_FAZFG1S_IDX, tempCond);
	}

	/** Access to field "fazfg2s". */
	public void setFazfg2s(final short fazfg2s) {
		assertIsWriteable();
		this.fazfg2s = fazfg2s;
		this.modifiedFields.add(FAZ_FAZFG2S_IDX);
	}

	public short getFazfg2s() {
		return fazfg2s;
	}

	/** Access to field "fazfg2s" and set the field's condition. */
	public void setFazfg2s(final short fazfg2s, final ConditionEnum tempCond) {
		setFazfg2s(fazfg2s);
		fieldConditions.put(FAZ_FAZFG2S_IDX, tempCond);
	}

	/** Access to field "fazfg3s". */
	public void setFazfg3s(final short fazfg3s) {
		assertIsWriteable();
		this.fazfg3s = fazfg3s;
		this.modifiedFields.add(FAZ_FAZFG3S_IDX);
	}

	public short getFazfg3s() {
		return fazfg3s;
	}

	/** Access to field "fazfg3s" and set the field's condition. */
	public void setFazfg3s(final short fazfg3s, final ConditionEnum tempCond) {
		setFazfg3s(fazfg3s);
		fieldConditions.put(FAZ_FAZFG3S_IDX, tempCond);
	}

	/** Access to field "fazfg4s". */
	public void setFazfg4s(final short fazfg4s) {
		assertIsWriteable();
		this.fazfg4s = fazfg4s;
		this.modifiedFields.add(FAZ_FAZFG4S_IDX);
	}

	public short getFazfg4s() {
		return fazfg4s;
	}

	/** Access to field "fazfg4s" and set the field's condition. */
	public void setFazfg4s(final short fazfg4s, final ConditionEnum tempCond) {
		setFazfg4s(fazfg4s);
		fieldConditions.put(FAZ_FAZFG4S_IDX, tempCond);
	}

	/** Access to field "fazfg5s". */
	public void setFazfg5s(final short fazfg5s) {
		assertIsWriteable();
		this.fazfg5s = fazfg5s;
		this.modifiedFields.add(FAZ_FAZFG5S_IDX);
	}

	public short getFazfg5s() {
		return fazfg5s;
	}

	/** Access to field "fazfg5s" and set the field's condition. */
	public void setFazfg5s(final short fazfg5s, final ConditionEnum tempCond) {
		setFazfg5s(fazfg5s);
		fieldConditions.put(FAZ_FAZFG5S_IDX, tempCond);
	}

	/** Access to field "fazflgi". */
	public void setFazflgi(final int fazflgi) {
		assertIsWriteable();
		this.fazflgi = fazflgi;
		this.modifiedFields.add(FAZ_FAZFLGI_IDX);
	}

	public int getFazflgi() {
		return fazflgi;
	}

	/** Access to field "fazflgi" and set the field's condition. */
	public void setFazflgi(final int fazflgi, final ConditionEnum tempCond) {
		setFazflgi(fazflgi);
		fieldConditions.put(FAZ_FAZFLGI_IDX, tempCond);
	}

	/** Access to field "fazdlad". */
	public void setFazdlad(final Date fazdlad) {
		// Null is rejected before the writeability check, the reverse of the order in
		// setDateTimeField.
		SafeGuard.notNull(fazdlad, "Set method called with null value");
		assertIsWriteable();
		this.fazdlad = fazdlad;
		this.modifiedFields.add(FAZ_FAZDLAD_IDX);
	}

	public Date getFazdlad() {
		return fazdlad;
	}

	/** Access to field "fazdlad" and set the field's condition. */
	public void setFazdlad(final Date fazdlad, final ConditionEnum tempCond) {
		setFazdlad(fazdlad);
		fieldConditions.put(FAZ_FAZDLAD_IDX, tempCond);
	}
}
