/*
 * Holds one row of the "plf" table: eighteen columns, of which the first four form the key. Each
 * column can be read and written through its own getter and setter, or by index through the typed
 * index accessors; the same index constants also select entries in FIELDINFO. Every setter first
 * calls the inherited assertIsWriteable, then stores the value, then records the column index in
 * the inherited modifiedFields. The condition overloads also store a ConditionEnum in
 * fieldConditions. Copies made by the copy constructor, clone and the Builder all go through
 * assign, which carries these collections along with the values.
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

public final class PlfData extends DataSet
implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/**	Table properties */
	public static final int PLF_PLFMTYS_IDX = 0;
	/**
	 * Each index must equal the position of its entry in FIELDINFO, and the switch statements
	 * below dispatch on the same numbers, so renumbering a column means changing the array order
	 * and every switch together.
	 */
	public static final int PLF_PLFMASKEYI_IDX = 1;
	public static final int PLF_PLFTYPS_IDX = 2;
	public static final int PLF_PLFFTYKEYI_IDX = 3;
	public static final int PLF_PLFFNTC_IDX = 4;
	public static final int PLF_PLFSGRI_IDX = 5;
	public static final int PLF_PLFATRS_IDX = 6;
	public static final int PLF_PLFCOLC_IDX = 7;
	public static final int PLF_PLFSHAI_IDX = 8;
	public static final int PLF_PLFHSCI_IDX = 9;
	public static final int PLF_PLFVSCI_IDX = 10;
	public static final int PLF_PLFTRKI_IDX = 11;
	public static final int PLF_PLFBLSI_IDX = 12;
	public static final int PLF_PLFCSTC_IDX = 13;
	public static final int PLF_PLFHOPC_IDX = 14;
	public static final int PLF_PLFHCLC_IDX = 15;
	public static final int PLF_PLFOPTC_IDX = 16;
	public static final int PLF_PLFCLTC_IDX = 17;
	/**
	 * The entries stay in _IDX order because every metadata lookup indexes this array directly. An
	 * index outside 0..17 raises ArrayIndexOutOfBoundsException in both the static and the
	 * instance lookups. The fifth argument is 64, 250 or 2000 on the seven string columns and 0 on
	 * all the others.
	 */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(PLF_PLFMTYS_IDX, 1, 1, "plfmtys", 0, 0), 
		new FieldInfo(PLF_PLFMASKEYI_IDX, 1, 2, "plfmaskeyi", 0, 0), 
		new FieldInfo(PLF_PLFTYPS_IDX, 1, 1, "plftyps", 0, 0), 
		new FieldInfo(PLF_PLFFTYKEYI_IDX, 9, 2, "plfftykeyi", 0, 0), 
		new FieldInfo(PLF_PLFFNTC_IDX, 2, 14, "plffntc", 64, 0), 
		new FieldInfo(PLF_PLFSGRI_IDX, 2, 2, "plfsgri", 0, 0), 
		new FieldInfo(PLF_PLFATRS_IDX, 2, 1, "plfatrs", 0, 0), 
		new FieldInfo(PLF_PLFCOLC_IDX, 2, 14, "plfcolc", 64, 0), 
		new FieldInfo(PLF_PLFSHAI_IDX, 2, 2, "plfshai", 0, 0), 
		new FieldInfo(PLF_PLFHSCI_IDX, 2, 2, "plfhsci", 0, 0), 
		new FieldInfo(PLF_PLFVSCI_IDX, 2, 2, "plfvsci", 0, 0), 
		new FieldInfo(PLF_PLFTRKI_IDX, 2, 2, "plftrki", 0, 0), 
		new FieldInfo(PLF_PLFBLSI_IDX, 2, 2, "plfblsi", 0, 0), 
		new FieldInfo(PLF_PLFCSTC_IDX, 2, 14, "plfcstc", 64, 0),
		new FieldInfo(PLF_PLFHOPC_IDX, 2, 14, "plfhopc", 250, 0),
		new FieldInfo(PLF_PLFHCLC_IDX, 2, 14, "plfhclc", 250, 0),
		new FieldInfo(PLF_PLFOPTC_IDX, 2, 14, "plfoptc", 2000, 0),
		new FieldInfo(PLF_PLFCLTC_IDX, 2, 14, "plfcltc", 2000, 0)
		};
	/**
	 * Pairs the table name "plf" with FIELDINFO, and getTabName reads the name back from here.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("plf", 
	
			FIELDINFO, 0);
	

	/** Key fields */
	private static final int[] KEYLIST = {
		PLF_PLFMTYS_IDX, 
		PLF_PLFMASKEYI_IDX, 
		PLF_PLFTYPS_IDX, 
		PLF_PLFFTYKEYI_IDX
	};
	

	/** Data members */
	private short plfmtys;
	private int plfmaskeyi;
	private short plftyps;
	private int plfftykeyi;
	/**
	 * String columns start as empty strings from clear(), and each string setter shown refuses
	 * null.
	 */
	private String plffntc;
	private int plfsgri;
	private short plfatrs;
	private String plfcolc;
	private int plfshai;
	private int plfhsci;
	private int plfvsci;
	private int plftrki;
	private int plfblsi;
	private String plfcstc;
	private String plfhopc;
	private String plfhclc;
	private String plfoptc;
	private String plfcltc;
	

	/**
	 * Constructor
	 */
	public PlfData() {
		// clear() zeroes the numbers, sets the strings to "" and empties modifiedFields, so a new
		// instance reports no modified columns.
		clear();
	}
	

	/**
	 * Constructor
	 * @param value KeyObj-DataSet
	 */
	public PlfData(PlfKeyObj value) {
		// The object is reset before the four key values are copied from the key object's getters,
		// so all non-key columns keep their cleared defaults.
		clear();
		this.plfmtys = value.getPlfmtys();
		this.plfmaskeyi = value.getPlfmaskeyi();
		this.plftyps = value.getPlftyps();
		this.plfftykeyi = value.getPlfftykeyi();
		// Resetting the set here, then adding KEYLIST, leaves exactly indices 0 to 3 marked as
		// modified, matching what the four-argument constructor produces.
		this.modifiedFields.clear();
		
		
		for (int idx : getKeyList())
		{
			this.modifiedFields.add(idx);
		}
	}

	/**
	 * Constructor. Set Key-Values
	 * @param plfmtys
	 * @param plfmaskeyi
	 * @param plftyps
	 * @param plfftykeyi
	 */
	public PlfData(short plfmtys, int plfmaskeyi, short plftyps, int plfftykeyi) {
		// Has the same outcome as the key-object constructor, but marks the four key indices one
		// by one instead of looping over KEYLIST.
		clear();
		this.plfmtys = plfmtys;
		this.plfmaskeyi = plfmaskeyi;
		this.plftyps = plftyps;
		this.plfftykeyi = plfftykeyi;
		this.modifiedFields.add(PLF_PLFMTYS_IDX);
		this.modifiedFields.add(PLF_PLFMASKEYI_IDX);
		this.modifiedFields.add(PLF_PLFTYPS_IDX);
		this.modifiedFields.add(PLF_PLFFTYKEYI_IDX);
		
	}
	

	/**
	 * Constructor. Copy values from given Dataset
	 * @param value Dataset to copy
	 */
	public PlfData(PlfData value) {
		// No clear() runs first because assign overwrites all eighteen columns and replaces the
		// contents of all three inherited collections. A null argument fails in SafeGuard.notNull
		// inside assign.
		assign(value);
	}
	

	/**
	 * Builds the copy through the copy constructor instead of Object.clone, so the result also
	 * carries the source's modified marks, conditions and not-bindable entries as filled in by
	 * assign.
	 */
	@Override
	public PlfData clone() {
		return new PlfData(this);
	}

	/**
	 * These static lookups return the same answers as the instance methods further down, for
	 * callers that hold only the class. numPlfFields returns 18.
	 */
	public static int numPlfFields() {
		return FIELDINFO.length;
	}
	public static int getPlfFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	public static String getPlfFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getPlfFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getPlfFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	/**
	 * indexOf signals an unknown name with -1, and this method turns that into an
	 * IllegalArgumentException that carries the name, so callers never receive -1.
	 */
	public static int findPlfField(String value) {
		int result = indexOf(PlfData.class, value);
		if (result != -1) {
			return result;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + value);
		}
	}
	

	/**
	 * Returns 18, the length of FIELDINFO, the same as numPlfFields.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}
	

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	public int getFieldLen(int nIdx)
	{
		return 	FIELDINFO[nIdx].getLength();
	}
	

	/**
	 * Factory for generic callers; the result has cleared values and no modified columns.
	 */
	@Override
	public PlfData createDataSet()
	{
		return new PlfData();
	}
	

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}
	
	/**
	 * The reference metadata is the static array held by PlfDataRef, not something kept on this
	 * instance.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return PlfDataRef.TABLEREFINFO;
	}
	

	/**
	 * Only a PlfData is accepted; since the class is final, the instanceof test admits exactly
	 * this type. Anything else throws IllegalArgumentException, and null fails in SafeGuard first.
	 * Strings are copied by reference, which is harmless for immutable String. Unlike the setters,
	 * this method does not call assertIsWriteable and does not add column indices one by one;
	 * instead it takes over the source's modified set.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PlfData)
		{
			PlfData data = (PlfData) value;
			
			this.plfmtys = data.plfmtys;
			this.plfmaskeyi = data.plfmaskeyi;
			this.plftyps = data.plftyps;
			this.plfftykeyi = data.plfftykeyi;
			this.plffntc = data.plffntc;
			this.plfsgri = data.plfsgri;
			this.plfatrs = data.plfatrs;
			this.plfcolc = data.plfcolc;
			this.plfshai = data.plfshai;
			this.plfhsci = data.plfhsci;
			this.plfvsci = data.plfvsci;
			this.plftrki = data.plftrki;
			this.plfblsi = data.plfblsi;
			this.plfcstc = data.plfcstc;
			this.plfhopc = data.plfhopc;
			this.plfhclc = data.plfhclc;
			this.plfoptc = data.plfoptc;
			this.plfcltc = data.plfcltc;
			// Each collection is emptied before the source's entries are added, so the result
			// holds the source's marks only and not a merge with this object's earlier ones.
			this.modifiedFields.clear();
			// The null checks on the source's getters mean a source that returns null leaves the
			// target's collection empty instead of failing in addAll or putAll.
			if	(data.getModifiedFields() != null)
			{
				this.modifiedFields.addAll(data.getModifiedFields());
			}
			this.fieldConditions.clear();
			if	(data.getFieldConditions() != null)
			{
				this.fieldConditions.putAll(data.getFieldConditions());
			}
			this.notBindableFields.clear();
			if	(data.getNotBindableFields() != null)
			{
				this.notBindableFields.addAll(data.getNotBindableFields());
			}
			
		}
		else
		{
			throw new IllegalArgumentException("Expected " + PlfData.class.getSimpleName());
		}
	}
	

	/**
	 * Only modifiedFields is emptied here. Field conditions and not-bindable entries survive a
	 * clear, so a reused instance can still carry conditions set before.
	 */
	public void clear()
	{
		this.modifiedFields.clear();
		this.plfmtys = 0;
		this.plfmaskeyi = 0;
		this.plftyps = 0;
		this.plfftykeyi = 0;
		this.plffntc = "";
		this.plfsgri = 0;
		this.plfatrs = 0;
		this.plfcolc = "";
		this.plfshai = 0;
		this.plfhsci = 0;
		this.plfvsci = 0;
		this.plftrki = 0;
		this.plfblsi = 0;
		this.plfcstc = "";
		this.plfhopc = "";
		this.plfhclc = "";
		this.plfoptc = "";
		this.plfcltc = "";
		
	}
	

	/**
	 * Compares all eighteen columns, including the non-key ones, but ignores modified marks,
	 * conditions and not-bindable entries. Two rows with the same values but different pending
	 * conditions are therefore equal.
	 */
	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
			return true;
		}
		else
		{
			if (value instanceof PlfData)
			{
				PlfData other = (PlfData) value;
				return this.plfmtys == other.plfmtys
					&& this.plfmaskeyi == other.plfmaskeyi
					&& this.plftyps == other.plftyps
					&& this.plfftykeyi == other.plfftykeyi
					&& Objects.equals(this.plffntc, other.plffntc)
					&& this.plfsgri == other.plfsgri
					&& this.plfatrs == other.plfatrs
					&& Objects.equals(this.plfcolc, other.plfcolc)
					&& this.plfshai == other.plfshai
					&& this.plfhsci == other.plfhsci
					&& this.plfvsci == other.plfvsci
					&& this.plftrki == other.plftrki
					&& this.plfblsi == other.plfblsi
					&& Objects.equals(this.plfcstc, other.plfcstc)
					&& Objects.equals(this.plfhopc, other.plfhopc)
					&& Objects.equals(this.plfhclc, other.plfhclc)
					&& Objects.equals(this.plfoptc, other.plfoptc)
					&& Objects.equals(this.plfcltc, other.plfcltc);
			}
			else
			{
				return false;
			}
		}
	}
  	
  
	/**
	 * Folds high bits down into the low bits with XOR and unsigned shifts. Example: for 0x00100000
	 * the first step gives 0x00100000 ^ 0x1 ^ 0x100 = 0x00100101, and the second step XORs in
	 * 0x2002 and 0x10010, giving 0x00112113.
	 */
	private  final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode()
	{
		// Uses only the four key columns, so objects that are equal, having the same key, always
		// hash alike. The shifts 0, 8, 16 and 24 overlap, because the int keys are full width. A
		// negative short sign-extends and sets every upper bit. Example: plfmtys 1, plfmaskeyi 2,
		// plftyps 3 and plfftykeyi 0 give 1 ^ 0x200 ^ 0x30000 = 0x30201 before smearing.
		return smear(this.plfmtys ^ (this.plfmaskeyi << 8) ^ (this.plftyps << 16) ^ (this.plfftykeyi << 24));
	}
	

	/**
	 * Returns plfmtys widened to int, so every row that shares that column yields the same value
	 * whatever the other key columns hold.
	 */
	public int getCMHash()
	{
		
			return this.plfmtys;
			
	}
	
	/**
	 * Serves only the three short columns: plfmtys, plftyps and plfatrs. Any other index, an int
	 * key included, throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
	 */
	@Override
	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
		case PLF_PLFMTYS_IDX:
			return this.plfmtys;
		case PLF_PLFTYPS_IDX:
			return this.plftyps;
		case PLF_PLFATRS_IDX:
			return this.plfatrs;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * The writeability check runs before the switch, and the index is marked only after a
	 * successful store, so an invalid index throws without marking anything. This path never sets
	 * a field condition.
	 */
	@Override
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();
		switch (nIdx)
		{
		case PLF_PLFMTYS_IDX:
			this.plfmtys = value;
			break;
		case PLF_PLFTYPS_IDX:
			this.plftyps = value;
			break;
		case PLF_PLFATRS_IDX:
			this.plfatrs = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	/**
	 * Returns int despite its name and covers the eight int columns, two of them key columns.
	 * Short and string indices throw the type-mismatch exception.
	 */
	@Override
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
		case PLF_PLFMASKEYI_IDX:
			return this.plfmaskeyi;
		case PLF_PLFFTYKEYI_IDX:
			return this.plfftykeyi;
		case PLF_PLFSGRI_IDX:
			return this.plfsgri;
		case PLF_PLFSHAI_IDX:
			return this.plfshai;
		case PLF_PLFHSCI_IDX:
			return this.plfhsci;
		case PLF_PLFVSCI_IDX:
			return this.plfvsci;
		case PLF_PLFTRKI_IDX:
			return this.plftrki;
		case PLF_PLFBLSI_IDX:
			return this.plfblsi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Follows the same order as setShortField: the writeability check, then the switch, then the
	 * mark once the store has succeeded.
	 */
	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch (nIdx)
		{
		case PLF_PLFMASKEYI_IDX:
			this.plfmaskeyi = value;
			break;
		case PLF_PLFFTYKEYI_IDX:
			this.plfftykeyi = value;
			break;
		case PLF_PLFSGRI_IDX:
			this.plfsgri = value;
			break;
		case PLF_PLFSHAI_IDX:
			this.plfshai = value;
			break;
		case PLF_PLFHSCI_IDX:
			this.plfhsci = value;
			break;
		case PLF_PLFVSCI_IDX:
			this.plfvsci = value;
			break;
		case PLF_PLFTRKI_IDX:
			this.plftrki = value;
			break;
		case PLF_PLFBLSI_IDX:
			this.plfblsi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	/**
	 * Covers the seven string columns. Every numeric index throws the type-mismatch exception.
	 */
	@Override
	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
		case PLF_PLFFNTC_IDX:
			return this.plffntc;
		case PLF_PLFCOLC_IDX:
			return this.plfcolc;
		case PLF_PLFCSTC_IDX:
			return this.plfcstc;
		case PLF_PLFHOPC_IDX:
			return this.plfhopc;
		case PLF_PLFHCLC_IDX:
			return this.plfhclc;
		case PLF_PLFOPTC_IDX:
			return this.plfoptc;
		case PLF_PLFCLTC_IDX:
			return this.plfcltc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Checks writeability before null, while the typed string setters check null first. On a
	 * read-only instance given a null value, each path therefore reports a different failure.
	 */
	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
		case PLF_PLFFNTC_IDX:
			this.plffntc = value;
			break;
		case PLF_PLFCOLC_IDX:
			this.plfcolc = value;
			break;
		case PLF_PLFCSTC_IDX:
			this.plfcstc = value;
			break;
		case PLF_PLFHOPC_IDX:
			this.plfhopc = value;
			break;
		case PLF_PLFHCLC_IDX:
			this.plfhclc = value;
			break;
		case PLF_PLFOPTC_IDX:
			this.plfoptc = value;
			break;
		case PLF_PLFCLTC_IDX:
			this.plfcltc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	/**
	 * Unlike the typed getters, this one accepts all eleven short and int columns and widens
	 * shorts to int. For example, plfatrs at index 6 comes back as an int. Only the string indices
	 * throw.
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
		case PLF_PLFMTYS_IDX:
			return this.plfmtys;
		case PLF_PLFMASKEYI_IDX:
			return this.plfmaskeyi;
		case PLF_PLFTYPS_IDX:
			return this.plftyps;
		case PLF_PLFFTYKEYI_IDX:
			return this.plfftykeyi;
		case PLF_PLFSGRI_IDX:
			return this.plfsgri;
		case PLF_PLFATRS_IDX:
			return this.plfatrs;
		case PLF_PLFSHAI_IDX:
			return this.plfshai;
		case PLF_PLFHSCI_IDX:
			return this.plfhsci;
		case PLF_PLFVSCI_IDX:
			return this.plfvsci;
		case PLF_PLFTRKI_IDX:
			return this.plftrki;
		case PLF_PLFBLSI_IDX:
			return this.plfblsi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


	/**
	 * Builds the key from the four key columns; passing it to the PlfData(PlfKeyObj) constructor
	 * rebuilds a row with the same key and the same four marks.
	 */
	@Override
	public PlfKeyObj createKeyObj()
	{
		return new PlfKeyObj(this.plfmtys, this.plfmaskeyi, this.plftyps, this.plfftykeyi);
	}
	

	/**
	 * Returns the shared static array itself, not a copy, so every instance hands out the same
	 * array.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}
	

	/**
	 * This is the pattern every numeric setter follows: it checks writeability, stores the value,
	 * then marks the index. If assertIsWriteable throws, neither the value nor the mark changes.
	 */
	public void setPlfmtys(short value)
	{
		assertIsWriteable();
		this.plfmtys = value;
		this.modifiedFields.add(PLF_PLFMTYS_IDX);
	}
	public short getPlfmtys()
	{
		return this.plfmtys;
	}
	/**
	 * The condition overloads delegate first, so the condition is stored under the column index
	 * only if the plain setter did not throw.
	 */
	public void setPlfmtys(short value, ConditionEnum condition)
	{
		setPlfmtys(value);
		this.fieldConditions.put(PLF_PLFMTYS_IDX, condition);
	}
	

	public void setPlfmaskeyi(int value)
	{
		assertIsWriteable();
		this.plfmaskeyi = value;
		this.modifiedFields.add(PLF_PLFMASKEYI_IDX);
	}
	public int getPlfmaskeyi()
	{
		return this.plfmaskeyi;
	}
	public void setPlfmaskeyi(int value, ConditionEnum condition)
	{
		setPlfmaskeyi(value);
		this.fieldConditions.put(PLF_PLFMASKEYI_IDX, condition);
	}
	

	public void setPlftyps(short value)
	{
		assertIsWriteable();
		this.plftyps = value;
		this.modifiedFields.add(PLF_PLFTYPS_IDX);
	}
	public short getPlftyps()
	{
		return this.plftyps;
	}
	public void setPlftyps(short value, ConditionEnum condition)
	{
		setPlftyps(value);
		this.fieldConditions.put(PLF_PLFTYPS_IDX, condition);
	}
	

	public void setPlfftykeyi(int value)
	{
		assertIsWriteable();
		this.plfftykeyi = value;
		this.modifiedFields.add(PLF_PLFFTYKEYI_IDX);
	}
	public int getPlfftykeyi()
	{
		return this.plfftykeyi;
	}
	public void setPlfftykeyi(int value, ConditionEnum condition)
	{
		setPlfftykeyi(value);
		this.fieldConditions.put(PLF_PLFFTYKEYI_IDX, condition);
	}
	

	/**
	 * The string setters reject null before they check writeability, so a null argument fails in
	 * the same way on both writeable and read-only instances.
	 */
	public void setPlffntc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plffntc = value;
		this.modifiedFields.add(PLF_PLFFNTC_IDX);
	}
	public String getPlffntc()
	{
		return this.plffntc;
	}
	/**
	 * When the value is rejected, no condition is recorded, because the condition is put only
	 * after setPlffntc returns.
	 */
	public void setPlffntc(String value, ConditionEnum condition)
	{
		setPlffntc(value);
		this.fieldConditions.put(PLF_PLFFNTC_IDX, condition);
	}
	

	public void setPlfsgri(int value)
	{
		assertIsWriteable();
		this.plfsgri = value;
		this.modifiedFields.add(PLF_PLFSGRI_IDX);
	}
	public int getPlfsgri()
	{
		return this.plfsgri;
	}
	public void setPlfsgri(int value, ConditionEnum condition)
	{
		setPlfsgri(value);
		this.fieldConditions.put(PLF_PLFSGRI_IDX, condition);
	}
	

	public void setPlfatrs(short value)
	{
		assertIsWriteable();
		this.plfatrs = value;
		this.modifiedFields.add(PLF_PLFATRS_IDX);
	}
	public short getPlfatrs()
	{
		return this.plfatrs;
	}
	public void setPlfatrs(short value, ConditionEnum condition)
	{
		setPlfatrs(value);
		this.fieldConditions.put(PLF_PLFATRS_IDX, condition);
	}
	

	public void setPlfcolc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plfcolc = value;
		this.modifiedFields.add(PLF_PLFCOLC_IDX);
	}
	public String getPlfcolc()
	{
		return this.plfcolc;
	}
	public void setPlfcolc(String value, ConditionEnum condition)
	{
		setPlfcolc(value);
		this.fieldConditions.put(PLF_PLFCOLC_IDX, condition);
	}
	

	/**
	 * Has the same order and effects as the other int setters: writeability, store, then a mark at
	 * index 8.
	 */
	public void setPlfshai(int value)
	{
		assertIsWriteable();
		this.plfshai = value;
		this.modifiedFields.add(PLF_PLFSHAI_IDX);
	}
	public int getPlfshai()
	{
		return this.plfshai;
	}
	public void setPlfshai(int value, ConditionEnum condition)
	{
		setPlfshai(value);
		this.fieldConditions.put(PLF_PLFSHAI_IDX, condition);
	}
	

	public void setPlfhsci(int value)
	{
		assertIsWriteable();
		this.plfhsci = value;
		this.modifiedFields.add(PLF_PLFHSCI_IDX);
	}
	public int getPlfhsci()
	{
		return this.plfhsci;
	}
	public void setPlfhsci(int value, ConditionEnum condition)
	{
		setPlfhsci(value);
		this.fieldConditions.put(PLF_PLFHSCI_IDX, condition);
	}
	

	public void setPlfvsci(int value)
	{
		assertIsWriteable();
		this.plfvsci = value;
		this.modifiedFields.add(PLF_PLFVSCI_IDX);
	}
	public int getPlfvsci()
	{
		return this.plfvsci;
	}
	public void setPlfvsci(int value, ConditionEnum condition)
	{
		setPlfvsci(value);
		this.fieldConditions.put(PLF_PLFVSCI_IDX, condition);
	}
	

	public void setPlftrki(int value)
	{
		assertIsWriteable();
		this.plftrki = value;
		this.modifiedFields.add(PLF_PLFTRKI_IDX);
	}
	public int getPlftrki()
	{
		return this.plftrki;
	}
	public void setPlftrki(int value, ConditionEnum condition)
	{
		setPlftrki(value);
		this.fieldConditions.put(PLF_PLFTRKI_IDX, condition);
	}
	

	/**
	 * Marks index 12, the last of the int columns before the string columns that follow.
	 */
	public void setPlfblsi(int value)
	{
		assertIsWriteable();
		this.plfblsi = value;
		this.modifiedFields.add(PLF_PLFBLSI_IDX);
	}
	public int getPlfblsi()
	{
		return this.plfblsi;
	}
	public void setPlfblsi(int value, ConditionEnum condition)
	{
		setPlfblsi(value);
		this.fieldConditions.put(PLF_PLFBLSI_IDX, condition);
	}
	

	public void setPlfcstc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plfcstc = value;
		this.modifiedFields.add(PLF_PLFCSTC_IDX);
	}
	public String getPlfcstc()
	{
		return this.plfcstc;
	}
	public void setPlfcstc(String value, ConditionEnum condition)
	{
		setPlfcstc(value);
		this.fieldConditions.put(PLF_PLFCSTC_IDX, condition);
	}
	

	public void setPlfhopc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plfhopc = value;
		this.modifiedFields.add(PLF_PLFHOPC_IDX);
	}
	public String getPlfhopc()
	{
		return this.plfhopc;
	}
	public void setPlfhopc(String value, ConditionEnum condition)
	{
		setPlfhopc(value);
		this.fieldConditions.put(PLF_PLFHOPC_IDX, condition);
	}
	

	public void setPlfhclc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plfhclc = value;
		this.modifiedFields.add(PLF_PLFHCLC_IDX);
	}
	public String getPlfhclc()
	{
		return this.plfhclc;
	}
	public void setPlfhclc(String value, ConditionEnum condition)
	{
		setPlfhclc(value);
		this.fieldConditions.put(PLF_PLFHCLC_IDX, condition);
	}
	

	public void setPlfoptc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plfoptc = value;
		this.modifiedFields.add(PLF_PLFOPTC_IDX);
	}
	public String getPlfoptc()
	{
		return this.plfoptc;
	}
	public void setPlfoptc(String value, ConditionEnum condition)
	{
		setPlfoptc(value);
		this.fieldConditions.put(PLF_PLFOPTC_IDX, condition);
	}
	

	/**
	 * Covers the last column, index 17. FIELDINFO gives it 2000, the same as plfoptc.
	 */
	public void setPlfcltc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.plfcltc = value;
		this.modifiedFields.add(PLF_PLFCLTC_IDX);
	}
	public String getPlfcltc()
	{
		return this.plfcltc;
	}
	public void setPlfcltc(String value, ConditionEnum condition)
	{
		setPlfcltc(value);
		this.fieldConditions.put(PLF_PLFCLTC_IDX, condition);
	}
	

	/**
	 * Collects changes in a private PlfData and never exposes it directly. Both the constructor
	 * that copies and build() work on clones, so neither the source row nor a row already built
	 * changes when the builder is used again.
	 */
	public static final class Builder
	{
		private final PlfData data;
	
		public Builder()
		{
			data = new PlfData();
		}
		
		/**
		 * value.clone() means the caller's row is left as it is. A null argument throws
		 * NullPointerException here.
		 */
		public Builder(PlfData value)
		{
			data = value.clone();
		}
		
		/**
		 * Each call returns a new clone, so one builder can produce several independent rows; each
		 * carries the builder's modified marks and conditions.
		 */
		public PlfData build()
		{
			return data.clone();
		}
		
		/**
		 * Every builder setter delegates to the matching PlfData setter, so the writeability and
		 * null checks and their exceptions pass straight through to the caller of the chain.
		 */
		public Builder setPlfmtys(short value)
		{
			data.setPlfmtys(value);
			return this;
		}
	
		public Builder setPlfmtys(short value, ConditionEnum condition)
		{
			data.setPlfmtys(value, condition);
			return this;
		}
		
		
		public Builder setPlfmaskeyi(int value)
		{
			data.setPlfmaskeyi(value);
			return this;
		}
	
		public Builder setPlfmaskeyi(int value, ConditionEnum condition)
		{
			data.setPlfmaskeyi(value, condition);
			return this;
		}
		
		
		public Builder setPlftyps(short value)
		{
			data.setPlftyps(value);
			return this;
		}
	
		public Builder setPlftyps(short value, ConditionEnum condition)
		{
			data.setPlftyps(value, condition);
			return this;
		}
		
		
		public Builder setPlfftykeyi(int value)
		{
			data.setPlfftykeyi(value);
			return this;
		}
	
		public Builder setPlfftykeyi(int value, ConditionEnum condition)
		{
			data.setPlfftykeyi(value, condition);
			return this;
		}
		
		
		/**
		 * A null string throws from PlfData.setPlffntc, and the builder's data keeps its earlier
		 * value.
		 */
		public Builder setPlffntc(String value)
		{
			data.setPlffntc(value);
			return this;
		}
	
		public Builder setPlffntc(String value, ConditionEnum condition)
		{
			data.setPlffntc(value, condition);
			return this;
		}
		
		
		public Builder setPlfsgri(int value)
		{
			data.setPlfsgri(value);
			return this;
		}
	
		public Builder setPlfsgri(int value, ConditionEnum condition)
		{
			data.setPlfsgri(value, condition);
			return this;
		}
		
		
		public Builder setPlfatrs(short value)
		{
			data.setPlfatrs(value);
			return this;
		}
	
		public Builder setPlfatrs(short value, ConditionEnum condition)
		{
			data.setPlfatrs(value, condition);
			return this;
		}
		
		
		public Builder setPlfcolc(String value)
		{
			data.setPlfcolc(value);
			return this;
		}
	
		public Builder setPlfcolc(String value, ConditionEnum condition)
		{
			data.setPlfcolc(value, condition);
			return this;
		}
		
		
		public Builder setPlfshai(int value)
		{
			data.setPlfshai(value);
			return this;
		}
	
		public Builder setPlfshai(int value, ConditionEnum condition)
		{
			data.setPlfshai(value, condition);
			return this;
		}
		
		
		public Builder setPlfhsci(int value)
		{
			data.setPlfhsci(value);
			return this;
		}
	
		public Builder setPlfhsci(int value, ConditionEnum condition)
		{
			data.setPlfhsci(value, condition);
			return this;
		}
		
		
		public Builder setPlfvsci(int value)
		{
			data.setPlfvsci(value);
			return this;
		}
	
		public Builder setPlfvsci(int value, ConditionEnum condition)
		{
			data.setPlfvsci(value, condition);
			return this;
		}
		
		
		public Builder setPlftrki(int value)
		{
			data.setPlftrki(value);
			return this;
		}
	
		public Builder setPlftrki(int value, ConditionEnum condition)
		{
			data.setPlftrki(value, condition);
			return this;
		}
		
		
		public Builder setPlfblsi(int value)
		{
			data.setPlfblsi(value);
			return this;
		}
	
		public Builder setPlfblsi(int value, ConditionEnum condition)
		{
			data.setPlfblsi(value, condition);
			return this;
		}
		
		
		public Builder setPlfcstc(String value)
		{
			data.setPlfcstc(value);
			return this;
		}
	
		public Builder setPlfcstc(String value, ConditionEnum condition)
		{
			data.setPlfcstc(value, condition);
			return this;
		}
		
		
		public Builder setPlfhopc(String value)
		{
			data.setPlfhopc(value);
			return this;
		}
	
		public Builder setPlfhopc(String value, ConditionEnum condition)
		{
			data.setPlfhopc(value, condition);
			return this;
		}
		
		
		public Builder setPlfhclc(String value)
		{
			data.setPlfhclc(value);
			return this;
		}
	
		public Builder setPlfhclc(String value, ConditionEnum condition)
		{
			data.setPlfhclc(value, condition);
			return this;
		}
		
		
		public Builder setPlfoptc(String value)
		{
			data.setPlfoptc(value);
			return this;
		}
	
		public Builder setPlfoptc(String value, ConditionEnum condition)
		{
			data.setPlfoptc(value, condition);
			return this;
		}
		
		
		public Builder setPlfcltc(String value)
		{
			data.setPlfcltc(value);
			return this;
		}
	
		/**
		 * As with every other condition setter, the condition is recorded only if the value was
		 * accepted, and the builder itself is returned for chaining.
		 */
		public Builder setPlfcltc(String value, ConditionEnum condition)
		{
			data.setPlfcltc(value, condition);
			return this;
		}
		
		
	}
	
}
