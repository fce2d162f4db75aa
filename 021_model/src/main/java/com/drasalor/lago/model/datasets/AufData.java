/*
 * Holds one row of the auf table as 25 typed fields and describes that table through the static
 * FIELDINFO array and TABLEINFO. Values are read and written either by named getters and setters
 * or by index through the typed get/set*Field methods. Those switch cases use the same positions
 * as the AUF_*_IDX constants and FIELDINFO. Every setter records its index in the inherited
 * modifiedFields, and each setter that takes a ConditionEnum also stores that condition under the
 * index in fieldConditions. Identity rests on aufkeyi alone: it is the only entry of KEYLIST and
 * the source of createKeyObj, hashCode and getCMHash. The nested Builder works on a private copy
 * and hands out copies.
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
 * Cloneable is declared, but clone below builds the copy through the copy constructor rather than
 * Object.clone, so the copy's inherited collections are refilled by assign.
 */
public final class AufData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Positions of the fields in FIELDINFO. The setters and switches below use the same numbers as
	 * literals, so any change in field order must be made in the constants, FIELDINFO, every
	 * switch and every setter together.
	 */
	public static final int AUF_AUFKEYI_IDX = 0;
	public static final int AUF_AUFAUFKEYI_IDX = 1;
	public static final int AUF_AUFWOBKEYI_IDX = 2;
	public static final int AUF_AUFSTAKEYS_IDX = 3;
	public static final int AUF_AUFBNUNAMC_IDX = 4;
	public static final int AUF_AUFERLBNUC_IDX = 5;
	public static final int AUF_AUFENDSTAS_IDX = 6;
	public static final int AUF_AUFBEZC_IDX = 7;
	public static final int AUF_AUFINFM_IDX = 8;
	public static final int AUF_AUFAUFD_IDX = 9;
	public static final int AUF_AUFBISD_IDX = 10;
	public static final int AUF_AUFSTAS_IDX = 11;
	public static final int AUF_AUFKOMM_IDX = 12;
	public static final int AUF_AUFERLD_IDX = 13;
	public static final int AUF_AUFFLGI_IDX = 14;
	public static final int AUF_AUFVIVI_IDX = 15;
	public static final int AUF_AUFVOND_IDX = 16;
	public static final int AUF_AUFDURI_IDX = 17;
	public static final int AUF_AUFVF1C_IDX = 18;
	public static final int AUF_AUFVF2C_IDX = 19;
	public static final int AUF_AUFVF3C_IDX = 20;
	public static final int AUF_AUFVF4C_IDX = 21;
	public static final int AUF_AUFVF5C_IDX = 22;
	public static final int AUF_AUFTYPS_IDX = 23;
	public static final int AUF_AUFCONS_IDX = 24;
	
	/**
	 * Static counterpart of numFields, usable without an instance; with the current FIELDINFO it
	 * returns 25.
	 */
	public static int numAufFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * The static per-index lookups read FIELDINFO directly, so an index outside 0..24 throws
	 * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException of the instance
	 * switches.
	 */
	public static int getAufFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getAufFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getAufFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getAufFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Looks the name up through the inherited indexOf on this class. A result of -1 becomes an
	 * IllegalArgumentException, so callers get either a usable index or an exception, never -1.
	 */
	public static int findAufField(String fieldName) {
		int idx = indexOf(AufData.class, fieldName);
	    if( idx != -1 ) {
	    	return idx;
		}
	    throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	/**
	 * One entry per column in column order; the first argument of each entry equals its array
	 * position and its AUF_*_IDX constant, and the name is the lower-case form of the matching
	 * Java field.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo( 0, 1, 2, "aufkeyi", 0, 0 ), 
		new FieldInfo( 1, 10, 2, "aufaufkeyi", 0, 0 ), 
		new FieldInfo( 2, 10, 2, "aufwobkeyi", 0, 0 ), 
		new FieldInfo( 3, 10, 1, "aufstakeys", 0, 0 ), 
		new FieldInfo( 4, 10, 14, "aufbnunamc", 20, 0 ), 
		new FieldInfo( 5, 10, 14, "auferlbnuc", 20, 0 ), 
		new FieldInfo( 6, 10, 1, "aufendstas", 0, 0 ), 
		new FieldInfo( 7, 0, 14, "aufbezc", 80, 0 ), 
		new FieldInfo( 8, 2, 14, "aufinfm", 2000, 0 ), 
		new FieldInfo( 9, 2, 8, "aufaufd", 0, 0 ), 
		new FieldInfo( 10, 2, 8, "aufbisd", 0, 0 ), 
		new FieldInfo( 11, 2, 1, "aufstas", 0, 0 ), 
		new FieldInfo( 12, 2, 14, "aufkomm", 2000, 0 ), 
		new FieldInfo( 13, 2, 8, "auferld", 0, 0 ), 
		new FieldInfo( 14, 2, 2, "aufflgi", 0, 0 ), 
		new FieldInfo( 15, 2, 2, "aufvivi", 0, 0 ), 
		new FieldInfo( 16, 2, 8, "aufvond", 0, 0 ), 
		new FieldInfo( 17, 2, 2, "aufduri", 0, 0 ), 
		new FieldInfo( 18, 2, 14, "aufvf1c", 2000, 0 ), 
		new FieldInfo( 19, 2, 14, "aufvf2c", 2000, 0 ), 
		new FieldInfo( 20, 2, 14, "aufvf3c", 2000, 0 ), 
		new FieldInfo( 21, 2, 14, "aufvf4c", 2000, 0 ), 
		new FieldInfo( 22, 2, 14, "aufvf5c", 2000, 0 ), 
		new FieldInfo( 23, 0, 1, "auftyps", 0, 0 ), 
		new FieldInfo( 24, 0, 1, "aufcons", 0, 0 ) 
	};
	
	/**
	 * getTabName and getTableInfo both read from this one instance, so the name and field list
	 * reported by any AufData match FIELDINFO.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "auf", FIELDINFO, 0 );
	
	/**
	 * The key consists of the field at index 0, aufkeyi, alone. The AufKeyObj constructor marks
	 * exactly these indices as modified, and createKeyObj, hashCode and getCMHash use the same
	 * field.
	 */
	private static final int[] KEYLIST = { 
		0
	};
	
	/**
	 * Backing fields in FIELDINFO order. The int fields are reached by index through the
	 * *LongField methods, the short fields through *ShortField, and both through getNumericField.
	 */
	private int aufkeyi;
	private int aufaufkeyi;
	private int aufwobkeyi;
	private short aufstakeys;
	private String aufbnunamc;
	private String auferlbnuc;
	private short aufendstas;
	private String aufbezc;
	private String aufinfm;
	private Date aufaufd;
	private Date aufbisd;
	private short aufstas;
	private String aufkomm;
	private Date auferld;
	private int aufflgi;
	private int aufvivi;
	private Date aufvond;
	private int aufduri;
	private String aufvf1c;
	private String aufvf2c;
	private String aufvf3c;
	private String aufvf4c;
	private String aufvf5c;
	private short auftyps;
	private short aufcons;
	
	/**
	 * clear gives every String field an empty string and every Date field its own copy of the
	 * default date, so a new instance starts with no null values and nothing marked modified.
	 */
	public AufData() {
		super();
		clear();
	}
	
	/**
	 * clear already empties modifiedFields; the second clear before the loop leaves exactly the
	 * KEYLIST indices marked, here just 0. A null key fails with a NullPointerException at
	 * getAufkeyi.
	 */
	public AufData( AufKeyObj key ) {
		super();
		clear();
		aufkeyi = key.getAufkeyi();
		modifiedFields.clear();
	    for ( final int field : getKeyList() ) {
	      modifiedFields.add( field );
	    }
	}
	
	/**
	 * Same effect as the AufKeyObj constructor, but it marks index 0 directly instead of walking
	 * KEYLIST. For example, new AufData(42) has aufkeyi 42, every other field at its cleared
	 * value, and modifiedFields holding only 0.
	 */
	public AufData(int aufkeyi) {
		super();
		clear();
		this.aufkeyi = aufkeyi;
		modifiedFields.add(0);
	}
	
	/**
	 * No clear here: assign overwrites every field and refills the three inherited collections, so
	 * nothing of the default state survives.
	 */
	public AufData(AufData dataset) {
		super();
		assign(dataset);
	}
	
	@Override
	public AufData clone() {
		// Strings and Dates are copied by reference, so a Date read from the clone is the same
		// object as in the source, and changing it in place affects both.
		return new AufData(this);
	}
	
	/**
	 * Instance versions of the static lookups above, reading the same FIELDINFO; an index outside
	 * 0..24 throws ArrayIndexOutOfBoundsException.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}
	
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
	
	@Override
	public AufData createDataSet() {
		// Returns a fresh, cleared instance rather than a copy of this one.
		return new AufData();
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
		// Returns the shared array held by AufDataRef.
		return AufDataRef.TABLEREFINFO;
	}
	
	public void assign(final AbstractDataSet value) {
		// A null value fails in SafeGuard before anything is copied. A DataSet of another class is
		// rejected with IllegalArgumentException, also with this object unchanged.
		SafeGuard.notNull( value, "DataSet to assign missing" );
		if(value instanceof AufData) {
			AufData dataset = (AufData)value;
			aufkeyi = dataset.aufkeyi;
			aufaufkeyi = dataset.aufaufkeyi;
			aufwobkeyi = dataset.aufwobkeyi;
			aufstakeys = dataset.aufstakeys;
			aufbnunamc = dataset.aufbnunamc;
			auferlbnuc = dataset.auferlbnuc;
			aufendstas = dataset.aufendstas;
			aufbezc = dataset.aufbezc;
			aufinfm = dataset.aufinfm;
			aufaufd = dataset.aufaufd;
			aufbisd = dataset.aufbisd;
			aufstas = dataset.aufstas;
			aufkomm = dataset.aufkomm;
			auferld = dataset.auferld;
			aufflgi = dataset.aufflgi;
			aufvivi = dataset.aufvivi;
			aufvond = dataset.aufvond;
			aufduri = dataset.aufduri;
			aufvf1c = dataset.aufvf1c;
			aufvf2c = dataset.aufvf2c;
			aufvf3c = dataset.aufvf3c;
			aufvf4c = dataset.aufvf4c;
			aufvf5c = dataset.aufvf5c;
			auftyps = dataset.auftyps;
			aufcons = dataset.aufcons;
			// Cleared before adding so the markers equal the source's exactly rather than forming
			// a union with this object's earlier ones; each of the three collections is guarded
			// against a null from the source's getter.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}else {
			throw new IllegalArgumentException("Expected AufData");
		}
	}
	
	public void clear() {
		// Among the inherited collections only modifiedFields is reset here; fieldConditions and
		// notBindableFields keep their entries.
		modifiedFields.clear();
		aufkeyi = 0;
		aufaufkeyi = 0;
		aufwobkeyi = 0;
		aufstakeys = 0;
		aufbnunamc = "";
		auferlbnuc = "";
		aufendstas = 0;
		aufbezc = "";
		aufinfm = "";
		// Each Date field gets a new Date built from the default date's time, so cleared instances
		// do not share one Date object.
		aufaufd = new Date(CMDate.getDefaultDate().getTime());
		aufbisd = new Date(CMDate.getDefaultDate().getTime());
		aufstas = 0;
		aufkomm = "";
		auferld = new Date(CMDate.getDefaultDate().getTime());
		aufflgi = 0;
		aufvivi = 0;
		aufvond = new Date(CMDate.getDefaultDate().getTime());
		aufduri = 0;
		aufvf1c = "";
		aufvf2c = "";
		aufvf3c = "";
		aufvf4c = "";
		aufvf5c = "";
		auftyps = 0;
		aufcons = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		// Compares all 25 field values, using Objects.equals for Strings and Dates, but not the
		// modified markers or conditions. Two instances with equal values but different
		// modifiedFields are therefore equal. Any other class, and null, gives false.
		if(this == value) {
			return true;
		}
		if( value instanceof AufData) {
			AufData other = (AufData) value;
			return this.aufkeyi == other.aufkeyi
				&& this.aufaufkeyi == other.aufaufkeyi
				&& this.aufwobkeyi == other.aufwobkeyi
				&& this.aufstakeys == other.aufstakeys
				&& Objects.equals(this.aufbnunamc, other.aufbnunamc)
				&& Objects.equals(this.auferlbnuc, other.auferlbnuc)
				&& this.aufendstas == other.aufendstas
				&& Objects.equals(this.aufbezc, other.aufbezc)
				&& Objects.equals(this.aufinfm, other.aufinfm)
				&& Objects.equals(this.aufaufd, other.aufaufd)
				&& Objects.equals(this.aufbisd, other.aufbisd)
				&& this.aufstas == other.aufstas
				&& Objects.equals(this.aufkomm, other.aufkomm)
				&& Objects.equals(this.auferld, other.auferld)
				&& this.aufflgi == other.aufflgi
				&& this.aufvivi == other.aufvivi
				&& Objects.equals(this.aufvond, other.aufvond)
				&& this.aufduri == other.aufduri
				&& Objects.equals(this.aufvf1c, other.aufvf1c)
				&& Objects.equals(this.aufvf2c, other.aufvf2c)
				&& Objects.equals(this.aufvf3c, other.aufvf3c)
				&& Objects.equals(this.aufvf4c, other.aufvf4c)
				&& Objects.equals(this.aufvf5c, other.aufvf5c)
				&& this.auftyps == other.auftyps
				&& this.aufcons == other.aufcons;
		}else {
			return false;
		}
	}
	
	// Verteilt die Bits des Schluessels fuer eine bessere Hash-Streuung
	private final int smear(final int hashCode) {
		// Worked case: for key 0x100000 the first step xors in 0x1 and 0x100, giving 0x100101. The
		// return then xors in 0x2002 and 0x10010, giving 0x112113, so a change in a high bit also
		// reaches the low bits.
		int value = hashCode;
		value ^= (value >>> 20) ^ (value >>> 12);
		return value ^ (value >>> 7) ^ (value >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Hashes aufkeyi only, which keeps it consistent with equals: equal objects have equal
		// keys and so equal hashes. Objects that differ only in non-key fields collide.
		return smear( aufkeyi );
	}
	
	public int getCMHash() {
		// Unlike hashCode, returns the key without smearing; for example, aufkeyi 42 gives 42.
		return aufkeyi;
	}
	
	@Override
	public short getShortField(int nIdx) {
		// Index dispatch for the five short fields: 3, 6, 11, 23 and 24. Any other index, whether
		// it belongs to a field of another type or is out of range, throws
		// IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
		switch(nIdx) {
		case 3:
			return aufstakeys;
		case 6:
			return aufendstas;
		case 11:
			return aufstas;
		case 23:
			return auftyps;
		case 24:
			return aufcons;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	@Override
	public void setShortField(final int nIdx, final short value) {
		// assertIsWriteable runs before the switch, and the index is recorded only after a
		// matching case. A bad index therefore throws without marking anything modified.
		assertIsWriteable();
		switch(nIdx) {
		case 3:
			this.aufstakeys = value;
			break;
		case 6:
			this.aufendstas = value;
			break;
		case 11:
			this.aufstas = value;
			break;
		case 23:
			this.auftyps = value;
			break;
		case 24:
			this.aufcons = value;
			break;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		// Reached only through a break, so exactly the assigned index is recorded.
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getLongField(int nIdx) {
		// Despite the name, this handles the six int fields (0, 1, 2, 14, 15, 17) and returns int.
		// Short fields are not widened here, unlike in getNumericField.
		switch(nIdx) {
		case 0:
			return aufkeyi;
		case 1:
			return aufaufkeyi;
		case 2:
			return aufwobkeyi;
		case 14:
			return aufflgi;
		case 15:
			return aufvivi;
		case 17:
			return aufduri;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		// Same order as setShortField: check, assign by index, then mark. Writing index 0 changes
		// the key and with it the hashCode of this instance.
		assertIsWriteable();
		switch(nIdx) {
		case 0:
			this.aufkeyi = value;
			break;
		case 1:
			this.aufaufkeyi = value;
			break;
		case 2:
			this.aufwobkeyi = value;
			break;
		case 14:
			this.aufflgi = value;
			break;
		case 15:
			this.aufvivi = value;
			break;
		case 17:
			this.aufduri = value;
			break;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}
	
	@Override
	public String getStringField(int nIdx) {
		// Covers the ten String fields. These values are non-null as long as they came through
		// clear, assign or the setters.
		switch(nIdx) {
		case 4:
			return aufbnunamc;
		case 5:
			return auferlbnuc;
		case 7:
			return aufbezc;
		case 8:
			return aufinfm;
		case 12:
			return aufkomm;
		case 18:
			return aufvf1c;
		case 19:
			return aufvf2c;
		case 20:
			return aufvf3c;
		case 21:
			return aufvf4c;
		case 22:
			return aufvf5c;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	@Override
	public void setStringField(int nIdx, final String value) {
		// Here assertIsWriteable runs before the null check, while the named String setters check
		// null first. Either failure leaves the field and modifiedFields unchanged.
		assertIsWriteable();
		SafeGuard.notNull( value, "Set method called with null value" );
		switch(nIdx) {
		case 4:
			this.aufbnunamc = value;
			break;
		case 5:
			this.auferlbnuc = value;
			break;
		case 7:
			this.aufbezc = value;
			break;
		case 8:
			this.aufinfm = value;
			break;
		case 12:
			this.aufkomm = value;
			break;
		case 18:
			this.aufvf1c = value;
			break;
		case 19:
			this.aufvf2c = value;
			break;
		case 20:
			this.aufvf3c = value;
			break;
		case 21:
			this.aufvf4c = value;
			break;
		case 22:
			this.aufvf5c = value;
			break;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}
	
	@Override
	public Date getDateTimeField(int nIdx) {
		// Returns the stored Date itself, not a copy, so changing it in place changes this dataset
		// without marking the field modified.
		switch(nIdx) {
		case 9:
			return aufaufd;
		case 10:
			return aufbisd;
		case 13:
			return auferld;
		case 16:
			return aufvond;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	@Override
	public void setDateTimeField(int nIdx, final Date value) {
		assertIsWriteable();
		// Stores the caller's Date by reference once the writeable and null checks pass.
		SafeGuard.notNull( value, "Set method called with null value" );
		switch(nIdx) {
		case 9:
			this.aufaufd = value;
			break;
		case 10:
			this.aufbisd = value;
			break;
		case 13:
			this.auferld = value;
			break;
		case 16:
			this.aufvond = value;
			break;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}
	
	public int getNumericField(int nIdx) {
		// Widens the short fields to int alongside the int fields, so callers can read any of
		// these 11 numeric indices with one method. String and Date indices throw.
		switch(nIdx) {
		case 0:
			return aufkeyi;
		case 1:
			return aufaufkeyi;
		case 2:
			return aufwobkeyi;
		case 3:
			return aufstakeys;
		case 6:
			return aufendstas;
		case 11:
			return aufstas;
		case 14:
			return aufflgi;
		case 15:
			return aufvivi;
		case 17:
			return aufduri;
		case 23:
			return auftyps;
		case 24:
			return aufcons;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	@Override
	public AufKeyObj createKeyObj() {
		// Builds the key from the current aufkeyi value, so a later setAufkeyi does not alter a
		// key object already created.
		return new AufKeyObj(aufkeyi);
	}
	
	public int[] getKeyList() {
		// Returns the shared KEYLIST array itself; the AufKeyObj constructor iterates it to mark
		// the key fields.
		return KEYLIST;
	}
	
	public void setAufkeyi(final int value) {
		// Each named setter marks the same index as its field's AUF_*_IDX constant; this one marks
		// 0, the key.
		assertIsWriteable();
		this.aufkeyi = value;
		modifiedFields.add(0);
	}
	
	public int getAufkeyi() {
		return aufkeyi;
	}
	
	public void setAufkeyi(final int value, final ConditionEnum condition) {
		// The plain setter runs first, so if it throws, the condition is not stored.
		this.setAufkeyi(value);
		fieldConditions.put(0, condition);
	}
	
	public void setAufaufkeyi(final int value) {
		assertIsWriteable();
		this.aufaufkeyi = value;
		modifiedFields.add(1);
	}
	
	public int getAufaufkeyi() {
		return aufaufkeyi;
	}
	
	public void setAufaufkeyi(final int value, final ConditionEnum condition) {
		this.setAufaufkeyi(value);
		fieldConditions.put(1, condition);
	}
	
	public void setAufwobkeyi(final int value) {
		assertIsWriteable();
		this.aufwobkeyi = value;
		modifiedFields.add(2);
	}
	
	public int getAufwobkeyi() {
		return aufwobkeyi;
	}
	
	public void setAufwobkeyi(final int value, final ConditionEnum condition) {
		this.setAufwobkeyi(value);
		fieldConditions.put(2, condition);
	}
	
	public void setAufstakeys(final short value) {
		assertIsWriteable();
		this.aufstakeys = value;
		modifiedFields.add(3);
	}
	
	public short getAufstakeys() {
		return aufstakeys;
	}
	
	public void setAufstakeys(final short value, final ConditionEnum condition) {
		this.setAufstakeys(value);
		fieldConditions.put(3, condition);
	}
	
	public void setAufbnunamc(final String value) {
		// String and Date setters check for null before assertIsWriteable; the int and short
		// setters have no null case.
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufbnunamc = value;
		modifiedFields.add(4);
	}
	
	public String getAufbnunamc() {
		return aufbnunamc;
	}
	
	public void setAufbnunamc(final String value, final ConditionEnum condition) {
		this.setAufbnunamc(value);
		fieldConditions.put(4, condition);
	}
	
	public void setAuferlbnuc(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.auferlbnuc = value;
		modifiedFields.add(5);
	}
	
	public String getAuferlbnuc() {
		return auferlbnuc;
	}
	
	public void setAuferlbnuc(final String value, final ConditionEnum condition) {
		this.setAuferlbnuc(value);
		fieldConditions.put(5, condition);
	}
	
	public void setAufendstas(final short value) {
		assertIsWriteable();
		this.aufendstas = value;
		modifiedFields.add(6);
	}
	
	public short getAufendstas() {
		return aufendstas;
	}
	
	public void setAufendstas(final short value, final ConditionEnum condition) {
		this.setAufendstas(value);
		fieldConditions.put(6, condition);
	}
	
	public void setAufbezc(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufbezc = value;
		modifiedFields.add(7);
	}
	
	public String getAufbezc() {
		return aufbezc;
	}
	
	public void setAufbezc(final String value, final ConditionEnum condition) {
		this.setAufbezc(value);
		fieldConditions.put(7, condition);
	}
	
	public void setAufinfm(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufinfm = value;
		modifiedFields.add(8);
	}
	
	public String getAufinfm() {
		return aufinfm;
	}
	
	public void setAufinfm(final String value, final ConditionEnum condition) {
		this.setAufinfm(value);
		fieldConditions.put(8, condition);
	}
	
	public void setAufaufd(final Date value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		// Keeps the given Date object rather than a copy, as setDateTimeField does.
		this.aufaufd = value;
		modifiedFields.add(9);
	}
	
	public Date getAufaufd() {
		return aufaufd;
	}
	
	public void setAufaufd(final Date value, final ConditionEnum condition) {
		this.setAufaufd(value);
		fieldConditions.put(9, condition);
	}
	
	public void setAufbisd(final Date value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufbisd = value;
		modifiedFields.add(10);
	}
	
	public Date getAufbisd() {
		return aufbisd;
	}
	
	public void setAufbisd(final Date value, final ConditionEnum condition) {
		this.setAufbisd(value);
		fieldConditions.put(10, condition);
	}
	
	public void setAufstas(final short value) {
		assertIsWriteable();
		this.aufstas = value;
		modifiedFields.add(11);
	}
	
	public short getAufstas() {
		return aufstas;
	}
	
	public void setAufstas(final short value, final ConditionEnum condition) {
		this.setAufstas(value);
		fieldConditions.put(11, condition);
	}
	
	public void setAufkomm(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufkomm = value;
		modifiedFields.add(12);
	}
	
	public String getAufkomm() {
		return aufkomm;
	}
	
	public void setAufkomm(final String value, final ConditionEnum condition) {
		this.setAufkomm(value);
		fieldConditions.put(12, condition);
	}
	
	public void setAuferld(final Date value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.auferld = value;
		modifiedFields.add(13);
	}
	
	public Date getAuferld() {
		return auferld;
	}
	
	public void setAuferld(final Date value, final ConditionEnum condition) {
		this.setAuferld(value);
		fieldConditions.put(13, condition);
	}
	
	public void setAufflgi(final int value) {
		assertIsWriteable();
		this.aufflgi = value;
		modifiedFields.add(14);
	}
	
	public int getAufflgi() {
		return aufflgi;
	}
	
	public void setAufflgi(final int value, final ConditionEnum condition) {
		this.setAufflgi(value);
		fieldConditions.put(14, condition);
	}
	
	public void setAufvivi(final int value) {
		assertIsWriteable();
		this.aufvivi = value;
		modifiedFields.add(15);
	}
	
	public int getAufvivi() {
		return aufvivi;
	}
	
	public void setAufvivi(final int value, final ConditionEnum condition) {
		this.setAufvivi(value);
		fieldConditions.put(15, condition);
	}
	
	public void setAufvond(final Date value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufvond = value;
		modifiedFields.add(16);
	}
	
	public Date getAufvond() {
		return aufvond;
	}
	
	public void setAufvond(final Date value, final ConditionEnum condition) {
		this.setAufvond(value);
		fieldConditions.put(16, condition);
	}
	
	public void setAufduri(final int value) {
		assertIsWriteable();
		this.aufduri = value;
		modifiedFields.add(17);
	}
	
	public int getAufduri() {
		return aufduri;
	}
	
	public void setAufduri(final int value, final ConditionEnum condition) {
		this.setAufduri(value);
		fieldConditions.put(17, condition);
	}
	
	public void setAufvf1c(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufvf1c = value;
		modifiedFields.add(18);
	}
	
	public String getAufvf1c() {
		return aufvf1c;
	}
	
	public void setAufvf1c(final String value, final ConditionEnum condition) {
		this.setAufvf1c(value);
		fieldConditions.put(18, condition);
	}
	
	public void setAufvf2c(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufvf2c = value;
		modifiedFields.add(19);
	}
	
	public String getAufvf2c() {
		return aufvf2c;
	}
	
	public void setAufvf2c(final String value, final ConditionEnum condition) {
		this.setAufvf2c(value);
		fieldConditions.put(19, condition);
	}
	
	public void setAufvf3c(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufvf3c = value;
		modifiedFields.add(20);
	}
	
	public String getAufvf3c() {
		return aufvf3c;
	}
	
	public void setAufvf3c(final String value, final ConditionEnum condition) {
		this.setAufvf3c(value);
		fieldConditions.put(20, condition);
	}
	
	public void setAufvf4c(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufvf4c = value;
		modifiedFields.add(21);
	}
	
	public String getAufvf4c() {
		return aufvf4c;
	}
	
	public void setAufvf4c(final String value, final ConditionEnum condition) {
		this.setAufvf4c(value);
		fieldConditions.put(21, condition);
	}
	
	public void setAufvf5c(final String value) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.aufvf5c = value;
		modifiedFields.add(22);
	}
	
	public String getAufvf5c() {
		return aufvf5c;
	}
	
	public void setAufvf5c(final String value, final ConditionEnum condition) {
		this.setAufvf5c(value);
		fieldConditions.put(22, condition);
	}
	
	public void setAuftyps(final short value) {
		assertIsWriteable();
		this.auftyps = value;
		modifiedFields.add(23);
	}
	
	public short getAuftyps() {
		return auftyps;
	}
	
	public void setAuftyps(final short value, final ConditionEnum condition) {
		this.setAuftyps(value);
		fieldConditions.put(23, condition);
	}
	
	public void setAufcons(final short value) {
		// Last field, index 24. A new field after it needs a FIELDINFO entry, an index constant, a
		// case in each matching switch, and lines in assign, clear and equals.
		assertIsWriteable();
		this.aufcons = value;
		modifiedFields.add(24);
	}
	
	public short getAufcons() {
		return aufcons;
	}
	
	public void setAufcons(final short value, final ConditionEnum condition) {
		this.setAufcons(value);
		fieldConditions.put(24, condition);
	}

	
	/**
	 * Collects values on a private AufData and hands out copies, so the builder can be reused and
	 * each built instance has its own field values and markers, while Date objects stay shared by
	 * reference. Every setter delegates to the matching AufData setter, so it also fills
	 * modifiedFields and fieldConditions.
	 */
	public final static class Builder {
		private final AufData data;
		
		public Builder() {
			data = new AufData();
		}
		
		public Builder( AufData data ) {
			// Clones the given instance so later builder calls do not change the caller's object;
			// the clone keeps the source's modified markers and conditions. A null argument fails
			// with NullPointerException.
			this.data = data.clone();
		}
		
		public AufData build() {
			// Returns a fresh clone on each call, so calling build twice gives two equal but
			// distinct objects, and setters called after build do not reach earlier results.
			return data.clone();
		}
		
		/*
		 * Set-Methoden fuer Feld: aufkeyi
		 */
		public AufData.Builder setAufkeyi(final int value) {
			// Delegates to AufData.setAufkeyi, so the same checks apply and index 0 is marked on
			// the held instance; returns this for chaining.
			data.setAufkeyi(value);
			return this;
		}
		
		public AufData.Builder setAufkeyi(final int value, final ConditionEnum condition) {
			// The condition is recorded on the held instance, and build carries it into the result
			// through assign.
			data.setAufkeyi(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufaufkeyi
		 */
		public AufData.Builder setAufaufkeyi(final int value) {
			data.setAufaufkeyi(value);
			return this;
		}
		
		public AufData.Builder setAufaufkeyi(final int value, final ConditionEnum condition) {
			data.setAufaufkeyi(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufwobkeyi
		 */
		public AufData.Builder setAufwobkeyi(final int value) {
			data.setAufwobkeyi(value);
			return this;
		}
		
		public AufData.Builder setAufwobkeyi(final int value, final ConditionEnum condition) {
			data.setAufwobkeyi(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufstakeys
		 */
		public AufData.Builder setAufstakeys(final short value) {
			data.setAufstakeys(value);
			return this;
		}
		
		public AufData.Builder setAufstakeys(final short value, final ConditionEnum condition) {
			data.setAufstakeys(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufbnunamc
		 */
		public AufData.Builder setAufbnunamc(final String value) {
			// A null value throws from the AufData setter, leaving the builder's state as it was.
			data.setAufbnunamc(value);
			return this;
		}
		
		public AufData.Builder setAufbnunamc(final String value, final ConditionEnum condition) {
			data.setAufbnunamc(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: auferlbnuc
		 */
		public AufData.Builder setAuferlbnuc(final String value) {
			data.setAuferlbnuc(value);
			return this;
		}
		
		public AufData.Builder setAuferlbnuc(final String value, final ConditionEnum condition) {
			data.setAuferlbnuc(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufendstas
		 */
		public AufData.Builder setAufendstas(final short value) {
			data.setAufendstas(value);
			return this;
		}
		
		public AufData.Builder setAufendstas(final short value, final ConditionEnum condition) {
			data.setAufendstas(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufbezc
		 */
		public AufData.Builder setAufbezc(final String value) {
			data.setAufbezc(value);
			return this;
		}
		
		public AufData.Builder setAufbezc(final String value, final ConditionEnum condition) {
			data.setAufbezc(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufinfm
		 */
		public AufData.Builder setAufinfm(final String value) {
			data.setAufinfm(value);
			return this;
		}
		
		public AufData.Builder setAufinfm(final String value, final ConditionEnum condition) {
			data.setAufinfm(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufaufd
		 */
		public AufData.Builder setAufaufd(final Date value) {
			// The Date is kept by reference in the builder and in every built copy, so changing it
			// in place afterwards affects all of them.
			data.setAufaufd(value);
			return this;
		}
		
		public AufData.Builder setAufaufd(final Date value, final ConditionEnum condition) {
			data.setAufaufd(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufbisd
		 */
		public AufData.Builder setAufbisd(final Date value) {
			data.setAufbisd(value);
			return this;
		}
		
		public AufData.Builder setAufbisd(final Date value, final ConditionEnum condition) {
			data.setAufbisd(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufstas
		 */
		public AufData.Builder setAufstas(final short value) {
			data.setAufstas(value);
			return this;
		}
		
		public AufData.Builder setAufstas(final short value, final ConditionEnum condition) {
			data.setAufstas(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufkomm
		 */
		public AufData.Builder setAufkomm(final String value) {
			data.setAufkomm(value);
			return this;
		}
		
		public AufData.Builder setAufkomm(final String value, final ConditionEnum condition) {
			data.setAufkomm(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: auferld
		 */
		public AufData.Builder setAuferld(final Date value) {
			data.setAuferld(value);
			return this;
		}
		
		public AufData.Builder setAuferld(final Date value, final ConditionEnum condition) {
			data.setAuferld(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufflgi
		 */
		public AufData.Builder setAufflgi(final int value) {
			data.setAufflgi(value);
			return this;
		}
		
		public AufData.Builder setAufflgi(final int value, final ConditionEnum condition) {
			data.setAufflgi(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvivi
		 */
		public AufData.Builder setAufvivi(final int value) {
			data.setAufvivi(value);
			return this;
		}
		
		public AufData.Builder setAufvivi(final int value, final ConditionEnum condition) {
			data.setAufvivi(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvond
		 */
		public AufData.Builder setAufvond(final Date value) {
			data.setAufvond(value);
			return this;
		}
		
		public AufData.Builder setAufvond(final Date value, final ConditionEnum condition) {
			data.setAufvond(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufduri
		 */
		public AufData.Builder setAufduri(final int value) {
			data.setAufduri(value);
			return this;
		}
		
		public AufData.Builder setAufduri(final int value, final ConditionEnum condition) {
			data.setAufduri(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvf1c
		 */
		public AufData.Builder setAufvf1c(final String value) {
			data.setAufvf1c(value);
			return this;
		}
		
		public AufData.Builder setAufvf1c(final String value, final ConditionEnum condition) {
			data.setAufvf1c(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvf2c
		 */
		public AufData.Builder setAufvf2c(final String value) {
			data.setAufvf2c(value);
			return this;
		}
		
		public AufData.Builder setAufvf2c(final String value, final ConditionEnum condition) {
			data.setAufvf2c(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvf3c
		 */
		public AufData.Builder setAufvf3c(final String value) {
			data.setAufvf3c(value);
			return this;
		}
		
		public AufData.Builder setAufvf3c(final String value, final ConditionEnum condition) {
			data.setAufvf3c(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvf4c
		 */
		public AufData.Builder setAufvf4c(final String value) {
			data.setAufvf4c(value);
			return this;
		}
		
		public AufData.Builder setAufvf4c(final String value, final ConditionEnum condition) {
			data.setAufvf4c(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufvf5c
		 */
		public AufData.Builder setAufvf5c(final String value) {
			data.setAufvf5c(value);
			return this;
		}
		
		public AufData.Builder setAufvf5c(final String value, final ConditionEnum condition) {
			data.setAufvf5c(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: auftyps
		 */
		public AufData.Builder setAuftyps(final short value) {
			data.setAuftyps(value);
			return this;
		}
		
		public AufData.Builder setAuftyps(final short value, final ConditionEnum condition) {
			data.setAuftyps(value, condition);
			return this;
		}
		
		/*
		 * Set-Methoden fuer Feld: aufcons
		 */
		public AufData.Builder setAufcons(final short value) {
			// Like every builder setter, this returns the same builder; a chain such as new
			// Builder().setAufkeyi(42).setAufcons((short) 1).build() yields an instance with
			// indices 0 and 24 marked modified.
			data.setAufcons(value);
			return this;
		}
		
		public AufData.Builder setAufcons(final short value, final ConditionEnum condition) {
			data.setAufcons(value, condition);
			return this;
		}
	}
}
