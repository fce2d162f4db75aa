/*
 * Holds one record of thirty typed fields and lets generic dataset code reach each field by index,
 * while application code can use named getters and setters. The _IDX constants, FIELDINFO and the
 * typed get/set*Field switches all rely on the same index numbering. Each setter stores the value
 * and adds the field's index to the inherited modifiedFields. The condition variants also store a
 * ConditionEnum in fieldConditions. The key is the two fields listed in KEYLIST, and hashCode,
 * createKeyObj and the key constructors use only those two, while equals compares all thirty
 * values. The nested Builder edits a private copy and hands out clones of it.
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
 * Because the class is final, the instanceof test in equals stays symmetric, and no subclass can
 * add fields that assign, clear or equals would not know about.
 */
public final class KorData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each value is both the position of the field's entry in FIELDINFO and the case label the
	 * typed get/set switches dispatch on. The values run from 0 to 29 with no gaps, so they match
	 * FIELDINFO only while its order stays the same.
	 */
	public static final int KOR_KORKEYI_IDX = 0;
	public static final int KOR_KORSDSKEYI_IDX = 1;
	public static final int KOR_KOROBJKEYI_IDX = 2;
	public static final int KOR_KORTYPS_IDX = 3;
	public static final int KOR_KORVARKEYI_IDX = 4;
	public static final int KOR_KORSTAKEYS_IDX = 5;
	public static final int KOR_KORBEZC_IDX = 6;
	public static final int KOR_KORSNRS_IDX = 7;
	public static final int KOR_KORPOXI_IDX = 8;
	public static final int KOR_KORPOYI_IDX = 9;
	public static final int KOR_KORINFC_IDX = 10;
	public static final int KOR_KORBNAC_IDX = 11;
	public static final int KOR_KORDFSD_IDX = 12;
	public static final int KOR_KORFLFS_IDX = 13;
	public static final int KOR_KORBNEC_IDX = 14;
	public static final int KOR_KORDTED_IDX = 15;
	public static final int KOR_KORSYMS_IDX = 16;
	public static final int KOR_KORVNRS_IDX = 17;
	public static final int KOR_KORTXTC_IDX = 18;
	public static final int KOR_KORWIDI_IDX = 19;
	public static final int KOR_KORHEII_IDX = 20;
	public static final int KOR_KORSHAS_IDX = 21;
	public static final int KOR_KORDATD_IDX = 22;
	public static final int KOR_KORVF1C_IDX = 23;
	public static final int KOR_KORVF2C_IDX = 24;
	public static final int KOR_KORVF3C_IDX = 25;
	public static final int KOR_KORVF4C_IDX = 26;
	public static final int KOR_KORVF5C_IDX = 27;
	public static final int KOR_KORORIPOXI_IDX = 28;
	public static final int KOR_KORORIPOYI_IDX = 29;

	/**
	 * There is one entry per field, in index order, and the first argument of each entry equals
	 * its array position and its _IDX constant. The third argument matches the Java type of the
	 * member: 1 for the short fields, 2 for int, 14 for String and 8 for Date. A new field
	 * therefore needs an entry here, a constant, a member, lines in clear, assign and equals, and
	 * a case in the matching typed switch. The lookups index this array directly, so an index
	 * outside 0 to 29 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 1,   2,    "korkeyi",           0, 0 ),
		new FieldInfo( 1, 9,   2,    "korsdskeyi",        0, 0 ),
		new FieldInfo( 2, 0,   2,    "korobjkeyi",        0, 0 ),
		new FieldInfo( 3, 0,   1,    "kortyps",           0, 0 ),
		new FieldInfo( 4, 0,   2,    "korvarkeyi",        0, 0 ),
		new FieldInfo( 5, 10,  1,    "korstakeys",        0, 0 ),
		new FieldInfo( 6, 0,   14,   "korbezc",           80, 0 ),
		new FieldInfo( 7, 0,   1,    "korsnrs",           0, 0 ),
		new FieldInfo( 8, 0,   2,    "korpoxi",           0, 0 ),
		new FieldInfo( 9, 0,   2,    "korpoyi",           0, 0 ),
		new FieldInfo( 10, 2,  14,   "korinfc",           2000, 0 ),
		new FieldInfo( 11, 2,  14,   "korbnac",           20, 0 ),
		new FieldInfo( 12, 2,  8,    "kordfsd",           0, 0 ),
		new FieldInfo( 13, 2,  1,    "korflfs",           0, 0 ),
		new FieldInfo( 14, 2,  14,   "korbnec",           20, 0 ),
		new FieldInfo( 15, 2,  8,    "kordted",           0, 0 ),
		new FieldInfo( 16, 2,  1,    "korsyms",           0, 0 ),
		new FieldInfo( 17, 2,  1,    "korvnrs",           0, 0 ),
		new FieldInfo( 18, 2,  14,   "kortxtc",           250, 0 ),
		new FieldInfo( 19, 2,  2,    "korwidi",           0, 0 ),
		new FieldInfo( 20, 2,  2,    "korheii",           0, 0 ),
		new FieldInfo( 21, 2,  1,    "korshas",           0, 0 ),
		new FieldInfo( 22, 2,  8,    "kordatd",           0, 0 ),
		new FieldInfo( 23, 2,  14,   "korvf1c",           2000, 0 ),
		new FieldInfo( 24, 2,  14,   "korvf2c",           2000, 0 ),
		new FieldInfo( 25, 2,  14,   "korvf3c",           2000, 0 ),
		new FieldInfo( 26, 2,  14,   "korvf4c",           2000, 0 ),
		new FieldInfo( 27, 2,  14,   "korvf5c",           2000, 0 ),
		new FieldInfo( 28, 2,  2,    "kororipoxi",        0, 0 ),
		new FieldInfo( 29, 2,  2,    "kororipoyi",        0, 0 ),
	};

	/**
	 * One instance is shared by every record and built over the same FIELDINFO array; getTabName
	 * and getTableInfo read from it.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "kor", FIELDINFO, 0 );

	/**
	 * The two key fields appear in the order createKeyObj passes them to KorKeyObj: korkeyi first,
	 * then korsdskeyi. getKeyList hands out this array itself, so a caller that wrote into it
	 * would change the key list for every instance.
	 */
	private static final int[] KEYLIST = { KOR_KORKEYI_IDX, KOR_KORSDSKEYI_IDX };

	// Attributes of the dataobject
	private int korkeyi;
	private int korsdskeyi;
	private int korobjkeyi;
	private short kortyps;
	private int korvarkeyi;
	private short korstakeys;
	/**
	 * String members start as "" in clear(), and each setter passes a new value to
	 * SafeGuard.notNull before storing it. equals compares them with Objects.equals, which also
	 * copes with null.
	 */
	private String korbezc;
	private short korsnrs;
	private int korpoxi;
	private int korpoyi;
	private String korinfc;
	private String korbnac;
	/**
	 * Date members are held by reference. clear() gives each one its own new Date, but the setters
	 * store the caller's object and the getters return the stored object. Mutating a returned Date
	 * therefore changes this record without adding the field to modifiedFields.
	 */
	private Date kordfsd;
	private short korflfs;
	private String korbnec;
	private Date kordted;
	private short korsyms;
	private short korvnrs;
	private String kortxtc;
	private int korwidi;
	private int korheii;
	private short korshas;
	private Date kordatd;
	private String korvf1c;
	private String korvf2c;
	private String korvf3c;
	private String korvf4c;
	private String korvf5c;
	private int kororipoxi;
	private int kororipoyi;

	// Constructor
	public KorData() {
		// clear() gives every field its empty value and empties modifiedFields, so a new instance
		// starts with nothing marked as modified.
		this.clear();
	}

	public KorData( KorKeyObj key ) {
		// clear() runs first so the twenty-eight non-key fields get their defaults before the key
		// is copied in. A null key throws NullPointerException on the next line.
		this.clear();
		this.korkeyi = key.getKorkeyi();
		this.korsdskeyi = key.getKorsdskeyi();
		// Afterwards modifiedFields holds exactly the KEYLIST indices 0 and 1, so the new record
		// reports only its key as set. This is the same state the (int, int) constructor reaches.
		this.modifiedFields.clear();
		for ( int field : getKeyList() ) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * This gives the same result as the KorKeyObj constructor, with the key parts passed directly.
	 * Like that constructor, it writes the fields without calling assertIsWriteable.
	 */
	public KorData( int korkeyi, int korsdskeyi ) {
		this.clear();
		this.korkeyi = korkeyi;
		this.korsdskeyi = korsdskeyi;
		this.modifiedFields.add( KOR_KORKEYI_IDX );
		this.modifiedFields.add( KOR_KORSDSKEYI_IDX );
	}

	// Copy-Constructor
	public KorData( KorData dataset ) {
		// No clear() is needed here, because assign overwrites all thirty fields and replaces the
		// three tracking collections with copies of the source's.
		this.assign(dataset);
	}

	@Override
	public KorData clone() {
		// The copy is built through the copy constructor rather than Object.clone, so no
		// CloneNotSupportedException can arise. Strings and Dates are shared with the source, as
		// described in assign.
		return new KorData(this);
	}

	// Static access methods
	public static int numKorFields() {
		// The static lookups read FIELDINFO without needing an instance, and each returns the same
		// value as its instance counterpart below.
		return FIELDINFO.length;
	}

	public static int getKorFieldType( int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getKorFieldName( int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getKorFieldFlags( int nIdx ) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKorFieldLength( int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findKorField( String fieldname ) {
		// indexOf is inherited and is given this class to search. A result of -1 becomes an
		// IllegalArgumentException that carries the name, so callers get either an index or an
		// exception, never -1.
		int idx =  indexOf( KorData.class, fieldname );
		if (idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldname);
	}

	// non-static access methods
	@Override
	public int numFields() {
		// This is always 30, the length of FIELDINFO and the number of _IDX constants.
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType( int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}

	@Override

	public String getFieldName( int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags( int nIdx ) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen( int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KorData createDataSet() {
		// Returns a new empty record, not a copy of this one; clone or the copy constructor keeps
		// the values.
		return new KorData();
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
		// The reference descriptions are kept in KorDataRef, and this method only returns that
		// shared array.
		return KorDataRef.TABLEREFINFO;
	}

	@Override
	public void assign( AbstractDataSet ds ) {
		// The argument is checked first, so nothing is read from a null argument.
		SafeGuard.notNull( ds, "DataSet to assign missing");

		// Only another KorData is accepted. Any other dataset type skips every assignment and
		// reaches the IllegalArgumentException at the end, leaving this object unchanged.
		if ( ds instanceof KorData ) {
			KorData dataobject = (KorData) ds;
			// Ints and shorts are copied by value. Strings and Dates copy the reference, so after
			// assign the two records hold the same Date instances.
			this.korkeyi = dataobject.korkeyi;
			this.korsdskeyi = dataobject.korsdskeyi;
			this.korobjkeyi = dataobject.korobjkeyi;
			this.kortyps = dataobject.kortyps;
			this.korvarkeyi = dataobject.korvarkeyi;
			this.korstakeys = dataobject.korstakeys;
			this.korbezc = dataobject.korbezc;
			this.korsnrs = dataobject.korsnrs;
			this.korpoxi = dataobject.korpoxi;
			this.korpoyi = dataobject.korpoyi;
			this.korinfc = dataobject.korinfc;
			this.korbnac = dataobject.korbnac;
			// kordfsd, kordted and kordatd become the very same Date objects as in the source, so
			// calling setTime on one record's date also changes the other record.
			this.kordfsd = dataobject.kordfsd;
			this.korflfs = dataobject.korflfs;
			this.korbnec = dataobject.korbnec;
			this.kordted = dataobject.kordted;
			this.korsyms = dataobject.korsyms;
			this.korvnrs = dataobject.korvnrs;
			this.kortxtc = dataobject.kortxtc;
			this.korwidi = dataobject.korwidi;
			this.korheii = dataobject.korheii;
			this.korshas = dataobject.korshas;
			this.kordatd = dataobject.kordatd;
			this.korvf1c = dataobject.korvf1c;
			this.korvf2c = dataobject.korvf2c;
			this.korvf3c = dataobject.korvf3c;
			this.korvf4c = dataobject.korvf4c;
			this.korvf5c = dataobject.korvf5c;
			this.kororipoxi = dataobject.kororipoxi;
			this.kororipoyi = dataobject.kororipoyi;

			// The tracking state is replaced, not merged. A field this object had marked but the
			// source had not is no longer marked afterwards. The null checks leave the collection
			// empty when the source's getter returns null.
			this.modifiedFields.clear();
			if (dataobject.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataobject.getModifiedFields());
			}

			// Conditions follow the same clear-then-copy rule, so any conditions set on this
			// object before assign are dropped.
			this.fieldConditions.clear();
			if (dataobject.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataobject.getFieldConditions());
			}

			// notBindableFields is replaced in the same way as the two collections above.
			this.notBindableFields.clear();
			if (dataobject.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataobject.getNotBindableFields());
			}

			// Returning here means the exception below is reached only for an argument that is not
			// a KorData.
			return;
		}
		throw new IllegalArgumentException("Expected KorData");
	}

	@Override
	public void clear() {
		// Only modifiedFields is emptied, so fieldConditions and notBindableFields keep their
		// entries and an earlier condition stays attached to its index. assertIsWriteable is not
		// called, and none of the resets below is recorded as a modification.
		this.modifiedFields.clear();
		this.korkeyi = 0;
		this.korsdskeyi = 0;
		this.korobjkeyi = 0;
		this.kortyps = 0;
		this.korvarkeyi = 0;
		this.korstakeys = 0;
		// Strings reset to "" rather than null, so the getters return a usable value on a fresh
		// record.
		this.korbezc = "";
		this.korsnrs = 0;
		this.korpoxi = 0;
		this.korpoyi = 0;
		this.korinfc = "";
		this.korbnac = "";
		// Each Date member gets a new Date holding the default date's time. Records therefore
		// never share a default Date with each other or with the object CMDate returns.
		this.kordfsd = new Date( CMDate.getDefaultDate().getTime() );
		this.korflfs = 0;
		this.korbnec = "";
		this.kordted = new Date( CMDate.getDefaultDate().getTime() );
		this.korsyms = 0;
		this.korvnrs = 0;
		this.kortxtc = "";
		this.korwidi = 0;
		this.korheii = 0;
		this.korshas = 0;
		this.kordatd = new Date( CMDate.getDefaultDate().getTime() );
		this.korvf1c = "";
		this.korvf2c = "";
		this.korvf3c = "";
		this.korvf4c = "";
		this.korvf5c = "";
		this.kororipoxi = 0;
		this.kororipoyi = 0;
	}

	@Override
	public boolean equals( Object o ) {
		// This identity check comes before comparing thirty fields.
		if (this == o)
			return true;
		// Since the class is final, this accepts only KorData objects. null fails instanceof and
		// yields false.
		if ( o instanceof KorData ) {
			KorData those = (KorData) o;

			// Every field value is compared, using Objects.equals for Strings and Dates, so Dates
			// compare by time value. modifiedFields, fieldConditions and notBindableFields are not
			// compared, so two records with the same values but different modification state are
			// equal.
			return (this.korkeyi == those.korkeyi)
				&& (this.korsdskeyi == those.korsdskeyi)
				&& (this.korobjkeyi == those.korobjkeyi)
				&& (this.kortyps == those.kortyps)
				&& (this.korvarkeyi == those.korvarkeyi)
				&& (this.korstakeys == those.korstakeys)
				&& Objects.equals( this.korbezc, those.korbezc )
				&& (this.korsnrs == those.korsnrs)
				&& (this.korpoxi == those.korpoxi)
				&& (this.korpoyi == those.korpoyi)
				&& Objects.equals( this.korinfc, those.korinfc )
				&& Objects.equals( this.korbnac, those.korbnac )
				&& Objects.equals( this.kordfsd, those.kordfsd )
				&& (this.korflfs == those.korflfs)
				&& Objects.equals( this.korbnec, those.korbnec )
				&& Objects.equals( this.kordted, those.kordted )
				&& (this.korsyms == those.korsyms)
				&& (this.korvnrs == those.korvnrs)
				&& Objects.equals( this.kortxtc, those.kortxtc )
				&& (this.korwidi == those.korwidi)
				&& (this.korheii == those.korheii)
				&& (this.korshas == those.korshas)
				&& Objects.equals( this.kordatd, those.kordatd )
				&& Objects.equals( this.korvf1c, those.korvf1c )
				&& Objects.equals( this.korvf2c, those.korvf2c )
				&& Objects.equals( this.korvf3c, those.korvf3c )
				&& Objects.equals( this.korvf4c, those.korvf4c )
				&& Objects.equals( this.korvf5c, those.korvf5c )
				&& (this.kororipoxi == those.kororipoxi)
				&& (this.kororipoyi == those.kororipoyi);
		} else return false;
	}

	/**
	 * XOR with unsigned right shifts spreads the higher bits into the low bits. Inputs that differ
	 * only in high bits, such as a korsdskeyi shifted left by 16, then also differ in the low bits
	 * a HashMap uses to pick a bucket.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Only the key is hashed. Because << binds tighter than ^, the input is korkeyi ^
		// (korsdskeyi << 16). With korkeyi 1 and korsdskeyi 2 the input is 0x20001, and smear
		// turns it into 0x20021 and then 0x22423, which is 140323. Equal records have equal keys,
		// so this stays consistent with equals. Changing a key field changes the hash, so the key
		// of a record stored in a HashSet must not change.
		return this.smear(korkeyi ^ korsdskeyi << 16);
	}

	@Override
	public int getCMHash() {
		// This returns korkeyi alone, so records that differ only in korsdskeyi share this value.
		return korkeyi;
	}

	// Get/set functions for dbms Types
	@Override
	public short getShortField( int nIdx ) {
		short result;
		// Only the seven short fields have a case here: kortyps, korstakeys, korsnrs, korflfs,
		// korsyms, korvnrs and korshas.
		switch ( nIdx ) {
			case KOR_KORTYPS_IDX:
			{
				result = this.kortyps;
				break;
			}
			case KOR_KORSTAKEYS_IDX:
			{
				result = this.korstakeys;
				break;
			}
			case KOR_KORSNRS_IDX:
			{
				result = this.korsnrs;
				break;
			}
			case KOR_KORFLFS_IDX:
			{
				result = this.korflfs;
				break;
			}
			case KOR_KORSYMS_IDX:
			{
				result = this.korsyms;
				break;
			}
			case KOR_KORVNRS_IDX:
			{
				result = this.korvnrs;
				break;
			}
			case KOR_KORSHAS_IDX:
			{
				result = this.korshas;
				break;
			}
			default:
			{
				// An index of another type, or one outside 0 to 29, ends here with the
				// DATASET_TYPE_MISMATCH text; the value is never converted.
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		return result;
	}

	@Override
	public void setShortField( int nIdx, short value ) {
		// This runs before the switch, so the writeability check applies even when the index turns
		// out to be wrong.
		assertIsWriteable();
		switch ( nIdx ) {
			case KOR_KORTYPS_IDX:
			{
				this.kortyps = value;
				break;
			}
			case KOR_KORSTAKEYS_IDX:
			{
				this.korstakeys = value;
				break;
			}
			case KOR_KORSNRS_IDX:
			{
				this.korsnrs = value;
				break;
			}
			case KOR_KORFLFS_IDX:
			{
				this.korflfs = value;
				break;
			}
			case KOR_KORSYMS_IDX:
			{
				this.korsyms = value;
				break;
			}
			case KOR_KORVNRS_IDX:
			{
				this.korvnrs = value;
				break;
			}
			case KOR_KORSHAS_IDX:
			{
				this.korshas = value;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		// This line is reached only after a matching case, because the default branch throws, so a
		// bad index never marks a field. The generic setters record no ConditionEnum, and a
		// condition already stored for the index stays.
		this.modifiedFields.add( nIdx );
	}

	@Override
	public int getLongField( int nIdx ) {
		int result;
		// The ten cases here are the int fields, whatever the method name suggests. Short fields
		// fall to the exception; getNumericField reads both kinds.
		switch ( nIdx ) {
			case KOR_KORKEYI_IDX:
			{
				result = this.korkeyi;
				break;
			}
			case KOR_KORSDSKEYI_IDX:
			{
				result = this.korsdskeyi;
				break;
			}
			case KOR_KOROBJKEYI_IDX:
			{
				result = this.korobjkeyi;
				break;
			}
			case KOR_KORVARKEYI_IDX:
			{
				result = this.korvarkeyi;
				break;
			}
			case KOR_KORPOXI_IDX:
			{
				result = this.korpoxi;
				break;
			}
			case KOR_KORPOYI_IDX:
			{
				result = this.korpoyi;
				break;
			}
			case KOR_KORWIDI_IDX:
			{
				result = this.korwidi;
				break;
			}
			case KOR_KORHEII_IDX:
			{
				result = this.korheii;
				break;
			}
			case KOR_KORORIPOXI_IDX:
			{
				result = this.kororipoxi;
				break;
			}
			case KOR_KORORIPOYI_IDX:
			{
				result = this.kororipoyi;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		return result;
	}

	@Override
	public void setLongField( int nIdx, int value ) {
		assertIsWriteable();
		switch ( nIdx ) {
			case KOR_KORKEYI_IDX:
			{
				// Writing index 0 or 1 changes the key, so hashCode and the result of createKeyObj
				// change along with it.
				this.korkeyi = value;
				break;
			}
			case KOR_KORSDSKEYI_IDX:
			{
				this.korsdskeyi = value;
				break;
			}
			case KOR_KOROBJKEYI_IDX:
			{
				this.korobjkeyi = value;
				break;
			}
			case KOR_KORVARKEYI_IDX:
			{
				this.korvarkeyi = value;
				break;
			}
			case KOR_KORPOXI_IDX:
			{
				this.korpoxi = value;
				break;
			}
			case KOR_KORPOYI_IDX:
			{
				this.korpoyi = value;
				break;
			}
			case KOR_KORWIDI_IDX:
			{
				this.korwidi = value;
				break;
			}
			case KOR_KORHEII_IDX:
			{
				this.korheii = value;
				break;
			}
			case KOR_KORORIPOXI_IDX:
			{
				this.kororipoxi = value;
				break;
			}
			case KOR_KORORIPOYI_IDX:
			{
				this.kororipoyi = value;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		this.modifiedFields.add( nIdx );
	}

	@Override
	public String getStringField( int nIdx ) {
		// The ten String fields are covered. Strings are immutable, so returning the stored
		// reference cannot change the record.
		String  result;
		switch ( nIdx ) {
			case KOR_KORBEZC_IDX:
			{
				result = this.korbezc;
				break;
			}
			case KOR_KORINFC_IDX:
			{
				result = this.korinfc;
				break;
			}
			case KOR_KORBNAC_IDX:
			{
				result = this.korbnac;
				break;
			}
			case KOR_KORBNEC_IDX:
			{
				result = this.korbnec;
				break;
			}
			case KOR_KORTXTC_IDX:
			{
				result = this.kortxtc;
				break;
			}
			case KOR_KORVF1C_IDX:
			{
				result = this.korvf1c;
				break;
			}
			case KOR_KORVF2C_IDX:
			{
				result = this.korvf2c;
				break;
			}
			case KOR_KORVF3C_IDX:
			{
				result = this.korvf3c;
				break;
			}
			case KOR_KORVF4C_IDX:
			{
				result = this.korvf4c;
				break;
			}
			case KOR_KORVF5C_IDX:
			{
				result = this.korvf5c;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		return result;
	}

	@Override
	public void setStringField( int nIdx, String value ) {
		assertIsWriteable();
		// Here the writeability check runs before the null check, the opposite order to the named
		// String setters such as setKorbezc.
		SafeGuard.notNull(value, "Set method called with null value");

		switch ( nIdx ) {
			case KOR_KORBEZC_IDX:
			{
				this.korbezc = value;
				break;
			}
			case KOR_KORINFC_IDX:
			{
				this.korinfc = value;
				break;
			}
			case KOR_KORBNAC_IDX:
			{
				this.korbnac = value;
				break;
			}
			case KOR_KORBNEC_IDX:
			{
				this.korbnec = value;
				break;
			}
			case KOR_KORTXTC_IDX:
			{
				this.kortxtc = value;
				break;
			}
			case KOR_KORVF1C_IDX:
			{
				this.korvf1c = value;
				break;
			}
			case KOR_KORVF2C_IDX:
			{
				this.korvf2c = value;
				break;
			}
			case KOR_KORVF3C_IDX:
			{
				this.korvf3c = value;
				break;
			}
			case KOR_KORVF4C_IDX:
			{
				this.korvf4c = value;
				break;
			}
			case KOR_KORVF5C_IDX:
			{
				this.korvf5c = value;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		this.modifiedFields.add( nIdx );
	}

	@Override
	public Date getDateTimeField( int nIdx ) {
		Date result;
		// The three Date fields are covered, and the stored Date itself is returned, not a copy.
		switch ( nIdx ) {
			case KOR_KORDFSD_IDX:
			{
				result = this.kordfsd;
				break;
			}
			case KOR_KORDTED_IDX:
			{
				result = this.kordted;
				break;
			}
			case KOR_KORDATD_IDX:
			{
				result = this.kordatd;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		return result;
	}

	@Override
	public void setDateTimeField( int nIdx, Date value ) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch ( nIdx ) {
			case KOR_KORDFSD_IDX:
			{
				// The caller's Date is stored as is, so later changes the caller makes to that
				// object show up in this record.
				this.kordfsd = value;
				break;
			}
			case KOR_KORDTED_IDX:
			{
				this.kordted = value;
				break;
			}
			case KOR_KORDATD_IDX:
			{
				this.kordatd = value;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		this.modifiedFields.add( nIdx );
	}

	@Override
	public int getNumericField( int nIdx ) {
		int result;
		// Every short and int field, seventeen in all, is read as an int. Shorts widen with their
		// sign kept, so a kortyps of -1 comes back as -1. String and Date indices fall to the
		// exception.
		switch ( nIdx ) {
			case KOR_KORKEYI_IDX:
			{
				result = this.korkeyi;
				break;
			}
			case KOR_KORSDSKEYI_IDX:
			{
				result = this.korsdskeyi;
				break;
			}
			case KOR_KOROBJKEYI_IDX:
			{
				result = this.korobjkeyi;
				break;
			}
			case KOR_KORTYPS_IDX:
			{
				result = this.kortyps;
				break;
			}
			case KOR_KORVARKEYI_IDX:
			{
				result = this.korvarkeyi;
				break;
			}
			case KOR_KORSTAKEYS_IDX:
			{
				result = this.korstakeys;
				break;
			}
			case KOR_KORSNRS_IDX:
			{
				result = this.korsnrs;
				break;
			}
			case KOR_KORPOXI_IDX:
			{
				result = this.korpoxi;
				break;
			}
			case KOR_KORPOYI_IDX:
			{
				result = this.korpoyi;
				break;
			}
			case KOR_KORFLFS_IDX:
			{
				result = this.korflfs;
				break;
			}
			case KOR_KORSYMS_IDX:
			{
				result = this.korsyms;
				break;
			}
			case KOR_KORVNRS_IDX:
			{
				result = this.korvnrs;
				break;
			}
			case KOR_KORWIDI_IDX:
			{
				result = this.korwidi;
				break;
			}
			case KOR_KORHEII_IDX:
			{
				result = this.korheii;
				break;
			}
			case KOR_KORSHAS_IDX:
			{
				result = this.korshas;
				break;
			}
			case KOR_KORORIPOXI_IDX:
			{
				result = this.kororipoxi;
				break;
			}
			case KOR_KORORIPOYI_IDX:
			{
				result = this.kororipoyi;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
		return result;
	}

	@Override
	public KorKeyObj createKeyObj() {
		// The key object is built from the current key values, so it reflects key setter calls
		// made before this call but not later ones.
		return new KorKeyObj(korkeyi, korsdskeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	// Get/Set-Functions for Class KorData
	// Methods of Field korkeyi
	public void setKorkeyi( int value ) {
		// The named setters share one pattern: check writeability, store the value, then add the
		// field's constant to modifiedFields. Each call marks the field even when the value is
		// unchanged.
		assertIsWriteable();

		this.korkeyi = value;
		this.modifiedFields.add( KOR_KORKEYI_IDX );
	}

	public int getKorkeyi() {

		return this.korkeyi;
	}

	public void setKorkeyi( int value, ConditionEnum condition ) {
		this.setKorkeyi( value );
		// The condition is stored only after the plain setter returns, so if that setter throws,
		// fieldConditions is left as it was. A later plain setKorkeyi call does not remove the
		// stored condition.
		this.fieldConditions.put( KOR_KORKEYI_IDX, condition );
	}

	// Methods of Field korsdskeyi
	public void setKorsdskeyi( int value ) {
		assertIsWriteable();

		this.korsdskeyi = value;
		this.modifiedFields.add( KOR_KORSDSKEYI_IDX );
	}

	public int getKorsdskeyi() {

		return this.korsdskeyi;
	}

	public void setKorsdskeyi( int value, ConditionEnum condition ) {
		this.setKorsdskeyi( value );
		this.fieldConditions.put( KOR_KORSDSKEYI_IDX, condition );
	}

	// Methods of Field korobjkeyi
	public void setKorobjkeyi( int value ) {
		assertIsWriteable();

		this.korobjkeyi = value;
		this.modifiedFields.add( KOR_KOROBJKEYI_IDX );
	}

	public int getKorobjkeyi() {

		return this.korobjkeyi;
	}

	public void setKorobjkeyi( int value, ConditionEnum condition ) {
		this.setKorobjkeyi( value );
		this.fieldConditions.put( KOR_KOROBJKEYI_IDX, condition );
	}

	// Methods of Field kortyps
	public void setKortyps( short value ) {
		assertIsWriteable();

		this.kortyps = value;
		this.modifiedFields.add( KOR_KORTYPS_IDX );
	}

	public short getKortyps() {

		return this.kortyps;
	}

	public void setKortyps( short value, ConditionEnum condition ) {
		this.setKortyps( value );
		this.fieldConditions.put( KOR_KORTYPS_IDX, condition );
	}

	// Methods of Field korvarkeyi
	public void setKorvarkeyi( int value ) {
		assertIsWriteable();

		this.korvarkeyi = value;
		this.modifiedFields.add( KOR_KORVARKEYI_IDX );
	}

	public int getKorvarkeyi() {

		return this.korvarkeyi;
	}

	public void setKorvarkeyi( int value, ConditionEnum condition ) {
		this.setKorvarkeyi( value );
		this.fieldConditions.put( KOR_KORVARKEYI_IDX, condition );
	}

	// Methods of Field korstakeys
	public void setKorstakeys( short value ) {
		assertIsWriteable();

		this.korstakeys = value;
		this.modifiedFields.add( KOR_KORSTAKEYS_IDX );
	}

	public short getKorstakeys() {

		return this.korstakeys;
	}

	public void setKorstakeys( short value, ConditionEnum condition ) {
		this.setKorstakeys( value );
		this.fieldConditions.put( KOR_KORSTAKEYS_IDX, condition );
	}

	// Methods of Field korbezc
	public void setKorbezc( String value ) {
		// For Strings, the null check comes before the writeability check, the reverse of
		// setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korbezc = value;
		this.modifiedFields.add( KOR_KORBEZC_IDX );
	}

	public String getKorbezc() {

		return this.korbezc;
	}

	public void setKorbezc( String value, ConditionEnum condition ) {
		this.setKorbezc( value );
		this.fieldConditions.put( KOR_KORBEZC_IDX, condition );
	}

	// Methods of Field korsnrs
	public void setKorsnrs( short value ) {
		assertIsWriteable();

		this.korsnrs = value;
		this.modifiedFields.add( KOR_KORSNRS_IDX );
	}

	public short getKorsnrs() {

		return this.korsnrs;
	}

	public void setKorsnrs( short value, ConditionEnum condition ) {
		this.setKorsnrs( value );
		this.fieldConditions.put( KOR_KORSNRS_IDX, condition );
	}

	// Methods of Field korpoxi
	public void setKorpoxi( int value ) {
		assertIsWriteable();

		this.korpoxi = value;
		this.modifiedFields.add( KOR_KORPOXI_IDX );
	}

	public int getKorpoxi() {

		return this.korpoxi;
	}

	public void setKorpoxi( int value, ConditionEnum condition ) {
		this.setKorpoxi( value );
		this.fieldConditions.put( KOR_KORPOXI_IDX, condition );
	}

	// Methods of Field korpoyi
	public void setKorpoyi( int value ) {
		assertIsWriteable();

		this.korpoyi = value;
		this.modifiedFields.add( KOR_KORPOYI_IDX );
	}

	public int getKorpoyi() {

		return this.korpoyi;
	}

	public void setKorpoyi( int value, ConditionEnum condition ) {
		this.setKorpoyi( value );
		this.fieldConditions.put( KOR_KORPOYI_IDX, condition );
	}

	// Methods of Field korinfc
	public void setKorinfc( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korinfc = value;
		this.modifiedFields.add( KOR_KORINFC_IDX );
	}

	public String getKorinfc() {

		return this.korinfc;
	}

	public void setKorinfc( String value, ConditionEnum condition ) {
		this.setKorinfc( value );
		this.fieldConditions.put( KOR_KORINFC_IDX, condition );
	}

	// Methods of Field korbnac
	public void setKorbnac( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korbnac = value;
		this.modifiedFields.add( KOR_KORBNAC_IDX );
	}

	public String getKorbnac() {

		return this.korbnac;
	}

	public void setKorbnac( String value, ConditionEnum condition ) {
		this.setKorbnac( value );
		this.fieldConditions.put( KOR_KORBNAC_IDX, condition );
	}

	// Methods of Field kordfsd
	public void setKordfsd( Date value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		// Only the reference is stored, so the caller and this record share one Date object from
		// here on.
		this.kordfsd = value;
		this.modifiedFields.add( KOR_KORDFSD_IDX );
	}

	public Date getKordfsd() {

		return this.kordfsd;
	}

	public void setKordfsd( Date value, ConditionEnum condition ) {
		this.setKordfsd( value );
		this.fieldConditions.put( KOR_KORDFSD_IDX, condition );
	}

	// Methods of Field korflfs
	public void setKorflfs( short value ) {
		assertIsWriteable();

		this.korflfs = value;
		this.modifiedFields.add( KOR_KORFLFS_IDX );
	}

	public short getKorflfs() {

		return this.korflfs;
	}

	public void setKorflfs( short value, ConditionEnum condition ) {
		this.setKorflfs( value );
		this.fieldConditions.put( KOR_KORFLFS_IDX, condition );
	}

	// Methods of Field korbnec
	public void setKorbnec( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korbnec = value;
		this.modifiedFields.add( KOR_KORBNEC_IDX );
	}

	public String getKorbnec() {

		return this.korbnec;
	}

	public void setKorbnec( String value, ConditionEnum condition ) {
		this.setKorbnec( value );
		this.fieldConditions.put( KOR_KORBNEC_IDX, condition );
	}

	// Methods of Field kordted
	public void setKordted( Date value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.kordted = value;
		this.modifiedFields.add( KOR_KORDTED_IDX );
	}

	public Date getKordted() {

		return this.kordted;
	}

	public void setKordted( Date value, ConditionEnum condition ) {
		this.setKordted( value );
		this.fieldConditions.put( KOR_KORDTED_IDX, condition );
	}

	// Methods of Field korsyms
	public void setKorsyms( short value ) {
		assertIsWriteable();

		this.korsyms = value;
		this.modifiedFields.add( KOR_KORSYMS_IDX );
	}

	public short getKorsyms() {

		return this.korsyms;
	}

	public void setKorsyms( short value, ConditionEnum condition ) {
		this.setKorsyms( value );
		this.fieldConditions.put( KOR_KORSYMS_IDX, condition );
	}

	// Methods of Field korvnrs
	public void setKorvnrs( short value ) {
		assertIsWriteable();

		this.korvnrs = value;
		this.modifiedFields.add( KOR_KORVNRS_IDX );
	}

	public short getKorvnrs() {

		return this.korvnrs;
	}

	public void setKorvnrs( short value, ConditionEnum condition ) {
		this.setKorvnrs( value );
		this.fieldConditions.put( KOR_KORVNRS_IDX, condition );
	}

	// Methods of Field kortxtc
	public void setKortxtc( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.kortxtc = value;
		this.modifiedFields.add( KOR_KORTXTC_IDX );
	}

	public String getKortxtc() {

		return this.kortxtc;
	}

	public void setKortxtc( String value, ConditionEnum condition ) {
		this.setKortxtc( value );
		this.fieldConditions.put( KOR_KORTXTC_IDX, condition );
	}

	// Methods of Field korwidi
	public void setKorwidi( int value ) {
		assertIsWriteable();

		this.korwidi = value;
		this.modifiedFields.add( KOR_KORWIDI_IDX );
	}

	public int getKorwidi() {

		return this.korwidi;
	}

	public void setKorwidi( int value, ConditionEnum condition ) {
		this.setKorwidi( value );
		this.fieldConditions.put( KOR_KORWIDI_IDX, condition );
	}

	// Methods of Field korheii
	public void setKorheii( int value ) {
		assertIsWriteable();

		this.korheii = value;
		this.modifiedFields.add( KOR_KORHEII_IDX );
	}

	public int getKorheii() {

		return this.korheii;
	}

	public void setKorheii( int value, ConditionEnum condition ) {
		this.setKorheii( value );
		this.fieldConditions.put( KOR_KORHEII_IDX, condition );
	}

	// Methods of Field korshas
	public void setKorshas( short value ) {
		assertIsWriteable();

		this.korshas = value;
		this.modifiedFields.add( KOR_KORSHAS_IDX );
	}

	public short getKorshas() {

		return this.korshas;
	}

	public void setKorshas( short value, ConditionEnum condition ) {
		this.setKorshas( value );
		this.fieldConditions.put( KOR_KORSHAS_IDX, condition );
	}

	// Methods of Field kordatd
	public void setKordatd( Date value ) {
		// As with kordfsd and kordted, the check comes first and the Date is kept by reference;
		// getKordatd returns that same object.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.kordatd = value;
		this.modifiedFields.add( KOR_KORDATD_IDX );
	}

	public Date getKordatd() {

		return this.kordatd;
	}

	public void setKordatd( Date value, ConditionEnum condition ) {
		this.setKordatd( value );
		this.fieldConditions.put( KOR_KORDATD_IDX, condition );
	}

	// Methods of Field korvf1c
	public void setKorvf1c( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korvf1c = value;
		this.modifiedFields.add( KOR_KORVF1C_IDX );
	}

	public String getKorvf1c() {

		return this.korvf1c;
	}

	public void setKorvf1c( String value, ConditionEnum condition ) {
		this.setKorvf1c( value );
		this.fieldConditions.put( KOR_KORVF1C_IDX, condition );
	}

	// Methods of Field korvf2c
	public void setKorvf2c( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korvf2c = value;
		this.modifiedFields.add( KOR_KORVF2C_IDX );
	}

	public String getKorvf2c() {

		return this.korvf2c;
	}

	public void setKorvf2c( String value, ConditionEnum condition ) {
		this.setKorvf2c( value );
		this.fieldConditions.put( KOR_KORVF2C_IDX, condition );
	}

	// Methods of Field korvf3c
	public void setKorvf3c( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korvf3c = value;
		this.modifiedFields.add( KOR_KORVF3C_IDX );
	}

	public String getKorvf3c() {

		return this.korvf3c;
	}

	public void setKorvf3c( String value, ConditionEnum condition ) {
		this.setKorvf3c( value );
		this.fieldConditions.put( KOR_KORVF3C_IDX, condition );
	}

	// Methods of Field korvf4c
	public void setKorvf4c( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korvf4c = value;
		this.modifiedFields.add( KOR_KORVF4C_IDX );
	}

	public String getKorvf4c() {

		return this.korvf4c;
	}

	public void setKorvf4c( String value, ConditionEnum condition ) {
		this.setKorvf4c( value );
		this.fieldConditions.put( KOR_KORVF4C_IDX, condition );
	}

	// Methods of Field korvf5c
	public void setKorvf5c( String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.korvf5c = value;
		this.modifiedFields.add( KOR_KORVF5C_IDX );
	}

	public String getKorvf5c() {

		return this.korvf5c;
	}

	public void setKorvf5c( String value, ConditionEnum condition ) {
		this.setKorvf5c( value );
		this.fieldConditions.put( KOR_KORVF5C_IDX, condition );
	}

	// Methods of Field kororipoxi
	public void setKororipoxi( int value ) {
		// kororipoxi and kororipoyi hold the last two indices, 28 and 29. Like the other int
		// fields, they are read through getLongField and getNumericField.
		assertIsWriteable();

		this.kororipoxi = value;
		this.modifiedFields.add( KOR_KORORIPOXI_IDX );
	}

	public int getKororipoxi() {

		return this.kororipoxi;
	}

	public void setKororipoxi( int value, ConditionEnum condition ) {
		this.setKororipoxi( value );
		this.fieldConditions.put( KOR_KORORIPOXI_IDX, condition );
	}

	// Methods of Field kororipoyi
	public void setKororipoyi( int value ) {
		assertIsWriteable();

		this.kororipoyi = value;
		this.modifiedFields.add( KOR_KORORIPOYI_IDX );
	}

	public int getKororipoyi() {

		return this.kororipoyi;
	}

	public void setKororipoyi( int value, ConditionEnum condition ) {
		// This is the last setter pair, and it follows the same set-then-record-condition order as
		// setKorkeyi.
		this.setKororipoyi( value );
		this.fieldConditions.put( KOR_KORORIPOYI_IDX, condition );
	}

	/**
	 * The Builder collects values on a private KorData and returns copies of it. One builder can
	 * produce several records, and each set call affects only records built after it.
	 */
	public static final class Builder {
		/**
		 * This record is never handed out directly, only clones of it. Dates, however, remain
		 * shared between this record and built records, because clone copies Date references.
		 */
		private final KorData data;

		public Builder() {
			// Starting from an empty record means only fields set through this builder end up in
			// modifiedFields.
			this.data = new KorData();
		}

		public Builder(KorData data) {
			// The given record is copied together with its modifiedFields and conditions, so this
			// builder never alters the caller's object. A null argument throws
			// NullPointerException here.
			this.data = data.clone();
		}

		public KorData build() {
			// Each call returns a new clone, so calling build() twice gives two distinct records
			// that are equal.
			return data.clone();
		}

		/* setter for korkeyi */
		public Builder setKorkeyi( int value ) {
			// Each builder setter forwards to the record's setter of the same name and returns
			// this for chaining. Writeability checks, null checks and modifiedFields tracking
			// therefore behave exactly as on KorData.
			this.data.setKorkeyi( value );
			return this;
		}

		/* setter for korkeyi */
		public Builder setKorkeyi( int value, ConditionEnum condition ) {
			// The condition is forwarded too, so built records carry it in fieldConditions.
			this.data.setKorkeyi( value, condition );
			return this;
		}

		/* setter for korsdskeyi */
		public Builder setKorsdskeyi( int value ) {
			this.data.setKorsdskeyi( value );
			return this;
		}

		/* setter for korsdskeyi */
		public Builder setKorsdskeyi( int value, ConditionEnum condition ) {
			this.data.setKorsdskeyi( value, condition );
			return this;
		}

		/* setter for korobjkeyi */
		public Builder setKorobjkeyi( int value ) {
			this.data.setKorobjkeyi( value );
			return this;
		}

		/* setter for korobjkeyi */
		public Builder setKorobjkeyi( int value, ConditionEnum condition ) {
			this.data.setKorobjkeyi( value, condition );
			return this;
		}

		/* setter for kortyps */
		public Builder setKortyps( short value ) {
			this.data.setKortyps( value );
			return this;
		}

		/* setter for kortyps */
		public Builder setKortyps( short value, ConditionEnum condition ) {
			this.data.setKortyps( value, condition );
			return this;
		}

		/* setter for korvarkeyi */
		public Builder setKorvarkeyi( int value ) {
			this.data.setKorvarkeyi( value );
			return this;
		}

		/* setter for korvarkeyi */
		public Builder setKorvarkeyi( int value, ConditionEnum condition ) {
			this.data.setKorvarkeyi( value, condition );
			return this;
		}

		/* setter for korstakeys */
		public Builder setKorstakeys( short value ) {
			this.data.setKorstakeys( value );
			return this;
		}

		/* setter for korstakeys */
		public Builder setKorstakeys( short value, ConditionEnum condition ) {
			this.data.setKorstakeys( value, condition );
			return this;
		}

		/* setter for korbezc */
		public Builder setKorbezc( String value ) {
			// The null check runs inside setKorbezc at this call, not later at build().
			this.data.setKorbezc( value );
			return this;
		}

		/* setter for korbezc */
		public Builder setKorbezc( String value, ConditionEnum condition ) {
			this.data.setKorbezc( value, condition );
			return this;
		}

		/* setter for korsnrs */
		public Builder setKorsnrs( short value ) {
			this.data.setKorsnrs( value );
			return this;
		}

		/* setter for korsnrs */
		public Builder setKorsnrs( short value, ConditionEnum condition ) {
			this.data.setKorsnrs( value, condition );
			return this;
		}

		/* setter for korpoxi */
		public Builder setKorpoxi( int value ) {
			this.data.setKorpoxi( value );
			return this;
		}

		/* setter for korpoxi */
		public Builder setKorpoxi( int value, ConditionEnum condition ) {
			this.data.setKorpoxi( value, condition );
			return this;
		}

		/* setter for korpoyi */
		public Builder setKorpoyi( int value ) {
			this.data.setKorpoyi( value );
			return this;
		}

		/* setter for korpoyi */
		public Builder setKorpoyi( int value, ConditionEnum condition ) {
			this.data.setKorpoyi( value, condition );
			return this;
		}

		/* setter for korinfc */
		public Builder setKorinfc( String value ) {
			this.data.setKorinfc( value );
			return this;
		}

		/* setter for korinfc */
		public Builder setKorinfc( String value, ConditionEnum condition ) {
			this.data.setKorinfc( value, condition );
			return this;
		}

		/* setter for korbnac */
		public Builder setKorbnac( String value ) {
			this.data.setKorbnac( value );
			return this;
		}

		/* setter for korbnac */
		public Builder setKorbnac( String value, ConditionEnum condition ) {
			this.data.setKorbnac( value, condition );
			return this;
		}

		/* setter for kordfsd */
		public Builder setKordfsd( Date value ) {
			// The Date passed in is stored by reference. Because clone copies references, every
			// record built afterwards shares it.
			this.data.setKordfsd( value );
			return this;
		}

		/* setter for kordfsd */
		public Builder setKordfsd( Date value, ConditionEnum condition ) {
			this.data.setKordfsd( value, condition );
			return this;
		}

		/* setter for korflfs */
		public Builder setKorflfs( short value ) {
			this.data.setKorflfs( value );
			return this;
		}

		/* setter for korflfs */
		public Builder setKorflfs( short value, ConditionEnum condition ) {
			this.data.setKorflfs( value, condition );
			return this;
		}

		/* setter for korbnec */
		public Builder setKorbnec( String value ) {
			this.data.setKorbnec( value );
			return this;
		}

		/* setter for korbnec */
		public Builder setKorbnec( String value, ConditionEnum condition ) {
			this.data.setKorbnec( value, condition );
			return this;
		}

		/* setter for kordted */
		public Builder setKordted( Date value ) {
			this.data.setKordted( value );
			return this;
		}

		/* setter for kordted */
		public Builder setKordted( Date value, ConditionEnum condition ) {
			this.data.setKordted( value, condition );
			return this;
		}

		/* setter for korsyms */
		public Builder setKorsyms( short value ) {
			this.data.setKorsyms( value );
			return this;
		}

		/* setter for korsyms */
		public Builder setKorsyms( short value, ConditionEnum condition ) {
			this.data.setKorsyms( value, condition );
			return this;
		}

		/* setter for korvnrs */
		public Builder setKorvnrs( short value ) {
			this.data.setKorvnrs( value );
			return this;
		}

		/* setter for korvnrs */
		public Builder setKorvnrs( short value, ConditionEnum condition ) {
			this.data.setKorvnrs( value, condition );
			return this;
		}

		/* setter for kortxtc */
		public Builder setKortxtc( String value ) {
			this.data.setKortxtc( value );
			return this;
		}

		/* setter for kortxtc */
		public Builder setKortxtc( String value, ConditionEnum condition ) {
			this.data.setKortxtc( value, condition );
			return this;
		}

		/* setter for korwidi */
		public Builder setKorwidi( int value ) {
			this.data.setKorwidi( value );
			return this;
		}

		/* setter for korwidi */
		public Builder setKorwidi( int value, ConditionEnum condition ) {
			this.data.setKorwidi( value, condition );
			return this;
		}

		/* setter for korheii */
		public Builder setKorheii( int value ) {
			this.data.setKorheii( value );
			return this;
		}

		/* setter for korheii */
		public Builder setKorheii( int value, ConditionEnum condition ) {
			this.data.setKorheii( value, condition );
			return this;
		}

		/* setter for korshas */
		public Builder setKorshas( short value ) {
			this.data.setKorshas( value );
			return this;
		}

		/* setter for korshas */
		public Builder setKorshas( short value, ConditionEnum condition ) {
			this.data.setKorshas( value, condition );
			return this;
		}

		/* setter for kordatd */
		public Builder setKordatd( Date value ) {
			this.data.setKordatd( value );
			return this;
		}

		/* setter for kordatd */
		public Builder setKordatd( Date value, ConditionEnum condition ) {
			this.data.setKordatd( value, condition );
			return this;
		}

		/* setter for korvf1c */
		public Builder setKorvf1c( String value ) {
			this.data.setKorvf1c( value );
			return this;
		}

		/* setter for korvf1c */
		public Builder setKorvf1c( String value, ConditionEnum condition ) {
			this.data.setKorvf1c( value, condition );
			return this;
		}

		/* setter for korvf2c */
		public Builder setKorvf2c( String value ) {
			this.data.setKorvf2c( value );
			return this;
		}

		/* setter for korvf2c */
		public Builder setKorvf2c( String value, ConditionEnum condition ) {
			this.data.setKorvf2c( value, condition );
			return this;
		}

		/* setter for korvf3c */
		public Builder setKorvf3c( String value ) {
			this.data.setKorvf3c( value );
			return this;
		}

		/* setter for korvf3c */
		public Builder setKorvf3c( String value, ConditionEnum condition ) {
			this.data.setKorvf3c( value, condition );
			return this;
		}

		/* setter for korvf4c */
		public Builder setKorvf4c( String value ) {
			this.data.setKorvf4c( value );
			return this;
		}

		/* setter for korvf4c */
		public Builder setKorvf4c( String value, ConditionEnum condition ) {
			this.data.setKorvf4c( value, condition );
			return this;
		}

		/* setter for korvf5c */
		public Builder setKorvf5c( String value ) {
			this.data.setKorvf5c( value );
			return this;
		}

		/* setter for korvf5c */
		public Builder setKorvf5c( String value, ConditionEnum condition ) {
			this.data.setKorvf5c( value, condition );
			return this;
		}

		/* setter for kororipoxi */
		public Builder setKororipoxi( int value ) {
			this.data.setKororipoxi( value );
			return this;
		}

		/* setter for kororipoxi */
		public Builder setKororipoxi( int value, ConditionEnum condition ) {
			this.data.setKororipoxi( value, condition );
			return this;
		}

		/* setter for kororipoyi */
		public Builder setKororipoyi( int value ) {
			this.data.setKororipoyi( value );
			return this;
		}

		/* setter for kororipoyi */
		public Builder setKororipoyi( int value, ConditionEnum condition ) {
			// Like the other setters, this one returns this, so a chain can end in build().
			this.data.setKororipoyi( value, condition );
			return this;
		}

	}
}
