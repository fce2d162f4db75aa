/*
 * Holds one record of the kat table as 37 typed Java fields. Each field can be reached through its
 * own getter and setter, or through a numeric index constant that also picks its FieldInfo entry
 * in FIELDINFO. Every setter stores the value after assertIsWriteable and then adds the field's
 * index to the inherited modifiedFields collection; the overloads taking a ConditionEnum also put
 * that condition into fieldConditions, so generic code can tell which fields were set and with
 * which condition. The index-based accessors dispatch by value type and reject an index of another
 * type. clear, assign and the constructors set up the starting state, equality covers field values
 * only, and hashing rests on katkeyi alone; the nested Builder collects values on a private
 * instance and hands out copies.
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

/**
 * Declared final, so the instanceof tests in assign and equals admit exactly this class. clone is
 * built on the copy constructor, not on Object.clone.
 */
public final class KatData extends DataSet implements Cloneable, CMHashable {

	/**
	 * Accumulates values on a private KatData that no caller ever holds, because both the copying
	 * constructor and build work on clones. Each setter returns the builder for chaining and goes
	 * through the dataset's own setter, so the same null and writeability checks and the same
	 * modifiedFields marking apply while building.
	 */
	public static final class Builder {
		/**
		 * Owned by this builder alone and never returned directly.
		 */
		private final KatData data;

		/**
		 * Starts from a cleared dataset: numbers 0, strings empty, dates at CMDate's default time,
		 * no modified fields.
		 */
		public Builder() {
			data = new KatData();
		}

		/**
		 * Copies the given dataset first, so later builder calls leave the caller's object
		 * unchanged. The copy also carries over its modifiedFields, fieldConditions and
		 * notBindableFields. A null argument fails with NullPointerException on the clone call.
		 */
		public Builder(final KatData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a fresh copy on each call, so the builder stays usable and two calls give two
		 * independent datasets with equal values. The String and Date references are shared with
		 * the builder's own dataset.
		 */
		public KatData build() {
			return data.clone();
		}

		public Builder setKatkeyi(final int value) {
			data.setKatkeyi(value);
			return this;
		}

		/**
		 * Like every condition overload here, this delegates to the dataset's two-argument setter,
		 * which marks the field modified and stores the condition under its index.
		 */
		public Builder setKatkeyi(final int value, final ConditionEnum condition) {
			data.setKatkeyi(value, condition);
			return this;
		}

		public Builder setKatktykeyi(final int value) {
			data.setKatktykeyi(value);
			return this;
		}

		public Builder setKatktykeyi(final int value, final ConditionEnum condition) {
			data.setKatktykeyi(value, condition);
			return this;
		}

		public Builder setKatsaikeyi(final int value) {
			data.setKatsaikeyi(value);
			return this;
		}

		public Builder setKatsaikeyi(final int value, final ConditionEnum condition) {
			data.setKatsaikeyi(value, condition);
			return this;
		}

		public Builder setKatpavkeyi(final int value) {
			data.setKatpavkeyi(value);
			return this;
		}

		public Builder setKatpavkeyi(final int value, final ConditionEnum condition) {
			data.setKatpavkeyi(value, condition);
			return this;
		}

		public Builder setKatkavkeyi(final int value) {
			data.setKatkavkeyi(value);
			return this;
		}

		public Builder setKatkavkeyi(final int value, final ConditionEnum condition) {
			data.setKatkavkeyi(value, condition);
			return this;
		}

		public Builder setKatvgbkeyi(final int value) {
			data.setKatvgbkeyi(value);
			return this;
		}

		public Builder setKatvgbkeyi(final int value, final ConditionEnum condition) {
			data.setKatvgbkeyi(value, condition);
			return this;
		}

		public Builder setKatabpkeyi(final int value) {
			data.setKatabpkeyi(value);
			return this;
		}

		public Builder setKatabpkeyi(final int value, final ConditionEnum condition) {
			data.setKatabpkeyi(value, condition);
			return this;
		}

		public Builder setKatcltkeyi(final int value) {
			data.setKatcltkeyi(value);
			return this;
		}

		public Builder setKatcltkeyi(final int value, final ConditionEnum condition) {
			data.setKatcltkeyi(value, condition);
			return this;
		}

		/**
		 * String setters inherit the dataset's null check, so passing null fails at this call
		 * rather than later at build time.
		 */
		public Builder setKatbezc(final String value) {
			data.setKatbezc(value);
			return this;
		}

		public Builder setKatbezc(final String value, final ConditionEnum condition) {
			data.setKatbezc(value, condition);
			return this;
		}

		public Builder setKatszls(final short value) {
			data.setKatszls(value);
			return this;
		}

		public Builder setKatszls(final short value, final ConditionEnum condition) {
			data.setKatszls(value, condition);
			return this;
		}

		/**
		 * The given Date object itself is stored, and build copies only the reference. Changing
		 * that Date afterwards therefore also changes the value in datasets already built.
		 */
		public Builder setKatdfsd(final Date value) {
			data.setKatdfsd(value);
			return this;
		}

		public Builder setKatdfsd(final Date value, final ConditionEnum condition) {
			data.setKatdfsd(value, condition);
			return this;
		}

		public Builder setKatinfc(final String value) {
			data.setKatinfc(value);
			return this;
		}

		public Builder setKatinfc(final String value, final ConditionEnum condition) {
			data.setKatinfc(value, condition);
			return this;
		}

		public Builder setKatspes(final short value) {
			data.setKatspes(value);
			return this;
		}

		public Builder setKatspes(final short value, final ConditionEnum condition) {
			data.setKatspes(value, condition);
			return this;
		}

		public Builder setKatimpc(final String value) {
			data.setKatimpc(value);
			return this;
		}

		public Builder setKatimpc(final String value, final ConditionEnum condition) {
			data.setKatimpc(value, condition);
			return this;
		}

		public Builder setKatpwii(final int value) {
			data.setKatpwii(value);
			return this;
		}

		public Builder setKatpwii(final int value, final ConditionEnum condition) {
			data.setKatpwii(value, condition);
			return this;
		}

		public Builder setKatphei(final int value) {
			data.setKatphei(value);
			return this;
		}

		public Builder setKatphei(final int value, final ConditionEnum condition) {
			data.setKatphei(value, condition);
			return this;
		}

		public Builder setKatlf1i(final int value) {
			data.setKatlf1i(value);
			return this;
		}

		public Builder setKatlf1i(final int value, final ConditionEnum condition) {
			data.setKatlf1i(value, condition);
			return this;
		}

		public Builder setKatlf2i(final int value) {
			data.setKatlf2i(value);
			return this;
		}

		public Builder setKatlf2i(final int value, final ConditionEnum condition) {
			data.setKatlf2i(value, condition);
			return this;
		}

		public Builder setKatlf3i(final int value) {
			data.setKatlf3i(value);
			return this;
		}

		public Builder setKatlf3i(final int value, final ConditionEnum condition) {
			data.setKatlf3i(value, condition);
			return this;
		}

		public Builder setKatvf1c(final String value) {
			data.setKatvf1c(value);
			return this;
		}

		public Builder setKatvf1c(final String value, final ConditionEnum condition) {
			data.setKatvf1c(value, condition);
			return this;
		}

		public Builder setKatvf2c(final String value) {
			data.setKatvf2c(value);
			return this;
		}

		public Builder setKatvf2c(final String value, final ConditionEnum condition) {
			data.setKatvf2c(value, condition);
			return this;
		}

		public Builder setKatvf3c(final String value) {
			data.setKatvf3c(value);
			return this;
		}

		public Builder setKatvf3c(final String value, final ConditionEnum condition) {
			data.setKatvf3c(value, condition);
			return this;
		}

		public Builder setKatinac(final String value) {
			data.setKatinac(value);
			return this;
		}

		public Builder setKatinac(final String value, final ConditionEnum condition) {
			data.setKatinac(value, condition);
			return this;
		}

		public Builder setKatpf1c(final String value) {
			data.setKatpf1c(value);
			return this;
		}

		public Builder setKatpf1c(final String value, final ConditionEnum condition) {
			data.setKatpf1c(value, condition);
			return this;
		}

		public Builder setKatpf2c(final String value) {
			data.setKatpf2c(value);
			return this;
		}

		public Builder setKatpf2c(final String value, final ConditionEnum condition) {
			data.setKatpf2c(value, condition);
			return this;
		}

		public Builder setKatpf3c(final String value) {
			data.setKatpf3c(value);
			return this;
		}

		public Builder setKatpf3c(final String value, final ConditionEnum condition) {
			data.setKatpf3c(value, condition);
			return this;
		}

		public Builder setKatpf4c(final String value) {
			data.setKatpf4c(value);
			return this;
		}

		public Builder setKatpf4c(final String value, final ConditionEnum condition) {
			data.setKatpf4c(value, condition);
			return this;
		}

		public Builder setKatpf5c(final String value) {
			data.setKatpf5c(value);
			return this;
		}

		public Builder setKatpf5c(final String value, final ConditionEnum condition) {
			data.setKatpf5c(value, condition);
			return this;
		}

		public Builder setKatpf6c(final String value) {
			data.setKatpf6c(value);
			return this;
		}

		public Builder setKatpf6c(final String value, final ConditionEnum condition) {
			data.setKatpf6c(value, condition);
			return this;
		}

		public Builder setKatpf7c(final String value) {
			data.setKatpf7c(value);
			return this;
		}

		public Builder setKatpf7c(final String value, final ConditionEnum condition) {
			data.setKatpf7c(value, condition);
			return this;
		}

		public Builder setKatpf8c(final String value) {
			data.setKatpf8c(value);
			return this;
		}

		public Builder setKatpf8c(final String value, final ConditionEnum condition) {
			data.setKatpf8c(value, condition);
			return this;
		}

		public Builder setKatpf9c(final String value) {
			data.setKatpf9c(value);
			return this;
		}

		public Builder setKatpf9c(final String value, final ConditionEnum condition) {
			data.setKatpf9c(value, condition);
			return this;
		}

		public Builder setKatpf10c(final String value) {
			data.setKatpf10c(value);
			return this;
		}

		public Builder setKatpf10c(final String value, final ConditionEnum condition) {
			data.setKatpf10c(value, condition);
			return this;
		}

		public Builder setKatvfrd(final Date value) {
			data.setKatvfrd(value);
			return this;
		}

		public Builder setKatvfrd(final Date value, final ConditionEnum condition) {
			data.setKatvfrd(value, condition);
			return this;
		}

		public Builder setKatflgi(final int value) {
			data.setKatflgi(value);
			return this;
		}

		public Builder setKatflgi(final int value, final ConditionEnum condition) {
			data.setKatflgi(value, condition);
			return this;
		}

		public Builder setKatvtod(final Date value) {
			data.setKatvtod(value);
			return this;
		}

		public Builder setKatvtod(final Date value, final ConditionEnum condition) {
			data.setKatvtod(value, condition);
			return this;
		}

		public Builder setKatdlad(final Date value) {
			data.setKatdlad(value);
			return this;
		}

		public Builder setKatdlad(final Date value, final ConditionEnum condition) {
			data.setKatdlad(value, condition);
			return this;
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Indexes 0 to 36 in declaration order. They are the switch labels of the index-based
	 * accessors, the values kept in modifiedFields and fieldConditions, and the positions in
	 * FIELDINFO.
	 */
	public static final int KAT_KATKEYI_IDX = 0;
	public static final int KAT_KATKTYKEYI_IDX = 1;
	public static final int KAT_KATSAIKEYI_IDX = 2;
	public static final int KAT_KATPAVKEYI_IDX = 3;
	public static final int KAT_KATKAVKEYI_IDX = 4;
	public static final int KAT_KATVGBKEYI_IDX = 5;
	public static final int KAT_KATABPKEYI_IDX = 6;
	public static final int KAT_KATCLTKEYI_IDX = 7;
	public static final int KAT_KATBEZC_IDX = 8;
	public static final int KAT_KATSZLS_IDX = 9;
	public static final int KAT_KATDFSD_IDX = 10;
	public static final int KAT_KATINFC_IDX = 11;
	public static final int KAT_KATSPES_IDX = 12;
	public static final int KAT_KATIMPC_IDX = 13;
	public static final int KAT_KATPWII_IDX = 14;
	public static final int KAT_KATPHEI_IDX = 15;
	public static final int KAT_KATLF1I_IDX = 16;
	public static final int KAT_KATLF2I_IDX = 17;
	public static final int KAT_KATLF3I_IDX = 18;
	public static final int KAT_KATVF1C_IDX = 19;
	public static final int KAT_KATVF2C_IDX = 20;
	public static final int KAT_KATVF3C_IDX = 21;
	public static final int KAT_KATINAC_IDX = 22;
	public static final int KAT_KATPF1C_IDX = 23;
	public static final int KAT_KATPF2C_IDX = 24;
	public static final int KAT_KATPF3C_IDX = 25;
	public static final int KAT_KATPF4C_IDX = 26;
	public static final int KAT_KATPF5C_IDX = 27;
	public static final int KAT_KATPF6C_IDX = 28;
	public static final int KAT_KATPF7C_IDX = 29;
	public static final int KAT_KATPF8C_IDX = 30;
	public static final int KAT_KATPF9C_IDX = 31;
	public static final int KAT_KATPF10C_IDX = 32;
	public static final int KAT_KATVFRD_IDX = 33;
	public static final int KAT_KATFLGI_IDX = 34;
	public static final int KAT_KATVTOD_IDX = 35;
	public static final int KAT_KATDLAD_IDX = 36;

	/**
	 * One FieldInfo per field, listed in index order so that FIELDINFO[i] describes the field
	 * whose constant is i. The metadata methods index the array directly, so reordering entries,
	 * or adding one without a matching constant, breaks those lookups. The first argument repeats
	 * the index and the string argument is the lower-case field name.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(KAT_KATKEYI_IDX, 1, 2, "katkeyi", 0, 0),
			new FieldInfo(KAT_KATKTYKEYI_IDX, 8, 2, "katktykeyi", 0, 0),
			new FieldInfo(KAT_KATSAIKEYI_IDX, 10, 2, "katsaikeyi", 0, 0),
			new FieldInfo(KAT_KATPAVKEYI_IDX, 10, 2, "katpavkeyi", 0, 0),
			new FieldInfo(KAT_KATKAVKEYI_IDX, 10, 2, "katkavkeyi", 0, 0),
			new FieldInfo(KAT_KATVGBKEYI_IDX, 10, 2, "katvgbkeyi", 0, 0),
			new FieldInfo(KAT_KATABPKEYI_IDX, 10, 2, "katabpkeyi", 0, 0),
			new FieldInfo(KAT_KATCLTKEYI_IDX, 10, 2, "katcltkeyi", 0, 0),
			new FieldInfo(KAT_KATBEZC_IDX, 0, 14, "katbezc", 0x50, 0),
			new FieldInfo(KAT_KATSZLS_IDX, 2, 1, "katszls", 0, 0),
			new FieldInfo(KAT_KATDFSD_IDX, 2, 8, "katdfsd", 0, 0),
			new FieldInfo(KAT_KATINFC_IDX, 2, 14, "katinfc", 2000, 0),
			new FieldInfo(KAT_KATSPES_IDX, 0, 1, "katspes", 0, 0),
			new FieldInfo(KAT_KATIMPC_IDX, 2, 14, "katimpc", 100, 0),
			new FieldInfo(KAT_KATPWII_IDX, 2, 2, "katpwii", 0, 0),
			new FieldInfo(KAT_KATPHEI_IDX, 2, 2, "katphei", 0, 0),
			new FieldInfo(KAT_KATLF1I_IDX, 2, 2, "katlf1i", 0, 0),
			new FieldInfo(KAT_KATLF2I_IDX, 2, 2, "katlf2i", 0, 0),
			new FieldInfo(KAT_KATLF3I_IDX, 2, 2, "katlf3i", 0, 0),
			new FieldInfo(KAT_KATVF1C_IDX, 2, 14, "katvf1c", 200, 0),
			new FieldInfo(KAT_KATVF2C_IDX, 2, 14, "katvf2c", 200, 0),
			new FieldInfo(KAT_KATVF3C_IDX, 2, 14, "katvf3c", 200, 0),
			new FieldInfo(KAT_KATINAC_IDX, 2, 14, "katinac", 100, 0),
			new FieldInfo(KAT_KATPF1C_IDX, 2, 14, "katpf1c", 2000, 0),
			new FieldInfo(KAT_KATPF2C_IDX, 2, 14, "katpf2c", 2000, 0),
			new FieldInfo(KAT_KATPF3C_IDX, 2, 14, "katpf3c", 2000, 0),
			new FieldInfo(KAT_KATPF4C_IDX, 2, 14, "katpf4c", 2000, 0),
			new FieldInfo(KAT_KATPF5C_IDX, 2, 14, "katpf5c", 2000, 0),
			new FieldInfo(KAT_KATPF6C_IDX, 2, 14, "katpf6c", 2000, 0),
			new FieldInfo(KAT_KATPF7C_IDX, 2, 14, "katpf7c", 2000, 0),
			new FieldInfo(KAT_KATPF8C_IDX, 2, 14, "katpf8c", 2000, 0),
			new FieldInfo(KAT_KATPF9C_IDX, 2, 14, "katpf9c", 2000, 0),
			new FieldInfo(KAT_KATPF10C_IDX, 2, 14, "katpf10c", 2000, 0),
			new FieldInfo(KAT_KATVFRD_IDX, 2, 8, "katvfrd", 0, 0),
			new FieldInfo(KAT_KATFLGI_IDX, 2, 2, "katflgi", 0, 0),
			new FieldInfo(KAT_KATVTOD_IDX, 2, 8, "katvtod", 0, 0),
			new FieldInfo(KAT_KATDLAD_IDX, 2, 8, "katdlad", 0, 0) };

	/**
	 * Table metadata built from FIELDINFO under the name kat; getTabName and getTableInfo read
	 * from it.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("kat", FIELDINFO, 0x00000000);

	/**
	 * The key consists of katkeyi alone. The KatKeyObj constructor marks exactly these indexes as
	 * modified.
	 */
	private static final int[] KEYLIST = { KAT_KATKEYI_IDX };

	/**
	 * The sole key field: hashCode, getCMHash and createKeyObj are all derived from it.
	 */
	private int katkeyi;

	private int katktykeyi;

	private int katsaikeyi;

	private int katpavkeyi;

	private int katkavkeyi;

	private int katvgbkeyi;

	private int katabpkeyi;

	private int katcltkeyi;

	/**
	 * String fields start as empty strings after clear, and every setter refuses null. assign,
	 * however, copies whatever the source holds.
	 */
	private String katbezc;

	private short katszls;

	/**
	 * Date fields hold mutable Date objects. clear gives each one its own new Date, while the
	 * setters and assign store references as passed.
	 */
	private Date katdfsd;

	private String katinfc;

	private short katspes;

	private String katimpc;

	private int katpwii;

	private int katphei;

	private int katlf1i;

	private int katlf2i;

	private int katlf3i;

	private String katvf1c;

	private String katvf2c;

	private String katvf3c;

	private String katinac;

	private String katpf1c;

	private String katpf2c;

	private String katpf3c;

	private String katpf4c;

	private String katpf5c;

	private String katpf6c;

	private String katpf7c;

	private String katpf8c;

	private String katpf9c;

	private String katpf10c;

	private Date katvfrd;

	private int katflgi;

	private Date katvtod;

	private Date katdlad;

	/**
	 * Every field gets its cleared value and modifiedFields is emptied.
	 */
	public KatData() {
		clear();
	}

	/**
	 * Builds a dataset that carries only the key. After clear, the key from KatKeyObj is stored by
	 * direct assignment (skipping assertIsWriteable), and modifiedFields is rebuilt to hold
	 * exactly the KEYLIST indexes, here only 0. A null key throws NullPointerException on
	 * getKatkeyi.
	 */
	public KatData(final KatKeyObj key) {
		clear();
		this.katkeyi = key.getKatkeyi();
		modifiedFields.clear();
		// Loops over getKeyList so that the marked indexes match the key definition.
		for (final int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Same outcome as the KatKeyObj constructor, but from a raw int. For example, new KatData(42)
	 * has katkeyi 42, all other fields cleared, and only index 0 in modifiedFields.
	 */
	public KatData(final int katkeyi) {
		clear();
		this.katkeyi = katkeyi;
		modifiedFields.add(KAT_KATKEYI_IDX);
	}

	/**
	 * assign overwrites every field and replaces all three inherited collections, so no clear call
	 * is needed first. A null argument reaches the SafeGuard.notNull check in assign.
	 */
	public KatData(final KatData dataset) {
		assign(dataset);
	}

	/**
	 * The result's inherited collections are filled by addAll and putAll from this object's
	 * collections rather than assigned to them. String and Date values remain shared references.
	 */
	@Override
	public KatData clone() {
		return new KatData(this);
	}

	/**
	 * The static metadata helpers read FIELDINFO by position; an index outside 0 to 36 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numKatFields() {
		return FIELDINFO.length;
	}

	public static int getKatFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getKatFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getKatFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKatFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Maps a field name to its index through indexOf on KatData.class. The -1 not-found result
	 * becomes an IllegalArgumentException naming the field, so callers never receive -1.
	 */
	public static int findKatField(final String fieldName) {
		final int index = indexOf(KatData.class, fieldName);
		if (index == -1) {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}

		return index;
	}

	/**
	 * Instance forms of the static metadata helpers, with the same results and the same
	 * out-of-range behaviour, for code that holds only a dataset object.
	 */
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

	/**
	 * Returns a new cleared dataset, not a copy: none of this object's values, modified fields or
	 * conditions carry over. Use clone to get a copy.
	 */
	@Override
	public KatData createDataSet() {
		return new KatData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the static array itself, not a copy, so a write into it changes the metadata seen by
	 * every KatData.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Reference metadata comes from KatDataRef rather than from this class.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return KatDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces this dataset's whole state with that of value; any other DataSet type raises
	 * IllegalArgumentException. Fields are copied by plain assignment without assertIsWriteable.
	 * The copied fields are not marked one by one; modifiedFields instead becomes a copy of the
	 * source's.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (!(value instanceof KatData)) {
			throw new IllegalArgumentException("Expected KatData");
		}

		final KatData dataset = (KatData) value;

		this.katkeyi = dataset.katkeyi;
		this.katktykeyi = dataset.katktykeyi;
		this.katsaikeyi = dataset.katsaikeyi;
		this.katpavkeyi = dataset.katpavkeyi;
		this.katkavkeyi = dataset.katkavkeyi;
		this.katvgbkeyi = dataset.katvgbkeyi;
		this.katabpkeyi = dataset.katabpkeyi;
		this.katcltkeyi = dataset.katcltkeyi;
		this.katbezc = dataset.katbezc;
		this.katszls = dataset.katszls;
		this.katdfsd = dataset.katdfsd;
		this.katinfc = dataset.katinfc;
		this.katspes = dataset.katspes;
		this.katimpc = dataset.katimpc;
		this.katpwii = dataset.katpwii;
		this.katphei = dataset.katphei;
		this.katlf1i = dataset.katlf1i;
		this.katlf2i = dataset.katlf2i;
		this.katlf3i = dataset.katlf3i;
		this.katvf1c = dataset.katvf1c;
		this.katvf2c = dataset.katvf2c;
		this.katvf3c = dataset.katvf3c;
		this.katinac = dataset.katinac;
		this.katpf1c = dataset.katpf1c;
		this.katpf2c = dataset.katpf2c;
		this.katpf3c = dataset.katpf3c;
		this.katpf4c = dataset.katpf4c;
		this.katpf5c = dataset.katpf5c;
		this.katpf6c = dataset.katpf6c;
		this.katpf7c = dataset.katpf7c;
		this.katpf8c = dataset.katpf8c;
		this.katpf9c = dataset.katpf9c;
		this.katpf10c = dataset.katpf10c;
		this.katvfrd = dataset.katvfrd;
		this.katflgi = dataset.katflgi;
		this.katvtod = dataset.katvtod;
		this.katdlad = dataset.katdlad;

		// Each inherited collection is emptied first and refilled only if the source's getter
		// returns non-null. A null source collection therefore leaves this one empty rather than
		// keeping old entries.
		modifiedFields.clear();

		if (dataset.getModifiedFields() != null) {
			modifiedFields.addAll(dataset.getModifiedFields());
		}

		// Conditions are copied too, so a copy still compares fields under the conditions set on
		// the source.
		fieldConditions.clear();

		if (dataset.getFieldConditions() != null) {
			fieldConditions.putAll(dataset.getFieldConditions());
		}

		// Within this class, notBindableFields is only ever filled here, by copying from the
		// source.
		notBindableFields.clear();

		if (dataset.getNotBindableFields() != null) {
			notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}

	/**
	 * Resets every field to its empty value and empties modifiedFields. fieldConditions and
	 * notBindableFields are left as they are, so conditions recorded earlier survive a clear.
	 */
	public void clear() {
		modifiedFields.clear();
		this.katkeyi = 0;
		this.katktykeyi = 0;
		this.katsaikeyi = 0;
		this.katpavkeyi = 0;
		this.katkavkeyi = 0;
		this.katvgbkeyi = 0;
		this.katabpkeyi = 0;
		this.katcltkeyi = 0;
		this.katbezc = "";
		this.katszls = 0;
		// Each date field gets its own new Date with the default time. Mutating one of them later
		// affects neither the other date fields nor the Date returned by CMDate.getDefaultDate.
		this.katdfsd = new Date(CMDate.getDefaultDate().getTime());
		this.katinfc = "";
		this.katspes = 0;
		this.katimpc = "";
		this.katpwii = 0;
		this.katphei = 0;
		this.katlf1i = 0;
		this.katlf2i = 0;
		this.katlf3i = 0;
		this.katvf1c = "";
		this.katvf2c = "";
		this.katvf3c = "";
		this.katinac = "";
		this.katpf1c = "";
		this.katpf2c = "";
		this.katpf3c = "";
		this.katpf4c = "";
		this.katpf5c = "";
		this.katpf6c = "";
		this.katpf7c = "";
		this.katpf8c = "";
		this.katpf9c = "";
		this.katpf10c = "";
		this.katvfrd = new Date(CMDate.getDefaultDate().getTime());
		this.katflgi = 0;
		this.katvtod = new Date(CMDate.getDefaultDate().getTime());
		this.katdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Compares the 37 field values only; modifiedFields, fieldConditions and notBindableFields are
	 * ignored. Two datasets with the same values are equal even if different fields were marked
	 * modified. Strings and Dates go through Objects.equals, which also handles null.
	 */
	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}

		if (!(value instanceof KatData)) {
			return false;
		}

		final KatData other = (KatData) value;
		return this.katkeyi == other.katkeyi
				&& this.katktykeyi == other.katktykeyi
				&& this.katsaikeyi == other.katsaikeyi
				&& this.katpavkeyi == other.katpavkeyi
				&& this.katkavkeyi == other.katkavkeyi
				&& this.katvgbkeyi == other.katvgbkeyi
				&& this.katabpkeyi == other.katabpkeyi
				&& this.katcltkeyi == other.katcltkeyi
				&& Objects.equals(this.katbezc, other.katbezc)
				&& this.katszls == other.katszls
				&& Objects.equals(this.katdfsd, other.katdfsd)
				&& Objects.equals(this.katinfc, other.katinfc)
				&& this.katspes == other.katspes
				&& Objects.equals(this.katimpc, other.katimpc)
				&& this.katpwii == other.katpwii
				&& this.katphei == other.katphei
				&& this.katlf1i == other.katlf1i
				&& this.katlf2i == other.katlf2i
				&& this.katlf3i == other.katlf3i
				&& Objects.equals(this.katvf1c, other.katvf1c)
				&& Objects.equals(this.katvf2c, other.katvf2c)
				&& Objects.equals(this.katvf3c, other.katvf3c)
				&& Objects.equals(this.katinac, other.katinac)
				&& Objects.equals(this.katpf1c, other.katpf1c)
				&& Objects.equals(this.katpf2c, other.katpf2c)
				&& Objects.equals(this.katpf3c, other.katpf3c)
				&& Objects.equals(this.katpf4c, other.katpf4c)
				&& Objects.equals(this.katpf5c, other.katpf5c)
				&& Objects.equals(this.katpf6c, other.katpf6c)
				&& Objects.equals(this.katpf7c, other.katpf7c)
				&& Objects.equals(this.katpf8c, other.katpf8c)
				&& Objects.equals(this.katpf9c, other.katpf9c)
				&& Objects.equals(this.katpf10c, other.katpf10c)
				&& Objects.equals(this.katvfrd, other.katvfrd)
				&& this.katflgi == other.katflgi
				&& Objects.equals(this.katvtod, other.katvtod)
				&& Objects.equals(this.katdlad, other.katdlad);
	}

	/**
	 * Mixes the key's high bits into its low bits with two rounds of unsigned shifts and XORs, so
	 * keys that differ only in upper bits still spread across a hash table indexed by low bits.
	 * For example, 0x00100000 gives h1 = 0x100000 ^ 0x1 ^ 0x100 = 0x100101, then 0x100101 ^ 0x2002
	 * ^ 0x10010 = 0x112113. Keys from 0 to 15 pass unchanged.
	 */
	private final int smear(final int hashCode) {
		final int h0 = hashCode;
		final int h1 = h0 ^ (h0 >>> 20) ^ (h0 >>> 12);
		return h1 ^ (h1 >>> 7) ^ (h1 >>> 4);
	}

	/**
	 * Depends on katkeyi alone, which keeps it consistent with equals because equal datasets have
	 * equal keys. Changing the key through setKatkeyi or setLongField changes the hash of an
	 * object already stored in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		return smear(this.katkeyi);
	}

	/**
	 * Returns the raw key without smear. For example, key 16 gives getCMHash 16 but hashCode 17.
	 */
	public int getCMHash() {
		return this.katkeyi;
	}

	/**
	 * The typed accessors share one pattern: a switch over the index constants of their type. Any
	 * other index, including a valid index of another type, is rejected with
	 * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text. This one serves only
	 * katszls and katspes.
	 */
	@Override
	public short getShortField(final int nIdx) {
		switch (nIdx) {
		case KAT_KATSZLS_IDX:
			return this.katszls;
		case KAT_KATSPES_IDX:
			return this.katspes;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Writeability is checked before the switch, and the index is marked modified only after a
	 * successful store, so a rejected index leaves modifiedFields untouched.
	 */
	@Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();

		switch (nIdx) {
		case KAT_KATSZLS_IDX:
			this.katszls = value;
			break;
		case KAT_KATSPES_IDX:
			this.katspes = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the fourteen int fields at indexes 0 to 7, 14 to 18 and 34. Unlike getNumericField,
	 * it does not cover the two short fields.
	 */
	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case KAT_KATKEYI_IDX:
			return this.katkeyi;
		case KAT_KATKTYKEYI_IDX:
			return this.katktykeyi;
		case KAT_KATSAIKEYI_IDX:
			return this.katsaikeyi;
		case KAT_KATPAVKEYI_IDX:
			return this.katpavkeyi;
		case KAT_KATKAVKEYI_IDX:
			return this.katkavkeyi;
		case KAT_KATVGBKEYI_IDX:
			return this.katvgbkeyi;
		case KAT_KATABPKEYI_IDX:
			return this.katabpkeyi;
		case KAT_KATCLTKEYI_IDX:
			return this.katcltkeyi;
		case KAT_KATPWII_IDX:
			return this.katpwii;
		case KAT_KATPHEI_IDX:
			return this.katphei;
		case KAT_KATLF1I_IDX:
			return this.katlf1i;
		case KAT_KATLF2I_IDX:
			return this.katlf2i;
		case KAT_KATLF3I_IDX:
			return this.katlf3i;
		case KAT_KATFLGI_IDX:
			return this.katflgi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Covers the same fourteen indexes as getLongField. Setting index 0 this way changes the key
	 * exactly as setKatkeyi does, including the effect on hashCode.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();

		switch (nIdx) {
		case KAT_KATKEYI_IDX:
			this.katkeyi = value;
			break;
		case KAT_KATKTYKEYI_IDX:
			this.katktykeyi = value;
			break;
		case KAT_KATSAIKEYI_IDX:
			this.katsaikeyi = value;
			break;
		case KAT_KATPAVKEYI_IDX:
			this.katpavkeyi = value;
			break;
		case KAT_KATKAVKEYI_IDX:
			this.katkavkeyi = value;
			break;
		case KAT_KATVGBKEYI_IDX:
			this.katvgbkeyi = value;
			break;
		case KAT_KATABPKEYI_IDX:
			this.katabpkeyi = value;
			break;
		case KAT_KATCLTKEYI_IDX:
			this.katcltkeyi = value;
			break;
		case KAT_KATPWII_IDX:
			this.katpwii = value;
			break;
		case KAT_KATPHEI_IDX:
			this.katphei = value;
			break;
		case KAT_KATLF1I_IDX:
			this.katlf1i = value;
			break;
		case KAT_KATLF2I_IDX:
			this.katlf2i = value;
			break;
		case KAT_KATLF3I_IDX:
			this.katlf3i = value;
			break;
		case KAT_KATFLGI_IDX:
			this.katflgi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the seventeen String fields at indexes 8, 11, 13 and 19 to 32.
	 */
	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
		case KAT_KATBEZC_IDX:
			return this.katbezc;
		case KAT_KATINFC_IDX:
			return this.katinfc;
		case KAT_KATIMPC_IDX:
			return this.katimpc;
		case KAT_KATVF1C_IDX:
			return this.katvf1c;
		case KAT_KATVF2C_IDX:
			return this.katvf2c;
		case KAT_KATVF3C_IDX:
			return this.katvf3c;
		case KAT_KATINAC_IDX:
			return this.katinac;
		case KAT_KATPF1C_IDX:
			return this.katpf1c;
		case KAT_KATPF2C_IDX:
			return this.katpf2c;
		case KAT_KATPF3C_IDX:
			return this.katpf3c;
		case KAT_KATPF4C_IDX:
			return this.katpf4c;
		case KAT_KATPF5C_IDX:
			return this.katpf5c;
		case KAT_KATPF6C_IDX:
			return this.katpf6c;
		case KAT_KATPF7C_IDX:
			return this.katpf7c;
		case KAT_KATPF8C_IDX:
			return this.katpf8c;
		case KAT_KATPF9C_IDX:
			return this.katpf9c;
		case KAT_KATPF10C_IDX:
			return this.katpf10c;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Here assertIsWriteable runs before the null check, which is the opposite order to the named
	 * String setters such as setKatbezc.
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case KAT_KATBEZC_IDX:
			this.katbezc = value;
			break;
		case KAT_KATINFC_IDX:
			this.katinfc = value;
			break;
		case KAT_KATIMPC_IDX:
			this.katimpc = value;
			break;
		case KAT_KATVF1C_IDX:
			this.katvf1c = value;
			break;
		case KAT_KATVF2C_IDX:
			this.katvf2c = value;
			break;
		case KAT_KATVF3C_IDX:
			this.katvf3c = value;
			break;
		case KAT_KATINAC_IDX:
			this.katinac = value;
			break;
		case KAT_KATPF1C_IDX:
			this.katpf1c = value;
			break;
		case KAT_KATPF2C_IDX:
			this.katpf2c = value;
			break;
		case KAT_KATPF3C_IDX:
			this.katpf3c = value;
			break;
		case KAT_KATPF4C_IDX:
			this.katpf4c = value;
			break;
		case KAT_KATPF5C_IDX:
			this.katpf5c = value;
			break;
		case KAT_KATPF6C_IDX:
			this.katpf6c = value;
			break;
		case KAT_KATPF7C_IDX:
			this.katpf7c = value;
			break;
		case KAT_KATPF8C_IDX:
			this.katpf8c = value;
			break;
		case KAT_KATPF9C_IDX:
			this.katpf9c = value;
			break;
		case KAT_KATPF10C_IDX:
			this.katpf10c = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this dataset's value
	 * without marking the field modified.
	 */
	@Override
	public Date getDateTimeField(final int nIdx) {
		switch (nIdx) {
		case KAT_KATDFSD_IDX:
			return this.katdfsd;
		case KAT_KATVFRD_IDX:
			return this.katvfrd;
		case KAT_KATVTOD_IDX:
			return this.katvtod;
		case KAT_KATDLAD_IDX:
			return this.katdlad;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Stores the caller's Date reference after the null check; the date fields sit at indexes 10,
	 * 33, 35 and 36.
	 */
	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case KAT_KATDFSD_IDX:
			this.katdfsd = value;
			break;
		case KAT_KATVFRD_IDX:
			this.katvfrd = value;
			break;
		case KAT_KATVTOD_IDX:
			this.katvtod = value;
			break;
		case KAT_KATDLAD_IDX:
			this.katdlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	/**
	 * Reads every numeric field as an int: the fourteen int fields plus the two shorts, which are
	 * sign-extended (katszls of -5 yields -5). String and Date indexes still throw.
	 */
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case KAT_KATKEYI_IDX:
			return this.katkeyi;
		case KAT_KATKTYKEYI_IDX:
			return this.katktykeyi;
		case KAT_KATSAIKEYI_IDX:
			return this.katsaikeyi;
		case KAT_KATPAVKEYI_IDX:
			return this.katpavkeyi;
		case KAT_KATKAVKEYI_IDX:
			return this.katkavkeyi;
		case KAT_KATVGBKEYI_IDX:
			return this.katvgbkeyi;
		case KAT_KATABPKEYI_IDX:
			return this.katabpkeyi;
		case KAT_KATCLTKEYI_IDX:
			return this.katcltkeyi;
		case KAT_KATSZLS_IDX:
			return this.katszls;
		case KAT_KATSPES_IDX:
			return this.katspes;
		case KAT_KATPWII_IDX:
			return this.katpwii;
		case KAT_KATPHEI_IDX:
			return this.katphei;
		case KAT_KATLF1I_IDX:
			return this.katlf1i;
		case KAT_KATLF2I_IDX:
			return this.katlf2i;
		case KAT_KATLF3I_IDX:
			return this.katlf3i;
		case KAT_KATFLGI_IDX:
			return this.katflgi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Takes the current katkeyi as an int, so the key object reflects the key at call time and
	 * does not follow later changes.
	 */
	@Override
	public KatKeyObj createKeyObj() {
		return new KatKeyObj(this.katkeyi);
	}

	/**
	 * Returns the static KEYLIST array itself. Writing into it changes the key definition for
	 * every KatData, including which indexes the KatKeyObj constructor marks modified.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Changing the key affects equals, hashCode and any key object created afterwards. Int setters
	 * need no null check.
	 */
	public void setKatkeyi(final int value) {
		assertIsWriteable();
		this.katkeyi = value;
		modifiedFields.add(KAT_KATKEYI_IDX);
	}

	public int getKatkeyi() {
		return this.katkeyi;
	}

	/**
	 * The value is stored first and the condition second, so if setKatkeyi throws, no condition is
	 * recorded.
	 */
	public void setKatkeyi(final int value, final ConditionEnum condition) {
		setKatkeyi(value);
		fieldConditions.put(KAT_KATKEYI_IDX, condition);
	}

	public void setKatktykeyi(final int value) {
		assertIsWriteable();
		this.katktykeyi = value;
		modifiedFields.add(KAT_KATKTYKEYI_IDX);
	}

	public int getKatktykeyi() {
		return this.katktykeyi;
	}

	public void setKatktykeyi(final int value, final ConditionEnum condition) {
		setKatktykeyi(value);
		fieldConditions.put(KAT_KATKTYKEYI_IDX, condition);
	}

	public void setKatsaikeyi(final int value) {
		assertIsWriteable();
		this.katsaikeyi = value;
		modifiedFields.add(KAT_KATSAIKEYI_IDX);
	}

	public int getKatsaikeyi() {
		return this.katsaikeyi;
	}

	public void setKatsaikeyi(final int value, final ConditionEnum condition) {
		setKatsaikeyi(value);
		fieldConditions.put(KAT_KATSAIKEYI_IDX, condition);
	}

	public void setKatpavkeyi(final int value) {
		assertIsWriteable();
		this.katpavkeyi = value;
		modifiedFields.add(KAT_KATPAVKEYI_IDX);
	}

	public int getKatpavkeyi() {
		return this.katpavkeyi;
	}

	public void setKatpavkeyi(final int value, final ConditionEnum condition) {
		setKatpavkeyi(value);
		fieldConditions.put(KAT_KATPAVKEYI_IDX, condition);
	}

	public void setKatkavkeyi(final int value) {
		assertIsWriteable();
		this.katkavkeyi = value;
		modifiedFields.add(KAT_KATKAVKEYI_IDX);
	}

	public int getKatkavkeyi() {
		return this.katkavkeyi;
	}

	public void setKatkavkeyi(final int value, final ConditionEnum condition) {
		setKatkavkeyi(value);
		fieldConditions.put(KAT_KATKAVKEYI_IDX, condition);
	}

	public void setKatvgbkeyi(final int value) {
		assertIsWriteable();
		this.katvgbkeyi = value;
		modifiedFields.add(KAT_KATVGBKEYI_IDX);
	}

	public int getKatvgbkeyi() {
		return this.katvgbkeyi;
	}

	public void setKatvgbkeyi(final int value, final ConditionEnum condition) {
		setKatvgbkeyi(value);
		fieldConditions.put(KAT_KATVGBKEYI_IDX, condition);
	}

	public void setKatabpkeyi(final int value) {
		assertIsWriteable();
		this.katabpkeyi = value;
		modifiedFields.add(KAT_KATABPKEYI_IDX);
	}

	public int getKatabpkeyi() {
		return this.katabpkeyi;
	}

	public void setKatabpkeyi(final int value, final ConditionEnum condition) {
		setKatabpkeyi(value);
		fieldConditions.put(KAT_KATABPKEYI_IDX, condition);
	}

	public void setKatcltkeyi(final int value) {
		assertIsWriteable();
		this.katcltkeyi = value;
		modifiedFields.add(KAT_KATCLTKEYI_IDX);
	}

	public int getKatcltkeyi() {
		return this.katcltkeyi;
	}

	public void setKatcltkeyi(final int value, final ConditionEnum condition) {
		setKatcltkeyi(value);
		fieldConditions.put(KAT_KATCLTKEYI_IDX, condition);
	}

	/**
	 * Checks for null before assertIsWriteable. An empty string is accepted and marks the field
	 * modified like any other value.
	 */
	public void setKatbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katbezc = value;
		modifiedFields.add(KAT_KATBEZC_IDX);
	}

	public String getKatbezc() {
		return this.katbezc;
	}

	public void setKatbezc(final String value, final ConditionEnum condition) {
		setKatbezc(value);
		fieldConditions.put(KAT_KATBEZC_IDX, condition);
	}

	/**
	 * Takes the value as given; a caller holding an int must cast it, and a cast of 40000 wraps to
	 * -25536.
	 */
	public void setKatszls(final short value) {
		assertIsWriteable();
		this.katszls = value;
		modifiedFields.add(KAT_KATSZLS_IDX);
	}

	public short getKatszls() {
		return this.katszls;
	}

	public void setKatszls(final short value, final ConditionEnum condition) {
		setKatszls(value);
		fieldConditions.put(KAT_KATSZLS_IDX, condition);
	}

	/**
	 * Keeps the passed Date instance, so later changes the caller makes to that object show up in
	 * this field.
	 */
	public void setKatdfsd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katdfsd = value;
		modifiedFields.add(KAT_KATDFSD_IDX);
	}

	public Date getKatdfsd() {
		return this.katdfsd;
	}

	public void setKatdfsd(final Date value, final ConditionEnum condition) {
		setKatdfsd(value);
		fieldConditions.put(KAT_KATDFSD_IDX, condition);
	}

	public void setKatinfc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katinfc = value;
		modifiedFields.add(KAT_KATINFC_IDX);
	}

	public String getKatinfc() {
		return this.katinfc;
	}

	public void setKatinfc(final String value, final ConditionEnum condition) {
		setKatinfc(value);
		fieldConditions.put(KAT_KATINFC_IDX, condition);
	}

	public void setKatspes(final short value) {
		assertIsWriteable();
		this.katspes = value;
		modifiedFields.add(KAT_KATSPES_IDX);
	}

	public short getKatspes() {
		return this.katspes;
	}

	public void setKatspes(final short value, final ConditionEnum condition) {
		setKatspes(value);
		fieldConditions.put(KAT_KATSPES_IDX, condition);
	}

	public void setKatimpc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katimpc = value;
		modifiedFields.add(KAT_KATIMPC_IDX);
	}

	public String getKatimpc() {
		return this.katimpc;
	}

	public void setKatimpc(final String value, final ConditionEnum condition) {
		setKatimpc(value);
		fieldConditions.put(KAT_KATIMPC_IDX, condition);
	}

	public void setKatpwii(final int value) {
		assertIsWriteable();
		this.katpwii = value;
		modifiedFields.add(KAT_KATPWII_IDX);
	}

	public int getKatpwii() {
		return this.katpwii;
	}

	public void setKatpwii(final int value, final ConditionEnum condition) {
		setKatpwii(value);
		fieldConditions.put(KAT_KATPWII_IDX, condition);
	}

	public void setKatphei(final int value) {
		assertIsWriteable();
		this.katphei = value;
		modifiedFields.add(KAT_KATPHEI_IDX);
	}

	public int getKatphei() {
		return this.katphei;
	}

	public void setKatphei(final int value, final ConditionEnum condition) {
		setKatphei(value);
		fieldConditions.put(KAT_KATPHEI_IDX, condition);
	}

	public void setKatlf1i(final int value) {
		assertIsWriteable();
		this.katlf1i = value;
		modifiedFields.add(KAT_KATLF1I_IDX);
	}

	public int getKatlf1i() {
		return this.katlf1i;
	}

	public void setKatlf1i(final int value, final ConditionEnum condition) {
		setKatlf1i(value);
		fieldConditions.put(KAT_KATLF1I_IDX, condition);
	}

	public void setKatlf2i(final int value) {
		assertIsWriteable();
		this.katlf2i = value;
		modifiedFields.add(KAT_KATLF2I_IDX);
	}

	public int getKatlf2i() {
		return this.katlf2i;
	}

	public void setKatlf2i(final int value, final ConditionEnum condition) {
		setKatlf2i(value);
		fieldConditions.put(KAT_KATLF2I_IDX, condition);
	}

	public void setKatlf3i(final int value) {
		assertIsWriteable();
		this.katlf3i = value;
		modifiedFields.add(KAT_KATLF3I_IDX);
	}

	public int getKatlf3i() {
		return this.katlf3i;
	}

	public void setKatlf3i(final int value, final ConditionEnum condition) {
		setKatlf3i(value);
		fieldConditions.put(KAT_KATLF3I_IDX, condition);
	}

	public void setKatvf1c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katvf1c = value;
		modifiedFields.add(KAT_KATVF1C_IDX);
	}

	public String getKatvf1c() {
		return this.katvf1c;
	}

	public void setKatvf1c(final String value, final ConditionEnum condition) {
		setKatvf1c(value);
		fieldConditions.put(KAT_KATVF1C_IDX, condition);
	}

	public void setKatvf2c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katvf2c = value;
		modifiedFields.add(KAT_KATVF2C_IDX);
	}

	public String getKatvf2c() {
		return this.katvf2c;
	}

	public void setKatvf2c(final String value, final ConditionEnum condition) {
		setKatvf2c(value);
		fieldConditions.put(KAT_KATVF2C_IDX, condition);
	}

	public void setKatvf3c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katvf3c = value;
		modifiedFields.add(KAT_KATVF3C_IDX);
	}

	public String getKatvf3c() {
		return this.katvf3c;
	}

	public void setKatvf3c(final String value, final ConditionEnum condition) {
		setKatvf3c(value);
		fieldConditions.put(KAT_KATVF3C_IDX, condition);
	}

	public void setKatinac(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katinac = value;
		modifiedFields.add(KAT_KATINAC_IDX);
	}

	public String getKatinac() {
		return this.katinac;
	}

	public void setKatinac(final String value, final ConditionEnum condition) {
		setKatinac(value);
		fieldConditions.put(KAT_KATINAC_IDX, condition);
	}

	/**
	 * The ten fields at indexes 23 to 32 are independent; setting one marks only its own index.
	 */
	public void setKatpf1c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf1c = value;
		modifiedFields.add(KAT_KATPF1C_IDX);
	}

	public String getKatpf1c() {
		return this.katpf1c;
	}

	public void setKatpf1c(final String value, final ConditionEnum condition) {
		setKatpf1c(value);
		fieldConditions.put(KAT_KATPF1C_IDX, condition);
	}

	public void setKatpf2c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf2c = value;
		modifiedFields.add(KAT_KATPF2C_IDX);
	}

	public String getKatpf2c() {
		return this.katpf2c;
	}

	public void setKatpf2c(final String value, final ConditionEnum condition) {
		setKatpf2c(value);
		fieldConditions.put(KAT_KATPF2C_IDX, condition);
	}

	public void setKatpf3c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf3c = value;
		modifiedFields.add(KAT_KATPF3C_IDX);
	}

	public String getKatpf3c() {
		return this.katpf3c;
	}

	public void setKatpf3c(final String value, final ConditionEnum condition) {
		setKatpf3c(value);
		fieldConditions.put(KAT_KATPF3C_IDX, condition);
	}

	public void setKatpf4c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf4c = value;
		modifiedFields.add(KAT_KATPF4C_IDX);
	}

	public String getKatpf4c() {
		return this.katpf4c;
	}

	public void setKatpf4c(final String value, final ConditionEnum condition) {
		setKatpf4c(value);
		fieldConditions.put(KAT_KATPF4C_IDX, condition);
	}

	public void setKatpf5c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf5c = value;
		modifiedFields.add(KAT_KATPF5C_IDX);
	}

	public String getKatpf5c() {
		return this.katpf5c;
	}

	public void setKatpf5c(final String value, final ConditionEnum condition) {
		setKatpf5c(value);
		fieldConditions.put(KAT_KATPF5C_IDX, condition);
	}

	public void setKatpf6c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf6c = value;
		modifiedFields.add(KAT_KATPF6C_IDX);
	}

	public String getKatpf6c() {
		return this.katpf6c;
	}

	public void setKatpf6c(final String value, final ConditionEnum condition) {
		setKatpf6c(value);
		fieldConditions.put(KAT_KATPF6C_IDX, condition);
	}

	public void setKatpf7c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf7c = value;
		modifiedFields.add(KAT_KATPF7C_IDX);
	}

	public String getKatpf7c() {
		return this.katpf7c;
	}

	public void setKatpf7c(final String value, final ConditionEnum condition) {
		setKatpf7c(value);
		fieldConditions.put(KAT_KATPF7C_IDX, condition);
	}

	public void setKatpf8c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf8c = value;
		modifiedFields.add(KAT_KATPF8C_IDX);
	}

	public String getKatpf8c() {
		return this.katpf8c;
	}

	public void setKatpf8c(final String value, final ConditionEnum condition) {
		setKatpf8c(value);
		fieldConditions.put(KAT_KATPF8C_IDX, condition);
	}

	public void setKatpf9c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf9c = value;
		modifiedFields.add(KAT_KATPF9C_IDX);
	}

	public String getKatpf9c() {
		return this.katpf9c;
	}

	public void setKatpf9c(final String value, final ConditionEnum condition) {
		setKatpf9c(value);
		fieldConditions.put(KAT_KATPF9C_IDX, condition);
	}

	public void setKatpf10c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katpf10c = value;
		modifiedFields.add(KAT_KATPF10C_IDX);
	}

	public String getKatpf10c() {
		return this.katpf10c;
	}

	public void setKatpf10c(final String value, final ConditionEnum condition) {
		setKatpf10c(value);
		fieldConditions.put(KAT_KATPF10C_IDX, condition);
	}

	public void setKatvfrd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katvfrd = value;
		modifiedFields.add(KAT_KATVFRD_IDX);
	}

	public Date getKatvfrd() {
		return this.katvfrd;
	}

	public void setKatvfrd(final Date value, final ConditionEnum condition) {
		setKatvfrd(value);
		fieldConditions.put(KAT_KATVFRD_IDX, condition);
	}

	public void setKatflgi(final int value) {
		assertIsWriteable();
		this.katflgi = value;
		modifiedFields.add(KAT_KATFLGI_IDX);
	}

	public int getKatflgi() {
		return this.katflgi;
	}

	public void setKatflgi(final int value, final ConditionEnum condition) {
		setKatflgi(value);
		fieldConditions.put(KAT_KATFLGI_IDX, condition);
	}

	public void setKatvtod(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katvtod = value;
		modifiedFields.add(KAT_KATVTOD_IDX);
	}

	public Date getKatvtod() {
		return this.katvtod;
	}

	public void setKatvtod(final Date value, final ConditionEnum condition) {
		setKatvtod(value);
		fieldConditions.put(KAT_KATVTOD_IDX, condition);
	}

	/**
	 * Like every named setter, this marks only its own index. Fields never set keep their cleared
	 * values and stay out of modifiedFields unless copied in by assign or the copy constructor.
	 */
	public void setKatdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.katdlad = value;
		modifiedFields.add(KAT_KATDLAD_IDX);
	}

	public Date getKatdlad() {
		return this.katdlad;
	}

	/**
	 * Every field has a condition overload, the dates included. Each one calls its plain setter
	 * first, so null handling, writeability and modified marking behave the same as without a
	 * condition.
	 */
	public void setKatdlad(final Date value, final ConditionEnum condition) {
		setKatdlad(value);
		fieldConditions.put(KAT_KATDLAD_IDX, condition);
	}
}
