/*
 * Holds only the zplkeyi key of the zpl table. It offers the same index-based and named access as
 * ZplData and the same modified-field and condition tracking inherited from DataSetKey. A ZplData
 * record produces one through createKeyObj and can be constructed from one. toZplKeyObj builds one
 * from the key's text form.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

@SuppressWarnings({ "unused" })
public final class ZplKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int ZPL_ZPLKEYI_IDX         = 0;

	public static final FieldInfo[] FIELDINFO       = new FieldInfo[] {
		 new FieldInfo( 0, 1, 2, "zplkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO          = new TableInfo( "zpl", ZplKeyObj.FIELDINFO, 0 );

	private static final int[] KEYLIST               = new int[] { ZPL_ZPLKEYI_IDX };

	private int   zplkeyi;

	public ZplKeyObj() {
		super();
		clear();
	}

	// Marks index 0 as modified, so the key counts as set even when its value is 0.
	public ZplKeyObj(int zplkeyi) {
		super();
		clear();
		this.zplkeyi = zplkeyi;
		modifiedFields.add(ZPL_ZPLKEYI_IDX);
	}

	public ZplKeyObj(ZplKeyObj dataset) {
		super();
		assign(dataset);
	}

	@Override
	public ZplKeyObj clone() {
		return new ZplKeyObj( this );
	}

	// Returns a cleared record and does not copy zplkeyi into it.
	@Override
	public ZplData createReferencedDataSet() {
		return new ZplData();
	}

	// context sensitive methods
	public int numFields()             { return FIELDINFO.length;     }
	public int getFieldType(int nIdx)  { return FIELDINFO[ nIdx].getType();   }
	public String getFieldName(int nIdx)  { return FIELDINFO[ nIdx].getField();  }
	public int getFieldFlags(int nIdx) { return FIELDINFO[ nIdx].getFlags();  }
	public int getFieldLen(int nIdx)   { return FIELDINFO[ nIdx].getLength(); }
	@Override
	public ZplKeyObj createDataSet()  { return new ZplKeyObj(); }
	public String getTabName()         { return TABLEINFO.getTable(); }
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO;     }
	public TableInfo getTableInfo() { return TABLEINFO;     }
	// Returns a fresh empty array on each call; the links for this table are listed on ZplData
	// instead.
	public TableRefInfo[] getTableRefInfo()  { return new TableRefInfo[0]; }

	// Follows the same contract as ZplData.assign: null and other types are rejected, the key is
	// copied, and all three tracking collections are replaced.
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull( value, "DataSet to assign missing");
		if( value instanceof ZplKeyObj) {
			ZplKeyObj dataset = (ZplKeyObj)value;
			zplkeyi = dataset.zplkeyi;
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
		throw new IllegalArgumentException( "Expected ZplKeyObj" );
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		zplkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (!(value instanceof ZplKeyObj)) return false;
		ZplKeyObj other = (ZplKeyObj) value;

		// Only the key is compared, matching hashCode.
		return ((zplkeyi == other.zplkeyi));
	}

	// Mixes bits the same way as ZplData.smear, so a key object and a record with the same zplkeyi
	// give the same hashCode; for key 4096 both return 4385.
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(zplkeyi);
	}

	public int getCMHash() {
		return zplkeyi;
	}

	public int getLongField(int nIdx) {
		switch( nIdx) {
			case ZPL_ZPLKEYI_IDX:
				return zplkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	// Only index 0 is accepted; any other index throws before anything changes.
	public void setLongField(int nIdx, int value) {
		switch( nIdx) {
			case ZPL_ZPLKEYI_IDX:
				zplkeyi = value;
				modifiedFields.add(nIdx);
				return;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public int getNumericField(int nIdx) {
		switch( nIdx) {
			case ZPL_ZPLKEYI_IDX:
				return zplkeyi;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setZplkeyi(int value) {
		zplkeyi = value;
		modifiedFields.add(ZPL_ZPLKEYI_IDX);
	}

	public int getZplkeyi() {
		return zplkeyi;
	}

	public void setZplkeyi(int value, ConditionEnum condition) {
		setZplkeyi( value );
		fieldConditions.put(ZPL_ZPLKEYI_IDX, condition);
	}

	// Parses decimal text with Integer.parseInt, so "42" gives key 42 marked as modified, while
	// null or non-numeric text throws NumberFormatException.
	public static ZplKeyObj toZplKeyObj(String zplkeyi) {
		return new ZplKeyObj(Integer.parseInt(zplkeyi));
	}
}
