/*
 * Holds one row of the dokh table as 37 typed Java columns, described by the FIELDINFO metadata
 * array and reachable either through named getters and setters or through index-based accessors
 * that switch on the same column positions. Every setter runs the inherited writeability check and
 * records the column index in the inherited modifiedFields set; the condition overloads also store
 * a ConditionEnum in fieldConditions. The single key column dokhlogkeyi drives hashCode, getCMHash
 * and createKeyObj, while equals compares every column. Copying always goes through assign, which
 * the copy constructor, clone and the nested Builder reuse.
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
 * Being final means instanceof DokhData in equals and assign only ever matches this exact class,
 * so equality stays symmetric. CMHashable is met through getCMHash, which exposes the raw key.
 */
public final class DokhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is both the entry's position in FIELDINFO and the case label used by the
	 * index-based accessors further down. Those switches use literal numbers, not these names, so
	 * renumbering a column means changing the FIELDINFO order, this constant and every matching
	 * case label together.
	 */
	public static final int DOKH_DOKHLOGKEYI_IDX = 0;
	public static final int DOKH_DOKHACCS_IDX = 1;
	public static final int DOKH_DOKHATSD_IDX = 2;
	public static final int DOKH_DOKHAINC_IDX = 3;
	public static final int DOKH_DOKHKEYI_IDX = 4;
	public static final int DOKH_DOKHKATKEYI_IDX = 5;
	public static final int DOKH_DOKHKAVKEYI_IDX = 6;
	public static final int DOKH_DOKHVGBKEYI_IDX = 7;
	public static final int DOKH_DOKHDVAKEYI_IDX = 8;
	public static final int DOKH_DOKHSTRKEYI_IDX = 9;
	public static final int DOKH_DOKHKOPI_IDX = 10;
	public static final int DOKH_DOKHSNEI_IDX = 11;
	public static final int DOKH_DOKHSNLI_IDX = 12;
	public static final int DOKH_DOKHPODS_IDX = 13;
	public static final int DOKH_DOKHBENC_IDX = 14;
	public static final int DOKH_DOKHNLBC_IDX = 15;
	public static final int DOKH_DOKHCHGS_IDX = 16;
	public static final int DOKH_DOKHDLAD_IDX = 17;
	public static final int DOKH_DOKHVF1C_IDX = 18;
	public static final int DOKH_DOKHVF2C_IDX = 19;
	public static final int DOKH_DOKHVF3C_IDX = 20;
	public static final int DOKH_DOKHVF4C_IDX = 21;
	public static final int DOKH_DOKHVF5C_IDX = 22;
	public static final int DOKH_DOKHVF6C_IDX = 23;
	public static final int DOKH_DOKHVF7C_IDX = 24;
	public static final int DOKH_DOKHVF8C_IDX = 25;
	public static final int DOKH_DOKHVF9C_IDX = 26;
	public static final int DOKH_DOKHVF10C_IDX = 27;
	public static final int DOKH_DOKHINFC_IDX = 28;
	public static final int DOKH_DOKHVNRS_IDX = 29;
	public static final int DOKH_DOKHPBAS_IDX = 30;
	public static final int DOKH_DOKHIMPC_IDX = 31;
	public static final int DOKH_DOKHOWNC_IDX = 32;
	public static final int DOKH_DOKHPWII_IDX = 33;
	public static final int DOKH_DOKHPHEI_IDX = 34;
	public static final int DOKH_DOKHLAIC_IDX = 35;
	public static final int DOKH_DOKHINAC_IDX = 36;

	/**
	 * One entry per column in index order. The metadata lookups read FIELDINFO[nIdx] directly, so
	 * each entry's first argument must equal its array position. Only the first and last entries
	 * pass a LagoDbVersionEnum value as the final argument; every other entry passes 0 there.
	 */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(
				DOKH_DOKHLOGKEYI_IDX, 
				1, 
				2, 
				"dokhlogkeyi", 
				0, 
				LagoDbVersionEnum.LAGO_5_22_0.value), 
				
		new FieldInfo(
				DOKH_DOKHACCS_IDX, 
				0, 
				1, 
				"dokhaccs", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHATSD_IDX, 
				0, 
				8, 
				"dokhatsd", 
				0, 
				0),
		
		new FieldInfo(
				DOKH_DOKHAINC_IDX, 
				2, 
				14, 
				"dokhainc", 
				250, 
				0),
		
		new FieldInfo(
				DOKH_DOKHKEYI_IDX, 
				8, 
				2, 
				"dokhkeyi", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHKATKEYI_IDX, 
				8, 
				2, 
				"dokhkatkeyi", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHKAVKEYI_IDX, 
				8, 
				2, 
				"dokhkavkeyi",
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVGBKEYI_IDX, 
				8, 
				2, 
				"dokhvgbkeyi", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHDVAKEYI_IDX, 
				10, 
				2, 
				"dokhdvakeyi", 
				0,
				0), 
		
		new FieldInfo(
				DOKH_DOKHSTRKEYI_IDX, 
				10, 
				2, 
				"dokhstrkeyi", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHKOPI_IDX, 
				2, 
				2, 
				"dokhkopi", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHSNEI_IDX, 
				0, 
				2, 
				"dokhsnei", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHSNLI_IDX, 
				0, 
				2, 
				"dokhsnli", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHPODS_IDX, 
				2, 
				1,
				"dokhpods", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHBENC_IDX, 
				2, 
				14, 
				"dokhbenc", 
				20, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHNLBC_IDX, 
				2, 
				14, 
				"dokhnlbc", 
				20, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHCHGS_IDX, 
				2, 
				1,
				"dokhchgs", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHDLAD_IDX, 
				2, 
				8, 
				"dokhdlad", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF1C_IDX, 
				2, 
				14, 
				"dokhvf1c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF2C_IDX, 
				2, 
				14, 
				"dokhvf2c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF3C_IDX, 
				2, 
				14, 
				"dokhvf3c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF4C_IDX, 
				2, 
				14, 
				"dokhvf4c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF5C_IDX, 
				2, 
				14, 
				"dokhvf5c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF6C_IDX, 
				2, 
				14, 
				"dokhvf6c",
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF7C_IDX, 
				2, 
				14, 
				"dokhvf7c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF8C_IDX, 
				2, 
				14, 
				"dokhvf8c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF9C_IDX, 
				2, 
				14, 
				"dokhvf9c", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVF10C_IDX, 
				2, 
				14, 
				"dokhvf10c",
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHINFC_IDX, 
				2, 
				14, 
				"dokhinfc", 
				2000, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHVNRS_IDX, 
				2, 
				1, 
				"dokhvnrs", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHPBAS_IDX, 
				2, 
				1, 
				"dokhpbas", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHIMPC_IDX, 
				2, 
				14, 
				"dokhimpc", 
				100, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHOWNC_IDX, 
				2, 
				14, 
				"dokhownc", 
				20, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHPWII_IDX, 
				2, 
				2, 
				"dokhpwii", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHPHEI_IDX, 
				2, 
				2, 
				"dokhphei", 
				0, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHLAIC_IDX, 
				2, 
				14, 
				"dokhlaic", 
				250, 
				0), 
		
		new FieldInfo(
				DOKH_DOKHINAC_IDX, 
				2, 
				14, 
				"dokhinac", 
				100, 
				LagoDbVersionEnum.LAGO_5_20_0.value), 
				};

	/**
	 * Binds the table name "dokh" to the column array. getTabName returns that name and
	 * getTableInfo returns this shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("dokh", FIELDINFO, 0);

	/**
	 * Column 0, dokhlogkeyi, is the only key column. The key-object constructor marks exactly
	 * these indices as modified. getKeyList returns this array itself rather than a copy, so its
	 * contents are common to every instance.
	 */
	private static final int[] KEYLIST = { 0 };
	/**
	 * Sole key column. hashCode, getCMHash and createKeyObj read only this value, and it is index
	 * 0 in every index-based accessor that handles ints.
	 */
	private int dokhlogkeyi;
	/**
	 * The five short columns sit at indices 1, 13, 16, 29 and 30. getShortField, setShortField and
	 * getNumericField serve them.
	 */
	private short dokhaccs;
	/**
	 * Both Date columns, indices 2 and 17, start as separate Date objects after clear. assign
	 * copies the source's Date references, so a copy shares these objects with its source.
	 */
	private Date dokhatsd;
	/**
	 * String columns hold the empty string after clear. Every named or index-based string setter
	 * rejects null.
	 */
	private String dokhainc;
	/**
	 * The int columns other than the key are indices 4 to 12, 33 and 34. getLongField and
	 * setLongField serve them and carry Java int values.
	 */
	private int dokhkeyi;
	private int dokhkatkeyi;
	private int dokhkavkeyi;
	private int dokhvgbkeyi;
	private int dokhdvakeyi;
	private int dokhstrkeyi;
	private int dokhkopi;
	private int dokhsnei;
	private int dokhsnli;
	private short dokhpods;
	private String dokhbenc;
	private String dokhnlbc;
	private short dokhchgs;
	private Date dokhdlad;
	private String dokhvf1c;
	private String dokhvf2c;
	private String dokhvf3c;
	private String dokhvf4c;
	private String dokhvf5c;
	private String dokhvf6c;
	private String dokhvf7c;
	private String dokhvf8c;
	private String dokhvf9c;
	private String dokhvf10c;
	private String dokhinfc;
	private short dokhvnrs;
	private short dokhpbas;
	private String dokhimpc;
	private String dokhownc;
	private int dokhpwii;
	private int dokhphei;
	private String dokhlaic;
	private String dokhinac;

	/**
	 * Starts from the cleared state, so no column is marked modified. fieldConditions and
	 * notBindableFields keep whatever the superclass gave them.
	 */
	public DokhData() {
		clear();
	}

	/**
	 * Builds a key-only data set from a key object. After clear, the key is copied in, then
	 * modifiedFields is reset and refilled from getKeyList, so exactly index 0 counts as modified.
	 * A null key fails with NullPointerException at the getter call.
	 */
	public DokhData(DokhKeyObj key) {
		clear();
		dokhlogkeyi = key.getDokhlogkeyi();
		modifiedFields.clear();
		for (int index : getKeyList()) {
			modifiedFields.add(index);
		}
	}

	/**
	 * Same result as the key-object constructor, but from the raw key. For example, new
	 * DokhData(42) has dokhlogkeyi 42, every other column at its cleared default, and a
	 * modifiedFields set holding only 0.
	 */
	public DokhData(int dokhlogkeyi) {
		clear();
		this.dokhlogkeyi = dokhlogkeyi;
		modifiedFields.add(0);
	}

	/**
	 * Fills the new instance through assign without calling clear first. assign overwrites all 37
	 * columns and replaces the three tracking collections. A null argument fails in
	 * SafeGuard.notNull before anything is copied.
	 */
	public DokhData(DokhData dataset) {
		assign(dataset);
	}

	/**
	 * Uses the copy constructor instead of Object.clone, so the field-by-field Cloneable copy is
	 * never used. Column values and tracking entries come from assign, and Date objects end up
	 * shared with this instance.
	 */
	@Override
	public DokhData clone() {
		return new DokhData(this);
	}

	/**
	 * Static versions of the instance metadata methods, usable without an instance. All of them
	 * read FIELDINFO, which has 37 entries.
	 */
	public static int numDokhFields() {
		return FIELDINFO.length;
	}

	/**
	 * Reads FIELDINFO[nIdx] with no range check, so an index outside 0 to 36 throws
	 * ArrayIndexOutOfBoundsException. The typed accessors instead raise IllegalArgumentException
	 * for indices they do not handle.
	 */
	public static int getDokhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getDokhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getDokhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getDokhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
    
    /**
     * Resolves a column name to its index through the inherited indexOf, which signals a missing
     * name with -1. That case becomes an IllegalArgumentException naming the field, so this method
     * never returns -1.
     */
    public static int findDokhField(String fieldName) {
        int fieldNumb = indexOf(DokhData.class, fieldName);
        if (fieldNumb != -1) {
            return fieldNumb;
        }
        throw new IllegalArgumentException(
                "Illegal field name: " + fieldName);
    }

	/**
	 * Returns the same count as numDokhFields, 37, through the instance API.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Returns the type code FIELDINFO holds for the index. The typed accessors below do not
	 * consult it; they switch on fixed index sets of their own.
	 */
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

	/**
	 * Returns a new, cleared instance, not a copy of this one; clone gives a copy.
	 */
	@Override
	public DokhData createDataSet() {
		return new DokhData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the shared static array, not a copy, so its entries are common to all instances.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * The reference metadata is defined in DokhDataRef; this method only returns that shared
	 * array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return DokhDataRef.TABLEREFINFO;
	}

	/**
	 * Copies every column and the three tracking collections from another DokhData. The null guard
	 * runs first; then any other AbstractDataSet subtype raises IllegalArgumentException before a
	 * single column changes. Columns are copied by reference: harmless for immutable Strings, but
	 * both objects then hold the same Date instances. No writeability check runs here.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof DokhData) {
			DokhData dataset = (DokhData) value;
			this.dokhlogkeyi = dataset.dokhlogkeyi;
			this.dokhaccs = dataset.dokhaccs;
			this.dokhatsd = dataset.dokhatsd;
			this.dokhainc = dataset.dokhainc;
			this.dokhkeyi = dataset.dokhkeyi;
			this.dokhkatkeyi = dataset.dokhkatkeyi;
			this.dokhkavkeyi = dataset.dokhkavkeyi;
			this.dokhvgbkeyi = dataset.dokhvgbkeyi;
			this.dokhdvakeyi = dataset.dokhdvakeyi;
			this.dokhstrkeyi = dataset.dokhstrkeyi;
			this.dokhkopi = dataset.dokhkopi;
			this.dokhsnei = dataset.dokhsnei;
			this.dokhsnli = dataset.dokhsnli;
			this.dokhpods = dataset.dokhpods;
			this.dokhbenc = dataset.dokhbenc;
			this.dokhnlbc = dataset.dokhnlbc;
			this.dokhchgs = dataset.dokhchgs;
			this.dokhdlad = dataset.dokhdlad;
			this.dokhvf1c = dataset.dokhvf1c;
			this.dokhvf2c = dataset.dokhvf2c;
			this.dokhvf3c = dataset.dokhvf3c;
			this.dokhvf4c = dataset.dokhvf4c;
			this.dokhvf5c = dataset.dokhvf5c;
			this.dokhvf6c = dataset.dokhvf6c;
			this.dokhvf7c = dataset.dokhvf7c;
			this.dokhvf8c = dataset.dokhvf8c;
			this.dokhvf9c = dataset.dokhvf9c;
			this.dokhvf10c = dataset.dokhvf10c;
			this.dokhinfc = dataset.dokhinfc;
			this.dokhvnrs = dataset.dokhvnrs;
			this.dokhpbas = dataset.dokhpbas;
			this.dokhimpc = dataset.dokhimpc;
			this.dokhownc = dataset.dokhownc;
			this.dokhpwii = dataset.dokhpwii;
			this.dokhphei = dataset.dokhphei;
			this.dokhlaic = dataset.dokhlaic;
			this.dokhinac = dataset.dokhinac;
			// Tracking state is replaced, not merged. Each collection is emptied first, then
			// filled from the source only when the source's getter returns non-null, so a null
			// source collection leaves the target's collection empty.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected DokhData");
		}
	}

	/**
	 * Resets columns to 0 for numbers, the empty string for text, and a new Date carrying CMDate's
	 * default time for each date column. It empties modifiedFields but leaves fieldConditions and
	 * notBindableFields untouched. It does not call assertIsWriteable.
	 */
	public void clear() {
		modifiedFields.clear();
		dokhlogkeyi = 0;
		dokhaccs = 0;
		// A new Date is built on every call, so this column never holds the object returned by
		// getDefaultDate. Changing one instance's date in place therefore cannot reach other
		// instances.
		dokhatsd = new Date(CMDate.getDefaultDate().getTime());
		dokhainc = "";
		dokhkeyi = 0;
		dokhkatkeyi = 0;
		dokhkavkeyi = 0;
		dokhvgbkeyi = 0;
		dokhdvakeyi = 0;
		dokhstrkeyi = 0;
		dokhkopi = 0;
		dokhsnei = 0;
		dokhsnli = 0;
		dokhpods = 0;
		dokhbenc = "";
		dokhnlbc = "";
		dokhchgs = 0;
		dokhdlad = new Date(CMDate.getDefaultDate().getTime());
		dokhvf1c = "";
		dokhvf2c = "";
		dokhvf3c = "";
		dokhvf4c = "";
		dokhvf5c = "";
		dokhvf6c = "";
		dokhvf7c = "";
		dokhvf8c = "";
		dokhvf9c = "";
		dokhvf10c = "";
		dokhinfc = "";
		dokhvnrs = 0;
		dokhpbas = 0;
		dokhimpc = "";
		dokhownc = "";
		dokhpwii = 0;
		dokhphei = 0;
		dokhlaic = "";
		dokhinac = "";
	}

	/**
	 * Compares all 37 columns, primitives with == and objects with Objects.equals; that treats two
	 * nulls as equal and compares Dates by their millisecond time. Tracking state is ignored, so
	 * two instances with identical values but different modified sets or conditions are equal.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		
		// Because the class is final, this test accepts only DokhData itself, never a subclass.
		if (value instanceof DokhData) {
			DokhData ds = (DokhData) value;
		return 
			dokhlogkeyi == ds.dokhlogkeyi
			&& 
			dokhaccs == ds.dokhaccs
			&& 
			Objects.equals(dokhatsd, ds.dokhatsd)
			&& 
			Objects.equals(dokhainc, ds.dokhainc)
			&& 
			dokhkeyi == ds.dokhkeyi
			&& 
			dokhkatkeyi == ds.dokhkatkeyi
			&& 
			dokhkavkeyi == ds.dokhkavkeyi
			&& 
			dokhvgbkeyi == ds.dokhvgbkeyi
			&& 
			dokhdvakeyi == ds.dokhdvakeyi
			&& 
			dokhstrkeyi == ds.dokhstrkeyi
			&& 
			dokhkopi == ds.dokhkopi
			&& 
			dokhsnei == ds.dokhsnei
			&& 
			dokhsnli == ds.dokhsnli
			&& 
			dokhpods == ds.dokhpods
			&& 
			Objects.equals(dokhbenc, ds.dokhbenc)
			&& 
			Objects.equals(dokhnlbc, ds.dokhnlbc)
			&& 
			dokhchgs == ds.dokhchgs
			&& 
			Objects.equals(dokhdlad, ds.dokhdlad)
			&& 
			Objects.equals(dokhvf1c, ds.dokhvf1c)
			&& 
			Objects.equals(dokhvf2c, ds.dokhvf2c)
			&& 
			Objects.equals(dokhvf3c, ds.dokhvf3c)
			&& 
			Objects.equals(dokhvf4c, ds.dokhvf4c)
			&& 
			Objects.equals(dokhvf5c, ds.dokhvf5c)
			&& 
			Objects.equals(dokhvf6c, ds.dokhvf6c)
			&& 
			Objects.equals(dokhvf7c, ds.dokhvf7c)
			&& 
			Objects.equals(dokhvf8c, ds.dokhvf8c)
			&& 
			Objects.equals(dokhvf9c, ds.dokhvf9c)
			&& 
			Objects.equals(dokhvf10c, ds.dokhvf10c)
			&& 
			Objects.equals(dokhinfc, ds.dokhinfc)
			&& 
			dokhvnrs == ds.dokhvnrs
			&& 
			dokhpbas == ds.dokhpbas
			&& 
			Objects.equals(dokhimpc, ds.dokhimpc)
			&& 
			Objects.equals(dokhownc, ds.dokhownc)
			&& 
			dokhpwii == ds.dokhpwii
			&& 
			dokhphei == ds.dokhphei
			&& 
			Objects.equals(dokhlaic, ds.dokhlaic)
			&& 
			Objects.equals(dokhinac, ds.dokhinac);
		}
		// Any object that is not a DokhData, including null, is unequal.
		return false;
	}

	/**
	 * Folds high bits of the key into the low bits with shifts and XORs, so keys that differ only
	 * in upper bits still differ in the low bits that power-of-two hash tables use to pick a
	 * bucket. For example, 4096 becomes 4097 after the first step (4096 >>> 12 is 1), then 4097 ^
	 * 32 ^ 256 gives 4385. Small keys such as 1 come out unchanged.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes only the key column. This stays consistent with equals because equal instances always
	 * have equal dokhlogkeyi. Rows that share a key but differ in other columns collide yet remain
	 * unequal.
	 */
	@Override
	public int hashCode() {
		return smear(dokhlogkeyi);
	}

	/**
	 * Unlike hashCode, returns the raw key without smearing. For key 4096, getCMHash gives 4096
	 * while hashCode gives 4385.
	 */
	public int getCMHash() {
		return dokhlogkeyi;
	}

	/**
	 * Serves only the five short columns. Any other index, including one beyond 36, raises
	 * IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case 1:
			return dokhaccs;
		case 13:
			return dokhpods;
		case 16:
			return dokhchgs;
		case 29:
			return dokhvnrs;
		case 30:
			return dokhpbas;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Index-based write for short columns. The writeability check runs first. The index joins
	 * modifiedFields only after the switch succeeds, so an unknown index leaves both the value and
	 * the modified set unchanged. No condition is recorded here.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case 1:
			dokhaccs = value;
			break;
		case 13:
			dokhpods = value;
			break;
		case 16:
			dokhchgs = value;
			break;
		case 29:
			dokhvnrs = value;
			break;
		case 30:
			dokhpbas = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the int columns, including the key at index 0; despite the name, the values are Java
	 * ints. Short columns are not served here and throw; getNumericField covers both kinds.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case 0:
			return dokhlogkeyi;
		case 4:
			return dokhkeyi;
		case 5:
			return dokhkatkeyi;
		case 6:
			return dokhkavkeyi;
		case 7:
			return dokhvgbkeyi;
		case 8:
			return dokhdvakeyi;
		case 9:
			return dokhstrkeyi;
		case 10:
			return dokhkopi;
		case 11:
			return dokhsnei;
		case 12:
			return dokhsnli;
		case 33:
			return dokhpwii;
		case 34:
			return dokhphei;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Writes int columns by index, including the key at 0, so it can change the values that
	 * hashCode and createKeyObj produce. As with the other index-based setters, the modified mark
	 * is added only after a successful assignment.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case 0:
			dokhlogkeyi = value;
			break;
		case 4:
			dokhkeyi = value;
			break;
		case 5:
			dokhkatkeyi = value;
			break;
		case 6:
			dokhkavkeyi = value;
			break;
		case 7:
			dokhvgbkeyi = value;
			break;
		case 8:
			dokhdvakeyi = value;
			break;
		case 9:
			dokhstrkeyi = value;
			break;
		case 10:
			dokhkopi = value;
			break;
		case 11:
			dokhsnei = value;
			break;
		case 12:
			dokhsnli = value;
			break;
		case 33:
			dokhpwii = value;
			break;
		case 34:
			dokhphei = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the 18 string columns at 3, 14, 15, 18 to 28, 31, 32, 35 and 36. The returned String
	 * is immutable, so callers cannot alter the column through it.
	 */
	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
		case 3:
			return dokhainc;
		case 14:
			return dokhbenc;
		case 15:
			return dokhnlbc;
		case 18:
			return dokhvf1c;
		case 19:
			return dokhvf2c;
		case 20:
			return dokhvf3c;
		case 21:
			return dokhvf4c;
		case 22:
			return dokhvf5c;
		case 23:
			return dokhvf6c;
		case 24:
			return dokhvf7c;
		case 25:
			return dokhvf8c;
		case 26:
			return dokhvf9c;
		case 27:
			return dokhvf10c;
		case 28:
			return dokhinfc;
		case 31:
			return dokhimpc;
		case 32:
			return dokhownc;
		case 35:
			return dokhlaic;
		case 36:
			return dokhinac;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Checks writeability first, then null, which is the reverse of the named string setters. The
	 * null check comes before the switch, so a null value with an invalid index reports the null
	 * error rather than the type mismatch.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case 3:
			dokhainc = value;
			break;
		case 14:
			dokhbenc = value;
			break;
		case 15:
			dokhnlbc = value;
			break;
		case 18:
			dokhvf1c = value;
			break;
		case 19:
			dokhvf2c = value;
			break;
		case 20:
			dokhvf3c = value;
			break;
		case 21:
			dokhvf4c = value;
			break;
		case 22:
			dokhvf5c = value;
			break;
		case 23:
			dokhvf6c = value;
			break;
		case 24:
			dokhvf7c = value;
			break;
		case 25:
			dokhvf8c = value;
			break;
		case 26:
			dokhvf9c = value;
			break;
		case 27:
			dokhvf10c = value;
			break;
		case 28:
			dokhinfc = value;
			break;
		case 31:
			dokhimpc = value;
			break;
		case 32:
			dokhownc = value;
			break;
		case 35:
			dokhlaic = value;
			break;
		case 36:
			dokhinac = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the stored Date object itself for index 2 or 17. Changing it in place alters the
	 * column without marking it modified.
	 */
	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
		case 2:
			return dokhatsd;
		case 17:
			return dokhdlad;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Stores the caller's Date object by reference, so later in-place changes made by the caller
	 * also show up in this data set.
	 */
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case 2:
			dokhatsd = value;
			break;
		case 17:
			dokhdlad = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}


	/**
	 * Reads any numeric column as an int: the 12 int columns directly and the five short columns
	 * widened, so a short -1 comes back as -1. String and date indices raise the type-mismatch
	 * exception. There is no matching setter; writes go through setShortField or setLongField.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case 0:
			return dokhlogkeyi;
		case 1:
			return dokhaccs;
		case 4:
			return dokhkeyi;
		case 5:
			return dokhkatkeyi;
		case 6:
			return dokhkavkeyi;
		case 7:
			return dokhvgbkeyi;
		case 8:
			return dokhdvakeyi;
		case 9:
			return dokhstrkeyi;
		case 10:
			return dokhkopi;
		case 11:
			return dokhsnei;
		case 12:
			return dokhsnli;
		case 13:
			return dokhpods;
		case 16:
			return dokhchgs;
		case 29:
			return dokhvnrs;
		case 30:
			return dokhpbas;
		case 33:
			return dokhpwii;
		case 34:
			return dokhphei;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


	/**
	 * Passes the current key value into a new key object. Later changes to dokhlogkeyi do not
	 * reach a key object that was already returned.
	 */
	@Override
	public DokhKeyObj createKeyObj() {
		return new DokhKeyObj(dokhlogkeyi);
	}

	/**
	 * Returns the shared static KEYLIST array itself, not a copy.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Named setters do the same work as the index-based ones but use the index constants: check
	 * writeability, assign, then mark their own index modified. Marking a field already in the set
	 * has no further effect on a set.
	 */
	public void setDokhlogkeyi(int value) {
		assertIsWriteable();
		dokhlogkeyi = value;
		modifiedFields.add(DOKH_DOKHLOGKEYI_IDX);
	}

	public int getDokhlogkeyi() {
		return dokhlogkeyi;
	}

	/**
	 * Each condition overload calls the plain setter first, so a failed write records no
	 * condition. The condition then replaces any earlier one stored for the same index.
	 */
	public void setDokhlogkeyi(int value, ConditionEnum condition) {
		setDokhlogkeyi(value);
		fieldConditions.put(DOKH_DOKHLOGKEYI_IDX, condition);
	}

	public void setDokhaccs(short value) {
		assertIsWriteable();
		dokhaccs = value;
		modifiedFields.add(DOKH_DOKHACCS_IDX);
	}

	public short getDokhaccs() {
		return dokhaccs;
	}

	public void setDokhaccs(short value, ConditionEnum condition) {
		setDokhaccs(value);
		fieldConditions.put(DOKH_DOKHACCS_IDX, condition);
	}

	/**
	 * Date and String setters check for null before writeability, the reverse order from
	 * setStringField and setDateTimeField. So a null value on a non-writeable data set reports the
	 * null error.
	 */
	public void setDokhatsd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhatsd = value;
		modifiedFields.add(DOKH_DOKHATSD_IDX);
	}

	public Date getDokhatsd() {
		return dokhatsd;
	}

	/**
	 * The stored Date is the caller's object, shared by reference just as in setDateTimeField.
	 */
	public void setDokhatsd(Date value, ConditionEnum condition) {
		setDokhatsd(value);
		fieldConditions.put(DOKH_DOKHATSD_IDX, condition);
	}

	/**
	 * A rejected null leaves the current string and the modified set unchanged, because the guard
	 * throws before the assignment.
	 */
	public void setDokhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhainc = value;
		modifiedFields.add(DOKH_DOKHAINC_IDX);
	}

	public String getDokhainc() {
		return dokhainc;
	}

	public void setDokhainc(String value, ConditionEnum condition) {
		setDokhainc(value);
		fieldConditions.put(DOKH_DOKHAINC_IDX, condition);
	}

	/**
	 * Int setters have no null check because primitives cannot be null. Any int, including 0 and
	 * negatives, is accepted without a range check.
	 */
	public void setDokhkeyi(int value) {
		assertIsWriteable();
		dokhkeyi = value;
		modifiedFields.add(DOKH_DOKHKEYI_IDX);
	}

	public int getDokhkeyi() {
		return dokhkeyi;
	}

	public void setDokhkeyi(int value, ConditionEnum condition) {
		setDokhkeyi(value);
		fieldConditions.put(DOKH_DOKHKEYI_IDX, condition);
	}

	public void setDokhkatkeyi(int value) {
		assertIsWriteable();
		dokhkatkeyi = value;
		modifiedFields.add(DOKH_DOKHKATKEYI_IDX);
	}

	public int getDokhkatkeyi() {
		return dokhkatkeyi;
	}

	public void setDokhkatkeyi(int value, ConditionEnum condition) {
		setDokhkatkeyi(value);
		fieldConditions.put(DOKH_DOKHKATKEYI_IDX, condition);
	}

	public void setDokhkavkeyi(int value) {
		assertIsWriteable();
		dokhkavkeyi = value;
		modifiedFields.add(DOKH_DOKHKAVKEYI_IDX);
	}

	public int getDokhkavkeyi() {
		return dokhkavkeyi;
	}

	public void setDokhkavkeyi(int value, ConditionEnum condition) {
		setDokhkavkeyi(value);
		fieldConditions.put(DOKH_DOKHKAVKEYI_IDX, condition);
	}

	public void setDokhvgbkeyi(int value) {
		assertIsWriteable();
		dokhvgbkeyi = value;
		modifiedFields.add(DOKH_DOKHVGBKEYI_IDX);
	}

	public int getDokhvgbkeyi() {
		return dokhvgbkeyi;
	}

	public void setDokhvgbkeyi(int value, ConditionEnum condition) {
		setDokhvgbkeyi(value);
		fieldConditions.put(DOKH_DOKHVGBKEYI_IDX, condition);
	}

	public void setDokhdvakeyi(int value) {
		assertIsWriteable();
		dokhdvakeyi = value;
		modifiedFields.add(DOKH_DOKHDVAKEYI_IDX);
	}

	public int getDokhdvakeyi() {
		return dokhdvakeyi;
	}

	public void setDokhdvakeyi(int value, ConditionEnum condition) {
		setDokhdvakeyi(value);
		fieldConditions.put(DOKH_DOKHDVAKEYI_IDX, condition);
	}

	public void setDokhstrkeyi(int value) {
		assertIsWriteable();
		dokhstrkeyi = value;
		modifiedFields.add(DOKH_DOKHSTRKEYI_IDX);
	}

	public int getDokhstrkeyi() {
		return dokhstrkeyi;
	}

	public void setDokhstrkeyi(int value, ConditionEnum condition) {
		setDokhstrkeyi(value);
		fieldConditions.put(DOKH_DOKHSTRKEYI_IDX, condition);
	}

	public void setDokhkopi(int value) {
		assertIsWriteable();
		dokhkopi = value;
		modifiedFields.add(DOKH_DOKHKOPI_IDX);
	}

	public int getDokhkopi() {
		return dokhkopi;
	}

	public void setDokhkopi(int value, ConditionEnum condition) {
		setDokhkopi(value);
		fieldConditions.put(DOKH_DOKHKOPI_IDX, condition);
	}

	public void setDokhsnei(int value) {
		assertIsWriteable();
		dokhsnei = value;
		modifiedFields.add(DOKH_DOKHSNEI_IDX);
	}

	public int getDokhsnei() {
		return dokhsnei;
	}

	public void setDokhsnei(int value, ConditionEnum condition) {
		setDokhsnei(value);
		fieldConditions.put(DOKH_DOKHSNEI_IDX, condition);
	}

	public void setDokhsnli(int value) {
		assertIsWriteable();
		dokhsnli = value;
		modifiedFields.add(DOKH_DOKHSNLI_IDX);
	}

	public int getDokhsnli() {
		return dokhsnli;
	}

	public void setDokhsnli(int value, ConditionEnum condition) {
		setDokhsnli(value);
		fieldConditions.put(DOKH_DOKHSNLI_IDX, condition);
	}

	/**
	 * Short setters take short arguments, so callers holding an int must cast, and values outside
	 * -32768 to 32767 wrap at that cast; for example, (short) 40000 is -25536.
	 */
	public void setDokhpods(short value) {
		assertIsWriteable();
		dokhpods = value;
		modifiedFields.add(DOKH_DOKHPODS_IDX);
	}

	public short getDokhpods() {
		return dokhpods;
	}

	public void setDokhpods(short value, ConditionEnum condition) {
		setDokhpods(value);
		fieldConditions.put(DOKH_DOKHPODS_IDX, condition);
	}

	public void setDokhbenc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhbenc = value;
		modifiedFields.add(DOKH_DOKHBENC_IDX);
	}

	public String getDokhbenc() {
		return dokhbenc;
	}

	public void setDokhbenc(String value, ConditionEnum condition) {
		setDokhbenc(value);
		fieldConditions.put(DOKH_DOKHBENC_IDX, condition);
	}

	public void setDokhnlbc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhnlbc = value;
		modifiedFields.add(DOKH_DOKHNLBC_IDX);
	}

	public String getDokhnlbc() {
		return dokhnlbc;
	}

	public void setDokhnlbc(String value, ConditionEnum condition) {
		setDokhnlbc(value);
		fieldConditions.put(DOKH_DOKHNLBC_IDX, condition);
	}

	public void setDokhchgs(short value) {
		assertIsWriteable();
		dokhchgs = value;
		modifiedFields.add(DOKH_DOKHCHGS_IDX);
	}

	public short getDokhchgs() {
		return dokhchgs;
	}

	public void setDokhchgs(short value, ConditionEnum condition) {
		setDokhchgs(value);
		fieldConditions.put(DOKH_DOKHCHGS_IDX, condition);
	}

	/**
	 * Same pattern for the second date column, index 17. Its cleared default is a separate Date
	 * object from the one in dokhatsd.
	 */
	public void setDokhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhdlad = value;
		modifiedFields.add(DOKH_DOKHDLAD_IDX);
	}

	public Date getDokhdlad() {
		return dokhdlad;
	}

	public void setDokhdlad(Date value, ConditionEnum condition) {
		setDokhdlad(value);
		fieldConditions.put(DOKH_DOKHDLAD_IDX, condition);
	}

	/**
	 * The numbered string columns occupy indices 18 to 27 in order, so dokhvf1c is 18 and
	 * dokhvf10c is 27. Each setter marks only its own index.
	 */
	public void setDokhvf1c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf1c = value;
		modifiedFields.add(DOKH_DOKHVF1C_IDX);
	}

	public String getDokhvf1c() {
		return dokhvf1c;
	}

	public void setDokhvf1c(String value, ConditionEnum condition) {
		setDokhvf1c(value);
		fieldConditions.put(DOKH_DOKHVF1C_IDX, condition);
	}

	public void setDokhvf2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf2c = value;
		modifiedFields.add(DOKH_DOKHVF2C_IDX);
	}

	public String getDokhvf2c() {
		return dokhvf2c;
	}

	public void setDokhvf2c(String value, ConditionEnum condition) {
		setDokhvf2c(value);
		fieldConditions.put(DOKH_DOKHVF2C_IDX, condition);
	}

	public void setDokhvf3c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf3c = value;
		modifiedFields.add(DOKH_DOKHVF3C_IDX);
	}

	public String getDokhvf3c() {
		return dokhvf3c;
	}

	public void setDokhvf3c(String value, ConditionEnum condition) {
		setDokhvf3c(value);
		fieldConditions.put(DOKH_DOKHVF3C_IDX, condition);
	}

	public void setDokhvf4c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf4c = value;
		modifiedFields.add(DOKH_DOKHVF4C_IDX);
	}

	public String getDokhvf4c() {
		return dokhvf4c;
	}

	public void setDokhvf4c(String value, ConditionEnum condition) {
		setDokhvf4c(value);
		fieldConditions.put(DOKH_DOKHVF4C_IDX, condition);
	}

	public void setDokhvf5c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf5c = value;
		modifiedFields.add(DOKH_DOKHVF5C_IDX);
	}

	public String getDokhvf5c() {
		return dokhvf5c;
	}

	public void setDokhvf5c(String value, ConditionEnum condition) {
		setDokhvf5c(value);
		fieldConditions.put(DOKH_DOKHVF5C_IDX, condition);
	}

	public void setDokhvf6c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf6c = value;
		modifiedFields.add(DOKH_DOKHVF6C_IDX);
	}

	public String getDokhvf6c() {
		return dokhvf6c;
	}

	public void setDokhvf6c(String value, ConditionEnum condition) {
		setDokhvf6c(value);
		fieldConditions.put(DOKH_DOKHVF6C_IDX, condition);
	}

	public void setDokhvf7c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf7c = value;
		modifiedFields.add(DOKH_DOKHVF7C_IDX);
	}

	public String getDokhvf7c() {
		return dokhvf7c;
	}

	public void setDokhvf7c(String value, ConditionEnum condition) {
		setDokhvf7c(value);
		fieldConditions.put(DOKH_DOKHVF7C_IDX, condition);
	}

	public void setDokhvf8c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf8c = value;
		modifiedFields.add(DOKH_DOKHVF8C_IDX);
	}

	public String getDokhvf8c() {
		return dokhvf8c;
	}

	public void setDokhvf8c(String value, ConditionEnum condition) {
		setDokhvf8c(value);
		fieldConditions.put(DOKH_DOKHVF8C_IDX, condition);
	}

	public void setDokhvf9c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf9c = value;
		modifiedFields.add(DOKH_DOKHVF9C_IDX);
	}

	public String getDokhvf9c() {
		return dokhvf9c;
	}

	public void setDokhvf9c(String value, ConditionEnum condition) {
		setDokhvf9c(value);
		fieldConditions.put(DOKH_DOKHVF9C_IDX, condition);
	}

	public void setDokhvf10c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhvf10c = value;
		modifiedFields.add(DOKH_DOKHVF10C_IDX);
	}

	public String getDokhvf10c() {
		return dokhvf10c;
	}

	public void setDokhvf10c(String value, ConditionEnum condition) {
		setDokhvf10c(value);
		fieldConditions.put(DOKH_DOKHVF10C_IDX, condition);
	}

	public void setDokhinfc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhinfc = value;
		modifiedFields.add(DOKH_DOKHINFC_IDX);
	}

	public String getDokhinfc() {
		return dokhinfc;
	}

	public void setDokhinfc(String value, ConditionEnum condition) {
		setDokhinfc(value);
		fieldConditions.put(DOKH_DOKHINFC_IDX, condition);
	}

	/**
	 * Short column at index 29. Writes through setShortField(29, value) update the same field and
	 * the same modified mark.
	 */
	public void setDokhvnrs(short value) {
		assertIsWriteable();
		dokhvnrs = value;
		modifiedFields.add(DOKH_DOKHVNRS_IDX);
	}

	public short getDokhvnrs() {
		return dokhvnrs;
	}

	public void setDokhvnrs(short value, ConditionEnum condition) {
		setDokhvnrs(value);
		fieldConditions.put(DOKH_DOKHVNRS_IDX, condition);
	}

	public void setDokhpbas(short value) {
		assertIsWriteable();
		dokhpbas = value;
		modifiedFields.add(DOKH_DOKHPBAS_IDX);
	}

	public short getDokhpbas() {
		return dokhpbas;
	}

	public void setDokhpbas(short value, ConditionEnum condition) {
		setDokhpbas(value);
		fieldConditions.put(DOKH_DOKHPBAS_IDX, condition);
	}

	public void setDokhimpc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhimpc = value;
		modifiedFields.add(DOKH_DOKHIMPC_IDX);
	}

	public String getDokhimpc() {
		return dokhimpc;
	}

	public void setDokhimpc(String value, ConditionEnum condition) {
		setDokhimpc(value);
		fieldConditions.put(DOKH_DOKHIMPC_IDX, condition);
	}

	public void setDokhownc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhownc = value;
		modifiedFields.add(DOKH_DOKHOWNC_IDX);
	}

	public String getDokhownc() {
		return dokhownc;
	}

	public void setDokhownc(String value, ConditionEnum condition) {
		setDokhownc(value);
		fieldConditions.put(DOKH_DOKHOWNC_IDX, condition);
	}

	/**
	 * Int column at index 33, outside the contiguous int run 4 to 12. It is still handled by
	 * getLongField, setLongField and getNumericField.
	 */
	public void setDokhpwii(int value) {
		assertIsWriteable();
		dokhpwii = value;
		modifiedFields.add(DOKH_DOKHPWII_IDX);
	}

	public int getDokhpwii() {
		return dokhpwii;
	}

	public void setDokhpwii(int value, ConditionEnum condition) {
		setDokhpwii(value);
		fieldConditions.put(DOKH_DOKHPWII_IDX, condition);
	}

	public void setDokhphei(int value) {
		assertIsWriteable();
		dokhphei = value;
		modifiedFields.add(DOKH_DOKHPHEI_IDX);
	}

	public int getDokhphei() {
		return dokhphei;
	}

	public void setDokhphei(int value, ConditionEnum condition) {
		setDokhphei(value);
		fieldConditions.put(DOKH_DOKHPHEI_IDX, condition);
	}

	public void setDokhlaic(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhlaic = value;
		modifiedFields.add(DOKH_DOKHLAIC_IDX);
	}

	public String getDokhlaic() {
		return dokhlaic;
	}

	public void setDokhlaic(String value, ConditionEnum condition) {
		setDokhlaic(value);
		fieldConditions.put(DOKH_DOKHLAIC_IDX, condition);
	}

	/**
	 * Last column, index 36. FIELDINFO has no entry beyond it, which is why numFields returns 37.
	 */
	public void setDokhinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		dokhinac = value;
		modifiedFields.add(DOKH_DOKHINAC_IDX);
	}

	public String getDokhinac() {
		return dokhinac;
	}

	/**
	 * As with every condition overload, the condition is stored only after setDokhinac has
	 * accepted the value.
	 */
	public void setDokhinac(String value, ConditionEnum condition) {
		setDokhinac(value);
		fieldConditions.put(DOKH_DOKHINAC_IDX, condition);
	}


	/**
	 * Builds a DokhData by applying setters to a private working instance. The copying constructor
	 * and build both hand out clones, so a built result never aliases the working instance. Later
	 * builder calls leave earlier results unchanged, except through Date objects, which clones
	 * share by reference.
	 */
	public static final class Builder {
		/**
		 * Private working copy that is never returned directly; build returns clones of it.
		 */
		private final DokhData data;

		/**
		 * Starts from a cleared data set, so calling build with no setter calls yields all
		 * defaults and an empty modified set.
		 */
		public Builder() {
			data = new DokhData();
		}

		/**
		 * Clones the given data set, so builder calls never modify the caller's instance. The
		 * clone keeps the source's modified fields and conditions. A null argument raises
		 * NullPointerException at the clone call.
		 */
		public Builder(DokhData data) {
			this.data = data.clone();
		}

		/**
		 * Each call returns a fresh clone, so calling build twice gives two equal but distinct
		 * objects. Both carry the working copy's modified set and conditions.
		 */
		public DokhData build() {
			return data.clone();
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhlogkeyi(int value) {
			// Delegates to the data set setter, so its writeability check and modified-field
			// tracking apply unchanged to the working copy.
			data.setDokhlogkeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhlogkeyi(int value, ConditionEnum condition) {
			// The condition is recorded on the working copy. It reaches the built object because
			// build clones through assign, which copies fieldConditions.
			data.setDokhlogkeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhaccs(short value) {
			// Short values reach the working copy exactly as passed, with no range check beyond
			// the short type itself.
			data.setDokhaccs(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhaccs(short value, ConditionEnum condition) {
			data.setDokhaccs(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhatsd(Date value) {
			// A null date raises the SafeGuard error from the data setter and leaves the working
			// copy's date unchanged. The Date passed in is stored by reference and then shared
			// with every built clone.
			data.setDokhatsd(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhatsd(Date value, ConditionEnum condition) {
			data.setDokhatsd(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhainc(String value) {
			// A null string raises the data setter's SafeGuard error, and the builder propagates
			// it without catching.
			data.setDokhainc(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhainc(String value, ConditionEnum condition) {
			data.setDokhainc(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhkeyi(int value) {
			// Int values pass straight through to the working copy; the builder adds no validation
			// of its own.
			data.setDokhkeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhkeyi(int value, ConditionEnum condition) {
			data.setDokhkeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhkatkeyi(int value) {
			data.setDokhkatkeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhkatkeyi(int value, ConditionEnum condition) {
			data.setDokhkatkeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhkavkeyi(int value) {
			data.setDokhkavkeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhkavkeyi(int value, ConditionEnum condition) {
			data.setDokhkavkeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvgbkeyi(int value) {
			data.setDokhvgbkeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvgbkeyi(int value, ConditionEnum condition) {
			data.setDokhvgbkeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhdvakeyi(int value) {
			data.setDokhdvakeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhdvakeyi(int value, ConditionEnum condition) {
			data.setDokhdvakeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhstrkeyi(int value) {
			data.setDokhstrkeyi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhstrkeyi(int value, ConditionEnum condition) {
			data.setDokhstrkeyi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhkopi(int value) {
			data.setDokhkopi(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhkopi(int value, ConditionEnum condition) {
			data.setDokhkopi(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhsnei(int value) {
			data.setDokhsnei(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhsnei(int value, ConditionEnum condition) {
			data.setDokhsnei(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhsnli(int value) {
			data.setDokhsnli(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhsnli(int value, ConditionEnum condition) {
			data.setDokhsnli(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhpods(short value) {
			// As with the data setter, an int must be cast to short before this call, wrapping
			// out-of-range values.
			data.setDokhpods(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhpods(short value, ConditionEnum condition) {
			data.setDokhpods(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhbenc(String value) {
			// Delegating to setDokhbenc keeps the null rejection and the modified mark for index
			// 14.
			data.setDokhbenc(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhbenc(String value, ConditionEnum condition) {
			data.setDokhbenc(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhnlbc(String value) {
			data.setDokhnlbc(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhnlbc(String value, ConditionEnum condition) {
			data.setDokhnlbc(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhchgs(short value) {
			data.setDokhchgs(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhchgs(short value, ConditionEnum condition) {
			data.setDokhchgs(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhdlad(Date value) {
			// The date passed in becomes index 17 of the working copy and is shared with each
			// result of build.
			data.setDokhdlad(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhdlad(Date value, ConditionEnum condition) {
			data.setDokhdlad(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf1c(String value) {
			// Calling a builder setter twice for the same column keeps the last value; the
			// modified set still holds that index once.
			data.setDokhvf1c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf1c(String value, ConditionEnum condition) {
			data.setDokhvf1c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf2c(String value) {
			data.setDokhvf2c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf2c(String value, ConditionEnum condition) {
			data.setDokhvf2c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf3c(String value) {
			data.setDokhvf3c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf3c(String value, ConditionEnum condition) {
			data.setDokhvf3c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf4c(String value) {
			data.setDokhvf4c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf4c(String value, ConditionEnum condition) {
			data.setDokhvf4c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf5c(String value) {
			data.setDokhvf5c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf5c(String value, ConditionEnum condition) {
			data.setDokhvf5c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf6c(String value) {
			data.setDokhvf6c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf6c(String value, ConditionEnum condition) {
			data.setDokhvf6c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf7c(String value) {
			data.setDokhvf7c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf7c(String value, ConditionEnum condition) {
			data.setDokhvf7c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf8c(String value) {
			data.setDokhvf8c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf8c(String value, ConditionEnum condition) {
			data.setDokhvf8c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf9c(String value) {
			data.setDokhvf9c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf9c(String value, ConditionEnum condition) {
			data.setDokhvf9c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvf10c(String value) {
			// Sets index 27, the last of the numbered string run, on the working copy.
			data.setDokhvf10c(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvf10c(String value, ConditionEnum condition) {
			data.setDokhvf10c(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhinfc(String value) {
			data.setDokhinfc(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhinfc(String value, ConditionEnum condition) {
			data.setDokhinfc(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhvnrs(short value) {
			// Marks index 29 modified on the working copy, and every later build carries that
			// mark.
			data.setDokhvnrs(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhvnrs(short value, ConditionEnum condition) {
			data.setDokhvnrs(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhpbas(short value) {
			// Marks index 30 modified on the working copy; the value stays until another call
			// replaces it.
			data.setDokhpbas(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhpbas(short value, ConditionEnum condition) {
			data.setDokhpbas(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhimpc(String value) {
			data.setDokhimpc(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhimpc(String value, ConditionEnum condition) {
			data.setDokhimpc(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhownc(String value) {
			data.setDokhownc(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhownc(String value, ConditionEnum condition) {
			data.setDokhownc(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhpwii(int value) {
			// Index 33 is marked modified on the working copy and copied into every result of
			// build.
			data.setDokhpwii(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhpwii(int value, ConditionEnum condition) {
			data.setDokhpwii(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhphei(int value) {
			data.setDokhphei(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhphei(int value, ConditionEnum condition) {
			data.setDokhphei(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhlaic(String value) {
			// A null value fails in the data setter before anything changes on the working copy.
			data.setDokhlaic(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhlaic(String value, ConditionEnum condition) {
			data.setDokhlaic(value, condition);
			return this;
		}

		/**
		 * @param value
		 * @return this builder
		 */
		public Builder setDokhinac(String value) {
			// Sets the final column, index 36, on the working copy, with the same null rejection
			// as the data setter.
			data.setDokhinac(value);
			return this;
		}

		/**
		 * @param value
		 * @param condition
		 * @return this builder
		 */
		public Builder setDokhinac(String value, ConditionEnum condition) {
			// A later condition for index 36 replaces an earlier one in the working copy's
			// fieldConditions before build copies them.
			data.setDokhinac(value, condition);
			return this;
		}

	}

	
}
