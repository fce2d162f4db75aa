/*
 * Holds one row of the zpl table as two int and two String fields. Each field can be reached by
 * its named getter and setter or by its index in FIELDINFO through the generic get and set field
 * methods. Every successful setter records the field index in the inherited modifiedFields set,
 * and the overloads that take a condition also store a ConditionEnum in fieldConditions. ZplKeyObj
 * carries only the key field, and createKeyObj and the ZplKeyObj constructor convert between the
 * two. ZplDataRef supplies the table links, and the nested Builder assembles instances on a
 * private copy.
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

@SuppressWarnings({ "unused" })
public final class ZplData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// Each index constant equals the position of its entry in FIELDINFO and is one of the nIdx
	// values that the generic accessors switch on.
	public static final int   ZPL_ZPLKEYI_IDX        = 0;
	public static final int   ZPL_ZPLABPKEYI_IDX     = 1;
	public static final int   ZPL_ZPLBEZC_IDX        = 2;
	public static final int   ZPL_ZPLINAC_IDX        = 3;

	// Field metadata in index order; the type, name, flags and length accessors below read from
	// here, so reordering entries would change what every index refers to.
	public static final FieldInfo[]  FIELDINFO       = new FieldInfo[] {
		 new FieldInfo( 0, 1, 2, "zplkeyi", 0, 0)
		 ,new FieldInfo( 1, 8, 2, "zplabpkeyi", 0, 0)
		 ,new FieldInfo( 2, 0, 14, "zplbezc", 40, 0)
		 ,new FieldInfo( 3, 2, 14, "zplinac", 100, 0)
	};

	public static final TableInfo TABLEINFO          = new TableInfo( "zpl", ZplData.FIELDINFO, 0);

	// Only zplkeyi makes up the key; getKeyList hands out this one shared array, so callers must
	// not write into it.
	private static final int[] KEYLIST               = new int[] { ZPL_ZPLKEYI_IDX };

	private int     zplkeyi;
	private int     zplabpkeyi;
	private String  zplbezc;
	private String  zplinac;

	public ZplData() {
		super();
		clear();
	}

	// Starts from cleared values and takes only the key, then resets the modified set to exactly
	// the key fields, so a record built from key 7 has zplkeyi 7 and modified set {0}.
	public ZplData(ZplKeyObj key) {
		super();
		clear();
		this.zplkeyi = key.getZplkeyi();
		modifiedFields.clear();
		for( int field : getKeyList() ) {
			modifiedFields.add(field);
		}
	}

	// Gives the same result as the key-object constructor but marks index 0 directly.
	public ZplData( int zplkeyi) {
		super();
		clear();
		this.zplkeyi = zplkeyi;
		modifiedFields.add(ZPL_ZPLKEYI_IDX);
	}

	// Copies the values and the modified, condition and not-bindable tracking through assign; no
	// clear is needed because assign overwrites all four fields.
	public ZplData(ZplData dataset) {
		super();
		assign(dataset);
	}

	@Override
	public ZplData clone() {
		return new ZplData( this );
	}

	// context-insensitive static methods
	public static int numZplFields()                 { return FIELDINFO.length; }
	public static int getZplFieldType(int nIdx)      { return FIELDINFO[ nIdx].getType();   }
	public static String getZplFieldName (int nIdx)  { return FIELDINFO[ nIdx].getField();  }
	public static int getZplFieldFlags (int nIdx)    { return FIELDINFO[ nIdx].getFlags();  }
	public static int getZplFieldLength (int nIdx)   { return FIELDINFO[ nIdx].getLength(); }
	// Turns the -1 not-found result of DataSet.indexOf into an IllegalArgumentException, so any
	// value returned is a usable index.
	public static int findZplField(String fieldName) {
		int nIdx = DataSet.indexOf( ZplData.class, fieldName);
		if( nIdx != -1) {
			return nIdx;
		}
		throw new IllegalArgumentException( "Illegal field name: " + fieldName);
	}

	// context-sensitive instance methods
	public int numFields()             { return FIELDINFO.length;     }
	@Override
	public int getFieldType(int nIdx)  { return FIELDINFO[ nIdx].getType();   }
	public String getFieldName(int nIdx)  { return FIELDINFO[ nIdx].getField();  }
	public int getFieldFlags(int nIdx) { return FIELDINFO[ nIdx].getFlags();  }
	public int getFieldLen(int nIdx)   { return FIELDINFO[ nIdx].getLength(); }

	@Override
	public ZplData createDataSet() {
		return new ZplData();
	}

	public String getTabName()  {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return ZplDataRef.TABLEREFINFO;
	}

	// Rejects null through SafeGuard and any type other than ZplData with
	// IllegalArgumentException; otherwise copies the four values and replaces, rather than merges,
	// the three tracking collections, leaving a collection empty when the source's is null.
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull( value, "DataSet to assign missing");
		if( value instanceof ZplData) {
			ZplData dataset = (ZplData)value;
			zplkeyi = dataset.zplkeyi;
			zplabpkeyi = dataset.zplabpkeyi;
			zplbezc = dataset.zplbezc;
			zplinac = dataset.zplinac;
			modifiedFields.clear();
			if( dataset.getModifiedFields() != null ) {
				modifiedFields.addAll( dataset.getModifiedFields() );
			}
			fieldConditions.clear();
			if( dataset.getFieldConditions() != null) {
				fieldConditions.putAll( dataset.getFieldConditions() );
			}
			notBindableFields.clear();
			if( dataset.getNotBindableFields() != null) {
				notBindableFields.addAll( dataset.getNotBindableFields() );
			}
			return;
		}
		throw new IllegalArgumentException( "Expected ZplData" );
	}

	// Resets the values to zero and empty strings and forgets which fields were modified; field
	// conditions and not-bindable fields are left as they are.
	public void clear() {
		modifiedFields.clear();
		zplkeyi = 0;
		zplabpkeyi = 0;
		zplbezc = "";
		zplinac = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (!(value instanceof ZplData)) return false;
		ZplData other = (ZplData) value;

		// Compares all four values and ignores the tracking collections, so two records with the
		// same data but different modified sets are equal.
		return ((zplkeyi == other.zplkeyi)
			 && (zplabpkeyi == other.zplabpkeyi)
			 && Objects.equals(zplbezc, other.zplbezc)
			 && Objects.equals(zplinac, other.zplinac));
	}

	// Folds high bits into low ones, so keys that differ only in upper bits spread out; for 4096,
	// 4096 ^ 1 gives 4097, then 4097 ^ 32 ^ 256 gives 4385.
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	// Hashes only the key; this stays consistent with equals because equal records share the same
	// zplkeyi.
	@Override
	public int hashCode() {
		return smear(zplkeyi);
	}

	// Returns the raw key without smearing.
	public int getCMHash() {
		return zplkeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		switch( nIdx) {
			case ZPL_ZPLKEYI_IDX:
				return zplkeyi;
			case ZPL_ZPLABPKEYI_IDX:
				return zplabpkeyi;
		}
		// Reached for the String indexes 2 and 3 and for any index out of range.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// The writeable check runs before the switch, so a record that is not writeable fails even
		// for an invalid index.
		assertIsWriteable();
		switch( nIdx) {
			case ZPL_ZPLKEYI_IDX:
				zplkeyi = value;
				modifiedFields.add(nIdx);
				return;
			case ZPL_ZPLABPKEYI_IDX:
				zplabpkeyi = value;
				modifiedFields.add(nIdx);
				return;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public String getStringField(int nIdx) {
		switch( nIdx) {
			case ZPL_ZPLBEZC_IDX:
				return zplbezc;
			case ZPL_ZPLINAC_IDX:
				return zplinac;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null check comes before the index check, so a null value fails through SafeGuard
		// whatever nIdx is.
		SafeGuard.notNull( value, "Set method called with null value");
		switch( nIdx) {
			case ZPL_ZPLBEZC_IDX:
				zplbezc = value;
				modifiedFields.add(nIdx);
				return;
			case ZPL_ZPLINAC_IDX:
				zplinac = value;
				modifiedFields.add(nIdx);
				return;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	// Uses the same mapping as getLongField.
	public int getNumericField(int nIdx) {
		switch( nIdx) {
			case ZPL_ZPLKEYI_IDX:
				return zplkeyi;
			case ZPL_ZPLABPKEYI_IDX:
				return zplabpkeyi;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	@Override
	public ZplKeyObj createKeyObj() {
		// Through the int constructor, the key object gets the current zplkeyi and a modified set
		// of {0}.
		return new ZplKeyObj( zplkeyi );
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setZplkeyi(int value) {
		assertIsWriteable();
		zplkeyi = value;
		modifiedFields.add(ZPL_ZPLKEYI_IDX);
	}

	public int getZplkeyi() {
		return zplkeyi;
	}

	// The condition is stored only after the plain setter succeeds, so a failed write leaves
	// fieldConditions unchanged.
	public void setZplkeyi(int value, ConditionEnum condition) {
		setZplkeyi( value );
		fieldConditions.put(ZPL_ZPLKEYI_IDX, condition);
	}

	public void setZplabpkeyi(int value) {
		assertIsWriteable();
		zplabpkeyi = value;
		modifiedFields.add(ZPL_ZPLABPKEYI_IDX);
	}

	public int getZplabpkeyi() {
		return zplabpkeyi;
	}

	public void setZplabpkeyi(int value, ConditionEnum condition) {
		setZplabpkeyi( value );
		fieldConditions.put(ZPL_ZPLABPKEYI_IDX, condition);
	}

	public void setZplbezc(String value) {
		// Null is rejected before the writeable check.
		SafeGuard.notNull( value, "Set method called with null value");
		assertIsWriteable();
		zplbezc = value;
		modifiedFields.add(ZPL_ZPLBEZC_IDX);
	}

	public String getZplbezc() {
		return zplbezc;
	}

	public void setZplbezc(String value, ConditionEnum condition) {
		setZplbezc( value );
		fieldConditions.put(ZPL_ZPLBEZC_IDX, condition);
	}

	public void setZplinac(String value) {
		SafeGuard.notNull( value, "Set method called with null value");
		assertIsWriteable();
		zplinac = value;
		modifiedFields.add(ZPL_ZPLINAC_IDX);
	}

	public String getZplinac() {
		return zplinac;
	}

	public void setZplinac(String value, ConditionEnum condition) {
		setZplinac( value );
		fieldConditions.put(ZPL_ZPLINAC_IDX, condition);
	}

	// Collects setter calls on a private ZplData. The source-taking constructor and build both
	// work on clones, so neither the record passed in nor earlier results change when the builder
	// is used again, and build may be called any number of times.
	public static final class Builder {

		private final ZplData data;

		public Builder() {
			this.data = new ZplData();
		}

		public Builder(final ZplData data) {
			this.data = data.clone();
		}

		public ZplData build() {
			return this.data.clone();
		}

		public Builder setZplkeyi(final int value) {
			this.data.setZplkeyi(value);
			return this;
		}

		public Builder setZplkeyi(final int value, final ConditionEnum condition) {
			this.data.setZplkeyi(value, condition);
			return this;
		}

		public Builder setZplabpkeyi(final int value) {
			this.data.setZplabpkeyi(value);
			return this;
		}

		public Builder setZplabpkeyi(final int value, final ConditionEnum condition) {
			this.data.setZplabpkeyi(value, condition);
			return this;
		}

		public Builder setZplbezc(final String value) {
			this.data.setZplbezc(value);
			return this;
		}

		public Builder setZplbezc(final String value, final ConditionEnum condition) {
			this.data.setZplbezc(value, condition);
			return this;
		}

		public Builder setZplinac(final String value) {
			this.data.setZplinac(value);
			return this;
		}

		public Builder setZplinac(final String value, final ConditionEnum condition) {
			this.data.setZplinac(value, condition);
			return this;
		}

	}

}
