/*
 * Holds one row of table xcg as a mutable record of eight typed fields: an int key, four strings,
 * a byte-array blob, a Date and a second int. Setters record changed indices in the inherited
 * modifiedFields set, and the conditional overloads also fill fieldConditions. The index
 * constants, the FIELDINFO order and the switch cases in the generic get/set methods share one
 * numbering, 0 to 7. Blob values are copied with Arrays.copyOf when set and in assign, while the
 * Date is stored by reference. Rows start from clear(), and the nested Builder edits a private
 * copy and hands out clones.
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

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Datenobjekt zu Tabelle Xcg
 */
public final class XcgData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions in FIELDINFO and the nIdx values for the generic accessors; each must stay in step
	 * with its FieldInfo entry and the switch cases that use it.
	 */
	public static final int XCG_XCGKEYI_IDX      = 0;
	public static final int XCG_XCGTYPC_IDX      = 1;
	public static final int XCG_XCGBEZC_IDX      = 2;
	public static final int XCG_XCGUSRC_IDX      = 3;
	public static final int XCG_XCGOBJC_IDX      = 4;
	public static final int XCG_XCGXMLB_IDX      = 5;
	public static final int XCG_XCGDLAD_IDX      = 6;
	public static final int XCG_XCGCHKI_IDX      = 7;


	/**
	 * Descriptors in index order, read directly by the field lookups; an nIdx outside 0 to 7
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "xcgkeyi", 0, 0),
		new FieldInfo(1, 0, 14, "xcgtypc", 40, 0),
		new FieldInfo(2, 0, 14, "xcgbezc", 80, 0),
		new FieldInfo(3, 2, 14, "xcgusrc", 20, 0),
		new FieldInfo(4, 0, 14, "xcgobjc", 40, 0),
		new FieldInfo(5, 2, 9, "xcgxmlb", 0, 0),
		new FieldInfo(6, 2, 8, "xcgdlad", 0, 0),
		new FieldInfo(7, 2, 2, "xcgchki", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("xcg", FIELDINFO, 0);

	/**
	 * Single key column, index 0; getKeyList returns this array as is, and the key constructors
	 * mark it modified.
	 */
	private static final int[] KEYLIST = new int[]{0};

	private int xcgkeyi;
	private String xcgtypc;
	private String xcgbezc;
	private String xcgusrc;
	private String xcgobjc;
	/**
	 * Blob column; setters and assign store a private copy of the bytes, and the getters return
	 * the stored array.
	 */
	private byte[] xcgxmlb;
	/**
	 * Mutable Date, kept by reference in the setters and in assign.
	 */
	private Date xcgdlad;
	private int xcgchki;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public XcgData() {
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public XcgData(XcgKeyObj in) {
		// in is dereferenced without a null check.
		clear();
		this.xcgkeyi  = in.getXcgkeyi();

		// clear already emptied the set; refilling it from getKeyList leaves only key column 0
		// marked, as XcgData(int) does.
		modifiedFields.clear();
		for(int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public XcgData(int xcgkeyi) {
		clear();
		this.xcgkeyi = xcgkeyi;
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor
	 */
	public XcgData(XcgData pattern) {
		// assign overwrites all fields and tracking collections, so no clear() is needed first.
		assign(pattern);
	}

	/**
	 * The clone gets its own blob copy through assign but shares the Date object with this row.
	 */
	public XcgData clone() {
		return new XcgData(this);
	}

	/**
	 * Anzahl Felder bestimmen
	 * @return Anzahl
	 */
	public static int numXcgFields() {
		return FIELDINFO.length;
	}

	public static int getXcgFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getXcgFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getXcgFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getXcgFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findXcgField(String fieldName) {
		// indexOf returns -1 for an unknown name, which becomes an IllegalArgumentException
		// instead of reaching the caller.
		int ret = indexOf(XcgData.class, fieldName);
		if (ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Instance forms of the static lookups, answering from the same FIELDINFO array.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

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

	public XcgData createDataSet() {
		return new XcgData();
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

	/**
	 * Tabellenreferenzen bestimmen
	 */
	public TableRefInfo[] getTableRefInfo() {
		// The references declared in XcgDataRef.
		return XcgDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet pattern) {
		// pattern goes through SafeGuard.notNull, and a pattern that is not an XcgData is rejected
		// with IllegalArgumentException.
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		if(!(pattern instanceof XcgData other)) throw new IllegalArgumentException("Expected XcgData");
		this.xcgkeyi              = other.xcgkeyi;
		this.xcgtypc              = other.xcgtypc;
		this.xcgbezc              = other.xcgbezc;
		this.xcgusrc              = other.xcgusrc;
		this.xcgobjc              = other.xcgobjc;
		// Copies the bytes so later changes to either row's array stay separate; other.xcgxmlb is
		// dereferenced without a null check.
		this.xcgxmlb              = Arrays.copyOf(other.xcgxmlb, other.xcgxmlb.length);
		// The Date reference is shared with pattern, not copied.
		this.xcgdlad              = other.xcgdlad;
		this.xcgchki              = other.xcgchki;


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// Each tracking collection is cleared and refilled from pattern, so it ends up equal to
		// pattern's rather than merged; a null collection leaves it empty.
		if (pattern.getModifiedFields() != null) {
			modifiedFields.addAll(other.getModifiedFields());
		}
		fieldConditions.clear();
		if (pattern.getFieldConditions() != null) {
			fieldConditions.putAll(other.getFieldConditions());
		}
		notBindableFields.clear();
		if (pattern.getNotBindableFields() != null) {
			notBindableFields.addAll(other.getNotBindableFields());
		}
	}

	/**
	 * Alle Felder loeschen
	 */
	public void clear() {
		// Among the tracking collections only modifiedFields is reset here.
		modifiedFields.clear();
		this.xcgkeyi              = 0;
		this.xcgtypc              = "";
		this.xcgbezc              = "";
		this.xcgusrc              = "";
		this.xcgobjc              = "";
		// Every cleared row points at the shared AbstractDataSet.emptyBlob; assign and the setters
		// replace the reference instead of writing into that array.
		this.xcgxmlb              = AbstractDataSet.emptyBlob;
		// A new Date with the default's time, so each row owns its own mutable Date instead of
		// sharing the object from CMDate.getDefaultDate.
		this.xcgdlad              = new Date(CMDate.getDefaultDate().getTime());
		this.xcgchki              = 0;
	}

	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		// Compares all eight fields: Arrays.equals compares blob contents, not array identity, and
		// two null strings or Dates count as equal.
		if (!(pattern instanceof XcgData)) return false;
		XcgData other = (XcgData)pattern;
		return (
			this.xcgkeyi == other.xcgkeyi
		&&	Objects.equals(this.xcgtypc, other.xcgtypc)
		&&	Objects.equals(this.xcgbezc, other.xcgbezc)
		&&	Objects.equals(this.xcgusrc, other.xcgusrc)
		&&	Objects.equals(this.xcgobjc, other.xcgobjc)
		&&	Arrays.equals(this.xcgxmlb, other.xcgxmlb)
		&&	Objects.equals(this.xcgdlad, other.xcgdlad)
		&&	this.xcgchki == other.xcgchki
		);
	}
	
	/**
	 * Folds high bits into the low bits with unsigned shifts. Example: 4096 becomes 4096 ^ 1 =
	 * 4097 in the first step, then 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		// Only the key is hashed, which stays consistent with equals because equal rows share the
		// key.
		int hashCode = xcgkeyi;
        return smear(hashCode);
	}
	
	public int getCMHash() {
		// Raw key without smear: for key 4096 this returns 4096, while hashCode returns 4385.
		return xcgkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public int getLongField(int nIdx) {
		// Index 0 is the key and index 7 the second int column; any other index, including valid
		// columns of other types, throws DATASET_TYPE_MISMATCH.
		switch(nIdx) {
		case 0 : return this.xcgkeyi;
		case 7 : return this.xcgchki;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case 0 : this.xcgkeyi = value; break;
		case 7 : this.xcgchki = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Recorded only after the switch accepts nIdx, so a rejected index marks nothing.
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public String getStringField(int nIdx) {
		switch(nIdx) {
		case 1 : return this.xcgtypc;
		case 2 : return this.xcgbezc;
		case 3 : return this.xcgusrc;
		case 4 : return this.xcgobjc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is refused before the index is checked.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 1 : this.xcgtypc = value; break;
		case 2 : this.xcgbezc = value; break;
		case 3 : this.xcgusrc = value; break;
		case 4 : this.xcgobjc = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public Date getDateTimeField(int nIdx) {
		switch(nIdx) {
		// Only index 6 is a date column.
		case 6 : return this.xcgdlad;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		// Stored by reference, unlike blob values.
		case 6 : this.xcgdlad = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public byte[] getBlobField(int nIdx) {
		switch(nIdx) {
		// Returns the stored array, not a copy.
		case 5 : return this.xcgxmlb;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setBlobField(int nIdx, byte[] value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		// Copied so that later changes to the caller's array do not reach this row.
		case 5 : this.xcgxmlb = Arrays.copyOf(value, value.length); break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Same cases as getLongField, since columns 0 and 7 are the only numeric ones.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.xcgkeyi;
		case 7 : return this.xcgchki;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * @return key object of dataset
	 */
	public XcgKeyObj createKeyObj() {
		// Built from the current xcgkeyi, whatever setters have done since construction.
		return new XcgKeyObj(xcgkeyi);
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
		
	public void setXcgkeyi(int pattern) {
		assertIsWriteable();
		this.xcgkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getXcgkeyi() {
		return xcgkeyi;
	}
	
	public void setXcgkeyi(int pattern, ConditionEnum condition) {
		// The plain setter runs first, so the value and modified flag are in place before the
		// condition is stored under index 0.
		setXcgkeyi(pattern);
		fieldConditions.put(0, condition);
	}
		
	public void setXcgtypc(String pattern) {
		// Unlike the int setters, the null check runs before assertIsWriteable.
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.xcgtypc = pattern;
		modifiedFields.add(1);
	}

	public String getXcgtypc() {
		return xcgtypc;
	}
	
	public void setXcgtypc(String pattern, ConditionEnum condition) {
		setXcgtypc(pattern);
		fieldConditions.put(1, condition);
	}
		
	public void setXcgbezc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.xcgbezc = pattern;
		modifiedFields.add(2);
	}

	public String getXcgbezc() {
		return xcgbezc;
	}
	
	public void setXcgbezc(String pattern, ConditionEnum condition) {
		setXcgbezc(pattern);
		fieldConditions.put(2, condition);
	}
		
	public void setXcgusrc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.xcgusrc = pattern;
		modifiedFields.add(3);
	}

	public String getXcgusrc() {
		return xcgusrc;
	}
	
	public void setXcgusrc(String pattern, ConditionEnum condition) {
		setXcgusrc(pattern);
		fieldConditions.put(3, condition);
	}
		
	public void setXcgobjc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.xcgobjc = pattern;
		modifiedFields.add(4);
	}

	public String getXcgobjc() {
		return xcgobjc;
	}
	
	public void setXcgobjc(String pattern, ConditionEnum condition) {
		setXcgobjc(pattern);
		fieldConditions.put(4, condition);
	}
		
	public void setXcgxmlb(byte[] pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		// Private copy of the caller's bytes, the same as setBlobField makes.
		this.xcgxmlb = Arrays.copyOf(pattern, pattern.length);
		modifiedFields.add(5);
	}

	public byte[] getXcgxmlb() {
		return xcgxmlb;
	}
	
	public void setXcgxmlb(byte[] pattern, ConditionEnum condition) {
		setXcgxmlb(pattern);
		fieldConditions.put(5, condition);
	}
		
	public void setXcgdlad(Date pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		// Kept by reference, so later changes to the caller's Date show through this row.
		this.xcgdlad = pattern;
		modifiedFields.add(6);
	}

	public Date getXcgdlad() {
		return xcgdlad;
	}
	
	public void setXcgdlad(Date pattern, ConditionEnum condition) {
		setXcgdlad(pattern);
		fieldConditions.put(6, condition);
	}
		
	public void setXcgchki(int pattern) {
		assertIsWriteable();
		this.xcgchki = pattern;
		modifiedFields.add(7);
	}

	public int getXcgchki() {
		return xcgchki;
	}
	
	public void setXcgchki(int pattern, ConditionEnum condition) {
		setXcgchki(pattern);
		fieldConditions.put(7, condition);
	}
		
	/**
	 * Works on a private XcgData: the row-taking constructor clones its argument and build returns
	 * a clone. Rows already built therefore don't change when the builder carries on, and one
	 * builder can build several rows.
	 */
	public static final class Builder {
		private final XcgData data;
		
		public Builder() {
			this.data = new XcgData();
		}
		
		public Builder(XcgData data) {
			// data is dereferenced for clone, so passing null fails here.
			this.data = data.clone();
		}
		
		public XcgData build() {
			return data.clone();
		}
		
		public Builder setXcgkeyi(int pattern) {
			// Each builder setter forwards to the row setter, so its checks, blob copies, modified
			// flags and conditions apply unchanged, then returns this for chaining.
			data.setXcgkeyi(pattern);
			return this;
		}
		
		public Builder setXcgkeyi(int pattern, ConditionEnum condition) {
			data.setXcgkeyi(pattern, condition);
			return this;
		}
		
		public Builder setXcgtypc(String pattern) {
			data.setXcgtypc(pattern);
			return this;
		}
		
		public Builder setXcgtypc(String pattern, ConditionEnum condition) {
			data.setXcgtypc(pattern, condition);
			return this;
		}
		
		public Builder setXcgbezc(String pattern) {
			data.setXcgbezc(pattern);
			return this;
		}
		
		public Builder setXcgbezc(String pattern, ConditionEnum condition) {
			data.setXcgbezc(pattern, condition);
			return this;
		}
		
		public Builder setXcgusrc(String pattern) {
			data.setXcgusrc(pattern);
			return this;
		}
		
		public Builder setXcgusrc(String pattern, ConditionEnum condition) {
			data.setXcgusrc(pattern, condition);
			return this;
		}
		
		public Builder setXcgobjc(String pattern) {
			data.setXcgobjc(pattern);
			return this;
		}
		
		public Builder setXcgobjc(String pattern, ConditionEnum condition) {
			data.setXcgobjc(pattern, condition);
			return this;
		}
		
		public Builder setXcgxmlb(byte[] pattern) {
			data.setXcgxmlb(pattern);
			return this;
		}
		
		public Builder setXcgxmlb(byte[] pattern, ConditionEnum condition) {
			data.setXcgxmlb(pattern, condition);
			return this;
		}
		
		public Builder setXcgdlad(Date pattern) {
			data.setXcgdlad(pattern);
			return this;
		}
		
		public Builder setXcgdlad(Date pattern, ConditionEnum condition) {
			data.setXcgdlad(pattern, condition);
			return this;
		}
		
		public Builder setXcgchki(int pattern) {
			data.setXcgchki(pattern);
			return this;
		}
		
		public Builder setXcgchki(int pattern, ConditionEnum condition) {
			data.setXcgchki(pattern, condition);
			return this;
		}
	}
}
